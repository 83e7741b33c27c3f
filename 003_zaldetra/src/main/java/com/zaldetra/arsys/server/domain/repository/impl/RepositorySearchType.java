package com.zaldetra.arsys.server.domain.repository.impl;

/**
 * Gives you flexibility to search for which repositories to search
 * for object definitions. 
 *
 */
public enum RepositorySearchType {
    /**
     * The codes are fixed explicitly (0, 1, 2) rather than taken from ordinal(), so reordering the
     * constants does not change the values that getVal reports.
     */
    ALL(0), SAAS_ONLY(1), NON_SAAS_ONLY(2);

    private int val;
	
	private RepositorySearchType(int val) {
		this.val=val;
	}
	
	/**
	 * Returns the numeric code, for example 1 for SAAS_ONLY.
	 */
	public int getVal() {
		return val;
	}
}
