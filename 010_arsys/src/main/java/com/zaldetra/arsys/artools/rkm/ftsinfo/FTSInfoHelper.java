/*
 * Builds qualifier objects for AR API queries and picks out the fields of a form that carry a
 * full-text setting. The two qualification builders only assemble operand trees and make no server
 * call. getFTSFields fetches the form's fields through the given ARServerUser and filters them in
 * a single pass, returning a new list.
 */
package com.zaldetra.arsys.artools.rkm.ftsinfo;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentFieldLimit;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DiaryFieldLimit;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;

import java.util.LinkedList;
import java.util.List;

public class FTSInfoHelper
{

	public static int AR_RETRIEVE_ALL_ENTRIES = 999999999;

	/**
	 * Compares one field with one value. A null value yields a null-value operand and operator
	 * code 6 instead of code 1, so dt is ignored in that case.
	 */
	public static QualifierInfo getSimpleQualification(final int field_id,
			final Object value, final DataType dt)
	{
		RelationalOperationInfo qual = null;
		ArithmeticOrRelationalOperand op1 = null;
		ArithmeticOrRelationalOperand op7 = null;

		op1 = new ArithmeticOrRelationalOperand(field_id);

		if (value == null)
		{
			op7 = new ArithmeticOrRelationalOperand((Value) null);
			qual = new RelationalOperationInfo(6, op1, op7);
		} else
		{
			// The data type is passed through from the caller, not inferred from the object.
			final Value v1 = new Value(value, dt);
			op7 = new ArithmeticOrRelationalOperand(v1);
			qual = new RelationalOperationInfo(1, op1, op7);
		}
		return new QualifierInfo(qual);
	}

	/**
	 * Builds two single-field comparisons, each with operator code 1, and joins them. Unlike
	 * getSimpleQualification, neither value gets a null branch; both are wrapped in a Value as
	 * given.
	 */
	public static QualifierInfo getComplexQualification(final int field_id1,
			final Object value1, final DataType dt1, final int field_id2, final Object value2,
			final DataType dt2)
	{

		RelationalOperationInfo qualLeft = null;
		RelationalOperationInfo qualRight = null;

		ArithmeticOrRelationalOperand op_1 = new ArithmeticOrRelationalOperand(field_id1);
		ArithmeticOrRelationalOperand op_2 = new ArithmeticOrRelationalOperand(new Value(
				value1, dt1));
		ArithmeticOrRelationalOperand op_3 = new ArithmeticOrRelationalOperand(field_id2);
		ArithmeticOrRelationalOperand op_4 = new ArithmeticOrRelationalOperand(new Value(
				value2, dt2));

		qualLeft = new RelationalOperationInfo(1, op_1, op_2);
		qualRight = new RelationalOperationInfo(1, op_3, op_4);

		QualifierInfo qi1 = new QualifierInfo(qualLeft);
		QualifierInfo qi2 = new QualifierInfo(qualRight);

		// both conditions joined with AND
		return new QualifierInfo(1, qi1, qi2);

	}

	/**
	 * Keeps character fields whose full-text option is 5 or 7, attachment and diary fields whose
	 * option is 5, and table fields whose property 60056 holds the Integer 1, in the server's
	 * field order. An ARException from the lookup becomes a RuntimeException naming the form.
	 */
	public static List<Field> getFTSFields(final ARServerUser user, final String formName)
	{
		try
		{
			List<Field> formFields = user.getListFieldObjects(formName);
			List<Field> formFTSFields = new LinkedList<Field>();

			for (Field field : formFields)
			{
				// Skipping fields without a limit keeps the casts below off null. It also drops
				// table fields with no limit, even though their test reads only the property map.
				if (field.getFieldLimit() == null)
				{
					continue;
				}
				if (DataType.CHAR.toInt() == field.getDataType())
				{
					// The cast assumes a character field carries a CharacterFieldLimit; any other
					// limit class would throw ClassCastException.
					CharacterFieldLimit ftsLimit = (CharacterFieldLimit) field.getFieldLimit();
					if (ftsLimit.getFullTextOption() == 5
							|| ftsLimit.getFullTextOption() == 7)
					{
						formFTSFields.add(field);
					}

				} else if (DataType.ATTACHMENT.toInt() == field.getDataType())
				{
					AttachmentFieldLimit ftsLimit = (AttachmentFieldLimit) field.getFieldLimit();
					if (ftsLimit.getFullTextOption() == 5)
					{
						formFTSFields.add(field);
					}

				} else if (DataType.DIARY.toInt() == field.getDataType())
				{

					DiaryFieldLimit ftsLimit = (DiaryFieldLimit) field.getFieldLimit();
					if (ftsLimit.getFullTextOption() == 5)
					{
						formFTSFields.add(field);
					}
				} else if (DataType.TABLE.toInt() == field.getDataType())
				{
					// Table fields are judged by an object property instead of a limit, and the
					// stored value is cast to Integer. A missing property or a null value leaves
					// the field out.
					Value fieldFTSinfo = field.getObjectProperty().get(60056);
					if ((fieldFTSinfo != null)
							&& ((Integer) fieldFTSinfo.getValue() != null)
							&& ((Integer) fieldFTSinfo.getValue())
									.intValue() == 1)
					{
						formFTSFields.add(field);
					}

				}

			}
			return formFTSFields;
		} catch (ARException e)
		{
			throw new RuntimeException("Can't get FTS Fields for form: " + formName, e);
		}
	}

}
