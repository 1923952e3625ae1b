// PLACEHOLDER, to be replaced
package jp.ac.privivik.ist.main.aiwww.stlics.util;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
public class ProblemReader { public ProblemReader(java.io.Reader r, Problem p) {} public boolean read() { return false; } }
