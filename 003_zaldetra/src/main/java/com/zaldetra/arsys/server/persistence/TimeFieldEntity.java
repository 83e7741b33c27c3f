/*
 * Registers the DataFieldEntity subtype stored with discriminator 7; it adds no state.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("7")
public class TimeFieldEntity extends DataFieldEntity {

}
