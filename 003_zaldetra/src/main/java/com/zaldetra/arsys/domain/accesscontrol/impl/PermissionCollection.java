package com.zaldetra.arsys.domain.accesscontrol.impl;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * The permissions of an object gathered from its own list and the lists it inherits. Items keep
 * the order in which they were added, and an item equal to one already held (same group and same
 * level) is not added twice, so merging a parent's list with a child's never repeats an entry.
 *
 * @param <L> the permission level type of the items
 */
public class PermissionCollection<L extends PermissionLevel> extends LinkedHashSet<PermissionItem<L>> {

    private static final long serialVersionUID = 5046374617913853562L;

    /**
     * Creates an empty collection.
     */
    public PermissionCollection() {
        super();
    }

    /**
     * Creates a collection holding the given items, in their iteration order. The items are
     * shared, not cloned; the given collection itself is left unchanged.
     *
     * @param permissions the items to start with
     */
    public PermissionCollection(Collection<? extends PermissionItem<L>> permissions) {
        super(permissions);
    }
}
