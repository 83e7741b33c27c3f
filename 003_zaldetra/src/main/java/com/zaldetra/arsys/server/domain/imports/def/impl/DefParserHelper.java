/*
 * Parses the text of definition-file items into domain objects such as sort lists, index
 * definitions, permissions, audit and archive settings, display properties, enum items, currency
 * details and container owners. Many methods split their input on the doubled separator from
 * getRegExpressionForSeparator and turn tokens into ints through getIntValue, which by default
 * returns 0 for unparsable text instead of failing. When the token structure is wrong, a method
 * throws an ARException that includes the offending text. More involved encodings are handed to
 * EncodeDecodeUtil, Decoder and the property converters. The helper holds no state apart from the
 * lazily created shared instance.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.archive.ArchiveStyle;
import com.zaldetra.arsys.domain.archive.impl.ArchiveSourceDefImpl;
import com.zaldetra.arsys.domain.archive.impl.ArchiveTargetDefImpl;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.constants.DefCharacter;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.impl.CurrencyFieldImpl;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.IndexInfoImpl;
import com.zaldetra.arsys.domain.form.impl.LogShadowFormAuditInfoImpl;
import com.zaldetra.arsys.domain.form.impl.MainFormAuditInfoImpl;
import com.zaldetra.arsys.domain.form.impl.RegularShadowFormAuditInfoImpl;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.workflow.EscalationTime;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.impl.EscalationTimeImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.decode.Decoder;
import com.zaldetra.arsys.server.domain.util.decode.GetListFieldPropertyDecoder;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefParserHelper {
	/**
	 * Shared instance, created by the first getInstance call and returned by every later call.
	 */
	private static DefParserHelper theInstance;
	
	public static DefParserHelper getInstance()
	{
		if(theInstance == null)
		{
			theInstance = new DefParserHelper();
		}
		return theInstance;
	}
	
	/**
	 * Returns the separator label's text twice in a row. String.split treats the result as a
	 * regular expression, so only two consecutive separators end a token, and a single separator
	 * stays inside the token.
	 */
	public static String getRegExpressionForSeparator()
	{
		return DefItemLabel.FILE_SEPARATOR.toString() + DefItemLabel.FILE_SEPARATOR.toString();
	}
	
	/**
	 * With throwException false, any text parseInt rejects gives 0, so a bad token looks the same
	 * as a real 0. This includes an empty token, padded digits or null, since parseInt(null) also
	 * throws NumberFormatException.
	 */
	int getIntValue(String parsedObject, boolean throwException)
	{
		int val = 0;
		try
		{
			val = Integer.parseInt(parsedObject);
		}
		catch(NumberFormatException e)
		{
			if(throwException)
			{
				throw e;
			}
		}
		return val;
	}

	/**
	 * Keeps zero entries, so every token produces one list element.
	 */
	List<Integer> loadIntegersFromString(String string, String delimiter, boolean throwException)
	{
		return loadIntegersFromString(string,delimiter,throwException,true);
	}

    List<Integer> loadIntegersFromString(String string, String delimiter, boolean throwException, boolean includeZeros)
    {
        List<Integer> ints = new ArrayList<Integer>();
        // Trimming first means a leading delimiter does not create an empty first token. Doubled
        // delimiters inside still yield empty tokens that become 0: with a space delimiter, "3  5"
        // gives [3, 0, 5], or [3, 5] when zeros are excluded.
        string = string.trim();
        String strs[] = string.split(delimiter);
        if(strs!=null)
        {
            for (String str : strs)
            {
                int out = getIntValue(str, throwException);
                // With includeZeros false, tokens that parse to 0 and tokens that fail to parse
                // are both dropped.
                if (out != 0 || includeZeros)
                {
                    ints.add(out);
                }
            }
        }
        return ints;
    }
	
	/**
	 * Expects a count followed by that many pairs of field ID and sort order. For example, tokens
	 * 2, 7, 1, 9, 2 give field 7 with SortOrder.getEnum(1) and field 9 with getEnum(2). Tokens
	 * after the last pair are ignored.
	 */
	List<SortInfo> loadSortList(String parsedObject) throws ARException
	{
		List<SortInfo> infoList = null;
		if(parsedObject!=null)
		{
			String trimmed = parsedObject.trim();
			String[] strings = trimmed.split(DefParserHelper.getRegExpressionForSeparator());
			// A missing or unparsable count gives 0, so the method returns null rather than an
			// empty list.
			int numItems = getIntValue(strings[0], false);
			if(numItems > 0)
			{
				infoList = new ArrayList<SortInfo>(numItems);
				int currentItem = 0;
				int i = 1; // skip first token
				while(currentItem < numItems)
				{
					// Each half of a pair is bounds-checked before it is read, so a short list
					// ends in an ARException rather than an index error.
					if(i >= strings.length)
					{
						throw new ARException(2, 402, 
								"(sort fields -- " + parsedObject + ")");
					}
					int fieldid = getIntValue(strings[i++], false);
					if(i >= strings.length)
					{
						throw new ARException(2, 402, 
								"(sort list fields -- " + parsedObject + ")");						
					}
					int order = getIntValue(strings[i++], false);
					SortInfo info = new SortInfoImpl(fieldid, SortInfo.SortOrder.getEnum(order));
					infoList.add(info);
					currentItem++;
				}
			}
		}
		return infoList;
	}
	
	/**
	 * Passes the whole string to GetListFieldPropertyDecoder, built for the given charset.
	 */
	List<EntryListFieldInfo> loadGetListFields(String parsedObject, Charset charset) throws ARException
	{
		GetListFieldPropertyDecoder decoder = new GetListFieldPropertyDecoder(charset);
		List<EntryListFieldInfo> info = decoder.destringify(parsedObject);
		return info;
	}
	
	/**
	 * Expects a count, a space-separated list of field IDs and an optional unique flag. The count
	 * must be between 1 and 16 and must equal the number of IDs kept. For example, tokens 2, "5
	 * 8", 1 give a unique index on fields 5 and 8.
	 */
	IndexInfo loadIndexList(String parsedObject, Charset charset) throws ARException
	{
		IndexInfo info = null;
		if(parsedObject!=null)
		{
			String[] strs = parsedObject.split(DefParserHelper.getRegExpressionForSeparator());
			if(strs.length < 2 /*something is wrong*/)
			{
				throw new ARException(2, 402, 
						"(index definition -- " + parsedObject + ")");
			}
			int numFields = getIntValue(strs[0], false);
			if(numFields <= 0 || numFields > 16)
			{
				throw new ARException(2, 402, 
						"(index definition -- " + parsedObject + ")");
			}
			// Zero and unparsable IDs are dropped here, so they make the count check below fail
			// instead of entering the index.
			List<Integer> fields = loadIntegersFromString(strs[1], " ", false, false);
			if(numFields != fields.size())
			{
				throw new ARException(2, 402, 
						"(bad num indexes -- " + parsedObject + ")");
			}
			boolean unique = false;
			// Uniqueness is read only when there are exactly three tokens and the third parses to
			// 1; in every other case the index is not unique.
			if(strs.length == 3)
			{
				String un = strs[2];
				int iun = getIntValue(un, false);
				if(iun==1)
				{
					unique = true;
				}
			}
			// The index is created with an empty name.
			info = new IndexInfoImpl("",fields,unique);
		}
		
		return info;
	}
	
	/**
	 * Splits on spaces; unparsable tokens become 0 and stay in the list.
	 */
	List<Integer> loadSubAdminGroupList(String parsedObject, Charset charset) {
		List<Integer> groups = loadIntegersFromString(parsedObject, " ", false);
		return groups;
	}
	
	/**
	 * The format of the string is: "<groupID><separator><permissionInt>".
	 */
	int[] loadPermission(String permission, Charset charset)
	{
		// Splits at the first separator character. Both slots stay 0 when the input is null or has
		// no separator, and each half that fails to parse also gives 0. For example, "12",
		// separator, "3" gives [12, 3].
		int[] perms = new int[2];
		if(permission != null)
		{
			int index = permission.indexOf(DefCharacter.FILE_SEPARATOR.val());
			boolean localIndex = index < 0;
			if(!localIndex)
			{
				String group = permission.substring(0, index);
				String perm = permission.substring(index+1);
				int gid = this.getIntValue(group, false);
				int pid = this.getIntValue(perm, false);
				perms[0] = gid;
				perms[1] = pid;
			}
		}
		return perms;
	}

	/**
	 * The format of the string is a list of group IDs, separated by spaces.
	 */
	protected Integer[] loadActiveLinkPermission(String permission, Charset charset)
	{
		// This empty array is both the result for null input and the type template for toArray.
		Integer[] result = new Integer[0];
		Set<Integer> groupIds = null;
		if(permission != null)
		{
			String[] groups = permission.split(Character.toString(DefCharacter.SPACE_SEPARATOR.val()));
			if(groups != null && groups.length > 0) {
				// The HashSet drops duplicate IDs and does not keep input order. Blank tokens from
				// repeated spaces and non-numeric tokens are skipped.
				groupIds = new HashSet<Integer>();
				for(String group : groups)
				{
					if(group.trim().length() > 0) {
						try {
							groupIds.add(Integer.parseInt(group));
						} catch (NumberFormatException nfe) { /* ignore */ }
					}
				}
			}
		}
		return groupIds != null ? groupIds.toArray(result) : result;
	}
	
	public DiaryListValue loadDiaryListValue(String value, Charset charset) throws ARException
	{
		// A null decode result is replaced by an empty diary, so this method returns a non-null
		// value whenever decode returns normally.
		DiaryListValue diary = DiaryListValueImpl.decode(value);
		if(diary == null)
		{
			diary = new DiaryListValueImpl();
		}
		return diary;
	}
	
	public Qualification loadQualification(String value, Charset charset) throws ARException
	{
		Qualification qual = null;
		// Null, empty text and the literal text "(null)" all mean no qualification and give null.
		if(value == null || value.length() == 0 || value.equals("(null)"))
		{
			qual = null;
		}
		else
		{
			qual = EncodeDecodeUtil.decodeQualification(value,charset);
		}
		
		return qual;
	}
	
	public AuditInfo loadAuditInto(DefItemLabel label, Object parsedObject, Charset charset) throws ARException
	{
		AuditInfo info = null;
		// The export version decides where the audit destination name sits. Above version 10 it is
		// the fifth token and the third token is an audit mask; at version 10 or below it is the
		// fourth token.
		int exportVersion = ParseUtil.getExportVersion();
		
		if (parsedObject != null) {
			// Labels other than the two audit labels give null.
			switch (label)
			{
			case AUDITINFO:
				String audit = ((String)parsedObject).trim();
				String[] tokens = audit.split(DefParserHelper.getRegExpressionForSeparator());
				// Three tokens pass this check but still produce no info, because the branch below
				// needs more than three.
				if(tokens == null || tokens.length < 3)
				{
					throw new ARException(2, 402, label.toString() + parsedObject);
				}
				
				if (tokens.length > 3) {
					int enable = getIntValue(tokens[0], false);
					int type = getIntValue(tokens[1], false);
					String name = null;
					AuditStyle style = AuditStyle.getEnum(type);
					if ((exportVersion > 10) && (style != AuditStyle.AUDIT_SHADOW)) {
						if (tokens.length == 5) {
							name = tokens[4];
						}
					} else if ((exportVersion <= 10) && (style != AuditStyle.AUDIT_SHADOW)) {
						if (tokens.length == 4) {
							name = tokens[3];
						}
					}
					
					// Styles other than none and shadow become main-form audit settings.
					// AUDIT_NONE with a name becomes a regular shadow form, AUDIT_SHADOW becomes a
					// log shadow built with 1, and AUDIT_NONE without a name leaves null. For
					// example, at version 11 with tokens 1, T, M, L, N and T neither none nor
					// shadow, the result is enabled, has destination N and style T, and takes its
					// mask from M.
					if (style != AuditStyle.AUDIT_NONE && style != AuditStyle.AUDIT_SHADOW) {
						info = new MainFormAuditInfoImpl();
						((MainFormAuditInfo)info).setEnable(enable==1);
						((MainFormAuditInfo)info).setAuditDest(name);
						((MainFormAuditInfo)info).setAuditStyle(style);
						if (exportVersion > 10) {
							// The mask is parsed with Integer.parseInt directly, so non-numeric
							// text here throws NumberFormatException instead of becoming 0.
							int auditMask = Integer.parseInt(tokens[2]);
							((MainFormAuditInfo)info).setAuditMask(auditMask);
						}
					} else if (style == AuditStyle.AUDIT_NONE && name != null && name.length() != 0) {
						info = new RegularShadowFormAuditInfoImpl(name);
					} else if (style == AuditStyle.AUDIT_SHADOW) {
						info = new LogShadowFormAuditInfoImpl(1);
					}
				}
				
				break;
			case AUDITINFO_FORM:
				String auditform = ((String)parsedObject).trim();
				String[] tokens2 = auditform.split(DefParserHelper.getRegExpressionForSeparator());
				
				// Needs exactly three tokens: shadow form type, name length and name.
				if(tokens2 == null || tokens2.length != 3)
				{
					throw new ARException(2, 402, label.toString() + parsedObject);
				}

				ShadowFormAuditInfo.ShadowFormType shadowType = ShadowFormAuditInfo.ShadowFormType.getEnum(getIntValue(tokens2[0], false));
				int alen = getIntValue(tokens2[1], false);
				
				String aname = null;
				// The name is used only when the declared length is positive. For LOG_SHADOW it is
				// read as a number, so a missing name gives 0, because getIntValue turns a null
				// token into 0.
				if (alen > 0)
					aname = tokens2[2];
				
				// When getEnum returns null, the result stays null.
				if (shadowType != null) {
					switch (shadowType) {
					case REGULAR:
						info = new RegularShadowFormAuditInfoImpl(aname);
						break;
					case LOG_SHADOW:
						int numForm = getIntValue(aname, false);
						info = new LogShadowFormAuditInfoImpl(numForm);
						break;
					default:
						break;
					}
					
				}
				break;
			}
		}
		return info;
	}
	
	public ArchiveInfo loadArchiveInfo(DefItemLabel label, Object parsedObject, Charset charset) throws ARException
	{
		ArchiveInfo info = null;
		switch(label)
		{
		case ARCHIVEINFO:
			// This label has no null check, so parsedObject must be non-null here.
			String archive = ((String)parsedObject).trim();
			String[] tokens = archive.split(DefParserHelper.getRegExpressionForSeparator());
			if(tokens == null || tokens.length < 3)
			{
				throw new ARException(2, 402, label.toString() + parsedObject);
			}
			int enable = getIntValue(tokens[0], false);        				/* 0 or 1 */
			int type = getIntValue(tokens[1], false);         				/* enum type vals */
			int len = getIntValue(tokens[2], false);          				/* length of the target name */
			String targetName = null;
			if(len > 0)
			{
				// The name is the fourth token and is read only when the declared length is
				// positive.
				targetName = tokens[3];
			}
			// Enable, type and length all 0 mean archiving is not configured and give null. Any
			// other combination builds a source definition with no source form and the type number
			// wrapped in an ArchiveStyle.
			if(type == 0 && enable == 0 && len == 0)
			{
				info = null;
			}
			else
			{
				boolean enabled = enable == 1;
				ArchiveStyle style = new ArchiveStyle(type);
				info = new ArchiveSourceDefImpl(enabled, /*source form*/ null, targetName, style, null, null);
			}
			break;
		case ARCHIVEINFO_FROM:
			// For ARCHIVEINFO_FROM, the whole string, not trimmed, becomes the target definition;
			// null or empty text gives null.
			if(parsedObject == null || parsedObject.equals("") )
			{
				info = null;
			}
			else
			{
				info = new ArchiveTargetDefImpl((String)parsedObject);
			}
			break;
		}		
		return info;
	}
	
	public EscalationTime loadArchiveTimeInfo(DefItemLabel label, Object parsedObject, Charset charset) throws ARException
	{
		EscalationTime arcTime = null;
		switch(label)
		{
		case ARCHIVEINFO_TIME:
			String time = ((String)parsedObject).trim();
			String[] tokens = time.split(DefParserHelper.getRegExpressionForSeparator());
			// At least four tokens are required; tokens beyond the fourth are ignored and
			// unparsable values become 0.
			if(tokens == null || tokens.length < 4)
			{
				throw new ARException(2, 402, label.toString() + parsedObject);
			}
			int monthday = getIntValue(tokens[0],  false); 
			int weekday = getIntValue(tokens[1], false);
			int hourmask = getIntValue(tokens[2], false); 
			int minute = getIntValue(tokens[3], false); 
			
			arcTime = new EscalationTimeImpl(monthday, weekday, hourmask, minute);
			break;
			
		// Any label other than ARCHIVEINFO_TIME gives null.
		default:
			;
			break;
		}
		
		return arcTime;
	}

	public DisplayProperty[] loadDisplayProperties(String value, Charset charset) throws ARException
	{
		// Trims and then delegates to EncodeDecodeUtil, so value must not be null.
		DisplayProperty[] props = EncodeDecodeUtil.decodeDisplayPropertiesArray(value.trim(),charset);
		return props;
	}

	public FieldDisplayPropertyMap loadDisplayInstance(DefItemLabel item, String value, Charset charset) throws ARException
	{
		FieldDisplayPropertyMap map = new FieldDisplayPropertyMap();
		if (value != null) {
			// The text before the first separator character is a view ID, which must parse because
			// getIntValue is called with throwException true. The rest is a display property list
			// turned into a map stored under that ID: "3", separator, props gives {3: props}. Null
			// input gives an empty map.
			int index = value.indexOf(DefCharacter.FILE_SEPARATOR.val());
			String vui = value.substring(0, index);
			String props = value.substring(index+1);
			int vuiId = getIntValue(vui, true);
			DisplayPropertyMap propMap = DisplayPropertyUtil.toMap(loadDisplayProperties(props, charset));
			map.put(vuiId, propMap);
		}
		return map;
	}
	
	public Value decodeValue(String parsedObject, Charset charset) throws ARException {
		Value assign = null;
		// Null or empty text gives null rather than a decoded value.
		if (parsedObject != null && parsedObject.length() > 0) {
			Decoder decoder = new Decoder(parsedObject, charset);
			assign = decoder.decodeValue();
		}
		return assign;
	}

	public List<FieldAssignmentPair> decodeFieldMapping(String parsedObject, Charset charset) throws ARException {
		List<FieldAssignmentPair> mappings = null;
		// Null or empty text gives null rather than an empty list.
		if (parsedObject != null && parsedObject.length() > 0) {
			mappings = EncodeDecodeUtil.decodeFieldMapping(parsedObject, charset);
		}
		return mappings;
	}
	
	public List<CurrencyField.CurrencyDetail> decodeCurrencyDetail(String parsedObject, Charset charset) throws ARException {
		List<CurrencyField.CurrencyDetail> details = null;
		// Null input gives null; any other input gives a list, which may be empty.
		if(parsedObject != null) {
			details = new ArrayList<CurrencyField.CurrencyDetail>();
			String[] tokens = parsedObject.split(DefParserHelper.getRegExpressionForSeparator());
			if(tokens == null) {
				throw new ARException(2, 402);
			}
			// the first token is skipped; the rest are code/precision pairs
			int i = 1;
			// Tokens after the first are read in pairs of currency code and precision: N, USD, 2,
			// EUR, 2 gives two details. A precision that fails to parse becomes 0.
			while(i < tokens.length) {
				String code = tokens[i++];
				int precision = getIntValue(tokens[i++], false);
				CurrencyField.CurrencyDetail det = new CurrencyFieldImpl.CurrencyDetailImpl(code, precision);
				details.add(det);
			}
			
		}
		return details;
	}
	
	public EnumItem loadEnumItemNum(String parsedObject, Charset charset) throws ARException {
		
		// Tokens are a numeric ID, the display value and an optional label ID; the ID goes through
		// ParseUtil.getIntValue rather than this class's own method.
		String[] tokens = parsedObject.split(DefParserHelper.getRegExpressionForSeparator());
		if (tokens == null || tokens.length < 2)
			throw new ARException(2, 402, "(custom enum syntax --" + parsedObject + ")");
		
		int id = ParseUtil.getIntValue(tokens[0], false);
		String value = tokens[1];
		String labelId = null;
		if (tokens.length > 2)
			labelId = tokens[2];
		
		EnumItem item = new EnumItem(value, id, labelId);
		
		return item;
	}
	
	public String[] loadEnumItemVal(String parsedObject, Charset charset) throws ARException {
		String[] enumItems = new String[2];
		// Both slots stay null for null or empty input; otherwise slot 0 holds the value and slot
		// 1 the optional second token.
		if (parsedObject == null || parsedObject.isEmpty())
			return enumItems; // array where the items are null
	
		
		String[] tokens = parsedObject.split(DefParserHelper.getRegExpressionForSeparator());
		// split returns no tokens when the text consists only of separator pairs, and then the raw
		// text is kept as the value.
		if (tokens.length == 0) {
			enumItems[0] = parsedObject;
		} else {
			ParseUtil.checkStringLength(tokens[0], 254);
			enumItems[0] = tokens[0];
			if (tokens.length > 1)
				enumItems[1] = tokens[1];
		}
		
		return enumItems;
	}
	
	public Map<Integer, List<String>> loadContainerOwners(String value, Charset charset) throws ARException {
		Map<Integer, List<String>> out = new HashMap<Integer, List<String>>();
		// Expects a count, then triples of owner type, name length and name. Names of the same
		// type collect in one list in input order, so type 1 with names A and B gives {1: [A, B]}.
		String[] tokens = value.split(DefParserHelper.getRegExpressionForSeparator());
		if (tokens != null && tokens.length >= 1) {
			int num = ParseUtil.getIntValue(tokens[0], false);
			// The count is only checked to be positive. Entries are then read until the tokens run
			// out, not count times, and an empty type token is skipped.
			if (num > 0) {
				int i = 1;
				// names containing the separator were split apart; rejoin tokens
				// until the declared length is reached
				try {
					while(i < tokens.length) {
						String stype = tokens[i++];
						if (stype != null && stype.length() > 0) {
							int type = ParseUtil.getIntValue(stype, false);
							String slen = tokens[i++];
							int len = ParseUtil.getIntValue(slen, false);
							StringBuilder val = new StringBuilder(tokens[i++]);
							while (val.length() < len && i < tokens.length) {
								val.append(DefItemLabel.FILE_SEPARATOR.toString());
								val.append(tokens[i++]);
							}
							List<String> names = out.get(type);
							if (names == null)
								names = new ArrayList<String>();
							names.add(val.toString());
							out.put(type, names);
						}
					}
				} catch (Exception e) {
					// Any exception while reading, such as stepping past the last token, is
					// rethrown as an ARException.
					throw new ARException(2, 402, "(c0ntainer owner --" + value + ")");
				}
			}
		} else {
			// This branch is reached when split returns no tokens, which happens when the text
			// consists only of separator pairs.
			throw new ARException(2, 402, "(container owner --" + value + ")");
		}
		return out;
	}
	
	public ObjectPropertyMap loadObjectProperties(String value, Charset charset) throws ARException
	{
		// Delegates the whole string to ObjectPropertiesConverter for the given charset.
		ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter(charset);
		ObjectPropertyMap map = objPropConverter.destringify(value);
		return map;
	}
	
	protected String unescapeEmbeddedReturns(String string)
	{
		if(string != null)
		{
			// Replaces each embedded-return marker character with a newline; null is returned
			// unchanged.
			string = string.replace(DefCharacter.EMBEDDED_RETURN.val(), '\n');
		}
		
		return string;
	}
	
	protected String unescapeEmbeddedSep(String string)
	{
		if(string != null)
		{
			// Maps the alternate separator character to the embedded-return marker, so running
			// unescapeEmbeddedReturns afterwards turns those characters into newlines too; null is
			// returned unchanged.
			string = string.replace(DefCharacter.ALT_EMBEDDED_SEP.val(), DefCharacter.EMBEDDED_RETURN.val());
		}
		
		return string;
	}
	
	/**
	* Deserialize a list of Strings into an ordered set.
	*/
    public Set<String> decodeStrings(String parsedObject, Charset charset) throws ARException {
        final Decoder decoder = new Decoder(charset);
        final Collection<String> strings = decoder.decodeStrings(parsedObject);
        // A LinkedHashSet keeps first-seen order and drops duplicates; a null result from the
        // decoder becomes an empty set.
        if (strings != null) {
            return new LinkedHashSet<String>(strings);
        } else {
            return new LinkedHashSet<String>();
        }
    } 

	
}
