/*
 * Shows a constraint problem as a 3D graph. setProblem builds one node per constraint and one per
 * variable, links each variable to its constraints with locked lines, scatters everything
 * randomly, and lets a spherical Balancer3D settle the layout. Left-dragging a node hands it to
 * the balancer as the selected node. Left-dragging empty space rotates the view by changing the
 * shared angle a_ and pushing it to every node; on release, a 25 ms timer keeps repeating the last
 * step. paintComponent orders canvas objets by display depth and shades each line from the scale
 * of its two ends.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.cg3d;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import jp.ac.privivik.ist.main.aiwww.anvics.AbstractNode;
import jp.ac.privivik.ist.main.aiwww.anvics.Balanced;
import jp.ac.privivik.ist.main.aiwww.anvics.ConstraintNode;
import jp.ac.privivik.ist.main.aiwww.anvics.Graph;
import jp.ac.privivik.ist.main.aiwww.anvics.VariableNode;
import jp.ac.privivik.ist.main.aiwww.anvics.View;
import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeVariable;
import jp.ac.privivik.ist.main.aiwww.canvas.Figure;
import jp.ac.privivik.ist.main.aiwww.canvas.Objet;
import jp.ac.privivik.ist.main.aiwww.canvas.primitive.Line;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;

public class Graph3D extends Graph {
	private static final long serialVersionUID = 1L;
	
	public Graph3D(View view) {
		super(view);
		// Repainting is held off while the balancer moves nodes and is resumed afterwards.
		balancer_ = new Balancer3D() {
			protected void nodePositionsChanging() {
				canvas_.setDoRepaint(false);
			}
			protected void nodePositionsChanged() {
				canvas_.setDoRepaint(true);
			}
		};
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				if(!SwingUtilities.isLeftMouseButton(me))
					return;
				// A new press stops any coasting rotation and clears the last rotation step.
				isRotating_ = false;
				da_.set(0, 0);
				double mx = (me.getX() - offsetX_);
				double my = (me.getY() - offsetY_);
				// Hit testing works in canvas coordinates: the offset from the view center divided
				// by the canvas scale.
				Objet ob = canvas_.objetAt(mx / canvas_.scale(), my / canvas_.scale());
				if(ob != null && ob instanceof Balanced3D) {
					balancer_.setSelectedNode((Balanced)ob);
					isDragged_ = true;
				} else {
					// On empty space, the press point becomes the start of a rotation drag.
					xd_ = mx;
					yd_ = my;
					isDragged_ = false;
				}
			}
			
			public void mouseReleased(MouseEvent e) {
				if(!SwingUtilities.isLeftMouseButton(e))
					return;
				if(doBalance_)
					balancer_.start();
				if(isDragged_) {
					// Clearing the selection lets the balancer move the released node again.
					balancer_.setSelectedNode(null);
					isDragged_ = false;
					if(doBalance_)
						balancer_.start();
				} else {
					// A rotation drag ends by coasting, with the timer reapplying da_.
					isRotating_ = true;
				}
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent me) {
				if(!SwingUtilities.isLeftMouseButton(me))
					return;
				double mx = (me.getX() - offsetX_);
				double my = (me.getY() - offsetY_);
				if(!isDragged_) {
					// 200 pixels of drag make one radian of rotation. Moving 100 px to the right,
					// for example, sets a theta step of 0.5, which a_.sub then subtracts. Dragging
					// up gives a positive phi step.
					da_.theta = (mx - xd_) / 200;
					da_.phi = -(my - yd_) / 200;
					a_.sub(da_);
					canvas_.setDoRepaint(false);
					for(Iterator<VariableNode3D> it = vns_.iterator(); it.hasNext(); ) {
						Node3D n = it.next();
						n.setAngle(a_);
					}
					for(Iterator<ConstraintNode3D> it = cns_.iterator(); it.hasNext(); ) {
						Node3D n = it.next();
						n.setAngle(a_);
					}
					canvas_.setDoRepaint(true);
				}
				// The reference point is updated on every drag event, so each event rotates only
				// by its own movement.
				xd_ = mx;
				yd_ = my;
			}
		});
		a_.set(0, 0);
		// Every 25 ms while coasting, the last step is applied again to all nodes. Only phi's step
		// decays, by ×0.95 per tick, and coasting ends once both steps are inside ±0.005. A phi
		// step of 0.1, for example, takes 59 ticks to fall below 0.005.
		Timer timer = new Timer(25, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(isRotating_) {
					a_.sub(da_);
					canvas_.setDoRepaint(false);
					for(Iterator<VariableNode3D> it = vns_.iterator(); it.hasNext(); ) {
						Node3D n = it.next();
						n.setAngle(a_);
					}
					for(Iterator<ConstraintNode3D> it = cns_.iterator(); it.hasNext(); ) {
						Node3D n = it.next();
						n.setAngle(a_);
					}
					canvas_.setDoRepaint(true);
					da_.phi *= 0.95;
					if(
							da_.theta < 0.005 && da_.theta > -0.005 &&
							da_.phi < 0.005 && da_.phi > -0.005
					)
						isRotating_ = false;
				}
			}
		});
		timer.start();
		// Keeps the canvas origin at the component's center. The mouse handlers and paintComponent
		// subtract these offsets.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				offsetX_ = getWidth() / 2;
				offsetY_ = getHeight() / 2;
			}
		});
		
	}

	/**
	 * A node's list position must equal the index() of its variable or constraint, because lookups
	 * such as cns_.get(c.index()) rely on it.
	 */
	private final List<VariableNode3D> vns_ = new ArrayList<VariableNode3D>();
	private final List<ConstraintNode3D> cns_ = new ArrayList<ConstraintNode3D>();
	
	/**
	 * True while a node, rather than the view, is being dragged.
	 */
	private boolean isDragged_;
	private double xd_;
	private double yd_;
	/**
	 * da_ is the latest rotation step; a_ is the accumulated view angle given to every node.
	 */
	private final Angle da_ = new Angle();
	private final Angle a_ = new Angle();
	private boolean isRotating_;
	private int offsetX_ = 480;
	private int offsetY_ = 480;
	
	/**
	 * The line goes to the front of the canvas list at index 0, and the pair also becomes a
	 * balancer edge.
	 */
	private void addConnection(VariableNode3D vn, ConstraintNode3D cn) {
		Line l = new Line(1, 1);
		l.setLocked(true);
		// paintComponent reads the same end ids to find the line's end nodes.
		l.connectTo(vn.edgeGluePoint(), Line.CONNECTED_POS_BEGIN);
		l.connectTo(cn.edgeGluePoint(), Line.CONNECTED_POS_END);
		canvas_.add(0, l);
		balancer_.addEdge(vn, cn);
	}
	
	protected ConstraintNode constraintNode(int cindex) {
		return cns_.get(cindex);
	}

	protected int constraintNodeSize() {
		return cns_.size();
	}

	protected VariableNode variableNode(int vindex) {
		return vns_.get(vindex);
	}

	protected int variableNodeSize() {
		return vns_.size();
	}
	
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		canvas_.setOrigin(offsetX_, offsetY_);
		canvas_.sort(new Comparator<Objet>() {
			// Uses the depth of the deeper end minus a tiny amount, so the line sorts just before
			// both of its end nodes.
			private double lineDepth(Line l) {
				Objet con1 = l.connectionTarget(Line.CONNECTED_POS_BEGIN).gluedFigure().ownerObjet();
				Objet con2 = l.connectionTarget(Line.CONNECTED_POS_END).gluedFigure().ownerObjet();
				return Math.min(
						((Node3D)con1).displayDepth(), 
						((Node3D)con2).displayDepth()
				) - 0.00001;
			}
			public int compare(Objet o1, Objet o2) {
				// Every objet that is not a Line is cast to Node3D, so the canvas may hold only
				// lines and 3D nodes.
				double d1 = (o1 instanceof Line) ? lineDepth((Line)o1) : ((Node3D)o1).displayDepth();
				double d2 = (o2 instanceof Line) ? lineDepth((Line)o2) : ((Node3D)o2).displayDepth();
				if(d1 < d2)
					return -1;
				else if(d1 > d2)
					return 1;
				else
					return 0;
			}
		});
		for(int i = 0; i < canvas_.size(); i++) {
			Objet ob = canvas_.get(i);
			if(!(ob instanceof Line))
				continue;
			Line l = (Line)ob;
			Objet con1 = l.connectionTarget(Line.CONNECTED_POS_BEGIN).gluedFigure().ownerObjet();
			Objet con2 = l.connectionTarget(Line.CONNECTED_POS_END).gluedFigure().ownerObjet();
			// d is the mean scale of the two end nodes, and the line width is 2·d.
			double d = (
					(((AbstractNode)con1).scale() + ((AbstractNode)con2).scale()) / 2
			);
			ob.asFigure().style().setLineWidth(2.0 * d);
			// Gray level: den = 1-(1-d)·5, clamped to [0,1], and c = 192-192·den. For example,
			// d=0.9 gives den 0.5 and c=96; d≥1 gives black, and d≤0.8 gives gray 192.
			double den = 1.0 - (1 - d) * 5;
			if(den < 0)
				den = 0;
			if(den > 1)
				den = 1;
			int c = 192 - (int)(192 * den);
			ob.asFigure().style().setDrawPaint(new Color(c, c, c));
		}
		canvas_.paintCanvas((Graphics2D)g);
	}
	
	protected void setScale(double scale) {
		canvas_.setScale(scale, true);
	}
	
	/**
	 * Moves only variable nodes; constraint nodes keep their place.
	 */
	public void alignVariables(int selectedAlignment) {
		canvas_.setDoRepaint(false);
		switch(selectedAlignment) {
		case 0: // CIRCULAR
			{
				double r = ((Balancer3D)balancer_).radius();
				// Places the variables evenly on a circle of the balancer radius in the z=0 plane,
				// starting at angle -π/2. With 4 variables, for example, they sit 90° apart.
				double a = Math.PI * 2 / vns_.size();
				for(int i = 0; i < vns_.size(); i++) {
					double x = r * Math.cos(a * i - Math.PI / 2);
					double y = r * Math.sin(a * i - Math.PI / 2);
					vns_.get(i).setLocation(x, y, 0.0);
				}
			}
			break;
		case 1: // TOPOLOGICAL
			{
				// Breadth-first layering from the first variable, so at least one variable is
				// required. Each generation holds the unvisited variables that share a constraint
				// with the previous generation. When none is found, the first unvisited variable
				// starts a new generation, which also places disconnected parts.
				List<List<VariableNode3D>> generations = new ArrayList<List<VariableNode3D>>();
				Set<VariableNode3D> closed = new HashSet<VariableNode3D>();
				closed.add(vns_.get(0));
				List<VariableNode3D> gen = new ArrayList<VariableNode3D>();
				gen.add(vns_.get(0));
				generations.add(gen);
				while(closed.size() < vns_.size()) {
					List<VariableNode3D> ng = new ArrayList<VariableNode3D>();
					for(Iterator<VariableNode3D> it = gen.iterator(); it.hasNext(); ) {
						VariableNode3D vn = it.next();
						Variable v = vn.variable();
						for(int i = 0; i < v.valence(); i++) {
							Constraint c = v.constraintAt(i);
							for(int j = 0; j < c.order(); j++) {
								Variable nv = c.variableAt(j);
								VariableNode3D n = vns_.get(nv.index());
								if(closed.contains(n))
									continue;
								ng.add(n);
								closed.add(n);
							}
						}
					}
					if(ng.isEmpty()) {
						for(int i = 0; i < vns_.size(); i++) {
							VariableNode3D n = vns_.get(i);
							if(closed.contains(n))
								continue;
							ng.add(n);
							closed.add(n);
							break;
						}
					}
					generations.add(ng);
					gen = ng;
				}
				for(int i = 0; i < generations.size(); i++) {
					gen = generations.get(i);
					// Each generation becomes a row at y = i·idealLength, centered on x = 0. With
					// ideal length 100, for example, 3 nodes go at x = -100, 0 and 100.
					double x = -((gen.size() - 1) * balancer_.idealLength()) / 2;
					for(int j = 0; j < gen.size(); j++) {
						Node3D n = gen.get(j);
						n.setLocation(
								x + balancer_.idealLength() * j, 
								balancer_.idealLength() * i,
								0
						);
					}
				}
			}
			break;
		}
		canvas_.setDoRepaint(true);
	}
	
	public void clear() {
		canvas_.setDoRepaint(false);
		balancer_.clear();
		canvas_.removeAll();
		vns_.clear();
		cns_.clear();
		canvas_.setDoRepaint(true);
	}
	
	/**
	 * Stops the balancer first, so it does not run while the nodes are being replaced.
	 */
	public void setProblem(Problem p) {
		super.setProblem(p);
		balancer_.stop();
		clear();
		// Constraint nodes are created first, so each variable can connect to them by constraint
		// index.
		for(Iterator<Constraint> it = p.constraints().iterator(); it.hasNext(); ) {
			Constraint c = it.next();
			ConstraintNode3D cn = new ConstraintNode3D(c);
			cns_.add(cn);
			canvas_.add(cn);
			balancer_.addNode(cn);
			updateConstraintNodeColor(c.index(), true);
		}
		for(Iterator<Variable> it = p.variables().iterator(); it.hasNext(); ) {
			Variable v = it.next();
			VariableNode3D vn = new VariableNode3D((NoticeVariable)v);
			vns_.add(vn);
			canvas_.add(vn);
			balancer_.addNode(vn);
			updateVariableNodeColor(v.index(), 0, true);
			for(int i = 0; i < v.valence(); i++) {
				Constraint c = v.constraintAt(i);
				ConstraintNode3D cn = cns_.get(c.index());
				addConnection(vn, cn);
			}
		}
		// Random start: nodes go into a 640×480×480 box, and other objets (the lines) are shifted
		// by a random 2D amount.
		for(int i = 0; i < canvas_.size(); i++) {
			Objet ob = canvas_.get(i);
			Figure fig = ob.asFigure();
			if(ob instanceof Node3D)
				((Node3D)ob).setLocation(
					Math.random() * 640, Math.random() * 480, Math.random() * 480
				);
			else
				fig.setLocation(
						fig.left() + Math.random() * 640,
						fig.top() + Math.random() * 480
				);
		}
		if(doBalance_)
			balancer_.start();
	}

	public void setRadius(int val) {
		((Balancer3D)balancer_).setRadius(val);
	}
	
}
