package com.zaldetra.arsys.server.domain.audit.impl;

import com.zaldetra.arsys.domain.audit.AuditMapper;
import com.zaldetra.arsys.domain.audit.AuditOnlyChange;
import com.zaldetra.arsys.domain.audit.AuditSourceElement;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AuditField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.GuidGenerator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.Filter.ExecutionEvent;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuditConfiguration;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.util.runtime.QualificationEvaluator;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * This abstract class serves as a base class for the different audit entry mappers that handle different audit styles
 * - The style specific implementations of the AuditEntryMapper must extend this class
 * - The sub-classes inherit the attributes and methods defined in this class
 * - The sub classes also provide implementation for the list of abstract methods defined in the AuditMapper interface
 */
public abstract class AuditEntryMapper implements AuditMapper<Entry>
{
    
    /**
     *  The context for the containing workflow
     */
    private final WorkflowExecutorContext context;
    
    /**
     * User name for the operation which is invoking auditing
     */
    private final String userName;
    /**
     *  The operation time for the operation invoking the audit specific services provided by this class
     */
    private final Date lastOperationTime;
    /**
     * The form definition object for the containing workflow
     */
    private final Form sourceForm;
    /**
     * The definition object for the form into which the audit entry is being mapped
     */
    private final Form destForm;
    /**
     * The actual entry operation (corresponding to one of the standard or custom operations)
     */
    private final ExecutionEvent executionEvent;
    /**
     * The audit qualification
     */
    private final Qualification qual;
    /**
     * This entry represents the latest full state of the currently modified entry, for DB submit
     */
    private Entry txnEntry;
    /**
     *  This entry represents the existing state of the currently modified entry, for DB submit
     *  This entry can be null, if there is no existing state for the entry, for eg in create operation
     */
    private Entry dbEntry;
    /**
     * A reference to the form repository needed for different purposes by the audit entry mapper
     */
    private final FormRepository formRepository;
    /**
     *  The disable audit flag setting on the sever
     */
    private final boolean serverDisablAuditOnlyChangeFields;
    /**
     * A set to hold the audit fields changed
     */
    private Set<Integer> auditFieldsChanged;
    /**
     * Reference to the keyword evaluator required for evaluating the audit qual
     */
    protected KeywordEvaluator keywordEvaluator;
    /**
     *  To decide the audit fields changed result
     */
    protected boolean disableAuditOnlyChangeFields;
    /**
     * The constructor which initializes the entry mapper with the execution context and sets the user name, operation, 
     * form objects and last operation time
     *    
     * @param filterExecContext
     * The context for the containing workflow
     * @param destForm
     * The form definition object for the form into which the audit entry is being mapped
     * @param sourceForm
     * The form definition object for the containing workflow
     * @param operation
     * The actual entry operation (corresponding to one of the standard or custom operations)
     * @param userName
     * The user performing the operation
     * @param lastOperationTime 
     */      
    public AuditEntryMapper(WorkflowExecutorContext filterExecContext, 
                            Form destForm, 
                            Form sourceForm, 
                            Filter.ExecutionEvent operation, 
                            String  userName, 
                            Date lastOperationTime, 
                            Qualification qual,
                            FormRepository formRepository,
                            Configurator configurator,
                            KeywordEvaluator keywordEvaluator
                           )throws ARException
    {
        this.context        = filterExecContext;
        this.destForm       = destForm;
        this.executionEvent = operation;
        this.sourceForm     = sourceForm;
        this.userName       = userName;
        this.qual           = qual;
        this.formRepository = formRepository;
        this.keywordEvaluator = keywordEvaluator;
        this.lastOperationTime = lastOperationTime;
        // The server setting is read once here, so later configuration changes do not affect an
        // existing mapper.
        AuditConfiguration config  = configurator.getConfiguration(AuditConfiguration.class);
        this.serverDisablAuditOnlyChangeFields = config.isDisableAuditOnlyChangeFields();
        // The form's audit mask overrides the server setting. A null mask or AUDIT_DEFAULT uses
        // the server value, AUDIT_YES gives false and AUDIT_NO gives true. Any other mask leaves
        // the field at false.
        AuditOnlyChange auditOnlyChange = sourceForm.getAuditMask();
        if (auditOnlyChange != null )
        {
            if (auditOnlyChange.equals(AuditOnlyChange.AUDIT_DEFAULT))
            {
                disableAuditOnlyChangeFields = serverDisablAuditOnlyChangeFields;
            }
            else if(auditOnlyChange.equals(AuditOnlyChange.AUDIT_YES))
            {
                disableAuditOnlyChangeFields = false;
            }
            else if(auditOnlyChange.equals(AuditOnlyChange.AUDIT_NO))
            {
                disableAuditOnlyChangeFields = true;
            }        
        }
        else
        {
            disableAuditOnlyChangeFields = serverDisablAuditOnlyChangeFields;
        }
        // Insertion order is kept, so changed fields are listed in the order they were detected. A
        // field detected twice is listed once.
        auditFieldsChanged = new LinkedHashSet<Integer>();
        
    }

    /**
     * Gets the user name for the entry operation being audited
     *
     * @return user name
     */
    public String getUserName()
    {
        return userName;
    }
    
    /**
     * This function returns the form repository reference for the audit entry mapper
     */
    public FormRepository getFormRepsitory()
    {
        return formRepository;
    }
    
    /**
     * This method returns the object containing the latest full state of the Entry on which an operation has been 
     * performed.
     */
    public Entry getTxnEntry()
    {
        return txnEntry;
    }
    
    /**
     * This method is used to obtain the time of the last operation which is preforming the audit, as passed to the
     * constructor
     */
    public Date getLastOperationTime()
    {
        return lastOperationTime;
    }
    
    /**
     * This function is used set the db object of the currently modified Entry
     * 
     * @param dbEntry
     */
    public void setDbEntry(Entry dbEntry)
    {
        this.dbEntry = dbEntry;
    }
    
    /**
     * Sets the transaction entry 
     * @param txnEntry
     */
    public void setTxnEntry(Entry txnEntry)
    {
        this.txnEntry = txnEntry;
    }
    
    /**
     * Gets the db object representing the existing state of the currently modified Entry. The result will be null,
     * if there is no existing state.
     *
     * @return db object
     */
    public Entry getDbEntry()
    {
        return dbEntry;
    }
    
    /**
     * Gets the form definition object for the containing workflow
     *
     * @return source form
     */
    public Form getSourceForm()
    {
        return sourceForm;
    }
    
    /**
     * Gets the form definition object for the form into which an audit entry is being mapped
     *
     * @return form
     */
    public Form getDestForm()
    {
        return destForm;
    }
    
    /**
     * Gets the actual entry operation - standard or custom
     *
     * @return entry operation 
     */
    public ExecutionEvent getExecutionEvent()
    {
        return executionEvent;
    }
    
    /**
     * This method initializes the values of those fields on the audit entry, which are common to both the style for
     * entry operations using the mapper
     * 
     * @param entry
     * 
     * @throws ARException
     */
    protected void initializeAuditFieldValues(Entry entry)throws ARException
    {
        StringBuilder changedFields = null;
        Value value; 
        Date date = getLastOperationTime();
        value = new ValueImpl(date);
        addNewFieldValue(entry, ReservedFieldId.AUDIT_MOD_DATE.id(), value);
        // The action is stored as the decimal text of the event bit mask, so a mask of 4 is stored
        // as "4".
        value = new ValueImpl(Integer.valueOf(executionEvent.getBitMaskAsInteger()).toString(),DataType.CHAR);
        addNewFieldValue(entry, ReservedFieldId.AUDIT_ACTION.id(), value);

        // A call counts as Rx if the request context says so or the source form is an Rx
        // definition.
        boolean isRxCall = ((ContextUtils.getContext().isRxCall())|| (sourceForm != null && sourceForm.isRxDefinition()));
        // && binds tighter than ||, so DELETE always lists every auditable field. CREATE lists
        // them all only when audit-only-changes is off or the call is Rx. Every other case lists
        // only the fields recorded in auditFieldsChanged.
        if(executionEvent.equals(ExecutionEvent.CREATE) && (disableAuditOnlyChangeFields || isRxCall)
        		|| executionEvent.equals(ExecutionEvent.DELETE)){
        	List<AuditSourceElement> auditSourceElements = getSourceForm().getAuditableElements();
	        if(auditSourceElements!= null && !auditSourceElements.isEmpty())
	        {
	            // The list starts with ";" and each name is followed by ";". Fields Status and
	            // Note give ";Status;Note;".
	            changedFields = new StringBuilder(";");
	            for (int i=0; i< auditSourceElements.size();i++){
	                AuditSourceElement auditSourceElement= auditSourceElements.get(i);
	                changedFields.append(getFieldsChangedValue(auditSourceElement.getId()));
	            }
	        }
        }       
        else if(auditFieldsChanged != null && !auditFieldsChanged.isEmpty()){
                changedFields = new StringBuilder( ";" );
                if(auditFieldsChanged != null && !auditFieldsChanged.isEmpty()){
                    Iterator<Integer> it = auditFieldsChanged.iterator();
                    while (it.hasNext())
                    {
                        Integer id = it.next();
                        changedFields.append(getFieldsChangedValue(id));
                    }
                }
        }        
        // When no fields are listed the value is null rather than ";".
        value = new ValueImpl(changedFields!=null?changedFields.toString():null,DataType.CHAR);
        addNewFieldValue(entry, ReservedFieldId.AUDIT_FIELDS_CHANGED.id(), value);
        
        value = new ValueImpl(userName,DataType.CHAR);
        addNewFieldValue(entry, ReservedFieldId.AUDIT_USER.id(), value);
        
        //removing the record id field value
        removeFieldValue(entry, ReservedFieldId.RECORD_ID.id());
        Value entryIdValue=null;
        Value recordIdValue=null;
        
        // The existing state, when present, supplies the entry id and record id. Otherwise they
        // come from txnEntry, which must then be set.
        if(dbEntry != null && dbEntry.getEntryId() != null){
            
            entryIdValue = dbEntry.get(ReservedFieldId.CORE_ENTRY_ID.id());
            addNewFieldValue(entry, ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id(), entryIdValue);
            
            dbEntry.get(ReservedFieldId.GUID.id());
            recordIdValue = dbEntry.get( ReservedFieldId.RECORD_ID.id() );
            // The record id is copied only when the destination form has the original record id
            // field and the source holds a value.
            if(isOrigRecordIdFieldPresent() && recordIdValue != null ){
                addNewFieldValue(entry,ReservedFieldId.AUDIT_RECORD_ID_FIELD.id(), recordIdValue);
            }
            
        }else{
            
            entryIdValue = txnEntry.get( ReservedFieldId.CORE_ENTRY_ID.id() );
            if(entryIdValue != null){
                
                String entryId = txnEntry.getEntryId();
                if (entryId != null){
                    value = new ValueImpl(entryId,DataType.CHAR);
                    addNewFieldValue(entry, ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id(), entryIdValue);
                }
                
            }else{
                // With no entry id field value in txnEntry, the value is built from getEntryId(),
                // which may be null.
                String entryId = txnEntry.getEntryId();
                entryIdValue = new ValueImpl(entryId,DataType.CHAR);
                addNewFieldValue(entry, ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id(), entryIdValue);
            }
           
            recordIdValue = txnEntry.get( ReservedFieldId.RECORD_ID.id() );
            if(isOrigRecordIdFieldPresent() && recordIdValue != null ){
                addNewFieldValue(entry,ReservedFieldId.AUDIT_RECORD_ID_FIELD.id(), recordIdValue);
            }
        }
      
    }
    
    /**
     * Removes the field value from the entry from the specified fieldId from destForm
     * @param resultEntry
     * @param fid
     */
    private void removeFieldValue(Entry resultEntry, int fid) {
        // The locator is qualified by the destination form name. Nothing is removed if that form
        // lacks the field.
        FieldLocator fieldLocator = new FieldLocatorImpl(destForm.getName(), fid);
        Field targetField = destForm.getField( fid );
        if(targetField != null){
            resultEntry.remove(fieldLocator);
        }
    }


    // To determine whether original entry id field in target table is present or not 
    private boolean isOrigRecordIdFieldPresent()
    {
        if (getDestForm().getField(AuditField.ORIG_RECORD_ID.id()) != null)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * This function determines whether a fields is a part of the copy list or audit list which needs to be determined by passing 
     * auditable or copyable field list
     * 
     * @param id
     * @param elements
     * @return
     */
    private boolean isPresent(int id, List<AuditSourceElement> elements){
        
        if(elements == null){
            return false;
        }
        for(AuditSourceElement auditSourceElement : elements)
        {
            if(id == auditSourceElement.getId()){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns true if the field is an audit field , otherwise false 
     *  
     * @param id
     * @return
     */
    protected boolean isPartOfAudit(int id, List<AuditSourceElement> aduitElements){
        
        return isPresent(id, aduitElements);
       
    }
    
    /**
     * Returns true if the field is an copy field , otherwise false
     * @param id
     * @return
     */
    protected boolean isPartOfCopy(int id, List<AuditSourceElement> copyElements){
        
        return isPresent(id, copyElements);
        
    }
    
    /**
     * This method generates a string representation of changed fields. Changed fields are listed with 
     * their name and separator [;]
     * 
     * @param fieldId
     * @return changedFields
     */
    private String getFieldsChangedValue(int fieldId){
        
        String fieldChangedString = null;
        
        // The field id must exist on the source form, since its name is read directly.
        final Field field = sourceForm.getField(fieldId);
        fieldChangedString = field.getName()+";";
        return fieldChangedString;
    }

    /**    
     * This function checks if the audit qualification matches the audit operation which resulted in the call to this method
     * The result of the qualification depends on the qualifier string which has been fetched by the implementation and
     * also on the current state of the operation performed on the entry
     * 
     * @return true if audit qualification matches the operation, otherwise false
     * 
     * @throws ARException
     */
    protected boolean evaluateAuditQual()throws ARException
    {
        // A new evaluator is built on each call from the current txnEntry and dbEntry, so both
        // must be set first.
        QualificationEvaluator qualificationEvaluator = new QualificationEvaluator(context, qual , sourceForm, txnEntry, dbEntry,keywordEvaluator);
        return qualificationEvaluator.qualify();
    }
    
     /**
     * Returns true if the selected & changed fields in an entry match the mask defined on the source form for the modify and actions (merge)
     * Returns true for a create or delete operation when the source form has auditable fields
     */
    public boolean isAuditingNeeded() throws ARException
    {
        // For CREATE and DELETE, auditing is needed whenever the form has auditable fields,
        // without checking for changes. Events other than CREATE, DELETE, SET and MERGE never need
        // auditing.
        if(executionEvent.equals(ExecutionEvent.CREATE) || executionEvent.equals(ExecutionEvent.DELETE) ){            
            List<AuditSourceElement> auditSourceElements = getSourceForm().getAuditableElements();
            if(auditSourceElements!= null && !auditSourceElements.isEmpty())
            {
                return true;
            }
           
        }else if(executionEvent.equals(ExecutionEvent.SET) || executionEvent.equals(ExecutionEvent.MERGE)){
            List<AuditSourceElement> auditSourceElements = getSourceForm().getAuditableElements();
            if(auditSourceElements!= null && !auditSourceElements.isEmpty()){
                for(int i=0;i< auditSourceElements.size();i++){
                    AuditSourceElement auditSourceElement = auditSourceElements.get(i);
                    // Only fields present in txnEntry are compared. The loop stops at the first
                    // change, so later changed fields are not recorded in auditFieldsChanged by
                    // this call.
                    if(txnEntry.contains(auditSourceElement.getId())){
                        if(isFieldValueChanged(auditSourceElement.getId())){
                            //break out of function when first changed field is found.
                            return true;
                        }
                    }
                }
                return false;
            }
        }
        return false;         
    }
    
    /**
    * This method compares the field value in dbEntry and txnEntry, at the end of which it creates and populates a data
    * structure to hold the ids of the changed fields
    * The population of the data structure is based upon a combination of auditOnlychange setting and the field's audit
    * option settings
    * The result is returned to the caller 
    *  
    * @param id
    * 
    * @return true if a field has been changed in dbEntry and txnEntry
    */
    public boolean isFieldValueChanged(int id){
        // With an existing state, the field counts as unchanged when txnEntry is null or has no
        // value for it.
        if(dbEntry != null){
            Value existingValue = dbEntry.get(id);
            if(txnEntry != null){
                Value currentValue = txnEntry.get(id);
                Field sourceField = getSourceForm().getField(id);
                if(currentValue !=null){
                    // Diary values always count as changed, because new items are appended to the
                    // diary.
                    if(currentValue!=null && (currentValue instanceof DiaryListValue)
                            && (existingValue == null || existingValue instanceof DiaryListValue))
                    {
                        auditFieldsChanged.add(id);
                        return true;
                    }
                    /*Checking whether both values are null or not  */    
                    else if(existingValue !=null && existingValue.getValue() == null 
                            && currentValue.getValue() == null){
                        return false;                        
                    }else if(existingValue !=null && existingValue.getValue() !=null
                             && currentValue.getValue() !=null){
                        // Equal values count as unchanged only while audit-only-changes is on.
                        // With it off, equal values still return true.
                        if(existingValue.equals(currentValue) && !disableAuditOnlyChangeFields){
                            return false;
                        }
                    }
                    else if(sourceField != null && existingValue !=null && currentValue.getValue() == null ){
                        auditFieldsChanged.add(id);
                        
                    }  
                    // Any other non-null current value returns true. It is recorded only when the
                    // field's AUDIT option bit is set.
                    if(getSourceForm().getField(id).getAuditOption().get(Field.AuditOptionBitIndex.AUDIT.value()))
                    {
                        auditFieldsChanged.add(id);
                    }
                    return true;
                }
            }
        }
        //                    txnEntry
        //dbEntry          NULL                      NOT NULL 
        //NULL             no                        yes
        else if(txnEntry != null && txnEntry.get(id) != null)
        {
            auditFieldsChanged.add(id);
            return true;
        }
        
        return false;
}
    
    /**
     * Adds the fields into auditFieldsChanged list
     */
    protected void addFieldToAuditFieldsChanged(int id){
        auditFieldsChanged.add(id);
    }
   
    /**
     * This method sets the audit join key field on the captured entry from the GUID generated for the given key.
     * 
     * @param entry
     * @param key
     */
    
    public void initializeJoinFieldValues(Entry entry, String key){
        
        String guid = null;
        Value value;
        
        // The join key value is whatever GuidGenerator holds for this key after setGuid. Nothing
        // is set if it yields null.
        GuidGenerator.setGuid(key);
        guid = GuidGenerator.getGuid(key);
        if(guid != null){
            value =  new ValueImpl(guid,DataType.CHAR);
            addNewFieldValue(entry, ReservedFieldId.AUDIT_JOIN_KEY.id(), value);
        }
    }
       
    /**    
     * Puts the value into the entry for the given field of the destination form, converting it to the field's data
     * type when needed. Nothing is put if the destination form has no such field.
     */
    protected void addNewFieldValue(Entry resultEntry, int fid, Value value)
    {
        FieldLocator fieldLocator = new FieldLocatorImpl(destForm.getName(), fid);
        Field targetField = destForm.getField( fid );
        if(targetField != null){
          // Values of type NULL are put unconverted. Others are converted only when their type
          // differs from the destination field's type.
          if (value != null && value.getDataType() != DataType.NULL && targetField.getDataType() != value.getDataType())
          {
              value = DatatypeConversionUtil.convertValuesToGivenDatatype(targetField.getDataType(),value);
          }
            resultEntry.put(fieldLocator, value);
        } 
    }
   
    /**
     * Removes the values that do not belong to a field of the destination form and falls back to the default value
     * of selection fields whose value is missing.
     */
    protected void updateValueToCorrectDatatype(Entry resultEntry, Form destForm)
    {
        Set<FieldLocator> fields = resultEntry.getFieldValues().keySet();
        // The loop iterates over a copy because entries are removed from the entry during the
        // loop.
        Set<FieldLocator> copyFields = new HashSet<FieldLocator>(fields);  
        for(FieldLocator loc : copyFields){
            // Values located on any form other than the destination form are dropped.
            if(loc.getFormLocator().getFormName().equals( destForm.getName()))
            {
                Field targetField = destForm.getField( loc.getFieldId() );
                if(targetField != null)
                {
                    Value value=resultEntry.get(loc);
                    if(value !=null && value.getDataType() != DataType.NULL && targetField.getDataType() != value.getDataType()){
                        value = DatatypeConversionUtil.convertValuesToGivenDatatype(targetField.getDataType(),value);
                        resultEntry.put(loc, value);
                    }
                    // A selection field with no value falls back to its default value, if the
                    // field has one.
                    if( targetField instanceof SelectionField && (value == null || value.getValue() == null))
                    {
                    	if((targetField.getDefaultValue() != null)){
                    		value = targetField.getDefaultValue();
                    		value.setDataType(targetField.getDefaultValue().getDataType());                    		
                    		resultEntry.put(targetField.getId(), value);
                    	}
                    }
                }else{
                    resultEntry.remove(loc);
                }
            }else{        
                resultEntry.remove(loc);
            }
        }
    } 
    /**
     * This method initializes the values of those fields on the audit entry, of DELETE and CREATE which are common to 
     * both the style for   entry operations using the mapper
     * 
     * @param entry
     * 
     * @throws ARException
     */
    public void initializeAuditFieldsForDeleteAndCreate(Entry entry)throws ARException
    {
    
        List<AuditSourceElement> auditSourceElements = getSourceForm().getAuditableElements();
        
        // SET marks only the fields already recorded as changed, so change detection must run
        // before this. MERGE, CREATE and DELETE mark every auditable field.
        if(executionEvent.equals(ExecutionEvent.SET))
          { 
            Iterator<Integer> it = auditFieldsChanged.iterator();
            while(it.hasNext()){
               Integer fid =it.next();            
               initializeExtraAuditFields(entry, fid);
            }
        }
        else if(auditSourceElements != null && !auditSourceElements.isEmpty() &&
                       (executionEvent.equals(ExecutionEvent.MERGE) 
                       ||executionEvent.equals(ExecutionEvent.CREATE)
                       ||executionEvent.equals(ExecutionEvent.DELETE))) 
        {
            int i=0;
            for( i=0; i< auditSourceElements.size(); i++)
            {
                AuditSourceElement auditSourceElement = auditSourceElements.get(i);  
                initializeExtraAuditFields(entry,auditSourceElement.getId());
            }
        }
    }
       
    /**
     * This method sets the "F_<fieldId>_C" indicator field of the destination form, if present, to mark the given
     * field as audited on the captured entry.
     * 
     * @param entry
     * @param fieldId
     */
    public void initializeExtraAuditFields(Entry entry, int fieldId){
       
        // Field id 536870913 gives the name "F_536870913_C". The destination field is set to "1"
        // only if the form has a field of that name.
        String fieldName ="F_"+fieldId+"_C";
        String indicateAudit = "1";
        Field destField = destForm.getField(fieldName);
        Value value;
        if(destField != null){
            value =  new ValueImpl(indicateAudit,DataType.CHAR);
            addNewFieldValue(entry, destField.getId(), value);
        } 

    }

    /**
     * Removes every field from the entry that is not a core audit field and is not kept as an auditable or copyable
     * field according to the given flags.
     */
    protected void removeExtraFieldsFromEntry(Entry entry, boolean keepAuditableField, boolean keepCopyField)
    {
     Set<FieldLocator> fieldLocators = entry.getFieldLocators();
     // The loop iterates over a copy because locators are removed while iterating.
     Set<FieldLocator> copyFieldLocator = new HashSet<FieldLocator>(fieldLocators);
     List<AuditSourceElement> auditElements = getSourceForm().getAuditableElements();
     List<AuditSourceElement> copyElements = getSourceForm().getCopyableElements();
      for(FieldLocator loc :copyFieldLocator)
      {
          // Core audit fields are always kept. Other fields are kept only if they are auditable or
          // copyable, as the flags allow, and both flags false removes all of them.
          if(!ReservedFieldId.coreFieldForAudit(loc.getFieldId()))
          {
              if(keepAuditableField && keepCopyField)
              {
                  if(!(isPartOfCopy(loc.getFieldId(),copyElements) ||isPartOfAudit(loc.getFieldId(),auditElements)))
                  {
                      entry.remove(loc);
                  }
              }else if(keepAuditableField && !keepCopyField){
                  
                  if(!isPartOfAudit(loc.getFieldId(),auditElements))
                  {
                      entry.remove(loc);
                  }
              }else if(!keepAuditableField && keepCopyField){
                  
                  if(!isPartOfCopy(loc.getFieldId(),copyElements))
                  {
                      entry.remove(loc);
                  }
              }
              else
              {
                  entry.remove(loc);
              }
          }   
      }
    }   
    
    protected WorkflowExecutorContext getContext()
    {
        return context;
    }
}
