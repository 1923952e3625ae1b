/*
 * Presents a modal dialog where the user picks a problem kind (N queens on an N x (N - 1) board,
 * plain N queens, or a random binary problem) and sets its numeric parameters with spinners. A
 * caller first calls showDialog, which blocks until OK or Cancel hides the dialog and then returns
 * 1 or 0 from the shared exitCode_ field. Afterwards getOption reads the selected radio button and
 * the matching spinners into an Option object. The map coloring panel and the Blank choice are
 * built but disabled, and getProblemType has no value for map coloring.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.form;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Because OK and Cancel only hide the dialog and do not dispose it, the same instance keeps its
 * widget values and can be shown again.
 */
public class DialogNew extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Whatever is passed as modal, initComponents later calls setModal(true), so the dialog always
	 * ends up modal.
	 */
	public DialogNew(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}

	/**
	 * Returns selected problem type.
	 * 
	 * @return null if user selects blank problem
	 */
	public ProblemType getProblemType() {
		// The radio buttons share one ButtonGroup, so at most one is selected; they are tested in
		// a fixed order. N1 queens is preselected, so with no user change this returns N1_QUEEN.
		// Selecting map coloring or Blank, both disabled, falls through to null.
		if (radioButtonN1queens.isSelected())
			return ProblemType.N1_QUEEN;
		else if (radioButtonNqueens.isSelected())
			return ProblemType.N_QUEEN;
		else if (radioButtonRandomBinary.isSelected())
			return ProblemType.RANDOM_BINARY;
		else
			return null;
	}

	/**
	 * Copies only the fields that belong to the selected type; the other fields keep their Java
	 * defaults. For example, with N queens chosen and its spinner at 12, the result is type
	 * N_QUEEN, variableSize 12, density 0.0, tightness 0.0 and domainSize 0. Meant to be called
	 * after showDialog has returned.
	 */
	public Option getOption() {
		Option op = new Option();
		op.type = this.getProblemType();
		switch (op.type) {
		case N1_QUEEN:
			// The cast holds because this spinner's model was built from Integer values, and a
			// SpinnerNumberModel returns values of the same Number type as its initial value.
			op.variableSize = (Integer) spinnerN1queens.getValue();
			break;
		case N_QUEEN:
			op.variableSize = (Integer) spinnerNqueens.getValue();
			break;
		case RANDOM_BINARY:
			op.variableSize = (Integer) spinnerVariableNumber.getValue();
			// Density and tightness are cast to Double because their spinner models were built
			// from Double values; the two integer spinners are cast to Integer.
			op.density = (Double) spinnerDensity.getValue();
			op.tightness = (Double) spinnerTightness.getValue();
			op.domainSize = (Integer) spinnerDomainSize.getValue();
			break;
		}
		return op;
	}

	/**
	 * Result of the last showing: 1 after OK and 0 otherwise. The button handlers write it, and
	 * showDialog reads it once the dialog is hidden.
	 */
	private int exitCode_;

	/**
	 * Shows the dialog and waits until it is closed.
	 * 
	 * @return 1 if OK was pressed, otherwise 0
	 */
	public int showDialog() {
		// Reset before every showing so that a previous OK does not carry over, and so that
		// closing through the window frame, which calls no handler here, returns 0.
		exitCode_ = 0;
		// Since the dialog is modal, this call blocks until OK or Cancel hides the dialog or the
		// window is closed; only then is exitCode_ read.
		this.setVisible(true);
		return exitCode_;
	}

	/**
	 * Creates every widget, sets each spinner's range, and lays out four bordered panels in a two
	 * by two grid above a bottom row holding Blank, OK and Cancel. It finishes with pack, which
	 * sizes the fixed-size dialog.
	 */
	private void initComponents() {
		buttonGroup1 = new ButtonGroup();
		panelN1queens = new JPanel();
		spinnerN1queens = new JSpinner();
		jLabel1 = new JLabel();
		radioButtonN1queens = new JRadioButton();
		panelNqueens = new JPanel();
		spinnerNqueens = new JSpinner();
		jLabel2 = new JLabel();
		radioButtonNqueens = new JRadioButton();
		panelMapColoring = new JPanel();
		radioButtonMapColoring = new JRadioButton();
		comboBoxMapColoring = new JComboBox<String>();
		jLabel3 = new JLabel();
		radioButtonBlank = new JRadioButton();
		buttonOK = new JButton();
		buttonCancel = new JButton();
		panelRandomBinary = new JPanel();
		radioButtonRandomBinary = new JRadioButton();
		jLabel4 = new JLabel();
		spinnerVariableNumber = new JSpinner();
		jLabel5 = new JLabel();
		spinnerDensity = new JSpinner();
		jLabel6 = new JLabel();
		spinnerTightness = new JSpinner();
		jLabel7 = new JLabel();
		spinnerDomainSize = new JSpinner();

		// Closing from the title bar disposes the dialog without touching exitCode_, so showDialog
		// returns 0 in that case.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Create New Problem");
		setLocationByPlatform(true);
		// This forced modality is what lets showDialog wait for the user before it returns.
		setModal(true);
		setResizable(false);
		// Every time the window is activated, OK is made the root pane's default button, so
		// pressing Enter acts like clicking OK.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowActivated(java.awt.event.WindowEvent evt) {
				formWindowActivated(evt);
			}
		});

		panelN1queens.setBorder(BorderFactory.createEtchedBorder());

		// Default 8, minimum 1, no maximum (null), step 1. Using Integer values here is what makes
		// the Integer cast in getOption valid.
		spinnerN1queens.setModel(new SpinnerNumberModel(Integer.valueOf(8),
				Integer.valueOf(1), null, Integer.valueOf(1)));

		jLabel1.setText("Number of queens:");

		// Selecting this button at build time makes N1_QUEEN the initial answer of getProblemType.
		buttonGroup1.add(radioButtonN1queens);
		radioButtonN1queens.setSelected(true);
		radioButtonN1queens.setText("N queens on N x (N - 1) board:");
		radioButtonN1queens.setToolTipText("Fuzzy CSP");
		// The handler this listener calls has an empty body, so clicking this button only changes
		// the group selection.
		radioButtonN1queens.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				radioButtonN1queensActionPerformed(evt);
			}
		});

		GroupLayout panelN1queensLayout = new GroupLayout(panelN1queens);
		panelN1queens.setLayout(panelN1queensLayout);
		// The label row is indented 21 pixels under the radio button. The spinner has a preferred
		// width of 72 and may stretch to fill the panel.
		panelN1queensLayout
				.setHorizontalGroup(panelN1queensLayout
						.createParallelGroup(
								GroupLayout.Alignment.LEADING)
						.addGroup(
								panelN1queensLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												panelN1queensLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																panelN1queensLayout
																		.createSequentialGroup()
																		.addGap(21,
																				21,
																				21)
																		.addComponent(
																				jLabel1)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				spinnerN1queens,
																				GroupLayout.DEFAULT_SIZE,
																				72,
																				Short.MAX_VALUE))
														.addComponent(
																radioButtonN1queens))
										.addContainerGap()));
		// The radio button is fixed at 21 pixels high. The label and spinner beneath it share a
		// baseline, and any spare height goes below them.
		panelN1queensLayout.setVerticalGroup(panelN1queensLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						panelN1queensLayout
								.createSequentialGroup()
								.addContainerGap()
								.addComponent(radioButtonN1queens,
										GroupLayout.PREFERRED_SIZE, 21,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										panelN1queensLayout
												.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel1)
												.addComponent(
														spinnerN1queens,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addContainerGap(
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		panelNqueens.setBorder(BorderFactory.createEtchedBorder());

		// Same range as the N1 queens spinner: default 8, minimum 1, no upper limit, step 1, all
		// Integer.
		spinnerNqueens.setModel(new SpinnerNumberModel(Integer.valueOf(8),
				Integer.valueOf(1), null, Integer.valueOf(1)));

		jLabel2.setText("Number of queens:");

		buttonGroup1.add(radioButtonNqueens);
		radioButtonNqueens.setText("N queens:");
		radioButtonNqueens.setToolTipText("Crisp CSP");

		// Mirrors the N1 queens panel layout, with the same 21-pixel indent, preferred spinner
		// width of 72 and fixed radio height of 21.
		GroupLayout panelNqueensLayout = new GroupLayout(panelNqueens);
		panelNqueens.setLayout(panelNqueensLayout);
		panelNqueensLayout
				.setHorizontalGroup(panelNqueensLayout
						.createParallelGroup(
								GroupLayout.Alignment.LEADING)
						.addGroup(
								panelNqueensLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												panelNqueensLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																panelNqueensLayout
																		.createSequentialGroup()
																		.addGap(21,
																				21,
																				21)
																		.addComponent(
																				jLabel2)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				spinnerNqueens,
																				GroupLayout.DEFAULT_SIZE,
																				72,
																				Short.MAX_VALUE))
														.addComponent(
																radioButtonNqueens))
										.addContainerGap()));
		panelNqueensLayout.setVerticalGroup(panelNqueensLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						panelNqueensLayout
								.createSequentialGroup()
								.addContainerGap()
								.addComponent(radioButtonNqueens,
										GroupLayout.PREFERRED_SIZE, 21,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										panelNqueensLayout
												.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel2)
												.addComponent(
														spinnerNqueens,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addContainerGap(
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		panelMapColoring.setBorder(BorderFactory.createEtchedBorder());
		// Everything in the map coloring panel is disabled, so the user cannot choose it;
		// getProblemType has no branch that maps it to a ProblemType.
		panelMapColoring.setEnabled(false);

		buttonGroup1.add(radioButtonMapColoring);
		radioButtonMapColoring.setText("Map coloring:");
		radioButtonMapColoring.setEnabled(false);

		// The two map names live only in the combo model; nothing in this class reads the combo
		// box selection.
		comboBoxMapColoring.setModel(new DefaultComboBoxModel<String>(
				new String[] { "Japan", "America" }));
		comboBoxMapColoring.setEnabled(false);

		jLabel3.setText("Map:");
		jLabel3.setEnabled(false);

		GroupLayout panelMapColoringLayout = new GroupLayout(panelMapColoring);
		panelMapColoring.setLayout(panelMapColoringLayout);
		panelMapColoringLayout
				.setHorizontalGroup(panelMapColoringLayout
						.createParallelGroup(
								GroupLayout.Alignment.LEADING)
						.addGroup(
								panelMapColoringLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												panelMapColoringLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(
																radioButtonMapColoring)
														.addGroup(
																panelMapColoringLayout
																		.createSequentialGroup()
																		.addGap(21,
																				21,
																				21)
																		.addComponent(
																				jLabel3)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				comboBoxMapColoring,
																				0,
																				144,
																				Short.MAX_VALUE)))
										.addContainerGap()));
		panelMapColoringLayout
				.setVerticalGroup(panelMapColoringLayout
						.createParallelGroup(
								GroupLayout.Alignment.LEADING)
						.addGroup(
								panelMapColoringLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(
												radioButtonMapColoring)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												panelMapColoringLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel3)
														.addComponent(
																comboBoxMapColoring,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		buttonGroup1.add(radioButtonBlank);
		radioButtonBlank.setText("Blank");
		// Blank joins the same group but is disabled; if it were selected, getProblemType would
		// return null.
		radioButtonBlank.setEnabled(false);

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

		panelRandomBinary.setBorder(BorderFactory.createEtchedBorder());

		buttonGroup1.add(radioButtonRandomBinary);
		radioButtonRandomBinary.setText("Random binary");
		radioButtonRandomBinary.setToolTipText("Fuzzy CSP");
		// As with the N1 queens button, the handler called here has an empty body.
		radioButtonRandomBinary.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				radioButtonRandomBinaryActionPerformed(evt);
			}
		});

		jLabel4.setText("Number of variables:");

		// Number of variables for the random binary problem: default 10, range 1 to 100, step 1,
		// Integer values.
		spinnerVariableNumber.setModel(new SpinnerNumberModel(Integer
				.valueOf(10), Integer.valueOf(1), Integer.valueOf(100),
				Integer.valueOf(1)));

		jLabel5.setText("Density:");

		// Density uses Double values: default 0.5, range 0.1 to 1.0, step 0.1. The Double type is
		// what getOption's cast relies on.
		spinnerDensity.setModel(new SpinnerNumberModel(Double.valueOf(.5),
				Double.valueOf(.1), Double.valueOf(1.), Double.valueOf(.1)));

		jLabel6.setText("Average tightness:");

		// Average tightness uses the same Double range as density: 0.5 by default, 0.1 to 1.0,
		// step 0.1.
		spinnerTightness.setModel(new SpinnerNumberModel(Double.valueOf(.5),
				Double.valueOf(.1), Double.valueOf(1.), Double.valueOf(.1)));

		jLabel7.setText("Domain size:");

		// Domain size: default 10, range 1 to 100, step 1, Integer values.
		spinnerDomainSize.setModel(new SpinnerNumberModel(Integer.valueOf(10),
				Integer.valueOf(1), Integer.valueOf(100), Integer.valueOf(1)));

		GroupLayout panelRandomBinaryLayout = new GroupLayout(panelRandomBinary);
		panelRandomBinary.setLayout(panelRandomBinaryLayout);
		// The labels for variables, tightness and density form one column, and their spinners form
		// a second column with a preferred width of 62. The domain size row sits outside these
		// columns and is placed with fixed gaps of 29 and 45 pixels, so it does not align with the
		// other rows.
		panelRandomBinaryLayout
				.setHorizontalGroup(panelRandomBinaryLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								panelRandomBinaryLayout
										.createSequentialGroup()
										.addGroup(
												panelRandomBinaryLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addGroup(
																panelRandomBinaryLayout
																		.createSequentialGroup()
																		.addContainerGap()
																		.addGroup(
																				panelRandomBinaryLayout
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addComponent(
																								radioButtonRandomBinary)
																						.addGroup(
																								panelRandomBinaryLayout
																										.createSequentialGroup()
																										.addGap(21,
																												21,
																												21)
																										.addGroup(
																												panelRandomBinaryLayout
																														.createParallelGroup(
																																Alignment.LEADING)
																														.addComponent(
																																jLabel4)
																														.addComponent(
																																jLabel6)
																														.addComponent(
																																jLabel5))
																										.addPreferredGap(
																												ComponentPlacement.RELATED)
																										.addGroup(
																												panelRandomBinaryLayout
																														.createParallelGroup(
																																Alignment.LEADING)
																														.addComponent(
																																spinnerVariableNumber,
																																GroupLayout.DEFAULT_SIZE,
																																62,
																																Short.MAX_VALUE)
																														.addComponent(
																																spinnerDensity,
																																GroupLayout.DEFAULT_SIZE,
																																62,
																																Short.MAX_VALUE)
																														.addComponent(
																																spinnerTightness,
																																GroupLayout.DEFAULT_SIZE,
																																62,
																																Short.MAX_VALUE)))))
														.addGroup(
																panelRandomBinaryLayout
																		.createSequentialGroup()
																		.addGap(29,
																				29,
																				29)
																		.addComponent(
																				jLabel7)
																		.addGap(45,
																				45,
																				45)
																		.addComponent(
																				spinnerDomainSize,
																				GroupLayout.DEFAULT_SIZE,
																				62,
																				Short.MAX_VALUE)))
										.addContainerGap()));
		// Rows run top to bottom: the radio button at 21 pixels high, then variables, density and
		// tightness, then a larger unrelated gap, then domain size. Each label and its spinner
		// share a baseline.
		panelRandomBinaryLayout
				.setVerticalGroup(panelRandomBinaryLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								panelRandomBinaryLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(
												radioButtonRandomBinary,
												GroupLayout.PREFERRED_SIZE, 21,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addGroup(
												panelRandomBinaryLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																jLabel4)
														.addComponent(
																spinnerVariableNumber,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addGroup(
												panelRandomBinaryLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																spinnerDensity,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel5))
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addGroup(
												panelRandomBinaryLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																spinnerTightness,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel6))
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addGroup(
												panelRandomBinaryLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																spinnerDomainSize,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel7))
										.addContainerGap(
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// The vertical groups below put N1 queens and N queens on the top row, with random binary
		// and map coloring beneath them. The horizontal groups put N1 queens and random binary in
		// the left column and the other two panels in the right column. The left column's parallel
		// group is created non-resizable.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// In the bottom row, Blank is pushed to the left by a gap of at least 246 pixels that can
		// grow, while OK and Cancel stay at the trailing edge.
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
							.addComponent(radioButtonBlank)
							.addPreferredGap(ComponentPlacement.RELATED, 246, Short.MAX_VALUE)
							.addComponent(buttonOK)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(buttonCancel))
						.addGroup(layout.createSequentialGroup()
							.addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
								.addComponent(panelRandomBinary, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(panelN1queens, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(panelMapColoring, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(panelNqueens, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
					.addContainerGap())
		);
		// OK and Cancel are given equal widths, and so are the two queens panels, which keeps the
		// top row even.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {buttonCancel, buttonOK});
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {panelN1queens, panelNqueens});
		// All spare vertical space goes into the gap just above the button row, so the buttons
		// stay at the bottom.
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(panelN1queens, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(panelNqueens, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(panelRandomBinary, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(panelMapColoring, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(buttonCancel)
						.addComponent(buttonOK)
						.addComponent(radioButtonBlank))
					.addContainerGap())
		);

		// Sizes the dialog to its preferred layout; setResizable(false) above keeps it at this
		// size.
		pack();
	}

	/**
	 * Hides the dialog rather than disposing it, so showDialog returns 1 and the spinner values
	 * remain readable for getOption.
	 */
	private void buttonOKActionPerformed(java.awt.event.ActionEvent evt) {
		exitCode_ = 1;
		this.setVisible(false);
	}

	private void buttonCancelActionPerformed(java.awt.event.ActionEvent evt) {
		// Stores 0 explicitly even though showDialog already reset it, so Cancel gives 0
		// regardless of earlier state.
		exitCode_ = 0;
		this.setVisible(false);
	}

	/**
	 * Called from the windowActivated listener; setting the default button on every activation
	 * keeps OK bound to Enter each time the dialog is reshown.
	 */
	private void formWindowActivated(java.awt.event.WindowEvent evt) {
		this.getRootPane().setDefaultButton(buttonOK);
	}

	private void radioButtonN1queensActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void radioButtonRandomBinaryActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Has one constant for each option getOption can fill; there is no constant for map coloring
	 * or Blank.
	 */
	public static enum ProblemType {
		N1_QUEEN, N_QUEEN, RANDOM_BINARY,
	}

	/**
	 * A plain value holder filled by getOption. Only type and the fields belonging to that type
	 * are set; the rest stay zero.
	 */
	public static class Option {
		public ProblemType type;
		public int variableSize;
		public double density;
		public double tightness;
		public int domainSize;
	}

    private JButton buttonCancel;
    private ButtonGroup buttonGroup1;
    private JButton buttonOK;
    private JComboBox<String> comboBoxMapColoring;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel panelMapColoring;
    private JPanel panelN1queens;
    private JPanel panelNqueens;
    private JPanel panelRandomBinary;
    private JRadioButton radioButtonBlank;
    private JRadioButton radioButtonMapColoring;
    private JRadioButton radioButtonN1queens;
    private JRadioButton radioButtonNqueens;
    private JRadioButton radioButtonRandomBinary;
    private JSpinner spinnerDensity;
    private JSpinner spinnerDomainSize;
    private JSpinner spinnerN1queens;
    private JSpinner spinnerNqueens;
    private JSpinner spinnerTightness;
    private JSpinner spinnerVariableNumber;
}
