/*
 * Shows a constraint network in a Swing component and keeps it fitted to its scroll viewport.
 * setProblem builds one node per constraint and per variable and a locked line per
 * variable–constraint link, registers them with a Balancer2D and scatters them at random before
 * the layout runs. The balancer's hooks turn off repainting while nodes move, then call
 * setViewArea, which shifts every figure to the origin, centres smaller content in the viewport
 * and resizes the component. A left press on a node makes it the balancer's selected node; a press
 * elsewhere makes dragging scroll the viewport.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.cg2d;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import jp.ac.privivik.ist.main.aiwww.anvics.AbstractNode;
import jp.ac.privivik.ist.main.aiwww.anvics.Balanced;
import jp.ac.privivik.ist.main.aiwww.anvics.ConstraintNode;
import jp.ac.privivik.ist.main.aiwww.anvics.Graph;
import jp.ac.privivik.ist.main.aiwww.anvics.VariableNode;
import jp.ac.privivik.ist.main.aiwww.anvics.View;
import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeVariable;
import jp.ac.privivik.ist.main.aiwww.canvas.Figure;
import jp.ac.privivik.ist.main.aiwww.canvas.Objet;
import jp.ac.privivik.ist.main.aiwww.canvas.primitive.Line;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;

/**
 * ノードの配置を行うためのクラスです。
 */
public class Graph2D extends Graph {

    private static final long serialVersionUID = -550269537309094845L;

    /**
     * Filled in the order of p.variables(); alignVariables finds nodes here by Variable.index(),
     * so that order must match the indices.
     */
    private final List<VariableNode2D> vns_ = new ArrayList<>();

    /**
     * setProblem looks up nodes here by Constraint.index(), so constraints must come in index
     * order.
     */
    private final List<ConstraintNode2D> cns_ = new ArrayList<>();

    /** マウスでドラッグしているかを表す真偽値。 */
    private boolean isDragged_;

    /** マウスでドラッグしているときの位置。 */
    private int xd_;

    /**
     * Screen position of the last press or drag event; each drag scrolls by the change since then.
     */
    private int yd_;

    /**
     * 与えられた表示用のオブジェクトを使い、表示用コンポーネントを生成します。
     * @param view
     *            使う表示用オブジェクト。
     */
    public Graph2D(View view) {
        super(view);

        // Repainting is off while the balancer moves nodes; afterwards the view is refitted and
        // repainting resumes.
        balancer_ = new Balancer2D() {
            @Override
			protected void nodePositionsChanging() {
                canvas_.setDoRepaint(false);
            }

            @Override
			protected void nodePositionsChanged() {
                setViewArea();
                canvas_.setDoRepaint(true);
            }
        };

        // マウスのボタンが押された・離された時の処理を登録
        addMouseListener(new MouseAdapter() {

            @Override
			public void mousePressed(MouseEvent me) {
                if (!SwingUtilities.isLeftMouseButton(me)) return;
                // Mouse pixels are divided by the scale to get canvas coordinates: at scale 2, a
                // press at (100, 40) hits (50, 20).
                Objet ob = canvas_.objetAt( me.getX() / canvas_.scale(), me.getY() / canvas_.scale());

                if (ob != null && ob instanceof Balanced2D) {
                    balancer_.setSelectedNode((Balanced)ob);
                    isDragged_ = true;
                }
                else {
                    // Screen coordinates are used because scrolling moves the component under the
                    // mouse, which would skew component coordinates.
                    Point lp = me.getLocationOnScreen();
                    xd_ = lp.x;
                    yd_ = lp.y;
                    isDragged_ = false;
                }
            }

            @Override
			public void mouseReleased(MouseEvent me) {
                if (!SwingUtilities.isLeftMouseButton(me)) return;
                // Releasing clears the selection so the balancer may move that node again.
                balancer_.setSelectedNode(null);
                isDragged_ = false;
            }
        });

        // マウスでドラッグされた時の処理を登録
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
			public void mouseDragged(MouseEvent me) {
                // Only the left button drags, as only its press records where a drag starts.
                if (!SwingUtilities.isLeftMouseButton(me)) return;
                Point lp = me.getLocationOnScreen();
                if (isDragged_) {
                    // While a node is held, the view is refitted on each move.
                    setViewArea();
                }
                else {
                    // スクロールする
                    if (getParent() instanceof JViewport) {
                        JViewport v = (JViewport) getParent();
                        Point pt = v.getViewPosition();
                        // Moving the mouse 10 pixels right lowers the view x by 10, so the content
                        // follows the mouse.
                        pt.x -= lp.x - xd_;
                        pt.y -= lp.y - yd_;
                        // Clamped at zero first, then at the component size minus the viewport
                        // size.
                        if (pt.x < 0) pt.x = 0;
                        if (pt.y < 0) pt.y = 0;
                        if (pt.x > getWidth() - v.getWidth()) pt.x = getWidth() - v.getWidth();
                        if (pt.y > getHeight() - v.getHeight()) pt.y = getHeight() - v.getHeight();
                        v.setViewPosition(pt);
                    }
                }
                // Updated on every event so the next scroll uses only the latest movement.
                xd_ = lp.x;
                yd_ = lp.y;
            }
        });
    }

    /**
     * 制約伝播グラフ上に、変数ノードと制約ノードを接続するエッジを追加します。
     * @param vn 接続するノード。
     * @param cn 接続するノード。
     */
    private void addConnection(VariableNode2D vn, ConstraintNode2D cn) {
        Line l = new Line(1, 1);
        l.setLocked(true);
        l.connectTo(vn.edgeGluePoint(), Line.CONNECTED_POS_BEGIN);
        l.connectTo(cn.edgeGluePoint(), Line.CONNECTED_POS_END);
        // Inserted at index 0, ahead of every node in the canvas list, and registered as a
        // balancer edge.
        canvas_.add(0, l);
        balancer_.addEdge(vn, cn);
    }

    /**
     * 表示領域を変更します。
     */
    private void setViewArea() {

        canvas_.setDoRepaint(false);

        boolean restart = false;
        // A running balancer is stopped while figures are shifted and restarted with
        // startContinuously at the end.
        if (balancer_.isRunning()) {
            balancer_.stop();
            restart = true;
        }

        // オブジェクトがいる領域を調べる
        double min_x = Double.MAX_VALUE, min_y = Double.MAX_VALUE, max_x = -Double.MAX_VALUE, max_y = -Double.MAX_VALUE;
        // Bounding box of every canvas figure, lines included, in canvas units.
        for (int i = 0; i < canvas_.size(); i++) {
            Figure d = canvas_.get(i).asFigure();
            if (d.left() < min_x) min_x = d.left();
            if (d.top() < min_y) min_y = d.top();
            if (max_x < d.left() + d.width()) max_x = d.left() + d.width();
            if (max_y < d.top() + d.height()) max_y = d.top() + d.height();
        }

        // 領域の大きさを調べる
        double iw = (max_x - min_x) * canvas_.scale();
        // Scaled to pixels so it can be compared with the viewport size.
        double ih = (max_y - min_y) * canvas_.scale();

        // オブジェクトを中央へおくオフセットを求める
        double offsetX = 0;
        double offsetY = 0;
        if (getParent() instanceof JViewport) {
            int w = getParent().getWidth();
            int h = getParent().getHeight();
            // With a viewport 800 wide and content 500 wide, offsetX is 150 and the width becomes
            // 800.
            if (iw < w) {
                offsetX = (w - iw) / 2;
                iw = w;
            }
            if (ih < h) {
                offsetY = (h - ih) / 2;
                ih = h;
            }
        }

        // オブジェクトをすべて基準点へ移動し、オフセットを加える
        for (int i = 0; i < canvas_.size(); i++) {
            Figure d = canvas_.get(i).asFigure();
            // Moves the box's top-left to (0, 0) and adds the offset converted back to canvas
            // units.
            d.setLocation(d.left() - min_x + offsetX / canvas_.scale(), d.top() - min_y + offsetY / canvas_.scale());
        }

        // 表示サイズを変更
        this.setPreferredSize(new Dimension((int) iw, (int) ih));
        this.setMaximumSize(new Dimension((int) iw, (int) ih));
        // Needs a parent container; the layout is redone so the new preferred size takes effect.
        this.getParent().doLayout();

        if (restart) balancer_.startContinuously();

        canvas_.setDoRepaint(true);
    }

    @Override
	protected ConstraintNode constraintNode(int cindex) {
        return cns_.get(cindex);
    }

    @Override
	protected int constraintNodeSize() {
        return cns_.size();
    }

    @Override
	protected VariableNode variableNode(int vindex) {
        return vns_.get(vindex);
    }

    @Override
	protected int variableNodeSize() {
        return vns_.size();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        canvas_.paintCanvas((Graphics2D) g);
    }

    @Override
	protected void setScale(double scale) {
        // 拡大の倍率を適用する
        canvas_.setScale(scale, false);
        // 移動・サイズ変更
        setViewArea();
        repaint();
    }

    @Override
	public void alignVariables(int selectedAlignment) {
        // 重心を求める
        double wx = 0, wy = 0;
        // Centroid of the variable nodes' top-left corners, which both layouts centre on.
        for (AbstractNode vn : vns_) {
            wx += vn.asFigure().left();
            wy += vn.asFigure().top();
        }
        wx /= vns_.size();
        wy /= vns_.size();

        canvas_.setDoRepaint(false);
        switch (selectedAlignment) {
        case 0:
            // 円形配置
            double r = balancer_.idealLength() * (vns_.size() - 1) / Math.PI / 2.0;
            // The radius gives a circumference of idealLength times (n - 1): for length 100 and 5
            // nodes r is about 63.7, and nodes sit 72 degrees apart, the first at -90 degrees,
            // above the centroid when y grows downward.
            double a = Math.PI * 2.0 / vns_.size();
            for (int i = 0; i < vns_.size(); i++) {
                double x = r * Math.cos(a * i - Math.PI / 2);
                double y = r * Math.sin(a * i - Math.PI / 2);
                vns_.get(i).asFigure().setLocation(x + wx, y + wy);
            }
            break;

        case 1:
            // 階層配置
            List<List<VariableNode2D>> generations = new ArrayList<>();
            // Breadth-first layers starting from the first variable: each layer holds unvisited
            // variables that share a constraint with the previous layer.
            Set<VariableNode2D> closed = new HashSet<>();
            closed.add(vns_.get(0));
            List<VariableNode2D> gen = new ArrayList<>();
            gen.add(vns_.get(0));
            generations.add(gen);

            while (closed.size() < vns_.size()) {
                List<VariableNode2D> ng = new ArrayList<>();
                // 次遠部分グラフの変数ノードを収集する
                for (VariableNode vn : gen) {
                    Variable v = vn.variable();
                    for (int i = 0; i < v.valence(); i++) {
                        Constraint c = v.constraintAt(i);
                        for (int j = 0; j < c.order(); j++) {
                            Variable nv = c.variableAt(j);
                            VariableNode2D n = vns_.get(nv.index());
                            if (!closed.contains(n)) {
                                ng.add(n);
                                closed.add(n);
                            }
                        }
                    }
                }
                // 離れている部分連結を考慮
                if (ng.isEmpty()) {
                    // When the current part is exhausted, the next layer is the first unvisited
                    // variable, which starts another connected part.
                    for (int i = 0; i < vns_.size(); i++) {
                        VariableNode2D n = vns_.get(i);
                        if (!closed.contains(n)) {
                            ng.add(n);
                            closed.add(n);
                            break;
                        }
                    }
                }
                generations.add(ng);
                gen = ng;
            }

            // 階層配置
            for (int i = 0; i < generations.size(); i++) {
                gen = generations.get(i);
                // Centres each row: 3 nodes with length 100 start at x -100 and sit at -100, 0 and
                // 100 from the centroid, with row i placed i lengths below it.
                double x = -((gen.size() - 1) * balancer_.idealLength()) / 2;
                for (int j = 0; j < gen.size(); j++) {
                    AbstractNode n = gen.get(j);
                    n.asFigure().setLocation(x + balancer_.idealLength() * j + wx, balancer_.idealLength() * i + wy);
                }
            }
            break;
        }
        // 表示領域を設定
        setViewArea();
        canvas_.setDoRepaint(true);
    }

    @Override
	public void clear() {

        canvas_.setDoRepaint(false);

        // 表示モデルをすべて削除
        balancer_.clear();
        canvas_.removeAll();

        // ノードリストをすべてを削除
        vns_.clear();
        cns_.clear();

        canvas_.setDoRepaint(true);
    }

    @Override
	public void setProblem(Problem p) {
        super.setProblem(p);

        // 計算を停止
        balancer_.stop();

        // Runs after the balancer has stopped, so its nodes and edges are emptied while no layout
        // is running.
        clear();

        // 制約ノードの生成
        for (Constraint c : p.constraints()) {
            ConstraintNode2D cn = new ConstraintNode2D(c);
            cns_.add(cn);
            canvas_.add(cn);
            balancer_.addNode(cn);
            updateConstraintNodeColor(c.index(), true);
        }

        // 変数ノード生成
        for (Variable v : p.variables()) {
            VariableNode2D vn = new VariableNode2D((NoticeVariable)v);
            vns_.add(vn);
            canvas_.add(vn);
            balancer_.addNode(vn);
            updateVariableNodeColor(v.index(), 0, true);
            for (int i = 0; i < v.valence(); i++) {
                Constraint c = v.constraintAt(i);
                // Every constraint node exists before this loop, so each link is drawn to its
                // node.
                ConstraintNode2D cn = cns_.get(c.index());
                addConnection(vn, cn);
            }
        }

        // 制約ネットワークにランダムな座標値を設定する
        for (int i = 0; i < canvas_.size(); i++) {
            Figure d = canvas_.get(i).asFigure();
            // Adds up to 640 by 480 of random displacement to each figure's current position,
            // spreading the new figures out.
            d.setLocation(d.left() + Math.random() * 640, d.top() + Math.random() * 480 );
        }

        // バランス力学法で配置
        if (doBalance_) balancer_.start();
    }

    public void resized() {
        // Refits and recentres the figures for the current parent size.
        setViewArea();
    }
}
