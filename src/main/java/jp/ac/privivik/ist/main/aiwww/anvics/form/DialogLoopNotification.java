/*
 * Shows a modal report that a loop was detected, giving its length and the variable assignments in
 * it, and lets the user choose Stop, Pause or Continue. The caller fills the report with
 * setLoopInformation and then calls showDialog. showDialog blocks until a button hides the dialog
 * and returns 1, 2 or 3 for those buttons. The close box does nothing, so a button press is the
 * way out.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.form;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class
DialogLoopNotification
extends
	JDialog
{
	private static final long serialVersionUID = 1L;
	
	public DialogLoopNotification( Frame parent, boolean modal ) {
		super(parent, modal);
		initComponents();
	}
	
	/**
	 * setVisible(true) blocks because initComponents forces the dialog modal, whatever flag the
	 * constructor was given. exitCode_ is reset first so a code from an earlier showing is not
	 * returned.
	 */
	public int
	showDialog() {
		exitCode_ = 0;
		setVisible(true);
		return exitCode_;
	}
	
	/**
	 * Both arrays must hold at least loopLength entries. Entries are joined as "v<index> =
	 * <value>"; for example, loopLength 2, indexes {0, 3} and values {5, 7} give "v0 = 5, v3 = 7".
	 * A loopLength of 0 leaves the field empty.
	 */
	public void
	setLoopInformation(
		int loopLength,
		int[] variableIndexes,
		int[] values
	) {
		labelLength.setText(String.valueOf(loopLength));
		final StringBuilder sb = new StringBuilder();
		for (int i=0;i<loopLength;++i) {
			sb.append( "v" + variableIndexes[i] + " = " + values[i] );
			// Puts a separator only between entries, none after the last.
			if ( (i+1) < loopLength ) {
				sb.append(", ");
			}
		}
		textFieldVariables.setText( sb.toString() );
	}
	
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel labelLength;
	private JLabel jLabel4;
	private JTextField textFieldVariables;
	private JButton buttonStop;
	private JButton buttonPause;
	private JButton buttonContinue;
	
	private void
	initComponents() {
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		labelLength = new JLabel();
		jLabel4 = new JLabel();
		textFieldVariables = new JTextField();
		buttonStop = new JButton();
		buttonPause = new JButton();
		buttonContinue = new JButton();
		
		// Ignoring the close box leaves the three buttons as the only ways to set exitCode_ and
		// end showDialog.
		this.setDefaultCloseOperation(DialogLoopNotification.DO_NOTHING_ON_CLOSE);
		this.setTitle("Loop Detection");
		this.setLocationByPlatform(true);
		// This overrides the constructor's modal flag; showDialog relies on it to wait for a
		// choice.
		this.setModal(true);
		this.setResizable(false);
		jLabel1.setText("A loop was detected!");
		jLabel2.setText("Loop length:");
		// These initial texts show only until setLoopInformation replaces them.
		labelLength.setText("100");
		jLabel4.setText("Variables:");
		// The button background and missing border make the field read like a label, while a long
		// variable list can still be scrolled and selected.
		textFieldVariables.setBackground(UIManager.getDefaults().getColor("Button.background"));
		textFieldVariables.setText("v0, v1, v2");
		textFieldVariables.setBorder(null);
		buttonStop.setMnemonic('S');
		buttonStop.setText("Stop");
		buttonStop.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					buttonStopActionPerformed(evt);
				}
			}
		);
		buttonPause.setMnemonic('P');
		buttonPause.setText("Pause");
		buttonPause.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					buttonPauseActionPerformed(evt);
				}
			}
		);
		buttonContinue.setMnemonic('C');
		buttonContinue.setText("Continue");
		buttonContinue.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					buttonContinueActionPerformed(evt);
				}
			}
		);
		GroupLayout layout = new GroupLayout( getContentPane() );
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup().addContainerGap()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jLabel1)
			.addGroup(layout.createSequentialGroup().addGap(10, 10, 10)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jLabel2)
			.addComponent(jLabel4)
			)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(textFieldVariables, GroupLayout.DEFAULT_SIZE, 203, Short.MAX_VALUE)
			.addComponent(labelLength, GroupLayout.DEFAULT_SIZE, 203, Short.MAX_VALUE)))
			.addGroup(GroupLayout.Alignment.TRAILING,
			layout.createSequentialGroup().addComponent(buttonStop)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(buttonPause)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(buttonContinue)))
			.addContainerGap())

				);
		// Gives the three buttons equal widths.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{buttonContinue, buttonPause, buttonStop});
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING).
			addGroup(layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(jLabel1)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jLabel2)
			.addComponent(labelLength))
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(jLabel4)
			.addComponent(textFieldVariables, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(buttonStop)
			.addComponent(buttonPause)
			.addComponent(buttonContinue))
			.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			

				);
		pack();
	}
	
	/**
	 * Each button stores its code and hides the dialog, which returns control to the blocked
	 * showDialog: Stop gives 1, Pause 2, Continue 3.
	 */
	private void buttonStopActionPerformed(ActionEvent evt) {
		exitCode_ = 1;
		this.setVisible(false);
	}
	
	private void buttonPauseActionPerformed(ActionEvent evt) {
		exitCode_ = 2;
		this.setVisible(false);
	}
	
	private void buttonContinueActionPerformed(ActionEvent evt) {
		exitCode_ = 3;
		this.setVisible(false);
	}
	
	/**
	 * Stays 0 until a button is pressed; showDialog returns whatever a button last stored.
	 */
	private int exitCode_ = 0;
}
