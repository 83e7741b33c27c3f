/*
 * Represents one record as an entry locator (form name plus entry id) and an insertion-ordered map
 * from FieldLocator to Value, with a second map keyed by bare field id that get falls back on.
 * Every path that changes the locator or replaces the field map calls putRequestIdFieldValue, so
 * the request id core field follows the locator's entry id. Methods taking an int field id build a
 * FieldLocator from the current form name, which is why setEntryId and cloneEntryForNewForm rekey
 * stored values when the form changes. Static helpers split "|"-delimited entry id and GUID
 * strings, keeping empty parts. Equality and hashing use only the locator.
 */
package com.zaldetra.arsys.domain.entry.impl;

import com.zaldetra.arsys.common.utils.StringByteUtil;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class EntryImpl implements Entry
{

	private static final long serialVersionUID = -4762289322609849178L;

	/**
	 * Separator between parts of a composite entry id; a value containing it is treated as
	 * multi-part by the leading-wildcard checks.
	 */
	public static final String ENTRY_PART_SEPARATOR = "|";
	private static final String LIKE_OPERATOR_WILDCARD = "%";

	public static final String GUID_PART_SEPARATOR = "|";

	private EntryLocator locator;
	private LinkedHashMap<FieldLocator, Value> fieldValues;
	// values keyed by field id, consulted when fieldValues has no entry
	private final LinkedHashMap<Integer, Value> nonExistingFieldValues;
	private boolean guidValueGenerated = false;
	private boolean recordInstance;

	/**
	 * setEntryLocator runs before the maps are assigned here, which is why get tolerates null maps
	 * and put creates fieldValues on demand.
	 */
	public EntryImpl()
	{
		this.setEntryLocator(null);
		this.fieldValues = new LinkedHashMap<FieldLocator, Value>();
		this.nonExistingFieldValues = new LinkedHashMap<Integer, Value>();
	}

	public EntryImpl(final int numOfFields)
	{
		fieldValues = new LinkedHashMap<FieldLocator, Value>(numOfFields);
		this.nonExistingFieldValues = new LinkedHashMap<Integer, Value>();
		this.setEntryLocator(null);
	}

	public EntryImpl(final EntryLocator locator)
	{
		super();
		this.setEntryLocator(locator);
		// Replaces the map made lazily during setEntryLocator with an empty one, then re-adds the
		// request id value from the locator.
		this.setFieldValues(null);
		this.nonExistingFieldValues = new LinkedHashMap<Integer, Value>();
	}

	public EntryImpl(final EntryLocator locator, final Map<FieldLocator, Value> fieldValues)
	{
		super();
		this.setEntryLocator(locator);
		this.setFieldValues(fieldValues);
		this.nonExistingFieldValues = new LinkedHashMap<Integer, Value>();
	}

	/**
	 * The entry id comes from the request id value stored under this form in the given map; with a
	 * null map or no such value the locator gets a null entry id.
	 */
	public EntryImpl(final String formName, final Map<FieldLocator, Value> fieldValues)
	{
		final FieldLocatorImpl fieldLocatorImpl = new FieldLocatorImpl(formName, CoreField.REQUEST_ID.id());
		String entryId = null;
		if (fieldValues != null)
		{
			final Value value = fieldValues.get(fieldLocatorImpl);
			if (value != null)
			{
				entryId = value.toString();
			}
		}
		this.setEntryLocator(new EntryLocatorImpl(formName, entryId));
		this.setFieldValues(fieldValues);
		this.nonExistingFieldValues = new LinkedHashMap<Integer, Value>();
	}

	public EntryImpl(final FormLocator form, final LinkedHashMap<FieldLocator, Value> fieldValues)
	{
		this(form.getFormName(), fieldValues);
	}

	/**
	 * Keeps only characters for which Character.isDigit is true, which includes non-ASCII digits;
	 * for example "A-12b3" gives "123". A null input throws NullPointerException.
	 */
	public static String removeNonDigits(final String input)
	{
		final int length = input.length();
		final StringBuffer buffer = new StringBuffer(length);
		for (int iLoop = 0; iLoop < length; iLoop++)
		{
			final char ch = input.charAt(iLoop);
			if (Character.isDigit(ch))
			{
				buffer.append(ch);
			}
		}
		return buffer.toString();
	}

	/**
	 * Drops every "|", so "AB|CD" becomes "ABCD"; null is returned unchanged.
	 */
	public static String getEntryIdWithNoSeparator(final String entryId)
	{
		if (entryId != null)
		{
			return entryId.replace(GUID_PART_SEPARATOR, "");
		}
		return entryId;
	}

	/**
	 * True only for a list of exactly one value whose string has no "|" and starts with "%":
	 * ["%123"] gives true, while ["%1|2"] or any two-value list gives false.
	 */
	public static boolean doesSingleEntryIdValueHaveLeadingWildcard(final List<Value> values)
	{
		boolean hasLeadingWildcard = false;
		if (values.size() == 1)
		{
			final Value value = values.get(0);
			final String valueStr = value.getStringValue();
			if ((!valueStr.contains(ENTRY_PART_SEPARATOR)) && valueStr.startsWith(LIKE_OPERATOR_WILDCARD))
			{
				hasLeadingWildcard = true;
			}
		}
		return hasLeadingWildcard;
	}

	public static String[] splitEntryId(final String entryId) throws ARException
	{
		return splitEntryId(entryId, false);
	}

	/**
	 * Null or empty input gives null. An id containing "|" is split on it with the length rule
	 * below; otherwise the result comes from StringByteUtil.splitString with 15 and UTF-8.
	 */
	public static String[] splitEntryId(final String entryId, final boolean isQBESearch) throws ARException
	{
		if (entryId != null && entryId.length() > 0)
		{
			if (entryId.contains(ENTRY_PART_SEPARATOR))
			{
				return splitDelimitedStrToEntryIds(entryId, isQBESearch);
			}
			else
			{
				return StringByteUtil.splitString(entryId, 15, "UTF-8");

			}
		}
		else
		{
			return null;
		}
	}

	public static boolean doesSingleRecordIdValueHaveLeadingWildcard(final List<Value> values)
	{
		boolean hasLeadingWildcard = false;
		if (values.size() == 1)
		{
			final Value value = values.get(0);
			final String valueStr = value.getStringValue();
			if ((!valueStr.contains(ENTRY_PART_SEPARATOR)) && valueStr.startsWith(LIKE_OPERATOR_WILDCARD))
			{
				hasLeadingWildcard = true;
			}
		}
		return hasLeadingWildcard;
	}

	/**
	 * Unlike splitEntryId, an undelimited GUID comes back whole as a one-element array, and no
	 * length rule applies to any part.
	 */
	public static String[] splitGUID(final String guid) throws ARException
	{
		if (guid != null && guid.length() > 0)
		{
			if (guid.contains(GUID_PART_SEPARATOR))
			{
				return splitDelimitedStrToGUIDs(guid);
			}
			else
			{
				return new String[]
				{ guid };
			}
		}
		else
		{
			return null;
		}
	}

	private static String[] splitDelimitedStrToEntryIds(final String str, final boolean isQBESearch) throws ARException
	{
		// With returnDelims true each "|" is returned as its own token, which is how empty parts
		// between separators are detected.
		final StringTokenizer st = new StringTokenizer(str, ENTRY_PART_SEPARATOR, true);

		final int count = st.countTokens();

		boolean lastTokenWasDelim = false;

		if (count > 0)
		{
			List<String> entryIds = new ArrayList<String>();
			while (st.hasMoreTokens())
			{
				String id = st.nextToken();

				// For "A||B|" the result is ["A", "", "B", ""]; a leading separator adds no empty
				// part, so "|A" gives ["A"].
				if (id.equals(ENTRY_PART_SEPARATOR))
				{
					if (lastTokenWasDelim)
					{
						entryIds.add(""); // add an empty string between
											// consecutive
											// separators
					}
					lastTokenWasDelim = true;
				}
				else
				{
					lastTokenWasDelim = false;
					// Each part may have 15 characters, plus one for a leading and one for a
					// trailing "%" in a QBE search, so "%ABCDEFGHIJKLMNO%" (17 characters) passes
					// there.
					int maxEntryIdLength = 15;
					if (isQBESearch)
					{
						if (id.startsWith("%"))
						{
							maxEntryIdLength++;
						}
						if (id.endsWith("%"))
						{
							maxEntryIdLength++;
						}
					}
					// Longer parts, other than lengths 128 and 30, throw unless the hyphen
					// tokenizer yields at least three tokens, i.e. a hyphen with text on both
					// sides: "12345678-90123456" passes, while "1234567890123456" and
					// "1234567890123456-" throw.
					if (id.length() > maxEntryIdLength && id.length() != 128 && id.length() != 30)
					{
						// ids containing hyphens are accepted
						final StringTokenizer entryIdTokens = new StringTokenizer(id, "-", true);
						final int entryIdTokenCount = entryIdTokens.countTokens();
						if (entryIdTokenCount <= 2)
						{
							throw new ARException(2, 101, id);
						}
					}
					entryIds.add(id);
				}
			}

			if (lastTokenWasDelim)
			{
				entryIds.add(""); // add an empty string if the last token was
									// also a separator.
			}

			return entryIds.toArray(new String[0]);
		}
		else
		{
			return new String[]
			{ str };
		}
	}

	private static String[] splitDelimitedStrToGUIDs(final String str) throws ARException
	{
		final StringTokenizer st = new StringTokenizer(str, GUID_PART_SEPARATOR, true);

		final int count = st.countTokens();

		boolean lastTokenWasDelim = false;

		if (count > 0)
		{
			final List<String> guids = new ArrayList<String>();
			// The first token is handled before the loop so a leading separator yields an empty
			// first part: "|A" gives ["", "A"], and "A||B" gives ["A", "", "B"].
			String id = st.nextToken();
			if (id.equals(GUID_PART_SEPARATOR))
			{
				guids.add(""); // add an empty string between delimiters
				lastTokenWasDelim = true;
			}
			else
			{
				guids.add(id);
			}

			while (st.hasMoreTokens())
			{
				id = st.nextToken();

				if (id.equals(GUID_PART_SEPARATOR))
				{
					if (lastTokenWasDelim)
					{
						guids.add(""); // add an empty string between
										// consecutive
										// separators
					}
					lastTokenWasDelim = true;
				}
				else
				{
					guids.add(id);
					lastTokenWasDelim = false;
				}

			}
			if (lastTokenWasDelim)
			{
				guids.add(""); // add an empty string if the last token was
								// also a separator.
			}
			return guids.toArray(new String[0]);
		}
		else
		{
			return new String[]
			{ str };
		}
	}

	/**
	 * Splits a string into consecutive chunks of 15 characters.
	 */
	@SuppressWarnings("unused")
	private static String[] splitVarLenStrToEntryIds(final String str)
	{
		final int len = str.length();
		// Rounds up: a 32-character string gives 2 + 1 = 3 chunks covering [0,15), [15,30) and
		// [30,32).
		final int count = len / 15 + (len % 15 != 0 ? 1 : 0);
		final String[] entryIds = new String[count];
		for (int i = 0; i < count; i++)
		{
			final int begin = i * 15;
			final int end = begin + 15 > len ? len : begin + 15;
			final String id = str.substring(begin, end);
			entryIds[i] = id;
		}
		return entryIds;
	}

	@Override
	public String getEntryId()
	{
		if (locator != null)
		{
			return locator.getEntryId();
		}
		else
		{
			return null;
		}

	}

	@Override
	public String getEntryIdWithNoSeparator()
	{
		return null;
	}

	/**
	 * A null locator is replaced by a default EntryLocatorImpl, so the field is non-null
	 * afterwards; the request id value is then resynced to the new entry id.
	 */
	@Override
	public void setEntryLocator(final EntryLocator locator)
	{
		if (locator != null)
		{
			this.locator = locator;
		}
		else
		{
			this.locator = new EntryLocatorImpl();
		}
		putRequestIdFieldValue();
	}

	@Override
	public EntryLocator getLocator()
	{
		return locator;
	}

	@Override
	public FormLocator getParentLocator()
	{
		return getLocator().getFormLocator();
	}

	/**
	 * The old form name is read before the locator is replaced; values keyed under it are then
	 * rekeyed into a rebuilt map that keeps insertion order, while keys of other forms are copied
	 * unchanged.
	 */
	@Override
	public void setEntryId(final String formName, final String entryId)
	{
		final String existingFormName = locator.getFormLocator().getFormName();
		locator = new EntryLocatorImpl(formName, entryId);
		// The sync runs before rekeying, so the request id is looked up and stored under the new
		// form name.
		putRequestIdFieldValue();
		// Also change any field values which were keyed off the previous form
		// name.
		if (!formName.equals(existingFormName))
		{
			final LinkedHashMap<FieldLocator, Value> fieldValues2 = new LinkedHashMap<FieldLocator, Value>();
			final Set<FieldLocator> fLocators = this.fieldValues.keySet();
			for (FieldLocator fl : fLocators)
			{
				final Value value = this.fieldValues.get(fl);
				if (fl.getFormLocator().getFormName().equals(existingFormName))
				{
					fl = new FieldLocatorImpl(formName, fl.getFieldId());
				}
				fieldValues2.put(fl, value);
			}
			this.fieldValues = fieldValues2;
		}
	}

	@Override
	public void setEntryId(final String entryId)
	{
		final String formName = locator.getFormLocator().getFormName();
		setEntryId(formName, entryId);
	}

	/**
	 * The key uses the current form name, so a value stored under another form's locator is found
	 * only through the fallback map.
	 */
	@Override
	public Value get(final int fieldId)
	{
		final FieldLocator fieldLocator = new FieldLocatorImpl(locator.getFormLocator().getFormName(), fieldId);
		return get(fieldLocator);
	}

	public Map<Integer, Value> getNonExistingFieldValues()
	{
		return nonExistingFieldValues;
	}

	/**
	 * A miss in fieldValues, including a stored null, falls back to nonExistingFieldValues by
	 * field id alone, ignoring the form name; null when neither map has it.
	 */
	@Override
	public Value get(final FieldLocator fieldId)
	{
		Value value = null;
		if (fieldValues != null)
		{
			value = fieldValues.get(fieldId);
		}

		if (value == null && nonExistingFieldValues != null && !nonExistingFieldValues.isEmpty())
		{
			// check if fieldValues are present in nonExistingFieldValues
			if (nonExistingFieldValues.containsKey(fieldId.getFieldId()))
				return nonExistingFieldValues.get(fieldId.getFieldId());
		}
		return value;
	}

	public void putNonExistingFieldValue(final int fieldId, final Value val)
	{
		nonExistingFieldValues.put(fieldId, val);
	}

	/**
	 * Checks only fieldValues, so it can be false for an id that get still answers from the
	 * fallback map.
	 */
	@Override
	public boolean contains(final int fieldId)
	{
		if (fieldValues == null)
		{
			return false;
		}
		final FieldLocator fieldLocator = new FieldLocatorImpl(locator.getFormLocator().getFormName(), fieldId);
		return fieldValues.containsKey(fieldLocator);
	}

	@Override
	public boolean contains(final FieldLocator fieldId)
	{
		if (fieldValues == null)
		{
			return false;
		}
		return fieldValues.containsKey(fieldId);
	}

	/**
	 * Follows map order; locators of different forms with the same id collapse to one id.
	 */
	@Override
	public Set<Integer> getFieldIds()
	{
		final Set<FieldLocator> fieldLocators = getFieldLocators();
		final Set<Integer> fieldIds = new LinkedHashSet<Integer>(fieldLocators.size());
		for (final FieldLocator fLocator : fieldLocators)
		{
			fieldIds.add(fLocator.getFieldId());
		}
		return fieldIds;
	}

	@Override
	public Set<FieldLocator> getFieldLocators()
	{
		return fieldValues.keySet();
	}

	@Override
	public Map<FieldLocator, Value> getFieldValues()
	{
		return fieldValues;
	}

	@Override
	public void put(final FieldLocator fieldId, final Value value)
	{
		if (fieldValues == null)
		{
			fieldValues = new LinkedHashMap<FieldLocator, Value>();
		}
		fieldValues.put(fieldId, value);
	}

	@Override
	public void put(final int fieldId, final Value value)
	{
		final FieldLocator fieldLocator = new FieldLocatorImpl(locator.getFormLocator().getFormName(), fieldId);
		put(fieldLocator, value);
	}

	/**
	 * Copies only when both locators are equal or both null, otherwise does nothing; copied values
	 * replace existing ones under the same keys.
	 */
	@Override
	public void putAll(final Entry newEntry)
	{
		final EntryLocator id = getLocator();
		EntryLocator newId = null;
		if (newEntry != null)
		{

			newId = newEntry.getLocator();

			if (fieldValues == null)
			{
				fieldValues = new LinkedHashMap<FieldLocator, Value>();
			}

			if ((id != null && id.equals(newId)) || (id == null && newId == null))
			{
				fieldValues.putAll(newEntry.getFieldValues());
			}
		}
	}

	/**
	 * Example: with entry id "000000000000012" and no stored request id, a ValueImpl of that id is
	 * put; if the stored string already equals it, nothing changes. An empty entry id leaves the
	 * field as it is.
	 */
	private void putRequestIdFieldValue()
	{
		final String entryId = getEntryId();
		final Value entryVal = get(CoreField.REQUEST_ID.id());
		final String entryValStr = entryVal != null ? entryVal.getStringValue() : null;
		// Without an entry id, a leftover request id value is removed;
		// otherwise the request id field is kept in sync with the entry id.
		if (entryId == null && entryVal != null)
		{
			remove(CoreField.REQUEST_ID.id());
		}
		else if ((entryId != null) && (entryId.length() > 0) && (!entryId.equals(entryValStr)))
		{
			final Value requestIdValue = new ValueImpl(entryId);
			put(CoreField.REQUEST_ID.id(), requestIdValue);
		}
	}

	/**
	 * The input map is copied, so later changes to the caller's map are not seen. A request id
	 * already in the input is kept even if it differs from the locator's entry id.
	 */
	@Override
	public void setFieldValues(final Map<FieldLocator, Value> inputFieldValues)
	{
		if (inputFieldValues == null)
		{
			fieldValues = new LinkedHashMap<FieldLocator, Value>();
			putRequestIdFieldValue();
		}
		else
		{
			fieldValues = new LinkedHashMap<FieldLocator, Value>(inputFieldValues);
			if (get(CoreField.REQUEST_ID.id()) == null)
			{
				putRequestIdFieldValue();
			}
		}
	}

	public void setNonExistingFieldValues(final Map<Integer, Value> inputFieldValues)
	{
		// a shallow clone shares this map; clearing it would lose its contents
		if (inputFieldValues == nonExistingFieldValues)
		{
			return;
		}
		nonExistingFieldValues.clear();
		nonExistingFieldValues.putAll(inputFieldValues);
	}

	/**
	 * super.clone copies references; setFieldValues then gives the copy its own field map (the
	 * Value objects stay shared), while the final fallback map stays shared because
	 * setNonExistingFieldValues returns on the same instance.
	 */
	@Override
	public Entry clone() throws CloneNotSupportedException
	{
		final Entry obj = (Entry) super.clone();
		obj.setFieldValues(fieldValues);
		((EntryImpl) obj).setNonExistingFieldValues(nonExistingFieldValues);
		return obj;
	}

	/**
	 * Every stored value is rekeyed to formName. When clone fails, a new EntryImpl is used and
	 * receives a copy of the fallback map instead of sharing it.
	 */
	@Override
	public Entry cloneEntryForNewForm(final String formName)
	{
		Entry obj = null;
		try
		{
			obj = (Entry) super.clone();
		}
		catch (final CloneNotSupportedException e)
		{
			obj = new EntryImpl();
		}
		final EntryLocator newLocator = new EntryLocatorImpl(formName, locator.getEntryId());
		// Runs before setEntryLocator so the request id sync writes into a fresh map rather than
		// the map still shared with this entry.
		obj.setFieldValues(null);
		obj.setEntryLocator(newLocator);
		final LinkedHashMap<FieldLocator, Value> newValues = new LinkedHashMap<FieldLocator, Value>();
		if (fieldValues != null)
		{
			for (final Map.Entry<FieldLocator, Value> mapEntry : fieldValues.entrySet())
			{
				final FieldLocator loc = mapEntry.getKey();
				final Value val = mapEntry.getValue();
				final FieldLocator newFldLoc = new FieldLocatorImpl(formName, loc.getFieldId());
				newValues.put(newFldLoc, val);
			}
		}
		obj.setFieldValues(newValues);
		((EntryImpl) obj).setNonExistingFieldValues(nonExistingFieldValues);
		return obj;
	}

	@Override
	public void remove(final int fieldId)
	{
		final FieldLocator fieldLocator = new FieldLocatorImpl(locator.getFormLocator().getFormName(), fieldId);
		remove(fieldLocator);
	}

	@Override
	public void remove(final FieldLocator locator)
	{
		if (fieldValues == null)
		{
			return;
		}
		fieldValues.remove(locator);
	}

	/**
	 * True with no values, or when the only value is the request id under the current form name.
	 */
	@Override
	public boolean isEmptyEntry()
	{
		return (fieldValues == null || fieldValues.size() == 0 || (fieldValues.size() == 1 && contains(CoreField.REQUEST_ID
				.id())));
	}

	/**
	 * The locator's text is followed by ",id=value" pairs in map order; the form names of field
	 * locators are not printed.
	 */
	@Override
	public String toString()
	{
		final StringBuffer sb = new StringBuffer(locator.toString());
		if (fieldValues != null)
		{
			final Set<FieldLocator> keyset = fieldValues.keySet();
			for (final FieldLocator f : keyset)
			{
				sb.append(",");
				sb.append(f.getFieldId());
				sb.append("=");
				sb.append(fieldValues.get(f));
			}
		}
		return sb.toString();
	}

	@Override
	public boolean isGuidValueGenerated()
	{
		return guidValueGenerated;
	}

	@Override
	public void setGuidValueGenerated(final boolean uniqueGuidGenerated)
	{
		this.guidValueGenerated = uniqueGuidGenerated;
	}

	@Override
	public boolean isRecordInstance()
	{
		return recordInstance;
	}

	@Override
	public void setRecordInstance(final boolean recordInstance)
	{
		this.recordInstance = recordInstance;
	}

	@Override
	public String getAsString(final int fieldId)
	{
		final Value value = get(fieldId);
		if (value != null)
		{
			return value.getStringValue();
		}
		return null;
	}

	/**
	 * Only the locator is compared, so entries with the same locator but different values are
	 * equal; hashCode uses the same field to stay consistent.
	 */
	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final EntryImpl other = (EntryImpl) obj;
		final EqualsBuilder equalsBuilder = new EqualsBuilder().append(locator, other.locator);
		return equalsBuilder.isEquals();
	}

	@Override
	public int hashCode()
	{
		final HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37);
		hashCodeBuilder.append(locator);
		return hashCodeBuilder.hashCode();
	}

	/**
	 * The merged entry takes this form with txnEntry's entry id. Each putAll copies only if the
	 * source locator equals the merged one; when both copy, txnEntry's values win on shared keys.
	 */
	@Override
	public Entry getMergedEntry(final Entry txnEntry)
	{
		Entry mergedEntry = null;
		mergedEntry = new EntryImpl(this.locator);
		mergedEntry.setEntryId(txnEntry.getEntryId());
		mergedEntry.putAll(this);
		mergedEntry.putAll(txnEntry);
		return mergedEntry;
	}
}
