package jp.ac.privivik.ist.main.aiwww.anvics.cg2d;

import java.awt.geom.Point2D;

import jp.ac.privivik.ist.main.aiwww.anvics.Balanced;

/**
 * 配置アルゴリズムで処理されるノードのインターフェースです。
 */
public interface Balanced2D extends Balanced {
	/**
	 * ノードに作用する力を返します。
	 * @return ノードに作用する力。
	 */
	Point2D.Double force();

	/**
	 * ノードが占める矩形の左上点の横方向の座標を返します。
	 * @return ノードが占める矩形の左上点の横方向の座標。
	 */
	double left();

	/**
	 * ノードが占める矩形の左上点の縦方向の座標を返します。
	 * @return ノードが占める矩形の左上点の縦方向の座標。
	 */
	double top();

	/**
	 * ノードの位置を設定します。
	 * @param left
	 *            ノードが占める矩形の左上点の横方向の座標。
	 * @param top
	 *            ノードが占める矩形の左上点の縦方向の座標。
	 */
	void setLocation(double left, double top);
}
