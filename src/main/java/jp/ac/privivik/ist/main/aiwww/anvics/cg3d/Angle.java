/*
 * Holds a view rotation as theta and phi; sub subtracts another angle, shifts theta by whole turns
 * when it passes ±π/2, and clamps phi to ±π/2.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.cg3d;

public class Angle {
	private static final double PI_H = Math.PI / 2;
	private static final double PI2 = Math.PI * 2;
	public double theta;
	public double phi;
	public void set(double t, double p) {
		theta = t;
		phi = p;
	}
	public void sub(Angle t) {
		theta -= t.theta;
		phi -= t.phi;
		while(theta > PI_H)
			theta -= PI2;
		while(theta < -PI_H)
			theta += PI2;
		if(phi > PI_H)
			phi = PI_H;
		if(phi < -PI_H)
			phi = -PI_H;
	}
}
