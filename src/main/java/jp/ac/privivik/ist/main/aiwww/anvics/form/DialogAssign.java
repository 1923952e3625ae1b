// PLACEHOLDER, to be replaced
package jp.ac.privivik.ist.main.aiwww.anvics.form;
import javax.swing.*;
public class DialogAssign extends JDialog { public JRadioButton radioButtonClear = new JRadioButton(), radioButtonFirst = new JRadioButton(), radioButtonLast = new JRadioButton(), radioButtonAtRandom = new JRadioButton(), radioButtonArbitrary = new JRadioButton(); public JSpinner spinnerItem = new JSpinner();
 public DialogAssign(java.awt.Frame f, boolean m) { super(f, m); } public int getExitCode() { return 0; } }
