package jp.ac.privivik.ist.main.aiwww.stlics.util;

/**
 * Detects a solver going round in a loop: a cycle of value changes repeated several times in a
 * row.
 */
public class LoopDetector {

  /** The longest cycle looked for. */
  private int loopLength_;

  /** How many times in a row a cycle must repeat. */
  private int iterationCount_;

  /** The variable index of each recorded change, oldest first. */
  private int[] historyIndices_ = new int[0];

  /** The value of each recorded change, oldest first. */
  private int[] historyValues_ = new int[0];

  /** The number of recorded changes. */
  private int size_;

  /** The variable indices of the last detected cycle. */
  private int[] loopIndices_ = new int[0];

  /** The values of the last detected cycle. */
  private int[] loopValues_ = new int[0];

  /**
   * Records a change and checks whether the latest changes repeat a cycle. Once a cycle is
   * reported the record starts anew, so a loop that goes on is reported again only after it has
   * repeated the set number of times once more.
   * 
   * @param variableIndex the index of the changed variable.
   * @param value its new value.
   * @return the length of the shortest cycle, up to the loop length, that the latest changes
   *     repeat the set number of times in a row, or 0 if there is none.
   */
  public int checkLoop(final int variableIndex, final int value) {
    final int capacity = historyIndices_.length;
    if (capacity == 0) {
      return 0;
    }
    // Only the latest loopLength * iterationCount changes can matter, so older ones are dropped.
    if (size_ == capacity) {
      System.arraycopy(historyIndices_, 1, historyIndices_, 0, capacity - 1);
      System.arraycopy(historyValues_, 1, historyValues_, 0, capacity - 1);
      size_--;
    }
    historyIndices_[size_] = variableIndex;
    historyValues_[size_] = value;
    size_++;
    for (int len = 1; len <= loopLength_; len++) {
      if (repeats(len)) {
        loopIndices_ = new int[len];
        loopValues_ = new int[len];
        System.arraycopy(historyIndices_, size_ - len, loopIndices_, 0, len);
        System.arraycopy(historyValues_, size_ - len, loopValues_, 0, len);
        size_ = 0;
        return len;
      }
    }
    return 0;
  }

  /**
   * Whether the latest changes are a cycle of the length repeated iterationCount times.
   * 
   * @param len the length of the cycle.
   * @return
   */
  private boolean repeats(final int len) {
    final int span = len * iterationCount_;
    if (size_ < span) {
      return false;
    }
    // Each change must equal the one a cycle earlier.
    for (int i = size_ - span + len; i < size_; i++) {
      if (historyIndices_[i] != historyIndices_[i - len]
          || historyValues_[i] != historyValues_[i - len]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Sets what counts as a loop and forgets the recorded changes.
   * 
   * @param loopLength the longest cycle looked for.
   * @param iterationCount how many times in a row a cycle must repeat; below 1, or a loop length
   *     below 1, turns detection off.
   */
  public void setDetectionParameters(final int loopLength,
      final int iterationCount) {
    loopLength_ = loopLength;
    iterationCount_ = iterationCount;
    final int capacity = (loopLength < 1 || iterationCount < 1) ? 0
        : loopLength * iterationCount;
    historyIndices_ = new int[capacity];
    historyValues_ = new int[capacity];
    size_ = 0;
  }

  /**
   * Returns the values of the last detected cycle, in the order they were assigned.
   * 
   * @return
   */
  public int[] values() {
    return loopValues_.clone();
  }

  /**
   * Returns the variable indices of the last detected cycle, in the order they were changed.
   * 
   * @return
   */
  public int[] variableIndices() {
    return loopIndices_.clone();
  }
}
