package jp.ac.privivik.ist.main.aiwww.stlics.problem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A fuzzy constraint satisfaction problem: its domains, variables and constraints.
 */
public class Problem {

  /** The variables, each stored at its index. */
  private final List<Variable> variables_ = new ArrayList<Variable>();

  /** The constraints, each stored at its index. */
  private final List<Constraint> constraints_ = new ArrayList<Constraint>();

  /**
   * Adds a variable to this problem and gives it its index.
   * 
   * @param v
   * @return false if the variable already belongs to this problem.
   */
  protected boolean addVariable(final Variable v) {
    if (variables_.contains(v)) {
      return false;
    }
    v.setIndex(variables_.size());
    variables_.add(v);
    return true;
  }

  /**
   * Unassigns every variable.
   */
  public void clearAllValues() {
    for (final Variable v : variables_) {
      v.clear();
    }
  }

  /**
   * Creates a constraint over the given variables and connects it to them.
   * 
   * @param relation
   * @param variables
   * @return the new constraint.
   */
  public Constraint createConstraint(final Relation relation,
      final Variable ... variables) {
    final Constraint c = new Constraint(relation, variables);
    c.setIndex(constraints_.size());
    constraints_.add(c);
    for (final Variable v : variables) {
      v.connect(c);
    }
    return c;
  }

  /**
   * Creates a domain of the given values.
   * 
   * @param values
   * @return the new domain.
   */
  public Domain createDomain(final int[] values) {
    return new DomainArbitrary(values);
  }

  /**
   * Creates a domain of the values from min to max.
   * 
   * @param min
   * @param max
   * @return the new domain.
   */
  public Domain createDomain(final int min, final int max) {
    return new DomainRanged(new Range(min, max));
  }

  /**
   * Creates an unassigned variable.
   * 
   * @param d
   * @return the new variable, or null if it was not added.
   */
  public Variable createVariable(final Domain d) {
    return createVariable(null, Variable.UNASSIGNED, d);
  }

  /**
   * Creates a variable with a value.
   * 
   * @param value
   * @param d
   * @return the new variable, or null if it was not added.
   */
  public Variable createVariable(final int value, final Domain d) {
    return createVariable(null, value, d);
  }

  /**
   * Creates a named, unassigned variable.
   * 
   * @param name
   * @param d
   * @return the new variable, or null if it was not added.
   */
  public Variable createVariable(final String name, final Domain d) {
    return createVariable(name, Variable.UNASSIGNED, d);
  }

  /**
   * Creates a named variable with a value.
   * 
   * @param name
   * @param value
   * @param d
   * @return the new variable, or null if it was not added.
   */
  public Variable createVariable(final String name, final int value,
      final Domain d) {
    // A value other than UNASSIGNED must lie in the domain.
    if (value != Variable.UNASSIGNED && !d.contains(value)) {
      throw new IllegalArgumentException();
    }
    final Variable v = new Variable(value, d);
    v.setName(name);
    if (!addVariable(v)) {
      return null;
    }
    return v;
  }

  /**
   * Returns the number of assigned variables.
   * 
   * @return
   */
  public int assignedVariableSize() {
    int size = 0;
    for (final Variable v : variables_) {
      if (v.isAssigned()) {
        size++;
      }
    }
    return size;
  }

  /**
   * Returns the average degree of the constraints whose variables are all assigned.
   * 
   * @return the average, -1 if there is no such constraint, or 1 with no constraints.
   */
  public double averageSatisfactionDegree() {
    if (constraints_.isEmpty()) {
      return FuzzyRelation.MAX_SATISFACTION_DEGREE;
    }
    double sum = 0;
    int size = 0;
    for (final Constraint c : constraints_) {
      final double d = c.satisfactionDegree();
      if (d != -1) {
        sum += d;
        size++;
      }
    }
    return (size == 0) ? -1 : sum / size;
  }

  /**
   * Returns the constraint at the index.
   * 
   * @param index
   * @return
   */
  public Constraint constraintAt(final int index) {
    return constraints_.get(index);
  }

  /**
   * Returns the number of constraints per pair of variables.
   * 
   * @return 0 with fewer than two variables.
   */
  public double constraintDensity() {
    final int n = variables_.size();
    if (n < 2) {
      return 0;
    }
    return constraints_.size() / (n * (n - 1) / 2.0);
  }

  /**
   * Returns the constraints, in index order.
   * 
   * @return an unmodifiable view of the constraints.
   */
  public List<Constraint> constraints() {
    return Collections.unmodifiableList(constraints_);
  }

  /**
   * Returns the number of constraints.
   * 
   * @return
   */
  public int constraintSize() {
    return constraints_.size();
  }

  /**
   * Whether this is a fuzzy problem.
   * 
   * @return true, except for a CrispProblem.
   */
  public boolean isFuzzy() {
    return true;
  }

  /**
   * Returns the satisfaction degree of this problem, the worst degree of its constraints.
   * 
   * @return the worst degree, -1 while a constraint has an unassigned variable, or 1 with no
   *     constraints.
   */
  public double satisfactionDegree() {
    return worstDegree();
  }

  /**
   * Returns the worst degree of the constraints.
   * 
   * @return the worst degree, -1 while a constraint has an unassigned variable, or 1 with no
   *     constraints.
   */
  private double worstDegree() {
    double worst = FuzzyRelation.MAX_SATISFACTION_DEGREE;
    for (final Constraint c : constraints_) {
      final double d = c.satisfactionDegree();
      if (d < worst) {
        worst = d;
      }
    }
    return worst;
  }

  /**
   * Returns the number of unassigned variables.
   * 
   * @return
   */
  public int unassignedVariableSize() {
    return variables_.size() - assignedVariableSize();
  }

  /**
   * Returns the variable at the index.
   * 
   * @param index
   * @return
   */
  public Variable variableAt(final int index) {
    return variables_.get(index);
  }

  /**
   * Returns the variables, in index order.
   * 
   * @return an unmodifiable view of the variables.
   */
  public List<Variable> variables() {
    return Collections.unmodifiableList(variables_);
  }

  /**
   * Returns the number of variables.
   * 
   * @return
   */
  public int variableSize() {
    return variables_.size();
  }

  /**
   * Returns the worst degree of the constraints.
   * 
   * @return
   * @deprecated use satisfactionDegree.
   */
  @Deprecated
  public double worstSatisfactionDegree() {
    return worstDegree();
  }

  /**
   * Collects the constraints at the worst degree.
   * 
   * @param constraints emptied, then filled with the constraints at the worst degree.
   * @return the worst degree, -1 while a constraint has an unassigned variable, or 1 with no
   *     constraints.
   */
  public double worstSatisfactionDegreeConstraints(
      final Collection<Constraint> constraints) {
    constraints.clear();
    double worst = FuzzyRelation.MAX_SATISFACTION_DEGREE;
    for (final Constraint c : constraints_) {
      final double d = c.satisfactionDegree();
      if (d < worst) {
        worst = d;
        constraints.clear();
      }
      if (d == worst) {
        constraints.add(c);
      }
    }
    return worst;
  }
}
