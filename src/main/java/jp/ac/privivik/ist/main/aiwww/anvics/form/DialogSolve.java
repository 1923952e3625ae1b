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
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import jp.ac.privivik.ist.main.aiwww.anvics.View;

/**
 * Dialog for picking a solver, its limits, the wait, break points and loop detection. Call
 * setFuzzy and the setters, then showDialog, and read the getters only if it returned 1; the
 * controls keep their values after the dialog hides, so the next showing starts from them.
 */
public class DialogSolve extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * The names of Document.SolverName, in its order. A fuzzy problem takes only the entries that
	 * are not crisp, since createSolver casts the problem to CrispProblem for the crisp ones; a
	 * crisp problem takes all, since a CrispProblem is a Problem.
	 */
	private static final String[] SOLVERS = { "FlexibleLocalChanges", "FuzzyBreakout",
			"FuzzyForwardChecking", "FuzzyForwardCheckingMRV", "FuzzyGENET", "SRS3", "Breakout",
			"CrispSRS3", "ForwardChecking", "ForwardCheckingMRV", "GENET", "LocalChanges",
			"LocalForwardChecking2", "SRS4", "SRS_Breakout" };
	private static final String[] FUZZY_SOLVERS = { "FlexibleLocalChanges", "FuzzyBreakout",
			"FuzzyForwardChecking", "FuzzyForwardCheckingMRV", "FuzzyGENET", "SRS3",
			"LocalForwardChecking2", "SRS4", "SRS_Breakout" };

	/**
	 * The modal argument has no lasting effect: initComponents calls setModal(true), so showDialog
	 * always blocks until the dialog is hidden or closed. The view is not used.
	 */
	public DialogSolve(java.awt.Frame parent, boolean modal, View view) {
		super(parent, modal);
		initComponents();
	}

	/**
	 * Offers the solvers the problem can take. The selected solver stays selected if it is still
	 * offered; otherwise the first one is.
	 */
	public void setFuzzy(boolean fuzzy) {
		Object selected = comboBoxSolver.getSelectedItem();
		comboBoxSolver.setModel(new DefaultComboBoxModel<String>(fuzzy ? FUZZY_SOLVERS : SOLVERS));
		// Does nothing when the item is not in the new model, which then keeps its first entry.
		comboBoxSolver.setSelectedItem(selected);
	}

	/**
	 * i is the index of the main window's Wait menu, 0 for "No Wait" through 6 for "1000ms".
	 */
	public void setWaitIndex(int i) {
		comboBoxWait.setSelectedIndex(i);
	}

	public int getWaitIndex() {
		return comboBoxWait.getSelectedIndex();
	}

	public void setPauseAtBreakPoints(boolean f) {
		checkBoxPauseAtBreakPoints.setSelected(f);
	}

	public boolean getPauseAtBreakPoints() {
		return checkBoxPauseAtBreakPoints.isSelected();
	}

	public boolean getSwitchLoopDetection() {
		return checkBoxLoopDetection.isSelected();
	}

	public int getDetectedLoopLength() {
		return (Integer) spinnerLoopLength.getValue();
	}

	public int getDetectedLoopIterationCount() {
		return (Integer) spinnerLoopIterationCount.getValue();
	}

	/**
	 * @return the name of a Document.SolverName entry
	 */
	public String getSolverName() {
		return (String) comboBoxSolver.getSelectedItem();
	}

	/**
	 * @return the target rate in percent, or -1 when its box is not checked
	 */
	public int getSatisfactionRateLimit() {
		return checkBoxSatisfactionRate.isSelected() ? (Integer) spinnerSatisfactionRate.getValue() : -1;
	}

	/**
	 * @return the iteration count limit, or -1 when its box is not checked
	 */
	public int getIterationCountLimit() {
		return checkBoxIterationCount.isSelected() ? (Integer) spinnerIterationCount.getValue() : -1;
	}

	/**
	 * @return the time limit in milliseconds, or -1 when its box is not checked
	 */
	public int getTimeLimit() {
		return checkBoxTime.isSelected() ? (Integer) spinnerTime.getValue() : -1;
	}

	/**
	 * 1 after OK, 0 after Cancel or a title-bar close; meaningful only once showDialog has
	 * returned.
	 */
	private int exitCode_;

	/**
	 * Shows the dialog and waits until it is closed.
	 * 
	 * @return 1 if OK was pressed, otherwise 0
	 */
	public int showDialog() {
		// Reset first so that a title-bar close reports 0 even if OK was pressed before.
		exitCode_ = 0;
		this.setVisible(true);
		return exitCode_;
	}

	/**
	 * Builds and lays out all controls. Each limit and loop detection have a check box that
	 * enables its spinners.
	 */
	private void initComponents() {
		jLabel1 = new JLabel();
		comboBoxSolver = new JComboBox<String>();
		checkBoxSatisfactionRate = new JCheckBox();
		spinnerSatisfactionRate = new JSpinner();
		checkBoxIterationCount = new JCheckBox();
		spinnerIterationCount = new JSpinner();
		checkBoxTime = new JCheckBox();
		spinnerTime = new JSpinner();
		jLabel2 = new JLabel();
		comboBoxWait = new JComboBox<String>();
		checkBoxPauseAtBreakPoints = new JCheckBox();
		checkBoxLoopDetection = new JCheckBox();
		jLabel3 = new JLabel();
		spinnerLoopLength = new JSpinner();
		jLabel4 = new JLabel();
		spinnerLoopIterationCount = new JSpinner();
		buttonOK = new JButton();
		buttonCancel = new JButton();

		// Hiding keeps the controls, as the view shows the same dialog again.
		setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
		setTitle("Solve");
		setLocationByPlatform(true);
		// Needed by showDialog: setVisible(true) only waits for the result on a modal dialog.
		setModal(true);
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowActivated(java.awt.event.WindowEvent evt) {
				formWindowActivated(evt);
			}
		});

		jLabel1.setText("Solver:");

		comboBoxSolver.setModel(new DefaultComboBoxModel<String>(SOLVERS));
		comboBoxSolver.setMaximumRowCount(SOLVERS.length);

		checkBoxSatisfactionRate.setText("Target rate (%):");
		checkBoxSatisfactionRate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxSatisfactionRateActionPerformed(evt);
			}
		});

		// The spinners start disabled, as their check boxes start unchecked.
		spinnerSatisfactionRate.setModel(new SpinnerNumberModel(Integer.valueOf(80),
				Integer.valueOf(0), Integer.valueOf(100), Integer.valueOf(1)));
		spinnerSatisfactionRate.setEnabled(false);

		checkBoxIterationCount.setText("Iteration count limit:");
		checkBoxIterationCount.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxIterationCountActionPerformed(evt);
			}
		});

		spinnerIterationCount.setModel(new SpinnerNumberModel(Integer.valueOf(1000),
				Integer.valueOf(0), null, Integer.valueOf(100)));
		spinnerIterationCount.setEnabled(false);

		checkBoxTime.setText("Time limit (ms):");
		checkBoxTime.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxTimeActionPerformed(evt);
			}
		});

		spinnerTime.setModel(new SpinnerNumberModel(Integer.valueOf(10000),
				Integer.valueOf(0), null, Integer.valueOf(1000)));
		spinnerTime.setEnabled(false);

		jLabel2.setText("Wait:");

		// The same seven entries, in the same order, as the main window's Wait menu and combo box.
		comboBoxWait.setModel(new DefaultComboBoxModel<String>(new String[] { "No Wait", "5ms",
				"10ms", "50ms", "100ms", "500ms", "1000ms" }));

		checkBoxPauseAtBreakPoints.setText("Pause at break points");

		checkBoxLoopDetection.setText("Loop detection");
		checkBoxLoopDetection.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxLoopDetectionActionPerformed(evt);
			}
		});

		jLabel3.setText("Loop length:");
		jLabel3.setEnabled(false);

		spinnerLoopLength.setModel(new SpinnerNumberModel(Integer.valueOf(10),
				Integer.valueOf(1), null, Integer.valueOf(1)));
		spinnerLoopLength.setEnabled(false);

		jLabel4.setText("Repetitions:");
		jLabel4.setEnabled(false);

		spinnerLoopIterationCount.setModel(new SpinnerNumberModel(Integer.valueOf(3),
				Integer.valueOf(2), null, Integer.valueOf(1)));
		spinnerLoopIterationCount.setEnabled(false);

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
		// Labels and check boxes form the left column and their controls the right one; the two
		// loop detection labels are indented by 21 pixels under their check box.
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(jLabel1)
								.addComponent(checkBoxSatisfactionRate)
								.addComponent(checkBoxIterationCount)
								.addComponent(checkBoxTime)
								.addComponent(jLabel2)
								.addGroup(layout.createSequentialGroup()
									.addGap(21, 21, 21)
									.addGroup(layout.createParallelGroup(Alignment.LEADING)
										.addComponent(jLabel3)
										.addComponent(jLabel4))))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(comboBoxSolver, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(spinnerSatisfactionRate, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(spinnerIterationCount, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(spinnerTime, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(comboBoxWait, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(spinnerLoopLength, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(spinnerLoopIterationCount, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
						.addComponent(checkBoxPauseAtBreakPoints)
						.addComponent(checkBoxLoopDetection)
						.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
							.addComponent(buttonOK)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(buttonCancel)))
					.addContainerGap())
		);
		// OK and Cancel get the same width.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {buttonCancel, buttonOK});
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel1)
						.addComponent(comboBoxSolver, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(checkBoxSatisfactionRate)
						.addComponent(spinnerSatisfactionRate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(checkBoxIterationCount)
						.addComponent(spinnerIterationCount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(checkBoxTime)
						.addComponent(spinnerTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel2)
						.addComponent(comboBoxWait, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(checkBoxPauseAtBreakPoints)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(checkBoxLoopDetection)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel3)
						.addComponent(spinnerLoopLength, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel4)
						.addComponent(spinnerLoopIterationCount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(buttonCancel)
						.addComponent(buttonOK))
					.addContainerGap())
		);

		pack();
	}

	private void buttonOKActionPerformed(java.awt.event.ActionEvent evt) {
		exitCode_ = 1;
		// Hides rather than disposes so the controls still hold the chosen values for the getters.
		this.setVisible(false);
	}

	private void buttonCancelActionPerformed(java.awt.event.ActionEvent evt) {
		exitCode_ = 0;
		this.setVisible(false);
	}

	private void formWindowActivated(java.awt.event.WindowEvent evt) {
		this.getRootPane().setDefaultButton(buttonOK);
	}

	private void checkBoxSatisfactionRateActionPerformed(java.awt.event.ActionEvent evt) {
		spinnerSatisfactionRate.setEnabled(checkBoxSatisfactionRate.isSelected());
	}

	private void checkBoxIterationCountActionPerformed(java.awt.event.ActionEvent evt) {
		spinnerIterationCount.setEnabled(checkBoxIterationCount.isSelected());
	}

	private void checkBoxTimeActionPerformed(java.awt.event.ActionEvent evt) {
		spinnerTime.setEnabled(checkBoxTime.isSelected());
	}

	private void checkBoxLoopDetectionActionPerformed(java.awt.event.ActionEvent evt) {
		boolean f = checkBoxLoopDetection.isSelected();
		jLabel3.setEnabled(f);
		spinnerLoopLength.setEnabled(f);
		jLabel4.setEnabled(f);
		spinnerLoopIterationCount.setEnabled(f);
	}

	private JButton buttonCancel;
	private JButton buttonOK;
	private JCheckBox checkBoxIterationCount;
	private JCheckBox checkBoxLoopDetection;
	private JCheckBox checkBoxPauseAtBreakPoints;
	private JCheckBox checkBoxSatisfactionRate;
	private JCheckBox checkBoxTime;
	private JComboBox<String> comboBoxSolver;
	private JComboBox<String> comboBoxWait;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JSpinner spinnerIterationCount;
	private JSpinner spinnerLoopIterationCount;
	private JSpinner spinnerLoopLength;
	private JSpinner spinnerSatisfactionRate;
	private JSpinner spinnerTime;
}
