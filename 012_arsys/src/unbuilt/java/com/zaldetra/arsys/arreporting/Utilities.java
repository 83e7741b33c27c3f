package com.zaldetra.arsys.arreporting;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARQualifierHelper;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CoreFieldId;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FormType;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.ProcessResult;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * A utility class to encapsulate the business logic around query coming from the
 * report and parameter for this query.
 */
public class Utilities {

	/**
	 * Passed as the form-key filter when looking up the user preference form in
	 * loadUserPreference.
	 */
	private static final int AR_RESERV_PREFERENCE_ARS_SCHEMA_USER = 30002;
    private static final int[] PREF_SCHEMA_KEY =
    { AR_RESERV_PREFERENCE_ARS_SCHEMA_USER };
    /**
     * Order matters: loadUserPreference reads index 0 as the date format and index 1 as the time
     * format.
     */
    private static final int[] USER_PREFERENCE_FIELD_IDS =
    { 24003, // ar.RESERV_FIELD_ID_PRIMARY_USER_DATE_FORMAT
    24015 // ar.RESERV_FIELD_ID_PRIMARY_USER_TIME_FORMAT
	};
    
    /**
     * Convert a string to an int value at the low level API field/entry level.
     * 
     * @see com.zaldetra.arsys.api.Entry
     * @see com.zaldetra.arsys.api.Value
     * @param valstr a string to convert
     * @return integer representation of valstr
     */
    public static int getIntegerValue(String valstr) {
        // Null, empty or unparsable input yields 0 rather than an exception.
        int value = 0;
        try {
            if ((valstr != null) && (valstr.length() > 0))
                value = Integer.parseInt(valstr);
        }
        catch (NumberFormatException ex) {
            //maybe user preference value with time zone do something
            int i = valstr.indexOf(";");
            // Keeps only the part before the first semicolon, so "12;abc" yields 12. If that part
            // is still not a number, the result stays 0.
            if (i != -1) { //try again
                String temp = valstr.substring(0, i);
                try {
                    if ((temp != null) && (temp.length() > 0))
                        value = Integer.parseInt(temp);
                }
                catch (NumberFormatException ex2) {
                    //give up now
                }
            }
        }
        return value;
    }
    
    
    
    /**
     * Determines the VUI id to use when parsing a qualification, by running the
     * '*RemedyApplicationCommand' process for active links.
     * 
     * @see com.zaldetra.arsys.api.ARQualifierHelper
     * @see com.zaldetra.arsys.api.ARServerUser#executeProcessForActiveLink(String, int, int, int, Timestamp, Timestamp, List)
     * 
     * @param user Logged in user, to run the process command
     * @param schemaName name of the form the qualification belongs to
     * @param qualification qualification string
     * @return the VUI id, or -9999 on error
     */
    public static int getVuiId(ARServerUser user, String schemaName, String qualification) {
        try {
            //determine identifier for parsing
            List<Value> inputs = new ArrayList<Value>(4);
            // The four inputs are positional arguments to the process command and must stay in
            // this order.
            inputs.add(new Value(36));
            // The form name is wrapped in double quotes before being sent.
            inputs.add(new Value("\"" + schemaName + "\""));
            inputs.add(new Value("3"));
            inputs.add(new Value(qualification));
            ProcessResult result = user.executeProcessForActiveLink("*RemedyApplicationCommand", 9999, 
                    0, 0, new Timestamp(0L), null, inputs);
            return new Integer(result.getOutput());
        }
        catch (ARException ex) {
            // Callers get -9999 instead of an exception when the server call fails, and
            // parseQualification passes it on to generateFieldMaps unchanged.
            return -9999;
        }
    }
    
    /**
     * Parse Remedy API qualification string into ARQualifierInfo Object
     * @param user user used to access Remedy server
     * @param serverName name of the server passed to the qualification parser
     * @param schemaName name of the form
     * @param strQual qualification string
     * @return qualifier information object
     * @throws ARException if error
     */
    public static QualifierInfo parseQualification(ARServerUser user, String serverName, String schemaName, String strQual) throws ARException {
        // The VUI id must be known before the field maps are generated from the form's fields.
        int vuiId = getVuiId(user, schemaName, strQual);
        //get the fields from the server
        List<Field> fields = user.getListFieldObjects(schemaName);
        ARQualifierHelper qualBuilder = new ARQualifierHelper();
        qualBuilder.generateFieldMaps(fields, vuiId, null, null);
        // Loads the user's preferred date and time formats onto the connection before the
        // qualification string is parsed.
        loadUserPreference(user);
        return qualBuilder.parseQualification(strQual, serverName);
    }
    
    /**
     * Runs the '*RemedyApplicationCommand' process to obtain a localized qualification.
     * 
     * @param user AR server connection object       
     * @return A work object of localized data returned from the AR server, in a linked list order as defined by input arguments
     * @throws ARException catch all for API exceptions
     */
    public static ProcessResult getLocalizedQual(ARServerUser user, String schemaName, int forSchemaID, String strQual, String Locale) throws ARException {
    	ProcessResult retVal;
    	// Saved so the connection's locale can be put back after the call.
    	String origLocale=user.getLocale();
    	//If we are specifying a null locale or a blank string, then we want the server to use the default webuser locale, i.e.
    	//not to change the locale.
    	if (Locale!=null && Locale.length()>0)
    		user.setLocale(Locale);
    	try
    	{
            List<Value> inputs = new ArrayList<Value>(4);
            inputs.add(new Value(20));
            inputs.add(new Value("\"" + schemaName + "\""));
            // A schema id of 0 is sent as an empty quoted string, e.g. 0 gives "" and 42 gives
            // "42".
            inputs.add(new Value("\"" + ((forSchemaID!=0) ? forSchemaID : "") + "\""));
            inputs.add(new Value(strQual));
            retVal = user.executeProcessForActiveLink("*RemedyApplicationCommand", 9999, 
                                                                                       0, 0, new Timestamp(0L), null, inputs);
    	}
    	finally{
    		// Restored in finally, so the connection keeps its original locale even if the process
    		// call throws.
    		user.setLocale(origLocale);
    	}
    	return retVal;
    }
    
    /**
     * Builds the qualification for the user preference entry of the logged in user.
     * 
     * @see com.zaldetra.arsys.api.QualifierInfo
     * @param user AR server connection object       
     * @return A qualifier for the logged in user against the Submitter field
     */
    private static QualifierInfo buildUserPrefQualifier(com.zaldetra.arsys.api.ARServerUser user) {
        // Matches the preference entry whose Submitter field equals the connection's user name.
        return new QualifierInfo(new RelationalOperationInfo(1, 
                    new ArithmeticOrRelationalOperand(OperandType.FIELDID, CoreFieldId.Submitter.getFieldId()),
                    new ArithmeticOrRelationalOperand(new Value(user.getUser()))));
    }
    
    //Cached name of the user preference form
    private static String userPrefForm = null;

  /**
   * Sets the connection's custom date and time formats from the user's preference entry. A missing
   * form, entry or empty value leaves that format null.
   */
  public static void loadUserPreference(ARServerUser mUser) throws ARException
  {
	  //Set the custom date and time formats to null initially.
    	mUser.setCustomDateFormat(null);
    	mUser.setCustomTimeFormat(null);
    	
      // The form name is static and shared by every connection and thread. Once found it is never
      // looked up again; a null result leaves it unset, so the lookup is retried next time.
      if (userPrefForm == null) {
          List<String> schemaNames = mUser.getListForm(0L, FormType.ALL.toInt() | 0x400, null, PREF_SCHEMA_KEY);
          if (schemaNames == null)
          	//No preferences found. Leave date and time formats as undefined.
          	return;
          // Only the first form name returned is used.
          userPrefForm = schemaNames.get(0);
      }
      // Requests at most one entry; only the first is read below.
      List<Entry> entries = mUser.getListEntryObjects(userPrefForm, buildUserPrefQualifier(mUser), 0, 1, new ArrayList<>(), USER_PREFERENCE_FIELD_IDS, false, null);

      if (entries != null)
      {
		  Entry[] prefVals = entries.toArray(new Entry[0]);
          if ((prefVals != null) && (prefVals.length>0)) {
              Value value0 = prefVals[0].get(USER_PREFERENCE_FIELD_IDS[0]);
              Value value1 = prefVals[0].get(USER_PREFERENCE_FIELD_IDS[1]);
              // A value whose content is null, or whose text is empty, leaves the date format
              // null.
              if ((value0 != null) && (value0.getValue() != null)) {
                  String dateFormat = value0.toString();
                  if (dateFormat.length() > 0) {
                	  mUser.setCustomDateFormat(dateFormat);
                  }
              }
              // Same rule as the date format, applied to the time format.
              if ((value1 != null) && (value1.getValue() != null)) {
                  String timeFormat = value1.getValue().toString();
                  if (timeFormat.length() > 0) {
                	  mUser.setCustomTimeFormat(timeFormat);
                  }
              }
          }
      }              
  }
}
