/*
 * Exposes the group or role permissions that apply to an object.
 */
package com.zaldetra.arsys.rx.services.cache;

import java.util.Collection;

public interface PermissionAware {

    Collection<PermissionItem> getPermissions();
}
