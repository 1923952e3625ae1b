/*
 * Holds an ordered list of child objets, each placed at its own left/top offset, and draws,
 * hit-tests and measures them as one figure. Coordinates and repaint areas climb the parent chain:
 * update and localToCanvas add the child's offset and pass the result on, so a nested group
 * reaches the canvas through every ancestor. Changes report the affected areas to the parent so
 * that they repaint. List order is paint order.
 */
package jp.ac.privivik.ist.main.aiwww.canvas;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Group
extends AbstractFigure
{
    /**
     * Children in paint order; add, remove, removeAll, sort and draw lock on this list, while the
     * measuring and lookup methods read it unlocked.
     */
    private final List<Objet> objets_ = new ArrayList<>();


    public Group()
    {
    }


    public Group(Objet owner)
    {
        super(owner);
    }



    /**
     * Appends on top in paint order; the child's bounds, shifted by its offset into group
     * coordinates, are reported so its area repaints.
     */
    public void add(Objet ob)
    {
        synchronized(objets_){
            objets_.add(ob);
        }

        var fig = ob.asFigure();
        fig.setParent(this);

        if(parent() != null){
            var bounds = fig.bounds(new Rectangle2D.Double());
            bounds.x += fig.left();
            bounds.y += fig.top();
            parent().update(this, bounds);
        }
    }

    /**
     * Children from index on move up one place and draw over the new one.
     */
    public void add(int index, Objet ob)
    {
        synchronized(objets_){
            objets_.add(index, ob);
        }

        var fig = ob.asFigure();
        fig.setParent(this);

        if(parent() != null){
            var bounds = fig.bounds(new Rectangle2D.Double());
            bounds.x += fig.left();
            bounds.y += fig.top();
            parent().update(this, bounds);
        }
    }

    /**
     * The area is reported while the child is still in it and again after, so the region the child
     * leaves repaints.
     */
    public void remove(Objet ob)
    {
        var dest = new Rectangle2D.Double();
        if(parent() != null){
            parent().update(this, bounds(dest));
        }

        synchronized(objets_) {
            objets_.remove(ob);
        }

        var fig = ob.asFigure();
        fig.setParent(null);

        if(parent() != null){
            parent().update(this, bounds(dest));
        }
    }

    public void removeAll()
    {
        // Taken before clearing, since an empty group measures 0 by 0.
        var bounds = bounds(new Rectangle2D.Double());
        synchronized(objets_) {
            // As in remove, the children no longer report to this group.
            for(var ob : objets_){
                ob.asFigure().setParent(null);
            }
            objets_.clear();
        }
        if(parent() != null){
            parent().update(this, bounds);
        }
    }

    @Override
    public Rectangle2D.Double bounds(Rectangle2D.Double dest)
    {
        // The union goes into a new rectangle and dest is only scratch, so callers must use the
        // result. The first child seeds the frame so the origin is not pulled into the union; an
        // empty group gives 0 by 0.
        var ret = new Rectangle2D.Double();

        if(objets_.isEmpty()){
            return ret;
        }

        var fig = objets_.get(0).asFigure();
        var bounds = fig.bounds(dest);
        bounds.x += fig.left();
        bounds.y += fig.top();
        ret.setFrame(bounds);
        for(var ob : objets_){
            fig = ob.asFigure();
            bounds = fig.bounds(dest);
            bounds.x += fig.left();
            bounds.y += fig.top();
            ret.add(bounds);
        }

        return ret;
    }

    public boolean contains(Objet ob)
    {
        return objets_.contains(ob);
    }

    @Override
    public boolean containsAt(double x, double y)
    {
        for(var ob : objets_){
            var fig = ob.asFigure();
            if(fig.containsAt(
                        x - fig.left(),
                        y - fig.top())){
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(Graphics2D g)
    {
        var rect = g.getClipBounds();
        
        synchronized(objets_) {
            var dest = new Rectangle2D.Double();
            // Children whose offset bounds miss the clip are skipped; the transform is restored
            // after each child so offsets do not add up.
            for(int i = 0; i < objets_.size(); ++i){
                var fig = objets_.get(i).asFigure();
                var bounds = fig.bounds(dest);
                bounds.x += fig.left();
                bounds.y += fig.top();
                if(!rect.intersects(bounds)){
                    continue;
                }

                var at = g.getTransform();
                g.translate(fig.left(), fig.top());
                fig.draw(g);
                g.setTransform(at);
            }
        }

        if(text() != null){
            text().draw(g, style(), width(), height());
        }
    }

    public int size()
    {
        return objets_.size();
    }

    public Objet get(int index)
    {
        return objets_.get(index);
    }

    /**
     * Searches from the end, the top of the paint order, so where children overlap the one drawn
     * on top wins.
     */
    public Objet objetAt(double x, double y)
    {
        for(int i = objets_.size() - 1; i >= 0; --i){
            var ob = objets_.get(i);
            var fig = ob.asFigure();
            if(fig.containsAt(
                        x - fig.left(),
                        y - fig.top())){
                return ob;
            }
        }
        return null;
    }

    public int indexOf(Objet ob)
    {
        return objets_.indexOf(ob);
    }

    /**
     * Shifts childBounds in place by the child's offset: a child at (5, 5) reporting (0, 0, 10,
     * 10) becomes (5, 5, 10, 10) in group coordinates.
     */
    public void update(Figure child, Rectangle2D.Double childBounds)
    {
        childBounds.x += child.left();
        childBounds.y += child.top();
        if(parent() != null){
            parent().update(this, childBounds);
        }
    }

    public void notifyLocationChanging(Objet child)
    {
        if(parent() != null){
            parent().notifyLocationChanging(child);
        }
    }

    public void notifyLocationChanged(Objet child)
    {
        if(parent() != null){
            parent().notifyLocationChanged(child);
        }
    }

    /**
     * Children at left 10 width 20 and left 50 width 5 give 55 - 10 = 45.
     */
    @Override
    public double width()
    {
        double left = Double.MAX_VALUE;
        double right = 0;
        for(var ob : objets_){
            var fig = ob.asFigure();
            double r = fig.left() + fig.width();
            if(right < r){
                right = r;
            }
            if(fig.left() < left){
                left = fig.left();
            }
        }
        // An empty group is 0 wide, as its bounds are.
        return objets_.isEmpty() ? 0 : right - left;
    }

    @Override
    public double height()
    {
        double top = Double.MAX_VALUE;
        double bottom = 0;
        for(var ob : objets_){
            var fig = ob.asFigure();
            double b = fig.top() + fig.height();
            if(bottom < b){
                bottom = b;
            }
            if(fig.top() < top){
                top = fig.top();
            }
        }
        return objets_.isEmpty() ? 0 : bottom - top;
    }

    public void localToCanvas(Figure child, Point2D.Double pt)
    {
        pt.x += child.left();
        pt.y += child.top();
        if(parent() != null){
            parent().localToCanvas(this, pt);
        }
    }

    /**
     * Ancestors subtract first: with no offsets above, a group at (100, 0) holding a child at (10,
     * 0) maps canvas x 150 to 40.
     */
    public void canvasToLocal(Figure child, Point2D.Double pt)
    {
        if(parent() != null){
            parent().canvasToLocal(this, pt);
        }
        pt.x -= child.left();
        pt.y -= child.top();
    }

    @Override
    public void setLocation(double left, double top)
    {
        // The old area is reported before the move and the new area after; the group's and each
        // child's connected objets are told, which needs every child figure to be an
        // AbstractFigure.
        var dest = new Rectangle2D.Double();
        if(parent() != null){
            parent().update(this, bounds(dest));
            parent().notifyLocationChanging(ownerObjet());
        }

        setLocationInternal(left, top);

        if(parent() != null){
            parent().notifyLocationChanged(ownerObjet());
        }
        notifyConnectedObjetMoved();
        
        for(var ob : objets_){
            ((AbstractFigure)ob.asFigure()).notifyConnectedObjetMoved();
        }

        if(parent() != null){
            parent().update(this, bounds(dest));
        }
    }

    public void sort(Comparator<Objet> comparator)
    {
        // Locked as add, remove and draw are, so no child is drawn twice or skipped.
        synchronized(objets_) {
            Collections.sort(objets_, comparator);
        }
    }

    /**
     * Left empty: the size follows the children.
     */
    @Override
    public void setSize(double width, double height)
    {
    }
}
