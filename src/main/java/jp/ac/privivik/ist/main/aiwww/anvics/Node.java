/*
 * Shape contract for graph nodes: label, scale, per-part colour and flash, and a glue point for
 * edges.
 */
package jp.ac.privivik.ist.main.aiwww.anvics;

import java.awt.Color;

import jp.ac.privivik.ist.main.aiwww.canvas.GluePoint;
import jp.ac.privivik.ist.main.aiwww.canvas.Objet;

public interface Node extends Objet {
    /**
     * Graph indexes its colouring arrays by these ordinals.
     */
    public enum Part { // order dependent
        BORDER, OUTSIDE, INSIDE,
    }
    
    void setString(String str);
    
    void setScale(double scale);

    void setColor(Part part, Color color);

    void setFlash(Part part, boolean isEnable);
    
    void flash();

    void unflash();
    
    GluePoint edgeGluePoint();
    
    double scale();

}
