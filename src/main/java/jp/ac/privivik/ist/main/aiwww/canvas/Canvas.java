/*
 * Group that draws its children through a scale and an origin offset and turns child updates into
 * repaint requests on the given AWT component. Rectangles in child coordinates are mapped to
 * screen pixels and merged into one dirty rectangle. While setDoRepaint(false) holds the lock,
 * requests only grow that rectangle, and the whole pending area is repainted once the count
 * returns to zero. paintCanvas sets the rendering hints, applies offset and scale, draws the
 * children and restores the transform.
 */
package jp.ac.privivik.ist.main.aiwww.canvas;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * 子 Figure の座標系を変更することなく、単に子 Figure をスケール拡大・縮小、座標変換して描画する Group です。
 * Canvas を操作することで、子 Figure の内容は変化しなくても表示の変更、座標・領域指定をする事が可能です。
 *
 */
public class Canvas extends Group {

	/**
	 * Grows rect in place and returns the same object; (10,10,20,20) with cx 2 and cy 3 becomes
	 * (8,7,24,26).
	 */
	public static Rectangle2D.Double grow(Rectangle2D.Double rect, double cx,
			double cy) {
		rect.x -= cx;
		rect.y -= cy;
		rect.width += cx * 2;
		rect.height += cy * 2;
		return rect;
	}

	public static Rectangle2D.Double grow(Rectangle2D.Double rect, double c) {
		rect.x -= c;
		rect.y -= c;
		rect.width += c * 2;
		rect.height += c * 2;
		return rect;
	}

	private double scale_ = 1;

	private final Component component_;

	private double orgX_, orgY_; // canvas の原点

	/**
	 * Nesting count of setDoRepaint(false); zero means requests reach the component at once.
	 */
	private int repaintLock_;

	/**
	 * Pending area in screen pixels; zero width and height mean nothing is pending.
	 */
	private final Rectangle2D.Double dirtyRect_ = new Rectangle2D.Double();

	public Canvas(Component com) {
		component_ = com;
	}

	private void repaintDirtyRect() {
		// The truncated int area is widened by one pixel on every side before the pending area is
		// emptied.
		component_.repaint((int) dirtyRect_.x - 1, (int) dirtyRect_.y - 1,
				(int) dirtyRect_.width + 2, (int) dirtyRect_.height + 2);
		dirtyRect_.width = 0;
		dirtyRect_.height = 0;
		repaintLock_ = 0;
	}

	/**
	 * 引数で指定された長方形を再描画するよう設定します。これは content の
	 * bounds とは無関係の座標系座標で指定する必要があります。
	 * 
	 * @param r
	 *            再描画領域
	 */
	protected void repaint(Rectangle2D.Double r) {
		// Scales, adds the origin and rounds outward; x 2.5 with width 3 at scale 2 and origin 10
		// gives x1 15 and x2 21.
		double x1 = Math.floor(r.x * scale_ + orgX_);
		double y1 = Math.floor(r.y * scale_ + orgY_);
		double x2 = Math.ceil((r.x + r.width) * scale_ + orgX_);
		double y2 = Math.ceil((r.y + r.height) * scale_ + orgY_);
		if (dirtyRect_.width == 0.0 && dirtyRect_.height == 0.0)
			dirtyRect_.setFrame(x1, y1, x2 - x1, y2 - y1);
		else {
			double nx1 = Math.min(dirtyRect_.x, x1);
			double nx2 = Math.max(dirtyRect_.x + dirtyRect_.width, x2);
			double ny1 = Math.min(dirtyRect_.y, y1);
			double ny2 = Math.max(dirtyRect_.y + dirtyRect_.height, y2);
			dirtyRect_.setFrame(nx1, ny1, nx2 - nx1, ny2 - ny1);
		}
		if (repaintLock_ == 0)
			repaintDirtyRect();
	}

	/**
	 * 再描画可能か否かを返します。描画が停止されていなければ
	 * true を返します。
	 * 
	 * @return 再描画可能
	 */
	protected boolean isRepaintable() {
		if (repaintLock_ == 0)
			return true;
		return false;
	}

	/**
	 * 内容をキャンバスに描画します。レンダリングコンテキストにアンチエイリアスなどの
	 * 描画設定をし、原点とスケールを適用した後で、 子の描画依頼をします。
	 * 
	 * @param g
	 *            描画しようとしているレンダリングコンテキスト
	 */
	public void paintCanvas(Graphics2D g) {
		// Painting clears the lock count, so any setDoRepaint(false) nesting ends at the next
		// paint.
		repaintLock_ = 0;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		AffineTransform at = g.getTransform();
		g.translate(orgX_, orgY_);
		g.scale(scale_, scale_);
		draw(g);
		// Restoring the saved transform keeps offset and scale out of drawing done afterwards,
		// such as the selection band in EditableCanvas.
		g.setTransform(at);
	}

	public void setScale(double scale, boolean repaint) {
		scale_ = scale;
		if (repaint)
			component_.repaint();
	}

	public double scale() {
		return scale_;
	}

	/**
	 * 子 Figure から呼ばれるメソッドです。
	 * 子の領域を子の位置だけずらし、その領域を再描画します。
	 */
	public void update(Figure child, Rectangle2D.Double childBounds) {
		// Moves the child's own bounds to canvas coordinates by its position; the passed rectangle
		// is changed in place.
		childBounds.x += child.left();
		childBounds.y += child.top();
		repaint(childBounds);
	}

	/**
	 * 表示位置の座標を変更します。これによって、子オブジェクトの隠れている
	 * 領域が表示される場合があります。
	 * 
	 * @param x
	 *            原点(画面)のX座標
	 * @param y
	 *            原点(画面)のY座標
	 */
	public void setOrigin(double x, double y) {
		// Does not repaint by itself.
		orgX_ = x;
		orgY_ = y;
	}

	/**
	 * このキャンバスの X 方向のオフセットを返します。
	 * 
	 * @return X 方向のオフセット
	 */
	public double originX() {
		return orgX_;
	}

	/**
	 * このキャンバスの Y 方向のオフセットを返します。
	 * 
	 * @return Y 方向のオフセット
	 */
	public double originY() {
		return orgY_;
	}

	/**
	 * 以降実際の描画処理を行うかどうかを設定します。true を設定した場合、以降 実際の描画処理が行われます。false を設定した場合、描画処理のキャッシュが行われ、以降少なくとも一度の描画処理が
	 * true が設定されてから行われるまで、実描画がストップします。 ネステッドコール可能です。
	 * 
	 * @param flag
	 */
	public void setDoRepaint(boolean flag) {
		// A true call never drops the count below zero.
		if (!flag)
			repaintLock_++;
		else if (repaintLock_ > 0)
			repaintLock_--;
		if (repaintLock_ == 0)
			repaintDirtyRect();
	}
}
