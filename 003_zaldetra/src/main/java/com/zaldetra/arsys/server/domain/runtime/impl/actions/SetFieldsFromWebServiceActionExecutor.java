package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.CharDataEncryption;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.utils.ConversionUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromWebService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WSParentChildContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.XMLEntryService;
import com.zaldetra.arsys.server.domain.service.impl.XMLEntryServiceImpl;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.runtime.AssignEvaluator;
import com.zaldetra.arsys.server.domain.xml.builders.EntryBuilder;
import com.zaldetra.arsys.server.domain.xml.data.EntryTree;
import com.zaldetra.arsys.server.domain.xml.data.LoginInfo;
import com.zaldetra.arsys.server.domain.xml.data.doc.InputDoc;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ChoiceMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ElementTag;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FieldMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FormMapping;
import com.zaldetra.arsys.server.domain.xml.parsers.InputDocXMLParserImpl;
import com.zaldetra.arsys.server.domain.xml.parsers.OutputMappingXMLParserImpl;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the set-fields-from-web-service action: evaluates the inputs, builds the input XML, calls
 * the filter API plugin, and applies the returned document to the current entry, to child entries
 * and to deletions queued on the workflow context.
 */
public class SetFieldsFromWebServiceActionExecutor extends AbstractActionExecutor<SetFieldsFromWebService> {
    private static final Logger LOGGER = LoggerFactory.getLogger(SetFieldsFromWebServiceActionExecutor.class);
    
    public static final int WS_MAX_PARAMS = 19;

    private final QualAssignEvaluationService evaluatorService;
    private final XMLEntryService xmlEntryService;
    private final FormRepository formRepository;                
    /**
     * Not final and set only through setConfigurator; EntryBuilder receives whatever value is set
     * at that point.
     */
    private Configurator configurator;
    private final CharDataEncryption textDataEncrypter;
    private final RegistryUtil registryUtil;


    public SetFieldsFromWebServiceActionExecutor(
            QualAssignEvaluationService evaluatorService,
            XMLEntryService xmlEntryService,
            FormRepository formRepository
    ) {
        this.evaluatorService = evaluatorService;
        this.xmlEntryService = xmlEntryService;
        this.formRepository = formRepository;
        //create EncryptionEngine
        this.textDataEncrypter = new CharDataEncryption(true, true);
        try {
            // A failure here surfaces as a RuntimeException, so the executor cannot be constructed
            // without a working encrypter.
            this.textDataEncrypter.setPasswordKeyForEncryption(0);
        } catch (AREncryptionException e) {
            throw new RuntimeException(e);
        }
        this.registryUtil = new RegistryUtil();
    }
    
    public void setConfigurator(Configurator configurator) {
        this.configurator = configurator;
    }

    @Override
    public void execute(WorkflowExecutorContext context, SetFieldsFromWebService action) throws ARException {

        // get context
        CallContext callContext = context.getCallContext();

        // Get dbEntry and original data object "context" information
        String service = action.getServiceName();
        List<Assignment> input = action.getInputList();

        WorkflowExecutorContextItem execContextItem = context.getCurrentWorkflowContextItem() ;
        // With no current workflow item there is no entry to work on, so the action does nothing.
        if(execContextItem==null){
            return;
        }
        Entry curEntry = execContextItem.getTxnEntry();
        Entry dbEntry  = execContextItem.getDbEntry();
        String curForm = execContextItem.getFormName();

        if(curForm != null){
            String workflowActionExecutingForm = action.getWorkflowDef().getPrimaryForm();
            if(!(curForm.equals(workflowActionExecutingForm))){
                //Workflow needs to be executed on a form other than primary form
                //Replace the input arguments to secondary form input arguments
                try {
                    // Works on a copy, so replacing form names does not change the action passed
                    // in by the caller.
                    action = (SetFieldsFromWebService) action.clone();
                } catch (CloneNotSupportedException e) {
                    LOGGER.error(e.getMessage());
                }
                // Swaps the primary form name for the executing form in the copy, so service and
                // input are read again below.
                action.replaceFormName(workflowActionExecutingForm, curForm);
                service = action.getServiceName();
                input = action.getInputList();
            }
        }

         /*
           evaluator service is used to evaluate the input assignment.
           If an exception occurs during the evaluation of input assignment, it is thrown to the
           caller to handle the exception.
         */
        List<Value> inputValues = evaluatorService.evaluateFilterAPIInputAssignment(context, curForm, curEntry, dbEntry, input, action);

        // Pad the input parameter list up to WS_MAX_PARAMS entries with null values (ValueImpl()).
        List<Value> allInputValues = new ArrayList<Value>(19);
        allInputValues.addAll(inputValues);
        int sizeofInputValues = allInputValues.size();
        if(sizeofInputValues < WS_MAX_PARAMS){
            // Pads from the current size through index 18. Example: 12 evaluated values get 7
            // empty values appended, for 19 in all. If there are already 19 or more values,
            // nothing is added.
            for(int i = sizeofInputValues; i <= (WS_MAX_PARAMS-1) ; i++){
                allInputValues.add(new ValueImpl());
            }
        }

        // These reads use the unpadded evaluated list, so the action must supply at least 11
        // inputs. Index 9 is the input mapping, 10 the output mapping and 7 the endpoint.
        String wsInputMap = inputValues.get(9).getStringValue();
        String wsOutputMap = inputValues.get(10).getStringValue();
        String endPointURI = inputValues.get(7).getStringValue();

        EntryService entryService = evaluatorService.getEntryService();
        // Invoke the registry util to fetch the endPointURL from the registry.
        endPointURI = registryUtil.getEndPointURLFromRegistry(callContext, entryService, curEntry, endPointURI);
        //set the actual end point url
        allInputValues.set(7, new ValueImpl(endPointURI));

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuilder().append("InputMapping: ").append("\n").append(wsInputMap).toString());
            LOGGER.debug(new StringBuilder().append("OutputMapping: ").append("\n").append(wsOutputMap).toString());
        }

        //load the Attachments in dbEntry
        xmlEntryService.addAttachmentData(callContext, dbEntry);

        ElementTag inputMappingRootElement = xmlEntryService.parseInputMapping(wsInputMap);

        // build inputDoc which is to be passed to callService() method.
        // copy the field values from transaction entry as well as database
        // entry and parse the input mapping to build the corresponding inputDoc xml
        Entry mergedEntryObj = mergeEntries(context, inputMappingRootElement, curEntry, dbEntry, action);

        //when user has mapped the primary key field in the input mapping.
        Value primaryKeyValFromInput = null;

        //get the primary key id from inputMapping.
        FormMapping inputPrimaryFormMapping = inputMappingRootElement.getPrimaryFormMapping();
        int primaryKeyId = 0;
        // The primary key is taken only when the input mapping's primary form is the current form.
        // Otherwise primaryKeyId stays 0, which never matches the request-id case below.
        // Integer.parseInt throws on a non-numeric key id.
        if(inputPrimaryFormMapping!= null && inputPrimaryFormMapping.getFormName().equals(curForm)){
            primaryKeyId = Integer.parseInt(inputPrimaryFormMapping.getFormPrimaryKeyId());
            primaryKeyValFromInput = mergedEntryObj.getFieldValues().get(new FieldLocatorImpl(curForm, primaryKeyId));
        }

        // Out parameter; generateInputDoc fills it in while building the input document.
        LoginInfo loginInfo = new LoginInfo();

        //build the input xml using mergedEntry and input mapping
        String inputDoc = generateInputDoc(callContext, inputMappingRootElement, curForm,mergedEntryObj, loginInfo);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuilder().append("inputDoc: ").append("\n").append(inputDoc).toString());
        }

        //set the input doc at the correct index
        allInputValues.set(11,new ValueImpl(inputDoc));
        //set password type
        String pwdType = loginInfo.getPasswordType();
        if (pwdType != null && !pwdType.isEmpty()) {
            // Index 15 holds the password type. It is set only when generateInputDoc filled a
            // non-empty type into loginInfo.
            allInputValues.set(WS_MAX_PARAMS-4, new ValueImpl(pwdType));
        }

        int size = allInputValues.size();
        // remove the non-null values beyond index 17 before the call
        for(int index = size-1; index > WS_MAX_PARAMS-2; index--){
            if(allInputValues.get(index)!=null){
                allInputValues.remove(index);
            }
        }
        String outputDoc = null;

        List<Value> outputValues = evaluatorService.invokeFilterAPIPluginService(context, service, allInputValues);
        // Only the first returned value is used. outputDoc stays null when the plugin returns
        // nothing.
        if (outputValues != null && outputValues.size() > 0) {
            outputDoc = outputValues.get(0).getStringValue();
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuilder().append("outputDoc: ").append("\n").append(outputDoc).toString());
        }

        //build entry tree from output document and output mapping
        Map<String, List<EntryTree>> formToInputEntries = new HashMap<String, List<EntryTree>>();
        buildEntryListFromOutputDoc(callContext, wsOutputMap, outputDoc, formToInputEntries);

        //populate entries from entry tree in case of update
        updateCurrentEntry(context, curEntry, curForm, formToInputEntries, primaryKeyId);

        //create entry tree to be inserted as form entries
        populateChildEntries(context, mergedEntryObj, curForm, formToInputEntries, wsOutputMap, primaryKeyId,
                primaryKeyValFromInput);

    }

    /**
     * @param context workflow execution context
     * @param inputMappingRootElement input mapping element
     * @param txnEntry transaction entry (recently modified)
     * @param dbEntry entry in database
     * @param action
     * @return a new entry holding the evaluated values of the mapped fields, or txnEntry if there is no input mapping
     * @throws ARException
     */
    private Entry mergeEntries(WorkflowExecutorContext context, ElementTag inputMappingRootElement, Entry txnEntry, Entry dbEntry, Action action) throws ARException {

        // With no input mapping, the transaction entry itself is returned, not a copy.
        if (inputMappingRootElement == null) {
            return txnEntry;
        }

        EntryLocator entryLocator = txnEntry.getLocator();

        String formName = entryLocator.getFormLocator().getFormName();
        Form form = formRepository.get(formName);
         
        AssignEvaluator evaluator = new AssignEvaluator(context, null, form, txnEntry, dbEntry, null, action);
        //evaluator obj has to be explicitly set, but can be obtained from the context
        evaluator.setEvaluationService(evaluatorService);
        
        // A set, so a field mapped more than once is evaluated only once.
        Set<Integer> fieldIds = new HashSet<Integer>();
        buildFieldIdSet(inputMappingRootElement, formName, fieldIds);
        
        Entry mergedEntry = new EntryImpl();
        mergedEntry.setEntryLocator(entryLocator);
        
        // Only fields referenced by the mapping are evaluated. Fields that evaluate to null are
        // left out of the merged entry.
        for(int fieldId : fieldIds) {
            Value value = evaluator.getValueForField(fieldId, txnEntry, dbEntry);
            if(value != null) {
                // merge field values.
                mergedEntry.put(fieldId, value);
            }
        }

        return mergedEntry;   
    }
    
    /**
     * Walks the mapping tree recursively and collects every mapped field id, plus the current
     * form's primary key when it is above 1.
     */
    private void buildFieldIdSet (ElementTag element, String formName, Set<Integer> fieldIds) {
           
        // adding the fieldId from field mapping element in fieldId set
        if(element instanceof FieldMapping){
            
            int fieldId = ((FieldMapping)element).getFieldId();
            fieldIds.add(fieldId);
        }
        
        else if(element instanceof FormMapping){
            
            FormMapping fm = (FormMapping)element;
             // if the form name is equal to current form add the value of primary key from form mapping element
            if(fm.getFormName().equals(formName)){
                
                int fieldId = Integer.parseInt(fm.getFormPrimaryKeyId());
                // don't add the fieldId in fieldId set unless value is greater than 1.
                if(fieldId > 1)
                        fieldIds.add(fieldId);
            }
        }
        
        Collection<ElementTag> fieldMappingValues = element.getFieldMappingMap();
        // in case of Choice Mapping, we need to add all the elements as well as attributes to the list
        if (element instanceof ChoiceMapping) {
            // Choice mappings hold their children as elements and attributes, so these are walked
            // as well.
            fieldMappingValues.addAll(element.getElements());
            fieldMappingValues.addAll(element.getAttributes());
        }            
        for(ElementTag e : fieldMappingValues){
            buildFieldIdSet(e, formName, fieldIds);
        }            
    }
    
    private void updateCurrentEntry(WorkflowExecutorContext context, Entry curEntry, String curForm, 
            Map<String, List<EntryTree>> formToInputEntries, int primaryKeyId) throws ARException {
        
        for (Map.Entry<String, List<EntryTree>> mapEntry : formToInputEntries.entrySet()) {
            
            String formName = mapEntry.getKey();
            List<EntryTree> list = mapEntry.getValue();
            boolean isDataPopulated = false;
            // populate in current data & update the list.
            if(formName.equals(curForm)) {
                
                Iterator<EntryTree> entries = list.iterator();
                
                // Trees that fail to populate are removed only while more than one is left, so the
                // list never becomes empty. Once a tree succeeds, the loop stops and that tree is
                // left at the head of the list.
                while(entries.hasNext()){
                    
                    EntryTree parentTree = entries.next();
                    isDataPopulated = populateParentFormData(context, curEntry, parentTree, formName, primaryKeyId);                    
                    // stop once data has been populated into the current entry
                     if(isDataPopulated){
                        break;
                    }
                    // If there are more than one parent record, remove the ones that
                    // did not populate the current entry.
                    if(list.size() > 1) {
                        entries.remove();
                    }
                }                                                
            }
        }
    }
    
    private boolean populateParentFormData(WorkflowExecutorContext context, Entry curEntry, EntryTree parentTree, String formName, int primaryKeyId) 
    throws ARException {
        
        boolean isDataPopulated = false;
        // EntryTree for current form
        EntryTree entryTree = null;
        
        Iterator<EntryTree> entryItr = parentTree.getSubEntries().iterator();
        boolean found = false;
        boolean removed = false;
        
        while(entryItr.hasNext()) {
                
            entryTree = entryItr.next();
                
            if(entryTree.getFormName().equals(formName) && !found){
                    found = true;
                    // Values from the first sub-tree of the same form are merged into the parent
                    // tree's own entry. A sub-tree with no children of its own is then removed
                    // from the tree.
                    isDataPopulated = isDataPopulated || mergeValues(context, parentTree.getParentEntry(), entryTree.getParentEntry(), formName);
                    if(entryTree.getSubEntries().isEmpty()){
                       entryItr.remove();
                       removed = true;
                    }
                } 
            }
        
        Entry wsRetEntry = parentTree.getParentEntry();
        // When a sub tree of the current form was kept and the primary key is the request id,
        // the current entry is queued for deletion instead of being populated.
        if(found && !removed && primaryKeyId == 1) {
                    
            Map<String, List<Entry>> existingEntriesForDelete = context.getWsChildEntriesToDelete();
            if(existingEntriesForDelete == null) {
                existingEntriesForDelete = new HashMap<String, List<Entry>>();
                context.setWsChildEntriesToDelete(existingEntriesForDelete);
            }
            ArrayList<Entry> entryList = new ArrayList<Entry>();
            entryList.add(curEntry);
            Map<String, List<Entry>> formToDeleteEntries = new HashMap<String, List<Entry>>();
            formToDeleteEntries.put(formName, entryList);
            addEntriesToMap(existingEntriesForDelete, formToDeleteEntries);
        } else {
            // we merge PROCESS output lower fields into current entry
            isDataPopulated = mergeValues(context, curEntry, wsRetEntry, formName);
        }
        
        return isDataPopulated;
    }
    
    private boolean mergeValues(WorkflowExecutorContext context, Entry curEntry, Entry wsRetEntry, String formName)throws ARException {
        
        boolean isDataPopulated = false;
        // This returns true whenever the returned entry has any field map entries, even if every
        // value is null and nothing is written.
        if(wsRetEntry != null && wsRetEntry.getFieldValues().size() > 0){
                
            // populate curEntry with the non-null values converted to the target field data types
            Form destForm = formRepository.get(formName);

            Map<FieldLocator, Value> currentFieldValues = curEntry.getFieldValues();
            Map<FieldLocator, Value> wsRetFieldValues = wsRetEntry.getFieldValues();

            for(Map.Entry<FieldLocator, Value> retMapEntry: wsRetFieldValues.entrySet()){
                FieldLocator fieldLocator = retMapEntry.getKey();
                Value value = retMapEntry.getValue();
                if(value != null){
                        // The target field is looked up on formName's form by field id only; the
                        // form named in the locator is not consulted.
                        Field target = destForm.getField(fieldLocator.getFieldId());
                    value = DatatypeConversionUtil.convertValuesToFieldDatatype(context.getCallContext(), target, value);
                    // Values are written into the map returned by curEntry.getFieldValues(),
                    // keeping the returned locator as the key.
                    currentFieldValues.put(fieldLocator, value);
                    }
                }
            isDataPopulated = true;
        }
        return isDataPopulated;
    }
    
    private void populateChildEntries(WorkflowExecutorContext context, Entry currEntry, String curForm, 
            Map<String, List<EntryTree>> formToInputEntries, String wsOutputMap, int primaryKeyIdFromInput,
            Value primaryKeyValFromInputMapping) throws ARException {
        
        OutputMappingXMLParserImpl outputMappingXMLParserImpl = new OutputMappingXMLParserImpl();
        ElementTag outputMapping = outputMappingXMLParserImpl.parse(wsOutputMap);
        EntryTree parentTree = null;
        if(outputMapping == null) {
            return;
        }
        FormMapping primaryFormMapping = outputMapping.getPrimaryFormMapping();
        if(primaryFormMapping != null) {
            // Uses the tree left first by updateCurrentEntry. Without one, a fresh tree carries
            // only the mapping's key ids, has no sub-entries, and the method returns below.
            if(formToInputEntries.get(curForm) != null && !formToInputEntries.get(curForm).isEmpty()) {
                parentTree = formToInputEntries.get(curForm).get(0);
            } else {
                parentTree = new EntryTree();
                parentTree.setForeignKeyId(primaryFormMapping.getFormForeignKeyId());
                parentTree.setParentKeyId(primaryFormMapping.getParentPrimaryKeyId());
                
            }
            if(parentTree.getSubEntries() == null || parentTree.getSubEntries().isEmpty()) {
                return;
            }
            parentTree.setParentEntry(currEntry);
            // The event handed to WSParentChildContext is always CREATE here.
            Filter.ExecutionEvent executionEvent = Filter.ExecutionEvent.CREATE;
            /*
             * load the repeating children in the database and see if the data being sent to this form
             * is for new or existing record.
             */
            Map<String, List<String>> formToEntriesId = new HashMap<String, List<String>>();
            Map<String, List<Entry>> formToEntriesInDB = new HashMap<String, List<Entry>>();
            Map<String, List<Entry>> formToDeleteEntries = new HashMap<String, List<Entry>>();
            int primaryKeyId = Integer.parseInt(primaryFormMapping.getFormPrimaryKeyId());
            // The parent key is read with the primary mapping's form name, not curForm.
            Value parentPrimaryKeyVal = currEntry.get(new FieldLocatorImpl(primaryFormMapping.getFormName(), primaryKeyId));
            // Existing child records are looked up only when the parent's primary key has a
            // non-NULL value. Without it, nothing is queued for deletion.
            if(parentPrimaryKeyVal != null && parentPrimaryKeyVal.getDataType() != DataType.NULL){
                // fetch the records for this form from the database
                EntryTree dbEntryTree = new EntryTree();
                // set the parent entry for the temporary tree as the parent of parentTree, since this function 
                // fills out the subEntries(all child entries)
                dbEntryTree.setParentEntry(parentTree.getParentEntry());
                xmlEntryService.getInnerEntriesFromDB(context.getCallContext(), primaryFormMapping, dbEntryTree);
                xmlEntryService.addEntriesToMap(formToEntriesInDB, dbEntryTree.getSubEntries());
                
                
                // update the entries in these records with the id of related entries that are going to be updated instead of inserted
                xmlEntryService.updateEntriesId(formToEntriesInDB, primaryFormMapping, formToEntriesId, parentTree);
                // removes the entry of the same record from the db entry
                removeParentFormEntries(formToEntriesInDB, primaryFormMapping.getFormName(), dbEntryTree.getParentEntry().getEntryId());
                
                // copy formToEntriesInDB to formToDeleteEntries to preserve info
                formToDeleteEntries.putAll(formToEntriesInDB);
                
                // remove the entry for a form if we don't have a mapping for it. 
                // basically we will not delete any forms that are not mapped.
                Iterator<Map.Entry<String, List<Entry>>> formsItr = formToDeleteEntries.entrySet().iterator();
                while(formsItr.hasNext()) {
                    Map.Entry<String, List<Entry>> formToBeDeleted = formsItr.next();
                    // Forms not present in the returned data are never deleted from.
                    if(!formToInputEntries.containsKey(formToBeDeleted.getKey())) {
                        formsItr.remove();
                    }
                }
            }
            
            // drop child trees without values
            removeNullOREmptyEntries(parentTree);
            //remove the foreign key values from the child entries
            removeForeignKeyMapping(parentTree);
            
            // hand the child entries and the entries to delete over to the workflow context
            WorkflowExecutorContextItem currentFilterContext = context.getCurrentWorkflowContextItem();
            if(currentFilterContext != null) {
                if(parentTree.getSubEntries() != null && parentTree.getSubEntries().size() > 0) {
                    // The first call creates the parent-child info. Later calls append their child
                    // trees to the existing list instead of replacing it.
                    if(currentFilterContext.getWsParentChildInfo() == null || currentFilterContext.getWsParentChildInfo().getWsChildEntries() == null) {
                        currentFilterContext.setWsParentChildInfo(new WSParentChildContext(executionEvent, parentTree.getSubEntries(),
                                parentTree.getForeignKeyId(), parentTree.getParentKeyId()));
                    } else {
                        currentFilterContext.getWsParentChildInfo().getWsChildEntries().addAll(parentTree.getSubEntries());
                    }
                }

                Map<String, List<Entry>> existingEntriesForDelete = context.getWsChildEntriesToDelete();
                if (existingEntriesForDelete == null) {
                    existingEntriesForDelete = new HashMap<String, List<Entry>>();
                    context.setWsChildEntriesToDelete(existingEntriesForDelete);
                }
                // Deletions accumulate on the context across calls, and this runs even when there
                // are no candidates.
                addEntriesToMap(existingEntriesForDelete, formToDeleteEntries);
            }
        }
    }
    
    /**
     * Remove the form entries of the given form whose entry id equals the entry id passed in.
     * @param formToEntriesInDB
     * @param formName
     * @param entryId
     */
    private void removeParentFormEntries(Map<String, List<Entry>> formToEntriesInDB, String formName, String entryId) {
        // Entries and entry ids may be null; only entries whose id equals entryId are removed.
        List<Entry> entries = formToEntriesInDB.get(formName);
        if(entries != null) {
            Iterator<Entry> entryItr = entries.iterator();
            while(entryItr.hasNext()) {
                Entry entry = entryItr.next();
                if(entry != null && entry.getEntryId() != null && entry.getEntryId().equals(entryId)) {
                    entryItr.remove();
                }
            }
        }
    }
    
    /**
     * Appends to existing lists instead of replacing them, so repeated calls accumulate entries
     * per form.
     */
    private void addEntriesToMap(Map<String, List<Entry>> destFormToEntries, Map<String, List<Entry>> srcFormToEntries) {
        for(String formName : srcFormToEntries.keySet()) {
            List<Entry> entries = destFormToEntries.get(formName);
            if(entries == null) {
                entries = new ArrayList<Entry>();
                destFormToEntries.put(formName, entries);
            }
            entries.addAll(srcFormToEntries.get(formName));
        }
    }
    
    /**
     * generates the input doc message
     * @param callContext  call context
     * @param inputMappingRootElement input mapping element
     * @param formName name of form on which we are running the workflow
     * @param trxEntry entry
     * @param loginInfo out param for LoginInfo object
     * @return the input doc xml, or an empty string if there is no input mapping
     * @throws ARException
     */
    private String generateInputDoc (CallContext callContext, ElementTag inputMappingRootElement, 
            String formName, Entry trxEntry, LoginInfo loginInfo) 
    
           throws ARException {
        
        String output = "";
        
        if(inputMappingRootElement == null) {
            return output;
        }
        
        Map<String, List<Entry>> formToEntriesInDB = new HashMap<String, List<Entry>>();
        xmlEntryService.addEntryToMap(formToEntriesInDB, formName, trxEntry);
        
        EntryTree parentEntry = new EntryTree();
        parentEntry.setParentEntry(trxEntry);
        // We need to set the foreign key id in the parentTree since when this tree is passed to generateOutputXml, the
        // child trees use this information to calculate the EntryId of the parent record.
        FormMapping primaryFormMapping = inputMappingRootElement.getPrimaryFormMapping();
        if(primaryFormMapping != null){
            parentEntry.setForeignKeyId(primaryFormMapping.getFormForeignKeyId());
        }
        
        // Inner records are read from the database only when the entry already has an id, or when
        // the primary key is not field 1.
        if(trxEntry.getEntryId() != null || (primaryFormMapping != null && !(primaryFormMapping.getFormPrimaryKeyId().equals(String.valueOf(1))))) {
            
            xmlEntryService.getInnerEntriesFromDB(callContext, primaryFormMapping, parentEntry);
            xmlEntryService.addEntriesToMap(formToEntriesInDB, parentEntry.getSubEntries());
            
            // load attachment data of all inner entries
            for(String childForm : formToEntriesInDB.keySet()) {
                List<Entry> entries = formToEntriesInDB.get(childForm);
                if(entries != null) {
                    for(Entry entry: entries) {
                        xmlEntryService.addAttachmentData(callContext, entry);
                    }
                }
            }
        }
        
        output = xmlEntryService.generateOutputXml(callContext, inputMappingRootElement, Collections.singletonList(parentEntry), XMLEntryServiceImpl.OperationType.SET, loginInfo);
        
        return output;
    }
    
    /**
     * Removes the empty or null Entry tree.
     * @param parentTree
     */
    private void removeNullOREmptyEntries(EntryTree parentTree) {
        
        if (parentTree != null && parentTree.getSubEntries() != null 
                && !parentTree.getSubEntries().isEmpty()) {
         
            Iterator<EntryTree> treeItr = parentTree.getSubEntries().iterator();
            while(treeItr.hasNext()) {
                
                EntryTree childTree = treeItr.next();
                // Dropping a tree also drops everything below it, so empty parents discard their
                // children.
                if(childTree.getParentEntry() == null || childTree.getParentEntry().getFieldValues().isEmpty()){
                    treeItr.remove();
                } else {
                    removeNullOREmptyEntries(childTree);
                }
            }
        }
    }
    
    /**
     * Removes the value of foreign key from the entry map.
     * @param parentTree
     */
    private void removeForeignKeyMapping(EntryTree parentTree) {
        
        if (parentTree != null && parentTree.getSubEntries() != null 
                && !parentTree.getSubEntries().isEmpty()) {
            
            for(EntryTree childTree : parentTree.getSubEntries()) {
                
                String foreignKeyId = childTree.getForeignKeyId();
                // Only children with a foreign key id are stripped and descended into. Subtrees
                // under a child without one keep their foreign key values.
                if(foreignKeyId != null){
                    childTree.getParentEntry().remove(new FieldLocatorImpl(childTree.getFormName(),Integer.parseInt(foreignKeyId)));
                    removeForeignKeyMapping(childTree);
                 }
            }
        }
    }
    
    /**
     * 
     * @param context     call context
     * @param wsOutputMap output mapping string
     * @param outputDoc   output doc returned by process
     * @param formToInputEntries out param filled with the entry trees per form
     * @throws ARException 
     */
    private void buildEntryListFromOutputDoc(CallContext context, String wsOutputMap, String outputDoc, 
            Map<String, List<EntryTree>> formToInputEntries) throws ARException {
        
        OutputMappingXMLParserImpl outputMappingXMLParserImpl = new OutputMappingXMLParserImpl();
        ElementTag outputMapping = outputMappingXMLParserImpl.parse(wsOutputMap);
        
        InputDocXMLParserImpl inputDocXMLParserImpl = new InputDocXMLParserImpl();
        InputDoc outputDocObj = inputDocXMLParserImpl.parse(outputDoc);
        
        EntryBuilder entryBuilder = new EntryBuilder(context, formRepository, configurator);
        
        if(outputMapping != null) {
            
            ElementTag firstElement = outputMapping.getFirstElement();
            FormMapping formMapping = outputMapping.getPrimaryFormMapping();
            
            // A missing mapping, primary form mapping, first element or document, or an empty
            // document, leaves formToInputEntries untouched.
            if (outputDocObj != null  && formMapping != null &&
                    firstElement != null && !outputDocObj.isEmpty()) {
                
                entryBuilder.buildEntryList(formMapping, firstElement, outputDocObj, formToInputEntries, null, null,false);                
            }
        }       
    }
    
    /**
     * Result layout: the hex length (2 × encrypted byte count), the pad length 0 and the literal
     * "02", each followed by DefItemLabel.FILE_SEPARATOR, then the hex text. Example: 16 encrypted
     * bytes give "32", "0", "02" and 32 hex characters.
     */
    protected String getEncryptedString(LocalizationInfo locale, String command) {
        String newCommand = this.convertToClientCodeSet(locale, command);
        byte[] bytes = null;
        try {
            if (newCommand != null) {
                //get bytes of UTF-8 content from the input command string
                bytes = this.textDataEncrypter.encryptCharData(newCommand.getBytes(Charset.forName("UTF-8")));
            }
        } catch (AREncryptionException e) {
            throw new RuntimeException(e);
        }
        String encrypted = this.convertContentToHex(bytes);
        int len = (bytes == null) ? 0 : bytes.length;
        int padlen = 0;
        StringBuilder buffer = new StringBuilder();
        buffer.append(2 * len);
        buffer.append(DefItemLabel.FILE_SEPARATOR);
        buffer.append(padlen);
        buffer.append(DefItemLabel.FILE_SEPARATOR);
        buffer.append('0');
        buffer.append('2');
        buffer.append(DefItemLabel.FILE_SEPARATOR);
        buffer.append(encrypted == null ? "" : encrypted);
        return buffer.toString();
    }

    protected String convertToClientCodeSet(LocalizationInfo localeInfo, String string) {

        if (string != null) {
            Charset charset = null;
            if (localeInfo != null) {
                charset = localeInfo.getCharset();
            } else {
                charset = Charset.forName("UTF-8");
            }
            try {
                // Encodes in the locale's charset and decodes with the platform default charset.
                // With no locale, UTF-8 is used. A null string returns null.
                return new String(string.getBytes(charset.displayName()));
            } catch (UnsupportedEncodingException e) {
                // An unsupported charset name leaves the string unchanged.
                LOGGER.error(e.getMessage());
                return string;
            }
        }
        return null;
    }

    protected String convertContentToHex(byte[] fileContent) {
        // A null byte array yields null rather than an empty string.
        if (fileContent != null) {
            return ConversionUtil.getHexString(fileContent);
        }
        return null;
    }

	@Override
	public int getCatalogMessageId() {		
		return 1523;
	}

}
