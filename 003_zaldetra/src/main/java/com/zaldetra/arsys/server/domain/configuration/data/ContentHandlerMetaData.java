package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.gdpr.ContentHandlerRepository.CONTENT_TYPE;

import java.util.Objects;

/**
 * One entry of the content handler setting: the form and field whose contents the personal-data
 * (GDPR) search reads, and the format of those contents (TEXT, JSON or HTML), which picks the
 * handler. The setting holds a JSON list of these, e.g.
 * {@code [{"formName":"F","fieldName":"Notes","fieldFormat":"HTML"}]}.
 * <p>
 * Two entries are equal when form and field names are equal, whatever the format, so a lookup
 * built from the names alone finds the configured entry.
 */
public class ContentHandlerMetaData {

	private String formName;
	private String fieldName;
	private CONTENT_TYPE fieldFormat;

	/**
	 * For the JSON reader.
	 */
	public ContentHandlerMetaData() {
	}

	public ContentHandlerMetaData(String formName, String fieldName) {
		this.formName = formName;
		this.fieldName = fieldName;
	}

	public ContentHandlerMetaData(String formName, String fieldName, CONTENT_TYPE fieldFormat) {
		this(formName, fieldName);
		this.fieldFormat = fieldFormat;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public CONTENT_TYPE getFieldFormat() {
		return fieldFormat;
	}

	public void setFieldFormat(CONTENT_TYPE fieldFormat) {
		this.fieldFormat = fieldFormat;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ContentHandlerMetaData)) {
			return false;
		}
		ContentHandlerMetaData other = (ContentHandlerMetaData) obj;
		return Objects.equals(formName, other.formName) && Objects.equals(fieldName, other.fieldName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(formName, fieldName);
	}

	@Override
	public String toString() {
		return "ContentHandlerMetaData [formName=" + formName + ", fieldName=" + fieldName + ", fieldFormat="
				+ fieldFormat + "]";
	}
}
