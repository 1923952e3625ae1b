/*
 * Tests of the main window's view and editing jobs. setUp builds a Document and its View and waits
 * for the FrameMain to show. It takes the 2D and 3D Graph views from the frame's scroll panes,
 * then loads a 10-variable random problem that most tests count on. Tests change the program
 * through edt or, for dialogs that would hold the caller, invokeLater followed by shown, then poll
 * with waitFor. tearDown disposes the frame. Three tests use no window and check Balancer2D and
 * the canvas primitives directly.
 */
package jp.ac.privivik.ist.main.aiwww.anvics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import jp.ac.privivik.ist.main.aiwww.anvics.cg2d.Balanced2D;
import jp.ac.privivik.ist.main.aiwww.anvics.cg2d.Balancer2D;
import jp.ac.privivik.ist.main.aiwww.anvics.cg3d.Node3D;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogAbout;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogAlignment;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogAssign;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogColor;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogInspector;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogLayoutAdjuster;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogSelect;
import jp.ac.privivik.ist.main.aiwww.anvics.form.FrameMain;
import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeProblem;
import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeVariable;
import jp.ac.privivik.ist.main.aiwww.canvas.Figure;
import jp.ac.privivik.ist.main.aiwww.canvas.Group;
import jp.ac.privivik.ist.main.aiwww.canvas.primitive.AbstractPrimitive;
import jp.ac.privivik.ist.main.aiwww.canvas.primitive.Circle;
import jp.ac.privivik.ist.main.aiwww.canvas.primitive.Line;
import jp.ac.privivik.ist.main.aiwww.canvas.primitive.Oval;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.util.ProblemFactory;
import jp.ac.privivik.ist.main.aiwww.stlics_sample.N_1_queens;
import jp.ac.privivik.ist.main.aiwww.stlics_sample.N_queens;
import jp.ac.privivik.ist.main.aiwww.stlics_sample.RandomBinary;

import static jp.ac.privivik.ist.main.aiwww.anvics.SwingJobs.all;
import static jp.ac.privivik.ist.main.aiwww.anvics.SwingJobs.edt;
import static jp.ac.privivik.ist.main.aiwww.anvics.SwingJobs.press;
import static jp.ac.privivik.ist.main.aiwww.anvics.SwingJobs.shown;
import static jp.ac.privivik.ist.main.aiwww.anvics.SwingJobs.waitFor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The editing and view jobs of the main window, on a program built as Anvics.main builds it.
 * Needs a display (CI runs the tests under xvfb-run).
 */
public class ViewJobsTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private Document doc_;
  private View view_;
  private FrameMain frame_;
  private Graph g2_;
  private Graph g3_;

  /**
   * Random binary problem with n variables of 5 values each, density and tightness 0.5. setUp uses
   * n = 10, which the tests that expect 10 nodes or 10 selected variables rely on.
   */
  private static RandomBinary.Factory randomBinary(final int n) {
    final RandomBinary.Factory f = new RandomBinary.Factory();
    f.variableSize = n;
    f.density = 0.5;
    f.tightness = 0.5;
    f.domainSize = 5;
    return f;
  }

  /**
   * Current value of each variable in index order. The assertions read -1 as unassigned.
   */
  private List<Integer> values() {
    final List<Integer> vs = new ArrayList<>();
    for (final Variable v : doc_.getProblem().variables()) {
      vs.add(v.value());
    }
    return vs;
  }

  @Before
  public void setUp() throws Exception {
    // Document and View point at each other: the view gets the document in its constructor and the
    // document gets the view through setView.
    doc_ = new Document(new NoticeProblem(), false);
    view_ = new View(doc_);
    doc_.setView(view_);
    // The window opens.
    frame_ = shown(FrameMain.class);
    // Both graphs sit as the views of the frame's scroll panes and live as long as the frame.
    g2_ = (Graph) frame_.scrollPane.getViewport().getView();
    g3_ = (Graph) frame_.scrollPane3D.getViewport().getView();
    // Replaces the problem on the event thread, where the program changes its state.
    edt(() -> doc_.createNew(randomBinary(10)));
  }

  @After
  public void tearDown() throws Exception {
    // Disposing makes the frame stop showing, so the next setUp's shown waits for its own new
    // frame.
    edt(() -> frame_.dispose());
  }

  @Test
  public void newOfEachKindShowsItsNodesIn2DAnd3D() throws Exception {
    final N_queens.Factory nq = new N_queens.Factory();
    nq.variableSize = 5;
    final N_1_queens.Factory n1q = new N_1_queens.Factory();
    n1q.variableSize = 6;
    // Each factory replaces the document's problem in turn, so both graphs must rebuild to each
    // new size.
    for (final ProblemFactory f : new ProblemFactory[] {nq, n1q, randomBinary(7)}) {
      edt(() -> doc_.createNew(f));
      assertTrue(doc_.getProblem().constraintSize() > 0);
      for (final Graph g : new Graph[] {g2_, g3_}) {
        assertEquals(doc_.getProblem().variableSize(), g.variableNodeSize());
        assertEquals(doc_.getProblem().constraintSize(), g.constraintNodeSize());
      }
      // The 3D view draws its nodes and lines, black on the panel's gray, once the balancer has
      // brought them from their random start onto the sphere.
      final BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
      // Each poll resizes and repaints the 3D graph into the same 640x480 image and counts pure
      // black pixels. More than 1000 passes.
      assertTrue(waitFor(() -> {
        g3_.setSize(640, 480);
        g3_.paint(img.createGraphics());
        int black = 0;
        for (int x = 0; x < 640; x++) {
          for (int y = 0; y < 480; y++) {
            black += img.getRGB(x, y) == Color.BLACK.getRGB() ? 1 : 0;
          }
        }
        return black > 1000;
      }));
    }
  }

  @Test
  public void variableNode3DScalesWithDepthAndKeepsItsPlaceWhenMarked() throws Exception {
    // With balancing off the node stays where setLocation puts it.
    edt(() -> view_.setBalanceAutomatically(false));
    final Node3D n = (Node3D) g3_.variableNode(0);
    final NoticeVariable v = (NoticeVariable) doc_.getProblem().variableAt(0);
    // Depth 512 is half way to the eye, drawn at scale 1.5.
    edt(() -> n.setLocation(40, 30, 512));
    // 54 at scale 1.5, so the drawn outside is 36 wide at scale 1.
    assertEquals(36 * 1.5, n.outside.width(), 1e-9);
    // Screen x of the outside shape: the figure's left plus the shape's offset within it.
    final double x = n.asFigure().left() + n.outside.left();
    // The first toggle marks the variable and the second unmarks it; neither may move the outside
    // shape.
    for (final boolean marked : new boolean[] {true, false}) {
      edt(((VariableNode) n)::toggleBreakPoint);
      assertEquals(marked, v.isMarked());
      assertEquals(x, n.asFigure().left() + n.outside.left(), 1e-9);
    }
  }

  @Test
  public void saveAsSaveAndOpenKeepTheProblem() throws Exception {
    final String file = new File(folder.getRoot(), "p.txt").getPath();
    edt(() -> doc_.assign(3, 0, Collections.emptyList()));
    // saveAs records the file name, so the later actionSave writes to the same file.
    edt(() -> doc_.saveAs(file));
    // The clear comes after saveAs, so the file that open reads holds the cleared variable 0.
    edt(() -> doc_.getProblem().variableAt(0).clear());
    assertTrue(view_.actionSave());
    final List<Integer> saved = values();
    final double degree = doc_.getProblem().averageSatisfactionDegree();
    // A 4-variable problem in between, so open must bring back all 10 variables and rebuild the
    // graphs.
    edt(() -> doc_.createNew(randomBinary(4)));
    edt(() -> doc_.open(file));
    assertEquals(saved, values());
    assertEquals(degree, doc_.getProblem().averageSatisfactionDegree(), 1e-9);
    assertEquals(10, g3_.variableNodeSize());
    // A write that fails is no save, so File > Save goes on to Save As.
    edt(() -> doc_.saveAs(folder.getRoot().getPath()));
    assertFalse(view_.actionSave());
  }

  @Test
  public void assignSetsTheSelectedVariablesAfterOkOnly() throws Exception {
    edt(() -> {
      // Selecting variables 1 and 4 in the 2D view is enough for the assign dialog.
      g2_.addSelection(doc_.getProblem().variableAt(1));
      g2_.addSelection(doc_.getProblem().variableAt(4));
    });
    // invokeLater, not edt, so the test thread is not held while the dialog method runs; shown
    // then waits for the dialog.
    SwingUtilities.invokeLater(view_::showDialogAssign);
    final DialogAssign d = shown(DialogAssign.class);
    edt(() -> {
      // Arbitrary with item 3 sets variables 1 and 4 to 3 and leaves the other eight at -1.
      d.radioButtonArbitrary.doClick();
      d.spinnerItem.setValue(3);
      press(d, "OK");
    });
    assertTrue(waitFor(() -> values().equals(Arrays.asList(-1, 3, -1, -1, 3, -1, -1, -1, -1, -1))));
    // Cancel after an earlier OK changes nothing.
    SwingUtilities.invokeLater(view_::showDialogAssign);
    // The test keeps using d, so the view must reopen the same dialog object.
    shown(DialogAssign.class);
    edt(() -> {
      d.radioButtonClear.doClick();
      press(d, "Cancel");
    });
    // An empty job on the event thread runs after the events queued before it, so Cancel has taken
    // effect before the check.
    edt(() -> { });
    assertEquals(3, doc_.getProblem().variableAt(1).value());
  }

  @Test
  public void selectAtRandomTakesTheRateAsAPercentage() throws Exception {
    SwingUtilities.invokeLater(view_::showDialogSelection);
    final DialogSelect d = shown(DialogSelect.class);
    edt(() -> {
      // A rate that does not parse as a number must leave the dialog up.
      d.radioButtonAtRandom.doClick();
      d.textFieldRate.setText("abc");
      press(d, "OK");
    });
    assertTrue("a rate that is no number keeps the dialog open", d.isShowing());
    edt(() -> {
      // 30 percent of 10 variables selects 3, in both views.
      d.textFieldRate.setText("30");
      press(d, "OK");
    });
    assertTrue(waitFor(() -> g2_.selectedVariables().size() == 3
        && g3_.selectedVariables().size() == 3));
  }

  @Test
  public void selectAllSelectsEveryVariableInBothViews() throws Exception {
    // Variable 2 is selected beforehand; selectAll must still end with each variable selected
    // once, 10 in each view.
    edt(() -> g3_.addSelection(doc_.getProblem().variableAt(2)));
    edt(view_::selectAll);
    assertEquals(10, g2_.selectedVariables().size());
    assertEquals(10, g3_.selectedVariables().size());
  }

  @Test
  public void resetValueChangeCountZeroesEveryCount() throws Exception {
    // One assignment through the document counts one change on variable 0.
    edt(() -> doc_.assign(1, 0, Collections.emptyList()));
    final NoticeVariable v = (NoticeVariable) doc_.getProblem().variableAt(0);
    assertEquals(1, v.getValueChangeCount());
    edt(view_::resetValueChangeCount);
    for (final Variable w : doc_.getProblem().variables()) {
      assertEquals(0, ((NoticeVariable) w).getValueChangeCount());
    }
  }

  @Test
  public void alignCircularIn3DPutsVariablesOnTheSphereAndFixesThem() throws Exception {
    view_.switchTo3DView();
    SwingUtilities.invokeLater(view_::showDialogAlignment);
    final DialogAlignment d = shown(DialogAlignment.class);
    edt(() -> {
      // All three presses run in one event-thread job, so OK sees Circular and Fix variables
      // already chosen.
      press(d, "Circular");
      press(d, "Fix variables");
      press(d, "OK");
    });
    final Node3D n = (Node3D) g3_.variableNode(3);
    // Variable 3 ends in the depth-0 plane, 300 from the center.
    assertTrue(waitFor(() -> Math.abs(n.depth()) < 1e-9));
    assertEquals(300, Math.hypot(n.left(), n.top()), 1e-6);
    final double x = n.left();
    // The balancer keeps running, but the fixed variables stay.
    Thread.sleep(200);
    // Exact equality: a fixed variable does not move at all.
    assertEquals(x, n.left(), 0);
  }

  @Test
  public void nodeColoringAppliesOnOkAndApplyButNotOnCancel() throws Exception {
    // The first variable of constraint 0 has at least one constraint, so its valency fill should
    // not be white.
    final int i = doc_.getProblem().constraintAt(0).variableAt(0).index();
    final AbstractNode vn = (AbstractNode) g2_.variableNode(i);
    final Color valency = (Color) vn.outside.style().getFillPaint();
    assertNotEquals(Color.WHITE, valency);
    edt(view_::showDialogNodeColoring);
    final DialogColor d = shown(DialogColor.class);
    // The dialog opens on the colorings the graphs start with: VALENCY for the outside.
    final JComboBox<?> cb = all(d.getContentPane(), JComboBox.class).get(1);
    assertEquals("VALENCY", cb.getSelectedItem());
    edt(() -> {
      cb.setSelectedItem("NONE");
      // Apply takes effect at once and leaves the dialog open.
      press(d, "Apply");
    });
    assertTrue(d.isShowing());
    assertEquals(Color.WHITE, vn.outside.style().getFillPaint());
    edt(() -> {
      cb.setSelectedItem("VALENCY");
      // Cancel drops the unapplied VALENCY choice but leaves what Apply set.
      press(d, "Cancel");
    });
    assertFalse(d.isShowing());
    assertEquals(Color.WHITE, vn.outside.style().getFillPaint());
    edt(view_::showDialogNodeColoring);
    // The reopened dialog shows the coloring in force, NONE from Apply.
    assertEquals("NONE", cb.getSelectedItem());
    edt(() -> {
      cb.setSelectedItem("VALENCY");
      press(d, "OK");
    });
    assertFalse(d.isShowing());
    // OK sets the coloring in both graphs.
    assertEquals(valency, vn.outside.style().getFillPaint());
    assertEquals(valency, ((AbstractNode) g3_.variableNode(i)).outside.style().getFillPaint());
  }

  @Test
  public void balanceSwitchStopsAndStartsBothLayouts() throws Exception {
    edt(() -> view_.setBalanceAutomatically(false));
    // One switch stops both balancers and then starts both again.
    assertTrue(waitFor(() -> !g2_.balancer_.isRunning() && !g3_.balancer_.isRunning()));
    edt(() -> view_.setBalanceAutomatically(true));
    assertTrue(waitFor(() -> g2_.balancer_.isRunning() && g3_.balancer_.isRunning()));
  }

  /** A 2D node at (left, 0). */
  private static Balanced2D node(final double left) {
    // Each node keeps its own force object so the test can read what calcForce wrote. setLocation
    // does nothing, so nodes never move.
    final Point2D.Double force = new Point2D.Double();
    return new Balanced2D() {
      public Point2D.Double force() {
        return force;
      }

      public double left() {
        return left;
      }

      public double top() {
        return 0;
      }

      public void setLocation(double l, double t) {
      }
    };
  }

  @Test
  public void theBalancerPullsAFarNodeWithTheCappedForce() {
    final Balanced2D near = node(0);
    final Balanced2D far = node(5000);
    // The instance initializer builds the graph and computes forces during construction; the two
    // hooks do nothing.
    new Balancer2D() {
      {
        addNode(near);
        addNode(far);
        addEdge(near, far);
        calcForce(0);
      }

      protected void nodePositionsChanging() {
      }

      protected void nodePositionsChanged() {
      }
    };
    // Nodes 5000 apart pull each other with a force capped at 100 along x, in opposite directions.
    assertEquals(100, near.force().x, 1e-9);
    assertEquals(-100, far.force().x, 1e-9);
  }

  /** Resizing repaints the old and the new area, and the lines glued to the figure follow it. */
  @Test
  public void resizedOvalsAndCirclesTakeTheirLinesAlong() {
    for (final AbstractPrimitive f : Arrays.asList(new Oval(10, 10), new Circle(5))) {
      final List<Double> widths = new ArrayList<Double>();
      // Records the widths of the areas the group is told to update for f.
      final Group g = new Group() {
        @Override
        public void update(Figure child, Rectangle2D.Double bounds) {
          if (child == f) {
            widths.add(bounds.width);
          }
        }
      };
      final Line l = new Line(1, 1);
      g.add(f);
      g.add(l);
      // Glues the line's end to f's center, so resizing f must move that end.
      l.connectTo(f.centerGluePoint(), Line.CONNECTED_POS_END);
      // The new center is (15, 10), and the line's end in group coordinates is its left and top
      // plus its end point.
      f.setSize(30, 20);
      assertEquals(15, l.left() + l.endPoint().x, 1e-9);
      assertEquals(10, l.top() + l.endPoint().y, 1e-9);
      // Two updates, the old area and then the new: each is 2 wider than the figure, 10 before and
      // 30 after, for both figures.
      assertEquals(Arrays.asList(12.0, 32.0), widths);
    }
  }

  @Test
  public void fixPositionOfConstraintsHoldsThemWhileVariablesMove() throws Exception {
    // Fixes constraints while the balancer from setUp keeps moving the variables.
    edt(() -> view_.setFixPosition(2));
    final Node3D c = (Node3D) g3_.constraintNode(0);
    final Node3D v = (Node3D) g3_.variableNode(0);
    final double cx = c.left();
    final double vx = v.left();
    // Waits until variable 0 has moved, then requires constraint 0 to be exactly where it was.
    assertTrue(waitFor(() -> v.left() != vx));
    assertEquals(cx, c.left(), 0);
  }

  @Test
  public void flashSwitchesDecideWhetherChangedNodesFlash() throws Exception {
    // A variable taken from a constraint, so there is a constraint node that could flash with it.
    final Variable v = doc_.getProblem().constraintAt(0).variableAt(0);
    final AbstractNode vn = (AbstractNode) g2_.variableNode(v.index());
    final AbstractNode cn = (AbstractNode) g2_.constraintNode(v.constraintAt(0).index());
    edt(() -> {
      view_.setVariableFlash(false);
      view_.setConstraintFlash(false);
      v.assign(1);
    });
    // Gives any flash time to show: with both switches off the draw paints must still be black.
    Thread.sleep(200);
    assertEquals(Color.BLACK, vn.outside.style().getDrawPaint());
    assertEquals(Color.BLACK, cn.outside.style().getDrawPaint());
    edt(() -> {
      view_.setVariableFlash(true);
      view_.setConstraintFlash(true);
      v.assign(2);
    });
    // With both switches on, both nodes turn from black at some point.
    assertTrue(waitFor(() -> !Color.BLACK.equals(vn.outside.style().getDrawPaint())
        && !Color.BLACK.equals(cn.outside.style().getDrawPaint())));
  }

  @Test
  public void inspectorShowsTheClickedVariable() throws Exception {
    edt(() -> view_.toggleDialogInspector(true));
    final DialogInspector d = shown(DialogInspector.class);
    // Clicking variable 3 opens its page, tab 0, and selects x3 in the first combo box.
    edt(() -> view_.notifyNodeClicked(doc_.getProblem().variableAt(3)));
    assertEquals(0, d.getTabPageIndex());
    assertEquals("x3", all(d.getContentPane(), JComboBox.class).get(0).getSelectedItem());
    edt(() -> view_.toggleDialogInspector(false));
    assertFalse(d.isShowing());
  }

  @Test
  public void layoutAdjusterSetsTheIdealLengthOfTheShownView() throws Exception {
    edt(() -> view_.toggleDialogLayoutAdjuster(true));
    final DialogLayoutAdjuster d = shown(DialogLayoutAdjuster.class);
    // Adjusting the 2D mode makes 150 the 2D balancer's ideal length; the 3D balancer keeps 100.
    edt(() -> d.set2DMode(4, 4, 150));
    assertEquals(150, g2_.balancer_.idealLength(), 0);
    assertEquals(100, g3_.balancer_.idealLength(), 0);
  }

  @Test
  public void aboutShowsNameAndVersionUntilOk() throws Exception {
    SwingUtilities.invokeLater(() -> new DialogAbout(frame_, true).setVisible(true));
    final DialogAbout d = shown(DialogAbout.class);
    final List<JLabel> labels = all(d.getContentPane(), JLabel.class);
    assertEquals("Anvics", labels.get(0).getText());
    assertEquals("Version 0.6", labels.get(1).getText());
    edt(() -> press(d, "OK"));
    // OK disposes the dialog, not just hides it.
    assertFalse(d.isDisplayable());
  }
}
