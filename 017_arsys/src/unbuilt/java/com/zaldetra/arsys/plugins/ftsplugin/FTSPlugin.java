/*
 * Connects server filter API calls to a full-text search service: each call passes a list of
 * values whose first element is an integer operation code, and filterAPICall routes it to an
 * operation that indexes, deletes, queries, boosts, commits, closes or reconfigures. All
 * operations share one static service, which the static init sets up from stored configuration
 * items, or operation 0 sets up from the call's own values. Operation 0 also writes its settings
 * back to the context, so a later init reads them. Closing clears the shared service, and from
 * then on filterAPICall rejects every operation. Query results go back as flat value lists:
 * alternating ids and scores, or one delimited string per hit.
 */
package com.zaldetra.arsys.plugins.ftsplugin;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSService.EntryData;
import com.zaldetra.arsys.fts.FTSService.FTSResultSet;
import com.zaldetra.arsys.fts.FTSService.GlobalEntryData;
import com.zaldetra.arsys.fts.FTSService.QuerySchemas;
import com.zaldetra.arsys.fts.FTSService.ReturnFilterFields;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.fts.impl.DocHandler.DocumentHandlerException;
import com.zaldetra.arsys.fts.impl.DocHandler.TikaDocHandler;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.fts.impl.lucene.LuceneFTSService;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Filter API plugin that holds no index state of its own; every operation reads its arguments by
 * position from the values list and passes them to the shared static search service.
 */
public class FTSPlugin extends ARFilterAPIPlugin 
{
	
   /**
    * Shared by all instances and all operations; null before init runs and again after a
    * successful close, and filterAPICall refuses every call while it is null.
    */
   private static FTSService  m_service = null;
   /**
    * One text extractor shared by every call; readFieldValue uses it to turn attachment streams
    * into indexable text.
    */
   private static TikaDocHandler m_docHandler = new TikaDocHandler();
   private static final org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger.getLogger(FTSPlugin.class);

   /**
    * Registration info built in the constructor under the plugin's fixed name.
    */
   private ARPluginInfo pluginInfo;

   /**
    * Operation codes expected as the integer in position 0 of the values list; code 0 has no
    * constant and selects initOperation.
    */
   private final static int AR_OPERATION_SETENTRY = 1;
   private final static int AR_OPERATION_UPDENTRY = 2;
   private final static int AR_OPERATION_DELETE = 3;
   private final static int AR_OPERATION_GETLIST = 4;
   private final static int AR_OPERATION_CLOSE = 5;
   private final static int AR_OPERATION_COMMIT = 6;
   private final static int AR_OPERATION_UPDATECONFIG = 7;
   private final static int AR_OPERATION_MULTIGETLIST = 8;
   private final static int AR_OPERATION_SETDOCBOOST = 9;
   
   /**
    * Default and floor for the optimize threshold; any smaller configured or supplied value is
    * raised to 10, so 5 becomes 10.
    */
   private final static int AR_DEFAULT_FT_OPTIMIZE_THRESHOLD = 1000;
   private final static int AR_MIN_FT_OPTIMIZE_THRESHOLD = 10;
   /**
    * Suffix added to most error messages that are thrown back to the caller, pointing them to the
    * log for the full details.
    */
   private final static String strSeeLogMsg = new String(" See logfile for details.");

   /**
    * Creates only the plugin info; the search service is set up by the static init or by operation
    * 0, not here.
    */
   public FTSPlugin()
   {
      this.pluginInfo = new ARPluginInfo("ARSYS.ARF.FTS", this);      
   }

   /**
    * Builds the shared service from the plugin's stored configuration items at startup, always as
    * a non-indexer (isIndexer false).
    */
   public static void init( ARPluginContext context )
   throws ARException
   {
	   	LOGGER.info("FTSPlugin initialize()");
        int caseInSensitive;
        int optimizeThreshold;
        String collectionDir;
        String configDir;
        String caseSensitivity;
        String langCode;
        String stopFile;
        String optimizeThresholdItem;
        String searchThresholdItem;
        // Used when the ftSearchThreshold item is missing or cannot be parsed.
        int searchThreshold = 1000000;
        // Assigned even when context is null; in that case initializeSearchService is not called,
        // so the service object is obtained but not initialized with any configuration here.
        m_service = LuceneFTSService.getLuceneFTSService();
        
        if( context != null )
        {
	        collectionDir = context.getConfigItem("ftCollectionDir");
	        configDir = context.getConfigItem("ftConfigDir");
	        caseSensitivity = context.getConfigItem("ftCaseSensitivity");      
	        caseInSensitive = 0;
	        // Only the exact string "false" gives 1; null or any other text leaves 0.
	        // initOperation stores "true" for an incoming 0, so a stored value read back here
	        // gives the same integer.
	        if ("false".equals(caseSensitivity))
	        	caseInSensitive = 1;
	        stopFile = context.getConfigItem("ftStopFile");
	        optimizeThresholdItem = context.getConfigItem("ftOptimizeThreshold");
	        optimizeThreshold = AR_DEFAULT_FT_OPTIMIZE_THRESHOLD;
	        if ( optimizeThresholdItem != null )
	        	 optimizeThreshold = new Integer( optimizeThresholdItem );
	        if ( optimizeThreshold < AR_MIN_FT_OPTIMIZE_THRESHOLD )
	        	 optimizeThreshold = AR_MIN_FT_OPTIMIZE_THRESHOLD;
	        langCode = context.getConfigItem("ftLangCode");
	        searchThresholdItem = context.getConfigItem("ftSearchThreshold");
	        // A parse failure is swallowed and the 1000000 default stays in place.
	        try 
	        {
	        	if (searchThresholdItem != null)
	        		searchThreshold = new Integer(searchThresholdItem);
	        } catch ( Exception e ) { }
	         
	        // Passes false for isIndexer; only operation 0 can set up the service as an indexer.
	        initializeSearchService( collectionDir, configDir, caseInSensitive, optimizeThreshold, langCode, searchThreshold, false );
        }
   }

   /**
    * Host shutdown hook; it reuses closeOperation, so a failed close is rethrown as an ARException
    * here as well.
    */
   @Override
   public void terminate(ARPluginContext context)
   throws ARException
   {
	   LOGGER.info("FTSPlugin terminate()");
	   closeOperation();
   }

   /**
    * Checks that the service exists and that position 0 holds an integer, then routes by that
    * integer. Only the two list operations return data; every other operation returns null.
    */
   @Override
   public List<Value> filterAPICall(ARPluginContext context, List<Value> values)
   throws ARException
   {
	  int opCode;
	  Value value;

	  // Also true after a close, so a closed plugin needs a restart (static init) before it serves
	  // calls again.
	  if( m_service == null )
	  {
		  LOGGER.error("FTSPlugin filterAPICall: SearchService is invalid");
		  throw new ARException(2, 657,
				  "filterAPICall: SearchService is invalid" );
	  }
	  if( values == null || values.size() == 0 )
	  {
		  LOGGER.error("FTSPlugin filterAPICall: No input values supplied");
		  throw new ARException(2, 862,
				  "filterAPICall: No input values supplied" );
	  }
	  value = values.get(0);
	  // Only the data type is checked here; the value is unboxed below, and each operation checks
	  // its own argument count.
	  if ( value.getDataType() != DataType.INTEGER)
	  {
		  LOGGER.error("FTSPlugin filterAPICall: OP Code needs to be an integer value between 0-5");
		  throw new ARException(2, 663);
	  }
	  opCode = ((Integer)value.getValue()).intValue();
	  LOGGER.info("FTSPlugin filterAPICall: OP Code = " + opCode);

     // SETENTRY and UPDENTRY share one handler, which uses the op code to decide whether to remove
     // the old field first.
     switch( opCode )
     {
        case AR_OPERATION_SETENTRY:
        case AR_OPERATION_UPDENTRY:
           createUpdateOperation(opCode, values);
           break;

        case AR_OPERATION_DELETE:
           deleteOperation(values);
           break;

        case AR_OPERATION_GETLIST:
           return getOperation(values);

        case AR_OPERATION_MULTIGETLIST:
           return multiGetOperation(values);

        // Re-initialization from call arguments; this replaces the configuration of the shared
        // service for every instance.
        case 0:
           initOperation(context,values);
           break;
           
        case AR_OPERATION_SETDOCBOOST:
           setDocBoost(values);
           break;
           
        case AR_OPERATION_CLOSE:
           closeOperation();
           break;

        case AR_OPERATION_COMMIT:
           commitOperation();
           break;

        case AR_OPERATION_UPDATECONFIG:
            updateConfigOperation();
            break;
            
        default:
           LOGGER.error("FTSPlugin filterAPICall: Invalid OP Code: " + opCode);
           throw new ARException(2, 864, 
				   new String("filterAPICall: Invalid OP Code: " + opCode) );
     }

     // Reached by all operations that return no data.
     return null;
   }


   /******************************************************************************
    *
    *	initOperation:  Initialize the Search Environment - Index and store all of the
    *								general config values to be used for future searches
    *
    ******************************************************************************/
   private synchronized void initOperation( ARPluginContext context, List<Value> values )
   throws ARException
   {
	  // Expected positions: 1 collection dir, 2 config dir, 3 case flag, 4 stop word file, 5
	  // optimize threshold, 6 language code, and optionally 7 search threshold and 8 indexer flag.
	  // The method is synchronized on this plugin instance, so two init calls through the same
	  // instance do not run at the same time.
	  Value value;
      int caseInSensitive;
      int optimizeThreshold;
      int searchThreshold = AR_DEFAULT_FT_OPTIMIZE_THRESHOLD;
      int defaultSearchThreshold = -1;
      boolean isIndexer = true;
      String collectionDir = null;
      String configDir = null;
      String stopWordFileName = null;
      String langCode = null;

      // Positions 1 to 6 are required, so the list must hold at least 7 values, counting the op
      // code.
      if(values.size() < 7)
      {
		  LOGGER.error("FTSPlugin initOperation: Not enough input values provided");
		  throw new ARException(2, 862,
				  "initOperation: Not enough input values provided" );
      }

      value = values.get(1);
      // A value that is not CHAR, or that is null, leaves the directory null, and the check below
      // turns that into error 656.
      if (value.getDataType() == DataType.CHAR && value.getValue() != null)
      {
         collectionDir = value.toString();
      }
      if(collectionDir == null)
      {
		  LOGGER.error("FTSPlugin initOperation: Collection Directory not provided");
		  throw new ARException(2, 656,
				  "initOperation: Collection Directory not provided" );
      }

      value = values.get(2);
      if (value.getDataType() == DataType.CHAR && value.getValue() != null)
      {
    	  configDir = value.toString();
      }
      if(configDir == null)
      {
		  LOGGER.error("FTSPlugin initOperation: Configuration Directory not provided");
		  throw new ARException(2, 656,
				  "initOperation: Configuration Directory not provided" );
      }

      // Defaults to 1 when position 3 is not an integer; initializeSearchService passes
      // caseInSensitive == 0 to the configuration, so this default sets case-insensitivity to
      // false.
      caseInSensitive = 1;
      value = values.get(3);
      if (value.getDataType() == DataType.INTEGER && value.getValue() != null)
      {
      	caseInSensitive = ((Integer)value.getValue()).intValue();
      }

      // Required, but used only when it is saved into the context at the end; it is not one of the
      // arguments to initializeSearchService.
      value = values.get(4);
      if (value.getDataType() == DataType.CHAR && value.getValue() != null)
      {
    	  stopWordFileName = value.toString();
      }
      if(stopWordFileName == null)
      {
		  LOGGER.error("FTSPlugin initOperation: FTS Stop word filename is not provided");
		  throw new ARException(2, 656,
				  "initOperation: FTS Stop word filename is not provided" );
      }

      // Falls back to 1000 when position 5 is missing or not an integer, then is clamped to at
      // least 10.
      optimizeThreshold = AR_DEFAULT_FT_OPTIMIZE_THRESHOLD;
      value = values.get(5);
      if (value.getDataType() == DataType.INTEGER && value.getValue() != null)
      {
    	  optimizeThreshold = ((Integer)value.getValue()).intValue();
      }
      if ( optimizeThreshold < AR_MIN_FT_OPTIMIZE_THRESHOLD )
    	  optimizeThreshold = AR_MIN_FT_OPTIMIZE_THRESHOLD;

      // Optional; a null language code is passed to the configuration and saved to the context as
      // is.
      value = values.get(6);
      if (value.getDataType() == DataType.CHAR && value.getValue() != null)
      {
    	  langCode = value.toString();
      }

   	  /* if supplied, get the search threshold value; a negative value is ignored. */
      searchThreshold = -1;
      // With an 8th argument, a negative or non-integer value leaves -1 and logs a warning.
      // defaultSearchThreshold also stays -1 in this branch, so -1 is what reaches the service.
      if ( values.size() >= 8 ) {
    	  value = values.get(7);
    	  if (value.getDataType() == DataType.INTEGER && value.getValue() != null) {
    		  searchThreshold = value.getIntValue();
    	  }

    	  if ( searchThreshold < 0 ) {
    		  String warnMsg = "FTSPlugin initOperation: searchThreshold value is invalid and was ignored/not set.  Value recieved: " 
					+ searchThreshold + "   Value must be and integer equal to or greather than (>=) '" + 0 + "'";
			  LOGGER.warn( warnMsg );
    	  }
      }
      else 
      {	  
    	  // Without an 8th argument, the stored ftSearchThreshold item is used. If it is missing
    	  // or non-numeric, 1000000 is used and written back so later calls find it.
    	  searchThreshold = -1;
    	  defaultSearchThreshold = 1000000;
    	  if( context != null )
    	  {
    		  /* get local setting -or- use default if not available */
    		  try {
    			  defaultSearchThreshold = new Integer( context.getConfigItem("ftSearchThreshold") );
    		  } catch ( Exception e ) { 
    			  defaultSearchThreshold = 1000000;
    			  context.setConfigItem("ftSearchThreshold", new Integer(defaultSearchThreshold).toString());
    		  }
    	  }
      }
      
      // Any nonzero integer makes this an indexer; 0 makes it search-only, and a missing or
      // non-integer value keeps the default true.
      if ( values.size() >= 9 )
      {
    	 value = values.get(8);
    	 if (value.getDataType() == DataType.INTEGER && value.getValue() != null)
    	 {
    		 isIndexer = ( value.getIntValue() == 0 ? false : true );
    	 }
      }
         
      LOGGER.info("FTSPlugin initOperation: FTCollDir=" + collectionDir
    		  	+ " FTConfiguration =" + configDir
    		  	+ " FTCaseSensitivity=" + caseInSensitive
    		  	+ " FTStopWordFileName=" + stopWordFileName
    		  	+ " FTOptimizeThreshold=" + optimizeThreshold
    		  	+ " FTLangCode=" + langCode
    		  	+ "FTSearchThreshold=" + searchThreshold
    		  	+ " isIndexer=" + isIndexer);

      // Picks the threshold to apply: a supplied 500 gives 500, a supplied -3 gives -1 (see
      // above), and no 8th value gives the stored or default value, for example 1000000.
      initializeSearchService( collectionDir, configDir, caseInSensitive, optimizeThreshold, langCode, ( searchThreshold > -1 ? searchThreshold : defaultSearchThreshold ), isIndexer);        

      // Save values in context
      if( context != null )
      {
    	  context.setConfigItem("ftCollectionDir", collectionDir);
          context.setConfigItem("ftConfigDir", configDir);
          // Inverts the flag before it is stored: 0 is saved as "true", and 1 or any other value,
          // such as 2, is saved as "false". The static init reads "false" back as 1 and everything
          // else as 0.
          caseInSensitive = ( caseInSensitive == 0 ? 1 : 0 );
          if (caseInSensitive == 1)
        	  context.setConfigItem("ftCaseSensitivity", "true");
          else
        	  context.setConfigItem("ftCaseSensitivity", "false");	  
          context.setConfigItem("ftStopFile", stopWordFileName);
          context.setConfigItem("ftOptimizeThreshold", new Integer(optimizeThreshold).toString());
          context.setConfigItem("ftLangCode", langCode);
          /* save search threshold if supplied previously. */
          if ( searchThreshold > -1 )
        	  context.setConfigItem("ftSearchThreshold", new Integer(searchThreshold).toString());
      }
   }

   /**
    * Positions: 1 schema id (integer), 2 field id, 3 entry id, 4 modified time (integer), 5 create
    * time (integer), 6 field value (text or attachment), 7 full-text option, 8 commit flag, and
    * optionally 9 document boost and 10 field boost.
    */
   private void createUpdateOperation(int opCode, List<Value> values )
   throws ARException
   {
	  Value value;
      String schemaId = null;
      String entryId = null;
      String fieldId = null;
      String modifiedTime = null;
      String createTime = null;
      String fieldValue = null;
      // Parallel three-slot arrays passed to the service together: slot 0 is modifiedTime, slot 1
      // is createTime, slot 2 is the indexed field itself.
      String[] fields = new String[3];
      String[] fieldValues = new String[3];
      BitSet[] ftOptions = new BitSet[3];
      int ftOption;
      int commitFlag;
      float docBoost = 1;
      float[] fieldBoost = new float[3];

      // Bit 0 alone is set; this same BitSet object is shared by both timestamp slots.
      BitSet bs = new BitSet(2);
      bs.set(0); //sets bit 0;

      if(values.size() < 9)
      {
		  LOGGER.error("FTSPlugin createUpdateOperation: Not enough input values provided");
		  throw new ARException(2, 862, "createUpdateOperation");
      }

      value = values.get(1);
      if (value.getDataType() == DataType.INTEGER && value.getValue() != null)
      {
         // Integer ids and timestamps are converted to strings because the service takes every id
         // and field value as a string.
         schemaId = ((Integer)value.getValue()).toString();
      }
      if(schemaId == null)
      {
		  LOGGER.error("FTSPlugin createUpdateOperation: schemaId not provided");
		  throw new ARException(2, 872, "schemaId not provided");
      }

      value = values.get(2);
      if (value.getDataType() == DataType.CHAR && value.getValue() != null)
      {
         fieldId = value.toString();
      }
      if(fieldId == null)
      {
		  LOGGER.error("FTSPlugin createUpdateOperation: fieldId not provided");
		  throw new ARException(2, 867, "fieldId not provided");
      }

      value = values.get(3);
      if (value.getDataType() == DataType.CHAR && value.getValue() != null)
      {
         entryId = value.toString();
      }
      if(entryId == null)
      {
		  LOGGER.error("FTSPlugin createUpdateOperation: entryId not provided");
		  throw new ARException(2, 656, "entryId not provided");
      }

      value = values.get(4);
      if (value.getDataType() == DataType.INTEGER && value.getValue() != null)
      {
         modifiedTime = ((Integer)value.getValue()).toString();
      }
      if(modifiedTime == null)
      {
		  LOGGER.error("FTSPlugin createUpdateOperation: modifiedTime not provided");
		  throw new ARException(2, 867, "modifiedTime not provided");
      }
      fields[0] = "modifiedTime";
      fieldValues[0] = modifiedTime;
      ftOptions[0] = bs;

      value = values.get(5);
      if (value.getDataType() == DataType.INTEGER && value.getValue() != null)
      {
         createTime = ((Integer)value.getValue()).toString();
      }
      if(createTime == null)
      {
		  LOGGER.error("FTSPlugin createUpdateOperation: createTime not provided");
		  throw new ARException(2, 867, "createTime not provided");
      }
      fields[1] = "createTime";
      fieldValues[1] = createTime;
      ftOptions[1] = bs;

      value = values.get(6);
      // Gives text for CHAR values and extracted text for attachments; a null value comes back as
      // null and is rejected just below.
      fieldValue = readFieldValue(value);
      if (fieldValue == null)
      {
		  LOGGER.error("FTSPlugin createUpdateOperation: fieldValue not provided");
		  throw new ARException(2, 867, "fieldValue not provided");
      }
      fields[2] = fieldId;
      fieldValues[2] = fieldValue;

      // Defaults to 1. Option 1 sets bit 0, option 2 sets bit 1, and any other value sets neither.
      // A new BitSet is used so the shared timestamp options stay unchanged.
      ftOption = 1;
      value = values.get(7);
      if (value.getDataType() == DataType.INTEGER && value.getValue() != null)
      {
         ftOption = ((Integer)value.getValue()).intValue();
      }
      bs = new BitSet(2);
      bs.set(0, ftOption == 1);
      bs.set(1, ftOption == 2);
      ftOptions[2] = bs;
      
      // Document boost is clamped to the range 0 to 2, so 3.5 becomes 2 and -1 becomes 0. A
      // non-REAL or null value keeps 1.
      if ( values.size() >= 10 ) {
    	  value = values.get(9);
    	  if (value.getDataType() == DataType.REAL && value.getValue() != null) {
    		  docBoost = (float) value.getDoubleValue();
    	  }
    	  if ( docBoost < 0 ) {
    		  String warnMsg = "FTSPlugin createUpdateOperation: docBoost value supplied is less than the minimum allowed value.  " +
					"The minimum value will be used.  Supplied Value='" + docBoost + "'  Minimum value='" + 0.0F + "'";
			  LOGGER.warn( warnMsg );
    		  docBoost = 0;
    	  }
    	  else if ( docBoost > 2 ) {
    		  String warnMsg = "FTSPlugin createUpdateOperation: docBoost value supplied exceeds the maximum value.  " +
					"The maximum value will be used.  Supplied Value='" + docBoost + "'  Maximum value='" + 2.0F + "'";
			  LOGGER.warn( warnMsg );
    		  docBoost = 2;
    	  }
      }
      // Only the main field's boost can change; the timestamp slots always get 1.
      for( int x = 0; x < 3; x++ )
    	  fieldBoost[x] = 1;
      if ( values.size() >= 11 ) {
    	   value = values.get(10);
    	   if (value.getDataType() == DataType.REAL && value.getValue() != null)
    		   fieldBoost[2] = (float) value.getDoubleValue();
		   // Unlike the document boost, an out-of-range field boost is not clamped but reset to 1,
		   // so 2.5 becomes 1. A non-REAL value also leaves 1.
		   if (fieldBoost[2] < 0 || fieldBoost[2] > 2)
		   {
			      String warnMsg = "FTSPlugin createUpdateOperation: fieldBoost value is invalid as was ignored/not set.  " +
		                     "0.0 <= fieldBoost <= 2.0, 1.0=default/noBoost, value supplied=" + fieldBoost[2];
				  LOGGER.warn( warnMsg );
		          fieldBoost[2] = 1;
		   }
      }
      
      // Read after the optional boosts, even though it sits at position 8; it defaults to 0 when
      // that value is not an integer.
      commitFlag = 0;
      value = values.get(8);
      if (value.getDataType() == DataType.INTEGER && value.getValue() != null)
      {
         commitFlag = ((Integer)value.getValue()).intValue();
      }

      LOGGER.info("FTSPlugin createUpdateOperation: opCode=" + opCode+ " schemaId=" + schemaId+ " entryId=" + entryId+ " fieldId=" + fieldId+ " ftoption=" + ftOption+ " commitFlag=" + commitFlag + " fieldBoost=" + fieldBoost[2] + " docBoost=" + docBoost);

      //
      // If opCode is update, remove the field from the existing document first.
      //
      if(opCode == AR_OPERATION_UPDENTRY)
      {
         // Uses the overload without a commit flag, then indexes the new value for the same schema
         // and entry.
         deleteFieldFromDocument(fieldId, schemaId, entryId);
      }
      
      try
      {
    	  // The service receives the three slots at once, so the timestamps are written alongside
    	  // the field on every create or update.
    	  m_service.indexEntryFields(schemaId,entryId,docBoost,fields,fieldValues,ftOptions,fieldBoost,commitFlag);
      }
      catch(FTSServiceException e)
      {
    	  String logMsg = "FTSPlugin::createUpdateOperation - Error " + ( opCode == AR_OPERATION_UPDENTRY ? "updating" : "creating" ) 
    			  + " the document index.  Message from FTSService: " 
    			  + e.getLocalizedMessage()
    			  + " Plugin details: opCode=" + opCode + " schemaId=" + schemaId + " entryId=" + entryId
    			  + " fieldId=" + fieldId + " ftoption=" + ftOption + " commitFlag=" + commitFlag;
          LOGGER.error( logMsg );
		  String errMsg = "FTSPlugin::createUpdateOperation - Document index failure while " 
					+ ( opCode == AR_OPERATION_UPDENTRY ? "updating" : "creating" ) +" the index entry.  "+ e.getLocalizedMessage() + strSeeLogMsg;
    	  throw new ARException(2, 875, errMsg);
      }
   }

   /**
    * Accepts 1 to 5 values. All positions after the op code are optional (1 schema id, 2 field id,
    * 3 entry id, 4 commit flag), and a missing or wrongly typed one keeps its default.
    */
   private void deleteOperation(List<Value> values )
   throws ARException
   {
      String entryId = null;
      String fieldId = null;
      Value value;
      int schemaId;
      int commitFlag;

      if(values.size() < 1 || values.size() > 5)
      {
		  LOGGER.error("FTSPlugin deleteOperation: Not enough input values provided");
		  throw new ARException(2, 862, "deleteOperation");
      }

      // 0 is the default and means the whole index directory is deleted; a call with only the op
      // code therefore removes everything.
      schemaId = 0;
      if( values.size() > 1 )
      {
    	  value = values.get(1);
    	  if (value.getDataType() == DataType.INTEGER && value.getValue() != null)
    	  {
    		  schemaId = ((Integer)value.getValue()).intValue();
    	  }
      }
      
      fieldId = null;
      if( values.size() > 2 )
      {
    	  value = values.get(2);
    	  if (value.getDataType() == DataType.CHAR && value.getValue() != null)
    	  {
    		  fieldId = value.toString();
    	  }
      }

      entryId = null;
      if( values.size() > 3 )
      {
    	  value = values.get(3);
    	  if (value.getDataType() == DataType.CHAR && value.getValue() != null)
    	  {
    		  entryId = value.toString();
    	  }
      }

      // Defaults to 1 here, unlike createUpdateOperation's default of 0. It is used only on the
      // field-removal path.
      commitFlag = 1;
      if( values.size() > 4 )
      {
	      value = values.get(4);
	      if (value.getDataType() == DataType.INTEGER && value.getValue() != null)
	      {
	         commitFlag = ((Integer)value.getValue()).intValue();
	      }
      }
      LOGGER.info("FTSPlugin deleteOperation: "
    		  + " schemaId=" + schemaId
    		  + " entryId=" + entryId
    		  + " fieldId=" + fieldId
    		  + " commitFlag=" + commitFlag);

	  try {     
		  // Checked in order: schema 0 deletes the index directory, a non-empty field id removes
		  // that field (only from the given entry when one is passed), a non-empty entry id
		  // deletes that entry's document, and otherwise every document of the schema is removed.
		  if( schemaId == 0 )
			  m_service.deleteIndexDir();
		  else 
		  {
			  String schemaIdStr = (Integer.valueOf(schemaId)).toString(); 
		      if( fieldId != null && fieldId.length() != 0 )
		      {
		    	  deleteFieldFromDocument(fieldId, schemaIdStr, entryId, commitFlag);
		      }
		      else if( entryId != null && entryId.length() != 0 )
		      {
		    	  m_service.deleteEntryDocument( schemaIdStr,entryId );
		      }
		      else 
		    	  m_service.deleteDocumentsContainingField( "schemaId", schemaIdStr );
		      //THe field name "schemaId" is being used here to delete all of the schemaId DOCUMENTS in 1 shot
		  }
	  } catch(FTSServiceException e)
      {
	      String logMsg = "FTSPlugin::deleteOperation - Error while modifying and/or deleting the index item(s) for the document. "
	    	 		+ "schemaId=" + schemaId + " entryId=" + entryId + " fieldId=" + fieldId	+ "  "  
	    	 		+ "Message from FTSService: " + e.getLocalizedMessage() ;
	      LOGGER.error( logMsg );
	      String errMsg = "FTSPlugin::deleteOperation - Index data modification/deletion error.  "+ e.getLocalizedMessage() + strSeeLogMsg;
	      throw new ARException(2, 875, errMsg);
      }
   }

   /**
    * Needs exactly 5 values: 1 schema id (integer, non-zero), 2 field id, 3 query text, 4
    * full-text option. It searches that one field and returns alternating entry ids and scores.
    */
   private List<Value> getOperation(List<Value> values )
   throws ARException
   {
	  Value value;
      String fieldId = null;
      String fieldValue = null;
      BitSet[] ftOptions = new BitSet[1];
      int ftOption;
      String[] fieldNames;
   	  String[] queries;
   	  int schemaId;

	  if(values.size() != 5)
      {
		  LOGGER.error("FTSPlugin getOperation: Not enough input values provided");
		  throw new ARException(2, 862, "getOperation");
      }
      schemaId = 0;

      value = values.get(1);
      if (value.getDataType() == DataType.INTEGER && value.getValue() != null)
      {
    	  schemaId = ((Integer)value.getValue()).intValue();
      }
      // 0 covers both a missing value and a literal 0, since 0 is the default set above.
      if(schemaId == 0)
      {
		  LOGGER.error("FTSPlugin getOperation: schemaId not provided");
		  throw new ARException(2, 872, "getOperation: schemaId not provided");
      }

      value = values.get(2);
      if (value.getDataType() == DataType.CHAR && value.getValue() != null)
      {
         fieldId = value.toString();
      }
      if(fieldId == null || fieldId.length() == 0)
      {
		  LOGGER.error("FTSPlugin getOperation: fieldId not provided");
		  throw new ARException(2, 867, "getOperation: fieldId not provided");
      }

      value = values.get(3);
      if (value.getDataType() == DataType.CHAR && value.getValue() != null )
      {
    	  fieldValue = value.toString();
      }
      if(fieldValue == null || fieldValue.length() == 0)
      {
		  LOGGER.error("FTSPlugin getOperation: Search query not provided");
		  throw new ARException(2, 872, "getOperation: Search query not provided");
      }

      ftOption = 1;
      value = values.get(4);
      if (value.getDataType() == DataType.INTEGER && value.getValue() != null)
      {
         ftOption = ((Integer)value.getValue()).intValue();
      }
      // Same mapping as indexing: 1 sets bit 0, 2 sets bit 1, anything else sets no bit.
      ftOptions = new BitSet[1];
      ftOptions[0] = new BitSet(2);
      ftOptions[0].set(0, ftOption == 1);
      ftOptions[0].set(1, ftOption == 2);

      LOGGER.info("FTSPlugin getOperation: "
    		  + " schemaId=" + schemaId
    		  + " fieldId=" + fieldId
    		  + " ftoption=" + ftOption);

      fieldNames = new String[1];
      fieldNames[0] = fieldId;

      queries = new String[1];
      queries[0] = fieldValue;

      List<EntryData> entryIdList = null;
	  try {
		  // The arrays hold one element each because this operation queries a single field with a
		  // single query.
		  entryIdList = m_service.getEntryIdsByQuery( (Integer.valueOf(schemaId)).toString(),fieldNames,queries,ftOptions );
	  } catch (FTSServiceException e) {
		  String logMsg = "FTSPlugin::getOperation - Error during index query.  SchemaId='" + schemaId + " fieldId=" + fieldId + 
		  					" ftoption=" + ftOption + "'. " + e.getLocalizedMessage();
	      LOGGER.error( logMsg );
	      String errMsg = "FTSPlugin::getOperation - Error while querying the index.  "+ e.getLocalizedMessage() + strSeeLogMsg;
	      throw new ARException(2, 875, errMsg);
	  }

      // Returns null rather than an empty list when there are no hits.
      return buildGetFTSResponse(entryIdList);
   }

   
   
   
   /**
    * Sets the shared service to null only after a successful close; if close throws, the reference
    * stays and the error is rethrown.
    */
   private void closeOperation()
   throws ARException
   {
	   LOGGER.info("FTSPlugin closeOperation");
       if (m_service != null) {
    	    try {
    	    	m_service.close();
    			m_service = null;
    	    } catch(FTSServiceException e) {
    	    	String logMsg = "FTSPlugin::closeOperation - Error closing the index.  Message from FTSService: " + e.getLocalizedMessage() ;
    	        LOGGER.error( logMsg );
    	        String errMsg = "FTSPlugin::closeOperation - Error while closing the index.  " + e.getLocalizedMessage() + strSeeLogMsg;
    	        throw new ARException(2, 875, errMsg);
    	    }
       }
   }

   /**
    * Does nothing when the service is null, so committing after a close raises no error here
    * (filterAPICall rejects such calls before this point).
    */
   private void commitOperation()
   throws ARException
   {
	   LOGGER.info("FTSPlugin commitOperation");
       if (m_service != null) {
    	    try {
    	    	m_service.commit();  
    	    } catch(FTSServiceException e) {
    	    	String logMsg = "FTSPlugin::commitOperation - Error while committing data inserted into the index.  Message from FTSService: " + e.getLocalizedMessage(); 
    	        LOGGER.error( logMsg );
    	        String errMsg = "FTSPlugin::commitOperation - Error performing index commit.  " + e.getLocalizedMessage();
    	        throw new ARException(2, 875, errMsg );
    	    }
       }
   }

   /**
    * Synchronized on this instance like initOperation; it asks the service to reload its
    * configuration and does nothing when there is no service.
    */
   private synchronized void updateConfigOperation()
	   throws ARException
   {
	   LOGGER.info("FTSPlugin updateConfigOperation");
	   if (m_service != null) {
		    try {
		    	m_service.updateConfiguration();  
		    } catch(FTSServiceException e) {
		    	String logMsg = "FTSPlugin::updateConfigOperation - Error updating the configuration for FTS.  Message from FTSService: " + e.getLocalizedMessage();
		        LOGGER.error( logMsg );
		        String errMsg = "FTSPlugin::updateConfigOperation - Error updating FTS config.  " + e.getLocalizedMessage() + strSeeLogMsg;
		        throw new ARException( 2, 875, errMsg  );
		    }
	   }
   }

   /**
    * Flattens hits into pairs, entry id then score, so two hits give four values: id1, score1,
    * id2, score2. A null or empty list yields null.
    */
   private List<Value> buildGetFTSResponse(List<EntryData> idList)
   {
	  EntryData data;
      List<Value> result;
      int i;

      if(idList == null || idList.size() == 0)
      {
         return null;
      }

      result = new ArrayList<Value>(idList.size() * 2);

      Iterator<EntryData> iter = idList.iterator();

      i = 0;
      while(iter.hasNext())
      {
		 data = iter.next();
  	     // The running position always equals the current size, so each add appends at the end.
  	     result.add(i++,new Value(data.entryId));
  	     result.add(i++,new Value(data.score));
      }

      return result;
   }
   
	  /**
	   * The first value is always the total match count, followed by one string per returned hit
	   * in the form
	   * schemaId;entryId;score;createDate;modifiedDate;title;excerpt;count;name;value;..., where
	   * the free text parts are wrapped in the separator character.
	   */
	  private List<Value> buildMultiGetFTSResponse(FTSResultSet frs)
	   {
		  if (frs == null) return null;
		  List<EntryData> idList = frs.resultList;
		  // The separator is the control character with code 1; title, excerpt and filter field
		  // parts are wrapped in it so semicolons inside them do not split the record.
		  final String separator = new String(new Character(( char )1).toString());

	      List<Value> result = new ArrayList<Value>(idList.size());
	      EntryData data;
	      GlobalEntryData gdata;
	      StringBuffer sb = new StringBuffer();
	      boolean isGlobalEntryData;
	      String createDate;
	      String modifiedDate;
	      String title;
	      String excerpt;

	      result.add(new Value(frs.numMatches));
	      
	      if(idList == null || idList.size() <= 0)
	      {
	         // An empty result list still returns the count, so the caller always gets at least
	         // one value.
	         return result;
	      }

	      for(Iterator<EntryData> i = idList.iterator(); i.hasNext();)
	      {
	    	 data = i.next();
	    	 isGlobalEntryData = (data instanceof GlobalEntryData);
	    	 // Hits that are not GlobalEntryData get empty dates, title and excerpt, but keep the
	    	 // same number of semicolon-separated parts.
	    	 createDate = (isGlobalEntryData ? ((GlobalEntryData)data).createDate : "" );
	    	 modifiedDate = (isGlobalEntryData ? ((GlobalEntryData)data).modifiedDate : "" );
	    	 title = (isGlobalEntryData ? ((GlobalEntryData)data).title : "" );
	    	 excerpt = (isGlobalEntryData ? ((GlobalEntryData)data).excerpt : "" );
	    	 
	         // The buffer is reused across hits, so it is cleared before each record is built.
	         sb.delete(0, sb.length());
	         sb.append(data.schemaId).append(";");
             sb.append(data.entryId).append(";");
             sb.append(data.score).append(";");
             sb.append(createDate).append(";");
             sb.append(modifiedDate).append(";");
             sb.append(separator +title+ separator).append(";");
             sb.append(separator +excerpt+ separator).append(";");
             
             StringBuffer rf = new StringBuffer();
             // Appends the number of filter fields, then a wrapped name;value pair for each one. A
             // null value is written as empty, and hits with no fields get the count 0.
             if ( isGlobalEntryData && ((GlobalEntryData)data).returnFilterFields != null ) {
            	 List<ReturnFilterFields> rffl = ((GlobalEntryData)data).returnFilterFields;
            	 rf.append(rffl.size()).append(";");
            	 ReturnFilterFields rff;
            	 for(Iterator<ReturnFilterFields> irf = rffl.iterator(); irf.hasNext();) {
            		 rff = irf.next();
            		 rf.append(separator).append(rff.filterField).append(separator).append(";")
            		   .append(separator).append(( rff.value == null ? "" : rff.value )).append(separator).append(";");
            	 }
             } else {
            	 rf.append("0").append(";");
             }
             
             sb.append(rf);
                         
	    	 result.add(new Value(sb.toString()));
	      }	 
	      return result;
	   }	  

   
   /**
    * Turns a field value into indexable text: CHAR values as they are, and attachments (a file on
    * disk, or content held in memory) through the Tika handler. A null value returns null; any
    * other data type throws error 663.
    */
   private String readFieldValue(Value fieldValue)
   throws ARException
   {
      String              	str = null;
      InputStream         	is = null;
      DataType            	dataType;
      AttachmentValue 		att;
      File                	f;

      try
      {
    	  if (fieldValue == null || fieldValue.getValue() == null) {
          }
          else
    	  {
    		  dataType = fieldValue.getDataType();
    		  if( dataType == DataType.CHAR)
    			  str = fieldValue.toString();
    		  else if( dataType == DataType.ATTACHMENT )
    		  {
    			  att = ((AttachmentValue)fieldValue.getValue());
    			  if (att.getLocationType() == 1)     // file
    			  {
    				  f = new File(att.getValueFileName());
    				  if(f == null)
    				  {
    					  LOGGER.error("FTSPlugin readFieldValue: attachment fieldValue has bad location type");
    					  throw new ARException(2, 658,
    							  "attachment filename is null");
    				  }
    				  try
    				  {
    					  is = new FileInputStream(f);
    				  }
    				  catch(FileNotFoundException ffe)
    				  {
    					  throw new ARException(2, 658, 
    							  "attachment file not found: " + f.getAbsolutePath());
    				  }
    			  }
    			  else if (att.getLocationType() == 2)  // content
    			  {
    				  is = new ByteArrayInputStream(att.getContent());
    			  }
    			  else
    			  {
    				  LOGGER.error("FTSPlugin readFieldValue: attachment fieldValue has bad location type");
    				  throw new ARException(2, 658, "attachment fieldValue");
    			  }			  
    			  
    			  // The stream is always closed in the finally block, whether or not extraction
    			  // succeeds.
    			  str = m_docHandler.getText(is);
    			  
    			  // Attachment and file base names are appended so the names themselves can be
    			  // searched. For example, extracted text "hello" with attachment name
    			  // "report.pdf" stored at "/tmp/a/report.pdf" gives "hello report.pdf
    			  // report.pdf". Blank text is replaced by the names alone.
    			  if (str != null) {
    				  String metadata = " " + cleanAttachMetadata(att.getName()) + " " + cleanAttachMetadata(att.getValueFileName());
    			  	  if ( str.trim().length() == 0 ) {
    			  		  LOGGER.warn( "FTSPlugin readFieldValue: No indexable data was extracted from the document.  " +
    			  				  	"This may be normal if the document is binary in nature, or it may indicate that the document is either an unsupported type or corrupt.");
    			  		  str = metadata;
    			  	  } else {
    			  		  str += metadata;
    			  	  }
    			  }
    		  }
    		  else
    		  {
    			  LOGGER.error("FTSPlugin readFieldValue: Unsupported field value data type. Received datatype = " + dataType);
    			  throw new ARException(2, 663, 
    					  "Unsupported field value data type. Received datatype = " + dataType );
    		  }
    	  }
      
      }
      catch(DocumentHandlerException dhe)
      {
    	  // A text extraction failure is rethrown as error 658 with the handler's message
    	  // appended.
    	  LOGGER.error(dhe.getStackTrace());
    	  throw new ARException(2, 658, "attachment fieldValue"+dhe.getMessage());
      }
      finally
      {
    	  // An IOException on close is ignored, so a close failure never hides the result or the
    	  // original exception.
    	  try
    	  {
    		  if(is != null) is.close();
    	  }
    	  catch(IOException ioe)
    	  {
    		  is = null;
    	  }
      }

      return str;
   }
   
   /**
    * Reduces a path to its last element using the platform separator, so "/var/att/doc.txt"
    * becomes "doc.txt"; null becomes an empty string.
    */
   public String cleanAttachMetadata( String filename ) {
	   String cleanFileName = "";
       if ( filename != null ) {
    		   File f = new File( filename );
    		   cleanFileName = f.getName();
       }
       return cleanFileName;
   }
   
   /**
    * Opens the same two attachment sources as readFieldValue but returns the raw stream instead of
    * text, so the caller must close it. A null value returns null, and non-attachment types throw
    * error 663.
    */
   private InputStream readAttachFieldContent(Value fieldValue)
   throws ARException
   {
      InputStream         	is = null;
      DataType            	dataType;
      AttachmentValue 		att;
      File                	f;

      if (fieldValue == null || fieldValue.getValue() == null) {
      }
      else
	  {
    		  dataType = fieldValue.getDataType();
    		  if( dataType == DataType.ATTACHMENT )
    		  {
    			  att = ((AttachmentValue)fieldValue.getValue());
    			  if (att.getLocationType() == 1)     // file
    			  {
    				  f = new File(att.getValueFileName());
    				  if(f == null)
    				  {
    					  LOGGER.error("FTSPlugin readAttachFieldContent: attachment fieldValue has bad location type");
    					  throw new ARException(2, 658,
    							  "attachment filename is null");
    				  }
    				  try
    				  {
    					  is = new FileInputStream(f);
    				  }
    				  catch(FileNotFoundException ffe)
    				  {
    					  throw new ARException(2, 658, 
    							  "attachment file not found: " + f.getAbsolutePath());
    				  }
    			  }
    			  else if (att.getLocationType() == 2)  // content
    			  {
    				  is = new ByteArrayInputStream(att.getContent());
    			  }
    			  else
    			  {
    				  LOGGER.error("FTSPlugin readAttachFieldContent: attachment fieldValue has bad location type");
    				  throw new ARException(2, 658, "attachment fieldValue");
    			  }			  
    		  }
    		  else
    		  {
    			  LOGGER.error("FTSPlugin readAttachFieldContent: Unsupported field value data type. Received datatype = " + dataType);
    			  throw new ARException(2, 663, 
    					  "Unsupported field value data type. Received datatype = " + dataType );
    		  }
    }
    return is;
   }
   
   /**
    * Removes one field from the documents that match the query: schemaId always, and entryId only
    * when one is given. When no entry id is given, slot 1 of both query arrays stays null. This
    * overload passes the caller's commit flag on to the service.
    */
   private void deleteFieldFromDocument( String notSearchField, String schemaId, String parentEntryId, int commitFlag )
	throws ARException
   {	   
	  //Delete the field itself from the document so it does not return and match in future/subsequent queries...
	   int x=1;
	   String[] searchFields = new String[2];
	   searchFields[0] = "schemaId";
	   searchFields[1] = null;

	   String[] searchFieldValues = new String[2];
	   searchFieldValues[0] = schemaId;
	   searchFieldValues[1] = null;
	   if ( parentEntryId != null && parentEntryId.length() != 0 ) {
		   // x starts at 1 and is advanced only here, so the entry id always takes the second
		   // slot.
		   searchFields[x] = "entryId";	
		   searchFieldValues[x++] = parentEntryId;
	   }

	   try {
		   m_service.removeFieldFromDocumentsByQuery(notSearchField, searchFields, searchFieldValues, commitFlag );
	   } catch ( FTSServiceException e ) {
		   String logMsg = "FTSPlugin::deleteFieldFromDocument - Error while deleting a field from the documents index entry.  " +
			"Message from FTSService: " + e.getLocalizedMessage();
		   LOGGER.error( logMsg );
		   String errMsg = "FTSPlugin::deleteFieldFromDocument - Error modifying index entry.  " + e.getLocalizedMessage() + strSeeLogMsg;
		   throw new ARException(2, 875, errMsg );
	   }
   }
   
   /**
    * Same query building as the overload above, but calls the service without a commit flag;
    * createUpdateOperation uses it before it re-indexes an updated field.
    */
   private void deleteFieldFromDocument( String notSearchField, String schemaId, String parentEntryId )
   	throws ARException
	{	   
	  //Delete the field itself from the document so it does not return and match in future/subsequent queries...
	   int x=1;
	   String[] searchFields = new String[2];
	   searchFields[0] = "schemaId";
	   searchFields[1] = null;

	   String[] searchFieldValues = new String[2];
	   searchFieldValues[0] = schemaId;
	   searchFieldValues[1] = null;
	   if ( parentEntryId != null && parentEntryId.length() != 0 ) {
		   searchFields[x] = "entryId";	
		   searchFieldValues[x++] = parentEntryId;
	   }

	   try {
		   m_service.removeFieldFromDocumentsByQuery(notSearchField, searchFields, searchFieldValues );
	   } catch ( FTSServiceException e ) {
		   String logMsg = "FTSPlugin::deleteFieldFromDocument - Error while deleting a field from the documents index entry.  " +
			"Message from FTSService: " + e.getLocalizedMessage();
		   LOGGER.error( logMsg );
		   String errMsg = "FTSPlugin::deleteFieldFromDocument - Error deleting index data.  " + e.getLocalizedMessage() + strSeeLogMsg;
		   throw new ARException(2, 875, errMsg );
	   }
   }   
   /**
    * Copies the settings into a new configuration and initializes the shared service with it.
    * caseInSensitive 0 maps to case-insensitive true, and any other value to false. The service
    * must already be assigned, which init and the dispatch null check make sure of.
    */
   private static void initializeSearchService( String collectionDir, String configDir, int caseInSensitive, int optimizeThreshold, String langCode, int searchThreshold, boolean isIndexer )
   	throws ARException
   {
	   FTSConfiguration ftsc = new FTSConfiguration();
  	   ftsc.setFullTextCollectionDir(collectionDir); 
  	   ftsc.setFullTextConfigurationDir(configDir); 	    	   
  	   ftsc.setFullTextCaseInSensitive((caseInSensitive == 0));
  	   ftsc.setFullTextOptimizeThreshold(optimizeThreshold);
  	   ftsc.setFullTextLocale(langCode);
  	   ftsc.setSearchThreshold(searchThreshold);
       
       try {
    	   m_service.init(ftsc,isIndexer);
       } catch ( FTSServiceException e ) {
    	   String errMsg = "FTSPlugin::initializeSearchService - Error initializing the FTSService:" + e.getLocalizedMessage();
    	   LOGGER.error( errMsg );
    	   throw new ARException(2, 875, errMsg);
       }
   }
   
   
   //Multi Get operation:
   //Global search queries and logical operations (AND and NOT)
   private List<Value> multiGetOperation(List<Value> values ) throws ARException
   {
	  // Positions: 1 schema ids, 2 field lists, 3 option lists, 4 must, 5 should, 6 not, 7 filter
	  // query, 8 excerpt option, 9 sort order, 10 return fields, 11 result max, 12 return entries.
	  // At least 13 values are needed.
	  Value value;
      String mustQuery = null;
      String shouldQuery = null;
      String notQuery = null;
      String filterQuery = null;
      int excerptOption = 0;
      String sortOrder = null;
      ArrayList <QuerySchemas>qsi= new ArrayList<QuerySchemas>(); 
      ArrayList<ReturnFilterFields> fs = null; 
      int resultMax = 0;
      String returnEntries = null;
      String filter = null;
      String filterfieldsMsgDefault = "  No returnFields information/names provided.";
      String filterfieldsMsg = filterfieldsMsgDefault;
      
      
      if(values.size() < 13)
      {
		  LOGGER.error("FTSPlugin multiGetOperation: Not enough input values provided");
		  throw new ARException(2, 862, "multiGetOperation");
      }
      // Parses and checks positions 1 to 3 first, so schema format errors are raised before any
      // query text is read.
      populateQuerySchemas(values, qsi);
      
      value = values.get(4);
      // Empty strings count as absent for the must, should, not, filter, return-field and
      // return-entry values, and become null.
      if (value.getDataType() == DataType.CHAR && ( value.getValue() != null && value.toString().length() != 0 ) )
      {
    	  mustQuery = value.toString();
      }
      
      value = values.get(5);
	  if (value.getDataType() == DataType.CHAR && ( value.getValue() != null && value.toString().length() != 0 ) )
	  {
		  shouldQuery = value.toString();
	  }
	  
	  value = values.get(6);
	  if (value.getDataType() == DataType.CHAR && ( value.getValue() != null && value.toString().length() != 0 ) )
	  {
		  notQuery = value.toString();
	  }
	  
	  // At least one of the three query parts must be present; for example, only a notQuery is
	  // enough to pass this check.
	  if(mustQuery == null && shouldQuery == null && notQuery == null)
      {
		  LOGGER.error("FTSPlugin multiGetOperation: Search query not provided");
		  throw new ARException(2, 872, "multiGetOperation: Search query not provided");
      }
	  
      value = values.get(7);
	  if (value.getDataType() == DataType.CHAR && ( value.getValue() != null && value.toString().length() != 0 ) )
	  {
		  filterQuery = value.toString();
	  }
      
	  value = values.get(8);
      if (value.getDataType() == DataType.INTEGER && value.getValue() != null)
      {
    	  excerptOption = ((Integer)value.getValue()).intValue();
      }  	  

      value = values.get(9);
	  // Whitespace-only sort text becomes null, which the service receives as no sort order.
	  if (value.getDataType() == DataType.CHAR)
	  {
		  sortOrder = value.toString();
		  if ( sortOrder != null && sortOrder.trim().length() == 0 ) {
			  sortOrder = null;
		  }
	  }	  
	  
      value = values.get(10);
      if (value.getDataType() == DataType.CHAR && ( value.getValue() != null && value.toString().length() != 0 ) )
      {
    	  filter = value.toString();
      }
      // Always a non-null list, which is empty when no return fields were requested.
      fs = new ArrayList<ReturnFilterFields>();
      populateFilterFields(filter, fs);
      if ( fs.size() > 0 ) {
    	  filterfieldsMsg = "  Requested Filter Fields: ";
    	  for ( Iterator<ReturnFilterFields> i = fs.iterator(); i.hasNext(); ) {
    		  filterfieldsMsg += " '" + ( i.next() ).filterField + "' ";
    	  }
      }
      else
    	  filterfieldsMsg = filterfieldsMsgDefault;

      value = values.get(11);
      if (value.getDataType() == DataType.INTEGER && value.getValue() != null) {
    	  resultMax = ((Integer)value.getValue()).intValue();
      }

	  value = values.get(12);
      if (value.getDataType() == DataType.CHAR && ( value.getValue() != null && value.toString().length() != 0 ) ) {
    	  returnEntries = value.toString();
      }
      
      LOGGER.info("FTSPlugin multiGetOperation:"
    		  + " mustQuery=" + mustQuery
    		  + " shouldQuery=" + shouldQuery
    		  + " notQuery=" + notQuery 
    		  + " filterQuery=" + filterQuery
    		  + " excerptOption=" + excerptOption
    		  + " sortOrder='" + sortOrder
    		  + "resultMax='" + resultMax
    		  + "returnEntries='" + returnEntries
    		  + "'  msg=" + filterfieldsMsg);

      FTSResultSet frs = null;
      try {
    	  // Note the argument order: the should query is passed before the must query.
    	  frs = m_service.getEntryIdsByGlobalQuery(shouldQuery, mustQuery, notQuery, qsi, filterQuery, fs, sortOrder, excerptOption, returnEntries, resultMax);
      } catch ( FTSServiceException e ) {
    	  String logMsg = "FTSPlugin::multiGetOperation - Error during multi-get operation for FTS.  " +
    	  		"mustQuery='" + mustQuery + "' shouldQuery='" + shouldQuery + "' notQuery='" + notQuery + 
    	  		"' filterQuery='" + filterQuery + "' excerptOption='" + excerptOption + "' sortOrder='" + sortOrder + "' resultMax='" + resultMax + 
    	  		"' returnEntries='" + returnEntries + "' filterFields="+ filterfieldsMsg + "'  Message from FTSService: " + e.getLocalizedMessage();
    	  LOGGER.error( logMsg );
          String errMsg = "FTSPlugin::multiGetOperation - " + e.getLocalizedMessage() + strSeeLogMsg;
          throw new ARException(2, 875, errMsg );
      }
      
      return buildMultiGetFTSResponse(frs);
   }
   
   /**
    * Splits the text on semicolons, with one ReturnFilterFields per part. String.split drops
    * trailing empty parts, so "a;b;" gives two fields, while ";a" gives an empty name followed by
    * "a". Null or empty input leaves the list unchanged and only logs.
    */
   void populateFilterFields(String filterFieldsMsg, ArrayList<ReturnFilterFields> fs) {
	   if ( fs != null && filterFieldsMsg != null  && filterFieldsMsg.length() > 0 ) {
		   fs.clear();
	 	   String ia[] = filterFieldsMsg.split(";");
	 	   for ( int p = 0; p < ia.length; p++ ) {
	 		   fs.add(new ReturnFilterFields(ia[p]));
	 	   }
	   }
	   else {
		   LOGGER.info("FTSPlugin multiGetOperation->populateFilterFields: The returnFields value is invalid.");
	   }
   }
   
   /**
    * Reads position 1 as semicolon-separated schema ids, and positions 2 and 3 as '#'-separated
    * groups, one group per schema. The group counts must match: "100;200" with "1;2#3" and "1;2#0"
    * describes two schemas.
    */
   void populateQuerySchemas( List<Value> values, ArrayList<QuerySchemas> qsl ) throws ARException {
	      Value value = null;
	      String schemaIds = null;
	      String fieldListsLogic = null;
	      String ftOptionListLogic = null;
	      String[] sids = null;
	      String[] fl = null;
	      String[] fo = null;

	      value = values.get(1);
	      if (value.getDataType() == DataType.CHAR && value.getValue() != null) {
	    	  // Read by casting the raw value to String rather than through toString, unlike the
	    	  // other operations.
	    	  schemaIds = (String)value.getValue();
	      }
	      if ( schemaIds == null ) {
	    	  LOGGER.error("FTSPlugin multiGetOperation: Schema List not provided");
			  throw new ARException(2, 872, "multiGetOperation: Schema List is not provided");	    	  
	      }
	      
	      value = values.get(2);
	      if (value.getDataType() == DataType.CHAR && value.getValue() != null) {
	    	  fieldListsLogic = (String)value.getValue();
	      }
	      if ( fieldListsLogic == null ) {
	    	  LOGGER.error("FTSPlugin multiGetOperation: Field Lists for schemas not provided");
			  throw new ARException(2, 867, "multiGetOperation: Field Lists for schemas not provided");
	      }
	      
	      value = values.get(3);
	      if (value.getDataType() == DataType.CHAR && value.getValue() != null) {
	    	  ftOptionListLogic = (String)value.getValue();
	      }
	      if ( ftOptionListLogic == null ) {
	    	  LOGGER.error("FTSPlugin multiGetOperation: FT option list for fields not provided");
			  throw new ARException(2, 867, "multiGetOperation: FT option list for fields not provided");
	      }
	      
	      sids = schemaIds.split(";");
	      fl = fieldListsLogic.split("#");
	      fo = ftOptionListLogic.split("#");  //for now '#' char as a delimiter
	      
	      if ( fl.length != sids.length ) {
	    	  LOGGER.error("FTSPlugin multiGetOperation: Field Lists for schemas not provided in correct format");
			  throw new ARException(2, 867, "multiGetOperation: Field Lists for schemas not provided in correct format");
	      }
	      
	      if ( fo.length != sids.length ) {
	    	  LOGGER.error("FTSPlugin multiGetOperation: FT Option Lists for schemas not provided in correct format");
			  throw new ARException(2, 867, "multiGetOperation: FT Option Lists for schemas not provided in correct format");
	      }
	      
	      populateQuerySchemasList( qsl, sids, fl, fo);
   }
   
   /**
    * Within each group, semicolons separate the field names and their options. Each option is
    * parsed as an integer (non-numeric text throws NumberFormatException) and mapped to bits as in
    * indexing. The number of fields and options per schema is not compared here.
    */
   private void populateQuerySchemasList( ArrayList<QuerySchemas> qsi, String[] sids, String []fl, String [] fo ) {
	   for ( int cnt = 0; cnt < sids.length; cnt++ ) {
		   QuerySchemas s = new QuerySchemas();
		   s.schemaId = new String(sids[cnt]);
		   s.queryFieldNames = new ArrayList<String>();
		   s.fullTextOptions = new ArrayList<java.util.BitSet>();
		   String[] f = fl[cnt].split(";");
		   for ( int ff = 0; ff < f.length; ff++ ) {
			   s.queryFieldNames.add(f[ff]);
		   }
		   String[] o = fo[cnt].split(";");
		   for ( int ff = 0; ff < o.length; ff++ ) {
	    		 BitSet[]          ftOptions = new BitSet[1];
		         int ft = new Integer(o[ff]);
	    		 ftOptions[0] = new BitSet(2);
	    		 ftOptions[0].set(0, ft == 1);
	    		 ftOptions[0].set(1, ft == 2);
			     s.fullTextOptions.add(ftOptions[0]);
		   }
		   qsi.add(s);
	   }
   }
   
   /**
    * Needs exactly 4 values: 1 schema id (integer, required), 2 entry id (optional; when it is
    * empty, the boost goes to every document of the schema), and 3 boost (REAL). The boost is
    * clamped to 0 to 2 before the call to the service.
    */
   public void setDocBoost(List<Value> values) throws ARException {
	  Value value;
      String schemaId = null;
      String entryId = null;
      float docBoost = 1;
      
      if (m_service == null) {
		  String errMsg = "FTSPlugin setDocBoost: SearchService is invalid";
    	  LOGGER.error( errMsg );
		  throw new ARException( 2, 657, errMsg );
      }
      
      if (values.size() != 4) {
		  LOGGER.error("FTSPlugin setDocBoost: Not enough input values provided.  The operation could not be completed");
		  throw new ARException(2, 862, "setDocBoost");
      }

      value = values.get(1);
      if (value.getDataType() == DataType.INTEGER && value.getValue() != null) {
         schemaId = ((Integer)value.getValue()).toString();
      }      
      if ( schemaId == null || schemaId.length() == 0 ) {
    	  String schemaMsg = "setDocBoost: SchemaID was not provided and is required for this operation.";
		  LOGGER.error( "FTSPlugin setDocBoost: SchemaID was not provided" );
		  throw new ARException(2, 872, schemaMsg);
      }

      value = values.get(2);
      if (value.getDataType() == DataType.CHAR && value.getValue() != null) {
         entryId = (String)value.getValue();
      }      
      if ( entryId == null || entryId.length() == 0 ) {
		   LOGGER.info( "FTSPlugin setDocBoost: EntryID was not provided, it is a bulk operation" );
      }

      value = values.get(3);
      // A non-REAL value and a null REAL both keep the boost at 1, with different warnings.
      if (value.getDataType() == DataType.REAL && value.getValue() != null) {
         docBoost = (float)value.getDoubleValue();
      }
      else if ( value.getDataType() != DataType.REAL ) {
    	  LOGGER.warn("FTSPlugin setDocBoost: The value for docBoost provided was not of type REAL (class DataType)");
      }
      else {
    	  LOGGER.warn("FTSPlugin setDocBoost: The document boost value (docBoost) is null.  The default of 1 will be used. SchemaID=" + schemaId + 
    			  "  EntryID=" + entryId );
      }
   
      // Logs the boost before clamping, so a supplied 5 is logged as 5 but applied as 2.
      LOGGER.info("FTSPlugin setDocBoost:"
    		  + " schemaId=" + schemaId
    		  + " entryId=" + entryId
    		  + " docBoost=" + docBoost );
      
      if ( docBoost < 0 ) {
    	  docBoost = 0;
      }
      else if ( docBoost > 2 ) {
    	  docBoost = 2;
      }

      try {
    	  m_service.setDocBoost(schemaId, entryId, docBoost);
      } catch ( FTSServiceException e ) {
    	  String logMsg = "FTSPlugin::setDocBoost - Error setting the boost value for the document. "+
    	  		"SchemaId='" + schemaId + "'  EntryId='" + entryId + "'  Document boost value='" + docBoost + ".  " +
    	  				"Message from FTSService: " + e.getLocalizedMessage(); 
          LOGGER.error( logMsg );
          String errMsg = "FTSPlugin::setDocBoost - Error setting document index boost value.  "+ e.getLocalizedMessage() + strSeeLogMsg;
          throw new ARException(2, 875, errMsg);
      }
   }
   

}
