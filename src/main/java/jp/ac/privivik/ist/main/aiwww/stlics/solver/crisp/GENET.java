package jp.ac.privivik.ist.main.aiwww.stlics.solver.crisp;

import java.util.HashMap;
import java.util.Map;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispProblem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.AbstractCrispSolver;
import jp.ac.privivik.ist.main.aiwww.stlics.util.Assignment;
import jp.ac.privivik.ist.main.aiwww.stlics.util.AssignmentList;

/**
 * GENET: a network with one cluster of label nodes per variable, the node of its current value
 * being on. The label nodes of a combination of values that violates a constraint are connected,
 * with a weight that starts at -1. In each cycle every cluster turns on the node with the largest
 * input, the sum of the weights of its connections to nodes that are on, and keeps its node when
 * that one is among the largest. When a cycle changes nothing the network has converged; if it is
 * not a solution, the weights of the connections between nodes that are on are lowered by 1. It
 * succeeds once the rate of satisfied constraints reaches the target rate.
 * <p>
 * The weights are kept as positive penalties, the negated weights, and only those that have been
 * learnt are stored.
 */
public class GENET extends AbstractCrispSolver {
	private final Variable[] variables_;
	/** The constraints of each variable, by variable index. */
	private final Constraint[][] constraints_;
	/**
	 * The learnt penalties, keyed by the constraint and the value indices of its variables; any
	 * other violated combination has the penalty 1.
	 */
	private final Map<Long, Integer> penalties_ = new HashMap<Long, Integer>();
	/** Whether each constraint is violated, by constraint index. */
	private final boolean[] violated_;
	private int violatedSize_;
	private final AssignmentList bestAssignment_ = new AssignmentList();
	private int bestViolatedSize_;

	private int iterationLimit_ = Integer.MAX_VALUE;
	private double targetRate_ = 1;
	private int timeLimit_ = UNSPECIFIED;

	private int iterationCount_;
	private long endTime_;

	public GENET(CrispProblem p) {
		super(p);
		variables_ = pro_.variables().toArray(new Variable[pro_.variableSize()]);
		constraints_ = new Constraint[variables_.length][];
		for (int i = 0; i < variables_.length; i++) {
			constraints_[i] = variables_[i].constraints();
		}
		violated_ = new boolean[pro_.constraintSize()];
	}

	/**
	 * Computes the rate as CrispProblem.satisfactionDegree does, from the kept count.
	 */
	private boolean isTargetReached() {
		int m = pro_.constraintSize();
		return m == 0 || targetRate_ <= (double) (m - violatedSize_) / m;
	}

	/**
	 * Identifies the connection of the current values of c's variables: the value indices read as
	 * the digits of a number whose radixes are the domain sizes, then the constraint index.
	 */
	private long connectionKey(Constraint c) {
		long key = 0;
		for (int i = 0; i < c.order(); i++) {
			Domain d = c.variableAt(i).domain();
			key = key * d.size() + d.indexOf(c.variableAt(i).value());
		}
		return key * pro_.constraintSize() + c.index();
	}

	private int penalty(Constraint c) {
		Integer p = penalties_.get(connectionKey(c));
		return p == null ? 1 : p;
	}

	/**
	 * The negated input of the node that is on in v's cluster, at the current values.
	 */
	private int penaltyOf(Variable v) {
		int sum = 0;
		for (Constraint c : constraints_[v.index()]) {
			if (c.satisfactionDegree() != 1) sum += penalty(c);
		}
		return sum;
	}

	private void refreshViolations(Constraint[] cs) {
		for (Constraint c : cs) {
			boolean violated = c.satisfactionDegree() != 1;
			if (violated != violated_[c.index()]) {
				violated_[c.index()] = violated;
				violatedSize_ += violated ? 1 : -1;
			}
		}
	}

	/**
	 * Turns on the node of v's cluster with the largest input, at random among ties, unless the
	 * node that is on is among them.
	 * 
	 * @return whether the node that is on changed.
	 */
	private boolean update(Variable v) {
		int v_val = v.value();
		// The node that is on is judged without assigning its value again.
		int current = penaltyOf(v);
		int min = current;
		AssignmentList candidates = new AssignmentList();
		Domain d = v.domain();

		for (int i = 0; i < d.size(); i++) {
			int val = d.valueAt(i);
			if (val == v_val) continue;
			v.assign(val);
			int p = penaltyOf(v);
			if (p < min) {
				min = p;
				candidates.clear();
			}
			if (p == min && p < current) candidates.add(v, val);
		}
		if (candidates.size() == 0) {
			if (v.value() != v_val) v.assign(v_val);
			return false;
		}
		Assignment a = candidates.arbitraryAssignment();
		if (v.value() != a.value()) a.apply();
		refreshViolations(constraints_[v.index()]);
		if (debug) debugStream.println("\t" + a);
		return true;
	}

	/**
	 * Lowers by 1 the weight of the connection of each violated constraint at the current values.
	 */
	private void learn() {
		for (Constraint c : pro_.constraints()) {
			if (violated_[c.index()]) penalties_.put(connectionKey(c), penalty(c) + 1);
		}
	}

	@Override
	protected boolean exec() {
		endTime_ = (timeLimit_ == UNSPECIFIED ? Long.MAX_VALUE : (System.currentTimeMillis() + timeLimit_));
		iterationCount_ = 0;

		// Starts from the current values, giving a random value to each unassigned variable.
		for (Variable v : variables_) {
			if (!v.isAssigned()) v.assign(v.domain().valueAtRandom());
		}
		penalties_.clear();
		violatedSize_ = 0;
		for (Constraint c : pro_.constraints()) {
			violated_[c.index()] = c.satisfactionDegree() != 1;
			if (violated_[c.index()]) violatedSize_++;
		}
		bestAssignment_.set(pro_);
		bestViolatedSize_ = violatedSize_;

		boolean res = isTargetReached();
		cycles:
		while (!res) {
			if (iterationLimit_ <= iterationCount_++ || endTime_ < System.currentTimeMillis()) {
				if (debug) debugStream.println("Stopped");
				break;
			}
			if (debug) debugStream.println("Cycle " + iterationCount_ + ": " + violatedSize_ + " violated");

			boolean changed = false;
			for (Variable v : variables_) {
				// A cluster whose constraints are all satisfied has its node at the largest input,
				// 0, already.
				boolean conflicting = false;
				for (Constraint c : constraints_[v.index()]) {
					if (violated_[c.index()]) {
						conflicting = true;
						break;
					}
				}
				if (!conflicting || !update(v)) continue;
				changed = true;
				if (violatedSize_ < bestViolatedSize_) {
					bestViolatedSize_ = violatedSize_;
					bestAssignment_.set(pro_);
				}
				if (isTargetReached()) {
					res = true;
					break cycles;
				}
			}
			if (!changed) {
				learn();
				if (debug) debugStream.println("Learnt");
			}
		}
		if (!res && bestViolatedSize_ < violatedSize_) {
			for (Assignment a : bestAssignment_) {
				if (a.variable().value() != a.value()) a.apply();
			}
		}
		return res;
	}

	@Override
	public String name() {
		return "GENET";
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
