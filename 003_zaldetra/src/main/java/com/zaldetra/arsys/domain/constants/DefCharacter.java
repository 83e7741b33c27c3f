package com.zaldetra.arsys.domain.constants;

/**
 * Defines Character Constants for the Definitions.
 *
 *
 */

public enum DefCharacter {
	/**
	 * Separates embedded Returns in a single text. 
	 */
	EMBEDDED_RETURN('\1'),

	/**
	 * Separates a mapping in any name-value map containing text. 
	 */
	EMBEDDED_SEP('\2'),

	/**
	 * Alternate separator to embedded separator (used only be certain app types). 
	 */
	ALT_EMBEDDED_SEP('\4'), 

	/**
	 * Newline replacement character. 
	 */
	EXPLICIT_NEWLINE('\5'), 

	/**
	 * Return replacement character. 
	 */
	EXPLICIT_RETURN('\6'), 

	/**
	 * Line continuation character. 
	 */
	CONT_CHAR('&'), 
	
	/**
	 * Keyword parameter identifier. 
	 */
	KEYWORD_PARM_TAG('$'), 
	
	/**
	 * Separates entries in a the diary. 
	 */
	DIARY_SEP('\3'), 

	/**
	 * Diary entry comma replacement character. 
	 */
	DIARY_COMMA('\4'), 

	/**
	 * Separates status history entries. 
	 */
	STAT_HIST_SEP('\3'), 

	/**
	 * Comma replacement character within a status history entry. 
	 */
	STAT_HIST_COMMA('\4'), 

	/**
	 * to separate fields in the extension packet to the display engine 
	 */
	VUI_EXT_SEP('\1'), 
	
	/**
	 * All fields pattern character used in AR definition import and export. 
	 */
	FILE_ALL_FIELDS('*'), 
	
	/**
	 * Changed field pattern character used in AR definition import and export. 
	 */
	FILE_CHNG_FIELDS('@'), 
	
	/**
	 * Comment header character. 
	 */
	FILE_COMMENT('#'), 
	
	/**
	 * Header separator character. 
	 */
	FILE_SEPARATOR('\\'), 
	
	/**
	 * Separates the strings in a list. 
	 *   Deprecated. 
	 */
	SPACE_SEPARATOR(' '), 
	
	/**
	 * Separates entries in a string list. 
	 *   Deprecated. 
	 */
	GROUP_ID_SEPARATOR(';'), 
	
	/**
	 * Separates items in a list of attachment names. 
	 */
	ATTACH_SEPARATOR(';'), 
	
	/**
	 * Indicates a group list that represents a unique user. 
	 */
	SINGLE_USER_GROUP_QUOTE('\'');

    /**
     * Several constants share a character ('\1', '\3', '\4' and ';' each appear more than once),
     * so a char cannot be mapped back to one constant.
     */
    private char val;

    private DefCharacter(char val){
        this.val = val;
    }

    /**
     * Control characters here are octal escapes: '\1' is U+0001 and '\5' is U+0005.
     */
    public char val(){
        return val;
    }
}
