/*
 * Extends Variable so that every assign call is counted and reported to registered listeners, with
 * a mark flag kept for callers to set and read.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.notice;

import java.util.ArrayList;
import java.util.List;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;

/**
 * 外部からの値変化通知や、変更回数の計数、マークが付加された
 * Variable です。
 * 
 */
public class NoticeVariable extends Variable {
	NoticeVariable(String name, int value, Domain d) {
		super(value, d);
		setName(name);
	}

	NoticeVariable(int value, Domain d) {
		super(value, d);
	}

	/**
	 * Listeners are called in the order they were added; one added twice is called twice, and
	 * removeListener drops only its first occurrence.
	 */
	private final List<VariableListener> listeners_ = new ArrayList<VariableListener>();

	private int counter_; // 変数の変更回数

	private boolean marked_;

	/**
	 * 変数の値変更の監視者を登録します。
	 * 
	 * @param l
	 *            リスナ
	 */
	public void addListener(VariableListener l) {
		listeners_.add(l);
	}

	public int getValueChangeCount() {
		return counter_;
	}

	public boolean isMarked() {
		return marked_;
	}

	/**
	 * 変数の値変更の監視者を削除します。
	 * 
	 * @param l
	 *            リスナ
	 */
	public void removeListener(VariableListener l) {
		listeners_.remove(l);
	}

	public void resetValueChangeCount() {
		counter_ = 0;
	}

	public void setMarked(boolean f) {
		marked_ = f;
	}

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable#assign(int)
	 */
	public void assign(int value) {
		super.assign(value);
		// Counts every assign, even one that repeats the current value; only resetValueChangeCount
		// sets it back to zero.
		counter_++;
		for (VariableListener l : listeners_)
			l.valueChanged(this, value);
	}
}
