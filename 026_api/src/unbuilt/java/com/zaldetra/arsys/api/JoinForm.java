package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A JoinForm object represents a join between two forms and a view associated with the join view form.
 * 
 * @see com.zaldetra.arsys.api.Form Form
 */
public class JoinForm extends Form implements Cloneable, Serializable
{
    /**
     * Every join-specific field is read from and written to element 1 of one slot in the parent
     * Form's variant array.
     */
    private static final long serialVersionUID = -2557922950790107995L;

    private String          memberA;
    private String          memberB;
    private QualifierInfo   joinQualification;
    private int             joinOption;

    /**
     * Creates and initializes an empty JoinForm object.
     * 
     * @see #getMemberA
     * @see #getMemberB
     * @see #getJoinQualification
     * @see #getJoinOption
     */
    public JoinForm()
    {
    }

    /**
     * Creates and initializes the new JoinForm object with the specified join.
     * 
     * @see #getMemberA
     * @see #getMemberB
     * @see #getJoinQualification
     * @see #getJoinOption
     */
    public JoinForm(String memberA, String memberB, QualifierInfo guide, int option)
    {
        this();
        
        this.memberA = memberA;
        this.memberB = memberB;
        joinQualification = guide;
        joinOption = option;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException
    {
        JoinForm form = null;
        
        // super.clone() already copies every field. Only the qualification is replaced with its
        // own clone, so the copy does not share it with this form.
        form = (JoinForm)super.clone();
        
        form.memberA = this.memberA;
        form.memberB = this.memberB;
        
        // A null qualification stays null in the copy.
        if (this.joinQualification != null)
        {
            form.joinQualification = (QualifierInfo)this.joinQualification.clone();
        }
        
        return form;
    }

    /**
     * Returns the name of the server and form that the join object uses as its primary form.
     * 
     * @return The primary form name.
     * @see #setMemberA(String)
     */
    public String getMemberA()
    {
        return memberA;
    }

    /**
     * Returns the name of the server and form that the join object uses as its secondary form.
     * 
     * @return The secondary form name.
     * @see #setMemberB(String)
     */
    public String getMemberB()
    {
        return memberB;
    }

    /**
     * Returns the qualification which contains the pairs of fields that determine which entries in the two forms match. When the qualifier evaluates to true for a
     * pair of entries, then those entries belong to the join.
     * 
     * @return The qualification or null.
     * @see #setJoinQualification(QualifierInfo)
     */
    public QualifierInfo getJoinQualification()
    {
        return joinQualification;
    }

    /**
     * Returns the join option.
     * 
     * @see #setJoinOption(int)
     */
    public int getJoinOption()
    {
        return joinOption;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.Form#fromVariant(java.lang.Object[], com.zaldetra.arsys.api.ARServerUser)
     */
    void fromVariant(final Object[] par, ARServerUser context)
    {
        // A null array leaves the form unchanged, including the fields the superclass would have
        // read.
        if (par == null)
        {
            return;
        }

        super.fromVariant(par, context);

        // The join data is element 1 of slot 4 in the parent array. Its four entries are member A,
        // member B, the qualification and the option, in the same order toVariant writes them.
        Object[] val = (Object[])ARTypeMgr.GetAt(par, new int[]{ 4, 1 });
        
        memberA  = ConversionUtil.getStringValue(ARTypeMgr.GetAt(val, new int[]{ 0 }));
        memberB  = ConversionUtil.getStringValue(ARTypeMgr.GetAt(val, new int[]{ 1 }));
        
        joinQualification = (QualifierInfo)ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class, 
                                                                                    ARTypeMgr.GetAt(val, 2), context);        
        joinOption        = ConversionUtil.getIntValue(ARTypeMgr.GetAt(val, new int[]{ 3 }));
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.Form#toVariant(com.zaldetra.arsys.api.ARServerUser)
     */
    Object toVariant(ARServerUser context)
    {
        Object[] parent = (Object[])super.toVariant(context);
        
        int pos = 4;
        
        // A null context, or any other operation name, keeps slot 4.
        if (context != null && context.getCurrentOp().equals("ARCreateSchema"))
        {
            pos = 3;  // the join data sits one slot earlier when creating a schema
        }
        
        Object[] joinForm = new Object[]
        { 
            getMemberA(), 
            getMemberB(),
            ARTypeMgr.getInstance().ObjectToVariant(getJoinQualification(), context),
            new Integer(getJoinOption())
        };
        
        // This writes into the array the superclass already built, so that slot must already hold
        // an array with at least two elements.
        ARTypeMgr.SetAt(parent[pos], 1, joinForm);

        return parent;
    }
    
    void calculateHashCodeOnGet()
    {
        super.calculateHashCodeOnGet();
        
        // Slot 8 stores the hash of the whole object, so any change to the form or to the join
        // fields changes the stored value.
        hashValues[8] = hashCode();
    }
    
    void calculateChangeFlagsOnSet()
    {
        super.calculateChangeFlagsOnSet();

        // Once flag 8 is set it stays set, and the hash is no longer refreshed here. On the first
        // call the stored value is null, so the flag is set.
        if (!m_changeFlags.getParameters()[8])
        {
            int hashCode = hashCode();
        
            if (hashValues[8] == null || hashCode != hashValues[8].intValue())
            {
                m_changeFlags.setParameter(8L, true);
            }
        
            hashValues[8] = hashCode;        
        }
    }    

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.Form#toString()
     */
    public String toString()
    {
        ToStringBuilder b = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
        
        b.appendSuper(super.toString());
        
        b.append("Member A", memberA);
        b.append("Member B", memberB);
        b.append("Join Qual", joinQualification);
        b.append("Option", joinOption);
        
        return b.toString();
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.Form#hashCode()
     */
    public int hashCode()
    {
        // This hashes the same join fields that equals compares, on top of the superclass hash, so
        // equal forms hash alike.
        HashCodeBuilder b = new HashCodeBuilder(17, 37);

        b.appendSuper(super.hashCode());
        
        b.append(memberA);
        b.append(memberB);
        b.append(joinQualification);
        b.append(joinOption);
        
        return b.toHashCode();
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.Form#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        // This instanceof check also rejects null.
        if (!(obj instanceof JoinForm))
            return false;
        if (this == obj)
            return true;

        JoinForm rhs = (JoinForm) obj;

        EqualsBuilder e = new EqualsBuilder();
        
        e.append(memberA, rhs.memberA);
        
        // Member A is compared first, then the superclass result, then the remaining join fields
        // in equalsRest.
        return e.appendSuper(super.equals(obj)) == null ? false : equalsRest(e, rhs);
    }

    private boolean equalsRest(EqualsBuilder e, JoinForm rhs)
    {
        e.append(memberB, rhs.memberB);
        e.append(joinQualification, rhs.joinQualification);
        e.append(joinOption, rhs.joinOption);
        
        return e.isEquals();
    }

    /**
     * Sets the join option.
     * 
     * @param option The join option.
     * @see #getJoinOption()
     */
    public void setJoinOption(int option)
    {
        this.joinOption = option;
    }

    /**
     * Sets the join qualifications.
     * 
     * @param guide The qualification.
     * @see #getJoinQualification()
     */
    public void setJoinQualification(QualifierInfo guide)
    {
        this.joinQualification = guide;
    }

    /**
     * Sets the primary form name.
     * 
     * @param name The primary form name.
     * @see #getMemberA()
     */
    public void setMemberA(String name)
    {
        this.memberA = name;
    }

    /**
     * Sets the secondary form name.
     * 
     * @param name The secondary form name.
     * @see #getMemberB()
     */
    public void setMemberB(String name)
    {
        this.memberB = name;
    }
}
