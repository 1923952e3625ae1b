package jp.ac.privivik.ist.main.aiwww.stlics.solver.fuzzy;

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

/**
 * SRS 3, the spread, repair and shrink search for fuzzy CSPs. The constraints at the worst degree
 * are the roots of a tree of constraints, grown breadth-first. A constraint taken from the open
 * list is repaired if a variable of it can take a value that raises its degree without pushing
 * another constraint of that variable below the worst degree. A repaired root leaves the roots; a
 * repaired inner constraint lets its parent try a repair again, and while those repairs succeed the
 * search climbs towards the root and shrinks the tree; a constraint that cannot be repaired spreads
 * to its neighbours. When every root has been repaired, or the open list runs out, the search starts
 * again from the new worst constraints, unless it repaired nothing. It succeeds once the worst
 * satisfaction degree reaches the target rate.
 */
public class SRS3 extends AbstractFuzzySolver {
	/**
	 * A constraint in the tree. parent_ is null for a root or for a node outside the tree.
	 */
	private static class Node {
		private final Constraint constraint_;
		private final List<Node> children_ = new ArrayList<Node>();
		private Node parent_;
		
		public Node(Constraint constraint) {
			constraint_ = constraint;
		}
		
		public void addChild(Node n) {
			n.parent_ = this;
			children_.add(n);
		}
		
		/**
		 * Adds this node and all the nodes below it to ns.
		 */
		public void collectSubtree(List<Node> ns) {
			ns.add(this);
			for (Node n : children_) {
				n.collectSubtree(ns);
			}
		}
		
		public void detachChildren() {
			for (Node n : children_) {
				n.parent_ = null;
			}
			children_.clear();
		}
	}
	
	private final Node[] nodes_;
	private final Set<Node> closedList_;
	/**
	 * Insertion-ordered, so the first element is the oldest and the tree grows breadth-first.
	 */
	private final Set<Node> openList_;
	private int iterationLimit_;
	private double satisfactionDegreeLimit_;
	private int timeLimit_;
	private int iterationCount_;
	private long endTime_;
	private boolean forcedTermination_;
	/**
	 * Whether a repair was applied since the current search started.
	 */
	private boolean repaired_;
	
	public SRS3(Problem p) {
		super(p);
		iterationLimit_ = Integer.MAX_VALUE;
		satisfactionDegreeLimit_ = 0.8;
		timeLimit_ = UNSPECIFIED;
		
		nodes_ = new Node[pro_.constraintSize()];
		for (Constraint c : pro_.constraints()) {
			nodes_[c.index()] = new Node(c);
		}
		closedList_ = new HashSet<Node>();
		openList_ = new LinkedHashSet<Node>();
	}
	
	/**
	 * Among the other values of the variables of c0, looks for those that raise the degree of c0
	 * and leave every other constraint of the changed variable at or above the current worst
	 * degree, and applies one of those that raise c0 most, at random. Returns false, leaving the
	 * values unchanged, when there is none.
	 */
	private boolean repair(Constraint c0) {
		if (debug) debugStream.println("Repair");
		
		@SuppressWarnings("deprecation")
		double worst = pro_.worstSatisfactionDegree();
		double deg0 = c0.satisfactionDegree();
		double bestDeg0 = deg0;
		AssignmentList candidates = new AssignmentList();
		
		for (int i = 0; i < c0.order(); i++) {
			Variable v = c0.variableAt(i);
			int v_val = v.value();
			Constraint[] v_c = v.constraints();
			Domain v_d = v.domain();
			
			values:
			for (int j = 0; j < v_d.size(); j++) {
				int d = v_d.valueAt(j);
				if (v_val == d) continue;
				
				v.assign(d);
				double deg = c0.satisfactionDegree();
				if (deg <= deg0 || deg < bestDeg0) continue;
				for (Constraint c : v_c) {
					if (c != c0 && c.satisfactionDegree() < worst) continue values;
				}
				if (deg > bestDeg0) {
					bestDeg0 = deg;
					candidates.clear();
				}
				candidates.add(v, d);
			}
			// Puts the value back, only if a trial changed it, so that the next variable is judged
			// against the current assignment.
			if (v.value() != v_val) v.assign(v_val);
		}
		if (candidates.size() > 0) {
			Assignment e = candidates.arbitraryAssignment();
			e.apply();
			repaired_ = true;
			if (debug) debugStream.println("\t" + e);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Adds the neighbours of node that are in neither list to the tree as its children and to the
	 * open list.
	 */
	private void spread(Node node) {
		if (debug) debugStream.println("Spread");
		
		closedList_.add(node);
		for (Constraint c : node.constraint_.neighbors()) {
			Node n = nodes_[c.index()];
			if (closedList_.contains(n) || openList_.contains(n)) continue;
			node.addChild(n);
			openList_.add(n);
		}
	}
	
	/**
	 * Called once node and its parent have been repaired: climbs while the next ancestor can be
	 * repaired too. The highest repaired node loses its subtree, whose nodes leave both lists, and
	 * then leaves the roots if it is a root, or else goes back to the open list.
	 */
	private void shrink(Node node, List<Node> roots) {
		if (debug) debugStream.println("Shrink");
		
		Node top = node.parent_;
		while (top.parent_ != null && repair(top.parent_.constraint_)) {
			top = top.parent_;
		}
		
		List<Node> subtree = new ArrayList<Node>();
		top.collectSubtree(subtree);
		for (Node n : subtree) {
			n.detachChildren();
		}
		openList_.removeAll(subtree);
		closedList_.removeAll(subtree);
		
		if (!roots.remove(top)) {
			openList_.add(top);
		}
	}
	
	/**
	 * Searches from the given roots until the target is reached (true), a limit stops it (false,
	 * with forcedTermination_ set), or they are all repaired or the open list runs out (false).
	 */
	private boolean search(List<Node> roots) {
		for (Node n : nodes_) {
			n.detachChildren();
			n.parent_ = null;
		}
		closedList_.clear();
		openList_.clear();
		openList_.addAll(roots);
		
		while (!roots.isEmpty() && !openList_.isEmpty()) {
			@SuppressWarnings("deprecation")
			double wsd = pro_.worstSatisfactionDegree();
			if (satisfactionDegreeLimit_ <= wsd) {
				return true;
			}
			
			if (iterationLimit_ <= iterationCount_++) {
				forcedTermination_ = true;
				return false;
			}
			if (timeLimit_ != UNSPECIFIED) {
				if (endTime_ < System.currentTimeMillis()) {
					forcedTermination_ = true;
					return false;
				}
			}
			
			Node node = openList_.iterator().next();
			openList_.remove(node);
			
			if (repair(node.constraint_)) {
				if (node.parent_ == null) {
					// A repaired root is done with.
					roots.remove(node);
					continue;
				}
				if (repair(node.parent_.constraint_)) {
					shrink(node, roots);
					continue;
				}
			}
			spread(node);
		}
		return false;
	}
	
	@Override
	protected boolean exec() {
		// With timeLimit_ at UNSPECIFIED this value is meaningless, but it is only read when a
		// limit is set.
		endTime_ = System.currentTimeMillis() + timeLimit_;
		iterationCount_ = 0;
		forcedTermination_ = false;
		
		// A local search needs a complete assignment: unassigned variables start at random.
		for (Variable v : pro_.variables()) {
			if (!v.isAssigned()) v.assign(v.domain().valueAtRandom());
		}
		
		List<Constraint> worstConstraints = new ArrayList<Constraint>();
		List<Node> roots = new ArrayList<Node>();
		
		// Starts again from the new worst constraints after every search that repaired something,
		// since a root may have become worse after it was expanded; a search without any repair
		// would only be repeated.
		do {
			roots.clear();
			repaired_ = false;
			double wsd = pro_.worstSatisfactionDegreeConstraints(worstConstraints);
			if (satisfactionDegreeLimit_ <= wsd) {
				return true;
			}
			if (debug) debugStream.println("Roots: " + worstConstraints.size() + " constraints at " + wsd);
			for (Constraint c : worstConstraints) {
				roots.add(nodes_[c.index()]);
			}
			
			if (search(roots)) {
				return true;
			}
		} while (!forcedTermination_ && repaired_);
		return false;
	}
	
	@Override
	public String name() {
		return "SRS 3";
	}
	
	@Override
	public void setIterationCountLimit(int count) {
		iterationLimit_ = count != UNSPECIFIED ? count : Integer.MAX_VALUE;
	}
	
	@Override
	public void setTargetRate(double rate) {
		satisfactionDegreeLimit_ = rate != UNSPECIFIED ? rate : 0.8;
	}
	
	@Override
	public void setTimeLimit(int msec) {
		timeLimit_ = msec;
	}
}
