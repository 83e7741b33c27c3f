package com.zaldetra.arsys.domain.workflow;

/**
 * An interface for a AR system active link action.
 */
public interface ActiveLinkAction extends Action {
}
