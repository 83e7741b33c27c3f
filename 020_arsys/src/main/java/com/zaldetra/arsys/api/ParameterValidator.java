package com.zaldetra.arsys.api;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The checks behind MethodValidator. Each validateXxx method checks one kind of argument and throws
 * an ARException of type 2 (error) carrying the message number of the first rule broken. Strings
 * are measured in bytes of the server's character set (utf-8 unless another one is given), the
 * way the server measures them.
 */
public class ParameterValidator
{
	private static Logger logger = Logger.getLogger(ParameterValidator.class);

	// Limits of the server's string types, in bytes
	protected static final int AR_MAX_NAME_SIZE = 254;
	protected static final int AR_MAX_ACCESS_NAME_SIZE = 254;
	protected static final int AR_MAX_SERVER_SIZE = 64;
	protected static final int AR_MAX_ENTRYID_SIZE = 15;
	protected static final int AR_MAX_MESSAGE_SIZE = 255;
	protected static final int AR_MAX_ACTIONS = 25;

	// Character set the byte limits are measured in
	private String charSetName = "utf-8";

	/**
	 * Constructs a ParameterValidator that measures strings in utf-8.
	 */
	public ParameterValidator()
	{
	}

	/**
	 * Constructs a ParameterValidator.
	 *
	 * @param charSetName the character set strings are measured in; null keeps utf-8
	 */
	public ParameterValidator(String charSetName)
	{
		if (charSetName != null && charSetName.length() > 0)
		{
			this.charSetName = charSetName;
		}
	}

	/**
	 * @return the character set strings are measured in
	 */
	public String getCharSetName()
	{
		return charSetName;
	}

	// ------------------------------------------------------------------ strings

	/**
	 * Checks a string against a byte limit with the default messages (102 when empty, 103 when
	 * too long).
	 */
	protected void validateARStringType(String value, int maxLength, boolean canBeNull)
		throws ARException
	{
		validateARStringType(value, maxLength, 0, 0, canBeNull);
	}

	/**
	 * Checks a string against a byte limit. A message number of 0 selects the default (102 for an
	 * empty value, 103 for one over the limit). A limit of 0 only checks that the value is present.
	 */
	protected void validateARStringType(String value, int maxLength, int emptyMsgNum,
										int lengthMsgNum, boolean canBeNull)
		throws ARException
	{
		if (emptyMsgNum == 0)
		{
			emptyMsgNum = 102;
		}
		if (lengthMsgNum == 0)
		{
			lengthMsgNum = 103;
		}
		if (value == null || value.length() == 0)
		{
			if (!canBeNull)
			{
				throwError(emptyMsgNum);
			}
			return;
		}
		if (maxLength == 0)
		{
			return;
		}
		try
		{
			if (value.getBytes(charSetName).length > maxLength)
			{
				throwError(lengthMsgNum);
			}
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error(e);
			throwError(9062, e.getLocalizedMessage());
		}
	}

	/**
	 * Checks a required string of any length; one message number serves for every failure.
	 */
	private void validateRequiredString(String value, int maxLength, int msgNum)
		throws ARException
	{
		validateARStringType(value, maxLength, msgNum, msgNum, false);
	}

	/**
	 * Checks an object name (form, field, workflow...): at most 254 bytes.
	 */
	protected void validateARNameType(String name, boolean canBeNull)
		throws ARException
	{
		validateARStringType(name, AR_MAX_NAME_SIZE, canBeNull);
	}

	/**
	 * Checks a user or group name (owner, last changed by): at most 254 bytes.
	 */
	protected void validateARAccessNameType(String name, boolean canBeNull)
		throws ARException
	{
		validateARStringType(name, AR_MAX_ACCESS_NAME_SIZE, canBeNull);
	}

	/**
	 * Checks a server name: at most 64 bytes.
	 */
	protected void validateARServerNameType(String name, boolean canBeNull)
		throws ARException
	{
		validateARStringType(name, AR_MAX_SERVER_SIZE, canBeNull);
	}

	/**
	 * Checks a list of names: empty only when canBeNull (113), each name required (114).
	 */
	protected void validateARNameList(List<String> names, boolean canBeNull)
		throws ARException
	{
		if (names == null || names.size() == 0)
		{
			if (!canBeNull)
			{
				throwError(113);
			}
			return;
		}
		for (String name : names)
		{
			try
			{
				validateARNameType(name, false);
			}
			catch (ARException e)
			{
				throwError(114);
			}
		}
	}

	/**
	 * Checks the command line of a process to run: required (117).
	 */
	protected void validateARCommand(String command)
		throws ARException
	{
		validateRequiredString(command, 0, 117);
	}

	/**
	 * Checks an SQL command: required (261).
	 */
	protected void validateARSqlCommand(String sqlCommand)
		throws ARException
	{
		validateRequiredString(sqlCommand, 0, 261);
	}

	/**
	 * Checks an import buffer: required (156).
	 */
	protected void validateBuffer(String buffer)
		throws ARException
	{
		validateRequiredString(buffer, 0, 156);
	}

	// ------------------------------------------------------------------ entries

	/**
	 * Checks an entry ID. A join entry ID holds several IDs; each part may be at most 15 bytes
	 * (121), empty parts are skipped, and at least one part must be present (100).
	 */
	protected void validateAREntryIdList(String entryId, boolean canBeNull)
		throws ARException
	{
		if (entryId == null || entryId.length() == 0)
		{
			if (!canBeNull)
			{
				throwError(106);
			}
			return;
		}
		String[] parts = Entry.splitEntryId(entryId);
		int found = 0;
		for (int i = 0; i < parts.length; i++)
		{
			if (parts[i] == null || parts[i].length() == 0)
			{
				continue;
			}
			try
			{
				validateARStringType(parts[i], AR_MAX_ENTRYID_SIZE, false);
			}
			catch (ARException e)
			{
				throwError(121);
			}
			found++;
		}
		if (found == 0)
		{
			throwError(100);
		}
	}

	/**
	 * Checks a list of entry IDs: empty only when canBeNull (106), each ID as above.
	 */
	protected void validateAREntryIdListList(List<String> entryIds, boolean canBeNull)
		throws ARException
	{
		if (entryIds == null || entryIds.size() == 0)
		{
			if (!canBeNull)
			{
				throwError(106);
			}
			return;
		}
		for (String entryId : entryIds)
		{
			validateAREntryIdList(entryId, false);
		}
	}

	/**
	 * Checks the values of an entry: empty only when canBeNull (104).
	 */
	protected void validateAREntry(Entry entry, boolean canBeNull)
		throws ARException
	{
		if (entry == null || entry.isEmpty())
		{
			if (!canBeNull)
			{
				throwError(104);
			}
			return;
		}
		for (Value value : entry.values())
		{
			validateARValue(value);
		}
	}

	/**
	 * Checks a value: a keyword must be a known one (197), an attachment needs a name of at most
	 * 255 bytes (102/109).
	 */
	protected void validateARValue(Value value)
		throws ARException
	{
		if (value == null)
		{
			return;
		}
		Object valInfo = value.getValue();
		int tag = value.getDataType().toInt();
		if (tag == 1 && valInfo != null && ((Keyword) valInfo).toInt() > 45)
		{
			throwError(197);
		}
		if (tag == 11 && valInfo != null)
		{
			validateARStringType(((AttachmentValue) valInfo).getName(), 255, 0, 109, false);
		}
	}

	/**
	 * Checks the fields of a list-entry request: apart from field 99, each needs a field ID, a
	 * column width and a separator of at most 10 bytes (214).
	 */
	protected void validateAREntryListFieldList(List<EntryListFieldInfo> fields)
		throws ARException
	{
		if (fields == null)
		{
			return;
		}
		for (EntryListFieldInfo info : fields)
		{
			if (info.getFieldId() == 99L)
			{
				continue;
			}
			if (info.getFieldId() == 0 || info.getColumnWidth() == 0)
			{
				throwError(214);
			}
			validateARStringType(info.getSeparator(), 10, 0, 214, true);
		}
	}

	/**
	 * Checks a sort list: each sort order must be 1 (ascending) or 2 (descending) (152).
	 */
	protected void validateARSortList(List<SortInfo> sortList)
		throws ARException
	{
		if (sortList == null)
		{
			return;
		}
		for (SortInfo sort : sortList)
		{
			if (sort.getSortOrder() != 1 && sort.getSortOrder() != 2)
			{
				throwError(152);
			}
		}
	}

	/**
	 * Checks a query over several forms: it needs at least one source (141); its qualifier, having
	 * qualifiers and sort list are checked like those of a single-form query.
	 */
	protected void validateRegularQuery(RegularQuery query)
		throws ARException
	{
		if (query == null || query.getFromSources() == null || query.getFromSources().isEmpty())
		{
			throwError(141);
		}
		validateARQualifierInfo(query.getQualifier(), true);
		if (query.getHavingList() != null)
		{
			for (QualifierInfo having : query.getHavingList())
			{
				validateARQualifierInfo(having, true);
			}
		}
		validateARSortList(query.getSortBy());
	}

	// ------------------------------------------------------------------ qualifications

	/**
	 * Checks a qualification. Operation 0 (none) passes only when canBeNull (141); AND and OR need
	 * both sides, NOT its operand, a relational operation its two operands; any other operation
	 * fails with 142.
	 */
	protected void validateARQualifierInfo(QualifierInfo qual, boolean canBeNull)
		throws ARException
	{
		if (qual == null)
		{
			return;
		}
		switch (qual.getOperation())
		{
			case 0:
				if (!canBeNull)
				{
					throwError(141);
				}
				break;

			case 1:
			case 2:
				if (qual.getLeftOperand() == null || qual.getRightOperand() == null)
				{
					throwError(141);
				}
				validateARQualifierInfo(qual.getLeftOperand(), false);
				validateARQualifierInfo(qual.getRightOperand(), false);
				break;

			case 3:
				if (qual.getNotOperand() == null)
				{
					throwError(141);
				}
				validateARQualifierInfo(qual.getNotOperand(), false);
				break;

			case 4:
			{
				RelationalOperationInfo relOp = qual.getRelationalOperationInfo();
				if (relOp == null)
				{
					throwError(141);
				}
				validateARFieldValueOrArithInfo(relOp.getLeftOperand(), false);
				validateARFieldValueOrArithInfo(relOp.getRightOperand(), false);
				break;
			}

			case 5:
				break;

			default:
				throwError(142);
		}
	}

	/**
	 * Checks an operand of a relational or arithmetic operation. A missing operand (or type 0)
	 * passes only when canBeNull (147); unknown types fail with 148.
	 */
	@SuppressWarnings("unchecked")
	protected void validateARFieldValueOrArithInfo(ArithmeticOrRelationalOperand operand,
												   boolean canBeNull)
		throws ARException
	{
		if (operand == null || operand.getType().toInt() == 0)
		{
			if (!canBeNull)
			{
				throwError(147);
			}
			return;
		}
		int type = operand.getType().toInt();
		switch (type)
		{
			case 1:
			case 50:
			case 51:
			case 99:
				break;
			case 2:
				validateARValue((Value) operand.getValue());
				break;
			case 3:
				validateARArithOpInfo((ArithmeticOperationInfo) operand.getValue());
				break;
			case 4:
			{
				StatusHistoryValueIndicator statHist = (StatusHistoryValueIndicator) operand.getValue();
				if (!statHist.isUser() && !statHist.isTime())
				{
					throwError(170);
				}
				break;
			}
			case 5:
			{
				List<Value> values = (List<Value>) operand.getValue();
				if (values != null)
				{
					for (Value value : values)
					{
						validateARValue(value);
					}
				}
				break;
			}
			case 6:
			case 54:
			case 55:
			case 56:
			{
				CurrencyPartInfo part = (CurrencyPartInfo) operand.getValue();
				if (part.getPartTag() < 0 || part.getPartTag() > 4)
				{
					throwError(8733);
				}
				if (part.getPartTag() == 4
				&&  (part.getCurrencyCode() == null || part.getCurrencyCode().length() != 3))
				{
					throwError(8734);
				}
				break;
			}
			case 52:
				if (((Integer) operand.getValue()).intValue() > 10)
				{
					throwError(220);
				}
				break;
			case 53:
				validateARQueryInfo((QueryInfo) operand.getValue());
				break;
			default:
				if (type < 13 || type > 26)
				{
					throwError(148);
				}
		}
	}

	/**
	 * Checks an arithmetic operation: present (145), operation 1 to 6 (146); operation 6 (unary
	 * minus) has no operands to check here.
	 */
	private void validateARArithOpInfo(ArithmeticOperationInfo arithInfo)
		throws ARException
	{
		if (arithInfo == null)
		{
			throwError(145);
		}
		if (arithInfo.getOperation() < 1 || arithInfo.getOperation() > 6)
		{
			throwError(146);
		}
		if (arithInfo.getOperation() != 6)
		{
			validateARFieldValueOrArithInfo(arithInfo.getLeftOperand(), false);
			validateARFieldValueOrArithInfo(arithInfo.getRightOperand(), false);
		}
	}

	/**
	 * Checks a query used as an operand: form and server required, a valid qualifier and a field
	 * ID (222), match mode 1 to 3 (223).
	 */
	private void validateARQueryInfo(QueryInfo queryInfo)
		throws ARException
	{
		if (queryInfo == null)
		{
			throwError(221);
		}
		validateRequiredString(queryInfo.getFormID(), AR_MAX_NAME_SIZE, 222);
		validateRequiredString(queryInfo.getServerName(), AR_MAX_SERVER_SIZE, 222);
		try
		{
			validateARQualifierInfo(queryInfo.getQualifierInfo(), true);
		}
		catch (ARException e)
		{
			throwError(222);
		}
		if (queryInfo.getFieldID() == 0)
		{
			throwError(222);
		}
		if (queryInfo.getMatchMode() < 1 || queryInfo.getMatchMode() > 3)
		{
			throwError(223);
		}
	}

	/**
	 * Checks a statistic operation: 1 (count) to 5 (minimum) (126).
	 */
	protected void validateARStatistic(int statistic)
		throws ARException
	{
		if (statistic < 1 || statistic > 5)
		{
			throwError(126);
		}
	}

	// ------------------------------------------------------------------ object properties

	/**
	 * Checks a property list: empty only when canBeNull (212); each value is checked.
	 */
	protected void validateARPropList(PropertyMap properties, boolean canBeNull)
		throws ARException
	{
		if (properties == null || properties.size() == 0)
		{
			if (!canBeNull)
			{
				throwError(212);
			}
			return;
		}
		for (Map.Entry<?, ?> entry : properties.entrySet())
		{
			if (entry != null)
			{
				validateARValue((Value) entry.getValue());
			}
		}
	}

	/**
	 * Checks a permission list: each permission value must be 0 to 2 (128).
	 */
	protected void validateARPermissionList(List<PermissionInfo> permissions)
		throws ARException
	{
		if (permissions == null)
		{
			return;
		}
		for (PermissionInfo perm : permissions)
		{
			if (perm.getPermissionValue() > 2)
			{
				throwError(128);
			}
		}
	}

	// ------------------------------------------------------------------ forms, views, fields

	/**
	 * Checks a form for create (isCreate true) or update: name, join members and qualification,
	 * permissions, list fields, sort list, indexes, owner and properties.
	 */
	protected void validateARForm(Form form, boolean isCreate)
		throws ARException
	{
		validateARNameType(form.getName(), false);
		validateARJoinForm(form, !isCreate);
		validateARPermissionList(form.getPermissions());
		validateAREntryListFieldList(form.getEntryListFieldInfo());
		validateARSortList(form.getSortInfo());
		validateARIndexList(form.getIndexInfo());
		validateARAccessNameType(form.getOwner(), !isCreate);
		validateARPropList(form.getProperties(), true);
	}

	/**
	 * Checks the form type (265) and, for a join form, its members (266) and join
	 * qualification (267).
	 */
	private void validateARJoinForm(Form form, boolean canBeNull)
		throws ARException
	{
		if (form.getFormType() == 0)
		{
			if (!canBeNull)
			{
				throwError(265);
			}
			return;
		}
		if (form.getFormType() == 2)
		{
			JoinForm join = (JoinForm) form;
			try
			{
				validateARNameType(join.getMemberA(), canBeNull);
				validateARNameType(join.getMemberB(), canBeNull);
			}
			catch (ARException e)
			{
				throwError(266);
			}
			try
			{
				validateARQualifierInfo(join.getJoinQualification(), false);
			}
			catch (ARException e)
			{
				throwError(267);
			}
		}
	}

	/**
	 * Checks a form's indexes: each lists 1 to 16 fields (211).
	 */
	private void validateARIndexList(List<IndexInfo> indexes)
		throws ARException
	{
		if (indexes == null)
		{
			return;
		}
		for (IndexInfo index : indexes)
		{
			if (index.getIndexFields().size() == 0 || index.getIndexFields().size() > 16)
			{
				throwError(211);
			}
		}
	}

	/**
	 * Checks a view: form name required, view name, locale and owner optional.
	 */
	protected void validateARView(View view)
		throws ARException
	{
		validateARNameType(view.getFormName(), false);
		validateARNameType(view.getName(), true);
		validateARNameType(view.getLocale(), true);
		validateARPropList(view.getDisplayProperties(), true);
		validateARAccessNameType(view.getOwner(), true);
	}

	/**
	 * Checks one field for create (isCreate true) or update: form and field names, default value,
	 * mapping, permissions, limits, display instances, owner, option (118), create mode (119) and,
	 * on create, data type (110). Field errors carry the field's name.
	 */
	protected void validateOneField(Field field, boolean isCreate)
		throws ARException
	{
		validateARNameType(field.getForm(), false);
		// an update may leave the name, option and create mode unset (0): they are not changed
		validateARNameType(field.getName(), !isCreate);
		validateARFieldDefault(field);
		validateARFieldMapping(field);
		validateARPermissionList(field.getPermissions());
		validateARFieldLimit(field);
		validateARDisplayInstanceList(field.getDisplayInstance());
		validateARAccessNameType(field.getOwner(), true);
		if ((isCreate || field.getFieldOption() != 0) && (field.getFieldOption() < 1 || field.getFieldOption() > 4))
		{
			throwError(118, field.getName());
		}
		if ((isCreate || field.getCreateMode() != 0) && field.getCreateMode() != 1 && field.getCreateMode() != 2)
		{
			throwError(119, field.getName());
		}
		if (isCreate && (field.getDataType() < 2 || field.getDataType() > 43))
		{
			throwError(110, field.getName());
		}
	}

	/**
	 * Checks a field's default value: attachment, table, column and view fields take none; others
	 * need a valid value (111) of the field's type (166); a character default is at most 255
	 * bytes (180).
	 */
	private void validateARFieldDefault(Field field)
		throws ARException
	{
		Value defaultValue = field.getDefaultValue();
		if (defaultValue == null)
		{
			return;
		}
		int dataType = field.getDataType();
		if (dataType == 11 || dataType == 33 || dataType == 34 || dataType == 42)
		{
			if (defaultValue.getDataType() != DataType.NULL)
			{
				throwError(111, field.getName());
			}
			return;
		}
		try
		{
			validateARValue(defaultValue);
		}
		catch (ARException e)
		{
			throwError(111, field.getName());
		}
		if (defaultValue.getDataType() == DataType.CHAR)
		{
			validateARStringType((String) defaultValue.getValue(), 255, 0, 180, true);
		}
		if (defaultValue.getDataType().toInt() != dataType
		&&  defaultValue.getDataType() != DataType.NULL
		&&  defaultValue.getDataType() != DataType.KEYWORD)
		{
			throwError(166, field.getName());
		}
	}

	/**
	 * Checks a field's mapping: join index 0 or 1 (271), view and vendor field names (272, 8727),
	 * unknown mapping types (273). A field without a mapping passes.
	 */
	private void validateARFieldMapping(Field field)
		throws ARException
	{
		FieldMapping mapping = field.getFieldMap();
		if (mapping == null)
		{
			return;
		}
		switch (mapping.getMappingType())
		{
			case 0:
			case 1:
				break;
			case 2:
			{
				int index = ((JoinFieldMapping) mapping).getIndex();
				if (index != 0 && index != 1)
				{
					throwError(271, field.getName());
				}
				break;
			}
			case 3:
				try
				{
					validateARNameType(((ViewFieldMapping) mapping).getFieldName(), false);
				}
				catch (ARException e)
				{
					throwError(272, field.getName());
				}
				break;
			case 4:
				try
				{
					validateARNameType(((VendorFieldMapping) mapping).getFieldName(), false);
				}
				catch (ARException e)
				{
					throwError(8727, field.getName());
				}
				break;
			default:
				throwError(273, field.getName());
		}
	}

	/**
	 * Checks a field's display instances: each needs a non-empty property list.
	 */
	private void validateARDisplayInstanceList(DisplayInstanceMap displayInstances)
		throws ARException
	{
		if (displayInstances == null)
		{
			return;
		}
		for (Map.Entry<?, ?> entry : displayInstances.entrySet())
		{
			if (entry != null)
			{
				validateARPropList((DisplayPropertyMap) entry.getValue(), false);
			}
		}
	}

	/**
	 * Checks a field's limits by data type; any broken limit fails with 129 and the field name.
	 */
	private void validateARFieldLimit(Field field)
		throws ARException
	{
		FieldLimit limit = field.getFieldLimit();
		if (limit == null)
		{
			return;
		}
		String name = field.getName();
		switch (limit.getDataType())
		{
			case 0:
			case 6:
			case 7:
			case 14:
			case 42:
			case 43:
				break;
			case 2:
			{
				IntegerFieldLimit item = (IntegerFieldLimit) limit;
				if (item.getLowRange() > item.getHighRange())
				{
					throwError(129, name);
				}
				break;
			}
			case 3:
			{
				RealFieldLimit item = (RealFieldLimit) limit;
				if (item.getLowRange() > item.getHighRange()
				||  (item.getPrecision() < 0 && item.getPrecision() != -1))
				{
					throwError(129, name);
				}
				break;
			}
			case 4:
			{
				CharacterFieldLimit item = (CharacterFieldLimit) limit;
				if (item.getMenuStyle() < 1 || item.getMenuStyle() > 2
				||  (item.getFullTextOption() & ~7) != 0
				||  item.getQBEMatch() < 1 || item.getQBEMatch() > 3)
				{
					throwError(129, name);
				}
				validateARStringType(item.getCharMenu(), AR_MAX_NAME_SIZE, 0, 129, true);
				validateARStringType(item.getPattern(), 255, 0, 129, true);
				break;
			}
			case 5:
				if ((((DiaryFieldLimit) limit).getFullTextOption() & ~5) != 0)
				{
					throwError(129, name);
				}
				break;
			case 10:
			{
				DecimalFieldLimit item = (DecimalFieldLimit) limit;
				if (isBlank(item.getHighRange()) || isBlank(item.getLowRange())
				||  item.getPrecision() < 0)
				{
					throwError(129, name);
				}
				break;
			}
			case 11:
			{
				AttachmentFieldLimit item = (AttachmentFieldLimit) limit;
				if (item.getMaxSize() > Integer.MAX_VALUE
				||  item.getAttachType() != 1
				||  (item.getFullTextOption() & ~5) != 0)
				{
					throwError(129, name);
				}
				break;
			}
			case 12:
			{
				CurrencyFieldLimit item = (CurrencyFieldLimit) limit;
				if (isBlank(item.getHighRange()) || isBlank(item.getLowRange())
				||  item.getPrecision() < 0)
				{
					throwError(129, name);
				}
				break;
			}
			case 13:
			{
				DateOnlyFieldLimit item = (DateOnlyFieldLimit) limit;
				if (item.getMinDate() > item.getMaxDate())
				{
					throwError(129, name);
				}
				break;
			}
			case 33:
			{
				TableFieldLimit item = (TableFieldLimit) limit;
				try
				{
					validateARNameType(item.getForm(), false);
				}
				catch (ARException e)
				{
					throwError(129, name);
				}
				validateARServerNameType(item.getServer(), false);
				validateARQualifierInfo(item.getQualifier(), true);
				if (item.getMaxRetrieve() < 0 || item.getMaxRetrieve() > 9999)
				{
					throwError(129, name);
				}
				validateARNameType(item.getSampleForm(), true);
				validateARServerNameType(item.getSampleServer(), true);
				break;
			}
			case 34:
			{
				ColumnFieldLimit item = (ColumnFieldLimit) limit;
				if (item.getColumnLength() < 0 || item.getColumnLength() > 255)
				{
					throwError(129, name);
				}
				break;
			}
			default:
				throwError(129, name);
		}
	}

	private static boolean isBlank(Object value)
	{
		return value == null || value.toString().length() == 0;
	}

	// ------------------------------------------------------------------ menus

	/**
	 * Checks a menu's definition by menu type: list items (112, 130, 131, 321, 357), query menus
	 * (130), file menus (208, 209), SQL and data dictionary menus (130); unknown types 206.
	 */
	protected void validateMenuInfo(Menu menu, boolean canBeNull)
		throws ARException
	{
		if (menu == null)
		{
			if (!canBeNull)
			{
				throwError(112);
			}
			return;
		}
		switch (menu.getMenuType())
		{
			case 0:
			case 5:
				break;

			case 1:
			{
				ListMenu listMenu = (ListMenu) menu;
				if (listMenu.getItems() == null || listMenu.getItems().size() == 0)
				{
					throwError(112);
				}
				if (listMenu.getItems().size() > 199)
				{
					throwError(357);
				}
				for (int i = 0; i < listMenu.getItems().size(); i++)
				{
					validateARMenuItem(listMenu.getContent().get(i), 0);
				}
				break;
			}

			case 2:
			{
				QueryMenu queryMenu = (QueryMenu) menu;
				try
				{
					validateARNameType(queryMenu.getForm(), false);
					validateARServerNameType(queryMenu.getServer(), false);
					validateARQualifierInfo(queryMenu.getQualification(), true);
					validateARNameType(queryMenu.getSampleForm(), true);
					validateARServerNameType(queryMenu.getSampleServer(), true);
				}
				catch (ARException e)
				{
					throwError(130);
				}
				if (queryMenu.getLabelField() == null || queryMenu.getLabelField().isEmpty()
				||  queryMenu.getLabelField().get(0).intValue() == 0
				||  queryMenu.getValueField() == 0)
				{
					throwError(130);
				}
				break;
			}

			case 3:
			{
				FileMenu fileMenu = (FileMenu) menu;
				if (fileMenu.getLocation() != 1 && fileMenu.getLocation() != 2)
				{
					throwError(208);
				}
				validateRequiredString(fileMenu.getFileName(), 255, 209);
				break;
			}

			case 4:
			{
				SqlMenu sqlMenu = (SqlMenu) menu;
				try
				{
					validateARServerNameType(sqlMenu.getServer(), false);
					validateARNameType(sqlMenu.getName(), false);
				}
				catch (ARException e)
				{
					throwError(130);
				}
				break;
			}

			case 6:
			{
				DataDictionaryMenu ddMenu = (DataDictionaryMenu) menu;
				try
				{
					validateARServerNameType(ddMenu.getServer(), false);
				}
				catch (ARException e)
				{
					throwError(130);
				}
				if (ddMenu.getStructType() != 1 && ddMenu.getStructType() != 2)
				{
					throwError(130);
				}
				if (ddMenu.getStructType() == 2)
				{
					validateRequiredString(((FieldDataDictionaryMenu) ddMenu).getForm(),
										   AR_MAX_NAME_SIZE, 130);
				}
				break;
			}

			default:
				throwError(206);
		}
	}

	/**
	 * Checks a list menu item: label (130), value of a leaf item (130), sub menus nested at most
	 * 16 deep (321), item type (131).
	 */
	private void validateARMenuItem(MenuItem item, int depth)
		throws ARException
	{
		if (item == null)
		{
			throwError(112);
		}
		if (depth > 15)
		{
			throwError(321);
		}
		try
		{
			validateARNameType(item.getLabel(), false);
		}
		catch (ARException e)
		{
			throwError(130);
		}
		switch (item.getType())
		{
			case 1:
				validateRequiredString(item.getValue(), 255, 130);
				break;
			case 2:
				List<MenuItem> subMenu = item.getSubMenu();
				if (subMenu != null)
				{
					for (MenuItem subItem : subMenu)
					{
						validateARMenuItem(subItem, depth + 1);
					}
				}
				break;
			default:
				throwError(131);
		}
	}

	// ------------------------------------------------------------------ containers

	/**
	 * Checks container owners: owners of type 0 (unowned) and 1 (all) need no name; others need
	 * one (8800).
	 */
	protected void validateARContainerOwnerObjList(List<ContainerOwner> owners)
		throws ARException
	{
		if (owners == null)
		{
			return;
		}
		for (ContainerOwner owner : owners)
		{
			if (owner == null || owner.getType() == 0 || owner.getType() == 1)
			{
				continue;
			}
			try
			{
				validateARNameType(owner.getName(), false);
			}
			catch (ARException e)
			{
				throwError(8800);
			}
		}
	}

	/**
	 * Checks container references: each needs a label (8802) and a description (8803); an
	 * internal reference needs a name, an external one a valid value (8801).
	 */
	protected void validateARReferenceList(List<Reference> references)
		throws ARException
	{
		if (references == null)
		{
			return;
		}
		for (Reference ref : references)
		{
			if (ref == null)
			{
				throwError(8801);
			}
			if (ref.getLabel() == null)
			{
				throwError(8802);
			}
			if (ref.getDescription() == null)
			{
				throwError(8803);
			}
			int refType = ref.getReferenceType().toInt();
			if (refType == 0)
			{
				validateARNameType(ref.getName(), false);
			}
			else if (refType == 1)
			{
				validateARValue(((ExternalReference) ref).getValue());
			}
		}
	}

	/**
	 * Checks a support file type: 0 or 1 (296).
	 */
	protected void validateSupportFileType(int fileType)
		throws ARException
	{
		if (fileType < 0 || fileType > 1)
		{
			throwError(296);
		}
	}

	// ------------------------------------------------------------------ escalations

	/**
	 * Checks an escalation time: an interval must be positive (247); a time needs a day (248),
	 * an hour (249) and a minute of 0 to 59 (250).
	 */
	protected void validateEscalationTm(EscalationTimeCriteria escalationTm)
		throws ARException
	{
		if (escalationTm instanceof EscalationInterval)
		{
			if (((EscalationInterval) escalationTm).getValue() <= 0)
			{
				throwError(247);
			}
		}
		else if (escalationTm instanceof EscalationTime)
		{
			EscalationTime time = (EscalationTime) escalationTm;
			if (time.getMonthDayMask() == 0 && time.getWeekDayMask() == 0)
			{
				throwError(248);
			}
			if (time.getHourMask() == 0)
			{
				throwError(249);
			}
			if (time.getMinute() < 0 || time.getMinute() > 59)
			{
				throwError(250);
			}
		}
	}

	// ------------------------------------------------------------------ server

	/**
	 * Checks the server settings to change: at least one (216); each key must be one that can be
	 * set and carry a value of its type. All offending keys are reported together (123).
	 */
	protected void validateARServerInfoList(ServerInfoMap serverInfo)
		throws ARException
	{
		if (serverInfo == null || serverInfo.size() == 0)
		{
			throwError(216);
		}
		StringBuilder offending = new StringBuilder();
		for (Map.Entry<Integer, Value> entry : serverInfo.entrySet())
		{
			int key = entry.getKey();
			Value value = entry.getValue();
			DataType type = (value != null) ? value.getDataType() : DataType.NULL;
			int expected = serverInfoType(key);
			boolean ok = expected != 0
					  && (DataType.NULL.equals(type)
					      || (expected == 2 && DataType.INTEGER.equals(type))
					      || (expected == 4 && DataType.CHAR.equals(type)));
			if (!ok)
			{
				if (offending.length() > 0)
				{
					offending.append(',');
				}
				offending.append(key);
			}
		}
		if (offending.length() > 0)
		{
			throwError(123, offending.toString());
		}
	}

	// Server info keys that take an integer value
	private static final int[] SERVER_INFO_INTEGER = {
		5, 6, 7, 8, 15, 19, 20, 28, 29, 30, 32, 33, 37, 45, 50, 56, 58, 60, 61, 62, 63, 64, 65, 66,
		78, 79, 80, 81, 82, 83, 84, 88, 92, 94, 95, 96, 99, 100, 102, 103, 106, 107, 108, 109, 110,
		111, 112, 113, 115, 117, 118, 119, 120, 121, 122, 124, 125, 128, 129, 130, 131, 132, 133,
		134, 136, 137, 140, 142, 143, 145, 146, 147, 148, 156, 157, 159, 166, 168, 170, 171, 172,
		173, 175, 180, 181, 182, 183, 184, 190, 191, 192, 194, 195, 197, 199, 204, 207, 208, 210,
		211, 212, 213, 214, 215, 216, 218, 220, 221, 223, 224, 226, 227, 228, 230, 234, 235, 236,
		237, 239, 240, 241, 242, 243, 244, 245, 246, 247, 248, 249, 250, 252, 253, 254, 255, 333 };

	// Server info keys that take a character value
	private static final int[] SERVER_INFO_CHAR = {
		10, 16, 17, 21, 22, 31, 34, 46, 47, 57, 59, 85, 86, 87, 89, 90, 93, 97, 98, 104, 105, 114,
		123, 126, 135, 141, 144, 151, 152, 153, 154, 155, 158, 160, 161, 162, 163, 164, 165, 167,
		169, 174, 176, 179, 189, 193, 196, 202, 217, 219, 225, 229, 231, 232, 233, 238, 251 };

	/**
	 * @return the data type a settable server info key takes (2 integer, 4 character), 0 for a
	 * key that cannot be set
	 */
	private static int serverInfoType(int key)
	{
		for (int k : SERVER_INFO_INTEGER)
		{
			if (k == key)
			{
				return 2;
			}
		}
		for (int k : SERVER_INFO_CHAR)
		{
			if (k == key)
			{
				return 4;
			}
		}
		return 0;
	}

	/**
	 * Checks a list of server info keys to read: at least one (122), no key 0 (123), and not the
	 * password key 10 (218).
	 */
	protected void validateARServerInfoRequestList(int[] requestList)
		throws ARException
	{
		if (requestList == null || requestList.length == 0)
		{
			throwError(122);
		}
		for (int key : requestList)
		{
			if (key == 0)
			{
				throwError(123);
			}
			else if (key == 10)
			{
				throwError(218);
			}
		}
	}

	/**
	 * Checks a list of server statistics to read: at least one (122), each 1 to 63 (256).
	 */
	protected void validateARServerInfoRequestList2(int[] requestList)
		throws ARException
	{
		if (requestList == null || requestList.length == 0)
		{
			throwError(122);
		}
		for (int key : requestList)
		{
			if (key <= 0 || key > 63)
			{
				throwError(256);
			}
		}
	}

	/**
	 * Checks a list of definitions to export or import: at least one unless canBeNull (132), each
	 * of a known type (133) and named (134). Lists for import (canBeNull) may not hold types 2, 4
	 * and 103.
	 */
	protected void validateARStructItemList(List<StructItemInfo> items, boolean canBeNull)
		throws ARException
	{
		if (items == null || items.size() == 0)
		{
			if (!canBeNull)
			{
				throwError(132);
			}
			return;
		}
		for (StructItemInfo item : items)
		{
			int type = item.getType() & ~(0x20000000 | 0x40000000);
			if (type < 1 || (type > 16 && type != 30 && type != 103))
			{
				throwError(133);
			}
			if (canBeNull && (type == 2 || type == 4 || type == 103))
			{
				throwError(133);
			}
			try
			{
				validateARNameType(item.getName(), false);
			}
			catch (ARException e)
			{
				throwError(134);
			}
		}
	}

	// ------------------------------------------------------------------ workflow actions

	/**
	 * Checks a filter's or escalation's action list (if or else): at least one unless updating
	 * (116, 284 for escalations), at most 25 (182).
	 */
	protected void validateARFilterActionList(List<FilterAction> actions, boolean isEscalation,
											  boolean isElse, boolean isUpdate)
		throws ARException
	{
		if (actions == null || actions.size() == 0)
		{
			if (!isUpdate)
			{
				throwError(isEscalation ? 284 : 116);
			}
			return;
		}
		if (actions.size() > AR_MAX_ACTIONS)
		{
			throwError(182);
		}
		for (FilterAction action : actions)
		{
			validateARFilterAction(action, isEscalation, isElse);
		}
	}

	private void validateARFilterAction(FilterAction action, boolean isEscalation, boolean isElse)
		throws ARException
	{
		if (action == null)
		{
			throwError(isEscalation ? 284 : 116);
		}
		else if (action instanceof NotifyAction)
		{
			NotifyAction notify = (NotifyAction) action;
			if (notify.getNotifyMechanism() < 1 || notify.getNotifyMechanism() > 99)
			{
				throwError(136);
			}
			if (notify.getNotifyPriority() > 10)
			{
				throwError(204);
			}
			if (notify.getFieldIdListType() > 3)
			{
				throwError(163);
			}
			validateARStringType(notify.getUser(), 255, 0, 202, true);
			validateRequiredString(notify.getNotifyText(), 0, 162);
			validateARStringType(notify.getSubjectText(), 255, 0, 254, true);
		}
		else if (action instanceof FilterMessageAction)
		{
			FilterMessageAction message = (FilterMessageAction) action;
			if (isEscalation)
			{
				throwError(46);
			}
			if (message.getMessageType() > 2)
			{
				throwError(137);
			}
			validateRequiredString(message.getMessageText(), AR_MAX_MESSAGE_SIZE, 291);
		}
		else if (action instanceof LogAction)
		{
			if (isEscalation && isElse)
			{
				throwError(46);
			}
			validateARStringType(((LogAction) action).getFilePath(), 255, 0, 109, true);
		}
		else if (action instanceof SetFieldsAction)
		{
			validateARSetFieldsAction((SetFieldsAction) action);
		}
		else if (action instanceof RunProcessAction)
		{
			validateRequiredString(((RunProcessAction) action).getCommandLine(), 255, 117);
		}
		else if (action instanceof PushFieldsAction)
		{
			validateARPushFieldsAction((PushFieldsAction) action);
		}
		else if (action instanceof DirectSqlAction)
		{
			validateRequiredString(((DirectSqlAction) action).getCommand(), 0, 261);
		}
		else if (action instanceof GotoAction)
		{
			validateARGotoAction((GotoAction) action);
		}
		else if (action instanceof CallGuideAction)
		{
			if (isEscalation)
			{
				throwError(422);
			}
			validateARCallGuideAction((CallGuideAction) action, false);
		}
		else if (action instanceof ExitGuideAction)
		{
			if (isEscalation)
			{
				throwError(422);
			}
		}
		else if (action instanceof GotoGuideLabelAction)
		{
			if (isEscalation)
			{
				throwError(422);
			}
			validateRequiredString(((GotoGuideLabelAction) action).getLabel(), 128, 8723);
		}
		else
		{
			throwError(isEscalation ? 422 : 135);
		}
	}

	/**
	 * Checks an active link's action list (if or else): at least one unless canBeNull (189), at
	 * most 25 (182).
	 */
	protected void validateARActiveLinkActionList(List<ActiveLinkAction> actions, boolean canBeNull)
		throws ARException
	{
		if (actions == null || actions.size() == 0)
		{
			if (!canBeNull)
			{
				throwError(189);
			}
			return;
		}
		if (actions.size() > AR_MAX_ACTIONS)
		{
			throwError(182);
		}
		for (ActiveLinkAction action : actions)
		{
			validateARActiveLinkAction(action);
		}
	}

	private void validateARActiveLinkAction(ActiveLinkAction action)
		throws ARException
	{
		if (action == null)
		{
			throwError(189);
		}
		else if (action instanceof RunMacroAction)
		{
			RunMacroAction macro = (RunMacroAction) action;
			validateRequiredString(macro.getMacroName(), 0, 196);
			validateRequiredString(macro.getMacroText(), 0, 196);
			if (macro.getMacroParms() != null)
			{
				for (Map.Entry<String, String> parm : macro.getMacroParms().entrySet())
				{
					validateARStringType(parm.getValue(), 255, 199, 200, false);
				}
			}
		}
		else if (action instanceof SetFieldsAction)
		{
			validateARSetFieldsAction((SetFieldsAction) action);
		}
		else if (action instanceof RunProcessAction)
		{
			validateRequiredString(((RunProcessAction) action).getCommandLine(), 255, 117);
		}
		else if (action instanceof MessageAction)
		{
			MessageAction message = (MessageAction) action;
			int type = message.getMessageType();
			if (type > 2 && type != 5 && type != 6)
			{
				throwError(137);
			}
			validateRequiredString(message.getMessageText(), 4095, 291);
		}
		else if (action instanceof DDEAction)
		{
			validateARDDEAction((DDEAction) action);
		}
		else if (action instanceof PushFieldsAction)
		{
			validateARPushFieldsAction((PushFieldsAction) action);
		}
		else if (action instanceof DirectSqlAction)
		{
			validateRequiredString(((DirectSqlAction) action).getCommand(), 0, 261);
		}
		else if (action instanceof OleAutomationAction)
		{
			validateAROleAutomationAction((OleAutomationAction) action);
		}
		else if (action instanceof OpenWindowAction)
		{
			validateAROpenWindowAction((OpenWindowAction) action);
		}
		else if (action instanceof CallGuideAction)
		{
			validateARCallGuideAction((CallGuideAction) action, true);
		}
		else if (action instanceof GotoGuideLabelAction)
		{
			validateRequiredString(((GotoGuideLabelAction) action).getLabel(), 128, 8723);
		}
		else if (action instanceof WaitAction)
		{
			try
			{
				validateARStringType(((WaitAction) action).getContinueButtonTitle(), 64, false);
			}
			catch (ARException e)
			{
				throwError(8725);
			}
		}
		else if (action instanceof GotoAction)
		{
			validateARGotoAction((GotoAction) action);
		}
		// commit changes, close window and exit guide carry nothing to check
	}

	private void validateAROpenWindowAction(OpenWindowAction action)
		throws ARException
	{
		validateARServerNameType(action.getServerName(), false);
		validateARNameType(action.getFormName(), false);
		validateARQualifierInfo(action.getQuery(), true);
		validateARFieldAssignList(action.getInputValueFieldPairs(), true);
		validateARFieldAssignList(action.getOutputValueFieldPairs(), true);
		validateARSortList(action.getSortOrderList());
		MessageAction msg = action.getMsg();
		if (msg != null)
		{
			if (msg.getMessageType() > 5)
			{
				throwError(137);
			}
			try
			{
				validateARStringType(msg.getMessageText(), AR_MAX_MESSAGE_SIZE, true);
			}
			catch (ARException e)
			{
				throwError(137);
			}
		}
		if (action.getPollinginterval() < 0)
		{
			throwError(110);
		}
		if (action.getWindowMode() < 0 || action.getWindowMode() > 11)
		{
			throwError(118);
		}
	}

	private void validateAROleAutomationAction(OleAutomationAction action)
		throws ARException
	{
		try
		{
			validateARStringType(action.getAutoServerName(), 64, true);
		}
		catch (ARException e)
		{
			throwError(8707);
		}
		try
		{
			validateARStringType(action.getAction(), 2000, true);
		}
		catch (ARException e)
		{
			throwError(8715);
		}
		try
		{
			validateARStringType(action.getClsId(), 128, true);
		}
		catch (ARException e)
		{
			throwError(8708);
		}
		List<COMMethodInfo> methods = action.getMethodList();
		if (methods == null || methods.isEmpty())
		{
			throwError(8705);
		}
		for (COMMethodInfo method : methods)
		{
			try
			{
				validateARCOMMethod(method);
			}
			catch (ARException e)
			{
				throwError(8709);
			}
		}
	}

	private void validateARCOMMethod(COMMethodInfo method)
		throws ARException
	{
		if (method == null)
		{
			throwError(8711);
		}
		validateRequiredString(method.getMethodName(), 128, 8710);
		validateRequiredString(method.getMethodIId(), 128, 8708);
		try
		{
			validateARCOMValue(method.getMethodValue());
		}
		catch (ARException e)
		{
			throwError(8706);
		}
		if (method.getParameterList() != null)
		{
			for (COMMethodParmInfo parm : method.getParameterList())
			{
				try
				{
					if (parm == null)
					{
						throwError(8713);
					}
					validateRequiredString(parm.getParmName(), 64, 8707);
					validateARCOMValue(parm.getParmValue());
				}
				catch (ARException e)
				{
					throwError(8714);
				}
			}
		}
	}

	private void validateARCOMValue(COMValueInfo value)
		throws ARException
	{
		if (value == null)
		{
			throwError(8706);
		}
		validateARStringType(value.getValueIId(), 128, 0, 8708, true);
		switch (value.getValueType())
		{
			case 0:
			case 1:
				break;
			case 2:
				validateARValue(value.getValue());
				break;
			default:
				throwError(8706);
		}
	}

	/**
	 * An active link's guide call needs the server name; a filter's defaults to "@" (the current
	 * server).
	 */
	private void validateARCallGuideAction(CallGuideAction action, boolean serverRequired)
		throws ARException
	{
		if (!serverRequired
		&&  (action.getServerName() == null || action.getServerName().length() == 0))
		{
			action.setServerName("@");
		}
		validateARServerNameType(action.getServerName(), false);
		validateARStringType(action.getGuideName(), AR_MAX_NAME_SIZE, 8722, 0, false);
		validateARServerNameType(action.getSampleServer(), true);
		validateARNameType(action.getSampleGuide(), true);
		validateARFieldAssignList(action.getInputValueFieldPairs(), true);
		validateARFieldAssignList(action.getOutputValueFieldPairs(), true);
	}

	private void validateARGotoAction(GotoAction action)
		throws ARException
	{
		if (action.getTag() < 1 || action.getTag() > 4)
		{
			throwError(8724);
		}
		if (action.getTag() == 1 && action.getFieldIdOrValue() == 0)
		{
			throwError(195);
		}
	}

	private void validateARSetFieldsAction(SetFieldsAction action)
		throws ARException
	{
		validateARFieldAssignList(action.getSetFieldsList(), false);
		validateARNameType(action.getSampleForm(), true);
		validateARServerNameType(action.getSampleServer(), true);
	}

	private void validateARPushFieldsAction(PushFieldsAction action)
		throws ARException
	{
		List<PushFieldsInfo> pushList = action.getPushFieldsList();
		if (pushList == null || pushList.size() == 0)
		{
			throwError(192);
		}
		for (PushFieldsInfo push : pushList)
		{
			try
			{
				validateARAssignField(push.getField());
				validateARAssignInfo(push.getAssignment());
			}
			catch (ARException e)
			{
				throwError(193);
			}
		}
		validateARNameType(action.getSampleForm(), true);
		validateARServerNameType(action.getSampleServer(), true);
	}

	/**
	 * Checks field assignments: at least one unless canBeNull (192); a bad assignment is 193.
	 */
	private void validateARFieldAssignList(List<FieldAssignInfo> assignList, boolean canBeNull)
		throws ARException
	{
		if (assignList == null || assignList.size() == 0)
		{
			if (!canBeNull)
			{
				throwError(192);
			}
			return;
		}
		for (FieldAssignInfo assign : assignList)
		{
			try
			{
				validateARAssignInfo(assign.getAssignment());
			}
			catch (ARException e)
			{
				throwError(193);
			}
		}
	}

	/**
	 * Checks one assignment by its type (1 value to 8 filter API); other types fail with 191.
	 */
	private void validateARAssignInfo(AssignInfo assign)
		throws ARException
	{
		if (assign == null)
		{
			throwError(191);
		}
		switch (assign.getAssignType())
		{
			case 1:
				validateARValue(assign.getValue());
				break;
			case 2:
				validateARAssignField(assign.getField());
				break;
			case 3:
				validateRequiredString(assign.getProcess(), 255, 117);
				break;
			case 4:
			{
				ArithOpAssignInfo arith = assign.getArithOp();
				if (arith == null)
				{
					throwError(145);
				}
				if (arith.getOperation() < 1 || arith.getOperation() > 6)
				{
					throwError(146);
				}
				if (arith.getOperation() != 6)
				{
					validateARAssignInfo(arith.getOperandLeft());
				}
				validateARAssignInfo(arith.getOperandRight());
				break;
			}
			case 5:
			{
				FunctionAssignInfo function = assign.getFunction();
				if (function == null)
				{
					throwError(229);
				}
				if (function.getFunctionCode() == 0 || function.getFunctionCode() > 48)
				{
					throwError(230);
				}
				if (function.getNumItems() != 0 && function.getParameterList() == null)
				{
					throwError(231);
				}
				for (int i = 0; i < function.getNumItems(); i++)
				{
					validateARAssignInfo(function.getParameterList().get(i));
				}
				break;
			}
			case 6:
				validateARDDEAction(assign.getDde());
				break;
			case 7:
			{
				AssignSQLInfo sql = assign.getSql();
				if (sql == null)
				{
					throwError(195);
				}
				validateRequiredString(sql.getSqlCommand(), 0, 261);
				if (sql.getNoMatchOption() < 1 || sql.getNoMatchOption() > 2)
				{
					throwError(259);
				}
				if (sql.getMultiMatchOption() < 1 || sql.getMultiMatchOption() > 4)
				{
					throwError(260);
				}
				break;
			}
			case 8:
			{
				AssignFilterApiInfo filterApi = assign.getFilterApi();
				validateARNameType(filterApi.getService(), false);
				if (filterApi.getInputValues() != null)
				{
					for (Object input : filterApi.getInputValues())
					{
						try
						{
							validateARAssignInfo((AssignInfo) input);
						}
						catch (ARException e)
						{
							throwError(8757);
						}
					}
				}
				break;
			}
			default:
				throwError(191);
		}
	}

	private void validateARAssignField(AssignFieldInfo assignField)
		throws ARException
	{
		if (assignField == null)
		{
			throwError(195);
		}
		validateARQualifierInfo(assignField.getQualifier(), true);
		int tag = assignField.getTag();
		if (tag != 1 && tag != 4 && tag != 6)
		{
			throwError(194);
		}
		if (tag == 4
		&&  assignField.getStatHistory().getEnumValue() != 1
		&&  assignField.getStatHistory().getEnumValue() != 2)
		{
			throwError(170);
		}
		if (assignField.getNoMatchOption() < 1 || assignField.getNoMatchOption() > 4)
		{
			throwError(259);
		}
		if (assignField.getMultiMatchOption() < 1 || assignField.getMultiMatchOption() > 7)
		{
			throwError(260);
		}
	}

	private void validateARDDEAction(DDEAction dde)
		throws ARException
	{
		if (dde == null)
		{
			throwError(243);
		}
		validateRequiredString(dde.getServiceName(), 64, 237);
		validateRequiredString(dde.getTopic(), 64, 237);
		validateARStringType(dde.getItem(), 32767, 0, 238, true);
		validateARStringType(dde.getPathToProgram(), 255, 0, 109, true);
		if (dde.getAction() < 1 || dde.getAction() > 3)
		{
			throwError(239);
		}
		if (dde.getCommand() == null && dde.getAction() != 3)
		{
			throwError(117);
		}
		validateARStringType(dde.getCommand(), 255, 0, 117, true);
	}

	// ------------------------------------------------------------------ errors

	/**
	 * Throws an error status with the given message number.
	 */
	private void throwError(int messageNum)
		throws ARException
	{
		throwError(messageNum, null);
	}

	/**
	 * Throws an error status with the given message number and appended text.
	 */
	private void throwError(int messageNum, String appendedText)
		throws ARException
	{
		throw new ARException(2, messageNum, appendedText);
	}
}
