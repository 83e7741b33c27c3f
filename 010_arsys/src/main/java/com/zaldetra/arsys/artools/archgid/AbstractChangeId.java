package com.zaldetra.arsys.artools.archgid;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.SignalType;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.ViewCriteria;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARSystemInfo;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.DBInfo;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for change-ID operations. It pulls the server connection, command and database info from
 * the current command context when it is built.
 */
public abstract class AbstractChangeId implements IARChangeId {

	private static ARLogger logger = ARLogger.getLogger(AbstractChangeId.class);
	protected long serverVersion;
	protected ARServerUser serverUser = null;
	protected ARCommandContext context = null;
	protected IARCommand command = null;
	protected ARCommandReference reference = null;
	protected DBInfo dbInfo = null;

	protected String statement = null;
	protected SQLResult result;
	protected List<StatusInfo> status;

	public AbstractChangeId() {
    try {
      this.context = ARCommandContext.getInstance();
      this.command = context.getCommandInContext();
      this.reference = this.command.getReference();
      this.serverUser = ((ARServerUser) this.reference.getCommandReference("serverUser"));
      this.serverVersion = ARSystemInfo.getInstance().getServerVersion();

      ARCommandHelper.getARSystemInfo(this.serverUser);
      this.dbInfo = ARCommandHelper.getDBInfo(this.serverUser);
    }
    catch (ARToolsException e) {
			// A failure is only logged, so any field set after the failing step stays null.
			logger.error(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.artools.archgid.IARChangeId#changeId(com.zaldetra.arsys.artools.archgid.ChangeIdData)
	 */
	@Override
	public abstract boolean changeId(ChangeIdData changeIdData) throws ARToolsException;
	
	@Override
	public boolean changeIdBulk(ChangeIdDataList changeIdDataList) throws ARToolsException {
		// Subclasses that support several changes at once must override this. By default every
		// bulk request fails.
		throw new ARToolsException("Bulk Change ID Operation Not Supported");
	}

	/**
	 * Do a complete signal and reset of the server
	 * @throws ARToolsException 
	 */
	public void resetServer(boolean boolFullRecache) throws ARToolsException {
		logger.info("Resetting Server");
		// Signal the servers to recache
		Map<SignalType, String> stuffToRemove = new LinkedHashMap<SignalType, String>();
		// The signal is sent before the cache event is requested below, so the server recaches
		// first.
		stuffToRemove.put(SignalType.RECACHE, null);

		try {
			this.serverUser.signalServer(stuffToRemove);
		} catch (ARException arException) {
			throw new ARToolsException(arException);
		}

		// Request the cache event
		int cacheSection = 2;
		int importOrExport = -1;
		// A partial recache (0) is the default. A full one (1) is requested only when
		// boolFullRecache is true.
		int fullOrPartial = 0;
		if (boolFullRecache)
			fullOrPartial = 1;
		try {
			this.serverUser.getCacheEvent(new int[] { cacheSection }, fullOrPartial, null);
		} catch (ARException arException) {
			throw new ARToolsException(arException);
		}

		logger.info("Reset Server Completed.");
	}

	/**
	 * Return the server timestamp
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public Timestamp getServerTimestamp() {
		Timestamp serverTimestamp = null;

		int[] secondTime = new int[1];
		secondTime[0] = 116;
		try {
			ServerInfoMap serverInfoMap = serverUser.getServerInfo(secondTime);
			// Only a reply with exactly one entry whose type is INTEGER gives a timestamp. Any
			// other shape, or an ARException, yields null.
			if (serverInfoMap.size() == 1 && serverInfoMap.get(116).getDataType().equals(DataType.INTEGER))
				serverTimestamp = new Timestamp(Long.parseLong(serverInfoMap.get(116).getValue().toString())); 
			else
				serverTimestamp = null;
		} catch (ARException arException) {
			ARSystemInfo.printStatusInfo(arException.getLastStatus());
			serverTimestamp = null;
		}

		return serverTimestamp;
	}

	/**
	 * Perform an update on a form to make sure the timestamp is updated
	 */
	public boolean updateTimestampOnForm(String formName) {
		try {
			Form form = serverUser.getForm(formName);
			// The owner is written back unchanged, so setForm saves an identical definition only
			// to touch the form.
			String theOwner = form.getOwner();

			try {
				form.setOwner(theOwner);
				serverUser.setForm(form);
				return true;
			} catch (ARException arException) { // only print error if exception is severity Error or higher.
				// A status with message type 2 or higher counts as failure. An empty or null
				// status, or note-level messages, count as success.
				List<StatusInfo> statusInfoList = arException.getLastStatus();
				// get statusInfoList.severity - 1 = Note, 2 = Warning, 3 = Error, 4 = Fatal, 5 = System
				if (statusInfoList != null && statusInfoList.size() > 0 && statusInfoList.get(0).getMessageType() >= 2)
					ARSystemInfo.printStatusInfo(statusInfoList);
				else
					return true;
			}
			return false;
		} catch (ARException arException) { // only print error if exception is severity Error or higher.
			List<StatusInfo> statusInfoList = arException.getLastStatus();
			// get statusInfoList.severity - 1 = Note, 2 = Warning, 3 = Error, 4 = Fatal, 5 = System
			if (statusInfoList != null && statusInfoList.size() > 0 && statusInfoList.get(0).getMessageType() >= 2) {
				ARSystemInfo.printStatusInfo(statusInfoList);
				return false;
			} else
				return true;
		}
	}

	/**
	 * With this method, we are renaming the Entry ID field back and forth in order to 
	 * catch the EID field rename event. This seems to trigger the recreation of the reporting view
	 * @param formName
	 * @return
	 */
	public boolean RebuildReportingView(String formName) {
		// This temporary name is put on field ID 1 and then removed. If the second rename fails,
		// the field keeps this name.
		final String entryIdFieldName = "zz99mm88nn77oo66qq55rr44ss33210";
		Field entryIdField = null;
		String previousEntryIdFieldName = null;
		// Codes 10002 and 10003 suppress printing of note-level status below. All other codes
		// print every status.
		final int operationCode = this.command.getParameterMap().getParameterIntValue("c");
		
		// First rename the Entry ID field to an impossible name
		try {
			// Field ID 1 is the Entry ID field. It is renamed twice: away to the temporary name,
			// then back.
			entryIdField = this.serverUser.getField(formName, 1);
			
			// Backup the field current name
			previousEntryIdFieldName = entryIdField.getName();
			
			// Give it a weird name to catch the EID rename event
			entryIdField.setName(entryIdFieldName);
			
			try {
				this.serverUser.setField(entryIdField);
				
				// Now set it back to its original name
				entryIdField.setName(previousEntryIdFieldName);
				
				try {
					this.serverUser.setField(entryIdField);
					return true;
				} catch (ARException arException) {
					List<StatusInfo> statusInfoList = arException.getLastStatus();
					if ( ( statusInfoList.size() > 0 && statusInfoList.get(0).getMessageType() >= 2 )							// get statusInfoList.severity - 1 = Note, 2 = Warning, 3 = Error, 4 = Fatal, 5 = System
						|| ( operationCode != 10002 && operationCode != 10003 ) )
						ARSystemInfo.printStatusInfo(statusInfoList);										// print error if exception is severity Error or higher.
					
					// Failing here means the first rename already took effect, which is why the
					// log names the temporary field name.
					if ( statusInfoList.size() > 0 && statusInfoList.get(0).getMessageType() >= 2 ) {	// get statusInfoList.severity - 1 = Note, 2 = Warning, 3 = Error, 4 = Fatal, 5 = System
						logger.error("*NOTE* Could not rebuild reporting view and entry ID field renamed to "+entryIdFieldName);
						return false;
					}
					return true;
				}
			} catch (ARException arException) {
				List<StatusInfo> statusInfoList = arException.getLastStatus();
				if ( statusInfoList.size() > 0 && statusInfoList.get(0).getMessageType() >= 2 							// get statusInfoList.severity - 1 = Note, 2 = Warning, 3 = Error, 4 = Fatal, 5 = System
					|| ( operationCode != 10002 && operationCode != 10003 ) )
					ARSystemInfo.printStatusInfo(statusInfoList);										// print error if exception is severity Error or higher.
				
				if ( statusInfoList.size() > 0 && statusInfoList.get(0).getMessageType() >= 2 ) {	// get statusInfoList.severity - 1 = Note, 2 = Warning, 3 = Error, 4 = Fatal, 5 = System
					logger.error("*NOTE* Could not rebuild reporting view");
					return false;
				}
				return true;
			}
			
		} catch (ARException arException) { // only print error if exception is severity Error or higher.
			List<StatusInfo> statusInfoList = arException.getLastStatus();
			if ( statusInfoList != null && statusInfoList.size() > 0 && statusInfoList.get(0).getMessageType() >= 2) {// get statusInfoList.severity - 1 = Note, 2 = Warning, 3 = Error, 4 = Fatal, 5 = System
				ARSystemInfo.printStatusInfo(statusInfoList);										// print non-note message to error stream.
				logger.error("*NOTE* Could not rebuild reporting view");
				return false;
			} else 
				return true;
		}
	}
	
	/**
	 * Check if the new ID is correct and validate that is is allowed
	 * @param choice
	 * @param formName
	 * @param oldId
	 * @param newId
	 * @return
	 */
	public boolean validateIds( int choice, String formName, int oldId, int newId ) {
		// Checks run in order and stop at the first rule broken, returning false after a warning.
		// choice 2 checks a field ID and choice 3 a view ID.
		String statement;
		int schemaType;
		SQLResult result = null;
		String archiveFormName = null;
		
		// Look up the internal ID and schema type of the form
		statement = "SELECT schemaId,schemaType FROM arschema WHERE name='";
		// Single quotes are doubled so the name stays one SQL string literal, e.g. O'Brien becomes
		// O''Brien.
		if ( formName.contains("'") )
			statement = statement.concat(formName.replace("'", "''"));
		else
			statement = statement.concat(formName);
		statement = statement.concat("'");
			
		try {
			
			result = serverUser.getListSQL(statement, 1, true);
			
		} catch ( ARException arException ) {
			
			List<StatusInfo> statusInfoList = arException.getLastStatus();
			if ( statusInfoList != null && statusInfoList.size() > 0 && statusInfoList.get(0).getMessageType() >= 2 ) { // get statusInfoList.severity - 1 = Note, 2 = Warning, 3 = Error, 4 = Fatal, 5 = System
				ARSystemInfo.printStatusInfo(statusInfoList);								// print non-note message to error stream.
				logger.warn("*WARNING* Cannot get internal ID for form " + formName );
				return false;
			}
			logger.warn("*WARNING* Cannot get internal ID for form " + formName );
			return false;
		}

		if ( result.getTotalNumberOfMatches() == 0 ) {
			logger.warn("*WARNING* No such form " + formName );
			return false;
		} else {
			
			// Check schema type					
			if (result.getContents().get(0).get(1).getDataType().equals(DataType.INTEGER)) {
				schemaType = Integer.parseInt(result.getContents().get(0).get(1).getValue().toString());
			} else if (result.getContents().get(0).get(1).getDataType().equals(DataType.CHAR) && result.getContents().get(0).get(1).getValue() != null) {
				schemaType = Integer.parseInt(result.getContents().get(0).get(1).getValue().toString());
			} else {
				schemaType = 0;
			}
			
			// Check if return ID is the Entry Id
			if ( oldId == 1 ) {
				logger.warn("*WARNING* Cannot change the ID of the Entry ID field for form " + formName );
				return false;
			}
			
			// Check if OldId exists at all (ie: is it on the form?)
			try {
				if ( choice == 2 && serverUser.getListFieldObjects(formName, new int [] {oldId}).size() == 0 ) {
					logger.warn("*WARNING* Field " + oldId + " not present on form " + formName);
					return false;
				}
			} catch ( ARException arException ) {}
			
			try {
				if ( choice == 3) {
					ViewCriteria viewCriteria = new ViewCriteria();
					viewCriteria.setRetrieveAll(true);
					if ( serverUser.getListViewObjects(formName, 0L, new int [] {oldId}, viewCriteria).size() == 0 ) {
						logger.warn("*WARNING* View " + oldId + " not present on form " + formName);
						return false;
					}
				}
			} catch ( ARException arException ) {}
			
			// Check for core fields (1-99)
			if ( oldId <= 99 && schemaType == 1) {
				logger.warn("*WARNING* Cannot change the ID of core field " + oldId + " for regular form " + formName );
				return false;
			}
			
			// Cannot set back to Entry ID (1)
			if ( newId == 1 ) {
				logger.warn("*WARNING* Cannot change ID " + oldId + " to Entry ID for form " + formName );
				return false;
			}
			
			// Cannot set to core id (1-99)
			if ( choice == 2 && newId <= 99 && ( schemaType == 1 || schemaType == 4 || schemaType == 2 )) {
				logger.warn("*WARNING* Cannot change ID " + oldId + " to core ID " + newId + " for form " + formName );
				return false;
			}
			
			// Cannot set views id to core id (1-99)
			if ( choice == 3 && newId <= 99 ) {
				logger.warn("*WARNING* Cannot change ID " + oldId + "  to core ID " + newId + " for form " + formName );
				return false;
			}
			
			// Check if field is vendor field
			if ( choice == 2 && newId >= 1000000 && newId <= 1999999 && ( oldId < 1000000 || oldId > 1999999 ) && !ARSystemInfo.isGlobalField(serverUser, formName, oldId) ) {
				logger.warn("*WARNING* Cannot change ID " + oldId + " to field global ID " + newId + " for form " + formName );
				return false;
			}
			
			// Check if view is vendor field 
			if ( choice == 3 && newId >= 1000000 && newId <= 1999999 ) {
				logger.warn("*WARNING* Cannot change ID " + oldId + " to field global ID " + newId + " for form " + formName );
				return false;
			}
			
			// Check if data type is reserved
			if ( choice == 2 && newId <= 536870911 && !ARSystemInfo.isReservedDataTypeCorrect(serverUser, formName, oldId, newId) ) {
				logger.warn("*WARNING* Cannot change ID " + oldId + " to ID " + newId + " because datatype is wrong for form " + formName );
					return false;
			}
			
			// Cannot change the ID of a data field on an archive form
			if ( choice == 2 ) {
				// archiveFormName is passed as null here.
				if ( ARSystemInfo.isArchiveDataField(serverUser, formName, oldId, archiveFormName) ) {
					logger.warn("*WARNING* Cannot change ID of data field " + oldId + " since are on archive form " + formName );
					return false;
				}
				
				// Cannot change ID of field if this field is on an audit form
				if ( ARSystemInfo.isAuditForm(serverUser, formName, archiveFormName) ) {
					logger.warn("*WARNING* Cannot change the ID of a data field that is on an audit \n          form because the ID is tied to the ID on the parent form ");
					return false;
				}
			}
			
		}
		
		return true;
	}
	
}
