/*
 * Field mapping subtype that adds nothing to FieldMappingEntity.
 */
package com.zaldetra.arsys.server.persistence;

public class RegularMappingEntity extends FieldMappingEntity {
}
