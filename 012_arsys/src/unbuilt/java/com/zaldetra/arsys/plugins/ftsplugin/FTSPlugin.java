/*
 * Bridges filter API calls to a full-text search service held in a static field. filterAPICall
 * reads an integer opcode from the first value and sends the remaining positional values to an
 * operation that initializes, indexes, deletes, queries, commits, closes, reloads configuration,
 * runs multi-schema queries or sets document boosts. The static init fetches the service and
 * configures it from plugin config items. Opcode 0 configures it again from call arguments and
 * writes the settings back to the context, so a later init reads them. Each service failure is
 * logged in full and rethrown as an ARException with a shorter message that points to the log.
 */
package com.zaldetra.arsys.plugins.ftsplugin;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.fts.FTSService;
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
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Each instance holds only pluginInfo; the service, the document handler, the logger and the two
 * config-derived values deletePolicyTime and getIndexSearcherRetry are static, so every instance
 * shares them.
 */
public class FTSPlugin extends ARFilterAPIPlugin
{
  /**
   * Null until init assigns it and null again after a successful closeOperation; filterAPICall and
   * setDocBoost refuse to work while it is null, and closeOperation, commitOperation and
   * updateConfigOperation then do nothing.
   */
  private static FTSService m_service = null;
  /**
   * Created once when the class loads and used by readFieldValue to pull text out of attachment
   * content before it is indexed.
   */
  private static TikaDocHandler m_docHandler = new TikaDocHandler();
  private static final Logger LOGGER = Logger.getLogger(FTSPlugin.class);

  private ARPluginInfo pluginInfo;
  /**
   * Used when neither the config item nor the opcode 0 argument supplies an optimize threshold.
   */
  private static final int AR_DEFAULT_FT_OPTIMIZE_THRESHOLD = 1000;
  /**
   * Floor for the optimize threshold: init and initOperation raise any smaller value to it, so a
   * supplied 5 becomes 10 while 1000 passes unchanged.
   */
  private static final int AR_MIN_FT_OPTIMIZE_THRESHOLD = 10;
  /**
   * Appended to the short messages thrown back to the caller, because the full detail, including
   * any root cause, is written only to the log.
   */
  private static final String strSeeLogMsg = new String ("-See logfile for details.");

  /**
   * Written only by init from ftDeletePolicyTime; initOperation takes no such argument and passes
   * whatever value init last left here, or 120 if init never set it.
   */
  private static int deletePolicyTime = 120;
  /**
   * Passed to the service configuration as an unparsed string; init replaces it with the
   * ftGetIndexSearcherRetry config item when that item is present.
   */
  private static String getIndexSearcherRetry = "1:0";

  public FTSPlugin()
  {
    // The plugin's registered name is paired with this instance in the ARPluginInfo.
    pluginInfo = new ARPluginInfo("ARSYS.ARF.FTS", this);
  }

  /**
   * Called statically with the plugin context. It fetches the service first, then reads each
   * config item as a string and converts it, and finally initializes the service with isIndexer
   * false.
   */
  public static void init(ARPluginContext context) throws ARException
  {
    LOGGER.info("FTSPlugin initialize()");
    
    // Assigned before the null-context check, so even without a context m_service is non-null
    // afterward, but the service has not been configured.
    m_service = LuceneFTSService.getLuceneFTSService(); 
    
    if(context == null)
    {
      // Without a context there is no configuration to read, so simply return
      return;
    }
    
    String ftCollectionDir = context.getConfigItem("ftCollectionDir");
    String ftConfigDir = context.getConfigItem("ftConfigDir");
    String ftCaseSensitivity = context.getConfigItem( "ftCaseSensitivity");
    int caseSensitivity = 0;
    // Only the exact string "false" maps to 1; a missing item or any other text, such as "true",
    // maps to 0. This reverses the mapping initOperation uses when it saves the setting, so a
    // saved value reads back unchanged.
    if ("false".equals(ftCaseSensitivity))
      caseSensitivity = 1;
    // ftStopFile is read but not used here
    String ftStopFile = context.getConfigItem("ftStopFile");
    String ftOptimizeThresholdStr = context.getConfigItem("ftOptimizeThreshold");
    int ftOptimizeThreshold = FTSPlugin.AR_DEFAULT_FT_OPTIMIZE_THRESHOLD;
    // new Integer throws NumberFormatException for non-numeric text, and that exception leaves
    // init uncaught, unlike ftSearchThreshold below, which falls back to its default.
    if(ftOptimizeThresholdStr != null)
      ftOptimizeThreshold = new Integer(ftOptimizeThresholdStr);
    // Clamp to the floor, so a configured 3 becomes 10.
    if(ftOptimizeThreshold < FTSPlugin.AR_MIN_FT_OPTIMIZE_THRESHOLD)
      ftOptimizeThreshold = FTSPlugin.AR_MIN_FT_OPTIMIZE_THRESHOLD;
    String ftLangCode = context.getConfigItem("ftLangCode");

    //Add the value of search threshold
    int ftSearchThreshold = 1000000;
    String ftSearchThresholdStr = context.getConfigItem("ftSearchThreshold");
    // A non-numeric ftSearchThreshold throws inside the try, and the exception is swallowed, which
    // leaves the default 1000000 in place.
    try
    {
      if(ftSearchThresholdStr != null)
        ftSearchThreshold = new Integer(ftSearchThresholdStr);
    }
    catch(Exception e)
    {
      ;   
    }

    //Add the ftDeletePolicyTime value
    String ftDeletePolicyTimeStr = context.getConfigItem("ftDeletePolicyTime");
    if(ftDeletePolicyTimeStr != null)
    {
      // Stored in the static field so that later opcode 0 calls reuse it; non-numeric text throws
      // NumberFormatException out of init.
      deletePolicyTime = new Integer(ftDeletePolicyTimeStr);
    }     

    //Add the ftGetIndexSearcherRetry value
    String ftGetIndexSearcherRetryStr = context.getConfigItem("ftGetIndexSearcherRetry");
    if(ftGetIndexSearcherRetryStr != null)
    {
      // Kept verbatim; its format is interpreted only by the service configuration.
      getIndexSearcherRetry = ftGetIndexSearcherRetryStr;
    }     

    
    // The config-file path always initializes with isIndexer false; only an opcode 0 call can pass
    // true.
    FTSPlugin.initializeSearchService(ftCollectionDir, ftConfigDir, caseSensitivity, 
                               ftOptimizeThreshold, ftLangCode, ftSearchThreshold, 
                               deletePolicyTime, getIndexSearcherRetry, false);
  }

  /**
   * Shuts the service down through closeOperation, so after a successful terminate m_service is
   * null and every filterAPICall is rejected.
   */
  public void terminate(ARPluginContext context) throws ARException
  {
    LOGGER.info("FTSPlugin terminate()");
    // A close failure propagates as the ARException that closeOperation throws.
    closeOperation();
  }

  /**
   * The first value must be an INTEGER opcode and selects the operation; the remaining values are
   * positional arguments whose layout depends on the opcode. Only opcodes 4 and 8 produce a list,
   * and even those can return null; every other opcode returns null.
   */
  public List<Value> filterAPICall(ARPluginContext context, List<Value> values) throws ARException
  {
    List ftsList = null;
   
    // Checked before any opcode is read, so a closed or never-initialized service rejects every
    // call, including opcode 0.
    if (m_service == null)
    {
      LOGGER.error("FTSPlugin filterAPICall: SearchService is invalid");
      throw new ARException(2, 657,
                            "filterAPICall: SearchService is invalid");
    }

    // An empty list leaves no opcode to read at index 0.
    if ((values == null) || (values.size() == 0))
    {
      LOGGER.error("FTSPlugin filterAPICall: No input values supplied");
      throw new ARException(2, 862,
                            "filterAPICall: No input values supplied");
    }

    Value opCodeFilter = values.get(0);
    // if opCode is not an integer, throw an error
    if (opCodeFilter.getDataType() != DataType.INTEGER)
    {
      LOGGER.error("FTSPlugin filterAPICall: OP Code needs to be an integer value between 0-5");
      throw new ARException(2, 663);
    }

    int opCode = ((Integer)opCodeFilter.getValue()).intValue();
    LOGGER.info("FTSPlugin filterAPICall: OP Code = " + opCode);

    switch ( opCode )
    {
      case 0:
        initOperation(context, values);
        break;

      // Opcodes 1 and 2 share one method; the opcode is passed along because opcode 2 first
      // removes the existing field from the index before it adds the field again.
      case 1:
        createUpdateOperation(opCode, values);
        break;

      case 2:
        createUpdateOperation(opCode, values);
        break;

      case 3:
        deleteOperation(values);
        break;

      case 4:
        // Flat list of entry ids and scores built by buildGetFTSResponse.
        ftsList = getOperation(values);
        break;

      case 5:
        closeOperation();
        break;

      case 6:
        commitOperation();
        break;
      case 7:
        updateConfigOperation();
        break;

      case 8:
        // Match count followed by one delimited string per result, built by
        // buildMultiGetFTSResponse.
        ftsList = multiGetOperation(values);
        break;
      case 9:
        // Boost changes go straight to the public setDocBoost, which checks the service and the
        // argument count again.
        setDocBoost(values);
        break;
      default:
        LOGGER.error("FTSPlugin filterAPICall: Invalid OP Code: "+opCode);
        throw new ARException(2,
                              864,
                              new String("filterAPICall: Invalid OP Code: "+opCode));
    }

    return ftsList;
  }

  /**
   * Positional layout: [1] collection dir (CHAR, required), [2] config dir (CHAR, required), [3]
   * case sensitivity (INTEGER, default 1), [4] stop file name (CHAR, required), [5] optimize
   * threshold (INTEGER), [6] language code (CHAR, may stay null), [7] optional search threshold
   * and [8] optional indexer flag. It reinitializes the shared service, then saves the settings
   * into the context.
   */
  private synchronized void initOperation(ARPluginContext context, List<Value> values) throws ARException
  {
    // Indexes 1 to 6 are read unconditionally below, so at least seven values are required;
    // indexes 7 and 8 are read only when present.
    if (values.size() < 7)
    {
      LOGGER.error("FTSPlugin initOperation: Not enough input values provided");
      throw new ARException(2, 862,
                            "initOperation: Not enough input values provided");
    }

    String ftCollectionDir = null;

    Value value = values.get(1);
    // A value of the wrong data type is treated exactly like a missing one, and both lead to the
    // exception below.
    if ((value.getDataType() == DataType.CHAR) && (value.getValue() != null))
      ftCollectionDir = value.toString();

    if (ftCollectionDir == null)
    {
      LOGGER.error("FTSPlugin initOperation: Collection Directory not provided");
      throw new ARException(2, 656,
                              "initOperation: Collection Directory not provided");
    }

    String ftConfigDir = null;

    value = values.get(2);
    if ((value.getDataType() == DataType.CHAR) && (value.getValue() != null))
      ftConfigDir = value.toString();

    if (ftConfigDir == null)
    {
      LOGGER.error("FTSPlugin initOperation: Configuration Directory not provided");
      throw new ARException(2, 656,
                            "initOperation: Configuration Directory not provided");
    }

    // Without an INTEGER argument this defaults to 1, which is saved as "false" and passed to the
    // configuration as case-sensitive.
    int ftCaseSensitivity = 1;
    value = values.get(3);
    if ((value.getDataType() == DataType.INTEGER) && (value.getValue() != null))
      ftCaseSensitivity = ((Integer)value.getValue()).intValue();

    // ftStopFile is only checked and saved here
    String ftStopFile = null;
    value = values.get(4);
    if ((value.getDataType() == DataType.CHAR) && (value.getValue() != null))
      ftStopFile = value.toString();

    if (ftStopFile == null)
    {
      LOGGER.error("FTSPlugin initOperation: FTS Stop word filename is not provided");
      throw new ARException(2, 656,
                            "initOperation: FTS Stop word filename is not provided");
    }

    int ftOptimizeThreshold = FTSPlugin.AR_DEFAULT_FT_OPTIMIZE_THRESHOLD;
    value = values.get(5);
    if ((value.getDataType() == DataType.INTEGER) && (value.getValue() != null))
      ftOptimizeThreshold = ((Integer)value.getValue()).intValue();
    // The same clamp as in init: a supplied 0 becomes 10.
    if(ftOptimizeThreshold < FTSPlugin.AR_MIN_FT_OPTIMIZE_THRESHOLD)
      ftOptimizeThreshold = FTSPlugin.AR_MIN_FT_OPTIMIZE_THRESHOLD;
    
    // A missing or non-CHAR language code stays null and is passed to the service and saved to the
    // context as null.
    String ftLangCode = null;
    value = values.get(6);
    if ((value.getDataType() == DataType.CHAR) && (value.getValue() != null))
      ftLangCode = value.toString();

    // Search threshold
    int ftSearchThreshold = -1;
    // -1 marks "not set". ftSearchThreshold holds an explicit eighth value, and
    // ftNewSearchThreshold holds the fallback used when there is no eighth value.
    int ftNewSearchThreshold = -1;

    // When an eighth value is present, a missing, non-INTEGER or negative value only logs a
    // warning. ftNewSearchThreshold then remains -1, so the service receives -1 and the context
    // item is left as it was.
    if(values.size() >= 8 )
    {
      value = values.get(7);
      if ((value.getDataType() == DataType.INTEGER) && (value.getValue() != null))
      {
        ftSearchThreshold = value.getIntValue();
      }

      if ( ftSearchThreshold < 0 )
      {
        String warnMsg = "FTSPlugin initOperation: searchThreshold value is invalid and was ignored/not set." +
                         "  Value recieved: " + ftSearchThreshold + "   Value must be and integer equal to or " +
                         "greather than (>=) '" + 0 + "'";
        LOGGER.warn(warnMsg);
      }
    }
    else
    {
      // Without an eighth value, the context's ftSearchThreshold wins. If the item is missing or
      // non-numeric, new Integer throws, and the catch restores 1000000 and writes it back so the
      // next read succeeds. With a null context the 1000000 default is used.
      ftNewSearchThreshold = 1000000;

      if(context != null)
      {
        try
        { 
          ftNewSearchThreshold = new Integer(context.getConfigItem("ftSearchThreshold"));
        }
        catch(Exception e)
        {
          ftNewSearchThreshold = 1000000;
          context.setConfigItem("ftSearchThreshold", new Integer(ftNewSearchThreshold).toString());
        }
      }
    }

    // Only an explicit INTEGER 0 in the ninth value turns indexing off; a missing value, another
    // type or any other number, for example 2, keeps isIndexer true.
    boolean isIndexer = true;
    if(values.size() >= 9 )
    {
      value = values.get(8);
      if ((value.getDataType() == DataType.INTEGER) && (value.getValue() != null))
      {
        if (value.getIntValue() == 0)
        {
          isIndexer = false;
        }
      }
    }

    LOGGER.info("FTSPlugin initOperation: FTCollDir=" + ftCollectionDir +
                " FTConfiguration =" + ftConfigDir +
                " FTCaseSensitivity=" + ftCaseSensitivity + 
                " FTStopWordFileName=" + ftStopFile +
                " FTOptimizeThreshold=" + ftOptimizeThreshold +
                " FTLangCode=" + ftLangCode + "FTSearchThreshold=" + ftSearchThreshold +
                " isIndexer=" + isIndexer);
    
    // The explicit threshold is used when it is at least 0; otherwise the fallback is used. For
    // example, eight values with 5000 at index 7 pass 5000, and seven values with a context item
    // "200" pass 200.
    FTSPlugin.initializeSearchService(ftCollectionDir, ftConfigDir, ftCaseSensitivity, 
                               ftOptimizeThreshold, ftLangCode, (ftSearchThreshold > -1)?ftSearchThreshold:ftNewSearchThreshold,
                               deletePolicyTime, getIndexSearcherRetry, isIndexer );

    // Persisted under the same keys that init reads, so a later init call reproduces this
    // configuration.
    if(context != null)
    {
      // Save the init information
      context.setConfigItem("ftCollectionDir", ftCollectionDir);
      context.setConfigItem("ftConfigDir", ftConfigDir);
      // 0 is saved as "true" and anything else as "false", which is the inverse of init's mapping,
      // so 1 saves "false" and init reads it back as 1.
      boolean bcaseSensitive = (ftCaseSensitivity == 0);
      if(bcaseSensitive == true)
        context.setConfigItem("ftCaseSensitivity", "true");
      else
        context.setConfigItem("ftCaseSensitivity", "false");
      context.setConfigItem("ftStopFile", ftStopFile);
      context.setConfigItem("ftOptimizeThreshold", new Integer(ftOptimizeThreshold).toString());
      context.setConfigItem("ftLangCode", ftLangCode);
      // Only a valid explicit threshold is saved; the fallback branch has already written the
      // default if the item was unreadable.
      if(ftSearchThreshold > -1 )
        context.setConfigItem("ftSearchThreshold", new Integer(ftSearchThreshold).toString());
    }
  }

  /**
   * Positional layout: [1] schemaId (INTEGER), [2] fieldId (CHAR), [3] entryId (CHAR), [4]
   * modified time (INTEGER), [5] create time (INTEGER), [6] field value (CHAR or ATTACHMENT), [7]
   * full text option (INTEGER, default 1), [8] commit flag (INTEGER, default 0), and optionally
   * [9] document boost (REAL) and [10] field boost (REAL). It builds three parallel arrays (names,
   * values, options, boosts), where slot 0 is the modified time, slot 1 the create time and slot 2
   * the supplied field.
   */
  private void createUpdateOperation(int opCode, List<Value> values) throws ARException
  {
    String schemaId = null;
    String entry_id = null;
    String modifiedTime = null;
    String createTime = null;
    String fieldId = null; 
    String fieldValue = null;

    float fieldBoost = 1.0f;
    float docBoost = 1.0f;
    // One boost per slot of the three parallel field arrays; each entry is filled in below.
    float[] fieldBoosts = new float[3];
    
    int commitFlag = 0; 

    // The fourth value is always the modified time and the fifth the create time
  
    final BitSet defaultOptionSet = new BitSet(2); // size 2
    // Only bit 0 is set, the same pattern that ftOption 1 produces; slots 0 and 1 share this one
    // BitSet object.
    defaultOptionSet.set(0);
    String[] fieldNames = new String[3];
    String[] fieldValues = new String[3];
    BitSet[] options = new BitSet[3];
    
    // default full text option
    int ftOption = 1;

    // Indexes 1 to 8 are read without further size checks, so nine values is the minimum; indexes
    // 9 and 10 are optional.
    if (values.size() < 9)
    {
      LOGGER.error("FTSPlugin createUpdateOperation: Not enough input values provided");
      throw new ARException(2, 862,
                            "createUpdateOperation");
    }

    Value valueFilter = values.get(1);
    if ((valueFilter.getDataType() == DataType.INTEGER) && (valueFilter.getValue() != null))
      schemaId = ((Integer)valueFilter.getValue()).toString();

    if (schemaId == null)
    {
      LOGGER.error("FTSPlugin createUpdateOperation: schemaId not provided");
      throw new ARException(2, 872,
                            "schemaId not provided");
    }

    valueFilter = values.get(2);
    if ((valueFilter.getDataType() == DataType.CHAR) && (valueFilter.getValue() != null))
      fieldId = valueFilter.toString();  

    if (fieldId == null)
    {
      LOGGER.error("FTSPlugin createUpdateOperation: fieldId not provided");
      throw new ARException(2, 867,
                            "fieldId not provided");
    }

    valueFilter = values.get(3);
    if ((valueFilter.getDataType() == DataType.CHAR) && (valueFilter.getValue() != null))
      entry_id = valueFilter.toString(); 

    if (entry_id == null)
    {
      LOGGER.error("FTSPlugin createUpdateOperation: entryId not provided");
      throw new ARException(2, 656,
                            "entryId not provided");
    }

    // Both timestamps must be INTEGER values and are indexed as their decimal strings.
    valueFilter = values.get(4);
    if ((valueFilter.getDataType() == DataType.INTEGER) && (valueFilter.getValue() != null))
      modifiedTime = ((Integer)valueFilter.getValue()).toString();  

    if (modifiedTime == null)
    {
      LOGGER.error("FTSPlugin createUpdateOperation: modifiedTime not provided");
      throw new ARException(2, 867,
                            "modifiedTime not provided");
    }

    fieldNames[0] = "modifiedTime";
    fieldValues[0] = modifiedTime;
    options[0] = defaultOptionSet;


    valueFilter = values.get(5);
    if ((valueFilter.getDataType() == DataType.INTEGER) && (valueFilter.getValue() != null))
      createTime = ((Integer)valueFilter.getValue()).toString();  

    if (createTime == null)
    {
      LOGGER.error("FTSPlugin createUpdateOperation: createTime not provided");
      throw new ARException(2, 867,
                            "createTime not provided");
    }

    fieldNames[1] = "createTime";
    fieldValues[1] = createTime;
    options[1] = defaultOptionSet;

    Value value = values.get(6);

    // Returns null when the value or its content is missing, which triggers the error below; it
    // throws for types other than CHAR and ATTACHMENT, and for unreadable attachments.
    fieldValue = readFieldValue(value);

    if (fieldValue == null)
    {
      LOGGER.error("FTSPlugin createUpdateOperation: fieldValue not provided");
      throw new ARException(2, 867,
                            "fieldValue not provided");
    }

    // The field is indexed under its field id as the field name.
    fieldNames[2] = fieldId;
    fieldValues[2] = fieldValue;

    valueFilter = values.get(7);
    if ((valueFilter.getDataType() == DataType.INTEGER) && (valueFilter.getValue() != null))
      ftOption = ((Integer)valueFilter.getValue()).intValue();  

    // Option 1 sets only bit 0 and option 2 sets only bit 1; any other number, such as 0 or 3,
    // leaves both bits clear.
    final BitSet ftOptionSet = new BitSet(2); // size 2
    ftOptionSet.set(0, (ftOption == 1)); // values matching
    ftOptionSet.set(1, (ftOption == 2)); // stemmed words matching
    options[2] = ftOptionSet;

    // The document boost is read only from an eleventh-or-later list of ten or more values and
    // only when it is a REAL. It is clamped into [-2000, 2000], so 2500 becomes 2000 with a
    // warning; otherwise it stays 1.0.
    if (values.size() >= 10)
    {
      float min = -2000;
      float max = 2000;
      
      valueFilter = values.get(9);
      if((valueFilter.getDataType() == DataType.REAL) && (valueFilter.getValue() != null))
      {
        docBoost = (float)valueFilter.getDoubleValue();
        if ( docBoost < min )
        {
          String warnMsg = "FTSPlugin createUpdateOperation: docBoost value supplied is less than the minimum allowed value.  The minimum" +
                           " value will be used.  Supplied Value='" + docBoost + "'  Minimum value='" + min + "'";
          LOGGER.warn(warnMsg);
          docBoost = min;
        }
        else if ( docBoost > max )
        {
          String warnMsg = "FTSPlugin createUpdateOperation: docBoost value supplied exceeds the maximum value.  The maximum" +
                           " value will be used.  Supplied Value='" + docBoost + "'  Maximum value='" + max + "'";
          LOGGER.warn(warnMsg);      
          docBoost = max;
        }

      }
    }

    // Slots 0 and 1, the timestamps, always keep a boost of 1.0; only slot 2 can change below.
    for(int i = 0; i < 3; ++i)
    {
      fieldBoosts[i] = 1.0f;
    }

    // Unlike the document boost, an out-of-range field boost is not clamped but reset to 1.0, so
    // -2500 is indexed with 1.0. A non-REAL value also leaves 1.0.
    if(values.size() >= 11)
    {
      float min = -2000;
      float max = 2000;
      
      valueFilter = values.get(10);
      if((valueFilter.getDataType() == DataType.REAL) && (valueFilter.getValue() != null))
      {
        float ebTempBoost = (float)valueFilter.getDoubleValue();
        // Out-of-range values are reset to the default of 1.0 below
        fieldBoost = ebTempBoost;
      }

      if((fieldBoost < min) || (fieldBoost > max))
      {
        String warnMsg = "FTSPlugin createUpdateOperation: fieldBoost value is invalid as was ignored/not set.  -2000.0 <= fieldBoost <= " +
                         "2000.0, 1.0=default/noBoost, value supplied=" + fieldBoost;
        LOGGER.warn(warnMsg);
        fieldBoost = 1.0f;
      }

      fieldBoosts[2] = fieldBoost;
    }
    else
    {
        fieldBoosts[2] = (float)1.0;
    }

    // Read last but passed to the service unchanged; how the service interprets it is decided
    // there.
    valueFilter = values.get(8);
    if ((valueFilter.getDataType() == DataType.INTEGER) && (valueFilter.getValue() != null))
      commitFlag = ((Integer)valueFilter.getValue()).intValue();  

    LOGGER.info("FTSPlugin createUpdateOperation: opCode=" + opCode + " schemaId=" + 
                schemaId + " entryId=" + entry_id + " fieldId=" + 
                fieldId + " ftoption=" + ftOption + " commitFlag=" + 
                commitFlag + " fieldBoost=" + fieldBoosts[2] + " docBoost=" + docBoost);

    // If its an update operation, then its more than likely that the document exists in the index.
    // To avoid duplication of the added document (when modifying) we delete any instance(s) of the
    // field specified plus the document associated with it.  If no document/schema exists, then
    // effectively nothing is done.
    if ( opCode == 2 )
    {
      // This uses the three-argument overload, so the removal itself is sent to the service
      // without a commit flag.
      deleteFieldFromDocument(fieldId, schemaId, entry_id);
    }

    try
    {
      // The schema and entry identify the document; the four arrays line up by index, and slot 2
      // carries the caller's field.
      m_service.indexEntryFields( schemaId, entry_id, docBoost, fieldNames, fieldValues, options, fieldBoosts, commitFlag );
    }
    catch ( FTSServiceException e )
    {
      // The log message carries the full details and the root cause; the message thrown to the
      // caller, built below, is shorter and points to the log.
      String errMsg = "FTSPlugin::createUpdateOperation - Error " + 
                      ( (opCode == 2)?
                        "updating":"creating") + " the document index.  Message from FTSService: " +
                      e.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(e) +
                      " Plugin details: opCode=" + opCode + " schemaId=" + 
                      schemaId + " entryId=" + entry_id + " fieldId=" + 
                      fieldId + " ftoption=" + ftOption + " commitFlag=" + 
                      commitFlag;
      LOGGER.error(errMsg);

      errMsg = "FTSPlugin::createUpdateOperation - Document index failure while " + ( (opCode == 2)?
                                                                                    "updating":"creating") +
                                                                                    " the index entry.  " +
                                                                                    e.getLocalizedMessage() +
                                                                                    FTSPlugin.strSeeLogMsg;
      throw new ARException(2, 875, errMsg);
    }
  }

  //Delete operation has list of arguments in the following order
  //cmd; schemaId; fieldId; entryId; commitFlag
  //schemaId=0 => delete the complete index
  private void deleteOperation(List<Value> values) throws ARException
  {
    // If the second value is absent or not an INTEGER, schemaId stays 0, and the call falls into
    // the whole-index deletion branch below.
    int schemaId = 0;
    String fieldId = null;
    String entryId = null;
    // This defaults to 1, unlike createUpdateOperation's 0, and reaches the service only in the
    // field-removal branch.
    int commitFlag = 1;

    // One to five values are accepted: the opcode alone deletes the whole index, and more than
    // five values are refused.
    if((values.size() < 1) || (values.size() > 5))
    {
      LOGGER.error("FTSPlugin deleteOperation: Not enough input values provided");
      throw new ARException(2, 862,
                            "deleteOperation");
    }

    // Each optional argument is read only when the list is long enough to hold it, and a wrong
    // data type leaves that argument's default in place.
    if(values.size() > 1)
    {
      Value valueFilter = values.get(1);

      if(((valueFilter.getDataType() == DataType.INTEGER) && (valueFilter.getValue() != null)))
        schemaId = ((Integer)valueFilter.getValue()).intValue();
    }

    if(values.size() > 2)
    {  
      Value valueFilter = values.get(2);

      if(((valueFilter.getDataType() == DataType.CHAR) && (valueFilter.getValue() != null)))
        fieldId = valueFilter.toString();
    }

    if(values.size() > 3)
    {
      Value valueFilter = values.get(3);

      if((valueFilter.getDataType() == DataType.CHAR) && (valueFilter.getValue() != null))
        entryId = valueFilter.toString();
    }

    if(values.size() > 4)
    {
      Value valueFilter = values.get(4);

      if((valueFilter.getDataType() == DataType.INTEGER) && (valueFilter.getValue() != null))
        commitFlag = ((Integer)valueFilter.getValue()).intValue();  
    }

    LOGGER.info("FTSPlugin deleteOperation:  schemaId=" + schemaId +
                " entryId=" + entryId + " fieldId=" +
                fieldId + " commitFlag=" + commitFlag);

    try
    {
      // Decision order: schemaId 0 deletes the index directory; otherwise a non-empty fieldId
      // removes that field; otherwise a non-empty entryId deletes that entry's document; otherwise
      // every document of the schema is deleted. For example, [3, 42, "", "E1"] calls
      // deleteEntryDocument("42", "E1").
      if(schemaId == 0)
      {
        m_service.deleteIndexDir();
      }
      else
      {
        // The service takes schema ids as strings.
        String schemaIdStr = new Integer(schemaId).toString();
        // See if a field is to be deleted
        if ( (fieldId != null) &&  fieldId.length() != 0 )
        {
          //Delete the field from the matching documents
          deleteFieldFromDocument(fieldId, schemaIdStr, entryId, commitFlag);
        }
        else
        {
          // No field specified, see if just the entry is to be deleted
          if ( (entryId != null) && (entryId.length() != 0 ) )
          {
            // Delete just the entry
            m_service.deleteEntryDocument(schemaIdStr, entryId);
          }
          else
          {
            // No field or entryId defined, so just delete all entries with the specified schema id.
            m_service.deleteDocumentsContainingField("schemaId", schemaIdStr);
          }
        }
      }
    }
    catch (FTSServiceException e)
    {
      String errMsg = "FTSPlugin::deleteOperation - Error while modifying and/or deleting the index item(s) for the document. " + 
                      "schemaId=" + schemaId + " entryId=" + entryId + " fieldId=" +
                      fieldId + "  Message from FTSService: " +
                      e.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(e);
      LOGGER.error(errMsg);

      errMsg = "FTSPlugin::deleteOperation - Index data modification/deletion error.  " + 
                e.getLocalizedMessage() + FTSPlugin.strSeeLogMsg;
      throw new ARException(2, 875, errMsg);
    }
  }

  /**
   * Exactly five values are required: [1] a non-zero INTEGER schemaId, [2] a non-empty fieldId,
   * [3] non-empty search text and [4] an optional full text option. It runs a single-field query
   * and flattens the matches into ids and scores.
   */
  private List<Value> getOperation(List<Value> values) throws ARException
  {
    List ftsList = null;
    int schemaId = 0;
    String fieldId = null;
    String searchText =null;

    // default full text option
    int ftOption = 1;
    if (values.size() != 5)
    {
      LOGGER.error("FTSPlugin getOperation: Not enough input values provided");
      throw new ARException(2, 862, "getOperation");
    }

    Value valueFilter = values.get(1);
    if ((valueFilter.getDataType() == DataType.INTEGER) && (valueFilter.getValue() != null))
      schemaId = ((Integer)valueFilter.getValue()).intValue();

    // 0 doubles as the "missing" marker, so a schemaId of 0, a non-INTEGER value and a null value
    // are all rejected.
    if (schemaId == 0)
    {
      LOGGER.error("FTSPlugin getOperation: schemaId not provided");
      throw new ARException(2, 872,
                            "getOperation: schemaId not provided");
    }

    valueFilter = values.get(2);
    if ((valueFilter.getDataType() == DataType.CHAR) && (valueFilter.getValue() != null))
      fieldId = valueFilter.toString();

    if ((fieldId == null) || (fieldId.length() == 0))
    {
      LOGGER.error("FTSPlugin getOperation: fieldId not provided");
      throw new ARException(2, 867,
                            "getOperation: fieldId not provided");
    }

    valueFilter = values.get(3);
    if ((valueFilter.getDataType() == DataType.CHAR) && (valueFilter.getValue() != null))
      searchText = valueFilter.toString();

    if ((searchText == null) || (searchText.length() == 0))
    {
      LOGGER.error("FTSPlugin getOperation: Search query not provided");
      throw new ARException(2, 872,
                            "getOperation: Search query not provided");
    }

    valueFilter = values.get(4);
    if ((valueFilter.getDataType() == DataType.INTEGER) && (valueFilter.getValue() != null))
      ftOption = ((Integer)valueFilter.getValue()).intValue();

    //For the single search query, only one bitset is required in the operation array
    BitSet options[] = new BitSet[1];

    // This uses the same option mapping as indexing: 1 sets bit 0, 2 sets bit 1, and any other
    // value sets neither.
    options[0] = new BitSet(2);
    options[0].set(0, (ftOption == 1)); // values matching
    options[0].set(1, (ftOption == 2)); // stemmed words matching

    LOGGER.info("FTSPlugin getOperation:  schemaId=" + schemaId +
                " fieldId=" + fieldId + " ftoption=" + ftOption);

    List matches = null;
    // queryFields, queryValues and options are parallel arrays of length one.
    String queryFields[] = { fieldId };
    String queryValues[] = { searchText };

    try
    {
      matches = m_service.getEntryIdsByQuery( new Integer(schemaId).toString(), queryFields, queryValues, options);
    }
    catch ( FTSServiceException e )
    {
      String errMsg = "FTSPlugin::getOperation - Error during index query.  SchemaId='" + schemaId +
                      " fieldId=" + fieldId + " ftoption=" + ftOption + "'. " +
                      e.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(e);
      LOGGER.error(errMsg);

      errMsg = "FTSPlugin::getOperation - Error while querying the index.  " + e.getLocalizedMessage() +
                                                FTSPlugin.strSeeLogMsg;
      throw new ARException(2, 875, errMsg);
    }
    // No matches, or a null result, produce a null return rather than an empty list.
    ftsList = buildGetFTSResponse(matches);

    return ftsList;
  }

  /**
   * m_service is set to null only after close succeeds; if close throws, the reference stays set
   * and a later call can try again. A null service is ignored without error.
   */
  private void closeOperation() throws ARException
  {
    LOGGER.info("FTSPlugin closeOperation");

    if (m_service != null)
    {
      try
      {
        m_service.close();
        m_service = null;
      }
      catch (FTSServiceException e)
      {
        String errMsg = "FTSPlugin::closeOperation - Error closing the index.  Message from FTSService: "  +
                        e.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(e);
        LOGGER.error(errMsg);
        
        errMsg = "FTSPlugin::closeOperation - Error while closing the index.  " + e.getLocalizedMessage() +
                                                                                FTSPlugin.strSeeLogMsg;
        throw new ARException(2, 875, errMsg);
      }
    }
  }

  /**
   * A null service is ignored silently here, unlike filterAPICall and setDocBoost, which throw.
   */
  private void commitOperation() throws ARException
  {
    LOGGER.info("FTSPlugin commitOperation");

    if (m_service != null)
    {
      try
      {
        m_service.commit();
      }
      catch (FTSServiceException e)
      {
        String errMsg = "FTSPlugin::commitOperation - Error while committing data inserted into the index.  Message from " +
                        "FTSService: " + e.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(e);
        LOGGER.error(errMsg);
        
        errMsg = "FTSPlugin::commitOperation - Error performing index commit.  " + e.getLocalizedMessage();
        throw new ARException(2, 875, errMsg);
      }
    }
  }

  /**
   * This asks the existing service to reload its configuration; the settings in the plugin context
   * are not reread here.
   */
  private synchronized void updateConfigOperation() throws ARException
  {
    LOGGER.info("FTSPlugin updateConfigOperation");

    if (m_service != null)
    {
      try
      {
        m_service.updateConfiguration();
      }
      catch (FTSServiceException e)
      {
        String errMsg = "FTSPlugin::updateConfigOperation - Error updating the configuration for FTS.  Message from FTSService: " +
                        e.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(e);
        LOGGER.error(errMsg);
        
        errMsg = "FTSPlugin::updateConfigOperation - Error updating FTS config.  " + e.getLocalizedMessage() +
                 FTSPlugin.strSeeLogMsg;
        throw new ARException(2, 875, errMsg);
      }
    }
  }

  /**
   * Flattens the matches into alternating values, entry id then score, so two matches give [id1,
   * score1, id2, score2]; null or empty input returns null.
   */
  private List<Value> buildGetFTSResponse(List<FTSService.EntryData> matches) 
  {
    List<Value> ftsList = null;

    if ((matches == null) || (matches.size() == 0))
    {
      return null;
    }

    ftsList = new ArrayList(2 * matches.size());
    
    for (FTSService.EntryData entry : matches)
    {
      ftsList.add(new Value(entry.entryId));
      ftsList.add(new Value(entry.score));      
    }

    return ftsList;
  }

  /**
   * The first element is the total match count, which can differ from the number of returned
   * entries. Each following element is one string:
   * schemaId;entryId;score;createTime;modifiedTime;title;excerpt;filter field count;name;value;...
   * Title, excerpt, names and values are each wrapped in the delimiter character.
   */
  private List<Value> buildMultiGetFTSResponse(FTSService.FTSResultSet results) 
  {
    List<FTSService.EntryData> matches;

    if ( results == null )
    {
      return null;
    }

    matches = results.resultList;

    // The character with code 1 wraps free-text parts so that their own semicolons can be told
    // apart from the field separators.
    final String TASK_ID_DELIM = new String( (new Character((char) 1)).toString() );
    List<Value> ftsList = new ArrayList(matches.size());
    StringBuffer returnFieldBuff = new StringBuffer();

    //Set the num of matches found - note that this may be different than the number of entries returned if
    // filtering for returnEntries is used.
    ftsList.add( new Value( results.numMatches ));
    
    // A result set without entries still returns a one-element list holding the match count.
    if ((matches != null) && (matches.size() > 0))
    {
      for (FTSService.EntryData entry : matches)
      {
        boolean isGlobalEntry = (entry instanceof FTSService.GlobalEntryData );
        String createTime = (isGlobalEntry)?((FTSService.GlobalEntryData)entry).createDate:"";
        String modifiedTime = (isGlobalEntry)?((FTSService.GlobalEntryData)entry).modifiedDate:"";
        String title = (isGlobalEntry)?((FTSService.GlobalEntryData)entry).title:"";
        String excerpt = (isGlobalEntry)?((FTSService.GlobalEntryData)entry).excerpt:"";

        // Build up the data for this entry
        returnFieldBuff.delete(0, returnFieldBuff.length());
        // The buffer is reused across entries and emptied just above, so each result string holds
        // exactly one entry.
        returnFieldBuff.append(entry.schemaId).append(";");
        returnFieldBuff.append(entry.entryId).append(";");
        returnFieldBuff.append(entry.score).append(";");
        returnFieldBuff.append(createTime).append(";");
        returnFieldBuff.append(modifiedTime).append(";");
        returnFieldBuff.append(TASK_ID_DELIM + title + TASK_ID_DELIM).append(";");
        returnFieldBuff.append(TASK_ID_DELIM + excerpt + TASK_ID_DELIM).append(";");

        //StringBuffer to add filter field info.
        StringBuffer filterFieldBuff = new StringBuffer();

        if(  isGlobalEntry && ((FTSService.GlobalEntryData)entry).returnFilterFields != null )
        {
          filterFieldBuff.append( ((FTSService.GlobalEntryData)entry).returnFilterFields.size() ).append(";");
          List< FTSService.ReturnFilterFields> fieldList = ((FTSService.GlobalEntryData)entry).returnFilterFields;
          for(FTSService.ReturnFilterFields field:fieldList )
          {
            String fieldName = field.filterField;
            String fieldValue = field.value;
            filterFieldBuff.append(TASK_ID_DELIM).append(fieldName).append(TASK_ID_DELIM).append(";").
                     append(TASK_ID_DELIM).append( (fieldValue != null)?fieldValue:"").append(TASK_ID_DELIM).append(";");
          }
        }
        else
        {
          // "0;" keeps the count position present, so every result string ends with a count.
          filterFieldBuff.append("0").append(";");
        }
        //Append the filter field info to returnFieldInfo
        returnFieldBuff.append(filterFieldBuff);

        ftsList.add( new Value( returnFieldBuff.toString() ));
      }
    }

    return ftsList;
  }

  // Will read and verify data was provided by the caller and return it to the caller.
  // Returns null if no value is present; an exception is thrown if the data type or attachment is invalid.
  // Will NOT remove any '\0' character from the value (string) read.
  private String readFieldValue(Value value) throws ARException
  {
    String fieldValue = null;
    InputStream content = null;
    
    try
    {
      // A null Value or null content skips everything and returns null; the caller decides whether
      // that is an error.
      if ((value != null) && (value.getValue() != null))
      {
        AttachmentValue attachValue = null;
        DataType dataType = value.getDataType();

        if (dataType == DataType.CHAR)
        {
          // CHAR text is returned as is, without the file-name metadata appended to attachments.
          return value.toString();
        }
        if (dataType != DataType.ATTACHMENT)
        {
          LOGGER.error("FTSPlugin readFieldValue: Unsupported field value data type. Received datatype = "
                           + dataType );
          throw new ARException(2, 663,
                                                       "Unsupported field value data type. Received datatype = "
                                                       + dataType );
        }
         attachValue = (AttachmentValue)value.getValue();

        // Location type 1 is a file name, 2 is an in-memory buffer
        if (attachValue.getLocationType() == 1)
        {
          // Location type 1 reads from the named file; a file that cannot be opened is reported
          // with its absolute path.
          File attachFile = new File(attachValue.getValueFileName());

          if (attachFile == null)
          {
            LOGGER.error("FTSPlugin readFieldValue: attachment fieldValue has bad location type");
            throw new ARException(2, 658, "attachment filename is null");
          }

          try
          {
            content = new FileInputStream(attachFile);
          }
          catch (FileNotFoundException fnf)
          {
            throw new ARException(2, 658,
                                  "attachment file not found: " + attachFile.getAbsolutePath());
          }
        }
        else if (attachValue.getLocationType() == 2)
        {
          // Location type 2 reads the attachment bytes held in memory.
          content = new ByteArrayInputStream(attachValue.getContent());
        }
        else
        {
          LOGGER.error("FTSPlugin readFieldValue: attachment fieldValue has bad location type");
          throw new ARException(2, 658,
                                "attachment fieldValue");
        }

        //Extracts the data from the content
        fieldValue = m_docHandler.getText(content);
        //Append the results with the attachment filename and the retrieved name of the file
        if(fieldValue != null)
        {
          // Both names are reduced to their last path component, so "/tmp/att/report.pdf" becomes
          // "report.pdf"; they are appended to the text so that a search for the file name can
          // match the entry.
          String fileData = cleanAttachMetadata(attachValue.getName());
          String valueFileName = cleanAttachMetadata(attachValue.getValueFileName());
          String fileMetaData = " " + fileData + " " + valueFileName ;
          // Blank extracted text is replaced by the metadata alone, so the entry still indexes
          // something, such as " report.pdf report.pdf"; if getText returned null, fieldValue
          // stays null and the caller reports a missing value.
          if(fieldValue.trim().length() == 0) 
          {
            LOGGER.warn("FTSPlugin readFieldValue: No indexable data was extracted from the document.  This may"+
                        " be normal if the document is binary in nature, or it may indicate that the document is"+
                        " either an unsupported type or corrupt.");
            fieldValue = fileMetaData;
          }
          else
          {
            fieldValue += fileMetaData;
          }
        }
      }
    }
    catch (DocumentHandlerException docEx)
    {
      LOGGER.error(docEx.getStackTrace());
      // Extraction failures become ARExceptions carrying the handler's message.
      throw new ARException(2, 658,
                            "attachment fieldValue" + docEx.getMessage());
    }
    finally
    {
      // The stream is closed on every path, including exceptions; a failure during close is
      // ignored so that it neither hides the result nor replaces the exception already being
      // thrown.
      try
      {
        if ( content != null )
        {
          content.close();
          content = null;
        }
      }
      catch (IOException ioEx)
      {
        //Do nothing - just set to null
        content = null;
      }
    }

    return fieldValue;
  }

  /**
   * File.getName keeps only the last name component, so "/var/att/x.doc" yields "x.doc"; a null
   * input yields "".
   */
  public String cleanAttachMetadata(String fileData)
  {
    String cleanedUpString = "";
    if(fileData != null)
      cleanedUpString = new File(fileData).getName();
    return cleanedUpString;
  }

  /**
   * Opens the same sources as readFieldValue but rejects CHAR values and returns the stream still
   * open, so its caller owns the stream and must close it; a missing value returns null.
   */
  private InputStream readAttachFieldContent(Value value) throws ARException
  {
    InputStream content = null;

    if ((value != null) && (value.getValue() != null))
    {
      AttachmentValue attachValue = null;
      DataType dataType = value.getDataType();
      if (dataType != DataType.ATTACHMENT)
      {
        LOGGER.error("FTSPlugin readAttachFieldContent: Unsupported field value data type. Received datatype = "
            + dataType);
        throw new ARException(2, 663,
                                                     "Unsupported field value data type. Received datatype = "
                                                      + dataType);
      }
      attachValue = (AttachmentValue)value.getValue();

      if (attachValue.getLocationType() == 1)
      {
        File attachFile = new File(attachValue.getValueFileName());

        if (attachFile == null)
        {
          LOGGER.error("FTSPlugin readAttachFieldContent: attachment fieldValue has bad location type");
          throw new ARException(2, 658, "attachment filename is null");
        }
        try
        {
          content = new FileInputStream(attachFile);
        }
        catch (FileNotFoundException fnf)
        {
          throw new ARException(2, 658,
                                 "attachment file not found: " + attachFile.getAbsolutePath());
        }
      }
      else if (attachValue.getLocationType() == 2)
      {
        content = new ByteArrayInputStream(attachValue.getContent());
      }
      else
      {
        LOGGER.error("FTSPlugin readAttachFieldContent: attachment fieldValue has bad location type");
        throw new ARException(2,
                              658,
                              "attachment fieldValue");
      }
    }
    return content;
  }

  //Remove a field from the schema's documents (only the entry's documents if an entryId is given),
  //passing the commit flag on to the service
  private void deleteFieldFromDocument(String fieldId, String schemaId, String entryId, int commitFlag) throws ARException
  {
    // The name and value arrays always have two slots: slot 0 restricts the match to the schema,
    // and slot 1 narrows it to one entry only when entryId is non-empty, otherwise both slot-1
    // entries stay null.
    String queryFieldNames[] =  { "schemaId", null};
    String queryFieldValues[] = { schemaId, null };

    if( (entryId != null) && entryId.length() != 0 )
    {
        queryFieldNames[1] = "entryId";
        queryFieldValues[1] = entryId;
    }

    try
    {
      // The commit flag from the delete call is passed through to the service.
      m_service.removeFieldFromDocumentsByQuery( fieldId, queryFieldNames, queryFieldValues, commitFlag);
    }
    catch (FTSServiceException ftsse)
    {
      String errMsg = "FTSPlugin::deleteFieldFromDocument - Error while deleting a field from the documents index entry.  Message from FTSService: " +
                    ftsse.getLocalizedMessage() +
                    FTSPlugin.getFTSSEPassedExceptionInfo(ftsse);
      LOGGER.error(errMsg);

      errMsg = "FTSPlugin::deleteFieldFromDocument - Error modifying index entry.  " + ftsse.getLocalizedMessage() + FTSPlugin.strSeeLogMsg;
      throw new ARException(2, 875, errMsg);
    }
    return;
  }

  //Remove a field from the schema's documents (only the entry's documents if an entryId is given)
  private void deleteFieldFromDocument(String fieldId, String schemaId, String entryId) throws ARException
  {
    // Builds the same two-slot query as the four-argument overload but calls the service without a
    // commit flag; createUpdateOperation uses it before indexing the field again.
    String queryFieldNames[] =  { "schemaId", null};
    String queryFieldValues[] = { schemaId, null };

    if( (entryId != null) && entryId.length() != 0 )
    {
        queryFieldNames[1] = "entryId";
        queryFieldValues[1] = entryId;
    }

    try
    {
      m_service.removeFieldFromDocumentsByQuery( fieldId, queryFieldNames, queryFieldValues);
    }
    catch (FTSServiceException ftsse)
    {
      String errMsg = "FTSPlugin::deleteFieldFromDocument - Error while deleting a field from the documents index entry.  Message from FTSService: " +
                    ftsse.getLocalizedMessage() +
                    FTSPlugin.getFTSSEPassedExceptionInfo(ftsse);
      LOGGER.error(errMsg);

      errMsg = "FTSPlugin::deleteFieldFromDocument - Error deleting index data.  " + ftsse.getLocalizedMessage() + FTSPlugin.strSeeLogMsg;
      throw new ARException(2, 875, errMsg);
    }
    return;
  }
  
  /**
   * Builds an FTSConfiguration from the arguments and hands it to m_service.init, so m_service
   * must already be assigned. Directory checks only log and never stop initialization.
   */
  static private void initializeSearchService( String collDir,
                                               String configDir,
                                               int caseSensitivity,
                                               int optimizeThreshold,
                                               String langCode,
                                               int searchThreshold,
                                               int indexerDeletePolicy,
                                               String getIndexSearcherRetry,
                                               boolean isIndexer) throws ARException
  {
    // Initialize the FTSConfiguration object with the values provided
    FTSConfiguration pluginConfig = new FTSConfiguration();
    // The path is set even when the check below fails, so initialization still goes ahead and the
    // service decides how to handle the path.
    pluginConfig.setFullTextCollectionDir( collDir );
    
    // Log an error if (for whatever reason) the collection directory is not accessible
    if ( FTSPlugin.getDirectoryExists(collDir) == false )
    {
      LOGGER.error("FTS: The specified FTS Collection directory could not be found during Initialization.  It may be" +
                   " inaccessible or non-existent. path='" + collDir + "'");
    }

    pluginConfig.setFullTextConfigurationDir( configDir );
    
    // Log an error if (for whatever reason) the configuration directory is not accessible
    if ( FTSPlugin.getDirectoryExists(configDir) == false )
    {
      LOGGER.error("FTS: The specified FTS Configuration directory could not be found during Initialization.  It may be" +
                   " inaccessible or non-existent. path='" + configDir + "'");
    }

    // The inversion happens here: caseSensitivity 0 sets case-insensitive to true, and 1 sets it
    // to false.
    pluginConfig.setFullTextCaseInSensitive( caseSensitivity == 0 );
    pluginConfig.setFullTextOptimizeThreshold( optimizeThreshold );
    pluginConfig.setFullTextLocale( langCode );
    pluginConfig.setSearchThreshold(searchThreshold);
    pluginConfig.setDeletePolicyTime(indexerDeletePolicy);
    pluginConfig.setGetIndexSearcherRetry(getIndexSearcherRetry);

    try
    {
      // isIndexer is false from init and caller-controlled from opcode 0.
      m_service.init(pluginConfig, isIndexer);
    }
    catch ( FTSServiceException e )
    {
      String errMsg = "FTSPlugin::initializeSearchService - Error initializing the FTSService:" +
                      e.getLocalizedMessage() +
                      FTSPlugin.getFTSSEPassedExceptionInfo(e);
      LOGGER.error(errMsg);
      // Unlike the other operations, the caller receives the same detailed message that was
      // logged.
      throw new ARException(2, 875, errMsg);
    }
  }

  /**
   * A null or empty path counts as absent, without any file system access.
   */
  private static boolean getDirectoryExists(String dirPath)
  {
    File dirFile = null;
    boolean dirExists = false;

    if ( (dirPath != null) && (dirPath.length() > 0) )
    {
      dirFile = new File(dirPath);
      dirExists = dirFile.exists();
    }

    return dirExists;
  }

  /**
   * Requires at least 13 values: [1] to [3] schema, field and option lists, parsed by
   * populateQuerySchemas, [4] must, [5] should and [6] not query, at least one of them non-empty,
   * [7] filter query, [8] excerpt option, [9] sort order, [10] return field names, [11] result
   * limit and [12] return-entries string. Empty strings count as absent.
   */
  private List<Value> multiGetOperation(List<Value> values) throws ARException
  {
    if (values.size() < 13)
    {
      LOGGER.error("FTSPlugin multiGetOperation: Not enough input values provided");
      throw new ARException(2, 862,
                            "multiGetOperation");
    }
    ArrayList<FTSService.QuerySchemas> schemasList = new ArrayList<FTSService.QuerySchemas>();

    //Get the schemaID, fieldID lists, fieldoption lists for the getEntryIdsbyQuery method 
    populateQuerySchemas(values,schemasList);

    String mustQuery = null;
    String shouldQuery = null;
    String notQuery = null;
    String filterQuery = null;

    Value value = values.get(4);
    if ((value.getDataType() == DataType.CHAR) && (value.getValue() != null) &&
        (value.toString().length() != 0) )
      mustQuery = value.toString();

    value = values.get(5);
    if ((value.getDataType() == DataType.CHAR) && (value.getValue() != null) &&
        (value.toString().length() != 0))
      shouldQuery = value.toString();

    value = values.get(6);
    if ((value.getDataType() == DataType.CHAR) && (value.getValue() != null) &&
        (value.toString().length() != 0))
      notQuery = value.toString();

    // Any one of the three queries is enough; only when all three are empty or missing is the call
    // refused.
    if((mustQuery == null) && (shouldQuery == null) && (notQuery == null))
    {
      LOGGER.error("FTSPlugin multiGetOperation: Search query not provided");
      throw new ARException(2, 872,
                            "multiGetOperation: Search query not provided");
    }

    value = values.get(7);
    if((value.getDataType() == DataType.CHAR) && (value.getValue() != null) &&
       value.toString().length() != 0)
      filterQuery = value.toString();
    

    int excerptOption = 0;
    //Read the excerpt option
    value = values.get(8);
    if ((value.getDataType() == DataType.INTEGER) && (value.getValue() != null))
    {
      excerptOption  = ((Integer)value.getValue()).intValue();
    }

    //Read the sort order string if present
    String sortOrderStr = null;
    value = values.get(9);
    // A whitespace-only sort order is turned into null, so the service receives either real text
    // or null.
    if((value.getDataType() == DataType.CHAR))

    {
      sortOrderStr =  value.toString();
      if(sortOrderStr != null)
      {
        if(sortOrderStr.trim().length() == 0)
        {
          sortOrderStr = null;
        }
      }
    }

    //Read the requested return (filter) field names if present
    String filterFieldInfo = null;
    String msg = "  No returnFields information/names provided.";
    ArrayList<FTSService.ReturnFilterFields> returnFieldsList = null;

    value = values.get(10);
    if( (value.getDataType() == DataType.CHAR ) && (value.getValue() != null) && value.toString().length() != 0 )
    {
      filterFieldInfo =  value.toString();
    }
    //If no return fields are given, the list stays empty
    returnFieldsList = new ArrayList<FTSService.ReturnFilterFields>();
    // The list is created before parsing, so the service always receives a non-null list, which
    // stays empty when no names were given.
    populateFilterFields(filterFieldInfo,returnFieldsList);
    // msg exists only for the log lines and is not sent to the service.
    if(returnFieldsList.size() > 0)
    {
      msg = "  Requested Filter Fields: ";
      for(FTSService.ReturnFilterFields field: returnFieldsList )
      {
        msg+= " '" + field.filterField + "' " ;
      }
    }

    //Get the limit specified in the query
    int resultLimit = 0;
    // 0 is the default when no INTEGER is given and is passed unchanged; its meaning is decided by
    // the service.
    value = values.get(11);
    if ((value.getDataType() == DataType.INTEGER) && (value.getValue() != null))
    {
      resultLimit = ((Integer)value.getValue()).intValue();
    }

    //Get the returnEntries string if present
    String returnEntriesIDStr = null;
    value = values.get(12);
    if ((value.getDataType() == DataType.CHAR) && (value.getValue() != null) && (value.toString().length() != 0))
    {
      returnEntriesIDStr = value.toString();
    }

    LOGGER.info("FTSPlugin multiGetOperation: mustQuery=" + mustQuery + " shouldQuery=" + shouldQuery + " notQuery="+ notQuery +
                " filterQuery=" + filterQuery + " excerptOption=" + excerptOption + " sortOrder='" + sortOrderStr + 
                "resultMax='" + resultLimit + "returnEntries='" + returnEntriesIDStr + "'" +
                "  msg=" + msg );
    
    FTSService.FTSResultSet searchResults = null;

    try
    {
      // The service's parameter order puts shouldQuery before mustQuery, the reverse of the order
      // in which they were read.
      searchResults = m_service.getEntryIdsByGlobalQuery(shouldQuery,mustQuery,notQuery,schemasList,filterQuery,returnFieldsList,sortOrderStr,
                                                         excerptOption,returnEntriesIDStr,resultLimit);
    }
    catch ( FTSServiceException e )
    {
      String errMsg = "FTSPlugin::multiGetOperation - Error during multi-get operation for FTS." +
                      "  mustQuery='" + mustQuery + "' shouldQuery='" + shouldQuery + "' notQuery='" + 
                      notQuery + "' filterQuery='" + filterQuery + "' excerptOption='" + excerptOption +
                      "' sortOrder='" + sortOrderStr + "' resultMax='" + resultLimit + "' returnEntries='" +
                      returnEntriesIDStr + "' filterFields=" + msg + "'  Message from FTSService: " +
                      e.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(e);
      LOGGER.error(errMsg);
      
      errMsg = "FTSPlugin::multiGetOperation - " + e.getLocalizedMessage() + FTSPlugin.strSeeLogMsg;
      throw new ARException(2, 875, errMsg);
    }

    List<Value> ftsList = null;
    ftsList = buildMultiGetFTSResponse(searchResults);

    return ftsList;
  }

  /**
   * Initializes the list of ReturnFilterFields based on the requestedFilterFields parameter.
   * 
   * If filterFields or requestedFilterFields is null (or requestedFilterFields is empty), then the
   * filterFields list is not changed.  Otherwise requestedFilterFields is expected to contain a list
   * of field names separated by the semicolon (;) character.  The list is cleared and each parsed
   * name is added to it.
   *  
   * @param requestedFilterFields - The field names to use for the return field list, separated
   *          by the semicolon (;) character.  A single name is also accepted.
   * @param filterFields - The list to populate.
   */
  void populateFilterFields(String requestedFilterFields, ArrayList<FTSService.ReturnFilterFields> filterFields )
  {
    // This branch also runs on every multi-get that sends no return fields, so its info message is
    // routine there.
    if( (filterFields == null) || (requestedFilterFields == null) || (requestedFilterFields.length() <= 0) )
    {
      LOGGER.info("FTSPlugin multiGetOperation->populateFilterFields: The returnFields value is invalid.");
    }
    else
    {
      filterFields.clear();
      // String.split keeps interior empty entries but drops trailing ones, so "A;;B;" yields the
      // three names "A", "", "B".
      String[] fieldNames = requestedFilterFields.split(";");

      for ( String fieldName : fieldNames )
      {
        filterFields.add( new FTSService.ReturnFilterFields(fieldName) );
      }
    }

    return;
  }

  /**
   * Reads the schema list, field lists and full text option lists from the provided values list
   * and builds the querySchema information from them.
   * 
   * It is assumed the dataType of these values is CHAR.
   * 
   * @param values - The 'values' list received from the AR Filter notification which contains infomation
   *    to build the querySchema information (empty list should not be passed).
   * @param schemasList - The list of QuerySchema references to populate.
   */
  void populateQuerySchemas(List<Value> values, ArrayList<FTSService.QuerySchemas> schemasList ) throws ARException
  {
    // index starts at 1 and is post-incremented, so the schema, field and option lists are read
    // from values 1, 2 and 3 in that order.
    int index = 1;

    String schemaList = null;
    Value value = values.get(index++);
    // The value is cast straight to String, so a CHAR value is expected to hold a String.
    if ((value.getDataType() == DataType.CHAR) && (value.getValue() != null))
      schemaList = (String)value.getValue();
    
    if (schemaList == null)
    {
      LOGGER.error("FTSPlugin multiGetOperation: Schema List not provided");
      throw new ARException(2, 872,
                            "multiGetOperation: Schema List is not provided");
    }

    String fieldLists = null;
    value = values.get(index++);
    if ((value.getDataType() == DataType.CHAR) && (value.getValue() != null))
      fieldLists = (String)value.getValue();
    

    if(fieldLists == null)
    {
      LOGGER.error("FTSPlugin multiGetOperation: Field Lists for schemas not provided");
      throw new ARException(2, 867,
                            "multiGetOperation: Field Lists for schemas not provided");
    }

    String ftOptionLists = null;
    value = values.get(index++);
    if ((value.getDataType() == DataType.CHAR) && (value.getValue() != null))
      ftOptionLists = (String)value.getValue();
    

    if(ftOptionLists == null)
    {
      LOGGER.error("FTSPlugin multiGetOperation: FT option list for fields not provided");
      throw new ARException(2, 867,
                            "multiGetOperation: FT option list for fields not provided");
    }

    // Schemas are separated by ";", while the field lists and option lists use "#" between schemas
    // and ";" within one schema. For example, "100;200", "1;2#3" and "1;1#2" give schema 100
    // fields 1 and 2 with options 1 and 1, and schema 200 field 3 with option 2.
    String[] schemaIds = schemaList.split(";");
    String[] fieldLists1 = fieldLists.split("#");
    String[] ftOption1 = ftOptionLists.split("#");

    // Both "#" group counts must equal the schema count, and trailing empty groups are dropped by
    // split, so "1;2#" counts as one group.
    if( fieldLists1.length != schemaIds.length )
    {
      LOGGER.error("FTSPlugin multiGetOperation: Field Lists for schemas not provided in correct format");
      throw new ARException(2, 867,
                            "multiGetOperation: Field Lists for schemas not provided in correct format");
    }

    if(ftOption1.length != schemaIds.length)
    {
      LOGGER.error("FTSPlugin multiGetOperation: FT Option Lists for schemas not provided in correct format");
      throw new ARException(2, 867,
                            "multiGetOperation: FT Option Lists for schemas not provided in correct format");
    }

    populateQuerySchemasList(schemasList,schemaIds,fieldLists1,ftOption1);
  }

  /**
   * Builds one QuerySchemas entry per schema id, with its query field names and full text options.
   * 
   * @param schemasList - The schemasList list of QuerySchema references to populate.
   */
  private void populateQuerySchemasList( ArrayList<FTSService.QuerySchemas> schemasList, String[] schemaIds,
                                         String[] fieldLists, String[] ftOption )
  {
    // Runs once per schema id, in order, pairing schemaIds[i] with the i-th field group and the
    // i-th option group.
    for(int i = 0; i < schemaIds.length ; i++)
    {
      FTSService.QuerySchemas schema = new FTSService.QuerySchemas();
      //Get the schemaID, fieldID lists, fieldoption lists for the getEntryIdsbyQuery method 
      schema.schemaId = new String(schemaIds[i]);

      /*
       * Note, this method effectively creates 2 lists; fields on which to query and
       * the fullTextOption list the fields as the field list defines what fields the 
       * ftOption option bit set applies to.  
       */
      schema.queryFieldNames = new ArrayList<String>();
      schema.fullTextOptions = new ArrayList<BitSet>();

      // Field names keep their text exactly as split, with no trimming or numeric conversion.
      String[] tmpStringArray = fieldLists[i].split(";");
      //Get the fields on which to query
      for( int j = 0; j < tmpStringArray.length; j++ )
      {
        schema.queryFieldNames.add(tmpStringArray[j]);      
      }
      // The n-th option applies to the n-th field by position; a non-numeric option throws
      // NumberFormatException out of the multi-get call.
      tmpStringArray = ftOption[i].split(";");
      //Build the boolean value for each field for each schema
      for( int j = 0; j < tmpStringArray.length; j++ )
      {
        //Set booleans based for each entry in the fts options array 
        int ftOptionValue = new Integer(tmpStringArray[j]).intValue();
        BitSet[] schemaFieldOptions = new BitSet[1];
        schemaFieldOptions[0] = new BitSet(2);
        // This uses the same mapping as single queries: 1 sets bit 0, 2 sets bit 1, and any other
        // value sets neither.
        schemaFieldOptions[0].set(0, (ftOptionValue == 1)); // values matching
        schemaFieldOptions[0].set(1, (ftOptionValue == 2)); // stemmed words matching

        schema.fullTextOptions.add(schemaFieldOptions[0]);
      }
      schemasList.add(schema);
    }
  }

  // This method will attempt to set the boost factor at the document level for all index entries
  // associated with the specific entry in the specific schema provided by the caller.
  //
  // NOTE: The schemaId must be supplied.  If no entryId is supplied, the operation is a bulk
  // operation on the whole schema.
  public void setDocBoost(List<Value> values) throws ARException
  {
    // Exactly four values are required: [1] an INTEGER schemaId (required), [2] a CHAR entryId
    // (null or empty means every document of the schema) and [3] a REAL boost (anything else keeps
    // 1.0). The boost is clamped into [-2000, 2000] and sent to the service.
    String schemaId = null;
    String entryId = null;
    float docBoost = 1.0f;

    final String errMsgSchemaInvalid = "FTSPlugin setDocBoost: SearchService is invalid";
    final String errMsgFieldsCount = "FTSPlugin setDocBoost: Not enough input values provided.  The operation could not be completed";
    final String errMsgSchemaId = "setDocBoost: SchemaID was not provided and is required for this operation.";
    
    // If for some reason, m_service has been closed or should be closed by the time this method
    // is called, trap it and throw immediately.
    if ( FTSPlugin.m_service == null )
    {
      LOGGER.error(errMsgSchemaInvalid);
      throw new ARException(2, 657, errMsgSchemaInvalid);
    }

    // Determine the number of argument/params received and log an error if its the incorrect number
    if (values.size() != 4)
    {
      LOGGER.error(errMsgFieldsCount);
      throw new ARException(2, 862,
                            "setDocBoost");
    }

    Value value = values.get(1);
    // The number is converted to text, so the length test below can fail only when no INTEGER was
    // supplied.
    if ((value.getDataType() == DataType.INTEGER) && (value.getValue() != null))
      schemaId = ((Integer)value.getValue()).toString();

    // The schemaId must always be supplied; throw exception if not supplied as we don't know
    // exactly which document is being referenced.
    if ( (schemaId == null) || (schemaId.length() == 0) )
    {
      LOGGER.error("FTSPlugin setDocBoost: SchemaID was not provided");
      throw new ARException(2, 872,
                              errMsgSchemaId);
    }

    //Get the Entry-Id to be used in the query
    value = values.get(2);
    // The value is cast straight to String, so the CHAR value is expected to hold a String.
    if ((value.getDataType() == DataType.CHAR) && (value.getValue() != null))
      entryId = (String)value.getValue();      

    // If the entryId is not provided, it will be considered a "bulk" modification request for the
    // entire schemaId.
    if ( (entryId == null) || (entryId.length() == 0) )
    {
      LOGGER.info("FTSPlugin setDocBoost: EntryID was not provided, it is a bulk operation");
    }

    //Get the Document boost factor
    value = values.get(3);
    if((value.getDataType() == DataType.REAL) && (value.getValue() != null))
    {
      docBoost = (float)value.getDoubleValue();
    }
    else
    {
      if ( value.getDataType() != DataType.REAL )
      {
        LOGGER.warn("FTSPlugin setDocBoost: The value for docBoost provided was not of type REAL (class DataType)");          
      }
      else
      {
        LOGGER.warn("FTSPlugin setDocBoost: The document boost value (docBoost) is null.  The default of " +
                    "1 will be used. SchemaID=" + schemaId + "  EntryID=" + entryId);
      }
    }

    // The logged value is the one before clamping; the service receives the clamped value, so a
    // supplied 3000 is logged as 3000 but sent as 2000.
    LOGGER.info("FTSPlugin setDocBoost: schemaId=" + schemaId + " entryId=" + entryId + " docBoost=" + docBoost);
    
    // Clamp to the allowed range of -2000 to 2000.
    if(docBoost < -2000){ docBoost = -2000; }
    else if(docBoost > 2000){ docBoost = 2000;}

    try
    {
      // entryId is passed as is, possibly null or empty, for the bulk case.
      m_service.setDocBoost( schemaId, entryId, docBoost );
    }
    catch ( FTSServiceException e )
    {
      String errMsg = "FTSPlugin::setDocBoost - Error setting the boost value for the document. " +
                      "SchemaId='" + schemaId + "'  EntryId='" + entryId + "'  Document boost value='" +
                      docBoost + ".  Message from FTSService: " + e.getLocalizedMessage() +
                      FTSPlugin.getFTSSEPassedExceptionInfo(e);
      LOGGER.error(errMsg);
      
      errMsg = "FTSPlugin::setDocBoost - Error setting document index boost value.  " +
                                       e.getLocalizedMessage() + FTSPlugin.strSeeLogMsg;
      throw new ARException(2, 875, errMsg);
    }
    
    return;
  }

  /**
   * Returns "" when there is no cause; otherwise it returns " Root Exception: " followed by the
   * immediate cause's message, going only one level deep.
   */
  private static String getFTSSEPassedExceptionInfo(FTSServiceException ftsse)
  {
    final StringBuffer strExcInfo = new StringBuffer(""); 
    
    if ( ftsse.getCause() != null )
    {
      strExcInfo.append( " Root Exception: " ).append( ftsse.getCause().getLocalizedMessage() );
    }
      
    return strExcInfo.toString();
  }
}
