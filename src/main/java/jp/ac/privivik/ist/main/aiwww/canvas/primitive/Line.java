/*
 * A straight segment kept in local coordinates with no coordinate below zero, whose ends can be
 * glued to glue points of other figures. When a glue point moves, the matching end follows it, the
 * segment is renormalised so its smallest coordinates are zero, and the line's location absorbs
 * the shift. Each end also offers its own glue point for others to attach to.
 */
package jp.ac.privivik.ist.main.aiwww.canvas.primitive;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.ac.privivik.ist.main.aiwww.canvas.Connector;
import jp.ac.privivik.ist.main.aiwww.canvas.GluePoint;

public class Line
extends AbstractPrimitive
implements Connector
{
    private final Line2D.Double shape_;
    /**
     * Slot 0 holds the target of the begin end and slot 1 that of the end end; null means unglued.
     */
    private final GluePoint[] connected_ = new GluePoint[2];

    private GluePoint beginGluePoint_;
    private GluePoint endGluePoint_;

    public static final int CONNECTED_POS_BEGIN = -2;
    public static final int CONNECTED_POS_END = -3;


    public Line(double x, double y)
    {
        // Line(-30, 20) gives a segment from (30, 0) to (0, 20).
        double offX = (x < 0)? -x: 0;
        double offY = (y < 0)? -y: 0;
        shape_ = new Line2D.Double(0 + offX, 0 + offY, x + offX, y + offY);
    }


    @Override
    protected Shape shape()
    {
        return shape_;
    }


    @Override
    protected void shapeBounds(Rectangle2D.Double dest)
    {
        // Spans from the smaller to the larger coordinate on each axis, whichever end holds it.
        double x;
        double w;
        if(shape_.x1 < shape_.x2){
            x = shape_.x1;
            w = shape_.x2 - shape_.x1;
        }
        else{
            x = shape_.x2;
            w = shape_.x1 - shape_.x2;
        }
        
        double y;
        double h;
        if(shape_.y1 < shape_.y2){
            y = shape_.y1;
            h = shape_.y2 - shape_.y1;
        }
        else{
            y = shape_.y2;
            h = shape_.y1 - shape_.y2;
        }
        
        dest.setFrame(x, y, w, h);
    }


    @Override
    public boolean containsAt(double x, double y)
    {
        // A Line2D encloses no area, so in practice a point hits only when it lies within 4 units
        // of the segment.
        if(shape_.contains(x, y) || shape_.ptSegDist(x, y) < 4){
            return true;
        }
        else{
            return false;
        }
    }


    public Point2D.Double beginPoint()
    {
        return new Point2D.Double(shape_.x1, shape_.y1);
    }

    public Point2D.Double endPoint()
    {
        return new Point2D.Double(shape_.x2, shape_.y2);
    }


    @Override
    public double height()
    {
        return Math.abs(shape_.y1 - shape_.y2);
    }


    @Override
    public double width()
    {
        return Math.abs(shape_.x1 - shape_.x2);
    }


    @Override
    public void connectTo(GluePoint gp, int ownPosition)
    {
        // Only the two position constants pick a slot; gp registers this line either way, so it is
        // told when it moves.
        switch(ownPosition){
        case CONNECTED_POS_BEGIN:
            connected_[0] = gp;
            break;
        case CONNECTED_POS_END:
            connected_[1] = gp;
            break;
        }
        gp.add(this);
    }


    @Override
    public GluePoint connectionTarget(int ownPosition)
    {
        switch(ownPosition){
        case CONNECTED_POS_BEGIN:
            return connected_[0];
        case CONNECTED_POS_END:
            return connected_[1];
        }
        return null;
    }


    @Override
    public void gluePointMoved(GluePoint gp)
    {
        // Requires a parent: the old area is reported before any change and the new one after, so
        // both repaint.
        final var parent = parent();
        
        var dest = new Rectangle2D.Double();
        parent.update(this, bounds(dest));

        // ここまで移動前
        
        // 接続先の座標をこの線のローカル座標に直す
        var target = gp.gluedFigure();
        // The point is local to its own figure; it is lifted to canvas coordinates through that
        // figure's parents and then brought down into this line's coordinates.
        var pt = new Point2D.Double(gp.x(), gp.y());

        if(target.parent() != null){
            target.parent().localToCanvas(target, pt);
        }
        parent.canvasToLocal(this, pt);
        
        if(gp == connected_[0]){
            shape_.x1 = pt.x;
            shape_.y1 = pt.y;
        }
        else if(gp == connected_[1]){
            shape_.x2 = pt.x;
            shape_.y2 = pt.y;
        }
        
        // With begin moved to (-10, 5) and end at (20, 0), the minimums are -10 and 0, so the ends
        // become (0, 5) and (30, 0) and left drops by 10, leaving the segment in place on screen.
        double mx = Math.min(shape_.x1, shape_.x2);
        double my = Math.min(shape_.y1, shape_.y2);
        shape_.x1 -= mx;
        shape_.y1 -= my;
        shape_.x2 -= mx;
        shape_.y2 -= my;
        
        parent.notifyLocationChanging(ownerObjet());
        setLocationInternal(left() + mx, top() + my);
        parent.notifyLocationChanged(ownerObjet());
        
        notifyConnectedObjetMoved();

        // ここから移動後
        parent.update(this, bounds(dest));
    }


    @Override
    public void setSize(double width, double height)
    {
        // 線の大きさは端点で決まるので変更しない
    }


    public GluePoint beginGluePoint()
    {
        if(beginGluePoint_ == null){
            // Created once and reused; the overrides read shape_ live, so the point follows the
            // end as it moves.
            beginGluePoint_ = new GluePoint(this){
                @Override
                public double x()
                {
                    return shape_.x1;
                }
                @Override
                public double y()
                {
                    return shape_.y1;
                }
            };
        }
        return beginGluePoint_;
    }


    public GluePoint endGluePoint()
    {
        if(endGluePoint_ == null){
            endGluePoint_ = new GluePoint(this){
                @Override
                public double x()
                {
                    return shape_.x2;
                }
                @Override
                public double y()
                {
                    return shape_.y2;
                }
            };
        }
        return endGluePoint_;
    }
}
