package com.zaldetra.arsys.api;

/**
 * A source a query reads from: a form ({@link QuerySourceForm}) or a nested recursive query
 * ({@link RecursiveQuery}), joined to another source or standing alone.
 */
public interface IQuerySource extends Cloneable {

	/**
	 * Joins this source to another one.
	 */
	void setJoin(IQuerySource joinedWith, int joinType, QualifierInfo joinQualifier);

	IQuerySource getJoinedWith();

	void setJoinedWith(IQuerySource joinedWith);

	int getJoinType();

	void setJoinType(int joinType);

	QualifierInfo getJoinQualifier();

	void setJoinQualifier(QualifierInfo joinQualifier);

	/**
	 * The name the query uses for this source.
	 */
	String getAlias();

	Object clone() throws CloneNotSupportedException;

	/**
	 * A short description of this source, for logging.
	 */
	String toStringShort();
}
