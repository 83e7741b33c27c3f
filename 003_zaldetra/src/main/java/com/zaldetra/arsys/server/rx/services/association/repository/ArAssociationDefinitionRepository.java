/*
 * Maps association definitions to and from the server's association objects, and stores them
 * through the association, form and entry services; each ARException is rethrown as
 * RxFrameworkException. Create and update trim, validate and convert a definition, and a
 * many-to-many definition with a single node A key is pointed at the shared
 * "IndirectAssociationRecordDefinition" middle record through fixed foreign key fields. Create
 * then writes a second time to add a GUID qualification. Listing gathers names per bundle or per
 * record definition, intersecting sets and allowing for inheritance, then filters the loaded
 * associations. The tree query walks associations recursively from a record definition and its
 * association-inheriting parents, bounded by the database's recursive query limit.
 */
package com.zaldetra.arsys.server.rx.services.association.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationFormKeyMapping;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.association.impl.AssociationFormKeyMappingImpl;
import com.zaldetra.arsys.domain.association.impl.PKFKMappingImpl;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ReferenceImpl;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.AssociationLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.association.domain.AssociationNodeDescriptor;
import com.zaldetra.arsys.rx.services.association.domain.Cardinality;
import com.zaldetra.arsys.rx.services.association.domain.NodeSide;
import com.zaldetra.arsys.rx.services.association.repository.AssociationDefinitionRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.TreeNode;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.EntityFieldInfo;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.association.converter.AssociationDefinitionToAssociationConverter;
import com.zaldetra.arsys.server.rx.services.association.converter.AssociationToAssociationDefinitionConverter;
import com.zaldetra.arsys.server.rx.services.association.converter.AssociationToValueMapConverter;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class ArAssociationDefinitionRepository extends ArDefinitionRepository
		implements AssociationDefinitionRepository {

	/**
	 * Foreign key field id in the middle record that getAssociationFormKeyMapping pairs with the
	 * node A key.
	 */
	private static final int PRIMARY_FORM_FOREIGN_KEY = 305506061;

	/**
	 * Predicate names read from the page request. This one and the next choose association names
	 * by record definition, while cardinality, nodeAModality and shouldCascadeDelete filter the
	 * associations after they are loaded.
	 */
	private static final String FIRST_RECORD_DEFINITION_QUERY_PARAMETER_NAME = "firstRecordDefinitionName";

	private static final String SECOND_RECORD_DEFINITION_QUERY_PARAMETER_NAME = "secondRecordDefinitionName";

	private static final String CARDINALITY_QUERY_PARAMETER_NAME = "cardinality";

	private static final String NODE_A_MODALITY_QUERY_PARAMETER_NAME = "nodeAModality";

	private static final String CASCADE_DELETE_QUERY_PARAMETER_NAME = "shouldCascadeDelete";

	/**
	 * Foreign key field id in the middle record that getAssociationFormKeyMapping pairs with the
	 * node B key.
	 */
	private static final int SECONDARY_FORM_FOREIGN_KEY = 305506062;

	/**
	 * Field id in the middle record that holds an association's GUID. Delete matches on it to
	 * remove only that association's rows.
	 */
	private static final int ASSOCIATION_GUID_FIELD_ID = 305506064;

	private static final String ASSOCIATION_FOREIGN_KEY_SUFFIX = "_ID";

	/**
	 * Property names that property selections and query expressions are checked against. The list
	 * is built once from AssociationDefinition and shared by every instance.
	 */
	private static List<String> associationDefinitionQueryProperties = getClassProperties(AssociationDefinition.class);

	/**
	 * Passed to every converter this class creates.
	 */
	private FeatureService featureService;

	private static final Logger LOGGER = PlatformLogFactory
			.getCommonLogger(ArAssociationDefinitionRepository.class);

	/**
	 * Handles every association read and write. Like the other injected services, it must be set
	 * before any method is called.
	 */
	private AssociationService arAssociationService;

	/**
	 * Read only by delete, to remove a shared-middle-record association's rows.
	 */
	private EntryService arEntryService;

	static {
		// Static initializers run in text order, so the list already exists here. After this line,
		// "tags" can't be selected or used in a query expression.
		associationDefinitionQueryProperties.remove("tags");
	}

	/**
	 * Setter injection; the field stays null until this is called.
	 */
	public void setFeatureService(FeatureService featureService) {
		this.featureService = featureService;
	}

	@Override
	public void setArAssociationService(AssociationService arAssociationService) {
		this.arAssociationService = arAssociationService;
	}

	@Override
	public void setArEntryService(EntryService arEntryService) {
		this.arEntryService = arEntryService;
	}

	private RecordService recordService;

	public void setRecordService(RecordService recordService) {
		this.recordService = recordService;
	}

	/**
	 * Creation order: trim the name, settle the GUID, validate, convert, create on the server,
	 * register with the deployable application, and for a shared middle record add the GUID
	 * qualification. Any step that throws stops the ones after it, so a failed server create is
	 * never registered. The developer id from the converted association is copied back into the
	 * caller's definition.
	 */
	@Override
	public void create(AssociationDefinition associationDefinition) {
		try {
			// Import mode changes both the name check and the GUID handling below.
			boolean isImport = ContextUtils.getContext().isImport();

			// Every cardinality other than MANY_TO_MANY counts as direct.
			boolean isDirectAssociation = (associationDefinition.getCardinality() != Cardinality.MANY_TO_MANY);
			if (associationDefinition.getCardinality() == Cardinality.MANY_TO_MANY) {
				// TODO Make validation work with this flow for indirect association
			}

			// Trim associationDefinition name
			Definition.validateAndTrimDefinitionName(associationDefinition, isImport);

			// On import the incoming GUIDs must already be set. Otherwise an empty GUID is
			// replaced with a generated one, and a GUID that is present is kept.
			if (isImport) {
				validateGuidsDefined(associationDefinition.getGuid(), associationDefinition);
			} else if (StringUtils.isEmpty(associationDefinition.getGuid())) {
				associationDefinition.setGuid(generateGuid());
			}

			// Runs before conversion, so bad keys or a cascade delete on many-to-many throw before
			// anything is written.
			validateAssociation(associationDefinition);
			this.validateScope(associationDefinition);

			// Convert the association definition to internal domain object
			AssociationDefinitionToAssociationConverter rxToArConverter = new AssociationDefinitionToAssociationConverter(
					associationDefinition, this.arFormService, this.arConfigurator, this.featureService);
			Association association = rxToArConverter.convert();

			// The middle record and its key mapping are set on the converted object before
			// createAssociation, so they are stored with the association in one call.
			if (!isDirectAssociation && associationDefinition.getNodeAKeys().size() == 1  && associationDefinition.getNodeAKeys().size() == 1) {
				createIndirectAssociationUsingSingleMiddleTable(associationDefinition, association);
			}
			arAssociationService.createAssociation(ContextUtils.getContext(), association);
			this.addDefinitionToDeployableApplication(associationDefinition, association.getName());

			// The qualification needs the GUID as stored, so it is written in a second call once
			// the association exists.
			if (!isDirectAssociation && associationDefinition.getNodeAKeys().size() == 1  && associationDefinition.getNodeAKeys().size() == 1) {
				addAssociationFormQualification(association);
			}

			associationDefinition.setDeveloperId(association.getDeveloperIdProp());
		} catch (ARException e) {
			// RxFrameworkException is unchecked, which is why these public methods declare no
			// ARException.
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Expects the converted association to be an IndirectAssociation. It sets the shared middle
	 * record name and the mapping built by getAssociationFormKeyMapping from the definition's
	 * first node A key.
	 */
	private void createIndirectAssociationUsingSingleMiddleTable(AssociationDefinition associationDefinition, Association association) {		
		AssociationFormKeyMapping associationFormKeyMapping = getAssociationFormKeyMapping(associationDefinition.getNodeAKeys().get(0), associationDefinition.getNodeAKeys().get(0));
		((IndirectAssociation) association).setAssociationForm("IndirectAssociationRecordDefinition");
		((IndirectAssociation) association).setKeyMappingToAssociationForm(associationFormKeyMapping);
	}

	/**
	 * Reads the association back with all details to get its stored GUID. It then builds the
	 * qualification "ASSOCIATION_GUID field equals that GUID" and stores it as the association
	 * form qualification, so the form is restricted to rows tagged with this association's GUID.
	 */
	private void addAssociationFormQualification(Association association) throws ARException {
		Association associationWithGuid = arAssociationService.getAssociation(ContextUtils.getContext(), AssociationDefinition.buildAbsoluteName(association.getName()), AssociationGetCriteria.CRITERIA_GET_ALL);
		FieldOperand left = new FieldOperand(ReservedFieldId.ASSOCIATION_GUID.id());
		ValueOperand right = new ValueOperand(new ValueImpl(associationWithGuid.getGuid()));
		RelationalQualification.OPERATOR operator = RelationalQualification.OPERATOR.Equal;
		Qualification associationFormQualification = new RelationalQualificationImpl(left, operator, right);
		((IndirectAssociation) associationWithGuid).setAssociationFormQualification(associationFormQualification);
		AssociationSetCriteria setCriteria = new AssociationSetCriteria();
		// Only the association form details parameter is flagged for this write.
		setCriteria.setParameter(AssociationSetCriteria.ParameterIndex.ASSOCIATION_FORM_DETAILS, true);
		arAssociationService.setAssociation(ContextUtils.getContext(), associationWithGuid, setCriteria);
	}

	/**
	 * Builds two single-entry sets: nodeAKey paired with PRIMARY_FORM_FOREIGN_KEY and nodeBKey
	 * paired with SECONDARY_FORM_FOREIGN_KEY. For example, keys k and m give primary
	 * {k→PRIMARY_FORM_FOREIGN_KEY} and secondary {m→SECONDARY_FORM_FOREIGN_KEY}.
	 */
	private AssociationFormKeyMapping getAssociationFormKeyMapping(int nodeAKey, int nodeBKey) {
		Set<PKFKMapping> primaryFormKeyMappings = new HashSet<PKFKMapping>();
		PKFKMapping primaryFormKeyMapping = new PKFKMappingImpl();
		primaryFormKeyMapping.setPrimaryKeyFieldId(nodeAKey);
		primaryFormKeyMapping.setForeignKeyFieldId(PRIMARY_FORM_FOREIGN_KEY);
		primaryFormKeyMappings.add(primaryFormKeyMapping);
		Set<PKFKMapping> secondaryFormKeyMappings = new HashSet<PKFKMapping>();
		PKFKMapping secondaryFormKeyMapping = new PKFKMappingImpl();
		secondaryFormKeyMapping.setPrimaryKeyFieldId(nodeBKey);
		secondaryFormKeyMapping.setForeignKeyFieldId(SECONDARY_FORM_FOREIGN_KEY);
		secondaryFormKeyMappings.add(secondaryFormKeyMapping);
		AssociationFormKeyMapping associationFormKeyMapping = new AssociationFormKeyMappingImpl();
		associationFormKeyMapping.setPrimaryFormKeyMapping(primaryFormKeyMappings);
		associationFormKeyMapping.setSecondaryFormKeyMapping(secondaryFormKeyMappings);
		return associationFormKeyMapping;
	}

	/**
	 * Adds the association name to the application container. An APP_OBJECT_VERSION reference of
	 * value 2 is added first, but only when no existing reference of that type already carries 2.
	 * References with a null value are skipped, and references with other values are kept.
	 */
	@Override
	protected void setDefinitionToContainer(String associationName, Container container) {
		ApplicationContainer applicationContainer = (ApplicationContainer) container;
		List<Reference> appObjectVersionReferences = applicationContainer
				.getReferencesByType(ReferenceType.APP_OBJECT_VERSION);
		boolean isDistributableApplication = false;
		// An application object version of 2 marks a distributable application
		for (Reference appObjectVersionReference : appObjectVersionReferences) {
			if (appObjectVersionReference.getValue() != null
					&& appObjectVersionReference.getValue().getIntValue() == 2) {
				isDistributableApplication = true;
				break;
			}
		}
		if (!isDistributableApplication) {
			applicationContainer.addReference(new ReferenceImpl(ReferenceType.APP_OBJECT_VERSION,
					new ValueImpl(2), true));
		}
		applicationContainer.addAssociationDefinition(associationName);
	}

	/**
	 * Delegates with the optimistic lock override switched on, so no last update time from the
	 * caller is sent.
	 */
	public void update(String associationName, AssociationDefinition associationDefinition) {
		update(associationName, associationDefinition, true);
	}

	/**
	 * Update order matters: container check, load the original, check that it is an rx definition,
	 * trim and validate against the original, create and reload an overlay if needed, check GUIDs
	 * and scope, convert on top of the original, then write every parameter. Validation uses the
	 * original as first loaded, but the GUID check and conversion use the overlay when one was
	 * created.
	 */
	@Override
	public void update(String associationName, AssociationDefinition associationDefinition,
			boolean shouldOverrideOptimisticLock) {
		try {
			boolean isDirectAssociation = associationDefinition.getCardinality() != Cardinality.MANY_TO_MANY;

			if (associationDefinition.getCardinality() == Cardinality.MANY_TO_MANY) {
				// TODO Make validation work with this flow for indirect association
			}

			validateContainerExist(associationDefinition);

			// Loaded with all details because the type-change check, the GUID comparison and the
			// converter all read it.
			Association originalAssociation = this.arAssociationService.getAssociation(
					ContextUtils.getContext(), AssociationDefinition.buildAbsoluteName(associationName),
					AssociationGetCriteria.CRITERIA_GET_ALL);
			checkIsRxDefinition(originalAssociation);

			boolean isImport = ContextUtils.getContext().isImport();
			Definition.validateAndTrimDefinitionName(associationDefinition, isImport);
			validateAssociationForUpdate(associationDefinition, originalAssociation);

			int userOverlayGroup = ContextUtils.getContext().getOverlayGroup();
			int objectOverlayGroup = originalAssociation.getOverlayGroupId();
			boolean isOverlayCreated = false;
			// Editing from another overlay group first overlays the original and reloads it. The
			// write then goes to the overlay, and isOverlayCreated tells the lock branch which
			// last update time to send.
			if (userOverlayGroup != objectOverlayGroup) {
				createOverlay(originalAssociation);
				originalAssociation = this.arAssociationService
						.getAssociation(ContextUtils.getContext(),
								AssociationDefinition.buildAbsoluteName(associationName),
								AssociationGetCriteria.CRITERIA_GET_ALL);
				isOverlayCreated = true;
			}

			if (isImport) {
				validateGuidsDefined(associationDefinition.getGuid(), associationDefinition);
			}
			// The incoming GUID must match the stored one. The import check above adds that GUIDs
			// must be present at all.
			validateGuidsNotChanged(associationDefinition, associationDefinition.getGuid(),
					originalAssociation.getGuid());

			this.validateScope(associationDefinition, originalAssociation);
			AssociationDefinitionToAssociationConverter rxToArConverter = new AssociationDefinitionToAssociationConverter(
					associationDefinition, originalAssociation, this.arConfigurator, this.arFormService, this.featureService);
			Association association = rxToArConverter.convert();

			// validateAssociationForUpdate has already rejected a direct original for a
			// many-to-many definition, so the cast applies to an indirect original. Only an
			// original that already uses the shared middle record gets the middle record mapping
			// again; one with its own association form keeps the converter's result.
			if (!isDirectAssociation) {
				String originalAssociationFormName = ((IndirectAssociation)originalAssociation).getAssociationForm();
				if (originalAssociationFormName.equals("IndirectAssociationRecordDefinition")) {
					updateIndirectAssociationUsingSingleMiddleTable(associationDefinition, association);
				}
			}

			AssociationSetCriteria associationSetCriteria = new AssociationSetCriteria();
			// Every set parameter is flagged, so the whole converted association is written.
			associationSetCriteria.setAllParameters();
			if (shouldOverrideOptimisticLock) {
				this.arAssociationService.setAssociation(ContextUtils.getContext(), association,
						associationSetCriteria, true);
			} else {
				// The caller's last update time was read from the object before the overlay
				// existed, so the new overlay's own time is sent in that case. Otherwise the
				// caller's time goes with the lock check.
				if (isOverlayCreated) {
					association.setLastUpdateTime(originalAssociation.getLastUpdateTime());
				} else {
					association.setLastUpdateTime(associationDefinition.getLastUpdateTime());
				}
				this.arAssociationService.setAssociation(ContextUtils.getContext(), association,
						associationSetCriteria, false);
			}			
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Same assignment as at creation: the shared middle record name plus the key mapping from the
	 * first node A key.
	 */
	private void updateIndirectAssociationUsingSingleMiddleTable(AssociationDefinition associationDefinition, Association association) {
		AssociationFormKeyMapping associationFormKeyMapping = getAssociationFormKeyMapping(associationDefinition.getNodeAKeys().get(0), associationDefinition.getNodeAKeys().get(0));
		((IndirectAssociation) association).setAssociationForm("IndirectAssociationRecordDefinition");
		((IndirectAssociation) association).setKeyMappingToAssociationForm(associationFormKeyMapping);
	}

	/**
	 * Both masks are zero, so the overlay is created with no extend or inherit bits. It is located
	 * by the association's name and its current overlay group.
	 */
	public void createOverlay(Association originalAssociation) {
		long extendMask = 0;
		long inheritMask = 0;
		MetadataDefLocator locator = new AssociationLocatorImpl(originalAssociation.getName(),
				originalAssociation.getOverlayGroupId());
		try {
			super.createOverlay(locator, extendMask, inheritMask);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * The name is made absolute with AssociationDefinition.buildAbsoluteName, fully loaded, and
	 * converted back to a definition.
	 */
	@Override
	public AssociationDefinition get(String name) {
		try {
			Association association = arAssociationService.getAssociation(ContextUtils.getContext(),
					AssociationDefinition.buildAbsoluteName(name), AssociationGetCriteria.CRITERIA_GET_ALL);
			AssociationToAssociationDefinitionConverter arToRxConverter = new AssociationToAssociationDefinitionConverter(
					association, this.arConfigurator, featureService);
			AssociationDefinition associationDefinition = arToRxConverter.convert();
			return associationDefinition;
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * The association is loaded first to check that it is an rx definition and to learn its kind.
	 * An indirect association with its own association form has that record definition deleted.
	 * One using the shared middle record is deleted, and its rows in the middle record are then
	 * removed by GUID. A direct association is simply deleted. A non-overlay is taken out of the
	 * deployable application before any of these.
	 */
	@Override
	public void delete(String associationName) {
		DeleteOptions deleteOption = new DeleteOptions(1);
		try {
			Association association = this.arAssociationService.getAssociation(
					ContextUtils.getContext(), AssociationDefinition.buildAbsoluteName(associationName),
					AssociationGetCriteria.CRITERIA_GET_ALL);
			checkIsRxDefinition(association);
			if (!this.isOverlayObject(association)) {
				// An overlay is not removed from the deployable application
				removeDefinitionFromDeployableApplication(Definition.buildAbsoluteName(associationName));
			}
			if (association instanceof IndirectAssociation) {
				if (!((IndirectAssociation)association).getAssociationForm().equals("IndirectAssociationRecordDefinition")) {
					arFormService.deleteForm(ContextUtils.getContext(), RecordDefinition.buildAbsoluteName(((IndirectAssociation)association).getAssociationForm()), deleteOption);
				} else {
					arAssociationService.deleteAssociation(ContextUtils.getContext(),
							AssociationDefinition.buildAbsoluteName(associationName), deleteOption);
					// The GUID comes from the object loaded above, read before the association was
					// deleted.
					Qualification qualificationToDeleteAssociationData = getQualificationToDeleteAssociationData(association.getGuid());
					// Middle record rows are deleted through a filter executor context built from
					// the current context, not directly with the plain context.
					WorkflowExecutorContext workflowExecutorContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ContextUtils.getContext());
					arEntryService.deleteEntries(workflowExecutorContext, "IndirectAssociationRecordDefinition", qualificationToDeleteAssociationData, 0);
				}
			} else {
				arAssociationService.deleteAssociation(ContextUtils.getContext(),
						AssociationDefinition.buildAbsoluteName(associationName), deleteOption);
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Builds "ASSOCIATION_GUID_FIELD_ID equals associationGuid", which matches only the rows of
	 * one association in the middle record.
	 */
	private Qualification getQualificationToDeleteAssociationData(String associationGuid) {
		FieldOperand leftOperand = new FieldOperand(ASSOCIATION_GUID_FIELD_ID);
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(associationGuid));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}

	/**
	 * A null association gives false. Otherwise the result is whether overlay property 2 is set.
	 */
	private boolean isOverlayObject(Association association) throws ARException {
		boolean isOverlayObject = false;
		if (association != null) {
			if (association.isOverlayPropertySet(2)) {
				isOverlayObject = true;
			}
		}
		return isOverlayObject;
	}

	/**
	 * The name is made absolute before removal, so a relative name works the same as an absolute
	 * one.
	 */
	@Override
	protected void removeDefinitionFromContainer(String associationName, Container container) {
		ApplicationContainer applicationContainer = (ApplicationContainer) container;
		String associationNameAbsoluteName = Definition.buildAbsoluteName(associationName);
		applicationContainer.removeAssociationDefinition(associationNameAbsoluteName);

	}

	/**
	 * Names come from per-bundle queries when neither record definition predicate has a value, and
	 * from record-definition lookups otherwise. With only the name property selected and no
	 * filter, the names go straight into the page. Otherwise the associations are loaded and
	 * filtered, and either the names or the selected properties are returned.
	 */
	@Override
	public DataPage getAssociationDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters,
			List<String> dependentBundleIds, Set<String> bundleIdsWithoutRequiredLicenseGrant) {
		DataPage associationDefinitionDataPage = null;
		String firstRecordDefinition = null;
		String secondRecordDefinition = null;
		// Only each predicate's right operand is used; its operator plays no part.
		if ((dataPageQueryParameters.getQueryPredicatesByName().get(FIRST_RECORD_DEFINITION_QUERY_PARAMETER_NAME)) != null) {
			firstRecordDefinition = dataPageQueryParameters.getQueryPredicatesByName().get(FIRST_RECORD_DEFINITION_QUERY_PARAMETER_NAME).getRightOperand();
		}
		if ((dataPageQueryParameters.getQueryPredicatesByName()
				.get(SECOND_RECORD_DEFINITION_QUERY_PARAMETER_NAME)) != null) {
			secondRecordDefinition = dataPageQueryParameters.getQueryPredicatesByName().get(SECOND_RECORD_DEFINITION_QUERY_PARAMETER_NAME).getRightOperand();
		}
		List<String> propertySelections = dataPageQueryParameters.getPropertySelections();
		// Property selections are checked before any server call, so a bad selection fails without
		// querying.
		validatePropertySelection(propertySelections, associationDefinitionQueryProperties);
		String queryExpression = getQueryExpression(dataPageQueryParameters);
		try {

			List<String> associationNames = new ArrayList<String>();
			// Missing and empty operands are treated the same here.
			if (StringUtils.isEmpty(firstRecordDefinition) && StringUtils.isEmpty(secondRecordDefinition)) {
				// The per-bundle lists are appended in the order of dependentBundleIds.
				for (String dependentBundleId : dependentBundleIds) {
					List<String> associationNamesSpecificToBundle = getAssociationNames(dependentBundleId, bundleIdsWithoutRequiredLicenseGrant, queryExpression);
					associationNames.addAll(associationNamesSpecificToBundle);
				}
			} else {
				associationNames = getAssociationNames(dependentBundleIds, bundleIdsWithoutRequiredLicenseGrant, firstRecordDefinition,
						secondRecordDefinition, queryExpression);
			}

			// This is the only path that skips loading the associations themselves.
			if (isOnlyDefinitionNamePropertySelected(propertySelections)) {
				if (!areFiltersSpecified(dataPageQueryParameters)) {
					associationDefinitionDataPage = getAssociationDefinitionNamesInDataPage(associationNames);
				} else {
					associationDefinitionDataPage = getAssociationDefinitionDataPageAfterApplyingFilters(
							dataPageQueryParameters, associationNames, true);
				}
			} else {
				associationDefinitionDataPage = getAssociationDefinitionDataPageAfterApplyingFilters(
						dataPageQueryParameters, associationNames, false);
			}
		} catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}
		return associationDefinitionDataPage;
	}

	/**
	 * True when at least one of the cardinality, node A modality or cascade delete predicates has
	 * a non-empty value.
	 */
	private boolean areFiltersSpecified(DataPageQueryParameters dataPageQueryParameters) {
		boolean isAnyFilterSpecified = false;
		if (isFilterSpecified(dataPageQueryParameters, CARDINALITY_QUERY_PARAMETER_NAME)
				|| isFilterSpecified(dataPageQueryParameters, NODE_A_MODALITY_QUERY_PARAMETER_NAME)
				|| isFilterSpecified(dataPageQueryParameters, CASCADE_DELETE_QUERY_PARAMETER_NAME)) {
			isAnyFilterSpecified = true;
		}
		return isAnyFilterSpecified;
	}

	/**
	 * A predicate with a null or empty operand counts as no filter, so cardinality="" is ignored.
	 */
	private boolean isFilterSpecified(DataPageQueryParameters dataPageQueryParameters, String queryParameter) {
		boolean isFilterSpecified = false;
		if (dataPageQueryParameters.getQueryPredicatesByName().get(queryParameter) != null) {
			String paramValue = dataPageQueryParameters.getQueryPredicatesByName().get(queryParameter).getRightOperand();
			if (!StringUtils.isEmpty(paramValue)) {
				isFilterSpecified = true;
			}
		}
		return isFilterSpecified;
	}

	/**
	 * With only the second record definition set, any association touching it in either direction
	 * is returned; with only the first set, the same is done for the first. With both set, the
	 * pair logic decides. The set is copied into a list, so the order of names is unspecified.
	 */
	private List<String> getAssociationNames(List<String> dependentBundleIds,
			Set<String> bundleIdsWithoutRequiredLicenseGrant, String firstRecordDefinition,
			String secondRecordDefinition, String queryExpression) throws ARException {

		Set<String> associationNames = null;
		List<String> absoluteAssociationNames = new ArrayList<String>();

		if (StringUtils.isEmpty(firstRecordDefinition)) {

			associationNames = getAssociationNames(secondRecordDefinition, dependentBundleIds, bundleIdsWithoutRequiredLicenseGrant,
					FormAssociationDirection.BIDIRECTION, queryExpression);

		} else if (StringUtils.isEmpty(secondRecordDefinition)) {

			associationNames = getAssociationNames(firstRecordDefinition, dependentBundleIds, bundleIdsWithoutRequiredLicenseGrant,
					FormAssociationDirection.BIDIRECTION, queryExpression);
		} else {
			associationNames = getAssociationNamesForBothRecordDefinitions(dependentBundleIds, bundleIdsWithoutRequiredLicenseGrant,
					firstRecordDefinition, secondRecordDefinition, queryExpression);
		}
		absoluteAssociationNames.addAll(associationNames);
		return absoluteAssociationNames;

	}

	/**
	 * By default, names where the first record is on the forward side are intersected with names
	 * where the second is on the backward side, and a pair with equal names keeps these
	 * directions. If the first inherits associations from the second, both lookups run on the
	 * first. If the second inherits from the first, both run on the second. With a shared parent,
	 * both orders are queried and combined. With no relation, both directions are BIDIRECTION.
	 */
	private Set<String> getAssociationNamesForBothRecordDefinitions(List<String> dependentBundleIds,
			Set<String> bundleIdsWithoutRequiredLicenseGrant, String firstRecordDefinition, String secondRecordDefinition,
			String queryExpression) throws ARException {
		FormAssociationDirection firstRecordDefinitionDirection = FormAssociationDirection.FORWARD;
		FormAssociationDirection secondRecordDefinitionDirection = FormAssociationDirection.BACKWARD;
		boolean isFirstRDInheritor = false;
		boolean isSecondRDInheritor = false;
		String newFirstRecordDefinition = firstRecordDefinition;
		String newSecondRecordDefinition = secondRecordDefinition;
		boolean hasCommonParent = false;
		if (!firstRecordDefinition.equals(secondRecordDefinition)) {

			isFirstRDInheritor = doesInheritAssociations(firstRecordDefinition, secondRecordDefinition);

			if (!isFirstRDInheritor) {
				isSecondRDInheritor = doesInheritAssociations(secondRecordDefinition, firstRecordDefinition);
			}

			if (!isFirstRDInheritor && !isSecondRDInheritor) {
				if (hasCommonParent(firstRecordDefinition, secondRecordDefinition)) {
					hasCommonParent = true;
				} else {
					firstRecordDefinitionDirection = FormAssociationDirection.BIDIRECTION;
					secondRecordDefinitionDirection = FormAssociationDirection.BIDIRECTION;
				}
			} else if (isFirstRDInheritor) {
				// For example, child C inheriting from P, queried as (C, P), becomes C forward
				// intersected with C backward.
				newSecondRecordDefinition = firstRecordDefinition;
			} else if (isSecondRDInheritor) {
				newFirstRecordDefinition = secondRecordDefinition;
			}
		}

		Set<String> associationNames = getAssociationNames(dependentBundleIds, bundleIdsWithoutRequiredLicenseGrant,
				firstRecordDefinitionDirection, secondRecordDefinitionDirection, newFirstRecordDefinition,
				newSecondRecordDefinition, queryExpression);
		if (hasCommonParent) {
			// The same directions are reused but the record names are swapped, so (A, B) also
			// covers B forward with A backward, and the union holds both.
			Set<String> associationNamesForReverse = getAssociationNames(dependentBundleIds, bundleIdsWithoutRequiredLicenseGrant,
					firstRecordDefinitionDirection, secondRecordDefinitionDirection, newSecondRecordDefinition,
					newFirstRecordDefinition, queryExpression);
			associationNames.addAll(associationNamesForReverse);
		}
		return associationNames;

	}

	/**
	 * Intersects the names found for each record definition in its own direction. retainAll
	 * changes the first set, which is then returned. If either lookup is empty, including for an
	 * empty record name, the result is empty.
	 */
	private Set<String> getAssociationNames(List<String> dependentBundleIds,
			Set<String> bundleIdsWithoutRequiredLicenseGrant, FormAssociationDirection firstRecordDefinitionDirection,
			FormAssociationDirection secondRecordDefinitionDirection, String firstRecordDefinition,
			String secondRecordDefinition, String queryExpression) throws ARException {
		Set<String> associationNamesForFirstRecordDefinition = getAssociationNames(firstRecordDefinition,
				dependentBundleIds, bundleIdsWithoutRequiredLicenseGrant, firstRecordDefinitionDirection, queryExpression);
		Set<String> associationNamesForSecondRecordDefinition = getAssociationNames(secondRecordDefinition, dependentBundleIds, bundleIdsWithoutRequiredLicenseGrant,
				secondRecordDefinitionDirection, queryExpression);
		associationNamesForFirstRecordDefinition.retainAll(associationNamesForSecondRecordDefinition);
		return associationNamesForFirstRecordDefinition;
	}

	/**
	 * Argument order matters: this asks whether the first record inherits associations from the
	 * second. The form service fills the set of source forms, and the check looks for the second
	 * record's absolute name in it.
	 */
	private boolean doesInheritAssociations(String firstRecordDefinition, String secondRecordDefinition)
			throws ARException {
		boolean doesInheritAssociations = false;
		String absoluteFirstRecordDefinitionName = Definition.buildAbsoluteName(firstRecordDefinition);
		String absoluteSecondRecordDefinitionName = Definition.buildAbsoluteName(secondRecordDefinition);
		Set<String> allSourceFormNames = new HashSet<String>();
		this.arFormService.getFieldInheritanceAllSourceFormsSharingAssociations(
				absoluteFirstRecordDefinitionName, allSourceFormNames);
		if (allSourceFormNames.contains(absoluteSecondRecordDefinitionName)) {
			doesInheritAssociations = true;
		}

		return doesInheritAssociations;
	}

	/**
	 * True when the two records' association-inheritance source forms share at least one name.
	 * retainAll reduces the second set in place to the common names.
	 */
	private boolean hasCommonParent(String firstRecordDefinition, String secondRecordDefinition) throws ARException {
		String absoluteFirstRecordDefinitionName = Definition.buildAbsoluteName(firstRecordDefinition);
		String absoluteSecondRecordDefinitionName = Definition.buildAbsoluteName(secondRecordDefinition);
		Set<String> allFirstRecordDefinitionSourceFormNames = new HashSet<String>();
		this.arFormService.getFieldInheritanceAllSourceFormsSharingAssociations(absoluteFirstRecordDefinitionName,
				allFirstRecordDefinitionSourceFormNames);
		Set<String> allSecondRecordDefinitionSourceFormNames = new HashSet<String>();
		this.arFormService.getFieldInheritanceAllSourceFormsSharingAssociations(absoluteSecondRecordDefinitionName,
				allSecondRecordDefinitionSourceFormNames);
		allSecondRecordDefinitionSourceFormNames.retainAll(allFirstRecordDefinitionSourceFormNames);
		boolean hasCommonParent = allSecondRecordDefinitionSourceFormNames.size() > 0 ? true : false;
		return hasCommonParent;
	}

	/**
	 * Queries association-type definitions, optionally narrowed by the query expression. The
	 * expression is parsed, checked against the allowed properties and rewritten through the
	 * entity field map. An empty bundle id queries all bundles and then passes the names through
	 * findDefinitionNamesAllowedByLicensing. Any other id limits the query to that bundle with
	 * SMOPROP_BUNDLE_SCOPE and no licensing step.
	 */
	private List<String> getAssociationNames(String dependentBundleId, Set<String> bundleIdsWithoutRequiredLicenseGrant, String queryExpression)
			throws ARException {
		ObjectPropertyMap propertyMap = new ObjectPropertyMap();
		List<String> absoluteAssociationNames = new ArrayList<String>();
		propertyMap.put(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE,
				new ValueImpl(MetadataType.ASSOCIATION.getValue()));
		Qualification queryQual = null;
		if (StringUtils.isNotBlank(queryExpression)) {
			queryQual = buildQueryExpressionQualification(queryExpression);
			Map<String, List<EntityFieldInfo>> entityFieldInfoMap = getEntityFieldMap(AssociationDefinition.class);
			validateQualification(queryQual, associationDefinitionQueryProperties, entityFieldInfoMap);
			queryQual = updateQualification(queryQual, entityFieldInfoMap);			
		}
		if (dependentBundleId.equals("")) {
			absoluteAssociationNames = this.arAssociationService.getAssociationNames(ContextUtils.getContext(),
					null, 0, 0, propertyMap, 0, 0, queryQual);
			absoluteAssociationNames = findDefinitionNamesAllowedByLicensing(absoluteAssociationNames, bundleIdsWithoutRequiredLicenseGrant);
		} else {
			propertyMap.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(dependentBundleId));
			absoluteAssociationNames = this.arAssociationService.getAssociationNames(ContextUtils.getContext(),
					null, 0, 0, propertyMap, 0, 0, queryQual);
		}
		return absoluteAssociationNames;
	}

	/**
	 * An empty record name returns an empty set without calling the server. Otherwise the original
	 * and inherited association names for the given direction are gathered. A non-empty map is
	 * read for both ORIGINAL and INHERITED keys. Each name is then kept only if
	 * isAssociationPartOfBundleSet accepts it.
	 */
	private Set<String> getAssociationNames(String recordDefinition, List<String> bundleIds,
			Set<String> bundleIdsWithoutRequiredLicenseGrant, FormAssociationDirection direction, String queryExpression)
			throws ARException {
		Set<String> allAssociationNames = new HashSet<String>();
		Set<String> associationNamesPartOfBundleSet = new HashSet<String>();
		if (!StringUtils.isEmpty(recordDefinition)) {

			String absoluteRecordDefinitionName = Definition.buildAbsoluteName(recordDefinition);
			Qualification queryQual = null;
			if (StringUtils.isNotBlank(queryExpression)) {
				queryQual = buildQueryExpressionQualification(queryExpression);
				Map<String, List<EntityFieldInfo>> entityFieldInfoMap = getEntityFieldMap(AssociationDefinition.class);
				validateQualification(queryQual, associationDefinitionQueryProperties, entityFieldInfoMap);
				queryQual = updateQualification(queryQual, entityFieldInfoMap);
			}
			Map<ListType, List<String>> associationNamesByType = this.arAssociationService
					.getAllAssociationNames(ContextUtils.getContext(), absoluteRecordDefinitionName, direction, queryQual);
			if (!associationNamesByType.isEmpty()) {
				allAssociationNames.addAll(associationNamesByType.get(ListType.ORIGINAL));
				allAssociationNames.addAll(associationNamesByType.get(ListType.INHERITED));
			}
			// A set makes each membership test in the loop a hash lookup.
			Set<String> bundleIdSet = new HashSet<String>(bundleIds);
			for (String assocName : allAssociationNames) {
				if (isAssociationPartOfBundleSet(assocName, bundleIdSet, bundleIdsWithoutRequiredLicenseGrant)) {
					associationNamesPartOfBundleSet.add(assocName);
				}
			}

		}
		return associationNamesPartOfBundleSet;
	}

	/**
	 * For example, with bundleIds {""} and unlicensed {b1}, a name from b1 is rejected and one
	 * from b2 is accepted. With bundleIds {b1}, a b1 name is accepted because the explicit match
	 * does not look at the unlicensed set. A null unlicensed set is treated as empty.
	 */
	private boolean isAssociationPartOfBundleSet(String assocName, Set<String> bundleIds, Set<String> bundleIdsWithoutRequiredLicenseGrant) {
		boolean isPartOfBundleSet = false;
		String bundleIdFromDef = Definition.getBundleIdFromDefinitionName(assocName);
		// If no bundle scope is given, accept every definition whose bundle is not missing a license grant
		if (bundleIds.contains("") && (bundleIdsWithoutRequiredLicenseGrant == null || !bundleIdsWithoutRequiredLicenseGrant.contains(bundleIdFromDef)))
			isPartOfBundleSet = true;
		// Otherwise accept only definitions whose bundle scope matches one of the bundleIds
		if (!isPartOfBundleSet && bundleIds.contains(bundleIdFromDef)) {
			isPartOfBundleSet = true;
		}
		return isPartOfBundleSet;
	}

	/**
	 * The page's total is the number of names passed in.
	 */
	private DataPage getAssociationDefinitionNamesInDataPage(List<String> associationNames) {
		List<Map<String, Object>> propertyValuesByName = getDefinitionNamesDataPage(associationNames);
		DataPage associationDefinitionNamesDataPage = new DataPage(propertyValuesByName.size(), propertyValuesByName);
		return associationDefinitionNamesDataPage;
	}

	/**
	 * An empty name list returns an empty page without a server call. Otherwise all named
	 * associations are loaded with full details and filtered, and the total is the count left
	 * after filtering.
	 */
	private DataPage getAssociationDefinitionDataPageAfterApplyingFilters(
			DataPageQueryParameters dataPageQueryParameters, List<String> associationNames,
			boolean shouldReturnNamesOnly) throws ARException {
		DataPage associationDataPage = null;
		if (associationNames.isEmpty()) {
			associationDataPage = new DataPage(0, Collections.emptyList());
		} else {
			List<Association> associations = this.arAssociationService.getAssociations(ContextUtils.getContext(),
					associationNames,0, AssociationGetMultiCriteria.CRITERIA_GET_ALL);
			List<Association> filteredAssociationDefinitions = applyFilters(dataPageQueryParameters, associations);
			if (shouldReturnNamesOnly) {
				List<String> filteredAssociationNames = new ArrayList<String>();
				for (Association filteredAssociationDefinition : filteredAssociationDefinitions) {
					filteredAssociationNames.add(filteredAssociationDefinition.getName());
				}
				associationDataPage = getAssociationDefinitionNamesInDataPage(filteredAssociationNames);
			} else {
				AssociationToValueMapConverter associationToValueMapConverter = new AssociationToValueMapConverter(
						filteredAssociationDefinitions, dataPageQueryParameters.getPropertySelections(),
						this.arConfigurator, this.featureService);
				List<? extends Object> propertyValueMap = associationToValueMapConverter.convert();
				associationDataPage = new DataPage(propertyValueMap.size(), propertyValueMap);
			}
		}
		return associationDataPage;

	}

	/**
	 * Keeps the order in which the server returned the associations.
	 */
	private List<Association> applyFilters(DataPageQueryParameters dataPageQueryParameters,
			List<Association> associationDefinitions) {
		List<Association> filteredArAssociationDefinition = new ArrayList<Association>();
		for (Association association : associationDefinitions) {
			if (doesMatchCriteria(dataPageQueryParameters, association)) {
				filteredArAssociationDefinition.add(association);
			}
		}
		return filteredArAssociationDefinition;
	}

	/**
	 * All three filters must match. Once one fails, && skips the rest. Cardinality and modality
	 * are compared by their toString forms, and cascade delete as "true" or "false", so
	 * shouldCascadeDelete=TRUE matches an association with cascade delete on.
	 */
	private boolean doesMatchCriteria(DataPageQueryParameters dataPageQueryParameters,
			Association arAssociationDefinition) {
		boolean doesMatchCriteria = true;
		doesMatchCriteria = doesMatchCriteria(dataPageQueryParameters, CARDINALITY_QUERY_PARAMETER_NAME,
				(arAssociationDefinition.getCardinality().toString()))
				&& doesMatchCriteria(dataPageQueryParameters, NODE_A_MODALITY_QUERY_PARAMETER_NAME,
						(arAssociationDefinition.getPrimaryFormModality().toString()))
				&& doesMatchCriteria(dataPageQueryParameters, CASCADE_DELETE_QUERY_PARAMETER_NAME,
						(String.valueOf(arAssociationDefinition.isCascadeDelete())));
		return doesMatchCriteria;
	}

	/**
	 * A filter that is absent always matches. A set filter fails on a null actual value and
	 * otherwise compares ignoring case.
	 */
	private boolean doesMatchCriteria(DataPageQueryParameters dataPageQueryParameters, String queryParam,
			String actualValue) {
		boolean doesMatchCriteria = true;
		if (isFilterSpecified(dataPageQueryParameters, queryParam)) {
			String paramValue = dataPageQueryParameters.getQueryPredicatesByName().get(queryParam).getRightOperand();
			if (actualValue == null || !paramValue.equalsIgnoreCase(actualValue)) {
				doesMatchCriteria = false;
			}
		}
		return doesMatchCriteria;
	}

	/**
	 * Callers must use the update overloads that take the association name.
	 */
	@Override
	public void update(AssociationDefinition associationDefinition) {
		// This method is not needed for associations
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Rules, in order: no cascade delete on many-to-many (12001), at most one key per side
	 * (12074), node A's key must be the record ID (12075), and for many-to-many node B's key must
	 * also be the record ID (13003). The duplicate check comes last. Node A must have at least one
	 * key, because the first entry is read without a guard.
	 */
	private void validateAssociation(AssociationDefinition associationDefinition) {
		boolean isDirectAssociation = associationDefinition.getCardinality() != Cardinality.MANY_TO_MANY;
		
		// A cascade delete can't be added to many:many
		if (associationDefinition.getShouldCascadeDelete() && associationDefinition.getCardinality() == Cardinality.MANY_TO_MANY) {
			throw new RxFrameworkException(12001);
		}

		// Only one key per "side" of the association is supported.
		if (associationDefinition.getNodeAKeys().size() > 1 || associationDefinition.getNodeBKeys().size() > 1) {
			throw new RxFrameworkException(12074);
		}

		// Only the record ID can be used as the association key.
		Integer nodeAKey = associationDefinition.getNodeAKeys().get(0);
		// The Integer is unboxed here, so values are compared rather than references.
		if (nodeAKey != ReservedFieldId.RECORD_ID.id()) {
			throw new RxFrameworkException(12075);
		}

		if (!isDirectAssociation) {
			Integer nodeBKey = associationDefinition.getNodeBKeys().get(0);
			if (nodeBKey != ReservedFieldId.RECORD_ID.id()) {
				throw new RxFrameworkException(13003);
			}
		}
		
		checkForSameFirstAndSecondRecord(associationDefinition);
	}
	
	/**
	 * Looks for associations between the same two record definitions within this association's
	 * bundle only, with no licensing set and no query expression. If none exist, or this name is
	 * among them, nothing happens. Otherwise a context message 945 names the first match with the
	 * same cardinality, or else any match, and creation goes on without an exception. Each
	 * candidate is fully loaded through get to read its cardinality.
	 */
	private void checkForSameFirstAndSecondRecord(AssociationDefinition associationDefinition) {
		String firstRecordDefinition = associationDefinition.getNodeAId();
		String secondRecordDefinition = associationDefinition.getNodeBId();
		List<String> dependentBundleIds = new ArrayList<String>();
		dependentBundleIds.add(Definition.getBundleIdFromDefinitionName(associationDefinition.getName()));
		try {
			Set<String> associationNames = getAssociationNamesForBothRecordDefinitions(dependentBundleIds, null,
					firstRecordDefinition, secondRecordDefinition, null);
			if(associationNames.isEmpty() || associationNames.contains(associationDefinition.getName())) {
				return;
			}
			List<String> associationNameStr = associationNames.stream().filter(e -> this.get(e).getCardinality().equals(associationDefinition.getCardinality())).collect(Collectors.toList());
			if(!associationNameStr.isEmpty()) {
				String message = String.format("We already have an association --%s with same cardinality and with same record definition as first and the second", associationNameStr.get(0));
				ContextUtils.getContext().addMessage(1, 945, message);
			} else {
				String message = String.format("We already have an association --%s with different cardinality and with same record definition as first and the second", associationNames.stream().findFirst().get());
				ContextUtils.getContext().addMessage(1, 945, message);
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Applies every creation rule, then blocks switching kind: a direct definition over an
	 * INDIRECT original fails with 12003, and a many-to-many definition over a DIRECT original
	 * fails with 12002. Types are compared by their int values.
	 */
	private void validateAssociationForUpdate(AssociationDefinition associationDefinition, Association originalAssociation) {
		this.validateAssociation(associationDefinition);
		boolean isDirectAssociation = associationDefinition.getCardinality() != Cardinality.MANY_TO_MANY;
		// The association type can't change between direct and indirect
		if (isDirectAssociation) {
			if (originalAssociation.getAssociationType().getIntValue() == AssociationType.INDIRECT.getIntValue()) {
				throw new RxFrameworkException(12003);
			}
		} else {
			if (originalAssociation.getAssociationType().getIntValue() == AssociationType.DIRECT.getIntValue()) {
				throw new RxFrameworkException(12002);

			}
		}
	}

	/**
	 * The "recorddefinition" predicate must be present, because its operand is read without a null
	 * check. The depth is resolved next, then the start record and its association-inheriting
	 * parents become roots. All roots share one visited set, and the order of roots follows a
	 * HashSet.
	 */
	@Override
	public DataPage getAssociationNodeTreeDataPage(DataPageQueryParameters dataPageQueryParameters) {

		DataPage dataPage = null;
		List<TreeNode<AssociationNodeDescriptor>> ttreeNodes = new ArrayList<TreeNode<AssociationNodeDescriptor>>();
		int depth = 0;
		int maxRecursiveQueryLevel = 0;

		try {

			// Record definition for which the tree has to be fetched.
			String recordDefinition = dataPageQueryParameters.getQueryPredicatesByName()
					.get("recorddefinition").getRightOperand();

			maxRecursiveQueryLevel = readMaxRecursiveQueryLevel();

			// Depth for which the hierarchy has to be fetched. Supports limit
			// of 1 to max supported limit.
			// If “depth” query parameter does not exist, then the default limit
			// will be used.
			QueryPredicate depthLevel = dataPageQueryParameters.getQueryPredicatesByName().get("depth");

			// A missing, empty, zero or too large depth falls back to the limit. With a limit of
			// 10, "3" gives 3, while "0" and "50" give 10. A negative value throws 12090, and a
			// non-numeric value makes Integer.valueOf throw NumberFormatException.
			if ((depthLevel == null) || (depthLevel != null
					&& ((depthLevel.getRightOperand() == null) || (depthLevel.getRightOperand().isEmpty())
							|| (Integer.valueOf(depthLevel.getRightOperand()) == 0)
							|| (Integer.valueOf(depthLevel.getRightOperand()) > maxRecursiveQueryLevel)))) {
				depth = maxRecursiveQueryLevel;
			} else {
				if(Integer.valueOf(depthLevel.getRightOperand()) < 0){
					throw new RxFrameworkException(12090, depthLevel.getRightOperand());
				}
				depth = Integer.valueOf(depthLevel.getRightOperand());
			}
			
			// Set used to track the associations already visited. This will be
			// updated in the populateTreeNodes method.
			Set<String> alreadyVisitedAssociations = new HashSet<String>();

			// The record definition and the record definitions it inherits
			// associations from
			Set<String> parentRecordDefinitionNames = new HashSet<String>();
			// The name is made absolute before it goes into the set, so later names are added in
			// the same form.
			recordDefinition = Definition.buildAbsoluteName(recordDefinition);

			parentRecordDefinitionNames.add(recordDefinition);
			// This method gets the entire chain of records that inherit
			// associations
			buildRecordDefinitionNamesToTraverse(recordDefinition, parentRecordDefinitionNames);
			for (String recordDefintionName : parentRecordDefinitionNames) {
				populateTreeNodes(ttreeNodes, recordDefintionName, null, alreadyVisitedAssociations, 0, depth);
			}
			// An empty result still gives a page with total 0 and an empty list.
			if (ttreeNodes.size() > 0) {
				dataPage = new DataPage(ttreeNodes.size(), ttreeNodes);
			} else {
				dataPage = new DataPage(0, new ArrayList<Map<String, Object>>());
			}

		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}

		return dataPage;
	}

	/**
	 * The database's maximum recursive query limit serves both as the default depth and as its
	 * ceiling.
	 */
	private int readMaxRecursiveQueryLevel() throws ARException {
		DBConfiguration dbConfig = this.arConfigurator.getConfiguration(DBConfiguration.class);
		return dbConfig.getMaxRecursiveQueryLimit();
	}

	/**
		Steps to populate the tree nodes
	 1. Find the enabled associations for the given record definition
	 2. For each of those associations
	 a.Get the related record definition and add a tree node for it.
	 b.Repeat the process recursively for the related record definition, adding its nodes as children.
	 c.Skip associations already visited (unless other associations share their end points) and the parent association.
	 d.Stop once the given depth is reached.
	 */

	private void populateTreeNodes(List<TreeNode<AssociationNodeDescriptor>> treeNodes, String recordDefinition, String parentAssociationDefinition, Set<String> alreadyVisitedAssociations,
			int curLevel, int depth) throws ARException {
		// Levels count from 1. With depth 2, the root's associations form level 1 and their
		// children level 2, and the call for level 3 returns at once.
		int curDepth = curLevel + 1;
		if (curDepth <= depth) {
			List<Association> associations = getAssociations(recordDefinition);
			if (associations != null) {
				for (Association assoc : associations) {
					if (!assoc.isEnabled()) {
						continue;
					}
					// The end-point check lets an already visited association through again when
					// another association in this list has the same primary and secondary forms.
					boolean hasSameEndPoints = checkIfAssociationHasSameEndPointsAsRelatedAssociations(assoc,
							associations);
					// while building tree, need this check to avoid duplication
					if ((alreadyVisitedAssociations.contains(assoc.getName()) && !hasSameEndPoints)
							|| (assoc.getName() != null && assoc.getName().equals(parentAssociationDefinition))) {
						continue;
					}

					TreeNode<AssociationNodeDescriptor> treeNode = buildTreeNode(recordDefinition, assoc, treeNodes,
							alreadyVisitedAssociations);
					// continue to fetch children
					if (treeNode != null
							&& (!treeNode.getValue().getRecordDefinitionName().equals(recordDefinition))) {
						populateTreeNodes(treeNode.getChildren(), treeNode.getValue().getRecordDefinitionName(),
								assoc.getName(), alreadyVisitedAssociations, curDepth, depth);
					}
				}
			}
		}
	}

	/**
	 * True when some other association with a different name has the same primary and secondary
	 * forms in the same order; (P, S) and (S, P) do not count as a match.
	 */
	private boolean checkIfAssociationHasSameEndPointsAsRelatedAssociations(Association associationToCheck,
			List<Association> associations) {
		boolean hasSameEndPoints = false;
		for (Association relatedAssociation : associations) {
			if ((relatedAssociation.getPrimaryForm().equals(associationToCheck.getPrimaryForm()))
					&& (relatedAssociation.getSecondaryForm().equals(associationToCheck.getSecondaryForm()))
					&& (!relatedAssociation.getName().equals(associationToCheck.getName()))) {
				hasSameEndPoints = true;
			}
		}
		return hasSameEndPoints;
	}

	/**
	 * Creates a new tree node for the record definition on the other side of the
	 * association and adds it to the given tree nodes.
	 */
	private TreeNode<AssociationNodeDescriptor> buildTreeNode(String recordDefinition, Association assoc,
			List<TreeNode<AssociationNodeDescriptor>> treeNodes, Set<String> alreadyVisitedAssociations) {
		String roleName = null;
		String nextForm = null;
		TreeNode<AssociationNodeDescriptor> treeNode = null;

		// From the primary side, the node points at the secondary record on nodeB and uses the
		// secondary-to-primary role name. Either branch marks the association as visited.
		if (recordDefinition.equals(assoc.getPrimaryForm())) {
			roleName = assoc.getSecondaryToPrimaryName();
			nextForm = assoc.getSecondaryForm();
			treeNode = addTreeNodeToTree(assoc, nextForm, roleName, NodeSide.nodeB.toString(), treeNodes);
			alreadyVisitedAssociations.add(assoc.getName());
		}

		// This check runs on its own, so for a self association both branches add a node and the
		// second one is returned. A record that is on neither side adds nothing and returns null.
		if (recordDefinition.equals(assoc.getSecondaryForm())) {
			roleName = assoc.getPrimaryToSecondaryName();
			nextForm = assoc.getPrimaryForm();
			treeNode = addTreeNodeToTree(assoc, nextForm, roleName, NodeSide.nodeA.toString(), treeNodes);
			alreadyVisitedAssociations.add(assoc.getName());
		}

		return treeNode;
	}

	/**
	 * Create a tree node of this type <ASSOCIATION_DEFINITION_NAME |
	 * ASSOCIATION_DEFINITION_GUID | RECORD_DEFINITION_NAME | NODE_SIDE |
	 * ROLE_NAME> This function adds this newly created node to the
	 * given tree nodes. The role name falls back to the record definition name.
	 */
	private TreeNode<AssociationNodeDescriptor> addTreeNodeToTree(Association assoc, String recordDefinitionName,
			String roleName, String roleSide, List<TreeNode<AssociationNodeDescriptor>> treeNodes) {
		String associatedRecordRoleName = null;
		// For example, an empty role name with record "R" gives the role name "R".
		associatedRecordRoleName = StringUtils.isEmpty(roleName) ? recordDefinitionName : roleName;
		AssociationNodeDescriptor associationNodeDescriptor = new AssociationNodeDescriptor(assoc.getName(),
				assoc.getGuid(), recordDefinitionName, roleSide, associatedRecordRoleName);
		TreeNode<AssociationNodeDescriptor> treeNode = new TreeNode<AssociationNodeDescriptor>(
				associationNodeDescriptor);
		treeNodes.add(treeNode);
		return treeNode;
	}

	/**
	 * Returns list of associations for a given record definition.
	 */
	private List<Association> getAssociations(String recordDefinition) throws ARException {
		List<Association> associations = new ArrayList<Association>();
		List<String> assocNames = new ArrayList<String>();
		String absoluteRecordDefinitionName = Definition.buildAbsoluteName(recordDefinition);
		ObjectPropertyMap propertyMap = new ObjectPropertyMap();
		propertyMap.put(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE,
				new ValueImpl(MetadataType.ASSOCIATION.getValue()));
		// Names of original and inherited associations in both directions, narrowed by the
		// definition type property map.
		Map<ListType, List<String>> associationNames = arAssociationService.getAllAssociationNames(
				ContextUtils.getContext(), absoluteRecordDefinitionName, FormAssociationDirection.BIDIRECTION,
				propertyMap);
		if (!associationNames.isEmpty()) {
			assocNames.addAll(associationNames.get(ListType.ORIGINAL));
			assocNames.addAll(associationNames.get(ListType.INHERITED));
		}

		if (assocNames != null) {
			AssociationGetMultiCriteria criteria = new AssociationGetMultiCriteria();
			// Every parameter is cleared first, then only the forms list, key mappings and
			// association form details are requested for each association.
			criteria.setAllParameters(false);
			criteria.setParameter(AssociationGetMultiCriteria.ParameterIndex.FORMS_LIST, true);
			criteria.setParameter(AssociationGetMultiCriteria.ParameterIndex.PKFK_MAPPING_LIST, true);	
			criteria.setParameter(AssociationGetMultiCriteria.ParameterIndex.ASSOCIATION_FORM_DETAILS_LIST, true);
			associations = this.arAssociationService.getAssociations(ContextUtils.getContext(), assocNames, 0,
					criteria);
		}
		return associations;
	}

	/**
	 * Follows a single chain of inheritance. A form with exactly one field-inheritance source goes
	 * on to that source, but only if the source inherits associations; zero or several sources
	 * stop the walk. The contains check stops a cycle. For example, if C inherits associations
	 * from B, and B inherits fields but not associations from A, the set becomes {C, B}.
	 */
	private void buildRecordDefinitionNamesToTraverse(String recordDefinition, Set<String> parentRecordDefinitionNames)  {
		try {
			Form form = this.arFormService.getForm(ContextUtils.getContext(),
					Definition.buildAbsoluteName(recordDefinition), FormGetCriteria.CRITERIA_GET_ALL, null);
			Map<String, FieldInheritanceInfo> fieldInheritanceByFormName = form.getFieldInheritanceSourceForms();
			if (fieldInheritanceByFormName != null && fieldInheritanceByFormName.size() == 1) {
				Map.Entry<String, FieldInheritanceInfo> mapEntry = fieldInheritanceByFormName.entrySet().iterator().next();
				String inheritingFrom = mapEntry.getKey();
				// Avoid visiting a record definition twice
				if (!parentRecordDefinitionNames.contains(inheritingFrom)) {
					FieldInheritanceInfo fieldInheritanceInfo = mapEntry.getValue();
					if (fieldInheritanceInfo.isInheritingAssociations()) {
						parentRecordDefinitionNames.add(inheritingFrom);
						buildRecordDefinitionNamesToTraverse(inheritingFrom, parentRecordDefinitionNames);
					}
				}
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}

	}

	/**
	 * The new name must be in the same bundle and is trimmed. The association is loaded with every
	 * parameter cleared, it must be in the caller's overlay group, and only NEW_NAME is written.
	 */
	@Override
	public void rename(String name, String newName) {
		try {
			this.validateIsScopedToSameBundle(name, newName);
			String validNewName = Definition.getValidatedAndTrimmedDefinitionName(newName);
			String associationName = AssociationDefinition.buildAbsoluteName(name);
			AssociationGetCriteria associationGetCriteria = new AssociationGetCriteria();
			associationGetCriteria.setAllParameters(false);
			Association association = this.arAssociationService.getAssociation(ContextUtils.getContext(),
					associationName, associationGetCriteria);
			this.validateIsEqualOverlayGroup(ContextUtils.getContext().getOverlayGroup(),
					association.getOverlayGroupId());
			association.setNewName(validNewName);
			AssociationSetCriteria associationSetCriteria = new AssociationSetCriteria();
			associationSetCriteria.setParameter(AssociationSetCriteria.ParameterIndex.NEW_NAME,true);
			this.arAssociationService.setAssociation(ContextUtils.getContext(), association,
					associationSetCriteria);
		} catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}

	}
	@Override
	public String getNameByGuid(String guid) {
		try {
			return arAssociationService.getNameByGuid(guid);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public String getGuidByName(String name) {
		try {
			return arAssociationService.getGuidByName(name);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Returns the association's name for the GUID, the same lookup as getNameByGuid.
	 */
	@Override
	public String getId(String guid) {
		try {
			return arAssociationService.getNameByGuid(guid);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public void reCacheDefinition(Definition definition) throws ARException {
		//this method is no-op for association definition
	}

	/**
	 * If overlays were allowed, a context message 6131 with the definition name is added.
	 * allowOverlay is then set to false in every case. The cast requires an AssociationDefinition.
	 */
	@Override
	protected void restrictAllOverlays(Definition defintion) {
		AssociationDefinition assocDef = (AssociationDefinition) defintion;
		if (assocDef.getAllowOverlay()) {
			ContextUtils.getContext().addMessage(1, 6131, defintion.getName());
		}

		assocDef.setAllowOverlay(false);
		
	}

}
