/*
 * A list of DiaryItem entries that also carries separately appended text and can encode itself as
 * a plain string or an XML string.
 */
package com.zaldetra.arsys.domain.value;

import java.util.List;

public interface DiaryListValue extends List<DiaryItem>, Cloneable
{
	public String getAppendedText();

	public void setAppendedText(String appendedText);

	public String encode();

	public String encodeForXML();

	public Object clone();
}
