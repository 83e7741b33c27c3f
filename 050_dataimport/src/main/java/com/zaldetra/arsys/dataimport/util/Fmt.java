/*
 * Produces user-facing text for the import tool through one shared Translator. A static block
 * stores default English text for every numeric message constant in localizableConstants, then
 * builds a UITranslator over the UI resource bundle and that map. str, err and strFromKey all
 * delegate to that translator. err looks text up by constant, str by display text, strFromKey by
 * bundle key, and the varargs fill the {0}, {1} placeholders.
 */
package com.zaldetra.arsys.dataimport.util;

import com.zaldetra.arsys.studio.model.Translator;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("restriction")
public class Fmt {
	/**
	 * Base name of the resource bundle the UITranslator reads its localized text from.
	 */
	private static final String UI_BUNDLE_PATH = "com.zaldetra.arsys.studio.ui.LocalizedMessages";
	
	/**
	 * Initialized in its declaration, which runs before the static block below, so the block finds
	 * an empty map ready to fill.
	 */
	private static final Map<Integer, String> localizableConstants = new HashMap<Integer, String>();
	
	/**
	 * Each constant is both a key in localizableConstants and the number err looks up. Values run
	 * consecutively from 5400 to 5429, so a new message takes the next free number and needs a
	 * matching put in the static block.
	 */
	public static final int AR_EVALUATION_INFORMATION = 5400;
	public static final int LOGIN_FAILED = 5401;
	public static final int LOGIN_USER_NAME_MISSING = 5402;
	public static final int LOGIN_SERVER_NAME_MISSING = 5403;
	public static final int PREFERENCE_SERVER_ERROR = 5404;
	public static final int PREFERENCE_SERVER_USER_PREFERENCE_ERROR = 5405;
	public static final int PREFERENCE_SERVER_DOWN = 5406;
	public static final int NO_FORM_SELECTED = 5407;
	public static final int NO_DATA_FILE_SELECTED = 5408;
	public static final int FIELD_LENGTH_EXCEEDED = 5409;
	public static final int CAN_NOT_SAVE_TO_ARM = 5410;
	public static final int IMPORT_FAILED = 5411;
	public static final int NO_MAPPINGS_FOUND = 5412;
	public static final int NO_VALID_SOURCE_FILE =5413;
	public static final int NO_VALID_TARGET_FORM =5414;
	public static final int TARGET_FORM_SWITCH_CLEAR_MAPPINGS=5415;
	public static final int NO_FIELD_SELECTED = 5416;
	public static final int NO_KEYWORD_SELECTED = 5417;
	public static final int NO_MAPPING_VALUE_ENTERED = 5418;
	public static final int FILE_NOT_FOUND = 5419;
	public static final int FILE_HAS_UNSUPPORTED_ENCODING = 5420;
	public static final int IMPORT_EXCEPTION = 5421;
	public static final int IO_EXCEPTION = 5422;
	public static final int XML_PARSE_EXCEPTION = 5423;
	public static final int ERROR_CREATING_EDITOR = 5424;
	public static final int CAN_NOT_SAVE_FILE = 5425;
	public static final int IMPORT_FAILED_WITH_REASON = 5426;
	public static final int SERVER_VERSION_NOT_SUPPORTED = 5427;
	public static final int NO_SERVER_SELECTED = 5428;
	public static final int NO_SERVERS_DEFINED = 5429;
	
	/**
	 * Assigned once at the end of the static block; every str, err and strFromKey call goes
	 * through it.
	 */
	private static final Translator translator;


	/**
	 * Exists only to bind the fixed bundle path and the shared map into the Translator
	 * constructor.
	 */
	private static class UITranslator extends Translator {

        public UITranslator() {
            super(UI_BUNDLE_PATH, localizableConstants);
        }

    }

	static {
		// general info constants
		localizableConstants.put(AR_EVALUATION_INFORMATION, "This version of Northwind Action Request System is ready for use or evaluation without purchasing or activating an authorization key.\nFor unlimited capabilities, contact your sales representative or visit www.northwind.example.\n\nServer: {0}.");
		
		// Placeholders take err's arguments by position, so err(LOGIN_FAILED, "srv1", "timed out")
		// fills {0} with srv1 and {1} with timed out.
		localizableConstants.put(LOGIN_FAILED, "Login failed for server {0}. {1}");
		localizableConstants.put(LOGIN_USER_NAME_MISSING, "User name is required for login.");
		localizableConstants.put(LOGIN_SERVER_NAME_MISSING, "No servers are selected to log in. Select at least one server name.");

		localizableConstants.put(PREFERENCE_SERVER_ERROR, "Error connecting to preference server. {0}");
		localizableConstants.put(PREFERENCE_SERVER_USER_PREFERENCE_ERROR, "Error connecting to preference server. AR System User Preference form not found on the server.");
		localizableConstants.put(PREFERENCE_SERVER_DOWN, "Error connecting to preference server. Server may be down.{0}");

		//dialogs
		localizableConstants.put(NO_FORM_SELECTED, "Form is not selected. Select a form.");
		localizableConstants.put(NO_DATA_FILE_SELECTED, "Data file is not selected. Select a data file.");
		localizableConstants.put(NO_VALID_SOURCE_FILE, "Source form name is empty. Select a valid source data file.");
		localizableConstants.put(NO_VALID_TARGET_FORM, "Target form is not selected. Select a target form name.");
		// Has no placeholder, so callers pass no arguments.
		localizableConstants.put(TARGET_FORM_SWITCH_CLEAR_MAPPINGS,"Switching target form will clear all the existing mappings.");
		localizableConstants.put(NO_FIELD_SELECTED, "No field is selected. Select a field.");
		localizableConstants.put(NO_KEYWORD_SELECTED, "No fallback value is entered. Enter a value or select a keyword.");
		localizableConstants.put(NO_MAPPING_VALUE_ENTERED, "No mapping value was entered. Enter a value or select a field or a keyword.");
		localizableConstants.put(NO_SERVER_SELECTED,"Server is not selected. Select a server.");
		localizableConstants.put(NO_SERVERS_DEFINED, "One (or more) servers are unavailable for login, Please relogin and login to at least one server.");
		
		
		// Takes the field name, then the character limit. The doubled apostrophe follows
		// MessageFormat quoting, where '' prints one apostrophe and a lone one would start a
		// quoted span that hides the placeholders after it.
		localizableConstants.put(FIELD_LENGTH_EXCEEDED, "The {0} field''s length exceeded {1} characters.");
		localizableConstants.put(CAN_NOT_SAVE_FILE, "Cannot save to the specified file. {0}");
		// {0} is the name of the file being saved.
		localizableConstants.put(CAN_NOT_SAVE_TO_ARM, "Saving to .arm file is not supported. Use Save As and save file {0} to .armx file format.");
		localizableConstants.put(IMPORT_FAILED, "Import failed.");
		// Unlike IMPORT_FAILED, this puts a reason in {0} on a second line.
		localizableConstants.put(IMPORT_FAILED_WITH_REASON, "Import failed.\nReason: {0}");

		localizableConstants.put(NO_MAPPINGS_FOUND, "No mappings found to import. Create a mapping before doing the import.");

		//exceptions
		localizableConstants.put(FILE_NOT_FOUND, "The specified file is not found.\nReason: {0}");
		localizableConstants.put(FILE_HAS_UNSUPPORTED_ENCODING, "The specified file has unsupported encoding and cannot be read.\nReason: {0}");
		localizableConstants.put(IMPORT_EXCEPTION, "Import engine encountered an error.\nReason: {0}");
		localizableConstants.put(IO_EXCEPTION, "The specified file cannot be read.\nReason: {0}");
		localizableConstants.put(XML_PARSE_EXCEPTION, "The specified file cannot be parsed.\nReason: {0}");
		localizableConstants.put(ERROR_CREATING_EDITOR, "The Mapping editor cannot be loaded.");

		// user preference errors
		localizableConstants.put(SERVER_VERSION_NOT_SUPPORTED, "This capability is only supported on AR System server version 7.0 or later. The current AR System {0} version is {1}.");

		// the translator is created once all default messages are registered
		translator = new UITranslator();
	}
	
	/**
	 * Translates a UI string and fills in the given arguments
	 * 
	 * @param infoString
	 * @param strings
	 */
	public static String str(String infoString, Object... strings) {
		// The display text itself is the lookup key, as in Fmt.str("Character").
		return translator.str(infoString, strings);
	}
	
	/**
	 * Gets the message for an arerr constant and fills in the given arguments
	 */
	public static String err(int errorConstant, Object... strings) {
		// errorConstant should be one of the constants above so a default text exists for it.
		return translator.err(errorConstant, strings);
	}
	
	/**
	 * Gets a string from the resource bundle using only the request key
	 * 
	 * @param key
	 * @param defaultString
	 * @return string from key
	 */
	public static String strFromKey(String key, String defaultString) {
		// Unlike str, this looks up a bundle key rather than display text, and passes
		// defaultString through with it.
		return translator.strFromKey(key, defaultString);
	}
	
}
