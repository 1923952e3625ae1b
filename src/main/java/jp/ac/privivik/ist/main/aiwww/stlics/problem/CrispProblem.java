package jp.ac.privivik.ist.main.aiwww.stlics.problem;

/**
 * A crisp constraint satisfaction problem: each constraint is satisfied or not.
 */
public class CrispProblem extends Problem {

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isFuzzy() {
    return false;
  }

  /**
   * Returns the rate of satisfied constraints.
   * 
   * @return 0 to 1, or 1 with no constraints.
   */
  @Override
  public double satisfactionDegree() {
    if (constraintSize() == 0) {
      return 1;
    }
    int size = 0;
    for (final Constraint c : constraints()) {
      if (c.satisfactionDegree() == 1) {
        size++;
      }
    }
    return (double) size / constraintSize();
  }
}
