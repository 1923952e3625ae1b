package jp.ac.privivik.ist.main.aiwww.anvics.notice;

import jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem;
import jp.ac.privivik.ist.main.aiwww.stlics.problem.Variable;

/**
 * VariableListener 付きの変数を生成する Problem です。
 */
public class NoticeProblem extends Problem {

	/**
	 * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem#createVariable(jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain)
	 */
	public Variable createVariable(Domain d) {
		// Same flow as NoticeCrispProblem. Null means addVariable refused the new variable.
		Variable v = new NoticeVariable(Variable.UNASSIGNED,d);
		if (!addVariable(v))
			return null;
		return v;
	}
/**
 * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem#createVariable(int, jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain)
 */
	public Variable createVariable(int value, Domain d) {
		// UNASSIGNED is the value the value-less overloads use, so it is not checked against d. Any
		// other value outside d throws IllegalArgumentException before anything is created.
		if (value != Variable.UNASSIGNED)
			if (!d.contains(value)) throw new IllegalArgumentException();
		Variable v = new NoticeVariable(value,d);
		if (!addVariable(v))
			return null;
		return v;
	}
/**
 * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem#createVariable(java.lang.String, jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain)
 */
	public Variable createVariable(String name, Domain d) {
		Variable v = new NoticeVariable(Variable.UNASSIGNED,d);
		// The name is set before registration so addVariable sees the final name.
		v.setName(name);
		if (!addVariable(v))
			return null;
		return v;
	}
/**
 * @see jp.ac.privivik.ist.main.aiwww.stlics.problem.Problem#createVariable(java.lang.String, int, jp.ac.privivik.ist.main.aiwww.stlics.problem.Domain)
 */
	public Variable createVariable(String name, int value, Domain d) {
		// UNASSIGNED skips the domain check, and other values must be in d.
		if (value != Variable.UNASSIGNED)
			if (!d.contains(value)) throw new IllegalArgumentException();
		Variable v = new NoticeVariable(name,value,d);
		if (!addVariable(v))
			return null;
		return v;
	}
}
