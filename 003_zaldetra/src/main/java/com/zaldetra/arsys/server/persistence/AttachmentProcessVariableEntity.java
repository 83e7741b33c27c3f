package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * 
 * Entity on top of <tt>ProcessVariableEntity</tt> representing Process variable
 * of type attachment.
 * 
 */
@Entity
@DiscriminatorValue("11")
public class AttachmentProcessVariableEntity extends ProcessVariableEntity {

}
