package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * 
 * Entity representing attachment pool field.
 * 
 */
@Entity
@DiscriminatorValue("37")
public class AttachPoolFieldEntity extends FieldEntity {

}
