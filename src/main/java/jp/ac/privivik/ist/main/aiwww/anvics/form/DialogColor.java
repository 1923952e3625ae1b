/*
 * Non-modal dialog that edits, for each node part, which coloring the variable and constraint
 * nodes use and whether that part flashes. Each showing loads the controls from the stored
 * setting. OK and Apply read the controls into a fresh Setting, store it and pass it to the
 * listener; OK also hides the window. Cancel and the title-bar close report cancel without
 * touching the stored setting. The four accessor methods return controls in border, outside,
 * inside order, the index order of every Setting array. A listener must be given through
 * showDialog before any button is pressed, since every handler calls it.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.form;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * Chooses the coloring and the flash of each node part. Not modal: showDialog returns at once and
 * the buttons report to the listener. The rows follow Node.Part (border, outside, inside).
 */
public class DialogColor extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Colorings and flashes indexed by Node.Part ordinal. The colorings are names of
	 * Graph.Coloring.
	 */
	public static class Setting {
		/**
		 * Each array has three slots, one per part, in border, outside, inside order.
		 */
		public String[] variableColoring = new String[3];
		public String[] constraintColoring = new String[3];
		public boolean[] variableFlash = new boolean[3];
		public boolean[] constraintFlash = new boolean[3];
	}

	/**
	 * ok comes after the dialog is hidden and apply while it stays open; both receive the setting
	 * just stored. cancel comes from the Cancel button or a title-bar close.
	 */
	public static interface Listener {
		void ok(Setting setting);
		void cancel();
		void apply(Setting setting);
	}

	/**
	 * Only the colorings Graph can draw for each kind of node.
	 */
	private static final String[] VARIABLE_COLORINGS = {
		"NONE", "VALENCY", "DOMAIN_SIZE", "ASSIGNMENT_COUNT" };
	/**
	 * Both lists are plain names. A name stored in a Setting has to appear in the matching list,
	 * or setControls cannot select it.
	 */
	private static final String[] CONSTRAINT_COLORINGS = {
		"NONE", "SATISFACTION_DEGREE", "ORDER" };

	/**
	 * Replaced on each showDialog call, and used by every button handler and by the title-bar
	 * close.
	 */
	private Listener listener_;

	/**
	 * The setting last passed by OK or Apply, starting as the graphs start. Each showing begins
	 * with it, so controls changed and then cancelled do not linger.
	 */
	private Setting setting_ = new Setting();

	public DialogColor(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		// Each name here must be in the matching list, because setSelectedItem on a non-editable
		// combo box ignores an item it does not hold and keeps the previous selection. With these
		// defaults, variables show nothing on the border, VALENCY outside and DOMAIN_SIZE inside.
		// Constraints color only the inside, by SATISFACTION_DEGREE. For both kinds, only the
		// border flashes.
		setting_.variableColoring = new String[] { "NONE", "VALENCY", "DOMAIN_SIZE" };
		setting_.constraintColoring = new String[] { "NONE", "NONE", "SATISFACTION_DEGREE" };
		setting_.variableFlash = new boolean[] { true, false, false };
		setting_.constraintFlash = new boolean[] { true, false, false };
	}

	public void showDialog(Listener listener) {
		// The listener is replaced on every call, so a later showing reports only to the newest
		// listener.
		listener_ = listener;
		// Loading from setting_ discards edits left from a cancelled showing: change a coloring,
		// press Cancel and reopen, and the stored name is selected again.
		setControls(setting_);
		this.setVisible(true);
	}

	/**
	 * Builds a new array on each call. Index 0 is border, 1 outside and 2 inside, matching the
	 * Setting arrays, and the other three accessors must keep the same order.
	 */
	private JComboBox<?>[] variableComboBoxes() {
		return new JComboBox<?>[] { comboBoxVariableBorder, comboBoxVariableOutside, comboBoxVariableInside };
	}

	private JComboBox<?>[] constraintComboBoxes() {
		return new JComboBox<?>[] { comboBoxConstraintBorder, comboBoxConstraintOutside, comboBoxConstraintInside };
	}

	private JCheckBox[] variableCheckBoxes() {
		return new JCheckBox[] { checkBoxVariableBorder, checkBoxVariableOutside, checkBoxVariableInside };
	}

	private JCheckBox[] constraintCheckBoxes() {
		return new JCheckBox[] { checkBoxConstraintBorder, checkBoxConstraintOutside, checkBoxConstraintInside };
	}

	/**
	 * Copies slot i of each Setting array into the i-th control of the matching accessor, for all
	 * three parts.
	 */
	private void setControls(Setting s) {
		for (int i = 0; i < 3; i++) {
			variableComboBoxes()[i].setSelectedItem(s.variableColoring[i]);
			constraintComboBoxes()[i].setSelectedItem(s.constraintColoring[i]);
			variableCheckBoxes()[i].setSelected(s.variableFlash[i]);
			constraintCheckBoxes()[i].setSelected(s.constraintFlash[i]);
		}
	}

	/**
	 * Always returns a new Setting, so setting_ is replaced rather than changed, and the dialog
	 * never rewrites a Setting it has already passed to the listener.
	 */
	private Setting readControls() {
		Setting s = new Setting();
		for (int i = 0; i < 3; i++) {
			// The casts hold because every model is built from a String array.
			s.variableColoring[i] = (String) variableComboBoxes()[i].getSelectedItem();
			s.constraintColoring[i] = (String) constraintComboBoxes()[i].getSelectedItem();
			s.variableFlash[i] = variableCheckBoxes()[i].isSelected();
			s.constraintFlash[i] = constraintCheckBoxes()[i].isSelected();
		}
		return s;
	}

	private void initComponents() {
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		comboBoxVariableBorder = new JComboBox<String>();
		comboBoxVariableOutside = new JComboBox<String>();
		comboBoxVariableInside = new JComboBox<String>();
		checkBoxVariableBorder = new JCheckBox();
		checkBoxVariableOutside = new JCheckBox();
		checkBoxVariableInside = new JCheckBox();
		comboBoxConstraintBorder = new JComboBox<String>();
		comboBoxConstraintOutside = new JComboBox<String>();
		comboBoxConstraintInside = new JComboBox<String>();
		checkBoxConstraintBorder = new JCheckBox();
		checkBoxConstraintOutside = new JCheckBox();
		checkBoxConstraintInside = new JCheckBox();
		buttonOK = new JButton();
		buttonApply = new JButton();
		buttonCancel = new JButton();

		// Hiding, not disposing, keeps the dialog and its controls for the next showDialog.
		// formWindowClosing reports the close as cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
		setTitle("Node Coloring");
		setLocationByPlatform(true);
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		jLabel1.setText("Variables");
		jLabel2.setText("Constraints");
		jLabel3.setText("Border:");
		jLabel4.setText("Outside:");
		jLabel5.setText("Inside:");

		// Each combo box gets its own model because a combo box model carries its own selected
		// item; one shared model would make all three rows show the same choice.
		comboBoxVariableBorder.setModel(new DefaultComboBoxModel<String>(VARIABLE_COLORINGS));
		comboBoxVariableOutside.setModel(new DefaultComboBoxModel<String>(VARIABLE_COLORINGS));
		comboBoxVariableInside.setModel(new DefaultComboBoxModel<String>(VARIABLE_COLORINGS));
		comboBoxConstraintBorder.setModel(new DefaultComboBoxModel<String>(CONSTRAINT_COLORINGS));
		comboBoxConstraintOutside.setModel(new DefaultComboBoxModel<String>(CONSTRAINT_COLORINGS));
		comboBoxConstraintInside.setModel(new DefaultComboBoxModel<String>(CONSTRAINT_COLORINGS));
		// Every flash box has the same label; its row and column give its meaning.
		for (JCheckBox cb : variableCheckBoxes())
			cb.setText("Flash");
		for (JCheckBox cb : constraintCheckBoxes())
			cb.setText("Flash");

		buttonOK.setText("OK");
		buttonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonOKActionPerformed(evt);
			}
		});

		buttonApply.setText("Apply");
		buttonApply.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonApplyActionPerformed(evt);
			}
		});

		buttonCancel.setText("Cancel");
		buttonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonCancelActionPerformed(evt);
			}
		});

		// Enter presses OK, which stores the setting and hides the dialog.
		getRootPane().setDefaultButton(buttonOK);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Five columns: the part labels, then a coloring and a flash column for variables and
		// another pair for constraints. The buttons sit below, on the right.
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.TRAILING)
						.addGroup(layout.createSequentialGroup()
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(jLabel3)
								.addComponent(jLabel4)
								.addComponent(jLabel5))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(jLabel1)
								.addComponent(comboBoxVariableBorder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(comboBoxVariableOutside, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(comboBoxVariableInside, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(checkBoxVariableBorder)
								.addComponent(checkBoxVariableOutside)
								.addComponent(checkBoxVariableInside))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(jLabel2)
								.addComponent(comboBoxConstraintBorder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(comboBoxConstraintOutside, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(comboBoxConstraintInside, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(checkBoxConstraintBorder)
								.addComponent(checkBoxConstraintOutside)
								.addComponent(checkBoxConstraintInside)))
						.addGroup(layout.createSequentialGroup()
							.addComponent(buttonOK)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(buttonApply)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(buttonCancel)))
					.addContainerGap())
		);
		// The buttons share one width, and each column of combo boxes shares the width of its
		// widest member, so the rows line up.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {buttonApply, buttonCancel, buttonOK});
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {comboBoxVariableBorder, comboBoxVariableOutside, comboBoxVariableInside});
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {comboBoxConstraintBorder, comboBoxConstraintOutside, comboBoxConstraintInside});
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel1)
						.addComponent(jLabel2))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel3)
						.addComponent(comboBoxVariableBorder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(checkBoxVariableBorder)
						.addComponent(comboBoxConstraintBorder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(checkBoxConstraintBorder))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel4)
						.addComponent(comboBoxVariableOutside, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(checkBoxVariableOutside)
						.addComponent(comboBoxConstraintOutside, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(checkBoxConstraintOutside))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel5)
						.addComponent(comboBoxVariableInside, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(checkBoxVariableInside)
						.addComponent(comboBoxConstraintInside, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(checkBoxConstraintInside))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(buttonOK)
						.addComponent(buttonApply)
						.addComponent(buttonCancel))
					.addContainerGap())
		);

		pack();
	}

	private void buttonOKActionPerformed(java.awt.event.ActionEvent evt) {
		// Read before hiding, then stored so the next showing starts from it; the listener gets
		// the same object that setting_ now holds.
		setting_ = readControls();
		this.setVisible(false);
		listener_.ok(setting_);
	}

	private void buttonApplyActionPerformed(java.awt.event.ActionEvent evt) {
		// Apply stores the setting too, so pressing Apply and then Cancel leaves the applied
		// values as the ones the next showing loads.
		setting_ = readControls();
		listener_.apply(setting_);
	}

	private void buttonCancelActionPerformed(java.awt.event.ActionEvent evt) {
		// Cancel leaves setting_ untouched, so it still holds the last value passed by OK or
		// Apply.
		this.setVisible(false);
		listener_.cancel();
	}

	/**
	 * A title-bar close counts as Cancel.
	 */
	private void formWindowClosing(java.awt.event.WindowEvent evt) {
		// HIDE_ON_CLOSE hides the window after this handler runs, so a close ends the same way as
		// Cancel.
		listener_.cancel();
	}

	private JButton buttonApply;
	private JButton buttonCancel;
	private JButton buttonOK;
	private JCheckBox checkBoxConstraintBorder;
	private JCheckBox checkBoxConstraintInside;
	private JCheckBox checkBoxConstraintOutside;
	private JCheckBox checkBoxVariableBorder;
	private JCheckBox checkBoxVariableInside;
	private JCheckBox checkBoxVariableOutside;
	private JComboBox<String> comboBoxConstraintBorder;
	private JComboBox<String> comboBoxConstraintInside;
	private JComboBox<String> comboBoxConstraintOutside;
	private JComboBox<String> comboBoxVariableBorder;
	private JComboBox<String> comboBoxVariableInside;
	private JComboBox<String> comboBoxVariableOutside;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
}
