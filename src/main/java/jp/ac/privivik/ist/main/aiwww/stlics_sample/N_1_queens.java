// PLACEHOLDER, to be replaced
package jp.ac.privivik.ist.main.aiwww.stlics_sample;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.util.ProblemFactory;
public class N_1_queens { public static class Factory implements ProblemFactory { public int variableSize; public Problem createProblem(Problem p) { return p; } } }
