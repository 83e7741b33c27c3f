/*
 * Maps rows of the FieldEntity hierarchy whose discriminator value is 36; it adds no fields.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("36")
public class PageHolderFieldEntity extends FieldEntity {

	
}
