/*
 * Connects a Document, which holds the problem and controls the solver, to a Swing main frame that
 * shows the problem as a 2D graph and a 3D graph, plus several dialogs that are created on demand.
 * The notify methods take changes in, such as a replaced problem, changed values, a finished
 * solver, a detected loop or a clicked node, and pass them on to both graphs, the frame or the
 * inspector. The action, show and toggle methods turn menu commands into Document calls or graph
 * settings. Most graph settings go to both graphs so they stay alike, but force, radius and
 * alignment settings, and the selection read by Assign, use only the graph chosen by viewMode_.
 * The inspector shows the problem, a variable or a constraint page depending on
 * inspectingElement_, and it is refreshed only while it is visible.
 */
package jp.ac.privivik.ist.main.aiwww.anvics;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import jp.ac.privivik.ist.main.aiwww.anvics.cg2d.Graph2D;
import jp.ac.privivik.ist.main.aiwww.anvics.cg3d.Graph3D;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogAlignment;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogAssign;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogColor;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogFinished;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogInspector;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogLayoutAdjuster;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogLoopNotification;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogNew;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogOutput;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogSelect;
import jp.ac.privivik.ist.main.aiwww.anvics.form.DialogSolve;
import jp.ac.privivik.ist.main.aiwww.anvics.form.FrameMain;
import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeVariable;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Constraint;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Element;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;
import jp.ac.privivik.ist.main.aiwww.stlics.util.ProblemFactory;
import jp.ac.privivik.ist.main.aiwww.stlics_sample.N_1_queens;
import jp.ac.privivik.ist.main.aiwww.stlics_sample.N_queens;
import jp.ac.privivik.ist.main.aiwww.stlics_sample.RandomBinary;

public class View
{
  private final Document doc_;
  /**
   * Declared as Graph, but the resize listener casts this to Graph2D, so it must stay a Graph2D.
   */
  private final Graph cg2d_;
  /**
   * Declared as Graph, but setRadius casts this to Graph3D, so it must stay a Graph3D.
   */
  private final Graph cg3d_;
  private final FrameMain mf_;
  /**
   * The dialog fields stay null until their first show and are then reused, except inspector_,
   * which is disposed and set back to null when hidden.
   */
  private DialogAssign dialogAssign_;
  private DialogSelect dialogSelect_;
  private DialogLayoutAdjuster dialogLayoutAdjuster_;
  private DialogInspector inspector_;
  private DialogOutput dialogOutput_;
  private DialogSolve dialogSolve_;
  private DialogColor dialogColor_;
  /**
   * Counts value changes reported through notifyValueChanged since the last resetValueChangeCount,
   * and is passed to the graphs for coloring by count.
   */
  private int totalAssignmentCount_ = 0;
  /**
   * Null means the inspector shows the problem page; otherwise it holds the Variable or Constraint
   * whose page is shown.
   */
  private Element inspectingElement_;

  // 2: 2D表示, 3: 3D表示
  private int viewMode_ = 2;
  
  public View(final Document doc)
  {
    doc_ = doc;
    // The graphs are built before the frame because FrameMain takes both of them.
    cg2d_ = new Graph2D(this);
    cg3d_ = new Graph3D(this);
    mf_ = new FrameMain(this, cg2d_, cg3d_);
    
    // 初期化だけ終わってからウインドウを表示
    SwingUtilities.invokeLater(new Runnable(){
        @Override
        public void run()
        {
          mf_.setVisible(true);
        }
    });
    // Only the 2D graph is told about resizes of the main frame.
    mf_.addComponentListener(new ComponentAdapter(){
        @Override
        public void componentResized(ComponentEvent e)
        {
          ((Graph2D)cg2d_).resized();
        }
      });
  }
  
  // 親機に通知される(はず)のイベント
  // グラフ上の頂点がクリックされた
  public void notifyNodeDoubleClicked(Element elm)
  {
    // Set before the toggle so that opening the inspector already shows this element.
    inspectingElement_ = elm;
    toggleDialogInspector(true);
    updateInspector();
    changeInspectorTab(elm);
  }
  public void notifyNodeClicked(Element elm)
  {
    // Unlike a double click, this does not open the inspector, so the update and the tab change do
    // nothing while it is hidden or has never been opened.
    inspectingElement_ = elm;
    updateInspector();
    changeInspectorTab(elm);
  }
  
  // 頂点を選択する
  private void select(int rate, boolean assigned)
  {
    // Both graphs are cleared first, so the new selection replaces the old one instead of adding
    // to it.
    cg2d_.clearSelection();
    cg3d_.clearSelection();
    if(rate == 100)
      selectAll();
    else if(rate > 0 && rate < 100) {
      int vsize = doc_.getProblem().variableSize();
      // The result is truncated: rate 25 with 10 variables gives 2.5, so 2 variables are selected.
      int num = (int)(rate/100.0*vsize);
      Set<Variable> set = new HashSet<Variable>();
      // Indices that are drawn twice are absorbed by the set, so drawing goes on until num
      // distinct variables are found; num is below vsize, and with no variables it is 0 and the
      // loop is skipped.
      while(set.size() < num) {
        int ind = (int)(Math.random()*vsize);
        Variable vn = doc_.getProblem().variableAt(ind);
        set.add(vn);
      }
      for(Variable vn: set) {
        cg2d_.addSelection(vn);
        cg3d_.addSelection(vn);
      }
    }
    else {
      if(assigned) {
        for(Variable vn: doc_.getProblem().variables())
          if(vn.isAssigned()) {
            cg2d_.addSelection(vn);
            cg3d_.addSelection(vn);
          }
      }
      else {
        for(Variable vn: doc_.getProblem().variables())
          if(vn.isAssigned() == false) {
            cg2d_.addSelection(vn);
            cg3d_.addSelection(vn);
          }        
      }
    }
  }

  private void updateInspectorVariablePage(NoticeVariable v)
  {
    inspector_.setVariableIndex(v.index());
    inspector_.setVariableName(v.name());
    Domain d = v.domain();
    // With hidden values the text reads "visible (total)": size 10 with 3 hidden shows "7 (10)".
    if(d.hiddenSize() > 0)
      inspector_.setVariableDomainSize(String.valueOf(d.size()-d.hiddenSize()) + " (" 
                                       + String.valueOf(d.size()) + ")");
    else
      inspector_.setVariableDomainSize(String.valueOf(d.size()));
    String list = "";
    // Builds a comma-separated list of constraint indices: valence 3 with indices 0, 4 and 7 gives
    // "0, 4, 7"; valence 0 gives an empty string.
    for(int i=0; i<v.valence(); i++) {
      list += v.constraintAt(i).index();
      if(i != v.valence()-1)
        list += ", ";
    }
    inspector_.setVariableConnectedConstraints(list);
    inspector_.setVariableValueChangeCount(v.getValueChangeCount());
  }

  private void updateInspectorConstraintPage(Constraint c)
  {
    inspector_.setConstraintIndex(c.index());
    inspector_.setConstraintName(c.name());
    inspector_.setConstraintSatisfactionDegree(c.satisfactionDegree());
    String list = "";
    // Same list format as the variable page, using the constraint's order and its variable
    // indices.
    for(int i=0; i<c.order(); i++) {
      list += c.variableAt(i).index();
      if(i != c.order()-1)
        list += ", ";
    }
    inspector_.setConstraintConnectedVariables(list);
  }

  private void updateInspectorProblemPage()
  {  
    inspector_.setProblemAssignedVariableSize(doc_.getProblem().assignedVariableSize());
    inspector_.setProblemAverageSatisfactionDegree(doc_.getProblem().averageSatisfactionDegree());
    inspector_.setProblemConstraintDensity(doc_.getProblem().constraintDensity());
    inspector_.setProblemConstraintSize(doc_.getProblem().constraintSize());
    inspector_.setProblemSatisfactionDegree(doc_.getProblem().satisfactionDegree());
    inspector_.setProblemVariableSize(doc_.getProblem().variableSize());
    // The total comes from this view's counter, not from the problem.
    inspector_.setProblemTotalAssignmentCount(totalAssignmentCount_);
  }
  
  // タブ番号 0: 変数, 1: 制約, 2: 問題
  private void changeInspectorTab(Element elm)
  {
    // Does nothing while the inspector is absent or hidden; an element that is neither a Variable
    // nor a Constraint leaves the current tab unchanged.
    if(inspector_ == null || inspector_.isVisible() == false)
      return;
    if(elm == null)
      inspector_.setTabPageIndex(2);
    else {
      if(elm instanceof Variable)
        inspector_.setTabPageIndex(0);
      else if(elm instanceof Constraint)
        inspector_.setTabPageIndex(1);
    }
  }
  
  private void updateInspector()
  {
    if (inspector_ == null || inspector_.isVisible() == false)
      return;
    if(inspectingElement_ == null)
      updateInspectorProblemPage();
    else if(inspectingElement_ instanceof Variable)
      updateInspectorVariablePage((NoticeVariable)inspectingElement_);
    else if(inspectingElement_ instanceof Constraint)
      updateInspectorConstraintPage((Constraint)inspectingElement_);
  }
  
  // ファイル保存
  public boolean actionSave()
  {
    // Returns whatever Document.save reports.
    return doc_.save();
  }

  // 実行
  
  public void actionSolverStop()
  {
    // These action methods pass menu commands straight to the Document and change nothing in the
    // UI themselves.
    doc_.solverStop();
  }
  public void actionSolverSetPause(boolean b)
  {
    doc_.solverSetPause(b);
  }

  public void actionSetWait(int i)
  {
    doc_.setWait(i);
  }

  public void actionSolverSolveAgain()
  {
    doc_.solverSolveAgain();
  }
  
  public void actionSolverStepOne()
  {
    doc_.solverStep();
  }
  
  public void actionSetStepNumber(int i)
  {
    doc_.setStepNumber(i);
  }

  public void actionSetPauseAtBreakPoint(boolean f)
  {
    doc_.setPauseAtBreakPoint(f);
  }

  // 親機に呼び出される(はず)の関数

  // ループ通知
  public void notifyLoopDetection(int length, int[] variableIndexes, int[] values)
  {
    DialogLoopNotification dln = new DialogLoopNotification(mf_, true);
    dln.setLoopInformation(length, variableIndexes, values);
    
    int ret = dln.showDialog();
    
    // 1: 停止, 2: 一時停止
    switch(ret) {
      case 1:
        doc_.solverStop();
      break;
      case 2:
        doc_.solverSetPause(true);
      break;
      default:
      break;
    }
  }
  
  // 問題が変更された通知
  public void notifyProblemChanged()
  {
    // Both graphs get the new problem. The inspector's variable and constraint lists are not
    // rebuilt here, because they are filled only when the inspector is created.
    cg2d_.setProblem(doc_.getProblem());
    cg3d_.setProblem(doc_.getProblem());
    mf_.setTitle("Anvics"
      + (doc_.isMonitoring() ? " - Monitoring Mode" : ""));
  }

  // 実行終了した通知
  public void notifySolverFinished(long time, double satisfactionDeg, 
      double satisfiedConstraintRate, double assignedVarRate)
  {
    // The UI is switched to STOP before the result dialog appears; a new DialogFinished is built
    // for each run.
    mf_.setUIState(Document.State.STOP);
    
    DialogFinished df = new DialogFinished(mf_, false, doc_.getProblem().isFuzzy());
    df.setElapsedTime(time);
    df.setSatisfactionDegree(satisfactionDeg);
    df.setSatisfiedConstraintRate(satisfiedConstraintRate);
    df.setAssignedVariableRate(assignedVarRate);
    df.setVisible(true);
  }
  
  // 実行状態が変更された通知
  public void notifyStateChanged(Document.State state)
  {
    mf_.setUIState(state);
  }

  // 変数値が変更された通知
  public void notifyValueChanged(NoticeVariable sender, int value)
  {
    // The count is raised before it is passed on, so the first change after a reset sends 1.
    ++totalAssignmentCount_;
    cg2d_.notifyValueChanged(sender, value, totalAssignmentCount_);
    cg3d_.notifyValueChanged(sender, value, totalAssignmentCount_);
  
    // The inspector is refreshed when it shows the problem page, the changed variable itself, or a
    // constraint that contains that variable; the refresh is queued on the Swing event thread
    // instead of running in the caller's thread.
    if(inspectingElement_ == null
      || sender == inspectingElement_
      || inspectingElement_ instanceof Constraint 
         && sender.contains((Constraint)inspectingElement_))
    {
      SwingUtilities.invokeLater( new Runnable(){
        @Override
        public void run()
        {
          updateInspector();
        }
      });
    }
  }

  // type 0: 変数, 1: 制約, 2: 問題
  public void notifyInspectedElementChanged(int type, int index, boolean select)
  {
    // With select set, the same element is also highlighted in both graphs. Type 2 returns to the
    // problem page, and an unknown type keeps the current element but still refreshes.
    switch(type) {
    case 0:
      inspectingElement_ = doc_.getProblem().variableAt(index);
      if ( select) {
        cg2d_.selectVariable( index);
        cg3d_.selectVariable( index);
      }
      break;
    case 1:
      inspectingElement_ = doc_.getProblem().constraintAt(index);
      if ( select) {
        cg2d_.selectConstraint( index);
        cg3d_.selectConstraint( index);
      }
      break;
    case 2:
      inspectingElement_ = null;
      break;
    default:
      break;
    }

    updateInspector();
  }
  
  // 変数値を変更した回数をリセットする
  public void resetValueChangeCount()
  {
    // Reset before the loop so that every node is recolored with a count of 0; both graphs are
    // repainted once after all nodes are updated.
    totalAssignmentCount_ = 0;
    for(int i=0; i<doc_.getProblem().variableSize(); i++) {
      NoticeVariable nv = (NoticeVariable)doc_.getProblem().variableAt(i);
      nv.resetValueChangeCount();
      cg2d_.updateVariableNodeColor(i, totalAssignmentCount_, true);
      cg3d_.updateVariableNodeColor(i, totalAssignmentCount_, true);
    }
    cg2d_.repaint();
    cg3d_.repaint();
  }
  
  
  // 問題に属するすべての変数を選択する
  public void selectAll()
  {
    cg2d_.clearSelection();
    // Both views select, since Assign reads the selection of the active view.
    cg3d_.clearSelection();
    for(Variable v: doc_.getProblem().variables()) {
      cg2d_.addSelection(v);
      cg3d_.addSelection(v);
    }
  }
  
  // ノードの領域を自動調整するのを切り替える
  public void setBalanceAutomatically(boolean flag)
  {
    // The flag and switch settings below go to both graphs, so switching views keeps them the
    // same.
    cg2d_.setBalancing(flag);
    cg3d_.setBalancing(flag);
  }
  
  // 位置を固定する要素を設定する
  public void setFixPosition(int f)
  {
    cg2d_.setFixedElements(f);
    cg3d_.setFixedElements(f);
  }

  // 変数ノードの点滅のスイッチをセットする
  public void setVariableFlash(boolean f)
  {
    cg2d_.setVariableFlashSwitch(f);
    cg3d_.setVariableFlashSwitch(f);
  }

  // 制約ノードの点滅のスイッチをセットする
  public void setConstraintFlash(boolean f)
  {
    cg2d_.setConstraintFlashSwitch(f);
    cg3d_.setConstraintFlashSwitch(f);
  }
  
  /**
   * Force settings go only to the active graph, so the other graph keeps its own values until it
   * is adjusted in its own mode.
   */
  public void setIdealLength(int val)
  {
    if (viewMode_ == 2)
      cg2d_.setIdealLength(val);
    if (viewMode_ == 3)
      cg3d_.setIdealLength(val);
  }
  
  public void setAttractiveForce(int val)
  {
    if (viewMode_ == 2)
      cg2d_.setAttractiveForce(val);
    if (viewMode_ == 3)
      cg3d_.setAttractiveForce(val);
  }

  public void setRepulsiveForce(int val)
  {
    if (viewMode_ == 2)
      cg2d_.setRepulsiveForce(val);
    if (viewMode_ == 3)
      cg3d_.setRepulsiveForce(val);
  }
  
  public void setRadius(int val)
  {
    // Ignored in 2D mode; only the 3D graph has a radius.
    if (viewMode_ == 3)
      ((Graph3D)cg3d_).setRadius(val);
  }
  
  // 各種ダイアログを表示する (戻り値 1: OK)
  
  public void showDialogSolve()
  {
    if(dialogSolve_ == null)
      dialogSolve_ = new DialogSolve(mf_, true, this);
    // The reused dialog is reloaded from the current state before each show.
    dialogSolve_.setFuzzy(doc_.getProblem().isFuzzy());
    dialogSolve_.setWaitIndex(mf_.getSelectedIndexOfWaitMenu());
    dialogSolve_.setPauseAtBreakPoints(doc_.pausesAtBreakPoint());
    
    // On OK the wait, break-point and loop-detection settings are applied first, and solverSolve
    // is called last so those settings are in place when solving starts.
    if(dialogSolve_.showDialog() == 1) {
      int i = dialogSolve_.getWaitIndex();
      mf_.setSelectedIndexOfWaitMenu(i);
      doc_.setWait(i);
      actionSetPauseAtBreakPoint(dialogSolve_.getPauseAtBreakPoints());
      mf_.setMenuItemPauseAtBreakPointSelected(dialogSolve_.getPauseAtBreakPoints());
      doc_.setLoopDetection(dialogSolve_.getSwitchLoopDetection(), dialogSolve_.getDetectedLoopLength(),
                            dialogSolve_.getDetectedLoopIterationCount());
      String name = dialogSolve_.getSolverName();
      int rate = dialogSolve_.getSatisfactionRateLimit();
      int iteration = dialogSolve_.getIterationCountLimit();
      int time = dialogSolve_.getTimeLimit();
      doc_.solverSolve(name, rate, iteration, time);
    }
  }

  public void showDialogAssign()
  {
    if(dialogAssign_ == null)
      dialogAssign_ = new DialogAssign(mf_, true);
    
    dialogAssign_.setVisible(true);
    if(dialogAssign_.getExitCode() == 1) {
      // ここで中身を読み出す
      int func = 0;
      if(dialogAssign_.radioButtonClear.isSelected())
        func = 0;
      if(dialogAssign_.radioButtonFirst.isSelected())
        func = 1;
      if(dialogAssign_.radioButtonLast.isSelected())
        func = 2;
      if(dialogAssign_.radioButtonAtRandom.isSelected())
        func = 3;
      if(dialogAssign_.radioButtonArbitrary.isSelected())
        func = 4;
      // The spinner value is cast to Integer, and the selected variables come from the graph of
      // the current view mode.
      doc_.assign(func, (Integer)dialogAssign_.spinnerItem.getValue(), 
                  (viewMode_ == 2) ? cg2d_.selectedVariables() : cg3d_.selectedVariables());
    }
  }

  public void showDialogSelection()
  {
    if(dialogSelect_ == null)
      dialogSelect_ = new DialogSelect(mf_, true);
    
    dialogSelect_.setVisible(true);
    if(dialogSelect_.getExitCode() == 1) {
      // ここで中身を読み出す
      int rate = 0;
      if(dialogSelect_.radioButtonAll.isSelected())
        rate = 100;
      if(dialogSelect_.radioButtonAtRandom.isSelected())
        rate = Integer.valueOf(dialogSelect_.textFieldRate.getText());
      boolean assigned = false;
      if(dialogSelect_.radioButtonAssigned.isSelected())
        assigned = true;
      select(rate, assigned);
    }
  }

  public void showDialogNew()
  {
    DialogNew dn = new DialogNew(mf_, true);
    if(dn.showDialog() == 1) {
      DialogNew.Option op = dn.getOption();
      ProblemFactory pf = null;
      // Each problem type gets its own factory, filled from the dialog options; an unlisted type
      // leaves pf null, and that null is passed to createNew.
      switch(op.type) {
        case N1_QUEEN:
          pf = new N_1_queens.Factory();
          ((N_1_queens.Factory)pf).variableSize = op.variableSize;
        break;
        case N_QUEEN:
          pf = new N_queens.Factory();
          ((N_queens.Factory)pf).variableSize = op.variableSize;
        break;
        case RANDOM_BINARY:
          pf = new RandomBinary.Factory();
          ((RandomBinary.Factory)pf).variableSize = op.variableSize;
          ((RandomBinary.Factory)pf).density = op.density;
          ((RandomBinary.Factory)pf).tightness = op.tightness;
          ((RandomBinary.Factory)pf).domainSize = op.domainSize;
        break;
        default:
        break;
      }
      doc_.createNew(pf);
    }
  }

  public void showDialogOpen()
  {
    JFileChooser fc = new JFileChooser();
    // Any result other than cancel leads to opening the chosen path.
    if(fc.showOpenDialog(mf_) != JFileChooser.CANCEL_OPTION) {
      String fn = fc.getSelectedFile().getPath();
      doc_.open(fn);
    }
  }

  public void showDialogSave()
  {
    JFileChooser fc = new JFileChooser();
    if(fc.showSaveDialog(mf_)!= JFileChooser.CANCEL_OPTION) {
      String fn = fc.getSelectedFile().getPath();
      doc_.saveAs(fn);
    }
  }

  public void showDialogAlignment()
  {
    DialogAlignment da = new DialogAlignment(mf_, true);
    if(da.showDialog() == 1) {
      // choice graph
      if (viewMode_ == 2)
      {
        // The fix flag is sent as 1 or 0, and only the active graph is aligned.
        cg2d_.setFixedElements((da.fixVariablesIsSelected() ? 1:0));
        cg2d_.alignVariables(da.selectedAlignment());
      }
      if (viewMode_ == 3)
      {
        cg3d_.setFixedElements((da.fixVariablesIsSelected() ? 1:0));
        cg3d_.alignVariables(da.selectedAlignment());
      }
    }
  }

  public void showDialogNodeColoring()
  {
    if(dialogColor_ == null)
      dialogColor_ = new DialogColor(mf_, false);
    // OK and Apply apply the same settings; Cancel changes nothing.
    dialogColor_.showDialog(new DialogColor.Listener() {
	  private void setColoring(DialogColor.Setting setting)
	  {
		// Works on the first three Node.Part values, with the setting arrays indexed the same way;
		// Coloring.valueOf throws IllegalArgumentException for a name it does not know.
		for (int i = 0; i < 3; ++i) {
		  Node.Part part = Node.Part.values()[i];
		  cg2d_.setVariableColoring(part, 
                           Graph.Coloring.valueOf(setting.variableColoring[i]),
				                   totalAssignmentCount_);
		  cg2d_.setConstraintColoring(part,
                          Graph.Coloring.valueOf(setting.constraintColoring[i]));
		  cg2d_.setVariableFlash(part, setting.variableFlash[i]);
		  cg2d_.setConstraintFlash(part, setting.constraintFlash[i]);
		  
		  cg3d_.setVariableColoring(part, 
                           Graph.Coloring.valueOf(setting.variableColoring[i]),
                           totalAssignmentCount_);
		  cg3d_.setConstraintColoring(part,
                          Graph.Coloring.valueOf(setting.constraintColoring[i]));
		  cg3d_.setVariableFlash(part, setting.variableFlash[i]);
		  cg3d_.setConstraintFlash(part, setting.constraintFlash[i]);
		} 
	  }
      @Override
      public void ok(DialogColor.Setting setting) {
        setColoring(setting);
      }
      @Override
      public void cancel() 
      {	
      }
      @Override
      public void apply(DialogColor.Setting setting) {
        setColoring(setting);
      }
    });
  }

public void switchTo3DView() {
	// Only changes which graph receives the mode-specific settings; the frame is not touched here.
	viewMode_ = 3;

}

public void switchTo2DView() {
	viewMode_ = 2;
}

  public void toggleDialogLayoutAdjuster(boolean visible)
  {
    // The adjuster is kept after hiding and reused; hiding it requires an earlier show, because
    // the field is null until then.
    if(visible) {
      if(dialogLayoutAdjuster_ == null)
        dialogLayoutAdjuster_ = new DialogLayoutAdjuster(mf_, false, this);
      dialogLayoutAdjuster_.setVisible(true);
    }
    else {
      dialogLayoutAdjuster_.setVisible(false);
    }
  }

  public void toggleDialogDebugOutput(boolean visible)
  {
    if(visible) {
      if(dialogOutput_ == null)
        dialogOutput_ = new DialogOutput(mf_, false);
      dialogOutput_.setVisible(true);
      // While the dialog is shown, Document writes its debug output to the dialog's stream; hiding
      // it passes null instead.
      doc_.setDebugOutput(dialogOutput_.getPrintStream());
    }
    else {
      dialogOutput_.setVisible(false);
      doc_.setDebugOutput(null);
    }
  }

  public void toggleDialogInspector(boolean visible)
  {
    if(visible) {
      // The lists are built only when the inspector is created: labels are "x3" or "x3 - name",
      // and "c2" or "c2 - name", where the name part is left out when the name is null or empty.
      if(inspector_ == null) {
        inspector_ = new DialogInspector(mf_, false, this);
        String[] vs = new String[doc_.getProblem().variableSize()];
        for(int i=0; i<vs.length; i++) {
          String temp = "x" + i;
          String name = doc_.getProblem().variableAt(i).name();
          if(name != null && !name.isEmpty())
            temp += " - " + name;
          vs[i] = temp;
        }
        inspector_.setVariableList(vs);
        String[] cs = new String[doc_.getProblem().constraintSize()];
        for(int i=0; i<cs.length; i++) {
          String temp = "c" + i;
          String name = doc_.getProblem().constraintAt(i).name();
          if(name != null && !name.isEmpty())
            temp += " - " + name;
          cs[i] = temp;
        }
        inspector_.setConstraintList(cs);
      }
      inspector_.setVisible(true);
      // The pages are filled only once the inspector is visible.
      updateInspector();
      changeInspectorTab(inspectingElement_);
    }
    else {
      inspector_.setVisible(false);
      // Disposing the dialog and clearing the field means the next show rebuilds the lists from
      // the current problem.
      inspector_.dispose();
      inspector_ = null;
    }
  }
}
