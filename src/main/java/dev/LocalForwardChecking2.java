package dev;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.AbstractFuzzySolver;
import jp.ac.privivik.ist.main.aiwww.stlics.util.AssignmentList;

public class LocalForwardChecking2 extends AbstractFuzzySolver {
    private final Variable[] variables_;

    private final AssignmentList assignmentList_ = new AssignmentList();

    private Constraint[][][] relatedConstraints_;

    private double worstSatisfactionDegree_ = 0D;

    private Constraint[] unaryConstraints_;

    private boolean useMRV_ = false;

    private int iterationLimit_ = Integer.MAX_VALUE;

    private double targetDegree_ = 0.2D;

    private int timeLimit_ = UNSPECIFIED;

    private int iterationCount_;

    private long time_;

    private boolean breakAll_ = false;

    private double globalTarget_ = 0.8D;

    private final int[] clusters_;

    public LocalForwardChecking2(final Problem problem) {
        super(problem);

        variables_ = pro_.variables().toArray(new Variable[0]);

        initializeRelatedConstraintTable();

        clusters_ = new int[variables_.length];

        final List<Constraint> temp = new ArrayList<Constraint>();
        for (final Constraint c : pro_.constraints()) {
            if (c.order() == 1) {
                temp.add(c);
            }
        }
        if (!temp.isEmpty()) {
            unaryConstraints_ = temp.toArray(new Constraint[0]);
        }
    }

    private void initializeRelatedConstraintTable() {
        final List<Constraint> temp = new ArrayList<Constraint>();
        relatedConstraints_ = new Constraint[variables_.length][variables_.length][];
        for (int j = 0; j < variables_.length; ++j) {
            relatedConstraints_[j] = new Constraint[variables_.length][];
            for (int i = 0; i < variables_.length; ++i) {
                // Only the strict lower triangle is filled, so relatedConstraints_[j][i] with i <
                // j holds the constraints between variables i and j. The diagonal and the upper
                // half stay null.
                if (i < j) {
                    relatedConstraints_[j][i] = variables_[i]
                            .constraintsTo(variables_[j], temp)
                            .toArray(new Constraint[0]);
                }
            }
        }
    }

    // The table is only filled below the diagonal, so the larger index comes first.
    private Constraint[] getConstraintsBetween(final int firstIndex,
            final int secondIndex) {
        if (firstIndex < secondIndex) {
            return relatedConstraints_[secondIndex][firstIndex];
        }
        // Equal indices would reach a null diagonal entry. Every caller pairs an assigned variable
        // with an unassigned one, so the two indices differ.
        return relatedConstraints_[firstIndex][secondIndex];
    }

    /**
     * Prunings constraints related to 1 variable (i.e. unary constraints).
     * 
     * @return true if domain sizes of all variables are NOT 0, otherwise false.
     */
    private boolean pruneUnaryConstraints() {
        if (unaryConstraints_ == null)
            return true;
        for (final Constraint c : unaryConstraints_) {
            final Variable v = c.variableAt(0);
            final int orgVal = v.value();
            final Domain d = v.domain();
            for (int i = 0; i < d.size(); ++i) {
                v.assign(d.valueAt(i));
                if (c.satisfactionDegree() <= worstSatisfactionDegree_) {
                    // Level -1 is never passed to reveal(level) in branch, so these hidden values
                    // stay hidden through backtracking until revealAll.
                    d.hide(i, -1);
                }
            }
            // Trying each value overwrote the variable, so its value from before the loop is
            // restored here.
            v.assign(orgVal);
            if (d.isEmpty())
                return false;
        }
        return true;
    }

    /**
     * Prunings all constraints's domains, which involve a variable.
     * 
     * @param level
     *            search level
     * @param currentIndex
     *            search index
     * @param vi
     *            a variable to be asigned.
     * @param c
     *            a constraint. It is supposed that only 1 constraint's variable
     *            domain is empty (that is, other variables are assigned).
     * @return true if domain sizes of inevitable variables are NOT 0, otherwise
     *         false.
     */
    private boolean checkForwardConsistency(final int level,
            final int currentIndex, final Variable vi, final Constraint c,
            final int[] pruningCounters) {
        final Domain di = vi.domain();

        for (int i = 0; i < di.size(); ++i) {
            vi.assign(di.valueAt(i));
            if (c.satisfactionDegree() <= worstSatisfactionDegree_) {
                // A value that is already hidden keeps its earlier level; hiding it again at this
                // level would let reveal(level) bring it back too early.
                if (!di.isValueHidden(i))
                    di.hide(i, level);
                // The counter is raised for every failing value, hidden before or not. It is
                // charged to currentIndex, the assigned variable that caused the pruning.
                if (pruningCounters != null)
                    ++pruningCounters[currentIndex];
            }
        }
        // vi is expected to be unassigned on entry, so it is left unassigned again after the trial
        // values.
        vi.clear();

        return !di.isEmpty();
    }

    /**
     * Checks all constraints's domains, which involves a variable.
     * 
     * @param level
     *            search level
     * @param currentVariable
     *            an assigned variable.
     * @return true if domain sizes of inevitable variables are NOT 0, otherwise
     *         false.
     */
    private boolean checkForward(final int level,
            final Variable currentVariable) {
        final int currentIndex = currentVariable.index();
        for (final Variable vi : variables_) {
            if (!vi.isAssigned()) {
                for (final Constraint c : getConstraintsBetween(currentIndex,
                        vi.index())) {
                    // The constraint can only be evaluated for vi's candidates when vi is its one
                    // remaining unassigned variable.
                    if (c.emptyVariableSize() == 1) {
                        if (!checkForwardConsistency(level, currentIndex, vi,
                                c, null)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Dynamic Variable Ordering (DVO) algorithm.
     * 
     * @return next branching variable among the unassigned variables of the
     *         lowest cluster level: the one with the fewest remaining
     *         (not hidden) values if the MRV flag is true, otherwise the first
     *         one found.
     */
    private Variable getNextVariable() {
        Variable next = null;
        if (useMRV_) {
            // get the lowest cluster level of unassigned variables
            int level = Integer.MAX_VALUE;
            for (final Variable v : variables_) {
                if (!v.isAssigned() && clusters_[v.index()] < level) {
                    level = clusters_[v.index()];
                }
            }

            // pick a variable with minimum domain size in the remaining value
            // variables.
            int size = Integer.MAX_VALUE;
            for (final Variable v : variables_) {
                // Because level is the minimum, this is true only for variables in that lowest
                // level. Ties go to the first variable in variables_ order.
                if (!v.isAssigned() && level >= clusters_[v.index()]) {
                    final Domain d = v.domain();
                    final int s = d.size() - d.hiddenSize();
                    if (s < size) {
                        size = s;
                        next = v;
                    }
                }
            }
        } else {
            // get the first unassigned variable of the lowest cluster level
            int level = Integer.MAX_VALUE;
            for (final Variable v : variables_) {
                if (!v.isAssigned() && clusters_[v.index()] < level) {
                    next = v;
                    level = clusters_[v.index()];
                }
            }
        }

        return next;
    }

    /**
     * Recursive operation for branching searches.
     * 
     * @param level
     *            search level
     * @return true if a solution can be obtained, otherwise false.
     */
    private boolean branch(final int level) {
        // break if the number of iteration overs iterationLimit_.
        if (iterationLimit_ < iterationCount_++) {
            // breakAll_ makes every enclosing branch call return false at once instead of trying
            // its remaining values.
            breakAll_ = true;
            if (true)
                return false;
        }
        // break if time limit passes.
        if (timeLimit_ != UNSPECIFIED && time_ < System.currentTimeMillis()) {
            breakAll_ = true;
            if (true)
                return false;
        }

        final Variable vc = getNextVariable();
        if (vc == null) {
            // A null result means every variable is assigned, so this is a complete assignment.
            final double s = pro_.worstSatisfactionDegree();
            // found a better solution.
            if (s > worstSatisfactionDegree_) {
                // Raising the threshold makes later forward checks hide every value that would not
                // beat this solution.
                worstSatisfactionDegree_ = s;
                assignmentList_.set(pro_);
                if (debug)
                    debugStream.println("\tRefreshed: "
                            + worstSatisfactionDegree_);
                if (targetDegree_ <= worstSatisfactionDegree_) {
                    return true;
                }
                // Returning false after an improvement keeps the search going for a still
                // better assignment.

                // prune domains that is satisfied with the worst satisfaction
                // degree.
                if (!pruneUnaryConstraints())
                    return false;
            }
        } else {
            final Domain dom = vc.domain();
            for (int i = 0; i < dom.size(); ++i) {
                if (!dom.isValueHidden(i)) {
                    vc.assign(dom.valueAt(i));
                    if (checkForward(level, vc)) {
                        if (branch(level + 1)) {
                            return true;
                        } else if (breakAll_) {
                            return false;
                        }
                    }
                    // This undoes everything hidden at this level, for all variables, before the
                    // next value is tried.
                    for (final Variable v : variables_) {
                        v.domain().reveal(level);
                    }
                }
            }
            vc.clear();
        }
        return false;
    }

    private boolean branchCheck(final int[] pruningCounters) {
        for (final Variable vi : variables_) {
            if (vi.isAssigned()) {
                final int assignedIndex = vi.index();
                for (final Variable vj : variables_) {
                    if (!vj.isAssigned()) {
                        for (final Constraint c : getConstraintsBetween(
                                assignedIndex, vj.index())) {
                            if (c.emptyVariableSize() == 1) {
                                // Level -1 keeps these hides in place during branch; searchValues
                                // undoes them with revealAll.
                                if (!checkForwardConsistency(-1, assignedIndex,
                                        vj, c, pruningCounters))
                                    return false;
                            }
                        }
                    }
                }
            }
        }

        // A double is used because the product of remaining domain sizes can exceed int. For
        // example, three free variables with 10 values each give 1000.0.
        double combinations = 1;
        for (final Variable v : variables_) {
            final Domain d = v.domain();
            if (!v.isAssigned()) {
                combinations *= d.size() - d.hiddenSize();
            }
        }
        System.out.println("branchCheck - OK! " + combinations);

        return true;
    }

    private void clearVariable(final int[] pc) {
        final boolean max = true;
        int eff;
        // max is always true, so the variable whose assignment pruned the most values is chosen.
        if (max) {
            eff = 0;
            for (final int c : pc) {
                if (eff < c)
                    eff = c;
            }
        } else {
            eff = Integer.MAX_VALUE;
            for (final int c : pc) {
                if (c > 0 && eff > c)
                    eff = c;
            }
        }

        // A maximum of zero means no assigned variable pruned anything. The assigned variable with
        // the lowest cluster level is freed instead, taking the first one on ties.
        if (eff == 0) {
            Variable next = null;
            int level = Integer.MAX_VALUE;
            for (final Variable v : variables_) {
                System.out.println(clusters_[v.index()] + ", " + v);
                if (v.isAssigned() && clusters_[v.index()] < level) {
                    next = v;
                    level = clusters_[v.index()];
                }
            }
            if (next != null)
                next.clear();
        } else {
            for (int i = 0; i < variables_.length; i++) {
                if (pc[i] == eff) {
                    // pc is indexed by variable index, and variables_ is in cluster order.
                    pro_.variableAt(i).clear();
                    break;
                }
            }
        }

        System.out.println("hoge eff: " + eff);
    }

    /**
     * Searches values for all yet-assigned variable.
     * 
     * @param wsd
     *            worst satisfaction degree to start from
     */
    private boolean searchValues(final AssignmentList solution, final double wsd) {
        final int[] pruningCounters = new int[variables_.length];
        // solution keeps the complete assignment from before the search until a better one is
        // found.
        solution.set(pro_);
        // temporaliry unassign all variables in the cluster.
        for (int i = 0; i < variables_.length; i++) {
            // Cluster 0 holds the variables of the constraints at the current worst degree; only
            // they are searched on the first pass.
            if (clusters_[variables_[i].index()] == 0)
                variables_[i].clear();
        }

        while (true) {
            Arrays.fill(pruningCounters, 0);
            // Both are reset to wsd, so branch succeeds as soon as it finds an assignment whose
            // worst degree is strictly above wsd.
            worstSatisfactionDegree_ = wsd;
            targetDegree_ = wsd;

            if (branchCheck(pruningCounters) && branch(0)) {
                // The best assignment recorded in branch is applied to the problem before it is
                // copied into solution. The values hidden on the way are revealed for the next
                // pass.
                assignmentList_.apply();
                solution.set(pro_);
                for (final Variable v : variables_)
                    v.domain().revealAll();
                return true;
            }
            for (final Variable v : variables_)
                v.domain().revealAll();
            // With every variable free the whole problem was searched, so nothing beats wsd.
            if (breakAll_ || pro_.assignedVariableSize() == 0)
                return false;

            // Each failed pass unassigns one more variable, widening the search before the next
            // try.
            clearVariable(pruningCounters);
        }
    }

    private double clusterVariables() {
        final Set<Constraint> openedCons = new HashSet<Constraint>();
        final Set<Constraint> cclu = new HashSet<Constraint>(); // current constraints in cluster
        final double wsd = pro_.worstSatisfactionDegreeConstraints(cclu);
        final Set<Variable> vclu = new HashSet<Variable>(); // current variables in cluster
        Arrays.fill(clusters_, clusters_.length);

        int level = 0;
        while (true) {
            vclu.clear();
            for (final Constraint c : cclu) {
                for (int i = 0; i < c.order(); i++) {
                    final Variable v = c.variableAt(i);
                    final int index = v.index();
                    if (clusters_[index] == clusters_.length) {
                        // Level k holds the variables first reached through k steps of constraints
                        // from the worst constraints.
                        clusters_[index] = level;
                        vclu.add(v);
                    }
                }
            }
            if (vclu.isEmpty())
                break;
            cclu.clear();
            for (final Variable v : vclu) {
                for (int i = 0; i < v.valence(); i++) {
                    final Constraint c = v.constraintAt(i);
                    // openedCons does not include the starting constraints, so they can come back
                    // at level 1. Their variables are already labelled, so this changes nothing.
                    if (!openedCons.contains(c)) {
                        cclu.add(c);
                    }
                }
            }
            if (cclu.isEmpty())
                break;
            openedCons.addAll(cclu);
            ++level;
        }

        return wsd;
    }

    private final List<Integer> clusterBoundaries_ = new ArrayList<Integer>();

    private double makeClusters() {
        clusterBoundaries_.clear();

        final Set<Variable> openedVars = new HashSet<Variable>();
        final Set<Constraint> openedCons = new HashSet<Constraint>();

        final List<Constraint> temp = new ArrayList<Constraint>();
        final double wsd = pro_.worstSatisfactionDegreeConstraints(temp);
        int cur = variables_.length;

        final Set<Constraint> cclu = new HashSet<Constraint>(temp); // current constraints in cluster
        final Set<Variable> vclu = new HashSet<Variable>(); // current variables in cluster
        while (true) {
            vclu.clear();
            for (final Constraint c : cclu) {
                for (int i = 0; i < c.order(); i++) {
                    final Variable v = c.variableAt(i);
                    if (!openedVars.contains(v)) {
                        vclu.add(v);
                        // variables_ is refilled from the end backwards, so each new cluster sits
                        // just before the previous one.
                        variables_[--cur] = v;
                        openedVars.add(v);
                    }
                }
            }
            if (vclu.isEmpty())
                break;
            // cur is the start of this cluster in variables_; the previous boundary, or the array
            // length, is its end.
            clusterBoundaries_.add(cur);
            cclu.clear();
            for (final Variable v : vclu) {
                for (int i = 0; i < v.valence(); i++) {
                    final Constraint c = v.constraintAt(i);
                    if (!openedCons.contains(c)) {
                        cclu.add(c);
                    }
                }
            }
            if (cclu.isEmpty())
                break;
            openedCons.addAll(cclu);
        }
        // Variables that no constraint links to the worst constraints fill the front, so
        // variables_ holds every variable once.
        for (final Variable v : pro_.variables())
            if (!openedVars.contains(v))
                variables_[--cur] = v;
        System.out.println(Arrays.toString(clusterBoundaries_.toArray()));
        int to = variables_.length;
        for (final int from : clusterBoundaries_) {
            // Each cluster segment [from, to) is sorted by variable index. Only the order inside a
            // cluster changes.
            Arrays.sort(variables_, from, to, new Comparator<Variable>() {
                @Override
                public int compare(final Variable o1, final Variable o2) {
                    if (o1.index() < o2.index()) {
                        return -1;
                    } else if (o2.index() < o1.index()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            to = from;
        }
        System.out.println(Arrays.toString(variables_));

        return wsd;
    }

    @Override
    protected boolean exec() {
        // This is an absolute deadline in milliseconds. It is only checked when timeLimit_ is not
        // UNSPECIFIED.
        time_ = System.currentTimeMillis() + timeLimit_;
        iterationCount_ = 0;
        breakAll_ = false;
        boolean onceSolved = false;

        final AssignmentList solution = new AssignmentList(pro_);
        while (true) {
            makeClusters();
            final double wsd = clusterVariables();

            // Search stops once the worst constraint already meets the global target.
            if (globalTarget_ <= wsd) {
                break;
            }

            onceSolved = searchValues(solution, wsd);

            // If searchValues brought no improvement over wsd, the loop ends.
            if (pro_.worstSatisfactionDegree() <= wsd) {
                break;
            }

            // prune domains that is satisfied with the worst satisfaction
            // degree.
            if (!pruneUnaryConstraints())
                return false;
        }

        // A failed last pass leaves variables unassigned, so the best assignment is put back.
        solution.apply();

        if (onceSolved && globalTarget_ <= pro_.worstSatisfactionDegree())
            return true;
        else
            return false;
    }

    @Override
    public String name() {
        return "Local forward checking for fuzzy CSPs";
    }

    @Override
    public void setIterationCountLimit(final int count) {
        // UNSPECIFIED means no iteration limit.
        iterationLimit_ = (count != UNSPECIFIED) ? count : Integer.MAX_VALUE;
    }

    @Override
    public void setTargetRate(final double rate) {
        // UNSPECIFIED restores the default target of 0.8.
        globalTarget_ = (rate != UNSPECIFIED) ? rate : 0.8D;
    }

    @Override
    public void setTimeLimit(final int msec) {
        // UNSPECIFIED disables the time check in branch.
        timeLimit_ = msec;
    }

    public void setUsingMinimumRemainingValuesHeuristics(final boolean flag) {
        useMRV_ = flag;
    }
}
