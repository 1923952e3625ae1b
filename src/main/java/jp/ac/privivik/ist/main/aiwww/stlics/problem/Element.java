package jp.ac.privivik.ist.main.aiwww.stlics.problem;

/**
 * A element referred to in each constraint.
 */
public class Element {
  /** A index of this element. */
  private int index_ = -1;
  
  /** 変数の名前. */
  private String name_;
  
  /** An arbitrary object attached to this element. */
  public Object object;

  /**
   * Sets a index to this element.
   * 
   * @param index
   */
  /* package private */ void setIndex(final int index) {
    index_ = index;
  }

  /**
   * Returns a index.
   * 
   * @return the index.
   */
  public int index() {
    // Stays -1 until setIndex is called from within the package, so -1 marks an element not yet
    // given a position.
    return index_;
  }
  
  /**
   * Returns the name of the variable.
   * 
   * @return 
   */
  public String name() {
    // Null until setName is called.
    return name_;
  }
  
  /**
   * Does nothing in this class.
   * 
   * @param isLocked
   */
  public void setLocked(final boolean isLocked) {
  }
  
  /**
   * Sets the name of the variable.
   * 
   * @param name
   */
  public void setName(final String name) {
    name_ = name;
  }
}
