package jp.ac.privivik.ist.main.aiwww.stlics_sample;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispRelation;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.util.ProblemFactory;

/**
 * The N queens problem, crisp: N queens on an N x N board, no two on the same column or
 * diagonal.
 */
public class N_queens {

  /**
   * Builds the problem: a variable per row whose value is the column of its queen (0 to N - 1),
   * and a constraint for each pair of rows.
   */
  public static class Factory implements ProblemFactory {

    /** The number of queens, rows and columns. */
    public int variableSize;

    /**
     * {@inheritDoc}
     */
    public Problem createProblem(final Problem p) {
      final Variable[] vs = new Variable[variableSize];
      for (int i = 0; i < variableSize; i++) {
        // Each variable has its own domain, since solvers hide values per domain.
        vs[i] = p.createVariable(p.createDomain(0, variableSize - 1));
      }
      for (int i = 0; i < variableSize; i++) {
        for (int j = i + 1; j < variableSize; j++) {
          p.createConstraint(new NoClash(j - i), vs[i], vs[j]);
        }
      }
      return p;
    }
  }

  /**
   * Satisfied when two queens a given number of rows apart share neither a column nor a
   * diagonal.
   */
  private static class NoClash extends CrispRelation {

    /** The distance between the two rows. */
    private final int distance_;

    /**
     * Constructor.
     * 
     * @param distance the distance between the two rows.
     */
    NoClash(final int distance) {
      distance_ = distance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSatisfied(final int value1, final int value2) {
      return value1 != value2 && Math.abs(value1 - value2) != distance_;
    }
  }
}
