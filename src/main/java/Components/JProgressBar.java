/*
 * Draws a progress bar from a range, a count and a full flag. setParams replaces all three and
 * clears the flag. incBar adds to the count and setFull sets the flag. Each change repaints, and
 * paint turns getShare, which is clamped to 0..1, into the filled width and the percentage text.
 */
package Components;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A progress bar that fills from the left with the done share of its range and can show it as a
 * percentage. A count past the range keeps it full; an empty range shows nothing until setFull.
 */
public class JProgressBar extends Canvas{
   
   private long min = 0;
   private long max = 0;
   private long value = 0;
   /**
    * When set, it overrides the count until the next setParams.
    */
   private boolean full = false;
   private boolean showPercent = false;
   
   //--------------------------------------------------
   public void setParams(long min, long max, long value, boolean showPercent){
   //--------------------------------------------------
      this.min = min;
      this.max = max;
      this.value = value;
      this.showPercent = showPercent;
      // Clearing full here lets a new range start again from its own count after an earlier
      // setFull.
      full = false;
      repaint();
   }
   
   //--------------------------------------------------
   public void incBar(long n){
   //--------------------------------------------------
      value += n;
      repaint();
   }
   
   //--------------------------------------------------
   public void setFull(){
   //--------------------------------------------------
      full = true;
      repaint();
   }
   
   //--------------------------------------------------
   private double getShare(){
   //--------------------------------------------------
      if (full) return 1;
      // This guards the division: with the default range 0..0, or any range where max does not
      // exceed min, the bar stays empty.
      if (max <= min) return 0;
      double share = (double)(value - min) / (max - min);
      // Example: range 0..100 with count 130 gives 1.3, clamped to 1; a count of -10 gives -0.1,
      // clamped to 0.
      return Math.max(0, Math.min(1, share));
   }
   
   //--------------------------------------------------
   public Dimension getPreferredSize(){
   //--------------------------------------------------
      return new Dimension(300, 20);
   }
   
   //--------------------------------------------------
   public void update(Graphics g){
   //--------------------------------------------------
      // Painting over the whole bar, without clearing it first, keeps it from flickering.
      paint(g);
   }
   
   //--------------------------------------------------
   public void paint(Graphics g){
   //--------------------------------------------------
      Dimension d = getSize();
      double share = getShare();
      g.setColor(Color.white);
      g.fillRect(0, 0, d.width, d.height);
      g.setColor(new Color(90, 150, 255));
      // The fill sits inside the one-pixel border. At width 102 and share 0.5 it covers (100 *
      // 0.5) = 50 pixels; the cast truncates any fraction.
      g.fillRect(1, 1, (int)((d.width - 2) * share), d.height - 2);
      g.setColor(Color.black);
      g.drawRect(0, 0, d.width - 1, d.height - 1);
      if (showPercent){
         // The percentage is truncated, not rounded, so a share of 0.999 shows 99%.
         String s = (int)(share * 100) + "%";
         FontMetrics fm = g.getFontMetrics();
         // Placing the baseline at (height + ascent - descent) / 2 centres the text's visible
         // height in the bar.
         g.drawString(s, (d.width - fm.stringWidth(s)) / 2,
                      (d.height + fm.getAscent() - fm.getDescent()) / 2);
      }
   }
}
