package jp.ac.privivik.ist.main.aiwww.stlics.util;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.FuzzyRelation;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;

/**
 * Reads a problem in the text format of ProblemWriter into an empty problem. Each constraint
 * gets a table of the degrees read.
 */
public class ProblemReader {

  /** The source. */
  private final Reader reader_;

  /** The problem to fill. */
  private final Problem problem_;

  /** The tokens of the source. */
  private StreamTokenizer tokens_;

  /**
   * Constructor.
   * 
   * @param reader the source, closed by read.
   * @param problem an empty problem to fill.
   */
  public ProblemReader(final Reader reader, final Problem problem) {
    reader_ = reader;
    problem_ = problem;
  }

  /**
   * Reads the problem and closes the reader.
   * 
   * @return false if the source is not a whole problem in the format or cannot be read; the
   *     problem may then be partly filled.
   */
  public boolean read() {
    tokens_ = new StreamTokenizer(reader_);
    tokens_.resetSyntax();
    tokens_.wordChars(0x21, 0xff);
    tokens_.whitespaceChars(0, ' ');
    tokens_.quoteChar('"');
    try {
      expect(ProblemWriter.HEADER.equals(nextWord()));
      while (true) {
        final String keyword = nextWord();
        if (keyword.equals("variable")) {
          readVariable();
        } else if (keyword.equals("constraint")) {
          readConstraint();
        } else {
          expect(keyword.equals("end"));
          return true;
        }
      }
    } catch (final IOException e) {
      return false;
    } catch (final IllegalArgumentException e) {
      // A number that does not parse, or a value outside its domain.
      return false;
    } finally {
      try {
        reader_.close();
      } catch (final IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Fails unless the condition holds.
   * 
   * @param condition
   * @throws IOException if it does not hold.
   */
  private static void expect(final boolean condition) throws IOException {
    if (!condition) {
      throw new IOException("not a problem file");
    }
  }

  /**
   * Reads an integer.
   * 
   * @return
   * @throws IOException
   */
  private int nextInt() throws IOException {
    return Integer.parseInt(nextWord());
  }

  /**
   * Reads a name: null for the marker, else a quoted string.
   * 
   * @return
   * @throws IOException
   */
  private String nextName() throws IOException {
    if (tokens_.nextToken() == '"') {
      return tokens_.sval;
    }
    expect(tokens_.ttype == StreamTokenizer.TT_WORD
        && ProblemWriter.NO_NAME.equals(tokens_.sval));
    return null;
  }

  /**
   * Reads an unquoted word.
   * 
   * @return
   * @throws IOException at the end of the source or on a quoted string.
   */
  private String nextWord() throws IOException {
    expect(tokens_.nextToken() == StreamTokenizer.TT_WORD);
    return tokens_.sval;
  }

  /**
   * Reads a constraint and creates it with a table of its degrees.
   * 
   * @throws IOException
   */
  private void readConstraint() throws IOException {
    final String name = nextName();
    final int order = nextInt();
    expect(order >= 0);
    final List<Variable> vs = new ArrayList<Variable>();
    long size = 1;
    for (int i = 0; i < order; i++) {
      final int index = nextInt();
      expect(0 <= index && index < problem_.variableSize());
      final Variable v = problem_.variableAt(index);
      vs.add(v);
      size *= Math.max(v.domain().size(), 0);
    }
    // The degrees are read one by one, so a wrong count runs into the next keyword or the end.
    final List<Double> degrees = new ArrayList<Double>();
    for (long i = 0; i < size; i++) {
      degrees.add(Double.valueOf(nextWord()));
    }
    final Variable[] variables = vs.toArray(new Variable[order]);
    problem_.createConstraint(new Table(variables, degrees), variables)
        .setName(name);
  }

  /**
   * Reads a variable and creates it.
   * 
   * @throws IOException
   */
  private void readVariable() throws IOException {
    final String name = nextName();
    final int value = nextInt();
    final String kind = nextWord();
    final Domain d;
    if (kind.equals("ranged")) {
      final int min = nextInt();
      d = problem_.createDomain(min, nextInt());
    } else {
      expect(kind.equals("listed"));
      final int size = nextInt();
      final List<Integer> values = new ArrayList<Integer>();
      for (int i = 0; i < size; i++) {
        values.add(Integer.valueOf(nextInt()));
      }
      final int[] vs = new int[values.size()];
      for (int i = 0; i < vs.length; i++) {
        vs[i] = values.get(i).intValue();
      }
      d = problem_.createDomain(vs);
    }
    expect(problem_.createVariable(name, value, d) != null);
  }

  /**
   * A relation given by a table of degrees, one for each combination of the domain values of
   * its variables, the last variable's value changing fastest.
   */
  private static class Table extends FuzzyRelation {

    /** The domains of the variables, in argument order. */
    private final Domain[] domains_;

    /** The degree of each combination. */
    private final double[] degrees_;

    /**
     * Constructor.
     * 
     * @param variables the variables, whose domains index the table.
     * @param degrees the degrees.
     */
    Table(final Variable[] variables, final List<Double> degrees) {
      domains_ = new Domain[variables.length];
      for (int i = 0; i < variables.length; i++) {
        domains_[i] = variables[i].domain();
      }
      degrees_ = new double[degrees.size()];
      for (int i = 0; i < degrees_.length; i++) {
        degrees_[i] = degrees.get(i).doubleValue();
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double satisfactionDegree(final int value) {
      return satisfactionDegree(new int[] {value});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double satisfactionDegree(final int value1, final int value2) {
      return satisfactionDegree(new int[] {value1, value2});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double satisfactionDegree(final int value1, final int value2,
        final int value3) {
      return satisfactionDegree(new int[] {value1, value2, value3});
    }

    /**
     * {@inheritDoc}
     * 
     * @throws IllegalArgumentException if a value is not in its variable's domain.
     */
    @Override
    public double satisfactionDegree(final int ... values) {
      int position = 0;
      for (int i = 0; i < values.length; i++) {
        final int index = domains_[i].indexOf(values[i]);
        if (index < 0) {
          throw new IllegalArgumentException();
        }
        position = position * domains_[i].size() + index;
      }
      return degrees_[position];
    }
  }
}
