package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Represents a join form and provides methods for creating, modifying, and retrieving information from a join form.
 */
public class JoinForm extends Form implements Cloneable, Serializable
{
    
    private static final long serialVersionUID = -2557922950790107995L;

    /**
     * Member A
     */
    private String memberA;

    /**
     * Member B
     */
    private String memberB;

    /**
     * Join Qualification
     */
    private QualifierInfo joinQualification;
    
    /**
     * Join Option
     */
    private int joinOption;

    /**
     * No arg constructor
     */
    public JoinForm()
    {
        super();
    }

    /**
     * JoinForm constructor
     *
     * @param memberA
     *            The name of one of the forms included in the join
     * @param memberB
     *            The name of one of the forms included in the join
     * @param joinQualification
     *            The qualification defining the join
     * @param joinOption
     *            The join option
     */
    public JoinForm(String memberA, String memberB, QualifierInfo joinQualification, int joinOption)
    {
        // Runs the no-arg constructor first so the Form base is initialized before the join fields
        // are assigned.
        this();
        this.memberA = memberA;
        this.memberB = memberB;
        this.joinQualification = joinQualification;
        this.joinOption = joinOption;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.api.Form#clone()
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        Object obj = null;
        // joinOption is not reassigned below; the copy keeps whatever value super.clone() gave it.
        JoinForm jf = (JoinForm) super.clone();
        jf.memberA = memberA;
        jf.memberB = memberB;
        // A null qualification stays null in the copy. Otherwise the copy gets the result of the
        // qualification's own clone(), not this object's reference.
        if (joinQualification != null)
        {
            jf.joinQualification = (QualifierInfo) joinQualification.clone();
        }
        return jf;
    }

    /**
     * @return Join form member A
     */
    public String getMemberA()
    {
        return memberA;
    }

    /**
     * @return Join form member B
     */
    public String getMemberB()
    {
        return memberB;
    }

    /**
     * @return Join qualification
     */
    public QualifierInfo getJoinQualification()
    {
        return joinQualification;
    }

    /**
     * @return Join Option
     */
    public int getJoinOption()
    {
        return joinOption;
    }

    /**
     * Convert a native join form to a JoinForm object.
     *
     * @param dataObj
     *            The native Join Form to be converted
     * @param context
     *            {@link ARServerUser} object
     */
    @Override
    void fromVariant(Object[] dataObj, ARServerUser context)
    {

        // A null array leaves every field unchanged, including the Form base fields, because the
        // base conversion is skipped too.
        if (dataObj == null)
        {
            return;
        }

        // Base fields are read first. The join definition is then read from element 1 of slot 4 as
        // four entries in fixed order: member A, member B, qualification, option. toVariant writes
        // the same order.
        super.fromVariant(dataObj, context);

        // Join definition
        Object[] joinDef = (Object[]) ARTypeMgr.GetAt(dataObj, 4, 1);
        memberA = ConversionUtil.getStringValue(ARTypeMgr.GetAt(joinDef, 0));
        memberB = ConversionUtil.getStringValue(ARTypeMgr.GetAt(joinDef, 1));
        joinQualification = ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class,
            ARTypeMgr.GetAt(joinDef, 2), context);
        joinOption = ConversionUtil.getIntValue(ARTypeMgr.GetAt(joinDef, 3));
    }

    /**
     * Convert this join form into native format.
     *
     * @param context
     *            The {@link ARServerUser} object
     * @return This {@link JoinForm} object in native format
     */
    @Override
    Object toVariant(ARServerUser context)
    {
        Object[] obj = (Object[]) super.toVariant(context);
        Object[] joinDef = new Object[4];
        joinDef[0] = getMemberA();
        joinDef[1] = getMemberB();
        joinDef[2] = ARTypeMgr.getInstance().ObjectToVariant(getJoinQualification(), context);
        // Boxed because the native array holds only objects.
        joinDef[3] = new Integer(getJoinOption());

        // The native layout differs by operation. For ARCreateSchema the join definition goes
        // under slot 3. For every other operation, and for a null context, it goes under slot 4,
        // the slot fromVariant reads.
        if (context != null && context.getCurrentOp().equals("ARCreateSchema"))
        {
            // Set Join definition in ARCreateSchema format.
            ARTypeMgr.SetAt(obj[3], 1, joinDef);
        }
        else
        {
            // Otherwise the join definition goes at index 4.
            ARTypeMgr.SetAt(obj[4], 1, joinDef);
        }
        return obj;
    }

    /**
     * Calculate the hash code for this object.
     *
     * @param properties
     *            Object properties
     */
    @Override
    void calculateHashCodeOnGet(ObjectBaseCriteria properties)
    {
        super.calculateHashCodeOnGet(properties);
        // Slot 8 of hashValues stores the hash of the whole form as retrieved;
        // calculateChangeFlagsOnSet compares against it.
        hashValues[8] = hashCode();
    }

    /**
     * Calculate the change flag parameters on set operations.
     */
    @Override
    void calculateChangeFlagsOnSet()
    {
        super.calculateChangeFlagsOnSet();

        // Once parameter 8 is flagged it stays flagged, and the stored hash is left as it was.
        if (m_changeFlags.getParameters()[8])
        {
            return;
        }

        int hc = hashCode();
        // A missing baseline counts as a change. Equal hashes are treated as no change, so only
        // fields covered by hashCode are detected.
        if ((hashValues[8] == null) || (hc != hashValues[8]))
        {
            m_changeFlags.setParameter(8, true);
        }
        // Refreshing the baseline makes the next call compare against the current state, not the
        // retrieved one.
        hashValues[8] = hc;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.api.Form#toString()
     */
    @Override
    public String toString()
    {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
		appendSuper(super.toString()).
		append("Member A", this.memberA).
		append("Member B", this.memberB).
		append("Join Qual", this.joinQualification).	
		append("Option", this.joinOption).
		toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.api.Form#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Uses the same four fields as equals, plus the Form hash, so equal join forms hash alike.
        return new HashCodeBuilder(17, 37).
		appendSuper(super.hashCode()).
		append(this.memberA).
		append(this.memberB).
		append(this.joinQualification).		
		append(this.joinOption).
		toHashCode();
    }

    
    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.api.Form#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        // Also rejects null, since null is never an instance.
        if (!(obj instanceof JoinForm))
        {
            return false;
        }
	
        if (this == obj)
        {
            return true;
        }
		
        JoinForm rhs = (JoinForm) obj;
        return new EqualsBuilder().
		appendSuper(super.equals(obj)).
		append(this.memberA, rhs.memberA).
		append(this.memberB, rhs.memberB).
		append(this.joinQualification,rhs.joinQualification).
		append(this.joinOption,rhs.joinOption).
		isEquals();
    }

    /**
     * @param joinOption
     *            the joinOption to set
     */
    public void setJoinOption(int joinOption)
    {
        this.joinOption = joinOption;
    }

    /**
     * @param joinQualification
     *            the joinQualification to set
     */
    public void setJoinQualification(QualifierInfo joinQualification)
    {
        this.joinQualification = joinQualification;
    }

    /**
     * @param memberA
     *            the memberA to set
     */
    public void setMemberA(String memberA)
    {
        this.memberA = memberA;
    }

    /**
     * @param memberB
     *            the memberB to set
     */
    public void setMemberB(String memberB)
    {
        this.memberB = memberB;
    }


}
