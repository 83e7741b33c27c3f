package com.zaldetra.arsys.artools.archgid;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Action;
import com.zaldetra.arsys.api.ActiveLink;
import com.zaldetra.arsys.api.ActiveLinkAction;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.FilterAction;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.PushFieldsAction;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.SetFieldsAction;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARSystemInfo;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All working state lives in shared instance fields that every update method overwrites before
 * use. One instance must therefore run one change at a time, and the methods must not run
 * concurrently or call each other in the middle of a scan.
 */
public class ChangeGroupId extends AbstractChangeId {

	/**
	 * Changes the ID of a group. Updates are done in the following data dictionary tables for the whole server: schema_group_ids, subadmin_group, field_permissions, arctr_group_ids,
	 * arctr_subadmin, arref_group_ids, actlink_group_ids, group_cache and if the version of the server is >= 19 - servgrp_userlic, servgrp_ftslic, servgrp_applic
	 * 
	 * Updates are also made in the group forms, the group list of the User forms, the role mappings, active links, filters,
	 * the Flashboards data source form and, if selected, the row-level security fields of all forms.
	 * 
	 * If successful, returns true. If not, the changes already made are reverted and false is returned.
	 */
	private static ARLogger logger = ARLogger.getLogger(ChangeGroupId.class);

	// old and new group IDs
	private ChangeIdData group = null;

	// triggers update of row level security information
	private boolean rowLevelSecurity;

	// values of the entry being processed
	private Collection<Value> fieldValues = null;
	private Value[] valueArray = null;


	// getListSQL() data
	private String statement = null;
	private SQLResult result = null;
	private List<StatusInfo> status = null;

	// getListForm() result
	private List<String> nameList = null; // used to hold names of forms

	// getListEntryObjects() result
	private List<Entry> entryList = null; // used to hold lists of entries returned by getListEntryObjects()

	// component of the getListEntryObjects() qualifier
	private RelationalOperationInfo relOp = null;

	// getListEntryObjects() qualifier
	private QualifierInfo qualifier = null;

	// getListEntryObjects() sort
	private SortInfo sort = null;

	// entries retrieved and written back
	private Entry entry = null;
	private Entry newEntry = null;
	private List<SortInfo> sortList = null;

	// used to designate ID to be processed
	private int currentId = -1;

	// used while rebuilding strings holding the group ID
	private boolean changed = false;
	private String remainder = null;
	private String precedingText = null;
	private String rebuilt = null;

	private String groupIdPattern;   // LIKE pattern by which a value of the old ID will be searched for
	private int[] fieldIds = new int[3];        // field IDs used for getListForm() and getEntry()
	private int[] retrieveFieldIds = new int[3] ; // field IDs retrieved by getListEntryObjects()

	/**
	 * The pagination state is shared by every scan. Each loop resets more, savedId and startAt
	 * before starting on a form.
	 */
	private boolean more = true ; // triggers re-getListEntryObjects() call if true
	/**
	 * An empty savedId means no chunk has been read yet for the current form.
	 */
	private String savedId = ""; // value of the last entry of the previous set
	private int startAt = 0 ; // first entry to retrieve with getListEntryObjects()
	private int entryIndex = 0 ;
	private int nameIndex = 0 ;

	private String oldGroupIdText = null;                        // old group ID in string format
	private ArithmeticOrRelationalOperand leftOp = null;      // first operand in building the qualifier object
	private ArithmeticOrRelationalOperand rightOp = null;     // second operand 
	/**
	 * Rebuilt on every data dictionary run, with one slot per base table plus one per servgrp
	 * table.
	 */
	private boolean[] success = null; // results of the data dictionary table updates

	/** changeId()

	Changes the ID of a group. If successful, returns true. If not, reverts the changes already made and returns false.

	@param group - object holding the old and the new group ID
	*/
	@Override
	public boolean changeId(ChangeIdData group) throws ARToolsException {
		// The helpers read the IDs from this field. Rollback swaps the IDs in this same object, so
		// every helper runs in the direction the object currently holds.
		this.group = group;

		// data dictionary tables holding group IDs

		final String[] tables = { "schema_group_ids", "subadmin_group", "field_permissions",
				"arctr_group_ids", "arctr_subadmin", "arref_group_ids", "actlink_group_ids", "group_cache" };

		final String[] servgrpTables = { "servgrp_userlic", "servgrp_ftslic", "servgrp_applic"}; // used for servers version 19 and later


		// first update the data dictionary tables
		if (false == updateInDataDictionaryTables(tables, servgrpTables)) {
			return false ;
		}     

		// then update the group field of group definitions
		if (false == updateInGroupForm()) { 
			logger.debug("Rolling Back the Changes Made");

			// Rollback swaps old and new ID in the same object, so rerunning a completed step
			// moves the values back. With old 5 and new 7, the swap gives old 7 and new 5. Only
			// the steps that already finished are rerun, newest first. The failed step itself is
			// not rerun. After a failure, the object passed in keeps the swapped IDs.
			int oldId = group.getOldId();
			group.setOldId(group.getNewId());
			group.setNewId(oldId);
			updateInDataDictionaryTables(tables, servgrpTables); // return data dictionary tables to original values
			return false;
		}

		// update the group list field of the User form definitions where needed
		if (false == updateInGroupListInUserForm()) { 
			logger.debug("Rolling Back the Changes Made");

			int oldId = group.getOldId() ;
			group.setOldId(group.getNewId());
			group.setNewId(oldId);
			updateInGroupForm();  // return group definitions to original values
			updateInDataDictionaryTables(tables, servgrpTables); // return data dictionary tables to original values
			return false;                                        
		}

		// update the mappings of the Roles form where needed
		if (false == updateInMappingsOfRolesForm()) { 
			logger.debug("Rolling Back the Changes Made");

			int oldId = group.getOldId() ;
			group.setOldId(group.getNewId());
			group.setNewId(oldId);
			updateInGroupListInUserForm(); // return user group lists to original values
			updateInGroupForm();
			updateInDataDictionaryTables(tables, servgrpTables); // return data dictionary tables to original values
			return false;                                         
		}

		// update the active links where needed
		if (false == updateInActiveLinks()) {
			logger.debug("Rolling Back the Changes Made");

			int oldId = group.getOldId() ;
			group.setOldId(group.getNewId());
			group.setNewId(oldId);
			updateInMappingsOfRolesForm();
			updateInGroupListInUserForm(); // return user group lists to original values
			updateInGroupForm();
			updateInDataDictionaryTables(tables, servgrpTables); // return data dictionary tables to original values
			return false;                                     
		}

		// update the filters where needed
		if (false == updateInFilters()) {
			logger.debug("Rolling Back the Changes Made");

			int oldId = group.getOldId() ;
			group.setOldId(group.getNewId());
			group.setNewId(oldId);
			updateInActiveLinks();
			updateInMappingsOfRolesForm();
			updateInGroupListInUserForm(); // return user group lists to original values
			updateInGroupForm();
			updateInDataDictionaryTables(tables, servgrpTables); // return data dictionary tables to original values
			return false;                                       
		}

		// update Flashboards Data Sources form where needed
		if (false == updateInFlashboards()) { 
			logger.debug("Rolling Back the Changes Made");

			int oldId = group.getOldId() ;
			group.setOldId(group.getNewId());
			group.setNewId(oldId);

			updateInFilters();
			updateInActiveLinks();
			updateInMappingsOfRolesForm();
			updateInGroupListInUserForm(); // return user group lists to original values
			updateInGroupForm();
			updateInDataDictionaryTables(tables, servgrpTables); // return data dictionary tables to original values
			return false;                                         
		}	

		// perform any remaining operations needed for the successful change
		if (false == finalOperation()) { 
			logger.debug("Rolling Back the Changes Made");

			int oldId = group.getOldId() ;
			group.setOldId(group.getNewId());
			group.setNewId(oldId);

			updateInFilters();
			updateInActiveLinks();
			updateInMappingsOfRolesForm();
			updateInGroupListInUserForm(); // return user group lists to original values
			updateInGroupForm();
			updateInDataDictionaryTables(tables, servgrpTables); // return data dictionary tables to original values
			return false;                                      
		}	

		return true;
	}

	public boolean isRowLevelSecurity() {
		return rowLevelSecurity;
	}

	public void setRowLevelSecurity(boolean rowLevelSecurity) {
		this.rowLevelSecurity = rowLevelSecurity;
	}

	private boolean finalOperation() {
		// Update the row-level security field of all forms where selected

		if (isRowLevelSecurity()) {
			// Field 112 is always processed when row-level security is selected.
			updateInRowLevelSecurityList(112);

			// on version 19 and later, fields 60000 through 60999 are processed as well
			if (serverVersion >= 19L) {
				// On version 19 and later, each of the 1000 fields from 60000 to 60999 starts its
				// own form search and entry scan.
				currentId = 60000 ;
				while (currentId <= 60999) {
					updateInRowLevelSecurityList(currentId);
					currentId++;
				}
			}
		}
		// Row-level update failures are reported inside updateInRowLevelSecurityList but never
		// fail this step.
		return true ; 
	}

	private boolean updateInMappingsOfRolesForm() {
		logger.debug(" ** Update the group ID in the mappings of the Roles form...");

		fieldIds = null;
		fieldIds = new int[3] ;
		fieldIds[0] = 1700 ;
		fieldIds[1] = 1701 ;
		fieldIds[2] = 1702 ;

		try {
			// Only forms that contain fields 1700, 1701 and 1702 are treated as Roles forms.
			nameList = serverUser.getListForm(0L, 1024, null, fieldIds);
		}
		catch (ARException e) {
			status = e.getLastStatus();
			if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
				ARSystemInfo.printStatusInfo(status);
				return false;
			}
		}

		// build qualifier to '1 = 1'
		leftOp = new ArithmeticOrRelationalOperand(OperandType.VALUE, null);
		rightOp = new ArithmeticOrRelationalOperand(OperandType.VALUE, null);
		leftOp.setValue(new Value(1));
		rightOp.setValue(new Value(1));
		relOp = new RelationalOperationInfo(1, leftOp, rightOp);
		qualifier = new QualifierInfo(relOp);
		qualifier.setOperation(4);

		retrieveFieldIds = null;
		retrieveFieldIds = new int[1];
		retrieveFieldIds[0] = 1701;


		sort = new SortInfo(1,1);
		// This appends to the list allocated by updateInGroupListInUserForm. It relies on that
		// method having run earlier, which changeId ensures both when going forward and when
		// rolling back.
		sortList.add(sort);

		oldGroupIdText = String.format("%d;", group.getOldId());
		// A null field list makes getEntry return every field of the role entry, so all mapping
		// fields 2000 to 2199 can be examined.
		fieldIds = null ; // retrieve all fields with getEntry()

		for (nameIndex = 0; nameIndex < nameList.size(); nameIndex++) {  
			more = true;
			savedId = "";
			startAt = 0 ;

			while (more) { 
				more = false ; // reset flag

				try {
					entryList = serverUser.getListEntryObjects(nameList.get(nameIndex), qualifier, startAt, 500, sortList, retrieveFieldIds, false, null);
				}
				catch (ARException e) {
					status = e.getLastStatus();
					// A warning (message type 1) numbered 66 or 72 is treated as a sign that more
					// entries remain, so the while loop runs getListEntryObjects again for the
					// next chunk of at most 500.
					if (status.size() > 0 && status.get(0).getMessageType() == 1 && status.size() >= 1 && (status.get(0).getMessageNum() == 66 || status.get(0).getMessageNum() == 72)) {
						more = true;
					}
					else {
						ARSystemInfo.printStatusInfo(status);
					}

					// An error of type 2 or higher ends the while loop for this form only. Entries
					// not yet read are skipped, and the next form is still processed.
					if (status.size() > 0 && status.get(0).getMessageType() >= 2) {
						logger.error("        --> Skipping remainder of form " + nameList.get(nameIndex));
						break;
					}
				}

				// loop through the returned entries, updating them with getEntry() and setEntry() as needed
				for (entryIndex = 0 ; entryIndex < entryList.size(); entryIndex++) {
					fieldValues = entryList.get(entryIndex).values();
					valueArray = fieldValues.toArray(new Value[0]);

					try {
						entry = serverUser.getEntry(nameList.get(nameIndex), entryList.get(entryIndex).getEntryId(), fieldIds);
					}
					catch (ARException e) {
						status = e.getLastStatus();
						if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
							ARSystemInfo.printStatusInfo(status);

							logger.error("        --> Skipping form " + nameList.get(nameIndex) + "  --  role " + valueArray[0].getValue().toString());

							continue;
						}
					}

					changed = false ;
					newEntry = null ;
					newEntry = new Entry();
					// Field 106 is put into every rebuilt entry, but it is written only when at
					// least one mapping field changed.
					newEntry.put(106, new Value(group.getNewId().intValue())); // group ID

					// obtain field values for processing
					fieldValues = entry.values();
					valueArray = fieldValues.toArray(new Value[0]);
					Iterator iterator = entry.keySet().iterator();
					for (int valueIndex = 0; valueIndex < entry.size(); valueIndex++) {
						if (!iterator.hasNext())
							break;
						final int key = (Integer)iterator.next();

						// replace the group ID in mapping fields 2000 - 2199 holding exactly the old group ID
						if ((key >= 2000L && key <= 2199L) && (valueArray[valueIndex].getDataType().equals(DataType.CHAR) && valueArray[valueIndex].getValue().toString() != null && valueArray[valueIndex].getValue().toString() != "" && valueArray[valueIndex].getValue().toString().compareTo(oldGroupIdText) == 0)) {
							remainder = String.format("%d;", group.getNewId());
							valueArray[valueIndex] = new Value(remainder);

							changed = true ;
							// At most 100 fields go into one setEntry. Further matches in the same
							// entry stay in valueArray but are not written.
							if (newEntry.size() < 100) {
								newEntry.put(key, valueArray[valueIndex]);
							}
						}
					}

					// perform the setEntry() changing the entry, if the value of any field has been changed
					if (changed == true) {
						// restore valueArray object to unedited state to use in displaying the form update
						fieldValues = entryList.get(entryIndex).values();
						valueArray = fieldValues.toArray(new Value[0]);  
						// The first value of the list entry (field 1701) names the role in the
						// log, not the edited getEntry values.
						logger.debug("      * Updating form " + nameList.get(nameIndex) + "  --  role " + valueArray[0].getValue().toString());

						try {
							serverUser.setEntry(nameList.get(nameIndex), entryList.get(entryIndex).getEntryId(), newEntry, null, 0);
						}
						catch (ARException e) {
							status = e.getLastStatus();
							ARSystemInfo.printStatusInfo(status);
						}
					}
				}

				// values of the last entry of the set returned by getListEntryObjects()
				if (entryList.size() > 0) {
					fieldValues = entryList.get(entryList.size() - 1).values();
					valueArray = fieldValues.toArray(new Value[0]);
				}
				startAt += entryList.size(); // the next chunk begins after the entries already read

				// savedId keeps the first value of the last entry in the chunk, but only when
				// another chunk is expected.
				if (more && entryList.size() > 0 && (valueArray[0].getDataType().equals(DataType.CHAR)) &&  (valueArray[0].getValue().toString() != null)) {
					savedId = new String(valueArray[0].getValue().toString());
				}
			}
		}

		logger.debug("       Successful");
		return true;
	}

	private boolean updateInGroupListInUserForm() {
		logger.debug(" ** Update the group ID in the group list of the User form...");

		fieldIds = null ;
		fieldIds = new int[3] ;
		fieldIds[0] = 101 ;
		fieldIds[1] = 102 ;
		fieldIds[2] = 104 ; // group list 

		try { 
			nameList = serverUser.getListForm(0L, 1024, null, fieldIds); // get a list containing all forms matching the criteria specified
		}
		catch (ARException e) {
			status = e.getLastStatus();
			if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
				ARSystemInfo.printStatusInfo(status);
				return false;
			}
		}

		// build qualifier portion 
		leftOp = new ArithmeticOrRelationalOperand(104);
		rightOp = new ArithmeticOrRelationalOperand(OperandType.VALUE, null);
		
		// right of the qualification includes old group ID, from which the wildcard pattern is built
		groupIdPattern = String.format("%s%d;%s", "%", group.getOldId(), "%");
		// This text has no trailing semicolon and serves only as a quick contains() check. The
		// replace below matches the ID together with its semicolon.
		oldGroupIdText = String.format("%d", group.getOldId());

		rightOp.setValue(new Value(groupIdPattern));

		// select only those entries with the old group ID in the group list field
		relOp = new RelationalOperationInfo(7, leftOp, rightOp);
		qualifier = new QualifierInfo(relOp);
		qualifier.setOperation(4);

		retrieveFieldIds = null ;
		retrieveFieldIds = new int[1] ;
		retrieveFieldIds[0] = 101 ;

		sort = new SortInfo(1,1);

		sortList = new ArrayList<SortInfo>() ; // allocate List
		sortList.add(sort);


		// retrieve only the group list field with getEntry()
		fieldIds = null ;
		fieldIds = new int[1];
		fieldIds[0] = 104 ;

		currentId = 104 ;

		for (nameIndex = 0; nameIndex < nameList.size(); nameIndex++) { 
			more = true;
			savedId = "";
			startAt = 0 ;

			while (more) {
				more = false ; // reset flag

				try {
					entryList = serverUser.getListEntryObjects(nameList.get(nameIndex), qualifier, startAt, 500, sortList, retrieveFieldIds, false, null);
				}
				catch (ARException e) {
					status = e.getLastStatus(); 
					if (status.size() > 0 && status.get(0).getMessageType() == 1 && status.size() >= 1 && (status.get(0).getMessageNum() == 66 || status.get(0).getMessageNum() == 72)) {
						more = true;
					}
					else {
						ARSystemInfo.printStatusInfo(status);
					}

					if (status.size() > 0 && status.get(0).getMessageType() >= 2) {
						logger.error("        --> Skipping remainder of form " + nameList.get(nameIndex));
						break;
					}
				}

				// loop through the returned entries, updating them with getEntry() and setEntry() as needed
				for (entryIndex = 0 ; entryIndex < entryList.size(); entryIndex++) {
					fieldValues = entryList.get(entryIndex).values();  // get value list for entry 
					valueArray = fieldValues.toArray(new Value[0]);    // set up array of values belonging to this entry


					// Only entries whose field 101 came back as non-null CHAR text are fetched and
					// rewritten. Other entries are passed over without logging.
					if (entryList.get(entryIndex).get(101) != null && valueArray[0].getDataType() == DataType.CHAR && valueArray[0].getValue().toString() != null) {
						try {
							entry = serverUser.getEntry(nameList.get(nameIndex), entryList.get(entryIndex).getEntryId(), fieldIds);
						}
						catch (ARException e) {
							status = e.getLastStatus();
							if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
								ARSystemInfo.printStatusInfo(status);

								logger.error("        --> Skipping form " + nameList.get(nameIndex) + "  --  user " + valueArray[0].getValue().toString());

								continue;
							}
						}

						fieldValues = entry.values();     // get value list for entry 
						valueArray = fieldValues.toArray(new Value[0]);    // set up array of values belonging to this entry (group list field)

						if (valueArray[0].getDataType() == DataType.CHAR && valueArray[0].getValue().toString() != null) {

							changed = false;

							// replace the old group ID with the new one
							if (valueArray[0].getValue().toString().contains(oldGroupIdText)) {
								// Every "old;" not preceded by a digit becomes "new;". With old 12 and
								// new 34, "3;12;" becomes "3;34;".
								String s = valueArray[0].getValue().toString().replaceAll("(?<![0-9])" + group.getOldId() + ";", group.getNewId() + ";");
								valueArray[0] = new Value(s);
							}
							logger.debug("        --> updating form " + nameList.get(nameIndex) + "  --  user " + valueArray[0].getValue().toString());

							// Build the entry for use in setEntry() by running the modified fields back in
							Iterator iterator = entry.keySet().iterator();
							// The keys are paired with valueArray by position. This assumes that
							// keySet() and values() of the same entry iterate in the same order.
							// LinkedHashMap then keeps that order for setEntry.
							Map fieldMap = new LinkedHashMap();
							for (int valueIndex = 0; valueIndex < entry.size(); valueIndex++) {
								if (!iterator.hasNext())
									break;
								final int key = (Integer)iterator.next();
								fieldMap.put(key, valueArray[valueIndex]);
							}
							entry = null;
							entry = new Entry(fieldMap);
							try {
								serverUser.setEntry(nameList.get(nameIndex), entryList.get(entryIndex).getEntryId(), entry, null, 0);
							}
							catch (ARException e) {
								status = e.getLastStatus();
								ARSystemInfo.printStatusInfo(status);
							}
						}
					}
				}

				// values of the last entry of the set returned by getListEntryObjects()
				if (entryList.size() > 0) {
					fieldValues = entryList.get(entryList.size() - 1).values();
					valueArray = fieldValues.toArray(new Value[0]);
				}

				if (more && entryList.size() > 0 && (valueArray[0].getDataType().equals(DataType.CHAR)) &&  (valueArray[0].getValue().toString() != null)) {
					savedId = new String(valueArray[0].getValue().toString());
				}
			}
		}
		logger.debug("       Successful");
		return true;
	}

	private boolean updateInGroupForm() throws ARToolsException { // process group ID field of the group forms and the computed group qualifications

		logger.debug(" ** Update the group ID in the group form...");

		// locates all group forms, obtains the table ID of each from arschema and
		// updates the group ID in the table directly, then through setEntry()

		fieldIds = new int[3];
		fieldIds[0] = 105;
		fieldIds[1] = 106;
		fieldIds[2] = 107;

		try { 
			nameList = serverUser.getListForm(0L, 1024, null, fieldIds);
		}
		catch (ARException e) {
			status = e.getLastStatus();
			if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
				ARSystemInfo.printStatusInfo(status);
				return false;
			}
		}

		// build qualifier portion 
		final ArithmeticOrRelationalOperand groupIdOperand = new ArithmeticOrRelationalOperand(106);
		final ArithmeticOrRelationalOperand oldIdOperand = new ArithmeticOrRelationalOperand(OperandType.VALUE, null);
		oldIdOperand.setValue(new Value(group.getOldId().intValue()));
		relOp = new RelationalOperationInfo(1, groupIdOperand, oldIdOperand);
		qualifier = new QualifierInfo(relOp);
		qualifier.setOperation(4);

		final int[] requestIdField = new int[1] ; 
		requestIdField[0] = 1 ; // request ID

		sort = new SortInfo(1,1);

		sortList = new ArrayList<SortInfo>();
		sortList.add(sort);

		// One shared entry holding only field 106 with the new ID is written to every matching
		// entry of every group form.
		newEntry = new Entry();
		newEntry.put(106, new Value(group.getNewId().intValue())); // group ID 

		// Process all group forms
		for (int formIndex = 0; formIndex < nameList.size(); formIndex++) { 
			logger.debug("      * Updating group ID in group form " + nameList.get(formIndex));

			// get the table ID for this group form
			statement = "SELECT schemaId FROM arschema WHERE name='";
			// Single quotes are doubled so the form name stays inside the SQL literal. A form
			// named "Sales' Team" is queried as 'Sales'' Team'.
			if (nameList.get(formIndex).contains("\'")) { 
				statement = statement.concat(nameList.get(formIndex).replace("'", "''")); // caters to names w/ single quote mark 
			}
			else {
				statement = statement.concat(nameList.get(formIndex));
			}
			statement = statement.concat("\'");
			// A tableId of 0 means the form was not found in arschema. The direct SQL update is
			// then skipped, and only the API pass below changes entries.
			int tableId = 0;

			try {
				result = serverUser.getListSQL(statement, 1, true);
				if (result.getTotalNumberOfMatches() > 0) {
					// The schemaId may come back as INTEGER or as CHAR depending on the database.
					// Both are parsed from their text form.
					if (result.getContents().get(0).get(0).getDataType().equals(DataType.INTEGER)) {
						tableId =  Integer.parseInt( result.getContents().get(0).get(0).getValue().toString() );
					}
					else if (result.getContents().get(0).get(0).getDataType().equals(DataType.CHAR)) {
						if (result.getContents().get(0).get(0).getValue().toString() != null) {
							tableId =  Integer.parseInt( result.getContents().get(0).get(0).getValue().toString() );
						}		
					}
				}
			}
			catch (ARException e) {
				status = e.getLastStatus();
				ARSystemInfo.printStatusInfo(status);
			}

			// construct final statement and perform it
			if (tableId != 0) {
				if (serverVersion >= 19L) {
					// For table 42, old 5 and new 7 on version 19 and later, this gives "UPDATE
					// T42 SET C106=7 WHERE C106=5 AND NOT C120=2". Rows with field 120 equal to 2
					// are left for the API pass and for the computed group step.
					statement = String.format("UPDATE T%d SET C%d=%d WHERE C%d=%d AND NOT C%d=%d", tableId, 106, group.getNewId(), 106, group.getOldId(), 120, 2); 
				}
				else {
					statement = String.format("UPDATE T%d SET C%d=%d WHERE C%d=%d", tableId, 106, group.getNewId(), 106, group.getOldId()); 	
				}

				try {
					result = serverUser.getListSQL(statement, 0, true);
				}
				catch (ARException e) {
					status = e.getLastStatus();
					ARSystemInfo.printStatusInfo(status);
					// A failed direct SQL update aborts the whole step and so triggers rollback.
					// Failed setEntry calls in the API pass are only printed.
					return false;
				}
			}

			// update the entries still holding the old group ID through the API
			more = true;
			savedId = "";
			startAt = 0 ;


			// This pass uses the qualifier 106 = old ID, so it reaches only entries that the SQL
			// update did not change.
			while (more) {
				more = false ; // reset flag

				try {
					entryList = serverUser.getListEntryObjects(nameList.get(formIndex), qualifier, startAt, 500, sortList, requestIdField, false, null);
				}
				catch (ARException e) {
					status = e.getLastStatus(); // check status list for error
					if (status.size() > 0 && status.get(0).getMessageType() == 1 && status.size() >= 1 && (status.get(0).getMessageNum() == 66 || status.get(0).getMessageNum() == 72)) {
						more = true;
					}
					else {
						ARSystemInfo.printStatusInfo(status);
					}

					if (status.size() > 0 && status.get(0).getMessageType() >= 2) {
						logger.error("        --> Skipping remainder of form " + nameList.get(formIndex));
						break;
					}
				}

				for (entryIndex = 0 ; entryIndex < entryList.size(); entryIndex++) {

					try {
						serverUser.setEntry(nameList.get(formIndex), entryList.get(entryIndex).getEntryId(), newEntry, null, 0);
					}
					catch (ARException e) {
						status = e.getLastStatus();
						ARSystemInfo.printStatusInfo(status);
					}
				}

				// values of the last entry of the set returned by getListEntryObjects()
				if (entryList.size() > 0) {
					fieldValues = entryList.get(entryList.size() - 1).values();
					valueArray = fieldValues.toArray(new Value[0]);
				}

				if (more && entryList.size() > 0 && (valueArray[0].getDataType().equals(DataType.CHAR)) && (valueArray[0].getValue().toString() != null)) {
					savedId = new String(valueArray[0].getValue().toString());
				}
			}
		}

		/* Apply corresponding alterations to the computed group qualifications (version 19 and later only) */ 

		// build qualifier portion to limit to entries where field 120 is 2
		final ArithmeticOrRelationalOperand typeOperand = new ArithmeticOrRelationalOperand(120);
		final ArithmeticOrRelationalOperand typeValueOperand = new ArithmeticOrRelationalOperand(OperandType.VALUE, null);
		// Field 120 is compared as an ENUM value 2. Only computed groups go through the
		// qualification rewrite in field 121.
		typeValueOperand.setValue(new Value(Integer.valueOf(2), DataType.ENUM));
		relOp = new RelationalOperationInfo(1, typeOperand, typeValueOperand);
		qualifier = new QualifierInfo(relOp);
		qualifier.setOperation(4);

		oldGroupIdText = String.format("%d", group.getOldId()) ;

		final int[] groupNameField = new int[1] ;
		groupNameField[0] = 105 ;

		fieldIds = new int[1];
		fieldIds[0] = 121 ; // computed group qualification

		currentId = 121 ;

		logger.debug("      * Updating group ID in computed group qualifications");

		for (int formIndex = 0; formIndex < nameList.size(); formIndex++) { 

			// The version is checked per form. On servers before version 19 the loop does nothing,
			// and the computed group qualifications are left unchanged.
			if (serverVersion >= 19L) {
				more = true;
				savedId = "";
				startAt = 0 ;


				while (more) {
					more = false ; // reset flag

					try {
						entryList = serverUser.getListEntryObjects(nameList.get(formIndex), qualifier, startAt, 500, sortList, groupNameField, false, null);
					}
					catch (ARException e) {
						status = e.getLastStatus(); // check status list for error
						if (status.size() > 0 && status.get(0).getMessageType() == 1 && status.size() >= 1 && (status.get(0).getMessageNum() == 66 || status.get(0).getMessageNum() == 72)) {
							more = true;
						}
						else {
							ARSystemInfo.printStatusInfo(status);
						}

						if (status.get(0).getMessageType() >= 2) {
							logger.error("        --> Skipping remainder of form " + nameList.get(formIndex));
							break;
						}
					}

					// loop through the returned entries, updating them with getEntry() and setEntry() as needed
					for (entryIndex = 0 ; entryIndex < entryList.size(); entryIndex++) {

						// reset the server before processing the first entry of the form
						if (entryIndex == 0 && startAt == 0) { 
							resetServer(true);
						}

						fieldValues = entryList.get(entryIndex).values();  // get value list for entry 
						valueArray = fieldValues.toArray(new Value[0]);    // set up array of values belonging to this entry

						// verify that a group name is present in this entry
						if (entryList.get(entryIndex).get(105) != null && valueArray[0].getDataType() == DataType.CHAR && valueArray[0].getValue().toString() != null) {
							try {
								entry = serverUser.getEntry(nameList.get(formIndex), entryList.get(entryIndex).getEntryId(), fieldIds);
							}
							catch (ARException e) {
								status = e.getLastStatus();
								if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
									ARSystemInfo.printStatusInfo(status);

									logger.error("        --> Skipping form " + nameList.get(formIndex) + "  --  group " + valueArray[0].getValue().toString());

									continue;
								}
							}

							fieldValues = entry.values() ;     // get value list for entry 
							valueArray = fieldValues.toArray(new Value[0]);    // set up array of values belonging to this entry (qualification field)

							if (valueArray[0].getDataType() == DataType.CHAR && valueArray[0].getValue().toString() != null)  { 

								changed = false;
								if (valueArray[0].getValue().toString().contains(oldGroupIdText)) {
									remainder = valueArray[0].getValue().toString().substring(valueArray[0].getValue().toString().indexOf(oldGroupIdText)) ;
								}

								// Building new qualification by manipulating the string in which the group ID appears
								final String s = valueArray[0].getValue().toString() ;            // original qualification text
								while (remainder != null) { 
									precedingText = (" " + valueArray[0].getValue().toString()).substring(valueArray[0].getValue().toString().length() - remainder.length()) ;
									if (remainder != valueArray[0].getValue().toString() && Character.isDigit(precedingText.charAt(0)) || Character.isDigit(remainder.charAt(oldGroupIdText.length()))) {
										// the match is part of a longer number; move on to the next occurrence
										remainder = remainder.substring(oldGroupIdText.length());
										remainder = remainder.contains(oldGroupIdText) ? remainder.substring(remainder.indexOf(oldGroupIdText)) : null;
										continue;
									}

									changed = true;
									// Each rebuild cuts the current qualification text just before
									// the matched ID.
									valueArray[0] = new Value(valueArray[0].getValue().toString().substring(0, valueArray[0].getValue().toString().length() - remainder.length()));
									// remainder keeps the text that follows the old ID, which is
									// appended after the new ID.
									remainder = remainder.substring((oldGroupIdText.length())); // text after the matched ID

									rebuilt = new String(valueArray[0].getValue().toString()); // copy of the truncated string

									if (rebuilt != "" && rebuilt.charAt(rebuilt.length() - 1) != '\"') {
										rebuilt = rebuilt.concat("\"");
									}

									rebuilt = rebuilt.concat(String.format("%d", group.getNewId()));

									if (remainder.charAt(0) != '\"') {
										rebuilt = rebuilt.concat("\""); 
									}

									rebuilt = rebuilt.concat(remainder);
									valueArray[0] = new Value(rebuilt);

									// ready to iterate if the ID is elsewhere in the string
									remainder = null;
									if (valueArray[0].getValue().toString().contains(oldGroupIdText)) {
										remainder = valueArray[0].getValue().toString().substring(valueArray[0].getValue().toString().indexOf(oldGroupIdText)) ;
									}
								}

								// setEntry is issued only when an isolated match was found, so
								// qualifications with no real occurrence of the ID are not written
								// back.
								if (changed == true) {
									logger.debug("        --> updating form " + nameList.get(formIndex) + "  --  group " + valueArray[0].getValue().toString());

									// Build the entry for use in setEntry() by running the modified fields back in
									Iterator iterator = entry.keySet().iterator() ;
									final Map fieldMap = new LinkedHashMap() ;
									for (int valueIndex = 0; valueIndex < entry.size(); valueIndex++) {
										if (!iterator.hasNext())
											break;
										final int key = (Integer)iterator.next() ;
										fieldMap.put(key, valueArray[valueIndex]);
									}
									entry = null;
									entry = new Entry(fieldMap);
									try {
										serverUser.setEntry(nameList.get(formIndex), entryList.get(entryIndex).getEntryId(), entry, null, 0) ;
									}
									catch (ARException e) {
										status = e.getLastStatus() ;
										ARSystemInfo.printStatusInfo(status) ;
									}
								}
							}
						}
					}

					// values of the last entry of the set returned by getListEntryObjects()
					if (entryList.size() > 0) {
						fieldValues = entryList.get(entryList.size() - 1).values();
						valueArray = fieldValues.toArray(new Value[0]);
					}
					startAt += entryList.size(); // the next chunk begins after the entries already read

					if (more && entryList.size() > 0 && (valueArray[0].getDataType().equals(DataType.CHAR)) && (valueArray[0].getValue().toString() != null)) {
						savedId = new String(valueArray[0].getValue().toString());
					}
				}
			}
		}

		logger.debug("       Successful");
		return true;
	}

	private boolean updateInDataDictionaryTables(final String[] tables, final String[] servgrpTables) {
		logger.debug(" ** Updating groupId in data dictionary tables");
		int successCount; 
		boolean failed = false; // set when an update ends with an error

		// One flag per table, with the servgrp tables after the base tables. They stay false for
		// tables that were not reached or were skipped by the version check.
		success = new boolean[tables.length + servgrpTables.length];

		for (int tableIndex = 0; tableIndex < tables.length; tableIndex++) {
			logger.debug("*" + tables[tableIndex]);       
			// The table names come only from the fixed arrays passed in by changeId. The IDs are
			// formatted as integers.
			statement = String.format("UPDATE %s SET groupId=%d WHERE groupId=%d", tables[tableIndex], group.getNewId(), group.getOldId());

			try {
				result = serverUser.getListSQL(statement, 0, true);
				success[tableIndex] = true;
			}
			catch (ARException e) {
				status = e.getLastStatus();
				if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
					ARSystemInfo.printStatusInfo(status);
					success[tableIndex] = false;
					failed = true;
					// The first hard error stops the loop, so later tables in the same list are
					// not updated. A warning of type below 2 leaves that table's flag false and
					// moves on to the next table.
					break;
				} 
			} 
		}

		// The servgrp tables are touched only on servers of version 19 or later, in the forward
		// run and in the rollback run alike.
		if (serverVersion >= 19L) {
			for (int tableIndex = 0; tableIndex < servgrpTables.length; tableIndex++) {
				logger.debug("      *   " + servgrpTables[tableIndex]);
				statement = String.format("UPDATE %s SET groupId=%d WHERE groupId=%d", servgrpTables[tableIndex], group.getNewId(), group.getOldId());

				try {
					result = serverUser.getListSQL(statement, 0, true);
					success[tableIndex + tables.length] = true;
				} 
				catch (ARException e) {
					status = e.getLastStatus();

					if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
						ARSystemInfo.printStatusInfo(status);
						success[tableIndex + tables.length] = false;
						failed = true;
						break;
					} 
				} 
			}
		} 

		if (failed) {
			// return the tables already updated to their previous values
			for (int index = 0; index < success.length; index++) {
				if (success[index]) {
					statement = String.format("UPDATE %s SET groupId=%d WHERE groupId=%d", index < tables.length ? tables[index] : servgrpTables[index - tables.length], group.getOldId(), group.getNewId());
					try {
						result = serverUser.getListSQL(statement, 0, true);
					}
					catch (ARException e) {
						ARSystemInfo.printStatusInfo(e.getLastStatus());
					}
				}
			}
			return false;
		}

		logger.debug("Successful");

		// number of leading successful updates
		successCount = 0;
		for (final boolean aSuccess : success) {
			if (aSuccess) {
				successCount++;
			} 
			else {
				break;
			}
		}
		return true;
	}

	// Updates the group ID in the assignments of set fields and push fields active link actions
	private void  updateInActiveLinkActions(final List<ActiveLinkAction> acts) {
		PushFieldsAction assXct;
		SetFieldsAction sAction ;

		for (int actionIndex = 0; actionIndex < acts.size(); actionIndex++) { 

			// The action type numbers depend on the second argument. For active links, push fields
			// is 7 and set fields is 2. For filters, they are 6 and 4.
			switch (Action.getActionType((Action) acts.get(actionIndex), true))
			{
			case 7: // push fields
				// process action and all field assignments within it
				assXct = (PushFieldsAction) acts.get(actionIndex);
				for (int fieldIndex = 0; fieldIndex < assXct.getPushFieldsList().size(); fieldIndex++) {
					final AssignInfo stra = assXct.getPushFieldsList().get(fieldIndex).getAssignment();
					// The returned assignment replaces the original. ProcessingTasks.changed is a
					// static flag, so it must be copied right after each call, before the next
					// call overwrites it.
					final AssignInfo asg = ProcessingTasks.ProcessAssignStructForGroup(group.getOldId(), group.getNewId(), stra, changed);
					changed = ProcessingTasks.changed;
					assXct.getPushFieldsList().get(fieldIndex).setAssignment(asg);            
				}
				break;

			case 2: // set fields
				sAction = (SetFieldsAction) acts.get(actionIndex);
				for (int fieldIndex = 0; fieldIndex < sAction.getSetFieldsList().size(); fieldIndex++) {
					final AssignInfo strb = sAction.getSetFieldsList().get(fieldIndex).getAssignment();
					final AssignInfo sassg = ProcessingTasks.ProcessAssignStructForGroup(group.getOldId(), group.getNewId(), strb, changed);
					changed = ProcessingTasks.changed;
					sAction.getSetFieldsList().get(fieldIndex).setAssignment(sassg);
				}
				break;
			default:
				break;
			}
		}
	}

	private boolean updateInActiveLinks() {
		List<String> actlinkNames = null;
		List<ActiveLink> actlinks = null;

		logger.debug(" **   Updating groupId in active link definitions");

		try {
			actlinkNames = serverUser.getListActiveLink();
		}
		catch (ARException e) {
			List<StatusInfo> lastStatus = e.getLastStatus();
			if (lastStatus != null && lastStatus.size() > 0 && lastStatus.get(0).getMessageType() >= 2) {
				ARSystemInfo.printStatusInfo(lastStatus);
				return false;
			}
		}

		try {
			// The objects are fetched in one call, and index i is read as the active link named at
			// index i of actlinkNames.
			actlinks = serverUser.getListActiveLinkObjects(actlinkNames);
		}
		catch (ARException e) {
			List<StatusInfo> lastStatus = e.getLastStatus(); 
			if (lastStatus != null && lastStatus.size() > 0 && lastStatus.get(0).getMessageType() >= 2) {
				ARSystemInfo.printStatusInfo(lastStatus);
				return false;
			}
		}

		// process the action and else lists of each active link
		for (int actlinkIndex = 0; actlinkIndex < actlinkNames.size(); actlinkIndex++) {
			// The flag is reset once per active link and accumulates over both the action and the
			// else list. A match in either list leads to setActiveLink.
			changed = false;
			final List<ActiveLinkAction> assignArray = actlinks.get(actlinkIndex).getActionList();
			updateInActiveLinkActions(assignArray);
			actlinks.get(actlinkIndex).setActionList(assignArray);
			final List<ActiveLinkAction> elseArray = actlinks.get(actlinkIndex).getElseList();
			// The else list is processed and set back only when it has entries.
			if (elseArray.size() > 0) {		
				updateInActiveLinkActions(elseArray);
				actlinks.get(actlinkIndex).setElseList(elseArray);
			}

			// Only active links with a changed assignment are written back. A failed write is
			// printed and does not fail the step.
			if (changed == true) {
				logger.debug("      *   " + actlinkNames.get(actlinkIndex));

				try {
					serverUser.setActiveLink(actlinks.get(actlinkIndex));
				}	
				catch (ARException e) {
					ARSystemInfo.printStatusInfo(e.getLastStatus());
				}
			}
		}

		logger.debug("       Successful");
		return true;
	}

	// Updates the group ID in the assignments of set fields and push fields filter actions
	private void  updateInFilterActions(final List<FilterAction> acts) {
		PushFieldsAction assXct;
		SetFieldsAction sAction ;

		for (int actionIndex = 0; actionIndex < acts.size(); actionIndex++) { 

			switch (Action.getActionType((Action) acts.get(actionIndex), false))
			{
			case 6: // push fields
				// process action and all field assignments within it
				assXct = (PushFieldsAction) acts.get(actionIndex);
				for (int fieldIndex = 0; fieldIndex < assXct.getPushFieldsList().size(); fieldIndex++) {
					final AssignInfo stra = assXct.getPushFieldsList().get(fieldIndex).getAssignment();
					final AssignInfo asg = ProcessingTasks.ProcessAssignStructForGroup(group.getOldId(), group.getNewId(), stra, changed);
					changed = ProcessingTasks.changed;
					assXct.getPushFieldsList().get(fieldIndex).setAssignment(asg);            
				}
				break;

			case 4: // set fields
				sAction = (SetFieldsAction) acts.get(actionIndex);
				for (int fieldIndex = 0; fieldIndex < sAction.getSetFieldsList().size(); fieldIndex++) {
					final AssignInfo strb = sAction.getSetFieldsList().get(fieldIndex).getAssignment();
					final AssignInfo sassg = ProcessingTasks.ProcessAssignStructForGroup(group.getOldId(), group.getNewId(), strb, changed);
					changed = ProcessingTasks.changed;
					sAction.getSetFieldsList().get(fieldIndex).setAssignment(sassg);
				}
				break;
			default:
				break;
			}
		}
	}

	private boolean updateInFilters() {
		Filter filter = null;
		List<String> filters = null;

		logger.debug(" ** Updating groupId in filter definitions");

		try {
			filters = serverUser.getListFilter();
		}
		catch (ARException e) {
			List<StatusInfo> lastStatus = e.getLastStatus();
			if (lastStatus != null && lastStatus.size() > 0 && lastStatus.get(0).getMessageType() >= 2) {
				ARSystemInfo.printStatusInfo(lastStatus);
				return false;
			}
		}

		// process the action and else lists of each filter
		for (int filterIndex = 0; filterIndex < filters.size(); filterIndex++) {
			try {
				// Each filter is fetched separately. A retrieval error skips that filter and keeps
				// going with the rest.
				filter = serverUser.getFilter(filters.get(filterIndex));
			}
			catch (ARException e) {
				List<StatusInfo> lastStatus = e.getLastStatus();
				if (lastStatus != null && lastStatus.size() > 0 && lastStatus.get(0).getMessageType() >= 2) {
					ARSystemInfo.printStatusInfo(lastStatus);
					logger.error("      -   skipping " + filters.get(filterIndex) + " due to retrieval error");
					continue;
				}
			}

			// As with active links, one flag covers both the action and the else list of this
			// filter.
			changed = false;
			final List<FilterAction> assignArray01 = filter.getActionList();
			updateInFilterActions(assignArray01);
			filter.setActionList(assignArray01);  
			final List<FilterAction> elseArray02 = filter.getElseList();
			if (elseArray02.size() > 0) {		
				updateInFilterActions(elseArray02);
				filter.setElseList(elseArray02);
			}

			if (changed == true) {
				// replace retrieved filter on the server
				logger.debug("      *   " + filters.get(filterIndex));
				try {
					serverUser.setFilter(filter);
				}
				catch (ARException e) {
					ARSystemInfo.printStatusInfo(e.getLastStatus());
				}
			}
		}

		logger.debug("       Successful");
		return true;
	}

	private boolean updateInFlashboards() {

		/* Scan the Flashboards Data Sources form to obtain the request IDs of all entries.
		 *  For each request ID retrieved, do a getEntry() to obtain the data source field information
		 *  and replace the old group ID before calling setEntry() 
		 */
		List<String> nameList = null;
		Entry entry = null;
		List<Entry> entryList = null;

		final int[] formFieldIds = new int[2];
		formFieldIds[0] = 40055;
		formFieldIds[1] = 40056;

		try { 
			nameList = serverUser.getListForm(0L, 1024, null, formFieldIds);
		}
		catch (ARException e) {
			List<StatusInfo> lastStatus = e.getLastStatus();
			if (lastStatus != null && lastStatus.size() > 0 && lastStatus.get(0).getMessageType() >= 2) {
				ARSystemInfo.printStatusInfo(lastStatus);
				return false;
			}
		}

		// A server with no form carrying fields 40055 and 40056 has no data sources, which counts
		// as success.
		if (nameList.size() == 0) { // no data sources
			return true;
		}

		logger.debug(" **   Updating groupId in Flashboards definitions");

		// More than one matching form makes the step fail, which rolls back every earlier step.
		if (nameList.size() > 1) {
			logger.debug("  **** Multiple Flashboards Data Source forms -- cannot proceed");
			for (int formIndex = 0; formIndex < nameList.size(); formIndex++) {
				logger.debug("       - " + nameList.get(formIndex));
			}
			return false;
		}

		// build qualifier to '1 = 1', selecting all entries
		final ArithmeticOrRelationalOperand leftOp = new ArithmeticOrRelationalOperand(OperandType.VALUE, null);
		final ArithmeticOrRelationalOperand rightOp = new ArithmeticOrRelationalOperand(OperandType.VALUE, null);
		leftOp.setValue(new Value(1));
		rightOp.setValue(new Value(1));
		final RelationalOperationInfo allRelOp = new RelationalOperationInfo(1, leftOp, rightOp);
		final QualifierInfo allQualifier = new QualifierInfo(allRelOp);
		allQualifier.setOperation(4);

		final SortInfo requestIdSort = new SortInfo(1,1);
		final List<SortInfo> requestIdSortList = new ArrayList<SortInfo>() ; // allocate List
		requestIdSortList.add(requestIdSort);

		// Field 8 is read for logging, and field 40056 holds the group IDs, each ended by a
		// semicolon.
		final int[] fieldIds2 = new int[] { 8, 40056 };
		boolean more = true;
		int startAt = 0;

		// The ID is matched with its semicolon. With old 5, "5;" is searched for.
		final String oldIdText = String.format("%d;",group.getOldId());
		final int[] requestIdField = new int[1] ;
		requestIdField[0] = 1 ; // request ID

		while (more) {
			more = false ; // reset flag

			// get entryList containing request ID for subsequent entry processing
			try {
				entryList = serverUser.getListEntryObjects(nameList.get(0), allQualifier, startAt, 500, requestIdSortList, requestIdField, false, null);
			}
			catch (ARException e) {
				List<StatusInfo> lastStatus = e.getLastStatus(); // check status list for error
				if (lastStatus.size() > 0 && lastStatus.get(0).getMessageType() == 1 && lastStatus.size() >= 1 && (lastStatus.get(0).getMessageNum() == 66 || lastStatus.get(0).getMessageNum() == 72)) {
					more = true;
				}
				else {
					ARSystemInfo.printStatusInfo(lastStatus);
				}

				if (lastStatus.size() > 0 && lastStatus.get(0).getMessageType() >= 2) {
					if (startAt == 0) { // no entry processed yet
						logger.error("        --> Skipping form " + nameList.get(0));
					}
					else {
						logger.error("        --> Skipping remainder of form " + nameList.get(0));
					}
					break;
				}
			}

			for (int entryIndex = 0 ; entryIndex < entryList.size(); entryIndex++) {
				Value[] valueArray = entryList.get(entryIndex).values().toArray(new Value[0]);    // set up array of values belonging to this entry
				// startAt is advanced for every entry seen, so the next chunk begins after the
				// entries already handled.
				startAt++; 

				if (entryList.get(entryIndex).get(1) != null && (valueArray[0].getDataType() == DataType.CHAR) && (valueArray[0].getValue().toString() != null)) {
					try {
						entry = serverUser.getEntry(nameList.get(0), entryList.get(entryIndex).getEntryId(), fieldIds2);
					}
					catch (ARException e) {
						List<StatusInfo> lastStatus = e.getLastStatus();
						if (lastStatus != null && lastStatus.size() > 0 && lastStatus.get(0).getMessageType() >= 2) {
							ARSystemInfo.printStatusInfo(lastStatus);

							continue;
						}
					}

					valueArray = entry.values().toArray(new Value[0]);    // set up array of values belonging to this entry

					if (valueArray[0].getDataType() == DataType.CHAR && valueArray[0].getValue().toString() != null) {
						changed = false;

						if (valueArray[1].getDataType().equals(DataType.CHAR) && valueArray[1].getValue().toString() != null && valueArray[1].getValue().toString().contains(oldIdText)) {
							String s1 = valueArray[1].getValue().toString().substring(valueArray[1].getValue().toString().indexOf(oldIdText));
							final String s = valueArray[1].getValue().toString() ;           // original field value

							while (s1 != null) { 
								final String s0 = (";" + valueArray[1].getValue().toString()).substring(valueArray[1].getValue().toString().length() - s1.length());
								if (s1 != valueArray[1].getValue().toString() && s0.charAt(0) != ';' && s0.charAt(0) != ' ') {
									// move on to the next occurrence
									final String s4 = s1.substring(oldIdText.length());
									s1 = s4.contains(oldIdText) ? s4.substring(s4.indexOf(oldIdText)) : null;
									continue;
								}

								changed = true;
								valueArray[1] = new Value(valueArray[1].getValue().toString().substring(0, valueArray[1].getValue().toString().length() - s1.length()));
								final String s4 = s1.substring(oldIdText.length()); // text after the matched ID
								// The text is built from the prefix, the new ID and a semicolon,
								// then the rest. With prefix "1;", new 7 and rest "9;", the result
								// is "1;7;9;".
								final String s5 = String.format("%s%d;%s", valueArray[1].getValue().toString(), group.getNewId(), s4);
								valueArray[1] = new Value(s5);

								// ready to iterate if the ID is elsewhere in the string
								s1 = null ;
								if (valueArray[1].getValue().toString().contains(oldIdText)) {
									s1 = valueArray[1].getValue().toString().substring(valueArray[1].getValue().toString().indexOf(oldIdText)) ;
								}
							}
						}

						// perform the setEntry() changing the entry, if value has been changed
						if (changed == true) {
							// The changed entry is reported by its field 8 value.
							System.out.printf("      *   %s\n" , valueArray[0].getValue().toString());

							// Build the entry for use in setEntry() by running the modified fields back in
							final Iterator iterator = entry.keySet().iterator();
							final Map fieldMap = new LinkedHashMap();
							for (int valueIndex = 0; valueIndex < entry.size(); valueIndex++) {
								if (!iterator.hasNext()){
									break;
								}
								final int key = (Integer)iterator.next();
								fieldMap.put(key, valueArray[valueIndex]);
							} 
							// The rebuilt entry holds the same fields that getEntry returned, with
							// 40056 replaced.
							entry = new Entry(fieldMap);
							try {
								serverUser.setEntry(nameList.get(0), entryList.get(entryIndex).getEntryId(), entry, null, 0);
							}
							catch (ARException e) {
								ARSystemInfo.printStatusInfo(e.getLastStatus());
							}
						}
					}
				}
			}                                
		}

		logger.debug("       Successful\n");
		return true;
	}

	private boolean updateInRowLevelSecurityList(final int applicationField) {
		Value[] valueArray = null ; 

		fieldIds = new int[1] ;
		fieldIds[0] = applicationField ; // row-level security field

		try {

			// Only forms that hold the given field are returned. Each field ID gets its own list.
			nameList = serverUser.getListForm(0L, 1031, null, fieldIds) ; // get a list containing all forms holding the field

			logger.debug(" ** Update the group ID in row level security field 112...");

			// build qualifier portion 
			final ArithmeticOrRelationalOperand leftOp = new ArithmeticOrRelationalOperand(applicationField);
			final ArithmeticOrRelationalOperand rightOp = new ArithmeticOrRelationalOperand(OperandType.VALUE, null);

			// right of the qualification includes old group ID, from which the wildcard pattern is built
			groupIdPattern = String.format("%s%d;%s", "%", group.getOldId(), "%");
			// The ID is matched together with its semicolon, as in the LIKE pattern. For old 12,
			// the pattern is "%12;%" and the match text is "12;".
			oldGroupIdText = String.format("%d;", group.getOldId());

			rightOp.setValue(new Value(groupIdPattern));

			// select only those entries with the old group ID in the field
			relOp = new RelationalOperationInfo(7, leftOp, rightOp);
			qualifier = new QualifierInfo(relOp);
			qualifier.setOperation(4);

			retrieveFieldIds = new int[1] ;
			// Only the request ID is listed. The field values are read later with getEntry.
			retrieveFieldIds[0] = 1;

			sort = new SortInfo(1,1); // set up sort list to obtain requests in order of request ID field value

			sortList = new ArrayList<SortInfo>() ; // allocate List
			sortList.add(sort);

			fieldIds = null;
			fieldIds = new int[2];
			// getEntry returns the security field first and the request ID second, so
			// valueArray[0] is the field being rewritten.
			fieldIds[0] = applicationField;       // row-level security field
			fieldIds[1] = 1 ;      // request ID


			for (nameIndex = 0; nameIndex < nameList.size(); nameIndex++) {  
				try {
					// Forms of type 2 are skipped entirely, and no entries are read from them.
					if (serverUser.getForm(nameList.get(nameIndex)).getFormType() != 2) { // forms of type 2 are skipped
						more = true;
						savedId = "";
						startAt = 0 ;
						// The count covers the current form only and drives the summary and error
						// messages.
						int updateCount = 0 ; // number of entries updated in this form

						while (more) { 
							more = false ; // reset flag

							try {
								entryList = serverUser.getListEntryObjects(nameList.get(nameIndex), qualifier, startAt, 500, sortList, retrieveFieldIds, false, null);
							}
							catch (ARException e) {
								status = e.getLastStatus(); // check status list for error
								if (status.size() > 0 && status.get(0).getMessageType() == 1 && status.size() >= 1 && (status.get(0).getMessageNum() == 66 || status.get(0).getMessageNum() == 72)) {
									more = true;
								}
								else {
									ARSystemInfo.printStatusInfo(status);
								}

								if (status.size() > 0 && status.get(0).getMessageType() >= 2) {
									if (updateCount == 0) { // nothing updated yet
										logger.error("        --> Skipping form " + nameList.get(nameIndex));
									}
									else if (updateCount == 1) {
										logger.error("      * Updated 1 entry in form " + nameList.get(nameIndex));
										logger.error("        --> Skipping remainder of form " + nameList.get(nameIndex));
									}
									else {
										logger.error("      * Updated " + updateCount + " entries in form " + nameList.get(nameIndex));
										logger.error("        --> Skipping remainder of form " + nameList.get(nameIndex));
									}
									break;
								}
							}

							// loop through the returned entries, updating them with getEntry() and mergeEntry() as needed
							for (entryIndex = 0 ; entryIndex < entryList.size(); entryIndex++) {
								valueArray = entryList.get(entryIndex).values().toArray(new Value[0]);

								if (entryList.get(entryIndex).get(1) != null && (valueArray[0].getDataType() == DataType.CHAR) && (valueArray[0].getValue().toString() != null)) {
									// Entries at or before the last request ID of the previous
									// chunk, compared as text, are skipped and only advance
									// startAt. This prevents an entry from being processed twice
									// across chunks.
									if (savedId != "" && (savedId.compareTo(valueArray[0].getValue().toString()) >= 0)) {
										startAt++;
										continue; // do not call getEntry() on this one
									}

									try {
										entry = serverUser.getEntry(nameList.get(nameIndex), entryList.get(entryIndex).getEntryId(), fieldIds);
									}
									catch (ARException e) {   
										status = e.getLastStatus();
										if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
											ARSystemInfo.printStatusInfo(status);

											continue;
										}
									}

									// get array to examine fields
									valueArray = entry.values().toArray(new Value[0]);    // set up array of values belonging to this entry

									if (valueArray[0].getDataType() == DataType.CHAR && valueArray[0].getValue().toString() != null) {
										changed = false;
										remainder = null;
										if (valueArray[0].getValue().toString().contains(oldGroupIdText)) {
											remainder = valueArray[0].getValue().toString().substring(valueArray[0].getValue().toString().indexOf(oldGroupIdText)) ;
										}

										// Building the new field value by manipulating the string in which the group ID appears
										final String s = valueArray[0].getValue().toString() ; // original field value
										while (remainder != null) { 
											precedingText = (";" + valueArray[0].getValue().toString()).substring(valueArray[0].getValue().toString().length() - remainder.length()) ;
											if (remainder != valueArray[0].getValue().toString() && precedingText.charAt(0) != ';' && precedingText.charAt(0) != ' ') {
												// move on to the next occurrence
												remainder = remainder.substring(oldGroupIdText.length());
												remainder = remainder.contains(oldGroupIdText) ? remainder.substring(remainder.indexOf(oldGroupIdText)) : null;
												continue;
											}

											changed = true;
											valueArray[0] = new Value(valueArray[0].getValue().toString().substring(0, valueArray[0].getValue().toString().length() - remainder.length()));
											remainder = remainder.substring((oldGroupIdText.length())); // text after the matched ID

											// With prefix "1;", new ID 7 and remainder "9;", the
											// rebuilt value is "1;7;9;".
											rebuilt = String.format("%s%d;%s" ,valueArray[0].getValue().toString(), group.getNewId(), remainder);
											valueArray[0] = new Value(rebuilt);

											// ready to iterate if the ID is elsewhere in the string
											remainder = null;
											if (valueArray[0].getValue().toString().contains(oldGroupIdText)) {
												remainder = valueArray[0].getValue().toString().substring(valueArray[0].getValue().toString().indexOf(oldGroupIdText)) ;
											}
										}

										// perform the mergeEntry() changing the entry, if any field value has been changed
										if (changed == true) {
											// The count rises before mergeEntry, so it includes
											// entries whose merge then failed.
											updateCount++;

											// Build the entry for use in mergeEntry() by running the modified fields back in
											final Iterator iterator = entry.keySet().iterator();
											final Map fieldMap = new LinkedHashMap();
											for (int valueIndex = 0; valueIndex < entry.size(); valueIndex++) {
												if (!iterator.hasNext())
													break;
												final int key = (Integer)iterator.next();
												fieldMap.put(key, valueArray[valueIndex]);
											}
											entry = null;
											entry = new Entry(fieldMap);
											try {
												// The entry passed to mergeEntry carries field 1, so
												// the merge targets the existing request with that
												// ID.
												serverUser.mergeEntry(nameList.get(nameIndex), entry, 3076);
											}
											catch (ARException e) {
												status = e.getLastStatus();
												ARSystemInfo.printStatusInfo(status);
											}
										}
									}
								}
							}

							// values of the last entry of the set returned by getListEntryObjects()
							if (entryList.size() > 0) {
								valueArray = entryList.get(entryList.size() - 1).values().toArray(new Value[0]);
							}

							if (more && entryList.size() > 0 && (valueArray[0].getDataType().equals(DataType.CHAR)) &&  (valueArray[0].getValue().toString() != null)) {
								savedId = new String(valueArray[0].getValue().toString());
							}
						}

						if (updateCount == 1) {
							logger.debug("      * Updated 1 entry in form " + nameList.get(nameIndex));
						}
						else {
							logger.debug("      * Updated " + updateCount + " entries in form " + nameList.get(nameIndex));
						}
					}
				}
				catch (ARException e) {
					// A getForm failure skips only this form. The outer loop continues with the
					// next form.
					status = e.getLastStatus();
					if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
						logger.error("        --> Skipping form " + nameList.get(nameIndex));
					}
				}    
			}

			logger.debug("Successful");

		}
		catch (ARException e) {
			// Only a failure outside the per-form work, such as in getListForm, reaches here. It
			// makes the method return false.
			status = e.getLastStatus(); // check status list for any other error
			if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
				ARSystemInfo.printStatusInfo(status);

				return false;
			}
		}

		return true;

	}
}
