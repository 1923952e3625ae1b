package jp.ac.privivik.ist.main.aiwww.anvics.notice;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispProblem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;

/**
 * VariableListener 付きの変数を生成する CrispProblem です。
 * 
 */
public class NoticeCrispProblem extends CrispProblem {

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispProblem#createVariable(jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain)
	 */
	public Variable createVariable(Domain d) {
		// The variable is built before it is registered. When addVariable refuses it, null is
		// returned and the unregistered variable is dropped.
		Variable v = new NoticeVariable(Variable.UNASSIGNED,d);
		if (!addVariable(v))
			return null;
		return v;
	}
/**
 * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispProblem#createVariable(int, jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain)
 */
	public Variable createVariable(int value, Domain d) {
		// UNASSIGNED is the value the no-value overloads pass, so it skips the domain check. Any
		// other value must be in d, otherwise IllegalArgumentException is thrown and nothing is
		// added.
		if (value != Variable.UNASSIGNED)
			if (!d.contains(value)) throw new IllegalArgumentException();
		Variable v = new NoticeVariable(value,d);
		if (!addVariable(v))
			return null;
		return v;
	}
/**
 * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispProblem#createVariable(java.lang.String, jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain)
 */
	public Variable createVariable(String name, Domain d) {
		Variable v = new NoticeVariable(Variable.UNASSIGNED,d);
		// The name is set before addVariable, so the problem sees the named variable.
		v.setName(name);
		if (!addVariable(v))
			return null;
		return v;
	}
/**
 * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.CrispProblem#createVariable(java.lang.String, int, jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain)
 */
	public Variable createVariable(String name, int value, Domain d) {
		// Same rule as the unnamed overload: UNASSIGNED bypasses the check, and any other value
		// must be in d.
		if (value != Variable.UNASSIGNED)
			if (!d.contains(value)) throw new IllegalArgumentException();
		Variable v = new NoticeVariable(name,value,d);
		if (!addVariable(v))
			return null;
		return v;
	}
}
