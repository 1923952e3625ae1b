/*
 * Modal dialog that picks how the selected variables get values: cleared, the first or last domain
 * value, a random value, or one typed into a spinner. Showing it blocks the caller until the
 * window is hidden. OK and Cancel record an exit code and hide the window; a title-bar close
 * records 0 and is then hidden. Nothing is applied here: the caller checks the exit code, then
 * reads the public radio buttons and spinner itself.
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
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Asks how to assign the selected variables. The caller shows it with setVisible(true), then reads
 * the public controls only if getExitCode returns 1; the controls keep their values after the
 * dialog hides.
 */
public class DialogAssign extends JDialog {
	private static final long serialVersionUID = 1L;

	public DialogAssign(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}

	/**
	 * 1 after OK, 0 after Cancel or a title-bar close.
	 */
	private int exitCode_;

	/**
	 * Starts at 0 from the field default and keeps the last recorded code, so it means something
	 * only after setVisible(true) has returned.
	 */
	public int getExitCode() {
		return exitCode_;
	}

	private void initComponents() {
		buttonGroup1 = new ButtonGroup();
		jLabel1 = new JLabel();
		radioButtonClear = new JRadioButton();
		radioButtonFirst = new JRadioButton();
		radioButtonLast = new JRadioButton();
		radioButtonAtRandom = new JRadioButton();
		radioButtonArbitrary = new JRadioButton();
		spinnerItem = new JSpinner();
		buttonOK = new JButton();
		buttonCancel = new JButton();

		// Hidden, not disposed, so the caller can still read the controls.
		setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
		setTitle("Assign");
		setLocationByPlatform(true);
		// Needed by the caller: setVisible(true) only waits for the result on a modal dialog.
		setModal(true);
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowActivated(java.awt.event.WindowEvent evt) {
				formWindowActivated(evt);
			}
			// Runs before HIDE_ON_CLOSE hides the window, so the code is already 0 by the time the
			// caller's setVisible(true) returns.
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		jLabel1.setText("Assign to the selected variables (all if none is selected):");

		// All five options share one ButtonGroup, so selecting one clears the others and the
		// caller can test them in any order.
		buttonGroup1.add(radioButtonClear);
		radioButtonClear.setText("Clear");

		buttonGroup1.add(radioButtonFirst);
		radioButtonFirst.setText("First value of the domain");

		buttonGroup1.add(radioButtonLast);
		radioButtonLast.setText("Last value of the domain");

		buttonGroup1.add(radioButtonAtRandom);
		// A random value is the choice on the first showing; later showings keep whatever was
		// selected last.
		radioButtonAtRandom.setSelected(true);
		radioButtonAtRandom.setText("A value at random");

		buttonGroup1.add(radioButtonArbitrary);
		radioButtonArbitrary.setText("This value:");

		// Any int, as domains may hold any values.
		spinnerItem.setModel(new SpinnerNumberModel(Integer.valueOf(0), null, null,
				Integer.valueOf(1)));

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
		// The options are indented 10 pixels under the heading. The spinner sits beside This
		// value: at a fixed width of 72, and OK and Cancel are pushed to the right.
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(jLabel1)
						.addGroup(layout.createSequentialGroup()
							.addGap(10, 10, 10)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(radioButtonClear)
								.addComponent(radioButtonFirst)
								.addComponent(radioButtonLast)
								.addComponent(radioButtonAtRandom)
								.addGroup(layout.createSequentialGroup()
									.addComponent(radioButtonArbitrary)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(spinnerItem, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))))
						.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
							.addComponent(buttonOK)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(buttonCancel)))
					.addContainerGap())
		);
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {buttonCancel, buttonOK});
		// The options stack with no gaps between them, and the spinner shares a baseline with its
		// radio button.
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(jLabel1)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(radioButtonClear)
					.addComponent(radioButtonFirst)
					.addComponent(radioButtonLast)
					.addComponent(radioButtonAtRandom)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(radioButtonArbitrary)
						.addComponent(spinnerItem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(buttonCancel)
						.addComponent(buttonOK))
					.addContainerGap())
		);

		pack();
	}

	private void buttonOKActionPerformed(java.awt.event.ActionEvent evt) {
		// The code must be set before hiding, since hiding is what lets the caller's
		// setVisible(true) return and read it.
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
		exitCode_ = 0;
	}

	private void formWindowActivated(java.awt.event.WindowEvent evt) {
		// Set again on every activation, so Enter presses OK.
		this.getRootPane().setDefaultButton(buttonOK);
	}

	private JButton buttonCancel;
	private ButtonGroup buttonGroup1;
	private JButton buttonOK;
	private JLabel jLabel1;
	/**
	 * The spinner's value, read through spinnerItem, is an Integer from its number model.
	 */
	public JRadioButton radioButtonArbitrary;
	public JRadioButton radioButtonAtRandom;
	public JRadioButton radioButtonClear;
	public JRadioButton radioButtonFirst;
	public JRadioButton radioButtonLast;
	public JSpinner spinnerItem;
}
