/*
 * A single diary entry: the user who wrote it, a timestamp and text, of which only the timestamp
 * and text can be set.
 */
package com.zaldetra.arsys.domain.value;

import java.util.Date;

public interface DiaryItem
{
	public String getUser();

	public Date getTimestamp();

	public String getText();

	public void setTimestamp(Date timestamp);

	public void setText(String text);
}
