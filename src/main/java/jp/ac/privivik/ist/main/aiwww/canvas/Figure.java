package jp.ac.privivik.ist.main.aiwww.canvas;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Canvas に追加され、自身の座標・スタイルで描画する Objet です。 基本的な実装は
 * AbstractFigure です。
 * 
 * @see AbstractFigure
 *
 */
public interface Figure {

	public static final int CONNECTED_POS_CENTER = -1;

	boolean containsAt(double x, double y);

	void draw(Graphics2D g);

	GluePoint gluePoint(int index);

	GluePoint centerGluePoint();

	int gluePointSize();

	void addGluePoint(GluePoint gp);

	void removeGluePoint(GluePoint gp);

	/**
	 * 中心のX座標を返します。
	 * 
	 * @return 中心のX座標
	 * @deprecated 比較的新規の実装はすべて GluePoint を使ったほうが良いです。過去に実装したものはその
	 *             ままで良いです。
	 */
	@Deprecated
	double centerX();

	/**
	 * 中心のY座標を返します。
	 * 
	 * @return 中心のY座標
	 * @deprecated 比較的新規の実装はすべて GluePoint を使ったほうが良いです。過去に実装したものはその
	 *             ままで良いです。
	 */
	@Deprecated
	double centerY();

	/**
	 * 位置情報として自身の left を返します。
	 * 
	 * @see #top()
	 * @return left
	 */
	double left();

	/**
	 * 位置情報として自身の top を返します。
	 * 
	 * @see #left()
	 * @return top
	 */
	double top();

	double width();

	/**
	 * Together with width(), gives the default centerX/centerY as left + width/2 and top +
	 * height/2.
	 */
	double height();

	/**
	 * 親 Group を返します。
	 * 
	 * @return 親 Group
	 */
	Group parent();

	/**
	 * このオブジェクトに適用されるスタイル情報を返します。
	 * 
	 * @return スタイル
	 */
	Style style();

	Text text();

	/**
	 * ロックされているか否かを返します。
	 * 
	 * @return ロックされていれば true
	 */
	boolean isLocked();

	/**
	 * Callers use the returned rectangle and treat it as relative to left/top, adding those to
	 * reach group coordinates.
	 */
	Rectangle2D.Double bounds(Rectangle2D.Double dest);

	/**
	 * Figure の位置を設定します。
	 * 
	 * @param left 
	 * @param top
	 */
	void setLocation(double left, double top);

	void setLocked(boolean lock);

	/**
	 * 親 Group を設定します。
	 * 
	 * @param parent
	 */
	void setParent(Group parent);

	/**
	 * スタイル情報を設定します。
	 * 
	 * @param style
	 */
	void setStyle(Style style);

	/**
	 * テキスト情報を設定します。
	 * 
	 * @param text
	 */
	void setText(Text text);

	/**
	 * Figure の所有者を取得します。
	 * 
	 * @return 所有者
	 */
	Objet ownerObjet();

	/**
	 * Figure のサイズを変更します。
	 * 
	 * @param width
	 * @param height
	 */
	void setSize(double width, double height);
}
