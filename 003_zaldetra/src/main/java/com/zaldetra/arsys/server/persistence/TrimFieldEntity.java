/*
 * Registers the FieldEntity subtype stored with discriminator 31; it adds no state.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("31")
public class TrimFieldEntity extends FieldEntity {

}
