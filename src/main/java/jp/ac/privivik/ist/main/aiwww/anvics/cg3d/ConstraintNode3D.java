/*
 * Draws a constraint as a 3D layout node made of an outer and an inner square in one group, with
 * an empty text on the inner square. setScale resizes both squares, the inner square's inset, the
 * outline width, and the offsets that Node3D subtracts when placing the group.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.cg3d;

import jp.ac.privivik.ist.main.aiwww.anvics.ConstraintNode;
import jp.ac.privivik.ist.main.aiwww.canvas.GluePoint;
import jp.ac.privivik.ist.main.aiwww.canvas.Objet;
import jp.ac.privivik.ist.main.aiwww.canvas.Text;
import jp.ac.privivik.ist.main.aiwww.canvas.primitive.Rectangle;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;

public class ConstraintNode3D extends Node3D implements ConstraintNode {
	
	private final Constraint con_;
	
	public ConstraintNode3D(Constraint con) {
		con_ = con;
		initFigure();
	}
	
	private void initFigure() {
		outside = new Rectangle(OUTSIDE_WIDTH, OUTSIDE_WIDTH);
		inside = new Rectangle(INSIDE_WIDTH, INSIDE_WIDTH);
		inside.setText(new Text(""));
		inside.style().setStroke(null);
		group.add((Objet)outside);
		group.add((Objet)inside);
		setScale(1.0);
	}
	
	public Constraint constraint() {
		return con_;
	}

	/**
	 * Lines attach at the center of the whole group.
	 */
	public GluePoint edgeGluePoint() {
		return group.centerGluePoint();
	}
	
	public void setScale(double scale) {
		// Everything grows linearly with scale. At scale 1.5, for example, the offsets become 18
		// and the inset becomes 9.
		offsetX = offsetY = 12 * scale;
		outside.setSize(OUTSIDE_WIDTH * scale, OUTSIDE_WIDTH * scale);
		inside.setSize(INSIDE_WIDTH * scale, INSIDE_WIDTH * scale);
		inside.setLocation(6 * scale, 6 * scale);
		outside.style().setLineWidth(2.0 * scale);
	}

}
