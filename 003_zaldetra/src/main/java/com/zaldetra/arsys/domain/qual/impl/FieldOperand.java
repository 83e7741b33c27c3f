/*
 * Represents a field reference inside a qualification or expression, identified by a
 * QueryFieldLocator that carries the field id and, when one is given, a query source. Display
 * name, alias, overlay group and a row-level-security flag are kept as plain properties. A
 * resolved Field can be attached, but it is held in a transient field and is lost on
 * serialization. Equality is lenient: a DataType.NULL type or an empty name on one side does not
 * block a match, so an operand built with that metadata still equals one built without it.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.value.DataType;

import java.io.Serializable;

public class FieldOperand extends AbstractArithmeticOrRelationalOperand implements
		Expression, Cloneable, Serializable {

	private static final long serialVersionUID = -7075744497294570269L;

	protected QueryFieldLocator fieldLocator;

	/**
	 * Defaults to DataType.NULL, which equals treats as matching any type, so setting a type is
	 * optional.
	 */
	private DataType operandDataType = DataType.NULL;

	private String fieldName;

	private String aliasName;

	private boolean isClobRowLevelSecurityField = false;

	private int overlayGroupId = 0;
	
	private transient Field field;

	/**
	 * Builds a locator without a field id; callers supply the id later through setFieldId or
	 * setFieldLocator.
	 */
	public FieldOperand() {
		this.fieldLocator = new QueryFieldLocatorImpl();
	}

	public FieldOperand(
			int fieldId) {
		this.fieldLocator = new QueryFieldLocatorImpl(fieldId);
	}

	public FieldOperand(
			int fieldId,
			QuerySourceLocator querySource) {
		this.fieldLocator = new QueryFieldLocatorImpl(fieldId, querySource);
	}	
	
	public FieldOperand(QueryFieldLocator fieldLocator) {
		this.fieldLocator = fieldLocator;
	}

	@Override
	public ArithmeticOrRelationalOperand.OperandType getOperandType() {
		return ArithmeticOrRelationalOperand.OperandType.Field;
	}

	public DataType getOperandFieldDataType() {
		return this.operandDataType;
	}
	
	public void setOperandFieldDataType(DataType dataType) {
		this.operandDataType = dataType;
	}
	
	public int getFieldId() {
		return fieldLocator.getFieldId();
	}

	/**
	 * Replaces the whole locator with one that holds only the id, so a query source passed to the
	 * two-argument constructor is dropped.
	 */
	public void setFieldId(int fieldId) {
		this.fieldLocator = new QueryFieldLocatorImpl(fieldId);
	}
	
	public void setFieldLocator(QueryFieldLocator fieldLocator) {
		this.fieldLocator = fieldLocator;
	}

	public QueryFieldLocator getFieldLocator() {
		return fieldLocator;
	}

	@Override
	public String getAlias() {
		return this.aliasName;
	}

	@Override
	public void setAlias(String alias) {
		this.aliasName = alias;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public int getOverlayGroupId() {
		return overlayGroupId;
	}

	public void setOverlayGroupId(int overlayGroupId) {
		this.overlayGroupId = overlayGroupId;
	}

	/**
	 * The locator is cloned so the copy can be retargeted without affecting this operand. A
	 * non-empty name or alias gets a new String instance; a null or empty one keeps whatever
	 * super.clone produced.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		FieldOperand obj = (FieldOperand) super.clone();
		if(fieldLocator != null) {
			obj.fieldLocator = fieldLocator.clone();
		}
		if(fieldName != null && fieldName.length() > 0) {
			obj.fieldName = new String(fieldName);
		}
		if(aliasName != null && aliasName.length() > 0) {
			obj.aliasName = new String(aliasName);
		}
		return obj;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// An empty name hashes to 0, the same as null, so two operands that equals matches through
		// the empty-name rule also get the same hash.
		result = prime * result
				+ ((fieldLocator == null) ? 0 : fieldLocator.hashCode());
		// The data type is left out because DataType.NULL matches any type in equals.
		result = prime * result;
		result = prime * result
				+ ((fieldName == null) ? 0 : fieldName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		FieldOperand other = (FieldOperand) obj;
		if (fieldLocator == null) {
			if (other.fieldLocator != null) {
				return false;
			}
		} else if (!fieldLocator.equals(other.fieldLocator)) {
			return false;
		}
		// Types are compared only when both sides have a real type. A typed operand compared with
		// one still at DataType.NULL passes this check; two different non-NULL types fail it.
		if ((operandDataType != DataType.NULL && other.operandDataType != DataType.NULL) && (operandDataType != other.operandDataType)) {
			return false;
		}
		// Names are checked only when at least one side is non-empty. "Status" against null or ""
		// fails, while null against "" skips this block and returns true.
		if ((fieldName != null && !fieldName.isEmpty()) || (other.fieldName != null && !other.fieldName.isEmpty())) {
			if (fieldName == null) {
				if (other.fieldName != null) {
					return false;
				}
			} else if (!fieldName.equals(other.fieldName)) {
				return false;
			}	
			return true;
		}
		return true;		
	}

	@Override
	public String toString() {
		// Shows only the locator's field id; the name, alias and type do not appear.
		return String.format("FieldId: %d", fieldLocator.getFieldId());
	}

	public boolean isClobRowLevelSecurityField() {
		return isClobRowLevelSecurityField;
	}

	public void setClobRowLevelSecurityField(boolean isClobRowLevelSecurityField) {
		this.isClobRowLevelSecurityField = isClobRowLevelSecurityField;
	}

	/**
	 * The Field is stored in a transient slot, so it is null again after deserialization and has
	 * to be attached again.
	 */
	public void setField(Field field) {
		this.field = field;
	}
	
	public Field getField() {
		return field;
	}
}
