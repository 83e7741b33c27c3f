package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

/**
 * This entity extends the CharFieldEntity to support the localization of char fields.
 *
 */
@Entity
@SecondaryTable(name = "field_char", pkJoinColumns = {
		@PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
		@PrimaryKeyJoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
		@PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
@DiscriminatorValue("16")
public class LocalizedCharFieldEntity extends CharFieldEntity {

}
