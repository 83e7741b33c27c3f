package com.zaldetra.arsys.rx.deployment.common;

/**
 * Emuns for supported type of definitions supported in BundleDeployment.
 */
public enum DefTypeConstant {

	/**
	 * All types supported.
	 */
	APP(16), ASSOCIATION_DEFINITION(21), NAMEDLIST_DEFINITION(22), PROCESS_DEFINITION(23), RECORD_DEFINITION(24), RULE_DEFINITION(25), VIEW_DEFINITION(
			26);

	/**
	 * APP has id 16 and the definition types run from 21 to 26; ids 17 to 20 are not used here.
	 */
	private int id;

	/**
	 * Constructor with the id passed, to assign the id.
	 * 
	 * @param id
	 *            : id
	 */
	private DefTypeConstant(int id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

}
