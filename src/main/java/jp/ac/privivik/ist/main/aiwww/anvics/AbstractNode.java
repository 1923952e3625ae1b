/*
 * Base for drawn nodes whose border, outer fill and inner fill colours can flash toward yellow and
 * fade back. Every timerEvent call blends each part marked by setFlash between FLASH_COLOR and its
 * base colour, then shrinks the blend rate. flash starts a fade at full strength; unflash or a
 * faded rate puts the base colours back. Subclasses must set group, outside and inside before any
 * colour method runs, because each of them writes to those figures.
 */
package jp.ac.privivik.ist.main.aiwww.anvics;

import java.awt.Color;

import jp.ac.privivik.ist.main.aiwww.canvas.Figure;
import jp.ac.privivik.ist.main.aiwww.canvas.Group;
import jp.ac.privivik.ist.main.aiwww.canvas.Objet;

public abstract class AbstractNode implements Node, Objet {

  /**
   * Target of the flash blend, with the fraction reduced by DECAY on each tick.
   */
  private static Color FLASH_COLOR = Color.YELLOW;
  private static double DECAY = 0.8;

  // インスタンス変数 ============================
  private boolean timing_ = true;

  /**
   * Starts at 0.0, so the first tick after construction finds it below 0.1 and only applies the
   * base colours.
   */
  private double flashRate_; // パッと光る色の明るさの割合
  /**
   * Indexed by Part ordinal, as isFlashed_ is, so each array needs one slot for every Part value.
   */
  private final Color[] colors_ = new Color[] { Color.BLACK, Color.WHITE, Color.WHITE };
  private final boolean[] isFlashed_ = new boolean[] { true, false, false };

  protected Group group;
  protected Figure outside, inside;
  protected double scale_ = 1.0;

  // メソッド ======================================

  public void timerEvent () {
    // A finished or stopped fade skips all work until flash is called again.
    if (!timing_) return;

    // From 1.0 with DECAY 0.8, ticks 1 to 11 use rates 1.0 down to about 0.107, and tick 12 sees
    // about 0.086, restores the base colours and stops.
    if (flashRate_ < 0.1) {
      outside.style().setDrawPaint(colors_[Part.BORDER.ordinal()]);
      outside.style().setFillPaint(colors_[Part.OUTSIDE.ordinal()]);
      inside.style().setFillPaint(colors_[Part.INSIDE.ordinal()]);
      timing_ = false;
    }
    else {
      for (Part part : Part.values()) {
        if (isFlashed_[part.ordinal()]) {
          Color org = colors_[part.ordinal()];
          // Linear blend per channel: at rate 0.5, yellow (255,255,0) over black gives
          // (127,127,0), with the cast dropping the fraction.
          int r = (int)(flashRate_ * FLASH_COLOR.getRed ()   + (1.0 - flashRate_) * org.getRed());
          int g = (int)(flashRate_ * FLASH_COLOR.getGreen () + (1.0 - flashRate_) * org.getGreen());
          int b = (int)(flashRate_ * FLASH_COLOR.getBlue ()  + (1.0 - flashRate_) * org.getBlue());
          Color c = new Color (r, g, b);
          switch (part) {
          case BORDER: outside.style().setDrawPaint(c); break;
          case OUTSIDE: outside.style().setFillPaint(c); break;
          case INSIDE: inside.style().setFillPaint(c); break;
          }
        }
      }
    }
    // Decays on every active tick, including the one that stops the fade.
    flashRate_ *= DECAY;
  }

  public void setColor (Part part, Color c) { 
    colors_[part.ordinal()] = c;
    switch (part) {
    case BORDER: outside.style().setDrawPaint(c); break;
    case OUTSIDE: outside.style().setFillPaint(c); break;
    case INSIDE: inside.style().setFillPaint(c); break;
    }
  }
  public void setFlash (Part part, boolean flag) {
    isFlashed_[part.ordinal()] = flag;
  }
  /**
   * Only rearms the fade, so nothing visible changes until the next timerEvent.
   */
  public void flash () {
    flashRate_ = 1.0;
    timing_ = true;
  }
  /**
   * Applies the stored base colours at once instead of waiting for the fade to end.
   */
  public void unflash () {
    timing_ = false;
    outside.style().setDrawPaint(colors_[Part.BORDER.ordinal()]);
    outside.style().setFillPaint(colors_[Part.OUTSIDE.ordinal()]);
    inside.style().setFillPaint(colors_[Part.INSIDE.ordinal()]);
  }

  public Figure asFigure () { return group; }

  public void setString (String text) { inside.text().setString (text); }
  public double scale () { return scale_; }
}
