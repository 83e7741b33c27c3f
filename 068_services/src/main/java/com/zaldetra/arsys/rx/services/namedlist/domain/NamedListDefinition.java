/*
 * Describes a named list as a record definition name, optional query criteria and the field ids
 * used for each entry's label and value, plus sorting and overlay settings. The definition's
 * identity is its inherited name, which getId returns, so renaming changes the id.
 */
package com.zaldetra.arsys.rx.services.namedlist.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Represents the definition of a named list.
 */
public class NamedListDefinition extends Definition implements Identifiable<String> {

	/**
	 * The guid is kept apart from the name-based id that getId returns.
	 */
	private String guid;

	/**
	 * Hibernate Validator's NotBlank rejects a null, empty or whitespace-only record definition
	 * name when the bean is validated.
	 */
	@NotBlank
	private String recordDefinitionName;

	private String queryCriteria;

	/**
	 * Both field ids are primitive ints, so they read 0 until set.
	 */
	@NotNull
	private int labelFieldId;

	@NotNull
	private int valueFieldId;

	/**
	 * Entries are sorted on their label by default unless a caller sets this false.
	 */
	private boolean shouldSortOnLabel = true;

	private NamedListDefinitionOverlayDescriptor overlayDescriptor;

	/**
	 * Overlays are allowed by default; getAllowOverlay reports this flag.
	 */
	private boolean allowOverlay = true;

	/** Whether the named list is internal to its bundle: marked with the internal property. */
	private boolean internal;

	public boolean isInternal() {
		return internal;
	}

	public void setInternal(boolean internal) {
		this.internal = internal;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * Reads and writes the name field inherited from Definition.
	 */
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public String getRecordDefinitionName() {
		return recordDefinitionName;
	}

	public void setRecordDefinitionName(String recordDefinitionName) {
		this.recordDefinitionName = recordDefinitionName;
	}

	public String getQueryCriteria() {
		return queryCriteria;
	}

	public void setQueryCriteria(String queryCriteria) {
		this.queryCriteria = queryCriteria;
	}

	public int getLabelFieldId() {
		return labelFieldId;
	}

	public void setLabelFieldId(int labelFieldId) {
		this.labelFieldId = labelFieldId;
	}

	public int getValueFieldId() {
		return valueFieldId;
	}

	public void setValueFieldId(int valueFieldId) {
		this.valueFieldId = valueFieldId;
	}

	public boolean isShouldSortOnLabel() {
		return shouldSortOnLabel;
	}

	public void setShouldSortOnLabel(boolean shouldSortOnLabel) {
		this.shouldSortOnLabel = shouldSortOnLabel;
	}

	/**
	 * JsonIgnore keeps the id out of JSON, since it only repeats the name.
	 */
	@Override
	@JsonIgnore
	public String getId() {
		return getName();
	}

	/**
	 * @return the overlayDescriptor
	 */
	public NamedListDefinitionOverlayDescriptor getOverlayDescriptor() {
		return overlayDescriptor;
	}

	/**
	 * @param overlayDescriptor the overlayDescriptor to set
	 */
	public void setOverlayDescriptor(NamedListDefinitionOverlayDescriptor overlayDescriptor) {
		this.overlayDescriptor = overlayDescriptor;
	}

	/**
	 * Whether this definition may be overlaid.
	 */
	public boolean getAllowOverlay() {
		return this.allowOverlay;
	}

	/**
	 * Sets whether this definition may be overlaid.
	 * @param allowOverlay
	 */
	public void setAllowOverlay(boolean allowOverlay) {
		this.allowOverlay = allowOverlay;
	}

}
