/*
 * Node that exposes the Constraint it stands for, with shared inner and outer widths of 12 and 24.
 */
package jp.ac.privivik.ist.main.aiwww.anvics;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;

public interface ConstraintNode extends Node {
  Constraint constraint();

  static final double INSIDE_WIDTH  = 12.0;
  static final double OUTSIDE_WIDTH = 24.0;
}
