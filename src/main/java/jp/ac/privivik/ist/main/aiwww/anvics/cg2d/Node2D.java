/*
 * Holds a node's accumulated force and maps layout coordinates to its figure group by adding
 * offsetX and offsetY when reading and subtracting them when setting, so the reported point stays
 * fixed while subclasses change the offsets.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.cg2d;

import java.awt.geom.Point2D;

import jp.ac.privivik.ist.main.aiwww.anvics.AbstractNode;
import jp.ac.privivik.ist.main.aiwww.canvas.Group;

/**
 * ノードを再配置する時に使う座標を管理するクラスです。
 */
public abstract class Node2D extends AbstractNode implements Balanced2D {

	public Node2D() {
		super();
		group = new Group(this);
	}

	/**
	 * ノードに作用している力を管理します。
	 */
	private final Point2D.Double force_ = new Point2D.Double();

	/**
	 * ノード中心を表示位置とするための横方向のオフセットです。
	 */
	protected double offsetX;

	/**
	 * ノード中心を表示位置とするための縦方向のオフセットです。
	 */
	protected double offsetY;

	@Override
	public Point2D.Double force() {
		// Callers change this object in place.
		return force_;
	}

	@Override
	public double left() {
		return group.left() + offsetX;
	}

	@Override
	public double top() {
		return group.top() + offsetY;
	}
	
	@Override
	public void setLocation(double left, double top) {
		group.setLocation(left - offsetX, top - offsetY);
	}
}
