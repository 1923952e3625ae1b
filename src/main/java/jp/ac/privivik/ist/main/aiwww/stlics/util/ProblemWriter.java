// PLACEHOLDER, to be replaced
package jp.ac.privivik.ist.main.aiwww.stlics.util;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
public class ProblemWriter { public ProblemWriter(java.io.Writer w, Problem p) {} public void write() {} }
