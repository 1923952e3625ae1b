package jp.ac.privivik.ist.main.aiwww.stlics.problem;

/**
 * 拘束条件の満足度を返すファジィ制約を表現するためのクラス.
 */
public class FuzzyRelation implements Relation {
  /** ファジィ制約における最小満足度. */
  public static final double MIN_SATISFACTION_DEGREE = 0.0d;

  /** ファジィ制約における最大満足度. */
  public static final double MAX_SATISFACTION_DEGREE = 1.0d;


  /**
   * 拘束条件の満足度を返す.
   * 
   * @param value
   * @return 0 以上 1 以下の満足度.
   */
  public double satisfactionDegree(final int value) {
    // Subclasses override satisfactionDegree for the arities they use. The isSatisfied overload of
    // the same arity then works without further code; the others throw
    // UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }

  /**
   * 拘束条件の満足度を返す.
   * 
   * @param value1
   * @param value2
   * @return 0 以上 1 以下の満足度.
   */
  public double satisfactionDegree(final int value1, final int value2) {
    throw new UnsupportedOperationException();
  }

  /**
   * 拘束条件の満足度を返す.
   * 
   * @param value1
   * @param value2
   * @param value3
   * @return 0 以上 1 以下の満足度.
   */
  public double satisfactionDegree(final int value1, final int value2,
      final int value3) {
    throw new UnsupportedOperationException();
  }

  /**
   * 拘束条件の満足度を返す.
   * 
   * @param values
   * @return 0 以上 1 以下の満足度.
   */
  public double satisfactionDegree(final int ... values) {
    throw new UnsupportedOperationException();
  }


  /**
   * 条件を満足するかどうかを返す.
   * 満足度を計算し、1.0の場合は、trueを
   * それ以外の場合は、falseを返す.
   * 
   * @param value
   * @return true:満足する, false:満足しない.
   */
  public boolean isSatisfied(final int value) {
    // Only a degree of exactly 1.0 counts as satisfied. A degree of 0.999 returns false, so a
    // partly satisfied constraint is treated as unsatisfied.
    if (satisfactionDegree(value) == MAX_SATISFACTION_DEGREE) {
      return true;
    }
    return false;
  }

  /**
   * 条件を満足するかどうかを返す.
   * 満足度を計算し、1.0の場合は、trueを
   * それ以外の場合は、falseを返す.
   * 
   * @param value1
   * @param value2
   * @return true:満足する, false:満足しない.
   */
  public boolean isSatisfied(final int value1, final int value2) {
    if (satisfactionDegree(value1, value2) == MAX_SATISFACTION_DEGREE) {
      return true;
    }
    return false;
  }

  /**
   * 条件を満足するかどうかを返す.
   * 満足度を計算し、1.0の場合は、trueを
   * それ以外の場合は、falseを返す.
   * 
   * @param value1
   * @param value2
   * @param value3
   * @return true:満足する, false:満足しない.
   */
  public boolean isSatisfied(final int value1, final int value2,
      final int value3) {
    if (satisfactionDegree(value1, value2, value3) == MAX_SATISFACTION_DEGREE) {
      return true;
    }
    return false;
  }

  /**
   * 条件を満足するかどうかを返す.
   * 満足度を計算し、1.0の場合は、trueを
   * それ以外の場合は、falseを返す.
   * 
   * @param values
   * @return true:満足する, false:満足しない.
   */
  public boolean isSatisfied(final int ... values) {
    // Calls with one to three arguments go to the fixed-arity overloads, so this only sees other
    // counts or an explicit array.
    if (satisfactionDegree(values) == MAX_SATISFACTION_DEGREE) {
      return true;
    }
    return false;
  }
}
