// PLACEHOLDER, to be replaced
package jp.ac.privivik.ist.main.aiwww.stlics.solver.fuzzy;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.AbstractFuzzySolver;
public class SRS3 extends AbstractFuzzySolver {
  public SRS3(Problem p) { super(p); }
  protected boolean exec() { return false; }
  public String name() { return null; }
  public void setIterationCountLimit(int c) {}
  public void setTargetRate(double r) {}
  public void setTimeLimit(int t) {}
}
