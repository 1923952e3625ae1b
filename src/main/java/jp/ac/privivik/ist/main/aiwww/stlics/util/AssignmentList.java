package jp.ac.privivik.ist.main.aiwww.stlics.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;

/**
 * A list of assignments, such as the values of a problem's variables.
 */
public class AssignmentList implements Iterable<Assignment> {

  private static final Random RAND = new Random();

  private final List<Assignment> assignments_ = new ArrayList<Assignment>();

  public AssignmentList() {
  }

  /**
   * Records the values of the problem's variables.
   * 
   * @param p
   */
  public AssignmentList(final Problem p) {
    set(p);
  }

  public void add(final Variable v, final int value) {
    assignments_.add(new Assignment(v, value));
  }

  /**
   * Applies every assignment in order.
   */
  public void apply() {
    for (final Assignment a : assignments_) {
      a.apply();
    }
  }

  /**
   * Returns a randomly chosen assignment.
   * 
   * @return
   */
  public Assignment arbitraryAssignment() {
    return assignments_.get(RAND.nextInt(assignments_.size()));
  }

  public void clear() {
    assignments_.clear();
  }

  public Iterator<Assignment> iterator() {
    return assignments_.iterator();
  }

  /**
   * Replaces the list with the current values of the problem's variables, unassigned ones
   * included.
   * 
   * @param p
   */
  public void set(final Problem p) {
    assignments_.clear();
    for (final Variable v : p.variables()) {
      add(v, v.value());
    }
  }

  public int size() {
    return assignments_.size();
  }
}
