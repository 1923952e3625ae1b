/*
 * Solver for a CrispProblem that passes the problem to AbstractCrispSolver; exec returns false,
 * name returns null, and the three limit setters keep nothing.
 */
package dev;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispProblem;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.AbstractCrispSolver;

public class SimulatedAnnealing extends AbstractCrispSolver {
  
  public SimulatedAnnealing (CrispProblem p) {
    super (p);
  }
  
  protected boolean exec () {
    return false;
  }

  public String name () {
    return null;
  }

  public void setIterationCountLimit (int count) {
  }

  public void setTargetRate (double rate) {
  }

  public void setTimeLimit (int msec) {
  }
}
