/*
 * Holds the problem being edited and the solver run on it, and reports both to a View. Edits and
 * solver controls are public methods, while solverSolve runs the chosen solver on its own thread.
 * setProblem makes this object the listener of every variable, so each value change reaches
 * valueChanged. valueChanged updates the view and, on the solver thread, slows, pauses,
 * single-steps or ends the solver by sleeping or throwing. The volatile fields state_,
 * currentWait_, doingSteps_ and stoppedThread_ are shared by the two threads, and setView must be
 * called before any state change, since setState calls the view without a null check.
 */
package jp.ac.privivik.ist.main.aiwww.anvics;

import dev.LocalForwardChecking2;
import dev.SRS4;
import dev.SRS_Breakout;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.swing.SwingUtilities;

import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeCrispProblem;
import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeProblem;
import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeVariable;
import jp.ac.privivik.ist.main.aiwww.anvics.notice.VariableListener;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispProblem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.DebugSolver;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.Solver;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.crisp.Breakout;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.crisp.CrispSRS3;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.crisp.ForwardChecking;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.crisp.GENET;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.crisp.LocalChanges;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.fuzzy.FlexibleLocalChanges;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.fuzzy.FuzzyBreakout;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.fuzzy.FuzzyForwardChecking;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.fuzzy.FuzzyGENET;
import jp.ac.privivik.ist.main.aiwww.stlics.solver.fuzzy.SRS3;
import jp.ac.privivik.ist.main.aiwww.stlics.util.LoopDetector;
import jp.ac.privivik.ist.main.aiwww.stlics.util.ProblemFactory;
import jp.ac.privivik.ist.main.aiwww.stlics.util.ProblemReader;
import jp.ac.privivik.ist.main.aiwww.stlics.util.ProblemWriter;
import jp.ac.privivik.ist.main.aiwww.stlics_sample.N_queens;

public class Document implements VariableListener{
	public enum State{RUN, PAUSE, STOP};

	private Problem p_;
	private View view_;
	private Thread solverThread_;
	/**
	 * Thread of the solver last stopped; valueChanged throws CancellationException on that thread
	 * only, so a newer solver thread is not affected.
	 */
	private volatile Thread stoppedThread_;
	private Solver solver_;
	/**
	 * Wait per value change in 5 ms slices, set by setWait.
	 */
	private volatile int wait_;
	private volatile State state_ = State.STOP;
	private String fileName_;
	private String solverName_;
	private int limitRate_;
	private int limitIteration_;
	private int limitTime_;
	private final LoopDetector ld_ = new LoopDetector();
	private boolean doLoopDetection_ = false;
	private PrintStream debugOutput_;
	/**
	 * Slices the solver thread actually waits per value change: wait_ while running,
	 * Integer.MAX_VALUE while paused, 0 after stop or finish.
	 */
	private volatile int currentWait_ = 0;
	/**
	 * Value changes still let through during a Step; counts down in valueChanged.
	 */
	private volatile int doingSteps_ = 0;
	/**
	 * How many value changes one Step lets through.
	 */
	private int stepNumber_ = 1;
	private long elapsedTime_;
	private boolean pauseAtBreakPoint_ = true;
	private boolean isMonitoring_ ;

	public Document(Problem p, boolean monitoring){
		setProblem(p, monitoring);
	}

	private enum SolverName {
		FlexibleLocalChanges,
		FuzzyBreakout,
		FuzzyForwardChecking,
		FuzzyForwardCheckingMRV,
		FuzzyGENET,
		SRS3,
		Breakout,
		CrispSRS3,
		ForwardChecking,
		ForwardCheckingMRV,
		GENET,
		LocalChanges,
		LocalForwardChecking2,
		SRS4,
		SRS_Breakout
	}

	private Solver createSolver(String solverName) {
		// An unknown name makes valueOf throw IllegalArgumentException, and a null name throws
		// NullPointerException.
		SolverName sn = SolverName.valueOf(solverName);
		Solver s = null;
		switch (sn) {
		case FlexibleLocalChanges: s = new FlexibleLocalChanges(p_); break;
		case FuzzyBreakout:        s = new FuzzyBreakout(p_);        break;
		case FuzzyForwardChecking:
			s = new FuzzyForwardChecking(p_);
			break;
		// Same solver as FuzzyForwardChecking, with setUsingMinimumRemainingValuesHeuristics
		// turned on.
		case FuzzyForwardCheckingMRV:
			s = new FuzzyForwardChecking(p_);
			((FuzzyForwardChecking)s).setUsingMinimumRemainingValuesHeuristics(true);
			break;
		case FuzzyGENET:           s = new FuzzyGENET(p_);           break;
		case SRS3:                 s = new SRS3(p_);          break;
		// Crisp solvers cast p_ to CrispProblem, so any other problem type makes them throw
		// ClassCastException.
		case Breakout:             s = new Breakout((CrispProblem)p_);             break;
		case CrispSRS3:     s = new CrispSRS3((CrispProblem)p_);     break;
		case ForwardChecking:      s = new ForwardChecking((CrispProblem)p_);      break;
		case ForwardCheckingMRV:
			s = new ForwardChecking((CrispProblem)p_);
  			((ForwardChecking)s).setUsingMinimumRemainingValuesHeuristics(true);
			break;
		case GENET:                s = new GENET((CrispProblem)p_);                break;
		case LocalChanges:         s = new LocalChanges((CrispProblem)p_);         break;
		case LocalForwardChecking2:      s = new LocalForwardChecking2(p_);     break;
		case SRS4:                 s = new SRS4(p_);          break;
		case SRS_Breakout: s = new SRS_Breakout(p_); break;
		default:
		}
		return s;
	}
	private void setProblem(Problem p, boolean monitoring) {
		p_ = p;
		isMonitoring_ = monitoring;
		// Each variable must be a NoticeVariable; once this is its listener, every later value
		// change reaches valueChanged.
		for (Variable v : p_.variables()) {
			((NoticeVariable)v).addListener(this);
		}
		// view_ is still null when the constructor calls this; setView notifies the view once it
		// is set.
		if(view_!=null)view_.notifyProblemChanged();
	}
	private void setState(State s) {
		state_ = s;
		view_.notifyStateChanged(s);
	}

	public void assign(int func, int val, List<Variable> selected) {
		// Stopping first puts the document in STOP, so the changes below return early from
		// valueChanged, before its waits and its invokeAndWait.
		if (state_!=State.STOP) {
			solverStop();
			setState(State.STOP);
		}
		if (selected.isEmpty()) selected = p_.variables();
		// func codes: 0 clears, 1 assigns the first domain value, 2 the last, 3 a random one, 4
		// val; any other code changes nothing.
		switch (func) {
		case 0 :
			for (Variable f : selected) {
				f.clear();
			}
			break;
		case 1 :
			for (Variable f : selected) {
				f.assign(f.domain().valueAt(0));
			}
			break;
		case 2 :
			for (Variable f : selected) {
				f.assign(f.domain().valueAt(f.domain().size()-1));
			}
			break;
		case 3 :
			for (Variable f : selected) {
				f.assign(f.domain().valueAtRandom());
			}
			break;
		case 4 :
			for (Variable f : selected) {
				f.assign(val);
			}
			break;
		}
	}

    public void createNew(ProblemFactory pf) {
    	if (state_!=State.STOP) {
			solverStop();
			setState(State.STOP);
		}
		Problem p = pf.createProblem(pf instanceof N_queens.Factory ? new NoticeCrispProblem() : new NoticeProblem());
    	setProblem(p, false);
    }

    public State state() {
    	return state_;
    }

    public Problem getProblem() {
    	return p_;
    }
    
    public boolean isMonitoring() {
    	return isMonitoring_;
    }

    public void open(String fileName) {
    	try {
			Problem p = new NoticeProblem();
			// When read returns false, the current problem and file name are kept.
			if (new ProblemReader(new FileReader(fileName), p).read()) {
				setProblem(p, false);
				fileName_ = fileName;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    }

    public boolean save() {
    	// Returns false when no file name is set or the write fails.
    	if (fileName_==null) return false;
		try {
			new ProblemWriter(new FileWriter(fileName_), p_).write();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
    public void saveAs(String fileName) {
    	// The name is kept even when the write fails, so a later save writes to it again.
    	fileName_ = fileName;
    	try {
			new ProblemWriter(new FileWriter(fileName_), p_).write();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setDebugOutput(PrintStream printStream) {
		debugOutput_ = printStream;
	}

	public void setLoopDetection(boolean doLoopDetection, int detectedLoopLength, int detectedLoopIterationCount) {
		doLoopDetection_ = doLoopDetection;
		ld_.setDetectionParameters(detectedLoopLength, detectedLoopIterationCount);
	}

	public void setPauseAtBreakPoint(boolean f) {
		pauseAtBreakPoint_ = f;
	}

	public void setStepNumber(int i) {
		stepNumber_ = i;
		System.out.println("stemNumber_ = "+stepNumber_);
	}

	public void setView(View view) {
		view_ = view;
		view_.notifyProblemChanged();
	}

    public void setWait(int i) {
    	// i indexes this table, 0 to 6; for i = 3, 50 / 5 gives wait_ = 10 slices, about 50 ms per
    	// value change.
    	int[] waitTable = new int[] {
    			0, 5, 10, 50, 100, 500, 1000
    	};
    	// wait_ is counted in 5 ms sleep slices
    	wait_ =waitTable[i] /5;
		// A paused or stopped solver keeps its currentWait_; the new wait takes effect on resume,
		// which copies wait_.
		if (state_==State.RUN) currentWait_ = wait_;
    }

	public void solverSetPause(boolean pause) {
		if (pause) {
			// The wait loop in valueChanged then polls every 5 ms until a resume or stop changes
			// currentWait_, or a Step sets doingSteps_.
			currentWait_ = Integer.MAX_VALUE;
			setState(State.PAUSE);
		} else {
			currentWait_ = wait_;
			setState(State.RUN);
		}
	}

	public void solverSolve(String solverName, int limitRate, int limitIteration, int limitTime) {
		solver_ = createSolver(solverName);
		if (solver_==null) return;
		// limitRate is a percent and UNSPECIFIED means no target: 80 gives 0.8.
		solver_.setTargetRate((limitRate==Solver.UNSPECIFIED)? Solver.UNSPECIFIED : (double)limitRate/100);
		solver_.setIterationCountLimit(limitIteration);
		solver_.setTimeLimit(limitTime);
		// The debug stream is static, shared by every DebugSolver, and debug output is on only
		// when a stream is set.
		DebugSolver.debugStream = debugOutput_;
		DebugSolver.debug = debugOutput_!=null;
		for (Variable v : p_.variables()) {
			v.domain().revealAll();
		}

		solverThread_ = new Thread(new Runnable() {
			public void run() {
				long t = System.currentTimeMillis();
				try {
					solver_.solve();
				} catch (CancellationException e) {
					// Stopped by solverStop: there is nothing to report.
					return;
				}
				// Elapsed time is measured only for runs that finish, and the result is passed to
				// the view on the Swing event thread.
				elapsedTime_ = System.currentTimeMillis() - t;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						currentWait_ = 0;
						// The last value is the percent of assigned variables: 6 of 8 assigned
						// gives 75.0.
						view_.notifySolverFinished(elapsedTime_, p_.satisfactionDegree() , p_.satisfactionDegree(), (double)(p_.variableSize()-p_.unassignedVariableSize()) / p_.variableSize()*100);
					}
				});
			}
		});
		// currentWait_ and RUN are set before the thread starts, so the wait applies from the
		// solver's first value change; in STOP valueChanged would skip it.
		currentWait_ = wait_;
		setState(State.RUN);
		solverName_ = solverName;
		limitRate_ = limitRate;
		limitIteration_ = limitIteration;
		limitTime_ = limitTime;

		solverThread_.setPriority(Thread.MIN_PRIORITY);
		solverThread_.start();
	}

	public void solverSolveAgain() {
		// Reuses the last parameters; before any solverSolve, solverName_ is null and createSolver
		// throws.
		solverSolve(solverName_, limitRate_, limitIteration_, limitTime_);
	}

	public void solverStep() {
		solverSetPause(true);
		// Pausing first makes the solver wait at its next change; doingSteps_ then lets
		// stepNumber_ changes through.
		doingSteps_ = stepNumber_;
	}

	public void solverStop() {
		if(solverThread_==null)return;
		// The solver thread ends at its next value change or wait, in valueChanged, where it holds
		// no lock.
		stoppedThread_ = solverThread_;
		// The thread is not interrupted or joined: a zero wait ends any wait loop it is in, and a
		// solver that changes no more values runs until solve returns.
		currentWait_ = 0;
		setState(State.STOP);
	}

	public void valueChanged(NoticeVariable sender, int value) {
		// Runs on whichever thread changed the value: the solver thread, or the caller of assign.
		view_.notifyValueChanged(sender, value);

		// A stopped solver's thread ends here, once its last change is shown.
		if (Thread.currentThread() == stoppedThread_) throw new CancellationException();
		if (state_==State.STOP) return;
		// A marked variable pauses the solver when pauseAtBreakPoint_ is set; the pause takes hold
		// in the wait loop below.
		if (pauseAtBreakPoint_ && sender.isMarked()) {
			solverSetPause(true);
		}
		if (doLoopDetection_) {
			final int len = ld_.checkLoop(sender.index(), value);
			// A zero length means no loop was found. The wait below runs either way, so Pause,
			// Step, Wait and break points still hold the solver.
			if (len != 0)
			try {
				// invokeAndWait holds the solver thread until the view has shown the loop.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						view_.notifyLoopDetection(len, ld_.variableIndices(), ld_.values());
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		try {
			// currentWait_ is read again on each pass, so resume or stop cuts a running wait
			// short. During a Step the first pass sleeps 5 * wait_ ms, e.g. 50 ms for wait_ = 10,
			// and breaks; a paused thread sees a new Step within 5 ms.
			for (int i=0; i<currentWait_; ++i) {
				if (doingSteps_ > 0) {
					Thread.sleep(5*wait_);
					break;
				} else {
					Thread.sleep(5);
				}
			}
			// Each change made while stepping uses one step; once doingSteps_ reaches 0 the pause
			// holds again.
			if (doingSteps_ > 0) {
				--doingSteps_;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Ends a thread that was stopped while it waited in the loop above.
		if (Thread.currentThread() == stoppedThread_) throw new CancellationException();
	}

	public boolean pausesAtBreakPoint() {
		return pauseAtBreakPoint_;
	}
}
