package com.zaldetra.arsys.api;

/**
 * Marks an {@link Action} that may stand in the action or else list of an active link.
 */
public interface ActiveLinkAction {
}
