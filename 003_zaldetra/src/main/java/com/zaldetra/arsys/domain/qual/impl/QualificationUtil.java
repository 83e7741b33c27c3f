/*
 * Static helpers for qualification trees: building a chain of equality tests from field/value
 * pairs, collecting the field names used in a tree, and reading or writing the value of a
 * ValueOperand. The helpers that take a general operand return null or do nothing when the operand
 * is not a ValueOperand.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QualificationUtil {
	/**
	 * Builds a left-nested chain of Field = Value tests joined by the given operator, in the map's
	 * iteration order. For entries a, b, c it yields ((a = va OP b = vb) OP c = vc). A null map,
	 * or one with fewer than two entries, returns null rather than a single relational test.
	 */
	public static BinaryLogicalQualification getBinaryLogicalQualification(
			Map<FieldOperand, ValueOperand> operands, BinaryLogicalQualification.OPERATOR operator) {
		Qualification currentQual;
		Qualification prevQual;
		BinaryLogicalQualification bLogicalQualification = null;
		if (operands != null && operands.size() > 1) {
			prevQual = null;
			for (Map.Entry<FieldOperand, ValueOperand> entry : operands.entrySet()) {
				currentQual = new RelationalQualificationImpl(entry.getKey(),
						RelationalQualification.OPERATOR.Equal, entry.getValue());
				if (null == prevQual) {
					prevQual = currentQual;
				} else {
					bLogicalQualification = new BinaryLogicalQualificationImpl(
							prevQual, operator, currentQual);
					prevQual = bLogicalQualification;
				}
			}
		}
		return bLogicalQualification;
	}

	public static Set<String> getFieldNames(Qualification qualification) {
		Set<String> queryFieldNames = new HashSet<String>();
		populateFieldNames(qualification, queryFieldNames);

		return queryFieldNames;
	}

	/**
	 * Walks both sides of every binary logical node and adds the field name from the left operand
	 * of each relational leaf; other qualification types add nothing. Each relational leaf must
	 * have a FieldOperand on its left, as the cast requires. A null name is added as null.
	 */
	public static void populateFieldNames(Qualification qualification, Set<String> fieldNames) {
		if (qualification instanceof BinaryLogicalQualification) {
			BinaryLogicalQualification binaryLogicalQual = (BinaryLogicalQualification) qualification;
			Qualification leftOperand = binaryLogicalQual.getLeftOperand();
			populateFieldNames(leftOperand, fieldNames);

			Qualification rightOperand = binaryLogicalQual.getRightOperand();
			populateFieldNames(rightOperand, fieldNames);
		} else if (qualification instanceof RelationalQualification) {
			RelationalQualification relQual = (RelationalQualification) qualification;
			FieldOperand fieldOperand = (FieldOperand) (relQual.getLeftOperand());
			String fieldName = fieldOperand.getFieldName();

			fieldNames.add(fieldName);
		}
	}

	public static String getStringValue(ArithmeticOrRelationalOperand operand) {
		String stringValue = null;

		// Returns null both for operands that are not value operands and for value operands whose
		// Value is null.
		if (operand instanceof ValueOperand) {
			Value value = ((ValueOperand) operand).getValue();
			if (null != value) {
				stringValue = value.getStringValue();
			}
		}

		return stringValue;
	}

	public static void setValue(ArithmeticOrRelationalOperand operand, Object value, DataType dataType) {
		if (operand instanceof ValueOperand) {
			ValueOperand valueOperand = (ValueOperand) operand;
			// A new ValueImpl replaces the previous value; operands of any other type are left
			// unchanged.
			valueOperand.setValue(new ValueImpl(value, dataType));
		}
	}

}
