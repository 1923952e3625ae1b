// PLACEHOLDER, to be replaced
package jp.ac.privivik.ist.main.aiwww.anvics.cg3d;
import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeVariable;
public class VariableNode3D extends Node3D implements jp.ac.privivik.ist.main.aiwww.anvics.VariableNode { private NoticeVariable v_; public VariableNode3D(NoticeVariable v) { v_ = v; }
 public jp.ac.privivik.ist.main.aiwww.canvas.GluePoint edgeGluePoint() { return null; } public void setScale(double s) {} public void toggleBreakPoint() {} public NoticeVariable variable() { return v_; } }
