package com.zaldetra.arsys.api;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

import java.rmi.server.UID;

/**
 * This class represents a form source.
 */
public class QuerySourceForm implements IQuerySource, Cloneable
{
    /**
     * Name of the form source.
     */
    private String name;

    /**
     * The source form to which this source form is joined.
     */
    private IQuerySource joinedWith;

    /**
     * Specifies the type of join used with the joined source form.
     */
    private int joinType = -1;

    /**
     * Specifies the qualification used in the join.
     */
    private QualifierInfo joinQualifier;

    /**
     * Specifies the alias of the form source.
     */
    private String alias = new UID().toString();

    /**
     * Constructs an unjoined form source.
     */
    public QuerySourceForm()
    {
    }

    /**
     * Unjoined source. joinType keeps its -1 default, and like every instance it gets its own UID
     * alias.
     */
    public QuerySourceForm(String _name)
    {
        name = _name;
    }
    /**
     * Constructs a joined form source.
     * @param name Name of the form source.
     * @param joinedWith The join form for the current form.
     * @param joinType Type of join.
     * @param joinQualifier Qualification used for the join.
     */
    public QuerySourceForm(String name, IQuerySource joinedWith, int joinType,
            QualifierInfo joinQualifier)
    {
        this.name = name;
        this.joinedWith = joinedWith;
        this.joinType = joinType;
        this.joinQualifier = joinQualifier;
    }

    /**
     * Specifies join information.
     * @param joinedWith The join form for the current form.
     * @param joinType Type of join.
     * @param joinQualifier Qualification used for the join.
     */
    public void setJoin(IQuerySource joinedWith, int joinType,
            QualifierInfo joinQualifier)
    {
        this.joinedWith = joinedWith;
        this.joinType = joinType;
        this.joinQualifier = joinQualifier;
    }

    /**
     * Gets the join qualifier.
     * @return Qualification used in the join.
     */
    public QualifierInfo getJoinQualifier()
    {
        return joinQualifier;
    }

    /**
     * Sets the join qualifier.
     * @param joinQualifier Qualification used for the join.
     */
    public void setJoinQualifier(QualifierInfo joinQualifier)
    {
        this.joinQualifier = joinQualifier;
    }

    /**
     * Gets the type of join.
     * @return Type of join.
     */
    public int getJoinType()
    {
        return joinType;
    }

    /**
     * Sets the type of join.
     * @param joinType Type of join.
     */
    public void setJoinType(int joinType)
    {
        this.joinType = joinType;
    }

    /**
     * Gets the joined source form to which this source form is joined.
     * @return The joined source form.
     */
    public IQuerySource getJoinedWith()
    {
        return joinedWith;
    }

    /**
     * Sets the joined source form to which this source form is joined.
     * @param joinedWith The joined source form.
     */
    public void setJoinedWith(IQuerySource joinedWith)
    {
        this.joinedWith = joinedWith;
    }

    /**
     * Sets the name of the source form.
     * @param name Name of the source form.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Gets the name of the source form.
     * @return The name of the source form.
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Gets the form alias.
     */
    public String getAlias()
    {
        return this.alias;
    }

    /**
     * alias is part of the hash. Two sources with the same name and join but created separately
     * never match, while a clone keeps the alias.
     */
    @Override
	public int hashCode()
    {
        return new HashCodeBuilder(17, 37).append(alias).append(name).append(
                joinQualifier).append(joinType).append(joinedWith).toHashCode();
    }

    /**
     * These fields are mutable. Changing name or join after the object is used as a key, for
     * example in a QuerySourceValues table, makes that entry unreachable.
     */
    @Override
	public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // instanceof lets a subclass instance compare equal when all compared fields match.
        if (!(obj instanceof QuerySourceForm)) {
            return false;
        }

        QuerySourceForm other = (QuerySourceForm) obj;
        return new EqualsBuilder().append(alias, other.alias).append(name,
                other.name).append(joinQualifier, other.joinQualifier).append(
                joinType, other.joinType).append(joinedWith, other.joinedWith)
                .isEquals();
    }

    /**
     * This method overrides the clone method of the Object Class.
     * It creates a copy of the current query source form, cloning
     * the joined source and the join qualifier, and returns the copy.
     * @return Returns a deep copy of the object.
     * @exception CloneNotSupportedException
     */
    @Override
	public Object clone() throws CloneNotSupportedException
    {
        // The alias is copied unchanged. A cloned query's sources still match response aliases the
        // same way the originals do.
        QuerySourceForm q = (QuerySourceForm) super.clone();
        if (joinedWith != null)
        {
            // Cloned recursively, so a chain of joined forms is copied down to its end.
            q.joinedWith = (IQuerySource) this.joinedWith.clone();
        }
        if (joinQualifier != null)
        {
            q.joinQualifier = (QualifierInfo) joinQualifier.clone();
        }
        return q;
    }

    /**
     * Provided for logging, this method returns a string describing this object in further detail than can be deduced from the class name alone
     * @return String describing this object
     */
    @Override
	public String toString()
    {
        // The joined source is printed in short form so nested joins do not print recursively.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			.append("Source Identifier", alias)
			.append("Form Name", name)
			.append("Join Qualifier", joinQualifier)
			.append("Join Type", joinType)
			.append("Joined With", (joinedWith != null) ? (Object) joinedWith.toStringShort() : (Object) joinedWith)
			.toString();
    }

    /**
     * Provided for logging, this method returns a string describing this object in less detail than can be deduced from the class name alone
     * @return String describing this object
     */
    public String toStringShort()
    {
        // Alias and name only, so it can be used inside other objects' output.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			.append("Source Identifier", alias)
			.append("Source Name", name)
			.toString();
    }

}
