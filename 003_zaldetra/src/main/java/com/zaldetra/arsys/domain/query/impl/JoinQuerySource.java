/*
 * Models a join of two query sources under a join type and a join qualification. Field lookups ask
 * the left source first and fall back to the right, so the left side wins when both could answer.
 * Forms and entry-list fields are merged from both sides. join() wraps this node as the left side
 * of a new join, so chained calls build a left-deep tree. Clone copies the qualifier and both
 * sources deeply.
 */
package com.zaldetra.arsys.domain.query.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.QuerySource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class JoinQuerySource implements QuerySource, Cloneable
{
    public enum JoinType
    {
        /**
         * Each type carries a numeric code that value() returns and getEnum maps back.
         */
        INNER(0), LEFT(1), RIGHT(2);

        JoinType(int val)
        {
            this.val = val;
        }

        private int val = 0;

        public int value()
        {
            return val;
        }

        public static JoinType getEnum(int value)
        {
            for (JoinType joinType : JoinType.values())
            {
                if (joinType.val == value)
                    return joinType;
            }
            // An unknown code falls back to INNER instead of failing; for example, getEnum(5)
            // returns INNER.
            return INNER;
        }
    }

    private JoinType joinType;
    private Qualification joinQualifier;
    private QuerySource leftSource;
    private QuerySource rightSource;

    /**
     * Leaves both sources null. containsField, getField, getForms and getEntryListFields call both
     * sides, so set both sources before using them.
     */
    public JoinQuerySource()
    {
    }

    public JoinQuerySource(QuerySource leftSource, QuerySource rightSource, JoinType joinType, Qualification qual)
    {
        this.leftSource = leftSource;
        this.rightSource = rightSource;
        this.joinType = joinType;
        this.joinQualifier = qual;
    }

    public JoinType getJoinType()
    {
        return joinType;
    }

    public Qualification getJoinQualifier()
    {
        return joinQualifier;
    }

    public void setJoinQualifier(Qualification qualifier)
    {
        this.joinQualifier = qualifier;
    }

    public QuerySource getLeftSource()
    {
        return leftSource;
    }

    public QuerySource getRightSource()
    {
        return rightSource;
    }

    public void setLeftSource(QuerySource source)
    {
        leftSource = source;
    }

    public void setRightSource(QuerySource source)
    {
        rightSource = source;
    }

    @Override
    public boolean containsField(QueryFieldLocator fieldLocator)
    {
        // Short-circuits: the right source is not asked once the left one reports the field.
        return (leftSource.containsField(fieldLocator) || rightSource.containsField(fieldLocator));
    }
    
    @Override
    public Field getField(QueryFieldLocator fieldLocator)
    {
        Field field = null;
        
        // Left priority: a non-null field from the left source is returned without consulting the
        // right.
        if ((field = leftSource.getField(fieldLocator)) != null)
        {
            return field;
        }
        

        return rightSource.getField(fieldLocator);
    }
    
    @Override
    public Map<FieldAwareDataStore, Form> getForms()
    {
        // Right-side entries overwrite left-side entries whose keys are equal; form sources use
        // alias-based equality, so a shared alias keeps the right side's form.
        Map<FieldAwareDataStore, Form> formMap = new HashMap<FieldAwareDataStore, Form>();
        formMap.putAll(this.leftSource.getForms());
        formMap.putAll(this.rightSource.getForms());
        return formMap;
    }
    
    @Override
    public List<QueryFieldLocator> getEntryListFields()
    {
        List<QueryFieldLocator> listFields = new ArrayList<QueryFieldLocator>();
        // Left columns come first, then right ones; duplicates are kept, not merged.
        listFields.addAll(leftSource.getEntryListFields());
        listFields.addAll(rightSource.getEntryListFields());
        return listFields;
    }
    
    public JoinQuerySource join(QuerySource joinSource, JoinType joinType, Qualification qual)
    {
        // Chaining a.join(b, ...).join(c, ...) gives ((a join b) join c), with this node as the
        // new left source.
        return new JoinQuerySource(this, joinSource, joinType, qual);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same four fields that equals compares, so equal joins hash alike.
        return new HashCodeBuilder(17, 37).append(this.joinQualifier).append(this.joinType).append(this.leftSource).append(
                this.rightSource).toHashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // An instanceof test, so a null argument returns false here.
        if (!(obj instanceof JoinQuerySource))
        {
            return false;
        }

        JoinQuerySource rhs = (JoinQuerySource) obj;

        return new EqualsBuilder().append(this.joinQualifier, rhs.joinQualifier).append(this.joinType, rhs.joinType).append(
                this.leftSource, rhs.leftSource).append(this.rightSource, rhs.rightSource).isEquals();
    }

    @Override
    public Object clone() throws CloneNotSupportedException 
    {
       // super.clone copies joinType by reference, which is harmless for an enum constant. The
       // qualifier and both sources are cloned so the copy can be changed without touching the
       // original tree.
       JoinQuerySource obj = (JoinQuerySource)super.clone();
       if (this.joinQualifier != null)
	       obj.joinQualifier = (Qualification)this.joinQualifier.clone();
       if (this.leftSource != null)
    	   obj.leftSource = (QuerySource)this.leftSource.clone();
       if (this.rightSource != null)
    	   obj.rightSource = (QuerySource)this.rightSource.clone();
       return obj;
    }

    @Override
    public String toString()
    {
        // Null sources are passed through as null rather than calling toString on them.
        return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).append("Join Qualifier", joinQualifier)
                .append("Join Type", joinType).append("Left Source",(leftSource!=null)? leftSource.toString(): leftSource)
                .append("Right Source", (rightSource!=null)?rightSource.toString():rightSource).toString();
    }

}
