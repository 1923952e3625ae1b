/*
 * Axis-aligned rectangle primitive with its corner at the local origin, filled and outlined by the
 * style.
 */
package jp.ac.privivik.ist.main.aiwww.canvas.primitive;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class Rectangle
extends AbstractPrimitive
{
    private final Rectangle2D.Double shape_;

    
    public Rectangle(double width, double height)
    {
        shape_ = new Rectangle2D.Double(0, 0, width, height);
    }


    @Override
    protected Shape shape()
    {
        return shape_;
    }


    @Override
    protected void shapeBounds(Rectangle2D.Double dest)
    {
        dest.setFrame(shape_.x, shape_.y, shape_.width, shape_.height);
    }


    @Override
    public double width()
    {
        return shape_.width;
    }


    @Override
    public double height()
    {
        return shape_.height;
    }


    /**
     * Needs a parent. The area before the resize is reported, then the new one, so a shrinking
     * rectangle also repaints what it no longer covers; connected objets are told after the
     * change.
     */
    @Override
    public void setSize(double width, double height)
    {
        var dest = new Rectangle2D.Double();
        parent().update(this, bounds(dest));
        parent().notifyLocationChanging(this);

        shape_.width = width;
        shape_.height = height;

        parent().notifyLocationChanged(this);
        notifyConnectedObjetMoved();
        parent().update(this, bounds(dest));
    }
}
