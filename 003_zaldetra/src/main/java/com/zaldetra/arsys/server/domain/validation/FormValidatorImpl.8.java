package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.form.DsoFieldGroups;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import java.util.Iterator;
import java.util.List;

public class FormValidatorImpl extends MetadataDefValidatorImpl implements FormValidator
{

	/**
	 * The mapping's index chooses member A (PRIMARY) or member B as the base form. The base field
	 * must exist and have the same data type as the join field.
	 */
	public void verifyJoinFieldMapping(Form form, Field field, FieldMapping fieldMapping) throws ARException
	{
		JoinFieldMapping joinFieldMapping = (JoinFieldMapping) fieldMapping;
		JoinForm joinForm = (JoinForm) form;

		Form baseForm = null;
		if (joinFieldMapping.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) {
			baseForm = formRepository.get(joinForm.getMemberAName());
		} else {
			baseForm = formRepository.get(joinForm.getMemberBName());
		}
		int baseFieldId = joinFieldMapping.getFieldId();
		Field baseField = baseForm.getField(baseFieldId);

		// A Record ID mapping is accepted even when the base form has no such field, and its type
		// is not checked.
		if (baseFieldId == CoreField.RECORD_ID.id() && baseField == null) {
			return;
		}

		if (baseField == null) {
			throw new ARException(2, 314,
					ARMessageFormatter.createFormAndFieldIdErrMsg(baseForm.getName(), baseFieldId));
		}

		if (baseField.getDataType() != field.getDataType()) {
			throw new ARException(2, 8408,
					ARMessageFormatter.createFormAndFieldIdErrMsg(baseForm.getName(), baseFieldId));
		}

		Field otherField = null;
		if (field.getId() == CoreField.STATUS.id()) {
			otherField = joinForm.getField(CoreField.STATUS.id());
		} else if (field.getId() == CoreField.STATUS_HISTORY.id()) {
			otherField = joinForm.getField(CoreField.STATUS_HISTORY.id());
		}

		// For Status and Status History, a join mapping already on the join form's field with the
		// same id must use the same member index, or error 421 is thrown.
		if (otherField != null) {
			FieldMapping otherFieldMapping = otherField.getFieldMap();
			if ((otherFieldMapping instanceof JoinFieldMapping) &&
					(((JoinFieldMapping) otherFieldMapping).getIndex() != joinFieldMapping.getIndex())) {
				throw new ARException(2, 421, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
			}
		}

	}


	private void verifyFieldCreateMode(String formName, String fieldName, Field.CreateMode mode) throws ARException
	{
		if (mode == null)
		{
			throw new ARException(2, 119, 
					ARMessageFormatter.createFormAndFieldNameErrMsg(formName, fieldName) );
		}
	}
	
	/**
	 * Verify default value for field
	 */
	private void verifyFieldDefaultValue(CallContext context, Form form, Field field, Value defaultVal) throws ARException
	{
		verifyFieldDefaultValueOnSet(context, form, null, field, defaultVal);
	}
	/**
	 * A null newField means the create path. Limits are then checked against existingField, and
	 * only that path adds the default-value limit check for character fields.
	 */
	private void verifyFieldDefaultValueOnSet(CallContext context, Form form, Field newField, Field existingField, Value defaultVal) throws ARException {
		boolean isMetadataCall = true;
		int fid = existingField.getId();

		if (defaultVal != null && defaultVal.getDataType() != DataType.NULL) {
			DataType defValDataType = defaultVal.getDataType();

			if (defValDataType != DataType.NULL && !(existingField instanceof DataField)) {
				throw new ARException(2, 166,
						ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fid));
			}

			DataField newDataField = (DataField) newField;
			DataField newExistingDataField = (DataField) existingField;

			if (newField != null) {
				if (newField instanceof CharacterField) {
                    validateCharValueAgainstLimits(context, (CharacterField) newField, defaultVal, null, form, isMetadataCall);
				} else {
					newDataField.checkValueAgainstFieldLimit(defaultVal);
				}
			} else {
				if (existingField instanceof CharacterField) {
					validateCharValueAgainstLimits(context, (CharacterField) existingField, defaultVal, null, form, isMetadataCall);
					validateDefaultValueAgainstLimits((CharacterField) existingField, defaultVal, form);
				} else {
					newExistingDataField.checkValueAgainstFieldLimit(defaultVal);
				}
			}

			DataType fieldDataType = existingField.getDataType();
			// A keyword default is allowed on a field of another type only when the keyword is
			// compatible with that type. Any other type mismatch is error 166.
			if (defValDataType != fieldDataType && defValDataType != DataType.NULL &&
					(defValDataType != DataType.KEYWORD || !isCompatibleKeywordDataType((Keyword) defaultVal.getValue(), fieldDataType))) {
				throw new ARException(2, 166,
						ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fid));
			}

			// default value for character field more than 255 characters not allowed
			if (defValDataType == DataType.CHAR || defValDataType == DataType.DISPLAY) {
				// The limit counts Java `String` length, which is UTF-16 code units, so a
				// character outside the Basic Multilingual Plane counts as two.
				if (defaultVal.getStringValue().length() > 255) {
					throw new ARException(2, 180,
							ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fid));
				}
			}

			// The DEFAULT keyword cannot itself be used as a default value.
			if (defValDataType == DataType.KEYWORD && (Keyword) defaultVal.getValue() == Keyword.DEFAULT) {
				throw new ARException(2, 198,
						ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fid));
			}
			// DSO core fields take no default value at all.
			if (DsoFieldGroups.isDsoCoreFieldId(fid) && defValDataType != DataType.NULL) {
				throw new ARException(2, 185,
						ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fid));
			}
			// Core field Entry ID default value should not contain "'"
			if (fid == ReservedFieldId.CORE_ENTRY_ID.id() && defValDataType == DataType.CHAR) {
				String defEntryId = defaultVal.getStringValue();
				if (!isEmptyString(defEntryId) && defEntryId.contains("'")) {
					throw new ARException(2, 184,
							ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fid));
				}
			}
			if (fid == ReservedFieldId.GROUP_LIST.id() || ReservedFieldId.isDynamicAccessField(fid)) {
				try {
					// The underlying error is replaced by 111 carrying the value's text, so its
					// own code and message are not passed on.
					super.validateValuesForGroupFields(context, form, fid, defaultVal);
				} catch (ARException e) {
					throw new ARException(2, 111, defaultVal.toString());
				}
			}
		} else {
			// Status is the only field that must have a non-NULL default.
			if (fid == ReservedFieldId.CORE_STATUS.id()) {
				throw new ARException(2, 140,
						ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fid));
			}
		}
	}
	
	private void verifyCharacterPattern(String pattern) throws ARException
	{
		if (isEmptyString(pattern))
		{
			return;
		}
	}

	/**
	 * Mutates the form as well as checking it. Turning a non-CLOB field into a CLOB removes every
	 * sort entry and entry-list entry for this field, and drops whole indexes that include it, not
	 * just the field's column. The form's lists are edited in place through their iterators, so
	 * they must be modifiable.
	 */
	private void verifyFieldCharLimitOnSet(ValidationContext context, Field field, Field existingField, Form form) throws ARException {
		CharacterField charField = (CharacterField) field;
		CharacterField charExistingField = (CharacterField) existingField;

		DataType newDataType = field.getDataType();
		DataType dataType = existingField.getDataType();
		int fieldId = field.getId();
		// The join Entry ID length is set before the data type check, so it stays set even when
		// error 167 is thrown.
		if (form.getFormType() == Form.FormType.JOIN && fieldId == ReservedFieldId.CORE_ENTRY_ID.id()) {
			charField.setMaxLength(CoreField.CharFieldLength.REQUEST_ID_JOIN.length());
		}

		if (newDataType != dataType) {
			throw new ARException(2, 167,
					ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fieldId));
		}

		// A null new CLOB storage option means nothing was requested. A change only adds warning
		// 129 to the context, so the checks below still run.
		if (charField.getStorageOptionForCLOB() != null && charField.getStorageOptionForCLOB() != charExistingField.getStorageOptionForCLOB()) {
			String errMsg = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fieldId);
			context.addMessage(2, 129, errMsg + " CLOB Storage Option can not be altered after creation.");
		}

		if (charField.isClob() && !(charExistingField.isClob())) {
			List<SortInfo> sortList = form.getSortInfos();
			if(sortList != null) {
				Iterator<SortInfo> sortItr = sortList.iterator();
				while(sortItr.hasNext()) {
					SortInfo sort = sortItr.next();
					if (sort.getFieldId() == fieldId) {
						sortItr.remove();
					}
				}
			}

			List<EntryListFieldInfo> entryFieldList = form.getEntryListFieldInfos();
			if (entryFieldList != null) {
				Iterator<EntryListFieldInfo> entryFieldItr = entryFieldList.iterator();
				while(entryFieldItr.hasNext()) {
					EntryListFieldInfo e = entryFieldItr.next();
					if (e.getFieldId() == fieldId) {
						entryFieldItr.remove();
					}
				}
			}

			List<IndexInfo> indexList = form.getIndexInfos();
			if (indexList != null) {
				Iterator<IndexInfo> indexItr = indexList.iterator();
				while(indexItr.hasNext()) {
					IndexInfo idx = indexItr.next();
					if (idx.getIndexFields().contains(fieldId)) {
						indexItr.remove();
					}
				}
			}
		}
	}
	private void verifyFieldColumnAssociationOnSet(Field field, Field existingField, Form form) throws ARException {
		DataType newDataType = field.getDataType();
		DataType dataType = existingField.getDataType();

		if (newDataType != dataType) {
			throw new ARException(2, 167,
					ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
		}

		// mapping to a different table field
		int existTableFieldId = ((ColumnField) existingField).getTableFieldId();
		// When a column moves to another table field, it is removed from the old table's column
		// list. It is not added to the new table here.
		if (((ColumnField) field).getTableFieldId() != existTableFieldId) {
			TableField tb = (TableField) form.getField(existTableFieldId);
			if (tb != null) {
				tb.removeColumn(field.getId());
			}
		}
	}

	/**
	 * Verify that entry ID core field has the correct data type and length
	 * per requirements
	 */
	private void verifyCoreEntryIdField(Form form, Field field) throws ARException
	{
		if (!(field instanceof CharacterField)) 
		{
			throw new ARException(2, 405, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
		} else {
			FieldLengthUnits lengthUnits = ((CharacterField) field).getLengthUnits();
			int requestedLen = ((CharacterField) field).getMaxLength();

			int defaultCoreEntrySize = 15;
			CharacterCountUtil.getCoreFieldMaxLength(lengthUnits, defaultCoreEntrySize);
			Form.FormType type = form.getFormType();
			// `&&` binds tighter than `||`, so view, join and vendor forms return whatever their
			// length. Other forms keep 1 or 5..15 byte lengths. Anything else, such as 3 bytes or
			// 10 in character units, is reset to 15 bytes instead of failing.
			if (((requestedLen == 1 || requestedLen >= 5) && requestedLen <= defaultCoreEntrySize)
					&& lengthUnits == FieldLengthUnits.AR_LENGTH_UNIT_BYTE
					|| type == Form.FormType.VIEW || type == Form.FormType.JOIN || type == Form.FormType.VENDOR) {
                return;
            }
			((CharacterField) field).setMaxLength(15);
			((CharacterField) field).setLengthUnits(FieldLengthUnits.AR_LENGTH_UNIT_BYTE);
		}
	}
	
	/**
	 * Verify that modified-by core field has the correct data type and length
	 * per requirements
	 * 
	 */
	private void verifyCoreSubmitterAssignedToModifiedByField(Form form, Field field) throws ARException
	{
		if (!(field instanceof CharacterField)) 
		{
			throw new ARException(2, 405, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
		}
		
		FieldLengthUnits lengthUnits = ((CharacterField) field).getLengthUnits();
		int requestedLen = ((CharacterField) field).getMaxLength();

		// A requested length of 30 is replaced with the unit-adjusted maximum for 254. Any other
		// length must equal that maximum exactly, or error 319 is thrown.
		int maximumLen = getMaxLengthForCoreField(form,field, lengthUnits,254);
		int coreModifiedBySize = 30;
		if(requestedLen == coreModifiedBySize)
		{
			((CharacterField) field).setMaxLength(maximumLen);
			requestedLen =((CharacterField) field).getMaxLength();
		}
		
		if (requestedLen != maximumLen)
		{
			String errMsg = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId());
			throw new ARException(2, 319, errMsg + " (Maximum length = " + maximumLen + ")");
		}
	}
	
	/**
	 * Verify that core field has correct length
	 * 
	 */
	private void verifyCoreFieldLength(Form form, Field field, int maxSize) throws ARException
	{
		if (!(field instanceof CharacterField)) 
		{
			throw new ARException(2, 405, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
		}
		
		FieldLengthUnits lengthUnits = ((CharacterField) field).getLengthUnits();
		int requestedLen = ((CharacterField) field).getMaxLength();

		int maximumLen = getMaxLengthForCoreField(form,field, lengthUnits,maxSize);
		// A length of zero is rejected, as is anything above the unit-adjusted maximum.
		if (requestedLen == 0 || requestedLen > maximumLen)
		{
			String errMsg = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId());
			throw new ARException(2, 319, errMsg + " (Maximum length = " + maximumLen + ")");
		}
	}

    /**
     * get max len for core field id
     *
     * @param form       assigned to field
     * @param field      to get max len
     * @param lengthUnits units
     * @param maxSize    size to verify for a given field
     * @return int max len
     */
    private int getMaxLengthForCoreField(Form form, Field field, FieldLengthUnits lengthUnits, int maxSize)
    {
        int id = field.getId();
        // The Rx length rule applies only to reserved core fields on Rx definitions. Request ID
        // and Record ID always use the plain rule.
        if (!form.isRxDefinition() || !CoreField.isReservedCoreFieldId(id) || id == CoreField.REQUEST_ID.id() || id == CoreField.RECORD_ID.id()) {
            return CharacterCountUtil.getCoreFieldMaxLength(lengthUnits, maxSize);
        } else {
            return CharacterCountUtil.getRxCoreFieldMaxLength(lengthUnits, maxSize);
        }
    }

    /**
	 * Verify that core field has correct length
	 * 
	 */
	private void verifyReservedFieldLength(Form form, Field field, int maxSize, int errNum) throws ARException
	{
		verifyReservedFieldLength(form, field, maxSize, errNum, false);
	}
	private void verifyReservedFieldLength(Form form, Field field, int maxSize, int errNum, boolean unlimitedLengthAllowed) throws ARException
	{
		if (!(field instanceof CharacterField)) 
		{
			throw new ARException(2, 334, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
		}
		
		FieldLengthUnits lengthUnits = ((CharacterField) field).getLengthUnits();
        int requestedLen = ((CharacterField) field).getMaxLength();
        int maximumLen = CharacterCountUtil.getCoreFieldMaxLength(lengthUnits, maxSize);

        // Zero is accepted only when unlimitedLengthAllowed is true. The maximum here always uses
        // the non-Rx rule.
        if ((!unlimitedLengthAllowed && requestedLen == 0) || requestedLen > maximumLen) {
            String errMsg = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId());
            throw new ARException(2, errNum,  errMsg + " (Maximum length = " + maximumLen + ")");
        }

	}
	
	/**
	 * Verify that reserved field has the exact required length
	 * 
	 */
	private void verifyReservedFieldExactLength(Form form, Field field, int reqSize, int errNo) throws ARException
	{
		if (!(field instanceof CharacterField)) 
		{
			throw new ARException(2, 334, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
		}
		
		FieldLengthUnits lengthUnits = ((CharacterField) field).getLengthUnits();
		int requestedLen = ((CharacterField) field).getMaxLength();
		
		int requiredLen = 0;
		
		// Unlike verifyReservedFieldLength, this picks the Rx rule for any field on an Rx
		// definition.
		if(form.isRxDefinition())
			requiredLen = CharacterCountUtil.getRxCoreFieldMaxLength(lengthUnits, reqSize);
		else
			requiredLen = CharacterCountUtil.getCoreFieldMaxLength(lengthUnits, reqSize);
		
		if (requestedLen != requiredLen)
		{
			String errMsg = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId());
			throw new ARException(2, 334, errMsg + " (Required length = " + requiredLen + ")");
		}
	}	
	
	/**
	 * Verify that hashed field has correct length
	 * 
	 */
	private void verifyHashedFieldExactLength(Form form, CharacterField field) throws ARException
	{
		if(field.isFieldHashEnabled()) {
			
			// Fields with ids below 536870911 are exempt from the hashed length rule.
			if(field.getId() < 536870911)
				return;
			
			int reqSize = 30;
			FieldLengthUnits lengthUnits = field.getLengthUnits();
			int requestedLen = field.getMaxLength();
			
			int requiredLen = 0;
			
			if(form.isRxDefinition())
				requiredLen = CharacterCountUtil.getRxCoreFieldMaxLength(lengthUnits, reqSize);
			else
				requiredLen = CharacterCountUtil.getCoreFieldMaxLength(lengthUnits, reqSize);
			
			// A hashed field's length must equal exactly the unit-adjusted size for 30. Larger or
			// smaller lengths both fail with 129.
			if (requestedLen != requiredLen)
			{
				String errMsg = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId());
				throw new ARException(2, 129, errMsg + " (Hashed field required length = " + requiredLen + ")");
			}

	    }	
		
	}




}
