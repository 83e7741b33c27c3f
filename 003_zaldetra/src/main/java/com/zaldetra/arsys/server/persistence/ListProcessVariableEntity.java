/*
 * Adds no state to ProcessVariableEntity. Rows with discriminator value "100" load as this type.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("100")
public class ListProcessVariableEntity extends ProcessVariableEntity
{

}
