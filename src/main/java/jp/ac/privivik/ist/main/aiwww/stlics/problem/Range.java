package jp.ac.privivik.ist.main.aiwww.stlics.problem;

/**
 * A range symbol.
 */
public class Range {

  /** A minimum value of this range */
  private final int min_;

  /** A maximum value of this range */
  private final int max_;

  /**
   * Constructor.
   * 
   * @param min
   * @param max
   */
  public Range(final int min, final int max) {
    min_ = min;
    max_ = max;
  }

  /**
   * 指定の値が、この範囲内に含まれるか.
   * 
   * @param value
   * @return true:範囲内に含む. false:範囲内に含まない.
   */
  public boolean contains(final int value) {
    // Both ends are inclusive.
    if (min_ <= value && value <= max_) {
      return true;
    }
    return false;
  }

  /**
   * 範囲内の最大値を返す.
   * 
   * @return
   */
  public int maximum() {
    return max_;
  }

  /**
   * 範囲内の最小値を返す.
   * 
   * @return
   */
  public int minimum() {
    return min_;
  }

  /**
   * 範囲内のデータの数を返す.
   * 
   * @return
   */
  public int size() {
    // Both ends count: 3 - 7 has size 5. When max is below min the size is zero or negative and
    // contains is always false.
    return max_ - min_ + 1;
  }

  /**
   * Returns this range as a string in the form "min - max".
   * 
   * @return
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(min_).append(" - ").append(max_);
    return sb.toString();
  }

  /**
   * a union of this range and the other range.
   * 
   * @param r a range.
   * @return a union of this range and the other range.
   */
  public Range union(Range r) {
    // The result spans any gap: 1 - 3 and 7 - 9 give 1 - 9, which also covers 4 to 6.
    final int min = Math.min(minimum(), r.minimum());
    final int max = Math.max(maximum(), r.maximum());
    return new Range(min, max);
  }
}
