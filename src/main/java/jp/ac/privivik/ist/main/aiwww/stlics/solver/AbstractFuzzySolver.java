package jp.ac.privivik.ist.main.aiwww.stlics.solver;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;

/**
 * A solver of a fuzzy problem.
 */
public abstract class AbstractFuzzySolver extends DebugSolver {

  /** The problem to solve. */
  protected final Problem pro_;

  public AbstractFuzzySolver(final Problem p) {
    pro_ = p;
  }
}
