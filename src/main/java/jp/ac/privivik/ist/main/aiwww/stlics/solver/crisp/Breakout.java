package jp.ac.privivik.ist.main.aiwww.stlics.solver.crisp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispProblem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.AbstractCrispSolver;
import jp.ac.privivik.ist.main.aiwww.stlics.util.Assignment;
import jp.ac.privivik.ist.main.aiwww.stlics.util.AssignmentList;

/**
 * The breakout method: a min-conflicts local search on the sum of the weights of the violated
 * constraints. Each weight starts at 1, and at a local minimum, where no change of one variable
 * lowers the sum, the weights of the violated constraints rise by 1. It succeeds once the rate of
 * satisfied constraints reaches the target rate.
 */
public class Breakout extends AbstractCrispSolver {
	private final Variable[] variables_;
	/** The constraints of each variable, by variable index. */
	private final Constraint[][] constraints_;
	/** The weight of each constraint, by constraint index. */
	private final int[] weights_;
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

	public Breakout(CrispProblem p) {
		super(p);
		variables_ = pro_.variables().toArray(new Variable[pro_.variableSize()]);
		constraints_ = new Constraint[variables_.length][];
		for (int i = 0; i < variables_.length; i++) {
			constraints_[i] = variables_[i].constraints();
		}
		weights_ = new int[pro_.constraintSize()];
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
	 * Sums the weights of the violated constraints among cs at the current values.
	 */
	private int weightedCost(Constraint[] cs) {
		int cost = 0;
		for (Constraint c : cs) {
			if (c.satisfactionDegree() != 1) cost += weights_[c.index()];
		}
		return cost;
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
	 * Gives v one of its values that lower the weighted cost the most, chosen at random among
	 * ties. Returns false, leaving v unchanged, when no value lowers it.
	 */
	private boolean improve(Variable v) {
		Constraint[] cs = constraints_[v.index()];
		int v_val = v.value();
		// The current value is judged without assigning it again.
		int currentCost = weightedCost(cs);
		int minCost = currentCost;
		AssignmentList candidates = new AssignmentList();
		Domain d = v.domain();

		for (int i = 0; i < d.size(); i++) {
			int val = d.valueAt(i);
			if (val == v_val) continue;
			v.assign(val);
			int cost = weightedCost(cs);
			if (cost < minCost) {
				minCost = cost;
				candidates.clear();
			}
			if (cost == minCost && cost < currentCost) candidates.add(v, val);
		}
		if (candidates.size() == 0) {
			if (v.value() != v_val) v.assign(v_val);
			return false;
		}
		Assignment a = candidates.arbitraryAssignment();
		if (v.value() != a.value()) a.apply();
		refreshViolations(cs);
		if (debug) debugStream.println("\t" + a + " (cost " + currentCost + " -> " + minCost + ")");
		return true;
	}

	private List<Variable> conflictingVariables() {
		boolean[] marked = new boolean[variables_.length];
		List<Variable> vs = new ArrayList<Variable>();
		for (Constraint c : pro_.constraints()) {
			if (!violated_[c.index()]) continue;
			for (int i = 0; i < c.order(); i++) {
				Variable v = c.variableAt(i);
				if (!marked[v.index()]) {
					marked[v.index()] = true;
					vs.add(v);
				}
			}
		}
		return vs;
	}

	@Override
	protected boolean exec() {
		endTime_ = (timeLimit_ == UNSPECIFIED ? Long.MAX_VALUE : (System.currentTimeMillis() + timeLimit_));
		iterationCount_ = 0;

		// Starts from the current values, giving a random value to each unassigned variable.
		for (Variable v : variables_) {
			if (!v.isAssigned()) v.assign(v.domain().valueAtRandom());
		}
		Arrays.fill(weights_, 1);
		violatedSize_ = 0;
		for (Constraint c : pro_.constraints()) {
			violated_[c.index()] = c.satisfactionDegree() != 1;
			if (violated_[c.index()]) violatedSize_++;
		}
		bestAssignment_.set(pro_);
		bestViolatedSize_ = violatedSize_;

		boolean res = false;
		while (true) {
			if (isTargetReached()) {
				res = true;
				break;
			}
			if (iterationLimit_ <= iterationCount_++ || endTime_ < System.currentTimeMillis()) {
				if (debug) debugStream.println("Stopped");
				break;
			}
			if (debug) debugStream.println("Iteration " + iterationCount_ + ": " + violatedSize_ + " violated");

			// Only a variable of a violated constraint can lower the cost.
			List<Variable> vs = conflictingVariables();
			Collections.shuffle(vs);
			boolean moved = false;
			for (Variable v : vs) {
				if (improve(v)) {
					moved = true;
					break;
				}
			}
			if (moved) {
				if (violatedSize_ < bestViolatedSize_) {
					bestViolatedSize_ = violatedSize_;
					bestAssignment_.set(pro_);
				}
			} else {
				// A local minimum: breaks out by raising the weights of the violated constraints.
				for (int i = 0; i < violated_.length; i++) {
					if (violated_[i]) weights_[i]++;
				}
				if (debug) debugStream.println("Breakout");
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
		return "Breakout";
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
