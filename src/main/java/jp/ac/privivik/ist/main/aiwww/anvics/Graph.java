/*
 * Abstract Swing panel that draws a constraint problem on an EditableCanvas, with subclasses
 * supplying the variable and constraint nodes, their lookup by index and the scaling. Wheel events
 * step through a fixed zoom table, and canvas clicks are passed to the View as the variable or
 * constraint behind the node. A 50 ms timer ticks every node. Colour schemes are kept per node
 * part and scaled against maxima that setProblem gathers, so setProblem must run before colouring.
 * The balancer setters rely on a subclass having assigned balancer_.
 */
package jp.ac.privivik.ist.main.aiwww.anvics;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Timer;

import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeVariable;
import jp.ac.privivik.ist.main.aiwww.canvas.EditableCanvas;
import jp.ac.privivik.ist.main.aiwww.canvas.EditableCanvasListener;
import jp.ac.privivik.ist.main.aiwww.canvas.Objet;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Element;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;

/**
 * 
 * 変数をノード、制約をリンクとするグラフの表示を行う
 * 
 */
public abstract class Graph extends JPanel {
    /**
     * Schemes for node colours; the variable colouring handles NONE, VALENCY, DOMAIN_SIZE and
     * ASSIGNMENT_COUNT, the constraint colouring handles NONE, SATISFACTION_DEGREE and ORDER, and
     * any other pairing yields a null colour.
     */
    public static enum Coloring
    {
        NONE, VALENCY, DOMAIN_SIZE, ASSIGNMENT_COUNT, SATISFACTION_DEGREE, ORDER
    }

    private static final long serialVersionUID = -1427730413818886525L;

    /**
     * Index into the wheel's scale table, kept within 0..10; the start value 6 selects 1.0.
     */
    private int currentScale_ = 6;

    /**
     * Indexed by Node.Part ordinal (BORDER, OUTSIDE, INSIDE); these starting choices are only
     * stored, and nodes are coloured once a coloring setter or update method runs.
     */
    private final Coloring[] varColorings_ = new Coloring[] {
            Coloring.NONE, Coloring.VALENCY, Coloring.DOMAIN_SIZE };
    private final Coloring[] conColorings_ = new Coloring[] {
            Coloring.NONE, Coloring.NONE, Coloring.SATISFACTION_DEGREE };

    /**
     * Maxima found by setProblem, used as divisors that turn a node's count into a 0..1 colour
     * ratio.
     */
    private int maxDomainSize_;
    private int maxVariableSize_;
    private int maxConstraintSize_;

    /**
     * When false, value changes recolour nodes without flashing them.
     */
    protected boolean flashVariable_ = true;
    protected boolean flashConstraint_ = true;

    protected EditableCanvas canvas_;
    protected Balancer balancer_;
    protected boolean doBalance_ = true;

    public Graph(final View view)
    {
        canvas_ = new EditableCanvas(this);
        
        this.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e)
            {
                // Eleven zoom steps, from 1/16 at index 0 to 4.0 at index 10.
                final double[] scales = { 1.0 / 16, 1.0 / 8, 1.0 / 4, 0.333,
                        1.0 / 2, 0.666, 1.0, 1.5, 2.0, 3.0, 4.0 };

                // Wheeling up (negative rotation) zooms in one step and down zooms out, clamped at
                // both ends; e.g. from index 6 one step up gives 7, scale 1.5. setScale runs on
                // every event, even when clamped.
                if (e.getWheelRotation() < 0)
                {
                    ++currentScale_;
                    if (currentScale_ > 10)
                    {
                        currentScale_ = 10;
                    }
                }
                if (e.getWheelRotation() > 0)
                {
                    --currentScale_;
                    if (currentScale_ < 0)
                    {
                        currentScale_ = 0;
                    }
                }
                setScale(scales[currentScale_]);
            }
        });

        canvas_.addListener(new EditableCanvasListener() {
            public void objetSelected(EditableCanvas owner, Objet fig)
            {
            }
            
            @Override
            public void objetClicked(EditableCanvas owner, int button, Objet fig)
            {
                // A middle click on a variable node toggles its breakpoint, and the click is still
                // reported to the view below.
                if (button == MouseEvent.BUTTON2
                        && (fig instanceof VariableNode))
                {
                    VariableNode node = (VariableNode) fig;
                    node.toggleBreakPoint();
                }
                
                // Objets that are neither variable nor constraint nodes are reported with a null
                // element.
                Element elm = null;
                if (fig instanceof VariableNode)
                {
                    elm = ((VariableNode) fig).variable();
                }
                else if (fig instanceof ConstraintNode)
                {
                    elm = ((ConstraintNode) fig).constraint();
                }
                view.notifyNodeClicked(elm);
            }
            @Override
            public void objetDoubleClicked(EditableCanvas owner, int button,
                    Objet fig)
            {
                // Only left-button double clicks reach the view.
                if (button != MouseEvent.BUTTON1)
                {
                    return;
                }
                
                Element elm = null;
                if (fig instanceof VariableNode)
                {
                    elm = ((VariableNode) fig).variable();
                }
                else if (fig instanceof ConstraintNode)
                {
                    elm = ((ConstraintNode) fig).constraint();
                }
                view.notifyNodeDoubleClicked(elm);
            }
            
        });

        // Every 50 ms each node gets a tick; repainting is switched off around the loops and back
        // on after. Each node the subclass returns must be an AbstractNode or the cast fails.
        Timer timer = new Timer(50, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                canvas_.setDoRepaint(false);
                for (int i = 0; i < variableNodeSize(); i++)
                {
                    ((AbstractNode)variableNode(i)).timerEvent();
                }
                for (int i = 0; i < constraintNodeSize(); i++)
                {
                    ((AbstractNode)constraintNode(i)).timerEvent();
                }
                canvas_.setDoRepaint(true);
            }
        });
        timer.start();

    }

    /**
     * Scales a count against its maximum, clamps it to 1 and inverts it, giving (1-val, 1, 1-val):
     * larger counts give deeper green. E.g. valence 3 with maxVariableSize_ 6 gives 0.5, a pale
     * green (0.5, 1, 0.5). Domain size counts only values not hidden.
     */
    private Color variableColor(NoticeVariable variable, Coloring coloring,
            int totalAssignmentCount, Node.Part part)
    {
        Color nc = null;
        switch (coloring)
        {
        case NONE:
            if (part == Node.Part.BORDER)
            {
                nc = Color.BLACK;
            }
            else
            {
                nc = Color.WHITE;
            }
            break;
        case VALENCY:
        {
            float val = (float)variable.valence() / maxVariableSize_;
            if (val > 1.0f) val = 1.0f;
            val = 1.0f - val;
            nc = new Color(val, 1.0f, val);
            break;
        }
        case DOMAIN_SIZE:
        {
            float val = (float)(variable.domain().size()
                    - variable.domain().hiddenSize()) / maxDomainSize_;
            if (val > 1.0f) val = 1.0f;
            val = 1.0f - val;
            nc = new Color(val, 1.0f, val);
            break;
        }
        case ASSIGNMENT_COUNT:
        {
            float val;
            // With no assignments yet the ratio is 0, so the node is white.
            if (totalAssignmentCount == 0)
            {
                val = 0;
            }
            else
            {
                val = (float) variable.getValueChangeCount()
                        / totalAssignmentCount;
            }
            if (val > 1.0f) val = 1.0f;
            val = 1.0f - val;
            nc = new Color(val, 1.0f, val);
            break;
        }
        default:
            break;
        }

        return nc;
    }

    /**
     * Satisfaction degree -1.0 is drawn red; any other degree becomes a grey level, so it must lie
     * in 0..1 for the Color constructor, e.g. 0.25 gives dark grey. ORDER uses the same inverted
     * green scale as variables.
     */
    private Color constraintColor(Constraint con, Coloring coloring,
            Node.Part part)
    {
        Color nc = null;
        switch (coloring)
        {
        case NONE:
            if (part == Node.Part.BORDER)
            {
                nc = Color.BLACK;
            }
            else
            {
                nc = Color.WHITE;
            }
            break;
        case SATISFACTION_DEGREE:
        {
            double deg = con.satisfactionDegree();
            if (deg == -1.0)
            {
                nc = new Color(1.0f, 0.0f, 0.0f);
            }
            else
            {
                nc = new Color((float) deg, (float) deg, (float) deg);
            }
            break;
        }
        case ORDER:
        {
            float val = (float) con.order() / maxConstraintSize_;
            if (val > 1.0f) val = 1.0f;
            val = 1.0f - val;
            nc = new Color(val, 1.0f, val);
            break;
        }
        default:
            break;
        }
        return nc;
    }
    
    /**
     * Node indexes must match Variable.index() and Constraint.index(), since value notices and
     * selections look nodes up by those.
     */
    protected abstract ConstraintNode constraintNode(int index);

    protected abstract int constraintNodeSize();
    
    protected abstract VariableNode variableNode(int index);
    
    protected abstract int variableNodeSize();
    
    /**
     * Called by the wheel handler with a value from its scale table.
     */
    protected abstract void setScale(double scale);
    
    public abstract void alignVariables(int type);
    
    public abstract void clear();

    /**
     * Passes the value to the balancer.
     */
    public void setAttractiveForce(int val) {
        balancer_.setAttractiveForce(val);
    }

    /**
     * Starts or stops the balancer and records the choice.
     */
    public void setBalancing(boolean flag) {
        doBalance_ = flag;
        if (flag) {
            balancer_.start();
        }
        else {
            balancer_.stop();
        }
    }

    /**
     * Clears all fixing, then type 1 fixes every variable node and type 2 every constraint node;
     * type 0 or any other value leaves nothing fixed. Nodes must implement Balanced.
     */
    public void setFixedElements(int type) {
        balancer_.clearFixing();
        switch (type) {
        case 0: break;
        case 1:
            for(int i=0; i<variableNodeSize(); i++) {
                balancer_.addFixedNode((Balanced)variableNode(i));
            }
            break;
        case 2:
            for(int i=0; i<constraintNodeSize(); i++) {
                balancer_.addFixedNode((Balanced)constraintNode(i));
            }
            break;
        }
    }

    /**
     * Switching off unflashes every variable node; switching on flashes nothing now and only
     * affects later value changes.
     */
    public void setVariableFlashSwitch(boolean flag) {
        flashVariable_ = flag;

        if (!flag) {
            for(int i=0; i<variableNodeSize(); i++) {
                variableNode(i).unflash();
            }
        }
    }

    /**
     * Same rule as the variable switch, applied to constraint nodes.
     */
    public void setConstraintFlashSwitch(boolean flag) {
        flashConstraint_ = flag;

        if (!flag) {
            for(int i=0; i<constraintNodeSize(); i++) {
                constraintNode(i).unflash();
            }
        }
    }
    
    public void setIdealLength(int val) {
        balancer_.setIdealLength(val);
    }
    
    /**
     * Resets and recomputes the maxima over all constraints and variables; e.g. constraints of
     * order 2 and 3 give maxConstraintSize_ 3.
     */
    public void setProblem(Problem p)
    {
        maxDomainSize_ = 0;
        maxVariableSize_ = 0;
        maxConstraintSize_ = 0;
        for (Constraint c : p.constraints())
        {
            int cs = c.order();
            if (maxConstraintSize_ < cs)
            {
                maxConstraintSize_ = cs;
            }
        }
        
        for (Variable v : p.variables())
        {
            int ds = v.domain().size();
            if (maxDomainSize_ < ds)
            {
                maxDomainSize_ = ds;
            }
            
            int vs = v.valence();
            if (maxVariableSize_ < vs)
            {
                maxVariableSize_ = vs;
            }
        }
    }
    
    public void setRepulsiveForce(int val) {
        balancer_.setRepulsiveForce(val);
    }
    
    /**
     * Stores the scheme for later updates, recolours that part on every variable node, then
     * repaints.
     */
    public void setVariableColoring(Node.Part part, Coloring clr,
            int totalAssignmentCount)
    {
        varColorings_[part.ordinal()] = clr;

        for (int i = 0; i < variableNodeSize(); ++i)
        {
            VariableNode vn = variableNode(i);
            vn.setColor(part,
                    variableColor(vn.variable(), clr, totalAssignmentCount,
                            part));
        }
        repaint();
    }

    /**
     * Turning the switch off first unflashes all nodes before the part settings change; it is
     * turned back on only if it was on before.
     */
    public void setVariableFlash(Node.Part part, boolean flag)
    {
        boolean oldState = flashVariable_;
        setVariableFlashSwitch(false);
        for (int i = 0; i < variableNodeSize(); ++i)
        {
            VariableNode vn = variableNode(i);
            vn.setFlash(part, flag);
        }
        if (oldState)
        {
            setVariableFlashSwitch(true);
        }
    }

    /**
     * Without force, only parts coloured by assignment count or domain size are recomputed, since
     * only those change during solving; force recolours every part.
     */
    public void updateVariableNodeColor(int variableIndex,
            int totalAssignmentCount, boolean force)
    {
        VariableNode vn = variableNode(variableIndex);
        for (Node.Part part : Node.Part.values())
        {
            Coloring clr = varColorings_[part.ordinal()];
            if (force || clr == Coloring.ASSIGNMENT_COUNT
                    || clr == Coloring.DOMAIN_SIZE)
            {
                vn.setColor(part, variableColor(vn
                        .variable(), clr, totalAssignmentCount, part));
            }
        }
    }

    /**
     * Stores the scheme, recolours that part on every constraint node and repaints.
     */
    public void setConstraintColoring(Node.Part part, Coloring clr)
    {
        conColorings_[part.ordinal()] = clr;

        for (int i = 0; i < constraintNodeSize(); ++i)
        {
            ConstraintNode cn = constraintNode(i);
            cn.setColor(part, constraintColor(cn.constraint(), clr, part));
        }
        repaint();
    }

    /**
     * Unflashes all constraint nodes around the change, restoring the switch as it was.
     */
    public void setConstraintFlash(Node.Part part, boolean flag)
    {
        boolean oldState = flashConstraint_;
        setConstraintFlashSwitch(false);
        for (int i = 0; i < constraintNodeSize(); ++i)
        {
            ConstraintNode cn = constraintNode(i);
            cn.setFlash(part, flag);
        }
        if (oldState)
        {
            setConstraintFlashSwitch(true);
        }
    }
    
    /**
     * Without force, only satisfaction-degree parts are recomputed.
     */
    public void updateConstraintNodeColor(int constraintIndex, boolean force)
    {
        ConstraintNode cn = constraintNode(constraintIndex);
        for (Node.Part part : Node.Part.values())
        {
            Coloring clr = conColorings_[part.ordinal()];
            if (force || clr == Coloring.SATISFACTION_DEGREE)
            {
                cn.setColor(part, constraintColor(cn.constraint(), clr, part));
            }
        }
    }

    /**
     * Replaces the selection with one node; addSelection below adds without clearing.
     */
    public void selectConstraint(int index)
    {
        canvas_.clearSelection();
        canvas_.addSelection(constraintNode(index));
    }

    public void selectVariable(int index)
    {
        canvas_.clearSelection();
        canvas_.addSelection(variableNode(index));
    }
    
    public void addSelection(Variable v)
    {
        canvas_.addSelection(variableNode(v.index()));
    }
    
    public void clearSelection()
    {
        canvas_.clearSelection();
    }

    /**
     * Shows the new value on the node, recolours and optionally flashes it, and asks the canvas to
     * redraw its bounds. The same is then done for each constraint on the variable. dest is reused
     * as scratch for every bounds call.
     */
    public void notifyValueChanged(NoticeVariable sender, int value,
            int totalAssignmentCount)
    {
        VariableNode vn = variableNode(sender.index());
        vn.setString(Integer.toString(value));
        updateVariableNodeColor(sender.index(), totalAssignmentCount, false);

        if (flashVariable_)
        {
            vn.flash();
        }
        Rectangle2D.Double dest = new Rectangle2D.Double();
        canvas_.update(vn.asFigure(), vn.asFigure().bounds(dest));

        for (int i = 0; i < sender.valence(); ++i)
        {
            Constraint c = sender.constraintAt(i);
            ConstraintNode cn = constraintNode(c.index());

            updateConstraintNodeColor(c.index(), false);

            if (flashConstraint_)
            {
                cn.flash();
            }
            canvas_.update(cn.asFigure(), cn.asFigure().bounds(dest));
        }
    }

    /**
     * Collects the variables of selected variable nodes; other selected objets are skipped.
     */
    public List<Variable> selectedVariables()
    {
        List<Variable> vs = new ArrayList<Variable>();
        for (Objet ob : canvas_.selectedObjets())
        {
            if (ob instanceof VariableNode)
            {
                vs.add(((VariableNode) ob).variable());
            }
        }
        return vs;
    }
}
