/*
 * Marks FieldEntity rows with discriminator value 32 as this subtype; it adds no columns.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value = "32")
public class ControlFieldEntity extends FieldEntity {
}
