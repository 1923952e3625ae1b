/*
 * Anything shown on a canvas, reached through its Figure view.
 */
package jp.ac.privivik.ist.main.aiwww.canvas;

public interface Objet
{
    public Figure asFigure();
}
