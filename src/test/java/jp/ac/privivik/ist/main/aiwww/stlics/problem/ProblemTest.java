/*
 * Unit tests of the problem model. They build fuzzy and crisp problems by hand from domains,
 * variables and constraints, and check sizes, indices and per-constraint and problem-wide
 * satisfaction degrees as variables are assigned. They also check the rules for creating
 * variables.
 */
package jp.ac.privivik.ist.main.aiwww.stlics.problem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.relation.Equivalent;

import org.junit.Test;

public class ProblemTest {

  /** Degree 1 at equal values, falling by 0.25 a step apart. */
  static class Near extends FuzzyRelation {
    @Override
    public double satisfactionDegree(final int value1, final int value2) {
      return Math.max(0, 1 - 0.25 * Math.abs(value1 - value2));
    }

    @Override
    public double satisfactionDegree(final int value) {
      return value == 2 ? 1 : 0.5;
    }
  }

  @Test
  public void fuzzyProblemDegreesAndSizes() {
    final Problem p = new Problem();
    // Ranged holds 0 to 3, listed holds 1, 3 and 5.
    final Domain ranged = p.createDomain(0, 3);
    final Domain listed = p.createDomain(new int[] {1, 3, 5});
    // x starts at 1 and y at 3; z has no value.
    final Variable x = p.createVariable("x", 1, ranged);
    final Variable y = p.createVariable(3, listed);
    final Variable z = p.createVariable(ranged);
    final Constraint unary = p.createConstraint(new Near(), x);
    final Constraint binary = p.createConstraint(new Near(), x, y);
    final Constraint ternary = p.createConstraint(new Equivalent(), x, y, z);

    assertTrue(p.isFuzzy());
    assertEquals(3, p.variableSize());
    assertEquals(2, z.index());
    assertEquals(2, ternary.index());
    assertEquals(3, p.constraintSize());
    assertEquals(1.0, p.constraintDensity(), 0);
    assertEquals(2, p.assignedVariableSize());
    assertEquals(1, p.unassignedVariableSize());
    assertEquals(3, ternary.order());
    // x is in all three constraints.
    assertEquals(3, x.valence());
    assertTrue(binary.restricts(y));
    assertFalse(binary.restricts(z));
    assertEquals(2, binary.neighbors().size());

    // z is unassigned: its constraint reads -1, and so does the problem's worst degree.
    assertEquals(1, ternary.emptyVariableSize());
    assertEquals(-1, ternary.satisfactionDegree(), 0);
    assertEquals(-1, p.satisfactionDegree(), 0);
    // Only assigned constraints count: unary at x = 1 gives 0.5, binary at 1 and 3 gives 1 - 0.25
    // * 2 = 0.5.
    assertEquals((0.5 + 0.5) / 2, p.averageSatisfactionDegree(), 1e-9);

    z.assign(1);
    // With z = 1 the values 1, 3, 1 are not all equal, so 0.
    assertEquals(0, ternary.satisfactionDegree(), 0);
    y.assign(1);
    assertEquals(1, binary.satisfactionDegree(), 0);
    assertEquals(1, ternary.satisfactionDegree(), 0);
    // With y = 1 the binary and ternary constraints reach 1; the unary stays 0.5 and is the worst.
    assertEquals(0.5, p.satisfactionDegree(), 0);
    final List<Constraint> worst = new ArrayList<Constraint>();
    assertEquals(0.5, p.worstSatisfactionDegreeConstraints(worst), 0);
    assertEquals(1, worst.size());
    assertTrue(worst.contains(unary));
    // The collection is emptied first; a set works as well.
    final Set<Constraint> set = new HashSet<Constraint>(p.constraints());
    // The set starts with all three constraints and ends with the unary one alone.
    p.worstSatisfactionDegreeConstraints(set);
    assertEquals(1, set.size());

    p.clearAllValues();
    assertEquals(0, p.assignedVariableSize());
  }

  @Test
  public void crispProblemRateAndWorstDegree() {
    final CrispProblem p = new CrispProblem();
    final Domain d = p.createDomain(1, 2);
    final Variable a = p.createVariable(1, d);
    final Variable b = p.createVariable(1, d);
    final Variable c = p.createVariable(2, d);
    // a = b satisfies the first constraint and b != c breaks the second, so half are satisfied.
    p.createConstraint(new Equivalent(), a, b);
    p.createConstraint(new Equivalent(), b, c);

    assertFalse(p.isFuzzy());
    assertEquals(0.5, p.satisfactionDegree(), 0);
    final List<Constraint> worst = new ArrayList<Constraint>();
    assertEquals(0, p.worstSatisfactionDegreeConstraints(worst), 0);
    // The broken constraint is the second one created, index 1.
    assertEquals(1, worst.get(0).index());
    c.assign(1);
    assertEquals(1, p.satisfactionDegree(), 0);
  }

  @Test
  public void variableCreationRules() {
    final Problem p = new Problem();
    final Domain d = p.createDomain(1, 3);
    try {
      // 7 lies outside 1 to 3, so creation fails and no variable is added.
      p.createVariable(7, d);
      throw new AssertionError("a value outside the domain was taken");
    } catch (IllegalArgumentException e) {
      assertEquals(0, p.variableSize());
    }
    final Variable v = p.createVariable("v", d);
    assertFalse(v.isAssigned());
    assertNull(p.createVariable(d).name());
    // A problem with no constraints reads as fully satisfied.
    assertEquals(1.0, new Problem().satisfactionDegree(), 0);
  }
}
