package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Rows in process_variable with dataType 2 (integer) load as this class; it adds no columns of its own.
 */
@Entity
@DiscriminatorValue("2")
public class IntProcessVariableEntity extends ProcessVariableEntity {
}
