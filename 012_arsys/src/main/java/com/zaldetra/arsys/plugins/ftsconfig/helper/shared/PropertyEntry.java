/*
 * Models one key/value line as an entry of type 3. It holds the key, the value, the separator
 * character, a flag for Unicode encoding, and two optional spacing strings, each switched on by
 * its own flag. toString rebuilds the line as key, spacing, separator, spacing, value, passing key
 * and value through UnicodeHelper when encoding is on. equals builds on
 * equalsIgnoreSeparatorSpacing and adds the spacing fields, hashCode hashes the rendered text, and
 * clone copies all eight fields into a new entry.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper.shared;

import com.zaldetra.arsys.plugins.ftsconfig.helper.FTSConfFileHelper;

/**
 * A property entry is a single key/value pair.
 *
 *
 *
 */
public class PropertyEntry
	extends AbstractEntry
{

	// public static members

	public static final int TYPE = 3;

	public static final char DEFAULT_SEPARATOR = '=';


	// private members

	private String key;
	private String value;
	private char separator;
	private boolean encodeUnicode;
	private String keySeparatorSpacing;
	private boolean useKeySeparatorSpacing;
	private String separatorValueSpacing;
	private boolean useSeparatorValueSpacing;


	public PropertyEntry(String key, String value)
	{
		// Gives an entry that renders as plain key=value: '=' as separator, no encoding, and both
		// spacing flags off.
		this(key, value, DEFAULT_SEPARATOR, false); // default to using no unicode encoding
	}

	public PropertyEntry(String key, String value, char separator, boolean encodeUnicode)
	{
		// Spacing is off and both spacing strings are null, so toString writes the separator
		// directly between key and value.
		this(key, value, separator, encodeUnicode, false, null, false, null);
	}

	public PropertyEntry(String key, String value, char separator, boolean encodeUnicode,
				boolean useKeySeparatorSpacing, String keySeparatorSpacing,
				boolean useSeparatorValueSpacing, String separatorValueSpacing)
	{
		super();
		this.key = key;
		this.value = value;
		this.separator = separator;
		this.encodeUnicode = encodeUnicode;
		this.useKeySeparatorSpacing = useKeySeparatorSpacing;
		this.keySeparatorSpacing = keySeparatorSpacing;
		this.useSeparatorValueSpacing = useSeparatorValueSpacing;
		this.separatorValueSpacing = separatorValueSpacing;
	}

	@Override
	public int getType()
	{
		return TYPE;
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public char getSeparator()
	{
		return separator;
	}

	public void setSeparator(char separator)
	{
		this.separator = separator;
	}

	public boolean getEncodeUnicode()
	{
		return encodeUnicode;
	}

	public void setEncodeUnicode(boolean encodeUnicode)
	{
		this.encodeUnicode = encodeUnicode;
	}

	public boolean getUseKeySeparatorSpacing()
	{
		return useKeySeparatorSpacing;
	}

	public void setUseKeySeparatorSpacing(boolean useKeySeparatorSpacing)
	{
		this.useKeySeparatorSpacing = useKeySeparatorSpacing;
	}

	public String getKeySeparatorSpacing()
	{
		return keySeparatorSpacing;
	}

	public void setKeySeparatorSpacing(String keySeparatorSpacing)
	{
		this.keySeparatorSpacing = keySeparatorSpacing;
	}

	public boolean getUseSeparatorValueSpacing()
	{
		return useSeparatorValueSpacing;
	}

	public void setUseSeparatorValueSpacing(boolean useSeparatorValueSpacing)
	{
		this.useSeparatorValueSpacing = useSeparatorValueSpacing;
	}

	public String getSeparatorValueSpacing()
	{
		return separatorValueSpacing;
	}

	public void setSeparatorValueSpacing(String separatorValueSpacing)
	{
		this.separatorValueSpacing = separatorValueSpacing;
	}

	@Override
	public boolean equals(Object object)
	{
		// equalsIgnoreSeparatorSpacing is false for null or for any non-PropertyEntry, so the cast
		// below is only reached when the object is a PropertyEntry.
		boolean result = equalsIgnoreSeparatorSpacing(object); // do minimal checks to see if they are approx equal
		if (result)
		{

			// now check the whitespace separator stuff

			PropertyEntry entry = (PropertyEntry)object;
			boolean useKeySeparatorSpacing = getUseKeySeparatorSpacing();
			boolean useKeySeparatorSpacing2 = entry.getUseKeySeparatorSpacing();
			String keySeparatorSpacing = getKeySeparatorSpacing();
			String keySeparatorSpacing2 = entry.getKeySeparatorSpacing();
			boolean useSeparatorValueSpacing = getUseSeparatorValueSpacing();
			boolean useSeparatorValueSpacing2 = entry.getUseSeparatorValueSpacing();
			String separatorValueSpacing = getSeparatorValueSpacing();
			String separatorValueSpacing2 = entry.getSeparatorValueSpacing();

			// A spacing string is compared even when its flag is false. So two entries that render
			// the same text can still be unequal if they store different unused spacing strings.
			if (useKeySeparatorSpacing != useKeySeparatorSpacing2)
			{
				// they're different
				result = false;
			}
			else
			{
				result = FTSConfFileHelper.nullableEquals(keySeparatorSpacing, keySeparatorSpacing2);
				if (result)
				{
					if (useSeparatorValueSpacing != useSeparatorValueSpacing2)
					{
						// they're different
						result = false;
					}
					else
					{
						result = FTSConfFileHelper.nullableEquals(separatorValueSpacing, separatorValueSpacing2);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Like equals() except the spacing characters are ignored.
	 *
	 *
	 */
	public boolean equalsIgnoreSeparatorSpacing(Object object)
	{
		boolean result = false;
		// The separator and encodeUnicode are compared too, because either one changes the text
		// toString produces.
		if (object != null&& object instanceof PropertyEntry)
		{
			PropertyEntry entry = (PropertyEntry)object;
			String key = getKey();
			String key2 = entry.getKey();
			String value = getValue();
			String value2 = entry.getValue();
			char separator = getSeparator();
			char separator2 = entry.getSeparator();
			boolean encodeUnicode = getEncodeUnicode();
			boolean encodeUnicode2 = entry.getEncodeUnicode();

			// the rest of the items don't matter for doing the check
			if (FTSConfFileHelper.nullableEquals(key, key2) && FTSConfFileHelper.nullableEquals(value, value2)
					&& separator == separator2 && encodeUnicode == encodeUnicode2)
			{
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		// Equal entries have equal fields, so they render the same text and hash alike. Entries
		// that differ only in an unused spacing string also share a hash, which hashCode allows.
		return toString().hashCode();
	}

	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();

		// cannot just call getKey() because the key must be escaped
		String key = getKey();
		// The key and value are encoded separately with different boolean arguments, so the key
		// and the value can come out differently from the same input.
		if (getEncodeUnicode())
		{
			key = UnicodeHelper.encodeString(key, true);
		}

		buffer.append(key);
		// A spacing string is written only when its flag is on and the string is non-null. For key
		// "a", value "b", '=' and " " on both sides, the output is "a = b"; with both flags off it
		// is "a=b".
		if (getUseKeySeparatorSpacing())
		{
			String keySpacing = getKeySeparatorSpacing();
			if (keySpacing != null)
			{
				buffer.append(keySpacing);
			}
		}
		buffer.append(getSeparator());
		if (getUseSeparatorValueSpacing())
		{
			String valueSpacing = getSeparatorValueSpacing();
			if (valueSpacing != null)
			{
				buffer.append(valueSpacing);
			}
		}

		// cannot just call getValue() because the value must be escaped
		String value = getValue();
		if (getEncodeUnicode())
		{
			value = UnicodeHelper.encodeString(value, false);
		}

		buffer.append(value);

		return buffer.toString();
	}

	@Override
	public PropertyEntry clone()
	{
		String key = getKey();
		String value = getValue();
		String keySeparatorSpacing = getKeySeparatorSpacing();
		String separatorValueSpacing = getSeparatorValueSpacing();
		// Strings are immutable, so the copy can share the same String objects without either
		// entry's changes reaching the other; setters replace references rather than alter them.
		PropertyEntry newEntry = new PropertyEntry(key, value, getSeparator(), getEncodeUnicode(),
				getUseKeySeparatorSpacing(), keySeparatorSpacing,
				getUseSeparatorValueSpacing(), separatorValueSpacing);
		return newEntry;
	}


}
