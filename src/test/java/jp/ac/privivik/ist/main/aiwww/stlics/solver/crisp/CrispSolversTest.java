/*
 * Runs the crisp solvers on N-queens problems built by the sample factory. Eight queens must be
 * solved by each solver, with each constraint then at degree 1. Three queens has no solution, so
 * forward checking reports failure. The local searches stop at a 1000-iteration limit, leaving two
 * of three constraints satisfied.
 */
package jp.ac.privivik.ist.main.aiwww.stlics.solver.crisp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispProblem;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.Solver;
import jp.ac.privivik.ist.main.aiwww.stlics_sample.N_queens;

import org.junit.Test;

public class CrispSolversTest {

	private static CrispProblem queens(int n) {
		N_queens.Factory f = new N_queens.Factory();
		f.variableSize = n;
		return (CrispProblem) f.createProblem(new CrispProblem());
	}

	private static ForwardChecking mrv(CrispProblem p) {
		ForwardChecking s = new ForwardChecking(p);
		s.setUsingMinimumRemainingValuesHeuristics(true);
		return s;
	}

	@Test(timeout = 20000)
	public void eachSolverSolvesEightQueens() {
		// Six separate problems, so no solver starts from another's assignment.
		CrispProblem[] ps = {queens(8), queens(8), queens(8), queens(8), queens(8), queens(8)};
		Solver[] ss = {new ForwardChecking(ps[0]), mrv(ps[1]), new Breakout(ps[2]), new GENET(ps[3]),
				new LocalChanges(ps[4]), new CrispSRS3(ps[5])};
		for (int i = 0; i < ss.length; i++) {
			ss[i].setTargetRate(-1);
			ss[i].setIterationCountLimit(1000000);
			ss[i].setTimeLimit(-1);
			// solve must succeed, and every constraint must also read degree 1 afterwards.
			assertTrue(ss[i].name(), ss[i].solve());
			for (Constraint c : ps[i].constraints()) {
				assertEquals(ss[i].name(), 1, c.satisfactionDegree(), 0);
			}
		}
	}

	@Test
	public void forwardCheckingFindsNoSolutionOfThreeQueens() {
		// Forward checking finds no solution with or without the minimum-remaining-values
		// heuristic.
		assertFalse(new ForwardChecking(queens(3)).solve());
		assertFalse(mrv(queens(3)).solve());
	}

	/**
	 * Three queens have no solution; two of their three constraints at most can be satisfied, and
	 * the local searches leave such an assignment. (CrispSRS3 may also stop early, once its tree
	 * covers every constraint.)
	 */
	@Test(timeout = 20000)
	public void localSearchesStopAtTheirIterationLimit() {
		CrispProblem[] ps = {queens(3), queens(3)};
		Solver[] ss = {new Breakout(ps[0]), new GENET(ps[1])};
		for (int i = 0; i < ss.length; i++) {
			// Within 1000 iterations solve returns false, and the assignment left satisfies two of
			// the three constraints.
			ss[i].setIterationCountLimit(1000);
			assertFalse(ss[i].name(), ss[i].solve());
			assertEquals(ss[i].name(), 2.0 / 3, ps[i].satisfactionDegree(), 1e-9);
		}
	}
}
