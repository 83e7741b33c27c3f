/*
 * Maps association rows whose discriminator is 1, adding nothing to AssociationEntity.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name="association")
@DiscriminatorValue(value="1")
public class DirectAssociationEntity extends AssociationEntity {

}
