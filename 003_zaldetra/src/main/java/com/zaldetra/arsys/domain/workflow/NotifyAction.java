/*
 * Notification action for filters and escalations. It combines recipient and message text with
 * integer codes for priority, mechanism, behavior and permission. It also holds a typed list of
 * field ids, mail addressing values, template names, three reserved ints and an RTF flag.
 */
package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.field.FieldIdListType;

import java.util.List;

public interface NotifyAction extends FilterAction, EscalationAction {

	public String getUser();
	
	public void setUser(String user);

	public String getNotifyText();

	public void setNotifyText(String notifyText);
	
	/**
	 * Priority, mechanism, mechanism cross-reference, behavior and permission are all plain ints,
	 * so this interface enforces no range on them.
	 */
	public int getNotifyPriority();
	
	public void setNotifyPriority(int notifyPriority);

	public int getNotifyMechanism();

	public void setNotifyMechanism(int notifyMechanism);

	public int getNotifyMechanismXRef();

	public void setNotifyMechanismXRef(int notifyMechanismXRef);

	public String getSubjectText();

	public void setSubjectText(String subjectText);

	/**
	 * The kind of field id list is held apart from the list itself, so the two are set by separate
	 * calls.
	 */
	public FieldIdListType getFieldIdListType();

	public void setFieldIdListType( FieldIdListType fieldIdListType );

	/**
	 * Field ids are boxed Integer values.
	 */
	public List<Integer> getFieldIdList();
	
	public void setFieldIdList(List<Integer> fieldIdList);

	public int getNotifyBehavior();

	public void setNotifyBehavior(int notifyBehavior);

	public int getNotifyPermission();

	public void setNotifyPermission(int notifyPermission);

	/**
	 * From, reply-to, cc, bcc and organization are each a single String, with no list form.
	 */
	public String getFrom();
	
	public void setFrom(String from);

	public String getReplyTo();
	
	public void setReplyTo(String replyTo);

	public String getCc();
	
	public void setCc(String cc);

	public String getBcc();
	
	public void setBcc(String bcc);

	public String getOrganization();
	
	public void setOrganization(String organization);

	public String getMailboxName();
	
	public void setMailboxName(String mailboxName);

	/**
	 * Header, footer and content templates are three separate strings.
	 */
	public String getHeaderTemplate();
	
	public void setHeaderTemplate(String headerTemplate);

	public String getFooterTemplate();
	
	public void setFooterTemplate(String footerTemplate);

	public String getContentTemplate();

	public void setContentTemplate(String contentTemplate);

	public int getReserved1();

	public void setReserved1(int reserved1);

	public int getReserved2();

	public void setReserved2(int reserved2);

	public int getReserved3();

	public void setReserved3(int reserved3);

	public boolean isRTF();
	
	public void setRTF(boolean isRTF);
}
