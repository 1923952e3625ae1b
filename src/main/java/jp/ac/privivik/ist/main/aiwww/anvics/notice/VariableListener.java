package jp.ac.privivik.ist.main.aiwww.anvics.notice;

/**
 * NoticeVariable の値の変化を監視するリスナです。
 * 
 */
public interface VariableListener {
	/**
	 * NoticeVariable の値が変化した時に呼ばれることに期待されます。
	 * 
	 * @param v 値が変化した NoticeVariable
	 * @param value 新しい値
	 */
	void valueChanged(NoticeVariable v, int value);
}
