/*
 * Searches for an assignment of a fuzzy constraint problem by depth-first forward checking with a
 * rising threshold: values whose constraint degree is at or below worstSatisfactionDegree_ are
 * hidden, and each complete assignment that beats the threshold is recorded in assignmentList_ and
 * becomes the new threshold. exec clears all values, prunes by unary constraints, then calls
 * branch(0) again for as long as a search pass ends by raising the threshold. branch assigns one
 * variable per level and prunes future domains through checkForward and refresh, which mark hidden
 * values with the current level so that reveal(level) undoes them. checkTermination stops the
 * search at the target degree or at the iteration or time limit, and exec finally applies the best
 * recorded assignment.
 */
package jp.ac.privivik.ist.main.aiwww.stlics.solver.fuzzy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.AbstractFuzzySolver;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.trait.SystematicSolver;
import jp.ac.privivik.ist.main.aiwww.stlics.util.Assignment;
import jp.ac.privivik.ist.main.aiwww.stlics.util.AssignmentList;

public class FuzzyForwardChecking extends AbstractFuzzySolver implements SystematicSolver {
	private final Variable[] variables_;
	private final Variable[] sequence_;
	private final AssignmentList assignmentList_ = new AssignmentList();
	/**
	 * Lower-triangular table: entry [j][i] with i < j holds the constraints between variables_[i]
	 * and variables_[j]; read it only through getConstraintsBetween.
	 */
	private Constraint[][][] relatedConstraints_;
	private final boolean[] checkedConstraint_;
	/**
	 * Pruning threshold: any constraint degree at or below it rejects a value, and
	 * checkTermination raises it to each better complete assignment's degree.
	 */
	private double worstSatisfactionDegree_ = 0;
	private Constraint[] unaryConstraints_;

	/**
	 * When false, only constraints with exactly one unassigned variable prune future domains.
	 */
	private boolean pruneIntensively_ = false;
	private boolean useMRV_ = false;
	private int iterationLimit_ = Integer.MAX_VALUE;
	private double targetDegree_ = 0.8;
	private int timeLimit_ = UNSPECIFIED;

	private int iterationCount_;
	/**
	 * Absolute deadline in epoch milliseconds, set by exec from timeLimit_.
	 */
	private long time_;


	public FuzzyForwardChecking(Problem problem) {
		super(problem);
		// Table lookups use Variable.index() as a position in this array, so each variable's index
		// is expected to equal its position here.
		variables_ = pro_.variables().toArray(new Variable[pro_.variableSize()]);
		sequence_ = new Variable[pro_.variableSize()];
		initializeRelatedConstraintTable();
		checkedConstraint_ = new boolean[pro_.constraintSize()];

		List<Constraint> temp = new ArrayList<Constraint>();
		for (Constraint c : pro_.constraints()) {
			if (c.order() == 1) {
				temp.add(c);
			}
		}
		// Left null when there are no unary constraints; pruneUnaryConstraints tests for that.
		if (!temp.isEmpty()) {
			unaryConstraints_ = temp.toArray(new Constraint[temp.size()]);
		}
	}

	/**
	 * Starting threshold: only complete assignments whose worst degree is strictly above it are
	 * recorded.
	 */
	public FuzzyForwardChecking(Problem problem, double worstSatisfactionDegree) {
		this(problem);
		worstSatisfactionDegree_ = worstSatisfactionDegree;
	}

	private void initializeRelatedConstraintTable() {
		List<Constraint> temp = new ArrayList<Constraint>();
		relatedConstraints_ = new Constraint[variables_.length][variables_.length][];
		for (int j = 0; j < variables_.length; j++) {
			relatedConstraints_[j] = new Constraint[variables_.length][];
			for (int i = 0; i < variables_.length; i++) {
				if (i < j) {
					relatedConstraints_[j][i] = variables_[i].constraintsTo(variables_[j], temp).toArray(new Constraint[0]);
				}
			}
		}
	}

	/**
	 * Argument order does not matter: (3, 1) and (1, 3) both read relatedConstraints_[3][1].
	 */
	private Constraint[] getConstraintsBetween(int vi_index, int vj_index) {
		if (vi_index < vj_index) {
			return relatedConstraints_[vj_index][vi_index];
		} else {
			return relatedConstraints_[vi_index][vj_index];
		}
	}

	/**
	 * Hides values at level -1, a level branch never reveals, so unary pruning lasts for the whole
	 * search; returns false as soon as one domain empties.
	 */
	private boolean pruneUnaryConstraints() {
		if (unaryConstraints_ == null) return true;
		for (Constraint c : unaryConstraints_) {
			Variable v = c.variableAt(0);
			int orgVal = v.value();
			Domain d = v.domain();
			for (int valueIndex = 0; valueIndex < d.size(); valueIndex++) {
				v.assign(d.valueAt(valueIndex));
				if (c.satisfactionDegree() <= worstSatisfactionDegree_) {
					d.hide(valueIndex, -1);
				}
			}
			// Restores the value the variable held before the trial assignments.
			v.assign(orgVal);
			if (d.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Used when vi is the constraint's only unassigned variable: each visible value is tried and
	 * hidden at currentLevel if the degree is at or below the threshold; vi is left cleared.
	 */
	private boolean checkForwardConsistency(int currentLevel, Variable vi, Constraint c) {
		Domain di = vi.domain();
		for (int i = 0; i < di.size(); i++) {
			if (!di.isValueHidden(i)) {
				vi.assign(di.valueAt(i));
				if (c.satisfactionDegree() <= worstSatisfactionDegree_) {
					di.hide(i, currentLevel);
				}
			}
		}
		vi.clear();
		return !di.isEmpty();
	}

	/**
	 * Keeps a value of vi only if some visible value of the other unassigned variable vj lifts the
	 * degree above the threshold; j reaching dj.size() means no supporting value was found.
	 */
	private boolean checkForwardConsistency2(int currentLevel, Variable vi, Constraint c) {
		Domain di = vi.domain();

		Variable vj = null;
		for (int i = 0; i < c.order(); i++) {
			Variable v = c.variableAt(i);
			if (!v.isAssigned() && v != vi) {
				vj = v;
				break;
			}
		}
		// Relies on the caller passing only constraints with exactly two unassigned variables, so
		// vj is found.
		Domain dj = vj.domain();
		for (int i = 0; i < di.size(); i++) {
			if (!di.isValueHidden(i)) {
				vi.assign(di.valueAt(i));
				int j = 0;
				for (; j < dj.size(); j++) {
					if (!dj.isValueHidden(j)) {
						vj.assign(dj.valueAt(j));
						if (c.satisfactionDegree() > worstSatisfactionDegree_) {
							break;
						}
					}
				}
				if (j == dj.size()) {
					di.hide(i, currentLevel);
				}
			}
		}
		vj.clear();
		vi.clear();
		return !di.isEmpty();
	}

	/**
	 * Same support test as checkForwardConsistency2, but a value of vi needs a supporting pair of
	 * values of vj and vk.
	 */
	private boolean checkForwardConsistency3(int currentLevel, Variable vi, Constraint c) {
		Domain di = vi.domain();

		Variable vj = null;
		Variable vk = null;
		for (int i = 0; i < c.order(); i++) {
			Variable v = c.variableAt(i);
			if (!v.isAssigned() && v != vi) {
				if (vj != null) {
					vk = v;
					break;
				} else {
					vj = v;
				}
			}
		}
		Domain dj = vj.domain();
		Domain dk = vk.domain();
		for (int i = 0; i < di.size(); i++) {
			if (!di.isValueHidden(i)) {
				vi.assign(di.valueAt(i));
				int j = 0;
				for (; j < dj.size(); j++) {
					if (!dj.isValueHidden(j)) {
						vj.assign(dj.valueAt(j));
						boolean ok = false;
						// Stops at the first supporting value of vk, and ok then breaks the vj
						// loop, leaving j below dj.size().
						for (int k = 0; k < dk.size() && !ok; k++) {
							if (!dk.isValueHidden(k)) {
								vk.assign(dk.valueAt(k));
								if (c.satisfactionDegree() > worstSatisfactionDegree_) {
									ok = true;
								}
							}
						}
						if (ok) {
							break;
						}
					}
				}
				if (j == dj.size()) {
					di.hide(i, currentLevel);
				}
			}
		}
		vk.clear();
		vj.clear();
		vi.clear();
		return !di.isEmpty();
	}

	/**
	 * General case: walks every value combination of the emptySize - 1 other unassigned variables
	 * like an odometer until one supports vi's value.
	 */
	private boolean checkForwardConsistencyN(int currentLevel, Variable vi, Constraint c, int emptySize) {
		Domain di = vi.domain();

		Variable[] emp = new Variable[emptySize - 1];
		int j = 0;
		for (int i = 0; i < c.order(); i++) {
			Variable v = c.variableAt(i);
			if (!v.isAssigned() && v != vi) {
				emp[j++] = v;
			}
		}

		int[] indexes = new int[emp.length];
		for (int i = 0; i < di.size(); i++) {
			if (!di.isValueHidden(i)) {
				vi.assign(di.valueAt(i));
				Arrays.fill(indexes, 0);

				// enumerate every combination of values of the unassigned variables
				combinations:
				for (; true;) {
					boolean hidden = false;
					for (int k = 0; k < emp.length; k++) {
						Domain dk = emp[k].domain();
						// A combination containing a hidden value is skipped without evaluating
						// the constraint.
						if (dk.isValueHidden(indexes[k])) {
							hidden = true;
							break;
						}
						emp[k].assign(dk.valueAt(indexes[k]));
					}
					if (!hidden) {
						if (c.satisfactionDegree() > worstSatisfactionDegree_) {
							break;
						}
					}
					// The first index turns fastest and carries into the next; with domain sizes 2
					// and 3 the order is (0,0), (1,0), (0,1), (1,1) and so on, and a carry out of
					// the last index means no combination supported the value.
					for (int k = 0; k < emp.length; k++) {
						indexes[k]++;
						if (indexes[k] < emp[k].domain().size()) {
							break;
						} else {
							indexes[k] = 0;
							if (k == emp.length - 1) {
								di.hide(i, currentLevel);
								break combinations;
							}
						}
					}
				}
			}
		}
		for (Variable v : emp) {
			v.clear();
		}
		vi.clear();
		return !di.isEmpty();
	}

	/**
	 * currentIndex is the position of the variable just assigned; only constraints it shares with
	 * each unassigned variable are checked, and the first wiped-out domain returns false, leaving
	 * the hides already made at currentLevel for branch to reveal.
	 */
	private boolean checkForward(final int currentLevel, final int currentIndex) {
		for (Variable vi : variables_) {
			if (!vi.isAssigned()) {
				for (Constraint c : getConstraintsBetween(currentIndex, vi.index())) {
					final int emptySize = c.emptyVariableSize();
					// emptySize counts the constraint's unassigned variables, vi included.
					if (emptySize == 1) {
						if (!checkForwardConsistency(currentLevel, vi, c)) {
							return false;
						}
					} else if (pruneIntensively_) {
						if (emptySize == 2) {
							if (!checkForwardConsistency2(currentLevel, vi, c)) {
								return false;
							}
						} else if (emptySize == 3) {
							if (!checkForwardConsistency3(currentLevel, vi, c)) {
								return false;
							}
						} else if (emptySize > 3) {
							if (!checkForwardConsistencyN(currentLevel, vi, c, emptySize)) {
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}

	private boolean checkBackwardConsistency(Variable vc) {
		Arrays.fill(checkedConstraint_, false);
		for (int i = 0; i < variables_.length; i++) {
			Variable vi = variables_[i];
			if (vi.isAssigned() && vi != vc) {
				for (Constraint c : getConstraintsBetween(vc.index(), i)) {
					if (!checkedConstraint_[c.index()]) {
						double s = c.satisfactionDegree();
						if (s != -1 && s <= worstSatisfactionDegree_) {
							System.out.println("hoge: " + s + ", " + vc.index() + ", " + i);
							return false;
						} else {
							checkedConstraint_[c.index()] = true;
						}
					}
				}
			}
		}
		return true;
	}

	private boolean checkBackwardConsistency() {
		Arrays.fill(checkedConstraint_, false);
		for (int i = 0; i < variables_.length; i++) {
			Variable vi = variables_[i];
			if (vi.isAssigned()) {
				for (int j = i + 1; j < variables_.length; j++) {
					for (Constraint c : getConstraintsBetween(i, j)) {
						if (!checkedConstraint_[c.index()]) {
							double s = c.satisfactionDegree();
							if (s != -1 && s <= worstSatisfactionDegree_) {
								return false;
							} else {
								checkedConstraint_[c.index()] = true;
							}
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Picks the unassigned variable with the fewest visible values; ties keep the earliest, and 0
	 * is returned when every variable is assigned.
	 */
	private int indexOfVariableWithMRV() {
		int index = 0;
		int size = Integer.MAX_VALUE;
		for (int i = 0; i < variables_.length; i++) {
			Variable v = variables_[i];
			if (!v.isAssigned()) {
				Domain d = v.domain();
				int s = d.size() - d.hiddenSize();
				if (s < size) {
					size = s;
					index = i;
				}
			}
		}
		return index;
	}

	/**
	 * Counts every call; past the limits it terminates, below the last level it continues, and at
	 * the last level, where every variable holds a value, it compares the complete assignment with
	 * the threshold.
	 */
	private BranchCode checkTermination(int currentLevel) {
		if (iterationLimit_ < iterationCount_++ || time_ < System.currentTimeMillis()) {
			return BranchCode.TERMINATE;
		}
		if (currentLevel != pro_.variableSize() - 1) return BranchCode.CONTINUE;

		double s = pro_.worstSatisfactionDegree();
		if (s > worstSatisfactionDegree_) {
			worstSatisfactionDegree_ = s;
			// Records the current complete assignment as the best so far.
			assignmentList_.set(pro_);
			if (debug) debugStream.println("\tRefreshed: " + worstSatisfactionDegree_);
			if (targetDegree_ <= worstSatisfactionDegree_) {
				return BranchCode.SUCCESS;
			}
			return BranchCode.FINISHED_FAILUER_UPDATED;
		}
		return BranchCode.FINISHED_FAILUER;
	}

	/**
	 * Rechecks every pair of variables assigned at levels 0 to currentLevel against the current
	 * threshold, which may have risen since they were assigned, and hides the later variable's
	 * current value at currentLevel when their constraint is at or below it.
	 */
	private void refresh(int currentLevel) {
		for (int i = 0; i <= currentLevel; i++) {
			final int index_vi = sequence_[i].index();

			for (int j = i + 1; j <= currentLevel; j++) {
				Variable vj = sequence_[j];
				for (Constraint c : getConstraintsBetween(index_vi, vj.index())) {
					Domain dj = vj.domain();
					for (int k = 0; k < dj.size(); k++) {
						if (!dj.isValueHidden(k) && dj.valueAt(k) == vj.value()) {
							if (c.satisfactionDegree() <= worstSatisfactionDegree_) {
								dj.hide(k, currentLevel);
							}
						}
					}
				}
			}
		}
	}

	private BranchCode branch(final int currentLevel) {
		BranchCode bc = BranchCode.CONTINUE;

		// Without MRV, level n always assigns variables_[n].
		int vc_index = useMRV_ ? indexOfVariableWithMRV() : currentLevel;
		Variable vc = variables_[vc_index];
		Domain dom = vc.domain();

		sequence_[currentLevel] = vc;
		System.out.println(vc.index() + ", " + (dom.size() - dom.hiddenSize()));

		values:
		for (int i = 0; i < dom.size(); i++) {
			if (!dom.isValueHidden(i)) {
				vc.assign(dom.valueAt(i));

				// Undoes the hides made at this level for the previous value before trying the
				// next one.
				for (Variable v : variables_) {
					v.domain().reveal(currentLevel);
				}
				refresh(currentLevel);

				if (!checkForward(currentLevel, vc_index)) {
					continue;
				}

				bc = checkTermination(currentLevel);
				if (bc == BranchCode.SUCCESS || bc == BranchCode.TERMINATE) {
					break;
				}

				// At the last level a failure just moves on to the next value; CONTINUE descends
				// one level.
				switch (bc) {
					case FINISHED_FAILUER :
					case FINISHED_FAILUER_UPDATED :
						continue;
					default :
						bc = branch(currentLevel + 1);
						// A raised threshold unwinds every level back to exec, which restarts from
						// level 0 with the new threshold.
						if (bc == BranchCode.SUCCESS || bc == BranchCode.TERMINATE
							|| bc == BranchCode.FINISHED_FAILUER_UPDATED) {
							break values;
						}
				}
			}
		}
		// Leaves the domains as this level found them before returning to the caller.
		for (Variable v : variables_) {
			v.domain().reveal(currentLevel);
		}
		vc.clear();
		return bc;
	}

	@Override
	protected boolean exec() {
		// initialize internal parameters
		time_ = (timeLimit_ == UNSPECIFIED ? Long.MAX_VALUE : (System.currentTimeMillis() + timeLimit_));
		iterationCount_ = 0;

		pro_.clearAllValues();

		// If a domain empties through unary constraints, no search runs and the result is failure.
		if (!pruneUnaryConstraints()) return false;

		BranchCode r = BranchCode.FINISHED_FAILUER_UPDATED;
		// Each pass that ends with FINISHED_FAILUER_UPDATED restarts the search, so a pass only
		// returns another code on success, termination or exhausting the search.
		while (r == BranchCode.FINISHED_FAILUER_UPDATED) {
			r = branch(0);
		}

		// Applies the best recorded assignment and clears all hidden marks on its variables; when
		// nothing was recorded, the variables stay cleared.
		for (Assignment a : assignmentList_) {
			a.apply();
			a.variable().domain().revealAll();
		}

		if (r == BranchCode.SUCCESS) {
			return true;
		}
		return false;
	}

	@Override
	public String name() {
		return "Forward checking for fuzzy CSPs";
	}

	@Override
	public void setIterationCountLimit(int count) {
		// UNSPECIFIED means no iteration limit.
		iterationLimit_ = (count == UNSPECIFIED ? Integer.MAX_VALUE : count);
	}

	/**
	 * If no starting threshold was set, places the threshold just below the target: e grows by
	 * tens from Double.MIN_NORMAL until subtracting it gives a double below the target, so only
	 * assignments reaching the target pass.
	 */
	@Override
	public void setTargetRate(double rate) {
		targetDegree_ = (rate == UNSPECIFIED ? 0.8 : rate);
		if (worstSatisfactionDegree_ == 0.0) {
			double e = Double.MIN_NORMAL;
			worstSatisfactionDegree_ = targetDegree_ - e;
			while (worstSatisfactionDegree_ >= targetDegree_) {
				e *= 10;
				worstSatisfactionDegree_ = targetDegree_ - e;
			}
		}
	}

	/**
	 * Milliseconds; UNSPECIFIED means exec sets no deadline.
	 */
	@Override
	public void setTimeLimit(int msec) {
		this.timeLimit_ = msec;
	}

	/**
	 * Enables pruning through constraints with two or more unassigned variables.
	 */
	public void setIntensivePruning(boolean flag) {
		pruneIntensively_ = flag;
	}

	public void setUsingMinimumRemainingValuesHeuristics(boolean flag) {
		useMRV_ = flag;
	}

	/**
	 * FINISHED_FAILUER ends a complete assignment without improvement, and
	 * FINISHED_FAILUER_UPDATED ends one that raised the threshold below the target.
	 */
	private static enum BranchCode {CONTINUE, SUCCESS, TERMINATE, FINISHED_FAILUER, FINISHED_FAILUER_UPDATED};
}
