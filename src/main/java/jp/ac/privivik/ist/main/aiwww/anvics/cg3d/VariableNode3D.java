package jp.ac.privivik.ist.main.aiwww.anvics.cg3d;

import java.awt.Color;

import jp.ac.privivik.ist.main.aiwww.anvics.VariableNode;
import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeVariable;
import jp.ac.privivik.ist.main.aiwww.canvas.GluePoint;
import jp.ac.privivik.ist.main.aiwww.canvas.Objet;
import jp.ac.privivik.ist.main.aiwww.canvas.Text;
import jp.ac.privivik.ist.main.aiwww.canvas.primitive.Circle;

public class VariableNode3D extends Node3D implements VariableNode {
	
	private final NoticeVariable var_;
	
	/**
	 * The red break point mark at the top left, or null while the variable is not marked.
	 */
	private Circle mark_;
	
	public VariableNode3D(NoticeVariable var) {
		var_ = var;
		initFigure();
	}
	
	/**
	 * Two circles: the outer one has a border, the inner one has no border and shows the value.
	 * The circles are owned by this node, since Graph3D finds a line's end node through the owner
	 * of the figure its glue point is on.
	 */
	private void initFigure() {
		outside = new Circle(this, OUTSIDE_RADIUS);
		inside = new Circle(this, INSIDE_RADIUS);
		inside.setText(new Text(Integer.toString(var_.value())));
		inside.style().setStroke(null);
		group.add((Objet)outside);
		group.add((Objet)inside);
		setScale(1.0);
	}
	
	public GluePoint edgeGluePoint() {
		return outside.centerGluePoint();
	}
	
	/**
	 * The sizes of VariableNode2D times scale. offsetX/Y is the outer circle's centre: 18 without
	 * the mark, and 34 with it, since the circles then sit 16 further in to leave room for the
	 * mark at the corner.
	 */
	public void setScale(double scale) {
		double shift = (mark_ == null) ? 0 : 16 * scale;
		offsetX = offsetY = 18 * scale + shift;
		outside.setSize(36 * scale, 36 * scale);
		inside.setSize(20 * scale, 20 * scale);
		outside.setLocation(shift, shift);
		inside.setLocation(8 * scale + shift, 8 * scale + shift);
		outside.style().setLineWidth(2.0 * scale);
		if(mark_ != null)
			mark_.setSize(16 * scale, 16 * scale);
	}
	
	public void toggleBreakPoint() {
		boolean flag = !var_.isMarked();
		var_.setMarked(flag);
		if(flag) {
			mark_ = new Circle(8);
			mark_.style().setFillPaint(Color.RED);
			mark_.style().setLineWidth(1);
			group.add(mark_);
		} else {
			group.remove(mark_);
			mark_ = null;
		}
		// Projecting again calls setScale, which moves the circles and the offsets for the mark,
		// so the node stays put on screen.
		setLocation(left(), top(), depth());
	}
	
	public NoticeVariable variable() {
		return var_;
	}
	
}
