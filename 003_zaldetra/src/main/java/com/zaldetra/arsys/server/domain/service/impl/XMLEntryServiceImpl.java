/*
 * Implements the XML entry operations. Each public operation parses XML mapping, input, query and
 * option documents, builds EntryTrees from them, then creates, updates, reads, deletes or services
 * entries of the mapping's primary form through EntryService. Child trees are not written on their
 * own: they travel to workflow inside the parent's WSParentChildContext, while per-call maps keyed
 * by form name collect entry ids and stored child entries. Touched entries are then read back,
 * their stored children are loaded by foreign key with getInnerEntriesFromDB, attachment content
 * is filled in, and OutputXMLBuilder renders the result, using the input mapping when no output
 * mapping is given. A missing mapping or form mostly ends a call with an empty string rather than
 * an error.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.FilterExecutor;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WSParentChildContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.XMLEntryService;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.domain.xml.builders.EntryBuilder;
import com.zaldetra.arsys.server.domain.xml.builders.OutputXMLBuilder;
import com.zaldetra.arsys.server.domain.xml.data.EntryTree;
import com.zaldetra.arsys.server.domain.xml.data.LoginInfo;
import com.zaldetra.arsys.server.domain.xml.data.OptionDocGet;
import com.zaldetra.arsys.server.domain.xml.data.OptionDocSet;
import com.zaldetra.arsys.server.domain.xml.data.doc.InputDoc;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ElementTag;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FormMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.RootElement;
import com.zaldetra.arsys.server.domain.xml.parsers.InputDocXMLParserImpl;
import com.zaldetra.arsys.server.domain.xml.parsers.InputMappingXMLParserImpl;
import com.zaldetra.arsys.server.domain.xml.parsers.OptionDocGetXMLParserImpl;
import com.zaldetra.arsys.server.domain.xml.parsers.OptionDocSetXMLParserImpl;
import com.zaldetra.arsys.server.domain.xml.parsers.OutputMappingXMLParserImpl;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Every operation builds its maps locally; the only non-final fields are the lazily fetched
 * workflow factory and the license service injected by setter.
 */
public class XMLEntryServiceImpl implements XMLEntryService
{
    private static final Logger LOGGER = PlatformLogFactory.getLogger(XMLEntryServiceImpl.class);

    private final EntryService entryService;
    private final FormRepository formRepository;
    /**
     * Left null by the constructor and filled on first use by getFilterExecutorFactory; read it
     * only through that method.
     */
    private WorkflowExecutorFactory filterExecFactory;
    private final Configurator configurator;
    /**
     * Not set by the constructor; setLicenseService must run before xmlSetEntry or xmlDeleteEntry,
     * which both call it before anything else.
     */
    private LicenseService licenseService;
    /**
     * Compared case-insensitively with the option doc's document type in setEntry; only a match
     * hands the map of unmatched stored children to the workflow context as entries to delete.
     */
    private static final String SET_DOCUMENT_TYPE_FULL = "Full";
    /**
     * Compared case-insensitively with the option doc's type in xmlSetEntry; a match limits the
     * update to the first matching entry.
     */
    private static final String SET_TYPE_FIRST = "setFirst";

    /**
     * Takes the three collaborators every operation uses; the license service is injected
     * separately and the workflow factory fetched lazily.
     */
    public XMLEntryServiceImpl(
            EntryService entryService,
            FormRepository formRepository,
            Configurator configurator) {
        this.entryService = entryService;
        this.formRepository = formRepository;
        this.configurator = configurator;
    }

    public void setLicenseService(
            LicenseService licenseService) {
        this.licenseService = licenseService;
    }

    /**
     * Caches the instance returned by WorkflowExecutorFactory.getInstance() on first use; later
     * calls return the cached field.
     */
    private WorkflowExecutorFactory getFilterExecutorFactory() {
        if (filterExecFactory == null)
            filterExecFactory = WorkflowExecutorFactory.getInstance();
        return filterExecFactory;
    }

    /**
     * Creates entries from the input document and returns them as XML. Parses the three documents,
     * builds EntryTrees for the mapped forms, creates each tree of the primary form, collects new
     * ids per form, reads those entries back with all fields, expands their stored children and
     * renders. Returns an empty string when the input mapping or document parses to null, when
     * there is no primary mapping, or when no id was collected.
     */
    @Override
    public String xmlCreateEntry(
            CallContext context,
            String inputMapping,
            String inputDoc,
            String outputMapping) throws ARException
    {
        String outputXML="";
        Map<String, List<String>> formToEntriesId = new HashMap<>();
        Map<String, List<EntryTree>> formToInputEntries = new HashMap<>();
        List<EntryTree> responseData = new LinkedList<>();

        // All three documents are parsed up front, so an exception from any parser ends the call
        // before anything is created.
        ElementTag inputRootElement = parseInputMapping(inputMapping);
        InputDoc inputDocObj = parseInputDoc(inputDoc);
        ElementTag outputRootElement = parseOutputMapping(outputMapping);
        if (inputRootElement != null && inputDocObj != null)
        {
            EntryBuilder entryBuilder = new EntryBuilder(context, formRepository, configurator);
            ElementTag formInputMapping = inputRootElement.getFirstElement();
            FormMapping formMapping = inputRootElement.getPrimaryFormMapping();
            if (formInputMapping != null && formMapping != null) {
                // Fills formToInputEntries with EntryTrees keyed by form name; only the list under
                // the primary form's name is created below.
                entryBuilder.buildEntryList(formMapping, formInputMapping, inputDocObj, formToInputEntries,null, null, false);
                String schemaName = formMapping.getFormName();
                context.setLogCallDetails(String.format("schema %s", formMapping.getFormName()));
                // Log call details are set before the traced overload is called; every operation
                // keeps this order.
                xmlCreateEntry(context);

                List<EntryTree> formEntries = formToInputEntries.get(schemaName);
                if (formEntries != null) {
                    for (EntryTree entryTree : formEntries) {
                        // Each primary-form tree is created in its own call, which appends the new
                        // id to formToEntriesId under the form name.
                        createEntries(context, entryTree, formToEntriesId);
                    }
                }

                // Created entries are read back by id with every field of the form, so the
                // response is built from what EntryService returns rather than from the input
                // trees.
                if (!formToEntriesId.isEmpty()) {
                    List<Integer> fieldsId = getFieldsId(schemaName);
                    List<String> entryIds = formToEntriesId.get(schemaName);
                    Map<String,Entry> entriesMap = entryService.getEntries(context, schemaName, entryIds, fieldsId, true);
                    List<Entry> entries = convertMapToList(entriesMap);
                    if (!entries.isEmpty()) {
                        // Without an output mapping, the response is rendered with the input
                        // mapping's root element.
                        if (outputRootElement == null)
                            outputRootElement = inputRootElement;
                        // If the chosen root has no primary form mapping, responseData stays empty
                        // and the method returns an empty string.
                        FormMapping outFormMapping = outputRootElement.getPrimaryFormMapping();
                        if (outFormMapping != null)
                            responseData = getResponseEntries(context, outFormMapping, entries);
                    }
                }

                if (!responseData.isEmpty()) {
                    // A fresh default LoginInfo is passed to the builder; nothing from the context
                    // is copied into it.
                    LoginInfo loginInfo = new LoginInfo();
                    outputXML = generateOutputXml(context, outputRootElement, responseData, OperationType.CREATE, loginInfo);
                }
            }
        }

        return outputXML;
    }

    /**
     * Wraps each entry in an EntryTree carrying the mapping's foreign key id and attachment field
     * ids, loads its stored children, then fills attachment content for the whole forest in one
     * pass. Output order matches parentEntries; an empty list gives an empty list.
     */
    private List<EntryTree> getResponseEntries(CallContext context,
                                               FormMapping primaryFormMapping,
                                               List<Entry> parentEntries) throws ARException {
        List<EntryTree> dbEntries = new LinkedList<>();
        for (Entry entry : parentEntries) {
            EntryTree parentTree = new EntryTree();
            parentTree.setParentEntry(entry);
            parentTree.setForeignKeyId(primaryFormMapping.getFormForeignKeyId());
            // Attachment ids are recorded on the tree so addAttachmentDataToEntries knows which
            // fields to load; child trees get theirs inside getInnerEntriesFromDB.
            if (primaryFormMapping.hasAttachmentFields())
                parentTree.addAttachmentFields(primaryFormMapping.getAttachmentFieldIds());
            getInnerEntriesFromDB(context, primaryFormMapping, parentTree);
            dbEntries.add(parentTree);
        }
        if (!dbEntries.isEmpty())
            addAttachmentDataToEntries(context, dbEntries);
        return dbEntries;
    }

    /**
     * Empty body; each public XML operation calls the overload of the same name right after
     * putting the schema name into the context's log call details.
     */
    @TraceableApiMethod(additionalApiInfo = true)
    public void xmlCreateEntry(CallContext callContext) {
    }

    /**
     * Empty traced counterpart of xmlSetEntry, called once the schema name is on the context.
     */
    @TraceableApiMethod(additionalApiInfo = true)
    public void xmlSetEntry(CallContext callContext) {
    }

    /**
     * Empty traced counterpart of xmlGetEntry, called once the schema name is on the context.
     */
    @TraceableApiMethod(additionalApiInfo = true)
    public void xmlGetEntry(CallContext callContext) {
    }

    /**
     * Empty traced counterpart of xmlServiceEntry, called once the schema name is on the context.
     */
    @TraceableApiMethod(additionalApiInfo = true)
    public void xmlServiceEntry(CallContext callContext) {
    }

    /**
     * Creates one parent entry. When the tree has children, the workflow context gets a CREATE
     * parent-child context with the sub-entries and key ids plus the shared formToEntriesId map,
     * so child data goes along with the single createEntry call. The returned id, if any, is
     * appended under the parent's form name.
     */
    private void createEntries(CallContext context, EntryTree entryTree, Map<String, List<String>> formToEntriesId) throws ARException
    {
        Entry parentEntry = entryTree.getParentEntry();
        // A new workflow context per entry, so parent-child data set for one tree is not seen by
        // the next.
        WorkflowExecutorContext filterContext = getFilterExecutorFactory().createFilterExecutorContext(context);
        List<EntryTree> subEntries = entryTree.getSubEntries();
        if (!subEntries.isEmpty())
        {
            String parentKeyId = entryTree.getParentKeyId();
            String foreignKeyId = entryTree.getForeignKeyId();
            filterContext.setWsParentChildInfo(new WSParentChildContext(Filter.ExecutionEvent.CREATE, subEntries, foreignKeyId, parentKeyId));
            filterContext.setWsParentChildEntryIds(formToEntriesId);
        }
        String entryId = entryService.createEntry(filterContext, parentEntry);
        // A null id is not recorded, so that entry is left out of the read-back in xmlCreateEntry.
        if (entryId != null)
        {
            String formName = parentEntry.getLocator().getFormLocator().getFormName();
            addEntryIdToMap(formToEntriesId, formName, entryId);
        }
    }

    /**
     * Updates existing entries matched by queryDoc with values from inputDoc. The input tree is
     * built once, the matching entries are queried, and each chosen entry is updated through
     * setEntry, which gives the tree the entry's id and matches child ids from the database. The
     * updated entries are then read back and rendered as in xmlCreateEntry. Throws when the query
     * matches nothing; returns an empty string if the mapping, form or input document is missing.
     */
    @Override
    public String xmlSetEntry(CallContext context,
                              String queryMapping,
                              String queryDoc,
                              String inputMapping,
                              String inputDoc,
                              String outputMapping,
                              String optionDoc) throws ARException
    {
        // The license check runs before any parsing, so a failed check ends the call without
        // touching the documents.
        licenseService.validateProperLicenseType(context, Filter.ExecutionEvent.SET);

        String outputXML="";
        Map<String, List<String>> formToEntriesId = new HashMap<>();
        Map<String, List<EntryTree>> formToInputEntries = new HashMap<>();
        Map<String, List<Entry>> formToDeleteEntries = new HashMap<>();
        List<EntryTree> responseData = new LinkedList<>();

        ElementTag inputMappingRootElement = parseInputMapping(inputMapping);
        InputDoc inputDocObj = parseInputDoc(inputDoc);
        OptionDocSet parseOptionDocSet = parseOptionDocSet(optionDoc);
        ElementTag outputRootElement = parseOutputMapping(outputMapping);

        if (inputMappingRootElement != null)
        {
            ElementTag firstElement = inputMappingRootElement.getFirstElement();
            FormMapping formMapping = inputMappingRootElement.getPrimaryFormMapping();
            if (firstElement != null && formMapping != null)
            {
                String formName = formMapping.getFormName();

                context.setLogCallDetails(String.format("schema %s", formName));
                xmlSetEntry(context);

                // Field ids and fields both come from the form's field map; both are null when the
                // form is not in the repository, which skips the update.
                List<Integer> fieldIds = getFieldsId(formName);
                List<Field> fieldList = getFieldList(formName);
                if (fieldIds != null && fieldList != null && inputDocObj != null)
                {
                    // A null or empty queryDoc gives a null qualification, which is passed as is
                    // to getEntries.
                    Qualification qual = parseQualification(queryDoc, fieldList);

                    EntryBuilder entryBuilder = new EntryBuilder(context, formRepository, configurator);
                    // buildEntryList receives parentTree, and the code below reads its parent
                    // entry and sub-entries, so it must come back filled.
                    EntryTree parentTree = new EntryTree();
                    parentTree.setForeignKeyId(formMapping.getFormForeignKeyId());
                    // to be used for setFirst
                    entryBuilder.buildEntryList(formMapping, firstElement, inputDocObj, formToInputEntries, null, parentTree, false);

                    List<Entry> entries = entryService.getEntries(context, formName,qual,fieldIds,null,0,0,null);
                    // No match is an error here, unlike xmlGetEntry, which only adds a warning.
                    if (entries == null || entries.isEmpty()) {
                        throw new ARException(2, 302, "Entry does not exist in database");
                    }

                    // Updates run only when an option doc was parsed; its document type goes on to
                    // setEntry, where Full passes deletion candidates to workflow.
                    if (parseOptionDocSet != null) {
                        String type = parseOptionDocSet.getType();
                        // A missing type, or any type other than setFirst, updates every matching
                        // entry, each with its own clone of the built tree. With setFirst, only the
                        // first result is updated, using parentTree directly.
                        if (type == null || !type.equalsIgnoreCase(SET_TYPE_FIRST)) {
                            for (Entry dbEntry : entries) {
                                // Each update gets its own copy because setEntry writes the stored
                                // entry's id and key values into the tree; one shared tree would
                                // carry one entry's ids into the next. With three matches, three
                                // clones are updated in query order.
                                EntryTree clonedTree = parentTree.getClonedTree();
                                setEntry(context, inputDocObj, inputMappingRootElement, formToInputEntries, formToDeleteEntries, formToEntriesId, dbEntry, clonedTree, parseOptionDocSet.getDocumentType());
                            }
                        }
                        else {
                            // With setFirst, the first result in getEntries order is updated, and
                            // the built tree is used directly since no other update follows.
                            Entry dbEntry = entries.get(0);
                            setEntry(context, inputDocObj, inputMappingRootElement, formToInputEntries, formToDeleteEntries, formToEntriesId, dbEntry, parentTree, parseOptionDocSet.getDocumentType());
                        }
                    }

                    // formToEntriesId now holds updated parent ids and, through assignEntryId, ids
                    // of examined stored children, but only the list under the primary form name
                    // is read back.
                    if (!formToEntriesId.isEmpty()) {
                        List<Integer> fieldsId = getFieldsId(formName);
                        List<String> entryIds = formToEntriesId.get(formName);
                        Map<String, Entry> entriesMap = entryService.getEntries(context, formName, entryIds, fieldsId, true);
                        List<Entry> parentEntries = convertMapToList(entriesMap);
                        if (!parentEntries.isEmpty()) {
                                if (outputRootElement == null)
                                outputRootElement = inputMappingRootElement;
                            FormMapping outFormMapping = outputRootElement.getPrimaryFormMapping();
                            if (outFormMapping != null)
                                responseData = getResponseEntries(context, outFormMapping, parentEntries);
                        }
                    }


                    if (!responseData.isEmpty())
                    {
                        LoginInfo loginInfo = new LoginInfo();
                        outputXML= generateOutputXml(context,outputRootElement, responseData, OperationType.SET, loginInfo);
                    }
                }
            }
        }
        return outputXML;
    }

    /**
     * Prepares one built tree for update against one stored entry and sends it. Copies the stored
     * entry's id to the input parent and records it, loads the stored children, matches input
     * children to them by distinguishing field and copies the parent key into their foreign keys,
     * keeps as deletion candidates the unmatched stored children of forms also present in the
     * input, then calls setEntry with a SET parent-child context. Does nothing if the mapping has
     * no primary form or dbEntry is null.
     */
    private void setEntry(CallContext context,
                          InputDoc inputDocObj,
                          ElementTag inputMappingRootElement,
                          Map<String, List<EntryTree>> formToInputEntries,
                          Map<String, List<Entry>> formToDeleteEntries,
                          Map<String, List<String>> formToEntriesId,
                          Entry dbEntry,
                          EntryTree parentTree,
                          String setOption) throws ARException {
        FormMapping primaryFormMapping = inputMappingRootElement.getPrimaryFormMapping();
        if (primaryFormMapping != null)
        {
            String formName = primaryFormMapping.getFormName();

            // assign the db entry's id, which might be different for each entry
            if (dbEntry != null) {
                String entryId = dbEntry.getEntryId();
                parentTree.getParentEntry().setEntryId(entryId);
                // Recorded under the primary form name so xmlSetEntry reads this entry back after
                // the update.
                addEntryIdToMap(formToEntriesId, formName, entryId);
            }

            // Fresh per call: lists, by form name, the stored descendants of this one entry.
            Map<String, List<Entry>> formToEntriesInDB = new HashMap<>();
            if (dbEntry != null) {
                EntryTree dbEntryTree = new EntryTree();
                dbEntryTree.setParentEntry(dbEntry);
                dbEntryTree.setForeignKeyId(primaryFormMapping.getFormForeignKeyId());
                // Loads dbEntry's stored children; addEntriesToMap then flattens every descendant,
                // not only direct children, into formToEntriesInDB.
                getInnerEntriesFromDB(context, primaryFormMapping, dbEntryTree);
                addEntriesToMap(formToEntriesInDB, dbEntryTree.getSubEntries());
                // assignEntryId removes each matched stored child from its list, so afterwards
                // formToEntriesInDB holds only stored children that no input entry matched.
                updateEntriesId(formToEntriesInDB, primaryFormMapping, formToEntriesId, parentTree);
                // form to delete map should hold only entries representing  inner entries that may be deleted at input(setFull)
                formToDeleteEntries.putAll(formToEntriesInDB);
                // remove from deletion those that are not in Input doc
                Iterator<Map.Entry<String, List<Entry>>> formsItr = formToDeleteEntries.entrySet().iterator();
                // Example: unmatched stored children in forms A and B, input entries only for A;
                // B's list is dropped and only A's children stay as candidates.
                // formToDeleteEntries is shared across xmlSetEntry's loop, so putAll above
                // replaces any list an earlier entry left under the same form name.
                while(formsItr.hasNext()) {
                    Map.Entry<String, List<Entry>> formToBeDeleted = formsItr.next();
                    if (!formToInputEntries.containsKey(formToBeDeleted.getKey()))
                        formsItr.remove();
                }

                if (parentTree.getParentEntry() != null) {
                    // A new workflow context per update; child data and, for Full documents,
                    // deletion candidates are attached only when the input tree has sub-entries.
                    WorkflowExecutorContext filterContext = getFilterExecutorFactory().createFilterExecutorContext(context);
                    List<EntryTree> subEntries = parentTree.getSubEntries();
                    if (!subEntries.isEmpty()) {
                        String parentKeyId = parentTree.getParentKeyId();
                        String foreignKeyId = parentTree.getForeignKeyId();
                        filterContext.setWsParentChildInfo(new WSParentChildContext(Filter.ExecutionEvent.SET, subEntries, foreignKeyId, parentKeyId));
                        filterContext.setWsParentChildEntryIds(formToEntriesId);
                        if (setOption != null && setOption.equalsIgnoreCase(SET_DOCUMENT_TYPE_FULL))
                            filterContext.setWsChildEntriesToDelete(formToDeleteEntries);
                    }
                    entryService.setEntry(filterContext, parentTree.getParentEntry(), new Date(System.currentTimeMillis()));
                }
            }
        }
    }

    /**
     * Recursively flattens a tree into the map: its own parent entry under its form name, then
     * each sub-tree depth-first. A tree with no parent entry adds nothing, and its sub-trees are
     * not visited.
     */
    private void addEntriesToMap(Map<String, List<Entry>> formToEntriesInDB, EntryTree dbEntryTree)
    {
        if (dbEntryTree.getParentEntry() != null)
        {
            addEntryToMap(formToEntriesInDB, dbEntryTree.getFormName(), dbEntryTree.getParentEntry());
            for (EntryTree childTree : dbEntryTree.getSubEntries()) {
                addEntriesToMap(formToEntriesInDB, childTree);
            }
        }
    }

    /**
     * Reads entries matching queryDoc and renders them through the output mapping. Paging values
     * come from the option doc, GET filter workflow runs on the results, and each entry is
     * expanded with stored children and attachments before rendering. No match adds warning 302
     * when the mapping's minOccurs is above zero; that case, a missing mapping or a missing form
     * all return an empty string.
     */
    @Override
    public String xmlGetEntry(CallContext context,
                              String queryMapping,
                              String queryDoc,
                              String outputMapping,
                              String optionDoc) throws ARException
    {
        String outputXML = "";
        List<EntryTree> responseData = new LinkedList<>();

        ElementTag outputRootElement = parseOutputMapping(outputMapping);
        // parseOptionDocGet never returns null, so its start and max values can be read below
        // without a check.
        OptionDocGet parseOptionDocGet = parseOptionDocGet(optionDoc);

        if (outputRootElement != null)
        {
            FormMapping primaryFormMapping = outputRootElement.getPrimaryFormMapping();
            if (primaryFormMapping != null)
            {
                String formName = primaryFormMapping.getFormName();

                context.setLogCallDetails(String.format("schema %s", formName));
                xmlGetEntry(context);

                // Unlike the other operations, field ids come from entryService.buildDataFieldList
                // rather than the form's whole field map.
                List<Integer> fieldIds = entryService.buildDataFieldList(context, formName);
                List<Field> fieldList = getFieldList(formName);
                if (fieldIds != null && fieldList != null) {
                    Qualification qual = parseQualification(queryDoc, fieldList);
                    int startEntry = parseOptionDocGet.getStartAtEntry();
                    int maxEntries =  parseOptionDocGet.getMaxReturnEntries();
                    // -1 is replaced by the mapping's maxOccurs; with maxOccurs 5, 5 is passed as
                    // the maximum.
                    if (maxEntries == -1)
                        maxEntries = primaryFormMapping.getMaxOccurs();

                    // One workflow context serves both the query and the GET filters run on its
                    // results.
                    WorkflowExecutorContext filterContext = getFilterExecutorFactory().createFilterExecutorContext(context);
                    List<Entry> entries = entryService.apiGetEntries(filterContext, formName,qual,fieldIds,null,startEntry,maxEntries,false,null,false);
                    // GET filters run on each returned entry in list order before any response
                    // data is built from it.
                    if (entries != null)
                        runWorkflowOnGetIfNeeded(filterContext, formName, entries);
                    if (entries == null || entries.isEmpty()) {
                        // A minOccurs of zero makes an empty result silent; otherwise a warning
                        // with the query text is added to the context and the call still returns
                        // normally.
                        if(primaryFormMapping.getMinOccurs()> 0) {
                            addWarningMsg(context, 302, "For qualification:"+queryDoc);
                        }
                    }
                    else {
                        responseData = getResponseEntries(context, primaryFormMapping, entries);
                        if (!responseData.isEmpty()) {
                            // Rendered through generateOutputXmlGetMulti, which creates its own
                            // LoginInfo, instead of generateOutputXml.
                            outputXML = generateOutputXmlGetMulti(context, formRepository, outputRootElement, responseData, OperationType.GET);
                        }
                    }
                }
            }
        }
        return outputXML;
    }

    /**
     * Builds one GET filter executor for the form and executes it once per entry, in list order,
     * with the shared workflow context.
     */
    private void runWorkflowOnGetIfNeeded(WorkflowExecutorContext filterContext, String formName, List<Entry> entries) throws ARException {
        Form form = this.formRepository.get(formName);
        FilterExecutor executor = getFilterExecutorFactory().getFilterExecutor(filterContext.getCallContext(), form, Filter.ExecutionEvent.GET);
        for (Entry entry : entries) {
            executor.execute(entry, filterContext, Filter.ExecutionEvent.GET);
        }
    }

    /**
     * Walks the EntryTree forest depth-first. For each recorded attachment field holding a
     * non-null value, inline content is kept when present; otherwise the attachment is fetched
     * from EntryService by entry locator and field id and stored into the same Value, even if the
     * fetch returns null.
     */
    private void addAttachmentDataToEntries(CallContext context, List<EntryTree> dbEntries) throws ARException {

        for (EntryTree relatedEntries : dbEntries) {
            List<Integer> attachFieldIds = relatedEntries.getAttachmentFields();
            if (!attachFieldIds.isEmpty()) {
                Entry entry = relatedEntries.getParentEntry();
                for (Integer attachFieldId : attachFieldIds) {
                    Value value = entry.get(attachFieldId);
                    if (value != null && value.getValue() != null)
                    {
                        AttachmentValue attachment = null;
                        if (value.getValue() instanceof AttachmentValue)
                            attachment = (AttachmentValue)value.getValue();
                        if (attachment == null || attachment.getContent() == null)
                            attachment = entryService.getAttachment(context,entry.getLocator(), attachFieldId);
                        value.setValue(attachment);
                    }
                }
            }
            // Child trees carry their own attachment field ids, set in getInnerEntriesFromDB, and
            // are handled by this recursion.
            addAttachmentDataToEntries(context, relatedEntries.getSubEntries());
        }
    }

    /**
     * Fills content for every ATTACHMENT-typed value of one entry, fetching from EntryService when
     * the value holds no AttachmentValue or one without content. Unlike
     * addAttachmentDataToEntries, a null fetch leaves the value as it was. Values are changed in
     * place, so the entry's map itself is not replaced.
     */
    @Override
    public void addAttachmentData(CallContext context, Entry entry) throws ARException {

        Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
        Set<FieldLocator> locators = fieldValues.keySet();
        for (FieldLocator fieldLocator : locators)
        {
            Value value = fieldValues.get(fieldLocator);
            if (value.getDataType().equals(DataType.ATTACHMENT))
            {
                AttachmentValue attachment =null;
                if (value.getValue() instanceof AttachmentValue)
                    attachment = (AttachmentValue)value.getValue();
                if (attachment == null || attachment.getContent() == null)
                    attachment = entryService.getAttachment(context, entry.getLocator(), fieldLocator.getFieldId());
                if (attachment != null)
                    value.setValue(attachment);
            }
        }
    }

    /**
     * Deletes every entry of the input mapping's primary form that matches queryDoc, one delete
     * call per entry. Nothing happens when the mapping, form or field map is missing.
     */
    @Override
    public void xmlDeleteEntry(CallContext context,
                               String queryMapping,
                               String queryDoc,
                               String inputMapping,
                               String inputDoc,
                               String optionDoc)throws  ARException {

        licenseService.validateProperLicenseType(context, Filter.ExecutionEvent.DELETE);
        ElementTag inputRootElement = parseInputMapping(inputMapping);
        if (inputRootElement != null)
        {
            FormMapping primaryFormMapping = inputRootElement.getPrimaryFormMapping();
            if (primaryFormMapping != null) {
                String formName = primaryFormMapping.getFormName();
                Form form = formRepository.get(formName);
                if (form != null) {
                    Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
                    if (unmodifiableFields != null) {
                        List<Field> fieldList = new ArrayList<>(unmodifiableFields.values());
                        // The qualification is parsed against all fields of the form, and the
                        // field ids are requested with the entries whose locators are then
                        // deleted.
                        Qualification qual = parseQualification(queryDoc, fieldList);
                        List<Integer> fieldIds = new ArrayList<>(unmodifiableFields.keySet());
                        List<Entry> entries = entryService.getEntries(context, formName, qual, fieldIds, null, 0, 0, null);
                        for (Entry entry : entries) {
                            // Each delete gets its own workflow context; an exception from one
                            // delete ends the loop.
                            WorkflowExecutorContext filterContext = getFilterExecutorFactory().createFilterExecutorContext(context);
                            entryService.deleteEntry(filterContext, entry.getLocator());
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the service operation on the primary form. The input document, or an empty entry when
     * there is none, becomes the service entry; its id from field 1 is checked against entries
     * matching queryDoc, stored children are matched to input children, and each built tree is
     * passed to entryService.serviceEntry. Returned entries are expanded and rendered with the
     * output or input mapping. Display-only forms skip the id lookup.
     */
    @Override
    public String xmlServiceEntry(
            CallContext context,
            String inputMapping,
            String inputDoc,
            String optionDoc,
            String outputMapping,
            String queryMapping,
            String queryDoc) throws ARException {

        String outputXML = "";
        Map<String, List<String>> formToEntriesId = new HashMap<>();
        Map<String, List<EntryTree>> formToInputEntries = new HashMap<>();
        Map<String, List<Entry>> parentToSubEntries = new HashMap<>();
        // Service entries whose id is cleared before the call, mapped to that id so it can be set
        // again on the returned entry.
        Map<Entry, String> restoreEntryToEntryIds = new HashMap<>();

        List<EntryTree> responseData = new LinkedList<>();

        ElementTag inputRootElement = parseInputMapping(inputMapping);
        InputDoc inputDocObj = parseInputDoc(inputDoc);
        ElementTag outputRootElement = parseOutputMapping(outputMapping);

        // A null input mapping returns the empty string before the schema is put on the context.
        if (inputRootElement == null)
            return outputXML;
        FormMapping formMapping = inputRootElement.getPrimaryFormMapping();
        if (formMapping != null) {

            String formName = formMapping.getFormName();

            context.setLogCallDetails(String.format("schema %s", formName));
            xmlServiceEntry(context);

            Form form = formRepository.get(formName);
            List<Integer> fieldIds = getFieldsId(formName);
            List<Field> fieldList = getFieldList(formName);
            if (fieldIds != null && fieldList != null) {
                EntryBuilder entryBuilder = new EntryBuilder(context, formRepository,configurator);
                ElementTag firstElement = inputRootElement.getFirstElement();
                EntryTree parentTree = new EntryTree();

                if (firstElement != null) {

                    // Without an input document an empty entry of the form is used, so the call
                    // still runs with only the query.
                    if (inputDocObj != null) {
                        entryBuilder.buildEntryList(formMapping, firstElement, inputDocObj, formToInputEntries, null, null, false);
                    } else {
                        Entry parentEntry= new EntryImpl(formName, new HashMap<FieldLocator, Value>());
                        parentTree.setParentEntry(parentEntry);
                        formToInputEntries.put(formName, Collections.singletonList(parentTree));
                    }

                    // If nothing was built for the primary form the call ends with an empty
                    // string; otherwise only the first tree of that form becomes the service
                    // entry.
                    Qualification qual = parseQualification(queryDoc, fieldList);
                    List<EntryTree> serviceEntryTrees = formToInputEntries.get(formName);
                    if (serviceEntryTrees == null)
                        return outputXML;
                    parentTree = serviceEntryTrees.get(0);
                    Entry dbEntry;
                    Entry serviceEntry = parentTree.getParentEntry();
                    // The field check above passes only when formRepository returned a form, so
                    // form is non-null here.
                    if (!form.getFormType().equals(Form.FormType.DISPLAY_ONLY)) {
                        dbEntry = serviceEntry;
                        boolean serviceEntryExist = false;
                        // field 1 holds the entry id
                        Value entryId = serviceEntry.get(1);
                        String serviceEntryId= null;
                        // A NULL-typed value counts as no id.
                        if (entryId != null && entryId.getDataType() != DataType.NULL)
                        {
                            serviceEntryId = entryId.toString();
                            serviceEntry.setEntryId(serviceEntryId);
                        }
                        if (serviceEntryId != null) {
                            // With an id, dbEntry becomes the first matching entry whether or not
                            // its id equals the service entry's; the loop only decides whether
                            // that id is among the matches.
                            List<Entry> entries = entryService.getEntries(context, formName, qual, fieldIds, null, 0, 0, null);
                            if (entries != null && !entries.isEmpty()) {
                                dbEntry = entries.get(0);
                                for (Entry entry : entries) {
                                    if (entry.getEntryId().equals(serviceEntryId)) {
                                        serviceEntryExist = true;
                                        break;
                                    }
                                }
                            }
                            // Example: id X with matches Y and Z means X is not found, so X is
                            // cleared for the call and restored on the returned entry; with
                            // matches X and Y it stays set.
                            if (!serviceEntryExist) {
                                // take the entry id out for the service call; it is restored afterwards
                                restoreEntryToEntryIds.put(serviceEntry, serviceEntryId);
                                serviceEntry.setEntryId(null);
                            }
                        }
                        // The id, or null when the input gave none, is recorded under the primary
                        // form name before child ids are matched.
                        addEntryIdToMap(formToEntriesId, formName, serviceEntryId);
                    }
                    else {
                        // display only form
                        dbEntry = serviceEntry;
                    }

                    // dbEntry's stored children are loaded and matched to the input children as in
                    // setEntry, but no deletion candidates are kept here.
                    Map<String, List<Entry>> formToEntriesInDB = new HashMap<>();
                    if (dbEntry != null) {
                        EntryTree dbEntryTree = new EntryTree();
                        dbEntryTree.setParentEntry(dbEntry);
                        getInnerEntriesFromDB(context, formMapping, dbEntryTree);
                        addEntriesToMap(formToEntriesInDB, dbEntryTree.getSubEntries());
                        updateEntriesId(formToEntriesInDB, formMapping, formToEntriesId, parentTree);

                        // Every form in formToInputEntries is serviced, not only the primary one,
                        // and each call gets a copy of the primary form's field ids.
                        Set<String> inputFormsName = formToInputEntries.keySet();
                        List<Entry> parentEntries = new LinkedList<>();
                        for (String name : inputFormsName) {
                            List<EntryTree> formEntries = formToInputEntries.get(name);
                            List<Integer> fieldSet = new ArrayList<>(fieldIds);
                            for (EntryTree entryTree : formEntries) {
                                WorkflowExecutorContext filterContext = getFilterExecutorFactory().createFilterExecutorContext(context);
                                Entry retEntry = entryService.serviceEntry(filterContext, entryTree.getParentEntry(), fieldSet);
                                // restore entry id if needed
                                String restoredEntryId = restoreEntryToEntryIds.get(retEntry);
                                // The lookup key is the returned entry, so the id is set only when
                                // serviceEntry returns an entry equal to a key of
                                // restoreEntryToEntryIds.
                                if (restoredEntryId != null)
                                    retEntry.setEntryId(restoredEntryId);
                                parentEntries.add(retEntry);
                            }
                        }

                        // Rendering uses the same fallback to the input mapping as the create and
                        // set operations.
                        if (outputRootElement == null)
                            outputRootElement = inputRootElement;
                        if (outputRootElement.getPrimaryFormMapping() != null) {
                            responseData = getResponseEntries(context, outputRootElement.getPrimaryFormMapping(), parentEntries);
                        }

                        if (!responseData.isEmpty())
                        {
                            LoginInfo loginInfo = new LoginInfo();
                            outputXML= generateOutputXml(context,outputRootElement, responseData, OperationType.SERVICE, loginInfo);
                        }
                    }
                }
            }
        }
        return outputXML;
    }

    /**
     * Uses a fresh parser per call; the result can be null, and every operation that uses it
     * checks for that first.
     */
    @Override
    public ElementTag parseInputMapping(String inputMapping) throws ARException
    {
        InputMappingXMLParserImpl inputMappingXMLParserImpl = new InputMappingXMLParserImpl();
        ElementTag element = inputMappingXMLParserImpl.parse(inputMapping);
        return element;
    }

    /**
     * A null result makes create, set and service render with the input mapping, and makes
     * xmlGetEntry return an empty string.
     */
    @Override
    public ElementTag parseOutputMapping(String outputMapping) throws ARException
    {
        OutputMappingXMLParserImpl outputMappingXMLParserImpl = new OutputMappingXMLParserImpl();
        ElementTag element = outputMappingXMLParserImpl.parse(outputMapping);
        return element;
    }

    /**
     * Renders entry trees with OutputXMLBuilder using the first mapped element's target namespace,
     * the root's encoding and xsi:type flag, and the server charset from ImmutableConfiguration.
     * Returns an empty string for a null root or one without a first element. The root must be a
     * RootElement, since it is cast without a check.
     */
    @Override
    public String generateOutputXml(CallContext callContext,ElementTag outputRootElement,
                                    List<EntryTree> returnsEntries,
                                    OperationType opType,
                                    LoginInfo loginInfo) throws ARException
    {
        String output = "";
        if (outputRootElement==null)
            return output;
        ElementTag firstElement = outputRootElement.getFirstElement();
        if (firstElement != null)
        {
            String targetNamespace = firstElement.getTargetNamespace();

            RootElement rootElement = (RootElement)outputRootElement;
            String encoding = rootElement.getEncoding();
            boolean generateXSIType = rootElement.isGenerateXSIType();

            ImmutableConfiguration immutableConfiguration = configurator.getConfiguration(ImmutableConfiguration.class);
            String serverARCharsetName = immutableConfiguration.getServerARCharsetName();

            OutputXMLBuilder outputXMLGenerator = new OutputXMLBuilder(callContext, targetNamespace, encoding, generateXSIType, serverARCharsetName);
            output = outputXMLGenerator.generateOutputXMLGetMulti(formRepository, rootElement, returnsEntries, opType, loginInfo);
        }
        return output;
    }

    /**
     * Loads, depth-first, the stored children of parentTree's entry for each inner form mapping.
     * Each inner form is queried for entries whose foreign key field equals the parent's primary
     * key value; each result becomes a child tree with that mapping's foreign key and attachment
     * ids and is expanded in turn with the inner mapping. Key ids are parsed as integers, so a
     * non-numeric id throws NumberFormatException; inner forms missing from the repository are
     * skipped.
     */
    @Override
    public void getInnerEntriesFromDB(CallContext context,
                                      FormMapping parentFormMapping,
                                      EntryTree parentTree) throws ARException
    {
        // A LinkedHashMap keeps inner forms in the order getInnersFormsMapping adds them, which is
        // the order child trees are appended.
        Map<String, Set<FormMapping>> innersFormsMapping = new LinkedHashMap<>();
        //get the forms mapping of the inner forms
        parentFormMapping.getInnersFormsMapping(innersFormsMapping);
        Entry parentEntry = parentTree.getParentEntry();

        Set<String> formsName = innersFormsMapping.keySet();
        for (String innerFormName : formsName)
        {
            Set<FormMapping> formMappings = innersFormsMapping.get(innerFormName);
            for (FormMapping innerFormMapping : formMappings)
            {
                int innerForeignKeyId = Integer.parseInt(innerFormMapping.getFormForeignKeyId());
                ArithmeticOrRelationalOperand relationalLeftOperand = new FieldOperand(innerForeignKeyId);
                int parentPrimaryKeyId = Integer.parseInt(parentFormMapping.getFormPrimaryKeyId());
                // Example: parent key field 100 holding 7 and inner foreign key field 200 give the
                // qualification field 200 = 7 on the inner form.
                Value parentPrimaryKeyValue = parentEntry.get(parentPrimaryKeyId);
                ArithmeticOrRelationalOperand relationalRightOperand = new ValueOperand(parentPrimaryKeyValue);
                Form form = formRepository.get(innerFormName);
                if (form != null)
                {
                    Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
                    if (unmodifiableFields!= null)
                    {
                        List<Integer> fieldIds = new ArrayList<>(unmodifiableFields.keySet());
                        RelationalQualification qualification = new RelationalQualificationImpl(relationalLeftOperand, RelationalQualification.OPERATOR.Equal, relationalRightOperand);
                        List<Entry> entries = entryService.getEntries(context, innerFormName,qualification,fieldIds,null,0,0,null);
                        // With no stored children and an inner mapping equal to the parent's, the
                        // search repeats with that mapping on the same parentTree.
                        if (entries == null || entries.isEmpty())
                        {
                            //if it is a homogeneous mapping, retreive recursively all the inners from data base
                            if (innerFormMapping.equals(parentFormMapping))
                                getInnerEntriesFromDB(context, innerFormMapping, parentTree);
                        }
                        else
                        {
                            for ( Entry entry : entries ) {
                                EntryTree childTree = new EntryTree();
                                childTree.setParentEntry(entry);
                                childTree.setForeignKeyId(innerFormMapping.getFormForeignKeyId());
                                // The child is attached before its own children are loaded, so
                                // each child's subtree is filled in beneath it in depth-first
                                // order.
                                parentTree.addSubEntries(childTree);
                                if (innerFormMapping.hasAttachmentFields())
                                    childTree.addAttachmentFields(innerFormMapping.getAttachmentFieldIds());
                                getInnerEntriesFromDB(context, innerFormMapping, childTree);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Appends entry to the list for formName, creating an ArrayList on first use; duplicates are
     * kept.
     */
    @Override
    public void addEntryToMap(Map<String, List<Entry>> formToEntries, String formName, Entry entry)
    {
        List<Entry> entries = formToEntries.get(formName);
        if (entries == null) {
            entries = new ArrayList<>();
            formToEntries.put(formName, entries);
        }
        entries.add(entry);
    }

    /**
     * Flattens each tree and all its descendants into formToEntries through the private recursive
     * overload.
     */
    @Override
    public void addEntriesToMap(Map<String, List<Entry>> formToEntries, List<EntryTree> entries)
    {
        for(EntryTree entryTree: entries)
            addEntriesToMap(formToEntries, entryTree);
    }


    /**
     * Uses a fresh parser per call; a null result makes xmlCreateEntry and xmlSetEntry skip entry
     * building.
     */
    private InputDoc parseInputDoc(String inputDoc) throws ARException {
        InputDocXMLParserImpl inputDocXMLParserImpl= new InputDocXMLParserImpl();
        InputDoc inputDocObj = inputDocXMLParserImpl.parse(inputDoc);
        return inputDocObj;
    }

    private OptionDocSet parseOptionDocSet(String optionDoc) throws ARException
    {
        OptionDocSetXMLParserImpl optionDocSetXMLParserImpl = new OptionDocSetXMLParserImpl();
        OptionDocSet optionDocSet = optionDocSetXMLParserImpl.parse(optionDoc);
        return optionDocSet;
    }

    /**
     * Returns null for a null or empty queryDoc, meaning no qualification; otherwise
     * ParseFormatHelper parses it against the given fields.
     */
    private Qualification parseQualification(String queryDoc, List<Field> fieldList) throws ARException
    {
        Qualification qual = null;
        if (queryDoc !=null && queryDoc.length()!=0) {
            qual = ParseFormatHelper.parseQualification(queryDoc, fieldList);
        }
        return qual;
    }

    private OptionDocGet parseOptionDocGet(String optionDoc) throws ARException
    {
        OptionDocGetXMLParserImpl optionDocGetXMLParserImpl = new OptionDocGetXMLParserImpl();
        OptionDocGet optionDocGet = optionDocGetXMLParserImpl.parse(optionDoc);
        // A null parse result is replaced by new OptionDocGet(-1,0), so xmlGetEntry can read
        // paging values without a check.
        if ( optionDocGet == null )
            optionDocGet = new OptionDocGet(-1,0);
        return optionDocGet;
    }

    /**
     * Gives an input child the id of the stored child with the same distinguishing field value.
     * The tree's form must appear among the inner mappings; each mapping whose foreign key equals
     * the tree's, or any mapping when the tree has none, is tried. Every stored entry examined is
     * recorded in formToEntriesId, and a matched one is removed from its list so it cannot match a
     * second input entry.
     */
    private void assignEntryId(Map<String, List<Entry>> formToEntriesInDB,
                               Map<String, List<String>> formToEntriesId,
                               Map<String, Set<FormMapping>> formMappings,
                               EntryTree inputEntryTree)
    {
        String formName = inputEntryTree.getFormName();
        if (formMappings.containsKey(formName))
        {
            for (FormMapping formMapping : formMappings.get(formName))
            {
                if (formMapping != null)
                {
                    if (inputEntryTree.getForeignKeyId() == null || inputEntryTree.getForeignKeyId().equals(formMapping.getFormForeignKeyId())) {
                        Entry inputEntry = inputEntryTree.getParentEntry();
                        // take the corresponding db entry's id for the input entry:
                        // first find the distinguishing field for the form
                        int distinguishingKey = Integer.parseInt(formMapping.getFormDistinguishingKeyId());
                        // The locator uses the input entry's parent locator and is also used to
                        // read each stored entry's value.
                        FieldLocator distinguishingFieldLocator = new FieldLocatorImpl(inputEntry.getParentLocator(), distinguishingKey);
                        // get the db entries for this form
                        List<Entry> dbEntries = formToEntriesInDB.get(formName);
                        // get the input entry's distinguishing value
                        Value inputDistinguishingValue = inputEntry.get(distinguishingFieldLocator);
                        // set the input entry's id if equal to db entry's distiguishing value
                        if (dbEntries != null) {
                            for (Iterator<Entry> itr = dbEntries.iterator(); itr.hasNext(); ) {
                                Entry dbEntry = itr.next();
                                addEntryIdToMap(formToEntriesId, formName, dbEntry.getEntryId());
                                Value dbDistinguishingValue = dbEntry.get(distinguishingFieldLocator);
                                // Example: stored values P, Q, R and input value Q: P's and Q's
                                // ids are recorded, the input takes Q's id, Q leaves the list, and
                                // R is not examined.
                                if (dbDistinguishingValue.equals(inputDistinguishingValue)) {
                                    inputEntry.setEntryId(dbEntry.getEntryId());
                                    itr.remove();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // assigns db entry ids to the sub entries and copies the parent key value into their foreign key field
    @Override
    public void updateEntriesId(Map<String, List<Entry>> formToEntriesInDB,
                                FormMapping parentFormMapping,
                                Map<String, List<String>> formToEntriesId,
                                EntryTree parentTree) throws ARException
    {
        // innersFormsMapping lists, by form name, the mappings nested under parentFormMapping;
        // each sub-tree is matched against them.
        Map<String, Set<FormMapping>> innersFormsMapping = new LinkedHashMap<>();
        //get the forms mapping of the inner forms
        parentFormMapping.getInnersFormsMapping(innersFormsMapping);
        // Walks direct sub-trees only; the recursion below reaches deeper levels with each child's
        // own mappings.
        List<EntryTree> subEntries = parentTree.getSubEntries();
        for(EntryTree subEntry:subEntries )
        {
            if (subEntry != null)
            {
                assignEntryId(formToEntriesInDB, formToEntriesId, innersFormsMapping, subEntry);
                Entry entry = subEntry.getParentEntry();
                // take the parent key field value
                int primaryKeyId = Integer.parseInt(subEntry.getParentKeyId());
                // Both key ids come from the sub-tree and are parsed as integers; a non-numeric
                // value throws NumberFormatException.
                int foreignKeyId = Integer.parseInt(subEntry.getForeignKeyId());
                FieldLocator primaryKeyLocator = new FieldLocatorImpl(parentTree.getParentEntry().getParentLocator(), primaryKeyId);
                // Example: parent key field 100 holding 7 and child foreign key field 200 leave
                // the child's field 200 holding that same Value, linking it to the parent before
                // it is written.
                Value value = parentTree.getParentEntry().get(primaryKeyLocator);
                FieldLocator foreignKeyLocator = new FieldLocatorImpl(entry.getParentLocator(), foreignKeyId);
                entry.getFieldValues().put(foreignKeyLocator, value);
                // Descends only when the child's form has nested mappings, applying each with the
                // child tree as the new parent.
                Set<FormMapping> childFormMappings = innersFormsMapping.get(subEntry.getFormName());
                if (childFormMappings != null) {
                    for (FormMapping childFormMapping: childFormMappings) {
                        if (childFormMapping != null)
                            updateEntriesId(formToEntriesInDB, childFormMapping, formToEntriesId, subEntry);
                    }
                }
            }
        }
    }

    /**
     * Collects the map's values in its key iteration order, which depends on the map EntryService
     * returns.
     */
    private List<Entry> convertMapToList(Map<String, Entry> entriesMap) {
        List<Entry> retrunEntries = new ArrayList<>();
        Set<String> entriesId = entriesMap.keySet();
        for (String entryId : entriesId)
        {
            Entry entry = entriesMap.get(entryId);
            retrunEntries.add(entry);
        }
        return retrunEntries;
    }

    /**
     * Appends entryId to the form's list, creating it on first use; the list keeps insertion order
     * and duplicates.
     */
    private void addEntryIdToMap(Map<String, List<String>> formToEntriesId, String formName, String entryId) {
        List<String> fieldsId = formToEntriesId.get(formName);
        if (fieldsId == null) {
            fieldsId = new ArrayList<>();
            formToEntriesId.put(formName, fieldsId);
        }
        fieldsId.add(entryId);
    }

    /**
     * Tells OutputXMLBuilder which operation produced the entries it renders.
     */
    public enum OperationType{
        GET("Get"),
        SET("Set"),
        CREATE("Create"),
        DELETE("Delete"),
        MERGE("Merge"),
        SERVICE("Service");

        private final String name;

        OperationType(String name){
            this.name = name;
        }
    }

    /**
     * Same rendering as generateOutputXml, but takes the repository as a parameter, creates its
     * own LoginInfo and does not check the root for null, so the caller must pass a non-null root.
     */
    private String generateOutputXmlGetMulti(CallContext context, FormRepository formRepository, ElementTag outputRootElement, List<EntryTree> dbEntries, OperationType opType) throws ARException
    {
        String output = "";
        ElementTag firstElement = outputRootElement.getFirstElement();
        if (firstElement != null) {

            String targetNamespace = firstElement.getTargetNamespace();

            RootElement rootElement = (RootElement) outputRootElement;
            String encoding = rootElement.getEncoding();
            boolean generateXSIType = rootElement.isGenerateXSIType();

            ImmutableConfiguration immutableConfiguration = configurator.getConfiguration(ImmutableConfiguration.class);
            String serverARCharsetName = immutableConfiguration.getServerARCharsetName();

            OutputXMLBuilder outputXMLGenerator = new OutputXMLBuilder(context, targetNamespace, encoding, generateXSIType, serverARCharsetName);
            LoginInfo loginInfo = new LoginInfo();
            output = outputXMLGenerator.generateOutputXMLGetMulti(formRepository, rootElement, dbEntries, opType, loginInfo);
        }
        return output;
    }

    /**
     * Adds one StatusInfo, built from the given error number and text, to the context's messages;
     * the first constructor argument is fixed.
     */
    private void addWarningMsg(CallContext context, int error, String msg) {
        List<StatusInfo> statusInfoList = new ArrayList<>();
        StatusInfo status = new StatusInfo(2, error, msg);
        statusInfoList.add(status);
        context.addMessages(statusInfoList);
    }

    /**
     * Returns the ids of every field of the form, or null when the form is missing or has no field
     * map; callers treat null as nothing to do.
     */
    private List<Integer> getFieldsId(String formName) throws ARException
    {
        List<Integer> fieldIds = null;
        Form form = formRepository.get(formName);
        if (form != null) {
            Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
            if (unmodifiableFields != null)
                fieldIds = new ArrayList<>(unmodifiableFields.keySet());
        }
        return fieldIds;
    }

    /**
     * Same lookup as getFieldsId, returning the Field objects that qualifications are parsed
     * against.
     */
    private List<Field> getFieldList(String formName) throws ARException
    {
        List<Field> fieldList = null;
        Form form = formRepository.get(formName);
        if (form != null) {
            Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
            if (unmodifiableFields != null)
                fieldList = new ArrayList<>(unmodifiableFields.values());
        }
        return fieldList;
    }
}
