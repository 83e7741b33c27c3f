/*
 * Maps the association_indirect table on its own, keyed by associationId and overlayGroup, with
 * the same three data columns that IndirectAssociationEntity reads from it as a secondary table.
 * Because it is a separate entity, a bulk update or query can target this table without the
 * primary association table or the discriminator. Both entities read and write the same rows.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * The association_indirect row of an indirect association on its own, so that bulk updates (such as a change
 * of overlay group) can address that table alone.
 */
@Entity
@Table(name = "association_indirect")
public class IndirectAssociationEntityForUpdate {
	/**
	 * The two key columns match the primary key join columns that IndirectAssociationEntity
	 * declares for this table.
	 */
	@Id
	@Column(name = "associationId")
	protected int associationId;

	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	@Column(name = "associationForm")
	protected int associationForm;

	@Column(name = "associationFormQueryShort")
	protected String associationFormQueryShort;

	/**
	 * Uses the same LobConverter as the secondary-table mapping, so the long query reads back in
	 * the same form from either entity.
	 */
	@Column(name = "associationFormQueryLong")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	@Convert("lobConverter")
	protected String associationFormQueryLong;

	public int getAssociationId() {
		return associationId;
	}

	public void setAssociationId(int associationId) {
		this.associationId = associationId;
	}

	public String getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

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

	@Override
	public String toString() {
		// Prints the full long query text, so the output can be large.
		StringBuilder sb = new StringBuilder("IndirectAssociationEntityForUpdate [");
		sb.append("associationId=").append(associationId);
		sb.append(", overlayGroup=").append(overlayGroup);
		sb.append(", associationForm=").append(associationForm);
		sb.append(", associationFormQueryShort=").append(associationFormQueryShort);
		sb.append(", associationFormQueryLong=").append(associationFormQueryLong);
		sb.append("]");
		return sb.toString();
	}
}
