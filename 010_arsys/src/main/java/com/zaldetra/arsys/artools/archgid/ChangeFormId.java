/*
 * Moves an AR System form from one schema id to another by rewriting every place the id appears:
 * data dictionary rows, the next-id counter in the control table, the physical T, H, B and
 * attachment tables with their indexes, the index names recorded in schema_index, and the form's
 * reporting and join views. changeId runs these steps in a fixed order. When a step reports
 * failure, it swaps the old and new ids on the shared ChangeIdData, reruns the earlier steps
 * newest first, and then returns false. All helpers read the ids from the form field that changeId
 * sets, and recreateDBView relies on formType having been filled in by updateDataTables. Database
 * errors are judged by the first status entry: a message type of 2 or higher counts as failure,
 * and anything else lets the step go on.
 */
package com.zaldetra.arsys.artools.archgid;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.FormCriteria;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARSystemInfo;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.List;

/**
 * Subclass of AbstractChangeId that provides the functionality for
 * changing the schemaID of a form, and its associated tables.
 */
public class ChangeFormId extends AbstractChangeId {
	
	/**
	 * Shared by all instances and used only for progress and error messages.
	 */
	private static ARLogger logger = ARLogger.getLogger(ChangeFormId.class);
	/**
	 * Set by changeId at the start of each run and read by every helper for the form name and its
	 * ids. It is null until then, so no helper can run before changeId.
	 */
	private ChangeIdData form = null;
	/**
	 * Filled in by getFormType, which only updateDataTables calls, and 0 until then. Both
	 * updateDataTables and recreateDBView treat any value other than 1 or 2 as nothing to rename
	 * or rebuild.
	 */
	private int formType;

	/**
	 * Returns true only when none of the checked steps fails. Each failure branch first swaps
	 * oldId and newId on the form, so the rerun of an earlier step moves ids from new back to old.
	 * It then returns false with the ids left swapped. Declared to throw ARToolsException because
	 * recreateDBView declares it.
	 */
	@Override
	public boolean changeId(ChangeIdData form) throws ARToolsException {
		// Must be stored before any helper runs, since they all read ids from this field rather
		// than from a parameter.
		this.form=form;
		// DATA DICTIONARY UPDATES
		String deleteBaseString[] = new String[]{"arschema", "schema_group_ids", "subadmin_group",
													  "schema_list_fields", "schema_sort", "schema_index",
													  "schema_join", "schema_view", "schema_vendor",
													  "field", "vui", "field_dispprop",
													  "field_int", "field_real", "field_diary",
													  "field_char", "field_enum", "field_enum_values",
													  "field_permissions", "field_attach", "field_table",
													  "field_column", "field_dec", "field_view",
													  "field_display", "join_mapping", "view_mapping",
													  "vendor_mapping", "filter_mapping", "escal_mapping",
													  "actlink_mapping"};
		
		// These arrays go to the version-gated helpers: this one only when serverVersion is 18 or
		// more, the archive one at 19 or more, and the audit one at 22 or more.
		String deleteDateString[] = new String[]{"field_curr", "field_date"};
		String deleteArchiveString[] = new String[]{"schema_archive"};
		String deleteAuditString[] = new String[]{"schema_audit"};
		
		logger.info(" **   Updating schemaId in data dictionary tables");
			
		// A failure here needs no rollback in changeId, because updateDataDictionaryTables undoes
		// its own completed sub-steps before returning false.
		if (!updateDataDictionaryTables(deleteBaseString, deleteDateString, deleteArchiveString, deleteAuditString)) {
			return false;
		}
		
		// UPDATES IN CONTROL
		if (!updateInControl()) {
			// Swapping the ids makes every helper below move rows from the new id back to the old
			// one. The same three lines open each later rollback branch.
			int tempId = form.getOldId();
			form.setOldId(form.getNewId());
			form.setNewId(tempId);
			logger.info("Rolling Back updateDataDictionaryTables");
			updateDataDictionaryTables(deleteBaseString, deleteDateString, deleteArchiveString, deleteAuditString);
			return false;
		}
		
		// UPDATES DATA TABLES - done after server reset
		resetServer(true);
		// updateDataTables also calls getFormType, so this is where formType is first set for
		// recreateDBView further down.
		if (!updateDataTables()) {
			int tempId = form.getOldId();
			form.setOldId(form.getNewId());
			form.setNewId(tempId);
			logger.info("Rolling Back Updates in Control");
			updateInControl();
			logger.info("Rolling Back updateDataDictionaryTables");
			updateDataDictionaryTables(deleteBaseString, deleteDateString, deleteArchiveString, deleteAuditString);
			return false;
		}

		// RENAME INDICES
		if (!updateRenameIndex()) {
			int tempId = form.getOldId();
			form.setOldId(form.getNewId());
			form.setNewId(tempId);
			logger.info("Rolling Back updateDatatables");
			updateDataTables();
			logger.info("Rolling Back Updates in Control");
			updateInControl();
			logger.info("Rolling Back UpdateDataDictionaryTables");
			updateDataDictionaryTables(deleteBaseString, deleteDateString, deleteArchiveString, deleteAuditString);
			return false;
		}

		// REBUILD JOIN VIEWS OR DB VIEW
		if (!recreateDBView()) {
			int tempId = form.getOldId();
			form.setOldId(form.getNewId());
			form.setNewId(tempId);
			logger.info("Rolling Back Rename Index");
			updateRenameIndex();
			logger.info("Rolling Back UpdateDatatables");
			updateDataTables();
			logger.info("Rolling Back Updates in Control");
			updateInControl();
			logger.info("Rolling Back UpdateDataDictionaryTables");
			updateDataDictionaryTables(deleteBaseString, deleteDateString, deleteArchiveString, deleteAuditString);
			return false;
		}
		
		// UPDATE timestamp
		logger.info(" **   Updating timestamp of the form");
		// Runs only after every earlier step succeeded. Its result is not checked, so the method
		// returns true regardless.
		updateTimestampOnForm(form.getFormName());
		logger.info("       Successful");
		return true;
	}


	/**
	 * Make sure the next schemaId in control is above form.newId
	 */
	private boolean updateInControl()
	{
		String updateSQL = null;
		Integer nextavail = null;
		SQLResult results = null;
		try {
			// Reads only the first row. An ARException whose first status is below type 2 is
			// ignored and leaves results null, which the check below reports as not found.
			results = serverUser.getListSQL("SELECT schemaId FROM control", 1, true);
		} catch (ARException ae){
			List<StatusInfo> status = ae.getLastStatus();
			if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
				ARSystemInfo.printStatusInfo(status);
				return false;
			}
		}
		
		// Also fails when the first row has no columns.
		if (results == null || results.getTotalNumberOfMatches() == 0 || results.getContents().get(0).size() == 0){
			logger.error(" **** Cannot find next schema ID");
			return false;
		}

		// The column may come back as INTEGER or CHAR, and both are parsed from their string form.
		// A CHAR that is not a number makes Integer.parseInt throw NumberFormatException out of
		// this method.
		if ( (results.getContents().get(0).get(0).getDataType()).equals(DataType.INTEGER) ) {
			nextavail = Integer.parseInt(results.getContents().get(0).get(0).getValue().toString());
		} else if ( (results.getContents().get(0).get(0).getDataType()).equals(DataType.CHAR) && (results.getContents().get(0).get(0).getValue()) != null) {
			nextavail = Integer.parseInt(results.getContents().get(0).get(0).getValue().toString());
		} else {
			logger.error(" **** schemaId value from database is not in the correct format");
			return false;
		}

		// Worked example: with the counter at 600 and newId 500, this returns here and writes
		// nothing. With the counter at 500 and newId 500, it falls through and writes 501.
		if (nextavail > form.getNewId()) {
			return true;
		}
		
		logger.info(" **   Updating next schemaId in control from " + nextavail + " to " + (form.getNewId()+1));
		
		// The UPDATE has no WHERE clause, so it sets every row of control. During a rollback newId
		// holds the old id, so the counter is raised only when it is not already above it and is
		// never lowered.
		updateSQL = String.format("UPDATE control SET schemaId=%d", (form.getNewId()+1));
		
		try {
			results = serverUser.getListSQL(updateSQL, 1, true);
		} catch (ARException ae){
			List<StatusInfo> status = ae.getLastStatus();
			if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
				ARSystemInfo.printStatusInfo(status);
				return false;
			}
		}

		logger.info("       Successful");
		return true;
	}


	/**
	 * Update the name of the data tables associated to a form with a new schema_id
	 */
	private boolean updateDataTables() {
		String updateSQL = null;
		String format = "";
		String format2 = "";
		// Sets formType from the server before the check below. If the lookup fails, formType
		// keeps its previous value.
		getFormType();
		int i;
		List<Integer> results = null;
		
		// Type 1 forms get their T, H and B tables renamed along with their indexes and attachment
		// tables. Type 2 forms get the same three table renames but no index or attachment
		// renames, and their H failure is tolerated.
		if (formType != 1 && formType != 2) {
			// Nothing to rename for other form types
			return true;
		}
		
		logger.info(" **   Renaming tables holding data");
		
		// format takes prefix, old id, prefix, new id. format2 adds a second prefix and a field id
		// on each side for attachment tables. The Sybase patterns commit the open transaction
		// before sp_rename and begin a new one afterward. Example on Oracle with old id 123 and
		// new id 456: format gives "RENAME T123 TO T456".
		if (dbInfo.getType().contains("SQL Server")) {  // SQL Server
			format = new String ("sp_rename %s%d, %s%d");
			format2 = new String ("sp_rename %s%d%s%d, %s%d%s%d");
		} else if (dbInfo.getType().contains("Sybase")) {
			format = new String ("commit transaction\nexec sp_rename %s%d,%s%d\nbegin transaction");
			format2 = new String ("commit transaction\nexec sp_rename %s%d%s%d,%s%d%s%d\nbegin transaction");
		} else if (dbInfo.getType().contains("Oracle")||dbInfo.getType().contains("DB2")||dbInfo.getType().contains("MySQL")) {
			format = new String ("RENAME %s%d TO %s%d");
			format2 = new String ("RENAME %s%d%s%d TO %s%d%s%d");
		} else if (dbInfo.getType().contains("Informix")) {
			format = new String ("RENAME TABLE %s%d TO %s%d");
			format2 = new String ("RENAME TABLE %s%d%s%d TO %s%d%s%d");
		}
		
		// Rename T table
		logger.info("      *   renaming table T" + form.getFormId() + " to T" + form.getNewId());
		
		updateSQL = String.format(format, "T", form.getFormId(), "T", form.getNewId());
		try {
			serverUser.getListSQL(updateSQL, 0, true);
		} catch (ARException ae){
			List<StatusInfo> status = ae.getLastStatus();
			if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
				ARSystemInfo.printStatusInfo(status);	
				return false;
			}
		}
		// The T index is renamed only for non-join forms and not on SQL Server or Sybase.
		// renameIndex's result is ignored, so an index rename failure does not stop the method. On
		// MySQL, renameIndex builds no statement.
		if (!(formType==2) && !dbInfo.getType().contains("SQL Server") && !dbInfo.getType().contains("Sybase")) {
			renameIndex(String.format("T%d", form.getNewId()), String.format("IT%d", form.getFormId()), String.format("IT%d", form.getNewId()));
		}
		
		// Rename History table
		logger.info("      *   renaming table H" + form.getFormId() + " to H" + form.getNewId());
		
		updateSQL = String.format(format, "H", form.getFormId(), "H", form.getNewId());
		try {
			serverUser.getListSQL(updateSQL, 0, true);
		} catch (ARException ae){
			List<StatusInfo> status = ae.getLastStatus();
			if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
				// Failure is tolerated for join forms
				if (formType != 2) {
					ARSystemInfo.printStatusInfo(status);
					return false;
				}
			}
		}
		// H and B index renames are skipped for join forms. On SQL Server or Sybase they are also
		// skipped once serverVersion is 22 or more.
		if (!(formType==2) && !((serverVersion>=22) && (dbInfo.getType().contains("SQL Server") || dbInfo.getType().contains("Sybase")))) {
			renameIndex(String.format("H%d", form.getNewId()), String.format("IH%d", form.getFormId()), String.format("IH%d", form.getNewId()));
		}
		
		// Rename base table
		logger.info("      *   renaming table B" + form.getFormId() + " to B" + form.getNewId());
		
		// A failing B rename returns false even for join forms, unlike the H rename above. The T
		// and H tables already renamed stay renamed until changeId's rollback renames them back.
		updateSQL = String.format(format, "B", form.getFormId(), "B", form.getNewId());
		try {
			serverUser.getListSQL(updateSQL, 0, true);
		} catch (ARException ae){
			List<StatusInfo> status = ae.getLastStatus();
			if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
				ARSystemInfo.printStatusInfo(status);
				return false;
			}
		}
		
		if(!(formType==2)) {
			if (!((serverVersion>=22) && (dbInfo.getType().contains("SQL Server") || dbInfo.getType().contains("Sybase")))) {
				renameIndex(String.format("B%d", form.getNewId()), String.format("IB%d", form.getFormId()), String.format("IB%d", form.getNewId()));
			}
			
			// Get attachment fields
			try {
				// Each id in the returned list becomes the C suffix of an attachment table name.
				// The arguments 128 and 0L are passed as they stand. Any exception here fails the
				// step, even one whose status is below type 2.
				results = serverUser.getListField(form.getFormName(), 128, 0L);
			} catch (ARException ae){
				List<StatusInfo> status = ae.getLastStatus();
				if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
					ARSystemInfo.printStatusInfo(status);
					return false;
				}
				logger.error(" **** Cannot list attachment fields");
				return false;
			}
			
			//Rename attachment tables
			for (i=0; i<results.size(); i++) {
				logger.info("      *   renaming table B" + form.getFormId() + "C" + results.get(i) + " to B" + form.getNewId() + "C" + results.get(i));
				
				// Example on Oracle with ids 123 and 456 and field 7: "RENAME B123C7 TO B456C7".
				// The index IB123C7 then becomes IB456C7.
				updateSQL = String.format(format2, "B", form.getFormId(), "C", results.get(i), "B", form.getNewId(), "C", results.get(i));
				try {
					serverUser.getListSQL(updateSQL, 0, true);
				} catch (ARException ae){
					List<StatusInfo> status = ae.getLastStatus();
					if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
						ARSystemInfo.printStatusInfo(status);
						return false;
					}
				}
				renameIndex(String.format("B%dC%d", form.getNewId(), results.get(i)), String.format("IB%dC%d", form.getFormId(), results.get(i)), String.format("IB%dC%d", form.getNewId(), results.get(i)));
			}
			
			// For Oracle, old style attachment tables are renamed too
			if (dbInfo.getType().contains("Oracle")) {
				logger.info("      *   (since Oracle, fix old style attachment too)");
				
				// Renames T<old>C<n> tables for the same field ids. Every error is swallowed, so a
				// missing table does not fail the step.
				for(i=0; i<results.size(); i++) {
					updateSQL = String.format(format2, "T", form.getFormId(), "C", results.get(i), "T", form.getNewId(), "C", results.get(i));
					try {
						serverUser.getListSQL(updateSQL, 0, true);
					} catch (ARException ae){
						// Failure is ignored
					}
				}
			}
		}
		logger.info("       Successful");
		return true;
	}
	
	
	/**
	 * Update the name of an index to reflect the new schema_id
	 */
	private boolean updateRenameIndex() {
		String index = "";
		String indexSQL = null;
		String updateSQL = null;
		String tableName = null;
		String indexName = null;
		SQLResult results = null;
		int i;
		
		// Queries by the new id because updateDataDictionaryTables has already moved the
		// schema_index rows to it. During changeId's rollback, newId holds the old id.
		indexSQL = String.format("SELECT indexName FROM schema_index WHERE schemaId=%d", form.getNewId());
		try {
			results = serverUser.getListSQL(indexSQL, 0, true);
		} catch (ARException ae){
			// A failed query prints the status and still returns true. The method has no path that
			// returns false.
			ARSystemInfo.printStatusInfo(ae.getLastStatus());
			return true;
		}
		
		// Rows that are empty, not CHAR, or null are skipped without a message.
		for (i=0; i<results.getTotalNumberOfMatches(); i++) { 
			if (results.getContents().get(i).size() == 0) {
				continue;
			}
			if ( (results.getContents().get(i).get(0).getDataType()) != DataType.CHAR) {
			} else if ( (results.getContents().get(i).get(0).getValue()) == null) {
			} else {
				// Only the part from the first underscore onward is kept, and names without an
				// underscore are left alone. Example: newId 456 and stored name "I123_2" give
				// suffix "_2" and new name "I456_2".
				int first = -1;
				if ( ((results.getContents().get(i).get(0).getValue().toString()).contains("_") ) ) {
					first = (results.getContents().get(i).get(0).getValue().toString()).indexOf("_");
				}
				if (first>=0) {
					index = (results.getContents().get(i).get(0).getValue().toString()).substring(first);
				} else {
					continue; // no suffix to keep
				}
				
				// Rewrites the recorded name first. If that update fails with type 2 or higher,
				// the physical index is left untouched and the loop moves on.
				updateSQL = String.format("%s indexName='I%d%s' WHERE schemaId=%d AND indexName='%s'", "UPDATE schema_index SET", form.getNewId(), index, form.getNewId(), (results.getContents().get(i).get(0).getValue().toString()));
				try {
					serverUser.getListSQL(updateSQL, 0, true);
				} catch (ARException ae){
					List<StatusInfo> status = ae.getLastStatus();
					if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
						ARSystemInfo.printStatusInfo(status);
						continue;
					}
				}
				
				// The physical index is always looked up on the T table of the new id, which
				// updateDataTables has already renamed.
				tableName = String.format("T%d", form.getNewId());
				indexName = String.format("I%d%s", form.getNewId(), index);
				// renameIndex's result is ignored, so a failed physical rename still counts as
				// success.
				renameIndex(tableName, (results.getContents().get(i).get(0).getValue().toString()), indexName);
			}
		}
		return true;
	}
	
	
	/**
	 * Rebuild the DB view of the form (and the join view if it is a join form),
	 * then the join views of the join forms using this form
	 */
	private boolean recreateDBView() throws ARToolsException {
		
		// Reads formType as updateDataTables left it, so that step must run first.
		if (formType != 1 && formType !=2) {
			return true;
		}
		resetServer(true);
		if (formType==1) {
			logger.info(" **   Forcing rebuild of DB view");
			// Only the success message depends on RebuildReportingView's result. A false result
			// still lets the method continue and return true.
			if (RebuildReportingView(form.getFormName())) {
				logger.info("       Successful");
			}
		}
		
		if (formType==2) {
			logger.info(" **   Updating join and DB view");
			Form formObj;
			try {
				// Fetches the join form with only its schema-type property and writes it back with
				// setForm before rebuilding the reporting view. Any error with type 2 or higher is
				// logged but does not fail the step.
				FormCriteria criteria = new FormCriteria();
				criteria.setPropertiesToRetrieve(FormCriteria.SCHEMA_TYPE);
				formObj = serverUser.getForm(form.getFormName(), criteria);
				serverUser.setForm(formObj);
				RebuildReportingView(form.getFormName());

				logger.info("       Successful");
			} catch (ARException ae){
				List<StatusInfo> status = ae.getLastStatus();
				if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
					ARSystemInfo.printStatusInfo(status);
					logger.error("*NOTE* Could not rebuild join view");
				}
			}
		}
		
		// Rebuild join views that this form may be joined with
		try {
			// Lists forms using the flags 0x0404 and this form's name as they stand. Each listed
			// form is fetched in full, and only forms of type 2 are written back and have their
			// reporting view rebuilt.
			List<String> names = serverUser.getListForm(0L, 0x0404, form.getFormName());
			if (names.size() > 0 ) {
				logger.info(" **   Updating join and DB view of joins using this form");
			}
			for (int i=0; i<names.size(); i++) {
				logger.info("      *   Updating form " + names.get(i));
				try {
					Form formObj = serverUser.getForm(names.get(i));
					if (formObj.getFormType()!=2) {
						continue;
					}
					try {
						// Unlike the outer handler, this one prints the status before checking its
						// type, so statuses below type 2 are printed too.
						serverUser.setForm(formObj);
						RebuildReportingView(names.get(i));
					} catch (ARException ae) {
						List<StatusInfo> status = ae.getLastStatus();
						ARSystemInfo.printStatusInfo(status);
						if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
							logger.error("*NOTE* Could not rebuild join view");
						}
					}
				} catch (ARException ae) {
					List<StatusInfo> status = ae.getLastStatus();
					if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
						logger.error("*NOTE* Could not rebuild join view");
					}
					
				}
			}
			if (names.size() > 0 ) {
				logger.info("       Successful");
			}
		} catch (ARException ae) {
			ARSystemInfo.printStatusInfo(ae.getLastStatus());
		}
		
		// Every error above is only logged, so this method always returns true.
		return true;
	}
	
	
	/**
	 * Update the data dictionary with the new schema ID based on the form object
	 */
	private boolean updateDataDictionaryTables(String deleteBaseString[], String deleteDateString[], String deleteArchiveString[],
			String deleteAuditString[]) {

	    //Update basic data_dictionary tables
		if (!updateBasicTables(deleteBaseString)) {
			// Nothing is undone when the first sub-step fails, although updateBasicTables may
			// already have moved the tables listed before the one that failed.
			return false;
		}
		
		//Update other tables that reference forms - arreference and cntnr_ownr_obj
		if (!updateReferenceTables()) {
			// Each branch swaps the ids, reruns the completed sub-steps newest first, and returns
			// false with the ids still swapped. changeId does not swap them back.
			int tempId = form.getOldId();
			form.setOldId(form.getNewId());
			form.setNewId(tempId);
			logger.info("Rolling Back update Basic Tables");
			updateBasicTables(deleteBaseString);
			return false;
		}
	    
	    //Update tables used by server version 18 and later
		if (!updateHigherVersion18(deleteDateString)) {
			int tempId = form.getOldId();
			form.setOldId(form.getNewId());
			form.setNewId(tempId);
			logger.info("Rolling Back update reference tables");
			updateReferenceTables();
			logger.info("Rolling Back update Basic Tables");
			updateBasicTables(deleteBaseString);
			return false;			
		}
	    
	    //Update tables used by server version 19 and later - archive
	    if (!updateHigherVersion19(deleteArchiveString)) {
			int tempId = form.getOldId();
			form.setOldId(form.getNewId());
			form.setNewId(tempId);
			logger.info("Rolling Back update Basic Tables");
			updateHigherVersion18(deleteDateString);
			logger.info("Rolling Back update reference tables");
			updateReferenceTables();
			logger.info("Rolling Back update Basic Tables");
			updateBasicTables(deleteBaseString);
			return false;			
	    }
	    
	    //Update tables used by server version 22 and later - audit
	    if (!updateHigherVersion22(deleteAuditString)) {
	    	int tempId = form.getOldId();
			form.setOldId(form.getNewId());
			form.setNewId(tempId);
			logger.info("Rolling Back update Basic Tables");
			updateHigherVersion19(deleteArchiveString);
			logger.info("Rolling Back update Basic Tables");
			updateHigherVersion18(deleteDateString);
			logger.info("Rolling Back update reference tables");
			updateReferenceTables();
			logger.info("Rolling Back update Basic Tables");
			updateBasicTables(deleteBaseString);
			return false;			
		}

	    //Update tables used by server version 24 and later - ardefnrel
	    if (!updateHigherVersion24()) {
	    	int tempId = form.getOldId();
			form.setOldId(form.getNewId());
			form.setNewId(tempId);
			logger.info("Rolling Back update Basic Tables");
			updateHigherVersion22(deleteAuditString);
			logger.info("Rolling Back update Basic Tables");
			updateHigherVersion19(deleteArchiveString);
			logger.info("Rolling Back update Basic Tables");
			updateHigherVersion18(deleteDateString);			
			logger.info("Rolling Back update reference tables");
			updateReferenceTables();
			logger.info("Rolling Back update Basic Tables");
			updateBasicTables(deleteBaseString);
			return false;			
		}
	    return true;
	}


	/**
	 * Below version 24 nothing runs, but the success message is still logged and true is returned.
	 */
	private boolean updateHigherVersion24() {
		String updateSQL = null;
		if (serverVersion >= 24) {
			logger.info("      *   ardefnrel");
			// Three updates run in turn: objectId where objectType is 1, relatedObjId where
			// relatedObjType is 1, then relatedObjId2 with no type filter. All match on getFormId,
			// and the first one to fail with type 2 or higher stops the method.
			updateSQL = String.format("UPDATE ardefnrel SET objectId=%d WHERE objectType=%d AND objectId=%d", form.getNewId(), 1, form.getFormId());
			try {
				serverUser.getListSQL(updateSQL, 0, true);
			} catch (ARException ae){
				List<StatusInfo> status = ae.getLastStatus();
				if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
					ARSystemInfo.printStatusInfo(status);
					return false;
				}
			}
			updateSQL = String.format("UPDATE ardefnrel SET relatedObjId=%d WHERE relatedObjType=%d AND relatedObjId=%d", form.getNewId(), 1, form.getFormId());
			try {
				serverUser.getListSQL(updateSQL, 0, true);
			} catch (ARException ae){
				List<StatusInfo> status = ae.getLastStatus();
				if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
					ARSystemInfo.printStatusInfo(status);
					return false;
				}
			}
			updateSQL = String.format("UPDATE ardefnrel SET relatedObjId2=%d WHERE relatedObjId2=%d", form.getNewId(), form.getFormId());
			try {
				serverUser.getListSQL(updateSQL, 0, true);
			} catch (ARException ae){
				List<StatusInfo> status = ae.getLastStatus();
				if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
					ARSystemInfo.printStatusInfo(status);
					return false;
				}
			}
		}
		logger.info("       Successful");
		return true;
	}


	/**
	 * At version 22 or more, rewrites schemaId in each audit table and then schema_audit.form,
	 * matching on getFormId. Below 22 it returns true without touching the database.
	 */
	private boolean updateHigherVersion22(String deleteAuditString[]) {
		String updateSQL = null;
		if (serverVersion >= 22) {
			for (int i=0; i<deleteAuditString.length; i++) {
				logger.info("      *   " + deleteAuditString[i]);
				updateSQL = String.format("UPDATE %s SET schemaId=%d WHERE schemaId=%d", deleteAuditString[i], form.getNewId(), form.getFormId());
				try {
					serverUser.getListSQL(updateSQL, 0, true);
				} catch (ARException ae){
					List<StatusInfo> status = ae.getLastStatus();
					if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
						ARSystemInfo.printStatusInfo(status);
						return false;
					}
				}
			}
			logger.info("      *   schema_audit.form");
			updateSQL = String.format("%s=%d WHERE form=%d", "UPDATE schema_audit SET form", form.getNewId(), form.getFormId());
			try {
				serverUser.getListSQL(updateSQL, 0, true);
			} catch (ARException ae){
				List<StatusInfo> status = ae.getLastStatus();
				if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
					ARSystemInfo.printStatusInfo(status);
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * Same pattern for the archive tables and schema_archive.archiveFromForm at version 19 or
	 * more, but rows are matched on getOldId rather than getFormId.
	 */
	private boolean updateHigherVersion19(String[] deleteArchiveString) {
		String updateSQL = null;
		if (serverVersion >= 19) {
			for (int i=0; i<deleteArchiveString.length; i++) {
				logger.info("      *   " + deleteArchiveString[i]);
				updateSQL = String.format("UPDATE %s SET schemaId=%d WHERE schemaId=%d", deleteArchiveString[i], form.getNewId(), form.getOldId());
				try {
					serverUser.getListSQL(updateSQL, 0, true);
				} catch (ARException ae){
					List<StatusInfo> status = ae.getLastStatus();
					if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
						ARSystemInfo.printStatusInfo(status);
						return false;
					}
				}
			}
			logger.info("      *   schema_archive.archiveFromForm");
			updateSQL = String.format("%s=%d WHERE archiveFromForm=%d", "UPDATE schema_archive SET archiveFromForm", form.getNewId(), form.getOldId());
			try {
				serverUser.getListSQL(updateSQL, 0, true);
			} catch (ARException ae){
				List<StatusInfo> status = ae.getLastStatus();
				if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
					ARSystemInfo.printStatusInfo(status);
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * At version 18 or more, rewrites schemaId in each listed table, matching on getFormId. The
	 * first failure returns false, and tables earlier in the array keep the new id.
	 */
	private boolean updateHigherVersion18(String[] deleteDateString) {
		String updateSQL = null;
		if (serverVersion >= 18) {
			for (int i=0; i<deleteDateString.length; i++) {
				logger.info("      *   " + deleteDateString[i]);
				updateSQL = String.format("UPDATE %s SET schemaId=%d WHERE schemaId=%d", deleteDateString[i], form.getNewId(), form.getFormId());
				try {
					serverUser.getListSQL(updateSQL, 0, true);
				} catch (ARException ae){
					List<StatusInfo> status = ae.getLastStatus();
					if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
						ARSystemInfo.printStatusInfo(status);
						return false;
					}
				}
			}
		}
		return true;
	}


	private boolean updateReferenceTables() {
		String updateSQL = null;
		// arreference rows are matched on getOldId with referenceType 2. cntnr_ownr_obj rows are
		// matched on getFormId with ownerObjType 2. The value 2 is passed as it stands.
		updateSQL = String.format("%s=%d WHERE referenceObjId=%d AND referenceType=%d", "UPDATE arreference SET referenceObjId", form.getNewId(), form.getOldId(), 2);
		try {
			serverUser.getListSQL(updateSQL, 0, true);
		} catch (ARException ae){
			List<StatusInfo> status = ae.getLastStatus();
			if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
				ARSystemInfo.printStatusInfo(status);
				return false;
			}
		}
		logger.info("      *   cntnr_ownr_obj");
		updateSQL = String.format("%s=%d WHERE ownerObjId=%d AND ownerObjType=%d", "UPDATE cntnr_ownr_obj SET ownerObjId", form.getNewId(), form.getFormId(), 2);
		try {
			serverUser.getListSQL(updateSQL, 0, true);
		} catch (ARException ae){
			List<StatusInfo> status = ae.getLastStatus();
			if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
				ARSystemInfo.printStatusInfo(status);
				return false;
			}
		}
		return true;
	}


	/**
	 * Moves each table in array order from oldId to newId, starting with arschema.
	 */
	private boolean updateBasicTables(String[] deleteBaseString) {
		String updateSQL = null;
		for (int i=0; i<deleteBaseString.length; i++) {
			logger.info("      *   " + deleteBaseString[i]);
			updateSQL = String.format("UPDATE %s SET schemaId=%d WHERE schemaId=%d", deleteBaseString[i], form.getNewId(), form.getOldId());
			try {
				serverUser.getListSQL(updateSQL, 0, true);
			} catch (ARException ae){
				// Any ARException fails here, whatever its status, and nothing is printed. Tables
				// earlier in the array keep the new id.
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Builds a database-specific index rename: Oracle and Informix take only the index name, while
	 * SQL Server, Sybase and DB2 also take the table. Example on DB2 with table T456, index I123_2
	 * and new name I456_2: "RENAME INDEX T456.I123_2 TO I456_2".
	 */
	private boolean renameIndex(String table, String index, String newName) {
		String updateSQL = null;
		if (dbInfo.getType().contains("SQL Server") ) {
			updateSQL = String.format("sp_rename \"%s.%s\",%s,'INDEX'", table, index, newName);
		} else if (dbInfo.getType().contains("Sybase")) {
			updateSQL = String.format("commit transaction\nexec sp_rename \"%s.%s\",%s\nbegin transaction", table, index, newName);
		} else if (dbInfo.getType().contains("Oracle")) {
			updateSQL = String.format("ALTER INDEX %s RENAME TO %s", index, newName);
		} else if (dbInfo.getType().contains("Informix")) {
			updateSQL = String.format("RENAME INDEX %s TO %s", index, newName);
		} else if (dbInfo.getType().contains("DB2")) {
			updateSQL = String.format("RENAME INDEX %s.%s TO %s", table, index, newName);
		} else {
			// MySQL and any other unmatched database type reach this branch and return false
			// without running a statement.
			return false;
		}
		try {
			serverUser.getListSQL(updateSQL, 0, true);
		} catch (ARException ae){
			List<StatusInfo> status = ae.getLastStatus();
			if ( (status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2) ) {
				ARSystemInfo.printStatusInfo(status);
				return false;
			}
		}
		return true;
	}

	/**
	 * Fetches the form by name and copies its type into formType, the field that updateDataTables
	 * and recreateDBView branch on.
	 */
	private void getFormType() {
		String formName = form.getFormName();
		FormCriteria criteria = new FormCriteria();
		criteria.setPropertiesToRetrieve(FormCriteria.DEFAULT_CRITERIA);
		Form arform = null;
		try {
			arform = serverUser.getForm(formName);
			formType = arform.getFormType();
		} catch (ARException e) {
			// On failure the trace goes to standard error and formType keeps its previous value,
			// which is 0 on a fresh instance.
			e.printStackTrace();
		}
	}
}
