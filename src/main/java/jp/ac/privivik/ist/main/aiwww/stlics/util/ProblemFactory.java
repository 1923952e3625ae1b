package jp.ac.privivik.ist.main.aiwww.stlics.util;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;

/**
 * Builds a problem of some kind into an empty problem.
 */
public interface ProblemFactory {

  /**
   * Fills the empty problem with variables, domains and constraints.
   * 
   * @param p an empty problem.
   * @return the same problem, filled.
   */
  public Problem createProblem(final Problem p);
}
