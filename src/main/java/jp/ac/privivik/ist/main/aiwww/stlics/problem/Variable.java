/*
 * Represents a problem variable that holds an int value, a Domain and an ordered list of the
 * constraints attached to it. Constraints are added and removed through connect and deconnect;
 * valence and the lookup methods read that same list. The value UNASSIGNED (-1) marks a variable
 * with no value, and both clear and setDomain restore it.
 */
package jp.ac.privivik.ist.main.aiwww.stlics.problem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Variable extends Element {

  protected Variable (int value, Domain domain) {
    value_ = value;
    domain_ = domain;
  }

  /**
   * 制約を張る
   */
  protected void connect (Constraint con) {
    // Duplicates are rejected, so each constraint appears at most once and valence counts distinct
    // constraints.
    if (constraints_.contains(con)) throw new IllegalArgumentException();
    constraints_.add(con);
  }

  /**
   * 制約を解除
   */
  protected void deconnect (Constraint con) {
    // Removing a constraint that was never connected throws rather than being ignored.
    if (! constraints_.contains(con)) throw new IllegalArgumentException();
    constraints_.remove(con);
  }



  public void assign (int value) { value_ = value; }

  public void clear () { assign(UNASSIGNED); }

  public Constraint constraintAt (int index) {
    return constraints_.get(index);
  }

  public Constraint[] constraints () {
    return constraints_.toArray(new Constraint[constraints_.size()]);
  }

  public <T extends Collection<Constraint>> T constraintsTo (
      Variable var, T destination) {
    // The caller's collection is emptied first, so anything it held is lost; the same object is
    // returned.
    destination.clear();
    for (int i = 0;  i < constraints_.size();  i ++) {
      Constraint con = constraints_.get(i);
      if (con.restricts(var)) destination.add(con);
    }
    return destination;
  }

  public boolean contains (Constraint c) {
    return constraints_.contains(c);
  }

  public Domain domain () { return domain_; }

  public boolean isAssigned () {
    // Assigning -1 directly also makes the variable count as unassigned.
    return value() != UNASSIGNED;
  }

  public boolean isRestrictedBy (Constraint con) {
    return constraints_.contains(con);
  }



  // modifiers
  public void setDomain (Domain domain) {
    domain_ = domain;
    // Changing the domain resets the value to UNASSIGNED.
    clear();
  }


  // conversions

  @Override
  public String toString () {
    // For example, index 3 with no name and no value gives "x3 = UNASSIGNED".
    return "x" + index()
      + (name() == null ? "" : "(" + name() + ")")
      + (isAssigned() ? " = " + value() : " = UNASSIGNED");
  }


  public int valence () {
    return constraints_.size();
  }


  public int value () {
    return value_;
  }



  private final List<Constraint> constraints_ = new ArrayList<Constraint>();

  private Domain domain_;

  private int value_;



  /**
   * value held by a variable that is not assigned.
   */

  public static final int UNASSIGNED = -1;

}
