/*
 * Moves a form field from one field ID to another and rewrites every stored definition that names
 * the old ID. changeId first rewrites the data dictionary with direct SQL, resets the server cache
 * and chains the same change into the form's archive form. It then walks the API-level references:
 * data columns and views, active links, filters, escalations, web services, menus, applications,
 * catalog, DSO and flashboard entries, and finally the audit form. When a step fails, the old and
 * new IDs are swapped on the ChangeIdData and the earlier steps are run again, newest first.
 * Scratch fields such as buffer, result, status and changed are shared across methods.
 */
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
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SortInfo;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import com.zaldetra.arsys.api.Container;
import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.api.ExternalReference;
import com.zaldetra.arsys.api.Menu;
import com.zaldetra.arsys.api.QueryMenu;
import com.zaldetra.arsys.api.Reference;
import com.zaldetra.arsys.api.ReferenceType;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.SqlMenu;
import com.zaldetra.arsys.api.Action;
import com.zaldetra.arsys.api.AssignFieldInfo;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.CallGuideAction;
import com.zaldetra.arsys.api.CurrencyPartInfo;
import com.zaldetra.arsys.api.DirectSqlAction;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.FieldAssignInfo;
import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.FilterAction;
import com.zaldetra.arsys.api.FilterMessageAction;
import com.zaldetra.arsys.api.GotoAction;
import com.zaldetra.arsys.api.IQuerySource;
import com.zaldetra.arsys.api.LogAction;
import com.zaldetra.arsys.api.NotifyAction;
import com.zaldetra.arsys.api.PushFieldsAction;
import com.zaldetra.arsys.api.PushFieldsInfo;
import com.zaldetra.arsys.api.RunProcessAction;
import com.zaldetra.arsys.api.ServiceAction;
import com.zaldetra.arsys.api.SetFieldsAction;
import com.zaldetra.arsys.api.ActiveLink;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.ActiveLinkAction;
import com.zaldetra.arsys.api.COMValueInfo;
import com.zaldetra.arsys.api.ChangeFieldAction;
import com.zaldetra.arsys.api.DDEAction;
import com.zaldetra.arsys.api.DisplayPropertyMap;
import com.zaldetra.arsys.api.MessageAction;
import com.zaldetra.arsys.api.OleAutomationAction;
import com.zaldetra.arsys.api.OpenWindowAction;
import com.zaldetra.arsys.api.RunMacroAction;
import java.util.Set;
import com.zaldetra.arsys.api.AttachmentField;
import com.zaldetra.arsys.api.AttachmentPoolField;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.ColumnField;
import com.zaldetra.arsys.api.ControlField;
import com.zaldetra.arsys.api.CurrencyField;
import com.zaldetra.arsys.api.CurrencyFieldLimit;
import com.zaldetra.arsys.api.DateOnlyField;
import com.zaldetra.arsys.api.DateTimeField;
import com.zaldetra.arsys.api.DecimalField;
import com.zaldetra.arsys.api.DecimalFieldLimit;
import com.zaldetra.arsys.api.DiaryField;
import com.zaldetra.arsys.api.DisplayField;
import com.zaldetra.arsys.api.FormCriteria;
import com.zaldetra.arsys.api.IntegerField;
import com.zaldetra.arsys.api.JoinForm;
import com.zaldetra.arsys.api.PageField;
import com.zaldetra.arsys.api.PageHolderField;
import com.zaldetra.arsys.api.RealField;
import com.zaldetra.arsys.api.SelectionField;
import com.zaldetra.arsys.api.TableField;
import com.zaldetra.arsys.api.TableFieldLimit;
import com.zaldetra.arsys.api.TimeOnlyField;
import com.zaldetra.arsys.api.TrimField;
import com.zaldetra.arsys.api.ViewField;

// Changes the id of a field in the data dictionary and updates the references to it,
// rolling back the changes already made when a step fails.
public class ChangeFieldId extends AbstractChangeId
{
	// initialize logger
	private static ARLogger logger = ARLogger.getLogger(ChangeFieldId.class);
	/**
	 * Upper bound on index slot columns, starting at 16. changeIdBulk replaces it with
	 * MAX(numFields) from schema_index and caps the result at 16. The field is static, so every
	 * instance sees the last value read, including the instances created for chained audit and
	 * archive updates.
	 */
	private static int maxFieldsInIndex = 16;

	/**
	 * Prefix of index names that embed the old field ID, for example I42_1000_ for form 42 and old
	 * ID 1000. Only updateIndexes sets and reads it.
	 */
	private String tempBuf;
	/**
	 * Scratch SQL text shared by many methods. Each method assigns it before use, so no value is
	 * meant to carry from one method into the next.
	 */
	private String buffer;
	/**
	 * Result of the latest getListSQL call stored through the shared field. A loop over it must
	 * finish before another statement in the same method reassigns it.
	 */
	private SQLResult result;
	/**
	 * Form name with every single quote doubled for use inside SQL literals, so A'B becomes A''B.
	 * updateJoinMappingTable sets it during the direct SQL pass and updateDataFieldColumn reads it
	 * later in that pass. updateAllReferences sets it again for its own queries.
	 */
	private String expandedFormName;

	/**
	 * Whether RebuildReportingView reported success for a form of type 1 or 3; it only decides
	 * whether the success line is logged.
	 */
	private boolean rebuildFlag;

	/**
	 * Archive destination form found by getArchiveDataField. Null means no chained archive update.
	 * Any other value, including an empty string, makes the callers run updateArchiveForm.
	 */
	private String archiveChildForm1;
	/**
	 * Name returned by getAuditForm. When it is not null, UpdateInAuditForm runs after the main
	 * update has succeeded.
	 */
	private String auditForm1;

	/**
	 * Result of the schemaId lookup for the archive form in updateArchiveForm.
	 */
	private SQLResult sqlValue;
	/**
	 * Internal schemaId of the archive form, passed as the form ID of the chained ChangeIdData.
	 */
	private int archiveChildId;
	/**
	 * Form definition used by updateAllReferences, where it is reassigned several times: the form
	 * itself, the form with its index list, each join form that uses this form, and the form with
	 * only its archive info. Each later step acts on whichever value was read last.
	 */
	private Form form;
	/**
	 * Form type of the changed form. Values 1, 2 and 3 choose the branches in updateAllReferences;
	 * forms of type 2 are the ones cast to JoinForm.
	 */
	private int formType;
	/**
	 * Data type of the field under its new ID. Types 2 to 14 receive column and view work. The
	 * value is forced to 0 when the field cannot be read, which skips that work.
	 */
	private int dataType;
	/**
	 * Field option under the new ID. Option 4 excludes the field from column and view work, and 4
	 * is also forced when the field cannot be read.
	 */
	private int fieldOption;
	/**
	 * Field limit under the new ID. It is cast to the currency, character or decimal limit classes
	 * only after its own data type is checked. It is reused later for the limits of table fields.
	 */
	private FieldLimit limits;
	/**
	 * Field mapping of the changed field, copied onto the temporary field created to rebuild join
	 * and view forms.
	 */
	private FieldMapping fieldMapping;
	/**
	 * Second scratch string. It holds either a per-database SQL template that is filled in later,
	 * or the old ID digits during the VUI text scan.
	 */
	private String buffer1;
	/**
	 * Index list of the form as read from the server. It is written back once the column rebuild
	 * finishes below error level.
	 */
	private List<IndexInfo> indexList;
	/**
	 * Copy of indexList without the indexes that use the new field ID; null when the form has no
	 * indexes.
	 */
	private ArrayList<IndexInfo> indexList2;
	/**
	 * True when indexList2 dropped at least one index. In that case the reduced list was saved and
	 * the full list has to be put back.
	 */
	private boolean indexChange;
	/**
	 * ID of the temporary field used to make join and view forms rebuild their data views.
	 */
	private int dummyFieldId;
	/**
	 * Field definition being created, read or written. The temporary-field, table-field and
	 * display-property steps all reuse it.
	 */
	private Field field;
	/**
	 * Form names returned by the related-form list in updateAllReferences; the ones of type 2 are
	 * processed as joins.
	 */
	private List<String> nameList;
	/**
	 * Read from the command parameter c when the instance is constructed, after the base class
	 * constructor has run. Codes 10002 and 10003 skip the per-field workflow passes and turn some
	 * failures into a bulkError report.
	 */
	private int operationCode = command.getParameterMap().getParameterIntValue("c");

	/**
	 * Whether the object currently being processed was modified
	 */
	private boolean changed;
	/**
	 * Qualification being rewritten: the join qualification, a table field qualification or the
	 * archive qualification.
	 */
	private QualifierInfo qualInfo;
	/**
	 * Display properties of the field being examined, keyed first by view ID and then by property
	 * ID.
	 */
	private DisplayInstanceMap dProps;
	/**
	 * Form that a table field reads from. It decides whether the table's qualification and column
	 * properties belong to the changed form.
	 */
	private String tempFormName;
	/**
	 * Audit option value written onto a table field before it is saved.
	 */
	private int tempFieldOption;
	/**
	 * IDs returned by the field list and view list calls in updateAllReferences.
	 */
	private List<Integer> idList;
	/**
	 * Name of the field or view being updated, used only in log lines.
	 */
	private String tempName;

	/**
	 * View being scanned for old-ID references in updateAllReferences.
	 */
	private View view;
	/**
	 * Display properties of the current view. Every value is put back after its check, whether or
	 * not it changed.
	 */
	private ViewDisplayPropertyMap dProps2;
	/**
	 * Remainder of the VUI text from the current match onward. Each replacement loop runs while it
	 * is not null.
	 */
	private String temp;
	/**
	 * VUI text rebuilt with the new ID spliced in.
	 */
	private String temp2;
	/**
	 * Archive settings of the form, read only for their qualification.
	 */
	private ArchiveInfo archiveInfo;
	/**
	 * Server time written into the field row's timestamp column.
	 */
	private Timestamp timestamp;

	/**
	 * Changes many field IDs as one batch. The direct SQL pass runs for every entry before the
	 * cache reset, so the API calls afterwards see all new IDs. Archive and audit chains then run
	 * with their failures ignored, followed by the API updates per entry, and finally one pass
	 * each over active links, filters, escalations and menus for the whole list. Returns false for
	 * an empty list; otherwise returns true when at least one entry's API pass returned true.
	 */
	@Override
	public boolean changeIdBulk(com.zaldetra.arsys.artools.archgid.ChangeIdDataList chgList) throws ARToolsException {

        // An empty list changes nothing, not even the command reference.
        if (chgList.size() == 0) {
            return false;
        }

		// Publishes the list under changeList in the shared command reference before any work
		// starts.
		reference.setCommandReference("changeList", chgList);

		// One flag per entry for each phase, indexed like chgList.
		boolean[] directCheckFlag = new boolean[chgList.size()];
		boolean[] rpcCheckFlag = new boolean[chgList.size()];
		boolean[] ClientCheckFlag = new boolean[chgList.size()];

		//get max fields in the index

		try{
			// Reads the largest numFields value in schema_index, asking for at most one row, to
			// bound how many index slot columns need rewriting.
			result =  serverUser.getListSQL("SELECT MAX(numFields) FROM schema_index",1,true);
			// The value may arrive as INTEGER or as CHAR text; both are parsed to an int. Any
			// other type, or an exception, keeps the previous value.
			if(result.getTotalNumberOfMatches() > 0){
                		if ( result.getContents().get(0).get(0).getDataType().equals(DataType.INTEGER) )
					maxFieldsInIndex = Integer.parseInt( result.getContents().get(0).get(0).getValue().toString());
	                	else if( result.getContents().get(0).get(0).getDataType().equals(DataType.CHAR))
					if (result.getContents().get(0).get(0).getValue().toString() != null)
						maxFieldsInIndex = Integer.parseInt( result.getContents().get(0).get(0).getValue().toString());

			}
		}
		catch (ARException e){

		}
		// Caps the bound at 16: a MAX of 20 becomes 16, while 12 stays 12.
		if(maxFieldsInIndex > 16)
			maxFieldsInIndex = 16;

		// first do all direct updates
		for (int i = 0; i < chgList.size(); i++){
			// update primary data dictionary
			directCheckFlag[i] = updateByDirectSQL(chgList.get(i));
		}

		// reset server cache, since we're about to use the APIs again
		resetServer( true );

		// Second pass, after the cache reset: chains each entry into its archive and audit forms.
		// Both names are computed again for each entry, starting from the value left by the
		// previous entry.
		for (int i = 0; i < chgList.size(); i++){
			boolean checkFlag = true;

			// getArchiveDataField resets a non-null previous name to an empty string before
			// reading this entry's form. The previous entry's archive form therefore carries over
			// only if this form yields it again.
			archiveChildForm1 =  getArchiveDataField( chgList.get(i), archiveChildForm1);
			// getAuditForm returns this form's audit-from name. The previous value is passed
			// through unchanged when the form has a non-empty audit-from name with audit style 0
			// or 3.
			auditForm1 = getAuditForm( chgList.get(i), auditForm1);


			// A non-null name, including an empty one, runs the chained archive update. Its result
			// is recorded, but a failure does not stop the batch.
			if( null != archiveChildForm1)
			{
                checkFlag = updateArchiveForm(chgList.get(i));
                if (! checkFlag )
				{
					// a failure here is not acted upon
				}
			}

			// The audit chain runs the same way; its result is not acted on.
			if( null != auditForm1){
				checkFlag = UpdateInAuditForm( chgList.get(i) );
				if( !checkFlag){
					// a failure here is not acted upon
				}
			}
		}

		// now use local RPC calls to change additional fields
		for (int i = 0; i < chgList.size(); i++){
			// API-level updates for each entry. When this pass returns false, the entry's IDs are
			// swapped and the direct SQL pass runs again with the swapped pair.
			rpcCheckFlag[i] = updateByAPIcall( chgList.get(i)) ;
			if (! rpcCheckFlag[i]) {
				// Rollback direct SQL change
				Integer tempId = chgList.get(i).getOldId();
				// The swap stays on the list entry. The whole-list workflow passes below therefore
				// see this entry with old and new exchanged.
				chgList.get(i).setOldId(chgList.get(i).getNewId());
				chgList.get(i).setNewId(tempId);
				updateByDirectSQL(chgList.get(i));
				// Records that this entry's direct SQL change was run again with the swapped pair.
				directCheckFlag[i] = false;
			}
		}

		// do a little cleanup work that must be done via client APIs
		ClientCheckFlag[0] = BulkUpdateInActiveLinks( chgList );
		// These whole-list passes compare every definition against every entry. Their results land
		// in the first slot one after another, so only the menu pass result is left there.
		ClientCheckFlag[0] = BulkUpdateInFilters( chgList );
		ClientCheckFlag[0] = BulkUpdateInEscalations( chgList );
		ClientCheckFlag[0] = BulkUpdateInMenus( chgList );

		// Success means at least one entry's API pass returned true: flags false, true, false give
		// true, and all false give false. The loop bound equals the list size because every flag
		// array was sized from the list.
		boolean updSuccess = false;
		for (int i = 0; i < ClientCheckFlag.length; i++){
			if (rpcCheckFlag[i])
				updSuccess = true;
		}

		return updSuccess;
	}

	/**
	 * Changes one field ID. The order is: compute the archive and audit names, run the direct SQL
	 * pass, reset the cache, run the chained archive update, the API-level updates, and then the
	 * audit chain. A failure after the direct SQL pass swaps the IDs on data and reruns the
	 * earlier passes. Returns true only when the direct SQL, archive and API passes all report
	 * success; the audit chain's result is ignored.
	 */
	@Override
	public boolean changeId(ChangeIdData data) throws ARToolsException {
		// get archive child field
		boolean checkFlag = true;

		// getArchiveDataField reads the field by its old ID, so both lookups have to happen before
		// the direct SQL pass moves the field to its new ID.
		archiveChildForm1 =  getArchiveDataField( data, this.archiveChildForm1);
		auditForm1 = getAuditForm( data, this.auditForm1);

		// do updates via direct SQL
		checkFlag = updateByDirectSQL(data);
		// updateByDirectSQL reruns its own completed steps before returning false, so nothing else
		// is undone here.
		if( checkFlag == false){
			return false;
		}

		// reset server cache, since we're about to use the APIs
		resetServer( true );

		//Update Archive Child Field ID
		if( null != archiveChildForm1)
		{
			// Runs the whole change again on the archive form through a new instance. On failure,
			// the IDs on data are swapped, the direct SQL pass runs with them, and the method
			// stops.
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
		// On an API failure, the IDs are swapped and the archive chain and then the direct SQL
		// pass are run again, the reverse of their forward order.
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

		// The audit chain runs last and only on success; it cannot change the return value.
		if( null != this.auditForm1)
			UpdateInAuditForm( data );

		return true;
	}

	/**
	 * Runs the API-level steps in a fixed order: references and data columns, active links,
	 * filters, escalations, web services, menus, applications (server version 19 and up) and the
	 * field timestamp. When a step fails, the IDs on chgData are swapped and each step already
	 * done runs again, newest first. A failing updateAllReferences returns at once without a swap.
	 * The catalog, DSO, flashboard, approval and assignment steps come after this chain; their
	 * results are ignored and nothing reverses them.
	 */
	private boolean updateByAPIcall(ChangeIdData chgData) {
		boolean checkFlag = true;

		//update allSchemaReferences
		checkFlag = updateAllReferences( chgData);
		// A failure in the first step leaves nothing earlier to rerun, so the method simply
		// returns false.
		if( checkFlag == false) {
			return false;
		}

		// Operation codes 10002 and 10003 skip the per-field active link, filter, escalation and
		// menu passes. updateAllReferences reports these same codes as bulk ID changes, and
		// changeIdBulk runs its own whole-list passes over these object kinds.
		if (operationCode == 10002 || operationCode == 10003 ){
			// do nothing, leave old links and filters alone!
		} else {
			//update active links
			checkFlag = UpdateInActiveLinks( chgData );
			// Active link rollback: swap the IDs, then rerun the reference step with the swapped
			// pair.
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
			// Filter rollback: active links and then references are rerun with the swapped pair.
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
			// Escalation rollback puts filters in front of the rerun list. Each later step extends
			// the chain the same way, newest step first.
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
		// Rollback here reruns escalations, filters, active links and references with the swapped
		// pair.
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
			// Menu rollback adds web services at the front of the rerun chain.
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


		// Application containers are handled only on server version 19 or later. The timestamp
		// rollback below applies the same test before rerunning them.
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

		// Writes the field and form timestamps. A false result would rerun every earlier step with
		// the swapped pair.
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


		return true;
	}

	/**
	 * Rewrites the field ID in the data dictionary with plain SQL, in six steps: the listed
	 * dictionary tables, the schema_index slot columns, index names plus two more tables,
	 * join_mapping member IDs, field_column parents, and field_column data fields with related
	 * rows. If a step fails, the IDs on chgData are swapped and the completed steps run again,
	 * newest first. chgData stays swapped when false is returned.
	 */
	private boolean updateByDirectSQL( ChangeIdData chgData) {
		boolean checkFlag = true;

		// Each of the twenty tables gets UPDATE t SET fieldId=new WHERE schemaId=form AND
		// fieldId=old. With form 42, old 1000 and new 2000, that sets fieldId=2000 WHERE
		// schemaId=42 AND fieldId=1000.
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

		// The fieldId columns of these two tables are rewritten by updateIndexes. That method
		// updates the tables it is given only on server version 18 or later.
		String inAlternateDataDictTables[] = {  "field_curr", "field_date" };

		// Step one. updateInDataDictionaryTables stops at the first table that fails at error
		// level and returns false at once.
		checkFlag = updateInDataDictionaryTables( chgData, dataDictTables, inAlternateDataDictTables );
		if (checkFlag == false ) {
			return false;
		}


		// Index slot columns. On failure only the dictionary tables are rerun with the swapped
		// pair.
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

		// Index names and the two extra tables. On failure the slot columns and then the
		// dictionary tables are rerun.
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

		// Join member mappings. This step also sets expandedFormName, which updateDataFieldColumn
		// reads two steps later.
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

		// Parent IDs of table columns on this form.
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

		// Data-field IDs of table columns and related-object rows. Rollback reruns all five
		// earlier steps, newest first.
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


	/**
	 * Repeats the field ID change on the form's audit form. It looks up the audit form's schemaId
	 * by name, renames the audit form's F_old_C field when the audit style is 1, and then runs a
	 * full changeId for the same ID pair on a new instance. Returns true when the form has no
	 * audit form name or when arschema has no row for that name.
	 */
	private boolean UpdateInAuditForm( ChangeIdData formData) throws ARToolsException {
		// get audit form
		AuditInfo tempAuditInfo = null;

		SQLResult sqlValue2 = null;

		try {
			tempAuditInfo = serverUser.getForm( formData.getFormName()).getAuditInfo();

        		}
        	catch (ARException e){
        		// Message 303 of type 2 is printed and ends the update with false. Every other
        		// status list, including an empty one, is printed and processing continues.
        		List<StatusInfo> msgList = e.getLastStatus();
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
			// An unset or empty audit form name leaves nothing to chain, which is reported as
			// success.
			logger.debug(" ****  successfull");
			return true;
		}

		try{
			logger.debug(" *** Chained update of audit form " + tempAuditInfo.getAuditForm());
			// Builds SELECT schemaId FROM arschema WHERE name='...' with quotes doubled, so an
			// audit form named A'B is queried as name='A''B'.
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
			List<StatusInfo> msgList = e.getLastStatus();
			// Only an error-level status ends the method here; lower-level statuses let it go on
			// to read the result.
			if (msgList != null && msgList.size() > 0  && msgList.get(0).getMessageType() >= 2)
			{
					ARSystemInfo.printStatusInfo( msgList );
					logger.error("  **** Cannot get internal ID for the audit form " + tempAuditInfo.getAuditForm() + " , cannot continue" );
					return false;
			}
		}

		// No row means the name is not in arschema. The method then reports success without
		// chaining anything.
		if(sqlValue2.getTotalNumberOfMatches() > 0){
			int nameId;
			// The schemaId may arrive as INTEGER or as CHAR text. Any other type, or a CHAR value
			// whose text is null, ends the method with false.
			if ( sqlValue2.getContents().get(0).get(0).getDataType().equals(DataType.INTEGER) ){
				nameId = Integer.parseInt( sqlValue2.getContents().get(0).get(0).getValue().toString());
			}
			else{
				if( sqlValue2.getContents().get(0).get(0).getDataType().equals(DataType.CHAR)){
					if ( sqlValue2.getContents().get(0).get(0).getValue().toString() != null)
						nameId = Integer.parseInt( sqlValue2.getContents().get(0).get(0).getValue().toString());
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
				// Renames the field called F_old_C on the audit form. With old 1000, new 2000 and
				// audit schemaId 77, the fieldName F_1000_C becomes F_2000_C where schemaId=77.
				String tempSQLStmt ="UPDATE field " +
					" SET fieldName = 'F_%d_C' " +
					" WHERE (schemaId = %d AND fieldName = 'F_%d_C')" ;
					String sqlStatement = String.format(tempSQLStmt, formData.getNewId(),nameId, formData.getOldId());

				try{
					sqlValue2 =  serverUser.getListSQL( sqlStatement, 1, true );
				}
				catch(ARException e ){
					List<StatusInfo> msgList = e.getLastStatus();
					if (msgList != null && msgList.size() > 0  && msgList.get(0).getMessageType() >= 2){
						logger.error("  **** Cannot update the flag field in audit form " + tempAuditInfo.getAuditForm() + " , cannot continue");
						ARSystemInfo.printStatusInfo( msgList );
						return false;
					}
				}

			}

			// recursive loop
			String tempFormName = tempAuditInfo.getAuditForm();

			// A new instance keeps the chained change away from this instance's shared scratch
			// fields. It runs its own archive and audit chains for the audit form.
			ChangeFieldId tempObj = new ChangeFieldId();
			// The arguments are form name, schemaId, old ID and new ID, the same order used for
			// the archive chain.
			ChangeIdData tempObjData = new ChangeIdData( tempFormName, nameId, formData.getOldId(), formData.getNewId() );

			boolean tempFlag = tempObj.changeId(tempObjData);

			// A failed chained change makes this method return false; changeId does not act on
			// that result.
			if( tempFlag == false)
				return false;
		}// audit form Id returned


		logger.debug(" ****  successfull");
		return true;
	}

	/**
	 * Always returns true and changes nothing.
	 */
	private boolean UpdateInAssignment( ChangeIdData chgData) {
		return true;
	}


        /**
         * Always returns true and changes nothing.
         */
        private boolean UpdateInApproval( ChangeIdData chgData) {
       		return true;
	}




	/**
	 * Rewrites field IDs stored as data in the single form returned for the five admin field IDs.
	 * Entries are read 500 per request with only field 1 returned. An entry whose field 1 is text
	 * is read again with field 8 and the admin fields. When its 40075 value equals the changed
	 * form's name, two qualification texts and two script texts are rewritten, and the entry is
	 * saved if anything changed. Returns true when no form comes back and false when more than one
	 * does.
	 */
	private boolean UpdateInFlashboards(ChangeIdData dataSet){
		List<String> formList = null;
		List<Entry> entryList = null; 
		Entry flashboardsEntry = null;
		List<SortInfo> sort = null;
		String str = null;
		int i, offset;

		// Cleared here and again for each entry. For each entry it records whether any of the four
		// texts changed.
		changed = false;
		int[] flashboardsAdminFields = new int[] {
				40075, 
				40076,
				40078, 
				40079, 
				40080
		};	

		try {
			// Form list request filtered by the admin field IDs. An error-level failure ends the
			// method with false.
			formList = serverUser.getListForm(0L, 1024, null, flashboardsAdminFields);
		} catch (ARException e) {
			List<StatusInfo> statusList = e.getLastStatus();
            if ((statusList != null) && (statusList.size() > 0) && (statusList.get(0).getMessageType() >= 2))
            {
                ARSystemInfo.printStatusInfo(statusList);
                return false;
            }
        }
        
        // No form returned means there is nothing to update on this server.
        if (formList.size() == 0) {
            return true;
        }
		logger.info(" **   Updating fieldId in Flashboards definitions");

		// More than one candidate form is ambiguous, so nothing is changed and false is returned.
		if (formList.size() > 1) {
			logger.error("  **** Multiple Flashboards Variable forms -- cannot proceed");
			for (i=0; i < formList.size(); i++) {
				logger.error("       - " + formList.get(i));
			}
			return false;
		}
		// qualification 1 = 1, matching every entry of the form
		ArithmeticOrRelationalOperand operandLeft = new ArithmeticOrRelationalOperand(OperandType.VALUE, null);
		ArithmeticOrRelationalOperand operandRight = new ArithmeticOrRelationalOperand(OperandType.VALUE, null);

		operandLeft.setValue(new Value(1));
		operandRight.setValue(new Value(1));
		RelationalOperationInfo operationInfo = new RelationalOperationInfo(1, operandLeft, operandRight);
		QualifierInfo leQual = new QualifierInfo(operationInfo);
		leQual.setOperation(4);

		// sort by entry id
		SortInfo entrySort = new SortInfo(1, 1);
		// A fixed sort order lets the offset-based paging resume exactly where the previous
		// request stopped.
		sort = new ArrayList<SortInfo>();
		sort.add(entrySort);

		Entry entryToUpdate = null;
		boolean hasMoreRecords = true;
		offset = 0;
		// entry values come back in this order: [0] = field 8, [1..5] = the admin fields
		int[] admField = new int[] {
				8, 
				40075, 
				40076,
				40078, 
				40079, 
				40080
		};	
		// Only field 1 is returned by the list call; the other values are fetched per entry.
		int[] id = new int[] {1};
		// Decimal text of the old ID, used as a quick containment test before any parsing. For old
		// ID 1000 it also accepts text containing 10001, and the rewrite step decides from there.
		String oldIdString = String.format("%d", dataSet.getOldId());
		// Paging loop. hasMoreRecords is cleared before each request and set again only when the
		// request throws a type 1 status with message 66 or 72. A normal return processes one page
		// and ends the loop.
		while (hasMoreRecords) {

			hasMoreRecords = false;
			try {
				// Requests up to 500 entries starting at offset, returning only field 1.
				entryList = serverUser.getListEntryObjects(formList.get(0), leQual, offset, 500, sort, id, false, null);
			} catch (ARException e) {
				List<StatusInfo> statusList = e.getLastStatus();
				if ( (statusList.size() > 0) && statusList.get(0).getMessageType() == 1 &&
						statusList.size() >= 1 &&
						((statusList.get(0).getMessageNum() == 66L) || (statusList.get(0).getMessageNum() == 72L))) {
					hasMoreRecords = true;
				} else {
					ARSystemInfo.printStatusInfo(statusList);
				}
				// An error-level status stops work on the form. The log says whether the stop
				// happened on the first page or partway through.
				if ( (statusList != null) && (statusList.size() > 0) && (statusList.get(0).getMessageType() >= 2) ) {
					if (offset ==  0) {
						logger.error("        --> Skipping form " + formList.get(0));
						break;
					} else {
						logger.error("        --> Skipping remainder of form " + formList.get(0));
						break;
					}
				}
			}

			// offset counts every entry examined, so the next request starts after this page;
			// after a full first page that is 500.
			for (i=0; i  < entryList.size(); i++) { 
				// The first map entry of each listed entry is its field 1 value, the only field
				// requested.
				Map.Entry<Integer, Value> entryId = entryList.get(i).entrySet().iterator().next();
				int fieldId = (int) entryId.getKey();

				Value val = entryId.getValue();
				offset++;
				// Only entries whose field 1 value is text are read in full.
				if ((fieldId == 1) && (val.getDataType() == DataType.CHAR) && (val.getValue().toString() != null)) {


					// fetch the full entry with the admin fields
					try {
						// Reads the entry again with field 8 and the admin fields. An error-level
						// failure moves on to the next entry.
						entryToUpdate = serverUser.getEntry(formList.get(0), entryList.get(i).getEntryId(), admField);
					} catch (ARException e) {
						List<StatusInfo> statusList = e.getLastStatus();
	                    if ((statusList != null) && (statusList.size() > 0) && (statusList.get(0).getMessageType() >= 2)) {
	                        ARSystemInfo.printStatusInfo(statusList);
	                        continue;
	                    }
	                }
					// The array is indexed in the order described above the admField table, and is
					// paired back with the keys in the same iteration order when saving.
					Value[] entryValues = entryToUpdate.values().toArray(new Value[0]);
					if ((entryValues[0].getDataType() == DataType.CHAR) && (entryValues[0].getValue().toString()!=null)) {

						// Reset for each entry so that one entry's edits do not cause the next
						// entry to be saved.
						changed = false;

						// Only entries whose 40075 text equals the changed form's name are
						// examined further.
						if ((entryValues[1].getDataType().equals(DataType.CHAR)) &&
								(entryValues[1].getValue().toString()!=null) &&
								(entryValues[1].getValue().toString().compareTo(dataSet.getFormName())==0)) {

							// Second value, a qualification: it is decoded, rewritten and encoded
							// again only when the rewrite reports a change.
							if ((entryValues[2].getDataType().equals(DataType.CHAR)) &&
									(entryValues[2].getValue().toString()!=null) &&
									(entryValues[2].getValue().toString().contains(oldIdString))) {


								// check if we need to change the qualification
								try {
									QualifierInfo iParseQual = serverUser.decodeQualification(entryValues[2].getValue().toString());

									// ProcessingTasks.changed is read right after the call, before
									// another rewrite can overwrite it, to learn whether the
									// qualification changed.
									QualifierInfo qual = ProcessingTasks.ProcessQualifierStruct(false, 
											true, 
											dataSet.getFormName(), 
											dataSet.getOldId(), 
											dataSet.getNewId(), 
											iParseQual,
											changed) ;
									if (ProcessingTasks.changed) {
										String qualString = "";
										try {
											qualString = serverUser.encodeQualification(qual);
											changed = true;
											entryValues[2] = new Value(qualString);
										} catch (ARException e) {
											ARSystemInfo.printStatusInfo(e.getLastStatus());
										}
									}
								} catch (ARException e) {
									// throw away
								}
							}

							// Third value, the second qualification, handled the same way as the
							// second.
							if ((entryValues[3].getDataType().equals(DataType.CHAR)) &&
									(entryValues[3].getValue().toString()!=null) &&
									(entryValues[3].getValue().toString().contains(oldIdString))) {

								// check if we need to change the second qualification
								try {
									QualifierInfo iParseQual = serverUser.decodeQualification(entryValues[3].getValue().toString());
									QualifierInfo qual = ProcessingTasks.ProcessQualifierStruct(false, true, 
											dataSet.getFormName(), 
											dataSet.getOldId(), 
											dataSet.getNewId(), 
											iParseQual,
											changed) ;
									if (ProcessingTasks.changed)  
									{
										String qualString = "";
										try {
											qualString = serverUser.encodeQualification(qual);
											changed = true;
											entryValues[3] = new Value(qualString);
										} catch (ARException e) {
											ARSystemInfo.printStatusInfo(e.getLastStatus());
										}
									}

								} catch (ARException e) {
									// throw away
								}
							}

							// examine filter scripts,
							if ((entryValues[4].getDataType().equals(DataType.CHAR)) &&
									(entryValues[4].getValue().toString()!=null) &&
									(entryValues[4].getValue().toString().contains(oldIdString))) {

								// Script texts are rewritten as plain strings, with the single
								// quote as the marker argument. ReplacementTasks.changed then
								// becomes the entry's changed flag.
								str = entryValues[4].getValue().toString();
								str = ReplacementTasks.ReplaceFieldIDReferenceInString(dataSet.getOldId(), dataSet.getNewId(), '\'', str, changed) ;
								changed = ReplacementTasks.changed;
								entryValues[4] = new Value(str);

							}

							if ((entryValues[5].getDataType().equals(DataType.CHAR)) &&
									(entryValues[5].getValue().toString()!=null) &&
									(entryValues[5].getValue().toString().contains(oldIdString))) {

								str = entryValues[5].getValue().toString();
								str = ReplacementTasks.ReplaceFieldIDReferenceInString(dataSet.getOldId(), dataSet.getNewId(), '\'',str, changed) ;
								changed = ReplacementTasks.changed;
								entryValues[5] = new Value(str);
							}


						}
						// Only entries with at least one change are written back.
						if (changed) {
							// push it back 
							logger.debug(String.format("      *   " + entryValues[0].getValue().toString()));
							// Rebuilds a map that pairs each key, in iteration order, with the
							// value at the same index: field 8 gets [0], 40075 gets [1], and so
							// on. LinkedHashMap keeps that order.
							Iterator<Integer> adminIt = entryToUpdate.keySet().iterator();
							int k = 0;

							Map<Integer, Value> emptyEntry = new LinkedHashMap<Integer, Value>();

							while((k < entryToUpdate.size()) && (adminIt.hasNext())) {
								emptyEntry.put(adminIt.next(), entryValues[k]);
								k++;
							}
							entryValues=null;
							flashboardsEntry = new Entry(emptyEntry);
							try {
								// Writes back the rebuilt values. A failure is printed and the
								// loop continues with the next entry.
								serverUser.setEntry(formList.get(0), entryList.get(i).getEntryId(), flashboardsEntry, null, 0);
							} catch (ARException e) { 
								ARSystemInfo.printStatusInfo(e.getLastStatus());
							}
						}
					}
				}
			}
		}
		logger.debug("       Successful");
		// Returns true whenever exactly one form was found, whatever happened to individual
		// entries.
		return true;
	}


	/**
	 * Same paging scheme as UpdateInFlashboards, over the single form returned for the distributed
	 * field IDs. An entry is examined when field 200 or field 202 equals the changed form's name.
	 * The 207 and 209 texts are then rewritten with the AssignedTo or AssignedFrom variant,
	 * depending on which side names the form. The 215 qualification is rewritten with both side
	 * flags, and plain string replacement is used when it cannot be decoded.
	 */
	private boolean UpdateInDSO(ChangeIdData dataSet){
		List<String> formList = null;
		List<Entry> entryList = null; 
		Entry distributedEntry = null;
		List<SortInfo> sort = null;
		int i, offset;
		changed = false;
		int[] distributedFields = new int[] {
				180, 
				181, 
				200,
				202,
				203,
				204,
				205,
				206,
				207,
				208,
				209,
				210, 
				211,
				212
		};	

		try {
			// Form list request filtered by the distributed field IDs. An error-level failure ends
			// the method with false.
			formList = serverUser.getListForm(0L, 1024, null, distributedFields);
		} catch (ARException e)
		{
			List<StatusInfo> statusList = e.getLastStatus();
            if ((statusList != null) && (statusList.size() > 0) && (statusList.get(0).getMessageType() >= 2)) {
                ARSystemInfo.printStatusInfo(statusList);
                return false;
            }
        }
        
        // No form returned means there is nothing to update.
        if (formList.size() == 0) {
            return true;
        }
		logger.info("\n **   Updating fieldId in DSO definitions\n");

		// More than one candidate mapping form is ambiguous, so nothing changes and false is
		// returned.
		if (formList.size() > 1) {
			logger.error("  **** Multiple Distributed Mapping forms -- cannot proceed\n");
			for (i=0; i < formList.size(); i++) {
				logger.error("       - " + formList.get(i));
			}
			return false;
		}
		// qualification 1 = 1, matching every entry of the form
		ArithmeticOrRelationalOperand operandLeft = new ArithmeticOrRelationalOperand(OperandType.VALUE, null);
		ArithmeticOrRelationalOperand operandRight = new ArithmeticOrRelationalOperand(OperandType.VALUE, null);

		operandLeft.setValue(new Value(1)); 
		operandRight.setValue(new Value(1));
		RelationalOperationInfo operationInfo = new RelationalOperationInfo(1, operandLeft, operandRight);
		QualifierInfo leQual = new QualifierInfo(operationInfo);
		leQual.setOperation(4);

		// sort by entry id
		SortInfo entrySort = new SortInfo(1, 1);
		// Same fixed sort as the flashboard scan, so offset paging resumes where it stopped.
		sort = new ArrayList<SortInfo>();
		sort.add(entrySort);

		Entry entryToUpdate = null;
		boolean hasMoreRecords = true;
		offset = 0;
		// entry values come back in this order: [0] = field 8, [1] = 207, [2] = 209,
		// [3] = 215 (qualification), [4] = 200 and [5] = 202 (the mapped form names)
		int[] mappingField = new int[] {
				8, 
				207, 
				209, 
				215,
				200,
				202
		};	
		// Only field 1 comes back from the list call; the mapping fields are fetched per entry.
		int[] id = new int[] {1};
		String oldIdString = String.format("%d", dataSet.getOldId());
		// Loops again only after a type 1 status with message 66 or 72; a normal return handles
		// one page.
		while (hasMoreRecords) {

			hasMoreRecords = false;
			try {
				entryList = serverUser.getListEntryObjects(formList.get(0), leQual, offset, 500, sort, id, false, null);
			} catch (ARException e) { 
				List<StatusInfo> statusList = e.getLastStatus();
				if ( (statusList.size() > 0) && statusList.get(0).getMessageType() == 1 &&
						statusList.size() >= 1 &&
						((statusList.get(0).getMessageNum() == 66L) || (statusList.get(0).getMessageNum() == 72L))) {
					hasMoreRecords = true;
				} else {
					ARSystemInfo.printStatusInfo(statusList); 
				}

				if ( (statusList != null) && (statusList.size() > 0) && (statusList.get(0).getMessageType() >= 2) ) {
					if (offset ==  0) {
						logger.error("        --> Skipping form " + formList.get(0));
						break;
					} else {
						logger.error("        --> Skipping remainder of form " + formList.get(0));
						break;
					}
				}
			}

			// offset counts every examined entry and becomes the start of the next request.
			for (i=0; i  < entryList.size(); i++) { 
				Map.Entry<Integer, Value> entryId = entryList.get(i).entrySet().iterator().next();
				int fieldId = (int) entryId.getKey();
				Value val = entryId.getValue();
				offset++ ;
				if ((fieldId == 1) && (val.getDataType() == DataType.CHAR) && (val.getValue().toString() != null)) {


					// fetch the full entry with the mapping fields
					try {
						// Re-reads the entry with field 8, 207, 209, 215, 200 and 202 in that
						// order. An error-level failure skips the entry.
						entryToUpdate = serverUser.getEntry(formList.get(0), entryList.get(i).getEntryId(), mappingField);
					} catch (ARException e) {
						List<StatusInfo> statusList = e.getLastStatus();
	                    if ((statusList != null) && (statusList.size() > 0) && (statusList.get(0).getMessageType() >= 2)) {
	                        ARSystemInfo.printStatusInfo(statusList);
	                        continue;
	                    }
	                }
					Value[] entryValues = entryToUpdate.values().toArray(new Value[0]);
					if ((entryValues[0].getDataType() == DataType.CHAR) && (entryValues[0].getValue().toString()!=null)) {

						// Reset for each entry so that only entries with their own edits are
						// saved.
						changed = false;

						// An entry qualifies when both form-name values are text and at least one
						// of them equals the changed form. For a mapping of a form onto itself,
						// both branches below apply.
						if ((entryValues[4].getDataType().equals(DataType.CHAR)) &&
								(entryValues[4].getValue().toString()!=null) &&
								(entryValues[5].getDataType().equals(DataType.CHAR)) &&
								(entryValues[5].getValue().toString()!=null) &&
								( 
										(entryValues[4].getValue().toString().compareTo(dataSet.getFormName())==0) ||
										(entryValues[5].getValue().toString().compareTo(dataSet.getFormName())== 0))) {

							// For the 207 text: when field 202 names the form, the AssignedTo
							// variant is used; when field 200 names it, AssignedFrom is used. The
							// second step reads the text the first step left.
							if ((entryValues[1].getDataType().equals(DataType.CHAR)) &&
									(entryValues[1].getValue().toString()!=null) &&
									(entryValues[1].getValue().toString().contains(oldIdString))) { 
								// need to determine if the mapping is from target or source
								if ( (entryValues[5].getValue().toString().compareTo(dataSet.getFormName())==0) ) {
									String str = entryValues[1].getValue().toString();
									String strT = ReplacementTasks.ReplaceFieldIDReferenceInDSOAssignedTo(dataSet.getOldId(), 
											dataSet.getNewId(), 
											str, 
											changed);
									String filterString = strT; 
									changed = ReplacementTasks.changed;
									entryValues[1] = new Value(filterString);
									strT = null;
								}
								// need to re-extract because this can change as well. 
								if ((entryValues[4].getValue().toString().compareTo(dataSet.getFormName()) == 0)) {
									String str = entryValues[1].getValue().toString();
									String strT = ReplacementTasks.ReplaceFieldIDReferenceInDSOAssignedFrom(dataSet.getOldId(), 
											dataSet.getNewId(), 
											str, 
											changed);
									String filterString = strT; 
									changed = ReplacementTasks.changed;
									entryValues[1] = new Value(filterString);
									strT = null;
								}
							}

							// The 209 text uses the opposite pairing: AssignedTo when field 200
							// names the form and AssignedFrom when field 202 does.
							if ((entryValues[2].getDataType().equals(DataType.CHAR)) &&
									(entryValues[2].getValue().toString()!=null) &&
									(entryValues[2].getValue().toString().contains(oldIdString))) {

								if (entryValues[4].getValue().toString().compareTo(dataSet.getFormName())==0) {
									String str = entryValues[2].getValue().toString();
									String strT = ReplacementTasks.ReplaceFieldIDReferenceInDSOAssignedTo(dataSet.getOldId(), 
											dataSet.getNewId(), 
											str, 
											changed);
									String filterString = strT;
									changed = ReplacementTasks.changed;
									entryValues[2] = new Value(filterString);
									strT = null;
								}

								if (entryValues[5].getValue().toString().compareTo(dataSet.getFormName())== 0) {

									String str = entryValues[2].getValue().toString();
									String strT = ReplacementTasks.ReplaceFieldIDReferenceInDSOAssignedFrom(dataSet.getOldId(), 
											dataSet.getNewId(), 
											str, 
											changed) ;
									String filterString = strT;
									changed = ReplacementTasks.changed;
									entryValues[2] = new Value(filterString);
									strT = null;
								}
							}


							if ((entryValues[3].getDataType().equals(DataType.CHAR)) &&
									(entryValues[3].getValue().toString()!=null) &&
									(entryValues[3].getValue().toString().contains(oldIdString))) {

								// check if we need to change the qualification

								try {
									QualifierInfo iParseQual = serverUser.decodeQualification(entryValues[3].getValue().toString());
									// The two flags passed are whether field 200 names the changed
									// form and whether field 202 does.
									QualifierInfo qual = ProcessingTasks.ProcessQualifierStruct((entryValues[4].getValue().toString().compareTo(dataSet.getFormName())==0), 
											(entryValues[5].getValue().toString().compareTo(dataSet.getFormName())==0), 
											dataSet.getFormName(), 
											dataSet.getOldId(), 
											dataSet.getNewId(), 
											iParseQual,
											changed) ;
									if (ProcessingTasks.changed) {
										String qualString = "";
										try {
											qualString = serverUser.encodeQualification(qual);
											changed = true;
											entryValues[3] = new Value(qualString);
										} catch (ARException e) {
											//throw away
										}
									}
								} catch (ARException e) {
									// the qualification could not be parsed, so replace the references in the raw string
									List<StatusInfo> statusList = e.getLastStatus();
									// A decode failure at error level switches to plain string
									// replacement: '$' as the marker when field 200 names the
									// form, and a single quote when field 202 does.
									if ((statusList != null) && (statusList.size() > 0) && statusList.get(0).getMessageType() >= 2) {

										if ((entryValues[4].getValue().toString().compareTo(dataSet.getFormName())==0)) {
											String str = entryValues[3].getValue().toString();
											String strT = ReplacementTasks.ReplaceFieldIDReferenceInString(dataSet.getOldId(), 
													dataSet.getNewId(), 
													'$',
													str, 
													changed);
											String filterString = strT; 
											changed = ReplacementTasks.changed;
											entryValues[3] = new Value(filterString);
											strT = null;
										}
										if ((entryValues[5].getValue().toString().compareTo(dataSet.getFormName())==0)) {
											String str = entryValues[3].getValue().toString();
											String strT = ReplacementTasks.ReplaceFieldIDReferenceInString(dataSet.getOldId(), 
													dataSet.getNewId(), 
													'\'',
													str, 
													changed);
											String filterString = strT; 
											changed = ReplacementTasks.changed;
											entryValues[3] = new Value(filterString);
											strT = null;
										}

									}
								}
							}
						}
						if (changed) {
							// push it back 
							logger.debug(String.format("      *   " + entryValues[0].getValue().toString()));
							// Pairs each key with its value index in iteration order, as in the
							// flashboard scan, before saving.
							Iterator<Integer> adminIt = entryToUpdate.keySet().iterator();
							int k = 0;

							Map<Integer, Value> emptyEntry = new LinkedHashMap<Integer, Value>();

							while((k < entryToUpdate.size()) && (adminIt.hasNext())) {
								emptyEntry.put(adminIt.next(), entryValues[k]);
								k++;
							}
							entryValues=null;
							distributedEntry = new Entry(emptyEntry);
							try {
								serverUser.setEntry(formList.get(0), entryList.get(i).getEntryId(), distributedEntry, null, 0);
							} catch (ARException e) {
								ARSystemInfo.printStatusInfo(e.getLastStatus());
							}
						}
					}
				}
			}
		}
		// Returns true whenever exactly one mapping form was found, whatever happened to
		// individual entries.
		logger.debug("       Successful");
		return true;    
	}




	//This function will search and change message catalog entries
	//if there are any
	private boolean UpdateInMessageCatalog(ChangeIdData changeIdData)
	{
		// Moves message catalog rows from the old field ID to the new one. An empty catalog form
		// name means nothing to do. Rows in the catalog's T table with C151 equal to the old ID,
		// C150 equal to 5 and C8 equal to the form name are counted and then updated in one
		// statement. Rows with C150 equal to 16, whose C8 names an active link of this form, are
		// updated in batches of at most 20 until none remain. Each update also stamps C6 with the
		// server time and C5 with the user name.
		String appCatalogForm = null;


		ServerInfoMap serverInfoMap= null;
		SQLResult sqlResult=null;
		int[] AppCatParam =new int[1];

		//server info entry 138 holds the name of the message catalog form
		AppCatParam[0]=138;
		try 
		{
			serverInfoMap = serverUser.getServerInfo(AppCatParam);

			// The name is accepted only when exactly one entry comes back as non-null text. Any
			// other reply leaves the empty name, and the method returns true.
			if((serverInfoMap.size() == 1) && 
					serverInfoMap.get(138).getDataType().equals(DataType.CHAR) &&
					serverInfoMap.get(138).getValue().toString() != null)
				appCatalogForm = new String (serverInfoMap.get(Integer.valueOf(138)).getValue().toString());
			else
				appCatalogForm ="";

		} catch (ARException e) 
		{
			List<StatusInfo> statusInfoList=e.getLastStatus();
			if((statusInfoList != null) && (statusInfoList.size() > 0))
			{
				if((statusInfoList.get(0)).getMessageType() >= 2)
				{
					ARSystemInfo.printStatusInfo(statusInfoList);
					appCatalogForm =""; 
				}
			}
		}
		if(appCatalogForm.equals("")) 
		{
			return true; 
		} 

		logger.info(" **   Updating fieldId in Message Catalog entries");

		//GET THE INTERNAL ID OF THE CATALOG FORM
		String getFormIDSql="SELECT schemaId FROM arschema WHERE name='"; 
		// Doubles single quotes so that the name can sit inside the SQL literal; A'B becomes A''B.
		if(appCatalogForm.contains("'"))
			getFormIDSql+=appCatalogForm.replace("'", "''");
		else
			getFormIDSql+=appCatalogForm;
		getFormIDSql+="'"; 

		//Execute the SQL statement to get the internal ID of the catalog form
		try {
			sqlResult = serverUser.getListSQL(getFormIDSql, 1, true);
		}
		catch (ARException e) {
			List<StatusInfo> statusInfoList=e.getLastStatus();
			if((statusInfoList != null) && (statusInfoList.size() > 0))
			{
				if((statusInfoList.get(0)).getMessageType() >= 2)
				{
					ARSystemInfo.printStatusInfo(statusInfoList);
					logger.error("  **** Cannot get internal ID for the catalog form, cannot update catalog");
					return false; 
				}
			}
		} 

		// A name the server reported but arschema lacks is treated as a failure.
		if(sqlResult.getTotalNumberOfMatches() ==0)
		{
			logger.error("  **** No such catalog form (unexpected)");
			return false; 
		}
		else
		{
			// The schemaId may arrive as INTEGER or CHAR text. Anything else ends the method with
			// false.
			Integer appCatalogFormIntId=null;

			//get the value for the internal ID of the catalog
			if(sqlResult.getContents().get(0).get(0).getDataType().equals(DataType.INTEGER))
				appCatalogFormIntId=Integer.parseInt(sqlResult.getContents().get(0).get(0).getValue().toString()); 
			else if(sqlResult.getContents().get(0).get(0).getDataType().equals(DataType.CHAR)
					&& sqlResult.getContents().get(0).get(0).getValue().toString() != null)
				appCatalogFormIntId=Integer.parseInt(sqlResult.getContents().get(0).get(0).getValue().toString()); 
			else
			{
				logger.error(" **** Value from database is not in the correct format");
				return false; 
			}

			//SEE IF WE HAVE ANY ROWS TO CHANGE 
			String getMsgCatEntriesColVal = "SELECT count(*) FROM T%d WHERE C%d=%d AND C%d=5 AND C%d='";
			// With catalog schemaId 55, old ID 1000 and form X, this reads SELECT count(*) FROM
			// T55 WHERE C151=1000 AND C150=5 AND C8='X'.
			getMsgCatEntriesColVal=String.format(getMsgCatEntriesColVal, appCatalogFormIntId, 151, changeIdData.getOldId(), 150, 8);

			if(changeIdData.getFormName().contains("'"))
				getMsgCatEntriesColVal+=changeIdData.getFormName().replace("'", "''");
			else 
				getMsgCatEntriesColVal+=changeIdData.getFormName();
			getMsgCatEntriesColVal+="'"; 

			try {
				sqlResult = serverUser.getListSQL(getMsgCatEntriesColVal, 1, true);
			} 
			catch (ARException e) {
				List<StatusInfo> statusInfoList=e.getLastStatus();
				if((statusInfoList != null) && (statusInfoList.size() > 0))
				{
					if((statusInfoList.get(0)).getMessageType() >= 2)
					{
						ARSystemInfo.printStatusInfo(statusInfoList);
						logger.error("  **** Error processing catalog form, cannot update catalog");
						return false; 
					}
				}
			}

			// A count that is absent or not numeric counts as zero, which skips the direct update.
			int MsgCatEntriesCount=0;
			if(sqlResult.getTotalNumberOfMatches() == 0)
				MsgCatEntriesCount=0;
			else
			{
				if(sqlResult.getContents().get(0).get(0).getDataType().equals(DataType.INTEGER))
					MsgCatEntriesCount=Integer.parseInt(sqlResult.getContents().get(0).get(0).getValue().toString()); 
				else if(sqlResult.getContents().get(0).get(0).getDataType().equals(DataType.CHAR)
						&& sqlResult.getContents().get(0).get(0).getValue().toString() != null)
					MsgCatEntriesCount=Integer.parseInt(sqlResult.getContents().get(0).get(0).getValue().toString()); 
				else
					MsgCatEntriesCount=0; 
			}

			//CHANGE ROWS (IF ANY EXIST)
			int count =MsgCatEntriesCount; 

			// One UPDATE for every counted row: C151 gets the new ID, C6 the server timestamp
			// value and C5 the quoted user name, under the same WHERE clause as the count.
			if(MsgCatEntriesCount > 0)
			{
				Timestamp ts = getServerTimestamp();
				String updateMsgCatEntries = "UPDATE T%d SET C%d=%d,C%d=%d,C%d='";
				updateMsgCatEntries=String.format(updateMsgCatEntries, appCatalogFormIntId, 151, changeIdData.getNewId(),
						6, ts.getValue(), 5);

				if(serverUser.getUser().contains("'"))
					updateMsgCatEntries+=serverUser.getUser().replace("'", "''");
				else 
					updateMsgCatEntries+=serverUser.getUser();
				updateMsgCatEntries+="'";

				updateMsgCatEntries += String.format(" WHERE C%d=%d AND C%d=5 AND C%d='", 151, 
						changeIdData.getOldId(), 150, 8);

				if(changeIdData.getFormName().contains("'"))
					updateMsgCatEntries+=changeIdData.getFormName().replace("'", "''");
				else 
					updateMsgCatEntries+=changeIdData.getFormName();
				updateMsgCatEntries+="'";


				try {
					sqlResult = serverUser.getListSQL(updateMsgCatEntries, 1, true);
				} catch (ARException e) {
					List<StatusInfo> statusInfoList=e.getLastStatus();
					if((statusInfoList != null) && (statusInfoList.size() > 0))
					{
						if((statusInfoList.get(0)).getMessageType() >= 2)
						{
							ARSystemInfo.printStatusInfo(statusInfoList);
							logger.error("  **** Error processing catalog form, cannot update catalog");
							return false; 
						}
					}
				}
			}

			// Batch loop over rows tied to active links. Each pass selects up to 20 C1 values and
			// updates those rows. The update sets C151 to the new ID, so the rows drop out of the
			// next select, and the loop ends when a select finds none.
			while(true)
			{

				// C8 must name an active link mapped to this form's schemaId at objIndex 0. With
				// old 1000 the ID test is (C151=1000 OR C151=-1000), so a row stored as -1000 also
				// receives the positive new ID.
				String getFilterFieldID="SELECT C%d FROM T%d,actlink_mapping y,actlink z WHERE (C%d=%d OR C%d=-%d) AND C%d=16 AND C%d=z.name AND z.actlinkId=y.actlinkId AND y.schemaId=%d AND y.objIndex=0";
				getFilterFieldID= String.format(getFilterFieldID, 1, appCatalogFormIntId, 151, changeIdData.getOldId(),
						151, changeIdData.getOldId(), 150, 8, changeIdData.getFormId());

				try {
					sqlResult = serverUser.getListSQL(getFilterFieldID, 20, true);
				} catch (ARException e) {
					List<StatusInfo> statusInfoList=e.getLastStatus();
					// A type 1 status with message 66 or 72 is not printed. An error-level status
					// ends the method with false.
					if((statusInfoList.size() <= 0) || ((statusInfoList.get(0)).getMessageType() != 1) 
							|| (statusInfoList.size() < 1) || ((statusInfoList.get(0)).getMessageNum() != 66 && (statusInfoList.get(0)).getMessageNum() != 72))
						ARSystemInfo.printStatusInfo(statusInfoList);
					if((statusInfoList != null) && (statusInfoList.size() > 0))
					{
						if((statusInfoList.get(0)).getMessageType() >= 2)
						{
							logger.error("  **** Error processing catalog form, cannot update catalog");
							return false; 
						}
					}
				}

				// An empty select means every matching row has already been moved.
				if(sqlResult.getTotalNumberOfMatches() == 0)
					break; // there are no more filters

				int countFilters = 0;

				Timestamp ts = getServerTimestamp();
				String updateMsgCatFilters = "UPDATE T%d SET C%d=%d,C%d=%d,C%d='";
				updateMsgCatFilters=String.format(updateMsgCatFilters, appCatalogFormIntId, 151, changeIdData.getNewId(),
						6, ts.getValue(), 5);

				if(serverUser.getUser().contains("'"))
					updateMsgCatFilters+=serverUser.getUser().replace("'", "''");
				else 
					updateMsgCatFilters+=serverUser.getUser();
				updateMsgCatFilters+="' WHERE ";

				// Builds an OR list of C1 values with quotes doubled: two rows give WHERE C1='a'
				// OR C1='b'. Values that are not text are skipped.
				for (int i=0;i<sqlResult.getTotalNumberOfMatches();i++)
				{
					if(sqlResult.getContents().get(i).get(0).getDataType().equals(DataType.CHAR)
							&& sqlResult.getContents().get(i).get(0).getValue().toString() != null)
					{
						countFilters += 1; //increment the count of filters
						if(countFilters > 1)
							updateMsgCatFilters += " OR ";
						updateMsgCatFilters += String.format("C%d='%s'", 1, sqlResult.getContents().get(i).get(0).getValue().toString().replace("'", "''")); 
					} 
				}

				// A batch with no text values ends the loop without an update.
				if (countFilters > 0)
				{
					try {
						sqlResult = serverUser.getListSQL(updateMsgCatFilters, 1, true);
					} catch (ARException e) {
						List<StatusInfo> statusInfoList=e.getLastStatus();
						if((statusInfoList != null) && (statusInfoList.size() > 0))
						{
							if((statusInfoList.get(0)).getMessageType() >= 2)
							{
								ARSystemInfo.printStatusInfo(statusInfoList);
								logger.error("  **** Error processing catalog form, cannot update catalog");
								return false; 
							}
						}
					}

					// Adds this batch to the running total. Three direct rows plus batches of 20
					// and 4 are reported as 27 entries.
					count = count + countFilters; //Increase the totals
				}
				else
					break; //there were 0 matches and that's it.
			} 

			if(count == 1)
				logger.debug("      * Updated 1 entry in catalog form " + appCatalogForm);
			else
				logger.debug("      * Updated " + count + " entries in catalog form " + appCatalogForm);

		}//end else for the count number of match of sql statement
		logger.debug("       Successful");
		return true;
	}

	/**
	 * Rewrites field IDs inside application containers. References are scanned in groups that
	 * start at an encapsulated-app-data reference. A group is used only when a schema reference
	 * naming the changed form comes before the next group head. For such a group, the head's
	 * qualification text is decoded, rewritten and encoded again. The merge-qualification text has
	 * a leading old-ID prefix replaced, and its other references are rewritten. Containers with
	 * changes are saved; read and save failures are printed and skipped.
	 */
	private boolean UpdateInApplications(ChangeIdData changeIdData)
	{
		//Variables for the update application definition section
		int appDefCounter=0;
		List<Container> appDefList=null;
		Container container=null;

		List<Reference> appRefList=null;
		changed=false;

		logger.debug(" **   Updating FieldId in application definitions");

		// Get list of all applications
		int[] applicationType = new int[1];
		applicationType[0] = 2;
		try {  
			// Lists the containers of the single requested type. An error-level failure ends the
			// method with false.
			appDefList= serverUser.getListContainerObjects(0L, applicationType, true, null, null, null);
		} 
		catch (ARException e) {
			List<StatusInfo> statusInfoList=e.getLastStatus();

			if((statusInfoList != null) && (statusInfoList.size() > 0))
			{
				if((statusInfoList.get(0)).getMessageType() >= 2)
				{
					ARSystemInfo.printStatusInfo(statusInfoList);
					return false;
				}
			}
		}

		// Each container is fetched in full so that its reference list can be edited and saved.
		for(appDefCounter=0;appDefCounter<appDefList.size();appDefCounter++)
		{
			// Get reference to application container
			try {
				container=serverUser.getContainer((appDefList.get(appDefCounter).getName()));
				appRefList=container.getReferences();
			} 
			catch (ARException e) {
				List<StatusInfo> statusInfoList=e.getLastStatus();

				if((statusInfoList != null) && (statusInfoList.size() > 0))
				{
					if((statusInfoList.get(0)).getMessageType() >= 2)
					{
						ARSystemInfo.printStatusInfo(statusInfoList);
						logger.debug("      -   skipping " + (appDefList.get(appDefCounter).getName()) + " due to retrieval error");
						continue;
					}
				}
			}
			// Reset for each container so that only containers with their own edits are saved.
			changed=false;
			for (int appRefCounter=0;appRefCounter<appRefList.size();appRefCounter++)
			{
				// Positions inside the current group; -1 means not found.
				int encapsAppPosition=-1;
				int mergePosition=-1;
				int schemaPosition=-1;
				// A group head is an encapsulated-app-data reference holding text or NULL.
				if(appRefList.get(appRefCounter).getReferenceType().equals(ReferenceType.ARREF_ENCAPSULATED_APP_DATA) &&  appRefList.get(appRefCounter) instanceof ExternalReference &&  
						((((ExternalReference)appRefList.get(appRefCounter)).getValue().getDataType()).equals(DataType.CHAR)
								|| (((ExternalReference)appRefList.get(appRefCounter)).getValue().getDataType()).equals(DataType.NULL)))
				{
					encapsAppPosition=appRefCounter;
					// Scans forward inside the group. On reaching the next group head, the counter
					// steps back one so that the outer loop's increment lands on that head and
					// starts a new group there.
					for(appRefCounter++;appRefCounter<appRefList.size();appRefCounter++)
					{					
						if(appRefList.get(appRefCounter).getReferenceType().equals(ReferenceType.ARREF_ENCAPSULATED_APP_DATA))
						{
							appRefCounter--; 
							break; 
						}
						// A text merge-qualification reference records its position; a later one
						// in the same group replaces it.
						if(appRefList.get(appRefCounter).getReferenceType().equals(ReferenceType.ARREF_APP_DATA_MERGE_IMP_QUAL) && (appRefList.get(appRefCounter) instanceof ExternalReference)  
								&&	((((ExternalReference)appRefList.get(appRefCounter)).getValue()).getDataType().equals(DataType.CHAR))
								&& (((((ExternalReference)appRefList.get(appRefCounter)).getValue()).getValue().toString())!= null) )
							mergePosition=appRefCounter;
						else if(appRefList.get(appRefCounter).getReferenceType().equals(ReferenceType.SCHEMA))
						{
							if(appRefList.get(appRefCounter) instanceof Reference)
							{
								// remember the form reference only when it is the form being changed
								if(appRefList.get(appRefCounter).getName().compareTo(changeIdData.getFormName()) == 0 )
								{
									schemaPosition=appRefCounter;
								}
							}
							// The first schema reference ends the group scan, whether or not it
							// names the changed form.
							break;
						}
					}
					// Any recorded position lies after the head, which is at least 0, so a value
					// above 0 means the form was found.
					if(schemaPosition > 0) // and we have a name for the form matching the criteria
					{
						if(appRefList.get(encapsAppPosition) instanceof ExternalReference)
						{
							if( ((((ExternalReference)appRefList.get(encapsAppPosition)).getValue().getDataType())!= DataType.NULL)
									&& (((ExternalReference)appRefList.get(encapsAppPosition)).getValue().getValue().toString()!="" ))
							{

								try {
									QualifierInfo qualification;
									String encodedString;
									int list=0;
									qualification = serverUser.decodeQualification(((ExternalReference)appRefList.get(encapsAppPosition)).getValue().getValue().toString());
									// Both flags are true because the group belongs to the changed
									// form. ProcessingTasks.changed is read right after the call.
									QualifierInfo returnedQual = ProcessingTasks.ProcessQualifierStruct(true,true,changeIdData.getFormName(),changeIdData.getOldId(),changeIdData.getNewId(),qualification,changed);
									if(ProcessingTasks.changed == true)
									{
										try {
											encodedString=serverUser.encodeQualification(returnedQual);
											changed=true;

											((ExternalReference)appRefList.get(encapsAppPosition)).setValue(new Value(encodedString));

										} catch (ARException e) {
											ARSystemInfo.printStatusInfo(e.getLastStatus());
										}

									}
								} catch (ARException e) 
								{
									ARSystemInfo.printStatusInfo(e.getLastStatus());
								}

							}
						}
						//does the reference for merge exist and we're able to read data from it?
						if((mergePosition > 0) && 
								(((((ExternalReference)appRefList.get(mergePosition)).getValue().getDataType()) != DataType.NULL) 
										&& (((ExternalReference)appRefList.get(mergePosition)).getValue().getValue().toString()!="")))
						{
							// Replaces a leading old-ID prefix: with old 1000 and new 2000, the
							// merge text 1000;abc becomes 2000;abc.
							int stringLength=0;
							String searchString="";
							searchString+=changeIdData.getOldId();
							searchString+=';';
							stringLength=searchString.length();
							if ( ((ExternalReference)appRefList.get(mergePosition)).getValue().getValue().toString().startsWith(searchString) )
							{
								searchString="";
								searchString+=changeIdData.getNewId();
								searchString+=';';
								searchString+=((ExternalReference)appRefList.get(mergePosition)).getValue().getValue().toString().substring(stringLength);
								((ExternalReference)appRefList.get(mergePosition)).setValue(new Value(searchString));
								searchString=null;
							}
							// Then rewrites the remaining references with ';' as the marker. The
							// helper's flag becomes the container's changed flag.
							searchString=((ExternalReference)appRefList.get(mergePosition)).getValue().getValue().toString();
							String filterQualifStr;
							filterQualifStr=ReplacementTasks.ReplaceFieldIDReferenceInString(changeIdData.getOldId(),changeIdData.getNewId(),';',searchString,changed);
							changed=ReplacementTasks.changed;
							((ExternalReference)appRefList.get(mergePosition)).setValue(new Value(filterQualifStr));
							filterQualifStr=null;
						}
					}
				}
			}
			if(changed==true)
			{
				logger.debug("      *   " + (appDefList.get(appDefCounter).getName()));
				// Stores the edited reference list on the container before saving it; a save
				// failure is only printed.
				container.setReferences(appRefList);
				try {
					serverUser.setContainer(container);
				} catch (ARException e) {
					ARSystemInfo.printStatusInfo(e.getLastStatus());
				}
			}
		}
		logger.debug("       Successful");
		return true;
	}

	//SEARCH MENU DEFINITIONS FOR FIELD IDS IN QUALIFICATIONS AND INDEXES
	private boolean UpdateInMenus(ChangeIdData changeIdData)
	{	

		// Checks every menu definition for the old field ID. Query menus whose key form is the
		// changed form get their qualification, label fields, value field and $old$ form or server
		// name rewritten. A query menu whose encoded qualification still holds \99\old\, and an
		// SQL menu whose command contains $old$, only produce a note, because such a reference
		// cannot be tied to a form. Changed menus are saved; menus that cannot be read are
		// skipped.
		List<String> menuDefList = null;

		Menu menu=null;//menu definition
		changed = false;
		String encodedQualification = null;

		logger.debug(" **   Updating fieldId in menu definitions");
		//RETRIEVE LIST OF ALL MENU DEFINITIONS 
		try {
			// Lists every menu name. An error-level failure ends the method with false.
			menuDefList = serverUser.getListMenu(0L, null, null);			
		} catch (ARException e) {
			List<StatusInfo> statusInfoList=e.getLastStatus();
			if((statusInfoList != null) && (statusInfoList.size() > 0))
			{
				if((statusInfoList.get(0)).getMessageType() >= 2)
				{
					ARSystemInfo.printStatusInfo(statusInfoList);
					return false;
				}
			}
		} 

		//PROCESS EACH MENU DEFINITION
		for (int counter=0;counter<menuDefList.size();counter++)
		{
			//TRY TO RETRIEVE MENU DEFINITION
			try {
				menu =serverUser.getMenu(menuDefList.get(counter), null);
			} catch (ARException e) {
				List<StatusInfo> statusInfoList=e.getLastStatus();
				if((statusInfoList != null) && (statusInfoList.size() > 0))
				{
					if((statusInfoList.get(0)).getMessageType() >= 2)
					{
						ARSystemInfo.printStatusInfo(statusInfoList);
						logger.error("      -   skipping " + menuDefList.get(counter) + " due to retrieval error");
						continue;
					}
				}
			}
			// Reset for each menu so that only menus with their own edits are saved.
			changed=false;	

			//CHECK THE MENU DEFINITION TYPE AND TAKE NECESSARY ACTION
			switch(menu.getMenuType())
			{
			case 2: //QUERY MENU 
				QueryMenu queryMenu=(QueryMenu)menu; 

				//CHANGE QUALIFICATION
				String keyForm=null;
				boolean processQual=false;
				// The key form is the sample form when one is set and the menu's form is a $field$
				// reference; otherwise it is the menu's own form.
				if((queryMenu.getSampleForm() != "") && (queryMenu.getForm().contains("$")))
					keyForm=queryMenu.getSampleForm();
				else
					keyForm=queryMenu.getForm();
				if((keyForm.compareTo(changeIdData.getFormName()) == 0 ))
					processQual=true;
				else
					processQual=false;

				QualifierInfo qualification=queryMenu.getQualification();

				// Every query menu's qualification goes through the rewrite, with processQual as
				// the second flag.
				QualifierInfo resultQualification=ProcessingTasks.ProcessQualifierStruct(false,processQual,changeIdData.getFormName(),changeIdData.getOldId(),changeIdData.getNewId(),qualification,changed);
				changed=ProcessingTasks.changed;
				queryMenu.setQualification(resultQualification);
				if(processQual==true)
				{
					//TAKE CARE OF NON-QUALIFICATION FIELD IDS
					for(int i=0;i<5;i++)
					{
						// Up to five label field slots are checked in order, and the first slot
						// holding 0 ends the scan. Labels 1000, 8, 0 stop after the second slot
						// and change the first.
						if(((queryMenu.getLabelField())).get(i).equals(changeIdData.getOldId()))
						{
							(queryMenu.getLabelField()).set(i, changeIdData.getNewId());
							changed=true;
						}
						else if((queryMenu.getLabelField()).get(i) == 0)
							break;
					}

					// The value field holds a single bare field ID and is compared directly.
					if(queryMenu.getValueField() == changeIdData.getOldId())
					{	
						queryMenu.setValueField(changeIdData.getNewId());
						changed=true;
					} 

					//CHANGE THE FIELDID WHEN $FIELDID$ NOTATION IS USED IN THE SERVER AND FORM NAME FIELDS
					if(keyForm.equals(queryMenu.getSampleForm()))
					{
						// When the key form came from the sample form, a form or server name
						// written as $old$ becomes $new$, for example $1000$ becomes $2000$.
						String keySearchText="$";
						keySearchText+=changeIdData.getOldId();
						keySearchText+="$";
						if((queryMenu.getForm().compareTo(keySearchText) == 0))
						{
							queryMenu.setForm("$".concat(changeIdData.getNewId().toString().concat("$"))); 
							changed=true;
						}
						if( queryMenu.getServer().compareTo(keySearchText) == 0 )
						{
							queryMenu.setServer("$".concat(changeIdData.getNewId().toString().concat("$"))); 
							changed=true;
						}
					}
				}

				//Encode the qualification so that you can determine the need to notify the user of a reference	
				try {
					// An error-level encoding failure leaves the switch before the reference
					// check; the save check below still runs.
					encodedQualification = serverUser.encodeQualification(resultQualification);
				} catch (ARException e) {

					List<StatusInfo> statusInfoList=e.getLastStatus();

					if((statusInfoList != null) && (statusInfoList.size() > 0))
					{
						if((statusInfoList.get(0)).getMessageType() >= 2)
						{
							ARSystemInfo.printStatusInfo(statusInfoList);
							break;
						}
					}
				}

				//CHECK FOR REFERENCES IN QUALIFICATION
				String searchVarTemp=null;
				// Builds the text \99\old\, for example \99\1000\, which is searched for in the
				// encoded qualification.
				searchVarTemp="\\";
				searchVarTemp+=99;
				searchVarTemp+="\\";
				searchVarTemp+=changeIdData.getOldId();
				searchVarTemp+="\\";
				if(encodedQualification != null &&encodedQualification.contains(searchVarTemp))
				{
					logger.debug("NOTE - Menu " + menuDefList.get(counter) + " references field ID " + changeIdData.getOldId());
					logger.debug("       since menus reference a current field by ID without a form, the");
					logger.debug("       program cannot tell whether to change the ID, you must check");
					logger.debug("       this definition and make the change manually if needed.");
				}

				break;
			case 4:
				SqlMenu sqlMenu=(SqlMenu)menu;
				String keySearchText="$";
				keySearchText+=changeIdData.getOldId();
				keySearchText+="$";
				// An SQL menu command is only searched for $old$ and never rewritten.
				if((sqlMenu.getSQLCommand().contains(keySearchText)))
				{
					logger.debug("NOTE - Menu " + menuDefList.get(counter) + " references field ID " + changeIdData.getOldId());
					logger.debug("       since menus reference a current field by ID without a form, the");
					logger.debug("       program cannot tell whether to change the ID, you must check");
					logger.debug("       this definition and make the change manually if needed.");
				}
				break;
			} //END CHECK FOR MENU TYPE

			// Saves the menu only when one of the query menu rewrites reported a change.
			if(changed==true)
			{
				logger.debug("      *   " + menuDefList.get(counter));
				try {
					serverUser.setMenu(menu);
				} catch (ARException e) {
					ARSystemInfo.printStatusInfo(e.getLastStatus());
				} 
			} 
		}
		logger.debug("       Successful");
		return true;
	}

	//SEARCH WEBSERVICES DEFINITIONS AND CHANGE FIELD IDS WHERE ARE REFERENCED
	private boolean UpdateInWebServices(ChangeIdData changeIdData)
	{
		// Rewrites field IDs in the ARXML mapping references of web service containers listed for
		// an owner entry naming the changed form. Every text mapping reference goes through
		// ReplaceFieldIDReferenceInWebServiceString, and changed containers are saved. Returns
		// false only when the container list cannot be read at error level.
		Container wsForm=null;
		List<Container> wsDefList=null;
		List<Reference> wsFormRefList=null;
		changed = false;

		logger.debug(" **   Updating fieldId in web services definitions");

		//declare vars
		int serviceType[] = new int[1];
		serviceType[0]=5;

		ContainerOwner wsMatchingContainer= new ContainerOwner(2,changeIdData.getFormName());

		List<ContainerOwner> wsOwningContainer = new ArrayList<ContainerOwner>();
		wsOwningContainer.add(wsMatchingContainer);


		try {  
			// Lists containers of the single requested type filtered by the owner entry. An
			// error-level failure ends the method with false.
			wsDefList= serverUser.getListContainerObjects(0L, serviceType, true, wsOwningContainer, null, null);
		} 
		catch (ARException e) {
			List<StatusInfo> statusInfoList=e.getLastStatus();
			if((statusInfoList != null) && (statusInfoList.size() > 0))
			{
				if((statusInfoList.get(0)).getMessageType() >= 2)
				{
					ARSystemInfo.printStatusInfo(statusInfoList);
					return false;
				}
			}
		}

		for (int counter=0;counter<wsDefList.size();counter++)
		{
			// Get reference to web service container
			try {
				// A container that cannot be read at error level is skipped with a log line.
				wsForm=serverUser.getContainer((wsDefList.get(counter).getName()));
				wsFormRefList=wsForm.getReferences();
			} 
			catch (ARException e) {
				List<StatusInfo> statusInfoList=e.getLastStatus();
				if((statusInfoList != null) && (statusInfoList.size() > 0))
				{
					if((statusInfoList.get(0)).getMessageType() >= 2)
					{
						ARSystemInfo.printStatusInfo(statusInfoList);
						logger.error("      -   skipping " + wsDefList.get(counter).getName() + " due to retrieval error");
						continue;
					}
				}
			}
			// Reset for each container so that only containers with edits are saved.
			changed=false;
			//check for web service section
			for (int refCounter=0;refCounter<wsFormRefList.size();refCounter++)
			{
				// Only mapping references with non-null text are rewritten. The running changed
				// flag goes into the helper and ReplacementTasks.changed comes back.
				if((wsFormRefList.get(refCounter).getReferenceType().equals(ReferenceType.WS_ARXML_MAPPING)) 
						&&  ((wsFormRefList.get(refCounter)) instanceof ExternalReference)  
						&&	((((ExternalReference)wsFormRefList.get(refCounter)).getValue().getDataType()).equals(DataType.CHAR))
						&& ((((ExternalReference)wsFormRefList.get(refCounter)).getValue().getValue().toString())!= null))
				{
					String arxmlMapping=((ExternalReference)wsFormRefList.get(refCounter)).getValue().toString();
					arxmlMapping=ReplacementTasks.ReplaceFieldIDReferenceInWebServiceString(changeIdData.getOldId(),changeIdData.getNewId(),arxmlMapping,changed);
					changed=ReplacementTasks.changed;
					((ExternalReference)wsFormRefList.get(refCounter)).setValue(new Value(arxmlMapping));
					arxmlMapping=null;
				}
			}
			if(changed==true)
			{
				logger.debug("      *   " + wsDefList.get(counter).getName());
				// Stores the edited references on the container before saving; a save failure is
				// only printed.
				wsForm.setReferences(wsFormRefList);
				try {
					serverUser.setContainer(wsForm);
				} catch (ARException e) {
					ARSystemInfo.printStatusInfo(e.getLastStatus());
				}
			}
		}
		logger.debug("       Successful");
		return true;

	}




	/**
	 * Change all occurrences with the old field ID in all escalations with the new
	 * field ID.
	 * 
	 * @param data form name, old field ID and new field ID
	 * @return false if the escalation list could not be retrieved, true otherwise
	 */
	private boolean UpdateInEscalations(ChangeIdData data) {
		Escalation esc = null;
		List<String> escList = null;

		changed = false;

		logger.debug(" **   Updating fieldId in escalation definitions");

		try {
			// Lists every escalation name. An error-level failure ends the method with false.
			escList = serverUser.getListEscalation();
		} catch (ARException e) {
			@SuppressWarnings("unchecked")
			List<StatusInfo> status = e.getLastStatus();
			if (null != status && status.size() > 0 && status.get(0).getMessageType() >= 2) {
				ARSystemInfo.printStatusInfo(status);
				return false;
			}

		}
		for (int i = 0; i < escList.size(); i++) {
			try {
				// An escalation that cannot be read at error level is skipped.
				esc = serverUser.getEscalation(escList.get(i));
			} catch (ARException e) {
				@SuppressWarnings("unchecked")
				List<StatusInfo> status = e.getLastStatus();
				if (null != status && status.size() > 0 && status.get(0).getMessageType() >= 2) {
					ARSystemInfo.printStatusInfo(status);
					logger.debug("      -   skipping " + escList.get(i) + " due to retrieval error");
					continue;
				}

			}

			boolean performFieldSubstitutionsInPlainStrings = false;
			// Plain-string substitution and the qualification rewrite apply only when the
			// escalation's primary form is the changed form. Actions are still scanned, because
			// push-field and service actions can target the form from elsewhere.
			if (esc.getPrimaryForm().compareTo(data.getFormName()) == 0) {
				performFieldSubstitutionsInPlainStrings = true;
			}

			// Reset for each escalation. The qualification rewrite and the action scans then
			// accumulate into it.
			changed = false;

			// Qualifications
			if (performFieldSubstitutionsInPlainStrings) {
				QualifierInfo qual = esc.getQualifier();
				qual = ProcessingTasks.ProcessQualifierStruct(true,
						performFieldSubstitutionsInPlainStrings, data.getFormName(), data.getOldId(), data.getNewId(),
						qual, changed);
				changed = ProcessingTasks.changed;
				esc.setQualifier(qual);
			}

			// if processing filter actions, set if this is an "if" or "else" action list
			boolean ifActions = true;

			// ActionList (if)
			List<FilterAction> actionList = esc.getActionList();
			// UpdateInFilterActions edits the action list in place and accumulates into the shared
			// changed field, so the list is stored back afterwards.
			UpdateInFilterActions(data, performFieldSubstitutionsInPlainStrings, ifActions, actionList);
			esc.setActionList(actionList);

			// elseList
			List<FilterAction> elseList = esc.getElseList();
			// The else list is scanned only when it has entries.
			if (elseList.size() > 0) {
				ifActions = false;
				UpdateInFilterActions(data, performFieldSubstitutionsInPlainStrings, ifActions, elseList);
				esc.setElseList(elseList);
			}
			// Saves only escalations with a change; a save failure is printed and the loop goes
			// on.
			if (changed) {
				logger.debug("      *   " + escList.get(i));
				try {
					serverUser.setEscalation(esc);
				} catch (ARException e) {
					@SuppressWarnings("unchecked")
					List<StatusInfo> status = e.getLastStatus();
					ARSystemInfo.printStatusInfo(status);
				}
			}
		}
		logger.debug("       Successful");

		return true;
	}

	/**
	 * Change all occurrences with the old field ID in all Filters with the new
	 * field ID.
	 * 
	 * @param data form name, old field ID and new field ID
	 * @return false if the filter list could not be retrieved, true otherwise
	 */
	private boolean UpdateInFilters(ChangeIdData data) {
		Filter filter = null;
		List<String> filterList = null;

		changed = false;

		logger.debug(" **   Updating fieldId in filter definitions");

		try {
			// Lists every filter name. An error-level failure ends the method with false.
			filterList = serverUser.getListFilter();
		} catch (ARException e) {
			@SuppressWarnings("unchecked")
			List<StatusInfo> status = e.getLastStatus();
			if (null != status && status.size() > 0 && status.get(0).getMessageType() >= 2) {
				ARSystemInfo.printStatusInfo(status);
				return false;
			}

		}
		for (int i = 0; i < filterList.size(); i++) {
			try {
				filter = serverUser.getFilter(filterList.get(i));
			} catch (ARException e) {
				@SuppressWarnings("unchecked")
				List<StatusInfo> status = e.getLastStatus();
				if (null != status && status.size() > 0 && status.get(0).getMessageType() >= 2) {
					ARSystemInfo.printStatusInfo(status);
					logger.debug("      -   skipping " + filterList.get(i) + " due to retrieval error");
					continue;
				}

			}

			boolean performFieldSubstitutionsInPlainStrings = false;
			// As for escalations, a primary-form match enables the qualification and plain-string
			// rewrites, while actions are scanned in every case.
			if (filter.getPrimaryForm().compareTo(data.getFormName()) == 0) {
				performFieldSubstitutionsInPlainStrings = true;
			}

			// Reset for each filter before its qualification and actions are processed.
			changed = false;

			if (performFieldSubstitutionsInPlainStrings) {
				QualifierInfo qual = filter.getQualifier();
				qual = ProcessingTasks.ProcessQualifierStruct(true,
						performFieldSubstitutionsInPlainStrings, data.getFormName(), data.getOldId(), data.getNewId(),
						qual, changed);
				changed = ProcessingTasks.changed;
				filter.setQualifier(qual);
			}

			// if processing filter actions, set if this is an "if" or "else" action list
			boolean ifActions = true;

			// ActionList (if)
			List<FilterAction> actionList = filter.getActionList();
			// The if-list and, when it has entries, the else-list are edited in place and stored
			// back.
			UpdateInFilterActions(data, performFieldSubstitutionsInPlainStrings, ifActions, actionList);
			filter.setActionList(actionList);

			// elseList
			List<FilterAction> elseList = filter.getElseList();
			if (elseList.size() > 0) {
				ifActions = false;
				UpdateInFilterActions(data, performFieldSubstitutionsInPlainStrings, ifActions, elseList);
				filter.setElseList(elseList);
			}
			// Saves only filters with a change; a save failure is printed and the loop goes on.
			if (changed) {
				logger.debug("      *   " + filterList.get(i));
				try {
					serverUser.setFilter(filter);
				} catch (ARException e) {
					@SuppressWarnings("unchecked")
					List<StatusInfo> status = e.getLastStatus();
					ARSystemInfo.printStatusInfo(status);
				}
			}
		}
		logger.debug("       Successful");

		return true;
	}

	/**
	 * Change all occurrences with the old field ID in this Filter's action list
	 * with the new field ID.
	 * 
	 * @param data form name, old field ID and new field ID
	 * @param performFieldSubstitutionsInPlainStrings true if the owning object belongs to the form
	 * @param ifActions true for the "if" action list, false for the "else" action list
	 * @param filterActions the actions to process
	 */
	@SuppressWarnings("unchecked")
	private void UpdateInFilterActions(ChangeIdData data, boolean performFieldSubstitutionsInPlainStrings,
			boolean ifActions, List<FilterAction> filterActions) {
		for (int i = 0; i < filterActions.size(); i++) {
			// Each action is classified by its filter action type and cast to the class the case
			// handles.
			switch (Action.getActionType(filterActions.get(i), false)) {

			case 1: { // notify
				NotifyAction action = (NotifyAction) filterActions.get(i);
				String str = null;
				if (performFieldSubstitutionsInPlainStrings) {

					// Substitute field references in all strings of this action.

					str = action.getUser();
					// Each text of the notify action is rewritten with '$' as the marker. Each
					// call takes the running changed flag and hands back the updated one through
					// ReplacementTasks.changed.
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setUser(str);
					str = null;
					str = action.getNotifyText();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setNotifyText(str);
					str = null;
					// The mechanism cross-reference and the field ID list hold bare IDs, so they
					// are compared directly with the old ID.
					if (action.getNotifyMechanismXRef() == data.getOldId()) {
						action.setNotifyMechanismXRef(data.getNewId());
						changed = true;
					}
					str = action.getSubjectText();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setSubjectText(str);
					str = null;
					for (int j = 0; j < action.getFieldIdList().size(); j++) {
						if (action.getFieldIdList().get(j).equals(data.getOldId())) {
							action.getFieldIdList().set(j, data.getNewId());
							changed = true;
						}
					}
					str = action.getFrom();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setFrom(str);
					str = null;
					str = action.getReplyTo();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setReplyTo(str);
					str = null;
					str = action.getCc();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setCc(str);
					str = null;
					str = action.getBcc();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setBcc(str);
					str = null;
					str = action.getOrganization();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setOrganization(str);
					str = null;
					str = action.getMailboxName();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setMailboxName(str);
					str = null;
					str = action.getHeaderTemplate();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setHeaderTemplate(str);
					str = null;
					str = action.getFooterTemplate();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setFooterTemplate(str);
					str = null;
					str = action.getContentTemplate();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setContentTemplate(str);
					action = null;
					str = null;
				}
				break;
			}

			case 2: { // message
				FilterMessageAction action = (FilterMessageAction) filterActions.get(i);
				String str = null;
				if (performFieldSubstitutionsInPlainStrings) {

					str = action.getMessageText();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setMessageText(str);
					str = null;
					action = null;
				}
				break;
			}

			case 3: { // log to file
				LogAction action = (LogAction) filterActions.get(i);
				String str = null;
				if (performFieldSubstitutionsInPlainStrings) {
					str = action.getFilePath();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setFilePath(str);
					str = null;
					action = null;
				}
				break;
			}

			case 4: { // set fields
				SetFieldsAction action = (SetFieldsAction) filterActions.get(i);
				// Target field IDs change only for the owning form. Every assignment expression
				// still goes through ProcessAssignStruct with that flag and the action's sample
				// form.
				for (int assignmentIndex = 0; assignmentIndex < action.getSetFieldsList().size(); assignmentIndex++) { // iterate through all assignments

					// Change the target field ID, if it occurs
					if (performFieldSubstitutionsInPlainStrings) {
						if (action.getSetFieldsList().get(assignmentIndex).getFieldId() == data.getOldId()) {
							action.getSetFieldsList().get(assignmentIndex).setFieldId(data.getNewId());
							changed = true;
						}
					}

					// Keep the sample form of this set fields action.
					String action_sample_form = action.getSampleForm();
					// Substitute all field_ids in the embedded expression of the value struct

					AssignInfo assignmentInfo = action.getSetFieldsList().get(assignmentIndex).getAssignment();

					// The rewritten assignment is stored back on its list item, and
					// ProcessingTasks.changed becomes the running flag.
					assignmentInfo = ProcessingTasks.ProcessAssignStruct(performFieldSubstitutionsInPlainStrings,
							data.getFormName(), data.getOldId(), data.getNewId(), assignmentInfo,
							action_sample_form, changed);
					changed = ProcessingTasks.changed;

					action.setSampleForm(action_sample_form);

					// Assign value to the set fields object after the processing of the assignment substituting the
					// field_ids in it.
					action.getSetFieldsList().get(assignmentIndex).setAssignment(assignmentInfo);
					assignmentInfo = null;
				}
				action = null;
				break;
			}

			case 5: { // run process
				RunProcessAction action = (RunProcessAction) filterActions.get(i);
				if (performFieldSubstitutionsInPlainStrings) {
					// After the plain '$' replacement, command lines get a second pass for special
					// process command syntax.
					String str = action.getCommandLine();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					// additional pass for field references in special process commands
					str = ReplacementTasks.ReplaceFieldIDSpecialProcessCommand(data.getOldId(), data.getNewId(), str,
							changed);
					changed = ReplacementTasks.changed;

					action.setCommandLine(str);
					str = null;
					action = null;
				}
				break;
			}

			case 6: // push fields
				PushFieldsAction pushAction = (PushFieldsAction) filterActions.get(i);
				for (int j = 0; j < pushAction.getPushFieldsList().size(); j++) {

					// The item's field entry names the form that receives the pushed values, so
					// that form decides whether its field IDs belong to the changed form.
					AssignFieldInfo fieldSource = pushAction.getPushFieldsList().get(j).getField();

					// use the sample form when the target form is given by a field reference
					String targetForm = null;
					// When the form is a $field$ reference and a sample form is set, the sample
					// form stands in for the target.
					if (pushAction.getSampleForm() != "" && fieldSource.getForm().contains("$")) {
						targetForm = pushAction.getSampleForm();
					} else {
						targetForm = fieldSource.getForm();
					}
					boolean processThisFieldAssignment = false;
					// @ and * count as the changed form only when the owning object belongs to it;
					// an explicit name must equal the changed form.
					if ((targetForm.compareTo("@") == 0 || targetForm.compareTo("*") == 0)
							&& performFieldSubstitutionsInPlainStrings) {
						processThisFieldAssignment = true; // the default value @ and the wildcard * are treated the same
					} else if (targetForm.compareTo(data.getFormName()) == 0) {
						processThisFieldAssignment = true;
					}

					// Substitute field IDs in any qualification of the source field position.
					QualifierInfo qualInfo = fieldSource.getQualifier();
					// The qualification gets both flags: whether the owner matches and whether the
					// target matches.
					qualInfo = ProcessingTasks.ProcessQualifierStruct(performFieldSubstitutionsInPlainStrings,
							processThisFieldAssignment, data.getFormName(), data.getOldId(), data.getNewId(), qualInfo,
							changed);
					changed = ProcessingTasks.changed;

					if (processThisFieldAssignment) {

						int sourceFormInteger;
						// Tag 1 holds a plain field ID and tag 6 a currency part. A matching
						// currency part is rebuilt around the new ID, keeping its source, part tag
						// and currency code.
						switch (fieldSource.getTag()) {
						
						case 1: // field
							sourceFormInteger = fieldSource.getFieldId();
							if (sourceFormInteger == data.getOldId()) {
								fieldSource.setFieldId(data.getNewId());
								changed = true;
							}
							break;
						case 6: // currency part
							sourceFormInteger = fieldSource.getCurrencyPart().getFieldId();
							if (sourceFormInteger == data.getOldId()) {
								int partTag = fieldSource.getCurrencyPart().getPartTag();
								String currencyCode = fieldSource.getCurrencyPart().getCurrencyCode();
								IQuerySource querySource = fieldSource.getCurrencyPart().getSource();
								CurrencyPartInfo currencyPartInfo = new CurrencyPartInfo(data.getNewId(),
										querySource, partTag, currencyCode);
								fieldSource.setCurrencyPart(currencyPartInfo);
								changed = true;
							}
							break;
						default:
							sourceFormInteger = 0;
							break;
						}
					}

					// The assigned value is evaluated on the owning form, so it is rewritten only
					// on an owner match, with an empty sample form.
					if (performFieldSubstitutionsInPlainStrings) {
						AssignInfo assignInfo = pushAction.getPushFieldsList().get(j).getAssignment();
						assignInfo = ProcessingTasks.ProcessAssignStruct(true,
																				data.getFormName(), data.getOldId(),
																				data.getNewId(), assignInfo, "",
																				changed);
						changed = ProcessingTasks.changed;

						// Replace a dynamic form or server reference to the old field ID,
						// if the target form was taken from the sample form.
						if (targetForm.equals(pushAction.getSampleForm())) {
							// With old 1000, a target form or server written as $1000$ becomes
							// $2000$.
							String str = String.format("$%d$", data.getOldId());

							if (fieldSource.getForm().compareTo(str) == 0) {
								fieldSource.setForm(String.format("$%d$", data.getNewId()));
								changed = true;
							}
							if (fieldSource.getServer().compareTo(str) == 0) {
								fieldSource.setServer(String.format("$%d$", data.getNewId()));
								changed = true;
							}
						}
					}

					qualInfo = null;
					fieldSource = null;
				}
				pushAction = null;
				break;

			case 7: { // direct SQL
				DirectSqlAction action = (DirectSqlAction) filterActions.get(i);
				String str = null;
				if (performFieldSubstitutionsInPlainStrings) {
					str = action.getCommand();
					str = ReplacementTasks.ReplaceFieldIDReferenceInString(data.getOldId(), data.getNewId(),
							'$', str, changed);
					changed = ReplacementTasks.changed;
					action.setCommand(str);
					str = null;
					action = null;
				}
				break;
			}

			case 8: // goto
				GotoAction gotoAction = (GotoAction) filterActions.get(i);

				if (performFieldSubstitutionsInPlainStrings == true
						&& gotoAction.getTag() == 1) { // ID is a dynamic field ID
					if (gotoAction.getFieldIdOrValue() == data.getOldId()) {
						gotoAction.setFieldIdOrValue(data.getNewId());
						changed = true;
					}
				}

				gotoAction = null;
				break;

			case 9: { // call guide
				CallGuideAction action = (CallGuideAction) filterActions.get(i);

				// The guide table ID is a bare field ID. The server and guide names are rewritten
				// in place, with length arguments of 64 and 254.
				if (performFieldSubstitutionsInPlainStrings && action.getGuideTableId() == data.getOldId()) {
					action.setGuideTableId(data.getNewId());
					changed = true;
				}

				if (performFieldSubstitutionsInPlainStrings) {
					String str = null;

					str = action.getServerName();
					str = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace(data.getOldId(), data.getNewId(),
							'$', 64, str, changed);
					changed = ReplacementTasks.changed;
					action.setServerName(str);
					str = null;

					str = action.getGuideName();
					str = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace(data.getOldId(), data.getNewId(),
							'$', 254, str, changed);
					changed = ReplacementTasks.changed;
					action.setGuideName(str);
					str = null;

					action = null;
				}
				break;
			}

			case 12: { // service
				ServiceAction action = (ServiceAction) filterActions.get(i);

				// the action targets this form through its service form or its sample form
				boolean processThisFieldAssignment = false;
				// The action targets the changed form when its service form or, when set, its
				// sample form equals that form's name.
				if (data.getFormName().compareTo(action.getServiceForm()) == 0) {
					processThisFieldAssignment = true;
				} else if (action.getSampleForm() != "") {
					if (data.getFormName().compareTo(action.getSampleForm()) == 0) {
						processThisFieldAssignment = true;
					}
				}

				if (performFieldSubstitutionsInPlainStrings) {

					// The server and service form names are rewritten only when a sample server or
					// sample form is set.
					if (action.getSampleServer() != "") {
						String str = null;

						str = action.getServerName();
						str = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace(data.getOldId(), data.getNewId(),
								'$', 64, str, changed);
						changed = ReplacementTasks.changed;
						action.setServerName(str);
						str = null;
					}

					if (action.getSampleForm() != "") {
						String str = null;

						str = action.getServiceForm();
						str = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace(data.getOldId(), data.getNewId(),
								'$', 254, str, changed);
						changed = ReplacementTasks.changed;
						action.setServiceForm(str);
						str = null;
					}

					// The request ID mapping is a bare field ID on the owning form.
					if (action.getRequestIdMap() == data.getOldId()) {
						action.setRequestIdMap(data.getNewId());
						changed = true;
					}
				}

				if (performFieldSubstitutionsInPlainStrings || processThisFieldAssignment) {
					// Input mappings: target field IDs belong to the service form,
					// assignments refer to the fields of the owning form.

					for (int j = 0; j < action.getInputFieldMapping().size(); j++) { // iterate through all input field mappings
						// Example: with the changed form as the service form, an input mapping
						// whose target ID is 1000 becomes 2000, while its assignment is rewritten
						// only when the owner is also that form.
						if (processThisFieldAssignment) {
							if (action.getInputFieldMapping().get(j).getFieldId() == data.getOldId()) {
								action.getInputFieldMapping().get(j).setFieldId(data.getNewId());
								changed = true;
							}
						}

						if (performFieldSubstitutionsInPlainStrings) {
							AssignInfo assignmentInfo = action.getInputFieldMapping().get(j).getAssignment();

							assignmentInfo = ProcessingTasks.ProcessAssignStruct(performFieldSubstitutionsInPlainStrings,
									data.getFormName(), data.getOldId(), data.getNewId(), assignmentInfo, "", changed);
							changed = ProcessingTasks.changed;
							action.getInputFieldMapping().get(j).setAssignment(assignmentInfo);
							assignmentInfo = null;
						}
					}
					// Output mappings: target field IDs belong to the owning form,
					// assignments refer to the fields of the service form.

					for (int j = 0; j < action.getOutputFieldMapping().size(); j++) {
						// Output mappings are the mirror case: the target ID changes on an owner
						// match, and the assignment changes on a service-form match.
						if (performFieldSubstitutionsInPlainStrings) {
							if (action.getOutputFieldMapping().get(j).getFieldId() == data.getOldId()) {
								action.getOutputFieldMapping().get(j).setFieldId(data.getNewId());
								changed = true;
							}
						}

						if (processThisFieldAssignment) {
							AssignInfo assignmentInfo = action.getOutputFieldMapping().get(j).getAssignment();

							assignmentInfo = ProcessingTasks.ProcessAssignStruct(performFieldSubstitutionsInPlainStrings,
									data.getFormName(), data.getOldId(), data.getNewId(), assignmentInfo, "", changed);
							changed = ProcessingTasks.changed;
							action.getOutputFieldMapping().get(j).setAssignment(assignmentInfo);
							assignmentInfo = null;
						}
					}
				}

				action = null;

			}
				break;

			default: // Do nothing with no field_id or qualification content
			}
		}
	}


    /**
     * Update a field id in active links
     *
     * @param data the form and the old and new field ids
     * @return false if the active links could not be read, true otherwise
     */
    private boolean UpdateInActiveLinks(ChangeIdData data) {
        // Get all the active link names
        List linkNames = null;
        // Loads every active link and applies the change. A link whose primary form is the changed
        // form gets its control field, focus field and qualification rewritten. Its if-list and
        // else-list actions are scanned, with the primary match flag and the link properties
        // passed along. Changed links are saved. Returns false only when the names or objects
        // cannot be read at error level.
        List objs = null;
        changed = false;
        // Print a message about what is happening
        logger.debug(" **   Updating fieldId in active link definitions");
        try {
            linkNames = serverUser.getListActiveLink();
        } catch (ARException ae) {
            List statuses = ae.getLastStatus();
            if (statuses != null && statuses.size() > 0) {
                if ((((StatusInfo) (statuses).get(0)).getMessageType()) >= 2) {
                    ARSystemInfo.printStatusInfo(statuses);
                    return false;
                }

            }

        }

        try {
            // Fetches every active link in one call; objs is indexed the same way as linkNames.
            objs = serverUser.getListActiveLinkObjects(linkNames);
        } catch (ARException ae) {
            List statuses = ae.getLastStatus();
            if (statuses != null && statuses.size() > 0) {
                if ((((StatusInfo) statuses.get(0)).getMessageType()) >= 2) {
                    ARSystemInfo.printStatusInfo(statuses);
                    return false;
                }

            }

        }

        for (int i = 0; i < linkNames.size(); ++i) {
            boolean primaryMatch = false;
            // A primary match enables the control field, focus field, qualification and
            // plain-string rewrites.
            if (((ActiveLink) objs.get(i)).getPrimaryForm().compareTo(data.getFormName()) == 0) {
                primaryMatch = true;
            }

            // Reset for each link; the qualification rewrite and the action scans then accumulate
            // into it.
            changed = false;
            if (primaryMatch) {
                // Control and focus fields hold bare IDs and are compared with the old ID as an
                // int.
                if ((((ActiveLink) objs.get(i)).getControlField()) == (data.getOldId().intValue())) {
                    ((ActiveLink) objs.get(i)).setControlField(data.getNewId());
                    changed = true;
                }

                if ((((ActiveLink) objs.get(i)).getFocusField()) == (data.getOldId().intValue())) {
                    ((ActiveLink) objs.get(i)).setFocusField(data.getNewId());
                    changed = true;
                }

                QualifierInfo qualInfo = ((ActiveLink) objs.get(i)).getQualifier();
                // ProcessingTasks.changed is read right after the call and becomes the link's
                // changed flag.
                QualifierInfo newQual = ProcessingTasks.ProcessQualifierStruct(true, true, data.getFormName(), data.getOldId(), data.getNewId(), qualInfo, changed);
                ((ActiveLink) objs.get(i)).setQualifier(newQual);
                changed = ProcessingTasks.changed;
            }

            List actions = ((ActiveLink) objs.get(i)).getActionList();
            if (actions.size() > 0) {
                // Properties are passed along because open-window actions read them to resolve a
                // $field$ target form. They are written back together with the action list.
                ObjectPropertyMap props = ((ActiveLink) objs.get(i)).getProperties();
                // true marks the if-list; the else-list call passes false, which makes the
                // open-window check read a different property key.
                UpdateInActiveLinkActions(data, primaryMatch, (String) linkNames.get(i), props, true, actions);
                ((ActiveLink) objs.get(i)).setActionList(actions);
                ((ActiveLink) objs.get(i)).setProperties(props);
            }

            List elseActions = ((ActiveLink) objs.get(i)).getElseList();
            if (elseActions.size() > 0) {
                ObjectPropertyMap props = ((ActiveLink) objs.get(i)).getProperties();
                UpdateInActiveLinkActions(data, primaryMatch, (String) linkNames.get(i), props, false, elseActions);
                ((ActiveLink) objs.get(i)).setElseList(elseActions);
                ((ActiveLink) objs.get(i)).setProperties(props);
            }

            // Saves only links with a change; a save failure is only printed.
            if (changed) {
                // Print the name of the active link being updated
                logger.debug("      *   " + ((String) linkNames.get(i)));
                try {
                    serverUser.setActiveLink(((ActiveLink) objs.get(i)));
                } catch (ARException ae) {
                    ARSystemInfo.printStatusInfo(ae.getLastStatus());
                }

            }

        }

        logger.debug("       Successful");
        return true;
    }




	// Replaces references to the old field ID with the new one in the given active link actions.
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void UpdateInActiveLinkActions(ChangeIdData idData, boolean doChanges, String activeLinkName,
			ObjectPropertyMap formProps, boolean isSource,List<ActiveLinkAction> actions)
	{
        // Each action is dispatched on its active-link action type. The case casts it to the class
        // that it handles.
        for(int j = 0; j < actions.size(); j++)
        {
        	Action TheAction = (Action) actions.get(j);
            int ActionType;
            ActionType=com.zaldetra.arsys.api.Action.getActionType(TheAction, true);
            switch(ActionType)
            {
            case 10:
            	OpenWindowAction OpenWindowAction = (com.zaldetra.arsys.api.OpenWindowAction) actions.get(j);

            	// Open-window: with doChanges, the server, form and view label names are rewritten
            	// in place with length arguments of 64 and 254, and the target location and dialog
            	// message as plain strings.
            	if( doChanges )
            	{
            		String serverName = OpenWindowAction.getServerName();
            		serverName  = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace( idData.getOldId(), idData.getNewId(), '$', 64, serverName, changed);
            		changed = ReplacementTasks.changed;
                    OpenWindowAction.setServerName(serverName);
            		serverName = null;

            		String formName = OpenWindowAction.getFormName();
            		formName = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace( idData.getOldId(), idData.getNewId(), '$', 254, formName, changed);
            		changed = ReplacementTasks.changed;
            		OpenWindowAction.setFormName(formName);
            		formName = null;

                    String vuiLabel = OpenWindowAction.getVuiLabel();
                    vuiLabel = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace( idData.getOldId(), idData.getNewId(), '$', 254, vuiLabel, changed);
                    changed = ReplacementTasks.changed;
                    OpenWindowAction.setVuiLabel(vuiLabel);
                    vuiLabel = null;

                    String targetLocation = OpenWindowAction.getTargetLocation();
                    targetLocation = ReplacementTasks.ReplaceFieldIDReferenceInString( idData.getOldId(), idData.getNewId(), '$', targetLocation, changed);
                    changed = ReplacementTasks.changed;
                    OpenWindowAction.setTargetLocation(targetLocation);
                    targetLocation = null;

                    String openDlgMsg = OpenWindowAction.getMsg().getMessageText();
                    openDlgMsg = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(),'$',openDlgMsg, changed);
                    changed = ReplacementTasks.changed;
                    OpenWindowAction.getMsg().setMessageText(openDlgMsg);
                    openDlgMsg = null;

                    OpenWindowAction.ReportInfo report = OpenWindowAction.getReportInfo();
                    String reportStr = report.toString();
                    reportStr = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(),'$',reportStr, changed);
                    changed = ReplacementTasks.changed;
                    OpenWindowAction.setReportInfo(report);
            	}

            	// The target form is matched directly or, for a variable form name, through the form properties
            	boolean doModification = false;
            	// The window's target form counts as the changed form when named directly, or when
            	// its name holds a $ and the link properties record this action as targeting the
            	// form.
            	if( idData.getFormName().compareTo(OpenWindowAction.getFormName()) == 0 )
            	{
            		doModification = true;
            	}
            	else if( formProps != null )
            	{
            		if( OpenWindowAction.getFormName().contains("$") )
            		{
            			Set<Map.Entry<Integer, Value>> set = formProps.entrySet();
            			Iterator<Map.Entry<Integer, Value>>  i = set.iterator();
            			for(int k = 0; k < formProps.size(); k++ )
            			{
            				Map.Entry<Integer, Value> me = i.next();
            				int propId = me.getKey();
            				Value propValue = me.getValue();
            				// Key 60016 is read for the if-list and 60017 for the else-list,
            				// chosen by isSource.
            				if( ((isSource) && ( propId == 60016)) || ((isSource == false) && ( propId == 60017)) )
            				{
            					if( propValue.getDataType().equals(DataType.CHAR) && propValue.getValue().toString() != null)
            					{
            						// Only property text that starts with a digit is searched.
            						if( Character.isDigit( propValue.getValue().toString().charAt( 0 ) ))
            						{
            						    // The pattern is the action index, @ and the form name
            						    // separated by backslashes: action 2 on form X gives
            						    // 2\@\X. Its first occurrence must end the text or be
            						    // followed by a backslash, so 2\@\XY does not match.
            						    String searchFor = String.format("%d\\%s\\%s" , j, "@", idData.getFormName());
            							if( propValue.getValue().toString().contains( searchFor ))
            							{
            								String vuiLabel = propValue.getValue().toString().substring( propValue.getValue().toString().indexOf( searchFor ));
            								if( vuiLabel.length() == searchFor.length() )
            								{
            									doModification = true;
            									break;
            								}
            								if( vuiLabel.charAt( searchFor.length()) == '\\')
            								{
            									doModification = true;
            									break;
            								}
            							}
            						}
            					}
            				}
            			}
            		}
            	}

            	if( doChanges ||( doModification == true) )
            	{
            		// The window's query gets both flags: doChanges and the target-form match.
            		QualifierInfo qual = ProcessingTasks.ProcessQualifierStruct(doChanges, (doModification == true), idData.getFormName(),idData.getOldId(),idData.getNewId(),OpenWindowAction.getQuery(), changed );
                	changed = ProcessingTasks.changed;
                	OpenWindowAction.setQuery(qual);
                	qual = null;

                	// Input pairs set fields of the opened window, so their IDs change on a target
                	// match. Their values come from the owning form and change with doChanges.
                	for( int k = 0; k < OpenWindowAction.getInputValueFieldPairs().size(); k++)
                	{
                		if((doModification == true) && (OpenWindowAction.getInputValueFieldPairs().get(k).getFieldId() == idData.getOldId()))
                		{
                			OpenWindowAction.getInputValueFieldPairs().get(k).setFieldId( idData.getNewId());
                			changed = true;
                		}
                		if( doChanges )
                		{
                			AssignInfo assign = OpenWindowAction.getInputValueFieldPairs().get(k).getAssignment();
		        			assign = ProcessingTasks.ProcessAssignStruct(true, idData.getFormName(), idData.getOldId(), idData.getNewId(), assign, "", changed);
		        			changed = ProcessingTasks.changed;
			            	OpenWindowAction.getInputValueFieldPairs().get(k).setAssignment(assign);
		                	assign = null;
                		}
                	}
                	// Output pairs are the reverse: their IDs are on the owning form, and their
                	// values come from the window's form.
                	for( int k = 0; k < OpenWindowAction.getOutputValueFieldPairs().size(); k++)
                	{
                		if( doChanges && (OpenWindowAction.getOutputValueFieldPairs().get(k).getFieldId() == idData.getOldId() ))
                		{
                			OpenWindowAction.getOutputValueFieldPairs().get(k).setFieldId( idData.getNewId());
                			changed = true;
                		}
                		if((doModification == true))
                		{
	                		AssignInfo assign = OpenWindowAction.getOutputValueFieldPairs().get(k).getAssignment();
		        			assign = ProcessingTasks.ProcessAssignStruct(true, idData.getFormName(), idData.getOldId(), idData.getNewId(), assign, "", changed);
		        			changed = ProcessingTasks.changed;
			            	OpenWindowAction.getOutputValueFieldPairs().get(k).setAssignment(assign);
		                	assign = null;
                		}
                	}
            	}
            	if( doModification == true )
            	{
            		// Sort entries refer to the target form's fields and change only on a target
            		// match.
            		for ( int k = 0; k < OpenWindowAction.getSortOrderList().size(); k++ )
            		{
                		if( OpenWindowAction.getSortOrderList().get(k).getFieldID() == idData.getOldId())
                		{
                			OpenWindowAction.getSortOrderList().get(k).m_fldID = ( idData.getNewId());
                		}
            		}
            	}
                break;
                
            case 1:
            	RunMacroAction RunMacroAction = (com.zaldetra.arsys.api.RunMacroAction)  actions.get(j);
            	// Macro text is only inspected. Any occurrence of the old ID digits logs a request
            	// for a manual check; old ID 1000 also matches text containing 10001.
            	if( RunMacroAction.getMacroText() != null )
            	{
            		String oldId = String.format("%d", idData.getOldId());
            		if( RunMacroAction.getMacroText().contains( oldId ))
            		{
                    	logger.debug("---> Active Link "+activeLinkName+" contains a macro to check");
                    	logger.debug("--->    macro "+RunMacroAction.getMacroName()+" may have reference to field ID "+idData.getOldId() );
                    	logger.debug("--->    must check and if needed correct this reference manualy");
            		}
            	}
            	if( doChanges )
            	{
            	    // Macro parameter values are rewritten through the entry set, so setValue
            	    // edits the map in place.
            	    Map map = RunMacroAction.getMacroParms();
            	    Set<Map.Entry<String, String>> set = map.entrySet();
            	    Iterator<Map.Entry<String, String>> itr = set.iterator();
            	    for( int k = 0; k < RunMacroAction.getMacroParms().size(); k++ )
            	    {
            	        Map.Entry<String, String> me = itr.next();
            		    String macroText = me.getValue();
            		    String key = me.getKey();
            		    macroText = ReplacementTasks.ReplaceFieldIDReferenceInString( idData.getOldId(), idData.getNewId(), '$', macroText, changed);
            		    changed = ReplacementTasks.changed;
            		    me.setValue(macroText);
                	    RunMacroAction.setMacroParms(map);
            	    }	
            	}
            	break;

            case 2:
            	SetFieldsAction setFieldsAction = (SetFieldsAction) actions.get(j);
            	// A set-fields target ID changes only with doChanges. Each assignment is passed
            	// through with doChanges and the action's sample form.
            	for( int k = 0; k < setFieldsAction.getSetFieldsList().size(); k++ )
            	{
            		if( doChanges && ( setFieldsAction.getSetFieldsList().get(k).getFieldId() == idData.getOldId()))
            		{
            			setFieldsAction.getSetFieldsList().get(k).setFieldId( idData.getNewId());
            			changed = true;
            		}
            		AssignInfo assign = setFieldsAction.getSetFieldsList().get(k).getAssignment();
            		assign = ProcessingTasks.ProcessAssignStruct(doChanges, idData.getFormName(), idData.getOldId(), idData.getNewId(), assign, setFieldsAction.getSampleForm(), changed);
            		changed = ProcessingTasks.changed;
            		setFieldsAction.getSetFieldsList().get(k).setAssignment(assign);
            		assign = null;
            	}
            	break;

            case 18:
            	ServiceAction ServiceAction = (com.zaldetra.arsys.api.ServiceAction)  actions.get(j);

            	boolean isMatch = false;
                // The service action targets the changed form through its service form or its
                // non-empty sample form.
                if( idData.getFormName().compareTo(ServiceAction.getServiceForm()) == 0 ||
                	( ( ServiceAction.getSampleForm() != "" ) && ( idData.getFormName().compareTo(ServiceAction.getSampleForm()) == 0  )))
                	isMatch = true;

                if( doChanges )
                {
            		String serverName;

                	// The server and service form names are rewritten only when a sample server or
                	// sample form is set, with length arguments of 64 and 254.
                	if( ServiceAction.getSampleServer() != "" )
                	{
                		serverName = ServiceAction.getServerName();
                		serverName = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace( idData.getOldId(), idData.getNewId(), '$', 64, serverName, changed);
                		changed = ReplacementTasks.changed;
                		ServiceAction.setServerName(serverName);
                		serverName = null;
               		}

                	if( ServiceAction.getSampleForm() != "" )
                	{
                		serverName = ServiceAction.getServiceForm();
                		serverName = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace( idData.getOldId(), idData.getNewId(), '$', 254, serverName, changed);
                		changed = ReplacementTasks.changed;
                		ServiceAction.setServiceForm(serverName);
                		serverName = null;
                	}
                	if( ServiceAction.getRequestIdMap() == idData.getOldId() )
                	{
                		ServiceAction.setRequestIdMap( (int)idData.getNewId());
                		changed = true;
                	}
                }
                if( doChanges || ( isMatch == true ))
                {
                	// Input target IDs change on a service-form match and input values with
                	// doChanges. The output loop below mirrors this.
                	for( int k = 0; k < ServiceAction.getInputFieldMapping().size(); k++ )
                	{
                		if( isMatch && ( ServiceAction.getInputFieldMapping().get(k).getFieldId() == idData.getOldId()))
                		{
                			ServiceAction.getInputFieldMapping().get(k).setFieldId(( idData.getNewId()));
                			changed = true;
                		}
                		if( doChanges )
                		{
                			AssignInfo assign = ServiceAction.getInputFieldMapping().get(k).getAssignment();
                			assign = ProcessingTasks.ProcessAssignStruct(true, idData.getFormName(), idData.getOldId(), idData.getNewId(), assign, "", changed);
                			changed = ProcessingTasks.changed;
                			ServiceAction.getInputFieldMapping().get(k).setAssignment(assign);
                    	    assign = null;
                		}
                	}
                	for( int k = 0; k < ServiceAction.getOutputFieldMapping().size(); k++ )
                	{
                		if( doChanges && ( ServiceAction.getOutputFieldMapping().get(k).getFieldId() == idData.getOldId()) )
                		{
                			ServiceAction.getOutputFieldMapping().get(k).setFieldId( (int) idData.getNewId());
                			changed = true;
                		}
                		if( isMatch )
                		{
	                		AssignInfo assign = ServiceAction.getOutputFieldMapping().get(k).getAssignment();
	            			assign = ProcessingTasks.ProcessAssignStruct(doChanges, idData.getFormName(), idData.getOldId(), idData.getNewId(), assign, "", changed);
	            			changed = ProcessingTasks.changed;
	            			ServiceAction.getOutputFieldMapping().get(k).setAssignment(assign);
	                    	assign = null;
                		}
                	}
               }
               break;

            case 13:
            	CallGuideAction CallGuideAction = (com.zaldetra.arsys.api.CallGuideAction)  actions.get(j);
                // The guide table ID is a bare field ID; the server and guide names are rewritten
                // in place.
                if( doChanges && ( CallGuideAction.getGuideTableId() == idData.getOldId()))
                {
                	CallGuideAction.setGuideTableId((int)idData.getNewId());
            		changed = true;
                }
                if( doChanges )
                {
            		String vuiLabel;

                	vuiLabel = CallGuideAction.getServerName();
                	vuiLabel = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace( idData.getOldId(), idData.getNewId(), '$', 64, vuiLabel, changed);
            		changed = ReplacementTasks.changed;
                	CallGuideAction.setServerName(vuiLabel);

                	vuiLabel = CallGuideAction.getGuideName();
            		vuiLabel = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace( idData.getOldId(), idData.getNewId(), '$', 254, vuiLabel, changed);
            		changed = ReplacementTasks.changed;
                	CallGuideAction.setGuideName(vuiLabel);
                }
                break;

            case 17:
            	GotoAction gotoAction = (GotoAction) actions.get(j);
            	// Only goto tag 1 holds a field ID to compare.
            	if( doChanges && ( gotoAction.getTag() == 1 ) && ( gotoAction.getFieldIdOrValue() == idData.getOldId()))
            	{
            		gotoAction.setFieldIdOrValue( idData.getNewId());
            		changed = true;
            	}
            	break;

            case 4:
            	MessageAction MessageAction = (com.zaldetra.arsys.api.MessageAction)  actions.get(j);
            	// Message text is rewritten with '$' as the marker.
            	if( doChanges )
            	{
            		String msg = MessageAction.getMessageText();
            		msg = ReplacementTasks.ReplaceFieldIDReferenceInString( idData.getOldId(), idData.getNewId(), '$', msg, changed);
            		changed = ReplacementTasks.changed;
            		MessageAction.setMessageText( msg );
                	msg = null;
            	}
            	break;

            case 3:
            	RunProcessAction RunProcAction = (com.zaldetra.arsys.api.RunProcessAction)  actions.get(j);
            	// The command line gets the plain '$' pass and then the special process command
            	// pass, in that order.
            	if( doChanges )
            	{
            		String cmdLine = RunProcAction.getCommandLine();
            		cmdLine = ReplacementTasks.ReplaceFieldIDReferenceInString( idData.getOldId(), idData.getNewId(), '$', cmdLine, changed);
            		changed = ReplacementTasks.changed;
            		cmdLine = ReplacementTasks.ReplaceFieldIDSpecialProcessCommand( idData.getOldId(), idData.getNewId(), cmdLine, changed );
            		changed = ReplacementTasks.changed;
            		RunProcAction.setCommandLine( cmdLine );
            		cmdLine = null;
            	}
            	break;

            case 6:
            	DDEAction DDEAction = (com.zaldetra.arsys.api.DDEAction) actions.get(j);
               	// Five DDE texts are each rewritten with '$' as the marker, feeding the running
               	// flag through ReplacementTasks.
               	if( doChanges )
           		{
               		String textBuffer;

               		textBuffer = DDEAction.getServiceName();
                	textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString( idData.getOldId(), idData.getNewId(), '$', textBuffer, changed);
                    changed = ReplacementTasks.changed;
               		DDEAction.setServiceName(textBuffer);
               		textBuffer = null;

               		textBuffer = DDEAction.getTopic();
               		textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString( idData.getOldId(), idData.getNewId(), '$',  textBuffer, changed);
                    changed = ReplacementTasks.changed;
               		DDEAction.setTopic(textBuffer);
               		textBuffer = null;

               		textBuffer = DDEAction.getItem();
               		textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(),idData.getNewId(),'$', textBuffer, changed);
                    changed = ReplacementTasks.changed;
               		DDEAction.setItem(textBuffer);
               		textBuffer = null;

               		textBuffer = DDEAction.getPathToProgram();
               		textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(),idData.getNewId(),'$', textBuffer, changed);
                    changed = ReplacementTasks.changed;
               		DDEAction.setPathToProgram(textBuffer);
               		textBuffer = null;

               		textBuffer = DDEAction.getCommand();
               		textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(),idData.getNewId(),'$', textBuffer, changed);
                    changed = ReplacementTasks.changed;
               		DDEAction.setCommand(textBuffer);
           		}
            	break;

            case 5:
            	ChangeFieldAction ChangeFldAction = (com.zaldetra.arsys.api.ChangeFieldAction)  actions.get(j);
                // The targeted field ID and the character menu text are rewritten with doChanges,
                // together with seven text display property keys.
                if( doChanges && ChangeFldAction.getFieldId() == idData.getOldId() )
                {
            		ChangeFldAction.setFieldId( (int)idData.getNewId());
            		changed = true;
                }
            	if( doChanges )
            	{
                	String szText;
   
                	if( ChangeFldAction.getCharMenu() != null )
                	{
                		szText = ChangeFldAction.getCharMenu();
                    	szText = ReplacementTasks.ReplaceFieldIDReferenceInString( idData.getOldId(), idData.getNewId(), '$', szText, changed);
                        changed = ReplacementTasks.changed;
                    	ChangeFldAction.setCharMenu(szText);
                    	szText = null;
                	}

                	DisplayPropertyMap props = ChangeFldAction.getProps();
                	Set<Map.Entry<Integer, Value>> set = props.entrySet();
                	Iterator<Map.Entry<Integer, Value>>  i = set.iterator();
					for( int k = 0; k < ChangeFldAction.getProps().size(); k++ )
					{
					    Map.Entry<Integer, Value> me = i.next();
					    int key = me.getKey();
					    Value value = me.getValue();
					    // Only the listed property keys are treated as text that can hold field
					    // references; all others are left as they are.
					    switch( key )
					    {
					    case 20:
					    case 80:
					    case 83:
					    case 110:
					    case 120:
					    case 133:
					    case 142:
					        if( value.getDataType().equals(com.zaldetra.arsys.api.DataType.CHAR))
					        {
					            if( value.getValue().toString() != null )
					            {
							        String PropertyHelpText = value.toString();
							        PropertyHelpText = ReplacementTasks.ReplaceFieldIDReferenceInString( idData.getOldId(), idData.getNewId(), '$', PropertyHelpText, changed);
                                    changed = ReplacementTasks.changed;
							        value = null;
							        value = new Value(PropertyHelpText);
							        me.setValue(value);
							        ChangeFldAction.setProps(props);
							        PropertyHelpText = null;
					            }
					        }
					        break;
					    default:
					        break;
					    }
					}
            	}
            	break;

			case 9:
            	OleAutomationAction OleAction = (com.zaldetra.arsys.api.OleAutomationAction)  actions.get(j);
               	// OLE texts are rewritten with '$' as the marker. Method and parameter values go
               	// through ProcessCOMValueStruct, and the parameter names are stored back.
               	if( doChanges )
           		{
               		String textBuffer;

                	textBuffer = OleAction.getAutoServerName();
                    textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(), '$', textBuffer, changed);
                    changed = ReplacementTasks.changed;
                	OleAction.setAutoServerName(textBuffer);
                	textBuffer = null;

                	textBuffer = OleAction.getClsId();
                    textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(), '$', textBuffer, changed);
                    changed = ReplacementTasks.changed;
                   	OleAction.setClsId(textBuffer);
                	textBuffer = null;

                	textBuffer = OleAction.getAction();
                    textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(), '$', textBuffer, changed);
                    changed = ReplacementTasks.changed;
                   	OleAction.setAction(textBuffer);
                	textBuffer = null;

               		for( int listId = 0; listId < OleAction.getMethodList().size(); listId++ )
               		{
                    	textBuffer = OleAction.getMethodList().get(listId).getMethodName();
                        textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(), '$', textBuffer, changed);
                        changed = ReplacementTasks.changed;
                        textBuffer = null;
                        
                    	textBuffer = OleAction.getMethodList().get(listId).getMethodIId();
                        textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(), '$', textBuffer, changed);
                        changed = ReplacementTasks.changed;
                        textBuffer = null;

                        COMValueInfo valueInfo = OleAction.getMethodList().get(listId).getMethodValue();
			            valueInfo = ProcessingTasks.ProcessCOMValueStruct( doChanges, idData.getOldId(), idData.getNewId(), valueInfo, changed );
			        	changed = ReplacementTasks.changed;
			        	OleAction.getMethodList().get(listId).setMethodValue(valueInfo);
			        	valueInfo = null;

                        for( int paramId = 0; paramId < OleAction.getMethodList().get(listId).getParameterList().size(); paramId++ )
                        {
                        	textBuffer = OleAction.getMethodList().get(listId).getParameterList().get(paramId).getParmName();
                            textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(), '$', textBuffer, changed);
                            changed = ReplacementTasks.changed;
                            OleAction.getMethodList().get(listId).getParameterList().get(paramId).setParmName(textBuffer);
                            textBuffer = null;

                            valueInfo = OleAction.getMethodList().get(listId).getParameterList().get(paramId).getParmValue();
				            valueInfo = ProcessingTasks.ProcessCOMValueStruct( doChanges, idData.getOldId(), idData.getNewId(), valueInfo, changed );
				        	changed = ReplacementTasks.changed;
				        	OleAction.getMethodList().get(listId).getParameterList().get(paramId).setParmValue(valueInfo);
				        	valueInfo = null;
                        }
               		}
           		}
            	break;

			case 7:
            	PushFieldsAction prActionTPtr = (com.zaldetra.arsys.api.PushFieldsAction)  actions.get(j);
                // For each pushed item, the target form comes from the sample form when the item's
                // form is a $field$ reference.
                for(int k = 0; k < prActionTPtr.getPushFieldsList().size(); k++)
                {
                	AssignFieldInfo actionPushField = prActionTPtr.getPushFieldsList().get(k).getField();
                    String sampleForm = actionPushField.getForm();
                    if(( prActionTPtr.getSampleForm() != "")&& ( actionPushField.getForm().contains("$")))
   	            		sampleForm = prActionTPtr.getSampleForm();
                    boolean isFormMatch = false;
                    // Wildcard or @ targets count only with doChanges; an explicit form name must
                    // equal the changed form.
                    if( doChanges && ((sampleForm.compareTo("@") == 0 ) || ( sampleForm.compareTo("*") == 0 )) ||
                    	(sampleForm.compareTo(idData.getFormName()) == 0 ))
                        isFormMatch = true;

                    QualifierInfo qual = actionPushField.getQualifier();
                	qual = ProcessingTasks.ProcessQualifierStruct(doChanges, isFormMatch, idData.getFormName(),idData.getOldId(),idData.getNewId(),qual, changed );
                	changed = ProcessingTasks.changed;
                	actionPushField.setQualifier(qual);
                	qual = null;

                    if( isFormMatch )
                    {
                    	// Tag 1 holds a plain field ID and tag 6 a currency part rebuilt around
                    	// the new ID.
                    	int fieldType = actionPushField.getTag();
                        switch( fieldType )
                        {
                        case 1:
                            if( actionPushField.getFieldId() == idData.getOldId())
                            {
                            	actionPushField.setFieldId(idData.getNewId());
                            	changed = true;
                            }
                        	break;
                        case 6:
                            if( actionPushField.getCurrencyPart().getFieldId() == idData.getOldId() )
                            {
                                int partTag = actionPushField.getCurrencyPart().getPartTag();
                                String currencyType = actionPushField.getCurrencyPart().getCurrencyCode();
                                com.zaldetra.arsys.api.IQuerySource source = actionPushField.getCurrencyPart().getSource();
                                actionPushField.setCurrencyPart(new com.zaldetra.arsys.api.CurrencyPartInfo(idData.getNewId(), source, partTag, currencyType));
                                changed = true;
                              }
                        	break;
                        }
                    }
                    // The assignment and $old$ form or server names belong to the owning form and
                    // change only with doChanges.
                    if( doChanges )
                	{
                        AssignInfo assign = prActionTPtr.getPushFieldsList().get(k).getAssignment();
            			assign = ProcessingTasks.ProcessAssignStruct(true, idData.getFormName(), idData.getOldId(), idData.getNewId(), assign, "", changed);
           				changed = ProcessingTasks.changed;
            			prActionTPtr.getPushFieldsList().get(k).setAssignment(assign);
            	    	assign = null;

                        if( sampleForm.equals( prActionTPtr.getSampleForm()))
                        {
                            String szTemp = String.format("$%d$", idData.getOldId());
	                        if( actionPushField.getForm().compareTo(szTemp) == 0 )
	                        {
	                        	actionPushField.setForm(String.format("$%d$", idData.getNewId()));
	                        	changed = true;
	                        }
	                        if( actionPushField.getServer().compareTo(szTemp) == 0 )
	                        {
	                            actionPushField.setServer(String.format("$%d$", idData.getNewId()));
	                        	changed = true;
	                        }
                        }	
                	}
                }
                break;

			case 8:
            	DirectSqlAction SqlAction = (com.zaldetra.arsys.api.DirectSqlAction)  actions.get(j);
               	// The direct SQL command is rewritten with '$' as the marker.
               	if( doChanges )
           		{
               		String textBuffer = SqlAction.getCommand();
                    textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(), '$', textBuffer, changed);
                    changed = ReplacementTasks.changed;
                   	SqlAction.setCommand(textBuffer);
                	textBuffer = null;
           		}
            	break;

			default:
				break;
            }            	
        }
	}



  /**
   * Sets the field row's timestamp to the server time, keyed by the new ID, so it has to run after
   * the dictionary pass has renamed the row. It then touches the form's timestamp. SQL errors are
   * printed, and the method returns true in every case.
   */
  private boolean updateTimestampOnField(final ChangeIdData data)
  {
    timestamp = getServerTimestamp();

    logger.debug(" **   Updating timestamp of the field");
    buffer = (String.format("UPDATE field SET timestamp=%d WHERE schemaId=%d AND fieldId=%d", timestamp.getValue(), data.getFormId(), data.getNewId()));

    try
    {
      result = serverUser.getListSQL(buffer, 0, true);
    }
    catch (ARException e)
    {
      status = e.getLastStatus();
      ARSystemInfo.printStatusInfo(status);
    }
    logger.debug("       Successful");

    logger.debug(" **   Updating timestamp of the form");
    updateTimestampOnForm(data.getFormName());
    logger.debug("       Successful");
    return true;
  }


  /**
   * Handles everything tied to the field's storage and to structures that name it. For data fields
   * (types 2 to 14, option not 4) on type 1 forms it renames or rebuilds the data columns; on
   * types 2 and 3 it forces a view rebuild through a temporary field. It then rebuilds database
   * views and updates join forms that use this form, table fields that read from it, field and
   * view display properties, and the archive qualification. Most errors are printed and skipped;
   * false is returned only when deleting the temporary field fails.
   */
  private boolean updateAllReferences(final ChangeIdData data)
  {
    // Handle single tick for SQL updates
    if (data.getFormName().contains("'"))
    {
      // Doubled quotes let the name sit inside SQL literals in the table-field and selection-field
      // queries; A'B becomes A''B.
      expandedFormName = data.getFormName().replace("'", "''");
    }
    else
    {
      expandedFormName = new String(data.getFormName());
    }

    try
    {
      // On an error the status is printed and the previous value of form stays in place.
      form = serverUser.getForm(data.getFormName());
    }
    catch (ARException e)
    {
      status = e.getLastStatus();
      ARSystemInfo.printStatusInfo(status);
    }

    formType = form.getFormType();

    try
    {
      // The field is read under its new ID, because the direct SQL pass has already moved it.
      dataType = serverUser.getField(data.getFormName(), data.getNewId().intValue()).getDataType();
      fieldOption = serverUser.getField(data.getFormName(), data.getNewId().intValue()).getFieldOption();
      limits = serverUser.getField(data.getFormName(), data.getNewId().intValue()).getFieldLimit();
      fieldMapping = serverUser.getField(data.getFormName(), data.getNewId().intValue()).getFieldMap();
    }
    catch (ARException e)
    {
      status = e.getLastStatus();
      if ((status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2))
      {
        ARSystemInfo.printStatusInfo(status);
        // An error-level failure forces type 0 and option 4. Every column and view step below
        // requires types 2 to 14 and an option other than 4, so all of them are skipped.
        dataType = 0;
        fieldOption = 4;
      }
      // and clear it
      status.get(0).setMessageType(0);
    }

    // Column work for type 1 forms.
    if ((formType == 1) && (dataType >= 2) && (dataType <= 14) && (fieldOption != 4))
    {
      // Data field on a regular form: move its column in the data table
      logger.debug(" **   Renaming column in the data table");
      // Primes status with one type 0 entry, so the success and index-restore checks can read
      // status.get(0) even when no statement fails.
      status = new ArrayList<StatusInfo>();
      status.add(new StatusInfo(0, 0L, ""));

      // Databases that can rename a column directly
      if (dbInfo.getType().contains("Sybase") || dbInfo.getType().contains("SQL Server") || dbInfo.getType().contains("Informix") ||
         (dbInfo.getType().contains("Oracle") && ((dbInfo.getVersion() != null) && (dbInfo.getVersion().compareTo("9.2") >= 0))))
      {
        // This branch is for database types that can rename a column directly; Oracle qualifies
        // only with a version string that compares at or above 9.2.
        if (dbInfo.getType().contains("SQL Server"))
        {
          // Column templates take form ID, old ID, suffix, new ID and suffix. For form 42, old
          // 1000, new 2000 and no suffix this gives sp_rename "T42.C1000",C2000,'COLUMN'.
          buffer1 = "sp_rename \"T%d.C%d%s\",C%d%s,'COLUMN'";
        }
        else
        {
          if (dbInfo.getType().contains("Sybase"))
          {
            // This variant commits before the rename procedure and opens a new transaction after
            // it.
            buffer1 = "commit transaction\nexec sp_rename \"T%d.C%d%s\",C%d%s\nbegin transaction";
          }
          else
          {
            if (dbInfo.getType().contains("Oracle"))
            {
              buffer1 = "ALTER TABLE T%d RENAME COLUMN C%d%s TO C%d%s";
            }
            else
            {
              // Informix
              buffer1 = "RENAME COLUMN T%d.C%d%s TO C%d%s";
            }
          }
        }

        switch (dataType)
        {
          // Attachment: first the B table's C, CO and CC columns, then the column inside the
          // B<form>C<old> table, then that table's name. The first failure stops the remaining
          // renames.
          case 11:
          {
            // Attachment columns live in the B table
            if (dbInfo.getType().contains("SQL Server"))
            {
              // These templates take form ID, prefix, old ID, prefix and new ID. Form 42, prefix
              // CO, old 1000 and new 2000 give ALTER TABLE B42 RENAME COLUMN CO1000 TO CO2000.
              buffer1 = "sp_rename \"B%d.%s%d\", %s%d";
            }
            else
            {
              if (dbInfo.getType().contains("Sybase"))
              {
                buffer1 = "commit transaction\nexec sp_rename \"B%d.%s%d\",%s%d\nbegin transaction";
              }
              else
              {
                if (dbInfo.getType().contains("Oracle"))
                {
                  buffer1 = "ALTER TABLE B%d RENAME COLUMN %s%d TO %s%d";
                }
                else
                {
                  buffer1 = "RENAME COLUMN B%d.%s%d TO %s%d";
                }
              }
            }

            buffer = String.format(buffer1, data.getFormId(), "C", data.getOldId(), "C", data.getNewId());

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
              break;
            }

            buffer = String.format(buffer1, data.getFormId(), "CO", data.getOldId(), "CO", data.getNewId());

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
              break;
            }

            buffer = String.format(buffer1, data.getFormId(), "CC", data.getOldId(), "CC", data.getNewId());

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
              break;
            }

            // Rename the column of the attachment data table
            if (dbInfo.getType().contains("SQL Server"))
            {
              // The attachment data table is still named after the old ID at this point, so both
              // the table name and the column use it: B42C1000.C1000 becomes C2000.
              buffer = String.format("sp_rename \"B%dC%d.C%d\", C%d", data.getFormId(), data.getOldId(), data.getOldId(), data.getNewId());
            }
            else
            {
              if (dbInfo.getType().contains("Sybase"))
              {
                buffer = String.format("commit transaction\nexec sp_rename \"B%dC%d.C%d\",C%d\nbegin transaction", data.getFormId(), data.getOldId(), data.getOldId(), data.getNewId());
              }
              else
              {
                if (dbInfo.getType().contains("Oracle"))
                {
                  buffer = String.format("ALTER TABLE B%dC%d RENAME COLUMN C%d TO C%d", data.getFormId(), data.getOldId(), data.getOldId(), data.getNewId());
                }
                else
                {
                  buffer = String.format("RENAME COLUMN B%dC%d.C%d TO C%d", data.getFormId(), data.getOldId(), data.getOldId(), data.getNewId());
                }
              }
            }

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
              break;
            }

            // And rename the table if possible

            if (dbInfo.getType().contains("SQL Server"))
            {
              buffer1 = "sp_rename B%dC%d, B%dC%d";
            }
            else
            {
              if (dbInfo.getType().contains("Sybase"))
              {
                buffer1 = "commit transaction\nexec sp_rename B%dC%d,B%dC%d\nbegin transaction";
              }
              else
              {
                if (dbInfo.getType().contains("Oracle") || dbInfo.getType().contains("DB2") || dbInfo.getType().contains("MySQL"))
                {
                  buffer1 = "RENAME B%dC%d TO B%dC%d";
                }
                else
                {
                  if (dbInfo.getType().contains("Informix"))
                  {
                    buffer1 = "RENAME TABLE B%dC%d TO B%dC%d";
                  }
                  else
                  {
                    buffer1 = "";
                  }
                }
              }
            }

            // Renames the data table itself: B42C1000 becomes B42C2000.
            buffer = String.format(buffer1, data.getFormId(), data.getOldId(), data.getFormId(), data.getNewId());

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
              break;
            }
          }
          break;

          case 12:
          {
            // Currency: value, code and date columns, plus one per functional currency
            buffer = String.format(buffer1, data.getFormId(), data.getOldId(), "V", data.getNewId(), "V");

            // Currency: the value, code and date columns carry the suffixes V, C and D, so C1000V
            // becomes C2000V.
            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
              break;
            }

            buffer = String.format(buffer1, data.getFormId(), data.getOldId(), "C", data.getNewId(), "C");

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
              break;
            }

            buffer = String.format(buffer1, data.getFormId(), data.getOldId(), "D", data.getNewId(), "D");

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
              break;
            }

            // Each functional currency adds a column named by its code, for example C1000EUR to
            // C2000EUR. Only error-level failures stop that loop.
            if (limits.getDataType() == 12)
            {
              CurrencyFieldLimit fieldLimit = (CurrencyFieldLimit) limits;

              for (int i2 = 0; i2 < fieldLimit.getFunctional().size(); i2++)
              {
                buffer = String.format(buffer1, data.getFormId(), data.getOldId(), fieldLimit.getFunctional().get(i2).getCurrencyCode(), data.getNewId(), fieldLimit.getFunctional().get(i2).getCurrencyCode());

                try
                {
                  result = serverUser.getListSQL(buffer, 0, true);
                }
                catch (ARException e)
                {
                  status = e.getLastStatus();
                  if ((status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2))
                  {
                    ARSystemInfo.printStatusInfo(status);
                    break;
                  }
                }
              }
            }
          }
          break;

          default:
          {
            // Other data types have a single column without a suffix: C1000 becomes C2000.
            buffer = String.format(buffer1, data.getFormId(), data.getOldId(), "", data.getNewId(), "");

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
            }
          }
          break;

        }
      }
      else
      {
        // Oracle before 9.2 and DB2: add the new columns, copy the data and drop the old columns
        if (dbInfo.getType().contains("Oracle") || dbInfo.getType().contains("DB2"))
        {
          // Reads only the form's index list, so that indexes on the field can be taken out while
          // its columns change.
          FormCriteria formCriteria = new FormCriteria();
          formCriteria.setPropertiesToRetrieve(FormCriteria.INDEX_LIST);

          try
          {
            form = serverUser.getForm(data.getFormName(), formCriteria);
            indexList = form.getIndexInfo();
          }
          catch (ARException e)
          {
            status = e.getLastStatus();
            // Message 303 of type 2 is cleared instead of printed; every other failure is printed.
            if (((status != null) && (status.size() > 0) && (status.get(0).getMessageType() != 2)) || (status.size() == 0) || ((status != null) && (status.size() > 0) && (status.get(0).getMessageNum() != 303L)))
            {
              ARSystemInfo.printStatusInfo(status);
            }
            else
            {
              status.get(0).setMessageType(0);
            }
          }

          // An empty index list leaves indexList2 null, so nothing is filtered or saved.
          if (indexList.size() == 0)
          {
            indexList2 = null;
          }
          else
          {
            indexList2 = new ArrayList<IndexInfo>();

            for (int i = 0; i < indexList.size(); i++)
            {
              indexList2.add(indexList.get(i));
            }
          }

          // Take out the indexes that use the field while its column is rebuilt
          indexChange = false;

          if (indexList2 != null)
          {
            for (int i = 0; i < indexList2.size(); i++)
            {
              int i2 = 0;

              // Looks for the new ID among the index's fields. A hit removes the index and steps i
              // back so the next index is not skipped. With indexes A(1,7), B(2000,8) and C(3) and
              // new ID 2000, B is removed and A and C stay.
              while ((i2 < indexList2.get(i).getIndexFields().size()) && (!data.getNewId().equals(indexList2.get(i).getIndexFields().get(i2))))
              {
                i2++;
              }

              if (i2 < indexList2.get(i).getIndexFields().size())
              {
                indexChange = true;
                indexList2.remove(i);
                i--;
              }
            }
          }

          if (indexChange)
          {
            // Saves the form without those indexes before the columns are touched.
            form.setIndexInfo(indexList2);
            try
            {
              serverUser.setForm(form);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
            }
          }

          switch (dataType)
          {
            case 11:
            {
              if (dbInfo.getType().contains("Oracle"))
              {
                // Attachment: adds new C, CO and CC columns to the B table. The Oracle syntax
                // wraps each column definition in parentheses.
                buffer = String.format("ALTER TABLE B%d ADD (C%d varchar(255))", data.getFormId(), data.getNewId());
              }
              else
              {
                buffer = String.format("ALTER TABLE B%d ADD C%d varchar(255)", data.getFormId(), data.getNewId());
              }

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              if (dbInfo.getType().contains("Oracle"))
              {
                buffer = String.format("ALTER TABLE B%d ADD (CO%d number(15,0))", data.getFormId(), data.getNewId());
              }
              else
              {
                buffer = String.format("ALTER TABLE B%d ADD CO%d int", data.getFormId(), data.getNewId());
              }

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              if (dbInfo.getType().contains("Oracle"))
              {
                buffer = String.format("ALTER TABLE B%d ADD (CC%d number(15,0))", data.getFormId(), data.getNewId());
              }
              else
              {
                buffer = String.format("ALTER TABLE B%d ADD CC%d int", data.getFormId(), data.getNewId());
              }

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              // Copies the old values across, for example UPDATE B42 SET
              // C2000=C1000,CO2000=CO1000,CC2000=CC1000.
              buffer = String.format("UPDATE B%d SET C%d=C%d,CO%d=CO%d,CC%d=CC%d", data.getFormId(), data.getNewId(), data.getOldId(), data.getNewId(), data.getOldId(), data.getNewId(), data.getOldId());

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              // Delete old columns and rebuild the attachment data table, Oracle only
              if (dbInfo.getType().contains("Oracle"))
              {
                // On Oracle the old columns are then dropped one by one.
                buffer = String.format("ALTER TABLE B%d DROP COLUMN C%d", data.getFormId(), data.getOldId());

                try
                {
                  result = serverUser.getListSQL(buffer, 0, true);
                }
                catch (ARException e)
                {
                  status = e.getLastStatus();
                  ARSystemInfo.printStatusInfo(status);
                }

                buffer = String.format("ALTER TABLE B%d DROP COLUMN CO%d", data.getFormId(), data.getOldId());

                try
                {
                  result = serverUser.getListSQL(buffer, 0, true);
                }
                catch (ARException e)
                {
                  status = e.getLastStatus();
                  ARSystemInfo.printStatusInfo(status);
                }

                buffer = String.format("ALTER TABLE B%d DROP COLUMN CC%d", data.getFormId(), data.getOldId());

                try
                {
                  result = serverUser.getListSQL(buffer, 0, true);
                }
                catch (ARException e)
                {
                  status = e.getLastStatus();
                  ARSystemInfo.printStatusInfo(status);
                  break;
                }

                if (dbInfo.getType().contains("Oracle"))
                {
                  // These log lines state that the attachment data table column is dropped and
                  // added again, so its stored data is not kept.
                  logger.debug(" ****  NOTE: Attachment data is lost for Oracle databases.");
                  logger.debug(" ****        There is no DB support for column rename in");
                  logger.debug(" ****        this version of Oracle and there is no support");
                  logger.debug(" ****        for some key operations so the best we can do");
                  logger.debug(" ****        is fix the structure without preserving data.");
                  logger.debug(" ****        This problem is resolved in Oracle 9iR2 and later.");

                  buffer = String.format("ALTER TABLE B%dC%d DROP COLUMN C%d", data.getFormId(), data.getOldId(), data.getOldId());

                  try
                  {
                    result = serverUser.getListSQL(buffer, 0, true);
                  }
                  catch (ARException e)
                  {
                    status = e.getLastStatus();
                    ARSystemInfo.printStatusInfo(status);
                    break;
                  }

                  if (dbInfo.getType().contains("Oracle"))
                  {
                    buffer = String.format("ALTER TABLE B%dC%d ADD (C%d long raw)", data.getFormId(), data.getOldId(), data.getNewId());
                  }
                  else
                  {
                    buffer = String.format("ALTER TABLE B%dC%d ADD C%d blob(1G)", data.getFormId(), data.getOldId(), data.getNewId());
                  }

                  try
                  {
                    result = serverUser.getListSQL(buffer, 0, true);
                  }
                  catch (ARException e)
                  {
                    status = e.getLastStatus();
                    if ((status != null) && (status.size() > 0) && (status.get(0).getMessageType() == 2) && dbInfo.getType().contains("DB2") && (status.size() >= 1) && (status.get(0).getMessageNum() == 552L) && status.get(0).getAppendedText().contains("612"))
                    {
                      status.get(0).setMessageType(0);
                      break;
                    }
                    ARSystemInfo.printStatusInfo(status);
                    break;
                  }

                  buffer = String.format("RENAME B%dC%d TO B%dC%d", data.getFormId(), data.getOldId(), data.getFormId(), data.getNewId());

                  try
                  {
                    result = serverUser.getListSQL(buffer, 0, true);
                  }
                  catch (ARException e)
                  {
                    status = e.getLastStatus();
                    ARSystemInfo.printStatusInfo(status);
                    break;
                  }

                  if (dbInfo.getType().contains("DB2"))
                  {
                    buffer = String.format("UPDATE B%dC%d SET C%d=C%d", data.getFormId(), data.getNewId(), data.getNewId(), data.getOldId());

                    try
                    {
                      result = serverUser.getListSQL(buffer, 0, true);
                    }
                    catch (ARException e)
                    {
                      status = e.getLastStatus();
                      ARSystemInfo.printStatusInfo(status);
                      break;
                    }

                    buffer = String.format("UPDATE B%dC%d SET C%d=NULL", data.getFormId(), data.getNewId(), data.getOldId());

                    try
                    {
                      result = serverUser.getListSQL(buffer, 0, true);
                    }
                    catch (ARException e)
                    {
                      status = e.getLastStatus();
                      ARSystemInfo.printStatusInfo(status);
                      break;
                    }

                    buffer = String.format("CREATE TABLE B%dC%d (entryId varchar(4))", data.getFormId(), data.getOldId());

                    try
                    {
                      result = serverUser.getListSQL(buffer, 0, true);
                    }
                    catch (ARException e)
                    {
                      status = e.getLastStatus();
                      ARSystemInfo.printStatusInfo(status);
                      break;
                    }

                    if (DeleteColumnForDB2(data, dataType))
                    {
                      status.get(0).setMessageType(0);
                    }
                    else
                    {
                      status.get(0).setMessageType(2);
                    }
                  }
                }
              }
            }
            break;

            case 12:
            {
              if (dbInfo.getType().contains("Oracle"))
              {
                // The value column's precision comes from the currency limit, or 0 when the limit
                // is of another type. Precision 2 gives ALTER TABLE T42 ADD (C2000V decimal(28,2))
                // on Oracle.
                buffer = String.format("ALTER TABLE T%d ADD (C%dV decimal(28,", data.getFormId(), data.getNewId());

                if (limits.getDataType() != 12)
                {
                  buffer = buffer.concat("0))");
                }
                else
                {
                  buffer = buffer.concat(String.format("%d))", ((CurrencyFieldLimit) limits).getPrecision()));
                }
              }
              else
              {
                buffer = String.format("ALTER TABLE T%d ADD C%dV decimal(28,", data.getFormId(), data.getNewId());

                if (limits.getDataType() != 12)
                {
                  buffer = buffer.concat("0)");
                }
                else
                {
                  buffer = buffer.concat(String.format("%d)", ((CurrencyFieldLimit) limits).getPrecision()));
                }
              }

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              if (dbInfo.getType().contains("Oracle"))
              {
                // The code column is a four-character varchar.
                buffer = String.format("ALTER TABLE T%d ADD (C%dC varchar(%d))", data.getFormId(), data.getNewId(), 4);
              }
              else
              {
                buffer = String.format("ALTER TABLE T%d ADD C%dC varchar(%d)", data.getFormId(), data.getNewId(), 4);
              }

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              if (dbInfo.getType().contains("Oracle"))
              {
                buffer = String.format("ALTER TABLE T%d ADD (C%dD number(15,0))", data.getFormId(), data.getNewId());
              }
              else
              {
                buffer = String.format("ALTER TABLE T%d ADD C%dD int", data.getFormId(), data.getNewId());
              }

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              // Functional currency columns and the copy run only when the limit really is a
              // currency limit.
              if (limits.getDataType() == 12)
              {
                // One column per functional currency
                for (int i2 = 0; i2 < ((CurrencyFieldLimit) limits).getFunctional().size(); i2++)
                {
                  if (dbInfo.getType().contains("Oracle"))
                  {
                    buffer = String.format("ALTER TABLE T%d ADD (C%d%s decimal(28,%d))", data.getFormId(), data.getNewId(), ((CurrencyFieldLimit) limits).getFunctional().get(i2).getCurrencyCode(), ((CurrencyFieldLimit) limits).getFunctional().get(i2).getPrecision());
                  }
                  else
                  {
                    buffer = String.format("ALTER TABLE T%d ADD C%d%s decimal(28,%d)", data.getFormId(), data.getNewId(), ((CurrencyFieldLimit) limits).getFunctional().get(i2).getCurrencyCode(), ((CurrencyFieldLimit) limits).getFunctional().get(i2).getPrecision());
                  }

                  try
                  {
                    result = serverUser.getListSQL(buffer, 0, true);
                  }
                  catch (ARException e)
                  {
                    status = e.getLastStatus();

                    if ((status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2))
                    {
                      ARSystemInfo.printStatusInfo(status);
                      break;
                    }
                  }
                }

                // Copies V, C and D, then appends one assignment per functional currency:
                // ,C2000EUR=C1000EUR.
                buffer = String.format("UPDATE T%d SET C%dV=C%dV,C%dC=C%dC,C%dD=C%dD", data.getFormId(), data.getNewId(), data.getOldId(), data.getNewId(), data.getOldId(), data.getNewId(), data.getOldId());

                for (int i2 = 0; i2 < ((CurrencyFieldLimit) limits).getFunctional().size(); i2++)
                {
                  buffer = buffer.concat(String.format(",C%d%s=C%d%s", data.getNewId(), ((CurrencyFieldLimit) limits).getFunctional().get(i2).getCurrencyCode(), data.getOldId(), ((CurrencyFieldLimit) limits).getFunctional().get(i2).getCurrencyCode()));
                }

                try
                {
                  result = serverUser.getListSQL(buffer, 0, true);
                }
                catch (ARException e)
                {
                  status = e.getLastStatus();
                  ARSystemInfo.printStatusInfo(status);
                  break;
                }

                if (dbInfo.getType().contains("Oracle"))
                {
                  buffer = String.format("ALTER TABLE T%d DROP COLUMN C%dV", data.getFormId(), data.getOldId());

                  try
                  {
                    result = serverUser.getListSQL(buffer, 0, true);
                  }
                  catch (ARException e)
                  {
                    status = e.getLastStatus();
                    ARSystemInfo.printStatusInfo(status);
                    break;
                  }

                  buffer = String.format("ALTER TABLE T%d DROP COLUMN C%dC", data.getFormId(), data.getOldId());

                  try
                  {
                    result = serverUser.getListSQL(buffer, 0, true);
                  }
                  catch (ARException e)
                  {
                    status = e.getLastStatus();
                    ARSystemInfo.printStatusInfo(status);
                    break;
                  }

                  buffer = String.format("ALTER TABLE T%d DROP COLUMN C%dD", data.getFormId(), data.getOldId());

                  try
                  {
                    result = serverUser.getListSQL(buffer, 0, true);
                  }
                  catch (ARException e)
                  {
                    status = e.getLastStatus();
                    ARSystemInfo.printStatusInfo(status);
                    break;
                  }

                  for (int i2 = 0; i2 < ((CurrencyFieldLimit) limits).getFunctional().size(); i2++)
                  {
                    buffer = String.format("ALTER TABLE T%d DROP COLUMN C%d%s", data.getFormId(), data.getOldId(), ((CurrencyFieldLimit) limits).getFunctional().get(i2).getCurrencyCode());

                    try
                    {
                      result = serverUser.getListSQL(buffer, 0, true);
                    }
                    catch (ARException e)
                    {
                      status = e.getLastStatus();
                      ARSystemInfo.printStatusInfo(status);
                    }
                  }
                }
                else
                {
                  // Where the old column cannot be dropped in place, DeleteColumnForDB2 removes it
                  // through the server. Its result becomes the status type: 0 on success and 2 on
                  // failure.
                  if (DeleteColumnForDB2(data, dataType))
                  {
                    status.get(0).setMessageType(0);
                  }
                  else
                  {
                    status.get(0).setMessageType(2);
                    break;
                  }
                }
              }
            }
            break;

            default:
            {
              if (dbInfo.getType().contains("Oracle"))
              {
                // Opens the ADD clause; the type text appended below closes the parenthesis on
                // Oracle.
                buffer = String.format("ALTER TABLE T%d ADD (C%d ", data.getFormId(), data.getNewId());
              }
              else
              {
                buffer = String.format("ALTER TABLE T%d ADD C%d ", data.getFormId(), data.getNewId());
              }

              // Column type by field data type
              switch (dataType)
              {
                // Real becomes float.
                case 3:
                {
                  if (dbInfo.getType().contains("Oracle"))
                  {
                    buffer = buffer.concat("float)");
                  }
                  else
                  {
                    buffer = buffer.concat("float");
                  }
                }
                break;

                case 4:
                {
                  if (dbInfo.getType().contains("Oracle"))
                  {
                    // Character columns use varchar of the limit length when that length is
                    // between 1 and 4000 on Oracle, or between 1 and 255 elsewhere; otherwise a
                    // clob. A length of 300 gives varchar(300) on Oracle and clob(1M) elsewhere.
                    if ((limits.getDataType() == 4) && (((CharacterFieldLimit) limits).getMaxLength() != 0) && ((((CharacterFieldLimit) limits).getMaxLength() <= 4000)))
                    {
                      buffer = buffer.concat(String.format("varchar(%d))", ((CharacterFieldLimit) limits).getMaxLength()));
                    }
                    else
                    {
                      buffer = buffer.concat("clob)");
                    }
                  }
                  else
                  {
                    if ((limits.getDataType() == 4) && (((CharacterFieldLimit) limits).getMaxLength() != 0) && ((((CharacterFieldLimit) limits).getMaxLength() <= 255)))
                    {
                      buffer = buffer.concat(String.format("varchar(%d)", ((CharacterFieldLimit) limits).getMaxLength()));
                    }
                    else
                    {
                      buffer = buffer.concat("clob(1M)");
                    }
                  }
                }
                break;

                // Diary text always becomes a clob.
                case 5:
                {
                  if (dbInfo.getType().contains("Oracle"))
                  {
                    buffer = buffer.concat("clob)");
                  }
                  else
                  {
                    buffer = buffer.concat("clob(1M)");
                  }
                }
                break;

                case 10:
                {
                  if (dbInfo.getType().contains("Oracle"))
                  {
                    // Decimal precision comes from the decimal limit, or 0 when the limit is of
                    // another type.
                    if (limits.getDataType() == 10)
                    {
                      buffer = buffer.concat(String.format("decimal(28,%d))", ((DecimalFieldLimit) limits).getPrecision()));
                    }
                    else
                    {
                      buffer = buffer.concat("decimal(28,0))");
                    }
                  }
                  else
                  {
                    if (limits.getDataType() == 10)
                    {
                      buffer = buffer.concat(String.format("decimal(28,%d)", ((DecimalFieldLimit) limits).getPrecision()));
                    }
                    else
                    {
                      buffer = buffer.concat("decimal(28,0)");
                    }
                  }
                }
                break;

                default:
                {
                  // Every other type, such as integer, selection or date, becomes a 15-digit
                  // integer column.
                  if (dbInfo.getType().contains("Oracle"))
                  {
                    buffer = buffer.concat("number(15,0))");
                  }
                  else
                  {
                    buffer = buffer.concat("int");
                  }
                }
                break;
              }

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              // Copies the data, for example UPDATE T42 SET C2000=C1000.
              buffer = String.format("UPDATE T%d SET C%d=C%d", data.getFormId(), data.getNewId(), data.getOldId());

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              if (dbInfo.getType().contains("Oracle"))
              {
                buffer = String.format("ALTER TABLE T%d DROP COLUMN C%d", data.getFormId(), data.getOldId());

                try
                {
                  result = serverUser.getListSQL(buffer, 0, true);
                }
                catch (ARException e)
                {
                  status = e.getLastStatus();
                  ARSystemInfo.printStatusInfo(status);
                  break;
                }
              }
              else
              {
                // Outside Oracle, the old column is removed through DeleteColumnForDB2, whose
                // result is recorded in the status type.
                if (DeleteColumnForDB2(data, dataType))
                {
                  status.get(0).setMessageType(0);
                }
                else
                {
                  status.get(0).setMessageType(2);
                  break;
                }
              }
            }
            break;
          }

          // Put the indexes back if they were taken out and the column change worked

          if (indexChange && (status.get(0).getMessageType() < 2))
          {
            // Puts the index list back exactly as read, only when the last recorded status is
            // below error level. After an error the indexes stay out.
            form.setIndexInfo(indexList);
            try
            {
              serverUser.setForm(form);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              if ((status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2))
              {
                ARSystemInfo.printStatusInfo(status);
              }
            }
          }
        }
        else
        {
          // On this database type no column change is made; only a warning is logged.
          if (dbInfo.getType().contains("MySQL"))
          {
            logger.warn("WARNING -- DATABASE TABLE NOT UPDATED FOR MySQL");
            logger.warn("   You should immediately export the form definition and");
            logger.warn("   Import in Place -- saving your data first of course");
          }
          else
          {
            // Other database types record success without any column change.
            status.get(0).setMessageType(0);
          }
        }
      }

      // Success is logged only when the last recorded status is below error level.
      if (status.get(0).getMessageType() < 2)
      {
        logger.debug("       Successful");
      }
    }

    // Join and view forms: rebuild their data views through a temporary field
    else if (((formType == 2) || (formType == 3)) && (dataType >= 2) && (dataType <= 14) && (fieldOption != 4))
    {
      // Join and view forms: a temporary field is created with the changed field's mapping and
      // then deleted. The log line describes this as rebuilding the data views.
      logger.debug(" **   Rebuilding data views to actual data tables");
      // Runs only when getAuditForm with a null second argument returns null: either the audit
      // info could not be read at error level, or the form has a non-empty audit-from name with
      // audit style 0 or 3.
      if (getAuditForm(data, null) == null)
      {
        // Temporary field IDs are tried from 999950 up to 999999, named ZZ999950ZZ and so on. Each
        // create that throws moves on to the next ID. The loop stops at the first create that
        // succeeds, and that ID is the one deleted below. If all 50 IDs throw, dummyFieldId ends
        // at 1000000 and no delete happens.
        dummyFieldId = 999950;

        while (dummyFieldId < 1000000)
        {
          // Temporary field name built from the candidate ID, for example ZZ999950ZZ.
          buffer = String.format("ZZ%dZZ", dummyFieldId);

          // Picks the field class that matches the data type.
          switch (dataType)
          {
            case 11:
            {
              field = new AttachmentField();
            }
            break;

            case 37:
            {
              field = new AttachmentPoolField();
            }
            break;

            case 4:
            {
              field = new CharacterField();
            }
            break;

            case 34:
            {
              field = new ColumnField();
            }
            break;

            case 32:
            {
              field = new ControlField();
            }
            break;

            case 12:
            {
              field = new CurrencyField();
            }
            break;

            case 13:
            {
              field = new DateOnlyField();
            }
            break;

            case 7:
            {
              field = new DateTimeField();
            }
            break;

            case 14:
            {
              field = new TimeOnlyField();
            }
            break;

            case 10:
            {
              field = new DecimalField();
            }
            break;

            case 5:
            {
              field = new DiaryField();
            }
            break;

            case 43:
            {
              field = new DisplayField();
            }
            break;

            case 2:
            {
              field = new IntegerField();
            }
            break;

            case 35:
            {
              field = new PageField();
            }
            break;

            case 36:
            {
              field = new PageHolderField();
            }
            break;

            case 3:
            {
              field = new RealField();
            }
            break;

            case 33:
            {
              field = new TableField();
            }
            break;

            case 6:
            {
              field = new SelectionField();
            }
            break;

            case 31:
            {
              field = new TrimField();
            }
            break;

            case 42:
            {
              field = new ViewField();
            }
            break;
          }

          // The temporary field copies the changed field's mapping and uses fixed option, create
          // mode, audit option and owner values.
          field.setForm(data.getFormName());
          field.setFieldID(dummyFieldId);
          field.setName(buffer);
          field.setFieldMap(fieldMapping);
          field.setFieldOption(2);
          field.setCreateMode(2);
          field.setAuditOption(1);
          field.setOwner("archgid");

          try
          {
            serverUser.createField(field, true);
          }
          catch (ARException e)
          {
            status = e.getLastStatus();
            // Message numbers 50 and 407 move on to the next ID without being printed. Any other
            // failure is printed and also moves on.
            if ((status != null) && (status.size() > 0) && (status.get(0).getMessageNum() != 50L) && (status.get(0).getMessageNum() != 407L))
            {
              ARSystemInfo.printStatusInfo(status);
            }
            dummyFieldId++;
            continue;
          }
          break;
        }

        // Reached only with an ID below 1000000, that is, when the loop ended on a successful create.
        if (dummyFieldId < 1000000)
        {
          try
          {
            // Deletes the temporary field with option 2. An error-level failure here is the one
            // case in which the method returns false.
            serverUser.deleteField(data.getFormName(), dummyFieldId, 2);
          }
          catch (ARException e)
          {
            status = e.getLastStatus();
            if ((status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2))
            {
              ARSystemInfo.printStatusInfo(status);
              return false;
            }
          }
        }
      }
      logger.debug("       Successful\n");
    }

    if (((formType == 1) || (formType == 2) || (formType == 3)) && (dataType >= 2) && (dataType <= 14) && (fieldOption != 4))
    {
      // Forms of type 1 and 3 rebuild their reporting view directly.
      if ((formType == 1) || (formType == 3))
      {
        logger.debug(" **   Forcing rebuild of DB view");
        rebuildFlag = RebuildReportingView(data.getFormName());

        if (rebuildFlag)
        {
          logger.debug("       Successful");
        }
      }
      else
      {
        if (formType == 2)
        {
          logger.debug("\n **   Updating join and DB view\n");

          try
          {
            // Type 2 forms are saved as read so that, as the log line says, their join and view
            // are updated. A failure is printed with a note, and the view rebuild still runs.
            serverUser.setForm(form);
          }
          catch (ARException e)
          {
            status = e.getLastStatus();
            if ((status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2))
            {
              ARSystemInfo.printStatusInfo(status);
              logger.error("*NOTE* Could not rebuild join view\n");
            }
          }

          RebuildReportingView(data.getFormName());

          logger.debug("       Successful");
        }
      }
    }

    // Join forms that use this form: update their qualification and rebuild their views

    if (((formType == 1) || (formType == 2) || (formType == 3)) && (dataType >= 2) && (dataType <= 14) && (fieldOption != 4))
    {
      try
      {
        // Lists forms related to this one with list type 1028. Each one of form type 2 is treated
        // as a join that may reference the field.
        nameList = serverUser.getListForm(0L, 1028, data.getFormName());
      }
      catch (ARException e)
      {
        status = e.getLastStatus();
        ARSystemInfo.printStatusInfo(status);
      }

      if (nameList.size() > 0)
      {
        logger.debug(" **   Updating join and DB view of joins using this form");
      }

      for (int i = 0; i < nameList.size(); i++)
      {
        logger.debug("      *   Updating form " + nameList.get(i));

        try
        {
          form = serverUser.getForm(nameList.get(i));
        }
        catch (ARException e)
        {
          status = e.getLastStatus();
          if ((status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2))
          {
            logger.error("*ERROR* Could not rebuild join view");
            // For operation codes 10002 and 10003 the read failure is also flagged to the command
            // reference as bulkError 99.
            if ((operationCode == 10002) || (operationCode == 10003))
            {
              logger.error("*ERROR* Error processing form " + data.getFormName() + " field ID " + data.getOldId() + " new ID " + data.getNewId());
              logger.error("    *** Likely due to interdependencies of bulk ID changes");
              reference.setCommandReference("bulkError", 99);
            }
          }
        }

        if (form.getFormType() == 2)
        {
          // Reset for each join before its qualification is rewritten.
          changed = false;
          qualInfo = ((JoinForm) form).getJoinQualification();

          // The member A and member B flags say which side names the changed form; a join of the
          // form with itself sets both.
          qualInfo = ProcessingTasks.ProcessQualifierStruct((((JoinForm) form).getMemberA().compareTo(data.getFormName()) == 0), (((JoinForm) form).getMemberB().compareTo(data.getFormName()) == 0), data.getFormName(), data.getOldId(), data.getNewId(), qualInfo, changed);
          changed = ProcessingTasks.changed;

          if (changed)
          {
            logger.debug("          - updated the join qualification\n");
          }
          ((JoinForm) form).setJoinQualification(qualInfo);

          try
          {
            serverUser.setForm(form);
          }
          catch (ARException e)
          {
            status = e.getLastStatus();
            // During codes 10002 and 10003, message 552 on the save is cleared instead of printed.
            if (((operationCode == 10002) || (operationCode == 10003)) && (status.size() > 0) && (status.get(0).getMessageNum() == 552L))
            {
              // Expected during bulk ID changes
              status.get(0).setMessageType(0);
            }
            else
            {
              ARSystemInfo.printStatusInfo(status);
            }
          }

          // Rebuild the DB view
          RebuildReportingView(nameList.get(i));
        }
      }

      if (nameList.size() > 0)
      {
        logger.debug("       Successful");
      }
    }

    // Table fields that refer to this form

    if (serverVersion >= 19L)
    {
      // Finds table fields that read from this form or sit on it, and from server version 19 also
      // those using it as sample form. Each row is a form name and a field ID.
      buffer = String.format("%s %s AND (f.tfSchema='%s' OR f.sampleSchema='%s' OR s.schemaId=%d)", "SELECT s.name,f.fieldId from arschema s,field_table f ", "WHERE s.schemaId=f.schemaId", expandedFormName, expandedFormName, data.getFormId());
    }
    else
    {
      // Before version 19 only the table form and the owning form are matched.
      buffer = String.format("%s %s AND (f.tfSchema='%s' OR s.schemaId=%d)", "SELECT s.name,f.fieldId from arschema s,field_table f ", "WHERE s.schemaId=f.schemaId", expandedFormName, data.getFormId());
    }
    try
    {
      result = serverUser.getListSQL(buffer, 0, true);
    }
    catch (ARException e)
    {
      status = e.getLastStatus();
      ARSystemInfo.printStatusInfo(status);
    }

    // Without matching rows the whole table-field step, log lines included, is skipped.
    if (result.getTotalNumberOfMatches() > 0)
    {
      logger.debug(" **   Updating table field references");

      for (int i = 0; i < result.getTotalNumberOfMatches(); i++)
      {
        // Make sure it is a valid name/ID pair
        if ((result.getContents().get(i).size() >= 2) && (result.getContents().get(i).get(0).getDataType() == DataType.CHAR) && (result.getContents().get(i).get(0).getValue().toString() != null) && (result.getContents().get(i).get(1).getDataType() == DataType.INTEGER))
        {
          // Only rows with a text name and an integer ID are read as table fields.
          try
          {
            field = serverUser.getField(result.getContents().get(i).get(0).getValue().toString(), Integer.parseInt(result.getContents().get(i).get(1).getValue().toString()));
            limits = field.getFieldLimit();
            dProps = field.getDisplayInstance();
          }
          catch (ARException e)
          {
            status = e.getLastStatus();
            ARSystemInfo.printStatusInfo(status);
          }

          // Only limits of data type 33, the table field limit, are processed.
          if (limits.getDataType() == 33)
          {
            changed = false;

            // The table reads from its sample form when the sample form text contains '$';
            // otherwise from its own form.
            if ((((TableFieldLimit) limits).getSampleForm() != null) && (((TableFieldLimit) limits).getSampleForm().contains("$")))
            {
              tempFormName = ((TableFieldLimit) limits).getSampleForm();

              if (tempFormName.compareTo("@") == 0)
              {
                tempFormName = data.getFormName();
              }
            }
            else
            {
              tempFormName = ((TableFieldLimit) limits).getForm();
            }

            qualInfo = null;
            qualInfo = ((TableFieldLimit) limits).getQualifier();

            // First flag: the table field sits on the changed form. Second flag: the table reads
            // from it.
            qualInfo = ProcessingTasks.ProcessQualifierStruct(data.getFormName().compareTo(result.getContents().get(i).get(0).getValue().toString()) == 0, (tempFormName.compareTo(data.getFormName()) == 0), data.getFormName(), data.getOldId(), data.getNewId(), qualInfo, changed);
            ((TableFieldLimit) limits).setQualifier(qualInfo);

            changed = ProcessingTasks.changed;

            // Display property 216 of each view holds an ID compared against the old ID. An
            // unsigned value of 1000 becomes 2000.
            if (tempFormName.compareTo(data.getFormName()) == 0)
            {
              Iterator<Map.Entry<Integer, DisplayPropertyMap>> iter = dProps.entrySet().iterator();

              for (int i2 = 0; i2 < dProps.size(); i2++)
              {
                Map.Entry<Integer, DisplayPropertyMap> cTemp = iter.next();
                int key1 = cTemp.getKey();

                Iterator<Map.Entry<Integer, Value>> iter2 = cTemp.getValue().entrySet().iterator();

                while (iter2.hasNext())
                {
                  Map.Entry<Integer, Value> cTemp2 = iter2.next();
                  int key = cTemp2.getKey();
                  Value value = cTemp2.getValue();

                  switch (key)
                  {
                    case 216:
                    {
                      if (value.getDataType().equals(DataType.ULONG))
                      {
                        if (Integer.parseInt(value.getValue().toString()) == data.getOldId().intValue())
                        {
                          changed = true;
                          dProps.setProperty(key1, key, new Value(data.getNewId().intValue()));
                        }
                      }
                    }
                    break;
                  }
                }
              }
            }

            // On the changed form's own table fields, a form or server name written as $old$
            // becomes $new$.
            if (((TableFieldLimit) limits).getSampleForm() != null)
            {
              if (result.getContents().get(i).get(0).getValue().toString().compareTo(data.getFormName()) == 0)
              {
                buffer = String.format("$%d$", data.getOldId());

                // Map form or server references to the new ID
                if (((TableFieldLimit) limits).getForm().compareTo(buffer) == 0)
                {
                  ((TableFieldLimit) limits).setForm(String.format("$%d$", data.getNewId()));
                  changed = true;
                }
                if (((TableFieldLimit) limits).getServer().compareTo(buffer) == 0)
                {
                  ((TableFieldLimit) limits).setServer(String.format("$%d$", data.getNewId()));
                  changed = true;
                }
              }
            }

            if (changed)
            {
              logger.debug("      *   Updating form " + result.getContents().get(i).get(0).getValue().toString() + " with table field " + Integer.parseInt(result.getContents().get(i).get(1).getValue().toString()));
            }

            // And write out info changes
            if (changed)
            {
              // Before saving, the audit option is set to 4 and the edited limit and display
              // properties are stored on the field.
              tempFieldOption = 4;
              field.setAuditOption(tempFieldOption);
              field.setFieldLimit(limits);
              field.setDisplayInstance(dProps);

              try
              {
                serverUser.setField(field);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                if ((status.size() > 0) && (status.get(0).getMessageType() >= 2))
                {
                  // For operation codes 10002 and 10003 a save failure is flagged to the command
                  // reference as bulkError 99.
                  if ((operationCode == 10002) || (operationCode == 10003))
                  {
                    logger.error("*ERROR* Error processing form " + data.getFormName() + " field ID " + data.getOldId() + " new ID " + data.getNewId());
                    logger.error("    *** Likely due to interdependencies of bulk ID changes");
                    reference.setCommandReference("bulkError", 99);
                  }
                }
              }
            }
          }
        }
      }

      logger.debug("       Successful");
    }

    // Query style selection fields that refer to this form

    buffer = String.format("%s %s%d AND f.schemaName='%s' AND %s%d %s%d %s", "SELECT s.name,f.fieldId from arschema s,field_enum f ", "WHERE s.schemaId=f.schemaId AND f.enumStyle=", 3, expandedFormName, "(f.nameField=", data.getOldId(), "OR f.numberField=", data.getOldId(), "OR NOT (f.queryShort IS NULL) ");
    // The selection-field query reads, for form X and old ID 1000, ...enumStyle=3 AND
    // f.schemaName='X' AND (f.nameField=1000 OR f.numberField=1000 OR NOT (f.queryShort IS NULL)
    // followed by a long-query test. This database type uses LIKE '%' for that test. The rows only
    // decide whether the heading is logged.
    if (dbInfo.getType().contains("Sybase"))
    {
      buffer = buffer.concat(" OR (f.queryLong LIKE '%'))");
    }
    else
    {
      buffer = buffer.concat(" OR NOT (f.queryLong IS NULL))");
    }

    try
    {
      result = serverUser.getListSQL(buffer, 0, true);

      if (result.getTotalNumberOfMatches() > 0)
      {
        logger.debug(" **   Updating query style selection field references");
        logger.debug("       Successful");
      }
    }
    catch (ARException e)
    {
      status = e.getLastStatus();
      ARSystemInfo.printStatusInfo(status);
    }

    logger.debug(" **   Updating fieldId in field display properties");

    try
    {
      // Lists this form's field IDs with selector 511 and checks each field's display properties.
      idList = serverUser.getListField(data.getFormName(), 511, 0L);

      for (int i = 0; i < idList.size(); i++)
      {
        try
        {
          field = serverUser.getField(data.getFormName(), idList.get(i).intValue());
          tempName = field.getName();
          dProps = field.getDisplayInstance();
        }
        catch (ARException e)
        {
          status = e.getLastStatus();
          ARSystemInfo.printStatusInfo(status);
        }

        // Scan the display properties of every view instance
        changed = false;
        // Scans each view's property map of the field.
        Iterator<Map.Entry<Integer, DisplayPropertyMap>> iter = dProps.entrySet().iterator();

        for (int i2 = 0; i2 < dProps.size(); i2++)
        {
          Map.Entry<Integer, DisplayPropertyMap> cTemp = iter.next();
          int key1 = cTemp.getKey();

          Iterator<Map.Entry<Integer, Value>> iter2 = cTemp.getValue().entrySet().iterator();

          while (iter2.hasNext())
          {
            Map.Entry<Integer, Value> cTemp2 = iter2.next();
            int key = cTemp2.getKey();
            Value value = cTemp2.getValue();

            // These four property keys hold IDs as unsigned values; a value equal to the old ID is
            // replaced through setProperty.
            switch (key)
            {
              case 123:
              case 150:
              case 170:
              case 192:
              {
                if (value.getDataType().equals(DataType.ULONG))
                {
                  if (Integer.parseInt(value.getValue().toString()) == data.getOldId().intValue())
                  {
                    changed = true;
                    dProps.setProperty(key1, key, new Value(data.getNewId().intValue()));
                  }
                }
              }
              break;
            }
          }
        }

        // Do not set the field if no change
        if (changed)
        {
          // Saves the field only when a property changed.
          logger.debug("      *   " + tempName + "  (" + idList.get(i) + ")");
          field.setDisplayInstance(dProps);

          try
          {
            serverUser.setField(field);
          }
          catch (ARException e)
          {
            status = e.getLastStatus();
            ARSystemInfo.printStatusInfo(status);
          }
        }
      }
    }
    catch (ARException e)
    {
      status = e.getLastStatus();
      ARSystemInfo.printStatusInfo(status);
    }

    logger.debug("       Successful");

    logger.debug(" **   Updating fieldId in VUI display properties");

    // Prefix for the key 216 check below, e.g. 1000\ for old ID 1000. The key 83 branch also
    // assigns buffer, so the 216 branch sets it again before comparing.
    buffer = String.format("%d\\", data.getOldId());

    try
    {
      // Lists this form's views and checks the display properties of each one.
      idList = serverUser.getListView(data.getFormName(), 0L);

      for (int i = 0; i < idList.size(); i++)
      {
        try
        {
          view = serverUser.getView(data.getFormName(), idList.get(i).intValue());
          dProps2 = view.getDisplayProperties();
          tempName = view.getName();
        }
        catch (ARException e)
        {
          status = e.getLastStatus();
          ARSystemInfo.printStatusInfo(status);
        }

        // Reset for each view so that only views with changes are saved.
        changed = false;
        Iterator<Map.Entry<Integer, Value>> iter2 = dProps2.entrySet().iterator();

        while (iter2.hasNext())
        {
          Map.Entry<Integer, Value> cTemp2 = iter2.next();
          int key = cTemp2.getKey();
          Value value = cTemp2.getValue();

          switch (key)
          {
            // Key 83 text is searched for seven patterns that embed the old ID: FieldID and
            // FieldId parameters, two pagelet id spellings, OBJECT id, the view JSP name, and the
            // !~#~ marker.
            case 83:
            {
              if (value.getDataType().equals(DataType.CHAR))
              {
                if (value.getValue().toString() != null)
                {
                  // Replace the old ID in each known HTML reference pattern
                  buffer = String.format("<PARAM NAME=\"FieldID\" VALUE=\"%d\">", data.getOldId());
                  buffer1 = String.format("%d", data.getOldId());

                  // Each loop takes the text from the pattern, cuts it at the old ID digits and
                  // keeps everything before the first occurrence of those digits in the whole
                  // value. It then resumes at the next double quote, so VALUE="1000"> becomes
                  // VALUE="2000">. The loop repeats while the pattern remains.
                  if (value.getValue().toString().contains(buffer))
                  {
                    temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                  }

                  while (temp != null)
                  {
                    temp = temp.substring(temp.indexOf(buffer1));

                    Value value1 = new Value(value.getValue().toString().substring(0, value.getValue().toString().indexOf(buffer1)));
                    temp = temp.substring(temp.indexOf('\"'));

                    temp2 = String.format("%s%d%s", value1.getValue().toString(), data.getNewId(), temp);
                    value = new Value(temp2);
                    changed = true;

                    temp = null;

                    if (value.getValue().toString().contains(buffer))
                    {
                      temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                    }
                  }

                  // Same loop for the FieldId spelling of the parameter name.
                  buffer = String.format("<PARAM NAME=\"FieldId\" VALUE=\"%d\">", data.getOldId());
                  buffer1 = String.format("%d", data.getOldId());

                  if (value.getValue().toString().contains(buffer))
                  {
                    temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                  }

                  while (temp != null)
                  {
                    temp = temp.substring(temp.indexOf(buffer1));

                    Value value1 = new Value(value.getValue().toString().substring(0, value.getValue().toString().indexOf(buffer1)));
                    temp = temp.substring(temp.indexOf('\"'));

                    temp2 = String.format("%s%d%s", value1.getValue().toString(), data.getNewId(), temp);
                    value = new Value(temp2);
                    changed = true;

                    temp = null;

                    if (value.getValue().toString().contains(buffer))
                    {
                      temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                    }
                  }

                  // Same loop for the pagelet spelling with a space after the equals sign.
                  buffer = String.format("<arsys:pagelet id= \"%d\"", data.getOldId());
                  buffer1 = String.format("%d", data.getOldId());

                  if (value.getValue().toString().contains(buffer))
                  {
                    temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                  }

                  while (temp != null)
                  {
                    temp = temp.substring(temp.indexOf(buffer1));

                    Value value1 = new Value(value.getValue().toString().substring(0, value.getValue().toString().indexOf(buffer1)));
                    temp = temp.substring(temp.indexOf('\"'));

                    temp2 = String.format("%s%d%s", value1.getValue().toString(), data.getNewId(), temp);
                    value = new Value(temp2);
                    changed = true;

                    temp = null;

                    if (value.getValue().toString().contains(buffer))
                    {
                      temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                    }
                  }

                  // Same loop for the pagelet spelling without the space.
                  buffer = String.format("<arsys:pagelet id=\"%d\"", data.getOldId());
                  buffer1 = String.format("%d", data.getOldId());

                  if (value.getValue().toString().contains(buffer))
                  {
                    temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                  }

                  while (temp != null)
                  {
                    temp = temp.substring(temp.indexOf(buffer1));

                    Value value1 = new Value(value.getValue().toString().substring(0, value.getValue().toString().indexOf(buffer1)));
                    temp = temp.substring(temp.indexOf('\"'));

                    temp2 = String.format("%s%d%s", value1.getValue().toString(), data.getNewId(), temp);
                    value = new Value(temp2);
                    changed = true;

                    temp = null;

                    if (value.getValue().toString().contains(buffer))
                    {
                      temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                    }
                  }

                  // Same loop for OBJECT id attributes.
                  buffer = String.format("<OBJECT id=%d", data.getOldId());
                  buffer1 = String.format("%d", data.getOldId());

                  if (value.getValue().toString().contains(buffer))
                  {
                    temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                  }

                  while (temp != null)
                  {
                    temp = temp.substring(temp.indexOf(buffer1));

                    Value value1 = new Value(value.getValue().toString().substring(0, value.getValue().toString().indexOf(buffer1)));
                    temp = temp.substring(temp.indexOf('\"'));

                    temp2 = String.format("%s%d%s", value1.getValue().toString(), data.getNewId(), temp);
                    value = new Value(temp2);
                    changed = true;

                    temp = null;

                    if (value.getValue().toString().contains(buffer))
                    {
                      temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                    }
                  }

                  buffer = String.format("_%d_%d.jsp\"", data.getOldId(), idList.get(i));
                  buffer1 = String.format("%d", data.getOldId());

                  // The JSP pattern resumes right after the digits instead of at a quote: for view
                  // 3, _1000_3.jsp" becomes _2000_3.jsp".
                  if (value.getValue().toString().contains(buffer))
                  {
                    temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                  }

                  while (temp != null)
                  {
                    temp = temp.substring(temp.indexOf(buffer1));

                    Value value1 = new Value(value.getValue().toString().substring(0, value.getValue().toString().indexOf(buffer1)));
                    temp = temp.substring(buffer1.length());

                    temp2 = String.format("%s%d%s", value1.getValue().toString(), data.getNewId(), temp);
                    value = new Value(temp2);
                    changed = true;

                    temp = null;

                    if (value.getValue().toString().contains(buffer))
                    {
                      temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                    }
                  }

                  buffer = String.format("%d!~#~", data.getOldId());
                  buffer1 = String.format("%d", data.getOldId());

                  // The !~#~ pattern, for example 1000!~#~, resumes at the next double quote like
                  // the HTML patterns.
                  if (value.getValue().toString().contains(buffer))
                  {
                    temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                  }

                  while (temp != null)
                  {
                    temp = temp.substring(temp.indexOf(buffer1));

                    Value value1 = new Value(value.getValue().toString().substring(0, value.getValue().toString().indexOf(buffer1)));
                    temp = temp.substring(temp.indexOf('\"'));

                    temp2 = String.format("%s%d%s", value1.getValue().toString(), data.getNewId(), temp);
                    value = new Value(temp2);
                    changed = true;

                    temp = null;

                    if (value.getValue().toString().contains(buffer))
                    {
                      temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                    }
                  }
                }
              }
            }
            break;

            case 212:
            {
              if (value.getDataType().equals(DataType.CHAR))
              {
                if (value.getValue().toString() != null)
                {
                  temp = value.getValue().toString();
                  // Key 212 text is rewritten by the named-search helper, whose flag becomes the
                  // view's changed flag.
                  temp = ReplacementTasks.ReplaceFieldIDReferenceInNamedSearchString(data.getOldId(), data.getNewId(), temp, changed);
                  changed = ReplacementTasks.changed;
                  value = new Value(temp);
                }
              }
            }
            break;

            case 215:
            {
              // Key 215 holds an unsigned ID compared directly with the old ID.
              if (value.getDataType().equals(DataType.ULONG))
              {
                if (Integer.parseInt(value.getValue().toString()) == data.getOldId().intValue())
                {
                  changed = true;
                  value = new Value(data.getNewId().intValue());
                }
              }
            }
            break;

            case 216:
            {
              if (value.getDataType().equals(DataType.CHAR))
              {
                // A key 216 text starting with old\ becomes new\ followed by the single character
                // right after that prefix, so 1000\5 becomes 2000\5.
                buffer = String.format("%d\\", data.getOldId());
                if ((value.getValue().toString() != null) && value.getValue().toString().startsWith(buffer))
                {
                  changed = true;
                  temp = String.format("%d\\%s", data.getNewId(), value.getValue().toString().charAt(buffer.length()));
                  value = new Value(temp);
                }
              }
            }
            break;
          }

          // Every value is put back under its key, whether changed or not; replacing the value of
          // an existing key does not disturb the iteration.
          dProps2.put(key, value);
        }

        // Write VUI if changed
        if (changed)
        {
          logger.debug("      *   " + tempName + " (" + idList.get(i) + ")");
          view.setDisplayProperties(dProps2);

          try
          {
            serverUser.setView(view);
          }
          catch (ARException e)
          {
            status = e.getLastStatus();
            ARSystemInfo.printStatusInfo(status);
          }
        }
      }
    }
    catch (ARException e)
    {
      status = e.getLastStatus();
      ARSystemInfo.printStatusInfo(status);
    }

    logger.debug("       Successful");

    // And archive qualification
    if (serverVersion >= 19L)
    {
      // From version 19, reads only the archive info. When archiving is enabled, its qualification
      // is rewritten with both flags set and saved if it changed.
      form = null;
      FormCriteria formCriteria = new FormCriteria();
      formCriteria.setPropertiesToRetrieve(FormCriteria.ARCHIVE_INFO);

      try
      {
        form = serverUser.getForm(data.getFormName(), formCriteria);

        archiveInfo = form.getArchiveInfo();

        if (archiveInfo.isEnable())
        {
          logger.debug(" **   Updating archive qualification references");

          changed = false;
          qualInfo = null;
          qualInfo = (archiveInfo.getQualifier());

          qualInfo = ProcessingTasks.ProcessQualifierStruct(true, true, data.getFormName(), data.getOldId(), data.getNewId(), qualInfo, changed);
          archiveInfo.setQualifier(qualInfo);
          form.setArchiveInfo(archiveInfo);

          changed = ProcessingTasks.changed;

          // The form is saved only when the archive qualification changed.
          if (changed)
          {
            try
            {
              serverUser.setForm(form);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              if ((status.size() > 0) && (status.get(0).getMessageType() >= 2))
              {
                if ((operationCode == 10002) || (operationCode == 10003))
                {
                  logger.error("*ERROR* Error processing form " + data.getFormName() + " field ID " + data.getOldId() + " new ID " + data.getNewId());
                  logger.error("    *** Likely due to interdependencies of bulk ID changes");
                  reference.setCommandReference("bulkError", 99);
                }
              }
            }
          }
          logger.debug("       Successful");
        }
      }
      catch (ARException e)
      {
        status = e.getLastStatus();
        ARSystemInfo.printStatusInfo(status);
      }
    }

    return true;
  }




	/**
	 * Removes the old data column through the server. It copies the field row of the new ID back
	 * under the old ID, adds the matching type row, raises arschema.numFields and asks the server
	 * to delete the old field. A delete that ends at error level lowers numFields again and makes
	 * the method return false.
	 */
	private boolean DeleteColumnForDB2(ChangeIdData data, int fieldType) {

		String sqlString;
		String sqlFieldList = "";
		String enumSql;
		List<StatusInfo> lastStatus;

		/*
		 * Workaround for deleting a column in DB2: copy the field row of the
		 * new ID back under the old ID, then delete the old field
		 */
		sqlString = String.format("%s (%s%s) SELECT %d,%d,%s%s schemaId=%d AND fieldId=%d", "INSERT INTO field", "schemaId,fieldId,fieldName,fieldType,timestamp,owner,", "lastChanged,datatype,fOption,createMode", data.getFormId(), data.getOldId(), "'zzarchgid',fieldType,0,'archgid','archgid',datatype,", "fOption,createMode FROM field WHERE ", data.getFormId(), data.getNewId());
		// With form 42, old 1000 and new 2000 the insert is INSERT INTO field (...) SELECT
		// 42,1000,'zzarchgid',fieldType,0,... FROM field WHERE schemaId=42 AND fieldId=2000.
		try {
			result = serverUser.getListSQL(sqlString, 0, true);
		} catch (ARException ae) {
			lastStatus = ae.getLastStatus();
			if (lastStatus != null) {
				if (lastStatus.size() > 0) {
					if (lastStatus.get(0).getMessageType() >= 2) {
						ARSystemInfo.printStatusInfo(lastStatus);
						return false;
					}
				}
			}
		}
		sqlString = "";
		// Type rows: character and currency copy their limit columns from the new ID's row, enum
		// adds a field_enum row plus one value row 'a', the other listed types insert a bare key,
		// and any other type adds nothing.
		switch (fieldType) {
			case 11: // attachment
				sqlString = String.format("%s (schemaId,fieldId,maxSize,attachType) VALUES (%d,%d,0,1)", "INSERT INTO field_attach", data.getFormId(), data.getOldId());
				break;
			case 4: // character
				/*
				 * Get field_char information
				 */
				sqlFieldList = "schemaId,fieldId,maxLength";
				sqlString = String.format("%s (%s) SELECT %d,%d,maxLength %s schemaId=%d AND fieldId=%d", "INSERT INTO field_char", sqlFieldList, data.getFormId(), data.getOldId(), "FROM field_char WHERE", data.getFormId(), data.getNewId());
				break;
			case 2: // integer
				sqlString = String.format("INSERT INTO field_int (schemaId,fieldId) VALUES (%d,%d)", data.getFormId(), data.getOldId());
				break;
			case 3: // real
				sqlString = String.format("INSERT INTO field_real (schemaId,fieldId) VALUES (%d,%d)", data.getFormId(), data.getOldId());
				break;
			case 5: // diary
				sqlString = String.format("INSERT INTO field_diary (schemaId,fieldId) VALUES (%d,%d)", data.getFormId(), data.getOldId());
				break;
			case 6: // enum
				enumSql = String.format("INSERT INTO field_enum (schemaId,fieldId,maxEnum) VALUES (%d,%d,0)", data.getFormId(), data.getOldId());
				try {
					result = serverUser.getListSQL(enumSql, 0, true);
				} catch (ARException ae) {
					lastStatus = ae.getLastStatus();
					if (lastStatus != null) {
						if (lastStatus.size() > 0) {
							if (lastStatus.get(0).getMessageType() >= 2) {
								ARSystemInfo.printStatusInfo(lastStatus);
								return false;
							}
						}
					}
				}
				sqlString = String.format("%s (schemaId,fieldId,enumId,value) VALUES (%d,%d,0,'a')", "INSERT INTO field_enum_values", data.getFormId(), data.getOldId());
				break;
			case 13: // date
				sqlString = String.format("INSERT INTO field_date (schemaId,fieldId) VALUES (%d,%d)", data.getFormId(), data.getOldId());
				break;
			case 12: // currency
				/*
				 * Save field_curr information
				 */
				sqlFieldList = "schemaId,fieldId,funcCurr";
				sqlString = String.format("%s (%s) SELECT %d,%d,funcCurr %s schemaId=%d AND fieldId=%d", "INSERT INTO field_curr", sqlFieldList, data.getFormId(), data.getOldId(), "FROM field_curr WHERE", data.getFormId(), data.getNewId());
				break;
			case 10: // decimal
				sqlString = String.format("INSERT INTO field_dec (schemaId,fieldId) VALUES (%d,%d)", data.getFormId(), data.getOldId());
				break;
			default:
				/* no action */
				break;
		}
		// The type row insert runs only when a statement was built for the type.
		if (sqlString != "") {
			try {
				result = serverUser.getListSQL(sqlString, 0, true);
			} catch (ARException ae) {
				lastStatus = ae.getLastStatus();
				if (lastStatus != null) {
					if (lastStatus.size() > 0) {
						if (lastStatus.get(0).getMessageType() >= 2) {
							ARSystemInfo.printStatusInfo(lastStatus);
							return false;
						}
					}
				}
			}
		}
		/*
		 * Increment numFields before the delete
		 */
		sqlString = String.format("UPDATE arschema SET numFields=numFields+1 WHERE schemaId=%d", data.getFormId());
		// numFields is raised by one to account for the field row added under the old ID.
		try {
			result = serverUser.getListSQL(sqlString, 0, true);
		} catch (ARException ae) {
			lastStatus = ae.getLastStatus();
			if (lastStatus != null) {
				if (lastStatus.size() > 0) {
					if (lastStatus.get(0).getMessageType() >= 2) {
						ARSystemInfo.printStatusInfo(lastStatus);
						return false;
					}
				}
			}
		}
		/*
		 * Now delete the column
		 */
		try {
			// Asks the server to delete the field under the old ID with option 2.
			serverUser.deleteField(data.getFormName(), data.getOldId(), 2);
		} catch (ARException dwde) {
			lastStatus = dwde.getLastStatus();
			// A type 1 status with message 80 or 69, or message 552 of type 2 whose second message
			// is 69, is cleared and counts as success.
			if (lastStatus.get(0).getMessageType() == 1 && lastStatus.size() >= 1 && (lastStatus.get(0).getMessageNum() == 80 || lastStatus.get(0).getMessageNum() == 69)) {
				lastStatus.get(0).setMessageType(0);
			} else if (lastStatus.get(0).getMessageType() == 2 && lastStatus.size() >= 2 && lastStatus.get(0).getMessageNum() == 552) {
				if (lastStatus.get(1).getMessageNum() == 69) {
					lastStatus.get(0).setMessageType(0);
				} else {
					ARSystemInfo.printStatusInfo(lastStatus);
				}
			} else {
				ARSystemInfo.printStatusInfo(lastStatus);
			}
			// A status still at error level lowers numFields again and is marked as an error
			// before the method returns false.
			if (lastStatus.get(0).getMessageType() >= 2) {
				/*
				 * Decrement numFields
				 */
				sqlString = String.format("UPDATE arschema SET numFields=numFields-1 WHERE schemaId=%d", data.getFormId());
				try {
					result = serverUser.getListSQL(sqlString, 0, true);
				} catch (ARException de) {
					lastStatus = de.getLastStatus();
					ARSystemInfo.printStatusInfo(lastStatus);
					if (lastStatus != null && lastStatus.size() > 0 && lastStatus.get(0).getMessageType() >= 2) {
						logger.error(" *** Problem during cleanup of delete column workaround for DB2");
					} else {
						/*
						 * Delete field from field table
						 */
						sqlString = String.format("DELETE FROM field WHERE schemaId=%d AND fieldId=%d", data.getFormId(), data.getOldId());
						try {
							result = serverUser.getListSQL(sqlString, 0, true);
						} catch (ARException dfde) {
							lastStatus = dfde.getLastStatus();
							if (lastStatus != null && lastStatus.size() > 0 && lastStatus.get(0).getMessageType() >= 2) {
								logger.error(" *** Problem during cleanup of delete column workaround for DB2");
							} else {
								String tableName = "DELETE FROM ";
								switch (fieldType) {
									case 4:
										tableName = tableName.concat("field_char");
										break;
									case 5:
										tableName = tableName.concat("field_diary");
										break;
									case 10:
										tableName = tableName.concat("field_dec");
										break;
									case 11:
										tableName = tableName.concat("field_attach");
										break;
									case 12:
										tableName = tableName.concat("field_curr");
										break;
									case 6:
										tableName = tableName.concat("field_enum");
										break;
									case 13:
										tableName = tableName.concat("field_date");
										break;
									case 2:
										tableName = tableName.concat("field_int");
										break;
									case 3:
										tableName = tableName.concat("field_real");
										break;
									default:
										tableName = "";
										break;
								}
								if (tableName != "") {
									tableName = tableName.concat(String.format(" WHERE schemaId=%d AND fieldId=%d", data.getFormId(), data.getOldId()));
									try {
										result = serverUser.getListSQL(tableName, 0, true);
									} catch (ARException dse) {
										// ignored
									}
									if (fieldType == 6) {
										/*
										 * Enum fields also have rows in field_enum_values
										 */
										enumSql = String.format("DELETE FROM field_enum_values WHERE schemaId=%d AND fieldId=%d", data.getFormId(), data.getOldId());
										try {
											result = serverUser.getListSQL(enumSql, 0, true);
										} catch (ARException dee) {
											// ignored
										}
									}
								}
							}
						}
					}
				}
				/*
				 * Mark the status as an error
				 */
				lastStatus.get(0).setMessageType(2);
			}
			if (lastStatus.get(0).getMessageType() >= 2) {
				return false;
			}
		}
		return true;
	}

	/*
	 * Change the field ID in the archive form as well
	 */
	private boolean updateArchiveForm(ChangeIdData data) throws ARToolsException {

		// Looks up the archive form's schemaId and runs the full change on it through a new
		// instance. No row skips the chain and still returns true; a value in the wrong format
		// returns false.
		logger.debug("*** Chained update of archive form " + archiveChildForm1);

		// Builds the name lookup with quotes doubled, so an archive form named A'B is queried as
		// name='A''B'.
		buffer = "SELECT schemaId FROM arschema WHERE name='";
		if (archiveChildForm1.contains("\'")) {
			buffer = buffer.concat(archiveChildForm1.replace("\'", "\'\'"));
		} else {
			buffer = buffer.concat(archiveChildForm1);
		}
		buffer = buffer.concat("\'");
		try {
			sqlValue = serverUser.getListSQL(buffer, 1, true);
		} catch (ARException ae) {
			status = ae.getLastStatus();
			if (status != null) {
				if (status.size() > 0) {
					if (status.get(0).getMessageType() >= 2) {
						logger.error("  **** Cannot get internal ID for the archive form " + archiveChildForm1 + ", cannot continue");
						ARSystemInfo.printStatusInfo(status);
						return false;
					}
				}
			}
		}
		/*
		 * Get the internal ID of the archive form, abort the update if it has
		 * the wrong format
		 */
		if (sqlValue.getTotalNumberOfMatches() > 0) {
			// The schemaId may arrive as INTEGER or as non-null CHAR text.
			if (sqlValue.getContents().get(0).get(0).getDataType().equals(DataType.INTEGER)) {
				archiveChildId = Integer.parseInt(sqlValue.getContents().get(0).get(0).getValue().toString());
			} else if (sqlValue.getContents().get(0).get(0).getDataType().equals(DataType.CHAR) && sqlValue.getContents().get(0).get(0).getValue() != null) {
				archiveChildId = Integer.parseInt(sqlValue.getContents().get(0).get(0).getValue().toString());
			} else {
				logger.error(" **** Value from database is not in the correct format");
				return false;
			}
			// The arguments are archive form name, its schemaId, old ID and new ID. The chained
			// change applies the same renumbering there, with its own archive and audit chains.
			ChangeIdData archiveData = new ChangeIdData(archiveChildForm1, archiveChildId, data.getOldId(), data.getNewId());
			if (!new ChangeFieldId().changeId(archiveData)) {
				return false;
			}
		}
		logger.debug(" *** Done with archive, returning to update of form " + data.getFormName());
		return true;
	}

	/*
	 * Update field_column.dataField for table field columns that refer to the
	 * field, and the related object in ardefnrel.
	 */
	private boolean updateDataFieldColumn(ChangeIdData data) {

		// Points table columns whose dataField is the old ID at the new ID. It then moves
		// related-object rows from server version 24 on.
		logger.info("      *   field_column.dataField\n");

		if (serverVersion >= 19) {
			// Version 19 and later: data source 0 columns whose table reads from the form by name,
			// or via sample form when the table form is a $ reference; data source 1 columns on
			// the form; and data source 0 columns on the form reading from @ directly or via
			// sample form.
			buffer = String.format("%s%s c.dataField=%d AND (((%s='%s' OR (%s='%s' %s)) %s%d%s%d%s%s", "SELECT c.schemaId,c.fieldId FROM field_column c,field_table t ", "WHERE c.schemaId=t.schemaId AND c.parent=t.fieldId AND ", data.getOldId(), "t.tfSchema", expandedFormName, "t.sampleSchema", expandedFormName, "AND t.tfSchema LIKE '%$%'", "AND dataSource=0) OR (c.schemaId=", data.getFormId(), " AND dataSource=1) OR (c.schemaId=", data.getFormId(), " AND (t.tfSchema='@' OR (t.sampleSchema='@'", " AND t.tfSchema LIKE '%$%')) AND dataSource=0))");
		} else {
			// Before version 19 the sample-form cases are absent: the table form by name, data
			// source 1 on the form, or @ on the form.
			buffer = String.format("%s %s c.dataField=%d AND ((t.tfSchema='%s' %s%d%s%d%s", "SELECT c.schemaId,c.fieldId FROM field_column c,field_table t", "WHERE c.schemaId=t.schemaId AND c.parent=t.fieldId AND ", data.getOldId(), expandedFormName, "AND dataSource=0) OR (c.schemaId=", data.getFormId(), " AND dataSource=1) OR (c.schemaId=", data.getFormId(), " AND t.tfSchema='@' AND dataSource=0))");
		}

		try {
			result = serverUser.getListSQL(buffer, 0, true);
		} catch (ARException ae) {
			status = ae.getLastStatus();
			if (status != null) {
				if (status.size() > 0) {
					if (status.get(0).getMessageType() >= 2) {
						ARSystemInfo.printStatusInfo(status);
						return false;
					}
				}
			}
		}
		for (int i = 0; i < result.getTotalNumberOfMatches(); i++) {
			if (result.getContents().get(i).size() >= 2) {
				if (result.getContents().get(i).get(0).getDataType() == DataType.INTEGER && result.getContents().get(i).get(1).getDataType() == DataType.INTEGER) {
					// Each matching column gets the new ID, and the changed form's timestamp is
					// then touched. A failed touch ends the method with false.
					buffer = String.format("UPDATE field_column SET dataField=%d WHERE schemaId=%d AND fieldId=%d", data.getNewId(), Integer.parseInt(result.getContents().get(i).get(0).getValue().toString()), Integer.parseInt(result.getContents().get(i).get(1).getValue().toString()));
					try {
						serverUser.getListSQL(buffer, 0, true);
					} catch (ARException ae) {
						status = ae.getLastStatus();
						if (status != null) {
							if (status.size() > 0) {
								if (status.get(0).getMessageType() >= 2) {
									ARSystemInfo.printStatusInfo(status);
									return false;
								}
							}
						}
					}
					/*
					 * Update the timestamp of the form
					 */
					if (!updateTimestampOnForm(data.getFormName())) {
						return false;
					}
				}
			}
		}
		/*
		 * Change fieldId for ardefnrel
		 */
		if (serverVersion >= 24) {
			// From server version 24, related-object rows of type 2 for this form move from the
			// old ID to the new one.
			logger.debug("      *   ardefnrel");
			/*
			 * Change the related object where relatedObjId2 is the form
			 */
			buffer = String.format("UPDATE ardefnrel SET relatedObjId=%d WHERE relatedObjType=%d AND relatedObjId2=%d AND relatedObjId=%d", data.getNewId(), 2, data.getFormId(), data.getOldId());
			try {
				result = serverUser.getListSQL(buffer, 0, true);
			} catch (ARException ae) {
				status = ae.getLastStatus();
				if (status != null) {
					if (status.size() > 0) {
						if (status.get(0).getMessageType() >= 2) {
							ARSystemInfo.printStatusInfo(status);
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/*
	 * Update parent column value for available fields.
	 */
	private boolean updateParentColumns(ChangeIdData data) {
		// Columns of table fields on this form whose parent is the old ID get the new ID: with
		// schemaId 42, parent=1000 becomes 2000.
		logger.info("      *   field_column.parent");
		buffer = String.format("UPDATE field_column SET parent=%d WHERE schemaId=%d AND parent=%d", data.getNewId(), data.getFormId(), data.getOldId());
		try {
			result = serverUser.getListSQL(buffer, 0, true);
		} catch (ARException ae) {
			status = ae.getLastStatus();
			if (status != null) {
				if (status.size() > 0) {
					if (status.get(0).getMessageType() >= 2) {
						ARSystemInfo.printStatusInfo(status);
						return false;
					}
				}
			}
		}
		return true;
	}

	/*
	 * join_mapping.mfieldId
	 */
	private boolean updateJoinMappingTable(ChangeIdData data) {

		// Finds join mappings whose member field is the old ID on the side where the changed form
		// is a member: memberIndex 0 for member A and 1 for member B. A self-join matches both.
		logger.info("      *   join_mapping.mfieldId");
		/*
		 * Escape quotes in the form name
		 */
		if (data.getFormName().contains("\'")) {
			// Also sets the shared expandedFormName that updateDataFieldColumn reads later in the
			// direct SQL pass.
			expandedFormName = data.getFormName().replace("\'", "\'\'");
		} else {
			expandedFormName = new String(data.getFormName());
		}
		buffer = String.format("%s%s=%d AND((s.memberA='%s' AND %s)OR(s.memberB='%s' AND %s))", "SELECT j.schemaId,j.fieldId FROM join_mapping j,schema_join s ", "WHERE s.schemaId=j.schemaId AND j.mfieldId", data.getOldId(), expandedFormName, "j.memberIndex=0", expandedFormName, "j.memberIndex=1");
		try {
			result = serverUser.getListSQL(buffer, 0, true);
		} catch (ARException ae) {
			status = ae.getLastStatus();
			if (status != null) {
				if (status.size() > 0) {
					if (status.get(0).getMessageType() >= 2) {
						ARSystemInfo.printStatusInfo(status);
						return false;
					}
				}
			}
		}
		// Each pair with integer schema and field IDs is updated one row at the time.
		for (int i = 0; i < result.getTotalNumberOfMatches(); i++) {
			if (result.getContents().get(i).size() >= 2) {
				if (result.getContents().get(i).get(0).getDataType() == DataType.INTEGER && result.getContents().get(i).get(1).getDataType() == DataType.INTEGER) {
					buffer = String.format("UPDATE join_mapping SET mfieldId=%d WHERE schemaId=%d AND fieldId=%d", data.getNewId(), Integer.parseInt(result.getContents().get(i).get(0).getValue().toString()), Integer.parseInt(result.getContents().get(i).get(1).getValue().toString()));
					try {
						serverUser.getListSQL(buffer, 0, true);
					} catch (ARException ae) {
						status = ae.getLastStatus();
						if (status != null) {
							if (status.size() > 0) {
								if (status.get(0).getMessageType() >= 2) {
									ARSystemInfo.printStatusInfo(status);
									return false;
								}
							}
						}
					}
				}
			}
		}
		return true;
	}

	/*
	 * Update index names to use the new field ID, and the fieldId in the given
	 * tables.
	 */
	private boolean updateIndexes(ChangeIdData data, String[] tableNames) {

		// With form 42 and old ID 1000 the prefix is I42_1000_.
		tempBuf = String.format("I%d_%d_", data.getFormId(), data.getOldId());

		// The pattern becomes LIKE 'I42_1000_%'. In LIKE the underscore matches any single
		// character, so the startsWith test below rejects names such as I42x1000_3.
		buffer = String.format("%s WHERE schemaId=%d AND indexName LIKE '%s%%'", "SELECT indexName FROM schema_index", data.getFormId(), tempBuf);

		try {
			result = serverUser.getListSQL(buffer, 0, true);
		} catch (ARException ae) {
			status = ae.getLastStatus();
			if (status != null) {
				if (status.size() > 0) {
					if (status.get(0).getMessageType() >= 2) {
						ARSystemInfo.printStatusInfo(status);
						return false;
					}
				}
			}
		}
		if (dbInfo.getType().contains("DB2")) {} else if (dbInfo.getType().contains("Oracle") && dbInfo.getVersion() != null && dbInfo.getVersion().compareTo("9.2") < 0) {} else if (dbInfo.getType().contains("MySQL")) {}
		for (int i = 0; i < result.getTotalNumberOfMatches(); i++) {
			if (result.getContents().get(i).size() != 0 && result.getContents().get(i).get(0).getDataType().equals(DataType.CHAR) && result.getContents().get(i).get(0).getValue() != null && result.getContents().get(i).get(0).getValue().toString().startsWith(tempBuf)) {
				// Renames the stored index name, keeping the part after the prefix: I42_1000_3
				// becomes I42_2000_3. If this fails, the database rename for that index is
				// skipped.
				buffer = String.format("%s indexName='I%d_%d_%s' WHERE schemaId=%d AND indexName='%s'", "UPDATE schema_index SET", data.getFormId(), data.getNewId(), result.getContents().get(i).get(0).getValue().toString().substring(tempBuf.length()), data.getFormId(), result.getContents().get(i).get(0).getValue().toString());
				try {
					serverUser.getListSQL(buffer, 0, true);
				} catch (ARException ae) {
					status = ae.getLastStatus();
					if (status != null) {
						if (status.size() > 0) {
							if (status.get(0).getMessageType() >= 2) {
								ARSystemInfo.printStatusInfo(status);
								continue;
							}
						}
					}
				}
				/*
				 * Rename the index in the database
				 */
				if (dbInfo.getType().contains("SQL Server")) {
					// Then renames the index in the database with the syntax of its type. Rename
					// failures are printed and ignored.
					buffer = String.format("sp_rename \"T%d.%s\",I%d_%d_%s,'INDEX'", data.getFormId(), result.getContents().get(i).get(0).getValue().toString(), data.getFormId(), data.getNewId(), result.getContents().get(i).get(0).getValue().toString().substring(tempBuf.length()));
				} else if (dbInfo.getType().contains("Sybase")) {
					buffer = String.format("commit transaction\nexec sp_rename \"T%d.%s\",I%d_%d_%s\nbegin transaction", data.getFormId(), result.getContents().get(i).get(0).getValue().toString(), data.getFormId(), data.getNewId(), result.getContents().get(i).get(0).getValue().toString().substring(tempBuf.length()));
				} else if (dbInfo.getType().contains("Oracle")) {
					buffer = String.format("ALTER INDEX %s RENAME TO I%d_%d_%s", result.getContents().get(i).get(0).getValue().toString(), data.getFormId(), data.getNewId(), result.getContents().get(i).get(0).getValue().toString().substring(tempBuf.length()));
				} else if (dbInfo.getType().contains("Informix")) {
					buffer = String.format("RENAME INDEX %s TO I%d_%d_%s", result.getContents().get(i).get(0).getValue().toString(), data.getFormId(), data.getNewId(), result.getContents().get(i).get(0).getValue().toString().substring(tempBuf.length()));
				} else if (dbInfo.getType().contains("DB2")) {
					buffer = String.format("RENAME INDEX T%d.%s TO I%d_%d_%s", data.getFormId(), result.getContents().get(i).get(0).getValue().toString(), data.getFormId(), data.getNewId(), result.getContents().get(i).get(0).getValue().toString().substring(tempBuf.length()));
				} else {
					buffer = "";
				}
				try {
					serverUser.getListSQL(buffer, 0, true);
				} catch (ARException dde) {
					status = dde.getLastStatus();
					ARSystemInfo.printStatusInfo(status);
				}
			}
		}
		/*
		 * Update the fieldId in the given tables
		 */
		if (serverVersion >= 18) {
			// From server version 18 the given tables, here field_curr and field_date, get their
			// fieldId moved. The first error-level failure returns false.
			for (int i = 0; i < tableNames.length; i++) {
				logger.info("      *   " + tableNames[i]);
				buffer = String.format("UPDATE %s SET fieldId=%d WHERE schemaId=%d AND fieldId=%d", tableNames[i], data.getNewId(), data.getFormId(), data.getOldId());
				try {
					result = serverUser.getListSQL(buffer, 0, true);
				} catch (ARException ae) {
					status = ae.getLastStatus();
					if (status != null) {
						if (status.size() > 0) {
							if (status.get(0).getMessageType() >= 2) {
								ARSystemInfo.printStatusInfo(status);
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}

// Rewrites field IDs inside schema indexes, data dictionary tables, active links, filters,
// escalations and menus.


    private boolean updateInSchemaIndexTable(ChangeIdData chData) {
        // Moves the old ID to the new one in every index slot column f1 to fN of this form's
        // schema_index rows, with N read from the command reference maxFieldsInIndex. For N of 16
        // that is 16 statements, such as SET f3=2000 WHERE schemaId=42 AND f3=1000.
        logger.info("      *   schema_index");

        for (int fieldNum = 1; fieldNum <= ((Integer) reference.getCommandReference("maxFieldsInIndex")).intValue(); fieldNum++) {
            statement = String.format("UPDATE schema_index SET f%d=%d WHERE schemaId=%d AND f%d=%d", fieldNum, chData.getNewId(), chData.getFormId(), fieldNum, chData.getOldId());
            try {
                result = serverUser.getListSQL(statement, 0, true);
            } catch (ARException e) {
                status = e.getLastStatus();
                if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                    ARSystemInfo.printStatusInfo(status);
                    return false;
                }
            }
        }
        return true;
    }    

    private boolean updateInDataDictionaryTables(ChangeIdData chData, String[] tables, String[] fieldInTable) {
        // Runs one UPDATE per table in order. The first error-level failure returns false, and the
        // tables before it stay changed.
        logger.info(" **   Updating fieldId in data dictionary tables");
        for (int tableNum = 0; tableNum < tables.length; tableNum++) {
            logger.info("      *   " + tables[tableNum]);
            statement = String.format("UPDATE %s SET fieldId=%d WHERE schemaId=%d AND fieldId=%d", tables[tableNum], chData.getNewId(), chData.getFormId(), chData.getOldId());
            try {
                result = serverUser.getListSQL(statement, 0, true);
            } catch (ARException e) {
                status = e.getLastStatus();
                if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                    ARSystemInfo.printStatusInfo(status);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the form's audit-from name, except that auditFormName is returned unchanged when
     * that name is non-empty with audit style 0 or 3. An error-level read failure returns null. A
     * form without an audit-from name yields an empty string, not null.
     */
    private String getAuditForm(ChangeIdData chData, String auditFormName) {
        AuditInfo auditInfo = null;

        logger.debug("Getting ID of form - " + chData.getFormName());
        try {
            auditInfo = serverUser.getForm(chData.getFormName()).getAuditInfo();
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            // Message 303 of type 2 is not printed; other statuses are.
            if (status.size() > 0 && status.get(0).getMessageType() != 2 || status.size() == 0 || status.get(0).getMessageNum() != 303L) {
                ARSystemInfo.printStatusInfo(status);
            }
            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                return null;
            }
        }

        boolean isAudit, magicBox;
        magicBox = auditInfo.getAuditFrom().equals("") ? false : true;
        isAudit = !auditInfo.getAuditFrom().equals("") && (auditInfo.getAuditStyle() == 0 || auditInfo.getAuditStyle() == 3) ? true : false;

        if (!isAudit) {
            return new String(auditInfo.getAuditFrom());
        }
        return auditFormName;
    }

    private String getArchiveDataField(ChangeIdData chData, String returnField) {
        ArchiveInfo fltArchiveInfo = null;
        boolean isWorkFlowData;
        int fieldDataType = 0;

        // A non-null incoming name is reset to empty, so the result depends only on this form.
        if (returnField != null) {
            returnField = "";
        }
        try {
            fltArchiveInfo = serverUser.getForm(chData.getFormName()).getArchiveInfo();
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            if (status.size() > 0 && status.get(0).getMessageType() != 2 || status.size() == 0 || status.get(0).getMessageNum() != 303L) {
                ARSystemInfo.printStatusInfo(status);
            }
            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                ARSystemInfo.printStatusInfo(status);
                return null;
            }
        }
        isWorkFlowData = fltArchiveInfo.getArchiveFrom().equals("") ? false : true;
        // Archive types whose value modulo 32 is 1 or 2 supply the destination form; 33 % 32 is 1,
        // so type 33 qualifies.
        if (fltArchiveInfo.getArchiveType() % 32 == 1 || fltArchiveInfo.getArchiveType() % 32 == 2) {
            returnField = new String(fltArchiveInfo.getArchiveDest());
        }

        // No archive-from name and no destination leaves nothing to chain.
        if (!isWorkFlowData && (returnField == null || returnField.equals(""))) {
            return null;
        }
        try {
            // The field is read by its old ID, so this has to run before the direct SQL pass moves
            // it.
            fieldDataType = serverUser.getField(chData.getFormName(), chData.getOldId().intValue()).getDataType();
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            // Message 314 of type 2 is not printed; an error-level status returns null.
            if (status.size() > 0 && status.get(0).getMessageType() != 2 || status.size() == 0 || status.get(0).getMessageNum() != 314L) {
                ARSystemInfo.printStatusInfo(status);
            }
            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                ARSystemInfo.printStatusInfo(status);
                return null;
            }
        }
        // Data types above 14 get no archive chain.
        if (fieldDataType > 14) {
            return null;
        }
        return returnField;
    }

    /**
     * For each active link, every list entry is applied in turn. A link whose primary form matches
     * the entry gets its control field, focus field and qualification rewritten, and its actions
     * are scanned with that match flag. updatedA carries the result across entries through the
     * shared changed field, and the link is saved once if anything changed.
     */
    private boolean BulkUpdateInActiveLinks(ChangeIdDataList fieldOldId) {
        List<ActiveLink> actLinkList = null;
        List<String> nameList = null;

        logger.debug("**   Updating fieldId in active link definitions");
        try {
            nameList = serverUser.getListActiveLink();
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                ARSystemInfo.printStatusInfo(status);
                return false;
            }
        }
        try {
            // Fetches every active link object in one call, indexed like nameList.
            actLinkList = serverUser.getListActiveLinkObjects(nameList);
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                ARSystemInfo.printStatusInfo(status);
                return false;
            }
        }

        for (int i = 0; i < nameList.size(); i++) {
            boolean isPrimary, updatedA = false;

            for (int j = 0; j < fieldOldId.size(); j++) {
                isPrimary = false;
                if (actLinkList.get(i).getPrimaryForm().compareTo(fieldOldId.get(j).getFormName()) == 0) {
                    isPrimary = true;
                }

                if (isPrimary) {
                    if (actLinkList.get(i).getControlField() == fieldOldId.get(j).getOldId().intValue()) {
                        actLinkList.get(i).setControlField(fieldOldId.get(j).getNewId());
                        updatedA = true;
                    }
                    if (actLinkList.get(i).getFocusField() == fieldOldId.get(j).getOldId().intValue()) {
                        actLinkList.get(i).setFocusField(fieldOldId.get(j).getNewId());
                        updatedA = true;
                    }

                    QualifierInfo runIfInfo = actLinkList.get(i).getQualifier();
                    QualifierInfo newQualInfoA = ProcessingTasks.ProcessQualifierStruct(true, true, fieldOldId.get(j).getFormName(), fieldOldId.get(j).getOldId(), fieldOldId.get(j).getNewId(), runIfInfo, updatedA);
                    updatedA = ProcessingTasks.changed;
                    actLinkList.get(i).setQualifier(newQualInfoA);
                }
                // Hands the running flag to the action scan through the shared field, then reads
                // it back afterwards.
                changed = updatedA;
                List<ActiveLinkAction> actionList = actLinkList.get(i).getActionList();
                ObjectPropertyMap props = actLinkList.get(i).getProperties();
                UpdateInActiveLinkActions(fieldOldId.get(j), isPrimary, nameList.get(i), props, true, actionList);
                updatedA = changed;
                actLinkList.get(i).setActionList(actionList);
                actLinkList.get(i).setProperties(props);

                List<ActiveLinkAction> elseList = actLinkList.get(i).getElseList();
                if (elseList.size() > 0) {
                    props = actLinkList.get(i).getProperties();
                    UpdateInActiveLinkActions(fieldOldId.get(j), isPrimary, nameList.get(i), props, true, elseList);
                    updatedA = changed;
                    actLinkList.get(i).setElseList(elseList);
                    actLinkList.get(i).setProperties(props);
                }
            }

            // A link is saved once after all entries have been applied; a save failure is only
            // printed.
            if (updatedA) {
                logger.debug("      *   " + nameList.get(i));
                try {
                    serverUser.setActiveLink(actLinkList.get(i));
                } catch (ARException e) {
                    ARSystemInfo.printStatusInfo(e.getLastStatus());
                }
            }
        }
        logger.debug("       Successful");
        return true;
    }

    /**
     * Same pattern for filters: each filter is read, every list entry is applied, and the filter
     * is saved once if anything changed.
     */
    private boolean BulkUpdateInFilters(ChangeIdDataList fieldOldId) {
        Filter filterInfo = null;
        List<String> nameList = null;
        QualifierInfo runIfInfo;

        changed = false;
        logger.debug("**   Updating fieldId in filter definitions");
        try {
            nameList = serverUser.getListFilter();
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                ARSystemInfo.printStatusInfo(status);
                return false;
            }
        }

        for (int i = 0; i < nameList.size(); i++) {
            try {
                filterInfo = serverUser.getFilter(nameList.get(i));
            } catch (ARException e) {
                List<StatusInfo> status = e.getLastStatus();
                if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                    ARSystemInfo.printStatusInfo(status);
                    logger.error("      -   skipping " + nameList.get(i) + " due to retrieval error");
                    continue;
                }
            }
            boolean updatedA = false, isPrimary;

            for (int j = 0; j < fieldOldId.size(); j++) {
                // Entries with form ID 0, old ID 0 or an empty form name are skipped.
                if (!fieldOldId.get(j).getFormId().equals(0) && !fieldOldId.get(j).getOldId().equals(0) && !fieldOldId.get(j).getFormName().equals("")) {
                    isPrimary = false;
                    if (filterInfo.getPrimaryForm().compareTo(fieldOldId.get(j).getFormName()) == 0) {
                        isPrimary = true;
                    }
                    if (isPrimary) {
                        runIfInfo = filterInfo.getQualifier();
                        QualifierInfo newQualInfoF = ProcessingTasks.ProcessQualifierStruct(true, true, fieldOldId.get(j).getFormName(), fieldOldId.get(j).getOldId(), fieldOldId.get(j).getNewId(), runIfInfo, updatedA);
                        updatedA = ProcessingTasks.changed;
                        filterInfo.setQualifier(newQualInfoF);
                    }
                    // The running flag passes into the action scans through the shared changed
                    // field and is read back after each one.
                    changed = updatedA;
                    List<FilterAction> actionList = filterInfo.getActionList();
                    UpdateInFilterActions(fieldOldId.get(j), isPrimary, true, actionList);
                    updatedA = changed;
                    filterInfo.setActionList(actionList);
                    List<FilterAction> elseList = filterInfo.getElseList();
                    if (elseList.size() > 0) {
                        UpdateInFilterActions(fieldOldId.get(j), isPrimary, true, elseList);
                        updatedA = changed;
                        filterInfo.setElseList(elseList);
                    }
                }
            }
            if (updatedA) {
                logger.debug("      *   " + nameList.get(i));
                try {
                    serverUser.setFilter(filterInfo);
                } catch (ARException e) {
                    ARSystemInfo.printStatusInfo(e.getLastStatus());
                }
            }
        }
        logger.debug("       Successful");
        return true;
    }

    /**
     * Same pattern for escalations. The else-list scan passes false for the list kind.
     */
    private boolean BulkUpdateInEscalations(ChangeIdDataList fieldOldId) {
        Escalation escInfo = null;
        QualifierInfo runIfInfo;
        List<String> nameList = null;

        changed = false;
        logger.debug("**   Updating fieldId in escalation definitions");
        try {
            nameList = serverUser.getListEscalation();
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                ARSystemInfo.printStatusInfo(status);
                return false;
            }
        }
        for (int i = 0; i < nameList.size(); i++) {
            try {
                escInfo = serverUser.getEscalation(nameList.get(i));
            } catch (ARException e) {
                List<StatusInfo> status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                    logger.error("      -   skipping " + nameList.get(i) + " due to retrieval error");
                    continue;
                }
            }
            boolean updatedA = false, isPrimary;
            // Each entry decides the primary match on its own, so one escalation can take rewrites
            // for several forms in one pass.
            for (int j = 0; j < fieldOldId.size(); j++) {
                isPrimary = false;
                if (escInfo.getPrimaryForm().compareTo(fieldOldId.get(j).getFormName()) == 0) {
                    isPrimary = true;
                }
                if (isPrimary) {
                    runIfInfo = escInfo.getQualifier();
                    QualifierInfo newQualInfoE = ProcessingTasks.ProcessQualifierStruct(true, true, fieldOldId.get(j).getFormName(), fieldOldId.get(j).getOldId(), fieldOldId.get(j).getNewId(), runIfInfo, updatedA);
                    updatedA = ProcessingTasks.changed;
                    escInfo.setQualifier(newQualInfoE);
                }
                changed = updatedA;
                List<FilterAction> actionList = escInfo.getActionList();
                UpdateInFilterActions(fieldOldId.get(j), isPrimary, true, actionList);
                updatedA = changed;
                escInfo.setActionList(actionList);
                List<FilterAction> elseList = escInfo.getElseList();
                if (elseList.size() > 0) {
                    UpdateInFilterActions(fieldOldId.get(j), isPrimary, false, elseList);
                    updatedA = changed;
                    escInfo.setElseList(elseList);
                }
            }

            if (updatedA) {
                logger.debug("      *   " + nameList.get(i));
                try {
                    serverUser.setEscalation(escInfo);
                } catch (ARException e) {
                    ARSystemInfo.printStatusInfo(e.getLastStatus());
                }
            }
        }
        logger.debug("       Successful");
        return true;
    }

    /**
     * Menus are checked against every entry. Query menus get the qualification, label, value and
     * $old$ name rewrites for matching entries, and notes are logged for references that cannot be
     * tied to a form. Each menu is saved once if anything changed.
     */
    private boolean BulkUpdateInMenus(ChangeIdDataList fieldOldId) {
        Menu menuInfo = null;
        QualifierInfo menuQualInfo;
        QueryMenu qrMenuInfo;
        SqlMenu sqlMenuInfo;
        List<String> nameList = null;
        String qryResult = null,
                menuForm;

        logger.debug("**   Updating fieldId in menu definitions");
        try {
            nameList = serverUser.getListMenu(0L, null, null);
        } catch (ARException e) {
            List<StatusInfo> status = e.getLastStatus();
            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                ARSystemInfo.printStatusInfo(status);
                return false;
            }
        }

        for (int i = 0; i < nameList.size(); i++) {
            try {
                menuInfo = serverUser.getMenu(nameList.get(i), null);
            } catch (ARException e) {
                List<StatusInfo> status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                    logger.error("      -   skipping " + nameList.get(i) + " due to retrieval error");
                    continue;
                }
            }
            boolean updatedA = false;

            // The menu type is tested for each entry, and updatedA accumulates across entries.
            for (int j = 0; j < fieldOldId.size(); j++) {
                switch (menuInfo.getMenuType()) {
                    case 2: // Query menu
                        qrMenuInfo = (QueryMenu) menuInfo;
                        if (!"".equals(qrMenuInfo.getSampleForm()) && qrMenuInfo.getForm().contains("$")) {
                            menuForm = qrMenuInfo.getSampleForm();
                        } else {
                            menuForm = qrMenuInfo.getForm();
                        }
                        // The key form follows the same rule as in UpdateInMenus: the sample form
                        // when the menu form is a $field$ reference.
                        boolean isPrimary = menuForm.compareTo(fieldOldId.get(j).getFormName()) == 0 ? true : false;
                        menuQualInfo = qrMenuInfo.getQualification();

                        QualifierInfo keepQual = ProcessingTasks.ProcessQualifierStruct(false, isPrimary, fieldOldId.get(j).getFormName(), fieldOldId.get(j).getOldId(), fieldOldId.get(j).getNewId(), menuQualInfo, updatedA);
                        updatedA = ProcessingTasks.changed;
                        qrMenuInfo.setQualification(keepQual);
                        if ((isPrimary)) {
                            // Up to five label slots are checked; the first 0 ends the scan, so
                            // labels 1000, 8, 0 stop after the second slot.
                            for (int k = 0; k < 5; k++) {
                                if (qrMenuInfo.getLabelField().get(k).equals(fieldOldId.get(j).getOldId())) {
                                    qrMenuInfo.getLabelField().set(k, fieldOldId.get(j).getNewId());
                                    updatedA = true;
                                } else if (qrMenuInfo.getLabelField().get(k).equals(0)) {
                                    break;
                                }
                            }
                            if (qrMenuInfo.getValueField() == fieldOldId.get(j).getOldId().intValue()) {
                                qrMenuInfo.setValueField(fieldOldId.get(j).getNewId());
                                updatedA = true;
                            }
                            if (menuForm.equals(qrMenuInfo.getSampleForm())) {
                                String tmpString1 = String.format("$%d$", fieldOldId.get(j).getOldId());
                                if ((qrMenuInfo.getForm().compareTo(tmpString1) == 0)) {
                                    qrMenuInfo.setForm(String.format("$%d$", fieldOldId.get(j).getNewId()));
                                    updatedA = true;
                                }
                                if ((qrMenuInfo.getServer().compareTo(tmpString1) == 0)) {
                                    qrMenuInfo.setServer(String.format("$%d$", fieldOldId.get(j).getNewId()));
                                    updatedA = true;
                                }
                            }
                        }

                        try {
                            qryResult = serverUser.encodeQualification(keepQual);
                        } catch (ARException e) {
                            List<StatusInfo> status = e.getLastStatus();
                            if (status != null && status.size() > 0 && status.get(0).getMessageType() >= 2) {
                                ARSystemInfo.printStatusInfo(status);
                                break;
                            }
                        }
                        // \99\old\ text in the encoded qualification, for example \99\1000\, only
                        // produces a manual-check warning.
                        String tmp0 = String.format("\\%d\\%d\\", 99, fieldOldId.get(j).getOldId());
                        if (qryResult != null && qryResult.contains(tmp0)) {
                            logger.warn("NOTE - Menu " + nameList.get(i) + " references field ID " + fieldOldId.get(j).getOldId());
                            logger.warn("       since menus reference a current field by ID without a form, the");
                            logger.warn("       program cannot tell whether to change the ID, you must check");
                            logger.warn("       this definition and make the change manually if needed.");
                        }
                        break;

                    case 4: // SQL Menu
                        sqlMenuInfo = (SqlMenu) menuInfo;
                        // An SQL menu command containing $old$ only produces a manual-check
                        // warning and is never rewritten.
                        tmp0 = String.format("$%d$", fieldOldId.get(j).getOldId());
                        if (sqlMenuInfo.getSQLCommand().contains(tmp0)) {
                            logger.warn("NOTE - Menu " + nameList.get(i) + "  references field ID " + (fieldOldId.get(j).getOldId()));
                            logger.warn("       since menus reference a current field by ID without a form, the");
                            logger.warn("       program cannot tell whether to change the ID, you must check");
                            logger.warn("       this definition and make the change manually if needed.");
                        }
                        break;

                    default:
                        break;
                }
            }

            if (updatedA) {
                logger.debug("      *   " + nameList.get(i));
                try {
                    serverUser.setMenu(menuInfo);
                } catch (ARException e) {
                    ARSystemInfo.printStatusInfo(e.getLastStatus());
                }
            }
        }
        logger.debug("       Successful");
        return true;
    }

}
