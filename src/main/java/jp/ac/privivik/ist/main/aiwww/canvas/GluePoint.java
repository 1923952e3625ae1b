/*
 * Attachment point on a figure whose position subclasses supply through x and y; notifyUpdate,
 * called by AbstractFigure after each move, passes the move to every added connector.
 */
package jp.ac.privivik.ist.main.aiwww.canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Figure へのコネクタを接続・格納するクラスです。
 *
 */
public abstract class GluePoint {

	private final Figure fig_;

	private List<Connector> connectors_;

	public GluePoint(Figure gluedFigure) {
		fig_ = gluedFigure;
	}

	public void notifyUpdate() {
		if (connectors_ == null)
			return;
		for (Connector con : connectors_)
			con.gluePointMoved(this);
	}

	public void add(Connector con) {
		if (connectors_ == null)
			connectors_ = new ArrayList<Connector>();
		connectors_.add(con);
	}

	public void remove(Connector con) {
		connectors_.remove(con);
	}

	public Figure gluedFigure() {
		return fig_;
	}

	public abstract double x();

	public abstract double y();
}
