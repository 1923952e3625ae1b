/*
 * Builds problems with the N queens, N-1 queens and random binary factories and checks their sizes
 * and the degrees of chosen constraints at chosen values. The degree helper assigns both variables
 * of a binary constraint before reading its degree, so each call overwrites values that earlier
 * calls left on those variables.
 */
package jp.ac.privivik.ist.main.aiwww.stlics_sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispProblem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;

import org.junit.Test;

public class FactoriesTest {

  /** Assigns the two values to the constraint's variables and returns its degree. */
  private static double degree(final Constraint c, final int v1, final int v2) {
    // Assumes a constraint of order two; the variables are shared, so this changes the problem's
    // assignment too.
    c.variableAt(0).assign(v1);
    c.variableAt(1).assign(v2);
    return c.satisfactionDegree();
  }

  @Test
  public void nQueensForbidsSharedColumnsAndDiagonals() {
    final N_queens.Factory f = new N_queens.Factory();
    f.variableSize = 6;
    final Problem p = f.createProblem(new CrispProblem());
    assertEquals(6, p.variableSize());
    // Six rows give 6 × 5 / 2 = 15 pairs.
    assertEquals(15, p.constraintSize());
    assertEquals(6, p.variableAt(5).domain().size());
    // Constraint 1 joins rows 0 and 2.
    final Constraint c = p.constraintAt(1);
    assertEquals(2, c.variableAt(1).index());
    // Rows two apart: 3 and 3 share a column, 3 and 5 or 3 and 1 differ by two and so share a
    // diagonal, while 3 and 4 clash in neither way.
    assertEquals(0, degree(c, 3, 3), 0);
    assertEquals(0, degree(c, 3, 5), 0);
    assertEquals(0, degree(c, 3, 1), 0);
    assertEquals(1, degree(c, 3, 4), 0);
    // A known solution of 6 queens.
    final int[] solution = {1, 3, 5, 0, 2, 4};
    for (final Variable v : p.variables()) {
      v.assign(solution[v.index()]);
    }
    // A degree of 1 for the whole problem requires all 15 constraints to be met.
    assertEquals(1, p.satisfactionDegree(), 0);
  }

  @Test
  public void nMinusOneQueensClashesMildlyFarApart() {
    final N_1_queens.Factory f = new N_1_queens.Factory();
    f.variableSize = 5;
    final Problem p = f.createProblem(new Problem());
    assertEquals(5, p.variableSize());
    assertEquals(10, p.constraintSize());
    // Five rows but four columns, so any assignment puts two queens in one column.
    assertEquals(4, p.variableAt(0).domain().size());
    // Constraints 0 and 3 join row 0 with rows 1 and 4.
    final double near = degree(p.constraintAt(0), 2, 2);
    // The same column clash one row apart and four rows apart; the nearer one must score lower,
    // and both must stay strictly between 0 and 1.
    final double far = degree(p.constraintAt(3), 2, 2);
    assertTrue(0 < near && near < far && far < 1);
    // Values 1 and 2 on adjacent rows share a diagonal, which here scores the same as the column
    // clash.
    assertEquals(near, degree(p.constraintAt(0), 1, 2), 0);
    // Values 0 and 1 four rows apart share neither column nor diagonal.
    assertEquals(1, degree(p.constraintAt(3), 0, 1), 0);
  }

  @Test
  public void randomBinaryFollowsDensityAndTightness() {
    final RandomBinary.Factory f = new RandomBinary.Factory();
    f.variableSize = 5;
    f.domainSize = 3;
    // Density 1 gives all 5 × 4 / 2 = 10 pairs a constraint; tightness 1 keeps every value pair
    // below degree 1.
    f.density = 1;
    f.tightness = 1;
    final Problem p = f.createProblem(new Problem());
    assertEquals(5, p.variableSize());
    assertEquals(3, p.variableAt(4).domain().size());
    assertEquals(10, p.constraintSize());
    for (final Constraint c : p.constraints()) {
      for (int a = 0; a < 3; a++) {
        for (int b = 0; b < 3; b++) {
          final double d = degree(c, a, b);
          assertTrue(0 <= d && d < 1);
        }
      }
    }
    f.tightness = 0;
    final Problem loose = f.createProblem(new Problem());
    assertEquals(1, degree(loose.constraintAt(0), 0, 2), 0);
    // The factory is reused with tightness still 0; density 0 must yield no constraints.
    f.density = 0;
    assertFalse(f.createProblem(new Problem()).constraintSize() > 0);
  }
}
