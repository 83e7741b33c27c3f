package com.zaldetra.arsys.server.rx.services.query;

import java.io.Serializable;
import java.util.Objects;

/**
 * One field of a form taking part in a data source query: its field id and the name it is
 * returned under. Two fields are equal when id and name are; a form's field list holds each once.
 */
public class QueryDataSourceField implements Serializable {
	private int fieldId;
	private String fieldName;

	public int getFieldId() {
		return fieldId;
	}
	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null || object.getClass() != this.getClass())
			return false;
		QueryDataSourceField other = (QueryDataSourceField) object;
		return fieldId == other.fieldId && Objects.equals(fieldName, other.fieldName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(fieldId, fieldName);
	}
}
