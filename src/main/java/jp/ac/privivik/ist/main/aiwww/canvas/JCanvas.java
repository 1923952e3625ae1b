/*
 * Swing panel that creates a Canvas tied to itself and, on each paint, lets JPanel paint the
 * background before that Canvas draws on the same graphics.
 */
package jp.ac.privivik.ist.main.aiwww.canvas;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class JCanvas
extends JPanel
{
    private static final long serialVersionUID = 2019324907355477792L;
    private final Canvas canvas_;
    
    
    public JCanvas()
    {
        canvas_ = new Canvas(this);
    }
    
    
    public Canvas canvas()
    {
        return canvas_;
    }
    
    
    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        
        canvas_.paintCanvas((Graphics2D)g);
    }
}
