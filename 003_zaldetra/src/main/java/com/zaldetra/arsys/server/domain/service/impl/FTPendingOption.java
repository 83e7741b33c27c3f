package com.zaldetra.arsys.server.domain.service.impl;

/**
 * This enum is used to decide whether to
 * look for pending items to be indexed
 */
public enum FTPendingOption {
	/**
	 * Declaration order fixes the ordinals: YES is 0, NO is 1.
	 */
	YES,
	NO
}
