/*
 * Abstract base for message workflow actions: it stores a message type, a message number and
 * message text, and reports its action type as MESSAGE. Concrete subclasses supply the rest of
 * their behaviour. Equality, hashing and toString combine ActionImpl's result with the three
 * message fields, and the values are stored exactly as passed, with no range checks.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.MessageAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public abstract class MessageActionImpl extends ActionImpl implements MessageAction, Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private int m_messageType;

	private int m_messageNum;

	private String m_messageText;

	public MessageActionImpl() {

		super();

	}

	/**
	 * Values are kept as passed; the no-argument constructor leaves both ints at 0 and the text
	 * null.
	 */
	public MessageActionImpl(int messageType, int messageNum, String messageText) {

		super();

		m_messageType = messageType;
		m_messageNum = messageNum;
		m_messageText = messageText;

	}

	@Override
	public int getMessageType() {
		return m_messageType;
	}

	@Override
	public void setMessageType(int messageType) {
		this.m_messageType = messageType;
	}

	@Override
	public int getMessageNum() {
		return m_messageNum;
	}

	@Override
	public void setMessageNum(int messageNum) {
		this.m_messageNum = messageNum;
	}

	@Override
	public String getMessageText() {
		return m_messageText;
	}

	@Override
	public void setMessageText(String messageText) {
		this.m_messageText = messageText;
	}

	@Override
	public WorkflowActionType getActionType() {

		return WorkflowActionType.MESSAGE;

	}

	/**
	 * Shallow copy from super.clone; the text String is shared, and the two ints are copied.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object obj) {

		// Any MessageActionImpl subclass passes this check, so instances of two different
		// subclasses are compared on the same fields.
		if ((obj instanceof MessageActionImpl) == false) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		MessageActionImpl rhs = (MessageActionImpl) obj;

		// The superclass result is folded in first, so two actions with equal message fields still
		// differ if ActionImpl's equals says they do.
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(m_messageType, rhs.m_messageType)
				.append(m_messageNum, rhs.m_messageNum).append(m_messageText, rhs.m_messageText).isEquals();

	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, keeping equal objects at equal hash
		// codes.
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(this.m_messageType)
				.append(this.m_messageNum).append(this.m_messageText).toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).appendSuper(super.toString())
				.append("Message Type", this.m_messageType).append("Message Num", this.m_messageNum)
				.append("Message Text", this.m_messageText).toString();
	}

}
