/*
 * Pairs a group or role name with its access level, which ranges from none through read to read
 * and write.
 */
package com.zaldetra.arsys.rx.services.cache;

public interface PermissionItem {

    String getGroupOrRoleName();

    PermissionLevel getPermissionLevel();

    public static enum PermissionLevel {
        NONE,
        READ,
        READ_WRITE;
    }
}
