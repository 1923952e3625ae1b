package jp.ac.privivik.ist.main.aiwww.stlics.problem;

import java.util.Arrays;
import java.util.Random;

/**
 * A domain consisted of the integer values of a range.
 */
public class DomainRanged implements Domain {

  /** A random number generator */
  private static Random RAND = new Random();

  /** Unhidden (revealed) flag and hiding levels for each values */
  private static final int UNHIDDEN = Integer.MIN_VALUE;

  /** A range symbol */
  private final Range range_;
  
  /** Hiding level for each values */
  private int[] hiddenLevels_;

  /** The number of hidden values in the domain */
  private int hiddenSize_;

  /** The number of values */
  private final int size_;

  /**
   * Creates a domain covering the given range.
   * 
   * @param range
   */
  DomainRanged(final Range range) {
    range_ = range;
    // The fields of Range are final, so the size taken here stays valid.
    size_ = range_.size();
  }

  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain#contains(int)
   */
  public boolean contains(final int value) {
    // Hidden values still count as contained.
    return range_.contains(value);
  }

  /**
   * {@inheritDoc}
   */
  public int hiddenSize() {
    return hiddenSize_;
  }

  /**
   * {@inheritDoc}
   */
  public void hide(final int index, final int level) {
    if (hiddenLevels_ == null) {
      // Created on the first hide. Null means nothing is hidden, and the other hiding methods
      // return early on it.
      hiddenLevels_ = new int[range_.size()];
      Arrays.fill(hiddenLevels_, UNHIDDEN);
    }
    assert level != UNHIDDEN;
    // If initially unhidden, then increment the number of hidden values.
    final int old = hiddenLevels_[index];
    hiddenLevels_[index] = level;
    if (old == UNHIDDEN) {
      hiddenSize_++;
    }
  }

  /**
   * {@inheritDoc}
   */
  public int indexOf(final int value) {
    if (range_.contains(value) == false) {
      return -1;
    }
    // The index is the offset from the minimum: in range 5 - 9, value 7 is at index 2.
    return value - range_.minimum();
  }

  /**
   * {@inheritDoc}
   */
  public boolean isEmpty() {
    // Empty once every value in the range is hidden.
    if (range_.size() - hiddenSize_ == 0) {
      return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isValueHidden(final int index) {
    if (hiddenLevels_ == null) {
      return false;
    }
    if (hiddenLevels_[index] != UNHIDDEN) {
      return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public int maximum() {
    return range_.maximum();
  }

  /**
   * {@inheritDoc}
   */
  public int minimum() {
    return range_.minimum();
  }

  /**
   * {@inheritDoc}
   */
  public void reveal(final int level) {
    if (hiddenLevels_ == null) {
      return;
    }
    for (int i = 0; i < hiddenLevels_.length; i++) {
      if (hiddenLevels_[i] == level) {
        hiddenLevels_[i] = UNHIDDEN;
        // Decrement the number of hidden values.
        hiddenSize_--;
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public void revealAll() {
    if (hiddenLevels_ == null) {
      return;
    }
    for (int i = 0; i < hiddenLevels_.length; i++) {
      hiddenLevels_[i] = UNHIDDEN;
    }
    hiddenSize_ = 0;
  }

  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain#size()
   */
  public int size() {
    return size_;
  }

  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain#valueAt(int)
   */
  public int valueAt(final int index) {
    // This is the inverse of indexOf. The index is not checked, so one outside 0 to size - 1
    // yields a value outside the range.
    return range_.minimum() + index;
  }

  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain#valueAtRandom()
   */
  public int valueAtRandom() {
    // nextInt returns 0 to size - 1, so the result lies between minimum and maximum, hidden values
    // included.
    return range_.minimum() + RAND.nextInt(range_.size());
  }
}
