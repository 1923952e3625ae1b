/*
 * Shows text written through a PrintStream in a scrolling text area. FilteredStream replaces the
 * array write methods so that the bytes are turned into a String and appended to textAreaLog. When
 * the window opens or closes, the dialog tells its owner, which must be a FrameMain.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.form;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.GroupLayout;

/**
 * The dialog to display debugging message.
 */
public class DialogOutput extends javax.swing.JDialog {
	private static final long serialVersionUID = 8416757840644674773L;
	/**
	 * Made once per dialog. The array write methods go to the text area, so the
	 * ByteArrayOutputStream only receives writes that those methods do not override.
	 */
	private PrintStream printStream_ = new PrintStream(new FilteredStream(new ByteArrayOutputStream()));
	
	class FilteredStream extends FilterOutputStream {
		public FilteredStream(OutputStream aStream) {
			super(aStream);
		}
		
		public void write(byte buf[]) throws IOException {
			// Bytes are decoded with the platform default charset; a multibyte character split
			// across two writes may decode wrongly.
			textAreaLog.append(new String(buf));
		}
		
		public void write(byte buf[], int off, int len) throws IOException {
			textAreaLog.append(new String(buf, off, len));
		}
	}
	
	public DialogOutput(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		this.initComponents();
	}
	
	public PrintStream getPrintStream() {
		return printStream_;
	}
	
	private void initComponents() {
		jScrollPane1 = new javax.swing.JScrollPane();
		textAreaLog = new javax.swing.JTextArea();

		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle("Debug output");
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
			
			public void windowOpened(java.awt.event.WindowEvent evt) {
				formWindowOpened(evt);
			}
		});

		textAreaLog.setColumns(20);
		textAreaLog.setRows(5);
		jScrollPane1.setViewportView(textAreaLog);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)
		);
		pack();
	}
	
	private void formWindowOpened(java.awt.event.WindowEvent evt) {
		((FrameMain)this.getOwner()).debugOutputVisibled(true);
	}
	
	private void formWindowClosing(java.awt.event.WindowEvent evt) {
		((FrameMain)this.getOwner()).debugOutputVisibled(false);
	}
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea textAreaLog;

}
