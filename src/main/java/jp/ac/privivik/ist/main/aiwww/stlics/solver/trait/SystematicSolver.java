package jp.ac.privivik.ist.main.aiwww.stlics.solver.trait;

/**
 * Marks a solver that searches the assignments systematically.
 */
public interface SystematicSolver {
}
