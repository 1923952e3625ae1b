package jp.ac.privivik.ist.main.aiwww.stlics_sample;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.FuzzyRelation;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.util.ProblemFactory;

/**
 * N queens on an N x (N - 1) board, fuzzy. With one column fewer than queens some pair must
 * clash, so no assignment reaches degree 1; a clash between rows far apart is the milder one.
 */
public class N_1_queens {

  /**
   * Builds the problem: a variable per row whose value is the column of its queen (0 to N - 2),
   * and a constraint for each pair of rows.
   */
  public static class Factory implements ProblemFactory {

    /** The number of queens and rows. */
    public int variableSize;

    /**
     * {@inheritDoc}
     */
    public Problem createProblem(final Problem p) {
      final Variable[] vs = new Variable[variableSize];
      for (int i = 0; i < variableSize; i++) {
        // Each variable has its own domain, since solvers hide values per domain.
        vs[i] = p.createVariable(p.createDomain(0, variableSize - 2));
      }
      for (int i = 0; i < variableSize; i++) {
        for (int j = i + 1; j < variableSize; j++) {
          p.createConstraint(new Clash(j - i, variableSize), vs[i], vs[j]);
        }
      }
      return p;
    }
  }

  /**
   * Degree 1 when two queens a given number of rows apart share neither a column nor a
   * diagonal, otherwise the distance divided by the number of queens (below 1).
   */
  private static class Clash extends FuzzyRelation {

    /** The distance between the two rows. */
    private final int distance_;

    /** The degree of a clash. */
    private final double clashDegree_;

    /**
     * Constructor.
     * 
     * @param distance the distance between the two rows, 1 to size - 1.
     * @param size the number of queens.
     */
    Clash(final int distance, final int size) {
      distance_ = distance;
      clashDegree_ = (double) distance / size;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double satisfactionDegree(final int value1, final int value2) {
      if (value1 == value2 || Math.abs(value1 - value2) == distance_) {
        return clashDegree_;
      }
      return MAX_SATISFACTION_DEGREE;
    }
  }
}
