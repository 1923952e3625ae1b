package jp.ac.privivik.ist.main.aiwww.stlics.solver.crisp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispProblem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.AbstractCrispSolver;
import jp.ac.privivik.ist.main.aiwww.stlics.util.Assignment;
import jp.ac.privivik.ist.main.aiwww.stlics.util.AssignmentList;

/**
 * The spread, repair and shrink search of dev.SRS4 on crisp constraints: a tree of constraints
 * grows outward from the violated ones, repairing along the way, and shrinks back when a repair
 * lets its parent be repaired. A repair satisfies its constraint, or keeps it satisfied, and may
 * violate others. dev.SRS4 also refuses a value that pushes another constraint below the worst
 * degree; here the worst degree is 0 while any constraint is violated, so that rule never refuses
 * and is left out. It succeeds once the rate of satisfied constraints reaches the target rate, and
 * otherwise leaves the best assignment found.
 */
public class CrispSRS3 extends AbstractCrispSolver {

	/**
	 * With the threshold at 1, a value that satisfies one constraint fewer than the best value is
	 * a candidate too. At 0 the search cycles on plateaus, for instance moving one queen among the
	 * same few columns.
	 */
	private static final int REPAIR_THRESHOLD = 1;

	/**
	 * One node per constraint, reused across restarts. parent_ is null for a root (a violated
	 * constraint) or for a detached node.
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

		public void clear() {
			for (int i = 0; i < children_.size(); i++) {
				children_.get(i).parent_ = null;
			}
			children_.clear();
		}

		public Constraint getConstraint() {
			return constraint_;
		}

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
	 * Insertion-ordered, so taking the first element handles the oldest node first and the tree
	 * grows breadth-first.
	 */
	private final Set<ConstraintNode> openList_;
	private final ConstraintNode[] nodes_;
	private final Constraint[][] neighborConstraints_;
	private final Constraint[][] variableConstraints_;
	private int iterationLimit_;
	private double targetRate_;
	private int timeLimit_;
	private int iterationCount_;
	private long endTime_;
	private boolean forcedTermination_;
	private final AssignmentList bestAssignment_ = new AssignmentList();
	private double bestRate_;

	public CrispSRS3(CrispProblem p) {
		super(p);
		iterationLimit_ = Integer.MAX_VALUE;
		targetRate_ = 1;
		timeLimit_ = UNSPECIFIED;

		closedList_ = new HashSet<ConstraintNode>();
		openList_ = new LinkedHashSet<ConstraintNode>();

		List<Constraint> cs = pro_.constraints();

		nodes_ = new ConstraintNode[pro_.constraintSize()];
		for (int i = 0; i < cs.size(); i++) {
			nodes_[i] = new ConstraintNode(cs.get(i));
		}
		neighborConstraints_ = new Constraint[pro_.constraintSize()][];
		variableConstraints_ = new Constraint[pro_.variableSize()][];
	}

	/**
	 * Neighbor arrays are built on first use and cached by constraint index.
	 */
	private Constraint[] getNeighborConstraints(Constraint c) {
		int i = c.index();
		if (neighborConstraints_[i] == null) {
			neighborConstraints_[i] = c.neighbors().toArray(new Constraint[0]);
		}
		return neighborConstraints_[i];
	}

	private Constraint[] getVariableConstraints(Variable v) {
		int i = v.index();
		if (variableConstraints_[i] == null) {
			variableConstraints_[i] = v.constraints();
		}
		return variableConstraints_[i];
	}

	/**
	 * Sums the satisfied constraints among cs at the current values.
	 */
	private int satisfiedSize(Constraint[] cs) {
		int size = 0;
		for (Constraint c : cs) {
			if (c.satisfactionDegree() == 1) size++;
		}
		return size;
	}

	/**
	 * Tries every other domain value of each variable of c0 and applies one arbitrary candidate: a
	 * value that satisfies c0 and whose gain, the change in the number of satisfied constraints,
	 * is within REPAIR_THRESHOLD of the best gain. Other constraints may become violated. Returns
	 * false, leaving the variables unchanged, when no value satisfies c0.
	 */
	private boolean repair(Constraint c0) {
		int maxGain = Integer.MIN_VALUE;
		AssignmentList tried = new AssignmentList();
		List<Integer> gains = new ArrayList<Integer>();

		for (int i = 0; i < c0.order(); i++) {
			Variable v = c0.variableAt(i);
			int v_val = v.value();
			Constraint[] v_c = getVariableConstraints(v);
			Domain v_d = v.domain();
			// The current value is judged without assigning it again.
			int current = satisfiedSize(v_c);

			for (int j = 0; j < v_d.size(); j++) {
				int d = v_d.valueAt(j);
				if (v_val == d) continue;

				v.assign(d);
				if (c0.satisfactionDegree() != 1) continue;

				// Only the constraints of v change, so this is the gain of the whole problem.
				int gain = satisfiedSize(v_c) - current;
				if (gain > maxGain) maxGain = gain;
				tried.add(v, d);
				gains.add(gain);
			}
			// Restores the variable so that later variables are judged against the original
			// assignment.
			if (v.value() != v_val) v.assign(v_val);
		}
		AssignmentList candidates = new AssignmentList();
		int k = 0;
		for (Assignment a : tried) {
			if (maxGain - gains.get(k++) <= REPAIR_THRESHOLD) candidates.add(a.variable(), a.value());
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
	 * Climbs from node while repairs of successive ancestors succeed, then discards the subtree
	 * under the stopping point so it is searched again. Reaching a root removes it from c_stars
	 * instead of reopening it.
	 */
	private void shrink(ConstraintNode node, List<ConstraintNode> c_stars) {
		if (debug) debugStream.println("Shrink");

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

	private void spread(ConstraintNode node) {
		if (debug) debugStream.println("Spread");

		closedList_.add(node);
		for (Constraint c : getNeighborConstraints(node.getConstraint())) {
			ConstraintNode cn = nodes_[c.index()];
			if (closedList_.contains(cn)) continue;
			if (openList_.contains(cn)) continue;

			node.add(cn);
			openList_.add(cn);
		}
	}

	private boolean srs(List<ConstraintNode> c_stars) {
		closedList_.clear();
		openList_.clear();
		openList_.addAll(c_stars);

		while (true) {
			double rate = pro_.satisfactionDegree();
			if (rate > bestRate_) {
				bestRate_ = rate;
				bestAssignment_.set(pro_);
			}
			if (targetRate_ <= rate) {
				return true;
			}

			if (c_stars.isEmpty() || openList_.isEmpty()) {
				return false;
			}

			if (iterationLimit_ <= iterationCount_++) {
				forcedTermination_ = true;
				return false;
			}

			if (endTime_ < System.currentTimeMillis()) {
				forcedTermination_ = true;
				return false;
			}

			ConstraintNode node = openList_.iterator().next();
			openList_.remove(node);

			// A repaired root is dropped without being expanded. A repaired inner node whose
			// parent also repairs triggers shrink. Every other case expands the node.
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
		endTime_ = (timeLimit_ == UNSPECIFIED ? Long.MAX_VALUE : (System.currentTimeMillis() + timeLimit_));
		iterationCount_ = 0;
		forcedTermination_ = false;

		// Starts from the current values, giving a random value to each unassigned variable.
		for (Variable v : pro_.variables()) {
			if (!v.isAssigned()) v.assign(v.domain().valueAtRandom());
		}

		bestRate_ = -1;
		List<ConstraintNode> c_stars = new ArrayList<ConstraintNode>();

		// Restarts only when all violated constraints were repaired.
		do {
			for (ConstraintNode cn : nodes_) {
				cn.clear();
				if (cn.getConstraint().satisfactionDegree() != 1) {
					cn.setParent(null);
					c_stars.add(cn);
				}
			}
			if (debug) debugStream.println("Roots: " + c_stars.size());

			boolean ret = srs(c_stars);

			if (ret || forcedTermination_) break;
		} while (c_stars.isEmpty());

		if (targetRate_ <= bestRate_) return true;
		if (debug) debugStream.println(forcedTermination_ ? "Stopped" : "No repair");
		if (pro_.satisfactionDegree() < bestRate_) {
			for (Assignment a : bestAssignment_) {
				if (a.variable().value() != a.value()) a.apply();
			}
		}
		return false;
	}

	@Override
	public String name() {
		return "SRS 3 for crisp CSPs";
	}

	@Override
	public void setIterationCountLimit(int count) {
		// UNSPECIFIED means no iteration limit.
		iterationLimit_ = (count == UNSPECIFIED ? Integer.MAX_VALUE : count);
	}

	@Override
	public void setTargetRate(double rate) {
		// UNSPECIFIED means every constraint must be satisfied.
		targetRate_ = (rate == UNSPECIFIED ? 1 : rate);
	}

	@Override
	public void setTimeLimit(int msec) {
		timeLimit_ = msec;
	}
}
