package dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.FuzzyRelation;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.Solver;
import jp.ac.privivik.ist.main.aiwww.stlics_sample.N_1_queens;

import org.junit.Test;

public class DevSolversTest {

	/** 0.2 for equal values, more the farther apart they are. */
	static class Differ extends FuzzyRelation {
		@Override
		public double satisfactionDegree(int value1, int value2) {
			return value1 == value2 ? 0.2 : Math.min(1, 0.5 + 0.2 * Math.abs(value1 - value2));
		}
	}

	/** Degrees from a table indexed by the two values. */
	static class Table extends FuzzyRelation {
		private final double[][] table_;

		Table(double[][] table) {
			table_ = table;
		}

		@Override
		public double satisfactionDegree(int value1, int value2) {
			return table_[value1][value2];
		}
	}

	/** Three variables over 0 and 1, all unassigned. */
	private static Problem three() {
		Problem p = new Problem();
		for (int i = 0; i < 3; i++) {
			p.createVariable(p.createDomain(0, 1));
		}
		return p;
	}

	/** Five variables over 1 to 5, all at 1, each pair under Differ. */
	private static Problem problem() {
		Problem p = new Problem();
		Domain d = p.createDomain(1, 5);
		for (int i = 0; i < 5; i++) {
			p.createVariable(1, d);
		}
		for (int i = 0; i < 5; i++) {
			for (int j = i + 1; j < 5; j++) {
				p.createConstraint(new Differ(), p.variableAt(i), p.variableAt(j));
			}
		}
		return p;
	}

	@Test
	public void eachDevSolverReachesTheTarget() {
		Problem[] ps = {problem(), problem(), problem(), problem()};
		Solver[] ss = {new LocalForwardChecking(ps[0]), new LocalForwardChecking2(ps[1]), new SRS4(ps[2]),
				new SRS_Breakout(ps[3])};
		for (int i = 0; i < ss.length; i++) {
			Problem p = ps[i];
			ss[i].setTargetRate(0.7);
			ss[i].setIterationCountLimit(100000);
			ss[i].setTimeLimit(10000);
			assertTrue(ss[i].name(), ss[i].solve());
			double worst = 1;
			for (Constraint c : p.constraints()) {
				worst = Math.min(worst, c.satisfactionDegree());
			}
			for (Variable v : p.variables()) {
				assertTrue(v.isAssigned());
			}
			assertEquals(ss[i].name(), worst, p.satisfactionDegree(), 0);
			assertTrue(ss[i].name(), worst >= 0.7);
		}
	}

	/** N queens on an N x (N - 1) board, all unassigned as File > New leaves them. */
	private static Problem queens(int n) {
		N_1_queens.Factory f = new N_1_queens.Factory();
		f.variableSize = n;
		return f.createProblem(new Problem());
	}

	/**
	 * LocalForwardChecking2 frees variables by index, not by its cluster order, and both local
	 * forward checkings give up once a limit stops the search.
	 */
	@Test(timeout = 20000)
	public void localForwardCheckingsStop() {
		Problem p = queens(6);
		assertTrue(new LocalForwardChecking2(p).solve());
		assertEquals(5.0 / 6, p.satisfactionDegree(), 1e-9);
		Problem[] ps = {queens(20), queens(20)};
		Solver[] ss = {new LocalForwardChecking(ps[0]), new LocalForwardChecking2(ps[1])};
		for (Solver s : ss) {
			s.setTargetRate(0.99);
			s.setIterationCountLimit(3);
			assertFalse(s.name(), s.solve());
			// The same solver, without the limit, solves.
			s.setTargetRate(0.8);
			s.setIterationCountLimit(-1);
			assertTrue(s.name(), s.solve());
		}
	}

	/**
	 * When nothing beats the worst degree, both give up and leave the best assignment they found:
	 * 0.5 for 4 queens on a 4 x 3 board.
	 */
	@Test(timeout = 20000)
	public void localForwardCheckingsGiveUpWithTheBestAssignment() {
		Problem[] ps = {queens(4), queens(4)};
		Solver[] ss = {new LocalForwardChecking(ps[0]), new LocalForwardChecking2(ps[1])};
		for (int i = 0; i < ss.length; i++) {
			assertFalse(ss[i].name(), ss[i].solve());
			assertEquals(ss[i].name(), 0.5, ps[i].satisfactionDegree(), 1e-9);
		}
	}

	/**
	 * LocalForwardChecking2 first frees the variables of the worst constraint, also assigns a
	 * variable that no constraint reaches, and searches each pass with all values.
	 */
	@Test(timeout = 20000)
	public void localForwardChecking2SearchesEachVariableWithAllValues() {
		double[][] differ = {{0.2, 1}, {1, 0.2}};
		Problem p = three();
		p.createConstraint(new Table(differ), p.variableAt(0), p.variableAt(1));
		p.createConstraint(new Table(new double[][] {{0.9, 0.9}, {0.9, 0.9}}), p.variableAt(1), p.variableAt(2));
		p.variableAt(0).assign(0);
		p.variableAt(1).assign(0);
		p.variableAt(2).assign(1);
		assertTrue(new LocalForwardChecking2(p).solve());
		assertEquals(1, p.variableAt(2).value());

		Problem q = three();
		q.createConstraint(new Table(differ), q.variableAt(0), q.variableAt(1));
		assertTrue(new LocalForwardChecking2(q).solve());
		assertTrue(q.variableAt(2).isAssigned());

		// Degree 1 only with x0 = 0, x1 = 1, x2 = 0, which each pass must search with all values.
		Problem r = three();
		r.createConstraint(new Table(new double[][] {{1, 2 / 3.}, {1 / 3., 1}}), r.variableAt(0), r.variableAt(2));
		r.createConstraint(new Table(new double[][] {{1 / 3., 2 / 3.}, {1, 1 / 3.}}), r.variableAt(1), r.variableAt(2));
		Solver s = new LocalForwardChecking2(r);
		s.setTargetRate(1);
		assertTrue(s.solve());
		assertEquals(1, r.satisfactionDegree(), 0);
	}
}
