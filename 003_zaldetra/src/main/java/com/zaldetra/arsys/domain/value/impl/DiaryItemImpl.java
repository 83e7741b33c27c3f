/*
 * Represents one diary entry made of a user name, a timestamp and text, and can be compared with
 * any other DiaryItem implementation. The user is fixed at construction while the text and
 * timestamp can change. Clone gives the copy its own Date, and equality treats timestamps within
 * the same second as the same.
 */
package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.domain.constants.DefCharacter;
import com.zaldetra.arsys.domain.util.string.StrongStringPoolInterner;
import com.zaldetra.arsys.domain.value.DiaryItem;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DiaryItemImpl implements DiaryItem, Cloneable, Serializable
{
	private static final long serialVersionUID = -6203908726222408476L;

	private final String user;

	private Date timeVal;

	private String text;

	/**
	 * Class constructor.
	 *
	 * @param user
	 * @param text
	 * @param timeVal
	 */
	public DiaryItemImpl(String user, String text, Date timeVal)
	{
		// The stored user is the string returned by the pool interner, not necessarily the
		// reference passed in.
		this.user = StrongStringPoolInterner.getInstance().intern(user);

		this.timeVal = timeVal;

		this.text = text;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.value.DiaryItem#getUser()
	 */
	public String getUser()
	{
		return user;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.value.DiaryItem#getTimestamp()
	 */
	public Date getTimestamp()
	{
		return timeVal;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.value.DiaryItem#getText()
	 */
	public String getText()
	{
		return text;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.value.DiaryItem#setText(java.lang.String)
	 */
	public void setText(String text)
	{
		this.text = text;
	}

	public void setTimestamp (Date date)
	{
		this.timeVal=date;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		DiaryItemImpl obj = (DiaryItemImpl)super.clone();
		// Date is mutable, so the copy gets its own instance; the strings can stay shared because
		// they are immutable.
		if (timeVal != null)
			obj.timeVal = (Date) timeVal.clone();
		return obj;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// The timestamp is written through Date.toString, and a null field prints as "null".
		sb.append(timeVal);
		sb.append(DefCharacter.DIARY_COMMA.val());
		sb.append(user);
		sb.append(DefCharacter.DIARY_COMMA.val());
		sb.append(text);
		sb.append(DefCharacter.DIARY_SEP.val());
		return sb.toString();
	}

	@Override
	public int hashCode() {
		// Only whether the timestamp is null is hashed, because equals accepts timestamps that
		// differ by under a second, and hashing the time itself would give such equal items
		// different hashes.
		return new HashCodeBuilder(17, 37)
						.append(this.user)
						.append(this.timeVal == null)
						.append(this.text)
						.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;

		if (!(obj instanceof DiaryItem))
			return false;

		if (this == obj)
			return true;

		DiaryItem rhs = (DiaryItem) obj;
		EqualsBuilder eq = new EqualsBuilder();
		eq.append(this.user, rhs.getUser())
		  .append(this.text, rhs.getText());

		long rhsMilliSeconds = rhs.getTimestamp() == null ? 0 : rhs.getTimestamp().getTime();
		long timeValMilliSeconds = this.timeVal == null ? 0 : timeVal.getTime();
		// Integer division truncates toward zero, so 1500 ms against 2400 ms gives -900 / 1000 = 0
		// and the items count as equal, while 1000 ms against 2000 ms gives -1.
		long diffSeconds = (timeValMilliSeconds - rhsMilliSeconds) / 1000;

		// timestamps are compared with a resolution of one second
		long dateCompare = this.timeVal == null ?
				   (rhs.getTimestamp() == null ? 0 : 1)
				 : (rhs.getTimestamp() == null ? 1 : diffSeconds);

		return (eq.isEquals() && dateCompare == 0);

	}
}
