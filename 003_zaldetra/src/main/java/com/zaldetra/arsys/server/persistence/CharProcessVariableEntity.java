package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * 
 * Entity on top of <tt>ProcessVariableEntity</tt> representing Process variable
 * of type char.
 * 
 */
@Entity
@DiscriminatorValue("4")
public class CharProcessVariableEntity extends ProcessVariableEntity {

}
