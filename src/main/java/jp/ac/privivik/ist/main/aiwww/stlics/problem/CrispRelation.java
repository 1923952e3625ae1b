package jp.ac.privivik.ist.main.aiwww.stlics.problem;

/**
 * 拘束条件の満足度を返す非ファジィ制約を表現するためのクラス.
 */
public class CrispRelation implements Relation {
  /**
   * 拘束条件の満足度を返す.
   * 
   * @param value
   * @return 0 または 1.
   */
  public double satisfactionDegree(final int value) {
    // Subclasses override isSatisfied for the arities they use. Any arity left alone throws
    // UnsupportedOperationException, and so does its satisfactionDegree. The degree is always
    // exactly 0.0 or 1.0.
    return isSatisfied(value) ? 1.0d: 0.0d;
  }

  /**
   * 拘束条件の満足度を返す.
   * 
   * @param value1
   * @param value2
   * @return 0 または 1.
   */
  public double satisfactionDegree(final int value1, final int value2) {
    return isSatisfied(value1, value2) ? 1.0d : 0.0d;
  }

  /**
   * 拘束条件の満足度を返す.
   * 
   * @param value1
   * @param value2
   * @param value3
   * @return 0 または 1.
   */
  public double satisfactionDegree(final int value1, final int value2,
      final int value3) {
    return isSatisfied(value1, value2, value3) ? 1.0d : 0.0d;
  }

  /**
   * 拘束条件の満足度を返す.
   * 
   * @param values
   * @return 0 または 1.
   */
  public double satisfactionDegree(final int ... values) {
    // Calls with one to three arguments resolve to the fixed-arity overloads, so this one only
    // receives other counts or an explicit array.
    return isSatisfied(values) ? 1.0d : 0.0d;
  }

  /**
   * 条件を満足するか.
   * 
   * @param value
   * @return true:満足する, false:満足しない.
   */
  public boolean isSatisfied(final int value) {
    throw new UnsupportedOperationException();
  }

  /**
   * 条件を満足するか.
   * 
   * @param value1
   * @param value2
   * @return true:満足する, false:満足しない.
   */
  public boolean isSatisfied(final int value1, final int value2) {
    throw new UnsupportedOperationException();
  }

  /**
   * 条件を満足するか.
   * 
   * @param value1
   * @param value2
   * @param value3
   * @return true:満足する, false:満足しない.
   */
  public boolean isSatisfied(final int value1, final int value2,
      final int value3) {
    throw new UnsupportedOperationException();
  }

  /**
   * 条件を満足するか.
   * 
   * @param values
   * @return true:満足する, false:満足しない.
   */
  public boolean isSatisfied(final int ... values) {
    throw new UnsupportedOperationException();
  }
}
