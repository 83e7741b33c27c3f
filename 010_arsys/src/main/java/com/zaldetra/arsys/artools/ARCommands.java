/*
 * Splits a typed command line into its command code and its argument list. The first
 * space-delimited token is the command name, looked up case-insensitively through ARCommandType.
 * The rest of the line is broken on spaces into the argument array. The int constants repeat the
 * codes of part of ARCommandType, so both describe the same numbers.
 */
package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class contains the definitions of all the commands that are provided by the driver.
 *
 */
public class ARCommands {
	private static ARLogger logger = ARLogger.getLogger(ARCommands.class);
	
  /**
   * Each value equals toIntValue() of the ARCommandType constant for the same command. Codes such
   * as 25, 27 to 29, 31 and 32 have no constant in this class.
   */
  public static final int COMMAND_DRIVER_HELP = -3;
  public static final int UNKNOWN_COMMAND = -2;
  public static final int COMMAND_EXIT = -1;
  public static final int COMMAND_LOGIN = 0;
  public static final int COMMAND_ARCHGID = 1;
  public static final int COMMAND_ARCURRENCY = 2;
  public static final int COMMAND_ARTAGGER = 3;
  public static final int COMMAND_ARTEXT = 4;
  public static final int COMMAND_RIKLOGANALYZER = 5;
  public static final int COMMAND_ARDUPLICATELABELS = 6;
  public static final int COMMAND_DATAEXTRACTIONTOOL = 7;
  public static final int COMMAND_AROBJECTREMOVER = 8;
  public static final int COMMAND_IMPORTOPTIONFILEGENERATOR = 9;
  public static final int COMMAND_ARDATACOMPARATOR = 10;
  public static final int COMMAND_ARVALIDATEID = 11;
  public static final int COMMAND_ARUNIQUEINDEX = 12;
  public static final int COMMAND_OVERLAYPROPERTY = 13;
  public static final int COMMAND_BPCUHELPER = 14;
  public static final int COMMAND_FTSHANDLER = 15;
  public static final int COMMAND_AREXPORT = 16;
  public static final int COMMAND_UNIQUEINDEXVIOLATIONREPORTER = 17;
  public static final int COMMAND_FLDCOMPARATOR = 18;
  public static final int COMMAND_ARUSERMGMT = 19;
  public static final int COMMAND_ARCOMPLAIANCE = 20;
  public static final int COMMAND_DBSCAN = 21;
  public static final int COMMAND_ARLOCALIZED_VIEW_FINDER = 22;
  public static final int COMMAND_ARDEFLOADER = 23;
  public static final int COMMAND_ARDATADELETION = 24;
  public static final int COMMAND_ORACLEDBVALIDATOR = 26;
  public static final int COMMAND_VENDORFORM_DBINDEX_GENERATOR = 30;
  
  public static final int COMMAND_ARRLS = 33;
  public static final int COMMAND_RKM_ATTACHPOOLINFO = 101;
  public static final int COMMAND_RKM_FTSINFO = 102;
  public static final int COMMAND_RKM_PERMISSION = 103;
  public static final int COMMAND_RKM_ARTICLEINFO = 104;
  public static final int COMMAND_MTUTILITY = 105;
  public static final int COMMAND_FIXDB2INOPERABLEVIEWS = 106;

  /**
   * The line must be non-null and contain at least one non-space character; an empty or all-space
   * line makes nextToken throw NoSuchElementException. An unrecognised first token gives -2, the
   * unknown code.
   */
  public static int getCommandCode( String commandName ) {
	logger.debug("Received command is - " + commandName);
    final StringTokenizer tokenzier = new StringTokenizer( commandName, " " );
    final String cmdname = tokenzier.nextToken();
    logger.debug("Command name - " + cmdname);
    final ARCommandType commandType = ARCommandType.getCmdType( cmdname );
    final int i = commandType.toIntValue();
    logger.debug("Command code - " + i);
    return i;
  }

  /**
   * Only spaces separate tokens, so a quoted value that contains a space splits in two: -p "a b"
   * gives -p, "a and b".
   */
  public static String[] getCommandArguments( String commandName ) {
	logger.debug("Received command is - " + commandName);
    final StringTokenizer tokenzier = new StringTokenizer( commandName, " " );
    final String cmdname = tokenzier.nextToken();
    logger.debug("Command name - " + cmdname);
	    
    // replaceFirst treats the name as a regular expression and removes its first match. For
    // "arexport -x host -u admin" the remainder is " -x host -u admin", which the loop below turns
    // into -x, host, -u, admin.
    final String commandArguments = commandName.replaceFirst( cmdname, "" ); 
    logger.debug("Command Arguments - " + commandArguments);
    
    final StringTokenizer tokenzier1 = new StringTokenizer( commandArguments, " " );
    final List<String> argsList = new ArrayList<String>();

    while( tokenzier1.hasMoreElements() ) {
    	argsList.add( tokenzier1.nextToken() );
    }

    // A line holding only a command name yields an empty array, never null.
    final String[] args = argsList.toArray( new String[ argsList.size() ] );
    logger.debug("Returning command arguments");
    return args;
  }
}
