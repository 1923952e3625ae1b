package jp.ac.privivik.ist.main.aiwww.stlics.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoopDetectorTest {

  @Test
  public void reportsACycleOfTwoChangesRepeatedThreeTimes() {
    final LoopDetector ld = new LoopDetector();
    ld.setDetectionParameters(3, 3);
    // A change before the loop must not matter.
    assertEquals(0, ld.checkLoop(4, 0));
    for (int i = 0; i < 5; i++) {
      assertEquals(0, ld.checkLoop(i % 2, 7 + i % 2));
    }
    assertEquals(2, ld.checkLoop(1, 8));
    assertArrayEquals(new int[] {0, 1}, ld.variableIndices());
    assertArrayEquals(new int[] {7, 8}, ld.values());
  }

  @Test
  public void reportsNothingForChangesThatDoNotRepeat() {
    final LoopDetector ld = new LoopDetector();
    ld.setDetectionParameters(3, 2);
    // The variables cycle with period 2 but the values never repeat.
    for (int i = 0; i < 20; i++) {
      assertEquals(0, ld.checkLoop(i % 2, i));
    }
    // The same change twice is a cycle of one.
    assertEquals(1, ld.checkLoop(1, 19));
  }
}
