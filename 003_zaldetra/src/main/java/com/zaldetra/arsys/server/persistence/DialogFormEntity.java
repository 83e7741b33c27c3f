/*
 * Marks FormEntity rows with discriminator value 4 as this subtype, adding no columns.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value = "4")
public class DialogFormEntity extends FormEntity{
}
