/*
 * Subclasses supply a Shape in their own local coordinates and its bare bounds; fill and outline
 * drawing, hit testing and stroke-padded bounds are built on those two.
 */
package jp.ac.privivik.ist.main.aiwww.canvas.primitive;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import jp.ac.privivik.ist.main.aiwww.canvas.AbstractFigure;
import jp.ac.privivik.ist.main.aiwww.canvas.Canvas;
import jp.ac.privivik.ist.main.aiwww.canvas.Objet;

/**
 * 図形を描くための抽象クラスです。
 */
public abstract class AbstractPrimitive
extends AbstractFigure
{
    /**
     * 描くべき図形のShapeへの参照を返します。
     * @return 描くべきShape
     */
    protected abstract Shape shape();
    
    
    /**
     * {@link #shape()} で返される図形のバウンド長方形を求めるときに呼び出されます。
     * 線の太さを考慮する必要はありません。
     */
    protected abstract void shapeBounds(Rectangle2D.Double dest);
    
    
    public AbstractPrimitive()
    {
    }


    public AbstractPrimitive(Objet owner)
    {
        super(owner);
    }


    /**
     * Fills before stroking so the outline lies over the fill; a null stroke draws the fill only.
     */
    protected void drawShape(Graphics2D g)
    {
        g.setPaint(style().getFillPaint());
        g.fill(shape());
        if(style().getStroke() != null){
            g.setPaint(style().getDrawPaint());
            g.setStroke(style().getStroke());
            g.draw(shape());
        }
    }

    
    @Override
    public Rectangle2D.Double bounds(Rectangle2D.Double dest)
    {
        // Half the line width is handed to Canvas.grow, as a stroke centred on the outline reaches
        // that far past the shape.
        shapeBounds(dest);
        Canvas.grow(dest, style().getLineWidth() / 2.);
        return dest;
    }


    @Override
    public boolean containsAt(double x, double y)
    {
        return shape().contains(x, y);
    }

    
    @Override
    public void draw(Graphics2D g)
    {
        drawShape(g);
        // Text is drawn after the shape, centred over its width and height.
        if(text() != null){
            text().draw(g, style(), width(), height());
        }
    }
}
