/*
 * Checks, through the pixels that Driver.barPercent measures, that the bar tracks the count, stays
 * full past its range, stays empty on an empty range and fills on setFull.
 */
package Components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import SolteTra.Driver;
import org.junit.jupiter.api.Test;

class JProgressBarTest {

  @Test
  void staysWithinItsRange() {
    JProgressBar bar = new JProgressBar();
    // A width of 102 leaves 100 pixels inside the border, so each percent is one pixel.
    bar.setSize(102, 20);
    bar.setParams(0, 100, 0, true);
    bar.incBar(50);
    assertEquals(50, Driver.barPercent(bar));
    // More bytes than install.ini gave: the bar stays full.
    bar.incBar(80);
    assertEquals(100, Driver.barPercent(bar));
    bar.setParams(0, 0, 0, true);
    bar.incBar(10);
    assertEquals(0, Driver.barPercent(bar));
    bar.setFull();
    assertEquals(100, Driver.barPercent(bar));
  }
}
