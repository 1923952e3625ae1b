package jp.ac.privivik.ist.main.aiwww.anvics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogFinished;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogLoopNotification;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogOutput;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogSolve;
import jp.ac.privivik.ist.main.aiwww.anvics.form.FrameMain;
import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeCrispProblem;
import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeProblem;
import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeVariable;
import jp.ac.privivik.ist.main.aiwww.canvas.Figure;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.FuzzyRelation;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.DebugSolver;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.Solver;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.fuzzy.FuzzyForwardChecking;
import jp.ac.privivik.ist.main.aiwww.stlics_sample.N_queens;

import static jp.ac.privivik.ist.main.aiwww.anvics.SwingJobs.all;
import static jp.ac.privivik.ist.main.aiwww.anvics.SwingJobs.button;
import static jp.ac.privivik.ist.main.aiwww.anvics.SwingJobs.edt;
import static jp.ac.privivik.ist.main.aiwww.anvics.SwingJobs.shown;
import static jp.ac.privivik.ist.main.aiwww.anvics.SwingJobs.waitFor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The solving jobs of the window, run on the program as Anvics builds it (needs a display).
 */
public class SolveJobsTest {

	/** 0.2 for equal values, more the farther apart they are. */
	static class Differ extends FuzzyRelation {
		@Override
		public double satisfactionDegree(int value1, int value2) {
			return value1 == value2 ? 0.2 : Math.min(1, 0.5 + 0.2 * Math.abs(value1 - value2));
		}
	}

	/** n variables over 1 to max, each pair under Differ: 0.7 at best when max >= n. */
	private static Problem fuzzy(int n, int max) {
		Problem p = new NoticeProblem();
		for (int i = 0; i < n; i++) {
			p.createVariable(p.createDomain(1, max));
		}
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				p.createConstraint(new Differ(), p.variableAt(i), p.variableAt(j));
			}
		}
		return p;
	}

	private Problem p_;
	private Document doc_;
	private View view_;
	private FrameMain frame_;
	/** Value changes seen by a listener that runs before the document's. */
	private final AtomicInteger changes_ = new AtomicInteger();
	private volatile int lastChanged_ = -1;

	/** Builds the program as Anvics.main and Anvics.monitor do. */
	private void open(Problem p, boolean monitoring) throws Exception {
		for (Variable v : p.variables()) {
			((NoticeVariable) v).addListener((sender, value) -> {
				lastChanged_ = sender.index();
				changes_.incrementAndGet();
			});
		}
		p_ = p;
		doc_ = new Document(p, monitoring);
		view_ = new View(doc_);
		doc_.setView(view_);
		frame_ = shown(FrameMain.class);
	}

	/** Also before, for windows another test class may have left. */
	@Before
	@After
	public void close() throws Exception {
		if (doc_ != null) {
			// The solver is held in the document's wait first, so no change comes after the stop.
			edt(() -> doc_.solverSetPause(true));
			assertNoChanges();
			edt(doc_::solverStop);
		}
		edt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
		// solverSolve left these pointing at the debug output window.
		DebugSolver.debug = false;
		DebugSolver.debugStream = System.out;
	}

	private static void check(Container c, String text, boolean on) {
		AbstractButton b = button(c, text);
		if (b.isSelected() != on) {
			b.doClick();
		}
	}

	/** The labels of a dialog, read line by line. */
	private static String text(Container c) {
		List<JLabel> ls = all(c, JLabel.class);
		ls.sort(Comparator.comparingInt(JLabel::getY).thenComparingInt(JLabel::getX));
		StringBuilder sb = new StringBuilder();
		for (JLabel l : ls) {
			sb.append(l.getText()).append(' ');
		}
		return sb.toString();
	}

	/** Opens Solve..., reads the offered entries and cancels. */
	private List<String> offered() throws Exception {
		SwingUtilities.invokeLater(view_::showDialogSolve);
		DialogSolve d = shown(DialogSolve.class);
		List<String> names = new ArrayList<String>();
		edt(() -> {
			JComboBox<?> c = all(d, JComboBox.class).get(0);
			for (int i = 0; i < c.getItemCount(); i++) {
				names.add((String) c.getItemAt(i));
			}
			button(d, "Cancel").doClick();
		});
		return names;
	}

	/**
	 * Solve... with the entry, a target rate, a time limit of 1 s or none, and loop detection
	 * (length 10, 3 repetitions) on or off, through the dialog.
	 */
	private void solve(String name, int rate, boolean timeLimit, boolean loopDetection) throws Exception {
		SwingUtilities.invokeLater(view_::showDialogSolve);
		DialogSolve d = shown(DialogSolve.class);
		edt(() -> {
			JComboBox<?> c = all(d, JComboBox.class).get(0);
			c.setSelectedItem(name);
			assertEquals(name, c.getSelectedItem());
			// Spinners in layout order: rate, iterations, time, loop length, repetitions.
			List<JSpinner> ss = all(d, JSpinner.class);
			check(d, "Target rate (%):", true);
			ss.get(0).setValue(rate);
			check(d, "Time limit (ms):", timeLimit);
			ss.get(2).setValue(1000);
			check(d, "Loop detection", loopDetection);
			button(d, "OK").doClick();
		});
	}

	/** Waits for the Finished dialog, reads it and presses its OK. */
	private String finished() throws Exception {
		DialogFinished f = shown(DialogFinished.class);
		String[] text = new String[1];
		edt(() -> {
			text[0] = text(f);
			button(f, "OK").doClick();
		});
		return text[0];
	}

	/**
	 * Edit > Assign: all to their first values. A fixed start, as dev.SRS4 does nothing from
	 * unassigned values.
	 */
	private void first() throws Exception {
		edt(() -> doc_.assign(1, 0, new ArrayList<Variable>()));
	}

	/** Waits for 300 ms without a change; the change the solver is held in may still come first. */
	private void assertNoChanges() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		int c;
		do {
			assertTrue("changes go on", System.currentTimeMillis() < end);
			c = changes_.get();
			Thread.sleep(300);
		} while (c != changes_.get());
	}

	/**
	 * Runs each entry from the first values with a time limit of 0.5 s, and checks the report
	 * against the problem.
	 */
	private void solveEach(List<String> names, int rate) throws Exception {
		for (String name : names) {
			first();
			int c = changes_.get();
			edt(() -> doc_.solverSolve(name, rate, -1, 500));
			String r = finished();
			assertTrue(name, changes_.get() > c);
			assertTrue(name + ": " + r, r.contains(report()));
		}
	}

	/** What the Finished dialog should say of the problem as it is. */
	private String report() {
		String assigned = String.format(" Assigned variables: %.1f %%", 100.0 * p_.assignedVariableSize() / p_.variableSize());
		return p_.isFuzzy() ? "Satisfaction degree: " + p_.satisfactionDegree() + assigned
				: String.format("Satisfied constraints: %.1f %%", 100 * p_.satisfactionDegree()) + assigned;
	}

	@Test
	public void eachOfferedSolverRunsAndTheFinishedDialogReports() throws Exception {
		open(fuzzy(5, 5), false);
		List<String> fuzzyNames = offered();
		// createSolver casts the problem to CrispProblem for the 6 crisp entries.
		assertEquals(9, fuzzyNames.size());
		solveEach(fuzzyNames, 70);
		close();

		N_queens.Factory f = new N_queens.Factory();
		f.variableSize = 5;
		open(f.createProblem(new NoticeCrispProblem()), false);
		List<String> names = offered();
		assertEquals(15, names.size());
		names.removeAll(fuzzyNames);
		solveEach(names, 100);
		// Solve Again runs the last entry once more.
		first();
		int c = changes_.get();
		edt(view_::actionSolverSolveAgain);
		assertTrue(finished().contains(report()));
		assertTrue(changes_.get() > c);
	}

	@Test
	public void pauseStepWaitStopAndSolveAgainActOnTheRunningSolver() throws Exception {
		// The target cannot be reached, so the solver runs until stopped.
		open(fuzzy(5, 5), false);
		edt(() -> doc_.solverSolve("FuzzyBreakout", 100, -1, -1));
		assertTrue("changes", waitFor(() -> changes_.get() > 50));

		// Solve > Pause, the toolbar's resume, then Solve > Pause again.
		AbstractButton pause = button(frame_.getJMenuBar().getMenu(3).getPopupMenu(), "Pause");
		edt(pause::doClick);
		edt(() -> view_.actionSolverSetPause(false));
		assertEquals(Document.State.RUN, doc_.state());
		edt(pause::doClick);
		assertEquals(Document.State.PAUSE, doc_.state());
		assertNoChanges();

		// The step lets exactly 5 changes through.
		int c = changes_.get();
		edt(() -> {
			view_.actionSetStepNumber(5);
			view_.actionSolverStepOne();
		});
		assertTrue("5 steps", waitFor(() -> changes_.get() >= c + 5));
		assertNoChanges();
		assertEquals(c + 5, changes_.get());

		// 500 ms a change from the combo box, then no wait again.
		edt(() -> {
			frame_.setSelectedIndexOfWaitMenu(5);
			view_.actionSolverSetPause(false);
		});
		assertEquals(Document.State.RUN, doc_.state());
		int c2 = changes_.get();
		Thread.sleep(700);
		assertTrue(changes_.get() - c2 <= 3);
		edt(() -> frame_.setSelectedIndexOfWaitMenu(0));
		assertTrue("no wait", waitFor(() -> changes_.get() > c2 + 50));

		// Stopped while paused, as close() does.
		edt(() -> view_.actionSolverSetPause(true));
		assertNoChanges();
		edt(view_::actionSolverStop);
		assertEquals(Document.State.STOP, doc_.state());
		assertNoChanges();

		edt(view_::actionSolverSolveAgain);
		int c3 = changes_.get();
		assertTrue("solving again", waitFor(() -> changes_.get() > c3 + 50));
		// Stopped while running, with no wait.
		edt(view_::actionSolverStop);
		assertEquals(Document.State.STOP, doc_.state());
		assertNoChanges();
	}

	@Test
	public void aMiddleClickedVariablePausesTheSolver() throws Exception {
		open(fuzzy(5, 5), false);
		Graph g = (Graph) frame_.scrollPane.getViewport().getView();
		int[] marked = {-1};
		edt(() -> {
			// The centre of the first variable node that no other node covers.
			for (int i = 0; i < g.variableNodeSize() && marked[0] < 0; i++) {
				Figure f = g.variableNode(i).asFigure();
				Rectangle2D.Double b = f.bounds(new Rectangle2D.Double());
				double x = f.left() + b.getCenterX(), y = f.top() + b.getCenterY(), s = g.canvas_.scale();
				if (g.canvas_.objetAt(x, y) == g.variableNode(i)) {
					marked[0] = i;
					g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
							InputEvent.BUTTON2_DOWN_MASK, (int) (g.canvas_.originX() + x * s),
							(int) (g.canvas_.originY() + y * s), 1, false, MouseEvent.BUTTON2));
				}
			}
		});
		assertTrue(((NoticeVariable) p_.variableAt(marked[0])).isMarked());

		// Also with loop detection on, the solver waits at the marked variable.
		doc_.setLoopDetection(true, 10, 3);
		edt(() -> doc_.solverSolve("FuzzyBreakout", 100, -1, -1));
		assertTrue("pause", waitFor(() -> doc_.state() == Document.State.PAUSE));
		assertNoChanges();
		assertEquals(marked[0], lastChanged_);
	}

	@Test
	public void aDetectedLoopOpensTheDialogWhoseButtonsAct() throws Exception {
		// Three variables over two values: Breakout goes round for ever.
		open(fuzzy(3, 2), false);
		solve("FuzzyBreakout", 100, false, true);

		DialogLoopNotification d0 = shown(DialogLoopNotification.class);
		edt(() -> button(d0, "Continue").doClick());
		// The solver goes on and finds the next loop.
		DialogLoopNotification d = shown(DialogLoopNotification.class);
		edt(() -> button(d, "Pause").doClick());
		// The view reads the button once the dialog's modal loop has ended.
		assertTrue("pause", waitFor(() -> doc_.state() == Document.State.PAUSE));
		assertNoChanges();

		edt(() -> view_.actionSolverSetPause(false));
		DialogLoopNotification d2 = shown(DialogLoopNotification.class);
		edt(() -> button(d2, "Stop").doClick());
		assertTrue("stop", waitFor(() -> doc_.state() == Document.State.STOP));
		assertNoChanges();
	}

	@Test
	public void theDebugOutputShowsTheSolversLines() throws Exception {
		open(fuzzy(5, 5), false);
		edt(() -> view_.toggleDialogDebugOutput(true));
		JTextArea log = all(shown(DialogOutput.class), JTextArea.class).get(0);
		assertEquals("", log.getText());
		first();
		solve("FuzzyBreakout", 70, true, false);
		finished();
		assertFalse(log.getText().isEmpty());
	}

	@Test
	public void monitorModeShowsTheValuesTheCallerSets() throws Exception {
		Problem p = fuzzy(5, 5);
		open(p, true);
		assertTrue(frame_.getTitle().endsWith("Monitoring Mode"));
		// The caller solves on its own thread; each change reaches the nodes.
		Solver s = new FuzzyForwardChecking(p);
		s.setTargetRate(0.7);
		assertTrue(s.solve());
		Graph g = (Graph) frame_.scrollPane.getViewport().getView();
		for (Variable v : p.variables()) {
			assertEquals(String.valueOf(v.value()), ((AbstractNode) g.variableNode(v.index())).inside.text().string());
		}
	}
}
