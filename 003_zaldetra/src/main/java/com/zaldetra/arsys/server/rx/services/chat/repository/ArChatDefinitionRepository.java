/*
 * Persists one chat definition per bundle as a JSON attachment on an entry of the system
 * resource-definition form, and reads it back. A read finds the entry by bundle id, decompresses
 * and deserializes the attachment, then by default swaps stored process GUIDs back to process
 * names. A create or update first validates lengths, duplicates and name rules, then stamps owner,
 * developer and overlay data on every nested definition. It also rewrites process names as GUIDs
 * before writing the entry. Updates can additionally enforce an optimistic lock on the last update
 * time and the overlay-group rules.
 */
package com.zaldetra.arsys.server.rx.services.chat.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.chat.domain.CharacterChatVariableDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeChatAction;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeResponse;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeSlot;
import com.zaldetra.arsys.rx.services.chat.domain.EntityDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.EntityValue;
import com.zaldetra.arsys.rx.services.chat.domain.IntentDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.IntentExample;
import com.zaldetra.arsys.rx.services.chat.domain.StartProcessInstanceChatAction;
import com.zaldetra.arsys.rx.services.chat.repository.ChatDefinitionRepository;
import com.zaldetra.arsys.rx.services.cognitive.domain.TrainingStatus;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * The configurator, modified-date check and overlay-group comparison come from
 * ArDefinitionRepository; this class keeps no per-chat state, only the two services injected
 * through setters.
 */
public class ArChatDefinitionRepository extends ArDefinitionRepository implements ChatDefinitionRepository {

    /**
     * Written into the short-description field of every entry this class creates or updates; that
     * field marks an entry as a chat definition when deciding between create and overwrite and
     * when checking existence.
     */
    private static final String CHAT_DEFINITION_SIGNATURE = "Innovation Suite Chat Definition";

    /**
     * A valid chat definition name is exactly the extracted bundle id followed by this suffix.
     */
    private static final String CHAT_DEFINITION_NAME_SUFFIX = ":Chat";

    private static final String CHAT_DESCRIPTION_KEY = "Chat Description";

    private static final String INTENT_NAME_KEY = "Intent Name";

    private static final String INTENT_DESCRIPTION_KEY = "Intent Description";

    private static final String INTENT_EXAMPLE_KEY = "Intent Example";

    private static final String ENTITY_NAME_KEY = "Entity Name";

    private static final String ENTITY_VALUE_KEY = "Entity Value";

    private static final String SYNONYM_KEY = "Synonym";

    private static final String PATTERN_KEY = "Pattern";

    private static final String CONDITION_KEY = "Condition";

    private static final String VARIABLE_NAME_KEY = "Variable Name";

    /**
     * Entity names starting with either prefix are rejected with error 13019; the match is
     * case-sensitive.
     */
    private static final String INVALID_ENTITY_NAME_PREFIX_SYS_DASH = "sys-";
    private static final String INVALID_ENTITY_NAME_PREFIX_SYS_UNDERSCORE = "sys_";
    

    /**
     * Maximum string length per item kind; the keys double as the item label passed into length
     * and duplicate errors, so every key given to validateLength must be present here.
     */
    private static final Map<String, Integer> LENGTH_LIMIT_CHAT_DEFINITION_TYPE = new HashMap<String, Integer>();

    static {
        LENGTH_LIMIT_CHAT_DEFINITION_TYPE.put(CHAT_DESCRIPTION_KEY, 128);
        LENGTH_LIMIT_CHAT_DEFINITION_TYPE.put(INTENT_NAME_KEY, 128);
        LENGTH_LIMIT_CHAT_DEFINITION_TYPE.put(INTENT_DESCRIPTION_KEY, 128);
        LENGTH_LIMIT_CHAT_DEFINITION_TYPE.put(INTENT_EXAMPLE_KEY, 1024);
        LENGTH_LIMIT_CHAT_DEFINITION_TYPE.put(ENTITY_NAME_KEY, 64);
        LENGTH_LIMIT_CHAT_DEFINITION_TYPE.put(ENTITY_VALUE_KEY, 128);
        LENGTH_LIMIT_CHAT_DEFINITION_TYPE.put(SYNONYM_KEY, 64);
        LENGTH_LIMIT_CHAT_DEFINITION_TYPE.put(PATTERN_KEY, 128);
        LENGTH_LIMIT_CHAT_DEFINITION_TYPE.put(CONDITION_KEY, 2048);
        LENGTH_LIMIT_CHAT_DEFINITION_TYPE.put(VARIABLE_NAME_KEY, 64);
    }

    protected static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArChatDefinitionRepository.class);

    /**
     * Must be injected through setEntryService before any call that reads, writes or deletes
     * entries.
     */
    private EntryService entryService;

    /**
     * Must be injected before any read that converts GUIDs to names or any create/update that
     * converts names to GUIDs.
     */
    private ProcessService processService;

    /**
     * Looked up from the common configuration on every call, so stamping a chat with many nested
     * definitions repeats the lookup once per definition; an ARException is logged at debug level
     * and rethrown wrapped.
     */
    protected String getDeveloperId() {
        String developerId = StringUtils.EMPTY;
        try {
            CommonConfiguration commonConf = this.arConfigurator.getConfiguration(CommonConfiguration.class);
            developerId = commonConf.getDeveloperId();
            return developerId;
        } catch (ARException arException) {
            LOGGER.debug("Exception when getting the developerId from configuration", arException);
            throw new RxFrameworkException(arException);
        }

    }

    public void setEntryService(EntryService entryService) {
        this.entryService = entryService;
    }

    public void setProcessService(ProcessService processService) {
        this.processService = processService;
    }

    /**
     * Returns the definition with start-process actions holding process names, as callers outside
     * storage expect.
     */
    @Override
    public ChatDefinition get(String chatDefinitionName) {
        return getChatDefinition(chatDefinitionName, true);
    }
    
    /**
     * Returns the definition exactly as stored, so start-process actions still hold process
     * definition GUIDs in their name property.
     */
    @Override
    public ChatDefinition getChatDefinitionWithInternalReference(String chatDefinitionName) {
        return getChatDefinition(chatDefinitionName, false);
    }
    

    /**
     * Rejects a badly formed name with 13012 before any query, and reports 13010 both when no
     * entry matches the bundle and when the entry has no usable attachment.
     */
    private ChatDefinition getChatDefinition(String chatDefinitionName, boolean convertProcessGuidToName) {
       
        try {
            //validate chat name
            validateChatDefinitionName(chatDefinitionName);
            Entry entry = getEntryFromArResourceForm(chatDefinitionName);
            if (entry == null) {
                throw new RxFrameworkException(13010, chatDefinitionName);
            }
            ChatDefinition chatDefinition = getChatDefinition(chatDefinitionName, entry);
            if (convertProcessGuidToName) {// convert process GUIDs to processDefinitionName
                changeProcessDefinitionGuidToName(chatDefinition);
            }
            
            return chatDefinition;
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
    }

    /**
     * Only top-level dialog nodes and their direct children are visited; deeper descendants are
     * left unchanged by this conversion.
     */
    private void changeProcessDefinitionNameToGuid(ChatDefinition chatDefinition) {

        if (chatDefinition.getDialogNodeDefinitions() != null) {
            for (DialogNodeDefinition dialogNode : chatDefinition.getDialogNodeDefinitions()) {
                changeProcessDefinitionNameToGuid(dialogNode);
                if (dialogNode.getChildDialogNodeDefinitions() != null) {
                    for (DialogNodeDefinition childDialogNode : dialogNode.getChildDialogNodeDefinitions()) {
                        changeProcessDefinitionNameToGuid(childDialogNode);
                    }
                }
            }
        }
    }

    /**
     * Overwrites the name in place with the GUID the process service returns, so after this call
     * the object is in storage form and must not be converted again.
     */
    private void changeProcessDefinitionNameToGuid(DialogNodeDefinition dialogNode) {
        if (dialogNode.getResponses() != null) {
            for (DialogNodeResponse response : dialogNode.getResponses()) {
                DialogNodeChatAction chatAction = response.getAction();
                if (chatAction != null && chatAction instanceof StartProcessInstanceChatAction) {
                    StartProcessInstanceChatAction startProcessInstanceChatAction = (StartProcessInstanceChatAction) chatAction;
                    String processName = startProcessInstanceChatAction.getProcessDefinitionName();
                    String processDefinitionGuid = processService.getProcessDefinitionGuid(processName);
                    startProcessInstanceChatAction.setProcessDefinitionName(processDefinitionGuid);
                }
            }
        }
    }

    /**
     * Mirrors the name-to-GUID walk over the same two levels of dialog nodes, undoing that
     * conversion on read.
     */
    private void changeProcessDefinitionGuidToName(ChatDefinition chatDefinition) {

        if (chatDefinition.getDialogNodeDefinitions() != null) {
            for (DialogNodeDefinition dialogNode : chatDefinition.getDialogNodeDefinitions()) {
                changeProcessDefinitionGuidToName(dialogNode);
                if (dialogNode.getChildDialogNodeDefinitions() != null) {
                    for (DialogNodeDefinition childDialogNode : dialogNode.getChildDialogNodeDefinitions()) {
                        changeProcessDefinitionGuidToName(childDialogNode);
                    }
                }
            }
        }
    }

    /**
     * The stored action keeps the GUID in its processDefinitionName property; the process service
     * maps it back to a definition id, which replaces it in place.
     */
    private void changeProcessDefinitionGuidToName(DialogNodeDefinition dialogNode) {
        if (dialogNode.getResponses() != null) {
            for (DialogNodeResponse response : dialogNode.getResponses()) {
                DialogNodeChatAction chatAction = response.getAction();
                if (chatAction != null && chatAction instanceof StartProcessInstanceChatAction) {
                    StartProcessInstanceChatAction startProcessInstanceChatAction = (StartProcessInstanceChatAction) chatAction;
                    String processGuid = startProcessInstanceChatAction.getProcessDefinitionName();
                    String processDefinitionName = this.processService.getProcessDefinitionId(processGuid);
                    startProcessInstanceChatAction.setProcessDefinitionName(processDefinitionName);

                }
            }
        }
    }

    /**
     * Requests the attachment plus the descriptive fields of the bundle's resource entry; when
     * several entries match, only the first returned is used, and null means none matched.
     */
    private Entry getEntryFromArResourceForm(String chatDefinitionName) throws ARException {
        Entry entry = null;
        List<Integer> fieldIds = new ArrayList<Integer>();
        fieldIds.add(ReservedFieldId.TXTFMT_TMPL_ATTACHMENT.id());
        fieldIds.add(ReservedFieldId.APPLICATION_NAME.id());
        fieldIds.add(ReservedFieldId.TXTFMT_TMPL_TYPE.id());
        fieldIds.add(ReservedFieldId.TXTFMT_TMPL_MIMETYPE.id());
        fieldIds.add(ReservedFieldId.TXTFMT_TMPL_SUBTYPE.id());
        fieldIds.add(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
        fieldIds.add(ReservedFieldId.TXTFMT_TMPL_NAME.id());
        fieldIds.add(ReservedFieldId.DATATAG.id());

        // The bundle id comes from the chat name, so the name alone decides which entry is read.
        String bundleId = Definition.getBundleIdFromDefinitionName(chatDefinitionName);
        Qualification bundleIdQual = getBundleIdQualification(bundleId);
        CallContext context = ContextUtils.getContext();
        WorkflowExecutorContext workflowContext = new WorkflowExecutorContext(context);
        List<Entry> entryList = this.entryService.getEntriesWithAttachments(context, workflowContext,
            SystemFormType.RESOURCE_DEF.getDefaultName(), bundleIdQual, fieldIds, null, 0, 1, true, null);
        if (entryList != null && entryList.size() > 0) {
            entry = entryList.get(0);
        }
        return entry;
    }

    /**
     * Builds application name equal to the bundle id AND template type equal to enum value 10 AND
     * core status equal to enum value 0; entries with any other status are not found by reads,
     * creates or updates.
     */
    private Qualification getBundleIdQualification(String bundleId) {
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.APPLICATION_NAME.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(bundleId));
        Qualification appNameQual = new RelationalQualificationImpl(leftOperand,
            RelationalQualification.OPERATOR.Equal, rightOperand);
        leftOperand = new FieldOperand(ReservedFieldId.TXTFMT_TMPL_TYPE.id());
        rightOperand = new ValueOperand(new ValueImpl(Integer.valueOf(10),
            DataType.ENUM));
        Qualification typeQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal,
            rightOperand);
        leftOperand = new FieldOperand(ReservedFieldId.CORE_STATUS.id());
        rightOperand = new ValueOperand(
            new ValueImpl(Integer.valueOf(0), DataType.ENUM));
        Qualification activeStatusQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        
        // The two relational terms are joined first and the status term is ANDed on after, giving
        // ((name AND type) AND status).
        Qualification appNameAndTypeQual = new BinaryLogicalQualificationImpl(appNameQual,
                BinaryLogicalQualification.OPERATOR.And, typeQual);        
        return new BinaryLogicalQualificationImpl(appNameAndTypeQual,
            BinaryLogicalQualification.OPERATOR.And, activeStatusQual);
    }

    /**
     * The attachment bytes are decompressed before being decoded as UTF-8 JSON; a missing field,
     * missing content or a null deserialization result all end in error 13010 naming the chat.
     */
    private ChatDefinition getChatDefinition(String chatDefinitionName, Entry entry) throws ARException {
        ChatDefinition chatDefinition = null;
        if (entry != null) {
            Value value = entry.get(ReservedFieldId.TXTFMT_TMPL_ATTACHMENT.id());
            if (value != null) {
                // Assumes the attachment field holds an AttachmentValue; any other value type
                // fails with a ClassCastException.
                AttachmentValue attachmentValue = (AttachmentValue) value.getValue();
                byte[] content = attachmentValue.getContent();
                if (content != null) {
                    try {
                        content = CompressionUtils.decompressBytes(content);
                    } catch (ARException e) {
                        throw new RxFrameworkException(e);
                    }
                    String chatDefinitionJson = new String(content, StandardCharsets.UTF_8);
                    chatDefinition = ObjectUtils.deserializeJsonString(chatDefinitionJson,
                        ChatDefinition.class);
                }
            }
        }
        if (chatDefinition == null) {
            throw new RxFrameworkException(13010, chatDefinitionName);
        }
        return chatDefinition;
    }

    /**
     * Steps run in a fixed order: validate, stamp system information, convert process names to
     * GUIDs, then write. The JSON is serialized during the write, so the final name trim runs only
     * after the entry has been written.
     */
    @Override
    public void create(ChatDefinition chatDefinition) {
        try {
            String bundleId = Definition.getBundleIdFromDefinitionName(chatDefinition.getName());
            validateChatDefinition(bundleId, chatDefinition.getName(), chatDefinition);
            setSystemInformationForChat(bundleId, chatDefinition, true);
            changeProcessDefinitionNameToGuid(chatDefinition);
            createEntryInArForm(bundleId, chatDefinition);
            Definition.validateAndTrimDefinitionName(chatDefinition, ContextUtils.getContext().isImport());
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

    }
    
    /**
     * One Date instance is shared by the chat and all nested definitions, so a single save gives
     * them all the same last update time; on update, owners are kept unless empty.
     */
    private void setSystemInformationForChat(String bundleId, ChatDefinition chatDefinition,
        boolean isCreateOperation) {       
        CallContext context = ContextUtils.getContext();
        Date lastUpdateTime = new Date();
        setSystemInformation(context, chatDefinition, bundleId, lastUpdateTime, isCreateOperation);
        if (chatDefinition.getChatVariableDefinitions() != null) {
            for (CharacterChatVariableDefinition chatVariable : chatDefinition.getChatVariableDefinitions()) {
                setSystemInformation(context, chatVariable, bundleId, lastUpdateTime, isCreateOperation);
            }
        }
        if (chatDefinition.getIntentDefinitions() != null) {
            for (IntentDefinition intent : chatDefinition.getIntentDefinitions()) {
                setSystemInformation(context, intent, bundleId, lastUpdateTime, isCreateOperation);
            }
        }
        if (chatDefinition.getIntentDefinitions() != null) {
            for (IntentDefinition intent : chatDefinition.getIntentDefinitions()) {
                setSystemInformation(context, intent, bundleId, lastUpdateTime, isCreateOperation);
            }
        }
        if (chatDefinition.getEntityDefinitions() != null) {
            for (EntityDefinition entity : chatDefinition.getEntityDefinitions()) {
                setSystemInformation(context, entity, bundleId, lastUpdateTime, isCreateOperation);
            }
        }
        // Dialog nodes are stamped recursively at every depth, unlike the process-name conversion.
        if (chatDefinition.getDialogNodeDefinitions() != null) {
            for (DialogNodeDefinition dialogNode : chatDefinition.getDialogNodeDefinitions()) {
                setSystemInformationForDialogNode(context, dialogNode,  bundleId, lastUpdateTime,
                    isCreateOperation);
            }
        }        
    }

    /**
     * Depth-first walk: the node itself is stamped before its children, all with the same time and
     * context.
     */
    private void setSystemInformationForDialogNode(CallContext context,
            DialogNodeDefinition dialogNode, String bundleId, Date lastUpdateTime, boolean isCreateOperation) {
        setSystemInformation(context, dialogNode, bundleId, lastUpdateTime, isCreateOperation);
        if (dialogNode.getChildDialogNodeDefinitions() != null) {
            for (DialogNodeDefinition childDialogNode : dialogNode.getChildDialogNodeDefinitions()) {
                setSystemInformationForDialogNode(context, childDialogNode, bundleId, lastUpdateTime, isCreateOperation);
            }
        }
    }

    /**
     * The overlay group is taken from the calling context as a decimal string, e.g. group 3
     * becomes "3"; last-changed-by is always the current user.
     */
    private void setSystemInformation(CallContext context, Definition definition, String bundleId,
            Date lastUpdateTime, boolean isCreateOperation) {
        definition.setLastUpdateTime(lastUpdateTime);        
        // Create always takes ownership; an update only fills the owner when it is null or empty,
        // otherwise the existing owner stays.
        if (isCreateOperation || StringUtils.isEmpty(definition.getOwner())) {
            definition.setOwner(context.getUser());
        }
        definition.setDeveloperId(getDeveloperId());
        definition.setOverlayGroupId(Integer.toString(context.getOverlayGroup()));
        definition.setLastChangedBy(context.getUser());
    }

    /**
     * Looks up the bundle's entry without the attachment. An entry carrying the chat signature
     * makes create fail with 13011; an entry without it is overwritten in place; no entry leads to
     * a fresh insert.
     */
    private void createEntryInArForm(String bundleId, ChatDefinition chatDefinition) throws ARException {
        Entry entry = getChatDefinitionEntry(bundleId, false);
        if (entry != null) {
            if (isNewChatDefinition(entry)) {
                throw new RxFrameworkException(13011,
                    chatDefinition.getName());
            } else {
                updateEntry(ContextUtils.getContext(), bundleId, entry, chatDefinition);
                
            }
        } else {
            // Status is forced to UNTRAINED before serialization, so the JSON status and the data
            // tag written below agree.
            chatDefinition.setStatus(TrainingStatus.UNTRAINED);
            String chatDefinitionJson = ObjectUtils.serializeJsonString(chatDefinition);
            // The entry locator has only the form name; the entry id returned by createEntry is
            // used just for logging.
            entry = new EntryImpl(new EntryLocatorImpl(SystemFormType.RESOURCE_DEF.getDefaultName(), null));
            entry.put(ReservedFieldId.TXTFMT_TMPL_ATTACHMENT.id(),
                new ValueImpl(new AttachmentValueImpl(chatDefinition.getName(), chatDefinitionJson.getBytes(
                    Charset.forName("UTF-8")), false)));
            entry.put(ReservedFieldId.APPLICATION_NAME.id(), new ValueImpl(bundleId));
            entry.put(ReservedFieldId.TXTFMT_TMPL_TYPE.id(), new ValueImpl(
                Integer.valueOf(10), DataType.ENUM));
            entry.put(ReservedFieldId.TXTFMT_TMPL_MIMETYPE.id(), new ValueImpl(
                "application/json"));
            entry.put(ReservedFieldId.TXTFMT_TMPL_SUBTYPE.id(), new ValueImpl(
                "Chat"));
            entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl(CHAT_DEFINITION_SIGNATURE));
            entry.put(ReservedFieldId.TXTFMT_TMPL_NAME.id(), new ValueImpl(chatDefinition.getName()));
            // The data tag mirrors the training status as its enum string, matching what
            // updateEntry writes on later saves.
            entry.put(ReservedFieldId.DATATAG.id(), new ValueImpl(TrainingStatus.UNTRAINED.toString()));
            CallContext context = ContextUtils.getContext();
            WorkflowExecutorContext workflowContext = new WorkflowExecutorContext(context);
            String entryId = this.entryService.createEntry(workflowContext, entry);
            LOGGER.info(String.format(
                "Created entry %s for chat definition %s into AR System Resoure Definition",
                entryId, chatDefinition.getName()));
        }
    }

    /**
     * True only when the short description equals the chat signature exactly; a null field or any
     * other text gives false, and the caller then overwrites that entry.
     */
    private boolean isNewChatDefinition(Entry entry) {
        Value chatDefinitionSignature = entry.get(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
        if (chatDefinitionSignature != null
            && chatDefinitionSignature.getStringValue().equals(CHAT_DEFINITION_SIGNATURE)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same bundle, type and status filter as the read path. The attachment is fetched
     * only when retrieveChatDefinition is true, and the record id and modified date are always
     * requested.
     */
    private Entry getChatDefinitionEntry(String bundleId, boolean retrieveChatDefinition) throws ARException {
        Entry entry = null;
        List<Entry> entryList = null;
        List<Integer> fieldIds = new ArrayList<Integer>();
        fieldIds.add(ReservedFieldId.RECORD_ID.id());
        fieldIds.add(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
        fieldIds.add(ReservedFieldId.CORE_MODIFIED_DATE.id());
        
        if (retrieveChatDefinition) {
            fieldIds.add(ReservedFieldId.TXTFMT_TMPL_ATTACHMENT.id());
        }
        try {
            Qualification bundleIdQual = getBundleIdQualification(bundleId);
            CallContext context = ContextUtils.getContext();
            WorkflowExecutorContext workflowContext = new WorkflowExecutorContext(context);
            if (retrieveChatDefinition) {
                entryList = this.entryService.getEntriesWithAttachments(context, workflowContext,
                    SystemFormType.RESOURCE_DEF.getDefaultName(), bundleIdQual, fieldIds, null, 0, 1, true, null);
            } else {
                entryList = this.entryService.getEntries(context, SystemFormType.RESOURCE_DEF.getDefaultName(), bundleIdQual, fieldIds, null,
                    0, 1, null);
            }

        } catch (ARException e) {
            // An ARException that the utility reports as ignorable for code 302 is swallowed,
            // leaving the list null so the method returns null as if nothing matched; any other
            // ARException propagates.
            if (!ExceptionUtil.isExceptionIgnorable(e, 302)) {
                throw e;
            }
        }
        if (entryList != null && !entryList.isEmpty()) {
            entry = entryList.get(0);
        }
        return entry;
    }

    /**
     * Variable and intent names are unique across the chat, ignoring case. Intent examples are
     * unique within one intent, entity values within one entity, and synonyms or patterns within
     * one value. Any violation throws 13015, and any over-long string throws 13014.
     */
    private void validateChatDefinition(String bundleId, String inputChatDefinitionName,
            ChatDefinition chatDefinition) {
        validateChatDefinitionName(inputChatDefinitionName);
        Set<String> intentNames = new HashSet<String>();
        Set<String> entityNames = new HashSet<String>();
        Set<String> variableNames = new HashSet<String>();

        validateLength(CHAT_DESCRIPTION_KEY, chatDefinition.getDescription());

        if (chatDefinition.getChatVariableDefinitions() != null) {
            for (CharacterChatVariableDefinition chatVariable : chatDefinition.getChatVariableDefinitions()) {
                // For variables the name is trimmed and checked by validateAndTrimDefinitionName
                // before its length and duplicate check runs.
                Definition.validateAndTrimDefinitionName(chatVariable, false);
                validateLengthAndDuplicates(VARIABLE_NAME_KEY, chatVariable.getName(), variableNames, true);

            }
        }

        if (chatDefinition.getIntentDefinitions() != null) {
            for (IntentDefinition intent : chatDefinition.getIntentDefinitions()) {
                validateLength(INTENT_DESCRIPTION_KEY, intent.getDescription());
                // For intents, the length and duplicate check runs before
                // validateAndTrimDefinitionName, on the name as supplied.
                validateLengthAndDuplicates(INTENT_NAME_KEY, intent.getName(), intentNames, true);
                Definition.validateAndTrimDefinitionName(intent, false);
                if (intent.getExamples() != null) {
                    // A fresh set per intent, so two intents may share the same example text, e.g.
                    // "hi" under both "greet" and "welcome".
                    Set<String> intentExamples = new HashSet<String>();
                    for (IntentExample example : intent.getExamples()) {
                        validateLengthAndDuplicates(INTENT_EXAMPLE_KEY, example.getText(), intentExamples, true);
                    }
                }
            }
        }

        if (chatDefinition.getEntityDefinitions() != null) {
            for (EntityDefinition entity : chatDefinition.getEntityDefinitions()) {
                validateLengthAndDuplicates(ENTITY_NAME_KEY, entity.getName(), entityNames, true);
                
                Definition.validateAndTrimDefinitionName(entity, false);
                
                // Checked after validateAndTrimDefinitionName has run on the entity, e.g.
                // "sys_number" or "sys-date" is rejected while "system_date" passes.
                if (entity.getName().startsWith(INVALID_ENTITY_NAME_PREFIX_SYS_DASH) 
                        || entity.getName().startsWith(INVALID_ENTITY_NAME_PREFIX_SYS_UNDERSCORE) ) {
                    throw new RxFrameworkException(13019, entity.getName());
                }
                    
               
                if (entity.getValues() != null) {
                    Set<String> entityValues = new HashSet<String>();
                    for (EntityValue value : entity.getValues()) {
                        // An entity value that is null or empty throws 874 with the value label
                        // before the length check runs.
                        if (StringUtils.isEmpty(value.getValue())) {
                            throw new RxFrameworkException(874,
                                ENTITY_VALUE_KEY);
                        }
                        validateLengthAndDuplicates(ENTITY_VALUE_KEY, value.getValue(), entityValues, true);

                        if (value.getAlternativeValues() != null) {
                            Set<String> patterns = new HashSet<String>();
                            Set<String> synonyms = new HashSet<String>();
                            // Patterns are compared case-sensitively, so "A.*" and "a.*" may
                            // coexist. Synonyms are compared ignoring case, so "Car" and "car"
                            // collide. Any alternative type other than PATTERNS is treated as
                            // synonyms.
                            if (value.getAlternativeType() == EntityValue.AlternativeValuesType.PATTERNS) {
                                for (String patternOrSynonym: value.getAlternativeValues()) {
                                    validateLengthAndDuplicates(PATTERN_KEY, patternOrSynonym, patterns, false);
                                }
                            } else {
                                for (String patternOrSynonym: value.getAlternativeValues()) {
                                    validateLengthAndDuplicates(SYNONYM_KEY, patternOrSynonym, synonyms, true);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only conditions are checked for dialog nodes; node names and responses get no duplicate
        // checks here.
        if (chatDefinition.getDialogNodeDefinitions() != null) {
            for (DialogNodeDefinition dialogNode : chatDefinition.getDialogNodeDefinitions()) {
                this.validateDialogNodeCondition(dialogNode);
            }
        }
    }

    /**
     * Rebuilds the expected name from the extracted bundle id and requires an exact,
     * case-sensitive match. For example, a name only passes if it is the extracted id followed by
     * ":Chat"; a null id becomes "null:Chat" through String.valueOf.
     */
    private void validateChatDefinitionName(String inputChatDefinitionName) {
        String bundleId = Definition.getBundleIdFromDefinitionName(inputChatDefinitionName);
        String validName = new StringBuilder(String.valueOf(bundleId)).append(CHAT_DEFINITION_NAME_SUFFIX).toString();
        if (!inputChatDefinitionName.equals(validName)) {
            throw new RxFrameworkException(13012,
                inputChatDefinitionName);
        }

    }

    /**
     * With isIgnoreCase true the set stores lower-cased text, so "Hello" then "hello" raises
     * 13015. A null value passes after the length check and is never recorded.
     */
    private void validateLengthAndDuplicates(String ChatDefinitionKeyItem, String value, Set<String> values,
            boolean isIgnoreCase) {

        validateLength(ChatDefinitionKeyItem, value);

        if (value != null) {
            // The same lower-casing choice is used for both lookup and insert, so one set must
            // always be fed with one consistent isIgnoreCase flag.
            if (values.contains(isIgnoreCase ? value.toLowerCase() : value)) {
                throw new RxFrameworkException(13015,
                    ChatDefinitionKeyItem, value);
            }
            values.add(isIgnoreCase ? value.toLowerCase() : value);
        }
    }

    /**
     * A null value always passes; otherwise the value's length must not exceed the key's limit.
     * For example, a 129-character intent name against the limit of 128 throws 13014 with the
     * label, the value and the limit.
     */
    private void validateLength(String ChatDefinitionKeyItem, String value) {
        Integer lengthLimit = LENGTH_LIMIT_CHAT_DEFINITION_TYPE.get(ChatDefinitionKeyItem);

        if (value != null && value.length() > lengthLimit) {
            throw new RxFrameworkException(13014,
                ChatDefinitionKeyItem, value, lengthLimit);
        }
    }

    /**
     * A node's own condition and its response conditions may be null or empty and are only
     * length-checked, whereas every slot must carry a non-empty condition or 874 is thrown.
     */
    private void validateDialogNodeCondition(DialogNodeDefinition dialogNode) {

        // condition validation
        validateLength(CONDITION_KEY, dialogNode.getCondition());

        if (dialogNode.getSlots() != null) {
            for (DialogNodeSlot slot : dialogNode.getSlots()) {
                if (StringUtils.isEmpty(slot.getCondition())) {
                    throw new RxFrameworkException(874,
                        CONDITION_KEY);
                }
                validateLength(CONDITION_KEY, slot.getCondition());
            }
        }
        if (dialogNode.getResponses() != null) {
            for (DialogNodeResponse response : dialogNode.getResponses()) {
                validateLength(CONDITION_KEY, response.getCondition());
            }
        }
        // Recurses into children at every depth, so a long condition anywhere in the tree fails
        // the whole save.
        if (dialogNode.getChildDialogNodeDefinitions() != null) {
            for (DialogNodeDefinition child : dialogNode.getChildDialogNodeDefinitions()) {
                this.validateDialogNodeCondition(child);
            }
        }
    }

    /**
     * Deleting a bundle with no matching entry is a silent no-op.
     */
    @Override
    public void delete(String chatDefinitionName) {
        try {
            String bundleId = Definition.getBundleIdFromDefinitionName(chatDefinitionName);
            deleteEntryFromArForm(bundleId);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Removes the first matching entry through its locator; the lookup applies the same bundle,
     * type and status filter as reads.
     */
    private void deleteEntryFromArForm(String bundleId) throws ARException {
        Entry entry = getChatDefinitionEntry(bundleId, false);
        if (entry != null) {
            CallContext context = ContextUtils.getContext();
                WorkflowExecutorContext workflowContext = new WorkflowExecutorContext(context);
            LOGGER.info(String.format(
                    "Deleting entry %s for bundle %s into AR System Resoure Definition", entry.getEntryId(),
                    bundleId));
            this.entryService.deleteEntry(workflowContext, entry.getLocator());
        }
    }

  
    /**
     * The one-argument update skips the optimistic-lock check and applies the overlay rules.
     */
    @Override
    public void update(ChatDefinition chatDefinition) {
        updateWithOptimisticLockAndOverlay(chatDefinition, true, true);
    }
    
    @Override
    public void update(ChatDefinition chatDefinition, boolean shouldOverrideOptimisticLock, boolean overlayCheck) {
        updateWithOptimisticLockAndOverlay(chatDefinition, shouldOverrideOptimisticLock, overlayCheck);
    }
    
    /**
     * Validation runs before the stored entry is loaded, so an invalid definition fails without
     * touching storage.
     */
    private void updateWithOptimisticLockAndOverlay(ChatDefinition chatDefinition, boolean shouldOverrideOptimisticLock,
        boolean overlayCheck) {
        try {
            String bundleIdFromDefinitionName = Definition.getBundleIdFromDefinitionName(chatDefinition.getName());
            validateChatDefinition(bundleIdFromDefinitionName, chatDefinition.getName(), chatDefinition);           
            updateEntryInArForm(bundleIdFromDefinitionName, chatDefinition, shouldOverrideOptimisticLock,
                overlayCheck);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }
    

    /**
     * Loads the stored entry with its attachment and fails with 13010 if none exists. It then
     * applies the lock check and the status carry-over. Finally it writes either directly or
     * through the overlay rules.
     */
    private void updateEntryInArForm(String bundleId, ChatDefinition newChatDefinition,
        boolean shouldOverrideOptimisticLock, boolean overlayCheck) throws ARException {
        Entry entry = getChatDefinitionEntry(bundleId, true);
        if (entry == null) {
            throw new RxFrameworkException(13010, newChatDefinition.getName());
        } else {
            // Throws 13010 if the stored entry has no attachment content, so the update cannot
            // proceed on a damaged entry.
            ChatDefinition existingChatDefinition = getChatDefinition(newChatDefinition.getName(), entry);
            // The lock check runs only when not overridden and both sides carry a last update
            // time; a caller sending no time skips it.
            if (!shouldOverrideOptimisticLock && existingChatDefinition != null && existingChatDefinition.getLastUpdateTime() != null
                    && newChatDefinition.getLastUpdateTime() != null) {
                validateModifiedDate(existingChatDefinition.getLastUpdateTime(),
                        newChatDefinition.getLastUpdateTime(),  existingChatDefinition.getName());
            }
            
            //if there is an existing chat definition, 
            // if the old status is trained, and new status is not training, then make new status pending_retraining,
            if (existingChatDefinition != null && TrainingStatus.TRAINED == existingChatDefinition.getStatus() && TrainingStatus.TRAINING != newChatDefinition.getStatus()) {
                // Example: stored TRAINED and incoming UNTRAINED becomes PENDING_RETRAINING, while
                // incoming TRAINING is kept so a training run can record itself.
                newChatDefinition.setStatus(TrainingStatus.PENDING_RETRAINING);
            }
            CallContext context = ContextUtils.getContext();
            // With overlayCheck false the definition is written as given: no system information is
            // stamped and process names are not converted to GUIDs.
            if (existingChatDefinition == null || !overlayCheck) {
                updateEntry(context, bundleId, entry, newChatDefinition);
            } else {
                // Stamping and name-to-GUID conversion happen before the permission checks, so the
                // incoming object is changed even if the write is then skipped.
                setSystemInformationForChat(bundleId, newChatDefinition, false);
                changeProcessDefinitionNameToGuid(newChatDefinition);
      
                String userOverlayGroup = Integer.toString(context.getOverlayGroup());
                String objectOverlayGroup = existingChatDefinition.getOverlayGroupId();
                boolean isImport = context.isImport();
                // When canUpdate is false the update is silently skipped after logging, and no
                // exception reaches the caller.
                if (canUpdate(isImport, newChatDefinition, userOverlayGroup, objectOverlayGroup)) {
                    // A public, overlay-allowed chat is rewritten into the caller's group. Any
                    // other chat may only be updated from the same overlay group, otherwise the
                    // update fails with 13013.
                    if (existingChatDefinition.getScope() == Scope.PUBLIC && existingChatDefinition.getAllowOverlay()) {
                        createOverlayIfNeeded(newChatDefinition, userOverlayGroup, objectOverlayGroup);
                    } else if (!isEqualOverlayGroup(userOverlayGroup, objectOverlayGroup)) {
                        throw new RxFrameworkException(13013,
                            newChatDefinition.getName());
                    }
                    updateEntry(context, bundleId, entry, newChatDefinition);
                }
            }

        }
    }

    /**
     * Replaces the attachment with the serialized definition as UTF-8 bytes and re-asserts the
     * bundle, name and signature fields. The data tag is set to the status, or to UNTRAINED when
     * the status is null.
     */
    private void updateEntry(CallContext context, String bundleId, Entry entry, ChatDefinition newChatDefinition)
            throws ARException {
        String chatDefinitionJson = ObjectUtils.serializeJsonString(newChatDefinition);
        entry.put(ReservedFieldId.TXTFMT_TMPL_ATTACHMENT.id(),
            new ValueImpl(new AttachmentValueImpl(newChatDefinition.getName(),
                chatDefinitionJson.getBytes(Charset.forName("UTF-8")), false)));
        entry.put(ReservedFieldId.APPLICATION_NAME.id(), new ValueImpl(bundleId));
        entry.put(ReservedFieldId.TXTFMT_TMPL_NAME.id(), new ValueImpl(newChatDefinition.getName()));
        if (newChatDefinition.getStatus() == null) {
            entry.put(ReservedFieldId.DATATAG.id(), new ValueImpl(TrainingStatus.UNTRAINED.toString()));
        } else {
            entry.put(ReservedFieldId.DATATAG.id(), new ValueImpl(newChatDefinition.getStatus().toString()));
        }
        entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl(CHAT_DEFINITION_SIGNATURE));
        // The modified date fetched during lookup is taken out of the entry so it is not sent back
        // with the write.
        entry.remove(ReservedFieldId.CORE_MODIFIED_DATE.id());
        WorkflowExecutorContext workflowContext = new WorkflowExecutorContext(context);
        LOGGER.info(String.format(
            "Modifying entry %s for chat definition %s into AR System Resoure Definition",
            entry.getEntryId(), newChatDefinition.getName()));
        this.entryService.setEntry(workflowContext, entry, null);

    }

    /**
     * Only an import running in overlay group "0" onto an object in a different group is refused.
     * For example, user "0" with object "1" on import gives false, while the same groups outside
     * an import give true.
     */
    private boolean canUpdate(boolean isImport, ChatDefinition chatDefinition, String userOverlayGroup,
            String objectOverlayGroup) {
        if (isImport && userOverlayGroup.equals(Integer.toString(0))
            && !isEqualOverlayGroup(userOverlayGroup, objectOverlayGroup)) {
            LOGGER.info(String.format(
                "Chat definition %s is already customized for overlay group %s, so ignoring the import.",
                chatDefinition.getName(), userOverlayGroup));
            return false;
        }
        return true;
    }

    /**
     * When the groups differ, the caller's group is stamped on variables, intents, entities and
     * every dialog node at any depth. When they are equal, nothing changes.
     */
    private void createOverlayIfNeeded(ChatDefinition chatDefinition, String userOverlayGroup,
            String objectOverlayGroup) {
        if (!isEqualOverlayGroup(userOverlayGroup, objectOverlayGroup)) {
            if (chatDefinition.getChatVariableDefinitions() != null) {
                for (CharacterChatVariableDefinition chatVariable : chatDefinition.getChatVariableDefinitions()) {
                    chatVariable.setOverlayGroupId(userOverlayGroup);
                }
            }
            if (chatDefinition.getIntentDefinitions() != null) {
                for (IntentDefinition intent : chatDefinition.getIntentDefinitions()) {
                    intent.setOverlayGroupId(userOverlayGroup);
                }
            }
            if (chatDefinition.getEntityDefinitions() != null) {
                for (EntityDefinition entity : chatDefinition.getEntityDefinitions()) {
                    entity.setOverlayGroupId(userOverlayGroup);
                }
            }
            if (chatDefinition.getDialogNodeDefinitions() != null) {
                for (DialogNodeDefinition dialogNode : chatDefinition.getDialogNodeDefinitions()) {
                    createOverlay(dialogNode, userOverlayGroup);
                }
            }

        }
    }

    /**
     * Recursive, so nested dialog nodes of any depth receive the new overlay group.
     */
    private void createOverlay(DialogNodeDefinition dialogNode, String newOverlayGroup) {
        dialogNode.setOverlayGroupId(newOverlayGroup);
        if (dialogNode.getChildDialogNodeDefinitions() != null) {
            for (DialogNodeDefinition childDialogNode : dialogNode.getChildDialogNodeDefinitions()) {
                createOverlay(childDialogNode, newOverlayGroup);
            }
        }
    }

    /**
     * Uses its own filter on signature, template type 10 and application name, without the status
     * term used by reads, so an entry with any status counts as existing.
     */
    @Override
    public boolean doesChatDefinitionExist(String bundleId) {
        Entry entry;
        try {
            entry = getChatDefinitionEntryByDesc(bundleId);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        if (entry != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An ignorable ARException for code 302 yields null, so a swallowed error reads as "does not
     * exist".
     */
    private Entry getChatDefinitionEntryByDesc(String bundleId) throws ARException {
        Entry entry = null;
        List<Entry> entryList = null;
        List<Integer> fieldIds = new ArrayList<Integer>();
        fieldIds.add(ReservedFieldId.RECORD_ID.id());
        try {
            Qualification descQual = getDescQualification(bundleId);
            entryList = this.entryService.getEntries(ContextUtils.getContext(), SystemFormType.RESOURCE_DEF.getDefaultName(), descQual,
                fieldIds, null, 0, 1, null);
        } catch (ARException e) {
            if (!ExceptionUtil.isExceptionIgnorable(e, 302)) {
                throw e;
            }
        }
        if (entryList != null && !entryList.isEmpty()) {
            entry = entryList.get(0);
        }
        return entry;
    }

    /**
     * Builds ((signature AND type 10) AND application name equal to the bundle id); only entries
     * written by this class carry that signature.
     */
    private Qualification getDescQualification(String bundleId) {
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(CHAT_DEFINITION_SIGNATURE));
        Qualification shortDescQual = new RelationalQualificationImpl(leftOperand,
            RelationalQualification.OPERATOR.Equal, rightOperand);
        leftOperand = new FieldOperand(ReservedFieldId.TXTFMT_TMPL_TYPE.id());
        rightOperand = new ValueOperand(new ValueImpl(Integer.valueOf(10),
            DataType.ENUM));
        Qualification typeQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal,
            rightOperand);
        Qualification shortDescQualAndTypeQual = new BinaryLogicalQualificationImpl(shortDescQual,
            BinaryLogicalQualification.OPERATOR.And, typeQual);
        leftOperand = new FieldOperand(ReservedFieldId.APPLICATION_NAME.id());
        rightOperand = new ValueOperand(new ValueImpl(bundleId));
        Qualification appNameQual = new RelationalQualificationImpl(leftOperand,
            RelationalQualification.OPERATOR.Equal, rightOperand);
        
        return new BinaryLogicalQualificationImpl(shortDescQualAndTypeQual,
            BinaryLogicalQualification.OPERATOR.And, appNameQual);
    }

 

    /**
     * Returns immediately, so no overlay restriction is applied to chat definitions.
     */
    @Override
    protected void restrictAllOverlays(Definition defintion) {
        return;
    }

    /**
     * No cache is kept for chat definitions, so re-caching does nothing.
     */
    @Override
    public void reCacheDefinition(Definition definition) throws ARException {
    }

    /**
     * Chat definitions are not tracked in containers; this and the removal below do nothing.
     */
    @Override
    protected void setDefinitionToContainer(String arName, Container container) {
    }

    @Override
    protected void removeDefinitionFromContainer(String definition, Container container) throws ARException {
    }
}
