/*
 * Marks an object that a cache can hold: it has an id and permissions, and it can be cloned and
 * serialized.
 */
package com.zaldetra.arsys.rx.services.cache;

import java.io.Serializable;

public interface Cacheable extends PermissionAware, Cloneable, Serializable {

    String getId();
}
