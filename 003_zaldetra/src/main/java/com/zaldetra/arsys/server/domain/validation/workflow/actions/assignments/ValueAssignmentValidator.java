/*
 * Validates a constant value assignment. First it checks the structure of decimal and currency
 * values, returning a fixed code as soon as one check fails. Then, only for top-level assignments,
 * checkValueLimits compares the value with the target field's limits. It returns that code or 0.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions.assignments;

import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;

import java.util.SortedSet;

public class ValueAssignmentValidator implements AssignmentValidator {

	@Override
	public int validate(
			FieldAssignmentPair fieldAssignmment,
			Field field,
			ValidationContext validationContext,
			boolean topLevel) {

		int errorCode = 0;
		Value valueAssignment = (Value) fieldAssignmment.getAssignment();
		DataType asmtDataType = valueAssignment.getDataType();
		// A decimal with no value returns 8735 before any other check runs.
		if (asmtDataType.equals(DataType.DECIMAL) && valueAssignment.getValue() == null)
		{
			return 8735;
		}else if (asmtDataType.equals(DataType.CURRENCY))
		{
			if(valueAssignment.getValue() == null){
				return 326;
			}else{
				// A currency value must carry a non-null amount and a three-character code; a null
				// currency code would throw NullPointerException at the length check.
				CurrencyValue currValue = (CurrencyValue)valueAssignment.getValue();
				if(currValue.getValue() == null){
					return 980;
				}
				if(currValue.getCurrencyCode().length()!=3){
					return 981;
				}
			}
		}
		// Nested values, such as function parameters, skip this check because the field is the
		// target of the whole expression, not of the parameter.
		if(topLevel)
			errorCode = checkValueLimits(valueAssignment, field);
		if(errorCode != 0)
			return errorCode;
		return 0;
	}

	private int checkValueLimits(Value valueAssignment, Field field)
	{
		//This is private method for checking limits on a Value macro
		//For Workflow validations
		//Some types need no limit check
		DataType asmtDataType = valueAssignment.getDataType();
		// These types return 0 with no length or limit check.
		if(asmtDataType.equals(DataType.NULL) ||
				asmtDataType.equals(DataType.TRIM) ||
				asmtDataType.equals(DataType.CONTROL) ||
				asmtDataType.equals(DataType.PAGE) ||
				asmtDataType.equals(DataType.PAGE_HOLDER) ||
				asmtDataType.equals(DataType.ATTACHMENT_POOL) ||
				asmtDataType.equals(DataType.TABLE) ||
				asmtDataType.equals(DataType.COLUMN))
		{
			return 0;
		}
		if(field != null)
		{
			DataType fieldDataType = field.getDataType();
			// A keyword assigned to a character field is accepted. For other fields, a keyword
			// whose own type differs from the field's returns 0; a matching type falls through to
			// the DataField limit check below.
			if(asmtDataType.equals(DataType.KEYWORD)){
				if(fieldDataType.equals(DataType.CHAR))
					return 0;
				else{
					Object val = valueAssignment.getValue();
					DataType dataType = ((Keyword)val).getDataType();
					if(!fieldDataType.equals(dataType))
						return 0;
				}
			} else if (field instanceof CharacterField && asmtDataType.equals(DataType.CHAR))
			{
				//Check if the string size is larger then field size
				int len = 0;
				String strVal = valueAssignment.getValue().toString();
				//Only if maximum line length have been set for this field
				int maxLength = ((CharacterField) field).getMaxLength();
				FieldLengthUnits unit = ((CharacterField) field).getLengthUnits();
				
				// Byte-unit fields measure length in database code units; other fields count code
				// points, so a surrogate pair counts as one character.
				if(unit == FieldLengthUnits.AR_LENGTH_UNIT_BYTE){
					len =  CharacterCountUtil.getStringLenInDbCodeUnits(strVal);													
				} else {
					len = strVal.codePointCount(0, strVal.length()); 
				}
				//Exception for Request ID field
				if (maxLength != 0 && len > maxLength
						&& !(field.getId() == CoreField.REQUEST_ID.id() && maxLength == 1 && maxLength <= 15))
				{
					//Encrypted string field may hold up to 120 characters even if its limit is lower
					if(field.getId() == ReservedFieldId.ENCRYPTED_STRING.id() && len <= 120)
						return 0;
					//Distribution entry id fields are not held to the field length
					if (field.getId() == ReservedFieldId.DISTRIB_FROM_ENTRYID.id() || field.getId() == ReservedFieldId.DISTRIB_TO_ENTRYID.id()
							|| field.getId() == ReservedFieldId.DISTRIB_ERR_PENDING_ID.id()) {
						return 0;
					}
					// For example, a plain character field with a maxLength of 10 and a
					// 12-character value returns 306, while the encrypted-string field with 100
					// characters returned 0 above.
					return 306;
					
				}
			}
		}
		// This is reached when no earlier check returned; with a null field the instanceof test is
		// false and nothing is checked.
		try
		{
			if(field instanceof DataField)
			{
				DataField dataField = (DataField) field;
				dataField.checkValueAgainstFieldLimit(valueAssignment);
			}
		}
		catch(ARException ex)
		{
			// The sorted status set supplies the code from its first entry; an empty set falls
			// through and the method returns 0.
			SortedSet<StatusInfo> status = ex.getLastStatus();
			if (status.size() > 0)
			{
				return status.first().getMessageNum();
			}
		}
		
		return 0;
	}
	
}
