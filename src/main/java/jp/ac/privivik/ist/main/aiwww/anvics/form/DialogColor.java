// PLACEHOLDER, to be replaced
package jp.ac.privivik.ist.main.aiwww.anvics.form;
public class DialogColor extends javax.swing.JDialog { public DialogColor(java.awt.Frame f, boolean m) { super(f, m); }
 public void showDialog(Listener l) {}
 public static class Setting { public String[] variableColoring, constraintColoring; public boolean[] variableFlash, constraintFlash; }
 public interface Listener { void ok(Setting s); void cancel(); void apply(Setting s); } }
