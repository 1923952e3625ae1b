/*
 * Animates a force-directed layout of Balanced nodes joined by edges. A Swing timer fires every 25
 * ms for the object's whole life, but it only does work while running_ is true. Each active tick
 * lets the subclass compute positions between its changing and changed hooks, then asks it for
 * forces using progress from 0 toward 1. The run stops itself after a fixed number of ticks. Nodes
 * can be fixed or selected, and the setters for force strength and ideal length restart the run.
 */
package jp.ac.privivik.ist.main.aiwww.anvics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Timer;

public abstract class Balancer {

  /**
   * Timer period in milliseconds.
   */
  private static final int INTERVAL_TIME = 25;
  
  protected static class Edge {
    public Balanced n1, n2;
    public Edge (Balanced node1, Balanced node2) {
      n1 = node1;
      n2 = node2;
    }
  }

  // インスタンス変数 ======================================
  protected final List<Balanced> nodes_ = new ArrayList<Balanced>();
  protected final Set<Balanced> fixedNodes_ = new HashSet<Balanced>();
  protected final List<Edge> edges_ = new ArrayList<Edge>();

  /**
   * Both forces use the slider scale val / 400, so the default 0.010 matches a value of 4.
   */
  private double attractiveForce_ = 0.010; // 点と点を結ぶ力
  private double repulsiveForce_ = 0.010;  // 点と点を開く力

  protected double idealLength_ = 100;      // 理想の制約の長さ
  protected double speed_ = 2;              // 描画スピード

  /**
   * With this limit and a 25 ms tick, a run lasts 1001 ticks, about 25 seconds.
   */
  private final int intervalLimit_ = 1000;  // 最大のループ回数

  private final Timer timer_;               // INTERVAL_TIME毎に配置計算を呼び出すタイマー
  private boolean running_ = false;
  /**
   * Counts the ticks in the current run and drives progress; start resets it, but
   * startContinuously does not.
   */
  private int invNum_;

  protected Balanced selectedNode_;  // 選択されているNode

  protected Balancer () {
    // タイマー作成
    timer_ = new Timer (INTERVAL_TIME, new ActionListener () {
      public void actionPerformed (ActionEvent ae) {
        // The timer never stops, so this flag alone decides whether a tick does work.
        if (!running_) return; // 動いてないなら何もしない

        // nodesの座標に応じて座標を計算
        nodePositionsChanging();
        // Positions are computed from the forces of the previous tick, and the first tick of a run
        // reuses whatever forces were already there.
        calcNodePosition();
        nodePositionsChanged();

        // 進行度に応じて力を計算
        calcForce (invNum_ / (double)intervalLimit_);

        // invNum_を増やす
        invNum_ += 1;
        // Ends the run after tick 1000, which had progress 1.0, clears the selection and resets
        // the counter.
        if (invNum_ > intervalLimit_) { // もし最大ループ回数を超えたら停止させる
          selectedNode_ = null;
          running_ = false;
          invNum_ = 0;
        }
      }
    });
    timer_.start();
  }

  // 引き寄せ合う力を計算する関数
  protected double attractiveForceFunction (double distance) {
    // Grows with the square of the distance: at distance 200, ideal 100 and strength 0.01, the
    // force is 0.01 * 40000 / 100 = 4.
    double force = attractiveForce_ * distance * distance / idealLength_;
    return force <= 100 ? force : 100;  // 力の上限を100に制限
  }
  // 反撥し合う力を計算する関数
  protected double repulsiveForceFunction (double distance) {
    // Always negative for a positive distance, so the cap of 100 never applies, and a distance of
    // 0 gives negative infinity.
    double force = repulsiveForce_ * -1 * idealLength_ * idealLength_ / distance;
    return force <= 100 ? force : 100;  // 力の上限を100に制限
  }

  // nodesの位置を計算する(派生クラスによる実装)
  protected abstract void calcNodePosition ();

  // 各nodeに働く力を計算する
  protected abstract void calcForce (double progress);

  protected abstract void nodePositionsChanging ();
  protected abstract void nodePositionsChanged ();

  // Edgeを追加
  public void addEdge (Balanced n1, Balanced n2) {
    edges_.add (new Edge(n1, n2));
  }

  // Nodeを追加
  public void addNode (Balanced n) {
    nodes_.add (n);
  }

  // Nodeの配置計算に必要な情報をクリア
  public void clear () {
    // NodeとEdgeを消し去る
    nodes_.clear();
    edges_.clear();
    selectedNode_ = null;
    fixedNodes_.clear();
  }

  public void clearFixing () {
    fixedNodes_.clear();
  }

  // 理想のNode間の距離を取得
  public double idealLength () { return idealLength_; }

  // 現在実行中かどうかを取得
  public boolean isRunning () { return running_; }

  // 引き寄せ合いの力の大きさを設定
  public void setAttractiveForce (int val) {
    // Restarts the run from progress 0, but does nothing when there are no nodes.
    attractiveForce_ = val / 400.0;
    start();
  }

  // 固定されたNodeを設定
  public void addFixedNode (Balanced n) {
    fixedNodes_.add (n);
  }

  // 固定されたNodeを解除
  public void removeFixedNode (Balanced n) {
    fixedNodes_.remove (n);
  }

  // 理想のNode間の距離を設定
  public void setIdealLength (int val) {
    idealLength_ = val;
    start();
  }

  // 反撥し合いの力の大きさを設定
  public void setRepulsiveForce (int val) {
    repulsiveForce_ = val / 400.0;
    start();
  }

  // 現在選択されているNodeを設定
  public void setSelectedNode (Balanced n) {
    selectedNode_ = n;
  }

  // 自動でNodeの位置変更を始める
  public void start () {
    // With no nodes the run stays stopped; otherwise progress starts again from 0.
    if (nodes_.isEmpty()) return;
    invNum_ = 0;
    running_ = true;
  }

  /**
   * Resumes without resetting invNum_, so the run keeps its progress and tick budget.
   */
  public void startContinuously () {
    if (nodes_.isEmpty()) return;
    running_ = true;
  }

  // 自動でNodeの位置変更を止める
  public void stop () {
    running_ = false;
  }
}
