/*
 * Equality relation: it holds only when every given value is equal, so (2, 2) is satisfied but (2,
 * 2, 3) is not.
 */
package jp.ac.privivik.ist.main.aiwww.stlics.problem.relation;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispRelation;

/**
 * = relation.
 */

public class Equivalent extends CrispRelation {

  @Override
  public boolean isSatisfied (int value1, int value2) {
    if (value1 == value2) return true;  return false;
  }

  @Override
  public boolean isSatisfied (int value1, int value2, int value3) {
    if (value1 == value2
        && value1 == value3
        && value2 == value3) return true;
    return false;
  }

}
