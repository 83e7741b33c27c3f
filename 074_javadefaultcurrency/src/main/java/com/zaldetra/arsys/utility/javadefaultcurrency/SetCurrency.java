/*
 * Reads command-line options naming an AR server, credentials, currencies and forms, then updates
 * the currency fields of the named forms. It adds the given currencies to their functional and
 * allowable lists and, with -d, sets the default amount and currency. ReadCommandLine fills shared
 * fields (server, user, currencies, form_names, default_* values) that Validate checks, and
 * filterInvalidCurrency may trim currencies against the server's currency codes form.
 * SetDefaultCurrency opens a base-group and an overlay-group connection and classes each currency
 * field as base, overlay or custom. It creates form, field and view overlays where base fields
 * must change, then writes fields in batches per class. Failures are logged per form through
 * OutputWriter, a timeout stops the form loop, and the process exits with -1 if any error was
 * logged.
 */
package com.zaldetra.arsys.utility.javadefaultcurrency;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CurrencyDetail;
import com.zaldetra.arsys.api.CurrencyFieldLimit;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.DisplayPropertyMap;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.OverlaidInfo;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.View;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * SetCurrency command:
 *
 * Update the currency fields contained in all of the forms named
 * on the command line or in a text file listing the forms to change:
 * the given currencies are added to the functional/allowable lists
 * and, with -d, the default value is changed.
 *
 * options are as follow:
 * -a   authentication_string
 * -u   user
 * -p   password
 * -x   aR_server_name
 * -t   tcp_port           (optional)
 * -c   CUR/PREC           (currency code/precision, like USD/2)
 * -d                      (use the latest -c currency as default value)
 * -f   form_name          (may be used more than once)
 * -F   forms_file_name    (forms to update, one per line)
 * -l   log_file_name
 * -e   app_name[,app_name] (forms of these applications are skipped)
 */
public class SetCurrency
{
	/**
	 * Id of the field read from each entry of the currency codes form; its string values form the
	 * set of codes filterInvalidCurrency accepts.
	 */
	private static final int CURRENCY_CODE_FIELD_ID = 1521;
	private static final String INVALID_CURRENCY_CODES_WARNING_MSG = "Invalid currency codes detected in input. Program will proceed by filtering these out. Invalid Codes -";
	/**
	 * Form queried by filterInvalidCurrency for the list of valid currency codes.
	 */
	private static final String AR_SYSTEM_CURRENCY_CODES_FORM = "AR System Currency Codes";

	//
	//  Data
	//
	private Vector<String> form_names;

	private String forms_file_name; // name of the file containing the form names

	/**
	 * Currencies from each -c option in command-line order; the last one present when -d appears
	 * becomes the default, and filterInvalidCurrency may remove entries before any form is
	 * changed.
	 */
	private Vector<CurrencyDetail> currencies;

	int set_default_value; // -d increments; > 0 means default values are set

	String default_value; // default amount built from the precision of the default currency
	/**
	 * Code of the default currency; null until -d, and set back to null when filterInvalidCurrency
	 * drops it, in which case updateFields treats it like USD when deciding whether to skip a
	 * field.
	 */
	String default_currency_code;
	int default_currency_precision;

	/**
	 * Currency code a field's default value must carry for updateFields to consider it current;
	 * any other code, or a missing default, marks the field as needing a write.
	 */
	private final String OOTB_DEFAULT_CURRENCY = "USD"; // USD is the default

	/**
	 * Application names whose forms shouldWeProcessForm skips; init seeds two names and each -e
	 * option adds more.
	 */
	private final Set<String> appNames = new HashSet<String>();
	/**
	 * Codes isCurrencyListUpdated ignores, so only currencies outside this set count as
	 * customisations to carry from base fields into overlays.
	 */
	private final Set<String> BMC_SHIPPED_OOTB_CURRENCIES= new HashSet<String>();

	String ar_server;

	String ar_user;

	String ar_user_password;

	String ar_auth_string;

	int ar_tcp_port;

	/**
	 * Connection whose overlay groups getUser sets to "-1"; used to read base field definitions
	 * and to write fields classed as BASE_FIELD.
	 */
	ARServerUser baseUser;
	/**
	 * Connection whose overlay groups are "1"; used for forms, field lists, views and all overlay
	 * creation, and reused if filterInvalidCurrency has already opened it.
	 */
	ARServerUser overlayUser;
	private OutputWriter outwriter;
	private ARHelper arHelper=null;
	/**
	 * Passed to ARHelper and also bounds the attempts to lock the admin RPC queue in
	 * getARServerUser.
	 */
	int MAX_RETRIES = 3;
	/**
	 * Returned by shouldWeProcessForm when a form is not skipped; nothing in this class assigns it
	 * another value.
	 */
	boolean success = true;
	/**
	 * Writes output through a default OutputWriter; outwriter must exist before ARHelper is built,
	 * because the helper receives it.
	 */
	SetCurrency()
	{
		init();
		outwriter = new OutputWriter();
		arHelper = new ARHelper(MAX_RETRIES,outwriter);
	}

	/**
	 * Same as the default constructor, but the OutputWriter is given the log file name.
	 */
	SetCurrency(String logFileName)
	{
		init();
		outwriter = new OutputWriter(logFileName);
		arHelper = new ARHelper(MAX_RETRIES,outwriter);
	}


	/**
	 * Resets option state and seeds the skipped application names and the shipped currency codes;
	 * both constructors call it before anything else.
	 */
	private void init() {
		set_default_value= 0;
		default_value = new String("0");
		ar_tcp_port = 0;
		currencies = new Vector<CurrencyDetail>();
		appNames.add("BMC:Atrium CMDB");
		appNames.add("AtriumCMDBConsole");

		BMC_SHIPPED_OOTB_CURRENCIES.add("USD");
		BMC_SHIPPED_OOTB_CURRENCIES.add("GBP");
		BMC_SHIPPED_OOTB_CURRENCIES.add("JPY");
		BMC_SHIPPED_OOTB_CURRENCIES.add("EUR");
		BMC_SHIPPED_OOTB_CURRENCIES.add("CAD");
	}

	//
	// application methods
	// ReadCommandLine
	// validate input
	// Build a list of currencies from command line entries;
	// see c and d flags for more info
	//

	public boolean ReadCommandLine( String argv[] )
	{
		//information regarding number of arguments and covered switches
		//
		int i = 0;
		// Parses argv into the option fields and returns false on empty input or at the first
		// unrecognised option, missing value or malformed currency. Options are handled in order,
		// so -d refers to the -c given before it and -F reads its file at once.
		char option;
		StringBuilder sb = new StringBuilder();

		// the password is kept out of the logged arguments
		for( i=0;i<argv.length;i++)
		{
			// Builds a log copy of the arguments without the password: a separate "-p" skips
			// itself and its value, then the argument after them is appended; an attached
			// "-pSECRET" is skipped whole. Example: "-u a -p s -x h" gives "-u a -x h ".
			if(argv[i].equals("-p"))
			{
				i = i + 2;
			}
			else if(argv[i].startsWith("-p"))
			{
				continue;
			}
			// The bound check covers "-p" as the last or second-to-last argument, where i + 2 runs
			// past the array.
			if( i < argv.length && argv[i] != null)
				sb.append(argv[i] + " " );
		}

		String optionArg = null;

		int dFlags = 0;
		int argc = 0;

		if( argv != null )
			argc = argv.length;

		if( argc == 0 )
			return false;

		for (i = 0; i < argc; ++i)
		{
			// Only the listed letters pass; s, o, q and g pass here but have no case in the switch
			// below, so its default branch rejects them.
			if (argv[i].charAt(0) != '-' ||
			(	argv[i].charAt(1) != 'u' &&
				argv[i].charAt(1) != 'p' &&
				argv[i].charAt(1) != 'l' &&
				argv[i].charAt(1) != 's' &&
				argv[i].charAt(1) != 'x' &&
				argv[i].charAt(1) != 'o' &&
				argv[i].charAt(1) != 'd' &&
				argv[i].charAt(1) != 'q' &&
				argv[i].charAt(1) != 'g' &&
				argv[i].charAt(1) != 'c' &&
				argv[i].charAt(1) != 'a' &&
				argv[i].charAt(1) != 'f' &&
				argv[i].charAt(1) != 'F' &&
				argv[i].charAt(1) != 't' &&
				argv[i].charAt(1) != 'e'))
			{
				outwriter.driverPrintError("Unrecognized option " +argv[i]);
				return false;
			}

			option = argv[i].charAt(1);

			// option with attached argument e.g. -uadmin
			if (argv[i].length() > 2)
			{
				// A value glued to the option is taken from the third character on, so "-uadmin"
				// sets ar_user to "admin".
				char optionarg[] = new char[argv[i].length() -2];
				argv[i].getChars(2, argv[i].length(),optionarg,0);
				optionArg = new String(optionarg);
			}
			else
			{
				//if the option is -d then we should continue otherwise
				// go for the optionarg i.e. the value of option
				if( option != 'd')
				{
					// Every option except -d takes the next argument as its value; running out of
					// arguments is an error.
					if( ++i >= argc)
					{
						outwriter.driverPrintError( "Missing value for -" + option + "  option");
						return false;
					}
					else
						optionArg = argv[i];
				}
			}

			int myindex;
			switch( option )
			{
				case 'a':
					ar_auth_string = optionArg;
					break;

				case 'u':
					ar_user = optionArg;
					break;

				case 'p':
					ar_user_password = optionArg;
					break;

				case 'c':
					// This option creates a currency 'Detail'
					// structure consisting of a currency identifier
					// and its precision. Construct such a structure and
					// push it onto the internal currency stack.
					//
					// The format expected is 'a/b' where 'a' is the
					// currency identifier and 'b' the precision.

					// catch very simplistic errors
					if (optionArg.length() < 5 ||
							/* xxx/cur or xxx/ are nope*/
							optionArg.charAt(3) != '/')
					{
						outwriter.driverPrintError( "malformed currency/precision: \"" + optionArg +
											"\" on command line; expecting something like USD/2");
						return false;
					}
					//
					// Just read off the precision off as an integer number.
					//
					int prec_len = optionArg.length() - 4;
					// The check above needs at least five characters with '/' at index 3, so the
					// code is always three characters and the precision is everything after the
					// slash: "USD/2" gives USD and 2, "JPY/12" gives JPY and 12.
					int prec = Integer.valueOf( new String(optionArg.toCharArray(), /* arg array */
										4, /* start offset */
										prec_len /* count of chars to take */ ) );

					myindex = 0;

					String currency_code = optionArg.substring( myindex,
										      myindex+3 );

					if( currencies == null )
						currencies = new Vector<CurrencyDetail>();

					CurrencyDetail c = new CurrencyDetail(currency_code,
										   prec);
					currencies.add(c);
					break;

				case 'd':
					// This option does not have it's own argument;
					// Rather, it applies to the currency this latest
					// '-c' argument has specified.

					// Don't want to do this more than once so raise
					// flag when it happens...
					if( currencies.size() == 0 )
					{
						outwriter.driverPrintError("no currency given for -d to use as the default; give a -c CURCODE/precision before -d");
						return false;
					}			

					if( dFlags > 0 )
					{
						outwriter.driverPrintError("found second -d; only 1 -d option can be named on the command line");
							return false;
					}

					// The default comes from the most recent -c, so "-c USD/2 -c EUR/2 -d" makes
					// EUR the default with amount "0.00".
					CurrencyDetail latest_currency = currencies.lastElement();
					
					default_currency_code = latest_currency.getCurrencyCode() ;
					default_currency_precision = latest_currency.getPrecision();
					default_value= GenDefaultValue(latest_currency);		
					
					// set_default_value enables setDefaultValue; dFlags only rejects a second -d.
					set_default_value++;
					dFlags++;
					break;


				case 'f':
					if( form_names == null )
						form_names = new Vector<String>();

					form_names.add( optionArg );
					break;

				case 'F':
					forms_file_name = new String( optionArg );

					// The file is read now, so its names follow any -f names already seen; a read
					// failure ends parsing with false.
					if( ReadFormsFromFile() != 0 )
						return false;
					break;

				case 'l':
					outwriter.InitFile(optionArg);
					break;
				case 'x':
					ar_server= new String(optionArg);
					break;

				case 't':
				// Port 0 keeps the client's default; getARServerUser sets a port only when it is
				// non-zero.
				ar_tcp_port = Integer.valueOf( optionArg );
					break;
				
				case 'e':
					// Comma-separated names are added to the skip set; StringTokenizer returns no
					// empty tokens, so "-e A,,B" adds A and B.
					StringTokenizer st = new StringTokenizer(optionArg,",");
					while(st.hasMoreTokens()){
						String appName = st.nextToken();
						if(appName != null && !appName.isEmpty()){
							appNames.add(appName);
						}
					}
					break;
				
				default:
					outwriter.driverPrintError( "unknown option '-" + option + "'" );
					return false;
			}
		} // for( i = 0; i < argc; i++ )
		// Start messages are written only after parsing succeeds, with the password-free argument
		// string built above.
		outwriter.driverPrintInfo(" Starting execution of JavaDefaultCurrency.");
		outwriter.driverPrintInfo(" Received Arguments : "+sb.toString());
		return true;
	}
	//
	// ReadFormsFromFile
	// Read form names from a file; this adds them to the end
	// of any form names already given on the command line.
	//
	int ReadFormsFromFile()
	{
		// Returns 0 after appending each trimmed line of forms_file_name to form_names, creating
		// the list if no -f came first; returns -1 if the name is empty, the file cannot be opened
		// or a read fails.
		FileReader fr;
		BufferedReader br;
		if( forms_file_name.length() == 0 ) 
		{
			outwriter.driverPrintError( "file name to read forms from is missing" );
			return( -1 );
		}

		try
		{
			fr = new FileReader(forms_file_name);
			br = new BufferedReader(fr);
		} 
		catch (FileNotFoundException e) 
		{
			outwriter.driverPrintError( "can't open forms file \"" + forms_file_name + "\"");
			e.printStackTrace();

			return -1;
		}

		// read in the forms, one per line; 
		String one_line;

		try 
		{
			while ((one_line = br.readLine()) != null) 
			{		
				//
				//   Allow trailing/leading whitespace
				//
				one_line = one_line.trim();
				if( form_names == null ) 
				{
					form_names = new Vector<String>();
				}	
				form_names.add( one_line );
			}
			//Control should never come here unless all the forms are processed
			fr.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return -1;
		}		

		return 0;		
	}

	//
	// Validate
	// returns 0 if everything is OK for the program runs.
	//
	public int Validate()
	{
		//
		//   Check the AR System host name
		//

		if( ar_server == null || ar_server.equals("") )
		{
			outwriter.driverPrintError( "No AR System named on cmd line with -x; can't continue." );
			return( -1 );
		}

		//
		//   Check the user; a blank password is allowed.
		//
		if( ar_user == null || ar_user.equals("") )
		{
			outwriter.driverPrintError( "No user named on cmd line with -u; can't continue." );
			return( -1 );
		}

		//
		//   At least one currency better be specified. To do ELSE would
		//   get ugly.
		//
		if( currencies == null || currencies.size() == 0 ) 
		{
			outwriter.driverPrintError( "No currency to set named with -c; can't continue." );
			return( -1 );
		}

		//
		//   If the number of forms can't go on the command line,
		//   then the form list should be in a file.
		//
		if( form_names == null && forms_file_name == null ) 
		 {
			outwriter.driverPrintError( "No forms named to change; you must give forms to change with either -f form or -F forms_file" );
			return( -1 );
		 }

		 // An empty -f list or an empty -F name also fails, so a named source must be non-empty to
		 // pass.
		 if( ( form_names != null && form_names.size() == 0 ) || ( forms_file_name != null && forms_file_name.length() == 0 ) ) 
		 {
			outwriter.driverPrintError("No forms named to change; you must give forms to change with either -f form or -F forms_file" );
			return( -1 );
		 }

		return( 0 );
	}

	/**
	 * Copies the boxed values into a new primitive array of the same length, in list order.
	 */
	int[] toIntArray(List<Integer> list) {
	  int[] ret = new int[list.size()];
	  for(int i = 0;i < ret.length;i++)
	    ret[i] = list.get(i);
	  return ret;
	}

	//
	// SetDefaultCurrency
	//
	// Exits the process with -1 if any error was reported, 0 otherwise.
	//
	public int SetDefaultCurrency()
	{
		//
		//   Make a client structure and fill it with the specified
		//   user name, password, server and tcp port.
		//

		baseUser = getUser(MODE.BASE);
		// filterInvalidCurrency may already have opened the overlay connection; reusing it avoids
		// opening and locking a second one.
		if(overlayUser == null)
		{
			overlayUser = getUser(MODE.OVERLAY);
		}
		//
		//   Scan the list of forms one at a time, make the change to each form if that form
		//   has a currency field
		//
		for( Object objformName : form_names)
		{
			String formName = objformName.toString();

			// else_counter and reason collect per-form failures from the field writes; a non-empty
			// reason after the try marks the form as failed.
			int else_counter=0;

			StringBuilder reason = new StringBuilder();

			try
			{
				// Forms and their field lists are read through the overlay connection, so the
				// definitions seen are those of overlay group "1".
				Form form = arHelper.getForm(overlayUser, formName);
				if( ! shouldWeProcessForm( form , appNames) )
				{
					continue;
				}
				// Decided once per form; updateFields passes it on so a form overlay is created
				// first when base fields must be overlaid.
				boolean isBaseForm= isBaseForm(form.getProperties() );
				//
				//  get the list of data field objects from the form
				//
			
				List<Field> listFields = null;
				try
				{
					outwriter.driverPrintInfo(" Before calling getListFieldObjects()");
					listFields = arHelper.getListDataFieldObjects(overlayUser,formName);
					outwriter.driverPrintInfo(" After calling getListFieldObjects()");
				}
				catch(ARException e)
				{
					outwriter.driverPrintError(" Error getting list of field objects: "+e.getMessage());
					throw e;
				}

				updateFields(listFields,overlayUser,form,isBaseForm,else_counter,reason);

			}
			//it would skip the form and jump to next one
			catch(Exception ex)
			{
				// Any failure for a form is logged and the form recorded as failed; the loop moves
				// on to the next form, except after a server timeout, when the remaining forms are
				// abandoned.
				outwriter.driverPrintError(" Error updating currency fields for form :- " + formName + ", "
						+ ex.getMessage());
				outwriter.writeFormError(formName);
				if(isARTimeOutError(ex))
				{
					break;
				}
				continue;
			}

			//here it would be coming only if updating currency fields for a particular form fails
			if(else_counter > 0 || reason.length() > 0 )
			{
				// Reached when a batch write in setMultipleFields failed without timing out; the
				// exception text it appended is in reason.
				outwriter.driverPrintError(" Error in accessing field objects: " + reason.toString());
				outwriter.writeFormError(formName);
			}

		}

		outwriter.driverPrintInfo(" Finished up with execution of JavaDefaultCurrency.\n");
		outwriter.close();
		// The exit status covers every error logged during the run: -1 if OutputWriter saw any, 0
		// otherwise; because of System.exit the return below is never reached.
		if (outwriter.hasAnyError()) {
		    System.exit( -1 );
		}
		System.exit( 0 );
		return 0;
	}
	
	/**
	 * Only valid currency codes must be allowed to be set as field's default currency type. 
	 * This methods filters the command line argument to remove any invalid currency codes.
	 */
	public void filterInvalidCurrency()
	{
		// Opens the overlay connection here so SetDefaultCurrency can reuse it.
		if(overlayUser == null)
		{
			overlayUser = getUser(MODE.OVERLAY);
		}
		ArithmeticOrRelationalOperand operand1 = null;
		ArithmeticOrRelationalOperand operand2 = null;
		QualifierInfo qualification =  null;
		try
		{
			// The qualification compares the constant 1 with itself, so every entry of the
			// currency codes form matches, and only field 1521 is fetched.
			operand1 = new ArithmeticOrRelationalOperand(new Value(1));
			operand2 = new ArithmeticOrRelationalOperand(new Value(1));
			int operation = 1; // 1-Equal
			qualification = new QualifierInfo(new RelationalOperationInfo(operation, operand1, operand2));

			List<Entry> listEntryObjects = overlayUser.getListEntryObjects(AR_SYSTEM_CURRENCY_CODES_FORM
						, qualification, 0, 0, null, new int[]{CURRENCY_CODE_FIELD_ID}, false, null);
			// If the form returns no entries, nothing is filtered and all -c currencies stay.
			if(listEntryObjects != null && !listEntryObjects.isEmpty())
			{
				Set<String> validCurrencyCodes = new HashSet<String>();
				Set<CurrencyDetail> invalidCurrencyDetails = new HashSet<CurrencyDetail>();
				Set<String> invalidCurrencyCodes = new HashSet<String>();
				
				for (Entry entry : listEntryObjects)
				{
					validCurrencyCodes.add(entry.get(CURRENCY_CODE_FIELD_ID).toString());
				}
				
				for (CurrencyDetail currencyDetail : currencies)
				{
					if(!validCurrencyCodes.contains(currencyDetail.getCurrencyCode()))
					{
						invalidCurrencyDetails.add(currencyDetail);
						invalidCurrencyCodes.add(currencyDetail.getCurrencyCode());
						// Dropping the -d currency clears all default settings, so no field gets
						// its default changed; "-c XYZ/2 -d" with XYZ missing from the form leaves
						// set_default_value at 0.
						if(default_currency_code != null && default_currency_code.equals(currencyDetail.getCurrencyCode()))
						{
							resetDefaultValues();
						}
					}
				}
				
				if(!invalidCurrencyDetails.isEmpty())
				{
					outwriter.driverPrintWarning(INVALID_CURRENCY_CODES_WARNING_MSG + invalidCurrencyCodes.toString());
					// Removes the same CurrencyDetail objects collected above from currencies, and
					// the warning lists their codes.
					currencies.removeAll(invalidCurrencyDetails);
				}
			}
		}
		catch(ARException arException)
		{
			// A lookup failure is only logged, and the currencies list is left unfiltered.
			outwriter.driverPrintError("Error while getting currency codes. Error message :" + arException.getMessage());
		}
	}
	
	/**
	 * True only for an ARException that ARHelper classes as a timeout; callers rethrow on true so
	 * the form loop stops.
	 */
	private boolean isARTimeOutError(Exception ex) {
		if(ex instanceof ARException){
		   	ARException arex = (ARException)ex;
		   	if(arHelper.isTimedout(arex))
		   		return true;
		}
	    return false;
	}

	/**
	 * Reads object property 90002; a missing or NULL value lets the form through, while a value
	 * whose string form is in appNames skips the form with an info message.
	 */
	private boolean shouldWeProcessForm(Form form, Set<String> appNames)
	{
	    ObjectPropertyMap objectPropMap = form.getProperties();
	    if(objectPropMap!=null)
	    {
		Value value = objectPropMap.get(90002);
		if(value!=null)
		{
		    if( value.getDataType()==DataType.NULL )
			return success;
		    else
		    {
			String appName = value.toString();
			if( appNames.contains(appName) )
			{
			    outwriter.driverPrintInfo( "Skipping processing of form - " + form.getName() + " as it is part of application - "+appName );
			    return false;
			}			
		    }
		}
	    }
	    return success;
	}

	/**
	 * Classifies each currency field, applies list and default changes to the in-memory Field,
	 * then groups fields by FieldType for writing. Changed base fields need an overlay first and
	 * go to fieldsToOverlay; createOverlays moves those it overlays into the OVERLAY_FIELD group
	 * before setMultipleFields writes every group. Nothing reaches the server until those calls.
	 */
	private void updateFields(List<Field> listFields,ARServerUser overlayUser, Form form, boolean isBaseForm, int else_counter, StringBuilder reason) throws Exception 
	{
	    if(listFields==null)
		return;
	    
		Map<FieldType,List<Field>> operationMap=new HashMap<FieldType,List<Field>>();
		List<Field> fieldsToOverlay = new ArrayList<Field>();
		boolean needsUpdate=false;
		for( Iterator<Field> iter = listFields.iterator() ; iter.hasNext() ; )
		{
		    needsUpdate=false;
		    Field fieldObject = iter.next();

		    // Only fields of data type 12 are considered; every other field of the form is left
		    // untouched.
		    if( fieldObject.getDataType() == 12 ) // 12 - currency data type
		    {
			//Skipping fields with mapping
			// allowable currency Check - for mapped fields too
			if(!validateMappedField(form,fieldObject))
			{
				continue;
			}
			// Classification reads properties 90016 and 90015; see getFieldType.
			FieldType type=getFieldType(fieldObject);
			
			// Both calls change fieldObject in place; updateInitialCurrencyType runs only when the
			// default changed, so the views' initial currency follows the new default.
			boolean updatedCurrencyList = updateCurrencyLists( fieldObject,type);
			boolean changedDefaultValue = setDefaultValue( fieldObject );
			if(changedDefaultValue==true)
			    updateInitialCurrencyType(fieldObject);
			
			
			//Making sure default values are updated to OOTB currency type 
			Value defaultValue= fieldObject.getDefaultValue();
			// The default is read after setDefaultValue, so a -d EUR change already makes it
			// non-USD here; a missing default or any non-USD code sets needsUpdate.
			if(defaultValue!=null)
			{
				CurrencyValue myvalue=(CurrencyValue)defaultValue.getValue();
				if(myvalue==null||myvalue.getCurrencyCode()==null||!myvalue.getCurrencyCode().equals(OOTB_DEFAULT_CURRENCY))
					needsUpdate=true;
			}
			else
			{
				needsUpdate=true;
			}
			// A field is skipped only when its default is already USD, neither the lists nor the
			// default changed, and -d asked for no non-USD default; e.g. default 0.00 USD, lists
			// unchanged, no -d.
			if(!needsUpdate&&!changedDefaultValue&&!updatedCurrencyList&&(default_currency_code==null||default_currency_code.equals(OOTB_DEFAULT_CURRENCY)))
			{
			    outwriter.driverPrintInfo( "Field is up to date. No need to update field - " + fieldObject.getFieldID() );
			    continue;
			}
			if(updatedCurrencyList)
			    needsUpdate=true;
			if( !needsUpdate && !((CurrencyValue)fieldObject.getDefaultValue().getValue()).getCurrencyCode().equals(OOTB_DEFAULT_CURRENCY))
			    needsUpdate=true;
			
			// The group list is created even for base fields that go to fieldsToOverlay, so an
			// empty list can sit in the map; setMultipleFields skips empty lists.
			List<Field> operationFields=operationMap.get(type);
			if(operationFields==null)
			{
				operationFields=new ArrayList<Field>();
				operationMap.put(type, operationFields);
			}
			switch(type)
			{
			// A base field whose lists changed or whose default is not USD goes to
			// fieldsToOverlay; otherwise, as after a -d USD amount change, it is written directly
			// through baseUser.
			case BASE_FIELD:
				if(needsUpdate)
					fieldsToOverlay.add(fieldObject);
				else
					operationFields.add(fieldObject);
				break;
			// No break: after the mask change, overlay fields fall through and join their group
			// like custom fields.
			case OVERLAY_FIELD:
				updateOverlayMasks(fieldObject);//clear the permissions bit of the overlay mask
			case CUSTOM_FIELD:
				operationFields.add(fieldObject);
				break;
			default:
				break;
			}
		    }
		}
		// Overlays are made before writing so that newly overlaid base fields sit in the
		// OVERLAY_FIELD group when setMultipleFields runs.
		if(!fieldsToOverlay.isEmpty())
		{
			createOverlays(form.getName(),operationMap,fieldsToOverlay,isBaseForm);
		}
		if(!operationMap.isEmpty())
		{
			setMultipleFields(form.getName(),operationMap,reason,else_counter);
		}
	}

	/**
	 * For each group, uses baseUser for BASE_FIELD and overlayUser otherwise; overlay fields are
	 * first added to view overlays, and if that step fails the whole group is logged and skipped.
	 * HashMap key order decides which group goes first.
	 */
	private void setMultipleFields(String form,Map<FieldType,List<Field>> operationMap,StringBuilder reason,int else_counter) throws Exception {
		for(FieldType ftype:operationMap.keySet())
		{
			ARServerUser tmpUser=null;
			List<Field> sortedFieldList=null;
			tmpUser=overlayUser;
			if(ftype==FieldType.BASE_FIELD)
			{
				tmpUser=baseUser;
			}
			sortedFieldList=operationMap.get(ftype);
			if(sortedFieldList!=null&&!sortedFieldList.isEmpty())
			{
				if(ftype==FieldType.OVERLAY_FIELD)
				{
					boolean success=addFieldsToViewOverlay(tmpUser,form,sortedFieldList,reason,else_counter);
					if(!success)
					{
						outwriter.driverPrintError(" CurrencyTool can not update following fields because of failure - "+buildFieldMessage(form,sortedFieldList));
						continue;
					}
				}
				setMultipleFields(tmpUser,form,sortedFieldList,reason,else_counter);
			}
		}
	}

	/**
	 * Loads every view of the form, makes sure each view showing a field is overlaid, records the
	 * field id in that view's field list and writes changed views back. A field whose view overlay
	 * cannot be created is removed from fieldList, so the caller does not write it. Returns false
	 * when views cannot be loaded or any view write fails; timeouts are rethrown.
	 */
	private boolean addFieldsToViewOverlay(ARServerUser serverInfo, String form, List<Field> fieldList,
			StringBuilder reason, int else_counter) throws Exception {
	    boolean success=true;
	    Map<Integer,ViewInfo> viewInfos = new HashMap<Integer,ViewInfo>();
	    Set<Integer> viewsToBeSet=new HashSet<Integer>();
	    outwriter.driverPrintInfo(" Retrieving vui's from form - "+form+", to check if they needs to be overlaid OR fields needs to be added to it explicitly.");
	    success=retrieveAllViews(serverInfo, viewInfos,form);
	    if(!success)
	    {
	    	return false;
	    }
	    for(Iterator<Field> iter=fieldList.iterator();iter.hasNext();)
	    {
	    	Field field = iter.next();
	    	boolean isViewOverlaidFailed=false;
	    	// The field's views are the keys of its display instance map; a field with no display
	    	// instances adds nothing to any view.
	    	Set<Integer> viewIdList=getViewsToWhichFieldBelongs(field);
	    	for(Integer vuiId : viewIdList)
	    	{
	    		ViewInfo viewInfo = viewInfos.get(vuiId);
	    		if(!viewInfo.isOverlaid())
	    		{
	    			if(!createViewOverlay(serverInfo,form,vuiId,viewInfos))
	    			{
	    				outwriter.driverPrintInfo(MessageFormat.format(" Failed to create view overlay. Field {0} ({1}) will not be updated." ,String.valueOf(field.getFieldID()),form));
	    				iter.remove();
		    		    isViewOverlaidFailed=true;
		    		    break;
	    			}
	    		}
	    	}
	    	if(isViewOverlaidFailed)
	    	{
	    		continue;
	    	}
	    	// Reached only when all of the field's views are overlaid, so ids go into the field
	    	// lists of overlaid ViewInfo entries.
	    	for(Integer vuiId : viewIdList)
	    	{
	    		ViewInfo vui = viewInfos.get(vuiId);
	    		vui.addFieldToView(field.getFieldID());
	    		viewsToBeSet.add(vuiId);
	    	}
	    }
	    
	    outwriter.driverPrintInfo(" Updating fields in view property for views in form - "+form);
	    for(Integer vuiId : viewsToBeSet)
	    {
	    	ViewInfo viewInfo = viewInfos.get(vuiId);
	    	// Stores fieldsInView in property 60067 before the view is sent back.
	    	viewInfo.updateFieldsInView();
	    	View view = viewInfo.getView();
	    	outwriter.driverPrintInfo(" Updating fieldsInView property for view - "+view.getVUIId());
	    	try 
	    	{
				arHelper.setView(serverInfo, view);
			} 
	    	catch(Exception e)
			{
				success=false;
				outwriter.driverPrintError(" Failed to update view - "+view.getVUIId()+". "+e.getMessage());
				if(isARTimeOutError(e))
				{
					throw e;
				}
			}
	    }
	    return success;
	}

	/**
	 * Creates a view overlay (object type 14) and reloads the view; success needs both. On success
	 * the map entry is replaced by an overlaid ViewInfo, which reads the reloaded view's 60067
	 * field list. The reload is tried even when overlay creation failed, but the result is then
	 * false.
	 */
	private boolean createViewOverlay(ARServerUser serverInfo, String form, Integer vuiId,
			Map<Integer, ViewInfo> viewInfos) throws Exception {
		boolean success=true;
		boolean reloadOverlay=false;
		ViewInfo viewInfo = viewInfos.get(vuiId);
		if(viewInfo == null) return false;
		View overlayedView = viewInfo.getView();
		outwriter.driverPrintInfo(MessageFormat.format(" Creating overlay for view - {0} ({1})",String.valueOf(vuiId),form));
		try {
			// 14 - view
			success=createOverlay(new OverlaidInfo(overlayedView.getName(), 14,form,vuiId,null,0,0));
		} catch (Exception e) {
			outwriter.driverPrintError(" Could not create overlay of view - "+vuiId+". "+e.getMessage());
			if(isARTimeOutError(e))
			{
				throw e;
			}
		}
		outwriter.driverPrintInfo(MessageFormat.format(" Reloading view into memory - {0} ({1})",String.valueOf(vuiId),form));
		try
		{
			overlayedView = arHelper.getView(serverInfo, form, vuiId);
			reloadOverlay=true;
		}
		catch(Exception e) 
		{
			outwriter.driverPrintError(" Failed to reload overlay view in memory."+e.getMessage());
			e.printStackTrace();
			if(isARTimeOutError(e))
			{
				throw e;
			}	
		}
		success=success & reloadOverlay;
		if(success)
		{
			viewInfos.put(vuiId, new ViewInfo(overlayedView,success));
		}
		return success;
	}
	/**
	 * Returns the view ids from the field's display instance map, or an empty set when it has
	 * none.
	 */
	private Set<Integer> getViewsToWhichFieldBelongs(
			Field field) {
		Set<Integer> viewIdList=new HashSet<Integer>();
		DisplayInstanceMap diMap = field.getDisplayInstance();
		if(diMap != null && !diMap.isEmpty())
		{
			viewIdList.addAll(diMap.keySet());
		}
		return viewIdList;
	}

	/**
	 * Fills viewInfos with one ViewInfo per view of the form, keyed by view id. Also returns true
	 * after a logged non-timeout failure, leaving the map with whatever was added before it.
	 */
	private boolean retrieveAllViews(ARServerUser serverInfo,
			Map<Integer, ViewInfo> viewInfos, String form) throws Exception {
		boolean success=true;
		try {
			List<View> viewList=arHelper.getListViewObjects(serverInfo,form);
			for(View view : viewList)
			{
				ViewInfo viewInfo = new ViewInfo(view,isViewOverlaid(view));
				viewInfos.put(view.getVUIId(), viewInfo);
			}
			success=true;
		} catch (Exception e) {
			outwriter.driverPrintError(" Could not retrieve view objects."+e.getMessage());
			e.printStackTrace();
			if(isARTimeOutError(e))
			{
				throw e;
			}
		}
		return success;
		
	}

	/**
	 * A view counts as overlaid when property 90015 holds 2 or 4; a missing property reads as 0
	 * through getIntegerValue.
	 */
	private Boolean isViewOverlaid(View view) {
		boolean overlay=false;
		ObjectPropertyMap propertyMap = view.getObjectProperties();
		if(propertyMap!=null&&!propertyMap.isEmpty())
		{
			Integer overlayValue=getIntegerValue(propertyMap.get(90015));
			if(overlayValue==2||overlayValue==4)
			{
				overlay=true;
			}
		}
		return overlay;
	}

	/**
	 * Makes the form overlay first when the form is base, then a field overlay (object type 15)
	 * for each field; each field overlaid moves into the OVERLAY_FIELD group. fieldList is cleared
	 * at the end, so fields whose overlay failed are dropped. If the form overlay fails it returns
	 * at once, and none of these fields is written.
	 */
	private void createOverlays(String oldFormName, Map<FieldType, List<Field>> operationMap,List<Field> fieldList, boolean isBaseForm
			) throws Exception {
		//1. create overlay of form if it is base 
		List<Field> fieldListAfterOverlayCreation = operationMap.get(FieldType.OVERLAY_FIELD);
		if(fieldListAfterOverlayCreation==null)
		{
			fieldListAfterOverlayCreation=new ArrayList<Field>();
			operationMap.put(FieldType.OVERLAY_FIELD, fieldListAfterOverlayCreation);
			
		}
		if(isBaseForm)
		{
		    // Object type 1 marks a form, as the log branch in createOverlay shows.
		    boolean success=createOverlay(new OverlaidInfo(oldFormName, 1, oldFormName,0,null,13,0));
		    if(!success)
		    {
		    	outwriter.driverPrintWarning(" Form overlay creation has failed. CurrencyTool can not update following fields because of this failure - "+buildFieldMessage(oldFormName,fieldList));
		    	return;
		    }
		}
		// 2. create overlay of the fields
		for(Field field : fieldList)
		{
			OverlaidInfo info= new OverlaidInfo(field.getForm(), 15, field.getForm(), field.getFieldID(), null, 1, 0);
		    if(createOverlay(info))
		    {
		    	fieldListAfterOverlayCreation.add(field);
		    	
		    }
		    else
		    {
				outwriter.driverPrintError(" Default Currency/ Allowable / Functional list will not be updated for field : "+info.getId());
		    }
		}
		fieldList.clear();
	}

	
	/**
	 * Example: form "F" with fields 7 and 8 gives "form: F, fields: [7, 8]".
	 */
	private String buildFieldMessage(String oldFormName,
			List<Field> fieldList) {
		StringBuilder fieldMessage=new StringBuilder();
		fieldMessage.append("form: ").append(oldFormName).append(", fields: ");
		List<Integer> ids = new ArrayList<Integer>(fieldList.size());
		for(Field f: fieldList)
		{
			ids.add(f.getFieldID());
		}
		fieldMessage.append(ids);
		return fieldMessage.toString();
	}

	/**
	 * Creates one overlay through overlayUser and returns true; a non-timeout failure is logged
	 * and gives false, while a timeout is rethrown.
	 */
	private boolean createOverlay(OverlaidInfo info) throws Exception {
		boolean success=false;
		// object type 1 - form
		if(info.getObjType()==1)
		{
			outwriter.driverPrintInfo(" Creating overlay of form : "+info.getName());
		}
		else
		{
			outwriter.driverPrintInfo(" Creating overlay for object : "+info.getId()+" ("+info.getFormName()+") ");
		}
		try
		{
			arHelper.createOverlay(overlayUser, info);
			success=true;
		}
		catch(Exception e)
		{
			if(info.getObjType()==1)
			{
				outwriter.driverPrintError(" Failed to create overlay of form : "+info.getName()+", "+e.getMessage());
			}
			else
			{
				outwriter.driverPrintError(" Failed to create overlay of object : "+info.getId()+", "+e.getMessage());	
			}
			e.printStackTrace();
			if(isARTimeOutError(e))
			{
				throw e;
			}
		}
		return success;
	}

	/**
	 * Clears the bit with value 8 in property 60070 when present, so 13 becomes 5; a missing
	 * property map is created and attached, but a missing or NULL mask is left unset.
	 */
	private void updateOverlayMasks(Field fieldObject) {
		ObjectPropertyMap propMap = fieldObject.getObjectProperty();
		if(propMap == null)
		{
			propMap = new ObjectPropertyMap();
			fieldObject.setObjectProperty(propMap);
		}
		Value maskValue= propMap.get(60070);
		if(maskValue!=null&& maskValue.getDataType() !=DataType.NULL)
		{
			long newValue= ((Long)maskValue.getValue()) &  ~8L;
			maskValue = new Value(newValue);
			propMap.put(60070, maskValue);
		}
		
	}

	/**
	 * BASE_FIELD unless property 90016 reads "1"; then a 90015 level of 2 gives OVERLAY_FIELD, 4
	 * gives CUSTOM_FIELD, and any other level stays BASE_FIELD. A field without properties is
	 * BASE_FIELD.
	 */
	private FieldType getFieldType( Field fieldObject) {
		FieldType fieldType= FieldType.BASE_FIELD;
		
		ObjectPropertyMap propMap = fieldObject.getObjectProperty();
		if(propMap == null)
		{
			return fieldType;
		}
		
		String str_schema_inheritence = getStringValue(propMap.get(90016));
		Integer schema_over_level = getIntegerValue(propMap.get(90015));
		
		if (str_schema_inheritence.equals(String.valueOf(1)))
        {
			switch (schema_over_level) 
			{
	            case 2:
	            	fieldType=FieldType.OVERLAY_FIELD;
	                break;
	             case 4:
	            	 fieldType=FieldType.CUSTOM_FIELD;
	            	break;
	             default:
	            	 break;
            }
        }
		return fieldType;
		
	}

	/**
	 * Missing or NULL values read as 0; anything else is cast to Integer.
	 */
	private Integer getIntegerValue(Value value) {
		Integer overlayValue=0;
		if(value==null||value.getDataType()==DataType.NULL)
		{
			return overlayValue;
		}
		overlayValue = (Integer) value.getValue();
		return overlayValue;
	}

	/**
	 * Missing or NULL values read as the empty string, so the "1" check in getFieldType fails for
	 * them.
	 */
	private String getStringValue(Value val) {
		String result ="";
		if(val ==null || val.getDataType()==DataType.NULL){
			return result;
		}
		result = val.toString();
		return result;
	}

	/**
	 * Logs the field, then on forms of type 2 rejects a field with a field map when the default
	 * currency is not in its allowable list; an empty allowable list passes, and so does every
	 * field on other form types.
	 */
	private boolean validateMappedField(Form form, Field fieldObject) 
	{
		outwriter.driverPrintInfo( " found form: " + form.getName() + " - " + "currency field name: " + fieldObject.getName() + " - " + "ID: " + fieldObject.getFieldID() );

		if((form.getFormType() == 2))
		{
			if((fieldObject.getFieldMap() != null) && (!isDefaultCurrencyAvailable(((CurrencyFieldLimit)fieldObject.getFieldLimit()).getAllowable(), default_currency_code)))
			{
				outwriter.driverPrintWarning( default_currency_code + " currency is not available in allowable currency list of mapped field : " + fieldObject.getFieldID());
				return false;
			}
		}
		return true;
	}

	/**
	 * A form is base unless property 90016 has a non-null value whose string is "1".
	 */
	private boolean isBaseForm(ObjectPropertyMap properties) {
		//returns false only if the inheritance property marks the form as overlaid
		if(properties!=null)
		{
		    Value propertyValue = properties.get(90016);
		    if(propertyValue!=null){
		    	Object propertyObject = propertyValue.getValue();
		    	if(propertyObject!=null&&propertyValue.toString().equals(String.valueOf(1)))
		    	{
		    		return false;
		    	}
		    }
		}
		return true;
	}

	//
	// methods to call APIs
	// setMultipleFields
	//
	private void setMultipleFields(ARServerUser overlayUser, String formName, List<Field> fieldList, StringBuilder reason,
			int else_counter) throws Exception {
		// Writes one batch of fields with one helper call, logging the form and field ids. A
		// non-timeout failure is logged and its text appended to reason, which the form loop then
		// reports; a timeout is rethrown.
		boolean success=false;
		StringBuilder builder=new StringBuilder();
		builder.append("form: ").append(formName).append(", fields: ");
		List<Integer> ids = new ArrayList<Integer>(fieldList.size());
		for(Field f: fieldList)
		{
			ids.add(f.getFieldID());
		}
		builder.append(ids);
		String fields=builder.toString();
		try
		{
			outwriter.driverPrintInfo(" Before calling setMultipleFields() for "+fields);
			arHelper.setMultipleFields(overlayUser, fieldList);
			outwriter.driverPrintInfo(" After calling setMultipleFields() for "+fields);
			success=true;
		}		
		catch(Exception exp)
		{
			outwriter.driverPrintInfo(" Exception occured for form:"+formName+": message:"+exp.getMessage());
			exp.printStackTrace();
			
			reason.append(exp.toString());
			if(isARTimeOutError(exp))
			{
				throw exp;
			}
		}
		if(!success)
		{
			++else_counter;
		}
		

	}

	/**
	 * First carries over non-shipped currencies (see
	 * areCurrenciesUpdatedForExistingNonOOTBCurrency), then merges each -c currency into the
	 * functional list and, when non-empty, the allowable list. Lists are changed in place inside
	 * the field's limit; returns true if any step reported a change.
	 */
	private boolean updateCurrencyLists( Field object,FieldType type) throws Exception 
	{
		boolean currencyUpdated = false;
		CurrencyFieldLimit limit = (CurrencyFieldLimit) object.getFieldLimit();
		List<CurrencyDetail> functional = limit.getFunctional();
		List<CurrencyDetail> allowable = limit.getAllowable();
		/*
		 *  This method updates the currency list If OOTB Currency is not present in Functional and Allowable currency list.
		 *  And Non-OOTB Currencies will remain as it is in the allowable , functional and base lists.
		 *  
		 */
		if(areCurrenciesUpdatedForExistingNonOOTBCurrency(object,type,functional,allowable))
		{
			currencyUpdated=true;
		}
		
		/*
		 *  This method adds the currency and its precision to the Currency List if it is not already there;
		 *  if the currency is present with another precision, this method updates the precision to the passed precision
		 */
		for(CurrencyDetail detail : currencies)
		{
			boolean updated=false;
			if(populateNewCurrencyDetails(functional,detail))
			{
				updated=true;
			}
			// An empty allowable list is left empty, so no -c currency is added to it.
			if(allowable!=null&&!allowable.isEmpty())
			{
				if(populateNewCurrencyDetails(allowable,detail))
				{
					updated=true;
				}	
			}
			
			if(updated==true)
				outwriter.driverPrintInfo( " functional/allowable currency lists for field "+object.getFieldID()+" updated with "+detail.getCurrencyCode()+"/"+detail.getPrecision());
			currencyUpdated = currencyUpdated || updated;
		}
		return currencyUpdated;
	}

	/**
	 * BASE_FIELD gives true when either list holds a code outside the shipped set, copying
	 * nothing. OVERLAY_FIELD reads the base definition with baseUser and copies its non-shipped
	 * codes missing from the overlay's lists into them, the allowable list only when the overlay's
	 * is non-empty. CUSTOM_FIELD gives false, as does a failed base read that is not a timeout.
	 */
	private boolean areCurrenciesUpdatedForExistingNonOOTBCurrency( Field object, FieldType type,List<CurrencyDetail> functionalList, List<CurrencyDetail> allowableList) throws Exception
	{
		boolean currencyListUpdated = false;
		boolean isAllowableListUpdated = false;
		boolean isFunctionalListUpdated = false;
		
		switch(type)
		{
		case BASE_FIELD:
			isAllowableListUpdated = isCurrencyListUpdated(allowableList,null);
			isFunctionalListUpdated = isCurrencyListUpdated(functionalList,null);
			currencyListUpdated = isAllowableListUpdated || isFunctionalListUpdated;
			break;
		case OVERLAY_FIELD:
			Field baseField = null;
			try 
			{
				baseField = arHelper.getField(baseUser, object.getForm(), object.getFieldID());
			}
			catch(Exception e)
			{
				outwriter.driverPrintWarning(" Failed to retrieve base field object - "+object.getFieldID()+", "+e);
				e.printStackTrace();
				if(isARTimeOutError(e))
				{
					throw e;
				}
			}
			if(baseField!=null)
			{
				CurrencyFieldLimit limit = (CurrencyFieldLimit)baseField.getFieldLimit();
				List<CurrencyDetail> allowable = limit.getAllowable();
				List<CurrencyDetail> functional = limit.getFunctional();
				if(allowableList!=null && !allowableList.isEmpty())
				{
					isAllowableListUpdated = isCurrencyListUpdated(allowable,allowableList);
				}
				isFunctionalListUpdated = isCurrencyListUpdated(functional,functionalList);
				currencyListUpdated = isAllowableListUpdated || isFunctionalListUpdated;
			}
			break;
		case CUSTOM_FIELD: currencyListUpdated =false;
		}
		return currencyListUpdated;
	}
	
	/**
	 * Example: list [USD, INR] with destination [USD] gives true and destination [USD, INR], USD
	 * being skipped as shipped. With a null destination any non-shipped code gives true and
	 * nothing is added.
	 */
	private boolean isCurrencyListUpdated(List<CurrencyDetail> list, List<CurrencyDetail> destinationList)
	{
		boolean isListUpdated = false;
		if(list != null && !list.isEmpty())
		{
			for(CurrencyDetail currencyDetail : list)
			{
				if(!BMC_SHIPPED_OOTB_CURRENCIES.contains(currencyDetail.getCurrencyCode()))
				{
					if(!isCurrencyAlreadyExists(destinationList,currencyDetail.getCurrencyCode()))
					{
						isListUpdated = true;
						if(destinationList!=null)
							destinationList.add(currencyDetail);
					}
				}
			}
		}
		return isListUpdated;
	}
	
	/**
	 * Matches codes case-sensitively; a null list contains nothing.
	 */
	private boolean isCurrencyAlreadyExists(List<CurrencyDetail> list, String currencyCode)
	{
		boolean currencyExists = false;
		if( list != null )
		{
			for( CurrencyDetail detail : list )
			{
				if( detail.getCurrencyCode().equals(currencyCode))
				{
					currencyExists=true;
					break;
				}
			}
		}
		return currencyExists;
	}
	
	/**
	 * Appends currencyDetail and logs it when no entry has its code; an existing entry is left as
	 * it is, whatever its precision.
	 */
	private void addCurrencyToOverlay(List<CurrencyDetail> list, CurrencyDetail currencyDetail)
	{
		boolean currencyExists = false;
		for( CurrencyDetail detail : list )
		{
			if( detail.getCurrencyCode().equals(currencyDetail.getCurrencyCode()))
			{
				currencyExists=true;
				break;
			}
		}
		if(!currencyExists)
		{
			outwriter.driverPrintInfo(" Non-OOTB currency is added to overlay field definition from base field to preserve customization - "+currencyDetail.getCurrencyCode());
			list.add(currencyDetail);
		}
	}
	
	/**
	 * Removes display instances whose property map is null or empty; keys are collected first
	 * because removing inside the entrySet loop would break the iteration. The map is set back
	 * only if something was removed.
	 */
	private void adjustDisplayProps(Field field)
	{
		DisplayInstanceMap di_map = field.getDisplayInstance();
		
		if (di_map != null)
		{
			if (di_map.size() > 0)
			{
				DisplayPropertyMap dp_map = null;
				List<Integer> keysToRemove = new ArrayList<Integer>();
				
				for (Map.Entry<Integer,DisplayPropertyMap> entry : di_map.entrySet())
				{
				    if (entry != null )
				    {
					
					dp_map = entry.getValue();
					if (dp_map == null || dp_map.size() == 0)
					{
					    keysToRemove.add(entry.getKey());
					}
				    }
				}
				if (!keysToRemove.isEmpty())
				{
				    for (Integer key : keysToRemove)
				    {
						di_map.remove(key);
				    }		    
				    field.setDisplayInstance(di_map);
				}				
			}
		}
	}
	  

	//
	// setDefaultValue
	//

	private boolean setDefaultValue( Field fieldObject )
	{
		// Acts only after -d. valDiff means an existing currency default has a different amount
		// string; codeDiff means there is no currency default or its code differs. Example:
		// default 0.00 USD with "-c EUR/2 -d" gives codeDiff only, a new default of 0.00 EUR and
		// limit precision 2.
		boolean result = false;
		if( set_default_value > 0 )
		{
			Value val= fieldObject.getDefaultValue();
			boolean valDiff = false;
			boolean codeDiff = false;
			CurrencyValue cval=null;
			if(val!=null&&val.getDataType()==DataType.CURRENCY)
			{
				cval=(CurrencyValue) val.getValue();
				String v=cval.getValueString();
				// Compares text, so "0.0" and "0.00" count as different amounts.
				if(v==null || v.compareTo(this.default_value) !=0)
				valDiff=true;
			}
			if(cval==null || cval.getCurrencyCode()==null || !cval.getCurrencyCode().equals(this.default_currency_code))
					codeDiff=true;
			if( valDiff || codeDiff)
			{
				outwriter.driverPrintInfo(" setting default value for field "+ fieldObject.getFieldID() + " to " + default_value + " " + default_currency_code);
				// valDiff is only set when cval was read, so cval is non-null here.
				if ( valDiff )
				{
					outwriter.driverPrintInfo( " currency field " + fieldObject.getFieldID() +" default amount '" + cval.getValueString() + "' set to '" + default_value + "'");
				}

				CurrencyValue newValue= new CurrencyValue();
				newValue.setCurrencyCode(default_currency_code);
				newValue.setValue( new BigDecimal(default_value));
				fieldObject.setDefaultValue(new Value(newValue));
				FieldLimit fieldLimit = fieldObject.getFieldLimit();
				// The field's precision follows the default currency's precision.
				if(fieldLimit!=null)
					((CurrencyFieldLimit)fieldLimit).setPrecision(default_currency_precision);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Takes the first allowable currency as the current initial type; when it differs, ignoring
	 * case, from the default code, property 245 is set to the default in each view. Example:
	 * allowable [USD/2, EUR/2] with default EUR sets EUR. Empty display instances are removed
	 * either way.
	 */
	private void updateInitialCurrencyType( Field fieldObject )
	{
		CurrencyFieldLimit currencyFieldLimit= (CurrencyFieldLimit) fieldObject.getFieldLimit();
		List<CurrencyDetail> cdl= currencyFieldLimit.getAllowable();
		String initialCurrencyTypeCode="";
		if(cdl!=null && cdl.size()>0)
		{
			CurrencyDetail cd1= cdl.get(0);
			initialCurrencyTypeCode=cd1.getCurrencyCode();
		}
		
		if (!initialCurrencyTypeCode.equalsIgnoreCase(default_currency_code))
		{
			fieldObject = setInitialCurrencyType(fieldObject, default_currency_code);
		}
		adjustDisplayProps(fieldObject);
	}

	/**
	 * When list.contains does not find detail, an entry with the same code, ignoring case, takes
	 * detail's precision, otherwise detail is appended. Example: [USD/2] with USD/3 becomes
	 * [USD/3]; with EUR/2 it becomes [USD/2, EUR/2]. Returns true in both cases and false when
	 * detail was found.
	 */
	private boolean populateNewCurrencyDetails(List<CurrencyDetail> list, CurrencyDetail detail) {
		boolean result = false;
		if(!list.contains(detail))
		{
			CurrencyDetail existingEntry = null;
			for(CurrencyDetail destDetail:list)
			{
				if(destDetail.getCurrencyCode().equalsIgnoreCase(detail.getCurrencyCode()))
				{
					existingEntry=destDetail;
					break;
				}
			}
			if(existingEntry!=null)
			{
				existingEntry.setPrecision(detail.getPrecision());
			}
			else
			{
				list.add(detail);
			}
			result = true;			
		}
		return result;
	}

	/**
	 * Builds a connection from the option fields, applies the port only when non-zero, applies
	 * timeouts, then locks the admin RPC queue with up to MAX_RETRIES attempts, waiting 3 seconds
	 * before each retry. With 3 retries, failures on attempts 1 and 2 warn, and a third failure
	 * logs an error, closes output and exits with -1.
	 */
	private ARServerUser getARServerUser() {
		ARServerUser user;
		user = new ARServerUser( ar_user, ar_user_password,
								ar_auth_string, "", ar_server );
        if(ar_tcp_port != 0)
            user.setPort(ar_tcp_port);
            
            //check the environment variable to get API timeouts.
            applyAPITimeouts(user);
        int count =0;
		while(count < MAX_RETRIES){
			try{
				if(count > 0)
					Thread.sleep(3000L);
				user.useAdminRpcQueue();
				break;

			}catch(Exception e){
				if(count < (MAX_RETRIES - 1)){
					outwriter.driverPrintWarning("Error locking to Admin RPC Queue:"+e);
					outwriter.driverPrintInfo(" Default Currency Tool will once again try to lock Admin queue.");
				}else{
					outwriter.driverPrintError("Error locking to Admin RPC Queue:"+e);
					outwriter.close();
					System.exit(-1);
				}
			}
			count++;
		}
		return user;
	}

	/**
	 * Each call opens a new connection through getARServerUser; BASE sets its design and runtime
	 * overlay groups to "-1" and OVERLAY to "1", and the class reads base definitions through the
	 * first and overlay definitions through the second.
	 */
	private ARServerUser getUser( MODE type )
	{
		ARServerUser v_user = getARServerUser();
		switch( type )
		{
			case BASE:
				// set properties to override overlay
				v_user.setDesignOverlayGroup( "-1" );
				v_user.setOverlayGroup( "-1" );
				break;
			case OVERLAY:
				v_user.setDesignOverlayGroup( "1" );
				v_user.setOverlayGroup( "1" );
				break;
		}
		return v_user;
	}

	//
	//  GenDefaultValue
	//  Makes a default value for the currency type
	//
	private String GenDefaultValue( CurrencyDetail latest_currency)
	{
		// Builds "0" followed by one zero per decimal place: precision 2 gives "0.00", precision 0
		// gives "0".
		String def_val = "0";

		int dec_places = 0;

		if( ( dec_places = latest_currency.getPrecision() ) > 0 )
		{
			def_val = def_val.concat( "." );

			while( dec_places > 0 )
			{
				def_val = def_val.concat( "0" );
				--dec_places;
			}
		}
		
		return( def_val );
	}

	/**
	 * An empty allowable list gives true; otherwise true only when an entry matches the code
	 * ignoring case, so a null code never matches.
	 */
	private boolean isDefaultCurrencyAvailable( List<CurrencyDetail> allowableList, String code )
	{
		if(!allowableList.isEmpty())
		{
			for(CurrencyDetail currDetail: allowableList)
			{
				if(currDetail.getCurrencyCode().equalsIgnoreCase(code))
				{
					return true;
				}
			}
		}
		else
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Sets display property 245 to the given code in each view's display map and sets the map back
	 * on the field; a field without display instances gets its null map set back.
	 */
	private Field setInitialCurrencyType( Field fieldObject, String initialCurrencyType)
	{
		DisplayInstanceMap displayInstanceMap = fieldObject.getDisplayInstance();
		
		if (displayInstanceMap != null)
		{
			DisplayPropertyMap displayPropertyMap = null;
			
			for (Integer vuiId : displayInstanceMap.keySet())
			{
				displayPropertyMap = displayInstanceMap.get(vuiId);
			    // 245 - initial currency type display property
			    displayPropertyMap.put( 245, new Value(initialCurrencyType) );
			    displayInstanceMap.put(vuiId, displayPropertyMap);
			    outwriter.driverPrintInfo( " "+ initialCurrencyType +" is set as initial currency type for view : "+vuiId);
			}
		}
		
		fieldObject.setDisplayInstance(displayInstanceMap);
		return fieldObject;
	}
	
	/**
	 * Afterwards setDefaultValue changes nothing, and updateFields treats the null default code
	 * like USD when deciding whether to skip a field.
	 */
	private void resetDefaultValues()
	{
		default_currency_code=null;
		default_currency_precision=0;
		default_value=null;
		set_default_value=0;
	}

    /**
     * ARAPITIMEOUTS such as "120:300:600" sets the normal, long and extra-long timeouts in that
     * order; parts after the third also go to extra-long, the last one winning. A non-numeric part
     * is logged and the others still apply; without the variable the client defaults are logged.
     */
    private void applyAPITimeouts(ARServerUser user) {
        //if environment variable is given then priority should be given to API timeout from
        //this variable. If values are not proper then default value should be used.
        String timeout_string = System.getenv("ARAPITIMEOUTS");
        if((timeout_string != null) && (timeout_string.length() > 0))
        {
            outwriter.driverPrintInfo(" APITIMEOUT from Environment : " + timeout_string);
            String timeout_values[] = timeout_string.split(":");
            for(int i=0; i < timeout_values.length; i++)
            { 
                try
                {
                    if(i == 0)
                        user.setTimeoutNormal(Integer.parseInt(timeout_values[i].trim()));
                    else if(i == 1)
                        user.setTimeoutLong(Integer.parseInt(timeout_values[i].trim()));
                    else
                        user.setTimeoutXLong(Integer.parseInt(timeout_values[i].trim()));
                }
                catch(NumberFormatException nfe)
                {
                    outwriter.driverPrintWarning(" Unable to set time-out values : " + nfe);
                }
            }
        }
        else
        {
            outwriter.driverPrintInfo(" Currency Tool will use default time out : " + user.getTimeoutNormal()+":"+user.getTimeoutLong()+":"+user.getTimeoutXLong());
        }
    }
	/**
	 * Pairs a View with its overlay flag and the ids to store in its 60067 field list; for an
	 * overlaid view the list starts from the view's current property, so existing ids are kept
	 * when new ones are added.
	 */
	class ViewInfo
	{
		private View view=null;
		private Set<Integer> fieldsInView=new HashSet<Integer>();
		private boolean isOverlaid=false;
		public ViewInfo(View view, boolean isOverlaid)
		{
			this.view=view;
			this.isOverlaid=isOverlaid;
			if(isOverlaid)
			{
				populateFieldsInViewList();
			}
		}
		public void addFieldToView(int fieldId)
		{
			fieldsInView.add(fieldId);
		}
		public boolean isOverlaid()
		{
			return isOverlaid;
		}
		public View getView()
		{
			return view;
		}
		/**
		 * Parses ';'-separated ids, so "7;8" gives {7, 8}; a missing property map is created and
		 * attached to the view.
		 */
		private void populateFieldsInViewList() 
		{
			ObjectPropertyMap propMap = view.getObjectProperties();
			if(propMap==null)
			{
				propMap = new ObjectPropertyMap();
				view.setObjectProperties(propMap);
			}
			// 60067 - fields in view property, ';' separated field ids
			Value fieldIds = propMap.get(60067);
			if(fieldIds!=null&&fieldIds.getDataType()!=DataType.NULL)
			{
				String fieldIdString=fieldIds.toString();
				if(fieldIdString!=null&&!fieldIdString.isEmpty())
				{
					String[] split = fieldIdString.split(";");
					for(String fid : split)
					{
						fieldsInView.add(Integer.valueOf(fid));
					}
				}
			}
		}
		/**
		 * Writes the ids joined with ';' plus a trailing ';', so {7, 8} becomes "7;8;" in set
		 * order; an empty set leaves the view unchanged.
		 */
		public void updateFieldsInView() 
		{
			if(!fieldsInView.isEmpty())
			{
				StringBuilder fieldList=new StringBuilder();
				for(Integer fieldId : fieldsInView)
				{
					fieldList.append(String.valueOf(fieldId)).append(";");
				}
				ObjectPropertyMap propMap = view.getObjectProperties();
				if(propMap==null)
				{
					propMap = new ObjectPropertyMap();
				}
				propMap.put(60067, new Value(fieldList.toString()));
				view.setObjectProperties(propMap);
			}
			
		}
	}
	/**
	 * Class assigned by getFieldType; it picks the connection and overlay handling in updateFields
	 * and setMultipleFields.
	 */
	enum FieldType 
	{
		BASE_FIELD,
		OVERLAY_FIELD,
		CUSTOM_FIELD
	}
}
