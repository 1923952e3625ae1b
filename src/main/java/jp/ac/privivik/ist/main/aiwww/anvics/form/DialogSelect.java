/*
 * Builds a small modal dialog of four mutually exclusive radio buttons, a percentage field beside
 * the At random button, and OK and Cancel buttons. OK checks the rate only when At random is
 * chosen, writes it back in canonical form, records 1 and hides the dialog. Cancel and a title-bar
 * close record 0. Because the dialog is only hidden, one instance can be shown again and starts
 * from the choices and rate text left by the last showing.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.form;

import java.awt.Component;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * Asks which variables to select. The caller shows it with setVisible(true), then reads the public
 * controls only if getExitCode returns 1. Selecting none of All, At random and Assigned means the
 * unassigned variables.
 */
public class DialogSelect extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * The modal argument has no lasting effect, since initComponents later calls setModal(true).
	 */
	public DialogSelect(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}

	/**
	 * 1 after OK, 0 after Cancel or a title-bar close.
	 */
	private int exitCode_;

	public int getExitCode() {
		return exitCode_;
	}

	private void initComponents() {
		buttonGroup1 = new ButtonGroup();
		radioButtonAll = new JRadioButton();
		radioButtonAtRandom = new JRadioButton();
		textFieldRate = new JTextField();
		jLabel1 = new JLabel();
		radioButtonAssigned = new JRadioButton();
		radioButtonUnassigned = new JRadioButton();
		buttonOK = new JButton();
		buttonCancel = new JButton();

		// Hidden, not disposed, so the caller can still read the controls.
		setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
		setTitle("Select Variables");
		setLocationByPlatform(true);
		// Needed by the caller: setVisible(true) only waits for the result on a modal dialog.
		setModal(true);
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowActivated(java.awt.event.WindowEvent evt) {
				formWindowActivated(evt);
			}
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		buttonGroup1.add(radioButtonAll);
		// All starts selected, and the button group deselects the others whenever one is chosen,
		// so the caller reads at most one selected button.
		radioButtonAll.setSelected(true);
		radioButtonAll.setText("All variables");

		buttonGroup1.add(radioButtonAtRandom);
		radioButtonAtRandom.setText("At random:");

		textFieldRate.setHorizontalAlignment(JTextField.TRAILING);
		// The default rate; after OK the field holds the last accepted value, which the next
		// showing displays.
		textFieldRate.setText("50");

		jLabel1.setText("%");

		buttonGroup1.add(radioButtonAssigned);
		radioButtonAssigned.setText("Assigned variables");

		buttonGroup1.add(radioButtonUnassigned);
		radioButtonUnassigned.setText("Unassigned variables");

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
		// The rate field is fixed at 48 pixels wide, and a gap of at least 40 pixels pushes the
		// two buttons to the right edge.
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(radioButtonAll)
						.addGroup(layout.createSequentialGroup()
							.addComponent(radioButtonAtRandom)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(textFieldRate, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(jLabel1))
						.addComponent(radioButtonAssigned)
						.addComponent(radioButtonUnassigned)
						.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
							.addGap(40, 40, Short.MAX_VALUE)
							.addComponent(buttonOK)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(buttonCancel)))
					.addContainerGap())
		);
		// OK and Cancel get the same width.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {buttonCancel, buttonOK});
		// The At random row aligns its button, field and % label on one baseline.
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(radioButtonAll)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(radioButtonAtRandom)
						.addComponent(textFieldRate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel1))
					.addComponent(radioButtonAssigned)
					.addComponent(radioButtonUnassigned)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(buttonCancel)
						.addComponent(buttonOK))
					.addContainerGap())
		);

		// The dialog is not resizable, so this packed size is its final size.
		pack();
	}

	/**
	 * The rate must be a whole percentage from 1 to 100; otherwise the dialog stays open with the
	 * field focused.
	 */
	private void buttonOKActionPerformed(java.awt.event.ActionEvent evt) {
		if (radioButtonAtRandom.isSelected()) {
			int rate;
			try {
				// Trimming lets " 25 " pass; "", "abc" or "12.5" throw and become -1, which the
				// range check below rejects.
				rate = Integer.parseInt(textFieldRate.getText().trim());
			} catch (NumberFormatException e) {
				rate = -1;
			}
			// For example, 0, 101 and the -1 from a parse failure keep the dialog open, while 1
			// and 100 pass.
			if (rate < 1 || rate > 100) {
				textFieldRate.requestFocusInWindow();
				// Selecting the text lets the next keystrokes replace the bad value.
				textFieldRate.selectAll();
				return;
			}
			// Writes back the parsed number, so " 075" becomes "75" and the caller can parse the
			// field directly.
			textFieldRate.setText(String.valueOf(rate));
		}
		// Set before hiding, because hiding ends the caller's blocking setVisible(true), after
		// which it reads this code.
		exitCode_ = 1;
		this.setVisible(false);
	}

	private void buttonCancelActionPerformed(java.awt.event.ActionEvent evt) {
		exitCode_ = 0;
		this.setVisible(false);
	}

	/**
	 * A title-bar close counts as Cancel, even after OK on an earlier showing.
	 */
	private void formWindowClosing(java.awt.event.WindowEvent evt) {
		// HIDE_ON_CLOSE hides the dialog after this listener runs.
		exitCode_ = 0;
	}

	private void formWindowActivated(java.awt.event.WindowEvent evt) {
		// Makes Enter press OK, which goes through the same rate check.
		this.getRootPane().setDefaultButton(buttonOK);
	}

	private JButton buttonCancel;
	private ButtonGroup buttonGroup1;
	private JButton buttonOK;
	private JLabel jLabel1;
	/**
	 * The public controls are read by the caller after OK; radioButtonUnassigned stays private.
	 */
	public JRadioButton radioButtonAll;
	public JRadioButton radioButtonAssigned;
	public JRadioButton radioButtonAtRandom;
	private JRadioButton radioButtonUnassigned;
	public JTextField textFieldRate;
}
