// PLACEHOLDER, to be replaced
package jp.ac.privivik.ist.main.aiwww.anvics.form;
import jp.ac.privivik.ist.main.aiwww.anvics.View;
public class DialogSolve extends javax.swing.JDialog { public DialogSolve(java.awt.Frame f, boolean m, View v) { super(f, m); }
 public void setFuzzy(boolean b) {} public void setWaitIndex(int i) {} public int getWaitIndex() { return 0; } public void setPauseAtBreakPoints(boolean b) {} public boolean getPauseAtBreakPoints() { return false; }
 public boolean getSwitchLoopDetection() { return false; } public int getDetectedLoopLength() { return 0; } public int getDetectedLoopIterationCount() { return 0; }
 public String getSolverName() { return null; } public int getSatisfactionRateLimit() { return -1; } public int getIterationCountLimit() { return -1; } public int getTimeLimit() { return -1; } public int showDialog() { return 0; } }
