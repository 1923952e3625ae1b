// PLACEHOLDER, to be replaced
package jp.ac.privivik.ist.main.aiwww.anvics.form;
import javax.swing.*;
public class DialogSelect extends JDialog { public JRadioButton radioButtonAll = new JRadioButton(), radioButtonAtRandom = new JRadioButton(), radioButtonAssigned = new JRadioButton(); public JTextField textFieldRate = new JTextField();
 public DialogSelect(java.awt.Frame f, boolean m) { super(f, m); } public int getExitCode() { return 0; } }
