/*
 * Marks ProcessVariableEntity rows with discriminator value 10 as this subtype, with no extra
 * columns.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value = "10")
public class DecimalProcessVariableEntity extends ProcessVariableEntity {

}
