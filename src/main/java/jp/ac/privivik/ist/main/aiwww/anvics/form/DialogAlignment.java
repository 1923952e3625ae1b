// PLACEHOLDER, to be replaced
package jp.ac.privivik.ist.main.aiwww.anvics.form;
public class DialogAlignment extends javax.swing.JDialog { public DialogAlignment(java.awt.Frame f, boolean m) { super(f, m); } public int showDialog() { return 0; } public int selectedAlignment() { return 0; } public boolean fixVariablesIsSelected() { return false; } }
