/*
 * Ellipse primitive fitted to a width by height box whose corner is at its local origin.
 */
package jp.ac.privivik.ist.main.aiwww.canvas.primitive;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public class Oval
extends AbstractPrimitive
{
    private final Ellipse2D.Double shape_;

    
    public Oval(double width, double height)
    {
        shape_ = new Ellipse2D.Double(0, 0, width, height);
    }


    @Override
    protected Shape shape()
    {
        return shape_;
    }


    @Override
    protected void shapeBounds(Rectangle2D.Double dest)
    {
        // These bounds carry no stroke padding; the ellipse's frame is its box.
        dest.setFrame(shape_.x, shape_.y, shape_.width, shape_.height);
    }


    @Override
    public double height()
    {
        return shape_.height;
    }


    @Override
    public double width()
    {
        return shape_.width;
    }


    /**
     * Changes only the ellipse, leaving its corner at (0, 0). Requires a parent: the old and the
     * new area are repainted, as Rectangle does.
     */
    @Override
    public void setSize(double width, double height)
    {
        // The old area is reported and the change announced before the ellipse changes; afterwards
        // the change is announced, connected objets are told and the new area is reported.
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
