package com.zaldetra.arsys.api;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Describes a recursive query in a QueryExpression.  The query source
 * indicates the starting point in the recursion.  This query can also be used as an outer join.
 */ 
public class RecursiveQuery extends QueryBase implements IQuerySource, Cloneable
{

	private IQuerySource joinedWith;
	/**
	 * -1 marks that no join type has been set; the no-argument and two-argument constructors leave
	 * it at -1.
	 */
	private int joinType = -1;
	private QualifierInfo joinQualifier;
	private QualifierInfo recursionQualifier;
	/**
	 * Backs setQualifier and getQualifier; toString prints it as the start qualifier.
	 */
	private QualifierInfo qualifier2;
	/**
	 * setJoin also writes 0 here, so a join without recursion always ends with 0 levels.
	 */
	private int levelsToRetrieve = 0;
	private QuerySourceForm recursiveForm;
	/**
	 * There is no setter, so every instance carries "parent". It still takes part in equals,
	 * hashCode and both toString forms.
	 */
	private String alias = "parent";
	

	public RecursiveQuery()
	{
		super();
	}

	/**
	 * Constructor for jut recursion qualifier and levels to retrieve.
	 * @param setRecursionQualifier the qualifier to recurse with
	 * @param setLevelsToRetrieve the levels to retrieve
	 */
	public RecursiveQuery(QualifierInfo setRecursionQualifier,  int setLevelsToRetrieve)
	{
		
		// The join fields keep their defaults here: joinedWith and joinQualifier stay null and
		// joinType stays -1.
		levelsToRetrieve = setLevelsToRetrieve;
		
		recursionQualifier = setRecursionQualifier;

	}

	/**
	 * Constructor 
	 * @param setJoinedWith the source for the join
	 * @param setJoinType the join type
	 * @param setJoinQualifier
	 * @param setQualifier2 the start qualifier
	 * @param setRecursionQualifier the qualifier to recurse with
	 * @param setLevelsToRetrieve
	 */
	public RecursiveQuery(IQuerySource setJoinedWith, int setJoinType,
			QualifierInfo setJoinQualifier, QualifierInfo setQualifier2,
			QualifierInfo setRecursionQualifier, int setLevelsToRetrieve)
	{
		levelsToRetrieve = setLevelsToRetrieve;
		
		recursionQualifier = setRecursionQualifier;

		joinedWith = setJoinedWith;
		joinType = setJoinType;
		joinQualifier = setJoinQualifier;
		qualifier2 = setQualifier2;
	}

	
	/**
	* set the join info when using a joined query to do an outer join
	* for instance but no recursion
	*	
	* @param setJoinedWith the source for the join
	* @param setJoinType the join type
	* @param setJoinQualifier
	*/
	public void setJoin(IQuerySource setJoinedWith, int setJoinType, QualifierInfo setJoinQualifier)
	{
		joinedWith = setJoinedWith;
		joinType = setJoinType;
		joinQualifier = setJoinQualifier;
		// This discards any recursion depth set earlier. Call setLevelsToRetrieve after setJoin
		// when both are wanted.
		levelsToRetrieve = 0;
	}

	public QualifierInfo getJoinQualifier()
	{
		return joinQualifier;
	}

	public void setJoinQualifier(QualifierInfo setJoinQualifier)
	{
		joinQualifier = setJoinQualifier;
	}

	public int getJoinType()
	{
		return joinType;
	}

	public void setJoinType(int setJoinType)
	{
		joinType = setJoinType;
	}

	public IQuerySource getJoinedWith()
	{
		return joinedWith;
	}

	public void setJoinedWith(IQuerySource setJoinedWith)
	{
		joinedWith = setJoinedWith;
	}

	public void setRecursionQualifier(QualifierInfo setRecursionQualifier)
	{
		recursionQualifier = setRecursionQualifier;
	}

	public QualifierInfo getRecursionQualifier()
	{
		return recursionQualifier;
	}

	public void setLevelsToRetrieve(int levelsToRetrieve)
	{
		this.levelsToRetrieve = levelsToRetrieve;
	}

	public int getLevelsToRetrieve()
	{
		return levelsToRetrieve;
	}

	/** 
	  * Set the qualifier for this entry
	  * @see  #getQualifier
	  */
	@Override
	public void setQualifier(QualifierInfo qualifier)
	{
		this.qualifier2 = qualifier;
	}

	/** 
	  * Return the qualifier for this entry
	  * @see  #setQualifier
	  */
	@Override
	public QualifierInfo getQualifier()
	{
		return qualifier2;
	}

	/**
	  * Set the form declaration for this query.
	  * @param recursiveForm
	  */
	
	public void setRecursiveForm(QuerySourceForm recursiveForm)
	{
		this.recursiveForm = recursiveForm;
	}

	/**
	* Get the recursive form for this query.
	*/
	public QuerySourceForm getRecursiveForm()
	{
		return recursiveForm;
	}

	public boolean addFromSource(QuerySourceForm setForm, boolean isRecursive) {
		
		// The form becomes the recursive form even when the add below returns false.
		if (isRecursive)
			setRecursiveForm(setForm);
		
		return getFromSources().add(setForm);
		
	}
	
	/**
	* Get the alias associated with this instance.
	*/
	public String getAlias()
	{
		return alias;
	}

	/**
	  * @see Object#hashCode
	  */
	@Override
	public int hashCode()
	{
		// recursiveForm and all state held by QueryBase are left out, as in equals. Two queries
		// that differ only there compare equal and hash alike.
		return new HashCodeBuilder(17, 37).
			   append(alias).
			   append(levelsToRetrieve).
			   append(getQualifier()).
			   append(recursionQualifier).
			   append(joinQualifier).
			   append(joinType).
			   append(joinedWith).
			   toHashCode();
	}

	/**
	  * @see Object#equals
	  */
	@Override
	public boolean equals(Object obj)
	{
		boolean result;

		if (this == obj) 
		{
			result = true;
		}
		else if (!(obj instanceof RecursiveQuery))
		{
			result = false;
		}
		else
		{
			RecursiveQuery other = (RecursiveQuery)obj;

			result = new EqualsBuilder().
					 append(alias, other.alias).
					 append(levelsToRetrieve, other.levelsToRetrieve).
					 append(getQualifier(), other.getQualifier()).
					 append(recursionQualifier, other.recursionQualifier).
					 append(joinQualifier, other.joinQualifier).
					 append(joinType, other.joinType).
					 append(joinedWith, other.joinedWith).
					 isEquals();
		}

		return result;
	}

	/**
	 * Creates a copy of the RecursiveQuery instance
	 * @return a copy of the RecursiveQuery instance
	 * @exception java.lang.CloneNotSupportedException if a problem occurs while cloning
	 * @see Object#clone
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies fields shallowly. The null checks below keep null fields null and
		// give every non-null one its own clone, so edits to the copy do not reach this instance.
		RecursiveQuery theClone = (RecursiveQuery)super.clone();

		if (joinQualifier!=null)
			theClone.joinQualifier = (QualifierInfo)joinQualifier.clone();
		if (recursionQualifier!=null)
			theClone.recursionQualifier = (QualifierInfo)recursionQualifier.clone();
		if (qualifier2!=null)
			theClone.qualifier2 = (QualifierInfo)qualifier2.clone();
		
		if (joinedWith!=null)
			theClone.joinedWith = (IQuerySource)joinedWith.clone();
		if (recursiveForm!=null)
			theClone.recursiveForm = (QuerySourceForm)recursiveForm.clone();
	

		return theClone;
	}

	/**
	  * @see Object#toString
	  */
	@Override
	public String toString()
	{
		// Only the recursive form's name and the short form of joinedWith are printed, so nested
		// sources do not expand into the output.
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
			    append("Source Identifier", alias).
				append(super.toString()).
			    append("Levels To Retrieve", levelsToRetrieve).
			    append("Recursive Form", (recursiveForm != null) ? (Object) recursiveForm.getName() : (Object) recursiveForm).
				append("Start Qualifier", qualifier2).
			    append("Recursion Qualifier", recursionQualifier).
			    append("Join Qualifier", joinQualifier).
			    append("Join Type", joinType).
				append("Joined With", (joinedWith != null) ? (Object) joinedWith.toStringShort() : (Object) joinedWith).
				toString();
	}

	public String toStringShort()
	{
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
			    append("Source Identifier", alias).
				append("Source Name", "Recursive Query").
				toString();
	}
}
