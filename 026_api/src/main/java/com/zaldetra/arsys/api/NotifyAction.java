/*
 * Holds the settings of a notify action and converts them to and from the positional Object[] form
 * handled by ARTypeMgr. The package-private constructor, reached through createInstance, reads ten
 * core values by slot and an optional eleventh slot holding twelve extended values. toVariant
 * writes the same layout back into slot 1 of the array produced by the superclass. The empty
 * constructor plus setters, or the ten-argument constructor, build an instance by hand. clone,
 * equals, hashCode and toString all cover the superclass state first and then this class's fields.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Represents a "notify" type action
 */

public class NotifyAction extends Action implements FilterAction, Cloneable, Serializable {
    /**
     * Explicit serialization id that Java serialization checks when reading instances back, so it
     * stays unchanged while the serialized form should remain readable.
     */
    private static final long serialVersionUID = 7452362400054539594L;

    /**
     * The Offset values 0 to 9 on the annotated fields match the slot indexes read by the variant
     * constructor and written by toVariant. Reordering either side must keep them aligned.
     */
    @ARStructMemTypeInfo(Name = "user", Offset = 0)
    private String m_user;

    @ARStructMemTypeInfo(Name = "notifyText", Offset = 1)
    private String m_notifyText;

    @ARStructMemTypeInfo(Name = "notifyPriority", Offset = 2)
    private int m_notifyPriority;

    @ARStructMemTypeInfo(Name = "notifyMechanism", Offset = 3)
    private int m_notifyMechanism;

    @ARStructMemTypeInfo(Name = "notifyMechanismXRef", Offset = 4)
    private int m_notifyMechanismXRef;

    @ARStructMemTypeInfo(Name = "subjectText", Offset = 5)
    private String m_subjectText;

    @ARStructMemTypeInfo(Name = "fieldIdListType", Offset = 6)
    private int m_fieldIdListType;

    /**
     * Travels as a nested Object[] in slot 7 and is converted through ARTypeMgr. It is null after
     * the empty constructor until a list is set.
     */
    @ARStructMemTypeInfo(Name = "fieldIdList", Offset = 7)
    private List<Integer> m_fieldIdList;

    @ARStructMemTypeInfo(Name = "notifyBehavior", Offset = 8)
    private int m_notifyBehavior;

    @ARStructMemTypeInfo(Name = "notifyPermission", Offset = 9)
    private int m_notifyPermission;

    /**
     * The fields from here through m_reserved3 have no offset annotation. They travel as a
     * twelve-entry nested array in slot 10, in declaration order, with m_from at index 0.
     */
    private String m_from;
    private String m_replyTo;
    private String m_cc;
    private String m_bcc;
    private String m_organization;
    private String m_mailboxName;
    private String m_headerTemplate;
    private String m_footerTemplate;
    private String m_contentTemplate;
    /**
     * Unlike the strings above, these three count as set when nonzero, because toVariant tests
     * them against 0.
     */
    private int m_reserved1;
    private int m_reserved2;
    private int m_reserved3;

    /**
     * Creates an empty instance of the <code>NotifyAction</code> class
     */
    public NotifyAction() {
    }

    /**
     * Creates an instance of a <code>NotifyAction</code> class with the supplied parameters
     */
    public NotifyAction(String user, String notifyText, int notifyPriority, int notifyMechanism,
                        int notifyMechanismXRef, String subjectText, int fieldIdListType, List<Integer> fieldIdList,
                        int notifyBehavior, int notifyPermission) {
        this.m_user = user;
        this.m_notifyText = notifyText;
        this.m_notifyPriority = notifyPriority;
        this.m_notifyMechanism = notifyMechanism;
        this.m_notifyMechanismXRef = notifyMechanismXRef;
        this.m_subjectText = subjectText;
        this.m_fieldIdListType = fieldIdListType;
        // The list is stored by reference rather than copied, so later changes the caller makes to
        // it show up in this action.
        this.m_fieldIdList = fieldIdList;
        this.m_notifyBehavior = notifyBehavior;
        this.m_notifyPermission = notifyPermission;
    }

    public String getUser() {
        return m_user;
    }

    public void setUser(String user) {
        this.m_user = user;
    }

    public String getNotifyText() {
        return m_notifyText;
    }

    public void setNotifyText(String notifyText) {
        this.m_notifyText = notifyText;
    }

    public int getNotifyPriority() {
        return m_notifyPriority;
    }

    public void setNotifyPriority(int notifyPriority) {
        // Stored without a range check and sent unchanged as slot 2 of the variant.
        this.m_notifyPriority = notifyPriority;
    }

    public int getNotifyMechanism() {
        return m_notifyMechanism;
    }

    public void setNotifyMechanism(int notifyMechanism) {
        this.m_notifyMechanism = notifyMechanism;
    }

    public int getNotifyMechanismXRef() {
        return m_notifyMechanismXRef;
    }

    public void setNotifyMechanismXRef(int notifyMechanismXRef) {
        this.m_notifyMechanismXRef = notifyMechanismXRef;
    }

    public String getSubjectText() {
        return m_subjectText;
    }

    public void setSubjectText(String subjectText) {
        this.m_subjectText = subjectText;
    }

    public int getFieldIdListType() {
        return m_fieldIdListType;
    }

    public void setFieldIdListType(int fieldIdListType) {
        this.m_fieldIdListType = fieldIdListType;
    }

    /**
     * Returns the live list, not a copy, so edits through it change this action's equals and
     * hashCode results.
     */
    public List<Integer> getFieldIdList() {
        return m_fieldIdList;
    }

    public void setFieldIdList(List<Integer> fieldIdList) {
        this.m_fieldIdList = fieldIdList;
    }

    public int getNotifyBehavior() {
        return m_notifyBehavior;
    }

    public void setNotifyBehavior(int notifyBehavior) {
        this.m_notifyBehavior = notifyBehavior;
    }

    public int getNotifyPermission() {
        return m_notifyPermission;
    }

    public void setNotifyPermission(int notifyPermission) {
        m_notifyPermission = notifyPermission;
    }

    public Object clone() throws CloneNotSupportedException {
        // Starts from the superclass copy, then gives the clone its own ArrayList of field ids, so
        // adding or removing ids on one object does not affect the other.
        NotifyAction clone = (NotifyAction)super.clone();
        // Strings are immutable, so sharing the same references is enough here.
        clone.m_user = m_user;
        clone.m_notifyText = m_notifyText;
        clone.m_subjectText = m_subjectText;

        // A null list is skipped and stays as super.clone left it. A null element inside the list
        // throws NullPointerException, because new Integer(field) unboxes it.
        if (m_fieldIdList != null) {
            clone.m_fieldIdList = new ArrayList<Integer>();
            for (Integer field : m_fieldIdList) {
                clone.m_fieldIdList.add(new Integer(field));
            }
        }

        return clone;
    }

    public boolean equals(Object obj) {
        // The type test runs before the identity test, so null returns false, and a subclass
        // instance can pass it.
        if (!(obj instanceof NotifyAction)) return false;
        if (this == obj) return true;

        NotifyAction rhs = (NotifyAction)obj;
        // Compares the superclass state and all twenty-two fields. List equality is
        // order-sensitive, so field id lists [1, 2] and [2, 1] make two actions unequal.
        return new EqualsBuilder().appendSuper(super.equals(obj)).append(m_user, rhs.m_user).append(m_notifyText,
                rhs.m_notifyText).append(m_notifyPriority, rhs.m_notifyPriority).append(m_notifyMechanism,
                rhs.m_notifyMechanism).append(m_notifyMechanismXRef, rhs.m_notifyMechanismXRef).append(m_subjectText,
                    rhs.m_subjectText).append(m_fieldIdListType, rhs.m_fieldIdListType).append(m_fieldIdList,
                        rhs.m_fieldIdList).append(m_notifyBehavior, rhs.m_notifyBehavior).append(m_notifyPermission,
                        rhs.m_notifyPermission).append(m_from, rhs.m_from).append(m_replyTo, rhs.m_replyTo).append(
                            m_cc, rhs.m_cc).append(m_bcc, rhs.m_bcc).append(m_organization, rhs.m_organization).append(
                                m_mailboxName, rhs.m_mailboxName).append(m_headerTemplate, rhs.m_headerTemplate)
                .append(m_footerTemplate, rhs.m_footerTemplate).append(m_contentTemplate, rhs.m_contentTemplate)
                .append(m_reserved1, rhs.m_reserved1).append(m_reserved2, rhs.m_reserved2).append(m_reserved3,
                        rhs.m_reserved3).isEquals();
    }

    public int hashCode() {
        // Mixes in super.hashCode() and then the same twenty-two fields that equals compares, with
        // 17 as the seed and 37 as the multiplier. Equal actions therefore hash alike when their
        // superclass parts agree.
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_user).append(m_notifyText).append(
                m_notifyPriority).append(m_notifyMechanism).append(m_notifyMechanismXRef).append(m_subjectText)
                .append(m_fieldIdListType).append(m_fieldIdList).append(m_notifyBehavior).append(m_notifyPermission)
                .append(m_from).append(m_replyTo).append(m_cc).append(m_bcc).append(m_organization)
                .append(m_mailboxName).append(m_headerTemplate).append(m_footerTemplate).append(m_contentTemplate)
                .append(m_reserved1).append(m_reserved2).append(m_reserved3).toHashCode();
    }

    /**
     * Reads the positional form: slots 0 to 9 map to the annotated fields by their offsets, with
     * strings and ints converted through ConversionUtil.
     */
    NotifyAction(Object[] value, ARServerUser context) {
        m_user = ConversionUtil.getStringValue(ARTypeMgr.GetAt(value, 0));
        m_notifyText = ConversionUtil.getStringValue(ARTypeMgr.GetAt(value, 1));
        m_notifyPriority = ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, 2));
        m_notifyMechanism = ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, 3));
        m_notifyMechanismXRef = ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, 4));
        m_subjectText = ConversionUtil.getStringValue(ARTypeMgr.GetAt(value, 5));
        m_fieldIdListType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, 6));

        // The cast throws ClassCastException if slot 7 holds something other than an Object[] or
        // null.
        m_fieldIdList = ARTypeMgr.getInstance().ObjectListFromVariant(Integer.class, (Object[])ARTypeMgr.GetAt(value, 7), null);

        m_notifyBehavior = ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, 8));
        m_notifyPermission = ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, 9));

        // The length is checked before value[10] is read, so a ten-slot array never indexes past
        // its end. Such an array leaves every extended field at null or 0, and so does an eleventh
        // slot that is present but null.
        if (value.length == 11 && value[10] != null) {
            // The nested array is read by fixed indexes 0 to 11, in the same order toVariant
            // writes them.
            Object[] template = (Object[])value[10];

            m_from = ConversionUtil.getStringValue(ARTypeMgr.GetAt(template, 0));
            m_replyTo = ConversionUtil.getStringValue(ARTypeMgr.GetAt(template, 1));
            m_cc = ConversionUtil.getStringValue(ARTypeMgr.GetAt(template, 2));
            m_bcc = ConversionUtil.getStringValue(ARTypeMgr.GetAt(template, 3));
            m_organization = ConversionUtil.getStringValue(ARTypeMgr.GetAt(template, 4));
            m_mailboxName = ConversionUtil.getStringValue(ARTypeMgr.GetAt(template, 5));
            m_headerTemplate = ConversionUtil.getStringValue(ARTypeMgr.GetAt(template, 6));
            m_footerTemplate = ConversionUtil.getStringValue(ARTypeMgr.GetAt(template, 7));
            m_contentTemplate = ConversionUtil.getStringValue(ARTypeMgr.GetAt(template, 8));
            m_reserved1 = ConversionUtil.getIntValue(ARTypeMgr.GetAt(template, 9));
            m_reserved2 = ConversionUtil.getIntValue(ARTypeMgr.GetAt(template, 10));
            m_reserved3 = ConversionUtil.getIntValue(ARTypeMgr.GetAt(template, 11));
        }
    }

    /**
     * A null array yields null instead of an action, so callers must check the result before using
     * it.
     */
    static Action createInstance(Object[] value, ARServerUser context) {
        if (null == value) {
            return null;
        }

        return new NotifyAction(value, context);
    }

    Object toVariant(ARServerUser context) {
        // Takes the superclass array and overwrites its slot 1 with this action's own eleven-slot
        // array. The last slot starts as null.
        Object[] ret = (Object[])super.toVariant(context);

        ret[1] = new Object[] {m_user, m_notifyText, m_notifyPriority, m_notifyMechanism, m_notifyMechanismXRef,
                m_subjectText, m_fieldIdListType, ARTypeMgr.getInstance().ObjectListToVariant(m_fieldIdList, context),
                m_notifyBehavior, m_notifyPermission, null};

        // The extended block is written only when at least one extended string is non-null or one
        // reserved int is nonzero. With only m_cc set, slot 10 becomes a twelve-entry array with
        // that value at index 2 and nulls or zeros elsewhere. With none set it stays null, which
        // the variant constructor reads back as no extended data.
        if (m_from != null || m_replyTo != null || m_cc != null || m_bcc != null || m_organization != null
                || m_mailboxName != null || m_headerTemplate != null || m_footerTemplate != null
                || m_contentTemplate != null || m_reserved1 != 0 || m_reserved2 != 0 || m_reserved3 != 0) {
            ((Object[])ret[1])[10] = new Object[] {m_from, m_replyTo, m_cc, m_bcc, m_organization, m_mailboxName,
                    m_headerTemplate, m_footerTemplate, m_contentTemplate, m_reserved1, m_reserved2, m_reserved3};
        }

        return ret;
    }

    /**
     * Dumps the object information
     *
     * @return Dump of the object as a <code>String</code>
     */
    public String toString() {
        // Puts super.toString() first, then each field under a readable label. The exact text
        // depends on the style returned by Config.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super.toString()).append(
                "User", m_user).append("Notify Text", m_notifyText).append("Notify Priority", m_notifyPriority)
                .append("Notify Mechanism", m_notifyMechanism).append("Notify Mechanism XRef", m_notifyMechanismXRef)
                .append("Subject Text", m_subjectText).append("Field Id List Type", m_fieldIdListType).append(
                        "Field Id List", m_fieldIdList).append("Notify Behavior", m_notifyBehavior).append(
                        "Notify Permission", m_notifyPermission).append("From", m_from).append("Reply To", m_replyTo)
                .append("Cc", m_cc).append("Bcc", m_bcc).append("Organization", m_organization).append("Mailbox Name",
                        m_mailboxName).append("Header Template", m_headerTemplate).append("Footer Template",
                        m_footerTemplate).append("Content Template", m_contentTemplate).append("Reserved1",
                        m_reserved1).append("Reserved2", m_reserved2).append("Reserved3", m_reserved3).toString();
    }

    /**
     * Gets from address
     *
     * @return the from address
     */
    public String getFrom() {
        return m_from;
    }

    /**
     * Sets from address
     *
     * @param from the from address to set
     */
    public void setFrom(String from) {
        // A non-null value here, as with each extended string setter, is enough for toVariant to
        // send the slot-10 block.
        this.m_from = from;
    }

    /**
     * Gets reply-to address
     *
     * @return the reply-to address
     */
    public String getReplyTo() {
        return m_replyTo;
    }

    /**
     * Sets reply-to address
     *
     * @param replyTo the reply-to address to set
     */
    public void setReplyTo(String replyTo) {
        this.m_replyTo = replyTo;
    }

    /**
     * Gets Cc address
     *
     * @return the Cc address
     */
    public String getCc() {
        return m_cc;
    }

    /**
     * Sets Cc address
     *
     * @param cc the Cc address to set
     */
    public void setCc(String cc) {
        this.m_cc = cc;
    }

    /**
     * Gets Bcc address
     *
     * @return the Bcc address
     */
    public String getBcc() {
        return m_bcc;
    }

    /**
     * Sets Bcc address
     *
     * @param bcc the Bcc address to set
     */
    public void setBcc(String bcc) {
        this.m_bcc = bcc;
    }

    /**
     * Gets organization
     *
     * @return the organization
     */
    public String getOrganization() {
        return m_organization;
    }

    /**
     * Sets organization
     *
     * @param organization the organization to set
     */
    public void setOrganization(String organization) {
        this.m_organization = organization;
    }

    /**
     * Gets mailbox name
     *
     * @return the mailbox name
     */
    public String getMailboxName() {
        return m_mailboxName;
    }

    /**
     * Sets mailbox name
     *
     * @param mailboxName the mailbox name to set
     */
    public void setMailboxName(String mailboxName) {
        this.m_mailboxName = mailboxName;
    }

    /**
     * Gets header template
     *
     * @return Returns the headerTemplate.
     */
    public String getHeaderTemplate() {
        return m_headerTemplate;
    }

    /**
     * Sets header template
     *
     * @param headerTemplate The headerTemplate to set
     */
    public void setHeaderTemplate(String headerTemplate) {
        this.m_headerTemplate = headerTemplate;
    }

    /**
     * Gets footer template
     *
     * @return Returns the footerTemplate.
     */
    public String getFooterTemplate() {
        return m_footerTemplate;
    }

    /**
     * Sets footer template
     *
     * @param footerTemplate The footerTemplate to set
     */
    public void setFooterTemplate(String footerTemplate) {
        this.m_footerTemplate = footerTemplate;
    }

    /**
     * Gets content template
     *
     * @return Returns the contentTemplate.
     */
    public String getContentTemplate() {
        return m_contentTemplate;
    }

    /**
     * Sets content template
     *
     * @param contentTemplate The contentTemplate to set
     */
    public void setContentTemplate(String contentTemplate) {
        this.m_contentTemplate = contentTemplate;
    }

    /**
     * Gets Reserved1
     *
     * @return Returns the Reserved1.
     */
    public int getReserved1() {
        return m_reserved1;
    }

    /**
     * Sets Reserved1
     *
     * @param num The Reserved1 to set
     */
    public void setReserved1(int num) {
        // A nonzero value makes toVariant send the slot-10 block even when every extended string
        // is null.
        this.m_reserved1 = num;
    }

    /**
     * Gets Reserved2
     *
     * @return Returns the Reserved2.
     */
    public int getReserved2() {
        return m_reserved2;
    }

    /**
     * Sets Reserved2
     *
     * @param num The Reserved2 to set
     */
    public void setReserved2(int num) {
        this.m_reserved2 = num;
    }

    /**
     * Gets Reserved3
     *
     * @return Returns the Reserved3.
     */
    public int getReserved3() {
        return m_reserved3;
    }

    /**
     * Sets Reserved3
     *
     * @param num The Reserved3 to set
     */
    public void setReserved3(int num) {
        // Sent at index 11 of the nested slot-10 array, the last entry the variant constructor
        // reads.
        this.m_reserved3 = num;
    }
}
