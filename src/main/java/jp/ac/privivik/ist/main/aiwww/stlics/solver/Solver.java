/*
 * Solver contract: solve reports success, and the setters take limits and a target rate.
 */
package jp.ac.privivik.ist.main.aiwww.stlics.solver;

public interface Solver {

  public boolean solve ();

  public String name ();

  public void setIterationCountLimit (int limit);

  public void setTargetRate (double rate);

  public void setTimeLimit (int time);



  public static final int UNSPECIFIED = -1;

}
