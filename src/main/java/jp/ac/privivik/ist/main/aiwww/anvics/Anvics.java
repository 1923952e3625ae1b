/*
 * Builds the application window for a problem: it tries to switch to the Nimbus look and feel,
 * makes a Document, wraps it in a View and hands the view back to the document. main opens a
 * NoticeProblem without monitoring, and monitor opens a given problem with monitoring on.
 */
package jp.ac.privivik.ist.main.aiwww.anvics;

import javax.swing.UIManager;

import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeProblem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;

public class Anvics {

  private static void instantiate (Problem problem, boolean monitoring) {
    try {
      // A failed look-and-feel switch is only printed, and startup goes on with the current look.
      UIManager.setLookAndFeel ("javax.swing.plaf.nimbus.NimbusLookAndFeel");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    Document doc = new Document (problem, monitoring);
    View view = new View (doc);
    doc.setView (view);
  }

  public static void main (String[] args) {
    instantiate (new NoticeProblem(), false);
  }

  public static void monitor (Problem problem) {
    instantiate (problem, true);
  }
}
