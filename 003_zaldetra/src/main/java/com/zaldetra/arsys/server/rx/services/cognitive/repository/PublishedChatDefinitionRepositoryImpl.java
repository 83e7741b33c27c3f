/*
 * Stores and reads published chat definition records in the "Published Chat Definition" record
 * definition through an injected EntryRepository, turning PublishedChatDefinitionInfo objects into
 * field-id/value entries and back. Records are matched on bundle id, service version guid, chatbot
 * id and locale, and the single-record lookup on those four values drives both plain reads and the
 * create-or-update path. Chat definitions and change lists are kept as JSON strings and parsed
 * again on read. Every query requests the same static field id list, which covers the fields the
 * entry-to-info mapping reads. ARException from the repository is rethrown as
 * RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.cognitive.common.ChatDefinitionChange;
import com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 *
 * Repository implementation for Published Chat Definition resource
 *
 */

public class PublishedChatDefinitionRepositoryImpl extends ArRepository implements PublishedChatDefinitionRepository {

    /**
     * Name of the record definition used both as the query form name and in every field and entry
     * locator built here.
     */
    private static final String PUBLISHED_CHAT_DEFINITION_RECORD_DEFINITION_NAME = "Published Chat Definition";
    /**
     * Locale used whenever a caller passes null, both when storing and when querying, so a
     * null-locale lookup matches records saved with a null locale.
     */
    String DEFAULT_LOCALE = "en";
    /**
     * Fields fetched by every getEntries call here; buildPublishedChatDefinitionResourceFromEntry
     * reads exactly these ids, so adding a read there needs a matching id here.
     */
    private static List<Integer> publishChatDefinitionFieldIds = new ArrayList<Integer>();
    /**
     * Set through setEntryRepository; it must be set before any method that queries or writes is
     * called.
     */
    private EntryRepository entryRepository;
    
    static {
        
        // RECORD_ID is fetched instead of GUID, which works because creation writes the same
        // generated guid into both fields.
        publishChatDefinitionFieldIds.add(ReservedFieldId.RECORD_ID.id());
        publishChatDefinitionFieldIds.add(ReservedFieldId.PUBLISHED_CHAT_DEF_SERVICE_VERSION_GUID.id());
        publishChatDefinitionFieldIds.add(ReservedFieldId.APPLICATION_NAME.id());
        publishChatDefinitionFieldIds.add(ReservedFieldId.PUBLISHED_CHAT_DEF_SERVICE_NAME.id());
        publishChatDefinitionFieldIds.add(ReservedFieldId.PUBLISHED_CHAT_DEF_CATALOG_CHAT_DEF.id());
        publishChatDefinitionFieldIds.add(ReservedFieldId.PUBLISHED_CHAT_DEF.id());
        publishChatDefinitionFieldIds.add(ReservedFieldId.PUBLISHED_CHAT_DEF_CHANGES.id());
        publishChatDefinitionFieldIds.add(ReservedFieldId.PUBLISHED_CHAT_DEF_CHATBOT_ID.id());
        publishChatDefinitionFieldIds.add(ReservedFieldId.PUBLISHED_CHAT_DEF_LOCALE.id());
        publishChatDefinitionFieldIds.add(ReservedFieldId.PUBLISHED_CHAT_DEF_IS_CUSTOMIZED.id());
        
    }


    /**
     * Acts as an upsert: a record matching the four key values is updated in place, otherwise a
     * new one is created.
     */
    @Override
    public void createPublishedChatDefinition(PublishedChatDefinitionInfo publishedChatDefinitionResource) {
        
        
        // The lookup returns null when the bundle id, service version guid or chatbot id is blank,
        // so such input always takes the create branch below.
        Entry existingPublishedChatDefResourceEntry = getPublishedChatDefResourceEntryByUniqueQualifier(publishedChatDefinitionResource.getBundleId(), publishedChatDefinitionResource.getServiceVersionGuid(),
                                                                                                        publishedChatDefinitionResource.getChatbotId(), publishedChatDefinitionResource.getLocale() );
        
        
        // Only the repository calls in this block throw ARException; the lookup above already
        // wraps its own.
        try{
            
            if(existingPublishedChatDefResourceEntry == null){
                
                // The new entry gets a freshly generated guid as its record id.
                Entry publishedChatDefinitionEntry = buildEntryFromPublishedChatDefinitionResource(publishedChatDefinitionResource);
                CallContext context = ContextUtils.getContext();
                // createEntry takes both the workflow context wrapping the call context and the
                // call context itself.
                WorkflowExecutorContext workflowContext = new WorkflowExecutorContext(context);
                this.entryRepository.createEntry(workflowContext, context, publishedChatDefinitionEntry, true);
            }
            else{
                
                // Only the non-key fields are changed on the fetched entry; bundle id, guid,
                // chatbot id and locale stay as they were, since they are what matched.
                updateEntryFromPublishedChatDefinitionResource(publishedChatDefinitionResource, existingPublishedChatDefResourceEntry);                
                // Writes the modified entry back, passing the current time.
                this.entryRepository.setEntryNow(ContextUtils.getContext(), existingPublishedChatDefResourceEntry, new Date(), true);
            }
        }catch(ARException e){
            
            // Wraps the checked exception so callers of the repository interface need not handle
            // ARException.
            throw new RxFrameworkException(e);
        }
    }
    

    /**
     * Returns null when no record matches or when the bundle id, service version guid or chatbot
     * id is blank.
     */
    @Override
    public PublishedChatDefinitionInfo getPublishedChatDefinition(String bundleId, String serviceVersionGuid, String chatbotId, String locale) {
        
        
        Entry publishedChatDefResourceEntry = getPublishedChatDefResourceEntryByUniqueQualifier(bundleId, serviceVersionGuid, chatbotId, locale);         
        PublishedChatDefinitionInfo publishedChatDef = null;
        
        if(publishedChatDefResourceEntry != null){
           
           publishedChatDef = buildPublishedChatDefinitionResourceFromEntry(publishedChatDefResourceEntry);
        }
        
        return publishedChatDef;
    }

    /**
     * Never returns null: an empty or null guid set, or no matches, gives an empty list.
     */
    @Override
    public List<PublishedChatDefinitionInfo> findPublishedChatDefinitionByServiceVersionGuidSet(String bundleId, Set<String> serviceVersionGuidSet, String chatbotId, String locale) {
        
        // The helper returns null for an empty guid set, which the isEmpty check below treats like
        // an empty result.
        List<Entry> publishedChatDefResourceEntryList = getPublishedChatDefResourceEntryByServiceVersionGuidSet(bundleId, serviceVersionGuidSet, chatbotId, locale);        
        List<PublishedChatDefinitionInfo> publishedChatDefList = new ArrayList<PublishedChatDefinitionInfo>();
        
        if(CollectionUtils.isEmpty(publishedChatDefResourceEntryList)){
            
            return publishedChatDefList;
        }
        
        // Results keep the order returned by the repository, not the iteration order of the input
        // set.
        for(Entry publishedChatDefResourceEntry : publishedChatDefResourceEntryList){
            
            PublishedChatDefinitionInfo publishedChatDef = buildPublishedChatDefinitionResourceFromEntry(publishedChatDefResourceEntry);
            publishedChatDefList.add(publishedChatDef);
        }
        
        return publishedChatDefList;        
    }
    
    /**
     * Builds "guid IN (set) AND optional bundle AND optional chatbot AND locale" and runs it;
     * returns null when the set is empty.
     */
    private List<Entry> getPublishedChatDefResourceEntryByServiceVersionGuidSet(String bundleId, Set<String> serviceVersionGuidSet, String chatbotId, String locale){
        
        // Returning early avoids building an IN clause with an empty value list.
        if(CollectionUtils.isEmpty(serviceVersionGuidSet)){
            
            return null;
        }
        
        // One Value is added per guid; the set itself already removes duplicate guids.
        RelationalQualification inQual = new RelationalQualificationImpl();
        inQual.setOperator(RelationalQualification.OPERATOR.In);
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.PUBLISHED_CHAT_DEF_SERVICE_VERSION_GUID.id());
        inQual.setLeftOperand(leftOperand);
       
        List<Value> entryValues = new ArrayList<Value>();
        
        for(String serviceVersionGuid : serviceVersionGuidSet){
            
            Value entryValue = new ValueImpl(serviceVersionGuid);
            entryValues.add(entryValue);            
        }
        
        ValueListOperand rightOperand = new ValueListOperand(entryValues);
        inQual.setRightOperand(rightOperand);
        
        // Starts from the IN clause alone so the optional filters can be ANDed onto it one by one.
        Qualification qual = inQual;
        
        // A null bundle id drops the bundle filter, matching records of every bundle; an empty
        // string is not null and is still applied.
        if(bundleId != null){
            Qualification bundleIdQual = buildRelationalQualification(ReservedFieldId.APPLICATION_NAME.id(), bundleId);         
            // Bundle filter goes on the left here while later filters wrap the current tree from
            // the left, giving for example ((APP=b AND GUID IN (g1,g2)) AND CHATBOT=c) AND
            // LOCALE=en when locale is null.
            qual = new BinaryLogicalQualificationImpl(bundleIdQual, BinaryLogicalQualification.OPERATOR.And, inQual);
        }
         
        if(chatbotId != null){
            
            Qualification chatbotIdQual = buildRelationalQualification(ReservedFieldId.PUBLISHED_CHAT_DEF_CHATBOT_ID.id(), chatbotId);         
            qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And, chatbotIdQual);
        }
        
        // The locale filter is always added, so records in other locales are never returned.
        Qualification localeQual = buildRelationalQualification(ReservedFieldId.PUBLISHED_CHAT_DEF_LOCALE.id(), locale == null? DEFAULT_LOCALE : locale); 
        qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And, localeQual);
        // With bundle "b", chatbot "c" and guids {g1,g2}, the limit passed below is 2; with a null
        // bundle or chatbot it is 0.
        List<Entry> entryList = null;
        try {
           
           // At most one entry per requested guid is returned when bundleId and chatbotId are both
           // set. If either is null, more entries can match, so no limit is applied.
           entryList 
               = this.entryRepository.getEntries(ContextUtils.getContext(), PUBLISHED_CHAT_DEFINITION_RECORD_DEFINITION_NAME,
                                                 qual, publishChatDefinitionFieldIds,  null, 0,
                                                 (bundleId == null || chatbotId == null) ? 0 : serviceVersionGuidSet.size(), null);
        } catch (ARException e) {
            
            throw new RxFrameworkException(e);
        }      
        
        return entryList;
    }
    

    /**
     * Returns the first matching entry, or null when any of bundle id, service version guid or
     * chatbot id is blank or nothing matches.
     */
    private Entry getPublishedChatDefResourceEntryByUniqueQualifier(String bundleId, String serviceVersionGuid, String chatbotId, String locale){
        
        // isAnyBlank treats null, empty and whitespace-only values alike, so none of these reach
        // the query.
        if(StringUtils.isAnyBlank(bundleId, serviceVersionGuid, chatbotId)){
            
            return null;
        }
        
        Qualification bundleIdQual = buildRelationalQualification(ReservedFieldId.APPLICATION_NAME.id(), bundleId);
        Qualification serviceVersionGuidQual = buildRelationalQualification(ReservedFieldId.PUBLISHED_CHAT_DEF_SERVICE_VERSION_GUID.id(), serviceVersionGuid);
        
        // Starts the AND chain from bundle id and guid; the chatbot and locale filters wrap it
        // from the left.
        Qualification qual = new BinaryLogicalQualificationImpl(bundleIdQual, BinaryLogicalQualification.OPERATOR.And, serviceVersionGuidQual); 
        
        if(chatbotId != null){
            
            Qualification chatbotIdQual = buildRelationalQualification(ReservedFieldId.PUBLISHED_CHAT_DEF_CHATBOT_ID.id(), chatbotId);                    
            qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And, chatbotIdQual);
        }
        
        // Same default as on create, so a record saved with a null locale is found by a lookup
        // with a null locale.
        Qualification localeQual = buildRelationalQualification(ReservedFieldId.PUBLISHED_CHAT_DEF_LOCALE.id(), locale == null ? DEFAULT_LOCALE : locale); 
        qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And, localeQual);
        Entry entry = null;       
        List<Entry> entryList = null;
        
        try {
            
            // Asks for at most one entry, since these four values are meant to pick out a single
            // record.
            entryList 
                = this.entryRepository.getEntries(ContextUtils.getContext(), PUBLISHED_CHAT_DEFINITION_RECORD_DEFINITION_NAME,
                                                  qual,  publishChatDefinitionFieldIds, null, 0,
                                                  1, null);
           
            // A null or empty list leaves entry as null, which callers read as "not found".
            if(entryList != null && !entryList.isEmpty()){
                entry = entryList.get(0);
            }
            
        } catch (ARException e) {
            
            throw new RxFrameworkException(e);
        }      
        
        return entry;
    }

    
    /**
     * Builds an equality qualification on the given field
     * @param fieldId
     * @param param
     * @return
     */
    private RelationalQualification buildRelationalQualification(int fieldId, String param ) {

        // The value is wrapped as a literal operand; a null param still yields an operand holding
        // null.
        final ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(param));
        final FieldOperand leftOperand = new FieldOperand(fieldId);
        // Equality comparison of the field against the literal value.
        final RelationalQualification bundleRelationalQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        return bundleRelationalQualification;
    }
    
    /**
     * @param entryRepository
     *            the entryRepository to set
     */
    public void setEntryRepository(EntryRepository entryRepository) {
        // Setter injection; this field has no other assignment here.
        this.entryRepository = entryRepository;
    }

    
    /**
     * Maps every info property to its field id in a new entry with no entry id, for createEntry.
     */
    private Entry buildEntryFromPublishedChatDefinitionResource(PublishedChatDefinitionInfo publishedChatDefinitionResource) {
        
        Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();
        
        // Each field locator pairs the record definition name with a reserved field id; the map
        // key is that locator.
        FieldLocator fieldLocator = new FieldLocatorImpl(PUBLISHED_CHAT_DEFINITION_RECORD_DEFINITION_NAME,
                                                         ReservedFieldId.PUBLISHED_CHAT_DEF_SERVICE_VERSION_GUID.id());
        Value value = new ValueImpl(publishedChatDefinitionResource.getServiceVersionGuid());
        fieldValues.put(fieldLocator, value);
       
        // One guid is generated and written to both GUID and RECORD_ID, so the record id read back
        // later equals it.
        String guid = generateGuid();
        fieldLocator = new FieldLocatorImpl(PUBLISHED_CHAT_DEFINITION_RECORD_DEFINITION_NAME, ReservedFieldId.GUID.id());
        fieldValues.put(fieldLocator, new ValueImpl(guid));
        
        fieldLocator = new FieldLocatorImpl(PUBLISHED_CHAT_DEFINITION_RECORD_DEFINITION_NAME, ReservedFieldId.RECORD_ID.id());
        fieldValues.put(fieldLocator, new ValueImpl(guid));
        
        fieldLocator = new FieldLocatorImpl(PUBLISHED_CHAT_DEFINITION_RECORD_DEFINITION_NAME, ReservedFieldId.APPLICATION_NAME.id());
        value = new ValueImpl(publishedChatDefinitionResource.getBundleId());
        fieldValues.put(fieldLocator, value);
       
        fieldLocator = new FieldLocatorImpl(PUBLISHED_CHAT_DEFINITION_RECORD_DEFINITION_NAME, ReservedFieldId.PUBLISHED_CHAT_DEF_CHATBOT_ID.id());
        value = new ValueImpl(publishedChatDefinitionResource.getChatbotId());
        fieldValues.put(fieldLocator, value);
        
        fieldLocator = new FieldLocatorImpl(PUBLISHED_CHAT_DEFINITION_RECORD_DEFINITION_NAME, ReservedFieldId.PUBLISHED_CHAT_DEF_LOCALE.id());
        // Null locale is stored as DEFAULT_LOCALE so it agrees with the lookups, which apply the
        // same default.
        String locale = publishedChatDefinitionResource.getLocale() == null ? DEFAULT_LOCALE : publishedChatDefinitionResource.getLocale();
        value = new ValueImpl(locale);
        fieldValues.put(fieldLocator, value);
        
        fieldLocator = new FieldLocatorImpl(PUBLISHED_CHAT_DEFINITION_RECORD_DEFINITION_NAME, ReservedFieldId.PUBLISHED_CHAT_DEF_SERVICE_NAME.id());
        value = new ValueImpl(publishedChatDefinitionResource.getServiceName());
        fieldValues.put(fieldLocator, value);
        
        // The short description field is filled with the service name as well.
        fieldLocator = new FieldLocatorImpl(PUBLISHED_CHAT_DEFINITION_RECORD_DEFINITION_NAME, ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
        value = new ValueImpl(publishedChatDefinitionResource.getServiceName());
        fieldValues.put(fieldLocator, value);  
        
        fieldLocator = new FieldLocatorImpl(PUBLISHED_CHAT_DEFINITION_RECORD_DEFINITION_NAME, ReservedFieldId.PUBLISHED_CHAT_DEF_IS_CUSTOMIZED.id());
        // Read back as true only when the stored value is the integer 1.
        value = new ValueImpl(publishedChatDefinitionResource.getIsCustomized());
        fieldValues.put(fieldLocator, value);  
        
        fieldLocator = new FieldLocatorImpl(PUBLISHED_CHAT_DEFINITION_RECORD_DEFINITION_NAME, ReservedFieldId.PUBLISHED_CHAT_DEF.id());
        // Chat definition objects and the change list are stored as JSON text and parsed again in
        // buildPublishedChatDefinitionResourceFromEntry.
        value = new ValueImpl(ObjectUtils.serializeJsonString(publishedChatDefinitionResource.getPublishedChatDefinition()));
        fieldValues.put(fieldLocator, value);
        
        fieldLocator = new FieldLocatorImpl(PUBLISHED_CHAT_DEFINITION_RECORD_DEFINITION_NAME, ReservedFieldId.PUBLISHED_CHAT_DEF_CATALOG_CHAT_DEF.id());
        value = new ValueImpl(ObjectUtils.serializeJsonString(publishedChatDefinitionResource.getCurrentCatalogChatDefinition()));
        fieldValues.put(fieldLocator, value);
        
        fieldLocator = new FieldLocatorImpl(PUBLISHED_CHAT_DEFINITION_RECORD_DEFINITION_NAME, ReservedFieldId.PUBLISHED_CHAT_DEF_CHANGES.id());
        value = new ValueImpl(ObjectUtils.serializeJsonString(publishedChatDefinitionResource.getChatDefinitionChanges()));
        fieldValues.put(fieldLocator, value);
                       
        // The entry locator has no entry id, as the record does not exist yet.
        EntryLocator entryLocator = new EntryLocatorImpl(PUBLISHED_CHAT_DEFINITION_RECORD_DEFINITION_NAME, null);
        return new EntryImpl(entryLocator, fieldValues);
        
    }
    
    /**
     * Generates new guid
     *
     * @return the generated guid
     */
    private String generateGuid() {

        // Returns a 32-character guid used as both GUID and record id of new records.
        return CommonUuid32Generator.generate32ByteGuiD(null);
    }
    
    /**
     * Overwrites service name, customized flag and the three JSON fields on the fetched entry in
     * memory; the caller must save it afterwards.
     */
    private void updateEntryFromPublishedChatDefinitionResource( PublishedChatDefinitionInfo publishedChatDefinitionResource, Entry existingPublishedChatDefResourceEntry) {
          
        Value value = new ValueImpl(publishedChatDefinitionResource.getServiceName());
        existingPublishedChatDefResourceEntry.put(ReservedFieldId.PUBLISHED_CHAT_DEF_SERVICE_NAME.id(), value);

        value = new ValueImpl(publishedChatDefinitionResource.getIsCustomized());
        existingPublishedChatDefResourceEntry.put(ReservedFieldId.PUBLISHED_CHAT_DEF_IS_CUSTOMIZED.id(), value);        
        
        // Each JSON field is rebuilt from the current object, so a previous value is fully
        // replaced rather than merged.
        value =  new ValueImpl(ObjectUtils.serializeJsonString(publishedChatDefinitionResource.getPublishedChatDefinition()));
        existingPublishedChatDefResourceEntry.put(ReservedFieldId.PUBLISHED_CHAT_DEF.id(), value);
        
        value =  new ValueImpl(ObjectUtils.serializeJsonString(publishedChatDefinitionResource.getCurrentCatalogChatDefinition()));
        existingPublishedChatDefResourceEntry.put(ReservedFieldId.PUBLISHED_CHAT_DEF_CATALOG_CHAT_DEF.id(), value);
        
        value =  new ValueImpl(ObjectUtils.serializeJsonString(publishedChatDefinitionResource.getChatDefinitionChanges()));
        existingPublishedChatDefResourceEntry.put(ReservedFieldId.PUBLISHED_CHAT_DEF_CHANGES.id(), value);
        
    }
    
    /**
     * Reverses buildEntryFromPublishedChatDefinitionResource for an entry fetched with
     * publishChatDefinitionFieldIds.
     */
    private PublishedChatDefinitionInfo buildPublishedChatDefinitionResourceFromEntry(Entry entry) {
        
        PublishedChatDefinitionInfo publishedChatDefinitionResource = new PublishedChatDefinitionInfo();
        
        // The record id holds the generated guid written at creation time, so it serves as the
        // info guid.
        String guid = entry.get(ReservedFieldId.RECORD_ID.id()).getStringValue();
        publishedChatDefinitionResource.setGuid(guid);

        String serviceVersionGuid = entry.get(ReservedFieldId.PUBLISHED_CHAT_DEF_SERVICE_VERSION_GUID.id()).getStringValue();
        publishedChatDefinitionResource.setServiceVersionGuid(serviceVersionGuid);

        String bundleId = entry.get(ReservedFieldId.APPLICATION_NAME.id()).getStringValue();
        publishedChatDefinitionResource.setBundleId(bundleId);

        String serviceName = entry.get(ReservedFieldId.PUBLISHED_CHAT_DEF_SERVICE_NAME.id()).getStringValue();
        publishedChatDefinitionResource.setServiceName(serviceName);
      
        String chatbotId = entry.get(ReservedFieldId.PUBLISHED_CHAT_DEF_CHATBOT_ID.id()).getStringValue();
        publishedChatDefinitionResource.setChatbotId(chatbotId);
        
        String locale = entry.get(ReservedFieldId.PUBLISHED_CHAT_DEF_LOCALE.id()).getStringValue();
        publishedChatDefinitionResource.setLocale(locale);
        
        Value value = entry.get(ReservedFieldId.PUBLISHED_CHAT_DEF_IS_CUSTOMIZED.id());
        
        // A missing field or null value gives false; otherwise only integer value 1 gives true,
        // e.g. 0 or 2 give false.
        boolean isCustomized = (value != null && value.getValue() != null) ? value.getIntValue() == 1 : Boolean.FALSE;
        publishedChatDefinitionResource.setIsCustomized(isCustomized);        
        
        
        String publishedChatDefinitionJson = entry.get(ReservedFieldId.PUBLISHED_CHAT_DEF.id()).getStringValue();
        
        // A blank JSON string leaves the published definition unset on the info instead of parsing
        // it.
        if(StringUtils.isNotBlank(publishedChatDefinitionJson)){
            
            ChatDefinition publishedChatDefinition = ObjectUtils.deserializeJsonString(publishedChatDefinitionJson, ChatDefinition.class);
            publishedChatDefinitionResource.setPublishedChatDefinition(publishedChatDefinition);
        }
        
        String catalogChatDefinitionJson = entry.get(ReservedFieldId.PUBLISHED_CHAT_DEF_CATALOG_CHAT_DEF.id()).getStringValue();
        
        
        if(StringUtils.isNotBlank(catalogChatDefinitionJson)){
            
            ChatDefinition catalogChatDefinition = ObjectUtils.deserializeJsonString(catalogChatDefinitionJson, ChatDefinition.class);
            publishedChatDefinitionResource.setCurrentCatalogChatDefinition(catalogChatDefinition);
        }
        
        String chatDefinitionChangesJson = entry.get(ReservedFieldId.PUBLISHED_CHAT_DEF_CHANGES.id()).getStringValue();
        
        if(StringUtils.isNotBlank(chatDefinitionChangesJson)){
            
            // An anonymous TypeReference keeps the List element type so the items are parsed as
            // ChatDefinitionChange objects.
            List<ChatDefinitionChange> chatDefinitionChanges = ObjectUtils.deserializeJsonString(chatDefinitionChangesJson, new TypeReference<List<ChatDefinitionChange>>(){});
            publishedChatDefinitionResource.setChatDefinitionChanges(chatDefinitionChanges);
        }
        
        // The returned object is newly built on each call and shares no state with the entry.
        return publishedChatDefinitionResource;
    }
}
