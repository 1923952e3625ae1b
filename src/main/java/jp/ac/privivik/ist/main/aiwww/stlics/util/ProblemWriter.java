package jp.ac.privivik.ist.main.aiwww.stlics.util;

import java.io.IOException;
import java.io.Writer;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.DomainRanged;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;

/**
 * Writes a problem as text that ProblemReader reads back. The text is whitespace-separated
 * tokens:
 * 
 * <pre>
 * stlics-problem
 * variable NAME VALUE ranged MIN MAX
 * variable NAME VALUE listed COUNT VALUE...
 * constraint NAME ORDER VARIABLE-INDEX...
 *   DEGREE...
 * end
 * </pre>
 * 
 * Variables come in index order. A name is "-" when there is none, else a quoted string with
 * \\, \", \n and \r escaped. A constraint's degrees are given for each combination of its
 * variables' domain values, in domain order, the last variable's value changing fastest.
 */
public class ProblemWriter {

  /** The keyword that starts a file. */
  static final String HEADER = "stlics-problem";

  /** The marker written for a missing name. */
  static final String NO_NAME = "-";

  /** The destination. */
  private final Writer writer_;

  /** The problem to write. */
  private final Problem problem_;

  /**
   * Constructor.
   * 
   * @param writer the destination, closed by write.
   * @param problem the problem to write.
   */
  public ProblemWriter(final Writer writer, final Problem problem) {
    writer_ = writer;
    problem_ = problem;
  }

  /**
   * Writes the problem and closes the writer.
   * 
   * @throws IOException
   */
  public void write() throws IOException {
    try {
      writer_.write(HEADER + "\n");
      for (final Variable v : problem_.variables()) {
        writeVariable(v);
      }
      for (final Constraint c : problem_.constraints()) {
        writeConstraint(c);
      }
      writer_.write("end\n");
    } finally {
      writer_.close();
    }
  }

  /**
   * Returns the name as a token.
   * 
   * @param name
   * @return
   */
  private static String quote(final String name) {
    if (name == null) {
      return NO_NAME;
    }
    final StringBuilder sb = new StringBuilder("\"");
    for (final char ch : name.toCharArray()) {
      switch (ch) {
      case '\\':
        sb.append("\\\\");
        break;
      case '"':
        sb.append("\\\"");
        break;
      case '\n':
        sb.append("\\n");
        break;
      case '\r':
        sb.append("\\r");
        break;
      default:
        sb.append(ch);
      }
    }
    return sb.append('"').toString();
  }

  /**
   * Writes a constraint with the degree of each combination of values.
   * 
   * @param c
   * @throws IOException
   */
  private void writeConstraint(final Constraint c) throws IOException {
    final int order = c.order();
    final StringBuilder sb = new StringBuilder("constraint ");
    sb.append(quote(c.name())).append(' ').append(order);
    for (int i = 0; i < order; i++) {
      sb.append(' ').append(c.variableAt(i).index());
    }
    sb.append("\n ");
    // An odometer over the domain indices, the last variable changing fastest.
    final int[] indices = new int[order];
    final int[] values = new int[order];
    boolean more = true;
    for (int i = 0; i < order; i++) {
      if (c.variableAt(i).domain().size() <= 0) {
        more = false;
      }
    }
    while (more) {
      for (int i = 0; i < order; i++) {
        values[i] = c.variableAt(i).domain().valueAt(indices[i]);
      }
      sb.append(' ').append(c.satisfactionDegree(values));
      more = false;
      for (int i = order - 1; i >= 0; i--) {
        if (++indices[i] < c.variableAt(i).domain().size()) {
          more = true;
          break;
        }
        indices[i] = 0;
      }
    }
    writer_.write(sb.append('\n').toString());
  }

  /**
   * Writes a variable with its domain.
   * 
   * @param v
   * @throws IOException
   */
  private void writeVariable(final Variable v) throws IOException {
    final StringBuilder sb = new StringBuilder("variable ");
    sb.append(quote(v.name())).append(' ').append(v.value());
    final Domain d = v.domain();
    if (d instanceof DomainRanged) {
      sb.append(" ranged ").append(d.minimum()).append(' ').append(d.maximum());
    } else {
      sb.append(" listed ").append(d.size());
      for (int i = 0; i < d.size(); i++) {
        sb.append(' ').append(d.valueAt(i));
      }
    }
    writer_.write(sb.append('\n').toString());
  }
}
