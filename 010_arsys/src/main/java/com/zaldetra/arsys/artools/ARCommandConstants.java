/*
 * Constants for the tools: the logger name that ARAbstractCommand also uses, a reserved global
 * field ID range from 1000000 to 1999999, role-mapping field IDs and core field IDs.
 */
package com.zaldetra.arsys.artools;

public interface ARCommandConstants {

	String AR_TOOLS_LOGGER 		= "artools";
	int AR_RESERV_GLOBAL_FIELDS_MIN = 1000000;
	int AR_RESERV_GLOBAL_FIELDS_MAX = 1999999;
	int AR_RESERV_ROLE_MAPPING_APPLICATION  = 1700;
	int AR_RESERV_ROLE_MAPPING_ROLE_NAME    = 1701;
	int AR_RESERV_ROLE_MAPPING_ROLE_ID      = 1702;
	
	/** CORE FIELDS */
	int AR_CORE_DESCRIPTION    			= 9;
	int AR_CORE_DISPOSITION    			= 10;
	int AR_CORE_RELATED_TO          	= 11;
	int AR_CORE_NOTIFY_METHOD   		= 12;
	int AR_CORE_SUBMIT_SEVERITY			= 13;
	int AR_CORE_ASSIGN_PRIORITY			= 14;
}
