package jp.ac.privivik.ist.main.aiwww.anvics.cg3d;

/**
 * A point or vector in 3D. The operations change this point in place.
 */
public class Point3D {
	public double x;
	public double y;
	public double z;
	
	public Point3D() {
	}
	
	public Point3D(double x, double y, double z) {
		setLocation(x, y, z);
	}
	
	public void setLocation(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public void add(Point3D p) {
		x += p.x;
		y += p.y;
		z += p.z;
	}
	
	public void subtract(Point3D p) {
		x -= p.x;
		y -= p.y;
		z -= p.z;
	}
	
	public void multiply(double d) {
		x *= d;
		y *= d;
		z *= d;
	}
}
