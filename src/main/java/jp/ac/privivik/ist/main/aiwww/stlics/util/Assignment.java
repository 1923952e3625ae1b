/*
 * Pairs a variable with a value, so a solver can record a candidate or saved value and assign it
 * later through apply.
 */
package jp.ac.privivik.ist.main.aiwww.stlics.util;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;

/**
 * A value for a variable.
 */
public class Assignment {

  private final Variable variable_;

  private final int value_;

  public Assignment(final Variable variable, final int value) {
    variable_ = variable;
    value_ = value;
  }

  /**
   * Assigns the value to the variable.
   */
  public void apply() {
    // Assigns even when the variable already holds the value; callers in this document compare
    // first when that matters.
    variable_.assign(value_);
  }

  public int value() {
    return value_;
  }

  public Variable variable() {
    return variable_;
  }

  @Override
  public String toString() {
    // For variable index 3 and value 7 this gives "x3 <- 7".
    return "x" + variable_.index() + " <- " + value_;
  }
}
