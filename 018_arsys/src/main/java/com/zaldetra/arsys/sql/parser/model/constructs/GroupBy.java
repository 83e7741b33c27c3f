package com.zaldetra.arsys.sql.parser.model.constructs;

/**
 * One GROUP BY item: a field of a form, or a select-list position when the name is a number
 * (those are not sent to the server).
 */
public class GroupBy {

	private String fieldName;
	private String formName;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	@Override
	public String toString() {
		// The log label reads ARGroupBy, like the ARSort and ARCondition labels.
		return "ARGroupBy [fieldName=" + fieldName + ", formName=" + formName + "]";
	}
}
