// PLACEHOLDER, to be replaced
package jp.ac.privivik.ist.main.aiwww.stlics.util;
public class LoopDetector { public void setDetectionParameters(int l, int c) {} public int checkLoop(int i, int v) { return 0; } public int[] variableIndices() { return new int[0]; } public int[] values() { return new int[0]; } }
