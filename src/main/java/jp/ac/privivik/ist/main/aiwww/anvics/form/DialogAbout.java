// PLACEHOLDER, to be replaced
package jp.ac.privivik.ist.main.aiwww.anvics.form;
public class DialogAbout extends javax.swing.JDialog { public DialogAbout(java.awt.Frame f, boolean m) { super(f, m); } }
