// PLACEHOLDER, to be replaced
package jp.ac.privivik.ist.main.aiwww.anvics.cg3d;
public class Point3D { public double x, y, z; public void setLocation(double a, double b, double c) {} public void add(Point3D p) {} public void subtract(Point3D p) {} public void multiply(double d) {} }
