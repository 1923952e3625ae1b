/*
 * Lets the 3D balancer read each node's position and force vector, and move the node in space.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.cg3d;

import jp.ac.privivik.ist.main.aiwww.anvics.Balanced;

public interface Balanced3D extends Balanced {
	public Point3D force();
	public double left();
	public double top();
	public double depth();
	public void setLocation(double left, double top, double depth);
}
