/*
 * A three-tab Swing dialog that shows properties of one variable, one constraint or the whole
 * problem, each as a two-column property/value table. The owning View pushes values in through the
 * setters, each of which writes column 1 of a fixed row, so every setter's row number must match
 * the row order built in initComponents. User actions go the other way: picking a combo box entry
 * or switching tabs calls view_.notifyInspectedElementChanged with a kind (0 variable, 1
 * constraint, 2 problem) and a selected index. Opening and closing the window report visibility to
 * the owner, which must be a FrameMain. The two boolean flags let one action event per combo box
 * pass without notifying the view.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.form;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import jp.ac.privivik.ist.main.aiwww.anvics.View;

/**
 * インスペクタ用ダイアログ
 */
public class DialogInspector extends JDialog {

    private static final long serialVersionUID = 1L;

    /** 対応するビューへの参照 */
    private final View view_;

    /** 変数要素の選択を許可 */
    private boolean varAllowed_;
    /** 制約要素の選択を許可 */
    private boolean conAllowed_;


    /**
     * コンストラクタ
     */
    public DialogInspector(Frame parent, boolean modal, View v) {
        super(parent, modal);

        // view_ must be assigned before initComponents runs. Adding the first tab there selects
        // tab 0, which fires tabbedPaneStateChanged, and that handler calls view_.
        view_ = v;

        initComponents();
    }

    /**
     * タブページを選択（選択中と異なる場合のみ）
     */
    public void setTabPageIndex(int tabPage) {
        // Switching to a different tab fires the change listener, which notifies the view.
        // Re-selecting the current tab is skipped here.
        if (tabbedPane.getSelectedIndex() != tabPage) {
            tabbedPane.setSelectedIndex(tabPage);
        }
    }

    /**
     * 選択中のタブページのインデックスを返す
     */
    public int getTabPageIndex() {
        return tabbedPane.getSelectedIndex();
    }

    /**
     * 変数一覧ビルダ
     */
    public void setVariableList(final String[] vs) {
        // The combo box entries line up, by position, with the indices given to setVariableIndex
        // and with the index sent to the view. DefaultComboBoxModel selects the first entry when
        // the array is non-empty.
        comboBoxVariable.setModel(new DefaultComboBoxModel<>(vs));
    }

    /**
     * 制約一覧ビルダ
     */
    public void setConstraintList(final String[] cs) {
        comboBoxConstraint.setModel(new DefaultComboBoxModel<>(cs));
    }

    /**
     * テーブル内容をクリア
     */
    public void setUnabled() {
        // Clears only the value column of the variable and constraint tables by writing empty
        // strings. The problem table and both combo boxes keep their contents.
        TableModel tm = tableVariable.getModel();
        for (int i = 0; i < tm.getRowCount(); ++i) {
            tm.setValueAt("", i, 1);
        }

        tm = tableConstraint.getModel();
        for (int i = 0; i < tm.getRowCount(); ++i) {
            tm.setValueAt("", i, 1);
        }
    }

    /**
     * インスペクタ変数インデックスをセット
     */
    public void setVariableIndex(final int index) {
        // JComboBox.setSelectedIndex accepts -1 (no selection) up to size-1 and throws
        // IllegalArgumentException outside that range. Selecting can fire an action event, so a
        // programmatic change also passes through comboBoxVariableActionPerformed. The same index
        // is copied into the table's Index row.
        comboBoxVariable.setSelectedIndex(index);
        tableVariable.getModel().setValueAt(index, 0, 1);
    }

    /**
     * インスペクタ変数名称をセット
     */
    public void setVariableName(final String name) {
        // Variable table rows are 0 Index, 1 Name, 2 Domain size, 3 Connected constraints, 4
        // Assignment count.
        tableVariable.getModel().setValueAt(name, 1, 1);
    }

    /**
     * インスペクタ変数サイズをセット
     */
    public void setVariableDomainSize(final String size) {
        tableVariable.getModel().setValueAt(size, 2, 1);
    }

    /**
     * インスペクタ変数に接続する制約一覧をセット
     */
    public void setVariableConnectedConstraints(final String str) {
        tableVariable.getModel().setValueAt(str, 3, 1);
    }

    /**
     * インスペクタ変数値の変更回数をセット
     */
    public void setVariableValueChangeCount(final int count) {
        tableVariable.getModel().setValueAt(count, 4, 1);
    }

    /**
     * インスペクタ制約インデックスをセット
     */
    public void setConstraintIndex(final int index) {
        // Same as setVariableIndex, for the constraint combo box and the Index row of the
        // constraint table.
        comboBoxConstraint.setSelectedIndex(index);
        tableConstraint.getModel().setValueAt(index, 0, 1);
    }

    /**
     * インスペクタ制約名称をセット
     */
    public void setConstraintName(final String name) {
        // Constraint table rows are 0 Index, 1 Name, 2 Satisfaction degree, 3 Connected variables.
        tableConstraint.getModel().setValueAt(name, 1, 1);
    }

    /**
     * インスペクタ制約の満足度をセット
     */
    public void setConstraintSatisfactionDegree(final double deg) {
        tableConstraint.getModel().setValueAt(deg, 2, 1);
    }

    /**
     * インスペクタ制約に接続する変数名称をセット
     */
    public void setConstraintConnectedVariables(final String str) {
        tableConstraint.getModel().setValueAt(str, 3, 1);
    }

    /**
     * インスペクタ問題に含まれる変数サイズをセット
     */
    public void setProblemVariableSize(final int size) {
        // Problem table rows are 0 Variable size, 1 Assigned variable size, 2 Constraint size, 3
        // Satisfaction degree, 4 Average satisfaction degree, 5 Constraint density, 6 Total
        // assignment count.
        tableProblem.getModel().setValueAt(size, 0, 1);
    }

    /**
     * インスペクタ問題に含まれる割り当て変数サイズをセット
     */
    public void setProblemAssignedVariableSize(final int size) {
        tableProblem.getModel().setValueAt(size, 1, 1);
    }

    /**
     * インスペクタ問題に含まれる制約の数をセット
     */
    public void setProblemConstraintSize(final int size) {
        tableProblem.getModel().setValueAt(size, 2, 1);
    }

    /**
     * インスペクタ問題の満足度をセット
     */
    public void setProblemSatisfactionDegree(final double degree) {
        tableProblem.getModel().setValueAt(degree, 3, 1);
    }

    /**
     * インスペクタ問題の平均満足度をセット
     */
    public void setProblemAverageSatisfactionDegree(final double degree) {
        tableProblem.getModel().setValueAt(degree, 4, 1);
    }

    /**
     * インスペクタ問題に含まれる制約密度をセット
     */
    public void setProblemConstraintDensity(final double density) {
        tableProblem.getModel().setValueAt(density, 5, 1);
    }

    /**
     * インスペクタ問題内の総変更回数をセット
     */
    public void setProblemTotalAssignmentCount(final int count) {
        tableProblem.getModel().setValueAt(count, 6, 1);
    }

    /**
     * Unchecked warnings come from the raw JComboBox fields receiving typed DefaultComboBoxModel
     * instances, and from the raw Class arrays in the table models.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        tabbedPane = new JTabbedPane();
        panelVariable = new JPanel();
        comboBoxVariable = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        tableVariable = new JTable();
        panelConstraint = new JPanel();
        comboBoxConstraint = new JComboBox<>();
        jScrollPane2 = new JScrollPane();
        tableConstraint = new JTable();
        panelProblem = new JPanel();
        jScrollPane3 = new JScrollPane();
        tableProblem = new JTable();

        // Closing disposes the dialog after windowClosing has run, so the owner is told about the
        // close first.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Inspector");
        setAlwaysOnTop(true);
        setLocationByPlatform(true);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
            @Override
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        // The listener is attached before any tab is added. The first addTab therefore already
        // triggers a notification for tab 0, using the variable combo box's initial index 0.
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                tabbedPaneStateChanged(evt);
            }
        });

        panelVariable.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        // The model is set before the action listener is attached, so this initial selection fires
        // no handler. The four entries show until setVariableList replaces the model.
        comboBoxVariable.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        comboBoxVariable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                comboBoxVariableActionPerformed(evt);
            }
        });

        jScrollPane1.setBorder(null);

        // Column 0 holds fixed labels and column 1 the values written by the setters. Reordering
        // these rows shifts every setter's target.
        tableVariable.setModel(new DefaultTableModel(
            new Object [][] {
                {"Index", null},
                {"Name", null},
                {"Domain size", null},
                {"Connected constraints", null},
                {"Assignment count", null}
            },
            new String [] {
                "Property", "Value"
            }
        ) {
            Class[] types = new Class [] {
                String.class, Object.class
            };
            // Only in the variable table is the value column user-editable. The label column stays
            // read-only.
            boolean[] canEdit = new boolean [] {
                false, true
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                // Only column indices 0 and 1 exist. Column 1 is typed Object so ints, doubles and
                // strings can share it, and each is rendered from its toString.
                return types [columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(tableVariable);

        // The combo box sits above the scrolled table with a 2-pixel gap. Both stretch
        // horizontally, and only the table grows vertically.
        GroupLayout panelVariableLayout = new GroupLayout(panelVariable);
        panelVariable.setLayout(panelVariableLayout);
        panelVariableLayout.setHorizontalGroup(
            panelVariableLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, panelVariableLayout.createSequentialGroup()
                .addGroup(panelVariableLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
                    .addComponent(comboBoxVariable, 0, 243, Short.MAX_VALUE))
                .addGap(0, 0, 0))
        );
        panelVariableLayout.setVerticalGroup(
            panelVariableLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelVariableLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(comboBoxVariable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE))
        );

        // As the first tab added, this one becomes selected and fires the change listener
        // registered above.
        tabbedPane.addTab("Variable", panelVariable);

        panelConstraint.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        // Follows the same order as the variable tab: model first, then listener, so setup fires
        // no action event.
        comboBoxConstraint.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        comboBoxConstraint.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                comboBoxConstraintActionPerformed(evt);
            }
        });

        jScrollPane2.setBorder(null);

        tableConstraint.setModel(new DefaultTableModel(
            new Object [][] {
                {"Index", null},
                {"Name", null},
                {"Satisfaction degree", null},
                {"Connected variables", null}
            },
            new String [] {
                "Property", "Value"
            }
        ) {
            Class[] types = new Class [] {
                String.class, Object.class
            };
            // Both columns are read-only here, unlike the variable table.
            boolean[] canEdit = new boolean [] {
                false, false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane2.setViewportView(tableConstraint);

        GroupLayout panelConstraintLayout = new GroupLayout(panelConstraint);
        panelConstraint.setLayout(panelConstraintLayout);
        panelConstraintLayout.setHorizontalGroup(
            panelConstraintLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(comboBoxConstraint, 0, 243, Short.MAX_VALUE)
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
        );
        panelConstraintLayout.setVerticalGroup(
            panelConstraintLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelConstraintLayout.createSequentialGroup()
                .addComponent(comboBoxConstraint, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE))
        );

        tabbedPane.addTab("Constraint", panelConstraint);

        panelProblem.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        jScrollPane3.setBorder(null);

        // The problem tab has no combo box, so its notification carries no element index.
        tableProblem.setModel(new DefaultTableModel(
            new Object [][] {
                {"Variable size", null},
                {"Assigned variable size", null},
                {"Constraint size", null},
                {"Satisfaction degree", null},
                {"Average satisfaction degree", null},
                {"Constraint density", null},
                {"Total assignment count", null}
            },
            new String [] {
                "Property", "Value"
            }
        ) {
            Class[] types = new Class [] {
                String.class, Object.class
            };
            boolean[] canEdit = new boolean [] {
                false, false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane3.setViewportView(tableProblem);

        GroupLayout panelProblemLayout = new GroupLayout(panelProblem);
        panelProblem.setLayout(panelProblemLayout);
        panelProblemLayout.setHorizontalGroup(
            panelProblemLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
        );
        panelProblemLayout.setVerticalGroup(
            panelProblemLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane3, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
        );

        tabbedPane.addTab("Problem", panelProblem);

        // The tabbed pane fills the whole content pane. pack then sizes the dialog from the
        // preferred sizes, about 252 by 370 for the tabbed pane.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
        );

        pack();
    }

    /**
     * The owner cast fails with ClassCastException if the dialog was built with a Frame that is
     * not a FrameMain.
     */
    private void formWindowClosing(WindowEvent evt) {
        ((FrameMain) this.getOwner()).inspectorVisibled(false);
    }

    /**
     * windowOpened fires only the first time the window is shown, so later re-showings do not call
     * this.
     */
    private void formWindowOpened(WindowEvent evt) {
        ((FrameMain) this.getOwner()).inspectorVisibled(true);
    }

    /**
     * When varAllowed_ is false, the event only re-arms the flag. The flag starts false and is
     * cleared when the constraint tab is selected. For example, after switching to tab 1, the next
     * variable combo action is swallowed and the one after it notifies the view with kind 0 and
     * true.
     */
    private void comboBoxVariableActionPerformed(ActionEvent evt) {
        if (varAllowed_) {
            view_.notifyInspectedElementChanged(0, comboBoxVariable.getSelectedIndex(), true);
        }
        varAllowed_ = true;
    }

    /**
     * Mirrors the variable handler. conAllowed_ is cleared when tab 0 is selected, and the first
     * constraint action after that only re-arms it.
     */
    private void comboBoxConstraintActionPerformed(ActionEvent evt) {
        if (conAllowed_) {
            view_.notifyInspectedElementChanged(1, comboBoxConstraint.getSelectedIndex(), true);
        }
        conAllowed_ = true;
    }

    private void tabbedPaneStateChanged(ChangeEvent evt) {
        // Tab changes notify with false as the last argument, while combo selections pass true.
        // Selecting tab 0 or 1 also disarms the other tab's combo flag. Tab 2 leaves both flags
        // unchanged.
        switch(tabbedPane.getSelectedIndex()) {
            case 0:
                view_.notifyInspectedElementChanged(0, comboBoxVariable.getSelectedIndex(), false);
                conAllowed_ = false;
                break;
            case 1:
                view_.notifyInspectedElementChanged(1, comboBoxConstraint.getSelectedIndex(), false);
                varAllowed_ = false;
                break;
            case 2:
                // -1 is sent as the index because the problem tab has no selectable element.
                view_.notifyInspectedElementChanged(2, -1, false);
                break;
            default:
                break;
        }
    }

    /**
     * These are raw types, so the setters put typed models into untyped combo boxes, hence the
     * suppression on initComponents.
     */
    private JComboBox comboBoxConstraint;
    private JComboBox comboBoxVariable;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JPanel panelConstraint;
    private JPanel panelProblem;
    private JPanel panelVariable;
    private JTabbedPane tabbedPane;
    private JTable tableConstraint;
    private JTable tableProblem;
    private JTable tableVariable;

}
