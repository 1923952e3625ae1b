package jp.ac.privivik.ist.main.aiwww.anvics.form;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Dialog reporting the result of a finished solver: elapsed time, the satisfaction degree of a
 * fuzzy problem or the satisfied constraint rate of a crisp one, and the assigned variable rate.
 */
public class DialogFinished extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Whether the problem is fuzzy; it picks which of the degree and the satisfied rate is shown.
	 */
	private final boolean fuzzy_;

	public DialogFinished(java.awt.Frame parent, boolean modal, boolean fuzzy) {
		super(parent, modal);
		fuzzy_ = fuzzy;
		initComponents();
	}

	/**
	 * @param time elapsed time in milliseconds
	 */
	public void setElapsedTime(long time) {
		labelElapsedTime.setText(time + " ms");
	}

	/**
	 * Shown for a fuzzy problem only. -1 means some constraint still has an unassigned variable.
	 */
	public void setSatisfactionDegree(double degree) {
		if (fuzzy_)
			labelSatisfaction.setText(String.valueOf(degree));
	}

	/**
	 * Shown for a crisp problem only; rate is the rate of satisfied constraints, 0 to 1.
	 */
	public void setSatisfiedConstraintRate(double rate) {
		if (!fuzzy_)
			labelSatisfaction.setText(String.format("%.1f %%", rate * 100));
	}

	/**
	 * @param rate the rate of assigned variables in percent
	 */
	public void setAssignedVariableRate(double rate) {
		labelAssignedRate.setText(String.format("%.1f %%", rate));
	}

	private void initComponents() {
		jLabel1 = new JLabel();
		labelElapsedTime = new JLabel();
		jLabel2 = new JLabel();
		labelSatisfaction = new JLabel();
		jLabel3 = new JLabel();
		labelAssignedRate = new JLabel();
		buttonOK = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Finished");
		setLocationByPlatform(true);
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowActivated(java.awt.event.WindowEvent evt) {
				formWindowActivated(evt);
			}
		});

		jLabel1.setText("Elapsed time:");
		jLabel2.setText(fuzzy_ ? "Satisfaction degree:" : "Satisfied constraints:");
		jLabel3.setText("Assigned variables:");
		// Placeholders until the setters run, so that pack() sizes the value labels too.
		labelElapsedTime.setText("-");
		labelSatisfaction.setText("-");
		labelAssignedRate.setText("-");

		buttonOK.setText("OK");
		buttonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonOKActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(jLabel1)
								.addComponent(jLabel2)
								.addComponent(jLabel3))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(labelElapsedTime, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
								.addComponent(labelSatisfaction, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
								.addComponent(labelAssignedRate, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)))
						.addComponent(buttonOK, Alignment.TRAILING))
					.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel1)
						.addComponent(labelElapsedTime))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel2)
						.addComponent(labelSatisfaction))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel3)
						.addComponent(labelAssignedRate))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(buttonOK)
					.addContainerGap())
		);

		pack();
	}

	private void buttonOKActionPerformed(java.awt.event.ActionEvent evt) {
		this.dispose();
	}

	private void formWindowActivated(java.awt.event.WindowEvent evt) {
		this.getRootPane().setDefaultButton(buttonOK);
	}

	private JButton buttonOK;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel labelAssignedRate;
	private JLabel labelElapsedTime;
	private JLabel labelSatisfaction;
}
