// PLACEHOLDER, to be replaced
package jp.ac.privivik.ist.main.aiwww.stlics.util;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
public interface ProblemFactory { Problem createProblem(Problem p); }
