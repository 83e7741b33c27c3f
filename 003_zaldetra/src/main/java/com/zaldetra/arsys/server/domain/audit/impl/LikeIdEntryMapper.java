package com.zaldetra.arsys.server.domain.audit.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.audit.AuditSourceElement;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.AssociatedAuditFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Class which is responsible for mapping Entry from the source form to the destination form. This mapper class works
 * for the MERGE, SET, CREATE and DELETE operations.
 * 
 * 
 */
public class LikeIdEntryMapper extends AuditEntryMapper
{

	/**
	 * Online tracking summary column used for list of joined source form audit entries.
	 */
	private final String joinAuditGuid;

	/**
	 * Instance of EntryService.
	 */
	private EntryService entryService;

	/**
	 * Instance of AssociationService.
	 */
	private AssociationService associationService;

	/**
	 * Concatenation seperator used to display multiple audit values, if the field where aduit information is to be dropped is not multi value field.
	 */
	private static final String AUDITDATASEPARATOR = ";;";

	/**
	 * Foreign key field on Indirect association form, linked to primary form.
	 */
	private static final int PRIMARY_FORM_FOREIGN_KEY = 305506061;

	/**
	 * Foreign key field on Indirect association form, linked to secondary form.
	 */
	private static final int SECONDARY_FORM_FOREIGN_KEY = 305506062;

	/**
	 * Parameterized Constructor.
	 * <p>
	 * Join audit guid is a long text field in the audit form, which is used to store the list of audit entries that get
	 * joined in the audit entry, and is hence referred to as join audit guid.
	 * 
	 * @param filterExecContext
	 *            The filter execution context.
	 * @param destForm
	 *            The destination form object.
	 * @param sourceForm
	 *            The source form object.
	 * @param operation
	 *            The type of operation being performed on the entry.
	 * @param userName
	 *            The user who performed the operation.
	 * @param lastOperationTime
	 *            The time when the last audit entry for the source entry was recorded.
	 * @param joinAuditGuid
	 *            Online tracking summary column used for list of joined source form audit entries.
	 * @throws ARException
	 *             Thrown in the case of an error.
	 */
	public LikeIdEntryMapper(WorkflowExecutorContext filterExecContext, Form destForm, Form sourceForm,
	        Filter.ExecutionEvent operation, String userName, Date lastOperationTime, String joinAuditGuid,
	        Qualification qual, FormRepository formRepository, Configurator configurator,
	        KeywordEvaluator keywordEvaluator) throws ARException
	{
		super(filterExecContext, destForm, sourceForm, operation, userName, lastOperationTime, qual, formRepository,
		        configurator, keywordEvaluator);
		// A null guid and an empty guid behave differently in mapEntry. Only null allows the early
		// return when no elements are auditable, while only non-empty adds the join key and
		// returns early.
		this.joinAuditGuid = joinAuditGuid;
	}

	@Override
	public Entry mapEntry(Entry txnEntryIn, Entry dbEntryIn) throws ARException
	{
		Entry resultEntry = null;
		Entry sourceEntry = null;
		// Variable used to hold fieldIds which are changing in the audit form due to change in Source form.
		Set<Integer> removedValues = null;

		// The entries are stored before any check, because the indirect association query later
		// reads them back through getDbEntry and getTxnEntry.
		setDbEntry(dbEntryIn);
		setTxnEntry(txnEntryIn);

		// A non-empty join audit guid forces auditing even when the audit qualification would
		// reject the entry. Returning null from this method means no audit entry is written.
		if ((joinAuditGuid != null && joinAuditGuid.length() != 0) || evaluateAuditQual())
		{

			// With a null join guid and no auditable elements, nothing is audited and null is
			// returned.
			List<com.zaldetra.arsys.domain.audit.AuditSourceElement> auditSourceElements = getSourceForm().getAuditableElements();
			if (joinAuditGuid == null && (auditSourceElements == null || auditSourceElements.isEmpty()))
        {
                // no fields selected to audit i.e. we audit nothing.
				return null;
			}

			AuditInfo auditInfo = getSourceForm().getAuditInfo();

			// If an event other than SET, MERGE or DELETE reaches this branch, resultEntry stays
			// null and the method returns null.
			if (dbEntryIn != null && !getExecutionEvent().equals(Filter.ExecutionEvent.CREATE))
			{
				// When joining, a SET that changes no audited field must still produce an entry,
				// so this flag suppresses the early return below.
				boolean joinDummyEntry = (joinAuditGuid != null && joinAuditGuid.length() > 0) ? true : false;
				// Clone data entry and change it's form to destForm.
				Entry workingDBEntryIn = dbEntryIn.cloneEntryForNewForm(getDestForm().getName());
               /* source entry holds the database values overlaid with the transaction values */
                sourceEntry =  dbEntryIn.cloneEntryForNewForm(getSourceForm().getName());

                // sourceEntry is the database values with every transaction value laid over them.
                // The association lookups read key values from it, so a key changed in this
                // transaction is matched by its new value.
                Set<Integer> fieldIdsinSource = txnEntryIn.getFieldIds();
                for (int i : fieldIdsinSource) {
                    sourceEntry.put(i,  txnEntryIn.get(i));
                }

				if (getExecutionEvent().equals(Filter.ExecutionEvent.SET) || getExecutionEvent().equals(Filter.ExecutionEvent.MERGE))
				{
					removeExtraFieldsFromEntry(workingDBEntryIn, true, true);

					boolean atLeastOneFieldChanged = false;
					boolean isTargetFieldRequired = false;
					if (auditSourceElements != null && !auditSourceElements.isEmpty())
					{
						for (int i = 0; i < auditSourceElements.size(); i++)
						{
							AuditSourceElement auditSourceElement = auditSourceElements.get(i);
							// Changed fields are gathered in insertion order. Later, each one
							// takes its transaction value in the result, even when that value is
							// null.
							if (isFieldValueChanged(auditSourceElement.getId()))
							{
								atLeastOneFieldChanged = true;
								if (removedValues == null)
			                         removedValues = new LinkedHashSet<Integer>();
         		                removedValues.add(auditSourceElement.getId());
							}
							isTargetFieldRequired = false;
							// Fields that are required in the audit form are kept.
							Field targetAuditFld = getDestForm().getField(auditSourceElement.getId());
							if (targetAuditFld != null && targetAuditFld.getFieldOption() == Field.FieldOption.REQUIRED)
								isTargetFieldRequired = true;
							// Fields that are neither required in the audit form nor always audited are dropped.
							if (!isTargetFieldRequired && !getSourceForm().getField(auditSourceElement.getId()).doesAuditAlways())
							{
								workingDBEntryIn.remove(auditSourceElement.getId());
							}
						}
					}

					// no audited field is changed, 
					// and hence audit info does not need to be created.
					if (!joinDummyEntry && getExecutionEvent().equals(Filter.ExecutionEvent.SET) && !atLeastOneFieldChanged)
					{
						return null;
					}

					resultEntry = workingDBEntryIn.cloneEntryForNewForm(getDestForm().getName());
					// Add the changed values from the transaction entry.
					if (removedValues != null)
					{
						for (Integer fid : removedValues)
						{
							Value value = txnEntryIn.get(fid);
							addNewFieldValue(resultEntry, fid, value);
						}
					}
					// Replace copyable element values with those of the transaction entry.
					List<AuditSourceElement> copyElements = getSourceForm().getCopyableElements();
					if (copyElements != null)
					{
						for (AuditSourceElement copyElement : copyElements)
						{
							// A copyable element is replaced only when the transaction carries a
							// non-null value for it. Otherwise the database value is kept.
							Value value = txnEntryIn.get(copyElement.getId());
							if (value != null)
							{
								// The old value is removed before the new one is added, so the
								// result holds the transaction value.
								resultEntry.remove(copyElement.getId());
								addNewFieldValue(resultEntry, copyElement.getId(), value);
							}
						}
					}
				}
				else if (getExecutionEvent().equals(Filter.ExecutionEvent.DELETE))
				{
	                	// DELETE audits the stored values only. The transaction overlay is used
	                	// for association lookups alone.
	                	removeExtraFieldsFromEntry(workingDBEntryIn, false, true);	
					resultEntry = workingDBEntryIn.cloneEntryForNewForm(getDestForm().getName());
				}
			}
			else
			{
				// This branch covers CREATE, and any event that arrives without a database entry.
				// Only transaction values are used. sourceEntry is the transaction entry itself,
				// not a copy.
				resultEntry = txnEntryIn.cloneEntryForNewForm(getDestForm().getName());
				sourceEntry = txnEntryIn;
				removeExtraFieldsFromEntry(resultEntry, true, true);
			}

			if (resultEntry != null)
			{
				updateValueToCorrectDatatype(resultEntry, getDestForm());
               // Association data is only assembled for main forms. The cast in
               // assembleAuditInformationFromAssociations relies on this check.
               if(auditInfo instanceof MainFormAuditInfo)
               {
               	//Assemble audit information from records of Associated forms
               	assembleAuditInformationFromAssociations(sourceEntry, resultEntry);
               }

				// The result is addressed to the destination form with no entry id, because it is
				// a new audit entry.
				resultEntry.setEntryLocator(new EntryLocatorImpl(getDestForm().getName(), null));

				// A non-null join guid, even an empty one, causes the audit field values to be
				// initialised.
				if (joinAuditGuid != null || isAuditingNeeded())
				{
					initializeAuditFieldValues(resultEntry);
				}
				initializeAuditFieldsForDeleteAndCreate(resultEntry);

				// Join entries return here, so the view-form removal of assigned to, submitter and
				// short description never applies to them.
				if (joinAuditGuid != null && joinAuditGuid.length() > 0)
				{
					addNewFieldValue(resultEntry, ReservedFieldId.AUDIT_JOIN_KEY.id(), new ValueImpl(joinAuditGuid,
					        DataType.CHAR));
					return resultEntry;
				}
				// Assigned to, submitter and short description are removed for view forms unless they are audited.
				resultEntry = removeNonAuditableFieldsForViewAndVendorForms(resultEntry,
				        ReservedFieldId.CORE_ASSIGNED_TO.id());
				// The same check is repeated for each reserved field that view forms drop unless
				// it is audited.
				resultEntry = removeNonAuditableFieldsForViewAndVendorForms(resultEntry,
				        ReservedFieldId.CORE_SUBMITTER.id());
				resultEntry = removeNonAuditableFieldsForViewAndVendorForms(resultEntry,
				        ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
			}
		}
		return resultEntry;
	}


	/**
	 * Method that modifies the audit entry by adding audit data from records of Associated forms
	 * @param sourceEntry
	 * @param resultEntry
	 */
	void assembleAuditInformationFromAssociations(Entry sourceEntry, Entry resultEntry) {

		// The cast holds because mapEntry only calls this method when the audit info is a
		// MainFormAuditInfo.
		MainFormAuditInfo auditMetadataForForm = (MainFormAuditInfo)getSourceForm().getAuditInfo();
		Map<String, Set<AssociatedAuditFieldInfo>> associationAuditInfo = auditMetadataForForm.getAssociatedAuditFieldsByAssociationGuid();

		if(associationAuditInfo ==null || associationAuditInfo.isEmpty()){
			//Nothing to do as there are no associated records
			return;
		}

		//Create Qualification, QuerySource and FieldLocators and execute query and fetch records from associated forms
		Collection<AssociatedAuditFieldInfo> listOfAuditFields = null;
		Association association = null;
		for( String associationGuid : associationAuditInfo.keySet())
		{
			try
			{
				// An ARException for one association skips only that association. The remaining
				// ones are still processed, and the audit entry is kept.
				association = getAssociationService().getAssociationByGuid(associationGuid);
				listOfAuditFields = associationAuditInfo.get(associationGuid);
				// Associations that are missing, disabled or have no audit fields are skipped
				// without querying.
				if(association == null || listOfAuditFields == null || listOfAuditFields.isEmpty() || !association.isEnabled())
				{
					continue;
				}
				if(association.getAssociationType() == AssociationType.DIRECT)
				{
					auditDirectAssociationFields(sourceEntry, resultEntry, association,
							listOfAuditFields);
				}
				else
				{
					// Any association type other than DIRECT is handled as indirect.
					auditIndirectAssociationFields(resultEntry, association,listOfAuditFields);
				}
			}
			// We will not error out if associated forms are not found during filter execution time
			catch(ARException arException)
			{
				//Errors are ignored, continue with the next association
				continue;
			}
		}
	}


	/**
	 * Method to process the audit data for a single direct association
	 * @param sourceEntry
	 * @param resultEntry
	 * @param association
	 * @param listOfAuditFields
	 * @throws ARException
	 */
	protected void auditDirectAssociationFields(Entry sourceEntry,Entry resultEntry,
			Association association, Collection<AssociatedAuditFieldInfo> listOfAuditFields)
   throws ARException {

		//create qualification
		DirectAssociation directAssociation = (DirectAssociation)association;
		boolean isSelfAssociation = false;

		Qualification finalQual = null;
		FieldOperand fieldOperand = null;
		ValueOperand valueOperand = null;
		String formToFetchDataFrom = null;
		List<Integer> fieldsToFetch = new ArrayList<Integer>();


		Iterator<AssociatedAuditFieldInfo> iterator = listOfAuditFields.iterator();
		//Get the Party information (Node Name) from AssociatedAuditFieldInfo
		String nodeSide = iterator.next().getSourceNode();
		// For a self association both forms are the same, so the node side from the metadata
		// cannot tell the sides apart. The query is always built from the nodeB side.
		if(directAssociation.getPrimaryForm().equals(directAssociation.getSecondaryForm())){
			isSelfAssociation = true;
			//In case of recursive association, we intially consider that source node will be B
			nodeSide = "nodeB";
		}

		Value fieldValue;

		// From the nodeA side, primary form rows are fetched whose first primary key equals the
		// source entry's first foreign key. The nodeB side does the reverse. Only the first key of
		// each list takes part.
		if(nodeSide.equalsIgnoreCase("nodeA")){ //primary form or right side field list
			formToFetchDataFrom = directAssociation.getPrimaryForm();

			fieldOperand = new FieldOperand(directAssociation.getPrimaryKeys().iterator().next());
			fieldValue = sourceEntry.get(directAssociation.getForeignKeys().iterator().next());
			// A missing or empty key value means there is nothing to link to, so no association
			// data is added.
			if(fieldValue != null && !StringUtils.isEmpty(fieldValue.getStringValue())){
				valueOperand = new ValueOperand(fieldValue);
			}
			else{
				return;
			}
		}
		else{//secondary form or the left side field list
			formToFetchDataFrom = directAssociation.getSecondaryForm();

			fieldOperand = new FieldOperand(directAssociation.getForeignKeys().iterator().next());
			fieldValue = sourceEntry.get(directAssociation.getPrimaryKeys().iterator().next());
			if(fieldValue != null && !StringUtils.isEmpty(fieldValue.getStringValue())){
				valueOperand = new ValueOperand(fieldValue);
			}
			else{
				return;
			}
		}

		finalQual = new RelationalQualificationImpl(fieldOperand, RelationalQualification.OPERATOR.Equal, valueOperand);//use the finalQual in fetching the data from associated record


		iterator = listOfAuditFields.iterator();

		while(iterator.hasNext())
		{
			AssociatedAuditFieldInfo associatedAuditFieldInfo = iterator.next();
		    fieldsToFetch.add(associatedAuditFieldInfo.getSourceFieldId());
		}

		// fetch records from associated forms
		List<Entry> associatedEntries = entryService.getEntries(getContext().getCallContext(), formToFetchDataFrom, finalQual, fieldsToFetch, null, 0, 999999999, null);

		Value fieldValueInAudit;
		Value associatedEntryValue;
		String finalValue;
		for(Entry entry: associatedEntries)
		{
			iterator = listOfAuditFields.iterator();

			while(iterator.hasNext())
			{
				AssociatedAuditFieldInfo associatedAuditFieldInfo = iterator.next();
		        //Extract field from each tuple
				if(!associatedAuditFieldInfo.getSourceNode().equals(nodeSide) && isSelfAssociation){
		     		Value tempValue = sourceEntry.get(associatedAuditFieldInfo.getSourceFieldId());
		            resultEntry.put(associatedAuditFieldInfo.getFieldId(), tempValue);
				}
				else{
					//Check if this field already exists in the audit entry, if not append "String" else append with ;;String
		            fieldValueInAudit = resultEntry.getFieldValues().get(new FieldLocatorImpl(resultEntry.getLocator().getFormLocator(), associatedAuditFieldInfo.getFieldId()));
		            associatedEntryValue = entry.getFieldValues().get(new FieldLocatorImpl(formToFetchDataFrom, associatedAuditFieldInfo.getSourceFieldId()));

		            // Values from several associated rows accumulate in one audit field. For
		            // example, an existing "Open" followed by a row value "Closed" gives
		            // "Open;;Closed".
		            if(fieldValueInAudit != null && !StringUtils.isEmpty(fieldValueInAudit.getStringValue()))
		                {
		                   // The value is formatted by the type of the audit field in the
		                   // destination form, not by the type of the associated form's field.
		                   finalValue = new StringBuilder(fieldValueInAudit.getStringValue()).append(AUDITDATASEPARATOR).append(getStringValue(associatedAuditFieldInfo.getFieldId(), associatedEntryValue, getDestForm())).toString();
		                }
		           else
		                {
		                   finalValue = getStringValue(associatedAuditFieldInfo.getFieldId(), associatedEntryValue, getDestForm());
		                }

	                // Append associated record value into audit entry
	                resultEntry.put(associatedAuditFieldInfo.getFieldId(), new ValueImpl(finalValue));
				}
			}
		}

		return;
	}

   /**
    * Returns null when the value is null or the field id is not on the given form. The data type
    * checks run first, so a SelectionField only reaches its branch when its type matches none of
    * them.
    */
   protected String getStringValue(Integer dataFieldId, Value fieldValue, Form sourceForm) {

	   String returnValue = null;
	   if(fieldValue == null)
	   {
		   return null;
	   }
       Field dataFieldDef = sourceForm.getField(dataFieldId);
       if (dataFieldDef == null) {
           return null;
       }

       DataType fieldDataType = dataFieldDef.getDataType();

       if (DataType.isNumericDataTypeWithoutCurrency(fieldDataType)) {
           returnValue = fieldValue.getStringValue();
       } else if(DataType.isTimeDataType(fieldDataType)){
           returnValue = fieldValue.getFormattedStringValue();
       } else if(DataType.isCharacterDataType(fieldDataType)){
           returnValue = fieldValue.toString();
       } else if (dataFieldDef instanceof SelectionField) {
           // A selection value is stored as its enum name, looked up from the integer value.
           returnValue = ((SelectionField) dataFieldDef).getEnumName(fieldValue.getIntValue());
       } else {
           returnValue = fieldValue.getStringValue();
       }
       return returnValue;
   }


	/**
	 * Method to process the audit data for a single indirect association
	 * @param resultEntry
	 * @param association
	 * @param listOfAuditFields
	 * @throws ARException
	 */
	protected void auditIndirectAssociationFields(Entry resultEntry,
			Association association, Collection<AssociatedAuditFieldInfo> listOfAuditFields)
	throws ARException {
		
		IndirectAssociation indirectAssociation = (IndirectAssociation) association;
		List<QueryFieldLocator> queryFields = new ArrayList<>();

	// Get Node Side 
		Iterator<AssociatedAuditFieldInfo> iterator = listOfAuditFields.iterator();
		// As in the direct case, the role is read from the first audit field only.
		String roleName = iterator.next().getSourceNode();
		String formToFetchDataFrom;
		if(roleName.equalsIgnoreCase("nodeA"))
		{
			formToFetchDataFrom = indirectAssociation.getPrimaryForm();
		}
		else
		{
			formToFetchDataFrom = indirectAssociation.getSecondaryForm();

		}
		Form sourceForm = getFormRepsitory().get(formToFetchDataFrom);
		for (AssociatedAuditFieldInfo associatedAuditFieldInfo : listOfAuditFields) {
			sourceForm.getField(associatedAuditFieldInfo.getSourceFieldId());
			QuerySourceLocator querySourceLocator = new QuerySourceFormLocator(formToFetchDataFrom);
	        QueryFieldLocator queryFieldLocator =  new QueryFieldLocatorImpl(associatedAuditFieldInfo.getSourceFieldId(), querySourceLocator);
	        queryFields.add(queryFieldLocator);
		}
		if(queryFields.isEmpty())
             return;
		
		 // Create QuerySources
		FormQuerySource mainFormQuerySource = new FormQuerySource(getSourceForm().getName(), getSourceForm().getName());
        FormQuerySource formQuerySource = new FormQuerySource(formToFetchDataFrom, formToFetchDataFrom);

       //create IndirectAssociationRecordDefinition
       QuerySource querySource = buildJoinQuerySourceForIndirectAssociation(mainFormQuerySource, formQuerySource, association, roleName);

	// Change Value according to the operation
       Value rightOperandValue;
       // For SET, MERGE and DELETE the database record id is preferred, falling back to the
       // transaction value. CREATE only has the transaction value.
       if (getExecutionEvent().equals(Filter.ExecutionEvent.SET) || getExecutionEvent().equals(Filter.ExecutionEvent.MERGE) || getExecutionEvent().equals(Filter.ExecutionEvent.DELETE)) {
            rightOperandValue = getDbEntry() != null ? getDbEntry().get(ReservedFieldId.RECORD_ID.id()) : null;
            if(rightOperandValue == null) {
                rightOperandValue = getTxnEntry().get(ReservedFieldId.RECORD_ID.id());
            }
        } else {
             rightOperandValue = getTxnEntry().get(ReservedFieldId.RECORD_ID.id());
        }

        // create Qualification
        QuerySourceLocator querySourceLocator = new QuerySourceNamedQueryLocator("@");
        // The qualification limits the joined result to rows of the current record id.
        QueryFieldLocator leftFieldLocator = new QueryFieldLocatorImpl(ReservedFieldId.RECORD_ID.id(), querySourceLocator);

        FieldOperand leftOperand = new FieldOperand(leftFieldLocator);
        ArithmeticOrRelationalOperand rightOperand = new ValueOperand(rightOperandValue);
        Qualification completeQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        // create TopQuery
        TopQuery topQuery = new TopQuery(Arrays.asList(querySource), queryFields, completeQualification, null);

       // getEntriesFromMultipleForms
        QueryResultSet queryResultSet = getEntryService().getEntriesFromMultipleForms(getContext().getCallContext(), topQuery, 0, -1, false, new ValueImpl());

        List<LinkedHashMap<QueryFieldLocator, Value>> resultsRows =  queryResultSet.getResults();

        // Each non-null column is matched to every audit field with that source field id. Several
        // audit fields sharing one source field all receive the value, appended with the
        // separator.
        for (LinkedHashMap<QueryFieldLocator, Value> linkedHashMap : resultsRows) {
			Set<QueryFieldLocator> columnNames = linkedHashMap.keySet();
			for (QueryFieldLocator fieldLocator : columnNames) {
				Value value = linkedHashMap.get(fieldLocator);
				//Skip columns whose value is null

				if (value == null)
					continue;
				for (iterator = listOfAuditFields.iterator(); iterator.hasNext();) {
					AssociatedAuditFieldInfo associatedAuditFieldInfo = iterator.next();
					if (associatedAuditFieldInfo.getSourceFieldId() == fieldLocator.getFieldId()) {
						//Check if this field already exists in the audit entry, if not append "String" else append with ;;String
						Value fieldValueInAudit = resultEntry.getFieldValues().get(new FieldLocatorImpl(resultEntry.getLocator().getFormLocator(), associatedAuditFieldInfo.getFieldId()));
						String finalValue;

						if (fieldValueInAudit != null && !StringUtils.isEmpty(fieldValueInAudit.getStringValue()))
		                {
		                   finalValue = new StringBuilder(fieldValueInAudit.getStringValue()).append(AUDITDATASEPARATOR).append(getStringValue(associatedAuditFieldInfo.getFieldId(), value, getDestForm())).toString();
		                }
		           else
		                {
		                   finalValue = getStringValue(associatedAuditFieldInfo.getFieldId(), value, getDestForm());
		                }

						// Append associated record value into audit entry
						resultEntry.put(associatedAuditFieldInfo.getFieldId(),
								new ValueImpl(finalValue));
					}
				}
			}
		}

		return;
	}

	/**
	 * Method to build Join QuerySource definition using the JoinType Left ,the IndirectRecord Association definition and source and Association forms
	 * @param mainFormQuerySource
	 * @param formQuerySource
	 * @param associationDefinition
	 * @param roleName
	 * @return
	 */
    protected QuerySource buildJoinQuerySourceForIndirectAssociation(FormQuerySource mainFormQuerySource,
            FormQuerySource formQuerySource, Association associationDefinition, String roleName) {

        FormQuerySource middleTableFormQuerySource = null;
        Qualification joinQual = null;
        List<Integer> nodeAKeys = null;
        List<Integer> nodeBKeys = new ArrayList<Integer>();
        boolean bPrimary = true;

        // The main form is joined to the middle association form on one key set. bPrimary then
        // makes the second join use the other key set between the fetched form and the middle
        // form.
        if (roleName.equalsIgnoreCase("nodeA")) {
          middleTableFormQuerySource = new FormQuerySource("IndirectAssociationRecordDefinition", "IndirectAssociationRecordDefinition");
          nodeAKeys = getNodeAKeys(associationDefinition);
            nodeBKeys.add(SECONDARY_FORM_FOREIGN_KEY);
            joinQual = buildJoinQualifier(mainFormQuerySource, nodeAKeys, middleTableFormQuerySource, nodeBKeys);
            bPrimary = false;
        } else {
            middleTableFormQuerySource = new FormQuerySource("IndirectAssociationRecordDefinition", "IndirectAssociationRecordDefinition");
           nodeAKeys = getNodeBKeys(associationDefinition);
            nodeBKeys.add(PRIMARY_FORM_FOREIGN_KEY);
            joinQual = buildJoinQualifier(mainFormQuerySource, nodeAKeys, middleTableFormQuerySource, nodeBKeys);
        }

        // Each join is also restricted to middle-form rows carrying this association's guid, so
        // links from other associations are not matched.
        joinQual = buildAssociationGuidQual(associationDefinition, middleTableFormQuerySource, joinQual);

        // LEFT joins keep the main form row even when it has no link, in which case the fetched
        // columns come back null and are skipped.
        QuerySource joinQuerySource = new JoinQuerySource(mainFormQuerySource, middleTableFormQuerySource, JoinQuerySource.JoinType.LEFT,
                joinQual);
        // buildJoinQualifier copies the ids into operands, so the list can be cleared and refilled
        // for the second join.
        nodeBKeys.clear();

        if(bPrimary) {
            nodeAKeys =  getNodeAKeys(associationDefinition);
            nodeBKeys.add(SECONDARY_FORM_FOREIGN_KEY);
        } else {
            nodeAKeys =  getNodeBKeys(associationDefinition);
            nodeBKeys.add(PRIMARY_FORM_FOREIGN_KEY);
        }

        joinQual = buildJoinQualifier(formQuerySource, nodeAKeys, middleTableFormQuerySource, nodeBKeys);
        joinQual = buildAssociationGuidQual(associationDefinition, middleTableFormQuerySource, joinQual);

        return new JoinQuerySource(joinQuerySource, formQuerySource, JoinQuerySource.JoinType.LEFT, joinQual);

    }

	/**
	 * Method to build association qualification for associationGuid field in ResultTableForIndirectRecords form
	 * @param associationDefinition The association definition
	 * @param middleTableFormQuerySource The QuerySource instance for the middle(Join query definition) form
	 * @param joinQual The current join qualification which would require to be built upon with an additional associationGuid field
	 * @return
	 */
	protected Qualification buildAssociationGuidQual(Association associationDefinition,
			FormQuerySource middleTableFormQuerySource, Qualification joinQual) {
		QuerySourceLocator querySourceLocator = new QuerySourceFormLocator(middleTableFormQuerySource.getFormName());
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.ASSOCIATION_GUID.id(), querySourceLocator);
        Qualification associationGuidQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(associationDefinition.getGuid())));
        // The incoming join qualification is ANDed with the guid match, so both must hold.
        joinQual = new BinaryLogicalQualificationImpl(joinQual, BinaryLogicalQualification.OPERATOR.And, associationGuidQual);
		return joinQual;
	}


	/**
	 * Method to build join qualifier (qualifier to match between the association form and source form) using elements in nodeAKeys and nodeBKeys
	 * @param nodeAFormQuerySource
	 * @param nodeAKeys
	 * @param nodeBFormQuerySource
	 * @param nodeBKeys
	 * @return
	 */
	protected Qualification buildJoinQualifier(FormQuerySource nodeAFormQuerySource, List<Integer> nodeAKeys,
            FormQuerySource nodeBFormQuerySource, List<Integer> nodeBKeys) {
        Qualification finalQual = null;

        // Keys are paired by index, so nodeBKeys must be at least as long as nodeAKeys. An empty
        // nodeAKeys gives a null qualification.
        for (int i = 0; i < nodeAKeys.size(); i++) {
            int nodeAFieldId = nodeAKeys.get(i);
            int nodeBFieldId = nodeBKeys.get(i);
            FieldOperand leftOperand = new FieldOperand(nodeAFieldId, new QuerySourceFormLocator(
                    nodeAFormQuerySource.getFormName()));
            FieldOperand rightOperand = new FieldOperand(nodeBFieldId, new QuerySourceFormLocator(
                    nodeBFormQuerySource.getFormName()));

            Qualification currentQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
            if (finalQual == null) {
                finalQual = currentQual;
            } else {
                // Several key pairs are combined with AND, left to right.
                finalQual = new BinaryLogicalQualificationImpl(finalQual, BinaryLogicalQualification.OPERATOR.And,
                        currentQual);
            }
        }
        return finalQual;
    }

	/**
	 * Method to retrieve the key fields which identify links with the primary form from the indirect association definition
	 * @param associationDefinition
	 * @return
	 */
	protected List<Integer> getNodeAKeys(Association associationDefinition){
		List<Integer> nodeAKeys = null;

		// Direct associations use primary keys. Every other association is cast to
		// IndirectAssociation.
		if (associationDefinition instanceof DirectAssociation) {
            nodeAKeys = ((DirectAssociation) associationDefinition).getPrimaryKeys();
        } else {//Indirect
            nodeAKeys = ((IndirectAssociation) associationDefinition).getPrimaryFormKeyFields();
        }
		return nodeAKeys;
	}

	/**
	 * Method to retrieve the key fields which identify links with the secondary form from the indirect association definition
	 * @param associationDefinition
	 * @return
	 */
	protected List<Integer> getNodeBKeys(Association associationDefinition){
		List<Integer> nodeBKeys = null;

		// Direct associations use foreign keys. Every other association is cast to
		// IndirectAssociation.
		if (associationDefinition instanceof DirectAssociation) {
            nodeBKeys = ((DirectAssociation) associationDefinition).getForeignKeys();
        } else {//Indirect
            nodeBKeys = ((IndirectAssociation) associationDefinition).getSecondaryFormKeyFields();
        }
		return nodeBKeys;
	}
	/**
	 * Removes the given field from the entry when the source form is a view form, unless the field is one of the
	 * auditable elements of the source form.
	 * @param entry
	 * @param id
	 * @return
	 */
	private Entry removeNonAuditableFieldsForViewAndVendorForms(Entry entry, int id) 
	{
		boolean found = false;
		// Forms other than view forms are returned unchanged.
		if(getSourceForm() instanceof ViewForm)
		{
			if(entry.contains(id))
			{
				List<AuditSourceElement> auditSourceElements = getSourceForm().getAuditableElements();
				if(auditSourceElements !=null && !auditSourceElements.isEmpty())
				{
					for(AuditSourceElement auditElement : auditSourceElements)
					{
						if(auditElement.getId() == id)
						{
							//field present in audit elements, hence keep this field.
							found = true;
							break;
						}
					}
				}

			}
			// On a view form the field is removed when the entry lacks it or it is not an
			// auditable element. The same entry instance is changed and returned.
			if(!found)
			{
				entry.remove(id);
			}
		}
		return entry;
 	}


	public EntryService getEntryService() {
		return entryService;
	}


	public void setEntryService(EntryService entryService) {
		this.entryService = entryService;
	}


	public AssociationService getAssociationService() {
		return associationService;
	}


	public void setAssociationService(AssociationService associationService) {
		this.associationService = associationService;
	}
}
