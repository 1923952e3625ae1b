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
		}
	}
}
