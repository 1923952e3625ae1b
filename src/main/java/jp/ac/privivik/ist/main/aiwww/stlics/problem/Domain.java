package jp.ac.privivik.ist.main.aiwww.stlics.problem;

/**
 * A domain consisted of integer values.
 */
public interface Domain {

  /**
   * Checks whether the specified value is contained or hidden in the domain.
   * 
   * @param value
   * @return
   */
  public boolean contains(int value);

  /**
   * Returns the number of hidden values in the domain.
   * 
   * @return
   */
  public int hiddenSize();

  /**
   * Hides a value at the specified index in the domain.
   * 
   * @param index
   * @param level
   */
  public void hide(int index, int level);

  /**
   * Returns an index at which the specified value is stored in the domain.
   * 
   * @param value
   * @return
   */
  public int indexOf(int value);

  /**
   * Checks whether every value in the domain is hidden.
   * 
   * @return
   */
  public boolean isEmpty();

  /**
   * Checks whether the value at the specified index is hidden.
   * 
   * @param index
   * @return
   */
  public boolean isValueHidden(int index);

  /**
   * Returns the maximum value in the domain.
   * 
   * @return
   */
  public int maximum();
  
  /**
   * Reveals values having the specified hiding level.
   * 
   * @param level
   */
  public void reveal(int level);

  /**
   * Reveals all hidden values.
   */
  public void revealAll();
  
  /**
   * Returns the minimum value in the domain.
   * 
   * @return
   */
  public int minimum();

  /**
   * Returns the number of the values in the domain.
   * 
   * @return
   */
  public int size();

  /**
   * Returns the value at the specified index.
   * 
   * @param index
   * @return
   */
  public int valueAt(int index);

  /**
   * Returns a randomly chosen value in the domain.
   * 
   * @return
   */
  public int valueAtRandom();
}
