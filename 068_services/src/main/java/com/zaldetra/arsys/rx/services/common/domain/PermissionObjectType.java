package com.zaldetra.arsys.rx.services.common.domain;

/**
 * What a permission is given to: a group, a role or a user.
 */
public enum PermissionObjectType {
    GROUP,
    ROLE,
    USER
}
