package jp.ac.privivik.ist.main.aiwww.stlics.problem;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;

/**
 * A domain consisted of arbitrary integer values.
 */
public class DomainArbitrary implements Domain {
 
  /** A random number generator */
  private static final Random RAND = new Random();
  
  /** Unhidden (revealed) flag and hiding levels for each values */
  private static final int UNHIDDEN = Integer.MIN_VALUE;
  
  /** Values are immutable */
  private final int[] values_;

  /** Hiding level for each values */
  private int[] hiddenLevels_;
  
  /** The number of hidden values in the domain */
  private int hiddenSize_;
  
  /**
   * Creates a domain from the values of a collection.
   * 
   * @param values
   */
  DomainArbitrary(final Collection<Integer> values) {
    // Indices follow the collection's iteration order. Duplicates are kept, and indexOf then finds
    // only the first.
    values_ = new int[values.size()];
    int i = 0;
    for (final Integer v : values) {
      values_[i++] = v.intValue();
    }
  }

  /**
   * Creates a domain from a copy of the given values.
   * 
   * @param values
   */
  DomainArbitrary(final int ... values) {
    // The copy keeps later changes to the caller's array out of this domain.
    values_ = Arrays.copyOf(values, values.length);
  }

  /**
   * Creates a domain from the values of a list.
   * 
   * @param values
   */
  DomainArbitrary(final List<Integer> values) {
    values_ = new int[values.size()];
    for (int i = 0; i < values_.length; i ++) {
      values_[i] = values.get(i).intValue();
    }
  }

  /**
   * Creates a domain from the values of a range taken at every stride.
   * 
   * @param range
   * @param stride
   */
  DomainArbitrary(final Range range, final int stride) {
    // The first pass counts the values so the array is sized exactly: range 1 - 10 with stride 3
    // gives 1, 4, 7, 10, size 4.
    int size = 0;
    for (int i = range.minimum(); i <= range.maximum(); i += stride) {
      size++;
    }
    values_ = new int[size];
    int index = 0;
    for (int i = range.minimum(); i <= range.maximum(); i += stride) {
      values_[index] = i;
      index++;
    }
  }

  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain#contains(int)
   */
  public boolean contains(final int value) {
    // Hidden values still count as contained.
    for (final int v : values_) {
      if (v == value) {
        return true;
      }
    }
    return false;
  }

  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain#hiddenSize()
   */
  public int hiddenSize() {
    return hiddenSize_;
  }

  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain#hide(int, int)
   */
  public void hide(final int index, final int level) {
    // The level array is created on the first hide. While it is null nothing is hidden, which
    // isValueHidden, reveal and revealAll rely on.
    if (hiddenLevels_ == null) {
      hiddenLevels_ = new int[values_.length];
      Arrays.fill(hiddenLevels_, UNHIDDEN);
    }
    // Integer.MIN_VALUE marks an unhidden slot, so it cannot serve as a level.
    assert level != UNHIDDEN;
    // If initially unhidden, then increment the number of hidden values.
    final int old = hiddenLevels_[index];
    hiddenLevels_[index] = level;
    // Hiding an already hidden value only replaces its level and leaves the count alone.
    if (old == UNHIDDEN) {
      hiddenSize_++;
    }
  }

  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain#indexOf(int)
   */
  public int indexOf(final int value) {
    for (int i = 0; i < values_.length; i++) {
      if (values_[i] == value) {
        return i;
      }
    }
    return -1;
  }
  
  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain#isEmpty()
   */
  public boolean isEmpty() {
    if (values_.length - hiddenSize_ == 0) {
      return true;
    }
    return false;
  }
  
  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain#isValueHidden(int)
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

  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain#maximum()
   */
  public int maximum() {
    // Hidden values are included. An empty domain returns Integer.MIN_VALUE here and
    // Integer.MAX_VALUE from minimum.
    int max = Integer.MIN_VALUE;
    for (final int v : values_) {
      if (max < v) {
        max = v;
      }
    }
    return max;
  }

  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain#minimum()
   */
  public int minimum() {
    int min = Integer.MAX_VALUE;
    for (final int v : values_) {
      if (v < min) {
        min = v;
      }
    }
    return min;
  }
  
  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain#reveal(int)
   */
  public void reveal(final int level) {
    if (hiddenLevels_ == null) {
      return;
    }
    // Only values hidden at exactly this level come back; those at other levels stay hidden.
    for (int i = 0; i < hiddenLevels_.length; i++) {
      if (hiddenLevels_[i] == level) {
        hiddenLevels_[i] = UNHIDDEN;
        // Decrement the number of hidden values.
        hiddenSize_--;
      }
    }
  }

  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain#revealAll()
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
    return values_.length;
  }

  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain#valueAt(int)
   */
  public int valueAt(final int index) {
    return values_[index];
  }

  /* (non-Javadoc)
   * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain#valueAtRandom()
   */
  public int valueAtRandom() {
    // Hidden values can be picked. For an empty domain nextInt(0) throws IllegalArgumentException.
    return values_[RAND.nextInt(values_.length)];
  }
}
