/*
 * Registers the ProcessVariableEntity subtype for discriminator 14, adding no fields or behaviour.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("14")
public class TimeofdayProcessVariableEntity  extends ProcessVariableEntity{

}
