package jp.ac.privivik.ist.main.aiwww.stlics.problem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A constraint: a relation over some variables.
 */
public class Constraint extends Element {

  /** The relation that gives the degree. */
  private final Relation relation_;

  /** The restricted variables, in the relation's argument order. */
  private final Variable[] variables_;

  /**
   * Created by Problem.createConstraint, which connects it to its variables.
   * 
   * @param relation
   * @param variables
   */
  Constraint(final Relation relation, final Variable ... variables) {
    relation_ = relation;
    variables_ = variables.clone();
  }

  /**
   * Returns the number of unassigned variables.
   * 
   * @return
   */
  public int emptyVariableSize() {
    int size = 0;
    for (final Variable v : variables_) {
      if (!v.isAssigned()) {
        size++;
      }
    }
    return size;
  }

  /**
   * Returns the other constraints that share a variable with this one.
   * 
   * @return each neighbor once.
   */
  public List<Constraint> neighbors() {
    final Set<Constraint> cs = new LinkedHashSet<Constraint>();
    for (final Variable v : variables_) {
      for (int i = 0; i < v.valence(); i++) {
        cs.add(v.constraintAt(i));
      }
    }
    cs.remove(this);
    return new ArrayList<Constraint>(cs);
  }

  /**
   * Returns the number of restricted variables.
   * 
   * @return
   */
  public int order() {
    return variables_.length;
  }

  /**
   * Whether this constraint restricts the variable.
   * 
   * @param v
   * @return
   */
  public boolean restricts(final Variable v) {
    for (final Variable w : variables_) {
      if (w == v) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the degree of the relation at the current values.
   * 
   * @return 0 to 1, or -1 while any of the variables is unassigned.
   */
  public double satisfactionDegree() {
    if (emptyVariableSize() > 0) {
      return -1;
    }
    final int[] values = new int[variables_.length];
    for (int i = 0; i < values.length; i++) {
      values[i] = variables_[i].value();
    }
    return satisfactionDegree(values);
  }

  /**
   * Returns the degree of the relation at the given values of the variables, leaving the
   * variables as they are.
   * 
   * @param values a value for each variable, in order.
   * @return 0 to 1.
   */
  public double satisfactionDegree(final int[] values) {
    switch (values.length) {
    case 1:
      return relation_.satisfactionDegree(values[0]);
    case 2:
      return relation_.satisfactionDegree(values[0], values[1]);
    case 3:
      return relation_.satisfactionDegree(values[0], values[1], values[2]);
    default:
      return relation_.satisfactionDegree(values);
    }
  }

  /**
   * Returns the variable at the index.
   * 
   * @param index
   * @return
   */
  public Variable variableAt(final int index) {
    return variables_[index];
  }

}
