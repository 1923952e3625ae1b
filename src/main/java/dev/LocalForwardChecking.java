/*
 * Raises the worst constraint satisfaction degree of a fuzzy constraint problem by repeated local
 * search. exec finds the constraints at the current worst degree, unassigns their variables and
 * calls searchValuesForUnassignedVariables. That method runs searchCluster and, when it fails,
 * frees one more assigned variable and retries. searchCluster first prunes free domains against
 * the assigned variables with branchCheck, then branch runs a depth-first search with forward
 * checking until a complete assignment beats the old worst degree. The shared fields
 * worstSatisfactionDegree_ and targetDegree_ set the pruning threshold and the stopping point of
 * each search.
 */
package dev;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.AbstractFuzzySolver;
import jp.ac.privivik.ist.main.aiwww.stlics.util.AssignmentList;

public class LocalForwardChecking extends AbstractFuzzySolver {

	/**
	 * Search order of the variables; pullVariableWithMRV swaps entries in place, so the order
	 * changes during a search.
	 */
	private final Variable[] variables_;
	
	/**
	 * Best complete assignment seen by branch; searchCluster applies it back to the problem on
	 * success.
	 */
	private final AssignmentList assignmentList_ = new AssignmentList();
	
	/**
	 * Lower triangle only: entry [j][i] with i < j holds the constraints between variables_[i] and
	 * variables_[j], and all other entries stay null.
	 */
	private Constraint[][][] relatedConstraints_;
	
	/**
	 * 最悪充足度
	 * この値は手を加えるたびに評価と再調整を受ける
	 */
	private double worstSatisfactionDegree_ = 0;
	
	/**
	 * Stays null when the problem has no constraint of order 1, which pruneUnaryConstraints treats
	 * as nothing to prune.
	 */
	private Constraint[] unaryConstraints_;
	
	/**
	 * ヒューリスティクスを利用するかどうかを表すフラグ
	 * デフォルトでは利用しないように設定されている
	 */
	private boolean useMRV_ = false;
	
	/**
	 * 反復回数の制限値
	 * デフォルトでは制限なし(Integer.MAX_VALUE)に設定されている
	 */
	private int iterationLimit_ = Integer.MAX_VALUE;
	
	/**
	 * 問題の目標充足率
	 * デフォルトでは0.8が設定されている
	 */
	private double targetDegree_ = 0.8;
	
	/**
	 * 制限時間(ミリ秒)
	 * デフォルトでは制限なし(-1)に設定されている
	 */
	private int timeLimit_ = UNSPECIFIED;
	
	/**
	 * 反復回数
	 */
	private int iterationCount_;
	
	/**
	 * Deadline in milliseconds, set by exec as the start time plus timeLimit_.
	 */
	private long time_;
	
	/**
	 * Set when an iteration or time limit stops branch, so every recursion level and the retry
	 * loop unwind without further search.
	 */
	private boolean breakAll_ = false;
	
	private double globalTarget_ = 0.8;
	
	public LocalForwardChecking(Problem p) {
		super(p);
		variables_ = pro_.variables().toArray(new Variable[0]);
		
		initializeRelatedConstraintTable();
		
		List<Constraint> temp = new ArrayList<Constraint>();
		for (Constraint c : pro_.constraints()) {
			if (c.order() == 1) {
				temp.add(c);
			}
		}
		if (!temp.isEmpty()) unaryConstraints_ = temp.toArray(new Constraint[0]);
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
	 * Puts the larger index first to match the lower-triangle layout of relatedConstraints_.
	 */
	private Constraint[] getConstraintsBetween(int vi_index, int vj_index) {
		if (vi_index < vj_index) {
			return relatedConstraints_[vj_index][vi_index];
		} else {
			return relatedConstraints_[vi_index][vj_index];
		}
	}
	
	/**
	 * 1変数制約を元に変数の値域を狭めようと試みる
	 * この変数の値域を狭める処理はこのメソッドのみ行う
	 * @return 失敗が発生しない場合はtrue、したならfalse
	 */
	private boolean pruneUnaryConstraints() {
		if (unaryConstraints_ == null) return true;
		for (Constraint c : unaryConstraints_) {
			Variable v = c.variableAt(0);
			int orgVal = v.value();
			Domain d = v.domain();
			for (int k = 0; k < d.size(); k++) {
				v.assign(d.valueAt(k));
				// Values at or below the current worst degree cannot raise it; they are hidden at
				// level -1 rather than at a search level.
				if (c.satisfactionDegree() <= worstSatisfactionDegree_) {
					d.hide(k, -1);
				}
			}
			v.assign(orgVal);
			if (d.isEmpty()) return false;
		}
		return true;
	}
	
	private boolean checkForwardConsistency(int currentLevel, Variable vi, Constraint c, int[] pruningCounters) {
		Domain di = vi.domain();
		for (int i = 0; i < di.size(); i++) {
			vi.assign(di.valueAt(i));
			// A value whose degree is no better than the current worst is hidden at currentLevel,
			// so branch can reveal it on backtrack; the counter grows for each such value, whether
			// or not it was already hidden.
			if (c.satisfactionDegree() <= worstSatisfactionDegree_) {
				if (!di.isValueHidden(i)) di.hide(i, currentLevel);
				if (pruningCounters != null) pruningCounters[currentLevel]++;	
			}
		}
		vi.clear();
		return !di.isEmpty();
	}
	
	private boolean checkForward(int currentLevel, int[] pruningCounters) {
		int vc_index = variables_[currentLevel].index();
		for (int i = currentLevel + 1; i < variables_.length; i++) {
			Variable vi = variables_[i];
			for (Constraint c : getConstraintsBetween(vc_index, vi.index())) {
				// Only constraints with exactly one free variable can be scored for each candidate
				// value.
				if (c.emptyVariableSize() == 1) {
					if (!checkForwardConsistency(currentLevel, vi, c, pruningCounters)) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	private void pullVariableWithMRV(int currentLevel) {
		if (variables_[currentLevel].isAssigned()) return;
		// Picks the first unassigned variable from currentLevel on with the fewest visible values;
		// with visible counts 5, 3, 3 the second wins and is swapped into currentLevel.
		int index = 0, size = Integer.MAX_VALUE, s;
		for (int i = currentLevel; i < variables_.length; i++) {
			Variable v = variables_[i];
			if (v.isAssigned()) continue;
			Domain d = v.domain();
			s = d.size() - d.hiddenSize();
			if (s < size) {
				size = s;
				index = i;
			}	
		}
		if (currentLevel < index) {
			Variable v = variables_[currentLevel];
			variables_[currentLevel] = variables_[index];
			variables_[index] = v;
		}
	}
	
	/**
	 * 反復操作の上限を制限するようになってる
	 * @param currentLevel int
	 * @return boolean
	 */
	private boolean branch(int currentLevel) {
		// Post-increment: with a limit of 10 the calls seeing counts 0 to 10 proceed and the
		// twelfth call stops the search.
		if (iterationLimit_ < iterationCount_++) {
			breakAll_ = true;
			if (true) return false;
		}
		if (timeLimit_ != UNSPECIFIED) {
			if (time_ < System.currentTimeMillis()) {
				breakAll_ = true;
				if (true) return false;
			}
		}
		if (currentLevel == pro_.variableSize()) {
			double s = pro_.worstSatisfactionDegree();
			// Only a strict improvement is kept. Since searchCluster sets targetDegree_ to the
			// starting worst degree, the first improvement meets the target; otherwise the higher
			// threshold lets unary pruning cut more before the search goes on.
			if (s > worstSatisfactionDegree_) {
				worstSatisfactionDegree_ = s;
				assignmentList_.set(pro_);
				if (debug) debugStream.println("\tRefreshed: " + worstSatisfactionDegree_);
				
				if (targetDegree_ <= worstSatisfactionDegree_) return true;
				
				if (!pruneUnaryConstraints()) {
					return false;
				}
			}
			return false;
		}
		if (useMRV_) pullVariableWithMRV(currentLevel);
		Variable vc = variables_[currentLevel];
		// Variables kept from the previous assignment are passed through without branching.
		if (vc.isAssigned()) {
			if (branch(currentLevel + 1)) return true;
			return false;
		} else {
			Domain dom = vc.domain();
			for (int i = 0; i < dom.size(); i++) {
				if (!dom.isValueHidden(i)) {
					vc.assign(dom.valueAt(i));
					// No counters here; only branchCheck records pruning counts.
					if (checkForward(currentLevel, null)) {
						if(branch(currentLevel + 1)) return true;
						if (breakAll_) return false;
					}
					// Undoes the hiding done at this level, whether the forward check or the
					// deeper search failed, before the next value is tried.
					for (int j = currentLevel; j < variables_.length; j++) {
						variables_[j].domain().reveal(currentLevel);
					}
				}
			}
			vc.clear();
			return false;
		}
	}
	
	/**
	 * Prunes every free variable against each assigned one before branch starts; hidings and
	 * counts are filed under the assigned variable's position i, which later picks the variable to
	 * unassign.
	 */
	private boolean branchCheck(int[] pruningCounters) {
		for (int i = 0; i < variables_.length; i++) {
			int vi_index = variables_[i].index();
			Variable vi = variables_[i];
			if (vi.isAssigned()) {
				for (int j = 0; j < variables_.length; j++) {
					Variable vj = variables_[j];
					if (vj.isAssigned()) continue;
					for (Constraint c : getConstraintsBetween(vi_index, vj.index())) {
						if (c.emptyVariableSize() == 1) {
							if (!checkForwardConsistency(i, vj, c, pruningCounters)) {
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * 最悪充足度の制約集合に含まれる変数集合を収集し、
	 * その変数集合を引数で渡されたSetに格納する
	 * 返り値は最小充足度
	 * @param vs Set<Variable>
	 */
	private double collectWorstVariables(Set<Variable> vs) {
		vs.clear();
		List<Constraint> temp = new ArrayList<Constraint>();
		double wsd = pro_.worstSatisfactionDegreeConstraints(temp);
		for (Constraint c : temp) {
			for (int i = 0; i < c.order(); i++) {
				vs.add(c.variableAt(i));
			}
		}
		return wsd;
	}
	
	private boolean searchCluster(AssignmentList solution, double wsd, int[] pruningCounters ) {
		
		// With both fields set to wsd, values that cannot beat wsd are pruned and branch returns
		// true at the first complete assignment that does.
		worstSatisfactionDegree_ = wsd;
		targetDegree_ = wsd;
		
		boolean bc_res = branchCheck(pruningCounters);

		for (int j = 0; j < variables_.length; j++) {
			Domain d = variables_[j].domain();
			Variable v = variables_[j];
			if (!v.isAssigned()) System.out.println("D" + v.index() + ": \t" + d.size() + " -> " + (d.size() - d.hiddenSize()));
		}
		
		// A failed branchCheck skips the search but still reaches the revealAll below.
		boolean res = bc_res && branch(0);
		if (res) {
			// Puts the improved assignment back onto the problem before copying it into solution.
			assignmentList_.apply();
			solution.set(pro_);
		}
		
		for (int j = 0; j < variables_.length; j++) {
			// Domains are revealed after every attempt, whether it succeeded or not.
			variables_[j].domain().revealAll();
		}
		
		return res;
		
	}
	
	/**
	 * 全変数において値域の削減を実行している
	 * 部分問題を分割しての削減はしていない
	 */
	private boolean searchValuesForUnassignedVariables(AssignmentList solution, double wsd) {
		
		boolean onceSolved = false;
		
		int[] pc = new int[variables_.length];

		// The loop exits after a successful searchCluster, when a limit stops branch, or when a
		// search with every variable free has failed, so nothing beats wsd.
		while (true) {
			
			Arrays.fill(pc, 0);
			
			if (searchCluster(solution, wsd, pc)) {
				onceSolved = true;
				break;
			}
			if (breakAll_ || pro_.assignedVariableSize() == 0) break;
			
			// Counts are only raised at positions of assigned variables, so while any variable is
			// assigned, one of them holds the maximum, even when it is 0.
			int max = 0;
			for (int c : pc) {
				if (max < c) max = c;
			}
			System.out.println("hoge max: " + max);
			for (int i = 0; i < variables_.length; i++) {
				// The first assigned variable with the highest conflict count is unassigned, which
				// widens the search for the next attempt.
				if (pc[i] == max && variables_[i].isAssigned()) {
					variables_[i].clear();
					break;
				}
			}
			
		}
		
		return onceSolved;
	}
	
	

	@Override
	protected boolean exec() {
		
		// Without a time limit this deadline is never read, since branch checks it only when
		// timeLimit_ is set.
		time_ = System.currentTimeMillis() + timeLimit_;
		iterationCount_ = 0;
		breakAll_ = false;
		
		boolean onceSolved = false;

		AssignmentList solution = new AssignmentList(pro_);
		
		Set<Variable> wvs = new HashSet<Variable>();
		
		while (true) {
			
			double wsd = collectWorstVariables(wvs);
			System.out.println("# wsd: " + wsd);
			
			if (globalTarget_ <= wsd) break;
			
			// solution keeps the complete assignment from before the search until a better one is
			// found.
			solution.set(pro_);
			// Freeing the variables of the worst constraints makes them the cluster to search.
			for (Variable v : wvs) v.clear();
			
			onceSolved = searchValuesForUnassignedVariables(solution, wsd);
			
			// No gain over wsd means the local search cannot improve further.
			if (pro_.worstSatisfactionDegree() <= wsd) {
				break;
			}
			
			// worstSatisfactionDegree_ now holds the degree reached, so the next round prunes
			// unary values that cannot beat it; an emptied domain ends exec with false.
			if (!pruneUnaryConstraints()) {
				return false;
			}
			
		}

		// A failed last search leaves variables unassigned, so the best assignment is put back.
		solution.apply();
		// onceSolved reflects only the latest search, and success also needs the restored
		// assignment to reach globalTarget_.
		if (onceSolved && globalTarget_ <= pro_.worstSatisfactionDegree()) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public String name() {
		return "Local forward checking for fuzzy CSPs";
	}
	
	@Override
	public void setIterationCountLimit(int count) {
		// UNSPECIFIED means no limit.
		iterationLimit_ = (count == UNSPECIFIED)? Integer.MAX_VALUE: count;
	}
	
	@Override
	public void setTargetRate(double rate) {
		// UNSPECIFIED selects the default target of 0.8.
		globalTarget_ = (rate == UNSPECIFIED)? 0.8: rate;
	}
	
	@Override
	public void setTimeLimit(int msec) {
		// Stored as given; UNSPECIFIED turns off the deadline check in branch.
		timeLimit_ = msec;
	}
	
	/**
	 * Enables pullVariableWithMRV at each level of branch.
	 */
	public void setUsingMinimumRemainingValuesHeuristics(boolean flag) {
		useMRV_ = flag;
	}
}
