/*
 * Notify filter action holding the recipient user, text, priority, mechanism, behaviour and
 * permission settings, an optional list of field ids with its list type, an RTF flag, e-mail
 * header fields, header, footer and content templates, plus three reserved ints. A null list type
 * passed to the ten-argument constructor or to setFieldIdListType is replaced with
 * AR_FILTER_FIELD_IDS_NONE, while the no-argument constructor leaves it null until set. clone
 * gives the copy its own field id list. equals, hashCode and toString add the notify fields to
 * ActionImpl's part. The action runs in the third phase with action type NOTIFY.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.field.FieldIdListType;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class NotifyActionImpl extends ActionImpl implements FilterAction, Cloneable, Serializable, NotifyAction {

	private static final long serialVersionUID = 7452362400054539594L;

	private String m_user;

	private String m_notifyText;

	private int m_notifyPriority;

	private int m_notifyMechanism;

	private int m_notifyMechanismXRef;

	private String m_subjectText;

	/**
	 * Holds AR_FILTER_FIELD_IDS_NONE in place of a null set through the constructor or setter;
	 * null only after the no-argument constructor.
	 */
	private FieldIdListType m_fieldIdListType;

	/**
	 * Stored and returned by reference, so changes made through the caller's list show up here;
	 * only clone makes a separate list.
	 */
	private List<Integer> m_fieldIdList;

	private int m_notifyBehavior;

	private int m_notifyPermission;

	private boolean isRTF;

	/**
	 * This and the e-mail and template fields after it are taken by neither constructor, so they
	 * stay null until their setters are called.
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
	 * The three reserved ints start at 0 and are carried through equals, hashCode and toString
	 * like the other fields.
	 */
	private int m_reserved1;
	private int m_reserved2;
	private int m_reserved3;

	@Override
	public boolean isRTF() {
		return isRTF;
	}

	@Override
	public void setRTF(boolean isRTF) {
		this.isRTF = isRTF;
	}

	/**
	 * Leaves every field at its default, including a null field id list type.
	 */
	public NotifyActionImpl() {

		super();

	}

	/**
	 * Ten-argument form covering the core notify settings; the e-mail, template, RTF and reserved
	 * fields keep their defaults.
	 */
	public NotifyActionImpl(String user, String notifyText, int notifyPriority, int notifyMechanism,
			int notifyMechanismXRef, String subjectText, FieldIdListType fieldIdListType, List<Integer> fieldIdList,
			int notifyBehavior, int notifyPermission) {

		super();

		m_user = user;
		m_notifyText = notifyText;
		m_notifyPriority = notifyPriority;
		m_notifyMechanism = notifyMechanism;
		m_notifyMechanismXRef = notifyMechanismXRef;
		m_subjectText = subjectText;
		// Goes through the setter rather than the field so that a null argument becomes
		// AR_FILTER_FIELD_IDS_NONE.
		setFieldIdListType(fieldIdListType);
		// The caller's list is kept by reference, not copied.
		m_fieldIdList = fieldIdList;
		m_notifyBehavior = notifyBehavior;
		m_notifyPermission = notifyPermission;

	}

	@Override
	public String getUser() {
		return m_user;
	}

	@Override
	public void setUser(String user) {
		this.m_user = user;
	}

	@Override
	public String getNotifyText() {
		return m_notifyText;
	}

	@Override
	public void setNotifyText(String notifyText) {
		this.m_notifyText = notifyText;
	}

	@Override
	public int getNotifyPriority() {
		return m_notifyPriority;
	}

	@Override
	public void setNotifyPriority(int notifyPriority) {
		this.m_notifyPriority = notifyPriority;
	}

	@Override
	public int getNotifyMechanism() {
		return m_notifyMechanism;
	}

	@Override
	public void setNotifyMechanism(int notifyMechanism) {
		this.m_notifyMechanism = notifyMechanism;
	}

	@Override
	public int getNotifyMechanismXRef() {
		return m_notifyMechanismXRef;
	}

	@Override
	public void setNotifyMechanismXRef(int notifyMechanismXRef) {
		this.m_notifyMechanismXRef = notifyMechanismXRef;
	}

	@Override
	public String getSubjectText() {
		return m_subjectText;
	}

	@Override
	public void setSubjectText(String subjectText) {
		this.m_subjectText = subjectText;
	}

	@Override
	public FieldIdListType getFieldIdListType() {
		return m_fieldIdListType;
	}

	/**
	 * For example setFieldIdListType(null) followed by getFieldIdListType() returns
	 * AR_FILTER_FIELD_IDS_NONE, not null.
	 */
	@Override
	public void setFieldIdListType(FieldIdListType fieldIdListType) {
		if (null == fieldIdListType) {
			this.m_fieldIdListType = FieldIdListType.AR_FILTER_FIELD_IDS_NONE;
		} else {
			this.m_fieldIdListType = fieldIdListType;
		}
	}

	@Override
	public List<Integer> getFieldIdList() {
		// Returns the stored list itself, so callers that modify it change this action.
		return m_fieldIdList;
	}

	@Override
	public void setFieldIdList(List<Integer> fieldIdList) {
		this.m_fieldIdList = fieldIdList;
	}

	@Override
	public int getNotifyBehavior() {
		return m_notifyBehavior;
	}

	@Override
	public void setNotifyBehavior(int notifyBehavior) {
		this.m_notifyBehavior = notifyBehavior;
	}

	@Override
	public int getNotifyPermission() {
		return m_notifyPermission;
	}

	@Override
	public void setNotifyPermission(int notifyPermission) {
		this.m_notifyPermission = notifyPermission;
	}

	/**
	 * super.clone alone would leave the copy sharing the field id list; a null list stays null in
	 * the copy.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		NotifyAction obj = (NotifyAction) super.clone();

		if (this.m_fieldIdList != null) {
			// Presizes the new list to the source size, so filling it never needs to grow the
			// backing array.
			final int len = this.m_fieldIdList.size();

			List<Integer> objFieldIdList = new ArrayList<Integer>(len);

			// Elements are added as they are rather than copied; Integer objects cannot change, so
			// a separate list is enough to make the copies independent.
			for (Integer i : this.m_fieldIdList) {
				objFieldIdList.add(i);
			}

			// Set through the NotifyAction interface on the copy, which still refers to the shared
			// list until this call.
			obj.setFieldIdList(objFieldIdList);
		}

		return obj;
	}

	@Override
	public boolean equals(Object obj) {

		// The instanceof test also rejects null, and any subclass instance passes it.
		if ((obj instanceof NotifyActionImpl) == false) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		NotifyActionImpl rhs = (NotifyActionImpl) obj;

		// ActionImpl's result is combined first; the list is compared with List.equals, so order
		// matters and [1, 2] differs from [2, 1].
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(m_user, rhs.m_user)
				.append(m_notifyText, rhs.m_notifyText).append(m_notifyPriority, rhs.m_notifyPriority)
				.append(m_notifyMechanism, rhs.m_notifyMechanism)
				.append(m_notifyMechanismXRef, rhs.m_notifyMechanismXRef).append(m_subjectText, rhs.m_subjectText)
				.append(m_fieldIdListType, rhs.m_fieldIdListType).append(m_fieldIdList, rhs.m_fieldIdList)
				.append(m_notifyBehavior, rhs.m_notifyBehavior).append(m_notifyPermission, rhs.m_notifyPermission)
				.append(m_from, rhs.m_from).append(m_replyTo, rhs.m_replyTo).append(m_cc, rhs.m_cc)
				.append(m_bcc, rhs.m_bcc).append(m_organization, rhs.m_organization)
				.append(m_mailboxName, rhs.m_mailboxName).append(m_headerTemplate, rhs.m_headerTemplate)
				.append(m_footerTemplate, rhs.m_footerTemplate).append(m_contentTemplate, rhs.m_contentTemplate)
				.append(m_reserved1, rhs.m_reserved1).append(m_reserved2, rhs.m_reserved2)
				.append(m_reserved3, rhs.m_reserved3).isEquals();

	}

	@Override
	public int hashCode() {
		// Appends the same fields in the same order as equals; when a field is added to one, it
		// must also be added to the other, or equal objects can hash differently.
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_user).append(m_notifyText)
				.append(m_notifyPriority).append(m_notifyMechanism).append(m_notifyMechanismXRef).append(m_subjectText)
				.append(m_fieldIdListType).append(m_fieldIdList).append(m_notifyBehavior).append(m_notifyPermission)
				.append(m_from).append(m_replyTo).append(m_cc).append(m_bcc).append(m_organization)
				.append(m_mailboxName).append(m_headerTemplate).append(m_footerTemplate).append(m_contentTemplate)
				.append(m_reserved1).append(m_reserved2).append(m_reserved3).toHashCode();
	}

	@Override
	public String toString() {
		// The labels here are for display only and do not need to match field or accessor names.
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).appendSuper(super.toString())
				.append("User", m_user).append("Notify Text", m_notifyText).append("Notify Priority", m_notifyPriority)
				.append("Notify Mechanism", m_notifyMechanism).append("Notify Mechanism XRef", m_notifyMechanismXRef)
				.append("Subject Text", m_subjectText).append("Field Id List Type", m_fieldIdListType)
				.append("Field Id List", m_fieldIdList).append("Notify Behavior", m_notifyBehavior)
				.append("Notify Permission", m_notifyPermission).append("From", m_from).append("Reply To", m_replyTo)
				.append("Cc", m_cc).append("Bcc", m_bcc).append("Organization", m_organization)
				.append("Mailbox Name", m_mailboxName).append("Header Template", m_headerTemplate)
				.append("Footer Template", m_footerTemplate).append("Content Template", m_contentTemplate)
				.append("Reserved1", m_reserved1).append("Reserved2", m_reserved2).append("Reserved3", m_reserved3)
				.toString();
	}

	@Override
	public String getFrom() {
		return m_from;
	}

	@Override
	public void setFrom(String from) {
		this.m_from = from;
	}

	@Override
	public String getReplyTo() {
		return m_replyTo;
	}

	@Override
	public void setReplyTo(String replyTo) {
		this.m_replyTo = replyTo;
	}

	@Override
	public String getCc() {
		return m_cc;
	}

	@Override
	public void setCc(String cc) {
		this.m_cc = cc;
	}

	@Override
	public String getBcc() {
		return m_bcc;
	}

	@Override
	public void setBcc(String bcc) {
		this.m_bcc = bcc;
	}

	@Override
	public String getOrganization() {
		return m_organization;
	}

	@Override
	public void setOrganization(String organization) {
		this.m_organization = organization;
	}

	@Override
	public String getMailboxName() {
		return m_mailboxName;
	}

	@Override
	public void setMailboxName(String mailboxName) {
		this.m_mailboxName = mailboxName;
	}

	@Override
	public String getHeaderTemplate() {
		return m_headerTemplate;
	}

	@Override
	public void setHeaderTemplate(String headerTemplate) {
		this.m_headerTemplate = headerTemplate;
	}

	@Override
	public String getFooterTemplate() {
		return m_footerTemplate;
	}

	@Override
	public void setFooterTemplate(String footerTemplate) {
		this.m_footerTemplate = footerTemplate;
	}

	@Override
	public String getContentTemplate() {
		return m_contentTemplate;
	}

	@Override
	public void setContentTemplate(String contentTemplate) {
		this.m_contentTemplate = contentTemplate;
	}

	@Override
	public int getReserved1() {
		return m_reserved1;
	}

	@Override
	public void setReserved1(int reserved1) {
		this.m_reserved1 = reserved1;
	}

	@Override
	public int getReserved2() {
		return m_reserved2;
	}

	@Override
	public void setReserved2(int reserved2) {
		this.m_reserved2 = reserved2;
	}

	@Override
	public int getReserved3() {
		return m_reserved3;
	}

	@Override
	public void setReserved3(int reserved3) {
		this.m_reserved3 = reserved3;
	}

	@Override
	public ActionPhase getActionPhase() {

		return ActionPhase.THIRD_PHASE;

	}

	@Override
	public WorkflowActionType getActionType() {

		return WorkflowActionType.NOTIFY;

	}

}
