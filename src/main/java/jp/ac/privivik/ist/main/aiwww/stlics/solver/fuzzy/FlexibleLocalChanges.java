package jp.ac.privivik.ist.main.aiwww.stlics.solver.fuzzy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.AbstractFuzzySolver;
import jp.ac.privivik.ist.main.aiwww.stlics.util.Assignment;
import jp.ac.privivik.ist.main.aiwww.stlics.util.AssignmentList;

/**
 * Flexible local changes for fuzzy CSPs. Local changes assign the variables still to be assigned
 * one at a time: a variable takes a value and is fixed, the variables that conflict with it are
 * unassigned and assigned again the same way, and a value that conflicts with a fixed variable is
 * refused. Here a conflict is a constraint at or below a threshold degree, so the constraints
 * between assigned variables are kept above it. Each pass starts from the best assignment found so
 * far with a variable of each of its worst constraints (and every unassigned variable) to assign,
 * and keeps the constraints above its worst degree; a pass that succeeds raises the threshold to
 * the new worst degree. It succeeds once the worst satisfaction degree reaches the target rate,
 * and fails when a pass finds no better assignment.
 */
public class FlexibleLocalChanges extends AbstractFuzzySolver {
	private final Variable[] variables_;
	/**
	 * Whether each variable, by index, is fixed in the current local change.
	 */
	private final boolean[] fixed_;
	/**
	 * The value each variable, by index, held when it was last unassigned; it is tried first when
	 * the variable is assigned again.
	 */
	private final int[] lastValues_;
	/**
	 * Every constraint between assigned variables must stay above this degree.
	 */
	private double threshold_;
	private int iterationLimit_;
	private double satisfactionDegreeLimit_;
	private int timeLimit_;
	private int iterationCount_;
	private long endTime_;
	private boolean forcedTermination_;
	
	public FlexibleLocalChanges(Problem p) {
		super(p);
		iterationLimit_ = Integer.MAX_VALUE;
		satisfactionDegreeLimit_ = 0.8;
		timeLimit_ = UNSPECIFIED;
		
		variables_ = pro_.variables().toArray(new Variable[0]);
		fixed_ = new boolean[variables_.length];
		lastValues_ = new int[variables_.length];
	}
	
	/**
	 * Assigns each variable of vs in turn. Returns false as soon as one cannot be assigned.
	 */
	private boolean assignVariables(List<Variable> vs) {
		for (Variable v : vs) {
			if (!assignVariable(v)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Tries the values of the unassigned variable v, its last value first, until one can be kept.
	 * Returns false when none can; then every variable that is not fixed has its value back, and v
	 * is unassigned again.
	 */
	private boolean assignVariable(Variable v) {
		AssignmentList saved = new AssignmentList();
		for (Variable w : variables_) {
			if (!fixed_[w.index()]) saved.add(w, w.value());
		}
		
		Domain d = v.domain();
		int first = d.contains(lastValues_[v.index()]) ? d.indexOf(lastValues_[v.index()]) : 0;
		for (int k = 0; k < d.size(); k++) {
			if (assignValue(v, d.valueAt((first + k) % d.size()))) {
				return true;
			}
			if (forcedTermination_) {
				return false;
			}
			// Undoes the local change, assigning only the variables whose values differ.
			for (Assignment a : saved) {
				if (a.variable().value() != a.value()) a.apply();
			}
		}
		return false;
	}
	
	/**
	 * Assigns value to v and fixes v while the variables that now conflict with it are unassigned
	 * and assigned again. Returns false at once if v conflicts with fixed variables alone.
	 */
	private boolean assignValue(Variable v, int value) {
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
		
		v.assign(value);
		List<Variable> conflicting = new ArrayList<Variable>();
		for (Constraint c : v.constraints()) {
			double deg = c.satisfactionDegree();
			if (deg == -1 || deg > threshold_) continue;
			boolean free = false;
			for (int i = 0; i < c.order(); i++) {
				Variable w = c.variableAt(i);
				if (w != v && !fixed_[w.index()]) {
					free = true;
					if (!conflicting.contains(w)) conflicting.add(w);
				}
			}
			if (!free) {
				return false;
			}
		}
		if (debug) debugStream.println("\tx" + v.index() + " <- " + value + ", unassigns " + conflicting.size());
		
		for (Variable w : conflicting) {
			lastValues_[w.index()] = w.value();
			w.clear();
		}
		fixed_[v.index()] = true;
		boolean ret = assignVariables(conflicting);
		fixed_[v.index()] = false;
		return ret;
	}
	
	@Override
	protected boolean exec() {
		// With timeLimit_ at UNSPECIFIED this value is meaningless, but it is only read when a
		// limit is set.
		endTime_ = System.currentTimeMillis() + timeLimit_;
		iterationCount_ = 0;
		forcedTermination_ = false;
		Arrays.fill(fixed_, false);
		for (Variable v : variables_) {
			lastValues_[v.index()] = v.value();
		}
		
		// An incomplete assignment counts as degree -1, so the first pass assigns the unassigned
		// variables with every constraint above -1, that is, with any values.
		@SuppressWarnings("deprecation")
		double bestDegree = pro_.unassignedVariableSize() > 0 ? -1 : pro_.worstSatisfactionDegree();
		AssignmentList best = new AssignmentList(pro_);
		List<Variable> toAssign = new ArrayList<Variable>();
		
		while (bestDegree < satisfactionDegreeLimit_) {
			threshold_ = bestDegree;
			toAssign.clear();
			for (Variable v : variables_) {
				if (!v.isAssigned()) toAssign.add(v);
			}
			for (Constraint c : pro_.constraints()) {
				double deg = c.satisfactionDegree();
				// Unassigning one variable is enough: assigning it again unassigns the others of
				// the constraint if they still conflict.
				if (deg != -1 && deg <= threshold_) {
					Variable v = c.variableAt(0);
					lastValues_[v.index()] = v.value();
					v.clear();
					toAssign.add(v);
				}
			}
			if (debug) debugStream.println("Pass above " + threshold_ + ": " + toAssign.size() + " variables to assign");
			
			if (!assignVariables(toAssign)) {
				if (debug && !forcedTermination_) debugStream.println("No assignment above " + threshold_);
				break;
			}
			@SuppressWarnings("deprecation")
			double wsd = pro_.worstSatisfactionDegree();
			bestDegree = wsd;
			best.set(pro_);
			if (debug) debugStream.println("\tRefreshed: " + bestDegree);
		}
		
		// Leaves the best assignment found, assigning only the variables whose values differ.
		for (Assignment a : best) {
			if (a.variable().value() != a.value()) a.apply();
		}
		return satisfactionDegreeLimit_ <= bestDegree;
	}
	
	@Override
	public String name() {
		return "Flexible Local Changes";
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
