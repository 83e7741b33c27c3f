/*
 * Keeps tag names in a system tag form and links them to metadata objects through records in a
 * tag-mapping form, doing every read, write and delete through EntryService with form names
 * resolved by SystemFormService. Tagging looks up stored tags by name, creates the missing ones,
 * then writes one mapping record per tag id; untagging deletes the object's mappings and then any
 * tag record left with no mapping, and updateTags drives both from a diff against the object's
 * current names. Reading tags joins the two forms on the tag's GUID and the mapping's tag id,
 * filtered by object type and, for a single object, by object id. init runs that read once per
 * repository under an internal admin context held in thread-local storage and attaches the tag
 * lists to cached metadata definitions. Only the PROCESS type passes the tagging check, so the
 * tagging methods do nothing for other types.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkGuideRepository;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.ApplicationRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FilterGuideRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.domain.repository.impl.MetadataRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.TagService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds no tag data itself: each call resolves form names afresh through systemFormService and
 * reads the bundle scope from the thread-local context.
 */
public class TagServiceImpl implements TagService
{
	/**
	 * Used only by init, to warn when one repository's tags fail to load.
	 */
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(TagServiceImpl.class);

	private final EntryService entryService;

	private final SystemFormService systemFormService;

	/**
	 * Not final, unlike the other services, because it is supplied after construction through
	 * setTenantService.
	 */
	private TenantService tenantService;

	/**
	 * Key looked up in ThreadLocalContext for the bundle scope written onto each new tag and
	 * tag-mapping record; whatever the current thread holds under it is stored as-is.
	 */
	private final String DEFAULT_BUNDLE_SCOPE_KEY = "default-bundle-scope";

	/**
	 * Turned into a concrete form name through systemFormService.getFormName each time it is
	 * needed, never cached here.
	 */
	private final SystemFormType TAG_FORM_TYPE = SystemFormType.TAG;

	private final SystemFormType TAG_MAPPING_FORM_TYPE = SystemFormType.TAG_MAPPING;

	public TagServiceImpl(EntryService entryService, SystemFormService systemFormService)
	{
		this.entryService = entryService;

		this.systemFormService = systemFormService;
	}

	/**
	 * Set the TenantService.
	 *
	 * @param tenantService the tenant service
	 */
	@Override
	public void setTenantService(TenantService tenantService)
	{
		this.tenantService = tenantService;
	}

	@Override
	public void tag(CallContext callContext, String objectGUID, MetadataType objectType, List<String> tagsToAssociate) throws ARException
	{
		// Null or empty inputs, and any type rejected by doesMetadataSupportTagging (anything
		// other than PROCESS), make the call a silent no-op rather than an error.
		if ((tagsToAssociate == null) || (tagsToAssociate.size() == 0) || (objectGUID == null) || (objectGUID.isEmpty()) || (objectType == null) || (!doesMetadataSupportTagging(objectType)))
		{
			return;
		}

		// 1. Get existing tags from the Tag form
		final Map<String, String> existingTags = getExistingTags(callContext, tagsToAssociate);

		// 2. Find which tags need to be added
		List<String> tagsToCreate = new ArrayList<String>(tagsToAssociate);
		// existingTags maps tag id to tag name, so its values are compared against the requested
		// names; removeAll drops every occurrence of an existing name, but duplicates among names
		// still to create are kept and each is created. Example: request [a, b, b] with only a
		// stored gives tagsToCreate [b, b].
		tagsToCreate.removeAll(existingTags.values());

		// 3. Create tags and tag mapping
		List<String> tagIds = createTags(WorkflowExecutorFactory.getInstance().createFilterExecutorContext(callContext), tagsToCreate);

		// Merges ids of newly created tags with ids of tags that already existed, so a mapping is
		// written for each requested tag. Example: request [a, b], stored {id1: a}, b created as
		// id2 gives [id2, id1]. Mappings this object already has are not looked up, so tagging
		// again with the same name writes another mapping record.
		tagIds.addAll(existingTags.keySet());

		// Gets its own filter executor context from the factory rather than reusing the one handed
		// to createTags.
		createTagMapping(WorkflowExecutorFactory.getInstance().createFilterExecutorContext(callContext), objectGUID, objectType, tagIds);
	}

	/**
	 * Only PROCESS returns true; adding a case here is what enables tagging for another type
	 * throughout this class, including init through getTaggingSupportedMetadataType.
	 */
	private boolean doesMetadataSupportTagging(MetadataType objectType)
	{
		boolean doesSupportTagging = false;

		switch (objectType)
		{
			case PROCESS:
				doesSupportTagging = true;
				break;

			default:
				doesSupportTagging = false;
				break;
		}

		return doesSupportTagging;
	}

	@Override
	public void unTag(CallContext callContext, String objectGUID, MetadataType objectType, List<String> tagsToRemove) throws ARException
	{
		// Same guard as tag: unsupported types and empty input return without touching either
		// form.
		if ((tagsToRemove == null) || (tagsToRemove.size() == 0) || (objectGUID == null) || (objectGUID.isEmpty()) || (objectType == null) || (!doesMetadataSupportTagging(objectType)))
		{
			return;
		}

		// 1. Get the ids of the tags to untag from the tag form
		final String tagFormName = systemFormService.getFormName(TAG_FORM_TYPE);

		final String tagMappingFormName = systemFormService.getFormName(TAG_MAPPING_FORM_TYPE);

		Qualification qualToUntag = buildTagsQualification(tagsToRemove, RelationalQualification.OPERATOR.In);

		// Turns the names into ids by querying the tag form; names with no tag record contribute
		// nothing.
		List<Entry> entries = getEntries(callContext, tagFormName, qualToUntag, Arrays.asList(ReservedFieldId.TAG_ID.id()));

		List<String> tagIdsToRemove = new ArrayList<String>();

		for (Entry tagEntry : entries)
		{
			// TAG_ID was the only field requested in the query above, so it is the one read here.
			tagIdsToRemove.add(tagEntry.get(ReservedFieldId.TAG_ID.id()).getStringValue());
		}

		// 2. Remove from tag mapping
		qualToUntag = buildTagMappingQualification(tagIdsToRemove, objectGUID);

		// Deletes only this object's mappings (object id equal AND tag id in the list); mappings
		// of the same tags on other objects remain.
		deleteEntries(callContext, tagMappingFormName, qualToUntag);

		// 3. Delete tags that are no longer referenced by any tag mapping.
		removeUnusedTagIds(callContext, tagIdsToRemove);

		// removeUnusedTagIds has just narrowed tagIdsToRemove in place to ids with no remaining
		// mapping, so it must run after the mapping delete above, or this object's own mappings
		// would keep every tag alive. The size check skips the tag-form delete when every tag is
		// still used elsewhere.
		if (tagIdsToRemove.size() > 0)
		{
			qualToUntag = buildTagsIdQualification(tagIdsToRemove, RelationalQualification.OPERATOR.In);

			deleteEntries(callContext, tagFormName, qualToUntag);
		}

	}

	/**
	 * Filters the caller's list in place, keeping only ids that no mapping record references any
	 * more. It reads the tag id of every mapping record in the form, not just one object's.
	 * Example: tagIds [t1, t2] with t2 still mapped to another object leaves [t1].
	 */
	private void removeUnusedTagIds(CallContext callContext, List<String> tagIds) throws ARException
	{
		final String tagMappingFormName = systemFormService.getFormName(TAG_MAPPING_FORM_TYPE);

		Qualification qualification = buildTagsQualificationForTagMapping();

		List<Entry> entries = getEntries(callContext, tagMappingFormName, qualification, Arrays.asList(ReservedFieldId.TAG_MAPPING_TAG_ID.id()));

		List<String> existingTags = new ArrayList<String>();

		for (Entry entry : entries)
		{
			Value value = entry.get(ReservedFieldId.TAG_MAPPING_TAG_ID.id());
			// Skips rows whose tag id value or its string is null so they add nothing to the set
			// of referenced ids.
			if((value != null) && (value.getStringValue() != null))
			{
				existingTags.add(value.getStringValue());
			}

		}
		tagIds.removeAll(existingTags);

	}

	/**
	 * Builds "tag-mapping TAG_ID not equal to an argument-less ValueImpl", used by
	 * removeUnusedTagIds to fetch mapping records across all objects.
	 */
	private Qualification buildTagsQualificationForTagMapping()
	{
		final String tagMappingFormName = systemFormService.getFormName(TAG_MAPPING_FORM_TYPE);

		FieldOperand leftOperand = buildFieldOperand(tagMappingFormName, ReservedFieldId.TAG_MAPPING_TAG_ID.id());

		ValueOperand valueOperand = new ValueOperand(new ValueImpl());

		RelationalQualificationImpl relQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.NotEqual, valueOperand);

		return relQual;
	}

	@Override
	public void unTag(CallContext callContext, String objectId, MetadataType objectType) throws ARException
	{
		// getTags returns null for unsupported types or when nothing is mapped, and the
		// four-argument unTag treats null as a no-op.
		List<String> associatedTags = getTags(callContext, objectId, objectType);

		unTag(callContext, objectId, objectType, associatedTags);
	}

	@Override
	public void updateTags(CallContext callContext, String objectGUID, MetadataType objectType, List<String> tagsToUpdate) throws ARException
	{
		// Computes two differences between the current and requested names. Example: current [a,
		// b], requested [b, c] gives tagsToRemove [a] and tagsToAdd [c]; a null request removes
		// all current tags, and a null current list (no tags yet) adds all requested ones.
		List<String> currentObjectTags = getTags(callContext, objectGUID, objectType);

		// Find tags to untag
		List<String> tagsToRemove = new ArrayList<String>(currentObjectTags == null ? new ArrayList<String>() : currentObjectTags);

		if (tagsToUpdate != null)
		{
			tagsToRemove.removeAll(tagsToUpdate);
		}

		// Find tags to add
		List<String> tagsToAdd = new ArrayList<String>(tagsToUpdate == null ? new ArrayList<String>() : tagsToUpdate);

		if (currentObjectTags != null)
		{
			tagsToAdd.removeAll(currentObjectTags);
		}

		// Additions run before removals; tag and unTag each return at once when their list is
		// empty.
		tag(callContext, objectGUID, objectType, tagsToAdd);

		unTag(callContext, objectGUID, objectType, tagsToRemove);
	}

	private void deleteEntries(CallContext callContext, String formName, Qualification qualification) throws ARException
	{
		// Builds a new filter executor context for each delete; the trailing 0 is passed unchanged
		// to EntryService.deleteEntries.
		WorkflowExecutorContext wkflowContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(callContext);

		entryService.deleteEntries(wkflowContext, formName, qualification, 0);
	}

	/**
	 * Creates one tag record per name with TAG_NAME and BUNDLE_SCOPE set, returning the new ids in
	 * input order; an empty list creates nothing and returns an empty list.
	 */
	private List<String> createTags(WorkflowExecutorContext workFlwContext, List<String> tagsToCreate) throws ARException
	{
		List<String> tagIds = new ArrayList<String>();

		Entry tagEntry = null;

		final String tagFormName = systemFormService.getFormName(TAG_FORM_TYPE);

		for (String tagName : tagsToCreate)
		{
			Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();

			FieldLocator fieldLocator = new FieldLocatorImpl(tagFormName, ReservedFieldId.TAG_NAME.id());
			Value value = new ValueImpl(tagName);
			fieldValues.put(fieldLocator, value);

			fieldLocator = new FieldLocatorImpl(tagFormName, ReservedFieldId.BUNDLE_SCOPE.id());
			value = new ValueImpl((String) ThreadLocalContext.getValue(DEFAULT_BUNDLE_SCOPE_KEY));
			fieldValues.put(fieldLocator, value);

			tagEntry = new EntryImpl(tagFormName, fieldValues);
			entryService.createEntry(workFlwContext, tagEntry);

			// The id is read back from the same entry object passed to createEntry, so createEntry
			// must have set TAG_ID on it for this read to succeed.
			tagIds.add(tagEntry.get(ReservedFieldId.TAG_ID.id()).getStringValue());
		}

		return tagIds;
	}

	/**
	 * Returns tag id to tag name for every tag record whose TAG_NAME is in the requested list;
	 * names not yet stored are simply absent. Example: request [a, b] with only a stored gives
	 * {id1: a}.
	 */
	private Map<String, String> getExistingTags(CallContext callContext, List<String> tagsToAdd) throws ARException
	{
		final String tagFormName = systemFormService.getFormName(TAG_FORM_TYPE);

		Map<String, String> existingTags = new HashMap<String, String>();

		Qualification qual = buildTagsQualification(tagsToAdd, RelationalQualification.OPERATOR.In);

		List<Entry> existingTagEntries = getEntries(callContext, tagFormName, qual, Arrays.asList(ReservedFieldId.TAG_ID.id(), ReservedFieldId.TAG_NAME.id()));

		for (Entry tagEntry : existingTagEntries)
		{
			String tagId = tagEntry.get(ReservedFieldId.TAG_ID.id()).getStringValue();

			String tagName = tagEntry.get(ReservedFieldId.TAG_NAME.id()).getStringValue();

			// Keyed by id, so two stored records with the same name would both appear, each under
			// its own id.
			existingTags.put(tagId, tagName);
		}

		return existingTags;
	}

	private List<Entry> getEntries(CallContext callContext, String formName, Qualification qualification,
								   List<Integer> queryFieldIds) throws ARException
	{
		// Every lookup in this class goes through here with the same fixed arguments: 0 and
		// Integer.MAX_VALUE, plus nulls for the remaining options.
		return entryService.getEntries(callContext, formName, qualification, queryFieldIds, null, 0, Integer.MAX_VALUE,
				null);
	}

	/**
	 * Builds "tag-form TAG_NAME <operator> (list of names)"; every caller here passes In, and an
	 * empty collection yields an empty value list.
	 */
	private Qualification buildTagsQualification(Collection<String> tags, RelationalQualification.OPERATOR operator)
	{
		final String tagFormName = systemFormService.getFormName(TAG_FORM_TYPE);

		FieldOperand leftOperand = buildFieldOperand(tagFormName, ReservedFieldId.TAG_NAME.id());

		List<Value> values = new ArrayList<Value>();
		for(String tag : tags)
		{
			values.add(new ValueImpl(tag));
		}

		ValueListOperand rightOperand = new ValueListOperand(values);

		return new RelationalQualificationImpl(leftOperand, operator, rightOperand);
	}

	/**
	 * Same shape as buildTagsQualification but on TAG_ID; unTag uses it to delete the tag records
	 * left unreferenced.
	 */
	private Qualification buildTagsIdQualification(Collection<String> tags, RelationalQualification.OPERATOR operator)
	{
		final String tagFormName = systemFormService.getFormName(TAG_FORM_TYPE);

		FieldOperand leftOperand = buildFieldOperand(tagFormName, ReservedFieldId.TAG_ID.id());

		List<Value> values = new ArrayList<Value>();
		for(String tag : tags)
		{
			values.add(new ValueImpl(tag));
		}

		ValueListOperand rightOperand = new ValueListOperand(values);

		return new RelationalQualificationImpl(leftOperand, operator, rightOperand);
	}

	/**
	 * Protected, so subclasses can change how field operands are located; each qualification
	 * builder that needs a form-qualified field goes through it.
	 */
	protected FieldOperand buildFieldOperand(String formName, int fieldId)
	{
		QueryFieldLocator fieldLocator = getQueryFieldLocator(formName, fieldId);

		return new FieldOperand(fieldLocator);
	}

	/**
	 * Writes one mapping record per tag id, all through the single context passed in.
	 */
	private void createTagMapping(WorkflowExecutorContext workflowExecutorContext, String objectId, MetadataType objectType, Collection<String> tagIds) throws ARException
	{
		for (String tagId : tagIds)
		{
			Entry mappingEntry = buildTagMappingEntry(objectId, objectType, tagId);

			entryService.createEntry(workflowExecutorContext, mappingEntry);
		}
	}

	/**
	 * Sets object id, object type value, tag id and bundle scope on the tag-mapping form; the
	 * first three are the fields the join and deletes later match on.
	 */
	private Entry buildTagMappingEntry(String objectId, MetadataType objectType, String tagId)
	{
		final String tagMappingFormName = systemFormService.getFormName(TAG_MAPPING_FORM_TYPE);

		Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();

		FieldLocator fieldLocator = new FieldLocatorImpl(tagMappingFormName, ReservedFieldId.TAG_MAPPING_OBJECT_ID.id());
		Value value = new ValueImpl(objectId);
		fieldValues.put(fieldLocator, value);

		fieldLocator = new FieldLocatorImpl(tagMappingFormName, ReservedFieldId.TAG_MAPPING_OBJECT_TYPE.id());
		value = new ValueImpl(objectType.getValue());
		fieldValues.put(fieldLocator, value);

		fieldLocator = new FieldLocatorImpl(tagMappingFormName, ReservedFieldId.TAG_MAPPING_TAG_ID.id());
		value = new ValueImpl(tagId);
		fieldValues.put(fieldLocator, value);

		fieldLocator = new FieldLocatorImpl(tagMappingFormName, ReservedFieldId.BUNDLE_SCOPE.id());
		value = new ValueImpl((String) ThreadLocalContext.getValue(DEFAULT_BUNDLE_SCOPE_KEY));
		fieldValues.put(fieldLocator, value);

		Entry entry = new EntryImpl(tagMappingFormName, fieldValues);

		return entry;
	}

	/**
	 * Builds "OBJECT_ID = objectId AND TAG_ID in (tagIds)" with operands made from field ids only,
	 * without the form-qualified locator buildFieldOperand adds.
	 */
	private Qualification buildTagMappingQualification(List<String> tagIds, String objectId)
	{
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.TAG_MAPPING_TAG_ID.id());

		List<Value> values = new ArrayList<Value>();

		for (String tag : tagIds)
		{
			values.add(new ValueImpl(tag));
		}

		ValueListOperand rightOperand = new ValueListOperand(values);

		Qualification tagIdQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.In, rightOperand);

		FieldOperand objectIdLeftOperand = new FieldOperand(ReservedFieldId.TAG_MAPPING_OBJECT_ID.id());

		ValueOperand objectIdRightOperand = new ValueOperand(new ValueImpl(objectId));

		Qualification objectIdQual = new RelationalQualificationImpl(objectIdLeftOperand, RelationalQualification.OPERATOR.Equal, objectIdRightOperand);

		BinaryLogicalQualificationImpl andQual = new BinaryLogicalQualificationImpl(objectIdQual, BinaryLogicalQualification.OPERATOR.And, tagIdQual);

		return andQual;
	}

	@Override
	public List<String> getTags(CallContext callContext, String objectID, MetadataType objectType) throws ARException
	{
		List<String> tags = null;

		// Returns null, not an empty list, for missing inputs, unsupported types or no result
		// rows; updateTags and the three-argument unTag both handle null.
		if ((objectID == null) || (objectType == null) || (!doesMetadataSupportTagging(objectType)))
		{
			return tags;
		}

		TopQuery topQuery = buildTopQuery(callContext, objectID, objectType);

		// The 0, 0, false and null arguments are passed unchanged to
		// EntryService.getEntriesFromMultipleForms.
		QueryResultSet queryResultSet = entryService.getEntriesFromMultipleForms(callContext, topQuery, 0, 0, false,
				null);
		List<LinkedHashMap<QueryFieldLocator, Value>> resultsRows = queryResultSet.getResults();

		if ((resultsRows == null) || (resultsRows.isEmpty()))
		{
			return tags;
		}

		tags = new ArrayList<String>();

		for (Map<QueryFieldLocator, Value> resultRow : resultsRows)
		{
			for (Map.Entry<QueryFieldLocator, Value> entry : resultRow.entrySet())
			{
				// Appends every value in every row; buildTopQuery selects only TAG_NAME, so the
				// list collects the names mapped to this object.
				tags.add(entry.getValue().getStringValue());
			}
		}

		return tags;
	}

	/**
	 * The qualification is (tag GUID = mapping TAG_ID AND mapping OBJECT_TYPE = type) AND mapping
	 * OBJECT_ID = objectId, and the same object serves both as the inner-join condition and as the
	 * top-level filter.
	 */
	private TopQuery buildTopQuery(CallContext callContext, String objectId, MetadataType objectType) throws ARException
	{
		final String tagFormName = systemFormService.getFormName(TAG_FORM_TYPE);

		final String tagMappingFormName = systemFormService.getFormName(TAG_MAPPING_FORM_TYPE);

		Qualification joinQualifier = buildGuidAndObjectTypeQualification(objectType);

		FieldOperand leftOperandForObjectId = buildFieldOperand(tagMappingFormName, ReservedFieldId.TAG_MAPPING_OBJECT_ID.id());

		ValueOperand rightOperandObjectId = new ValueOperand(new ValueImpl(objectId));

		Qualification objectIdQual = new RelationalQualificationImpl(leftOperandForObjectId, RelationalQualification.OPERATOR.Equal, rightOperandObjectId);

		joinQualifier = new BinaryLogicalQualificationImpl(joinQualifier, BinaryLogicalQualification.OPERATOR.And, objectIdQual);

		// Build sources
		List<QuerySource> sources = buildTagSources(callContext, joinQualifier);

		List<QueryFieldLocator> queryFieldLocatorList = new ArrayList<QueryFieldLocator>();

		// The named-query locator refers to a source by its alias, which buildTagSources sets
		// equal to the tag form name.
		QuerySourceLocator querySourceLocator = new QuerySourceNamedQueryLocator(tagFormName);

		QueryFieldLocator fieldLocator = new QueryFieldLocatorImpl(ReservedFieldId.TAG_NAME.id(), querySourceLocator);

		queryFieldLocatorList.add(fieldLocator);

		// The trailing empty list is passed as the last TopQuery argument.
		return new TopQuery(sources, queryFieldLocatorList, joinQualifier, new ArrayList());
	}

	/**
	 * Inner join of the tag form and the tag-mapping form, each aliased by its own form name so
	 * locators built from form names resolve to them.
	 */
	private List<QuerySource> buildTagSources(CallContext callContext, Qualification joinQualifier) throws ARException
	{
		final String tagFormName = systemFormService.getFormName(TAG_FORM_TYPE);

		final String tagMappingFormName = systemFormService.getFormName(TAG_MAPPING_FORM_TYPE);

		QuerySource tagSource = new FormQuerySource(tagFormName, tagFormName);

		QuerySource tagMappingSource = new FormQuerySource(tagMappingFormName, tagMappingFormName);

		JoinQuerySource joinQuerySource = new JoinQuerySource(tagSource, tagMappingSource, JoinQuerySource.JoinType.INNER, joinQualifier);

		List<QuerySource> sources = new ArrayList<QuerySource>();

		sources.add(joinQuerySource);

		return sources;
	}

	/**
	 * Shared by both top-query builders: pairs a tag record with a mapping record when the tag's
	 * GUID equals the mapping's TAG_ID, and keeps only mappings whose OBJECT_TYPE equals the given
	 * type's value.
	 */
	private Qualification buildGuidAndObjectTypeQualification(MetadataType objectType)
	{
		final String tagFormName = systemFormService.getFormName(TAG_FORM_TYPE);

		final String tagMappingFormName = systemFormService.getFormName(TAG_MAPPING_FORM_TYPE);

		// Build qual to join mapping form record with tag form record (based on GUID)
		FieldOperand leftOperandForGuid = buildFieldOperand(tagFormName, ReservedFieldId.GUID.id());

		FieldOperand rightOperandForGuid = buildFieldOperand(tagMappingFormName, ReservedFieldId.TAG_MAPPING_TAG_ID.id());

		Qualification guidQual = new RelationalQualificationImpl(leftOperandForGuid, RelationalQualification.OPERATOR.Equal, rightOperandForGuid);

		// Build objectType qual
		FieldOperand leftOperandForObjectType = buildFieldOperand(tagMappingFormName, ReservedFieldId.TAG_MAPPING_OBJECT_TYPE.id());

		ValueOperand rightOperandObjectType = new ValueOperand(new ValueImpl(objectType.getValue()));

		Qualification objectTypeQual = new RelationalQualificationImpl(leftOperandForObjectType, RelationalQualification.OPERATOR.Equal, rightOperandObjectType);

		Qualification joinQualifier = guidQual;

		joinQualifier = new BinaryLogicalQualificationImpl(joinQualifier, BinaryLogicalQualification.OPERATOR.And, objectTypeQual);

		return joinQualifier;
	}

	/**
	 * Joins an existing transaction or starts one (REQUIRED), read-only; an ARException thrown out
	 * of this method rolls it back.
	 */
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	@Override
	public void init(final List<MetadataRepository> repositories) throws ARException
	{
		try
		{
			//We need this to get data from system forms
			CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);

			// Thread-local storage is initialized and given the internal admin context before any
			// query runs; the finally block clears it, so nothing stays on the thread afterwards.
			ThreadLocalStorage.initialize();

			ThreadLocalStorage.putCallContext(callContext);

			for (MetadataRepository repository : repositories)
			{
				// Only repositories whose type passes the tagging check are processed; all others
				// are skipped.
				final MetadataType objectType = getTaggingSupportedMetadataType(repository);
				if (objectType == null)
					continue;
				try
				{
					// Maps each mapping record's object id to its tag names. Any exception from
					// here through addToCache, including the cast to MetadataRepositoryImpl, is
					// logged as a warning and the loop moves on to the next repository.
					Map<String, List<String>> tagsByObjectNames = getTags(callContext, objectType);

					if (!tagsByObjectNames.isEmpty())
					{

						List<String> objectNames = new ArrayList<String>();
						objectNames.addAll( tagsByObjectNames.keySet());

						// The map's keys are passed as object names and results are matched back
						// by getName; a returned object whose name is not a key gets
						// setTags(null).
						Collection<MetadataDef> metadataDefs = repository.getObjects(0L, objectNames);
						for(MetadataDef metaObj : metadataDefs)
						{

							final List<String> tags = tagsByObjectNames.get(metaObj.getName());

							metaObj.setTags(tags);
						}

						((MetadataRepositoryImpl)repository).addToCache(metadataDefs, false);

					}
				}
				catch(Exception e)
				{
					//Blanket exception handling. This exception should not prevent other loops for repositories from executing.
					LOGGER.warn(new StringBuilder("Failed to load tag information for objects of type ").append(getTaggingSupportedMetadataType(repository)).toString());
				}
			}
		}
		finally
		{
			// Runs whatever happens in the try block, including a failure while creating the
			// internal admin context.
			ThreadLocalStorage.cleanUp();
		}
	}

	/**
	 * The first matching instanceof wins, so for a repository implementing several of these
	 * interfaces the order decides the type; the final check then clears every type except
	 * PROCESS.
	 */
	private MetadataType getTaggingSupportedMetadataType(final MetadataRepository repository )
	{

		MetadataType metadataType = null;

		if (repository instanceof ProcessRepository)
		{
			metadataType = MetadataType.PROCESS;
		}
		else if (repository instanceof FilterRepository)
		{
			metadataType = MetadataType.FILTER;
		}
		else if (repository instanceof FormRepository)
		{
			metadataType = MetadataType.FORM;
		}
		else if (repository instanceof ViewRepository)
		{
			metadataType = MetadataType.VIEW;
		}
		else if (repository instanceof ActiveLinkRepository)
		{
			metadataType = MetadataType.ACTIVE_LINK;
		}
		else if (repository instanceof EscalationRepository)
		{
			metadataType = MetadataType.ESCALATION;
		}
		else if (repository instanceof AssociationRepository)
		{
			metadataType = MetadataType.ASSOCIATION;
		}
		else if (repository instanceof MenuRepository)
		{
			metadataType = MetadataType.MENU;
		}
		else if (repository instanceof ImageRepository)
		{
			metadataType = MetadataType.IMAGE;
		}
		else if (repository instanceof ActiveLinkGuideRepository)
		{
			metadataType = MetadataType.ACTIVE_LINK_GUIDE;
		}
		else if (repository instanceof FilterGuideRepository)
		{
			metadataType = MetadataType.FILTER_GUIDE;
		}
		else if (repository instanceof ApplicationRepository)
		{
			metadataType = MetadataType.APPLICATION;
		}

		if ((metadataType != null) && (!doesMetadataSupportTagging(metadataType)))
		{
			metadataType = null;
		}

		return metadataType;
	}

	/**
	 * Unlike buildTopQuery, lists the two forms as separate sources and lets the qualification do
	 * the matching, with no object-id filter, and selects both TAG_NAME and the mapping's
	 * OBJECT_ID so results can be grouped by object.
	 */
	private TopQuery buildTopQueryWithoutObjectId(CallContext callContext, MetadataType objectType) throws ARException
	{
		final String tagFormName = systemFormService.getFormName(TAG_FORM_TYPE);

		final String tagMappingFormName = systemFormService.getFormName(TAG_MAPPING_FORM_TYPE);

		Qualification joinQualifier = buildGuidAndObjectTypeQualification(objectType);

		// Build sources
		List<QuerySource> sources = new ArrayList<QuerySource>();
		sources.add(new FormQuerySource(tagFormName, tagFormName));
		sources.add(new FormQuerySource(tagMappingFormName, tagMappingFormName));

		List<QueryFieldLocator> queryFieldLocatorList = new ArrayList<QueryFieldLocator>();

		QueryFieldLocator fieldLocator = getQueryFieldLocator(tagFormName, ReservedFieldId.TAG_NAME.id());
		queryFieldLocatorList.add(fieldLocator);

		fieldLocator = getQueryFieldLocator(tagMappingFormName, ReservedFieldId.TAG_MAPPING_OBJECT_ID.id());
		queryFieldLocatorList.add(fieldLocator);

		return new TopQuery(sources, queryFieldLocatorList, joinQualifier, new ArrayList());
	}

	/**
	 * Builds a fresh locator on every call; getTags uses these as map keys into result rows, so
	 * the lookup only works if they compare equal to the locators the result set holds.
	 */
	private QueryFieldLocator getQueryFieldLocator(String formName, int fieldId)
	{
		QuerySourceLocator querySourceLocator = new QuerySourceNamedQueryLocator(formName);

		QueryFieldLocator fieldLocator = new QueryFieldLocatorImpl(fieldId, querySourceLocator);

		return fieldLocator;
	}

	private Map<String, List<String>> getTags(CallContext callContext, MetadataType objectType) throws ARException
	{
		// LinkedHashMap keeps objects in the order they first appear in the results; with no rows
		// an empty map is returned, never null.
		Map<String, List<String>> tagsByObjectNames = new LinkedHashMap<String, List<String>>();

		TopQuery topQuery = buildTopQueryWithoutObjectId(callContext, objectType);

		QueryResultSet queryResultSet = entryService.getEntriesFromMultipleForms(callContext, topQuery, 0, 0, false,
				null);

		List<LinkedHashMap<QueryFieldLocator, Value>> resultsRows = queryResultSet.getResults();

		if ((resultsRows == null) || (resultsRows.isEmpty()))
		{
			return tagsByObjectNames;
		}

		final String tagFormName = systemFormService.getFormName(TAG_FORM_TYPE);
		final String tagMappingFormName = systemFormService.getFormName(TAG_MAPPING_FORM_TYPE);

		for (Map<QueryFieldLocator, Value> resultRow : resultsRows)
		{
			QueryFieldLocator fieldLocator = null;
			Value value = null;

			// Process object name
			String objectId = null;

			fieldLocator = getQueryFieldLocator(tagMappingFormName, ReservedFieldId.TAG_MAPPING_OBJECT_ID.id());
			value = resultRow.get(fieldLocator);

			if ((value != null) && (value.getStringValue() != null))
			{
				objectId = value.getStringValue();
			}

			// Rows with no object id are dropped entirely, tag name included.
			if (objectId == null)
			{
				continue;
			}

			// Get tag list
			List<String> tagList = tagsByObjectNames.get(objectId);

			// Example: rows (A, obj1), (B, obj2), (C, obj1) give {obj1: [A, C], obj2: [B]}. A row
			// with an object id but no tag name still creates an empty list for that object.
			if (tagList == null)
			{
				tagList = new ArrayList<String>();

				tagsByObjectNames.put(objectId, tagList);
			}

			// Process tag
			fieldLocator = getQueryFieldLocator(tagFormName, ReservedFieldId.TAG_NAME.id());
			value = resultRow.get(fieldLocator);

			if ((value != null) && (value.getStringValue() != null))
			{
				tagList.add(value.getStringValue());
			}
		}
		return tagsByObjectNames;
	}
}
