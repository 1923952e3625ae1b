package jp.ac.privivik.ist.main.aiwww.stlics.solver.fuzzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.FuzzyRelation;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.Solver;

import org.junit.Test;

public class FuzzySolversTest {

	/** 1 for values two apart, 0.7 for one apart; equal values 0.5 at 0, else 0.25. */
	static class Gap extends FuzzyRelation {
		@Override
		public double satisfactionDegree(int value1, int value2) {
			int gap = Math.abs(value1 - value2);
			return gap >= 2 ? 1 : gap == 1 ? 0.7 : value1 == 0 ? 0.5 : 0.25;
		}
	}

	/**
	 * A ring of n unassigned variables over 0 to max, neighbours under Gap. On a ring of 5 over 0
	 * to 2 the best worst degree is 0.7; on a ring of 3 over 0 to 1 it is 0.5.
	 */
	private static Problem ring(int n, int max) {
		Problem p = new Problem();
		for (int i = 0; i < n; i++) {
			p.createVariable(p.createDomain(0, max));
		}
		for (int i = 0; i < n; i++) {
			p.createConstraint(new Gap(), p.variableAt(i), p.variableAt((i + 1) % n));
		}
		return p;
	}

	@SuppressWarnings("deprecation")
	private static void assertSolved(String name, Problem p, double target) {
		for (Variable v : p.variables()) {
			assertTrue(name, v.isAssigned());
		}
		assertTrue(name, p.worstSatisfactionDegree() >= target);
	}

	@Test
	public void eachSolverReachesAReachableTarget() {
		Problem[] ps = {ring(5, 2), ring(5, 2), ring(5, 2), ring(5, 2), ring(5, 2)};
		Solver[] ss = {new FuzzyForwardChecking(ps[0]), new FuzzyBreakout(ps[1]), new FuzzyGENET(ps[2]),
				new FlexibleLocalChanges(ps[3]), new SRS3(ps[4])};
		for (int i = 0; i < ss.length; i++) {
			ss[i].setTargetRate(0.7);
			ss[i].setIterationCountLimit(100000);
			ss[i].setTimeLimit(10000);
			assertTrue(ss[i].name(), ss[i].solve());
			assertSolved(ss[i].name(), ps[i], 0.7);
		}
	}

	@Test
	public void forwardCheckingMeetsATargetBelowFourSevenths() {
		for (boolean mrv : new boolean[] {false, true}) {
			Problem p = ring(3, 1);
			FuzzyForwardChecking s = new FuzzyForwardChecking(p);
			s.setUsingMinimumRemainingValuesHeuristics(mrv);
			s.setTargetRate(0.5);
			assertTrue("MRV " + mrv, s.solve());
			assertSolved("MRV " + mrv, p, 0.5);
		}
	}

	/** A table of degrees over values 0 and 1. */
	static class Table extends FuzzyRelation {
		private final double[] degrees_;

		Table(double... degrees) {
			degrees_ = degrees;
		}

		@Override
		public double satisfactionDegree(int value1, int value2) {
			return degrees_[value1 * 2 + value2];
		}
	}

	@Test
	public void forwardCheckingRevealsItsLevelWhenBackingUp() {
		// Degree 1 only with x2 = 1, x3 = 0, x0 = 1; reaching it takes backing up past x2.
		Problem p = new Problem();
		for (int i = 0; i < 4; i++) {
			p.createVariable(p.createDomain(0, 1));
		}
		p.createConstraint(new Table(1, 0.5, 1, 1), p.variableAt(1), p.variableAt(3));
		p.createConstraint(new Table(0.5, 0.5, 1, 0.5), p.variableAt(2), p.variableAt(3));
		p.createConstraint(new Table(1, 0.5, 0.5, 1), p.variableAt(0), p.variableAt(2));
		FuzzyForwardChecking s = new FuzzyForwardChecking(p);
		s.setTargetRate(1);
		assertTrue(s.solve());
		assertSolved(s.name(), p, 1);
	}

	@SuppressWarnings("deprecation")
	@Test(timeout = 10000)
	public void localSearchStopsAtItsIterationLimit() {
		Problem[] ps = {ring(5, 2), ring(5, 2)};
		Solver[] ss = {new FuzzyBreakout(ps[0]), new FuzzyGENET(ps[1])};
		for (int i = 0; i < ss.length; i++) {
			ss[i].setTargetRate(0.8);
			ss[i].setIterationCountLimit(1000);
			assertFalse(ss[i].name(), ss[i].solve());
			// The best assignment found is left on the problem.
			assertEquals(ss[i].name(), 0.7, ps[i].worstSatisfactionDegree(), 0);
		}
	}
}
