package jp.ac.privivik.ist.main.aiwww.stlics.solver.crisp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispProblem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.AbstractCrispSolver;
import jp.ac.privivik.ist.main.aiwww.stlics.util.Assignment;
import jp.ac.privivik.ist.main.aiwww.stlics.util.AssignmentList;

/**
 * Local changes: a repair search over consistent partial assignments. The assigned variables are
 * either fixed or free. To give an unassigned variable a value, a value that violates a constraint
 * with fixed variables alone is refused; otherwise the free variables in conflict with it are
 * unassigned, the variable is fixed, and those variables are given values again the same way. If
 * that fails, the assignment is put back and the next value is tried; the values in the fewest
 * conflicts are tried first. It succeeds once the rate of satisfied constraints reaches the target
 * rate, which, as the assigned variables are kept consistent, counts only the constraints whose
 * variables are all assigned.
 */
public class LocalChanges extends AbstractCrispSolver {
	private final Variable[] variables_;
	/** The constraints of each variable, by variable index. */
	private final Constraint[][] constraints_;
	/** Whether each variable is fixed, by variable index. */
	private final boolean[] fixed_;
	private final AssignmentList bestAssignment_ = new AssignmentList();
	private double bestRate_;

	private int iterationLimit_ = Integer.MAX_VALUE;
	private double targetRate_ = 1;
	private int timeLimit_ = UNSPECIFIED;

	private int iterationCount_;
	private long endTime_;
	private boolean forcedTermination_;
	private boolean targetReached_;

	public LocalChanges(CrispProblem p) {
		super(p);
		variables_ = pro_.variables().toArray(new Variable[pro_.variableSize()]);
		constraints_ = new Constraint[variables_.length][];
		for (int i = 0; i < variables_.length; i++) {
			constraints_[i] = variables_[i].constraints();
		}
		fixed_ = new boolean[variables_.length];
	}

	/**
	 * Gives each of vs a value in turn.
	 */
	private boolean lcVariables(List<Variable> vs) {
		for (Variable v : vs) {
			if (targetReached_) return true;
			if (!lcVariable(v)) return false;

			// The assigned variables are consistent, so the rate only counts the constraints
			// whose variables are all assigned.
			double rate = pro_.satisfactionDegree();
			if (rate > bestRate_) {
				bestRate_ = rate;
				bestAssignment_.set(pro_);
				if (debug) debugStream.println("\tRefreshed: " + rate);
			}
			if (targetRate_ <= rate) targetReached_ = true;
		}
		return true;
	}

	/**
	 * Tries the values of v that violate the fewest constraints with the assigned variables first.
	 * A value that violates a constraint with fixed variables alone is not tried.
	 */
	private boolean lcVariable(Variable v) {
		Domain d = v.domain();
		final int[] conflicts = new int[d.size()];
		List<Integer> indexes = new ArrayList<Integer>();
		for (int i = 0; i < d.size(); i++) {
			v.assign(d.valueAt(i));
			boolean refused = false;
			for (Constraint c : constraints_[v.index()]) {
				if (c.satisfactionDegree() != 0) continue;
				if (freeVariable(c, v) == null) {
					refused = true;
					break;
				}
				conflicts[i]++;
			}
			if (!refused) indexes.add(i);
		}
		// The sort is stable, so ties keep the domain order.
		Collections.sort(indexes, new Comparator<Integer>() {
			public int compare(Integer i, Integer j) {
				return conflicts[i] - conflicts[j];
			}
		});
		for (int i : indexes) {
			if (lcValue(v, d.valueAt(i))) return true;
			if (forcedTermination_) break;
		}
		v.clear();
		return false;
	}

	/**
	 * Returns the first variable of c other than v that is not fixed, or null.
	 */
	private Variable freeVariable(Constraint c, Variable v) {
		for (int i = 0; i < c.order(); i++) {
			Variable w = c.variableAt(i);
			if (w != v && !fixed_[w.index()]) return w;
		}
		return null;
	}

	private boolean lcValue(Variable v, int value) {
		if (iterationLimit_ <= iterationCount_++ || endTime_ < System.currentTimeMillis()) {
			forcedTermination_ = true;
			return false;
		}
		v.assign(value);
		if (debug) debugStream.println("Try " + v);

		// Collects one free variable of each violated constraint, unless one is collected already.
		List<Variable> conflicting = new ArrayList<Variable>();
		for (Constraint c : constraints_[v.index()]) {
			if (c.satisfactionDegree() != 0) continue;
			Variable free = null;
			boolean collected = false;
			for (int i = 0; i < c.order(); i++) {
				Variable w = c.variableAt(i);
				if (w == v || fixed_[w.index()]) continue;
				if (conflicting.contains(w)) {
					collected = true;
					break;
				}
				if (free == null) free = w;
			}
			if (collected) continue;
			// Violated with fixed variables alone.
			if (free == null) return false;
			conflicting.add(free);
		}
		if (conflicting.isEmpty()) return true;

		// Unassigns the conflicting variables and gives them values again with v fixed.
		AssignmentList before = new AssignmentList(pro_);
		for (Variable w : conflicting) {
			w.clear();
		}
		if (debug) debugStream.println("Unassigned " + conflicting.size() + " for " + v);
		fixed_[v.index()] = true;
		boolean res = lcVariables(conflicting);
		fixed_[v.index()] = false;

		if (!res) {
			// Puts back the values changed by the failed attempt.
			for (Assignment a : before) {
				if (a.variable() != v && a.variable().value() != a.value()) a.apply();
			}
		}
		return res;
	}

	@Override
	protected boolean exec() {
		endTime_ = (timeLimit_ == UNSPECIFIED ? Long.MAX_VALUE : (System.currentTimeMillis() + timeLimit_));
		iterationCount_ = 0;
		forcedTermination_ = false;
		targetReached_ = false;

		// Starts from the current values, giving a random value to each unassigned variable, then
		// unassigns, one by one, the variable in the most violated constraints until the rest are
		// consistent.
		for (Variable v : variables_) {
			if (!v.isAssigned()) v.assign(v.domain().valueAtRandom());
		}
		int[] violations = new int[variables_.length];
		while (true) {
			int max = 0;
			Variable worst = null;
			for (Variable v : variables_) {
				violations[v.index()] = 0;
				for (Constraint c : constraints_[v.index()]) {
					if (c.satisfactionDegree() == 0) violations[v.index()]++;
				}
				if (violations[v.index()] > max) {
					max = violations[v.index()];
					worst = v;
				}
			}
			if (worst == null) break;
			worst.clear();
		}

		List<Variable> unassigned = new ArrayList<Variable>();
		for (Variable v : variables_) {
			fixed_[v.index()] = false;
			if (!v.isAssigned()) unassigned.add(v);
		}
		bestRate_ = pro_.satisfactionDegree();
		bestAssignment_.set(pro_);
		if (targetRate_ <= bestRate_) return true;

		boolean res = lcVariables(unassigned);
		if (debug) debugStream.println(res ? "Solved" : (forcedTermination_ ? "Stopped" : "No solution"));
		if (!res) {
			for (Assignment a : bestAssignment_) {
				if (a.variable().value() != a.value()) a.apply();
			}
		}
		return res;
	}

	@Override
	public String name() {
		return "Local changes";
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
