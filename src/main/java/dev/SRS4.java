/*
 * Searches for variable values that raise the problem's worst fuzzy satisfaction degree up to a
 * target rate, by repairing constraints outward from the ones that are currently worst. exec
 * collects the worst constraints as roots and passes them to srs. srs takes nodes from an open set
 * in insertion order and tries repair on each. It then either grows a search tree through spread
 * or, when a repair also lets the parent's constraint be repaired, unwinds the tree with shrink.
 * The open and closed sets, the per-constraint nodes and the counters are fields shared by these
 * methods; srs resets the sets and exec resets the counters.
 */
package dev;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.AbstractFuzzySolver;
import jp.ac.privivik.ist.main.aiwww.stlics.util.Assignment;
import jp.ac.privivik.ist.main.aiwww.stlics.util.AssignmentList;

public class SRS4 extends AbstractFuzzySolver {
	private static final double REPAIR_THRESHOLD = 0.0;
	
	/**
	 * Search-tree node, one per constraint; its parent is the node whose spread added it, and a
	 * root taken from the worst constraints has a null parent.
	 */
	private static class ConstraintNode {
		private final List<ConstraintNode> children_;
		private final Constraint constraint_;
		private ConstraintNode parent_;
		
		public ConstraintNode(Constraint constraint) {
			children_ = new ArrayList<ConstraintNode>();
			constraint_ = constraint;
		}
		
		public void add(ConstraintNode cn) {
			cn.parent_ = this;
			children_.add(cn);
		}
		
		/**
		 * Detaches only the direct children; shrink calls it on every node of a subtree so that
		 * all links inside the subtree are cut.
		 */
		public void clear() {
			for (int i = 0; i < children_.size(); i++) {
				children_.get(i).parent_ = null;
			}
			children_.clear();
		}
		
		public Constraint getConstraint() {
			return constraint_;
		}
		
		/**
		 * Appends this node and then its subtree in depth-first preorder.
		 */
		public void getDescendants(List<ConstraintNode> cns) {
			cns.add(this);
			for (int i = 0; i < children_.size(); i++) {
				children_.get(i).getDescendants(cns);
			}
		}
		
		public ConstraintNode parent() {
			return parent_;
		}
		
		public void setParent(ConstraintNode parent) {
			parent_ = parent;
		}
	}
	
	private final Set<ConstraintNode> closedList_;
	/**
	 * A LinkedHashSet keeps insertion order, so taking the iterator's first element in srs handles
	 * nodes first in, first out, which makes the spread breadth-first.
	 */
	private final Set<ConstraintNode> openList_;
	/**
	 * Filled in the order of pro_.constraints() and looked up by Constraint.index(), so each
	 * constraint keeps a single node that is reused across restarts.
	 */
	private final ConstraintNode[] nodes_;
	private final Constraint[][] neighborConstraints_;
	private int iterationLimit_;
	private double satisfactionDegreeLimit_;
	private int timeLimit_;
	private int iterationCount_;
	private long endTime_;
	private boolean forcedTermination_;
	
	public SRS4(Problem p) {
		super(p);
		iterationLimit_ = Integer.MAX_VALUE;
		satisfactionDegreeLimit_ = 0.8;
		timeLimit_ = UNSPECIFIED;
		
		closedList_ = new HashSet<ConstraintNode>();
		openList_ = new LinkedHashSet<ConstraintNode>();
		
		List<Constraint> cs = pro_.constraints();
		
		nodes_ = new ConstraintNode[pro_.constraintSize()];
		for (int i = 0; i < cs.size(); i++) {
			nodes_[i] = new ConstraintNode(cs.get(i));
		}
		neighborConstraints_ = new Constraint[pro_.constraintSize()][];
	}

	private Constraint[] getNeighborConstraints(Constraint c) {
		int i = c.index();
		if (neighborConstraints_[i] == null) {
			neighborConstraints_[i] = c.neighbors().toArray(new Constraint[0]);
		}
		return neighborConstraints_[i];
	}

	/**
	 * Tries every other value of each variable of c0, one at a time. It keeps only values that
	 * don't lower c0's degree and don't push another constraint of that variable below the
	 * problem's current worst degree. Among those, only the values with the highest average degree
	 * over the variable's constraints survive, ties included; for example, degrees of 0.6 on c0
	 * and 0.5 and 0.7 on two others average 0.6. One survivor is applied and true is returned;
	 * with no survivor every variable keeps its value and false is returned.
	 */
	private boolean repair(Constraint c0) {
		double minDeg0 = c0.satisfactionDegree();
		double maxAve = 0;
		@SuppressWarnings("deprecation")
		double min = pro_.worstSatisfactionDegree();
		AssignmentList candidates = new AssignmentList();
		
		for (int i = 0; i < c0.order(); i++) {
			Variable v = c0.variableAt(i);
			int v_val = v.value();
			Constraint[] v_c = v.constraints();
			Domain v_d = v.domain();
			
			for (int j = 0; j < v_d.size(); j++) {
				int d = v_d.valueAt(j);
				if (v_val == d) continue;
				
				v.assign(d);
				double deg0 = c0.satisfactionDegree();
				if (minDeg0 > deg0) continue;
				
				boolean next = false;
				double ave = deg0;
				for (Constraint c : v_c) {
					if (c != c0) {
						double deg = c.satisfactionDegree();
						// A degree of -1 skips the floor check.
						if (deg != -1) {
							if (deg < min) {
								next = true;
								break;
							}
						}
						ave += deg;
					}
				}
				if (next) continue;
				// Divides by the variable's full constraint count, which includes c0.
				ave /= v_c.length;
				// With the threshold at 0, a value averaging below the best so far is dropped, and
				// an equal one joins the candidates.
				if (maxAve - ave > REPAIR_THRESHOLD) continue;
				if (ave > maxAve) {
					maxAve = ave;
					candidates.clear();
				}
				candidates.add(v, d);
			}
			// Restores the variable before the next one is tried, so each candidate is judged with
			// only one variable changed.
			v.assign(v_val);
		}
		if (candidates.size() > 0) {
			Assignment e = candidates.arbitraryAssignment();
			e.apply();
			if (debug) debugStream.println("\t" + e);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Moves up one parent per step and stops if that parent is still in c_stars, removing it from
	 * c_stars; otherwise it repairs the grandparent's constraint and continues while that repair
	 * succeeds. The subtree under the node it reaches is then dismantled and dropped from both
	 * sets. That node goes back into the open set unless it was a removed root, so it is expanded
	 * again.
	 */
	private void shrink(ConstraintNode node, List<ConstraintNode> c_stars) {
		boolean removeCstar = false;
		do {
			node = node.parent();
			if (c_stars.remove(node)) {
				removeCstar = true;
				break;
			}
		} while (repair(node.parent().getConstraint()));
		
		List<ConstraintNode> temp = new ArrayList<ConstraintNode>();
		node.getDescendants(temp);
		for (ConstraintNode cn : temp) {
			cn.clear();
		}
		
		openList_.removeAll(temp);
		closedList_.removeAll(temp);
		
		if (!removeCstar) {
			openList_.add(node);
		}
	}
	
	/**
	 * Marks node closed and attaches each neighbour that is not already open or closed as a child,
	 * queuing it for repair.
	 */
	private void spread(ConstraintNode node) {
		closedList_.add(node);
		for (Constraint c : getNeighborConstraints(node.getConstraint())) {
			ConstraintNode cn = nodes_[c.index()];
			if (closedList_.contains(cn)) continue;
			if (openList_.contains(cn)) continue;
			
			node.add(cn);
			openList_.add(cn);
		}
	}
	
	/**
	 * Returns true once the worst degree reaches satisfactionDegreeLimit_, and returns false when
	 * the roots or the open set run out or when a limit sets forcedTermination_.
	 */
	private boolean srs(List<ConstraintNode> c_stars) {
		closedList_.clear();
		openList_.clear();
		openList_.addAll(c_stars);
		
		while (true) {
			if (c_stars.isEmpty() || openList_.isEmpty()) {
				return false;
			}
			
			if (satisfactionDegreeLimit_ <= pro_.worstSatisfactionDegree()) {
				return true;
			}
			
			// The post-increment means a limit of 2 lets counts 0, 1 and 2 through and stops at 3.
			if (iterationLimit_ < iterationCount_++) {
				forcedTermination_ = true;
				return false;
			}
			
			if (timeLimit_ != UNSPECIFIED) {
				if (endTime_ < System.currentTimeMillis()) {
					forcedTermination_ = true;
					return false;
				}
			}
			
			ConstraintNode node = openList_.iterator().next();
			openList_.remove(node);
			
			// A repaired root is just dropped from c_stars. A repaired non-root leads to a repair
			// of its parent, and the tree is shrunk instead of spread only if that repair also
			// succeeds.
			if (repair(node.getConstraint())) {
				if (!c_stars.remove(node)) {
					if (repair(node.parent().getConstraint())) {
						shrink(node, c_stars);
						continue;
					}
				} else {
					continue;
				}
			}
			spread(node);
		}
	}
	
	@Override
	protected boolean exec() {
		// With timeLimit_ at UNSPECIFIED this value is meaningless, but it is only read when a
		// limit is set.
		endTime_ = System.currentTimeMillis() + timeLimit_;
		iterationCount_ = 0;
		forcedTermination_ = false;
		
		List<Constraint> wsdcs = new ArrayList<Constraint>();
		List<ConstraintNode> c_stars = new ArrayList<ConstraintNode>();
		
		// Restart only when all worst constraints were repaired
		do {
			pro_.worstSatisfactionDegreeConstraints(wsdcs);
			for (Constraint c : wsdcs) {
				ConstraintNode cn = nodes_[c.index()];
				cn.setParent(null);
				c_stars.add(cn);
			}
			
			boolean ret = srs(c_stars);
			
			// A false result without forced termination repeats the loop only when c_stars ended
			// up empty.
			if (ret || forcedTermination_) {
				return ret;
			}
		} while (c_stars.isEmpty());
		return false;
	}
	
	@Override
	public String name() {
		return "SRS 4";
	}
	
	@Override
	public void setIterationCountLimit(int count) {
		// UNSPECIFIED maps to Integer.MAX_VALUE, which in practice means no iteration cap.
		iterationLimit_ = count != UNSPECIFIED ? count : Integer.MAX_VALUE;
	}

	@Override
	public void setTargetRate(double rate) {
		satisfactionDegreeLimit_ = rate != UNSPECIFIED ? rate : 0.8;
	}

	@Override
	public void setTimeLimit(int msec) {
		// Stored as given; when it equals UNSPECIFIED, srs skips the time check.
		timeLimit_ = msec;
	}
}
