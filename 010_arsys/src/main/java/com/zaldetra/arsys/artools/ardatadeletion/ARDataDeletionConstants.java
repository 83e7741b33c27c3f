package com.zaldetra.arsys.artools.ardatadeletion;

/**
 * Constants used by ARDataDeletion Tool.
 * 
 */
public interface ARDataDeletionConstants {
	/**
	 * Mode used for generating Application-Form-Qualification report(XML
	 * report). <br/>
	 */
	public static final int QUAL_MODE = 1;

	/**
	 * Mode used for deleting records from specified forms based on report.<br/>
	 */
	public static final int DATA_DEL_MODE = 2;

	/**
	 * Number of entries into which data should be deleted if user not specified
	 * chunk size for entry deletion.</br>
	 */
	public static final int DEFAULT_TRANSACTION_SIZE = 1000;

	/**
	 * Header for ARX name.</br>
	 */
	public static final String ARX_NAME = "ARX Name";

	/**
	 * Header for ALTFID.</br>
	 */
	public static final String ALTFID = "ALTFID";

	/**
	 * Header for DATATAG.</br>
	 */
	public static final String DATATAG_VALUE = "DATATAG";
}
