/*
 * Holds a label string and draws it centred in a width by height box.
 */
package jp.ac.privivik.ist.main.aiwww.canvas;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

public class Text
{
    private String str_;


    public Text()
    {
    }


    public Text(String str)
    {
        str_ = str;
    }

    
    public void setString(String str)
    {
        str_ = str;
    }


    public String string()
    {
        return str_;
    }
    
    
    public void draw(Graphics2D g, Style s, double width, double height)
    {
        var fm = g.getFontMetrics();
        int w = fm.stringWidth(str_);
        int h = fm.getHeight();
        
        Paint tc = s.getTextPaint();
        // With no text paint, each RGB channel of the fill is inverted, so white gives black; the
        // fill must then be a Color.
        if(tc == null){
            Color back = (Color)s.getFillPaint();
            tc = new Color(
                    ~back.getRed() & 0xff,
                    ~back.getGreen() & 0xff,
                    ~back.getBlue() & 0xff);
        }
        g.setPaint(tc);
        // A string 40 wide in a 100 wide box starts at x 30.
        g.drawString(str_,
                (float)((width - w) / 2.),
                (float)((height - h) / 2. + fm.getAscent()));
    }

}
