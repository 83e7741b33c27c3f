/*
 * Holds a run of whitespace or blank lines as an entry of type 7, keeping the text exactly as
 * given and rendering it unchanged from toString. The static isWhitespace lets callers test text
 * before wrapping it. equals compares the stored text, and hashCode hashes the rendered text.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper.shared;

import com.zaldetra.arsys.plugins.ftsconfig.helper.FTSConfFileHelper;

/**
 * A whitespace entry is whitespace/blank lines.
 * 
 *
 */
public class WhitespaceEntry
		extends AbstractEntry
{
	// public static members

	public static final int TYPE = 7;


	/**
	 * Null gives false, but an empty string gives true because the loop never runs. "  \t" is
	 * true; for " x" the loop stops at index 1. Character.isWhitespace does not count non-breaking
	 * spaces.
	 */
	public static boolean isWhitespace(String string)
	{
		boolean result = false;
		if (string != null)
		{
			result = true;
			char whitespaceArray[] = string.toCharArray();
			for (int i = 0; i < whitespaceArray.length && result; i++)
			{
				if (!Character.isWhitespace(whitespaceArray[i]))
				{
					result = false;
				}
			}
		}
		return result;
	}

	// private members

	private String whitespace;


	public WhitespaceEntry(String whitespace)
	{
		super();
		this.whitespace = whitespace;
	}

	@Override
	public int getType()
	{
		return TYPE;
	}

	public String getWhitespace()
	{
		return whitespace;
	}

	@Override
	public boolean equals(Object object)
	{
		boolean result = false;
		if (object != null && object instanceof WhitespaceEntry)
		{
			WhitespaceEntry entry = (WhitespaceEntry)object;
			String whitespace = getWhitespace();
			String whitespace2 = entry.getWhitespace();
			if (FTSConfFileHelper.nullableEquals(whitespace, whitespace2))
			{
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}

	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		// StringBuffer appends a null whitespace as the text "null", so such an entry renders and
		// hashes as that word.
		buffer.append(getWhitespace());
		return buffer.toString();
	}

}
