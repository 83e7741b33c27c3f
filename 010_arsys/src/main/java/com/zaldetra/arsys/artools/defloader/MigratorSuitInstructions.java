/*
 * Defines the fixed labels that a Migrator automation suite or instruction file uses to start each
 * kind of entry. Each constant carries the exact text that the parser in this package looks for at
 * the start of a trimmed line. Matching is by prefix, so a label that begins another label also
 * matches that label's lines: "Form Data" matches "Form Data Related", and "Auto Server" matches
 * "Auto Server Platform".
 */
package com.zaldetra.arsys.artools.defloader;

public enum MigratorSuitInstructions {

	INSTRUCTIONS("Instructions"),
	WAIT("Wait"),
	OUTPUT_DIRECTORY("Output Directory"),
	NAME("Name"),
	SCRIPT("Scripts"),
	SOURCE("Source"),
	DESTINATION("Destination"),		
	ACTIVE_LINKS("Active Links"),
	FILTERS("Filters"),	
	IMAGES("Images"),	
	ESCALATIONS("Escalations"),	
	FORMS("Forms"),
	REGULAR_FORMS("Regular Forms"),
	JOIN_FORMS("Join Forms"),
	DISPLAY_ONLY_FORMS("Display Only Forms"),
	VENDOR_FORMS("Vendor Forms"),
	EXTERNAL_FORMS("External Forms"),
	GUIDES("Active Link Guides"),
	FILTER_GUIDES("Filter Guides"),
	PACKING_LISTS("Packing Lists"),
	APPLICATIONS("Applications"),
	WEBSERVICES("Web Services"),
	PLUGINMODULES("Plugin Modules"),
	PLUGINDEFINITIONS("Plugin Definitions"),
	MENUS("Menus"),
	DSO_MAPS("DSO Maps"),
	DSO_POOLS("DSO Pools"),
	FLASHBOARDS("Flashboards"),
	FB_VARIABLES("FB Variables"),
	FB_ALARMS("FB Alarms"),
	FB_DATASOURCES("FB DataSources"),
	GROUPS("Groups"),
	ROLES("Roles"),
	DEF_FILE_TO_BE_CONVERTED("Def_File_To_Be_Converted"),
	DEF_FILE_TO_IMPORT("Def_File_To_Import"),
	APP_DEPLOY("Application Deploy"),
	FORM_RELATED("Form Related"),
	FORM_DATA_RELATED("Form Data Related"),
	FORM_AND_DATA("Form And Data"),
	FORM_DATA("Form Data"),	
	LOGGING("Logging"),
	RETRY("Retry"),
	PREFIX("Prefix"),
	/**
	 * The trailing space is part of the label, so only "#define " followed by more text matches
	 * it. The parser also drops any line starting with "#" on its own.
	 */
	DEFINE("#define "),
	AUTO_ENABLE("Auto Enable"),
	AUTO_SERVER("Auto Server"),
	AUTO_DROP_NAME("Auto Drop Name"),
	AUTO_OWNER("Auto Owner"),
	AUTO_PRODUCT_ID("Auto Product ID"),
	AUTO_RUN_NAME("Auto Run Name"),
	AUTO_TEST_TYPE("Auto Test Type"),
	AUTO_TEST_ID("Auto Test ID"),
	AUTO_SERVER_PLATFORM("Auto Server Platform"),
	AUTO_CLIENT_PLATFORM("Auto Client Platform"),
	AUTO_SERVER_DATABASE("Auto Server Database"),
	AUTO_DROP_VERSION("Auto Drop Version"),
	AUTO_RUN_DESCRIPTION("Auto Run Description"),
	AUTO_RUN_LANGUAGE("Auto Run Language"),			
	RESULT_FILE("Result File");
	
		
	/**
	 * Starts empty, but the constructor always replaces it, so every constant returns its own
	 * label.
	 */
	private String instr = "";
	
	
	/**
	 * @return the instr
	 */
	public String getString() {
		return instr;
	}

	
	
	/**
	 * @param instr
	 */
	MigratorSuitInstructions(String instr) {
		this.instr = instr; 
	}
	
	
}
