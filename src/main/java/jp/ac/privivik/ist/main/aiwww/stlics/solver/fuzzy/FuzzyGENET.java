package jp.ac.privivik.ist.main.aiwww.stlics.solver.fuzzy;

import java.util.ArrayList;
import java.util.Arrays;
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
 * GENET for fuzzy CSPs. Each variable is a cluster of label nodes, one per value, and the label
 * that is on is the variable's value. A constraint connects the labels of its variables; the
 * connection of a combination of values weighs (degree - 1) x (1 + its learnt penalty), so a
 * combination of degree 1 weighs nothing. The clusters in turn switch on the label with the
 * largest input, the sum of the weights of its connections to the labels that are on, keeping the
 * label that is on when it ties. When a cycle over all clusters changes nothing the network has
 * converged, and if the worst degree is still below the target, the connections of the
 * constraints at the worst degree learn: their penalties grow by one. It succeeds once the worst
 * satisfaction degree reaches the target rate.
 */
public class FuzzyGENET extends AbstractFuzzySolver {
	/**
	 * Inputs closer than this are ties.
	 */
	private static final double EPSILON = 1e-10;
	
	private final Variable[] variables_;
	/**
	 * For each variable index, the other variables that share a constraint with it.
	 */
	private final Variable[][] neighbors_;
	/**
	 * For each constraint index, the learnt penalties of its connections, keyed by the value
	 * indices of its variables; a missing key is a penalty of 0. Cleared at the start of every exec
	 * call.
	 */
	private final List<Map<Long, Integer>> penalties_;
	/**
	 * Whether the inputs of a cluster may have changed since its last update: a neighbour changed
	 * its value, or a connection of the cluster learnt. A clean cluster would keep its label, so it
	 * is skipped without trying its values.
	 */
	private final boolean[] dirty_;
	private int iterationLimit_;
	private double satisfactionDegreeLimit_;
	private int timeLimit_;
	private int iterationCount_;
	private long endTime_;
	
	public FuzzyGENET(Problem p) {
		super(p);
		iterationLimit_ = Integer.MAX_VALUE;
		satisfactionDegreeLimit_ = 0.8;
		timeLimit_ = UNSPECIFIED;
		
		variables_ = pro_.variables().toArray(new Variable[0]);
		neighbors_ = new Variable[variables_.length][];
		Set<Variable> temp = new LinkedHashSet<Variable>();
		for (Variable v : variables_) {
			temp.clear();
			for (Constraint c : v.constraints()) {
				for (int i = 0; i < c.order(); i++) {
					temp.add(c.variableAt(i));
				}
			}
			temp.remove(v);
			neighbors_[v.index()] = temp.toArray(new Variable[0]);
		}
		penalties_ = new ArrayList<Map<Long, Integer>>();
		for (int i = 0; i < pro_.constraintSize(); i++) {
			penalties_.add(new HashMap<Long, Integer>());
		}
		dirty_ = new boolean[variables_.length];
	}
	
	/**
	 * The key of the connection of c between the current values of its variables.
	 */
	private long connectionKey(Constraint c) {
		long key = 0;
		for (int i = 0; i < c.order(); i++) {
			Domain d = c.variableAt(i).domain();
			key = key * d.size() + d.indexOf(c.variableAt(i).value());
		}
		return key;
	}
	
	/**
	 * The input of the label that is on in a cluster: the weights of the connections of its
	 * constraints at the current values.
	 */
	private double input(Constraint[] cs) {
		double sum = 0;
		for (Constraint c : cs) {
			double deg = c.satisfactionDegree();
			if (deg < 1) {
				Integer penalty = penalties_.get(c.index()).get(connectionKey(c));
				sum += (deg - 1) * (1 + (penalty == null ? 0 : penalty));
			}
		}
		return sum;
	}
	
	/**
	 * Switches on the label of v with the largest input, one of the best at random, unless the
	 * label that is on ties with them.
	 * 
	 * @return whether the value of v changed.
	 */
	private boolean update(Variable v) {
		int v_val = v.value();
		Constraint[] v_c = v.constraints();
		Domain v_d = v.domain();
		double input0 = input(v_c);
		double maxInput = input0;
		AssignmentList candidates = new AssignmentList();
		
		for (int j = 0; j < v_d.size(); j++) {
			int d = v_d.valueAt(j);
			if (v_val == d) continue;
			
			v.assign(d);
			double in = input(v_c);
			if (in < maxInput - EPSILON) continue;
			if (in > maxInput + EPSILON) {
				maxInput = in;
				candidates.clear();
			}
			candidates.add(v, d);
		}
		if (maxInput <= input0 + EPSILON) {
			// Puts the value back, only if a trial changed it.
			if (v.value() != v_val) v.assign(v_val);
			return false;
		}
		Assignment e = candidates.arbitraryAssignment();
		if (v.value() != e.value()) e.apply();
		if (debug) debugStream.println("\t" + e);
		return true;
	}
	
	/**
	 * Adds one to the penalties of the connections that are on in the given constraints, and marks
	 * their clusters dirty.
	 */
	private void learn(List<Constraint> cs) {
		for (Constraint c : cs) {
			Map<Long, Integer> m = penalties_.get(c.index());
			Long key = connectionKey(c);
			Integer penalty = m.get(key);
			m.put(key, penalty == null ? 1 : penalty + 1);
			for (int i = 0; i < c.order(); i++) {
				dirty_[c.variableAt(i).index()] = true;
			}
		}
	}
	
	@Override
	protected boolean exec() {
		// With timeLimit_ at UNSPECIFIED this value is meaningless, but it is only read when a
		// limit is set.
		endTime_ = System.currentTimeMillis() + timeLimit_;
		iterationCount_ = 0;
		for (Map<Long, Integer> m : penalties_) {
			m.clear();
		}
		Arrays.fill(dirty_, true);
		
		// A local search needs a complete assignment: unassigned variables start at random.
		for (Variable v : variables_) {
			if (!v.isAssigned()) v.assign(v.domain().valueAtRandom());
		}
		
		List<Constraint> worstConstraints = new ArrayList<Constraint>();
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
			
			// One iteration is one cycle over the clusters.
			if (iterationLimit_ <= iterationCount_++) {
				break;
			}
			if (timeLimit_ != UNSPECIFIED) {
				if (endTime_ < System.currentTimeMillis()) {
					break;
				}
			}
			
			boolean changed = false;
			for (Variable v : variables_) {
				if (!dirty_[v.index()]) continue;
				dirty_[v.index()] = false;
				if (update(v)) {
					changed = true;
					for (Variable n : neighbors_[v.index()]) {
						dirty_[n.index()] = true;
					}
				}
			}
			if (!changed) {
				if (debug) debugStream.println("Learn: " + worstConstraints.size() + " constraints at " + wsd);
				learn(worstConstraints);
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
		return "Fuzzy GENET";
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
