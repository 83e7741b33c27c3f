package com.zaldetra.arsys.api;

import java.rmi.server.UID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The QuerySourceForm class holds a form that is part of a database join.
 */
public class QuerySourceForm implements IQuerySource, Cloneable
{
    private String name;
    private IQuerySource joinedWith;
    private int joinType;
    private QualifierInfo joinQualifier;
    /**
     * A new java.rmi.server.UID string is made on each construction, so every new instance gets
     * its own alias.
     */
    private String alias;

    /**
     * Instantiates a new QuerySourceForm without a join.
     */
    public QuerySourceForm()
    {
        // -1 marks that no join is set; the joining constructor takes joinType from the caller
        // instead.
        joinType = -1;
        alias = new UID().toString();
    }
    
    /**
     * Instantiates a new QuerySourceForm without a join for the given form.
     * 
     * @param name the form name
     */
    public QuerySourceForm(String name)
    {
        joinType = -1;
        this.name = name;
        alias = new UID().toString();
    }

    /**
     * Instantiates a new joined query form.
     *
     * @param name the form name
     * @param joinedWith the query that is joined with this form
     * @param joinType the join type
     * @param joinQualifier the join qualifier
     */
    public QuerySourceForm(String name, IQuerySource joinedWith, int joinType, QualifierInfo joinQualifier)
    {
        this.name = name;
        this.joinedWith = joinedWith;
        this.joinType = joinType;
        this.joinQualifier = joinQualifier;
        alias = new UID().toString();
    }

    /**
     * Sets the join information between query sources.
     *
     * @param joinedWith the query with this source
     * @param joinType the type of join
     * @param joinQualifier the join qualifier
     */
    public void setJoin(IQuerySource joinedWith, int joinType, QualifierInfo joinQualifier)
    {
        // All three join fields are replaced together; passing a null source and qualifier clears
        // them, but joinType keeps the value passed.
        this.joinedWith = joinedWith;
        this.joinType = joinType;
        this.joinQualifier = joinQualifier;
    }

    /**
     * Gets the join qualifier between the two query forms.
     *
     * @return the join qualifier
     */
    public QualifierInfo getJoinQualifier()
    {
        return joinQualifier;
    }

    /**
     * Sets the join qualifier.
     *
     * @param joinQualifier the new join qualifier
     */
    public void setJoinQualifier(QualifierInfo joinQualifier)
    {
        this.joinQualifier = joinQualifier;
    }

    /**
     * Gets the join type between the two query forms.
     *
     * @return the join type
     */
    public int getJoinType()
    {
        return joinType;
    }

    /**
     * Sets the join type between the two query forms.
     *
     * @param joinType the new join type
     */
    public void setJoinType(int joinType)
    {
        this.joinType = joinType;
    }

    /**
     * Gets the query source that this form is joined with.
     *
     * @return the query source joined with this source
     */
    public IQuerySource getJoinedWith()
    {
        return joinedWith;
    }

    /**
     * Sets the joined with.
     *
     * @param joinedWith the new joined with
     */
    public void setJoinedWith(IQuerySource joinedWith)
    {
        this.joinedWith = joinedWith;
    }

    /**
     * Sets the name of the form.
     *
     * @param name the new name of the form
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Gets the name of the form.
     *
     * @return the name of the form
     */
    public String getName()
    {
        return name;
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
        // The alias is part of hash and equality, so two separately built forms with the same name
        // and join are not equal; a clone keeps the alias and so can match. The joined source's
        // hash is included, so hashing walks the join chain.
        return new HashCodeBuilder(17, 37).append(alias)
            .append(name)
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
        // A null argument fails the instanceof test and returns false.
        if (! (other instanceof QuerySourceForm))
        {
            return false;
        }

        QuerySourceForm rhs = (QuerySourceForm) other;
        return new EqualsBuilder().append(alias, rhs.alias)
            .append(name, rhs.name)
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
        // super.clone copies name, alias and joinType; the joined source and qualifier are cloned
        // so the copy owns its own join chain.
        QuerySourceForm result = (QuerySourceForm) super.clone();
        if (joinedWith != null)
        {
            result.joinedWith = (IQuerySource) joinedWith.clone();
        }
        if (joinQualifier != null)
        {
            result.joinQualifier = (QualifierInfo) joinQualifier.clone();
        }
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // The joined source is printed in short form so its own chain is not expanded.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Source Identifier", alias)
            .append("Form Name", name)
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
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Source Identifier", alias)
            .append("Source Name", name)
            .toString();
    }

}
