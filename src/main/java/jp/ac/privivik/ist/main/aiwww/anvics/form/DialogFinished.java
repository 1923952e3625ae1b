// PLACEHOLDER, to be replaced
package jp.ac.privivik.ist.main.aiwww.anvics.form;
public class DialogFinished extends javax.swing.JDialog { public DialogFinished(java.awt.Frame f, boolean m, boolean fuzzy) { super(f, m); }
 public void setElapsedTime(long t) {} public void setSatisfactionDegree(double d) {} public void setSatisfiedVariableRate(double d) {} public void setAssignedVariableRate(double d) {} }
