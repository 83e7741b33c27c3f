/*
 * Maps a process variable with discriminator value 6 that carries a list of enum values stored as
 * their own entity rows.
 */
package com.zaldetra.arsys.server.persistence;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;

@Entity
@DiscriminatorValue(value = "6")
public class EnumProcessVariableEntity extends ProcessVariableEntity {
	
	/**
	 * Unidirectional one-to-many: the processId, id and overlayGroup join columns sit in the value
	 * table and point at this variable. Values load eagerly, follow every cascaded operation, and
	 * are deleted once removed from the list.
	 */
	@OneToMany(
			fetch=FetchType.EAGER,
			targetEntity=EnumProcessVariableValueEntity.class,
			cascade=CascadeType.ALL,
			orphanRemoval=true
			)
	@JoinColumns(value={
			@JoinColumn(name="processId", referencedColumnName="processId"),
			@JoinColumn(name="id", referencedColumnName="id"),
			@JoinColumn(name="overlayGroup", referencedColumnName="overlayGroup"),
			}
			)
	protected  List<EnumProcessVariableValueEntity> enumProcessVariableValues;

	public List<EnumProcessVariableValueEntity> getEnumProcessVariableValues() {
		return enumProcessVariableValues;
	}

	public void setEnumProcessVariableValues(
			List<EnumProcessVariableValueEntity> enumProcessVariableValues) {
		this.enumProcessVariableValues = enumProcessVariableValues;
	}

}
