package jp.ac.privivik.ist.main.aiwww.stlics.solver.crisp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispProblem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.AbstractCrispSolver;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.trait.SystematicSolver;
import jp.ac.privivik.ist.main.aiwww.stlics.util.Assignment;
import jp.ac.privivik.ist.main.aiwww.stlics.util.AssignmentList;

/**
 * Backtracking search with forward checking over crisp constraints. Each value of a future variable
 * counts the constraints it would violate with the assigned variables, and is hidden, at the level
 * that made it so, once those violations and the ones already made exceed what the target rate
 * allows. With the default target of 1 no violation is allowed, which is plain forward checking.
 */
public class ForwardChecking extends AbstractCrispSolver implements SystematicSolver {
	private final Variable[] variables_;
	/** The constraints of each variable, by variable index. */
	private final Constraint[][] constraints_;
	/**
	 * For each variable and value index, the number of constraints that value violates with the
	 * variables assigned so far.
	 */
	private final int[][] conflictCounts_;
	/** Each {variable index, value index} whose count rose, undone level by level. */
	private final List<int[]> increments_ = new ArrayList<int[]>();
	private final AssignmentList bestAssignment_ = new AssignmentList();
	private int bestSatisfiedSize_;

	/** The number of violated constraints whose variables are all assigned. */
	private int violatedSize_;
	/** The number of constraints whose variables are all assigned. */
	private int completedSize_;
	/** The number of violated constraints the target rate allows. */
	private int allowedSize_;

	private boolean useMRV_ = false;
	private int iterationLimit_ = Integer.MAX_VALUE;
	private double targetRate_ = 1;
	private int timeLimit_ = UNSPECIFIED;

	private int iterationCount_;
	private long time_;
	private boolean forcedTermination_;

	public ForwardChecking(CrispProblem p) {
		super(p);
		variables_ = pro_.variables().toArray(new Variable[pro_.variableSize()]);
		constraints_ = new Constraint[variables_.length][];
		conflictCounts_ = new int[variables_.length][];
		for (int i = 0; i < variables_.length; i++) {
			constraints_[i] = variables_[i].constraints();
			conflictCounts_[i] = new int[variables_[i].domain().size()];
		}
	}

	/**
	 * Counts the values that violate a unary constraint and hides, at level -1, those that already
	 * exceed the allowance. Such hides are never revealed during the search.
	 */
	private boolean pruneUnaryConstraints() {
		for (Constraint c : pro_.constraints()) {
			if (c.order() != 1) continue;
			Variable v = c.variableAt(0);
			Domain d = v.domain();
			int[] counts = conflictCounts_[v.index()];
			for (int i = 0; i < d.size(); i++) {
				v.assign(d.valueAt(i));
				if (c.satisfactionDegree() != 1) {
					counts[i]++;
					if (counts[i] > allowedSize_) d.hide(i, -1);
				}
			}
			v.clear();
			if (d.isEmpty()) return false;
		}
		return true;
	}

	/**
	 * Hides, at the current level, every value of the unassigned variables that would exceed the
	 * allowance now that more constraints are violated.
	 */
	private boolean pruneByViolations(int currentLevel) {
		for (Variable v : variables_) {
			if (v.isAssigned()) continue;
			Domain d = v.domain();
			int[] counts = conflictCounts_[v.index()];
			for (int i = 0; i < d.size(); i++) {
				if (!d.isValueHidden(i) && violatedSize_ + counts[i] > allowedSize_) {
					d.hide(i, currentLevel);
				}
			}
			if (d.isEmpty()) return false;
		}
		return true;
	}

	/**
	 * Checks each constraint of vc that is left with one unassigned variable against every visible
	 * value of that variable.
	 */
	private boolean checkForward(int currentLevel, Variable vc) {
		for (Constraint c : constraints_[vc.index()]) {
			if (c.emptyVariableSize() != 1) continue;

			Variable vi = null;
			for (int i = 0; i < c.order(); i++) {
				if (!c.variableAt(i).isAssigned()) {
					vi = c.variableAt(i);
					break;
				}
			}
			Domain di = vi.domain();
			int[] counts = conflictCounts_[vi.index()];
			for (int i = 0; i < di.size(); i++) {
				if (!di.isValueHidden(i)) {
					vi.assign(di.valueAt(i));
					if (c.satisfactionDegree() != 1) {
						counts[i]++;
						increments_.add(new int[] {vi.index(), i});
						if (violatedSize_ + counts[i] > allowedSize_) di.hide(i, currentLevel);
					}
				}
			}
			vi.clear();
			if (di.isEmpty()) return false;
		}
		return true;
	}

	private Variable variableWithMRV() {
		// Ties go to the lowest index.
		Variable res = null;
		int size = Integer.MAX_VALUE;
		for (Variable v : variables_) {
			if (!v.isAssigned()) {
				Domain d = v.domain();
				int s = d.size() - d.hiddenSize();
				if (s < size) {
					size = s;
					res = v;
				}
			}
		}
		return res;
	}

	/**
	 * Keeps the partial assignment that satisfies the most constraints, to be left on the problem
	 * if no solution is found.
	 */
	private void refreshBest() {
		int s = completedSize_ - violatedSize_;
		if (s > bestSatisfiedSize_) {
			bestSatisfiedSize_ = s;
			bestAssignment_.set(pro_);
			if (debug) debugStream.println("\tRefreshed: " + s + " satisfied constraints");
		}
	}

	private boolean branch(final int currentLevel) {
		// Every value visible at this point keeps the violations within the allowance, so a
		// complete assignment reaches the target.
		if (currentLevel == variables_.length) return true;

		Variable vc = useMRV_ ? variableWithMRV() : variables_[currentLevel];
		Domain dom = vc.domain();
		int[] counts = conflictCounts_[vc.index()];

		for (int i = 0; i < dom.size(); i++) {
			if (dom.isValueHidden(i)) continue;
			if (iterationLimit_ <= iterationCount_++ || time_ < System.currentTimeMillis()) {
				forcedTermination_ = true;
				break;
			}
			vc.assign(dom.valueAt(i));
			if (debug) debugStream.println("Level " + currentLevel + ": " + vc);

			int violated = violatedSize_;
			int completed = completedSize_;
			int base = increments_.size();
			violatedSize_ += counts[i];
			for (Constraint c : constraints_[vc.index()]) {
				if (c.emptyVariableSize() == 0) completedSize_++;
			}
			refreshBest();

			if ((counts[i] == 0 || pruneByViolations(currentLevel)) && checkForward(currentLevel, vc)) {
				if (branch(currentLevel + 1)) return true;
			}
			// Undoes the counts and the hides made at this level before the next value is tried.
			for (int j = increments_.size() - 1; j >= base; j--) {
				int[] inc = increments_.remove(j);
				conflictCounts_[inc[0]][inc[1]]--;
			}
			for (Variable v : variables_) {
				v.domain().reveal(currentLevel);
			}
			violatedSize_ = violated;
			completedSize_ = completed;
			if (forcedTermination_) break;
		}
		vc.clear();
		return false;
	}

	@Override
	protected boolean exec() {
		time_ = (timeLimit_ == UNSPECIFIED ? Long.MAX_VALUE : (System.currentTimeMillis() + timeLimit_));
		iterationCount_ = 0;
		forcedTermination_ = false;

		// The largest number of violated constraints whose rate still reaches the target, computed
		// as CrispProblem.satisfactionDegree computes the rate.
		int m = pro_.constraintSize();
		allowedSize_ = 0;
		while (allowedSize_ < m && targetRate_ <= (double) (m - allowedSize_ - 1) / m) {
			allowedSize_++;
		}

		pro_.clearAllValues();
		for (int i = 0; i < variables_.length; i++) {
			variables_[i].domain().revealAll();
			Arrays.fill(conflictCounts_[i], 0);
		}
		increments_.clear();
		violatedSize_ = 0;
		completedSize_ = 0;
		bestSatisfiedSize_ = 0;
		bestAssignment_.set(pro_);

		boolean res = pruneUnaryConstraints() && branch(0);
		if (debug) debugStream.println(res ? "Solved" : (forcedTermination_ ? "Stopped" : "No solution"));

		if (!res) {
			// Leaves the best partial assignment found. The search has cleared every variable, so
			// only the values that differ are assigned.
			for (Assignment a : bestAssignment_) {
				if (a.variable().value() != a.value()) a.apply();
			}
		}
		for (Variable v : variables_) {
			v.domain().revealAll();
		}
		return res;
	}

	@Override
	public String name() {
		return useMRV_ ? "Forward checking with MRV" : "Forward checking";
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

	public void setUsingMinimumRemainingValuesHeuristics(boolean flag) {
		useMRV_ = flag;
	}
}
