package com.zaldetra.arsys.api;

import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiUserContextBase;
import com.zaldetra.arsys.qual.QualificationParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Every server call below follows one pattern: borrow a proxy from ProxyManager for this user, run
 * the call on whichever of the two proxy types it is, then release the proxy in a finally block so
 * it goes back even when the call throws. Calls and results also go to the API recorder.
 */
public class ARServerUser extends ApiUserContextBase {

	private static final Logger logger = Logger.getLogger(ARServerUser.class);
	/**
	 * This holds the id from the last successful create or merge. It starts as an empty string
	 * before either has run.
	 */
	private String m_lastId = "";
	
	/**
	 * The numbers held in these constants are the codes passed on through intValue, not the
	 * ordinals. Any new constant needs an explicit value, and existing values must not shift.
	 */
	public enum ExecuteProcessActionType {
	    Unknown(0),
	    SetFields(2),
	    RunProcess(3);
	    
		private int value;
		
		private ExecuteProcessActionType(int value) {
			this.value = value;
	    }
		public int intValue() {
			return value;
		}
	};
	
	/**
	 * This holds the match or entry count from the last list call that completed its count step.
	 */
	private int m_lastCount = 0;


	/**
	 * This API has a parameter for indicating whether the assignment should
	 * include the field id portion of the string representation of any parts
	 * of the assignment should be done for special fields. The legacy server
	 * formatter is used when the configuration asks for it.
	 *
	 * @param aifTargetInfo	the assign info
	 * @param schema        schema to be used to format fields
	 * @param targetForm    the target form, used to format label
	 * @param hasFieldId	whether field id should be included
	 * @return				string assignment
	 * @throws ARException	Remedy API exceptions
	 */
	public String formatAssignment(AssignInfo aifTargetInfo, List<Field> schema, Field targetForm,
			boolean hasFieldId) throws ARException {
		String output = null;

		// When the configuration asks for the legacy formatter, the assignment string is built
		// through the proxy. With a JRpc proxy the output stays null, so the label mapping below
		// is skipped and null is returned.
		if (Config.getInstance().getUseLegacyAssignFormatter()) {
			ApiProxyI proxy = null;
			try {
				proxy = ProxyManager.getProxyManager().getProxy(this);
				if (isProxyJRpc(proxy)) {
					// nothing to do for this proxy type
				} else if (isProxy(proxy)) {
					output = ((Proxy) proxy).ARGetAssignmentString(this, aifTargetInfo,
									 targetForm, schema, hasFieldId);
				}
			} finally {
				ProxyManager.getProxyManager().releaseProxy(proxy, this);
			}
		} else {
			try {
				output = com.zaldetra.arsys.qual.QualificationParser.formatAssignInfo(aifTargetInfo,
							schema, getLocale(), targetForm, hasFieldId);
			} catch (ARException are) {
				// Errors from the non-legacy formatter are logged and swallowed, so the caller
				// gets null instead of an exception. formatQualification lets the same kind of
				// error propagate.
				logger.error("Error formating assignment", are);
			}
		}
		
		// call the resolver to convert numeric field identifiers to field labels
		if (output != null &&
				Util.isFieldIdPresent(output) &&
				targetForm != null &&
				targetForm.getForm() != null &&
				aifTargetInfo.getAssignType() != 7 &&
				aifTargetInfo.getFunction() != null) {
			try {
				// Each qualifying function parameter triggers another mapping pass over the output
				// from the previous pass. A function with no parameters leaves the output
				// unmapped.
				for (int ii = 0; ii < aifTargetInfo.getFunction().getParameterList().size(); ii++) {
					if (aifTargetInfo.getFunction().getParameterList().get(ii).getAssignType() != 7) {
						ProcessResult result = executeSpecialCommand("Application-Map-Ids-To-Names", targetForm.getForm(), output);
						output = result.getOutput();
					}
				}
			} catch (ARException arx) {
				// A mapping failure is logged only at debug level. The output from any earlier
				// passes is returned as it stands.
				logger.debug("Could not map field ids to names", arx);
			}
		}
		return output;
	}

	/**
	 * This API has a parameter for indicating whether the qualification
	 * should include the field id portion of the string representation of
	 * any parts of the qualification that were done for special fields. The
	 * legacy server formatter is used when the configuration asks for it.
	 *
	 * @param qualifInfo	  	the qualifier info
	 * @param orderedList		api-determined order field list (mandatory)
	 * @param extraFieldList	additional fields not already on ordered list (used to help the client retrieve all fields.)
	 * @param queryFromId		the query from (schema) id
	 * @param hasFieldId		whether field id should be included
	 * @return					string qualification
	 * @throws ARException		Remedy API exceptions
	 */
	public String formatQualification(QualifierInfo qualifInfo,
			List<Field> orderedList, List<Field> extraFieldList,
			int queryFromId, boolean hasFieldId) throws ARException {
		String output = null;

		// As in formatAssignment, a JRpc proxy under the legacy setting yields a null
		// qualification string.
		if (Config.getInstance().getUseLegacyQualFormatter()) {
			ApiProxyI proxy = null;
			try {
				proxy = ProxyManager.getProxyManager().getProxy(this);
				if (isProxyJRpc(proxy)) {
					// nothing to do for this proxy type
				} else if (isProxy(proxy)) {
					output = ((Proxy) proxy).ARGetQualifierString(this, qualifInfo,
								orderedList, extraFieldList,
								queryFromId, hasFieldId);
				}
			} finally {
				ProxyManager.getProxyManager().releaseProxy(proxy, this);
			}
		} else {
			output = QualificationParser.formatQualifierInfo(this,
						qualifInfo, orderedList, extraFieldList, getLocale(),
						queryFromId, false, false);
		}
		return output;
    }
    
	public String createEntry(String schema, Entry inputList) throws ARException {
		getApiRecorder().recordCall("ARCreateEntry", "ce", schema, inputList);
		String mEntryId = null;
		ApiProxyI proxy = null;
		try {
			proxy = ProxyManager.getProxyManager().getProxy(this);
			if (isProxyJRpc(proxy)) {
				mEntryId = ((ProxyJRpc) proxy).ARCreateEntry(this, schema, inputList);
			} else if (isProxy(proxy)) {
				mEntryId = ((Proxy) proxy).ARCreateEntry(this, schema, inputList);
			}
			// The new id is written back onto the caller's Entry and kept as m_lastId. Neither
			// happens if the proxy call throws.
			inputList.setEntryId(mEntryId);
			m_lastId = mEntryId;
		} finally {
			clearTransactionOnError();
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// This is reached only when the create does not throw, so failed creates are not recorded
		// as results.
		getApiRecorder().recordResult(getLastStatus(), mEntryId);
		return mEntryId;
	}

   public void deleteEntry(
            String schema,
            String entryIds,
            int deleteOption )
            throws ARException
   {
	   // The pipe-separated id string is split only for the recorder; the proxy receives it
	   // unchanged. A null id is recorded as an empty array. For example, "A|B" is recorded as
	   // ["A", "B"].
	   getApiRecorder().recordCall("ARDeleteEntry", "de", schema, (entryIds != null) ? entryIds.split("\\|") : new String[0], deleteOption);
	   ApiProxyI proxy = null;
	   try {
		    proxy = ProxyManager.getProxyManager().getProxy(this);
			if (isProxyJRpc(proxy)) {
				((ProxyJRpc) proxy).ARDeleteEntry(this, schema, entryIds, deleteOption);
			} else if (isProxy(proxy)) {
				((Proxy) proxy).ARDeleteEntry(this, schema, entryIds, deleteOption);
			}
	    } finally {
			clearTransactionOnError();
	    	ProxyManager.getProxyManager().releaseProxy(proxy, this);
	    }
	    getApiRecorder().recordResult(getLastStatus());
    }

   public Entry getEntry(
            String schema,
            String entryId,
            int[] fields)
            throws ARException
	{
   		Entry e = null;
	    getApiRecorder().recordCall("ARGetEntry", "ge", schema, (entryId != null) ? entryId.split("\\|") : new String[0], fields);
	    ApiProxyI proxy = null;
	    try {
	    	proxy = ProxyManager.getProxyManager().getProxy(this);
			if (isProxyJRpc(proxy)) {
				e = ((ProxyJRpc) proxy).ARGetEntry(this, schema, entryId, fields);
			} else if (isProxy(proxy)) {
				e = ((Proxy) proxy).ARGetEntry(this, schema, entryId, fields);
			}
	    } finally {
			clearTransactionOnError();
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
	    }
	    getApiRecorder().recordResult(getLastStatus(), e);
	    return e;
     }

	/*
      Clear the transaction when the last operation returned an error.
	 */
	private void clearTransactionOnError() {
		List<StatusInfo> status = getLastStatus();
		if (status != null && !status.isEmpty()) {
			StatusInfo errStatus = status.get(0);
			// If there are errors, just clear the transaction  at this point.
			if (errStatus != null && errStatus.getMessageType() == 2) {
				// The stored handle is dropped, so calls made after a failed operation do not run
				// inside the failed transaction.
				this.storeTransactionHandle(null);
			}
		}
	}

   public void setEntry(
            String schema,
            String entryId,
            Entry objectList,
            Timestamp timestamp,
            int timeOption )
            throws ARException
	{
	    getApiRecorder().recordCall("ARSetEntry", "se", schema, (entryId != null) ? entryId.split("\\|") : new String[0], objectList, timestamp ,timeOption);
	    ApiProxyI proxy = null;
	    try {
	    	proxy = ProxyManager.getProxyManager().getProxy(this);
			if (isProxyJRpc(proxy)) {
				((ProxyJRpc) proxy).ARSetEntry(this, schema, entryId, objectList, timestamp ,timeOption);
			} else if (isProxy(proxy)) {
				((Proxy) proxy).ARSetEntry(this, schema, entryId, objectList, timestamp ,timeOption);
			}
	    } finally {
	    	// The result is recorded inside the finally block, so a failed call is recorded too,
	    	// and before the transaction is cleared. Methods that record after the finally block
	    	// record only calls that return normally.
	    	getApiRecorder().recordResult(getLastStatus());
			clearTransactionOnError();
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
	    } 
    }

   public Entry executeService(
            String schema,
            String entryId,
            Entry entries,
            int[] fieldsToReturn)
            throws ARException
	{
       getApiRecorder().recordCall("ARServiceEntry", "sve", schema, entryId, entries, fieldsToReturn);
       Entry thisEntry = null;
       ApiProxyI proxy = null;
       try {
    	    proxy = ProxyManager.getProxyManager().getProxy(this);
			if (isProxyJRpc(proxy)) {
				thisEntry = ((ProxyJRpc) proxy).ARServiceEntry(this, schema, entryId, entries, fieldsToReturn);
			} else if (isProxy(proxy)) {
				thisEntry = ((Proxy) proxy).ARServiceEntry(this, schema, entryId, entries, fieldsToReturn);
			}
       } finally {
			clearTransactionOnError();
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
    	   // The labeled result is recorded after the proxy is released and the transaction is
    	   // cleared, and it is recorded even when the service call throws.
    	   getApiRecorder().recordLabeledResult(getLastStatus(), "Entry Information: \n", thisEntry);
       }
       return thisEntry;
   } 

   public String xmlExecuteService(
           String xmlSchema,
           String arVersion,
           String xmlDataInstance,
           String xmlInstructions,
           String enableLogging,
           String clientTZ)
           throws ARException
   {
       getApiRecorder().recordCall("ARXMLServiceEntry", "xmlsve");
       String mXmlString = null;
       ApiProxyI proxy = null;
       try {
     	  	proxy = ProxyManager.getProxyManager().getProxy(this);
			if (isProxyJRpc(proxy)) {
				mXmlString = ((ProxyJRpc) proxy).ARXMLServiceEntry(
						this, xmlSchema, arVersion, xmlDataInstance, xmlInstructions, enableLogging, clientTZ);
			} else if (isProxy(proxy)) {
				mXmlString = ((Proxy) proxy).ARXMLServiceEntry(
						this, xmlSchema, arVersion, xmlDataInstance, xmlInstructions, enableLogging, clientTZ);
			}
       } finally {
			// The XML call records its result before clearing the transaction, and does so even
			// when the call throws.
			getApiRecorder().recordResult(getLastStatus(), mXmlString);
			clearTransactionOnError();
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
       }
       return mXmlString;
  }

    public String mergeEntry(
            String schema,
            Entry inputList,
            int mergeOption)
            throws ARException
    {
    	getApiRecorder().recordCall("ARMergeEntry", "me", schema, inputList, mergeOption);
        String mEntryId = null;
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxy)) {
                mEntryId = ((ProxyJRpc) proxy).ARMergeEntry(this,schema,inputList,mergeOption);
            } else if (isProxy(proxy)) {
                mEntryId = ((Proxy) proxy).ARMergeEntry(this,schema,inputList,mergeOption);
            }
            
            /* the entry id is only set on the input when no bulk entry
               transaction is active */
            if(!isBulkEntryTxnActive()) {
            	inputList.setEntryId(mEntryId);
            }
            m_lastId = mEntryId;
        } finally {
            clearTransactionOnError();
            // The result is recorded between clearing the transaction and releasing the proxy, so
            // failed merges are recorded as well.
            getApiRecorder().recordResult(getLastStatus(), mEntryId);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return mEntryId;
    }

	public List<EntryListInfo> getListEntry(
			String schema,
			QualifierInfo qualifInfo,
			int startFrom,
			int maxRetrieve,
			List<SortInfo> sortList,
			List<EntryListFieldInfo> fieldsToReturn,
			boolean fetchTotalNumberOfMatches,
			OutputInteger numMatches)
			throws ARException
	{
		getApiRecorder().recordCall("ARGetListEntry", "gle", schema, qualifInfo, fieldsToReturn, sortList, startFrom, maxRetrieve, numMatches, fetchTotalNumberOfMatches);
		List<EntryListInfo> result = null;
		ApiProxyI proxy = null;
		try {
			proxy = ProxyManager.getProxyManager().getProxy(this);
			if (isProxyJRpc(proxy)) {
				result = ((ProxyJRpc) proxy).ARGetListEntry(this, schema, qualifInfo, startFrom, maxRetrieve, fieldsToReturn, sortList,
						fetchTotalNumberOfMatches, numMatches);
			} else if (isProxy(proxy)) {
				result = ((Proxy) proxy).ARGetListEntry(this, schema, qualifInfo, startFrom, maxRetrieve, fieldsToReturn, sortList,
						fetchTotalNumberOfMatches, numMatches);
			}

			// When the caller passes numMatches, the last count comes from it instead of from the
			// length of the returned list.
			m_lastCount = (numMatches != null) ? numMatches.intValue() : result.size();
		} finally {
			clearTransactionOnError();
			getApiRecorder().recordResult(getLastStatus(), result);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return result;
	 }

  	  /** Get a collection of entries using input fields

  	   	@param schema The form to be queried.
  	   	@param qualifInfo The qualification connecting the query together.
  	   	@param sortList The List of SortInfo to set the order of the results
  	   	by.
  	   	@param fieldsToReturn The fields to be included in the query results.
  	   	@param fetchTotalNumberOfMatches Whether or not to fetch the
  	   	 	total number of matches.
  	   	@param numMatches If given, receives the number of matches.
  	   	@return The matching entries.
  	   	@exception ARException if we could not execute request
  	 */
  	  public List<Entry> getListEntryObjects(
  			  String schema,
  			  QualifierInfo qualifInfo,
  			  int startFrom,
  			  int maxRetrieve,
  			  List<SortInfo> sortList,
  			  int[] fieldsToReturn,
  			  boolean fetchTotalNumberOfMatches,
  			  OutputInteger numMatches)
  	  	throws ARException
  	{
		getApiRecorder().recordCall("ARGetListEntryWithFields", "glewf", schema, qualifInfo, sortList, fieldsToReturn, startFrom, maxRetrieve, numMatches, fetchTotalNumberOfMatches);
		List<Entry> result = null;
		ApiProxyI proxy = null;
		try {
			proxy = ProxyManager.getProxyManager().getProxy(this);
			if (isProxyJRpc(proxy)) {
				result = ((ProxyJRpc) proxy).ARGetListEntryWithFields(this, schema, qualifInfo, startFrom, maxRetrieve,
															sortList, fieldsToReturn, fetchTotalNumberOfMatches, numMatches);
			} else if (isProxy(proxy)) {
				result = ((Proxy) proxy).ARGetListEntryWithFields(this, schema, qualifInfo, startFrom, maxRetrieve,
						sortList, fieldsToReturn, fetchTotalNumberOfMatches, numMatches);
			}

			m_lastCount = (numMatches != null) ? numMatches.intValue() : result.size();
		} finally {
			clearTransactionOnError();
			getApiRecorder().recordResult(getLastStatus(), result);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return result;
	}

  	  /** Get a single entry.

  	   	@param schema The form to be queried.
  	   	@param qualifInfo The qualification connecting the query together.
  	   	@param sortList The List of SortInfo to set the order of the results
  	   	by.
  	   	@param fieldsToReturn The fields to be included in the query return.
  	   	@param fetchTotalNumberOfMatches Whether or not to fetch the
  	   		total number of matches.
  	   	@param numMatches If given, receives the number of matches.
  	   	@return The matching entry.
  	   	@exception ARException if we could not execute request
  	 */
  	  public Entry getOneEntryObject(
  			  String schema,
  			  QualifierInfo qualifInfo,
  			  List<SortInfo> sortList,
  			  int[] fieldsToReturn,
  			  boolean fetchTotalNumberOfMatches,
  			  OutputInteger numMatches)
  	  	throws ARException
  	{
		getApiRecorder().recordCall("ARGetOneEntryWithFields", "goewf", schema, qualifInfo, sortList, fieldsToReturn, fetchTotalNumberOfMatches, numMatches);
		Entry result = null;
		ApiProxyI proxy = null;
		try {
			proxy = ProxyManager.getProxyManager().getProxy(this);
			if (isProxyJRpc(proxy)) {
				result = ((ProxyJRpc) proxy).ARGetOneEntryWithFields(this, schema, qualifInfo, sortList, fieldsToReturn,
						fetchTotalNumberOfMatches, numMatches);
			} else if (isProxy(proxy)) {
				// Only the JRpc proxy type serves this call. The other type fails at once, but the
				// finally block still clears the transaction and releases the proxy.
				throw new ARException(2, 98);
			}

			// With no numMatches, a single-entry fetch counts as 1, whatever the result is.
			m_lastCount = (numMatches != null) ? numMatches.intValue() : 1;
		} finally {
			clearTransactionOnError();
			getApiRecorder().recordResult(getLastStatus(), result);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return result;
	}

  	  /** Get a collection of entries using an EntryId list

  	   	@param schema The form to be queried.
  	   	@param entryList The entry ids we want.
  	   	@param fieldsToReturn The fields to be included in the query results.
  	   	@return The requested entries.
  	   	@exception ARException if we could not execute request
  	 */
  	  public List<Entry> getListEntryObjects(
  			  String schema,
  			  List<String> entryList,
  			  int[] fieldsToReturn)
  	  	throws ARException
  	{
		getApiRecorder().recordCall("ARGetMultipleEntries", "gme", schema, entryList, fieldsToReturn);
		List<Entry> result = null;
		ApiProxyI proxy = null;
		try {
			proxy = ProxyManager.getProxyManager().getProxy(this);
			if (isProxyJRpc(proxy)) {
				result = ((ProxyJRpc) proxy).ARGetMultipleEntries(this, schema, entryList, fieldsToReturn);
			} else if (isProxy(proxy)) {
				result = ((Proxy) proxy).ARGetMultipleEntries(this, schema, entryList, fieldsToReturn);
			}
		} finally {
			clearTransactionOnError();
			getApiRecorder().recordResult(getLastStatus(), result);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return result;
	}

  	  /** Get a collection of entries using input fields

  	   	@param schema The form to be queried.
  	   	@param qualifInfo The qualification connecting the query together.
  	   	@param sortList The List of SortInfo to set the order of the results
  	   	by.
  	   	@param fieldsToReturn The fields to be included in the query results.
  	   	@param fetchTotalNumberOfMatches Whether or not to fetch the
  	   		total number of matches.
  	   	@param numMatches If given, receives the number of matches.
  	   	@param iterator callback receiving each retrieved entry
  	   	@exception ARException if we could not execute request
  	 */
  	  public void getListEntryObjects(
  			  String schema,
  			  QualifierInfo qualifInfo,
  			  int startFrom,
  			  int maxRetrieve,
  			  List<SortInfo> sortList,
  			  int[] fieldsToReturn,
  			  boolean fetchTotalNumberOfMatches,
  			  OutputInteger numMatches,
  			  IARRowIterator iterator)
  		throws ARException
  	{
		getApiRecorder().recordCall("ARGetListEntryBlocks", "gleb", schema, qualifInfo, startFrom, maxRetrieve,
				sortList, fieldsToReturn, fetchTotalNumberOfMatches, numMatches);
		// The two proxy branches are kept separate because the block calls are made on the
		// concrete proxy types, not on the shared interface.
		int mBlockListHandle = 0;
		ProxyJRpc jproxy = null;
		Proxy proxy = null;
	    ApiProxyI genericProxy = null;
	    try {
	    	genericProxy = ProxyManager.getProxyManager().getProxy(this);
			if (isProxyJRpc(genericProxy)) {
				jproxy = (ProxyJRpc) genericProxy;
				OutputInteger mNumBlocks = new OutputInteger(0);
				OutputInteger mNumEntries = new OutputInteger(0);
				// Blocks are then read by index from 0 to the block count minus one, using the
				// same handle. The handle must stay valid until the finally block frees it.
				mBlockListHandle = jproxy.ARGetListEntryBlocks(this, schema, qualifInfo, 1000,
					startFrom, maxRetrieve, sortList, fieldsToReturn, fetchTotalNumberOfMatches, mNumBlocks, mNumEntries,
					numMatches);
				int blocks = mNumBlocks.intValue();

				// use the retrieved handle in order to get each block
				for (int m_i = 0; m_i < blocks; m_i++) {
					List<Entry> m_entryList = jproxy.ARGetEntryBlock(this, mBlockListHandle, m_i);
					if(m_entryList != null) {
						for(Entry m_entry : m_entryList) {
							// Entries reach the callback one at a time, in block order and then
							// list order. A null block is skipped rather than ending the loop.
							iterator.iteratorCallback(m_entry);
						}
					}
				}
				// A caller-supplied numMatches takes precedence. Otherwise the entry count
				// reported with the block list is used.
				m_lastCount = (numMatches != null) ? numMatches.intValue() : mNumEntries.intValue();
			} else if (isProxy(genericProxy)) {
				proxy = (Proxy) genericProxy;
				OutputInteger mNumBlocks = new OutputInteger(0);
				OutputInteger mNumEntries = new OutputInteger(0);
				mBlockListHandle = proxy.ARGetListEntryBlocks(this, schema, qualifInfo, 1000,
					startFrom, maxRetrieve, sortList, fieldsToReturn, fetchTotalNumberOfMatches, mNumBlocks, mNumEntries,
					numMatches);
				int blocks = mNumBlocks.intValue();

				// use the retrieved handle in order to get each block
				for (int m_i = 0; m_i < blocks; m_i++) {
					List<Entry> m_entryList = proxy.ARGetEntryBlock(this, mBlockListHandle, m_i);
					if(m_entryList != null) {
						for(Entry m_entry : m_entryList) {
							iterator.iteratorCallback(m_entry);
						}
					}
				}
				m_lastCount = (numMatches != null) ? numMatches.intValue() : mNumEntries.intValue();
			}
	    } finally {
	    	// A handle of 0 means no block list was obtained, so there is nothing to free and no
	    	// transaction state to check. The proxy variable is set only on the Proxy path, so
	    	// ARFreeEntryBlock runs only for that type.
	    	if(mBlockListHandle != 0) {
	    		if (proxy != null) {
	 			   proxy.ARFreeEntryBlock(this, mBlockListHandle);
	    		}
	    		clearTransactionOnError();
	    	}
	    	getApiRecorder().recordResult(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(genericProxy, this);
	 	}
	}

  	  /** Get a collection of entries with fields from different forms - join

  	   	@param qualification The query to run.
  	   	@param fetchTotalNumberOfMatches Whether or not to fetch the
  	   		total number of matches.
  	   	@param numMatches If given, receives the number of matches.
  	   	@return The values of the matching entries.
  	   	@exception ARException if we could not execute request
  	 */
  	  public List<QuerySourceValues> getListEntryObjects(
  			  RegularQuery qualification,
  			  int startFrom,
  			  int maxRetrieve,
  			  boolean fetchTotalNumberOfMatches,
  			  OutputInteger numMatches)
  	  	throws ARException
  	{
   		   getApiRecorder().recordCall("ARGetListEntryWithMultiSchemaFields", "glmsf", qualification, startFrom, maxRetrieve,
   				   numMatches, fetchTotalNumberOfMatches);
 		   List<QuerySourceValues> result = null;
   		   ApiProxyI proxy = null;
   		   try {
   			   proxy = ProxyManager.getProxyManager().getProxy(this);
   			   if (isProxyJRpc(proxy)) {
   				   result = ((ProxyJRpc) proxy).ARGetListEntryWithMultiSchemaFields(this, qualification, startFrom, maxRetrieve,
										fetchTotalNumberOfMatches, numMatches);
   			   } else if (isProxy(proxy)) {
   				   // As with the single-entry fetch, only the JRpc type serves multi-form queries.
   				   throw new ARException(2, 98);
   			   }
   			   
   				m_lastCount = (numMatches != null) ? numMatches.intValue() : result.size();
   		   } finally {
   			   clearTransactionOnError();
   			   ProxyManager.getProxyManager().releaseProxy(proxy, this);
   			   // Here the proxy is released before the result is recorded. Elsewhere the order is
   			   // the other way round, and either order gives the same recorded status.
   			   getApiRecorder().recordResult(getLastStatus(), result);
   		   }
   		   return result;
   	  }

  	  /** Get a blob field of an entry into a file at the given location

  	   	@param schema The form to be queried.
  	   	@param m_entryId The entry id to read.
  	   	@param fieldId One of the blob fields on the form.
  	   	@param location The location to write the value.
  	   	@exception ARException if we could not execute request */
  	  public void getEntryBlob(String schema, String m_entryId, int fieldId, String location) throws ARException {
  		  getApiRecorder().recordCall("ARGetEntryBlob", "geb", schema, m_entryId, fieldId, location);
  		  ApiProxyI proxy = null;
  		  try {
  			  proxy = ProxyManager.getProxyManager().getProxy(this);
  			  if (isProxyJRpc(proxy)) {
  				  ((ProxyJRpc) proxy).ARGetEntryBlob(this, schema, m_entryId, fieldId, location);
  			  } else if (isProxy(proxy)) {
  				  ((Proxy) proxy).ARGetEntryBlob(this, schema, m_entryId, fieldId, location);
  			  }
  		  } finally {
  			  clearTransactionOnError();
  			  ProxyManager.getProxyManager().releaseProxy(proxy, this);
  		  }
  		  getApiRecorder().recordResult(getLastStatus());
  	  }
	  
  	  /** Get a blob field of an entry
  	  	
  	   	@param schema The form to be queried.
  	   	@param m_entryId The entry id to read.
  	   	@param fieldId One of the blob fields on the form.
  	   	@return The content of the blob.
  	   	@exception ARException if we could not execute request */
  	 public byte[] getEntryBlob( String schema, String m_entryId, int fieldId ) throws ARException { 
  			  getApiRecorder().recordCall("ARGetEntryBlob", "geb", schema, m_entryId, fieldId);
  			  byte[] result = null;
  			  ApiProxyI proxy = null;
  			  try {
  				  proxy = ProxyManager.getProxyManager().getProxy(this);
  				  if (isProxyJRpc(proxy)) {
  					  result = ((ProxyJRpc) proxy).ARGetEntryBlob(this, schema, m_entryId, fieldId);
  				  } else if (isProxy(proxy)) {
  					  result = ((Proxy) proxy).ARGetEntryBlob(this, schema, m_entryId, fieldId);
  				  }
  			  } finally {
  				  clearTransactionOnError();
  				  ProxyManager.getProxyManager().releaseProxy(proxy, this);
  			  }
  			  getApiRecorder().recordResult(getLastStatus(), result);
  			  return result;
  	  } 
	  
  	  public ProcessResult executeProcess(String command) throws ARException {
  		  // The short form always enables logging.
  		  return executeProcess(command, true);
  	  }
  	  
	  /**
	   * This call, like the active link calls, does not clear the transaction on error; only the
	   * recorder and the proxy release run in the finally block.
	   */
	  public ProcessResult executeProcess(String command, boolean enableLogging) throws ARException {
  		  getApiRecorder().recordCall("ARExecuteProcess", "proc", command, enableLogging);
  		  ProcessResult result = null;
  		  ApiProxyI proxy = null;
  		  try {
  			  proxy = ProxyManager.getProxyManager().getProxy(this);
  			  if (isProxyJRpc(proxy)) {
  				  result = ((ProxyJRpc) proxy).ARExecuteProcess(this, command, enableLogging);
  			  } else if (isProxy(proxy)) {
  				  result = ((Proxy) proxy).ARExecuteProcess(this, command, enableLogging);
  			  }
  		  } finally {
  			  getApiRecorder().recordResult(getLastStatus(), result);
  			  ProxyManager.getProxyManager().releaseProxy(proxy, this);
  		  }
  		  return result;
  	  }
	  	
  	  /**
  	   * A null or empty map gives null, not an empty list. Keys are dropped, and values keep the
  	   * map's iteration order.
  	   */
  	  private List<Value> toValueList(Map<Integer, Object> map) {
  	  	 List<Value> retList = null;
  	  	 if (map != null && map.size() > 0) {
  	  	 	retList = new ArrayList<Value>();
  	  	 	for(Object mapObj : map.values()) {
  	  	 		Object[] objArr = (Object[]) Value.ConvertToARValue(mapObj);
	  	  	 	// The value is built without a server user, so it does not depend on this
	  	  	 	// connection.
	  	  	 	retList.add(Value.createInstance((Object[])objArr, (ARServerUser) null));
  	  	 	}
  	  	 }
  	  	 return retList;
  	  }
	  	
  	  protected ProcessResult executeProcessForActiveLink(String cmd, int schemaId, ExecuteProcessActionType actionType, 
			int alControl, Timestamp timeout, Map<Integer,Object> evalMap, Map<Integer,Object> execMap) throws ARException {
  		  return executeProcessForActiveLink(cmd, schemaId, actionType, alControl, timeout, evalMap, execMap, true);
  	  }

	  	
	  protected ProcessResult executeProcessForActiveLink(String cmd, int schemaId, ExecuteProcessActionType actionType, 
				int alControl, Timestamp timeout, Map<Integer,Object> evalMap, Map<Integer,Object> execMap,
				boolean enableLogging) throws ARException {
  						
  		  List<Value> evalList = toValueList(evalMap);
  		  List<Value> execList = toValueList(execMap);
  		  // The enum overloads reduce to the int form through intValue, so both routes reach the
  		  // same server call.
  		  return this.executeProcessForActiveLink(cmd, schemaId, actionType.intValue(), alControl, timeout, evalList, execList, enableLogging);
  	 }
  
  	  public ProcessResult executeProcessForActiveLink(String cmd, int schemaId, int actionType, 
			  int alControl, Timestamp timeout, List<Value> evalList, List<Value> execList) throws ARException {
  		  return executeProcessForActiveLink(cmd, schemaId, actionType, alControl, timeout, evalList, execList, true);
  	  }
  
  	  public ProcessResult executeProcessForActiveLink(String cmd, int schemaId, int actionType, 
			  int alControl, Timestamp timeout, List<Value> evalList, List<Value> execList, 
			  boolean enableLogging) throws ARException {
  		  getApiRecorder().recordCall("ARExecuteProcessForActiveLink", "epal", cmd, schemaId, actionType, alControl, timeout, evalList,
  				  execList, enableLogging, "F");
  		  ProcessResult result = null;
  		  ApiProxyI proxy = null;
  		  try {
  			  proxy = ProxyManager.getProxyManager().getProxy(this);
  			  if (isProxyJRpc(proxy)) {
  				  result = ((ProxyJRpc) proxy).ARExecuteProcessForActiveLink(this, cmd, schemaId, actionType,
  						    alControl, timeout, evalList, execList, enableLogging);
  			  } else if (isProxy(proxy)) {
  				  result = ((Proxy) proxy).ARExecuteProcessForActiveLink(this, cmd, schemaId, actionType,
						    alControl, timeout, evalList, execList, enableLogging);
  			  }
  		  } finally {
  			  // The result is recorded in the finally block, so a failed call is logged with the
  			  // status it left behind.
  			  getApiRecorder().recordLabeledResult(getLastStatus(), "ProcessResult: ", result);
  			  ProxyManager.getProxyManager().releaseProxy(proxy, this);
  		  }
  		  return result;
  	  }

  	  public SQLResult getListSQLForActiveLink(String cmd, int schemaId, int actionType, 
  			  Timestamp timeout, List<Value> evalList, List<Value> execList,
  			  int maxRowsToRetrieve, boolean fieldsAsColumns) throws ARException {
  		  getApiRecorder().recordCall("ARGetListSQLForActiveLink", "sqlal", cmd, schemaId, actionType, timeout, evalList,
  				  execList, maxRowsToRetrieve, fieldsAsColumns);
  		  SQLResult theResult = null;
  		  ApiProxyI proxy = null;
  		  try {
			  proxy = ProxyManager.getProxyManager().getProxy(this);
			  if (isProxyJRpc(proxy)) {
				  theResult = ((ProxyJRpc) proxy).ARGetListSQLForActiveLink(this, cmd, schemaId, actionType, timeout, 
							evalList, execList, maxRowsToRetrieve, fieldsAsColumns);
			  } else if (isProxy(proxy)) {
				  theResult = ((Proxy) proxy).ARGetListSQLForActiveLink(this, cmd, schemaId, actionType, timeout, 
					evalList, execList, maxRowsToRetrieve, fieldsAsColumns);
			  }
  		  } finally {
  			  getApiRecorder().recordResult(getLastStatus(), theResult);
  			  ProxyManager.getProxyManager().releaseProxy(proxy, this);
  		  }
  		  return theResult;
  	  }

  	  public ActiveLink getActiveLink(String name) throws ARException {
  		  // The cast to ActiveLinkCriteria selects the overload that takes criteria, with no
  		  // criteria given.
  		  return getActiveLink(name, (ActiveLinkCriteria)null);
  	  }
  		
}
