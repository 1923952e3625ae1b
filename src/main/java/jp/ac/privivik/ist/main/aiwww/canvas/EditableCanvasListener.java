/*
 * Events from EditableCanvas; ob is null for a cleared selection or a click on empty space.
 */
package jp.ac.privivik.ist.main.aiwww.canvas;

public interface EditableCanvasListener {

	void objetSelected(EditableCanvas canvas, Objet ob);

	void objetDoubleClicked(EditableCanvas canvas, int button, Objet ob);

	void objetClicked(EditableCanvas canvas, int button, Objet ob);

}
