package com.zaldetra.arsys.api;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The RecursiveQuery class represents a query that is recursively defined: a start qualifier
 * selects the initial set of entries, and a recursion qualifier controls how further levels
 * are retrieved from the recursive form.
 */
public class RecursiveQuery extends QueryBase implements IQuerySource, Cloneable
{
    /**
     * A QuerySourceForm that identifies the form that this query is based on.
     *
     */
    private QuerySourceForm recursiveForm;
    
    /**
     * These join fields mirror those of QuerySourceForm, letting a recursive query take part in a
     * join as an IQuerySource.
     */
    private IQuerySource joinedWith;
    private int joinType;
    private QualifierInfo joinQualifier;
    private QualifierInfo recursionQualifier;
    private QualifierInfo startQualifier;
    private int levelsToRetrieve;
    /**
     * Always "parent" for every instance, so unlike QuerySourceForm the alias cannot tell two
     * recursive queries apart; equality rests on the other fields.
     */
    private String alias;

    /**
     * Create a RecursiveQuery object without a join, qualifiers or recursive form.
     *
     */
    public RecursiveQuery()
    {
        // -1 marks that no join is set, and 0 is the default level count.
        joinType = -1;
        levelsToRetrieve = 0;
        alias = "parent";
    }

    /**
     * Create a RecursiveQuery object with a recursion qualifier and a limit on the level
     * of recursion.
     *
     * @param recursionQualifier the qualifier used to control the recursion
     * @param levelsToRetrieve the number of levels to retrieve
     */
    public RecursiveQuery(QualifierInfo recursionQualifier, int levelsToRetrieve)
    {
        joinType = -1;
        this.levelsToRetrieve = levelsToRetrieve;
        this.recursionQualifier = recursionQualifier;
        alias = "parent";
    }

    /**
     * Create a RecursiveQuery object that joins a database query with a recursive one.
     *
     * @param joinedWith the query to be joined
     * @param joinType the join type
     * @param joinQualifier the join qualifier
     * @param startQualifier the start qualifier
     * @param recursionQualifier the qualifier used to control the recursion 
     * @param levelsToRetrieve the level count to retrieve
     */
    public RecursiveQuery(IQuerySource joinedWith, int joinType, QualifierInfo joinQualifier, QualifierInfo startQualifier,
                          QualifierInfo recursionQualifier, int levelsToRetrieve)
    {
        // joinType is taken from the caller here, not defaulted to -1.
        this.levelsToRetrieve = levelsToRetrieve;
        this.recursionQualifier = recursionQualifier;
        alias = "parent";

        this.joinedWith = joinedWith;
        this.joinType = joinType;
        this.joinQualifier = joinQualifier;
        this.startQualifier = startQualifier;
    }

    /**
     * Sets information that describes how the query should be joined.
     *
     * @param joinedWith the query to join
     * @param joinType the join type
     * @param joinQualifier the join qualifier
     */
    public void setJoin(IQuerySource joinedWith, int joinType, QualifierInfo joinQualifier)
    {
        this.joinedWith = joinedWith;
        this.joinType = joinType;
        this.joinQualifier = joinQualifier;
    }

    /**
     * Gets the join qualifier.
     *
     * @return the join qualifier
     */
    public QualifierInfo getJoinQualifier()
    {
        return joinQualifier;
    }

    /**
     * Sets the join qualifier to join the recursive query with the query that this
     * object is joined with.
     *
     * @param joinQualifier the join qualifier
     */
    public void setJoinQualifier(QualifierInfo joinQualifier)
    {
        this.joinQualifier = joinQualifier;
    }

    /**
     * Gets the type of join between this query and the source it is joined with.
     * 
     * @return the join type
     */
    public int getJoinType()
    {
        return joinType;
    }

    /**
     * Sets the join type.
     * 
     * @param joinType the join type
     */
    public void setJoinType(int joinType)
    {
        this.joinType = joinType;
    }

    /**
     * Gets the source that this object is joined with. See the IQuerySource objects for possible types.
     * 
     * @return the source that this object is joined with.
     */
    public IQuerySource getJoinedWith()
    {
        return joinedWith;
    }

    /**
     * Sets the joined with.
     * 
     * @param joinedWith the source object that this object is joined with.  See the IQuerySource implementations for choices
     */
    public void setJoinedWith(IQuerySource joinedWith)
    {
        this.joinedWith = joinedWith;
    }

    /**
     * Sets the qualifier used to control the recursion.
     * 
     * @param qual the qualifier used to control the recursion
     */
    public void setRecursionQualifier(QualifierInfo qual)
    {
        recursionQualifier = qual;
    }

    /**
     * Gets the qualifier used to control the recursion
     *
     * @return the qualifier used to control the recursion.
     */
    public QualifierInfo getRecursionQualifier()
    {
        return this.recursionQualifier;
    }

    /**
     * Sets the number of levels to be retrieved after the starting set of nodes is identified with the
     * qualifier.
     *
     * @param levels the number of levels to be retrieved
     */
    public void setLevelsToRetrieve(int levels)
    {
        this.levelsToRetrieve = levels;
    }

    /**
     * Gets the number of levels to be retrieved after the starting set of nodes is identified with the
     * qualifier.
     *
     * @return the number of levels to be retrieved
     */
    public int getLevelsToRetrieve()
    {
        return this.levelsToRetrieve;
    }

    /**
     * Sets the qualifier used to fetch the initial set of starting nodes for the recursion.
     * 
     * @param qual the qualifier used in the initial fetch
     */
    @Override
    public void setQualifier(QualifierInfo qual)
    {
        // Stores into startQualifier rather than the QueryBase qualifier, so this value is what
        // getQualifier, equals, hashCode and clone see.
        this.startQualifier = qual;
    }

    /**
     * Gets the qualifier used to fetch the initial set of starting nodes for the recursion.
     * 
     * @return the qualifier used for the initial fetch
     */
    @Override
    public QualifierInfo getQualifier()
    {
        return this.startQualifier;
    }

    /**
     * Sets the recursive form used in the recursion.
     *
     * @param recursiveForm the recursive form being queried during the recursion
     */
    public void setRecursiveForm(QuerySourceForm recursiveForm)
    {
        this.recursiveForm = recursiveForm;
    }

    /**
     * Gets the recursive form used in the recursion.
     *
     * @return the recursive form being queried during the recursion
     */
    public QuerySourceForm getRecursiveForm()
    {
        return recursiveForm;
    }
    
    /**
     * Adds a form to the list of query sources. If the isRecursiveForm flag is set then the form
     * is also set as the recursive form for the query.
     *
     * @param form the form to add
     * @param isRecursiveForm true specifies a recursive form.
     * @return true if the form was added to the sources, otherwise false
     */
    public boolean addFromSource(QuerySourceForm form, boolean isRecursiveForm)
    {
        // The recursive form is set before the add and stays set even if the add returns false.
        if (isRecursiveForm)
        {
            setRecursiveForm(form);
        }
        // The same form instance is then held both as the recursive form and in the source list.
        return getFromSources().add(form);
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.IQuerySource#getAlias()
     */
    public String getAlias()
    {
        return alias;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // recursiveForm, the from sources and other QueryBase state are left out of hash and
        // equality; only the start qualifier, through getQualifier, takes part.
        return new HashCodeBuilder(17, 37).append(alias)
            .append(levelsToRetrieve)
            .append(getQualifier())
            .append(recursionQualifier)
            .append(joinQualifier)
            .append(joinType)
            .append(joinedWith)
            .toHashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (! (other instanceof RecursiveQuery))
        {
            return false;
        }

        RecursiveQuery rhs = (RecursiveQuery) other;
        // Compares the same fields as hashCode. A joined QuerySourceForm is compared through its
        // own equals, so it must carry the same alias to match.
        return new EqualsBuilder().append(alias, rhs.alias)
            .append(levelsToRetrieve, rhs.levelsToRetrieve)
            .append(getQualifier(), rhs.getQualifier())
            .append(recursionQualifier, rhs.recursionQualifier)
            .append(joinQualifier, rhs.joinQualifier)
            .append(joinType, rhs.joinType)
            .append(joinedWith, rhs.joinedWith)
            .isEquals();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException
    {
        // After QueryBase.clone, every qualifier, the joined source and the recursive form are
        // cloned, so the copy's recursive form is a new object, distinct from any instance in its
        // source list.
        RecursiveQuery result = (RecursiveQuery) super.clone();
        if (joinQualifier != null)
        {
            result.joinQualifier = (QualifierInfo) joinQualifier.clone();
        }
        if (recursionQualifier != null)
        {
            result.recursionQualifier = (QualifierInfo) recursionQualifier.clone();
        }
        if (startQualifier != null)
        {
            result.startQualifier = (QualifierInfo) startQualifier.clone();
        }
        if (joinedWith != null)
        {
            result.joinedWith = (IQuerySource) joinedWith.clone();
        }
        if (recursiveForm != null)
        {
            result.recursiveForm = (QuerySourceForm) recursiveForm.clone();
        }
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // The recursive form is printed by name only and the joined source in short form, keeping
        // the output to one level.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Source Identifier", alias)
            .append(super.toString())
            .append("Levels To Retrieve", levelsToRetrieve)
            .append("Recursive Form", recursiveForm != null ? recursiveForm.getName() : recursiveForm)
            .append("Start Qualifier", startQualifier)
            .append("Recursion Qualifier", recursionQualifier)
            .append("Join Qualifier", this.joinQualifier)
            .append("Join Type", this.joinType)
            .append("Joined With", this.joinedWith != null ? this.joinedWith.toStringShort() : joinedWith)
            .toString();
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.IQuerySource#toStringShort()
     */
    public String toStringShort()
    {
        // The source name is always the fixed text "Recursive Query", since the alias "parent" is
        // the same for every instance.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Source Identifier", alias)
            .append("Source Name", "Recursive Query")
        .toString();
    }
}
