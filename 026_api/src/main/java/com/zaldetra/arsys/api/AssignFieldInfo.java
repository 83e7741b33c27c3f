package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Information about a field from which to make an assignment; information
 * includes the form and field that qualify the field to assign and the
 * qualifier used to select the matching entry; the tag (AR_FIELD,
 * AR_STAT_HISTORY, or AR_CURRENCY_FLD) tells whether the field ID, the status
 * history or the currency part holds the value information. noMatchOption
 * indicates alternate behavior in case no matching field is found.
 * multiMatchOption indicates alternate behavior if more than one match is
 * found.
 */
public class AssignFieldInfo implements Cloneable, Serializable {

    /**
     * Changing this value breaks deserialization of instances serialized with the current value.
     */
    private static final long serialVersionUID = -8787650407130909244L;
    
    /**
     * The tag codes equal the matching operand type codes: 1 field ID, 4 status history, 6
     * currency field.
     */
    public static final int AR_FIELD = 1;

    public static final int AR_STAT_HISTORY = 4;

    public static final int AR_CURRENCY_FLD = 6;

    private String m_server;

    private String m_form;

    private QualifierInfo m_qualifier;

    private int m_tag;

    private int m_fieldId; // value when tag = 1

    private StatusHistoryValueIndicator m_statHistory; // value when tag = 4

    private CurrencyPartInfo m_currencyPart; // value when tag = 6

    private int m_noMatchOption;

    private int m_multiMatchOption;

    public AssignFieldInfo() {
    }

    public AssignFieldInfo(String server, String form, QualifierInfo qual,
            int tag, Object value, int noMatchOption, int multiMatchOption) {
        m_server = server;
        m_form = form;
        m_qualifier = qual;
        m_tag = tag;
        // Only the member that matches the tag is set, and value must be of that tag's class. For
        // AR_FIELD a non-Integer throws ClassCastException and null throws NullPointerException.
        // Codes 54 to 56 also store a currency part. Any other tag sets no payload.
        switch (m_tag) {
            case AR_FIELD:
                m_fieldId = ((Integer) value).intValue();
                break;
            case AR_STAT_HISTORY:
                m_statHistory = (StatusHistoryValueIndicator) value;
                break;
            case AR_CURRENCY_FLD:
            case 54:
            case 55:
            case 56:
                m_currencyPart = (CurrencyPartInfo) value;
                break;
        }
        // The setters store the options unchecked.
        setNoMatchOption(noMatchOption);
        setMultiMatchOption(multiMatchOption);
    }

    /**
     * Get the fieldId of this assign field.
     * 
     * @return
     */
    public int getFieldId() {
        return m_fieldId;
    }

    /**
     * Set the fieldId of this assign field.
     * 
     * @param fldId
     */
    public void setFieldId(int fldId) {
        m_fieldId = fldId;
    }

    /**
     * Get the status history of this assign field.
     * 
     * @return
     */
    public StatusHistoryValueIndicator getStatHistory() {
        return m_statHistory;
    }

    /**
     * Set the status history of this assign field.
     * 
     * @param statHistory
     */
    public void setStatHistory(StatusHistoryValueIndicator statHistory) {
        m_statHistory = statHistory;
    }

    /**
     * Get the currency part for this assign field.
     * 
     * @return
     */
    public CurrencyPartInfo getCurrencyPart() {
        return m_currencyPart;
    }

    /**
     * Set the currency part for this assign field.
     * 
     * @param currPart
     */
    public void setCurrencyPart(CurrencyPartInfo currPart) {
        m_currencyPart = currPart;
    }

    /**
     * Get the server of this assign field.
     * 
     * @return
     */
    public String getServer() {
        return m_server;
    }

    /**
     * Set the server for this assign field.
     * 
     * @param server
     */
    public void setServer(String server) {
        m_server = server;
    }

    /**
     * Get the form for this assign field.
     * 
     * @return
     */
    public String getForm() {
        return m_form;
    }

    /**
     * Set the form for this assign field.
     * 
     * @param form
     */
    public void setForm(String form) {
        m_form = form;
    }

    /**
     * Get the qualifier for this assign field.
     * 
     * @return
     */
    public QualifierInfo getQualifier() {
        return m_qualifier;
    }

    /**
     * Set the qualifier for this assign field.
     * 
     * @param qual
     */
    public void setQualifier(QualifierInfo qual) {
        m_qualifier = qual;
    }

    /**
     * Get the tag for this assign field. The tag indicates whether the value
     * is a field ID, a status history or a currency part.
     * 
     * @return
     */
    public int getTag() {
        return m_tag;
    }

    /**
     * Set the tag for this assign field. The tag indicates whether the value
     * is a field ID, a status history or a currency part.
     * 
     * @param tag
     */
    public void setTag(int tag) {
        m_tag = tag;
    }

    /**
     * Get the noMatchOption for this assign field. Indicates alternate behavior
     * in case no matching field is found.
     * 
     * @return
     */
    public int getNoMatchOption() {
        return m_noMatchOption;
    }

    /**
     * Set the noMatchOption for this assign field. Indicates alternate behavior
     * in case no matching field is found.
     * 
     * @param noMatchOption
     */
    public void setNoMatchOption(int noMatchOption) {
        m_noMatchOption = noMatchOption;
    }

    /**
     * Get the multiMatchOption for this assign field. Indicates alternate
     * behavior if more than one match
     * 
     * @return
     */
    public int getMultiMatchOption() {
        return m_multiMatchOption;
    }

    /**
     * Set the multiMatchOption for this assign field. Indicates alternate
     * behavior if more than one match.
     * 
     * @param multiMatchOption
     */
    public void setMultiMatchOption(int multiMatchOption) {
        m_multiMatchOption = multiMatchOption;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field shallowly. The qualifier, status history and currency
        // part are then replaced by clones so the copy does not share them.
        AssignFieldInfo clone = (AssignFieldInfo) super.clone();
        clone.m_server = m_server;
        clone.m_form = m_form;
        if(m_qualifier != null) {
            clone.m_qualifier = (QualifierInfo) m_qualifier.clone();
        }
        clone.m_statHistory = null;
        if(m_statHistory != null) {
            clone.m_statHistory = (StatusHistoryValueIndicator) m_statHistory
                    .clone();
        }
        if(m_currencyPart!=null) {
            clone.m_currencyPart = (CurrencyPartInfo) m_currencyPart.clone();
        }
        clone.m_multiMatchOption = m_multiMatchOption;
        clone.m_noMatchOption = m_noMatchOption;
        return clone;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(final Object other) {
        // The instanceof check also rejects null.
        if(!(other instanceof AssignFieldInfo)) {
            return false;
        }
        if(this == other) {
            return true;
        }
        AssignFieldInfo rhs = (AssignFieldInfo) other;
        return new EqualsBuilder().append(this.m_server, rhs.m_server).append(
                this.m_form, rhs.m_form).append(this.m_qualifier,
                rhs.m_qualifier).append(this.m_tag, rhs.m_tag).append(
                this.m_fieldId, rhs.m_fieldId).append(this.m_statHistory,
                rhs.m_statHistory).append(this.m_currencyPart, rhs.m_currencyPart)
                .append(this.m_noMatchOption, rhs.m_noMatchOption).append(
                        this.m_multiMatchOption, rhs.m_multiMatchOption)
                .isEquals();
    }

    /**
     * Special equals implementation comparing two AssignFieldInfo objects.
     * An assignment whose server is @ (given the form is not @ or *) is
     * compared using the given server name instead.
     * 
     * @param other the object which this object is to be compared with.
     * @param thisServerName the name of this server.
     * @param thisFormName the name of the form for this server.
     * @param otherServerName the name of the other server.
     * @param otherFormName the name of the form for the other server.
     * @return true if both objects are equal otherwise false.
     */
    public boolean equals(Object other, String thisServerName,
            String thisFormName, String otherServerName, String otherFormName) {
        // An identity check comes first. A null other is then rejected.
        if(this == other) {
            return true;
        } else if((other == null) || !(other instanceof AssignFieldInfo)) {
            return false;
        }
        AssignFieldInfo asf = (AssignFieldInfo) other;
        String serverA = null;
        String serverB = null;

        // Server "@" with a concrete form is compared as the caller's server name. When the form
        // is "@" or "*", the "@" server is compared literally. Example: server "@", form "F"
        // against server "S1", form "F", with thisServerName "S1", gives equal.
        if("@".equals(m_server)
                && !"@".equals(m_form)
                && !"*".equals(m_form)) {
            serverA = thisServerName;
        } else {
            serverA = m_server;
        }

        if("@".equals(asf.m_server)
                && !"@".equals(asf.m_form)
                && !"*".equals(asf.m_form)) {
            serverB = otherServerName;
        } else {
            serverB = asf.m_server;
        }
        // Objects equal here may still differ under equals(Object) and hash differently, since
        // server names are substituted.
        return ((serverA == null ? serverB == null : serverA.equals(serverB))
                && (m_form == null ? asf.m_form == null : m_form
                        .equals(asf.m_form))
                && (m_qualifier == null ? asf.m_qualifier == null : m_qualifier
                        .equals(asf.m_qualifier))
                && m_tag == asf.m_tag
                && m_fieldId == asf.m_fieldId
                && (m_statHistory == null ? asf.m_statHistory == null
                        : m_statHistory.equals(asf.m_statHistory))
                && (m_currencyPart == null ? asf.m_currencyPart == null : m_currencyPart
                        .equals(asf.m_currencyPart))
                && m_noMatchOption == asf.m_noMatchOption && m_multiMatchOption == asf.m_multiMatchOption);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Uses the same nine fields as equals(Object), so equal objects hash alike.
        return new HashCodeBuilder(17, 37).append(this.m_server).append(
                this.m_form).append(this.m_qualifier).append(this.m_tag)
                .append(this.m_fieldId).append(this.m_statHistory).append(
                        this.m_currencyPart).append(this.m_noMatchOption)
                .append(this.m_multiMatchOption).toHashCode();
    }

    /**
     * Initialize the object from values.
     * 
     * @param arEntityVar
     * @param context
     */
    void fromVariant(Object[] arEntityVar, ARServerUser context) {
        if(arEntityVar == null) {
            return;
        }
        m_server = ConversionUtil.getStringValue(ARTypeMgr.GetAt(arEntityVar,
                0));
        m_form = ConversionUtil.getStringValue(ARTypeMgr.GetAt(arEntityVar, 1));
        m_qualifier = ARTypeMgr.getInstance()
                .ObjectFromVariant(QualifierInfo.class,
                        ARTypeMgr.GetAt(arEntityVar, 2), context);
        int tag = ConversionUtil.getIntValue(ARTypeMgr.GetAt(arEntityVar,
                3));
        this.setTag(tag);

        // Slot 4 is read according to the tag. For tags other than 1, 4 and 6 it is ignored, and
        // the payload fields keep their current values.
        Object obj = ARTypeMgr.GetAt(arEntityVar, 4);
        switch (tag) {
            case AR_FIELD:
                m_fieldId = ConversionUtil.getIntValue(obj);
                break;
            case AR_STAT_HISTORY:
                m_statHistory = ARTypeMgr
                        .getInstance().ObjectFromVariant(
                                StatusHistoryValueIndicator.class, obj,
                                context);
                break;
            case AR_CURRENCY_FLD:
                m_currencyPart = ARTypeMgr
                        .getInstance().ObjectFromVariant(
                                CurrencyPartInfo.class, obj, context);
                break;
        }
        m_noMatchOption = ConversionUtil.getIntValue(ARTypeMgr.GetAt(arEntityVar,
                5));
        m_multiMatchOption = ConversionUtil.getIntValue(ARTypeMgr.GetAt(
                arEntityVar, 6));
    }

    /**
     * Create an instance of the object from values.
     * 
     * @param arEntityVar
     * @param context
     * @return
     */
    static AssignFieldInfo createInstance(Object[] arEntityVar,
            ARServerUser context) {
        if(arEntityVar == null) {
            return null;
        }
        AssignFieldInfo value = new AssignFieldInfo();
        // Requires exactly seven slots and a non-null server in slot 0. Otherwise an unfilled
        // instance (tag 0, null members) is returned, not null.
        if(arEntityVar.length == 7 && arEntityVar[0] != null) { // validation
            value.fromVariant(arEntityVar, context); // fill values
        }
        return value;
    }

    /**
     * Convert the object to values.
     * 
     * @param context
     * @return
     */
    Object toVariant(ARServerUser context) {
        // Seven slots: server, form, qualifier, tag, payload, no-match option, multi-match option.
        // This is the order fromVariant reads.
        Object[] values = new Object[7];
        values[0] = m_server;
        values[1] = m_form;
        values[2] = ARTypeMgr.getInstance().ObjectToVariant(m_qualifier,
                context);
        values[3] = Integer.valueOf(m_tag);
        // Slot 4 is written only for tags 1, 4 and 6. For other tags it stays null.
        switch (m_tag) {
            case AR_FIELD:
                values[4] = Integer.valueOf(m_fieldId);
                break;
            case AR_STAT_HISTORY:
                values[4] = ARTypeMgr.getInstance().ObjectToVariant(
                        m_statHistory, context);
                break;
            case AR_CURRENCY_FLD:
                values[4] = ARTypeMgr.getInstance().ObjectToVariant(
                        m_currencyPart, context);
                break;
        }
        values[5] = Integer.valueOf(m_noMatchOption);
        values[6] = Integer.valueOf(m_multiMatchOption);
        return values;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
                .append("Server", this.m_server).append("Form", this.m_form)
                .append("Qualifier", this.m_qualifier).append("Tag", this.m_tag)
                .append("Field Id", this.m_fieldId).append("Stat History",
                        this.m_statHistory).append("Currency Part",
                        this.m_currencyPart).append("No Match Option",
                        this.m_noMatchOption).append("Multi Match Option",
                        this.m_multiMatchOption).toString();
    }

}
