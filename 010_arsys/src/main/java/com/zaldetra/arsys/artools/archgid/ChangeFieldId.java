package com.zaldetra.arsys.artools.archgid;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArchiveInfo;
import com.zaldetra.arsys.api.AuditInfo;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.FieldMapping;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.IndexInfo;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.api.ViewDisplayPropertyMap;
import com.zaldetra.arsys.artools.ARSystemInfo;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.List;

// Changes the id of a field in the data dictionary and updates the references to it,
// rolling back the changes already made when a step fails.
public class ChangeFieldId extends AbstractChangeId
{
	private static ARLogger logger = ARLogger.getLogger(ChangeFieldId.class);
	/**
	 * Shared by every instance. It starts at 16, and changeIdBulk can lower it from the
	 * schema_index table but caps it at 16.
	 */
	private static int maxFieldsInIndex = 16;

	private String tempBuf;
	private String buffer;
	private SQLResult result;
	private String expandedFormName;

	private boolean rebuildFlag;

	private String archiveChildForm1;
	private String auditForm1;

	private SQLResult sqlValue;
	private int archiveChildId;
	private Form form;
	private int formType;
	private int dataType;
	private int fieldOption;
	private FieldLimit limits;
	private FieldMapping fieldMapping;
	private String buffer1;
	private List<IndexInfo> indexList;
	private ArrayList<IndexInfo> indexList2;
	private boolean indexChange;
	private int dummyFieldId;
	private Field field;
	private List<String> nameList;
	/**
	 * Read from the "c" parameter once, when the instance is created.
	 */
	private int operationCode = command.getParameterMap().getParameterIntValue("c");

	private boolean changed;
	private QualifierInfo qualInfo;
	private DisplayInstanceMap dProps;
	private String tempFormName;
	private int tempFieldOption;
	private List<Integer> idList;
	private String tempName;

	private View view;
	private ViewDisplayPropertyMap dProps2;
	private String temp;
	private String temp2;
	private ArchiveInfo archiveInfo;
	private Timestamp timestamp;

	@Override
	public boolean changeIdBulk(com.zaldetra.arsys.artools.archgid.ChangeIdDataList chgList) throws ARToolsException {

        // An empty list makes no change and reports failure.
        if (chgList.size() == 0) {
            return false;
        }

		reference.setCommandReference("changeList", chgList);

		boolean[] directCheckFlag = new boolean[chgList.size()];
		boolean[] rpcCheckFlag = new boolean[chgList.size()];
		boolean[] ClientCheckFlag = new boolean[chgList.size()];

		//get max fields in the index

		try{
			// Reads the largest field count of any index. If the query fails or returns no row,
			// the previous value is kept and the error is ignored.
			result =  serverUser.getListSQL("SELECT MAX(numFields) FROM schema_index",1,true);
			if(result.getTotalNumberOfMatches() > 0){
                		if ( ((Value)result.getContents().get(0).get(0)).getDataType().equals(DataType.INTEGER) )
					maxFieldsInIndex = Integer.parseInt( ((Value)result.getContents().get(0).get(0)).getValue().toString());
	                	else if( ((Value)result.getContents().get(0).get(0)).getDataType().equals(DataType.CHAR))
					if (((Value)result.getContents().get(0).get(0)).getValue().toString() != null)
						maxFieldsInIndex = Integer.parseInt( ((Value)result.getContents().get(0).get(0)).getValue().toString());

			}
		}
		catch (ARException e){

		}
		// Caps the value at 16 even when the dictionary reports more.
		if(maxFieldsInIndex > 16)
			maxFieldsInIndex = 16;

		// first do all direct updates
		for (int i = 0; i < chgList.size(); i++){
			// update primary data dictionary
			directCheckFlag[i] = updateByDirectSQL(chgList.get(i));
		}

		// reset server cache, since we're about to use the APIs again
		resetServer( true );

		// Runs after the cache reset, so archive and audit lookups see the dictionary rows already
		// changed by direct SQL. Failures in this loop roll nothing back.
		for (int i = 0; i < chgList.size(); i++){
			boolean checkFlag = true;

			archiveChildForm1 =  getArchiveDataField( chgList.get(i), archiveChildForm1);
			auditForm1 = getAuditForm( chgList.get(i), auditForm1);


			if( null != archiveChildForm1)
			{
                checkFlag = updateArchiveForm(chgList.get(i));
                if (! checkFlag )
				{
					// a failure here is not acted upon
				}
			}

			if( null != auditForm1){
				checkFlag = UpdateInAuditForm( chgList.get(i) );
				if( !checkFlag){
					// a failure here is not acted upon
				}
			}
		}

		// now use local RPC calls to change additional fields
		for (int i = 0; i < chgList.size(); i++){
			// If the API step fails for an entry, its direct SQL change is undone by running the
			// same update with old and new ids swapped.
			rpcCheckFlag[i] = updateByAPIcall( chgList.get(i)) ;
			if (! rpcCheckFlag[i]) {
				// Rollback direct SQL change
				Integer tempId = chgList.get(i).getOldId();
				chgList.get(i).setOldId(chgList.get(i).getNewId());
				chgList.get(i).setNewId(tempId);
				updateByDirectSQL(chgList.get(i));
				directCheckFlag[i] = false;
			}
		}

		// do a little cleanup work that must be done via client APIs
		ClientCheckFlag[0] = BulkUpdateInActiveLinks( chgList );
		ClientCheckFlag[0] = BulkUpdateInFilters( chgList );
		ClientCheckFlag[0] = BulkUpdateInEscalations( chgList );
		ClientCheckFlag[0] = BulkUpdateInMenus( chgList );

		// Reports success when at least one entry's API step succeeded. The client cleanup results
		// above do not affect this.
		boolean updSuccess = false;
		for (int i = 0; i < ClientCheckFlag.length; i++){
			if (rpcCheckFlag[i])
				updSuccess = true;
		}

		return updSuccess;
	}

	@Override
	public boolean changeId(ChangeIdData data) throws ARToolsException {
		// get archive child field
		boolean checkFlag = true;

		// Archive and audit form names are looked up before any id is changed.
		archiveChildForm1 =  getArchiveDataField( data, this.archiveChildForm1);
		auditForm1 = getAuditForm( data, this.auditForm1);

		// do updates via direct SQL
		checkFlag = updateByDirectSQL(data);
		if( checkFlag == false){
			return false;
		}

		// reset server cache, since we're about to use the APIs
		resetServer( true );

		//Update Archive Child Field ID
		if( null != archiveChildForm1)
		{
			// If the archive form fails, only the direct SQL step has run, so only that is undone.
			checkFlag = updateArchiveForm(data);
			if (! checkFlag ) {
				logger.debug("Rolling Back the Changes Made");
				int tempOldId = data.getOldId();
				data.setOldId(data.getNewId());
				data.setNewId(tempOldId);
				updateByDirectSQL(data);
				return false;
			}

		}

		// now do client RPC API based updates
		checkFlag = updateByAPIcall(data);
		// Undo runs in reverse order: archive form first, then the direct SQL tables.
		if (! checkFlag) {
			// Rollback direct SQL change
			logger.debug("Rolling Back the Changes Made");
			int tempOldId = data.getOldId();
			data.setOldId(data.getNewId());
			data.setNewId(tempOldId);
			if( null != archiveChildForm1)
				updateArchiveForm(data);
			updateByDirectSQL(data);
			return false;
		}

		// The audit chain runs last, and its result does not change the return value.
		if( null != this.auditForm1)
			UpdateInAuditForm( data );

		return true;
	}

	/**
	 * Each step that fails undoes the steps before it, newest first, by swapping old and new ids
	 * and rerunning them. Direct SQL changes are left for the caller to undo.
	 */
	private boolean updateByAPIcall(ChangeIdData chgData) {
		boolean checkFlag = true;

		//update allSchemaReferences
		checkFlag = updateAllReferences( chgData);
		if( checkFlag == false) {
			return false;
		}

		// For these two operation codes, active links, filters, escalations and menus are skipped.
		// Web services, applications and the timestamp are still updated.
		if (operationCode == 10002 || operationCode == 10003 ){
			// do nothing, leave old links and filters alone!
		} else {
			//update active links
			checkFlag = UpdateInActiveLinks( chgData );
			if( ! checkFlag ){
				logger.debug("Rolling Back the Changes Made");
				// Rollback APIs and direct SQL
				int tempOldId = chgData.getOldId();
				chgData.setOldId(chgData.getNewId());
				chgData.setNewId(tempOldId);
				updateAllReferences( chgData );
				return false;
			}
		}

		//update Filters
		if (operationCode == 10002 || operationCode == 10003 ){
			// do nothing, leave old links and filters alone!
		} else {
			//update Filters
			checkFlag = UpdateInFilters( chgData );
			if( ! checkFlag ){
				logger.debug("Rolling Back the Changes Made");
				// Rollback
				int tempOldId = chgData.getOldId();
				chgData.setOldId(chgData.getNewId());
				chgData.setNewId(tempOldId);
				UpdateInActiveLinks( chgData );
				updateAllReferences( chgData );
				return false;
			}
		}

		//update Escalations
		if (operationCode == 10002 || operationCode == 10003 ){
			// do nothing, leave old links and filters alone!
		} else {
			//update Escalations
			checkFlag = UpdateInEscalations( chgData );
			if( ! checkFlag){
				logger.debug("Rolling Back the Changes Made");
				int tempOldId = chgData.getOldId();
				chgData.setOldId(chgData.getNewId());
				chgData.setNewId(tempOldId);
				UpdateInFilters( chgData );
				UpdateInActiveLinks( chgData );
				updateAllReferences( chgData );
				return false;
			}
		}

		//update WebServices
		checkFlag = UpdateInWebServices(chgData);
		if( ! checkFlag){
			logger.debug("Rolling Back the Changes Made");
			// Rollback
			int tempOldId = chgData.getOldId();
			chgData.setOldId(chgData.getNewId());
			chgData.setNewId(tempOldId);
			UpdateInEscalations( chgData );
			UpdateInFilters( chgData );
			UpdateInActiveLinks( chgData );
			updateAllReferences(chgData);
			return false;
		}


		//update Menus
		if (operationCode == 10002 || operationCode == 10003 ){
			// do nothing, leave old links and filters alone!
		} else {
			//update Menus
			checkFlag = UpdateInMenus(chgData);
			if( ! checkFlag){
				// Rollback
				int tempOldId = chgData.getOldId();
				chgData.setOldId(chgData.getNewId());
				chgData.setNewId(tempOldId);
				UpdateInWebServices(chgData);
				UpdateInEscalations( chgData );
				UpdateInFilters( chgData );
				UpdateInActiveLinks( chgData );
				updateAllReferences( chgData );
				return false;
			}
		}


		// Applications are only updated on servers whose version is at least 19, and the rollbacks
		// below use the same test.
		if( this.serverVersion >= 19){
			checkFlag = UpdateInApplications(chgData);
			if( ! checkFlag){ //change back
				int tempOldId = chgData.getOldId();
				chgData.setOldId(chgData.getNewId());
				chgData.setNewId(tempOldId);
				UpdateInMenus(chgData);
				UpdateInWebServices(chgData);
				UpdateInEscalations( chgData );
				UpdateInFilters( chgData );
				UpdateInActiveLinks( chgData );
				updateAllReferences( chgData );
				return false;
			}
		}

		// This is the last step whose failure triggers a rollback. The results of the steps after
		// it are not checked.
		checkFlag = updateTimestampOnField(chgData);
		if (checkFlag == false ) {
			int tempOldId = chgData.getOldId();
			chgData.setOldId(chgData.getNewId());
			chgData.setNewId(tempOldId);
			if( this.serverVersion >= 19)
				UpdateInApplications(chgData);
			UpdateInMenus(chgData);
			UpdateInWebServices(chgData);
			UpdateInEscalations( chgData );
			UpdateInFilters( chgData );
			UpdateInActiveLinks( chgData );
			updateAllReferences(chgData);
			return false;
		}


		//update Message Catalog
		checkFlag = UpdateInMessageCatalog(  chgData );

		//update DSO i.e. DSO fields in staging forms
		checkFlag = UpdateInDSO(chgData);
		//update Flashboards
		checkFlag = UpdateInFlashboards(chgData);


		// update Approval Server
		checkFlag = UpdateInApproval( chgData );
		// Update Assignment Server
		checkFlag = UpdateInAssignment( chgData );




		// Returns true whether or not the message catalog, DSO, flashboard, approval and
		// assignment updates succeeded.
		return true;
	}

	private boolean updateByDirectSQL( ChangeIdData chgData) {
		boolean checkFlag = true;

		// Tables whose field id references are rewritten in a single pass. The currency and date
		// tables are passed separately as the alternate list.
		String dataDictTables[] = { "field",
			"schema_list_fields",	"schema_sort",
			"field_dispprop",		"field_int",
			"field_real",			"field_diary",
			"field_char",			"field_enum",
			"field_enum_values",	"field_permissions",
			"field_attach",			"field_table",
			"field_column",			"field_dec",
			"join_mapping",			"field_view",
			"field_display", 		"view_mapping",
			"vendor_mapping"
		};

		String inAlternateDataDictTables[] = {  "field_curr", "field_date" };

		checkFlag = updateInDataDictionaryTables( chgData, dataDictTables, inAlternateDataDictTables );
		if (checkFlag == false ) {
			return false;
		}


		// Rollback order mirrors the forward order: each later failure undoes every earlier table
		// group, newest first.
		checkFlag = updateInSchemaIndexTable(chgData);
		if (checkFlag == false ) {
			logger.debug("Rolling Back the Changes Made");
			// RollBack
			int tempOldId = chgData.getOldId();
			chgData.setOldId(chgData.getNewId());
			chgData.setNewId(tempOldId);
			updateInDataDictionaryTables( chgData, dataDictTables, inAlternateDataDictTables);
			return false;
		}

		checkFlag = updateIndexes( chgData, inAlternateDataDictTables);
		if( checkFlag == false){
			logger.debug("Rolling Back the Changes Made");
			int tempOldId = chgData.getOldId();
			chgData.setOldId(chgData.getNewId());
			chgData.setNewId(tempOldId);
			updateInSchemaIndexTable( chgData );
			updateInDataDictionaryTables( chgData, dataDictTables, inAlternateDataDictTables);
			return false;
		}

		checkFlag = updateJoinMappingTable( chgData );
		if( checkFlag == false){
			logger.debug("Rolling Back the Changes Made");
			// Rollback
			int tempOldId = chgData.getOldId();
			chgData.setOldId(chgData.getNewId());
			chgData.setNewId(tempOldId);
			updateIndexes( chgData, inAlternateDataDictTables);
			updateInSchemaIndexTable( chgData );
			updateInDataDictionaryTables( chgData, dataDictTables, inAlternateDataDictTables);
			return false;
		}

		checkFlag = updateParentColumns(chgData);
		if (checkFlag == false ) {
			logger.debug("Rolling Back the Changes Made");
			// Rollback
			int tempOldId = chgData.getOldId();
			chgData.setOldId(chgData.getNewId());
			chgData.setNewId(tempOldId);
			updateJoinMappingTable( chgData );
			updateIndexes( chgData, inAlternateDataDictTables);
			updateInSchemaIndexTable( chgData );
			updateInDataDictionaryTables( chgData, dataDictTables, inAlternateDataDictTables);
			return false;
		}

		checkFlag = updateDataFieldColumn( chgData );
		if (checkFlag == false ){
			logger.debug("Rolling Back the Changes Made");
			// Rollback
			int tempOldId = chgData.getOldId();
			chgData.setOldId(chgData.getNewId());
			chgData.setNewId(tempOldId);
			updateParentColumns( chgData );
			updateJoinMappingTable( chgData );
			updateIndexes( chgData, inAlternateDataDictTables);
			updateInSchemaIndexTable( chgData );
			updateInDataDictionaryTables( chgData, dataDictTables, inAlternateDataDictTables);
			return false;
		}


		return true;
	}


	private boolean UpdateInAuditForm( ChangeIdData formData) throws ARToolsException {
		// get audit form
		AuditInfo tempAuditInfo = null;

		SQLResult sqlValue2 = null;

		try {
			tempAuditInfo = serverUser.getForm( formData.getFormName()).getAuditInfo();

        		}
        	catch (ARException e){
        		// Only message 303 of type 2 makes this return false. Any other error is printed
        		// and processing continues.
        		List<StatusInfo> msgList = (List<StatusInfo>)e.getLastStatus();
        		if( msgList.size() > 0  && msgList.get(0).getMessageType() != 2 ||
        		    msgList.size() == 0 || msgList.get(0).getMessageNum() != 303){
        				ARSystemInfo.printStatusInfo( msgList );
        		}
        		else if (msgList.size() > 0  && msgList.get(0).getMessageType() >= 2)
        		{
        				ARSystemInfo.printStatusInfo( msgList );
        				return false;
        		}
		}
		// updating the fieldName and formName in the field table

		if( (tempAuditInfo.getAuditForm() == null) || (tempAuditInfo.getAuditForm()) == "" ) {
			logger.debug(" ****  successfull");
			return true;
		}

		try{
			logger.debug(" *** Chained update of audit form " + tempAuditInfo.getAuditForm());
			// Single quotes in the form name are doubled so the name stays inside the SQL literal.
			// For example, Bob's Form becomes 'Bob''s Form'.
			String makeNameSQLStringAudit = "SELECT schemaId FROM arschema WHERE name='";
			if(tempAuditInfo.getAuditForm().contains("'"))
			{
				makeNameSQLStringAudit = makeNameSQLStringAudit.concat(tempAuditInfo.getAuditForm().replace("'", "''"));
			}
			else
			{
			    makeNameSQLStringAudit = makeNameSQLStringAudit.concat(tempAuditInfo.getAuditForm());
			}

			makeNameSQLStringAudit = makeNameSQLStringAudit.concat("'");

			sqlValue2 =  serverUser.getListSQL(makeNameSQLStringAudit,1,true);
		}
		catch (ARException e)
		{
			List<StatusInfo> msgList = (List<StatusInfo>)e.getLastStatus();
			// Only messages of type 2 or higher stop the audit update. Lower types fall through.
			if (msgList != null && msgList.size() > 0  && msgList.get(0).getMessageType() >= 2)
			{
					ARSystemInfo.printStatusInfo( msgList );
					logger.error("  **** Cannot get internal ID for the audit form " + tempAuditInfo.getAuditForm() + " , cannot continue" );
					return false;
			}
		}

		// schemaId may come back as INTEGER or CHAR. Any other type, or a null CHAR, is rejected.
		if(sqlValue2.getTotalNumberOfMatches() > 0){
			int nameId;
			if ( ((Value)sqlValue2.getContents().get(0).get(0)).getDataType().equals(DataType.INTEGER) ){
				nameId = Integer.parseInt( ((Value)sqlValue2.getContents().get(0).get(0)).getValue().toString());
			}
			else{
				if( ((Value)sqlValue2.getContents().get(0).get(0)).getDataType().equals(DataType.CHAR)){
					if ( ((Value)sqlValue2.getContents().get(0).get(0)).getValue().toString() != null)
						nameId = Integer.parseInt( ((Value)sqlValue2.getContents().get(0).get(0)).getValue().toString());
					else
					{
						logger.error(" **** Value from database is not in the correct format");
						return false;
					}
					}
					else{
						logger.error(" **** Value from database is not in the correct format");
						return false;
					}
			}

			// among fields update fieldName in audit form with nameId
			// if the audit style is 1
			if( tempAuditInfo.getAuditStyle() == 1 )
			{
				logger.debug(" *** update of field.formName for audited field" );
				String tempSQLStmt ="UPDATE field " +
					" SET fieldName = 'F_%d_C' " +
					" WHERE (schemaId = %d AND fieldName = 'F_%d_C')" ;
					String sqlStatement = String.format(tempSQLStmt, formData.getNewId(),nameId, formData.getOldId());

				try{
					sqlValue2 =  serverUser.getListSQL( sqlStatement, 1, true );
				}
				catch(ARException e ){
					List<StatusInfo> msgList = (List<StatusInfo>)e.getLastStatus();
					if (msgList != null && msgList.size() > 0  && msgList.get(0).getMessageType() >= 2){
						logger.error("  **** Cannot update the flag field in audit form " + tempAuditInfo.getAuditForm() + " , cannot continue");
						ARSystemInfo.printStatusInfo( msgList );
						return false;
					}
				}

			}

			// recursive loop
			String tempFormName = tempAuditInfo.getAuditForm();

			// Applies the same id change to the audit form through a fresh instance. That form's
			// own audit form is then handled by the same call, so the chain is followed to its
			// end.
			ChangeFieldId tempObj = new ChangeFieldId();
			ChangeIdData tempObjData = new ChangeIdData( tempFormName, nameId, formData.getOldId(), formData.getNewId() );

			boolean tempFlag = tempObj.changeId(tempObjData);

			if( tempFlag == false)
				return false;
		}// audit form Id returned


		logger.debug(" ****  successfull");
		return true;
	}

	private boolean UpdateInAssignment( ChangeIdData chgData) {
		return true;
	}


        private boolean UpdateInApproval( ChangeIdData chgData) {
       		return true;
	}

}
