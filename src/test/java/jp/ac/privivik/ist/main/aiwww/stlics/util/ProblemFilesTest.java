/*
 * Writes a problem with ProblemWriter, reads it back with ProblemReader into a fresh Problem, and
 * requires the copy to match the original in variable names, values, domain kinds and contents,
 * constraint names, orders and variable indices, and in each constraint's degree under every
 * combination of values. The second test gives the reader text that is not a problem file, empty
 * text, a written file cut short and one holding a value outside its domain, and expects read to
 * return false for each.
 */
package jp.ac.privivik.ist.main.aiwww.stlics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;
import java.nio.file.Files;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.DomainRanged;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.FuzzyRelation;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.relation.Equivalent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProblemFilesTest {

  /**
   * The rule gives each test its own folder, and newFile makes an empty file in it.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Degrees that depend on each value, so that a shuffled table shows. */
  private static class Weighted extends FuzzyRelation {
    @Override
    public double satisfactionDegree(final int value) {
      // For y's domain {7, 3, 5} the unary degrees are 0.7, 0.3 and 0.5, all different, so a table
      // read back in the wrong order would give a different degree.
      return value / 10.0;
    }

    @Override
    public double satisfactionDegree(final int v1, final int v2, final int v3) {
      // The weights 1, 2 and 3 make the degree depend on value order: (7, 1, 0) gives 0.09 but (1,
      // 7, 0) gives 0.15.
      return (v1 + 2 * v2 + 3 * v3) / 100.0;
    }
  }

  @Test
  public void writtenProblemReadsBackTheSame() throws Exception {
    final Problem p = new Problem();
    // The name holds a quote, a backslash and a newline, and the loop below requires it back
    // unchanged; the variable starts with value 2.
    final Variable x = p.createVariable("row \"1\"\\\n", 2, p.createDomain(1, 3));
    // A listed, unsorted domain, compared with the ranged ones by the instanceof check below; y is
    // left unassigned.
    final Variable y = p.createVariable(p.createDomain(new int[] {7, 3, 5}));
    final Variable z = p.createVariable("z", 0, p.createDomain(0, 1));
    // Only this constraint is named, so the name comparison below also covers unnamed constraints.
    p.createConstraint(new Weighted(), y).setName("unary");
    p.createConstraint(new Equivalent(), x, y);
    // The variables are given as y, x, z, not in creation order, so the index check below sees
    // whether that order survives.
    p.createConstraint(new Weighted(), y, x, z);
    final File f = folder.newFile();
    new ProblemWriter(new FileWriter(f), p).write();
    // The writer leaves the values as they were.
    assertEquals(-1, y.value());
    assertEquals(2, x.value());

    final Problem q = new Problem();
    assertTrue(new ProblemReader(new FileReader(f), q).read());
    assertEquals(3, q.variableSize());
    for (int i = 0; i < 3; i++) {
      final Variable v = p.variableAt(i);
      final Variable w = q.variableAt(i);
      assertEquals(v.name(), w.name());
      assertEquals(v.value(), w.value());
      // Domains are compared only by kind, size and the values in order.
      assertEquals(v.domain() instanceof DomainRanged, w.domain() instanceof DomainRanged);
      assertEquals(v.domain().size(), w.domain().size());
      for (int j = 0; j < v.domain().size(); j++) {
        assertEquals(v.domain().valueAt(j), w.domain().valueAt(j));
      }
    }
    assertEquals(3, q.constraintSize());
    for (int i = 0; i < 3; i++) {
      final Constraint c = p.constraintAt(i);
      final Constraint d = q.constraintAt(i);
      assertEquals(c.name(), d.name());
      assertEquals(c.order(), d.order());
      for (int j = 0; j < c.order(); j++) {
        assertEquals(c.variableAt(j).index(), d.variableAt(j).index());
      }
    }
    // Every constraint has the same degree at every combination of values.
    for (final int v : new int[] {7, 3, 5}) {
      for (int u = 1; u <= 3; u++) {
        for (int w = 0; w <= 1; w++) {
          // Indexed by variable index: x gets u from 1 to 3, y gets v and z gets w, giving 3 × 3 ×
          // 2 = 18 combinations.
          final int[] values = {u, v, w};
          for (int i = 0; i < 3; i++) {
            p.variableAt(i).assign(values[i]);
            q.variableAt(i).assign(values[i]);
          }
          for (int i = 0; i < 3; i++) {
            // A tolerance of 0 requires the degrees to be exactly equal.
            assertEquals(p.constraintAt(i).satisfactionDegree(),
                q.constraintAt(i).satisfactionDegree(), 0);
          }
        }
      }
    }
  }

  @Test
  public void otherFilesReadAsFalse() throws Exception {
    assertFalse(new ProblemReader(new StringReader("hello, world\n"), new Problem()).read());
    assertFalse(new ProblemReader(new StringReader(""), new Problem()).read());
    final Problem p = new Problem();
    p.createVariable(p.createDomain(0, 2));
    p.createConstraint(new Weighted(), p.variableAt(0));
    final File f = folder.newFile();
    new ProblemWriter(new FileWriter(f), p).write();
    final String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
    // Cut off before the last degree, or with a value outside the domain.
    final String cut = text.substring(0, text.lastIndexOf(" "));
    assertFalse(new ProblemReader(new StringReader(cut), new Problem()).read());
    // An unassigned variable is written as "variable - -1"; 5 lies outside the domain 0 to 2. If
    // the text lacked that substring, the replace would change nothing.
    final String wrong = text.replace("variable - -1", "variable - 5");
    assertFalse(new ProblemReader(new StringReader(wrong), new Problem()).read());
  }
}
