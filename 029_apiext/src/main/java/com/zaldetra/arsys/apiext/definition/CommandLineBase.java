/*
 * Reads the arguments of an object-definition import or export tool into a DefinitionOptions
 * holder, sets up log4j logging, and turns the chosen items into StructItemInfo entries for the
 * server API. parseCommandLine walks the arguments once and dispatches each flag. List flags hand
 * off to collectArgs, which gathers names up to the next known flag. The caller must store the
 * parsed result with setOptions, because convertToItemList, checkDSOLicense and the form-name
 * lookups all read it through getOptions. Form names fetched from the server are cached in
 * instance fields after the first lookup that succeeds.
 */
package com.zaldetra.arsys.apiext.definition;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.FormType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.StructItemInfo;
import com.zaldetra.arsys.api.Value;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggerRepository;

/**
 * Holds the flag constants, the parsing and conversion helpers, the shared options holder and the
 * cached form names used by the lookups at the end of the class.
 */
public class CommandLineBase
{
	// command line interface
	protected static final String CHARSET_TAG = "char-set: ";       
	
	/**
	 * Every flag is matched by exact, case-sensitive equals in parseCommandLine. In each paired
	 * constant the lower-case form names one or more objects and the upper-case form selects all
	 * objects of that type.
	 */
	protected static final String ACTLINK_ALL_FLAG = "-A";
	protected static final String ACTLINK_FLAG = "-a";
	protected static final String ALGUIDE_ALL_FLAG = "-G";
	protected static final String ALGUIDE_FLAG = "-g";
	protected static final String APP_INDIVIDUAL_FLAG = "-n";
	protected static final String APP_ALL_FLAG = "-N";
	protected static final String APP_EXPORT_RELATED_FLAG = "-expapp";
	protected static final String APP_IMPORT_RELATED_FLAG = "-impapp";
	protected static final String LOCALES_FLAG = "-loc";
	protected static final String LOCALE_ONLY = "-loconly";
	protected static final String INTEGRATION_FLAG = "-int";
	protected static final String SHARED_WORKFLOW_FLAG = "-shared";
	protected static final String AUTHENTICATION_FLAG = "-w";
	protected static final String DSOMAP_ALL_FLAG = "-D";
	protected static final String DSOMAP_FLAG = "-d";
	protected static final String DSOPOOL_ALL_FLAG = "-B";
	protected static final String DSOPOOL_FLAG = "-b";
	protected static final String ESCAL_ALL_FLAG = "-Q";
	protected static final String ESCAL_FLAG = "-q";
	protected static final String EXPORTFILE_FLAG = "-e";
	protected static final String FILGUIDE_ALL_FLAG = "-H";
	protected static final String FILGUIDE_FLAG = "-h";
	protected static final String FILTER_ALL_FLAG = "-T";
	protected static final String FILTER_FLAG = "-t";
	protected static final String FORM_ALL_FLAG = "-F";
	protected static final String FORM_FLAG = "-f";
	protected static final String IMPORTFILE_FLAG = "-i";
	protected static final String INPLACE = "-inplace";
	protected static final String LOCK = "-lock";
	protected static final String MENU_ALL_FLAG = "-M";
	protected static final String MENU_FLAG = "-m";
	protected static final String PACKLIST_ALL_FLAG = "-K";
	protected static final String PACKLIST_FLAG = "-k";
	protected static final String PASSWORD_FLAG = "-p";
	protected static final String SERVER_FLAG = "-x";
	protected static final String USER_FLAG = "-u";
	protected static final String VERSION = "--version";
	protected static final String WEBSERVICE_ALL_FLAG = "-Z";
	protected static final String WEBSERVICE_FLAG = "-z";
	protected static final String XML_PACKLIST = "-l";
	protected static final String PORT_NUM = "-portnum";
	protected static final String LOG_FILE = "-o";
	protected static final String CHAR_SET = "-charset";
	protected static final String FLASHBOARD_FLAG = "-fb";
	protected static final String FLASHBOARD_ALL_FLAG = "-FB";	
	protected static final String FLASHBOARD_ALARM_FLAG = "-fa";
	protected static final String FLASHBOARD_ALARM_ALL_FLAG = "-FA";
	protected static final String FLASHBOARD_VARIABLE_FLAG = "-fv";
	protected static final String FLASHBOARD_VARIABLE_ALL_FLAG = "-FV";
	protected static final String OVERLAY_GROUP = "-og";
	
	// list of command line options, used for parsing
	private static final List<String> knownFlags = new ArrayList<String>(Arrays.asList(new String[]{
			XML_PACKLIST, VERSION, INPLACE, LOCK, WEBSERVICE_ALL_FLAG, WEBSERVICE_FLAG, 
			FILTER_ALL_FLAG, FILTER_FLAG, ESCAL_ALL_FLAG, ESCAL_FLAG, APP_INDIVIDUAL_FLAG,
			APP_ALL_FLAG, APP_EXPORT_RELATED_FLAG, APP_IMPORT_RELATED_FLAG, MENU_ALL_FLAG,
			MENU_FLAG, PACKLIST_ALL_FLAG, PACKLIST_FLAG, FILGUIDE_ALL_FLAG,
			FILGUIDE_FLAG, ALGUIDE_ALL_FLAG, ALGUIDE_FLAG, FORM_ALL_FLAG, FORM_FLAG,
			DSOMAP_ALL_FLAG, DSOMAP_FLAG, DSOPOOL_ALL_FLAG, DSOPOOL_FLAG, ACTLINK_ALL_FLAG,
			ACTLINK_FLAG, IMPORTFILE_FLAG, EXPORTFILE_FLAG, AUTHENTICATION_FLAG, PASSWORD_FLAG, USER_FLAG,
			SERVER_FLAG, FLASHBOARD_ALARM_ALL_FLAG, FLASHBOARD_ALARM_FLAG, FLASHBOARD_ALL_FLAG,
			FLASHBOARD_FLAG, FLASHBOARD_VARIABLE_ALL_FLAG, FLASHBOARD_VARIABLE_FLAG,
			LOCALES_FLAG, LOCALE_ONLY, SHARED_WORKFLOW_FLAG, INTEGRATION_FLAG,OVERLAY_GROUP,
			LOG_FILE, PORT_NUM, CHAR_SET, "-debug"  }));
	
	// DataVis module ID 
	protected static final int MODULE_NAME = 41000;
	/**
	 * These ids are passed as field ids to getListForm in getDataVisualizationForm and as left
	 * operands in getDataVisualizationQualifier.
	 */
	protected static final int NAME = 41050;
	protected static final int SUB_DEFINITION = 41051;
	protected static final int SUB_TYPE = 41052;
	protected static final int DEFINTION_SMALL = 41053;
	protected static final int APPLICATION = 61001;
	
	/**
	 * Cache for getDataVisualizationForm; null means the server has not been asked yet.
	 */
	protected String dataVisualizationForm = null;
	/**
	 * Filled by loadDsoFormNames together with dsoMapForm; both stay null if the server-info
	 * request returned no map.
	 */
	protected String  dsoPoolForm = null;
	protected String  dsoMapForm = null;
	
	protected static final String FLASHBOARD_TYPE = "FLASHBOARD";
	protected static final String VARIABLE_TYPE = "VARIABLE";
	protected static final String ALARM_TYPE = "ALARM";
	
	protected static final String FLASHBOARD_MODULE = "Flashboard";
	
	/**
	 * Static, so configureLogging changes the level and appenders seen by every instance and by
	 * every later call.
	 */
	private static Logger logger = Logger.getLogger("com.zaldetra.arsys.api.definition");
	
	/**
	 * Null until setOptions is called. convertToItemList, checkDSOLicense and the server lookups
	 * dereference it, so it must be set before any of them runs.
	 */
	private DefinitionOptions definitionOptions = null;
	
	public DefinitionOptions getOptions()
	{
		return definitionOptions;
	}
	
	/**
	 * Get a displayable name for a specific object type.
	 * 
	 * @param type  Object type identifier.
	 * 
	 * @return The display name for the object type.
	 */
	public String getTypeName(int type)
	{
		int itemType = type;
		// Export types carry the 0x40000000 bit, which is removed before the switch:
		// 0x40000006 is looked up as 6, which gives "Active Link".
		if  ((type & 0x40000000) == 0x40000000) // strip the export flag from the type
		{
			// The bit is known to be set here, so subtracting it clears just that bit.
			itemType = type - 0x40000000;
		}
		
		// Codes with no case fall through to "Object". For example, 17 and 0x40000011 both reduce
		// to 17 and give "Object".
		switch (itemType)
		{
		case 1:
			return "Form";
			
		case 2:
			return "Form (User Cache)";
			
		case 3:
			return "Form View";
			
		case 30:
			return "Form (Data)";
			
		case 11:
			return "View (User Cache)";
			
		case 103:
			return "View (All)";
			
		case 14:
			return "View";
			
		case 15:
			return "Field";
			
		case 6:
			return "Active Link";
			
		case 5:
			return "Filter";
			
		case 9:
			return "Escalation";
			
		case 8:
			return "Menu";
			
		case 12:
			return "Container";
			
		case 16:
			return "Application";
			
		case 7:
			return "Admin Extension";
			
		case 10:
			return "Distributed Mapping";
			
		case 13:
			return "Distributed Pool";
			
		case 4:
			return "Mail Template";
		}
		
		return "Object";
	}
	
	/**
	 * Get a displayable name for a specific object type.
	 * 
	 * @param type  Enumerated object type identifier.
	 * 
	 * @return The display name for the object type.
	 */
	public String getTypeName(DefinitionItemType type)
	{
		// Besides the types the int overload knows, this overload also names guides, packing
		// lists, web services, flashboard items and groups. Any constant without a case returns
		// "Object".
		switch (type)
		{
		case FORM:
			return "Form";
			
		case FORM_DEFN:
			return "Form (User Cache)";
			
		case FORM_VIEW:
			return "Form View";
			
		case FORM_MAIL:
			return "Mail Template";
			
		case FILTER:
			return "Filter";
			
		case ACTIVE_LINK:
			return "Active Link";
			
		case ADMIN_EXT:
			return "Admin Extension";
			
		case MENU:
			return "Menu";
			
		case ESCALATION:
			return "Escalation";
			
		case DISTRIBUTED_MAPPING:
			return "Distributed Mapping";
			
		case FORM_VIEW_MIN:
			return "View (User Cache)";
			
		case VIEW:
			return "View";
			
		case CONTAINER:
			return "Container";
			
		case DISTRIBUTED_POOL:
			return "Distributed Pool";
			
		case APPLICATION:
			return "Application";
			
		case FORM_DATA:
			return "Form (Data)";
			
		case ACTIVE_LINK_GUIDE:
			return "Active Link Guide";
			
		case FILTER_GUIDE:
			return "Filter Guide";
			
		case PACKING_LIST:
			return "Packing List";

		case WEB_SERVICE:
			return "Web Service";
			
		case FLASHBOARD:
			return "Flashboard";
			
		case FLASHBOARD_ALARM:
			return "Flashboard Alarm";
			
		case FLASHBOARD_VARIABLE:
			return "Flashboard Variable";
		case GROUPS:
			return "Group";
		}			
		
		return "Object";
	}
	
	/**
	 * Set the definition options
	 * 
	 * @param options Definition options.
	 */
	public void setOptions(DefinitionOptions options)
	{
		// parseCommandLine builds its options without storing them, so its result has to be passed
		// here before the conversion and lookup methods are used.
		this.definitionOptions = options;
	}
	
	/**
	 * Collect the values of a command line argument.
	 * 
	 * @param args Command line arguments.
	 * @param argument Index of the first value.
	 * @param results Receives the collected values.
	 * @return The index at which parsing continues.
	 */
	private int collectArgs(String[] args, int argument, List<String> results)
	{
		// With the empty list every caller passes, the return value is always the start index. On
		// a flag, ret = i - results.size(), which equals argument. For example, {-f, A, B, -t}
		// scanned from 1 stops at 3 and returns 3 - 2 = 1. If no flag follows, ret keeps its start
		// value. The caller's i++ then steps over the collected names one by one, and names that
		// equal no flag fall through every branch.
		int ret = argument;
		for (int i =  argument; i < args.length; ++i)
		{
			// Collection stops only at tokens listed in knownFlags. Options such as -j and -J are
			// not listed, so they are gathered as names when they follow a list option.
			if (knownFlags.contains(args[i]))
			{
				// NEXT COMMAND
				ret = i - results.size();
				break;  
			}
			else
			{
				results.add(args[i]);
			}
		}
		
		return ret;
	}
	
	/**
	 * Parse the command line options.
	 * 
	 * @param args Command line arguments.
	 * @return A DefinitionOptions object.
	 * @throws DefinitionException Thrown when an error occurs during the parsing.
	 */
	protected DefinitionOptions parseCommandLine(String[] args) throws DefinitionException
	{
		DefinitionOptions options = new DefinitionOptions();
		// Stays 2 unless -debug is given; 2 maps to Level.INFO in the switch after the loop.
		int logLevel = 2;

		// A value-taking flag advances i before reading args[i], so such a flag given as the last
		// token raises ArrayIndexOutOfBoundsException. Tokens that match no branch are ignored
		// without error.
		for (int i = 0; i < args.length; i++)
		{
			//
			// authentication
			//
			String arg = args[i];
			if (arg.equals(CommandLineBase.SERVER_FLAG))
			{
				i++;
				options.setServer(args[i]);
			}
			else if (arg.equals(CommandLineBase.USER_FLAG))
			{
				i++;
				options.setUser(args[i]);
			}
			else if (arg.equals(CommandLineBase.PASSWORD_FLAG))
			{
				i++;
				options.setPassword(args[i]);
			}
			else if (arg.equals(CommandLineBase.AUTHENTICATION_FLAG))
			{
				i++;
				options.setAuthentication(args[i]);
			}
			else if (arg.equals(CommandLineBase.PORT_NUM))
			{
				i++;
				// Integer.parseInt throws NumberFormatException for a non-numeric port, and this
				// method does not catch it.
				options.setPortNumber(Integer.parseInt(args[i]));				
			}
			else if (arg.equals(CommandLineBase.OVERLAY_GROUP))
			{
				i++;
				options.setOverlayGroup(args[i]);
			}
			//
			// file names
			//
			else if (arg.equals(CommandLineBase.EXPORTFILE_FLAG))
			{
				// The first of -e or -i sets the operation and the second throws. For example, "-e
				// a.def -i b.def" fails at -i, and so does a repeated "-e".
				if (options.getOperation() != DefinitionOptions.Operation.NONE)
				{
					throw new DefinitionException("Only one operation is supported.");
				}
				
				options.setOperation(DefinitionOptions.Operation.EXPORT);
				i++;
				options.setFileName(args[i]);
			}
			else if (arg.equals(CommandLineBase.IMPORTFILE_FLAG))
			{
				if (options.getOperation() != DefinitionOptions.Operation.NONE)
				{
					throw new DefinitionException("Only one operation is supported.");
				}
				
				options.setOperation(DefinitionOptions.Operation.IMPORT);
				i++;
				options.setFileName(args[i]);
			}
			//
			// active links
			//
			else if (arg.equals(CommandLineBase.ACTLINK_FLAG))
			{
				List<String> names = new ArrayList<String>();
				// Names are added with RelatedType.NONE, one entry per collected token. The same
				// pattern is repeated for each single-object list flag below.
				i = collectArgs(args, i + 1, names);
				for (String name : names)
				{
					options.add(DefinitionItemType.ACTIVE_LINK, name, RelatedType.NONE);
				}
				
			}
			else if (arg.equals(CommandLineBase.ACTLINK_ALL_FLAG))
			{
				// Only records a flag per type. validateCommandLine later warns when a type has
				// both this flag and named items.
				options.setAll(DefinitionItemType.ACTIVE_LINK, true);
			}
			//
			// dso pools
			//
			else if (arg.equals(CommandLineBase.DSOPOOL_FLAG))
			{
				List<String> names = new ArrayList<String>();
				i = collectArgs(args, i + 1, names);
				for (String name : names)
				{
					options.add(DefinitionItemType.DISTRIBUTED_POOL, name, RelatedType.NONE);
				}
				
			}
			else if (arg.equals(CommandLineBase.DSOPOOL_ALL_FLAG))
			{
				options.setAll(DefinitionItemType.DISTRIBUTED_POOL, true);
			}
			//
			// dso mappings
			//
			else if (arg.equals(CommandLineBase.DSOMAP_FLAG))
			{
				List<String> names = new ArrayList<String>();
				i = collectArgs(args, i + 1, names);
				for (String name : names)
				{
					options.add(DefinitionItemType.DISTRIBUTED_MAPPING, name, RelatedType.NONE);
				}
				
			}
			else if (arg.equals(CommandLineBase.DSOMAP_ALL_FLAG))
			{
				options.setAll(DefinitionItemType.DISTRIBUTED_MAPPING, true);
			}
			//
			// forms
			//
			else if (arg.equals(CommandLineBase.FORM_FLAG))
			{
				List<String> names = new ArrayList<String>();
				i = collectArgs(args, i + 1, names);
				for (String name : names)
				{
					options.add(DefinitionItemType.FORM, name, RelatedType.NONE);
				}
				
			}
			else if (arg.equals(CommandLineBase.FORM_ALL_FLAG))
			{
				options.setAll(DefinitionItemType.FORM, true);
			}
			//
			// active link guides
			//
			else if (arg.equals(CommandLineBase.ALGUIDE_FLAG))
			{
				List<String> names = new ArrayList<String>();
				i = collectArgs(args, i + 1, names);
				for (String name : names)
				{
					options.add(DefinitionItemType.ACTIVE_LINK_GUIDE, name, RelatedType.NONE);
				}
				
			}
			else if (arg.equals(CommandLineBase.ALGUIDE_ALL_FLAG))
			{
				options.setAll(DefinitionItemType.ACTIVE_LINK_GUIDE, true);
			}
			//
			// filter guides
			//
			else if (arg.equals(CommandLineBase.FILGUIDE_FLAG))
			{
				List<String> names = new ArrayList<String>();
				i = collectArgs(args, i + 1, names);
				for (String name : names)
				{
					options.add(DefinitionItemType.FILTER_GUIDE, name, RelatedType.NONE);
				}
				
			}
			else if (arg.equals(CommandLineBase.FILGUIDE_ALL_FLAG))
			{
				options.setAll(DefinitionItemType.FILTER_GUIDE, true);
			}
			else if (arg.equals("-j"))
			{
				i++;
				// -j is not collected like the list flags: it takes exactly two tokens, a numeric
				// version and then one name, and adds a single admin-extension item.
				int version = Integer.parseInt(args[i]);
				i++;
				String name = args[i];
				options.add(new DefinitionItemData(DefinitionItemType.ADMIN_EXT, name, RelatedType.NONE, version));
			}
			else if (arg.equals("-J"))
			{
				i++;
				// Boolean.parseBoolean gives true only for "true", ignoring case. Any other token,
				// for example "1", turns the all-flag off.
				options.setAll(DefinitionItemType.ADMIN_EXT, Boolean.parseBoolean(args[i]));
			}
			//
			// packing lists
			//
			else if (arg.equals(CommandLineBase.PACKLIST_FLAG))
			{
				List<String> names = new ArrayList<String>();
				i = collectArgs(args, i + 1, names);
				for (String name : names)
				{
					options.add(DefinitionItemType.PACKING_LIST, name, RelatedType.NONE);
				}
				
			}
			else if (arg.equals(CommandLineBase.PACKLIST_ALL_FLAG))
			{
				options.setAll(DefinitionItemType.PACKING_LIST, true);
			}
			else if (arg.equals(CommandLineBase.XML_PACKLIST))
			{
				i++;
				// Takes exactly one file name. A second -l replaces the earlier value.
				options.setCommandSetFile(args[i]);
			}
			//
			// menus
			//
			else if (arg.equals(CommandLineBase.MENU_FLAG))
			{
				List<String> names = new ArrayList<String>();
				i = collectArgs(args, i + 1, names);
				for (String name : names)
				{
					options.add(DefinitionItemType.MENU, name, RelatedType.NONE);
				}
				
			}
			else if (arg.equals(CommandLineBase.MENU_ALL_FLAG))
			{
				options.setAll(DefinitionItemType.MENU, true);
			}
			//
			// applications
			//
			else if (arg.equals(CommandLineBase.APP_IMPORT_RELATED_FLAG) ||
					 arg.equals(CommandLineBase.APP_EXPORT_RELATED_FLAG))
			{
				List<String> names = new ArrayList<String>();
				i = collectArgs(args, i + 1, names);
				// Unlike the other list flags, the application flags reject an empty list, e.g.
				// "-n -x srv".
				if (names.size() == 0)
				{
					throw new DefinitionException("No Application specified in Application option.");
				}
				for (String name : names)
				{
					// FULL marks the application as complete, and convertToItemList later gives it
					// its own entry with any locale or integration elements.
					options.add(DefinitionItemType.APPLICATION, name, RelatedType.FULL);
				}				
				
				// Moves i to the last collected name so the loop's i++ lands on the next flag. For
				// example, "-n A B -x S": collection starts at 1, i becomes 1 + (2 - 1) = 2, and
				// the loop continues at 3.
				if (names.size() != 0)
					i += names.size()-1;			
			}
			else if (arg.equals(CommandLineBase.APP_INDIVIDUAL_FLAG))
			{
				List<String> names = new ArrayList<String>();
				i = collectArgs(args, i + 1, names);
				if (names.size() == 0)
				{
					throw new DefinitionException("No Application specified in Application option.");
				}
				for (String name : names)
				{
					options.add(DefinitionItemType.APPLICATION, name, RelatedType.NONE);
				}
				
				if (names.size() != 0)
					i += names.size()-1;
			}
			else if (arg.equals(CommandLineBase.LOCALES_FLAG))
			{				
				// The check reads the items map, so -loc only works after an application option
				// has already been parsed.
				if (!options.getItems().containsKey(DefinitionItemType.APPLICATION))
				{
					throw new DefinitionException("Application locale option only valid for Application command.");
				}
				
				// export option bits: 1 shared, 2 default locale only, 4 locales, 8 integration, 0x10 locale only
				int options2 = options.getExportOption();
				if ((options2 & 8) == 8)
				{
					throw new DefinitionException("locales cannot be specified with Application integration option.");
				}
				
				List<String> locales = new ArrayList<String>();
				i = collectArgs(args, i + 1, locales);
				for (String locale : locales)
				{
					// A "default" token seen before any named locale sets bit 2 and stops the
					// loop, so later locales are dropped. Once bit 4 is set, "default" is skipped.
					// For example, "-loc default fr" records nothing and sets 2, while "-loc fr
					// default de" records fr and de and sets 4.
					if (locale.equalsIgnoreCase("default"))
					{
						if ((options2 & 4) != 4)
						{
							options2 |= 2;
							break;
						}
						continue;
					}
					
					if ((options2 & 2) != 2)
					{
						options2 |= 4;
						// Each locale is stored as an element under the name options.getLastName
						// returns for the application type. convertToItemList reads these elements
						// back by application name.
						options.addElement(locale, options.getLastName(DefinitionItemType.APPLICATION));
					}
				}
				
				// The skip uses the full list size even when the loop stopped early, so every
				// collected token is consumed either way.
				if (locales.size() != 0)
					i += locales.size()-1;
				
				options.setExportOption(options2);					
			}
			else if (arg.equals(CommandLineBase.INTEGRATION_FLAG))
			{
				if (!options.getItems().containsKey(DefinitionItemType.APPLICATION))
				{
					throw new DefinitionException("Application integration option only valid for Application command.");
				}
				
				int options2 = options.getExportOption();				
				if ((options2 & 1) == 1)
				{
					throw new DefinitionException("Application integration option cannot be selected with shared workflow.");
				}
				
				// Together with the bit-8 check in the -loc branch, this makes locales and
				// integration exclusive in either order.
				if ((options2 & 4) == 4 ||
					(options2 & 2) == 2)
				{
					throw new DefinitionException("Application integration option cannot be selected with locales.");
				}
				
				List<String> applications = new ArrayList<String>();
				i = collectArgs(args, i + 1, applications);
				for (String application : applications)
				{					
					// Integration application names are stored as elements in the same way as
					// locales, under the last application name.
					options.addElement(application, options.getLastName(DefinitionItemType.APPLICATION));
				}
				
				if (applications.size() != 0)
					i += applications.size()-1;
				
				// Bit 8 is set even when no application names follow -int.
				options.setExportOption(options2 | 8);

			}
			else if (arg.equals(CommandLineBase.SHARED_WORKFLOW_FLAG))
			{
				if (!options.getItems().containsKey(DefinitionItemType.APPLICATION))
				{
					throw new DefinitionException("Shared Workflow option only valid for Application command.");
				}
				
				int options2 = options.getExportOption();
				if ((options2 & 8) == 8)
				{
					throw new DefinitionException("Shared workflow cannot be selected with Application integration option.");
				}
				
				// The matching check in the -loconly branch makes shared workflow and locale-only
				// exclusive in either order.
				if ((options2 & 0x10) == 0x10)
				{
					throw new DefinitionException("Shared workflow cannot be selected with locale only option.");
				}
				
				options.setExportOption(options2 | 1);
			}
			else if (arg.equals(CommandLineBase.LOCALE_ONLY))
			{				
				if (!options.getItems().containsKey(DefinitionItemType.APPLICATION))
				{
					throw new DefinitionException("Application Locale option only valid for Application command.");
				}
				
				int options2 = options.getExportOption();
				if ((options2 & 8) == 8)
				{
					throw new DefinitionException("Locale only option cannot be selected with Application integration option.");
				}
				
				if ((options2 & 1) == 1)
				{
					throw new DefinitionException("Locale only option cannot be selected with shared workflow option.");
				}
				
				options.setExportOption(options2 | 0x10);
			}
			else if (arg.equals(CommandLineBase.APP_ALL_FLAG))
			{
				options.setAll(DefinitionItemType.APPLICATION, true);
			}
			//
			// escalations
			//
			else if (arg.equals(CommandLineBase.ESCAL_FLAG))
			{
				List<String> names = new ArrayList<String>();
				i = collectArgs(args, i + 1, names);
				for (String name : names)
				{
					options.add(DefinitionItemType.ESCALATION, name, RelatedType.NONE);
				}
				
			}
			else if (arg.equals(CommandLineBase.ESCAL_ALL_FLAG))
			{
				options.setAll(DefinitionItemType.ESCALATION, true);
			}
			//
			// filters
			//
			else if (arg.equals(CommandLineBase.FILTER_FLAG))
			{
				List<String> names = new ArrayList<String>();
				i = collectArgs(args, i + 1, names);
				for (String name : names)
				{
					options.add(DefinitionItemType.FILTER, name, RelatedType.NONE);
				}
				
			}		
			else if (arg.equals(CommandLineBase.FILTER_ALL_FLAG))
			{
				options.setAll(DefinitionItemType.FILTER, true);
			}	
			//
			// web service
			//
			else if (arg.equals(CommandLineBase.WEBSERVICE_FLAG))
			{
				List<String> names = new ArrayList<String>();
				i = collectArgs(args, i + 1, names);
				for (String name : names)
				{
					options.add(DefinitionItemType.WEB_SERVICE, name, RelatedType.NONE);
				}
				
			}		
			else if (arg.equals(CommandLineBase.WEBSERVICE_ALL_FLAG))
			{
				options.setAll(DefinitionItemType.WEB_SERVICE, true);
			}		
			//
			// options
			//			
			else if (arg.equals(CommandLineBase.INPLACE))
			{
				// Only records the overwrite choice.
				options.setOverwrite(true);
			}
			else if (arg.equals(CommandLineBase.LOCK))
			{
				i++;
				// -lock takes two tokens: a numeric lock type, which is parsed and throws on
				// non-numeric text, and then the key string.
				options.setLockType(Integer.parseInt(args[i]));
				i++;
				options.setLockKey(args[i]);
			}
			else if (arg.equals(CommandLineBase.LOG_FILE))
			{
				i++;
				options.setLogFile(args[i]);
			}
			//
			// other options
			//
			else if (arg.equals(CommandLineBase.VERSION))
			{
				// Returns null at once. Arguments after --version are not parsed and logging is
				// not configured on this path, so callers must handle a null result.
				printVersion();
				return null;
			}
			//
			// debugging
			//
			else if (arg.equals("-debug"))
			{
				// i is advanced inside the try, so a bad level token is still consumed. A trailing
				// "-debug" raises an out-of-range exception, which is caught as well, and both
				// cases fall back to level 2.
				try
				{
					i++;
					logLevel = Integer.parseInt(args[i]);
				}
				catch (Exception e)
				{
					logLevel = 2;
				}
			}		
			else if (arg.equals(CHAR_SET))
			{
				++i;
				options.setCharset(args[i]);
			}
			//
			// flashboard
			//
			else if (arg.equals(CommandLineBase.FLASHBOARD_FLAG))
			{
				List<String> names = new ArrayList<String>();
				i = collectArgs(args, i + 1, names);
				for (String name : names)
				{
					options.add(DefinitionItemType.FLASHBOARD, name, RelatedType.NONE);
				}
				
			}		
			else if (arg.equals(CommandLineBase.FLASHBOARD_ALL_FLAG))
			{
				options.setAll(DefinitionItemType.FLASHBOARD, true);
			}
			//
			// flashboard variable
			//
			else if (arg.equals(CommandLineBase.FLASHBOARD_VARIABLE_FLAG))
			{
				List<String> names = new ArrayList<String>();
				i = collectArgs(args, i + 1, names);
				for (String name : names)
				{
					options.add(DefinitionItemType.FLASHBOARD_VARIABLE, name, RelatedType.NONE);
				}
				
			}		
			else if (arg.equals(CommandLineBase.FLASHBOARD_VARIABLE_ALL_FLAG))
			{
				options.setAll(DefinitionItemType.FLASHBOARD_VARIABLE, true);
			}
			//
			// flashboard alarm
			//
			else if (arg.equals(CommandLineBase.FLASHBOARD_ALARM_FLAG))
			{
				List<String> names = new ArrayList<String>();
				i = collectArgs(args, i + 1, names);
				for (String name : names)
				{
					options.add(DefinitionItemType.FLASHBOARD_ALARM, name, RelatedType.NONE);
				}
				
			}		
			else if (arg.equals(CommandLineBase.FLASHBOARD_ALARM_ALL_FLAG))
			{
				options.setAll(DefinitionItemType.FLASHBOARD_ALARM, true);
			}
		}
		
		// Runs once after all arguments, so -o takes effect wherever it appears. 0 to 2 give INFO,
		// 3 gives DEBUG, 4 and 5 give WARN, 6 gives ALL, and any other value, including a negative
		// one, turns logging off.
		switch (logLevel)
		{
		case 0:
		case 1:
		case 2:
			configureLogging(options.getLogFile(), Level.INFO);
			break;
			
		case 3:
			configureLogging(options.getLogFile(), Level.DEBUG);
			break;
			
		case 4:
		case 5:
			configureLogging(options.getLogFile(), Level.WARN);
			break;
			
		case 6:
			configureLogging(options.getLogFile(), Level.ALL);
			break;
			
		default:
			configureLogging(options.getLogFile(), Level.OFF);
			break;
		}
		
		return options;
	}
	
	/**
	 * Print usage statement.
	 */
	protected void printUsage(boolean exportOperation)
	{
		// Prints to standard output. exportOperation chooses between the
		// -e/-og/-expapp/locale/-lock lines and the -i/-impapp/-inplace lines.
		System.out.println("Command Line Options:");
		System.out.println("    -u user : Required login parameter that identifies the user account.");
		System.out.println("    -p password : Optional login parameter that identifies the user account. Omit the option if the user account has no password.");
		System.out.println("    -x server name : Required login parameter that specifies the server to log in to.");
		System.out.println("    -w authenticator : Specifies the name of an external authentication string or Windows domain. This is related to the Login window Authentication field, which is discussed in the Configuring guide.");
		System.out.println("    -portnum : TCP port number used to log in when the portmapper is turned off.");
		
		if (exportOperation)
		{
			System.out.println("    -e <filename> Specifies the file to which to export object definitions from the source server (identified with the -x login parameter).");	
			System.out.println("     -og     set overlay group property");
			
		}
		else
		{
			System.out.println("    -i <filename> Specifies the file that contains the object definitions to be imported to the target server (identified with the -x login parameter). The -i option requires a < file> argument to identify the source file.");
		}
		
		System.out.println("    -o <logfile> Use to redirect errors normally displayed within the command line interface so that they appear in a file");
		System.out.println("");
		
		System.out.println("Nested Options:");
		System.out.println("    -a <active_link_name> for an active link");
		System.out.println("    -A for all active links");
		System.out.println("    -b <DSO_pool_name> for a DSO pool");
		System.out.println("    -B for all DSO pools");
		System.out.println("    -d <DSO_mapping_name> for a single DSO mapping");
		System.out.println("    -D for all DSO mappings");
		System.out.println("    -f <form_name> for a form");
		System.out.println("    -F for all forms");
		System.out.println("    -g <active_link_guide_name> for an active link guide");
		System.out.println("    -G for all active link guides");
		System.out.println("    -h <filter_guide_name> for a filter guide");
		System.out.println("    -H for all filter guides");
		System.out.println("    -k <packing_list_name> for a packing list object");
		System.out.println("    -K for packing list objects");
		System.out.println("    -l <packing_list.xml> for an XML command set. Provide either a command set file generated by Developer Studio or a packing list XML file generated by the Windows Admin Tool.");
		System.out.println("    -m <menu_name> for a menu");
		System.out.println("    -M for menus");
		System.out.println("    -n <application_name> for an application object");
		System.out.println("    -N for all application objects");
		
		if (exportOperation)
		{
			System.out.println("    -expapp <application_name> for complete application");
			System.out.println("    Application specific options:");
			System.out.println("        -loc <locale...>        to specify the locales to include");
			System.out.println("        -loconly                for exporting locale objects only");
			System.out.println("        -shared                 to include shared workflow");
			System.out.println("        -int <applications...>  to specify the applications for integration workflow");
			System.out.println("             Note: locale and integration workflow are mutually exclusive");
		}
		else
		{
			System.out.println("    -impapp <application_name> for complete application");
		}
		
		System.out.println("    -q <escalation_name> for an escalation");
		System.out.println("    -Q for all escalations");
		System.out.println("    -t <filter_name> for a filter");
		System.out.println("    -T for all filters");
		System.out.println("    -z <web_service_name> for a web service");
		System.out.println("    -Z for all web services");
		System.out.println("    -fb <flashboard_name> for a flashboard");
		System.out.println("    -FB for all flashboards");
		System.out.println("    -fa <flashboard_alarm_name> for a flashboard alarm");
		System.out.println("    -FA for all flashboard alarms");
		System.out.println("    -fv <flashboard_variable_name> for a flashboard variable");
		System.out.println("    -FV for all flashboard variables");
		
		System.out.println("    -charset <name>    : Specifies the character set used in the definition file. The character set name must be supplied as listed in the IANA Charset Registry");
		
		if (!exportOperation)
			System.out.println("    -inplace to overwrite existing objects, without deleting objects first");
		
		if (exportOperation)
			System.out.println("    -lock <type> <key> to export objects as locked. Valid values for type are 1 (read only) and 2 (hidden). The key is a string that is to be used as a key (or password) to enforce locking");
	}
	
	/**
	 * Print the console version.
	 */
	protected void printVersion()
	{
		// Fixed text, printed when --version is parsed.
		System.out.println("7.6.04 Build 001");
	}
	
	/**
	 * Convert the DefinitionItemData list to a StructItemInfo list.
	 * 
	 * @param exportOperation  True for an export, false for an import.
	 * 
	 * @return List of StructItemInfo objects.
	 */
	protected final List<StructItemInfo> convertToItemList(boolean exportOperation)
	{
		// Walks every item type in the shared options. Views are grouped into one entry per parent
		// form, and every other type gives one entry per item, subject to the exclusions below.
		List<StructItemInfo> items = new ArrayList<StructItemInfo>();
		
		for (DefinitionItemType type : getOptions().getItems().keySet())
		{
			List<BaseItemData> data = getOptions().getItems(type);
			if (data != null)
			{
				if (type == DefinitionItemType.VIEW)
				{
					// build a list of views and their parent forms
					Map<String, List<String>> formViews = new HashMap<String, List<String>>();
					for (BaseItemData baseData : data)
					{
						if (baseData instanceof ViewItemData)
						{
							ViewItemData view = (ViewItemData)baseData;
							// Items that are not ViewItemData, and views without a parent form,
							// add nothing.
							if (view.getForm() != null)
							{
								List<String> views = formViews.get(view.getForm());
								if (views == null)
								{
									views = new ArrayList<String>();
								}
								
								// Duplicate view names under one form are dropped. For example,
								// selecting view V on form F twice gives one entry for F with
								// elements [V].
								if (!views.contains(view.getName()))
								{
									views.add(view.getName());
								}
								
								// Putting the list back is needed for a list created just above.
								// For an existing list it stores the same object again.
								formViews.put(view.getForm(), views);
							}
						}
					}
					
					// add the views for each form
					for (String formName : formViews.keySet())
					{
						List<String> views = formViews.get(formName);
						if (views != null && views.size() > 0)
						{
							StructItemInfo item = new StructItemInfo(DefinitionItemType.VIEW.getConstant(), formName);
							item.setSelectedElements(views.toArray(new String[views.size()]));
							
							if (exportOperation)
							{
								// On export every entry gets the 0x40000000 bit, the same bit
								// getTypeName(int) strips before its lookup.
								item.setType(item.getType() | 0x40000000);
							}
							
							items.add(item);
						}
					}
				}
				else
				{
					for (BaseItemData item : data)
					{
						// exclude dso objects if the server doesn't have a DSO license
						boolean exclude = false;
						// Starts as the item's own constant and is replaced only for full
						// applications below.
						int itemType = item.getType().getConstant();
						StructItemInfo itemInfo = null;						
						// Items that are not DefinitionItemData leave itemInfo null and add
						// nothing to the list.
						if (item instanceof DefinitionItemData)
						{
							DefinitionItemData itemData = (DefinitionItemData)item;
							// isDsoLicensed reflects the server only if checkDSOLicense ran before
							// this call. exclude is used instead of continue, so the entry is
							// still built but not added.
							if (!getOptions().isDsoLicensed() && 
								(itemData.getType() == DefinitionItemType.DISTRIBUTED_MAPPING || itemData.getType() == DefinitionItemType.DISTRIBUTED_POOL))
							{
								
								if (logger.isEnabledFor(Level.INFO))
									logger.info(MessageFormat.format("{0} \"{1}\" has been removed from the list of objects. Server {2} does not have a Distributed Server Option license", itemData.getType().getTypeName(), itemData.getName(), getOptions().getServer()));
								exclude=true;
							}
							
							// flashboard items are skipped
							if(itemData.getType() == DefinitionItemType.FLASHBOARD || itemData.getType() == DefinitionItemType.FLASHBOARD_VARIABLE
									|| itemData.getType() == DefinitionItemType.FLASHBOARD_ALARM)
							{	
								// continue skips the item entirely, so flashboard items never
								// produce an entry in either direction.
								continue;
							}
							
							// process applications, check for related options
							if (itemData.getType() == DefinitionItemType.APPLICATION && itemData.getRelated() == RelatedType.FULL)
							{
								// 16 is the code getTypeName(int) names "Application".
								itemType = 16;
							}
							
							// Each full application item gives one entry for its own name with the
							// elements recorded for it by -loc or -int. exclude then keeps the
							// generic entry built below out of the list. On export the entry type is
							// the item's own constant with the export bit; on import it is 16.
							if (itemType == 16)
							{
								int type2 = item.getType().getConstant();
								itemInfo = new StructItemInfo(exportOperation ? (type2 | 0x40000000) : itemType, item.getName());
								
								if (getOptions().hasElements(item.getName()))
								{
									List<?> elements = getOptions().getElements(item.getName());
									itemInfo.setSelectedElements(elements.toArray(new String[elements.size()]));
								}							
								
								items.add(itemInfo);									
								
								exclude=true;
							}
							
							// Built for every DefinitionItemData, including full applications. For
							// those items the exclude set above keeps this generic entry out of
							// the list.
							itemInfo = new StructItemInfo(itemType, item.getName());
							if (itemData.getSubItems() != null && itemData.getSubItems().size() > 0)
							{
								itemInfo.setSelectedElements(itemData.getSubItems().toArray(new String[itemData.getSubItems().size()]));
							}
						}
						
						if (itemInfo != null)
						{								
							if (exportOperation)
							{
								// The export bit is added here for non-view items. Entries whose
								// exclude is true get the bit but are still dropped below.
								itemInfo.setType(itemInfo.getType() | 0x40000000);
							}
							
							if (!exclude)
							{
								items.add(itemInfo);
							}
						}
					}
				}
			}
		}
		
		return items;
	}
	
	/**
	 * Get the display name of the data visualization form.
	 * 
	 * @return The display name of the data visualization form.
	 * 
	 * @throws ARException Thrown when the server request fails.
	 */
	protected String getDataVisualizationForm()
		throws ARException
	{
		// Returns the cached name, so the server is asked at most once per instance.
		if (dataVisualizationForm != null)
			return dataVisualizationForm;
		
		int[] fields = {MODULE_NAME, NAME, SUB_DEFINITION, SUB_TYPE, APPLICATION, DEFINTION_SMALL};
        int types = FormType.ALL.toInt();
        // Takes the first form name the server returns for these field ids. When the result is
        // null or empty, the fixed display name is used. Either value is cached.
        List forms = getOptions().getContext().getListForm(0L, types, null, fields);
        if (forms != null && forms.size() >= 1)
        {
        	dataVisualizationForm = (String)forms.get(0);
        }
        else
        {
        	dataVisualizationForm = "Data Visualization Definition";
        }
        
		return dataVisualizationForm;
	}
	
	/**
     * Get a Data Visualization qualifier.
     * 
     * @param subDefinition The object type.
     * @param type The SubType of the object type.
     * @param name The item name.
     * 
     * @return QualifierInfo object.
     */
    protected QualifierInfo getDataVisualizationQualifier(String subDefinition, String type, String name)
    {
    	// The module field is compared against the subDefinition argument, the name field against
    	// name, and the sub-type field against type.
    	ArithmeticOrRelationalOperand leftModule = new ArithmeticOrRelationalOperand(MODULE_NAME);
		ArithmeticOrRelationalOperand rightModule = new ArithmeticOrRelationalOperand(new Value(subDefinition));   
			
		// operation 1 is equality, qualifier operation 1 is AND
		QualifierInfo moduleQualifier = new QualifierInfo(new RelationalOperationInfo(1, leftModule, rightModule));
			
		ArithmeticOrRelationalOperand leftName = new ArithmeticOrRelationalOperand(NAME);
		ArithmeticOrRelationalOperand rightName = new ArithmeticOrRelationalOperand(new Value(name));   
			
		QualifierInfo nameQualifier = new QualifierInfo(new RelationalOperationInfo(1, leftName, rightName));
			
		ArithmeticOrRelationalOperand leftType = new ArithmeticOrRelationalOperand(SUB_TYPE);
		ArithmeticOrRelationalOperand rightType = new ArithmeticOrRelationalOperand(new Value(type));
			
		QualifierInfo typeQualifier = new QualifierInfo(new RelationalOperationInfo(1, leftType, rightType));
			
		// The result is module AND (name AND type). For example, ("Flashboard", "ALARM", "X")
		// matches records with module Flashboard, name X and sub-type ALARM.
		QualifierInfo moduleNameQual = new QualifierInfo(1, nameQualifier, typeQualifier);
		return new QualifierInfo(1, moduleQualifier, moduleNameQual);
    }
	
	private static void configureLogging(String fileName, Level level)
	{				
		// Sets the level only on the shared logger, not on the root logger.
		logger.setLevel(level);
		
        Layout layout;
		// In log4j only TRACE and ALL rank below DEBUG, so only level 6 (ALL) gets the detailed
		// pattern layout with thread, class, file and line. DEBUG, INFO, WARN and OFF use
		// SimpleLayout.
		if (level.toInt() < Level.DEBUG.toInt())
		{
			layout = new PatternLayout("%d %-5p [%t] %C (%F:%L) - %m%n");
		}
		else
		{
			layout = new SimpleLayout();
		}
		
		// The file is opened with append false, so earlier contents are replaced. An IOException
		// is printed and logging goes on without the file.
		if (fileName != null && fileName.length() > 0)
		{
			try
			{
				logger.addAppender(new FileAppender(layout, fileName, false));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		// Searches the root logger and then every current logger for a ConsoleAppender. A console
		// appender is added only when none exists, so the appender added here by one call is found
		// by later calls and is not added twice.
		boolean noConsole = true;
		Logger root = Logger.getRootLogger();
		Enumeration en = root.getAllAppenders();
		while (en.hasMoreElements() && noConsole)
		{
			if (en.nextElement() instanceof ConsoleAppender)
			{
				noConsole = false;
			}
		}
		
		if (noConsole)
		{
			Enumeration loggers = null;
			Logger currentLogger = null;
			LoggerRepository rep = LogManager.getLoggerRepository();
	         
			loggers = rep.getCurrentLoggers();	         
			if (loggers != null)
			{
				while (loggers.hasMoreElements() && noConsole)
				{
					currentLogger = (Logger)loggers.nextElement();
					en = currentLogger.getAllAppenders();
					while (en.hasMoreElements() && noConsole)
					{
						if (en.nextElement() instanceof ConsoleAppender)
						{
							noConsole = false;
						}
					}
				}
			}
		}
		
		if (noConsole)
		{
			logger.addAppender(new ConsoleAppender(layout));
		}
	}
	
	/**
	 * Validate the command line options.
	 * 
	 * @param options Command line options.
	 * @param isExport True for an export, false for an import.
	 */
	protected void validateCommandLine(DefinitionOptions options, boolean isExport)
	{
		// Only logs a warning and leaves the options unchanged. Entries with a null type or a null
		// flag value are skipped.
		for (Map.Entry<DefinitionItemType, Boolean> entry : options.getAllFlags().entrySet())
		{
			if (entry.getKey() != null)
			{
				Boolean all = entry.getValue();
				if (all != null && all)
				{
					List<BaseItemData> items = options.getItems(entry.getKey());
					if (items != null && !items.isEmpty())
					{
						// Fires only when a type has both the all-flag and at least one named
						// item. The message names the type and says whether it will be exported or
						// imported.
						if (logger.isEnabledFor(Level.WARN))
							logger.warn(MessageFormat.format("Command Line options specifies both all objects of type {0} and specific objects. All {0} objects will be {1}.", entry.getKey().getTypeName(), (isExport ? "exported" : "imported")));
					}
				}
			}
		}
	}
	
	protected void checkDSOLicense()
		throws ARException
	{
		// check if server has a DSO license
		int[] serverInfoRequest = new int[2];
        // The same two-key request is sent by loadDsoFormNames, which uses the value under 43 as
        // the mapping form name and the value under 127 as the pool form name.
        serverInfoRequest[0] = 43;
        serverInfoRequest[1] = 127;
            
        ServerInfoMap serverInfo = getOptions().getContext().getServerInfo(serverInfoRequest);
        // Licensed means the value under 43 is a non-empty string. A null value leaves the earlier
        // isDsoLicensed setting unchanged.
        if (serverInfo.get(43).getValue() != null)
        {
        	if (serverInfo.get(43).getValue().toString().length() > 0)
        	{
        		definitionOptions.setDsoLicensed(true);
        	}
        	else
        	{
        		definitionOptions.setDsoLicensed(false);
        	}
        }
	}
	
	private void loadDsoFormNames()
		throws ARException
	{
		int[] serverInfoRequest = new int[2];
        serverInfoRequest[0] = 43;
        serverInfoRequest[1] = 127;
            
        ServerInfoMap serverInfo = getOptions().getContext().getServerInfo(serverInfoRequest);
        // A null map leaves both names null, so the getters return null and ask the server again
        // on their next call.
        if (serverInfo != null)
        {
            // A null value falls back to a fixed display name, so once a map is returned both
            // fields are non-null.
            Object name = serverInfo.get(43).getValue();
            if (name != null)
            	dsoMapForm = name.toString();
            else
            	dsoMapForm = "Distributed Mapping";
            
            name = serverInfo.get(127).getValue();
            if (name != null)
            	dsoPoolForm = name.toString();
            else
            	dsoPoolForm = "Distributed Pool";
        }
	}
	
	
	/**
	 * Lazily loads both DSO form names on first use. Later calls return the cached pool name
	 * without asking the server.
	 */
	protected String getDSOPoolForm()
		throws ARException
	{
		if (dsoPoolForm != null)
			return dsoPoolForm;
		
		loadDsoFormNames();
		
		return dsoPoolForm;
	}
	/**
	 * Shares loadDsoFormNames with getDSOPoolForm, so calling either getter first fills the cache
	 * for both.
	 */
	protected String getDSOMapForm()
	        throws ARException
	    {
	        if (dsoMapForm != null)
	            return dsoMapForm;
	        
	        loadDsoFormNames();
	        
	        return dsoMapForm;
	    }
}
