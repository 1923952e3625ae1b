package jp.ac.privivik.ist.main.aiwww.stlics.solver;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispProblem;

/**
 * A solver of a crisp problem.
 */
public abstract class AbstractCrispSolver extends DebugSolver {

  /** The problem to solve. */
  protected final CrispProblem pro_;

  public AbstractCrispSolver(final CrispProblem p) {
    pro_ = p;
  }
}
