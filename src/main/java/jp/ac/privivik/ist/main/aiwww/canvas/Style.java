/*
 * Holds drawing settings for figures: outline paint, stroke and its width, fill paint and text
 * paint, plus a name and a parent style that are only stored here.
 */
package jp.ac.privivik.ist.main.aiwww.canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;

public class Style
{
    private String name_;
    private Style parent_;
    /**
     * Defaults are a black outline, a 2-unit stroke built from lineWidth_ and a white fill; a null
     * text paint makes Text derive a colour from the fill.
     */
    private Paint drawPaint_ = Color.BLACK;
    private double lineWidth_ = 2;
    private Stroke stroke_ = new BasicStroke((float)lineWidth_);
    private Paint fillPaint_ = Color.WHITE;
    private Paint textPaint_ = null;


    public String getName()
    {
        return name_;
    }


    public void setName(String name)
    {
        name_ = name;
    }


    public void setParent(Style parent)
    {
        parent_ = parent;
    }


    public Style getParent()
    {
        return parent_;
    }


    public Paint getFillPaint()
    {
        return fillPaint_;
    }


    public Paint getDrawPaint()
    {
        return drawPaint_;
    }


    public Stroke getStroke()
    {
        return stroke_;
    }


    public double getLineWidth()
    {
        return lineWidth_;
    }


    public void setFillPaint(Paint p)
    {
        fillPaint_ = p;
    }


    public void setDrawPaint(Paint p)
    {
        drawPaint_ = p;
    }


    /**
     * Rebuilds the stroke to match the width; setStroke leaves lineWidth_, which figure bounds
     * use, as it is.
     */
    public void setLineWidth(double lineWidth)
    {
        lineWidth_ = lineWidth;
        stroke_ = new BasicStroke((float)lineWidth_);
    }


    public Paint getTextPaint()
    {
        return textPaint_;
    }


    public void setTextPaint(Paint p)
    {
        textPaint_ = p;
    }


    public void setStroke(Stroke stroke)
    {
        stroke_ = stroke;
    }

}
