/*
 * Extends AssociationEntity for rows whose discriminator value is 2. It adds the association form
 * and its query from the secondary table association_indirect, joined on associationId and
 * overlayGroup. Reading or writing one of these entities therefore touches both the primary
 * association table and association_indirect.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;
import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * An association through a third (association) form; that form and its query are in association_indirect.
 */
@Entity
@SecondaryTable(name = "association_indirect", pkJoinColumns = {
		@PrimaryKeyJoinColumn(name = "associationId", referencedColumnName = "associationId"),
		@PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
@DiscriminatorValue(value = "2")
public class IndirectAssociationEntity extends AssociationEntity {
	@Column(table = "association_indirect", name = "associationForm")
	protected int associationForm;

	@Column(table = "association_indirect", name = "associationFormQueryShort")
	protected String associationFormQueryShort;

	// The long form of the query passes through LobConverter when read or written; the short form
	// above is a plain string column.
	@Column(table = "association_indirect", name = "associationFormQueryLong")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	@Convert("lobConverter")
	protected String associationFormQueryLong;

	public int getAssociationForm() {
		return associationForm;
	}

	public void setAssociationForm(int associationForm) {
		this.associationForm = associationForm;
	}

	public String getAssociationFormQueryShort() {
		return associationFormQueryShort;
	}

	public void setAssociationFormQueryShort(String associationFormQueryShort) {
		this.associationFormQueryShort = associationFormQueryShort;
	}

	public String getAssociationFormQueryLong() {
		return associationFormQueryLong;
	}

	public void setAssociationFormQueryLong(String associationFormQueryLong) {
		this.associationFormQueryLong = associationFormQueryLong;
	}

}
