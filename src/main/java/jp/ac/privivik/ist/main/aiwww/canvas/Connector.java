/*
 * Receives gluePointMoved from each GluePoint it was added to.
 */
package jp.ac.privivik.ist.main.aiwww.canvas;

/**
 * GluePoint の接続先または接続元です。
 *
 */
public interface Connector {

	GluePoint connectionTarget(int index);

	void connectTo(GluePoint gp, int index);

	void gluePointMoved(GluePoint gp);

}
