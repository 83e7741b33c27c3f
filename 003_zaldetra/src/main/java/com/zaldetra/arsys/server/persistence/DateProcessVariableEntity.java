/*
 * Marks ProcessVariableEntity rows with discriminator value 13 as this subtype, with no extra
 * columns.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value = "13")
public class DateProcessVariableEntity extends ProcessVariableEntity {

}
