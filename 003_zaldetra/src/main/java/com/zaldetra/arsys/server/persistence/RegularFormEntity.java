package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Regular form (normal or audit, based on server behavior)
 *
 */
@Entity
@DiscriminatorValue("1")
public class RegularFormEntity extends FormEntity {

}
