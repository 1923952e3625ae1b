package jp.ac.privivik.ist.main.aiwww.stlics.solver.fuzzy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.AbstractFuzzySolver;
import jp.ac.privivik.ist.main.aiwww.stlics.util.Assignment;
import jp.ac.privivik.ist.main.aiwww.stlics.util.AssignmentList;

/**
 * The breakout method for fuzzy CSPs. Every combination of values of a constraint has a weight,
 * at first 1, and an assignment costs the sum over the constraints of the weight of their current
 * combination times its shortfall from the target rate (target - degree, or 0 at or above the
 * target), so it costs nothing just when the target is reached. Each step changes one variable of
 * a constraint at the worst degree to the value that lowers the cost most; at a local minimum,
 * where no such change lowers it, the weights of the current combinations of the constraints at the
 * worst degree grow by one. It succeeds once the worst satisfaction degree reaches the target rate.
 */
public class FuzzyBreakout extends AbstractFuzzySolver {
	/**
	 * Gains this small are rounding errors, not improvements.
	 */
	private static final double EPSILON = 1e-10;
	
	/**
	 * For each constraint index, the weights that have grown, keyed by the value indices of its
	 * variables; a missing key is a weight of 1. Cleared at the start of every exec call.
	 */
	private final List<Map<Long, Integer>> weights_;
	private int iterationLimit_;
	private double satisfactionDegreeLimit_;
	private int timeLimit_;
	private int iterationCount_;
	private long endTime_;
	
	public FuzzyBreakout(Problem p) {
		super(p);
		iterationLimit_ = Integer.MAX_VALUE;
		satisfactionDegreeLimit_ = 0.8;
		timeLimit_ = UNSPECIFIED;
		
		weights_ = new ArrayList<Map<Long, Integer>>();
		for (int i = 0; i < pro_.constraintSize(); i++) {
			weights_.add(new HashMap<Long, Integer>());
		}
	}
	
	/**
	 * The key of the current combination of values of c.
	 */
	private long combinationKey(Constraint c) {
		long key = 0;
		for (int i = 0; i < c.order(); i++) {
			Domain d = c.variableAt(i).domain();
			key = key * d.size() + d.indexOf(c.variableAt(i).value());
		}
		return key;
	}
	
	/**
	 * The weighted sum of the shortfalls of the given constraints at the current values.
	 */
	private double cost(Constraint[] cs) {
		double sum = 0;
		for (Constraint c : cs) {
			double deg = c.satisfactionDegree();
			if (deg < satisfactionDegreeLimit_) {
				Integer weight = weights_.get(c.index()).get(combinationKey(c));
				sum += (weight == null ? 1 : weight) * (satisfactionDegreeLimit_ - deg);
			}
		}
		return sum;
	}
	
	/**
	 * Tries every other domain value of each variable in vs and applies one arbitrary change among
	 * those that lower the cost most. Only the constraints of the changed variable count, since no
	 * other degree changes. Returns false, leaving the values unchanged, when no change lowers the
	 * cost.
	 */
	private boolean move(Set<Variable> vs) {
		double maxGain = 0;
		AssignmentList candidates = new AssignmentList();
		
		for (Variable v : vs) {
			int v_val = v.value();
			Constraint[] v_c = v.constraints();
			Domain v_d = v.domain();
			double cost0 = cost(v_c);
			
			for (int j = 0; j < v_d.size(); j++) {
				int d = v_d.valueAt(j);
				if (v_val == d) continue;
				
				v.assign(d);
				double gain = cost0 - cost(v_c);
				if (gain <= EPSILON || gain < maxGain - EPSILON) continue;
				if (gain > maxGain + EPSILON) {
					maxGain = gain;
					candidates.clear();
				}
				candidates.add(v, d);
			}
			// Puts the value back, only if a trial changed it, so that later variables are judged
			// against the current assignment.
			if (v.value() != v_val) v.assign(v_val);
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
	
	@Override
	protected boolean exec() {
		// With timeLimit_ at UNSPECIFIED this value is meaningless, but it is only read when a
		// limit is set.
		endTime_ = System.currentTimeMillis() + timeLimit_;
		iterationCount_ = 0;
		for (Map<Long, Integer> m : weights_) {
			m.clear();
		}
		
		// A local search needs a complete assignment: unassigned variables start at random.
		for (Variable v : pro_.variables()) {
			if (!v.isAssigned()) v.assign(v.domain().valueAtRandom());
		}
		
		List<Constraint> worstConstraints = new ArrayList<Constraint>();
		Set<Variable> worstVariables = new LinkedHashSet<Variable>();
		AssignmentList best = new AssignmentList(pro_);
		double bestDegree = pro_.worstSatisfactionDegreeConstraints(worstConstraints);
		
		while (true) {
			double wsd = pro_.worstSatisfactionDegreeConstraints(worstConstraints);
			if (wsd > bestDegree) {
				bestDegree = wsd;
				best.set(pro_);
				if (debug) debugStream.println("\tRefreshed: " + bestDegree);
			}
			if (satisfactionDegreeLimit_ <= wsd) {
				return true;
			}
			
			if (iterationLimit_ <= iterationCount_++) {
				break;
			}
			if (timeLimit_ != UNSPECIFIED) {
				if (endTime_ < System.currentTimeMillis()) {
					break;
				}
			}
			
			worstVariables.clear();
			for (Constraint c : worstConstraints) {
				for (int i = 0; i < c.order(); i++) {
					worstVariables.add(c.variableAt(i));
				}
			}
			if (!move(worstVariables)) {
				// Local minimum: the current combinations of the constraints at the worst degree
				// weigh more from now on.
				for (Constraint c : worstConstraints) {
					Map<Long, Integer> m = weights_.get(c.index());
					Long key = combinationKey(c);
					Integer weight = m.get(key);
					m.put(key, weight == null ? 2 : weight + 1);
				}
				if (debug) debugStream.println("Breakout: " + worstConstraints.size() + " constraints at " + wsd);
			}
		}
		
		// Leaves the best assignment found, assigning only the variables whose values differ.
		for (Assignment a : best) {
			if (a.variable().value() != a.value()) a.apply();
		}
		return false;
	}
	
	@Override
	public String name() {
		return "Fuzzy Breakout";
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
