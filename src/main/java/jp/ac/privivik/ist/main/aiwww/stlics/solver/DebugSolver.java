package jp.ac.privivik.ist.main.aiwww.stlics.solver;

import java.io.PrintStream;

/**
 * A solver that can print debug lines. solve() runs the subclass's exec().
 */
public abstract class DebugSolver implements Solver {

  /** Whether the solvers print debug lines. */
  public static boolean debug = false;

  /** Where the solvers print debug lines while debug is true. */
  public static PrintStream debugStream = System.out;

  /**
   * Runs the search.
   * 
   * @return true if the target was reached.
   */
  protected abstract boolean exec();

  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.solver.Solver#solve()
   */
  public boolean solve() {
    return exec();
  }
}
