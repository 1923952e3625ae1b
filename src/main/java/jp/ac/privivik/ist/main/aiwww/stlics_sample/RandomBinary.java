package jp.ac.privivik.ist.main.aiwww.stlics_sample;

import java.util.Random;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.FuzzyRelation;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.util.ProblemFactory;

/**
 * A random fuzzy problem of binary constraints.
 */
public class RandomBinary {

  /** A random number generator */
  private static final Random RAND = new Random();

  /**
   * Builds the problem: variableSize variables of the values 0 to domainSize - 1; each pair of
   * variables has a constraint with probability density, and in each constraint each pair of
   * values has a random degree below 1 with probability tightness, else degree 1.
   */
  public static class Factory implements ProblemFactory {

    /** The number of variables. */
    public int variableSize;

    /** The probability that a pair of variables has a constraint. */
    public double density;

    /** The probability that a pair of values has a degree below 1. */
    public double tightness;

    /** The number of values of each variable. */
    public int domainSize;

    /**
     * {@inheritDoc}
     */
    public Problem createProblem(final Problem p) {
      final Variable[] vs = new Variable[variableSize];
      for (int i = 0; i < variableSize; i++) {
        // Each variable has its own domain, since solvers hide values per domain.
        vs[i] = p.createVariable(p.createDomain(0, domainSize - 1));
      }
      for (int i = 0; i < variableSize; i++) {
        for (int j = i + 1; j < variableSize; j++) {
          // nextDouble is below 1, so a density or tightness of 1 always holds.
          if (RAND.nextDouble() < density) {
            p.createConstraint(new Table(domainSize, tightness), vs[i], vs[j]);
          }
        }
      }
      return p;
    }
  }

  /**
   * A table of random degrees, indexed by the two values.
   */
  private static class Table extends FuzzyRelation {

    /** The degree of each pair of values. */
    private final double[][] degrees_;

    /**
     * Draws the degrees.
     * 
     * @param size the number of values of each variable.
     * @param tightness the probability of a degree below 1.
     */
    Table(final int size, final double tightness) {
      degrees_ = new double[size][size];
      for (int i = 0; i < size; i++) {
        for (int j = 0; j < size; j++) {
          degrees_[i][j] = (RAND.nextDouble() < tightness) ? RAND.nextDouble()
              : MAX_SATISFACTION_DEGREE;
        }
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double satisfactionDegree(final int value1, final int value2) {
      return degrees_[value1][value2];
    }
  }
}
