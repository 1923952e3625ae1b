/*
 * Builds the solver's main window, which holds a toolbar, a card-switched pane holding a 2D or a
 * 3D canvas, a menu bar and a status bar. Every user action is forwarded to the View given to the
 * constructor. Several settings have two controls: a toolbar button and a menu item, or the wait
 * combo box and the wait radio menu. Each handler copies its own selection onto its twin before or
 * after calling the View, so the two controls stay in step. The View pushes state back through the
 * public setters, and setUIState decides which solver controls are enabled for each
 * Document.State.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.form;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import jp.ac.privivik.ist.main.aiwww.anvics.Document;
import jp.ac.privivik.ist.main.aiwww.anvics.View;

/**
 * A JFrame whose widgets are all created inside initComponents, so every widget field below stays
 * null until the constructor has run that method.
 */
public class FrameMain extends javax.swing.JFrame {
    private static final long serialVersionUID = 1L;
    
    /**
     * The single receiver of every forwarded action. It is never checked for null, so a null View
     * only fails later, with a NullPointerException, on the first menu or button action that
     * reaches it.
     */
    private final View view_;
    
    /**
     * The two canvases are supplied by the caller, and this frame only hosts them. initComponents
     * has to run first, because the scroll pane fields do not exist before it.
     */
    public FrameMain(View view, Component canvas2D, Component canvas3D) {
        view_ = view;
        initComponents();
        
        // The 2D scroll pane has no view of its own before this call. The 2D canvas becomes its
        // only child, and its first card in panelPanes.
        scrollPane.setViewportView(canvas2D);
        // This replaces the empty placeholder panel that initComponents put into the 3D scroll
        // pane.
        scrollPane3D.setViewportView(canvas3D);
    }
    
    /**
     * The three visibility setters only move the check mark. Swing's setSelected fires no
     * ActionEvent, so the View is not called back, and a View that reports a closed dialog does
     * not start a loop of toggle calls.
     */
    public void inspectorVisibled(boolean visibled) {
        checkBoxMenuItemShowInspector.setSelected(visibled);
    }

    public void debugOutputVisibled(boolean visibled) {
        checkBoxMenuItemDebugOutput.setSelected(visibled);
    }

    public void layoutAdjusterVisibled(boolean visibled) {
        checkBoxMenuItemShowLayoutAdjuster.setSelected(visibled);
    }
    
    /**
     * Returns the wait combo's index, from 0 ("No Wait") to 6 ("1000ms"). Because the combo model
     * is built from an array, the first entry is selected at start, so this reads 0 until
     * something changes it.
     */
    public int getSelectedIndexOfWaitMenu() {
        return comboBoxWait.getSelectedIndex();
    }
    
    /**
     * The index must be from 0 to 6, since both the combo and the Wait menu have exactly seven
     * entries in the same order. For example, 3 selects "50ms" in both. Swing's combo box fires
     * its action listener on this programmatic change too, so comboBoxWaitActionPerformed also
     * runs and passes the same index to the View.
     */
    public void setSelectedIndexOfWaitMenu(int i) {
        comboBoxWait.setSelectedIndex(i);
        ((JRadioButtonMenuItem)menuWait.getMenuComponent(i)).setSelected(true);
    }

    /**
     * Reads only the menu check item. The FV toolbar toggle is kept equal to it by the two
     * flash-variable handlers.
     */
    public boolean isMenuItemFlashWhenValueChangedSelected() {
        return menuItemFlashVariables.isSelected();
    }

    /**
     * Sets only the menu check item. The FV toolbar toggle is left as it is, and since no
     * ActionEvent fires, the View is not told.
     */
    public void setMenuItemFlashWhenValueChangedSelected(boolean f) {
        menuItemFlashVariables.setSelected(f);
    }

    /**
     * Only the check mark changes; the View is not called, for the same reason as the visibility
     * setters.
     */
    public void setMenuItemPauseAtBreakPointSelected(boolean f) {
        checkBoxMenuItemPauseAtBreakPoint.setSelected(f);
    }
    
    /**
     * Enables the controls that fit the solver state and sets the status text. A state not listed
     * here leaves every control as it was. In RUN both pause controls are cleared, so either one
     * pauses next.
     */
    public void setUIState(Document.State s) {
        switch(s) {
        case RUN:
            menuItemSolve.setEnabled(false);
            buttonSolve.setEnabled(false);
            menuItemSolveAgain.setEnabled(false);
            menuItemPause.setEnabled(true);
            menuItemPause.setSelected(false);
            menuItemStop.setEnabled(true);
            menuItemStepOne.setEnabled(true);
            toggleButtonPause.setEnabled(true);
            toggleButtonPause.setSelected(false);
            buttonStop.setEnabled(true);
            buttonStepOne.setEnabled(true);
            labelStatus.setText("Solving...");
            break;
        // Both pause controls end up selected, so the next click on either one deselects it and
        // its handler passes false to the View. Step stays enabled here, as it does in RUN.
        case PAUSE:
            menuItemSolve.setEnabled(false);
            buttonSolve.setEnabled(false);
            menuItemSolveAgain.setEnabled(false);
            menuItemPause.setEnabled(true);
            menuItemPause.setSelected(true);
            menuItemStop.setEnabled(true);
            menuItemStepOne.setEnabled(true);
            toggleButtonPause.setEnabled(true);
            toggleButtonPause.setSelected(true);
            buttonStop.setEnabled(true);
            buttonStepOne.setEnabled(true);
            labelStatus.setText("Pause");
            break;
        // This is the only place in this class that enables Solve Again, which starts disabled.
        // Pause is both cleared and disabled, so no pause control still shows a pause from the
        // previous run.
        case STOP:
            menuItemSolve.setEnabled(true);
            buttonSolve.setEnabled(true);
            menuItemSolveAgain.setEnabled(true);
            menuItemPause.setEnabled(false);
            menuItemPause.setSelected(false);
            menuItemStop.setEnabled(false);
            menuItemStepOne.setEnabled(false);
            toggleButtonPause.setEnabled(false);
            toggleButtonPause.setSelected(false);
            buttonStop.setEnabled(false);
            buttonStepOne.setEnabled(false);
            labelStatus.setText("Stop");
            break;
        }
    }

    /**
     * Creates, configures and wires every widget, then packs the frame. The starting enabled
     * states match setUIState(STOP), with one difference: Solve Again stays disabled until the
     * first STOP arrives. The status label shows its starting text until setUIState is first
     * called.
     */
    private void initComponents() {
        buttonGroupWait = new javax.swing.ButtonGroup();
        buttonGroupFixNodes = new javax.swing.ButtonGroup();
        buttonGroupDimButton = new javax.swing.ButtonGroup();
        buttonGroupDimItem = new javax.swing.ButtonGroup();
        buttonGroupStepNumber = new javax.swing.ButtonGroup();
        panelToolBar = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        toggleButton2D = new javax.swing.JToggleButton();
        toggleButton3D = new javax.swing.JToggleButton();
        jSeparator14 = new javax.swing.JToolBar.Separator();
        toggleButtonFlashVariable = new javax.swing.JToggleButton();
        toggleButtonFlashConstraint = new javax.swing.JToggleButton();
        jSeparator11 = new javax.swing.JToolBar.Separator();
        comboBoxWait = new javax.swing.JComboBox();
        jToolBar2 = new javax.swing.JToolBar();
        buttonSolve = new javax.swing.JButton();
        buttonStepOne = new javax.swing.JButton();
        toggleButtonPause = new javax.swing.JToggleButton();
        buttonStop = new javax.swing.JButton();
        jSeparator13 = new javax.swing.JToolBar.Separator();
        panelPanes = new javax.swing.JPanel();
        scrollPane = new javax.swing.JScrollPane();
        scrollPane3D = new javax.swing.JScrollPane();
        jPanel3 = new javax.swing.JPanel();
        panelStatusBar = new javax.swing.JPanel();
        labelStatus = new javax.swing.JLabel();
        menuBar = new javax.swing.JMenuBar();
        menuFile = new javax.swing.JMenu();
        menuItemNew = new javax.swing.JMenuItem();
        menuItemOpen = new javax.swing.JMenuItem();
        jSeparator7 = new javax.swing.JSeparator();
        menuItemSave = new javax.swing.JMenuItem();
        menuItemSaveAs = new javax.swing.JMenuItem();
        jSeparator8 = new javax.swing.JSeparator();
        menuItemExit = new javax.swing.JMenuItem();
        menuEdit = new javax.swing.JMenu();
        menuItemAssign = new javax.swing.JMenuItem();
        menuItemResetValueChangeCount = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JSeparator();
        menuItemSelect = new javax.swing.JMenuItem();
        menuItemSelectAll = new javax.swing.JMenuItem();
        menuView = new javax.swing.JMenu();
        radioButtonMenuItem2DView = new javax.swing.JRadioButtonMenuItem();
        radioButtonMenuItem3DView = new javax.swing.JRadioButtonMenuItem();
        jSeparator12 = new javax.swing.JSeparator();
        checkBoxMenuItemBalance = new javax.swing.JCheckBoxMenuItem();
        menuFixPosition = new javax.swing.JMenu();
        radioButtonMenuItemFixNone = new javax.swing.JRadioButtonMenuItem();
        radioButtonMenuItemFixVariables = new javax.swing.JRadioButtonMenuItem();
        radioButtonMenuItemFixConstraints = new javax.swing.JRadioButtonMenuItem();
        menuAlign = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JSeparator();
        menuItemNodeColoring = new javax.swing.JMenuItem();
        menuItemFlashVariables = new javax.swing.JCheckBoxMenuItem();
        menuItemFlashConstraints = new javax.swing.JCheckBoxMenuItem();
        jSeparator9 = new javax.swing.JSeparator();
        checkBoxMenuItemShowInspector = new javax.swing.JCheckBoxMenuItem();
        checkBoxMenuItemDebugOutput = new javax.swing.JCheckBoxMenuItem();
        checkBoxMenuItemShowLayoutAdjuster = new javax.swing.JCheckBoxMenuItem();
        menuSolve = new javax.swing.JMenu();
        menuItemSolve = new javax.swing.JMenuItem();
        menuItemSolveAgain = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        menuItemPause = new javax.swing.JCheckBoxMenuItem();
        menuItemStepOne = new javax.swing.JMenuItem();
        menuStepNumber = new javax.swing.JMenu();
        radioItemOne = new javax.swing.JRadioButtonMenuItem();
        radioItemFive = new javax.swing.JRadioButtonMenuItem();
        radioItemTen = new javax.swing.JRadioButtonMenuItem();
        menuItemStop = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JSeparator();
        menuWait = new javax.swing.JMenu();
        radioItemNoWait = new javax.swing.JRadioButtonMenuItem();
        radioItem5ms = new javax.swing.JRadioButtonMenuItem();
        radioItem10ms = new javax.swing.JRadioButtonMenuItem();
        radioItem50ms = new javax.swing.JRadioButtonMenuItem();
        radioItem100ms = new javax.swing.JRadioButtonMenuItem();
        radioItem500ms = new javax.swing.JRadioButtonMenuItem();
        radioItem1000ms = new javax.swing.JRadioButtonMenuItem();
        checkBoxMenuItemPauseAtBreakPoint = new javax.swing.JCheckBoxMenuItem();
        menuHelp = new javax.swing.JMenu();
        menuItemAbout = new javax.swing.JMenuItem();

        // Closing the window ends the JVM, just as the Exit menu item does. No View method is
        // called on either path.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Anvics");
        setLocationByPlatform(true);
        // Since panelToolBar uses a wrapping FlowLayout, narrowing the frame can push the toolbars
        // onto a second row. The resize handler recomputes the preferred height so that the
        // GroupLayout below gives that row space.
        panelToolBar.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                panelToolBarComponentResized(evt);
            }
        });

        // A left-aligned flow with 4-pixel gaps places jToolBar1, then the wait combo, then
        // jToolBar2, and wraps whatever does not fit in the current width.
        panelToolBar.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 4, 4));

        // Both toolbars are fixed and borderless, so they can't be dragged out. If one were
        // floated, the resize handler's sum would be wrong, because it reads the last child's
        // position inside panelToolBar.
        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setBorderPainted(false);
        // The 2D and 3D toggles share a group that is separate from the View menu's radio items.
        // The two groups are kept equal only by toggle2D/3D handlers, which select the twin in
        // both.
        buttonGroupDimButton.add(toggleButton2D);
        // 2D is selected at start, matching the first card that CardLayout shows and the selected
        // 2D View menu item.
        toggleButton2D.setSelected(true);
        toggleButton2D.setText("2D");
        toggleButton2D.setToolTipText("Switch the view to the 2D mode (Ctrl + 2)");
        toggleButton2D.setFocusable(false);
        toggleButton2D.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleButton2DActionPerformed(evt);
            }
        });

        jToolBar1.add(toggleButton2D);

        buttonGroupDimButton.add(toggleButton3D);
        toggleButton3D.setText("3D");
        toggleButton3D.setToolTipText("Switch the view to the 3D mode (Ctrl + 3)");
        toggleButton3D.setFocusable(false);
        toggleButton3D.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleButton3DActionPerformed(evt);
            }
        });

        jToolBar1.add(toggleButton3D);

        jToolBar1.add(jSeparator14);

        // FV and FC start selected, to match their View menu check items, which also start
        // selected.
        toggleButtonFlashVariable.setSelected(true);
        toggleButtonFlashVariable.setText("FV");
        toggleButtonFlashVariable.setToolTipText("Toggle variable flash switch");
        toggleButtonFlashVariable.setFocusable(false);
        toggleButtonFlashVariable.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toggleButtonFlashVariable.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toggleButtonFlashVariable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleButtonFlashVariableActionPerformed(evt);
            }
        });

        jToolBar1.add(toggleButtonFlashVariable);

        toggleButtonFlashConstraint.setSelected(true);
        toggleButtonFlashConstraint.setText("FC");
        toggleButtonFlashConstraint.setToolTipText("Toggle constraint flash switch");
        toggleButtonFlashConstraint.setFocusable(false);
        toggleButtonFlashConstraint.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toggleButtonFlashConstraint.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toggleButtonFlashConstraint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleButtonFlashConstraintActionPerformed(evt);
            }
        });

        jToolBar1.add(toggleButtonFlashConstraint);

        jToolBar1.add(jSeparator11);

        panelToolBar.add(jToolBar1);

        // The seven entries are in the same order as the radio items in the Wait menu. The chosen
        // index, not the text, is what reaches the View through actionSetWait.
        comboBoxWait.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "No Wait", "5ms", "10ms", "50ms", "100ms", "500ms", "1000ms" }));
        comboBoxWait.setFocusable(false);
        comboBoxWait.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboBoxWaitActionPerformed(evt);
            }
        });

        panelToolBar.add(comboBoxWait);

        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);
        jToolBar2.setBorderPainted(false);
        // The fixed preferred size keeps this four-button toolbar at 124 by 27 pixels whatever its
        // contents report.
        jToolBar2.setPreferredSize(new java.awt.Dimension(124, 27));
        // Icons are loaded from absolute classpath paths, so the GIF files must sit in the form
        // package's resource folder.
        buttonSolve.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jp/ac/privivik/ist/main/aiwww/anvics/form/Play16.gif")));
        buttonSolve.setToolTipText("Run a solver (F5)");
        buttonSolve.setFocusable(false);
        buttonSolve.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The toolbar button and the Solve menu item share this handler, and the same
                // applies to Step and Stop below.
                menuItemSolveActionPerformed(evt);
            }
        });

        jToolBar2.add(buttonSolve);

        buttonStepOne.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jp/ac/privivik/ist/main/aiwww/anvics/form/StepForward16.gif")));
        buttonStepOne.setToolTipText("Run a solver step by step (F11)");
        // Step, Pause and Stop start disabled, because no solver is running yet; setUIState
        // enables them once the state is RUN or PAUSE.
        buttonStepOne.setEnabled(false);
        buttonStepOne.setFocusable(false);
        buttonStepOne.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemStepOneActionPerformed(evt);
            }
        });

        jToolBar2.add(buttonStepOne);

        toggleButtonPause.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jp/ac/privivik/ist/main/aiwww/anvics/form/Pause16.gif")));
        toggleButtonPause.setToolTipText("Pause a solver (F9)");
        toggleButtonPause.setEnabled(false);
        toggleButtonPause.setFocusable(false);
        toggleButtonPause.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleButtonPauseActionPerformed(evt);
            }
        });

        jToolBar2.add(toggleButtonPause);

        buttonStop.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jp/ac/privivik/ist/main/aiwww/anvics/form/Stop16.gif")));
        buttonStop.setToolTipText("Stop a solver (Shift + F5)");
        buttonStop.setEnabled(false);
        buttonStop.setFocusable(false);
        buttonStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemStopActionPerformed(evt);
            }
        });

        jToolBar2.add(buttonStop);

        jToolBar2.add(jSeparator13);

        // jToolBar2 is the last child of panelToolBar, so its bottom edge is the one the resize
        // handler measures.
        panelToolBar.add(jToolBar2);

        // The cards are shown with first() and last(), not by name, so the 2D pane has to be added
        // before the 3D pane.
        panelPanes.setLayout(new java.awt.CardLayout());

        scrollPane.setBackground(java.awt.Color.white);
        panelPanes.add(scrollPane, "card2");

        scrollPane3D.setBackground(java.awt.Color.white);
        // A blank 652 by 429 panel gives the 3D pane a starting size for pack() until the
        // constructor replaces it with the real canvas.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 652, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 429, Short.MAX_VALUE)
        );
        scrollPane3D.setViewportView(jPanel3);

        panelPanes.add(scrollPane3D, "card3");

        // Status text is right-aligned. setUIState overwrites it with "Solving...", "Pause" or
        // "Stop".
        panelStatusBar.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 4, 2));

        labelStatus.setText("Version 0.6");
        panelStatusBar.add(labelStatus);

        menuBar.setBorder(null);
        menuFile.setMnemonic('f');
        menuFile.setText("File");
        // The File shortcuts are Ctrl+N, Ctrl+O and Ctrl+S, and Alt+F4 for Exit.
        menuItemNew.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N, java.awt.event.InputEvent.CTRL_MASK));
        menuItemNew.setText("New...");
        menuItemNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemNewActionPerformed(evt);
            }
        });

        menuFile.add(menuItemNew);

        menuItemOpen.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_MASK));
        menuItemOpen.setText("Open...");
        menuItemOpen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemOpenActionPerformed(evt);
            }
        });

        menuFile.add(menuItemOpen);

        menuFile.add(jSeparator7);

        menuItemSave.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK));
        menuItemSave.setText("Save");
        menuItemSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemSaveActionPerformed(evt);
            }
        });

        menuFile.add(menuItemSave);

        menuItemSaveAs.setText("Save As...");
        menuItemSaveAs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemSaveAsActionPerformed(evt);
            }
        });

        menuFile.add(menuItemSaveAs);

        menuFile.add(jSeparator8);

        menuItemExit.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F4, java.awt.event.InputEvent.ALT_MASK));
        menuItemExit.setMnemonic('X');
        menuItemExit.setText("Exit");
        menuItemExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemExitActionPerformed(evt);
            }
        });

        menuFile.add(menuItemExit);

        menuBar.add(menuFile);

        menuEdit.setMnemonic('e');
        menuEdit.setText("Edit");
        // Assign uses a plain A key with no modifier, while Ctrl+A is Select All. Likewise, Select
        // Variables is plain S, while Ctrl+S is Save.
        menuItemAssign.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_A, 0));
        menuItemAssign.setText("Assign...");
        menuItemAssign.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemAssignActionPerformed(evt);
            }
        });

        menuEdit.add(menuItemAssign);

        menuItemResetValueChangeCount.setText("Reset Value Change Count");
        menuItemResetValueChangeCount.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemResetValueChangeCountActionPerformed(evt);
            }
        });

        menuEdit.add(menuItemResetValueChangeCount);

        menuEdit.add(jSeparator2);

        menuItemSelect.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, 0));
        menuItemSelect.setText("Select Variables...");
        menuItemSelect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemSelectActionPerformed(evt);
            }
        });

        menuEdit.add(menuItemSelect);

        menuItemSelectAll.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_A, java.awt.event.InputEvent.CTRL_MASK));
        menuItemSelectAll.setText("Select All Variables");
        menuItemSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemSelectAllActionPerformed(evt);
            }
        });

        menuEdit.add(menuItemSelectAll);

        menuBar.add(menuEdit);

        menuView.setMnemonic('V');
        menuView.setText("View");
        radioButtonMenuItem2DView.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_2, java.awt.event.InputEvent.CTRL_MASK));
        buttonGroupDimItem.add(radioButtonMenuItem2DView);
        radioButtonMenuItem2DView.setSelected(true);
        radioButtonMenuItem2DView.setText("2D View");
        // The View menu radio items reuse the toolbar toggle handlers, so Ctrl+2 and Ctrl+3 take
        // the same path as clicking 2D or 3D.
        radioButtonMenuItem2DView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleButton2DActionPerformed(evt);
            }
        });

        menuView.add(radioButtonMenuItem2DView);

        radioButtonMenuItem3DView.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_3, java.awt.event.InputEvent.CTRL_MASK));
        buttonGroupDimItem.add(radioButtonMenuItem3DView);
        radioButtonMenuItem3DView.setText("3D View");
        radioButtonMenuItem3DView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleButton3DActionPerformed(evt);
            }
        });

        menuView.add(radioButtonMenuItem3DView);

        menuView.add(jSeparator12);

        // Balance starts selected. The View only learns the value when it changes, so any starting
        // value in the View has to agree with this one.
        checkBoxMenuItemBalance.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_B, java.awt.event.InputEvent.CTRL_MASK));
        checkBoxMenuItemBalance.setSelected(true);
        checkBoxMenuItemBalance.setText("Balance");
        checkBoxMenuItemBalance.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxMenuItemBalanceActionPerformed(evt);
            }
        });

        menuView.add(checkBoxMenuItemBalance);

        menuFixPosition.setText("Fix Position");
        // All three Fix Position items share one handler, which matches their text as the action
        // command. Renaming an item's text without updating the handler means that item sends
        // nothing.
        buttonGroupFixNodes.add(radioButtonMenuItemFixNone);
        radioButtonMenuItemFixNone.setSelected(true);
        radioButtonMenuItemFixNone.setText("None");
        radioButtonMenuItemFixNone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioButtonMenuItemFixPositionActionPerformed(evt);
            }
        });

        menuFixPosition.add(radioButtonMenuItemFixNone);

        buttonGroupFixNodes.add(radioButtonMenuItemFixVariables);
        radioButtonMenuItemFixVariables.setText("Variables");
        radioButtonMenuItemFixVariables.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioButtonMenuItemFixPositionActionPerformed(evt);
            }
        });

        menuFixPosition.add(radioButtonMenuItemFixVariables);

        buttonGroupFixNodes.add(radioButtonMenuItemFixConstraints);
        radioButtonMenuItemFixConstraints.setText("Constraints");
        radioButtonMenuItemFixConstraints.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioButtonMenuItemFixPositionActionPerformed(evt);
            }
        });

        menuFixPosition.add(radioButtonMenuItemFixConstraints);

        menuView.add(menuFixPosition);

        menuAlign.setText("Align Variables...");
        menuAlign.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAlignActionPerformed(evt);
            }
        });

        menuView.add(menuAlign);

        menuView.add(jSeparator3);

        menuItemNodeColoring.setText("Node Coloring...");
        menuItemNodeColoring.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemNodeColoringActionPerformed(evt);
            }
        });

        menuView.add(menuItemNodeColoring);

        menuItemFlashVariables.setSelected(true);
        menuItemFlashVariables.setText("Flash Variables");
        menuItemFlashVariables.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemFlashVariablesActionPerformed(evt);
            }
        });

        menuView.add(menuItemFlashVariables);

        menuItemFlashConstraints.setSelected(true);
        menuItemFlashConstraints.setText("Flash Constraints");
        menuItemFlashConstraints.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemFlashConstraintsActionPerformed(evt);
            }
        });

        menuView.add(menuItemFlashConstraints);

        menuView.add(jSeparator9);

        // Alt+Enter toggles the inspector. The View can also set this check mark through
        // inspectorVisibled.
        checkBoxMenuItemShowInspector.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, java.awt.event.InputEvent.ALT_MASK));
        checkBoxMenuItemShowInspector.setText("Show Inspector");
        checkBoxMenuItemShowInspector.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxMenuItemShowInspectorActionPerformed(evt);
            }
        });

        menuView.add(checkBoxMenuItemShowInspector);

        checkBoxMenuItemDebugOutput.setText("Show Debug Output");
        checkBoxMenuItemDebugOutput.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxMenuItemDebugOutputActionPerformed(evt);
            }
        });

        menuView.add(checkBoxMenuItemDebugOutput);

        checkBoxMenuItemShowLayoutAdjuster.setText("Show Layout Adjuster");
        checkBoxMenuItemShowLayoutAdjuster.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxMenuItemShowLayoutAdjusterActionPerformed(evt);
            }
        });

        menuView.add(checkBoxMenuItemShowLayoutAdjuster);

        menuBar.add(menuView);

        menuSolve.setMnemonic('s');
        menuSolve.setText("Solve");
        // The solve shortcuts are F5 to solve, Ctrl+F5 to solve again, Shift+F5 to stop, F9 to
        // pause and F11 to step.
        menuItemSolve.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F5, 0));
        menuItemSolve.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jp/ac/privivik/ist/main/aiwww/anvics/form/Play16.gif")));
        menuItemSolve.setMnemonic('s');
        menuItemSolve.setText("Solve...");
        menuItemSolve.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemSolveActionPerformed(evt);
            }
        });

        menuSolve.add(menuItemSolve);

        menuItemSolveAgain.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F5, java.awt.event.InputEvent.CTRL_MASK));
        menuItemSolveAgain.setMnemonic('o');
        menuItemSolveAgain.setText("Solve Again");
        menuItemSolveAgain.setEnabled(false);
        menuItemSolveAgain.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemSolveAgainActionPerformed(evt);
            }
        });

        menuSolve.add(menuItemSolveAgain);

        menuSolve.add(jSeparator1);

        // Pause is a check item, not a plain item, because its handler passes the selected flag to
        // the View as the new pause state.
        menuItemPause.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F9, 0));
        menuItemPause.setMnemonic('P');
        menuItemPause.setText("Pause");
        menuItemPause.setEnabled(false);
        menuItemPause.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jp/ac/privivik/ist/main/aiwww/anvics/form/Pause16.gif")));
        menuItemPause.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemPauseActionPerformed(evt);
            }
        });

        menuSolve.add(menuItemPause);

        menuItemStepOne.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F11, 0));
        menuItemStepOne.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jp/ac/privivik/ist/main/aiwww/anvics/form/StepForward16.gif")));
        menuItemStepOne.setMnemonic('E');
        menuItemStepOne.setText("Step");
        menuItemStepOne.setEnabled(false);
        menuItemStepOne.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemStepOneActionPerformed(evt);
            }
        });

        menuSolve.add(menuItemStepOne);

        menuStepNumber.setText("Step Number");
        // The three step-count items start at 1 Step, and each one sends its count to the View
        // through the shared handler.
        buttonGroupStepNumber.add(radioItemOne);
        radioItemOne.setSelected(true);
        radioItemOne.setText("1 Step");
        radioItemOne.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioItemStepNumberActionPerformed(evt);
            }
        });

        menuStepNumber.add(radioItemOne);

        buttonGroupStepNumber.add(radioItemFive);
        radioItemFive.setText("5 Steps");
        radioItemFive.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioItemStepNumberActionPerformed(evt);
            }
        });

        menuStepNumber.add(radioItemFive);

        buttonGroupStepNumber.add(radioItemTen);
        radioItemTen.setText("10 Steps");
        radioItemTen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioItemStepNumberActionPerformed(evt);
            }
        });

        menuStepNumber.add(radioItemTen);

        menuSolve.add(menuStepNumber);

        menuItemStop.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F5, java.awt.event.InputEvent.SHIFT_MASK));
        menuItemStop.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jp/ac/privivik/ist/main/aiwww/anvics/form/Stop16.gif")));
        menuItemStop.setMnemonic('t');
        menuItemStop.setText("Stop");
        menuItemStop.setEnabled(false);
        menuItemStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemStopActionPerformed(evt);
            }
        });

        menuSolve.add(menuItemStop);

        menuSolve.add(jSeparator5);

        // The Wait menu holds only the seven radio items, with no separators. So an item's
        // position in the popup equals its index in the combo box, and both wait handlers rely on
        // this.
        menuWait.setMnemonic('W');
        menuWait.setText("Wait");
        buttonGroupWait.add(radioItemNoWait);
        radioItemNoWait.setMnemonic('N');
        radioItemNoWait.setSelected(true);
        radioItemNoWait.setText("No Wait");
        radioItemNoWait.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemWaitActionPerformed(evt);
            }
        });

        menuWait.add(radioItemNoWait);

        buttonGroupWait.add(radioItem5ms);
        radioItem5ms.setText("5ms");
        radioItem5ms.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemWaitActionPerformed(evt);
            }
        });

        menuWait.add(radioItem5ms);

        buttonGroupWait.add(radioItem10ms);
        radioItem10ms.setMnemonic('1');
        radioItem10ms.setText("10ms");
        radioItem10ms.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemWaitActionPerformed(evt);
            }
        });

        menuWait.add(radioItem10ms);

        buttonGroupWait.add(radioItem50ms);
        radioItem50ms.setMnemonic('2');
        radioItem50ms.setText("50ms");
        radioItem50ms.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemWaitActionPerformed(evt);
            }
        });

        menuWait.add(radioItem50ms);

        buttonGroupWait.add(radioItem100ms);
        radioItem100ms.setMnemonic('3');
        radioItem100ms.setText("100ms");
        radioItem100ms.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemWaitActionPerformed(evt);
            }
        });

        menuWait.add(radioItem100ms);

        buttonGroupWait.add(radioItem500ms);
        radioItem500ms.setMnemonic('4');
        radioItem500ms.setText("500ms");
        radioItem500ms.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemWaitActionPerformed(evt);
            }
        });

        menuWait.add(radioItem500ms);

        buttonGroupWait.add(radioItem1000ms);
        radioItem1000ms.setMnemonic('5');
        radioItem1000ms.setText("1000ms");
        radioItem1000ms.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemWaitActionPerformed(evt);
            }
        });

        menuWait.add(radioItem1000ms);

        menuSolve.add(menuWait);

        // Pause At Break Points starts selected; the View can also set it through
        // setMenuItemPauseAtBreakPointSelected.
        checkBoxMenuItemPauseAtBreakPoint.setSelected(true);
        checkBoxMenuItemPauseAtBreakPoint.setText("Pause At Break Points");
        checkBoxMenuItemPauseAtBreakPoint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxMenuItemPauseAtBreakPointActionPerformed(evt);
            }
        });

        menuSolve.add(checkBoxMenuItemPauseAtBreakPoint);

        menuBar.add(menuSolve);

        menuHelp.setMnemonic('H');
        menuHelp.setText("Help");
        menuItemAbout.setText("About");
        menuItemAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemAboutActionPerformed(evt);
            }
        });

        menuHelp.add(menuItemAbout);

        menuBar.add(menuHelp);

        setJMenuBar(menuBar);

        // All three panels stretch horizontally from 656 pixels. Vertically, the toolbar and
        // status bar stay at their preferred heights, and panelPanes takes all the remaining
        // space.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(panelToolBar, GroupLayout.DEFAULT_SIZE, 656, Short.MAX_VALUE)
            .addComponent(panelStatusBar, GroupLayout.DEFAULT_SIZE, 656, Short.MAX_VALUE)
            .addComponent(panelPanes, GroupLayout.DEFAULT_SIZE, 656, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(panelToolBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panelPanes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(panelStatusBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        // pack() sizes the frame from the preferred sizes: the 656-pixel width, the placeholder's
        // height, and the toolbar and status heights.
        pack();
    }

    /**
     * Hides the frame before exiting, and then ends the JVM with status 0.
     */
    private void menuItemExitActionPerformed(ActionEvent evt) {
        setVisible(false);
        System.exit(0);
    }

    /**
     * Opens the solve dialog through the View. The toolbar Solve button also lands here.
     */
    private void menuItemSolveActionPerformed(ActionEvent evt) {
        view_.showDialogSolve();
    }

    /**
     * Shared by the Stop menu item and the toolbar Stop button.
     */
    private void menuItemStopActionPerformed(ActionEvent evt) {
        view_.actionSolverStop();
    }

    private void menuItemSolveAgainActionPerformed(ActionEvent evt) {
        view_.actionSolverSolveAgain();
    }

    private void menuItemSelectAllActionPerformed(ActionEvent evt) {
        view_.selectAll();
    }

    private void menuItemAssignActionPerformed(ActionEvent evt) {
        view_.showDialogAssign();
    }

    private void menuItemSelectActionPerformed(ActionEvent evt) {
        view_.showDialogSelection();
    }

    /**
     * The chosen index goes to the View, and the matching Wait radio item is selected. Example:
     * choosing "500ms" sends 5 and selects the sixth radio item.
     */
    private void comboBoxWaitActionPerformed(ActionEvent evt) {
        int i = comboBoxWait.getSelectedIndex();
        view_.actionSetWait(i);
        ((JRadioButtonMenuItem)menuWait.getMenuComponent(i)).setSelected(true);
    }

    private void menuItemResetValueChangeCountActionPerformed(ActionEvent evt) {
        view_.resetValueChangeCount();
    }

    /**
     * Sends the check item's new state: true to pause, false to resume. The toolbar toggle is not
     * touched here; it catches up when the View calls setUIState.
     */
    private void menuItemPauseActionPerformed(ActionEvent evt) {
        view_.actionSolverSetPause(menuItemPause.isSelected());
    }

    /**
     * Mirrors the menu state onto the FV toggle before telling the View, so both controls show the
     * same flash setting.
     */
    private void menuItemFlashVariablesActionPerformed(ActionEvent evt) {
        toggleButtonFlashVariable.setSelected(menuItemFlashVariables.isSelected());
        view_.setVariableFlash(menuItemFlashVariables.isSelected());
    }

    /**
     * Finds the clicked item's index by scanning the Wait popup's children for it by identity,
     * then sends that index to the View and moves the combo to match. Example: clicking "100ms",
     * the fifth child, gives i = 4. Because the combo also fires its own action on this change,
     * the View receives 4 a second time through comboBoxWaitActionPerformed.
     */
    private void menuItemWaitActionPerformed(ActionEvent evt) {
        JMenuItem mi = (JMenuItem)evt.getSource();
        
        Component[] cs = ((JPopupMenu)mi.getParent()).getComponents();
        
        for(int i = 0; i < cs.length; i++)
            if (cs[i] == mi) {
                view_.actionSetWait(i);
                comboBoxWait.setSelectedIndex(i);
            }
    }

    private void checkBoxMenuItemBalanceActionPerformed(ActionEvent evt) {
        view_.setBalanceAutomatically(checkBoxMenuItemBalance.isSelected());
    }

    /**
     * actionSave returning false (presumably because no file has been chosen yet) falls back to
     * the Save As dialog, so the first Ctrl+S on a new document asks for a name.
     */
    private void menuItemSaveActionPerformed(ActionEvent evt) {
        if (!view_.actionSave())
            menuItemSaveAsActionPerformed(evt);            
    }

    private void menuItemOpenActionPerformed(ActionEvent evt) {
        view_.showDialogOpen();
    }

    private void menuItemSaveAsActionPerformed(ActionEvent evt) {
        view_.showDialogSave();
    }

    private void menuItemNewActionPerformed(ActionEvent evt) {
        view_.showDialogNew();
    }

    /**
     * These three handlers pass the check item's new state as the show or hide flag for the
     * matching dialog.
     */
    private void checkBoxMenuItemShowLayoutAdjusterActionPerformed(ActionEvent evt) {
        view_.toggleDialogLayoutAdjuster(checkBoxMenuItemShowLayoutAdjuster.isSelected());
    }

    private void checkBoxMenuItemShowInspectorActionPerformed(ActionEvent evt) {
        view_.toggleDialogInspector(checkBoxMenuItemShowInspector.isSelected());
    }

    private void checkBoxMenuItemDebugOutputActionPerformed(ActionEvent evt) {
        view_.toggleDialogDebugOutput(checkBoxMenuItemDebugOutput.isSelected());
    }

    /**
     * The Pause check item is marked first, so the menu shows a paused solver while it steps. The
     * toolbar pause toggle is not touched here; setUIState updates it once the View reports the
     * state.
     */
    private void menuItemStepOneActionPerformed(ActionEvent evt) {
        menuItemPause.setSelected(true);
        view_.actionSolverStepOne();
    }

    /**
     * The item text is mapped to a code: "None" is 0, "Variables" is 1 and "Constraints" is 2.
     * JMenuItem's action command defaults to its text, so the matching depends on the text set in
     * initComponents.
     */
    private void radioButtonMenuItemFixPositionActionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        if ("None".equals(cmd)) {
            view_.setFixPosition(0);
        } else if ("Variables".equals(cmd)) {
            view_.setFixPosition(1);
        } else if ("Constraints".equals(cmd)) {
            view_.setFixPosition(2);
        }
    }

    private void checkBoxMenuItemPauseAtBreakPointActionPerformed(ActionEvent evt) {
        view_.actionSetPauseAtBreakPoint(checkBoxMenuItemPauseAtBreakPoint.isSelected());
    }

    /**
     * Both the toolbar toggle and the menu item are selected, because they belong to different
     * button groups. first() shows the 2D card, and only then is the View told about the switch.
     */
    private void toggleButton2DActionPerformed(ActionEvent evt) {
        toggleButton2D.setSelected(true);
        radioButtonMenuItem2DView.setSelected(true);
        ((CardLayout)panelPanes.getLayout()).first(panelPanes);
        view_.switchTo2DView();
    }

    /**
     * Same as the 2D case, but last() shows the 3D card, which is the second and last one added.
     */
    private void toggleButton3DActionPerformed(ActionEvent evt) {
        toggleButton3D.setSelected(true);
        radioButtonMenuItem3DView.setSelected(true);
        ((CardLayout)panelPanes.getLayout()).last(panelPanes);
        view_.switchTo3DView();
    }

    /**
     * The new preferred height is the bottom edge of the last child. For example, if jToolBar2
     * wrapped to y = 35 and is 27 high, the height becomes 62. The width is the panel's minimum
     * width, so only the height tracks the wrapping.
     */
    private void panelToolBarComponentResized(ComponentEvent evt) {
        Component component =
            panelToolBar.getComponent(panelToolBar.getComponentCount() - 1);
        int h = component.getY() + component.getHeight();
        panelToolBar.setPreferredSize(new Dimension(panelToolBar.getMinimumSize().width, h));
    }

    private void menuAlignActionPerformed(ActionEvent evt) {
        view_.showDialogAlignment();
    }

    /**
     * Sends the toolbar toggle's state: selected means pause. The Pause menu item is brought into
     * line later by setUIState.
     */
    private void toggleButtonPauseActionPerformed(ActionEvent evt) {
        view_.actionSolverSetPause(toggleButtonPause.isSelected());
    }

    /**
     * Each click builds a new About dialog, owned by this frame, and shows it.
     */
    private void menuItemAboutActionPerformed(ActionEvent evt) {
        new DialogAbout(this, true).setVisible(true);
    }

    /**
     * The source is matched by identity against the three radio items, giving counts of 1, 5 and
     * 10. Any other source sends nothing.
     */
    private void radioItemStepNumberActionPerformed(ActionEvent evt) {
        JMenuItem mi = (JMenuItem)evt.getSource();
        if (mi == radioItemOne) {
            view_.actionSetStepNumber(1);
        } else if (mi == radioItemFive) {
            view_.actionSetStepNumber(5);
        } else if (mi == radioItemTen) {
            view_.actionSetStepNumber(10);
        }
    }

    /**
     * The reverse of the menu handler: copies FV's state onto Flash Variables, then tells the
     * View.
     */
    private void toggleButtonFlashVariableActionPerformed(ActionEvent evt) {
        menuItemFlashVariables.setSelected(toggleButtonFlashVariable.isSelected());
        view_.setVariableFlash(toggleButtonFlashVariable.isSelected());
    }

    /**
     * The constraint flash handlers mirror the variable ones, pairing the Flash Constraints item
     * with the FC toggle.
     */
    private void menuItemFlashConstraintsActionPerformed(ActionEvent evt) {
        toggleButtonFlashConstraint.setSelected(menuItemFlashConstraints.isSelected());
        view_.setConstraintFlash(menuItemFlashConstraints.isSelected());
    }

    private void toggleButtonFlashConstraintActionPerformed(ActionEvent evt) {
        menuItemFlashConstraints.setSelected(toggleButtonFlashConstraint.isSelected());
        view_.setConstraintFlash(toggleButtonFlashConstraint.isSelected());
    }

    private void menuItemNodeColoringActionPerformed(ActionEvent evt) {
        view_.showDialogNodeColoring();
    }
    /**
     * Two separate groups keep the 2D/3D choice exclusive: one for the toolbar toggles and one for
     * the View menu items.
     */
    private ButtonGroup buttonGroupDimButton;
    private ButtonGroup buttonGroupDimItem;
    private ButtonGroup buttonGroupFixNodes;
    private ButtonGroup buttonGroupStepNumber;
    /**
     * These groups make the Wait, Step Number and Fix Position radio items mutually exclusive
     * within each menu.
     */
    private ButtonGroup buttonGroupWait;
    private JButton buttonSolve;
    private JButton buttonStepOne;
    private JButton buttonStop;
    private JCheckBoxMenuItem checkBoxMenuItemBalance;
    private JCheckBoxMenuItem checkBoxMenuItemDebugOutput;
    private JCheckBoxMenuItem checkBoxMenuItemPauseAtBreakPoint;
    private JCheckBoxMenuItem checkBoxMenuItemShowInspector;
    private JCheckBoxMenuItem checkBoxMenuItemShowLayoutAdjuster;
    /**
     * Its entries are in the same order as menuWait's children, and the index is the wait value
     * passed to the View.
     */
    private JComboBox comboBoxWait;
    private JPanel jPanel3;
    private JSeparator jSeparator1;
    private JToolBar.Separator jSeparator11;
    private JSeparator jSeparator12;
    private JToolBar.Separator jSeparator13;
    private JToolBar.Separator jSeparator14;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator7;
    private JSeparator jSeparator8;
    private JSeparator jSeparator9;
    private JToolBar jToolBar1;
    private JToolBar jToolBar2;
    private JLabel labelStatus;
    private JMenuItem menuAlign;
    private JMenuBar menuBar;
    private JMenu menuEdit;
    private JMenu menuFile;
    private JMenu menuFixPosition;
    private JMenu menuHelp;
    private JMenuItem menuItemAbout;
    private JMenuItem menuItemAssign;
    private JMenuItem menuItemExit;
    private JCheckBoxMenuItem menuItemFlashConstraints;
    private JCheckBoxMenuItem menuItemFlashVariables;
    private JMenuItem menuItemNew;
    private JMenuItem menuItemNodeColoring;
    private JMenuItem menuItemOpen;
    private JCheckBoxMenuItem menuItemPause;
    private JMenuItem menuItemResetValueChangeCount;
    private JMenuItem menuItemSave;
    private JMenuItem menuItemSaveAs;
    private JMenuItem menuItemSelect;
    private JMenuItem menuItemSelectAll;
    private JMenuItem menuItemSolve;
    private JMenuItem menuItemSolveAgain;
    private JMenuItem menuItemStepOne;
    private JMenuItem menuItemStop;
    private JMenu menuSolve;
    private JMenu menuStepNumber;
    private JMenu menuView;
    private JMenu menuWait;
    /**
     * Uses CardLayout, with the 2D scroll pane first and the 3D scroll pane last.
     */
    private JPanel panelPanes;
    private JPanel panelStatusBar;
    private JPanel panelToolBar;
    private JRadioButtonMenuItem radioButtonMenuItem2DView;
    private JRadioButtonMenuItem radioButtonMenuItem3DView;
    private JRadioButtonMenuItem radioButtonMenuItemFixConstraints;
    private JRadioButtonMenuItem radioButtonMenuItemFixNone;
    private JRadioButtonMenuItem radioButtonMenuItemFixVariables;
    private JRadioButtonMenuItem radioItem1000ms;
    private JRadioButtonMenuItem radioItem100ms;
    private JRadioButtonMenuItem radioItem10ms;
    private JRadioButtonMenuItem radioItem500ms;
    private JRadioButtonMenuItem radioItem50ms;
    private JRadioButtonMenuItem radioItem5ms;
    private JRadioButtonMenuItem radioItemFive;
    private JRadioButtonMenuItem radioItemNoWait;
    private JRadioButtonMenuItem radioItemOne;
    private JRadioButtonMenuItem radioItemTen;
    /**
     * Unlike the other widgets, the two scroll panes are public, so code outside this class can
     * reach the canvases' containers.
     */
    public JScrollPane scrollPane;
    public JScrollPane scrollPane3D;
    private JToggleButton toggleButton2D;
    private JToggleButton toggleButton3D;
    private JToggleButton toggleButtonFlashConstraint;
    private JToggleButton toggleButtonFlashVariable;
    private JToggleButton toggleButtonPause;
}
