/*
 * Builds a variable node's figure as an outer and an inner circle, the inner one labelled with the
 * variable's value at construction. toggleBreakPoint flips the variable's marked flag, adding or
 * removing a red mark circle while shifting the circles and offsets. Edges attach to the outer
 * circle's center.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.cg2d;

import java.awt.Color;

import jp.ac.privivik.ist.main.aiwww.anvics.VariableNode;
import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeVariable;
import jp.ac.privivik.ist.main.aiwww.canvas.GluePoint;
import jp.ac.privivik.ist.main.aiwww.canvas.Objet;
import jp.ac.privivik.ist.main.aiwww.canvas.Text;
import jp.ac.privivik.ist.main.aiwww.canvas.primitive.Circle;

/**
 * 変数を表すノードを実装したクラスです。
 */
public class VariableNode2D extends Node2D implements VariableNode {

    /** このノードが表す変数オブジェクトです。 */
    private final NoticeVariable var_;

    /** 破断点を表す目印の丸です。 */
    private Circle mark_;

    /**
	 * 与えられた変数に対応したノードを生成します。
	 * @param var このノードが表す変数オブジェクトです。
	 */
    public VariableNode2D(NoticeVariable var) {
        super();
        var_ = var;
        initFigure();
    }

    /**
     * ノードの描画イメージを初期化します。
     */
    private void initFigure() {

        // 外側の丸を設定
        outside = new Circle(OUTSIDE_RADIUS);

        // 内側の丸を設定
        inside = new Circle(INSIDE_RADIUS);
        inside.setText(new Text(Integer.toString(var_.value())));
        inside.style().setStroke(null);

        // グループ化
        group.add((Objet) outside);
        group.add((Objet) inside);
        offsetY = 18;
        offsetX = 18;
        inside.setLocation(8, 8);
    }

    @Override
	public GluePoint edgeGluePoint() {
        return outside.centerGluePoint();
    }

    @Override
	public void setScale(double scale) {
    }

    @Override
	public void toggleBreakPoint() {
        // 破断点の状態を調べる
        boolean flag = !var_.isMarked();

        // 状態を設定
        var_.setMarked(flag);

        // 表示を修正
        if (flag) {
            // 破断点用の目印を追加し、外側と内側の丸をずらす
            offsetY = 34;
            // Offset 34 with the group moved by -16 keeps left() unchanged: a group at (100, 100)
            // gives left() 118 before, and a group at (84, 84) gives 84 + 34 = 118 after, while
            // the outer circle stays at 100.
            offsetX = 34;
            mark_ = new Circle(8);
            mark_.style().setFillPaint(Color.RED);
            mark_.style().setLineWidth(1);
            group.add(mark_);
            outside.setLocation(16, 16);
            inside.setLocation(24, 24);
            group.setLocation(group.left() - 16, group.top() - 16);
        }
        else {
            // 破断点用の目印を削除し、元の位置に戻す
            offsetY = 18;
            // Reverses the shift exactly, so repeated toggles leave the position unchanged.
            offsetX = 18;
            // Removes the circle stored by the last toggle on.
            group.remove(mark_);
            outside.setLocation(0, 0);
            inside.setLocation(8, 8);
            group.setLocation(group.left() + 16, group.top() + 16);
        }
    }

    @Override
	public NoticeVariable variable() {
        return var_;
    }
}
