/*
 * Maps rows of the FormEntity hierarchy whose discriminator value is 6; it adds no fields.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("6")
public class PlaceholderFormEntity extends FormEntity {

	
}
