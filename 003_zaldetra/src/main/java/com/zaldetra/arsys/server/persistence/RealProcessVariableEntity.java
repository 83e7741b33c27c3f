/*
 * Process variable rows with dataType 3 load as this class, which adds no columns.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("3")
public class RealProcessVariableEntity extends ProcessVariableEntity {
	
}
