// PLACEHOLDER, to be replaced
package jp.ac.privivik.ist.main.aiwww.stlics.solver.crisp;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispProblem;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.AbstractCrispSolver;
public class ForwardChecking extends AbstractCrispSolver {
  public ForwardChecking(CrispProblem p) { super(p); }
  protected boolean exec() { return false; }
  public String name() { return null; }
  public void setIterationCountLimit(int c) {}
  public void setTargetRate(double r) {}
  public void setTimeLimit(int t) {}
  public void setUsingMinimumRemainingValuesHeuristics(boolean f) {}
}
