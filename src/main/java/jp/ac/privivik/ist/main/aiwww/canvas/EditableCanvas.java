/*
 * Adds mouse editing to Canvas: a press finds the objet under the pointer and selects, toggles or
 * clears the selection, and a drag moves every selected figure by the pointer delta divided by the
 * scale. The selection is shown as a dashed XOR band around the union of the selected figures'
 * bounds, with optional corner handles, and a 300 ms Swing timer shifts the dash phase to animate
 * it. Listeners hear of clicks, double clicks and selections, and notifyLocationChanged rebuilds
 * the band when a selected figure moves.
 */
package jp.ac.privivik.ist.main.aiwww.canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Timer;

/**
 * マウスで選択、編集可能なCanvas です。 クリックで選択したり、ドラッグで選択された
 * Figure を移動させたりマウスを使った基本的な動作を可能にします。
 * またCanvasとしての拡大・縮小、座標変換機能を利用できます。
 */
public class EditableCanvas extends Canvas {

	private boolean isMovableMode_ = true;

	private final Point lastMousePoint_ = new Point();

	/**
	 * Dash phase stepped 0 to 7 by the timer and drawn as a 2-pixel dash offset per step.
	 */
	private int phase_ = 0;

	private final List<EditableCanvasListener> listeners_ = new ArrayList<EditableCanvasListener>();

	private int halfHandleSize_ = 4;

	private int handleSize_ = 9;

	private boolean showHandle_;

	/**
	 * Set by a press that selects or keeps a figure and cleared on release, so a drag starting on
	 * empty space moves nothing.
	 */
	private boolean isDragging_ = false;

	public EditableCanvas(Component com) {
		this(com, true);
	}

	public EditableCanvas(Component com, boolean figuresSelectable) {
		super(com);
		if (figuresSelectable) {
			com.addMouseListener(createMouseListener());
			com.addMouseMotionListener(createMouseMotionListener());
		}
		// Each tick, with a selection and repainting unlocked, advances the phase and repaints
		// only the band grown by the handle half-size in canvas units.
		Timer timer = new Timer(300, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (!selected_.isEmpty() && isRepaintable()) {
					phase_++;
					if (phase_ == 8)
						phase_ = 0;
					Rectangle2D.Double rp = (Rectangle2D.Double) selectedArea_
							.clone();
					grow(rp, halfHandleSize_ / scale());
					repaint(rp);
				}
			}
		});
		timer.start();
	}

	private MouseListener createMouseListener() {
		return new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				if (isMovableMode_) {
					// Screen to canvas: subtract the origin, then divide by the scale; a press at
					// x 110 with origin 10 and scale 2 hits canvas x 50.
					Objet ob = objetAt((me.getX() - originX()) / scale(),
							(me.getY() - originY()) / scale());
					Figure fig = ob == null ? null : ob.asFigure();
					if (me.getClickCount() == 1) {
						// Listeners hear the click before the selection changes, even when ob is
						// null.
						objetClicked(me.getButton(), ob);

						// Shift toggles membership; without it, pressing an unselected figure
						// replaces the selection while pressing a selected one keeps the group for
						// dragging. A locked figure or empty space clears the selection.
						if (fig != null && !fig.isLocked()) {
							if (me.isShiftDown()) {
								if (selected_.contains(ob)) {
									removeSelection(ob);
								} else {
									lastMousePoint_.setLocation(me.getX(), me
											.getY());
									addSelection(ob);
									isDragging_ = true;
								}
							} else {
								lastMousePoint_.setLocation(me.getX(), me
										.getY());
								if (!selected_.contains(ob))
									select(ob);
								isDragging_ = true;
							}
						} else
							clearSelection();
					} else if (me.getClickCount() == 2) {
						objetDoubleClicked(me.getButton(), ob);
					}
				}
			}

			public void mouseReleased(MouseEvent me) {
				isDragging_ = false;
			}
		};
	}

	private MouseMotionListener createMouseMotionListener() {
		return new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent me) {
				if (isMovableMode_ && !selected_.isEmpty() && isDragging_) {
					// A 10-pixel move at scale 2 moves each figure 5 units; the stored point is
					// then updated so each event applies only new movement.
					double dx = (me.getPoint().x - lastMousePoint_.x)
							/ scale();
					double dy = (me.getPoint().y - lastMousePoint_.y)
							/ scale();
					for (Objet ob : selected_) {
						Figure fig = ob.asFigure();
						fig.setLocation(fig.left() + dx, fig.top() + dy);
					}
					lastMousePoint_.setLocation(me.getX(), me.getY());
				}
			}
		};
	}

	private void objetClicked(int button, Objet ob) {
		for (EditableCanvasListener l : listeners_)
			l.objetClicked(this, button, ob);
	}

	private void objetDoubleClicked(int button, Objet ob) {
		for (EditableCanvasListener l : listeners_)
			l.objetDoubleClicked(this, button, ob);
	}

	public void addListener(EditableCanvasListener l) {
		listeners_.add(l);
	}

	private final List<Objet> selected_ = new ArrayList<Objet>();

	private Rectangle2D.Double selectedArea_;

	/**
	 * The band is cleared before its old area, grown to cover the handles, is repainted, so that
	 * area paints without it.
	 */
	private void hideRubberBand() {
		if (selectedArea_ != null) {
			Rectangle2D.Double old = selectedArea_;
			selectedArea_ = null;
			grow(old, halfHandleSize_ / scale());
			repaint(old);
		}
	}

	private void showRubberBand() {
		if (!selected_.isEmpty()) {
			Rectangle2D.Double dest = new Rectangle2D.Double();
			// Starts from the first figure and adds each other one in canvas coordinates; dest can
			// be reused because each result is copied into selectedArea_ before the next call.
			Figure fig = selected_.get(0).asFigure();
			Rectangle2D.Double bounds = fig.bounds(dest);
			selectedArea_ = new Rectangle2D.Double(bounds.x + fig.left(),
					bounds.y + fig.top(), bounds.width, bounds.height);
			for (int i = 1; i < selected_.size(); i++) {
				fig = selected_.get(i).asFigure();
				bounds = fig.bounds(dest);
				bounds.x += fig.left();
				bounds.y += fig.top();
				selectedArea_.add(bounds);
			}
			Rectangle2D.Double rp = (Rectangle2D.Double) selectedArea_.clone();
			grow(rp, halfHandleSize_ / scale());
			repaint(rp);
		}
	}

	private void updateSelectedBand() {
		hideRubberBand();
		showRubberBand();
	}

	private void select(Objet ob) {
		if (!contains(ob))
			return;
		selected_.clear();
		selected_.add(ob);
		updateSelectedBand();
		for (EditableCanvasListener l : listeners_)
			l.objetSelected(this, ob);
	}

	public void addSelection(Objet ob) {
		if (!contains(ob))
			return;
		// No duplicate check; the mouse path calls this only for objets not yet selected.
		selected_.add(ob);
		updateSelectedBand();
		for (EditableCanvasListener l : listeners_)
			l.objetSelected(this, ob);
	}

	/**
	 * Unlike the other selection methods, sends no objetSelected event.
	 */
	public void removeSelection(Objet ob) {
		if (!selected_.contains(ob))
			return;
		selected_.remove(ob);
		updateSelectedBand();
	}

	public void clearSelection() {
		selected_.clear();
		updateSelectedBand();
		// null tells listeners nothing is selected; sent even if the selection was already empty.
		for (EditableCanvasListener l : listeners_)
			l.objetSelected(this, null);
	}

	public List<Objet> selectedObjets() {
		// Read-only view that shows later selection changes.
		return Collections.unmodifiableList(selected_);
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Group#notifyLocationChanged(Objet)
	 */
	public void notifyLocationChanged(Objet ob) {
		if (selected_.contains(ob))
			updateSelectedBand();
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Canvas#paintCanvas(java.awt.Graphics2D)
	 */
	public void paintCanvas(Graphics2D g) {
		super.paintCanvas(g);
		if (selectedArea_ != null) {
			// The band is drawn in screen pixels after the transform was restored, so scale and
			// origin are applied by hand; XOR green means drawing it again restores the pixels.
			float[] pattern = { 8f };
			Stroke s = g.getStroke();
			g.setStroke(new BasicStroke(3f, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_ROUND, 1f, pattern, phase_ * 2));
			g.setXORMode(Color.GREEN);
			double x1 = selectedArea_.x * scale() + originX();
			double y1 = selectedArea_.y * scale() + originY();
			// One pixel inside the far edges and used only to place the right and bottom handles;
			// x 10, width 20, scale 1 and origin 0 give x1 10 and x2 29.
			double x2 = (selectedArea_.x + selectedArea_.width) * scale()
					+ originX() - 1;
			double y2 = (selectedArea_.y + selectedArea_.height) * scale()
					+ originY() - 1;
			Shape r = new Rectangle2D.Double(x1, y1,
					selectedArea_.width * scale(), selectedArea_.height
							* scale());
			g.draw(r);
			if (showHandle_) {
				Rectangle2D.Double rd = new Rectangle2D.Double(0, 0,
						handleSize_, handleSize_);
				rd.x = x1 - halfHandleSize_;
				rd.y = y1 - halfHandleSize_;
				g.fill(rd);
				rd.x = x2 - halfHandleSize_;
				rd.y = y1 - halfHandleSize_;
				g.fill(rd);
				rd.x = x1 - halfHandleSize_;
				rd.y = y2 - halfHandleSize_;
				g.fill(rd);
				rd.x = x2 - halfHandleSize_;
				rd.y = y2 - halfHandleSize_;
				g.fill(rd);
			}
			g.setPaintMode();
			g.setStroke(s);
		}
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Group#removeAll()
	 */
	public void removeAll() {
		// Clearing first updates the band and listeners before the children are removed.
		clearSelection();
		super.removeAll();
	}

	/**
	 * 選択時に出現する仮想的なハンドルの大きさを設定します。
	 * 
	 * @param size
	 *            ハンドルの一辺のピクセル数です。
	 */
	public void setHandleSize(int size) {
		handleSize_ = size;
		// Integer half, so 9 gives 4 and 10 gives 5.
		halfHandleSize_ = size / 2;
	}

	/**
	 * 図形の移動機能を、禁止・許可します。
	 * 
	 * @param f
	 *            移動を許可する場合 true
	 */
	public void setMovableMode(boolean f) {
		// Only the mouse handlers check this; the public selection methods still work.
		isMovableMode_ = f;
	}

	public void setHandleVisible(boolean f) {
		showHandle_ = f;
	}
}
