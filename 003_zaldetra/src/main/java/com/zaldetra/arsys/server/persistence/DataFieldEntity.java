/*
 * An abstract FieldEntity level with no columns or discriminator of its own; only its concrete
 * subclasses are stored.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Entity;

@Entity
public abstract class DataFieldEntity extends FieldEntity {
}
