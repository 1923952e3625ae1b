/*
 * Builds a constraint node's figure as an outer and an inner square grouped together, the inner
 * one with an empty label and no outline, and sets offsets of 12 that Node2D applies between
 * layout and group coordinates; edges attach to the group's center glue point and scaling is
 * ignored.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.cg2d;

import jp.ac.privivik.ist.main.aiwww.anvics.ConstraintNode;
import jp.ac.privivik.ist.main.aiwww.canvas.GluePoint;
import jp.ac.privivik.ist.main.aiwww.canvas.Objet;
import jp.ac.privivik.ist.main.aiwww.canvas.Text;
import jp.ac.privivik.ist.main.aiwww.canvas.primitive.Rectangle;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;

/**
 * 制約を表すノードを実装したクラスです。
 */
public class ConstraintNode2D extends Node2D implements ConstraintNode {

	/** このノードが表す制約です。 */
	private final Constraint con_;

	/**
	 * 与えられた制約に対応したノードを生成します。
	 * @param con 対応するノードを生成する制約。
	 */
	public ConstraintNode2D(Constraint con) {
		super();
		con_ = con;
		// Runs after super(), which creates the group that initFigure fills.
		initFigure();
	}

	/**
	 * ノードの描画イメージを初期化します。
	 */
	private void initFigure() {

        // 外側の四角を設定
        outside = new Rectangle(OUTSIDE_WIDTH, OUTSIDE_WIDTH);

        // 内側の四角を設定
        inside = new Rectangle(INSIDE_WIDTH, INSIDE_WIDTH);
        inside.setText(new Text(""));
        inside.style().setStroke(null);

        // グループ化
        group.add((Objet) outside);
        group.add((Objet) inside);
        offsetY = 12;
        offsetX = 12;
        inside.setLocation(6, 6);
	}

	@Override
	public Constraint constraint() {
		return con_;
	}

	@Override
	public GluePoint edgeGluePoint() {
		return group.centerGluePoint();
	}

	@Override
	public void setScale(double scale) {
	}
}
