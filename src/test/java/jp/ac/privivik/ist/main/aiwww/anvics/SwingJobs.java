/*
 * Helpers for the window tests to run code on the Swing event thread and poll conditions there.
 * They also find showing windows, and find components anywhere in a container tree. waitFor sits
 * on edt, shown sits on waitFor, and press sits on button and all.
 */
package jp.ac.privivik.ist.main.aiwww.anvics;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * What the window tests share: running on the event thread, waiting, and finding windows and
 * components.
 */
final class SwingJobs {

  /**
   * A task for edt that, unlike Runnable, may throw checked exceptions.
   */
  interface Job {
    void run() throws Exception;
  }

  interface Cond {
    boolean holds() throws Exception;
  }

  private SwingJobs() {
  }

  /**
   * Blocks the calling thread until the job has run on the event thread. A checked exception is
   * wrapped in a RuntimeException, which invokeAndWait rethrows wrapped in an
   * InvocationTargetException.
   */
  static void edt(final Job job) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      try {
        job.run();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  /**
   * Polls cond on the event thread, where the program changes its state, for up to 10 seconds.
   */
  static boolean waitFor(final Cond cond) throws Exception {
    // One-element array so the lambda run on the event thread can hand its result back.
    final boolean[] holds = new boolean[1];
    // At most 1000 tries, the first at once and then 10 ms apart, so about 10 seconds. The loop
    // ends on the first true.
    for (int i = 0; i < 1000 && !holds[0]; i++) {
      Thread.sleep(i == 0 ? 0 : 10);
      edt(() -> holds[0] = cond.holds());
    }
    return holds[0];
  }

  /** Waits for a showing window of the type. */
  static <T extends Window> T shown(final Class<T> type) throws Exception {
    final List<T> found = new ArrayList<>();
    assertTrue(type.getSimpleName(), waitFor(() -> {
      for (final Window w : Window.getWindows()) {
        if (type.isInstance(w) && w.isShowing()) {
          // add returns true, so the first match ends the wait and found holds exactly that one
          // window.
          return found.add(type.cast(w));
        }
      }
      return false;
    }));
    return found.get(0);
  }

  /**
   * Depth-first search. A matching child that is also a container is both added and searched.
   */
  static <T> List<T> all(final Container c, final Class<T> type) {
    final List<T> list = new ArrayList<>();
    for (final Component child : c.getComponents()) {
      if (type.isInstance(child)) {
        list.add(type.cast(child));
      }
      if (child instanceof Container) {
        list.addAll(all((Container) child, type));
      }
    }
    return list;
  }

  /**
   * Takes the first button in depth-first order whose text equals text exactly; a button with null
   * text never matches.
   */
  static AbstractButton button(final Container c, final String text) {
    for (final AbstractButton b : all(c, AbstractButton.class)) {
      if (text.equals(b.getText())) {
        return b;
      }
    }
    throw new AssertionError("no button " + text);
  }

  static void press(final Container c, final String text) {
    button(c, text).doClick();
  }
}
