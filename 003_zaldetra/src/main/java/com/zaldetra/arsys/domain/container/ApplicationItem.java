/*
 * Marker for items stored in an application, declaring no methods and requiring only that they be
 * cloneable and serializable.
 */
package com.zaldetra.arsys.domain.container;

import java.io.Serializable;

public interface ApplicationItem extends Cloneable, Serializable {

}
