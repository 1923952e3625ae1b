/*
 * Base for nodes placed in 3D. It stores a model position pt_, rotates it by the view angle
 * (theta, then phi), and projects it with the factor rate_ = 1 - depth/H into its group's 2D
 * location, also scaling the node with depth. The group is a HookedGroup, so when the canvas moves
 * it, setDisplayLocation runs the projection backwards and updates the model position while
 * keeping the depth.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.cg3d;

import jp.ac.privivik.ist.main.aiwww.anvics.AbstractNode;
import jp.ac.privivik.ist.main.aiwww.canvas.Group;
import jp.ac.privivik.ist.main.aiwww.canvas.Objet;

public abstract class Node3D extends AbstractNode implements Balanced3D {

	private static final double H = 1024;
	
	private final Angle a_ = new Angle();
	private double zn_;
	private double zd_;
	private double rate_;

	public Node3D() {
		group = new HookedGroup(this);
	}
	
	private void calcDisplayLocation() {
		double xn = pt_.x * Math.cos(a_.theta) - pt_.z * Math.sin(a_.theta);
		double z0 = pt_.x * Math.sin(a_.theta) + pt_.z * Math.cos(a_.theta);
		double yn = pt_.y * Math.cos(a_.phi) - z0 * Math.sin(a_.phi);
		zn_ =       pt_.y * Math.sin(a_.phi) + z0 * Math.cos(a_.phi);
		
		// For example, zn_ = 256 gives a rate of 0.75, screen coordinates ×4/3 and scale 1.25. As
		// zn_ nears H=1024, the rate approaches zero.
		rate_ = 1.0 - zn_ / H;
		
		double xd = xn / rate_;
		double yd = yn / rate_;
		zd_ = zn_ / rate_;
		
		// The scale is set first, so the offsets subtracted are those of the new scale.
		scale_ = 1.0 + (1.0 - rate_);
		setScale(scale_);
		((HookedGroup)group).setRawLocation(xd - offsetX, -yd - offsetY);
	}
	
	/**
	 * Inverts calcDisplayLocation using the stored rate_ and zd_, so depth stays fixed while x and
	 * y follow the screen position.
	 */
	private void setDisplayLocation(double xd, double yd) {
		xd += offsetX;
		yd = -(yd + offsetY);
		
		double xn = xd * rate_;
		double yn = yd * rate_;
		double zn = zd_ * rate_;
		
		pt_.y = yn * Math.cos(a_.phi) + zn * Math.sin(a_.phi);
		double z0 =-yn * Math.sin(a_.phi) + zn * Math.cos(a_.phi);
		
		pt_.x = xn * Math.cos(a_.theta) + z0 * Math.sin(a_.theta);
		pt_.z =-xn * Math.sin(a_.theta) + z0 * Math.cos(a_.theta);
	}
	
	public double displayDepth() {
		return zn_;
	}
	
	public void setAngle(Angle angle) {
		a_.set(angle.theta, angle.phi);
		calcDisplayLocation();
	}
	
	private final Point3D force_ = new Point3D();
	private final Point3D pt_ = new Point3D();
	protected double offsetX;
	protected double offsetY;
	
	public Point3D force() {
		return force_;
	}

	public double left() {
		return pt_.x;
	}

	public double top() {
		return pt_.y;
	}

	public double depth() {
		return pt_.z;
	}

	public void setLocation(double left, double top, double depth) {
		pt_.setLocation(left, top, depth);
		calcDisplayLocation();
	}
	
	private class HookedGroup extends Group {
		public HookedGroup(Objet owner) {
			super(owner);
		}
		public void setLocation(double x, double y) {
			super.setLocation(x, y);
			Node3D.this.setDisplayLocation(x, y);
		}
		/**
		 * Skips the hook, so the projected position is not converted back into pt_.
		 */
		public void setRawLocation(double x, double y) {
			super.setLocation(x, y);
		}
	}
	
}
