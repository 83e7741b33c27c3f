package com.zaldetra.arsys.artools.rkm.attachpoolinfo;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class MigrateAttachments
{


	/**
	 * Starts true and is only ever set to false, when a merge fails. Nothing resets it, so reusing
	 * one instance keeps reporting earlier failures.
	 */
	boolean isSuccessful = true;
	private static ARLogger logger = ARLogger.getLogger("artools");
	/**
	 * The map between the GUID and the bundle values. The bundle values would be
	 * - DOCID, Assignee Group and Visibility groups of the same article. This map can be used to provide these values
	 * to the attachment from this map
	 */
	HashMap<String, Value[]> guidKeyMap = new LinkedHashMap<String, Value[]>();

	private static List<SortInfo> sortOrder;

	/**
	 * The KAM form to be used.
	 */
	String KAMForm = "RKM:KnowledgeArticleManager";

	// Constants to be referenced from KAM
	int docidFieldId = 302300507;
	/**
	 * These ids are read from KAM and also written as the same field ids on the single attachment
	 * entries.
	 */
	int assigneeGroupsFieldId = 112;
	int visibilityAssigneeGroupsFieldId = 60800;
	int visibilityOwnerAssigneeGroupsFieldId = 60801;

	/**
	 * Get the list of all the template forms.
	 * 
	 * @return
	 * @throws ARException
	 */
	public LinkedList<String> getAllTemplates(ARServerUser serverUser) throws ARException {
		String KASformName = "RKM:KnowledgeSources";
		int statusFieldId = 302312179;
		int typeFieldId = 302312183;
		int templateFormFieldId = 302301009;

		LinkedList<String> templateFormsList = new LinkedList<String>();
		QualifierInfo qual;

		logger.debug("Creating list of all templates...");

		qual = serverUser.parseQualification(KASformName, "'"+statusFieldId+"' = 0 AND '"+typeFieldId+"' = 2");

		boolean getMoreEntries = true;
		String lastEntry = null;
		while(getMoreEntries){
			List<Entry> unprocessedEntryList = getEntry(serverUser, KASformName, lastEntry, new int[]{templateFormFieldId} , qual);
			// Paging stops once a page arrives without the max-entries warning.
			getMoreEntries = isMaxEntriesWarning(serverUser.getLastStatus());

			// initialize the last entry
			String localLastEntry = null;
			for (Entry entry: unprocessedEntryList){
				localLastEntry = entry.getEntryId();

				Value v = entry.get(templateFormFieldId);
				// A template row with no form value still adds an empty string to the list.
				String templateForm = "";
				if(v != null) {
					templateForm = v.toString();
				}
				templateFormsList.add(templateForm);
			}
			if(localLastEntry != null){
				lastEntry = localLastEntry;
			}
		}

		logger.debug("Created list of all templates");
		logger.debug("Template forms list - "+templateFormsList);
		return templateFormsList;
	}

	/**
	 * Get the list of all attachment fields for a form
	 * @param serverUser
	 * @param unprocessedForm
	 * @param attachPoolId
	 * @return
	 * @throws ARException
	 */
	@SuppressWarnings("unchecked")
	public List<Integer> getAttachmentFieldIdList (ARServerUser serverUser, String unprocessedForm, int attachPoolId)  throws ARException {
		List<Integer>  attachmentFieldIdList = new LinkedList<Integer>();

		logger.debug("Creating attachment field ids list of attachment pool - "+attachPoolId+" on form - "+unprocessedForm);

		List<Integer> viewIdList = serverUser.getListView(unprocessedForm, 0L);
		// 128: all field types
		List<Field> fieldobjectList = serverUser.getListFieldObjects(unprocessedForm, 128);

		for(int viewId: viewIdList){
			for(Field f : fieldobjectList){
				DisplayInstanceMap dispMap = f.getDisplayInstance();
				// Fields without a display instance in this view are skipped.
				if( dispMap.get(viewId) != null){
					if(dispMap.getProperty(viewId,170).getIntValue() == attachPoolId){
						int fieldId = f.getFieldID();
						// A field shown in several views is listed once, in order of first
						// appearance (view, then field).
						if(!attachmentFieldIdList.contains(fieldId)){
							attachmentFieldIdList.add(fieldId);
						}
					}
				}
			}
		}

		logger.debug("Created attachment field ids list - "+attachmentFieldIdList);
		return attachmentFieldIdList;
	}

	/**
	 * This method would be used to query the form for all the article entries and
	 * the create an entry in the single attachment form.
	 * It would initially query for the fields containing the GUID key, the form/form field id
	 * where the attachment exists. It would read this object and then create an entry with all the details that
	 * were fetched.
	 * Each created entry is merged into the single attachment form right away
	 * (using a merge mode that overwrites existing entries).
	 * 
	 * @param serverUser : ARServerUser for the connection
	 * @param migratedFormName : The form name from which the entries are to be fetched
	 * @param attachmentFieldIds : The attachment field ids on the given forms
	 * @throws ARException : 
	 */
	public void createEntry(ARServerUser serverUser, String migratedFormName, List<Integer> attachmentFieldIds) throws ARException
	{

		String singleAttachmentForm = "RKM:SingleAttachment";
		int attachmentValueFieldId = 302306002;
		int attachmentNameFieldId = 302305991;
		int sequenceFeildId = 302305981;
		int attachmentParentArticleIdFieldId = 302305971;
		int migratedFormFieldId = 302306051;
		int attachmentFieldFieldId = 302306052;

		/* GUID field used to look up the article bundle for template entries */
		int fieldIdGUID = 179;

		QualifierInfo qual;

		qual = serverUser.parseQualification(migratedFormName, "1=1");
		boolean getMoreEntries = true;
		String lastEntry = null;
		int bundleArrayLength = 0;

		if(KAMForm.equals(migratedFormName)){
			bundleArrayLength = 4;
		}else{
			bundleArrayLength = 1;
		}

		// The attachment field ids come first, then the bundle ids. For example, 3 attachment
		// fields on KAM give 7 slots: 0–2 are attachments, then 3 docid, 4 assignee group, 5
		// visibility, 6 owner visibility. 2 fields on a template give 3 slots, the last being the
		// GUID field.
		int[] fieldIdArray = new int[attachmentFieldIds.size() + bundleArrayLength];

		int fieldIdArrayPointer = 0;
		// When the loop ends, the pointer sits at the first bundle slot, which the writes below
		// rely on.
		for(fieldIdArrayPointer = 0; fieldIdArrayPointer < fieldIdArray.length - bundleArrayLength ; fieldIdArrayPointer++ ){
			fieldIdArray[fieldIdArrayPointer] = attachmentFieldIds.get(fieldIdArrayPointer).intValue();
		}
		if(migratedFormName.equals(KAMForm)){
			fieldIdArray[fieldIdArrayPointer++] = docidFieldId;
			fieldIdArray[fieldIdArrayPointer++] = assigneeGroupsFieldId;
			fieldIdArray[fieldIdArrayPointer++] = visibilityAssigneeGroupsFieldId;
			fieldIdArray[fieldIdArrayPointer] = visibilityOwnerAssigneeGroupsFieldId;
		}else{
			fieldIdArray[fieldIdArrayPointer] = fieldIdGUID;
		}

		while(getMoreEntries){
			List<Entry> unprocessedEntryList = getEntry(serverUser, migratedFormName, lastEntry, fieldIdArray, qual);
			getMoreEntries = isMaxEntriesWarning(serverUser.getLastStatus());

			// initialize the last entry
			String localLastEntry = null;
			for (Entry entry: unprocessedEntryList){
				// Reset for each article entry; counts only successful merges.
				int createdEntries = 0;
				localLastEntry = entry.getEntryId();
				logger.debug("Processing entry id - "+localLastEntry);
				// A template entry whose GUID is missing or not in guidKeyMap is skipped below.
				Value docId = new Value();
				Value assigneeGroup = new Value();
				Value visibilityAssigneeGroups = new Value();
				Value visibilityOwnerAssigneeGroups = new Value();

				if(migratedFormName.equals(KAMForm)){
					docId = entry.get(docidFieldId);
					assigneeGroup = entry.get(assigneeGroupsFieldId);
					visibilityAssigneeGroups = entry.get(visibilityAssigneeGroupsFieldId);
					visibilityOwnerAssigneeGroups = entry.get(visibilityOwnerAssigneeGroupsFieldId);
				}else{
					// The template's GUID field (179) is matched, as a string, against the values
					// of KAM field 302301020 collected in createGuidKeyMap.
					Value guidField = entry.get(fieldIdGUID);
					if(guidField != null){
						if(guidKeyMap.containsKey(guidField.toString())){
							Value[] bundle = guidKeyMap.get(guidField.toString());
							docId = bundle[0];
							assigneeGroup = bundle[1];
							visibilityAssigneeGroups = bundle[2];
							visibilityOwnerAssigneeGroups = bundle[3];
						}
					}
					if(guidField == null || !guidKeyMap.containsKey(guidField.toString())){
						logger.error("No article found for entry id - "+localLastEntry+" on form - "+migratedFormName+"; its attachments are not migrated");
						continue;
					}
				}

				for(int attachmentFieldId : attachmentFieldIds){
					Value attachmentsArrayValues = entry.get(attachmentFieldId);
					if(null == attachmentsArrayValues) {
						continue;
					}
					AttachmentValue attachmentValue = (AttachmentValue) attachmentsArrayValues.getValue();
					if(null == attachmentValue) {
						continue;
					}

					// This is the same object as attachmentValue, not a copy, so setting the blob
					// changes the value held by the fetched entry.
					AttachmentValue reinitializedAttachmentValue  = attachmentValue;

					// bring the attachment data into the new object
					reinitializedAttachmentValue.setValue( serverUser.getEntryBlob(migratedFormName, localLastEntry, attachmentFieldId));

					Entry singleAttachmentEntry = new Entry();

					singleAttachmentEntry.put(attachmentValueFieldId, new Value(reinitializedAttachmentValue));
					String attachmentNameValue = reinitializedAttachmentValue.getName();
					// Keeps only the part after the last separator of the platform running the
					// tool. On Windows, "C:\docs\a.pdf" becomes "a.pdf". With no separator,
					// lastIndexOf gives -1, so the whole name is kept.
					String subAttachmentNameString = attachmentNameValue.substring(attachmentNameValue.lastIndexOf(File.separator) +1);
					singleAttachmentEntry.put(attachmentNameFieldId, new Value(subAttachmentNameString));
					// The sequence is always 0.
					singleAttachmentEntry.put(sequenceFeildId, new Value(0));
					singleAttachmentEntry.put(migratedFormFieldId, new Value(migratedFormName));
					singleAttachmentEntry.put(attachmentParentArticleIdFieldId, docId);
					singleAttachmentEntry.put(attachmentFieldFieldId, new Value(attachmentFieldId));
					singleAttachmentEntry.put(assigneeGroupsFieldId, assigneeGroup);
					singleAttachmentEntry.put(visibilityAssigneeGroupsFieldId, visibilityAssigneeGroups);
					singleAttachmentEntry.put(visibilityOwnerAssigneeGroupsFieldId, visibilityOwnerAssigneeGroups);

					// One target entry per migrated form, article docid and attachment field. A
					// rerun overwrites that entry instead of adding another.
					QualifierInfo qualifier = serverUser.parseQualification(singleAttachmentForm, "'"+migratedFormFieldId+"' = \""+migratedFormName+"\" AND '"+attachmentParentArticleIdFieldId+"' = \""+docId.toString()+"\" AND '"+attachmentFieldFieldId+"' = \""+attachmentFieldId+"\"");
					//mergeOptions : if entry exists fetch it and overwrite it
					try {
						// A failed merge is logged, flagged in isSuccessful, and the remaining
						// attachments continue. ARExceptions from getEntryBlob or
						// parseQualification are not caught and end the run.
						serverUser.mergeEntry(singleAttachmentForm, singleAttachmentEntry, 3 , qualifier, 1);
						createdEntries++;
					} catch (ARException e) {
						logger.error("Error occured while creating an entry in form - "+singleAttachmentForm);
						logger.debug("Attachment File name - "+subAttachmentNameString +", Migrated Form Name - "+migratedFormName+", Attachment Parent ArticleID - "+docId+", Migrated Attachment FieldID - "+attachmentFieldId+", Assignee Group - "+assigneeGroup+", Visibility Assignee Groups"+visibilityAssigneeGroups+", Visibility Owner Assignee Groups - "+visibilityOwnerAssigneeGroups);
						logger.debug("ERROR - ",e);
						isSuccessful = false;
					}
				}
				logger.debug("Completed processing entry with id - "+localLastEntry+" and merged "+createdEntries+" attachment(s)");
			}
			// An empty page leaves lastEntry unchanged. Paging only continues while the server
			// reports the max-entries warning.
			if(localLastEntry != null){
				lastEntry = localLastEntry;
			}
		}
	}

	/**
	 * Method to get the entries of a form
	 * @param serverUser : The ARServerUser connection
	 * @param formName : The name of the form
	 * @param lastEntry : Entry which the last iteration of the search query ended with
	 * @param fieldIdArray : The field ids to fetch, including the attachment fields and the GUID or the KAM docid, assignee group and visibility groups
	 * @param qual : Qualification based on which the entries need to be selected
	 * @return : The returns the list of entries in form of a List
	 * @throws ARException
	 */
	private List<Entry> getEntry(ARServerUser serverUser, String formName, String lastEntry, int[] fieldIdArray, QualifierInfo qual ) throws ARException {
		logger.debug("Creating entry list objects for form - "+formName);
		// This is a static list, rebuilt on every call.
		sortOrder = new ArrayList<SortInfo>(); 

		// sort ascending on the entry id field (1)
		sortOrder.add( new SortInfo(1, 1) );

		// Each call returns at most 1000 entries. Later pages come from the entry id
		// qualification, not from the start index.
		int maxEntries = 1000;
		QualifierInfo newQualStorate = null;

		// The first page uses the caller's qualification as is. Later pages add "entry id >
		// lastEntry", and the ascending sort on field 1 keeps pages from overlapping or skipping
		// entries.
		if (lastEntry == null) {
			// do nothing:
			newQualStorate = qual;
		} else {
			// only the entries after the last fetched entry id, AND the given qualification
			ArithmeticOrRelationalOperand aroLeft = new ArithmeticOrRelationalOperand(1);
			ArithmeticOrRelationalOperand aroRight = new ArithmeticOrRelationalOperand(new Value(lastEntry));

			// 2: greater than
			RelationalOperationInfo roi = new RelationalOperationInfo(2, aroLeft, aroRight);
			QualifierInfo qual2 = new QualifierInfo(roi);
			// 1: AND
			newQualStorate = new QualifierInfo(1, qual2, qual );  
		}

		List<Entry> unprocessedEntryList = serverUser.getListEntryObjects(formName, newQualStorate, 0, maxEntries, sortOrder, fieldIdArray, false, null);
		logger.debug("Created entry list objects for form - "+formName);
		return unprocessedEntryList;
	}


	/**
	 * Check if the return list is the warning of exceeding the max retrieval
	 * @param statusList
	 * @return
	 */
	private boolean isMaxEntriesWarning(List<StatusInfo> statusList)
	{
		boolean result = false;
		// A null status list or null items count as "no more entries".
		if ((statusList != null) ) {
			for (StatusInfo v : statusList){
				if (v == null) {
					// pass
				} else {
					long num = v.getMessageNum();
					if ((num == 66) || (num == 72)) {
						// OK, have more entries
						result = true;
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * This method will create a Map which will have the key's GUID in the KAM form and the bundle values as a Value array. 
	 * This bundle array would have the Docid, Assignee Group, Visibility Assignee Groups and Visibility Owner Assignee Groups
	 * @param serverUser The active connection for which the map has to be made
	 * @param formName The name of the KAM form
	 * @throws ARException On any error
	 */
	private void createGuidKeyMap(ARServerUser serverUser, String formName) throws ARException {
		int guidFieldId = 302301020;
		QualifierInfo qual;

		qual = serverUser.parseQualification(formName, "1=1");

		boolean getMoreEntries = true;
		String lastEntry = null;

		while(getMoreEntries){
			List<Entry> unprocessedEntryList = getEntry(serverUser, formName, lastEntry, new int[]{guidFieldId, docidFieldId , assigneeGroupsFieldId, visibilityAssigneeGroupsFieldId, visibilityOwnerAssigneeGroupsFieldId} , qual);
			getMoreEntries = isMaxEntriesWarning(serverUser.getLastStatus());

			// initialize the last entry
			String localLastEntry = null;
			for (Entry entry: unprocessedEntryList){
				localLastEntry = entry.getEntryId();
				Value docId = entry.get(docidFieldId);
				Value assigneeGroup = entry.get(assigneeGroupsFieldId);
				Value visibilityAssigneeGroups = entry.get(visibilityAssigneeGroupsFieldId);
				Value visibilityOwnerAssigneeGroups = entry.get(visibilityOwnerAssigneeGroupsFieldId);
				// The order docid, assignee, visibility, owner visibility must match the indexes
				// 0–3 read in createEntry.
				Value[] guidKeyValue = new Value[] {docId, assigneeGroup , visibilityAssigneeGroups, visibilityOwnerAssigneeGroups};
				// If two KAM entries share a GUID, the later one (higher entry id) replaces the
				// earlier bundle.
				guidKeyMap.put(entry.get(guidFieldId).toString(), guidKeyValue);
			}
			if(localLastEntry != null){
				lastEntry = localLastEntry;
			}
		}
		logger.debug("Created map with guid as key and array with docid, assignee group, visibility assignee groups and visibility owner assignee groups as value");
	}


	/**
	 * Method to migrate the attachments from the KAM form
	 * @param serverUser The ARServerUser connection
	 * @throws ARException 
	 */
	private void migrateAttachmentsFromKAM(ARServerUser serverUser) throws ARException {
		// ************ Execution flow A
		logger.info("Processing form - "+KAMForm);
		int pool = 400005900;

		List<Integer> attachmentFieldIdsList = getAttachmentFieldIdList(serverUser, KAMForm, pool);
		logger.debug("List of attachment field ids in "+pool+" attachment pool: "+attachmentFieldIdsList);
		createGuidKeyMap(serverUser, KAMForm);
		createEntry(serverUser, KAMForm, attachmentFieldIdsList);
	}

	/**
	 * Method to migrate attachments from the Template forms
	 * @param serverUser The ARServerUser connection
	 * @throws ARException 
	 */
	private void migrateAttachmentsFromTemplates(ARServerUser serverUser) throws ARException {
		// ************ Execution flow B
		int pool = 302293601;
		List<Integer> attachmentFieldIdList = new LinkedList<Integer>();

		LinkedList<String> templateFormList = getAllTemplates(serverUser);
		for(String template : templateFormList){
			logger.info("Processing template form - "+template);
			attachmentFieldIdList = getAttachmentFieldIdList(serverUser, template, pool);
			logger.debug("List of attachment field ids in "+pool+" attachment pool: "+attachmentFieldIdList);
			createEntry(serverUser, template, attachmentFieldIdList);
			attachmentFieldIdList.clear();
		}
	}

	/**
	 * Method to perform migration of attachments accross all forms where value exists
	 * @param serverUser The ARServerUser connection
	 * @return True if the operation was successful and False if an error was encountered
	 * @throws ARException 
	 */
	public boolean migrateAttachments(ARServerUser serverUser) throws ARException {
		// KAM must run before the templates. Template entries read their bundle from guidKeyMap,
		// and only createGuidKeyMap (called from the KAM step) fills it. In the other order, every
		// template attachment would get empty bundle values.
		migrateAttachmentsFromKAM(serverUser);

		migrateAttachmentsFromTemplates(serverUser);
		return isSuccessful;
	}
}
