/*
 * Registers the ProcessVariableEntity subtype for discriminator 7, adding no fields or behaviour.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("7")
public class TimeProcessVariableEntity  extends ProcessVariableEntity {

}
