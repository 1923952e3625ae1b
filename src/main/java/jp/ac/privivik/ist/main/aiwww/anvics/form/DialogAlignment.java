/*
 * Modal dialog that asks for a variable alignment, circular or hierarchical, and whether to fix
 * the variables. showDialog clears the exit code, shows the dialog and blocks until it is closed.
 * The OK and Cancel handlers record the code before hiding the window; the title bar disposes of
 * it and records nothing. The caller then uses the two accessors, which query the live controls,
 * so they reflect the last selection, including choices kept from an earlier showing.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.form;

import java.awt.Component;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * Asks how to align the variable nodes. Call showDialog, then read selectedAlignment and
 * fixVariablesIsSelected only if it returned 1.
 */
public class DialogAlignment extends JDialog {
	private static final long serialVersionUID = 1L;

	public DialogAlignment(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}

	/**
	 * 0 for circular and 1 for hierarchical, the codes Graph.alignVariables takes.
	 */
	public int selectedAlignment() {
		// Circular starts selected and the two buttons share a ButtonGroup, so this reads 0 until
		// the user picks Hierarchical.
		return radioButtonHierarchical.isSelected() ? 1 : 0;
	}

	public boolean fixVariablesIsSelected() {
		return checkBoxFixVariables.isSelected();
	}

	/**
	 * 1 after OK, 0 after Cancel or a title-bar close.
	 */
	private int exitCode_;

	/**
	 * Shows the dialog and waits until it is closed.
	 * 
	 * @return 1 if OK was pressed, otherwise 0
	 */
	public int showDialog() {
		// Reset first because a title-bar close sets nothing: after OK on one showing, closing the
		// next showing through the title bar still returns 0.
		exitCode_ = 0;
		// Blocks here until a button handler hides the dialog or the title-bar close disposes of
		// it.
		this.setVisible(true);
		return exitCode_;
	}

	private void initComponents() {
		buttonGroup1 = new ButtonGroup();
		radioButtonCircular = new JRadioButton();
		radioButtonHierarchical = new JRadioButton();
		checkBoxFixVariables = new JCheckBox();
		buttonOK = new JButton();
		buttonCancel = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Align Variables");
		setLocationByPlatform(true);
		// Needed by showDialog: setVisible(true) only waits for the result on a modal dialog.
		setModal(true);
		setResizable(false);
		// The default button is set again each time the window becomes active, so Enter presses OK
		// whenever the dialog has focus.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowActivated(java.awt.event.WindowEvent evt) {
				formWindowActivated(evt);
			}
		});

		buttonGroup1.add(radioButtonCircular);
		radioButtonCircular.setSelected(true);
		radioButtonCircular.setText("Circular");

		buttonGroup1.add(radioButtonHierarchical);
		radioButtonHierarchical.setText("Hierarchical");

		checkBoxFixVariables.setText("Fix variables");

		buttonOK.setText("OK");
		buttonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonOKActionPerformed(evt);
			}
		});

		buttonCancel.setText("Cancel");
		buttonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonCancelActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The flexible gap, at least 40 pixels wide, pushes OK and Cancel to the right edge below
		// the options.
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(radioButtonCircular)
						.addComponent(radioButtonHierarchical)
						.addComponent(checkBoxFixVariables)
						.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
							.addGap(40, 40, Short.MAX_VALUE)
							.addComponent(buttonOK)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(buttonCancel)))
					.addContainerGap())
		);
		// Gives OK and Cancel the same width, that of the wider one.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {buttonCancel, buttonOK});
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(radioButtonCircular)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(radioButtonHierarchical)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(checkBoxFixVariables)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(buttonCancel)
						.addComponent(buttonOK))
					.addContainerGap())
		);

		pack();
	}

	private void buttonOKActionPerformed(java.awt.event.ActionEvent evt) {
		exitCode_ = 1;
		// Hiding, not disposing, ends the wait in showDialog and leaves the controls set, so the
		// caller can still read them.
		this.setVisible(false);
	}

	private void buttonCancelActionPerformed(java.awt.event.ActionEvent evt) {
		// Cancel also hides rather than disposes, so the selections stay for the next showing.
		exitCode_ = 0;
		this.setVisible(false);
	}

	private void formWindowActivated(java.awt.event.WindowEvent evt) {
		this.getRootPane().setDefaultButton(buttonOK);
	}

	private JButton buttonCancel;
	private ButtonGroup buttonGroup1;
	private JButton buttonOK;
	private JCheckBox checkBoxFixVariables;
	private JRadioButton radioButtonCircular;
	private JRadioButton radioButtonHierarchical;
}
