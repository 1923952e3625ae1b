package jp.ac.privivik.ist.main.aiwww.stlics.problem;

/**
 * 拘束条件の満足度を返すインターフェイス.
 * もし、拘束条件を非ファジィ制約で表現したい場合は、
 * CrispRelationを使用する。
 */
public interface Relation {

  /**
   * 拘束条件の満足度を返す.
   * 
   * @param value
   * @return 0 以上 1 以下の満足度.
   */
  public double satisfactionDegree(final int value);

  /**
   * 拘束条件の満足度を返す.
   * 
   * @param value1
   * @param value2
   * @return 0 以上 1 以下の満足度.
   */
  public double satisfactionDegree(final int value1, final int value2);

  /**
   * 拘束条件の満足度を返す.
   * 
   * @param value1
   * @param value2
   * @param value3
   * @return 0 以上 1 以下の満足度.
   */
  public double satisfactionDegree(final int value1, final int value2,
      final int value3);

  /**
   * 拘束条件の満足度を返す.
   * 
   * @param values
   * @return 0 以上 1 以下の満足度.
   */
  public double satisfactionDegree(final int ... values);

  /**
   * 条件を満足するか.
   * 
   * @param value
   * @return true:満足する, false:満足しない.
   */
  public boolean isSatisfied(final int value);

  /**
   * 条件を満足するか.
   * 
   * @param value1
   * @param value2
   * @return true:満足する, false:満足しない.
   */
  public boolean isSatisfied(final int value1, final int value2);

  /**
   * 条件を満足するか.
   * 
   * @param value1
   * @param value2
   * @param value3
   * @return true:満足する, false:満足しない.
   */
  public boolean isSatisfied(final int value1, final int value2,
      final int value3);

  /**
   * 条件を満足するか.
   * 
   * @param values
   * @return true:満足する, false:満足しない.
   */
  public boolean isSatisfied(final int ... values);
}
