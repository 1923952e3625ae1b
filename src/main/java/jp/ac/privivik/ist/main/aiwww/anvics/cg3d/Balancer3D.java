/*
 * Runs a force-directed layout that keeps every node on a sphere of radius radius_ centered at the
 * origin. calcForce zeroes each node's force, adds attraction along every edge and repulsion
 * between close node pairs, then damps all forces by decay. calcNodePosition then moves each free
 * node along its force and projects it back onto the sphere. Distances are arc lengths on that
 * sphere, not straight chords.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.cg3d;

import java.util.Iterator;

import jp.ac.privivik.ist.main.aiwww.anvics.Balancer;

public abstract class Balancer3D extends Balancer {
	
	// ONLY FOR THIS CLASS
	private static class Dist {
		public double d;
		public double ddx;
		public double ddy;
		public double ddz;
		/**
		 * Sets d to the arc distance between the nodes and ddx/ddy/ddz to the chord vector from n1
		 * to n2 divided by that arc distance. Coincident nodes get a random offset so they still
		 * have a direction to push apart in.
		 */
		public void calc(Balanced3D n1, Balanced3D n2, double r) {
			double dx = (n2.left() - n1.left());
			double dy = (n2.top() - n1.top());
			double dz = (n2.depth() - n1.depth());
			if(dx == 0 && dy == 0 && dz == 0) {
				dx = Math.random();
				dy = Math.random();
				dz = Math.random();
			}
			d = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2) + Math.pow(dz, 2));
			d = curve(r, d); 
			ddx = dx / d;
			ddy = dy / d;
			ddz = dz / d;
		}
		/**
		 * Turns chord length d into arc length using the law of cosines, cos = 1 - d²/(2r²),
		 * clamped to [-1,1] for acos. For example, r=300 and d=300 give cos 0.5, angle π/3 and arc
		 * ≈314.2.
		 */
		private double curve(double r, double d) {
			double cos = 1 - d * d / (2 * r * r);
			if(cos > 1)
				cos = 1;
			if(cos < -1)
				cos = -1;
			double th = Math.acos(cos);
			return th * r;
		}
	}

	private double radius_ = 300;
	private final Point3D ptTemp_ = new Point3D();
	
	/**
	 * Scales the point to the given radius along its own direction. A point at the origin has no
	 * direction, so it stays there.
	 */
	private void surface(Point3D node, double radius) {
		double x = node.x;
		double y = node.y;
		double z = node.z;
		double len = Math.sqrt(x * x + y * y + z * z);
		if(len == 0)
			node.setLocation(0, 0, 0);
		else {
			x = x / len * radius;
			y = y / len * radius;
			z = z / len * radius;
			node.setLocation(x, y, z);
		}
	}
	
	@Override
	protected void calcForce(double decay) {
		Dist dist = new Dist();
		Point3D temp = new Point3D();
		for(int i = 0; i < nodes_.size(); i++) {
			Balanced3D n = (Balanced3D)nodes_.get(i);
			n.force().setLocation(0, 0, 0);
		}
		for(Iterator<Edge> it = edges_.iterator(); it.hasNext(); ) {
			Balancer.Edge ed = it.next();
			Balanced3D n1 = (Balanced3D)ed.n1;
			Balanced3D n2 = (Balanced3D)ed.n2;
			dist.calc(n1, n2, radius_);
			double force = attractiveForceFunction(dist.d);
			temp.setLocation(
					force * dist.ddx,
					force * dist.ddy,
					force * dist.ddz
			);
			// Adding to n1 and subtracting from n2 applies equal and opposite forces along the
			// n1→n2 direction.
			n1.force().add(temp);
			n2.force().subtract(temp);
		}
		for(int i = 0; i < nodes_.size(); i++) {
			Balanced3D n1 = (Balanced3D)nodes_.get(i);
			for(int j = i + 1; j < nodes_.size(); j++) {
				Balanced3D n2 = (Balanced3D)nodes_.get(j);
				dist.calc(n1, n2, radius_);
				// Pairs more than twice the ideal length apart in arc distance get no repulsion at
				// all.
				if(dist.d > idealLength_ * 2) 
					continue;
				double force = repulsiveForceFunction(dist.d);
				temp.setLocation(
						force * dist.ddx,
						force * dist.ddy,
						force * dist.ddz
				);
				n1.force().add(temp);
				n2.force().subtract(temp);
			}
		}
		for(int i = 0; i < nodes_.size(); i++) {
			Balanced3D n = (Balanced3D)nodes_.get(i);
			n.force().multiply(1.0 - decay);
		}
	}
	
	@Override
	protected void calcNodePosition() {
		for(int i = 0; i < nodes_.size(); i++) {
			Balanced3D n = (Balanced3D)nodes_.get(i);
			// The node the user is dragging keeps its place, and so do fixed nodes.
			if(n == selectedNode_)
				continue;
			if(fixedNodes_.contains(n))
				continue;
			double x = n.left() + speed_ * n.force().x;
			double y = n.top() + speed_ * n.force().y;
			double z = n.depth() + speed_ * n.force().z;
			ptTemp_.setLocation(x, y, z);
			surface(ptTemp_, radius_);
			n.setLocation(ptTemp_.x, ptTemp_.y, ptTemp_.z);
		}
	}
	
	public double radius() {
		return radius_;
	}
	/**
	 * Restarts the balancer so the layout settles again on the new sphere.
	 */
	public void setRadius(int val) {
		radius_ = val;
		start();
	}
	
}
