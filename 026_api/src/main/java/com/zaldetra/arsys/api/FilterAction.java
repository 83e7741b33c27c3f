package com.zaldetra.arsys.api;

/**
 * Marks an {@link Action} that may stand in the action or else list of a filter or an
 * escalation.
 */
public interface FilterAction {
}
