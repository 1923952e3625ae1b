/*
 * Holds the state most figures share (owner, lock flag, parent group, style, text, position and
 * glue points) and implements the position and glue-point parts of Figure, leaving size, bounds
 * and drawing to subclasses. setLocation is the path for a move: it tells the parent group before
 * and after the change, asks the parent to repaint the old and new area through update, and then
 * makes each glue point notify its connectors. The glue-point list is created on first add, so a
 * figure that never had one keeps it null.
 */
package jp.ac.privivik.ist.main.aiwww.canvas;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Figure 実装のための抽象クラスです。
 */
public abstract class AbstractFigure implements Figure, Objet {

	/**
	 * Either this figure (no-argument constructor) or the given owner; setLocation reports this
	 * object to the parent, not the figure itself.
	 */
	private final Objet ownerObjet_;

	private boolean lock_;

	private Group parent_;

	private Style style_ = new Style();

	private Text text_;

	private double left_, top_;

	private List<GluePoint> gluePoints_;

	private GluePoint centerGluePoint_;

	/**
	 * このクラスのオブジェクト自身としてAbstractFigure を生成します。
	 */
	public AbstractFigure() {
		ownerObjet_ = this;
	}

	/**
	 * AbstractFigure を生成します。
	 * 
	 * @param owner Figure の持ち主
	 * @see #ownerObjet()
	 */
	public AbstractFigure(Objet owner) {
		ownerObjet_ = owner;
	}

	/**
	 * この Figure の GluePoint すべてに移動を通知します。
	 */
	protected void notifyConnectedObjetMoved() {
		if (gluePoints_ != null) {
			for (GluePoint gp : gluePoints_)
				gp.notifyUpdate();
		}
	}

	/**
	 * Stores the position without telling the parent or glue points and without repainting;
	 * setLocation wraps it with those steps.
	 */
	protected final void setLocationInternal(double left, double top) {
		left_ = left;
		top_ = top;
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#ownerObjet()
	 */
	public Objet ownerObjet() {
		return ownerObjet_;
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#isLocked()
	 */
	public boolean isLocked() {
		return lock_;
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#setLocked(boolean)
	 */
	public void setLocked(boolean lock) {
		lock_ = lock;
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#parent()
	 */
	public Group parent() {
		return parent_;
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#setParent(jp.ac.privivik.ist.main.aiwww.canvas.Group)
	 */
	public void setParent(Group group) {
		parent_ = group;
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#style()
	 */
	public Style style() {
		return style_;
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#setStyle(jp.ac.privivik.ist.main.aiwww.canvas.Style)
	 */
	public void setStyle(Style style) {
		style_ = style;
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#text()
	 */
	public Text text() {
		return text_;
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#setText(jp.ac.privivik.ist.main.aiwww.canvas.Text)
	 */
	public void setText(Text text) {
		text_ = text;
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Objet#asFigure()
	 */
	public Figure asFigure() {
		return this;
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#left()
	 */
	public double left() {
		return left_;
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#top()
	 */
	public double top() {
		return top_;
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#centerX()
	 */
	public double centerX() {
		// Center from the stored position, e.g. left 10 and width 40 give 30.
		return width() / 2 + left();
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#centerY()
	 */
	public double centerY() {
		return height() / 2 + top();
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#setLocation(double,
	 *      double)
	 */
	public void setLocation(double left, double top) {
		// The first update runs while left_ and top_ still hold the old position and the second
		// runs after the new one is stored, so the parent is asked to repaint both areas.
		Rectangle2D.Double dest = new Rectangle2D.Double();
		if (parent() != null) {
			parent().update(this, bounds(dest));
			parent().notifyLocationChanging(ownerObjet());
		}
		setLocationInternal(left, top);
		if (parent() != null)
			parent().notifyLocationChanged(ownerObjet());
		// Glue points are told only after the new position is stored, so their connectors read the
		// moved coordinates.
		notifyConnectedObjetMoved();
		if (parent() != null)
			parent().update(this, bounds(dest));
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#gluePoint(int)
	 */
	public GluePoint gluePoint(int index) {
		// Requires that a glue point was added earlier, since the list only exists after
		// addGluePoint or centerGluePoint.
		return gluePoints_.get(index);
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#gluePointSize()
	 */
	public int gluePointSize() {
		if (gluePoints_ == null)
			return 0;
		return gluePoints_.size();
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.canvas.Figure#addGluePoint(GluePoint)
	 */
	public void addGluePoint(GluePoint gp) {
		if (gluePoints_ == null)
			gluePoints_ = new ArrayList<GluePoint>();
		gluePoints_.add(gp);
	}

	public void removeGluePoint(GluePoint gp) {
		gluePoints_.remove(gp);
	}

	/**
	 * Created on first request and registered like any other glue point, so later calls return the
	 * same object and gluePointSize counts it. Its x and y are half the current width and height
	 * relative to the figure's own corner, so they follow resizing without being reset.
	 */
	public GluePoint centerGluePoint() {
		if (centerGluePoint_ == null) {
			centerGluePoint_ = new GluePoint(this) {
				public double x() {
					return width() / 2;
				}

				public double y() {
					return height() / 2;
				}
			};
			addGluePoint(centerGluePoint_);
		}
		return centerGluePoint_;
	}
}
