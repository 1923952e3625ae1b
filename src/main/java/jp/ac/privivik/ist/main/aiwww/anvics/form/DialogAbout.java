/*
 * Builds a small fixed-size window with the program name in bold, a version line and an OK button
 * in one centred column. The constructor lays everything out once. OK and the title-bar close both
 * dispose of the window, so nothing is kept after it closes.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.form;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Shows the program's name and version. OK closes it.
 */
public class DialogAbout extends JDialog {
	private static final long serialVersionUID = 1L;

	public DialogAbout(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}

	private void initComponents() {
		labelName = new JLabel();
		labelVersion = new JLabel();
		buttonOK = new JButton();

		// Disposing on close matches the OK handler, so both ways out release the window the same
		// way.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("About Anvics");
		setLocationByPlatform(true);
		setResizable(false);

		// deriveFont keeps the label's own font family and only makes it bold at 18 points.
		labelName.setFont(labelName.getFont().deriveFont(java.awt.Font.BOLD, 18f));
		labelName.setText("Anvics");

		labelVersion.setText("Version 0.6");

		buttonOK.setText("OK");
		buttonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonOKActionPerformed(evt);
			}
		});
		// Pressing Enter anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton(buttonOK);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// One centred column: name, version, then OK.
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(40, 40, 40)
					.addGroup(layout.createParallelGroup(Alignment.CENTER)
						.addComponent(labelName)
						.addComponent(labelVersion)
						.addComponent(buttonOK))
					.addGap(40, 40, 40))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(labelName)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(labelVersion)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(buttonOK)
					.addContainerGap())
		);

		// The window is not resizable, so pack fixes its size once from the components' preferred
		// sizes plus the fixed 40-pixel side gaps.
		pack();
	}

	private void buttonOKActionPerformed(java.awt.event.ActionEvent evt) {
		dispose();
	}

	private JButton buttonOK;
	private JLabel labelName;
	private JLabel labelVersion;
}
