/*
 * Maps document definitions to stored AR documents through DocumentService, converting in both
 * directions with DocumentDefinitionToDocumentConverter and DocumentToDocumentDefinitionConverter.
 * Create, update, rename, delete and revert each read or write the document under its absolute
 * name. Edits made from a different overlay group first create an overlay and then edit it. Paged
 * listings fetch documents by bundle scope or by licensed names, shape each row, then cut the
 * requested page in memory. The service must be injected through setArDocumentService before any
 * call, and ARException from it is rethrown as RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.document.repository;

import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ReferenceImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.DocumentLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.EntityFieldInfo;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;
import com.zaldetra.arsys.rx.services.document.repository.DocumentDefinitionRepository;
import com.zaldetra.arsys.server.domain.service.DocumentService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.document.converter.DocumentDefinitionToDocumentConverter;
import com.zaldetra.arsys.server.rx.services.document.converter.DocumentToDocumentDefinitionConverter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArDocumentDefinitionRepository extends ArDefinitionRepository
		implements DocumentDefinitionRepository {

	private DocumentService arDocumentService;
	/**
	 * Property names that selections and query expressions are validated against; it is static and
	 * shared by every instance of this repository.
	 */
	private static List<String> documentDefinitionQueryProperties = ArRepository.getClassProperties(DocumentDefinition.class);
	static {
		// Dropping "tags" makes validatePropertySelection and validateQualification treat it as an
		// unknown property.
		documentDefinitionQueryProperties.remove("tags");
	}
	private final static Logger LOGGER = LoggerFactory.getLogger(ArDocumentDefinitionRepository.class);

	public ArDocumentDefinitionRepository() {
		super();
	}

	public void setArDocumentService(DocumentService arDocumentService) {
		this.arDocumentService = arDocumentService;
	}

	@Override
	protected void setDefinitionToContainer(String definitionName, Container appContainer) {
		// The cast throws ClassCastException if the container is not an ApplicationContainer; the
		// version reference is added before the document name is registered.
		ApplicationContainer applicationContainer = (ApplicationContainer) appContainer;
		applicationContainer.addReference(
				new ReferenceImpl(ReferenceType.APP_OBJECT_VERSION, new ValueImpl(2), true));
		applicationContainer.addDocumentDefinition(definitionName);
	}

	@Override
	protected void removeDefinitionFromContainer(String definitionName, Container container) throws ARException {
		ApplicationContainer applicationContainer = (ApplicationContainer) container;
		// The name is converted to its absolute form before removal, so callers may pass the short
		// name.
		String absoluteDocumentDefinitionName = Definition.buildAbsoluteName(definitionName);
		applicationContainer.removeDocumentDefinition(absoluteDocumentDefinitionName);
	}

	@Override
	protected void restrictAllOverlays(Definition defintion) {
		DocumentDefinition documentDefinition = (DocumentDefinition) defintion;
		// The message is raised only when overlays were allowed, but the flag is cleared in every
		// case.
		if (documentDefinition.isAllowOverlay()) {
			ContextUtils.getContext().addMessage(1, 6131, defintion.getName());
		}
		documentDefinition.setAllowOverlay(false);
	}

	@Override
	public void create(DocumentDefinition documentDefinition) {
		try {
			// On import the GUID must already be present; otherwise one is generated only when the
			// definition has none.
			boolean isImport = ContextUtils.getContext().isImport();
			Definition.validateAndTrimDefinitionName(documentDefinition, isImport);
			if (!isImport) {
				if (StringUtils.isEmpty(documentDefinition.getGuid())) {
					documentDefinition.setGuid(generateGuid());
				}
			} else {
				validateGuidsDefined(documentDefinition.getGuid(), documentDefinition);
			}

			validateScope(documentDefinition);
			// A null existing document tells the converter to build a brand-new document.
			DocumentDefinitionToDocumentConverter converter = new DocumentDefinitionToDocumentConverter(
					documentDefinition, arConfigurator, null);
			Document document = converter.convert();

			arDocumentService.createDocument(ContextUtils.getContext(), document);
			// The name is read back from the converted document, so the container and owner
			// lookups use the stored name rather than the caller's input.
			String documentName = document.getName();
			addDefinitionToDeployableApplication(documentDefinition, documentName);
			// The owner can only be resolved after the document is created and added to the
			// application, so it is written in a second call. That call's criteria limit it to the
			// property list.
			int appOwnerId = getAppOwner(documentName);

			if (appOwnerId > 0) {
				document.setAppOwner(appOwnerId);
				arDocumentService.setDocument(ContextUtils.getContext(), document,
						new DocumentSetCriteria(DocumentSetCriteria.ParameterIndex.PROPERTY_LIST.getIndex()));
			}

		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Returns the id of the container for the name's bundle, or 0 when the bundle id is null or
	 * empty, the container is missing, or the lookup throws. Zero makes create skip the owner
	 * write.
	 */
	private int getAppOwner(String name) {
		Container container;
		String bundleId = Definition.getBundleIdFromDefinitionName(name);
		try {
			if (bundleId != null && !"".equals(bundleId)) {
				container = this.getExistingContainer(bundleId, true);
				if (container == null) {
					return 0;
				}
			} else {
				return 0;
			}
		} catch (ARException e) {
			return 0;
		}
		return container.getId();
	}

	@Override
	public void delete(String name) {
		try {
			String absoluteDocumentDefinitionName = DocumentDefinition.buildAbsoluteName(name);
			// Only non-overlay definitions are removed from the deployable application; for an
			// overlay, only the document itself is deleted.
			if (!isOverlayObject(absoluteDocumentDefinitionName)) {
				removeDefinitionFromDeployableApplication(absoluteDocumentDefinitionName);
			}
			arDocumentService.deleteDocument(ContextUtils.getContext(), absoluteDocumentDefinitionName);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public void revertCustomization(String name) {
		try {
			Document document = arDocumentService.getDocument(ContextUtils.getContext(), Definition.buildAbsoluteName(name),
					DocumentGetCriteria.CRITERIA_GET_ALL);
			// A document with overlay property 2 set goes through delete, which then leaves the
			// application untouched. Any other document raises error 8867, which the catch below
			// wraps into RxFrameworkException.
			if (document.isOverlayPropertySet(2)) {
				this.delete(name);
			} else {
				throw new ARException(2, 8867,
						new StringBuilder("Document Definition is not customized: ").append(name).toString());
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public DocumentDefinition get(String name) {
		// Fetches the document with all criteria and converts it back into a definition.
		DocumentDefinition documentDefinition = null;
		Document document = null;
		try {
			document = arDocumentService.getDocument(ContextUtils.getContext(), Definition.buildAbsoluteName(name),
					DocumentGetCriteria.CRITERIA_GET_ALL);
			DocumentToDocumentDefinitionConverter documentToDocumentDefinitionConverter = new DocumentToDocumentDefinitionConverter(
					document, arConfigurator);
			documentDefinition = documentToDocumentDefinitionConverter.convert();
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		return documentDefinition;
	}
	
	@Override
	public String getId(String guid) {
		try {
			// Resolves the stored name for a GUID; the result is the same as
			// getDocumentDefinitionNameByGuid.
			return arDocumentService.getNameByGuid(guid);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public void update(DocumentDefinition documentDefinition) {
		// Delegates with shouldOverrideOptimisticLock set to true, so the caller's last update
		// time is not passed on.
		update(documentDefinition, true);
	}

	@Override
	public void rename(String name, String newName) {
		// Validation happens before the new name is trimmed and before the existing document is
		// read.
		validateDefinitionRename(name, newName);

		try {
			String validNewName = Definition.getValidatedAndTrimmedDefinitionName(newName);
			CallContext callContext = ContextUtils.getContext();
			Document existingDocument = arDocumentService.getDocument(ContextUtils.getContext(),
					Definition.buildAbsoluteName(name), DocumentGetCriteria.CRITERIA_GET_ALL);
			// A rename is only allowed from the same overlay group that owns the document.
			validateIsEqualOverlayGroup(callContext.getOverlayGroup(), existingDocument.getOverlayGroupId());
			existingDocument.setNewName(Definition.buildAbsoluteName(validNewName));
			// Every set parameter is turned off except NAME, so setDocument changes only the name
			// and leaves the other properties as stored.
			DocumentSetCriteria documentSetCriteria = new DocumentSetCriteria();
			documentSetCriteria.setAllParameters(false);
			documentSetCriteria.setParameter(DocumentSetCriteria.ParameterIndex.NAME, true);
			arDocumentService.setDocument(ContextUtils.getContext(), existingDocument, documentSetCriteria);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public void update(DocumentDefinition documentDefinition, boolean shouldOverrideOptimisticLock) {
		boolean isOverlayCreated = false;
		try {
			// The container check and name trimming come before the read, so the lookup uses the
			// trimmed name.
			validateContainerExist(documentDefinition);
			Definition.validateAndTrimDefinitionName(documentDefinition, ContextUtils.getContext().isImport());
			Document existingDocument = arDocumentService.getDocument(ContextUtils.getContext(),
					DocumentDefinition.buildAbsoluteName(documentDefinition.getName()), null);
			boolean isImport = ContextUtils.getContext().isImport();
			if (isImport) {
				validateGuidsDefined(documentDefinition.getGuid(), documentDefinition);
			}
			// The incoming GUID must match the stored one, both on import and otherwise.
			validateGuidsNotChanged(documentDefinition, documentDefinition.getGuid(), existingDocument.getGuid());
			// Editing from another overlay group first creates an overlay and re-reads it, so the
			// converter merges the changes into the overlay and not into the base document.
			if (ContextUtils.getContext().getOverlayGroup() != existingDocument.getOverlayGroupId()) {
				createOverlay(existingDocument);
				existingDocument = arDocumentService.getDocument(ContextUtils.getContext(),
						DocumentDefinition.buildAbsoluteName(documentDefinition.getName()), null);
				isOverlayCreated = true;
			}

			validateScope(documentDefinition, existingDocument);

			DocumentDefinitionToDocumentConverter converter = new DocumentDefinitionToDocumentConverter(
					documentDefinition, arConfigurator, existingDocument);
			Document document = converter.convert();
			// The final flag of setDocument mirrors shouldOverrideOptimisticLock.
			if (shouldOverrideOptimisticLock)
				this.arDocumentService.setDocument(ContextUtils.getContext(), document, DocumentSetCriteria.CRITERIA_SET_ALL, true);
			else {
				// With a fresh overlay, the timestamp comes from the overlay just read, since the
				// caller's timestamp belongs to the object it read earlier. Otherwise the caller's
				// timestamp is sent for the service to compare.
				if (isOverlayCreated) {
					document.setLastUpdateTime(existingDocument.getLastUpdateTime());
				} else {
					document.setLastUpdateTime(documentDefinition.getLastUpdateTime());
				}
				this.arDocumentService.setDocument(ContextUtils.getContext(), document, DocumentSetCriteria.CRITERIA_SET_ALL, false);
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Builds a locator from the document name and its current overlay group, then asks the base
	 * class for an overlay with zero extend and inherit masks.
	 */
	public void createOverlay(Document existingDocument) {
		long extendMask = 0L;
		long inheritMask = 0;
		MetadataDefLocator locator = new DocumentLocatorImpl(existingDocument.getName(),
				existingDocument.getOverlayGroupId());
		try {
			super.createOverlay(locator, extendMask, inheritMask);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public List<String> getDocumentDefinitionNames() {
		try {
			// Passes 0L and null as filters to list document names.
			return arDocumentService.getDocumentNames(ContextUtils.getContext(), 0L, null);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public String getDocumentDefinitionNameByGuid(String guid) {
		try {
			return arDocumentService.getNameByGuid(guid);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public String getDocumentDefinitionGuidByName(String name) {
		try {
			// The name is made absolute before the GUID lookup.
			return arDocumentService.getGuidByName(Definition.buildAbsoluteName(name));
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public DataPage getDocumentDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters,
			List<String> bundleIds, Set<String> bundleIdsWithoutRequiredLicenseGrant) {

		// Owner, names and last update time are taken from named query predicates; paging,
		// sorting, selections and the free-text expression are passed through as given.
		Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
		String owner = getOwnerParamValue(queryPredicatesByName);
		List<String> fullyQualifiedDocumentNames = getNameParamValue(queryPredicatesByName);
		Date lastUpdateTime = getLastUpdatTimeParamValue(queryPredicatesByName);
		Integer pageSize = dataPageQueryParameters.getPageSize();
		Integer startIndex = dataPageQueryParameters.getStartIndex();
		String queryExpression = getQueryExpression(dataPageQueryParameters);
		DataPage dataPage = getDocumentDefinitionDataPageInternal(owner, fullyQualifiedDocumentNames, lastUpdateTime,
				dataPageQueryParameters.getPropertySelections(), dataPageQueryParameters.getSortByValues(), startIndex,
				pageSize, bundleIds, bundleIdsWithoutRequiredLicenseGrant, queryExpression);
		return dataPage;
	}

	private DataPage getDocumentDefinitionDataPageInternal(String owner, List<String> fullyQualifiedDocumentNames,
			Date lastUpdateTime, List<String> propertySelections, List<SortByValue> sortByValues, Integer startIndex,
			Integer pageSize, List<String> bundleIds, Set<String> bundleIdsWithoutRequiredLicenseGrant,
			String queryExpression) {
		// The timestamp is converted from milliseconds to whole seconds, so 1,700,500 ms becomes
		// 1,700; a null date becomes 0.
		long lastUpdateTimeStamp = lastUpdateTime != null ? (lastUpdateTime.getTime() / 1000L) : 0L;
		try {
			validatePropertySelection(propertySelections, documentDefinitionQueryProperties);
			Qualification queryQual = null;
			if (StringUtils.isNotBlank(queryExpression)) {
				// The expression is parsed, checked against the allowed properties, and then
				// rewritten using the entity field map before any query uses it.
				queryQual = buildQueryExpressionQualification(queryExpression);
				Map<String, List<EntityFieldInfo>> entityFieldInfoMap = getEntityFieldMap(DocumentDefinition.class);
				validateQualification(queryQual, documentDefinitionQueryProperties, entityFieldInfoMap);
				queryQual = updateQualification(queryQual, entityFieldInfoMap);
			}

			List<MetadataSortInfo> metadataSortBy = convertSortByPropertySelections(sortByValues);
			List<Document> documents;
			List<Object> result = new ArrayList<>();
			// A list holding only valid bundle ids runs one query per bundle and concatenates the
			// rows. A list containing "" falls through to the name and licensing path below.
			if ((bundleIds != null) && (!bundleIds.isEmpty()) && (!bundleIds.contains(""))) {
				// One property map is reused and its bundle scope entry is set again for each
				// bundle. Each bundle's full result is appended, so the page is cut only after all
				// bundles have been queried.
				ObjectPropertyMap propertyMap = new ObjectPropertyMap();
				for (String dependentbundleId : bundleIds) {
					propertyMap.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(dependentbundleId));
					documents = getDocumentDefinitions(fullyQualifiedDocumentNames, owner, lastUpdateTimeStamp,
							metadataSortBy, propertyMap, startIndex, pageSize, queryQual);
					if (documents != null) {
						result.addAll(buildDataPageQueryResult(documents, propertySelections));
					}
				}
			} else {
				List<String> allowedNames = null;
				// With no names given, all names matching the qualification are fetched and
				// filtered by licensing. Names given by the caller skip the licensing filter.
				if ((fullyQualifiedDocumentNames == null) || (fullyQualifiedDocumentNames.isEmpty())) {
					List<String> allDocumentNames = arDocumentService.getDocumentNames(ContextUtils.getContext(), 0L, null,
							queryQual);
					allowedNames = findDefinitionNamesAllowedByLicensing(allDocumentNames,
							bundleIdsWithoutRequiredLicenseGrant);
				} else {
					allowedNames = fullyQualifiedDocumentNames;
				}
				// A null or empty allowed list skips the query, and the page comes back with count
				// 0.
				if ((allowedNames != null) && (!allowedNames.isEmpty())) {
					documents = getDocumentDefinitions(allowedNames, owner, lastUpdateTimeStamp, metadataSortBy, null,
							startIndex, pageSize, queryQual);
					if (documents != null) {
						result.addAll(buildDataPageQueryResult(documents, propertySelections));
					}
				}
			}
			// The count is the total of all matching rows; the data is the requested page of them.
			return new DataPage(Integer.valueOf(result.size()), getPage(result, startIndex, pageSize));
		} catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}
	}

	private Collection<? extends Object> buildDataPageQueryResult(List<Document> documents,
			List<String> propertySelections) throws ARException {
		// result points at one of the two lists, depending on whether any properties were
		// selected, and the loop fills only that list.
		List<? extends Object> result = null;
		List<Map<String, Object>> documentDefinitionListBySelectedProperties = new ArrayList<Map<String, Object>>();
		List<DocumentDefinition> documentDefinitionList = new ArrayList<DocumentDefinition>();

		boolean hasSelectedProperties = propertySelections != null && !propertySelections.isEmpty();
		result = hasSelectedProperties ? documentDefinitionListBySelectedProperties : documentDefinitionList;

		for (Document document : documents) {
			DocumentToDocumentDefinitionConverter processToProcessDefinitionConverter = new DocumentToDocumentDefinitionConverter(
					document, arConfigurator);
			DocumentDefinition documentDefinition = processToProcessDefinitionConverter.convert();

			if (hasSelectedProperties) {
				Map<String, Object> documentDefinitionBySelectedProperties = new HashMap<String, Object>();
				for (String propertyName : propertySelections) {
					// customizationPerspective is computed from the stored document rather than
					// read as a bean property of the definition.
					if (propertyName.equals("customizationPerspective")) {
						processCustomizationPerspectiveProperty(documentDefinitionBySelectedProperties, document);
					} else {
						try {
							// PropertyUtils reads the property through its bean getter. Any
							// reflection failure is logged and turned into error 935 naming the
							// property.
							Object value = PropertyUtils.getProperty(documentDefinition, propertyName);
							documentDefinitionBySelectedProperties.put(propertyName, value);
						} catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
							LOGGER.warn(propertyName, e);
							throw new RxFrameworkException(935, new Object[] { propertyName });
						}
					}
				}
				documentDefinitionListBySelectedProperties.add(documentDefinitionBySelectedProperties);
			} else {
				// Full definitions are returned with their document schema cleared.
				documentDefinition.setDocumentSchema(null);
				documentDefinitionList.add(documentDefinition);
			}
		}
		return result;
	}

	private List<Document> getDocumentDefinitions(List<String> allowedNames, String owner, long lastUpdateTime,
			List<MetadataSortInfo> sortBy, ObjectPropertyMap propertyMap, Integer startIndex, Integer pageSize,
			Qualification queryQual) throws ARException {
		// startIndex and pageSize are not forwarded to the service; paging is done afterwards in
		// getPage.
		List<Document> documents = arDocumentService.getDocuments(ContextUtils.getContext(), lastUpdateTime, owner, false,
				allowedNames, DocumentGetMultiCriteria.CRITERIA_GET_ALL, propertyMap, sortBy, 0, queryQual);
		// Rows whose name is not in allowedNames are removed in place. A null or empty
		// allowedNames leaves the service result as it is.
		if ((documents != null) && (!documents.isEmpty()) && (allowedNames != null) && (!allowedNames.isEmpty())) {
			for (Iterator<Document> itr = documents.iterator(); itr.hasNext();) {
				Document document = itr.next();
				if (!allowedNames.contains(document.getName())) {
					itr.remove();
				}
			}
			return documents;
		}
		return documents;
	}

	/**
	 * Computes a page from a 0-based start and a size. For 25 rows with start 20 and size 10, from
	 * is 20 and to is 25, giving 5 rows. A start of 30 clamps to 25 and gives an empty page.
	 */
	private static List<Object> getPage(List<Object> rows, Integer startIndex, Integer pageSize) {
		int from = (startIndex != null && startIndex > 0) ? Math.min(startIndex, rows.size()) : 0;
		// Widening to long keeps from plus pageSize from overflowing when pageSize is near
		// Integer.MAX_VALUE. A null or non-positive size returns every row from the start onward.
		int to = (pageSize != null && pageSize > 0) ? (int) Math.min((long) from + pageSize, rows.size())
				: rows.size();
		// The subList view is copied, so the page does not depend on the backing result list.
		return new ArrayList<>(rows.subList(from, to));
	}
	
	private boolean isOverlayObject(String definitionName) throws ARException{
		boolean isOverlayObject = false;
		// A missing document counts as not an overlay.
		Document document = arDocumentService.getDocument(ContextUtils.getContext(), definitionName, null);
		if (document != null && document.isOverlayPropertySet(2)) {
			isOverlayObject = true;
		}
		return isOverlayObject;
	}
	
	@Override
	public void reCacheDefinition(Definition definition) throws ARException {
		
	}

}
