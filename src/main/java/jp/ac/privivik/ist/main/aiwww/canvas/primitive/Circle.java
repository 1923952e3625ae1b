package jp.ac.privivik.ist.main.aiwww.canvas.primitive;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import jp.ac.privivik.ist.main.aiwww.canvas.Objet;

public class Circle
extends AbstractPrimitive
{
    private final Ellipse2D.Double shape_;

    
    public Circle(Objet owner, double radius)
    {
        super(owner);
        // The diameter is twice the radius, so radius 10 gives a 20×20 box at local (0, 0).
        shape_ = new Ellipse2D.Double(0, 0, radius * 2., radius * 2.);
    }


    public Circle(double radius)
    {
        shape_ = new Ellipse2D.Double(0, 0, radius * 2., radius * 2.);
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
     * Width and height are set independently, so the result can be an ellipse rather than a
     * circle. Requires a parent: the old and the new area are repainted, as Rectangle does.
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
        // Connected lines are told because the glue points may have moved with the new size.
        notifyConnectedObjetMoved();
        parent().update(this, bounds(dest));
    }
}
