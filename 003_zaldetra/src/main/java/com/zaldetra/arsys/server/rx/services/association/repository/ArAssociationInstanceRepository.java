/*
 * Reads and changes links between record instances of two record definitions joined by an
 * association definition, using the form, entry, association and related-entry services that this
 * class inherits or receives through setters. Write operations branch on cardinality. For any
 * cardinality other than MANY_TO_MANY, node A's key values are copied into node B's key fields and
 * node B is saved. MANY_TO_MANY links go through associateEntries or disassociateEntries, after a
 * duplicate check against the indirect association form. The data-page query validates the request
 * predicates, resolves the starting record and the record definition to query (including inheritor
 * definitions), adds derived predicates to the predicate map and hands it to a converter that
 * builds a multi-form query. Bulk disassociation collects related records through the
 * related-entry service and disassociates them one pair at a time, using an indirect-association
 * form id that is looked up once and kept on the instance.
 */
package com.zaldetra.arsys.server.rx.services.association.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.association.domain.AssociationInstance;
import com.zaldetra.arsys.rx.services.association.domain.Cardinality;
import com.zaldetra.arsys.rx.services.association.domain.NodeSide;
import com.zaldetra.arsys.rx.services.association.repository.AssociationDefinitionRepository;
import com.zaldetra.arsys.rx.services.association.repository.AssociationInstanceRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.RelatedEntryService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.association.converter.AssociationDataPageQueryParametersToTopQueryConverter;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 *  Repository implementation that uses DAO to get AssociationInstance(s) existing persisted.
 *  This class does two jobs: Runtime Association Instance DataPage query and Associations CRUD operations.
 * 
 */
public class ArAssociationInstanceRepository extends ArRepository implements AssociationInstanceRepository {
    /**
     * Key used for role name fields in DataPage results
     */
    private static final String ROLE_NAME_DATAPAGE_FIELD_NAME = "RoleName";
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArAssociationInstanceRepository.class);
    /**
     * Predicate-map key under which getAssociationInstancesByIdDataPage stores the resolved record
     * definition to query before the map is passed to the query converter.
     */
    public static final String RECORD_DEFINITION = "recorddefinition";
    public static final String ASSOCIATION_DEFINITION = "associationdefinition";
    public static final String RECORD_INSTANCE_ID = "recordinstanceid";

    /**
     * Query parameter names
     */
    private static final String ASSOCIATION_DEFINITION_PREDICATE = "associationDefinition";
    /**
     * nodeToQuery names the side whose records come back, and is compared with the string form of
     * NodeSide.nodeA or NodeSide.nodeB; the known record is then looked up on the opposite side.
     */
    private static final String NODE_TO_QUERY_PREDICATE = "nodeToQuery";
    private static final String ROLE_NAME_PREDICATE = "roleName";
    /**
     * associatedRecordInstanceId is the GUID of the known record on the side opposite nodeToQuery;
     * it is fetched as the start entry of the traversal.
     */
    private static final String ASSOCIATED_RECORD_INSTANCE_ID_PREDICATE = "associatedRecordInstanceId";
    /**
     * Key under which the start record's actual form name is added for the converter; it differs
     * from the parent definition when the start record lives in an inheritor definition.
     */
    private static final String SECONDARY_RECORD_DEFINITION = "__secondaryRecordDefinition";
    /**
     * Optional predicate naming a definition to query instead of the association's node; it is
     * validated, then removed from the map before the query is built.
     */
    private static final String RECORD_DEFINITION_TO_QUERY = "recordDefinitionToQuery";

    /**
     * Only the record ID field is requested when a record is fetched just to read which form its
     * locator points at.
     */
    private static List<Integer> fieldIdsForInheritedRecordDefinitionName = new ArrayList<>(Arrays.asList(ReservedFieldId.RECORD_ID.id()));

    /**
     * Single-element list holding the default name of the indirect association system form, used
     * to resolve that form's id.
     */
    private static List<String> indirectAssociationFormNames = new ArrayList<>(Arrays.asList(SystemFormType.INDIRECT_ASSOCIATION_RECORD_DEFINITION.getDefaultName()));
    /* retaining the old query param for backward compatibility */
    private static final String USE_DEFAULT_ROLE_NAME = "useDefaultRoleNames";
    /* if useDefaultRoleName is false, user can provide the value for role names dynamically */
    private static final String NODE_A_ROLE_NAME = "nodeARoleName";
    /**
     * When useDefaultRoleNames is true, getAssociationInstancesByIdDataPage fills both of these
     * keys itself from the definition's node names; a caller may not send them together with
     * roleName or with useDefaultRoleNames=true.
     */
    private static final String NODE_B_ROLE_NAME = "nodeBRoleName";

    /**
     * Collaborators set by the setters below; arFormService, arEntryService and
     * arAssociationService, which this class also uses, are not declared here and come from
     * ArRepository.
     */
    private RecordService recordService;
    private AssociationDefinitionRepository associationDefinitionRepository;
    private RelatedEntryService arRelatedEntryService;
    private ExpressionService expressionService;
    /**
     * Form id of the indirect association (middle) form. The value 0 means not yet resolved and
     * triggers a lookup in setIndirectAssociationFormId, so a lookup that finds nothing is simply
     * tried again on the next call.
     */
    private int indirectAssociationFormId;
    private Configurator configurator;


    public void setRecordService(final RecordService recordService) {
        this.recordService = recordService;
    }

    public void setArRelatedEntryService(final RelatedEntryService arRelatedEntryService) {
        this.arRelatedEntryService = arRelatedEntryService;
    }

    /**
     * Sets the Spring-controlled association definition repository
     * 
     * @param associationRepository
     *            The association definition repository
     */
    public void setAssociationDefinitionRepository(final AssociationDefinitionRepository associationRepository) {
        this.associationDefinitionRepository = associationRepository;
    }

    public void setExpressionService(final ExpressionService expressionService) {
        this.expressionService = expressionService;
    }

    /**
     * Sets the Spring-controlled Configurator
     * 
     * @param configurator
     *            The Configurator definition repository
     */
    public void setConfigurator(final Configurator configurator) {
        this.configurator = configurator;
    }



    private void setIndirectAssociationFormId() throws ARException {
        // Lookup Id of indirect association form when first indirect association update comes.
        if (indirectAssociationFormId == 0) {
            // Resolves the id by the form's default system name, and only the first returned id is
            // kept. If the list is empty the field stays 0, and getRelatedEntryLocators then
            // compares form ids against 0.
            final List<Integer> formIds = arFormService.getFormIds(ContextUtils.getContext(), indirectAssociationFormNames);
            if (CollectionUtils.isNotEmpty(formIds)) {
                indirectAssociationFormId = formIds.get(0);
            }
        }
    }


    /**
     * The generic CRUD operations are not supported here; in this class, links are written only
     * through the associate, disassociate and disassociateAllRecords methods.
     */
    @Override
    public void create(final AssociationInstance associationInstance) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void delete(String id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public AssociationInstance get(String id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void update(AssociationInstance associationInstance) {
        throw new UnsupportedOperationException();
    }

    /**
     * Looks the definition up by name and dispatches on cardinality. Any cardinality other than
     * MANY_TO_MANY is a direct association stored in node B's key fields; MANY_TO_MANY uses the
     * indirect path through the middle form. A new AssociationInstance is built from the two GUIDs
     * and the definition name.
     */
    @Override
    public void associate(final String associationDefinitionName, final String nodeAId, final String nodeBId) {
        // Find the association definition
        AssociationDefinition associationDefinition = associationDefinitionRepository.get(associationDefinitionName);

        // Check the association's cardinality, use it to determine the type of
        // association
        boolean isDirectAssociation = associationDefinition.getCardinality() != Cardinality.MANY_TO_MANY;

        if (isDirectAssociation) {
            associateRecordInstanceForDirectAssociation(associationDefinition, new AssociationInstance(nodeAId, nodeBId, associationDefinitionName));
        } else {
            associateRecordInstanceForIndirectAssociation(associationDefinition, new AssociationInstance(nodeAId, nodeBId, associationDefinitionName));
        }
    }

    /**
     * Links an in-memory record instance with a stored record on the other side. The current
     * record's entry is built from its values and its form's field map, while the other record is
     * fetched by GUID with the opposite node's key fields. The current record is placed on node A
     * when node A's id equals the absolute name of its record definition, and on node B otherwise.
     * No role names are set on the traversal.
     */
    public void associate(final String associationDefinitionName, final RecordInstance currentRecordInstance, final String otherRecordInstanceId) {
        final AssociationDefinition associationDefinition = associationDefinitionRepository.get(associationDefinitionName);
        final Set<String> associationNames = getAssociationQualifiedNames(associationDefinition);
        // The traversal follows only this one association, selected by its fully qualified name.
        final AssociationsToFollow associationsToFollow = new AssociationsToFollow(AssociationSelectionType.SPECIFIC_ONLY, associationNames);

        Entry entryA = null, entryB = null;
        // One filter executor context is created and shared by both lookups, the duplicate check
        // and the associateEntries call.
        final WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
        final String currentRecordDefinitionName = RecordDefinition.buildAbsoluteName(currentRecordInstance.getRecordDefinitionName());
        try {
            if (associationDefinition.getNodeAId().equals(currentRecordDefinitionName)) {
                entryA = ObjectUtils.buildEntry(currentRecordInstance,
                        getFieldsForForm(currentRecordInstance.getRecordDefinitionName()));
                entryB = arEntryService.searchEntryByGUID(filterExecContext,
                        RecordDefinition.buildAbsoluteName(associationDefinition.getNodeBId()), otherRecordInstanceId, associationDefinition.getNodeBKeys());
            } else {
                entryA = arEntryService.searchEntryByGUID(filterExecContext,
                        RecordDefinition.buildAbsoluteName(associationDefinition.getNodeAId()), otherRecordInstanceId, associationDefinition.getNodeAKeys());
                entryB = ObjectUtils.buildEntry(currentRecordInstance,
                        getFieldsForForm(currentRecordInstance.getRecordDefinitionName()));
            }

            // check if association already exists

            if (!doesAssociationAlreadyExist(filterExecContext, associationDefinition, entryA, entryB)) {
                // perform the association
                arEntryService.associateEntries(filterExecContext, associationsToFollow, entryA, entryB);
            }
        } catch (ARException e) {
            // An ARException from any step is rethrown unchecked, so a failing lookup stops before
            // associateEntries is called.
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Only MANY_TO_MANY definitions are checked. For every other cardinality this returns false,
     * so callers go ahead with the write. For MANY_TO_MANY, the middle form is searched for a row
     * carrying this definition's GUID together with both records' record IDs.
     */
    private boolean doesAssociationAlreadyExist(final WorkflowExecutorContext filterExecContext,
            final AssociationDefinition associationDefinition,
            final Entry entryA,
            final Entry entryB) throws ARException {

        /* check if entries already exist and are associated */
        boolean doesAssoicationAlreadyExist = false;

        if (associationDefinition.getCardinality() == Cardinality.MANY_TO_MANY) {
            final Qualification qualification = buildQualifcationForMiddleTable(associationDefinition, entryA, entryB);
            // Only the core entry id field is fetched, because the result is used solely to test
            // whether any row matched.
            final List<Entry> entries = arEntryService.getEntries(ContextUtils.getContext(), "IndirectAssociationRecordDefinition", qualification,
                    Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id()), null, 0, 1, null);

            // Any returned row means the pair is already linked, and the caller then skips
            // associateEntries.
            doesAssoicationAlreadyExist = !entries.isEmpty();
        }

        return doesAssoicationAlreadyExist;
    }

    /**
     * Builds (associationGuid = definition GUID AND nodeAId = A's record ID) AND nodeBId = B's
     * record ID. For example, GUID G, entry A with record ID A1 and entry B with B7 match only
     * middle rows holding G, A1 and B7.
     */
    private Qualification buildQualifcationForMiddleTable(final AssociationDefinition associationDefinition,
            final Entry entryA,
            final Entry entryB) {
        final Qualification associationGuidQual = createRelationalQualification(ReservedFieldId.ASSOCIATION_GUID.id(), new ValueImpl(associationDefinition.getGuid()),
                RelationalQualification.OPERATOR.Equal);
        // The record IDs are taken from each entry's RECORD_ID field value, so the entries passed
        // in must hold that field for the match to use a real id.
        final Qualification nodeARecordDefinitionQual = createRelationalQualification(ReservedFieldId.NODE_A_ID.id(), entryA.get(ReservedFieldId.RECORD_ID.id()),
                RelationalQualification.OPERATOR.Equal);
        final Qualification nodeBRecordDefinitionQual = createRelationalQualification(ReservedFieldId.NODE_B_ID.id(), entryB.get(ReservedFieldId.RECORD_ID.id()),
                RelationalQualification.OPERATOR.Equal);
        final Qualification guidAndNodeAQual = new BinaryLogicalQualificationImpl(associationGuidQual, BinaryLogicalQualification.OPERATOR.And,
                nodeARecordDefinitionQual);
        final Qualification combinedQual = new BinaryLogicalQualificationImpl(guidAndNodeAQual, BinaryLogicalQualification.OPERATOR.And,
                nodeBRecordDefinitionQual);
        return combinedQual;
    }

    /**
     * Loads the form without display properties and returns its unmodifiable field map keyed by
     * field id; callers pass this map to ObjectUtils.buildEntry together with the record instance.
     */
    private Map<Integer, Field> getFieldsForForm(String formName) throws ARException {
        final Form form = arFormService.getFormWithoutArDisplayProperties(ContextUtils.getContext(), formName);

        // It is assumed that field ids for form are already validated as all association form has such column definitions.
        // so skipping validation as well.
        final Map<Integer, Field> fields = form.getUnmodifiableFields();

        return fields;
    }

    /**
     * Same cardinality dispatch as associate. A direct link is broken by clearing node B's key
     * fields, and a MANY_TO_MANY link is removed through disassociateEntries.
     * disassociateRelatedRecords calls this once for every related record.
     */
    @Override
    public void disassociate(String associationDefinitionName, String nodeAId, String nodeBId) {
        // Find the association definition
        AssociationDefinition associationDefinition = associationDefinitionRepository.get(associationDefinitionName);

        // Check the association's cardinality, use it to determine the type of
        // association
        boolean isDirectAssociation = associationDefinition.getCardinality() != Cardinality.MANY_TO_MANY;

        if (isDirectAssociation) {
            disassociateRecordInstanceForDirectAssociation(associationDefinition, nodeAId, nodeBId);
        } else {
            disassociateRecordInstanceForIndirectAssociation(associationDefinition, nodeAId, nodeBId);
        }
    }

    /**
     * Removes every link of one record under the given association. The record is first located on
     * its side to learn its actual, possibly inheritor, form. Related records are then collected
     * by following the association FORWARD from node A or BACKWARD from node B, and each pair is
     * disassociated on its own. The association is named here by the definition's getName value,
     * and no target node name narrows the search.
     */
    @Override
    public void disassociateAllRecords(String associationDefinitionName, String nodeSideStr, String recordId) {
        // get the NodeSide Object for the given NodeSide String
        NodeSide nodeSide = getNodeSide(nodeSideStr);

        AssociationDefinition associationDefinition = associationDefinitionRepository.get(associationDefinitionName);
        String inheritedRecordDefinitionName = getInheritedRecordDefinitionName(associationDefinition, nodeSide, recordId);

        Set<String> associationNames = new HashSet<>();
        associationNames.add(associationDefinition.getName());
        AssociationsToFollow assocsToFollow = new AssociationsToFollow(AssociationSelectionType.SPECIFIC_ONLY, associationNames);
        // getNodeSide has already rejected any other string, so exactly one of these branches sets
        // the direction.
        if (NodeSide.nodeA == nodeSide) {
            assocsToFollow.setFormAssociationDirection(FormAssociationDirection.FORWARD);
        } else if (NodeSide.nodeB == nodeSide) {
            assocsToFollow.setFormAssociationDirection(FormAssociationDirection.BACKWARD);
        }

        // A null target node name is passed here; the four-argument overload passes a
        // caller-supplied one.
        List<EntryLocator> relatedEntryLocators = getRelatedEntryLocators(inheritedRecordDefinitionName, recordId, assocsToFollow, null);

        disassociateRelatedRecords(associationDefinitionName, nodeSide, recordId, relatedEntryLocators);
    }

    /**
     * return the <code>NodeSide</code> for the given input String
     * 
     * @param nodeSideStr
     * @return NodeSide Association Nodeside(NodeA|NodeB)
     * @throws RxFrameworkException
     */
    public NodeSide getNodeSide(String nodeSideStr) {
        // Checking against the two constants first turns a bad value into an RxFrameworkException
        // instead of letting valueOf throw. A null string, or one matching neither constant's
        // toString, is rejected here.
        if (!(NodeSide.nodeA.toString().equals(nodeSideStr) || NodeSide.nodeB.toString().equals(nodeSideStr))) {
            throw new RxFrameworkException(900);
        }
        NodeSide nodeSide = NodeSide.valueOf(nodeSideStr);
        return nodeSide;
    }

    /**
     * The given record keeps its side and each related record fills the other side. For example,
     * with nodeSide nodeA, record R and related records X then Y, this calls disassociate(name, R,
     * X) and then disassociate(name, R, Y). Any nodeSide other than nodeA is treated as node B. An
     * empty or null list only logs at debug level.
     */
    private void disassociateRelatedRecords(String associationDefinitionName, NodeSide nodeSide, String recordId, List<EntryLocator> relatedEntryLocators) {
        if (CollectionUtils.isEmpty(relatedEntryLocators)) {
            LOGGER.debug("disassociateRelatedRecords: RecordId= {} Association Definition Name= {} no related records to disassociate.", recordId, associationDefinitionName);
            return;
        }
        String nodeAId = null, nodeBId = null;
        if (NodeSide.nodeA == nodeSide) {
            nodeAId = recordId;
        } else {
            nodeBId = recordId;
        }
        // Each disassociate call fetches the association definition by name again and dispatches
        // on its cardinality, so every pair is handled as its own operation.
        for (EntryLocator relatedEntryLocator : relatedEntryLocators) {
            String relatedEntryGUID = relatedEntryLocator.getEntryId();
            if (NodeSide.nodeA == nodeSide) {
                nodeBId = relatedEntryGUID;
            } else {
                nodeAId = relatedEntryGUID;
            }
            disassociate(associationDefinitionName, nodeAId, nodeBId);
            LOGGER.debug("disassociateRelatedRecords: RecordId= {} Association Definition Name= {} Related Record GUID= {} disassociated.", recordId,
                    associationDefinitionName, relatedEntryGUID);
        }
    }


    /**
     * 
     * @param associationDefinition
     * @param nodeSide
     * @param recordId
     * @return inheritedFormName - the name of the form the record found on the given node side belongs to
     * @throws RxFrameworkException
     */
    private String getInheritedRecordDefinitionName(AssociationDefinition associationDefinition, NodeSide nodeSide, String recordId) {
        // Starts from the declared definition of the record's side; the entry found there tells
        // which definition, possibly an inheritor, actually holds the record.
        String recordDefinitionName = (NodeSide.nodeA == nodeSide) ? RecordDefinition.buildAbsoluteName(associationDefinition.getNodeAId())
                : RecordDefinition.buildAbsoluteName(associationDefinition.getNodeBId());

        String inheritedRecordDefinitionName = "";
        try {
            final WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
            // Only the record ID is fetched, since just the returned entry's locator is read, and
            // its form name is what the related-entry lookup uses.
            Entry entry = arEntryService.searchEntryByGUID(filterExecContext, recordDefinitionName, recordId, fieldIdsForInheritedRecordDefinitionName);
            inheritedRecordDefinitionName = entry.getLocator().getFormLocator().getFormName();
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        return inheritedRecordDefinitionName;
    }

    private Set<String> getAssociationQualifiedNames(final AssociationDefinition associationDefinition) {
        /*
         * Use the fully-qualified name of the association (which names both the namespace and the
         * namespace-relative name of the association) so that only the association with that
         * precise combination is followed.
         */
        Set<String> associationNames = new HashSet<>();
        associationNames.add(AssociationDefinition.buildAbsoluteName(associationDefinition.getName()));
        return associationNames;
    }

    /**
     * Returns a page of records on the nodeToQuery side that are linked to the record identified
     * by associatedRecordInstanceId on the other side. It validates the predicates, resolves the
     * definition, and picks the parent (known) and associated (queried) definitions and the walk
     * direction. It then fetches the start entry, chooses the definition to query, adds derived
     * predicates to the map returned by getQueryPredicatesByName, and runs a multi-form query.
     * Sort values on the given parameters may be rewritten in place.
     */
    @Override
    public DataPage getAssociationInstancesByIdDataPage(final DataPageQueryParameters dataPageQueryParameters) {
        validateQueryPredicates(dataPageQueryParameters);
        final AssociationDefinition associationDefinition = getAssociationDefinition(dataPageQueryParameters);
        final AssociationsToFollow associationsToFollow = new AssociationsToFollow();
        final Set<String> associationNames = getAssociationQualifiedNames(associationDefinition);
        associationsToFollow.setSpecificAssociationNames(associationNames);
        associationsToFollow.setSelectionType(AssociationSelectionType.SPECIFIC_ONLY);

        Map<String, QueryPredicate> queryPredicatesByName;
        String parentRecordDefinitionName = null;
        String associatedRecordDefinitionName = null;
        List<Integer> associatedFieldIds = null;

        queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();

        final QueryPredicate nodeToQueryPredicate = queryPredicatesByName.get(NODE_TO_QUERY_PREDICATE);
        final String nodeToQuery = nodeToQueryPredicate.getRightOperand();
        // useDefaultRole is true only when the predicate exists and its value is exactly the
        // string true; values such as TRUE or yes count as false.
        Boolean useDefaultRole = queryPredicatesByName.get(USE_DEFAULT_ROLE_NAME) != null
                        && "true".equals(queryPredicatesByName.get(USE_DEFAULT_ROLE_NAME).getRightOperand()) ? true : false;
        // Querying node A walks BACKWARD from a node B record, found with node B's keys; querying
        // node B walks FORWARD from a node A record, found with node A's keys. For example, if
        // node A is Order and node B is Line, nodeToQuery=nodeA with a Line GUID returns the
        // linked Orders.
        if (nodeToQuery.equals(NodeSide.nodeA.toString())) {
            parentRecordDefinitionName = associationDefinition.getNodeBId();
            associatedRecordDefinitionName = associationDefinition.getNodeAId();
            associationsToFollow.setFormAssociationDirection(FormAssociationDirection.BACKWARD);
            associatedFieldIds = associationDefinition.getNodeBKeys();
            // An explicit roleName is set as the queried side's node name on the traversal: node A
            // in this branch, node B in the other.
            if (queryPredicatesByName.get(ROLE_NAME_PREDICATE) != null) {
                associationsToFollow.setNodeAName(queryPredicatesByName.get(ROLE_NAME_PREDICATE).getRightOperand());
            }
            // With default role names, the definition's own node A and node B names are put under
            // nodeARoleName and nodeBRoleName. validateQueryPredicates has already run, so these
            // added keys do not clash with its checks.
            if (useDefaultRole) {
                queryPredicatesByName.put(NODE_A_ROLE_NAME,
                        new QueryPredicate(USE_DEFAULT_ROLE_NAME, associationDefinition.getNodeAName()));
                queryPredicatesByName.put(NODE_B_ROLE_NAME,
                        new QueryPredicate(USE_DEFAULT_ROLE_NAME, associationDefinition.getNodeBName()));
            }
        } else if (nodeToQuery.equals(NodeSide.nodeB.toString())) {
            parentRecordDefinitionName = associationDefinition.getNodeAId();
            associatedRecordDefinitionName = associationDefinition.getNodeBId();
            associationsToFollow.setFormAssociationDirection(FormAssociationDirection.FORWARD);
            associatedFieldIds = associationDefinition.getNodeAKeys();
            if (queryPredicatesByName.get(ROLE_NAME_PREDICATE) != null) {
                associationsToFollow.setNodeBName(queryPredicatesByName.get(ROLE_NAME_PREDICATE).getRightOperand());
            }
            if (useDefaultRole) {
                queryPredicatesByName.put(NODE_A_ROLE_NAME,
                        new QueryPredicate(USE_DEFAULT_ROLE_NAME, associationDefinition.getNodeAName()));
                queryPredicatesByName.put(NODE_B_ROLE_NAME,
                        new QueryPredicate(USE_DEFAULT_ROLE_NAME, associationDefinition.getNodeBName()));
            }
        }

        final QueryPredicate associatedRecordInstanceIdPredicate = queryPredicatesByName.get(ASSOCIATED_RECORD_INSTANCE_ID_PREDICATE);
        final String associatedRecordInstanceId = associatedRecordInstanceIdPredicate.getRightOperand();

        // The start entry is the known record, fetched by GUID from the parent definition. Its
        // locator's form name becomes the primary definition. When that name differs from the
        // parent, the start record lives in an inheritor, and the converter is told so through
        // startRecordDefinitionInherited. A null entry keeps the parent name.
        final Entry startEntry = getStartEntryIdForInheritedAssociation(associatedRecordInstanceId, parentRecordDefinitionName, associatedFieldIds, associationsToFollow);
        final String primaryRecordDefinitionName = (startEntry == null) ? parentRecordDefinitionName : startEntry.getLocator().getFormLocator().getFormName();
        final boolean startRecordDefinitionInherited = !(parentRecordDefinitionName.equals(primaryRecordDefinitionName));



        try {
            // Selection, sort and query definition all depend on this name, so it is resolved
            // before any of them.
            String recordDefinitionToQuery = getRecordDefinitionToQuery(associationsToFollow, associatedRecordDefinitionName, queryPredicatesByName, startEntry, associationDefinition);
            // An empty name means no definition could be determined, for example an inherited
            // associated definition whose start record has no links. In that case an empty page
            // with total 0 is returned without running the query.
            if (!StringUtils.isEmpty(recordDefinitionToQuery)) {
                List<String> dynamicQueryPropertySelections = convertSelectionProperties(dataPageQueryParameters, recordDefinitionToQuery);
                validateSortBy(dataPageQueryParameters, recordDefinitionToQuery);
                // Three derived predicates are added for the converter: the definition to query,
                // the start record's form under the secondary key, and the association
                // definition's GUID, which replaces the name the caller sent under
                // associationDefinition.
                dataPageQueryParameters.getQueryPredicatesByName().put(RECORD_DEFINITION, new QueryPredicate(RECORD_DEFINITION, recordDefinitionToQuery));
                dataPageQueryParameters.getQueryPredicatesByName().put(SECONDARY_RECORD_DEFINITION, new QueryPredicate(SECONDARY_RECORD_DEFINITION, primaryRecordDefinitionName));

                dataPageQueryParameters.getQueryPredicatesByName().put(ASSOCIATION_DEFINITION_PREDICATE, new QueryPredicate(ASSOCIATION_DEFINITION_PREDICATE, associationDefinition.getGuid()));
                final DataPage dataPage = multiRecordDefinitionQueryResults(dataPageQueryParameters, primaryRecordDefinitionName, recordDefinitionToQuery, startRecordDefinitionInherited,
                        dynamicQueryPropertySelections, dataPageQueryParameters.getSortByValues());

                return dataPage;
            } else {
                return new DataPage(Integer.valueOf(0), new ArrayList<Map<String, Object>>());
            }
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
    }



    private String getRecordDefinitionToQuery(final AssociationsToFollow associationsToFollow,
            final String associatedRecordDefinitionName,
            final Map<String, QueryPredicate> queryPredicatesByName,
            final Entry startEntry,
            final AssociationDefinition associationDefinition) throws ARException {
        // A caller-supplied recordDefinitionToQuery is used after validation. Otherwise, a
        // non-inherited associated definition is queried as it is, and an inherited one is
        // replaced by the form of the first record linked to the start entry. The result is null
        // when the start entry is missing or has no links.
        final QueryPredicate recordDefinitionToQueryPredicate = queryPredicatesByName.get(RECORD_DEFINITION_TO_QUERY);
        String recordDefinitionToQuery = null;
        if (recordDefinitionToQueryPredicate != null) {
            recordDefinitionToQuery = recordDefinitionToQueryPredicate.getRightOperand();
        }
        if (StringUtils.isEmpty(recordDefinitionToQuery)) {
            // An associated definition that has inheritors may hold its linked records in any of
            // them, so the actual form has to be found from a linked record.
            final boolean isRecordDefinitionInherited = isRecordDefinitionInherited(associatedRecordDefinitionName);
            if (isRecordDefinitionInherited) {
                final List<Value> associatedRecordIds = buildAssociatedEntryIdsFromAssociatedEntry(associationsToFollow, startEntry);
                if (CollectionUtils.isNotEmpty(associatedRecordIds)) {
                    recordDefinitionToQuery = getAssociatedRecordDefinitionNameForInheritedDefinition(associatedRecordIds, associatedRecordDefinitionName);
                }
            } else {
                recordDefinitionToQuery = associatedRecordDefinitionName;
            }
        } else {
            //Validate if the recordDefinitionToQuery (in case it is specified as query parameter) is a valid association inheritor of associatedRecordDefinitionName
            validateRecordDefinitionToQuery(associationsToFollow, associatedRecordDefinitionName, recordDefinitionToQuery);
        }
        // The predicate is removed whether or not it was supplied, so it is not part of the map
        // later handed to the converter.
        queryPredicatesByName.remove(RECORD_DEFINITION_TO_QUERY);
        return recordDefinitionToQuery;
    }

    /**
     * Returns true if associated inheritance root(or parent) record definition inherits other record definitions.
     * Query returns the list of  inheritor form names, list size will be > 0 if it's parent or root record definition of inheritance hierarchy
     * @param associatedRecordDefinitionName root record definition of associated hierarchy
     * @return true is root record definition/parent record definition of inherited hierarchy
     * 
     * @throws ARException
     */
    private boolean isRecordDefinitionInherited(final String associatedRecordDefinitionName) throws ARException {
        // Asks the form service for a list of form names tied to the given definition; any
        // non-empty list marks it as the parent of an inheritance hierarchy.
        List<String> inheritorFormNames = arFormService.getFormNames(ContextUtils.getContext(), 0, 13, associatedRecordDefinitionName, null, null);

        return (CollectionUtils.isEmpty(inheritorFormNames)) ? false : true;
    }

    private void validateRecordDefinitionToQuery(final AssociationsToFollow associationsToFollow, final String associatedRecordDefinitionName, final String recordDefinitionToQuery) throws ARException {
        // Querying the associated definition itself needs no check. Any other definition must list
        // the association among its inherited associations; otherwise the error names the queried
        // side (nodeA for a BACKWARD walk, nodeB for FORWARD), the association and the definition.
        if (!associatedRecordDefinitionName.equals(recordDefinitionToQuery)) {
            // The traversal was built from getAssociationQualifiedNames, which holds exactly one
            // name, so the first element is the association.
            String associationName = associationsToFollow.getSpecificAssociationNames().iterator().next();
            FormAssociationDirection direction = associationsToFollow.getFormAssociationDirection();
            boolean isAssociationInherited = isAssociationInherited(associationsToFollow, recordDefinitionToQuery);
            if (!isAssociationInherited) {
                throw new RxFrameworkException(12108, (direction == FormAssociationDirection.BACKWARD ? NodeSide.nodeA : NodeSide.nodeB),
                        associationName, recordDefinitionToQuery);
            }
        }
    }

    private boolean isAssociationInherited(final AssociationsToFollow associationsToFollow, final String associatedRecordDefinitionName) throws ARException {
        String associationName = associationsToFollow.getSpecificAssociationNames().iterator().next();

        // The direction is reversed because the check looks at the association from the queried
        // definition's own end: a BACKWARD walk towards node A is checked as FORWARD from that
        // definition, and vice versa.
        FormAssociationDirection direction = associationsToFollow.getFormAssociationDirection() == FormAssociationDirection.BACKWARD ? FormAssociationDirection.FORWARD
                : FormAssociationDirection.BACKWARD;
        final Map<ListType, List<String>> associationNamesByType = arAssociationService.getAllAssociationNames(ContextUtils.getContext(), associatedRecordDefinitionName,
                direction);
        // The result is true only when an INHERITED list exists and contains the qualified
        // association name; an empty map or a missing list gives false.
        boolean isAssociationInherited = (!associationNamesByType.isEmpty() && associationNamesByType.get(ListType.INHERITED) != null
                && associationNamesByType.get(ListType.INHERITED).contains(associationName));
        return isAssociationInherited;
    }


    /**
     * The form is loaded before the sort values are checked, so it is fetched even when no sort is
     * given.
     */
    private void validateSortBy(final DataPageQueryParameters dataPageQueryParameters, final String secondaryRecordDefinitionName) throws ARException {
        final Form form = arFormService.getFormWithoutArDisplayProperties(ContextUtils.getContext(), RecordDefinition.buildAbsoluteName(secondaryRecordDefinitionName));

        final List<SortByValue> sortByValues = dataPageQueryParameters.getSortByValues();
        if (CollectionUtils.isNotEmpty(sortByValues)) {
            for (SortByValue sortByValue : sortByValues) {
                String propertyName = sortByValue.getPropertyName();
                // On a full-text-search-enabled form, a sort property named weight in any letter
                // case is rewritten in place to the WEIGHT reserved field id as text. Other
                // properties, and all properties on forms without full-text search, are left
                // unchanged.
                if ("weight".equalsIgnoreCase(propertyName) && form != null && form.isFTSEnabled()) {
                    String weightFieldLiteral = Integer.toString(ReservedFieldId.WEIGHT.id());
                    sortByValue.setPropertyName(weightFieldLiteral);
                }
            }
        } else {
            return;
        }
    }

    private List<String> convertSelectionProperties(final DataPageQueryParameters dataPageQueryParameters, final String secondaryRecordDefinitionName)
            throws ARException {
        // With no property selections, the selection becomes every field id that
        // validateAndGetPermittedFieldIds returns for the queried definition, as decimal strings;
        // for example [1, 8] becomes ["1", "8"]. Otherwise the caller's list is returned as it is.
        final List<String> newPropertySelectionsList = new ArrayList<>();
        final List<String> propertySelectionsList = dataPageQueryParameters.getPropertySelections();
        if (CollectionUtils.isEmpty(propertySelectionsList)) {
            final List<Integer> permittedFieldIds = validateAndGetPermittedFieldIds(secondaryRecordDefinitionName, propertySelectionsList, null);
            for (Integer fieldId : permittedFieldIds) {
                String fiedIdText = String.valueOf(fieldId);
                newPropertySelectionsList.add(fiedIdText);
            }
            return newPropertySelectionsList;
        } else { return propertySelectionsList; }
    }

    /**
     * Fetches the known record by GUID from the parent definition's absolute name, asking for the
     * key fields of the traversal's starting node. Returns null when the search returns null; an
     * ARException is rethrown unchecked.
     */
    private Entry getStartEntryIdForInheritedAssociation(final String associatedRecordInstanceId,
            final String parentRecordDefinitionName,
            final List<Integer> associatedFieldIds,
            final AssociationsToFollow associationsToFollow) {
        Entry associatedEntry;
        try {
            final WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
            associatedEntry = arEntryService.searchEntryByGUID(filterExecContext, RecordDefinition.buildAbsoluteName(parentRecordDefinitionName), associatedRecordInstanceId,
                    associatedFieldIds);

            if (associatedEntry == null) {
                return null;
            }
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
        return associatedEntry;
    }

    private DataPage multiRecordDefinitionQueryResults(final DataPageQueryParameters dataPageQueryParameters,
            final String primaryRecordDefinitionName,
            final String secondaryRecordDefinitionName,
            final boolean startRecordDefinitionInherited,
            final List<String> dynamicQueryPropertySelections,
            final List<SortByValue> dynamicSortValues) throws ARException {
        // New parameters are built with the caller's paging, total-size flag and predicate map,
        // but with the resolved selections and sort values; these feed the converter that produces
        // the TopQuery.
        final DataPageQueryParameters dynamicQueryParameters = new DataPageQueryParameters(dataPageQueryParameters.getPageSize(), dataPageQueryParameters.getStartIndex(),
                dynamicQueryPropertySelections, dynamicSortValues, dataPageQueryParameters.shouldIncludeTotalSize(), dataPageQueryParameters.getQueryPredicatesByName());
        // returnNullValues is the inverse of isMultiRecordDefinitionQuery for these selections,
        // sorts and predicates, and is later passed to getResultList.
        final boolean returnNullValues = !isMultiRecordDefinitionQuery(dynamicQueryPropertySelections, dynamicSortValues, dataPageQueryParameters.getQueryPredicatesByName());

        final AssociationDataPageQueryParametersToTopQueryConverter dataPageQueryParametersToTopQueryConverter = new AssociationDataPageQueryParametersToTopQueryConverter(arFormService,
                arAssociationService, expressionService, dynamicQueryParameters, dynamicQueryParameters.getQueryPredicatesByName(),
                secondaryRecordDefinitionName, startRecordDefinitionInherited);
        final TopQuery topQuery = dataPageQueryParametersToTopQueryConverter.convert();

        // The converter also reports which query field locator belongs to which select field;
        // getResultList uses this map to build each row.
        final Map<QueryFieldLocator, String> selectFieldsByQueryFieldLocator = dataPageQueryParametersToTopQueryConverter.getSelectFieldByQueryFieldLocator();

        final Integer pageSize = dataPageQueryParameters.getPageSize();
        // The infinite page size constant is sent to the entry service as 0; every other size is
        // passed through unchanged.
        final int pageSizeLocal = (pageSize == DataPage.INFINITE_PAGE_SIZE) ? 0 : pageSize;

        final boolean shouldIncludeTotalSize = dataPageQueryParameters.shouldIncludeTotalSize();
        Value numMatches = null;
        // numMatches is an out-parameter: a ValueImpl is passed only when a total size is wanted,
        // for the service to fill. Otherwise null is passed and totalSize stays null.
        if (shouldIncludeTotalSize) {
            numMatches = new ValueImpl();
        }

        Integer totalSize = null;
        // The fifth argument is the negation of the context's query-all-locales setting.
        final QueryResultSet queryResultSet = arEntryService.getEntriesFromMultipleForms(ContextUtils.getContext(), topQuery, dataPageQueryParameters.getStartIndex(), pageSizeLocal,
                !ContextUtils.getContext().shouldQueryAllLocales(), numMatches);

        if (numMatches != null) {
            totalSize = numMatches.getIntValue();
        }
        final DataPage datapage;
        /*
         * If the query parameters exclude data from query response, avoid the retrieval of data.
         */
        if (pageSize == DataPage.RETRIEVE_PAGE_COUNT_ONLY) {
            // With the count-only page size, rows are not converted and only totalSize, which may
            // be null, is returned, although the query itself has already run.
            datapage = new DataPage(totalSize, new ArrayList<>());
        } else {
            final List<Map<String, Object>> recordInstanceRows = getResultList(selectFieldsByQueryFieldLocator, queryResultSet, returnNullValues);
            datapage = new DataPage(totalSize, recordInstanceRows);
        }
        suppressPaginationWarningMessage(dataPageQueryParameters);
        return datapage;
    }

    /* node A and node B name fields are reported under the common RoleName key */
    @Override
    protected String convertKey(String key) {
        // Keys whose last dot-separated token is the NODE_A_NAME or NODE_B_NAME field id are both
        // reported as RoleName; for example "x.<NODE_B_NAME id>" becomes RoleName. Keys without a
        // dot, or ending in any other token, are returned unchanged.
        String convertedKey = key;
        int lastDotIndex = key.lastIndexOf(".");
        if (lastDotIndex != -1) {
            String lastKeyToken = key.substring(lastDotIndex + 1);
            if (lastKeyToken.equals(String.valueOf(ReservedFieldId.NODE_A_NAME.id())) || lastKeyToken.equals(String.valueOf(ReservedFieldId.NODE_B_NAME.id()))) {
                convertedKey = ROLE_NAME_DATAPAGE_FIELD_NAME;
            }

        }
        return convertedKey;
    }

    /**
     * Collects the entry ids of records linked to the start entry through the configured
     * association and direction. The per-form sets are flattened in the map's iteration order, and
     * null sets are skipped. A null start entry yields an empty list.
     */
    private List<Value> buildAssociatedEntryIdsFromAssociatedEntry(final AssociationsToFollow associationsToFollow, final Entry associatedEntry) throws ARException {
        final List<Value> associatedEntryIds = new ArrayList<>();
        if (associatedEntry != null) {
            final Map<Integer, Set<EntryLocator>> relatedEntriesByFormId = arRelatedEntryService.getRelatedEntries(ContextUtils.getContext(), associatedEntry, associationsToFollow,
                    1);
            // Entries from every form id are merged, so the list can mix records from several
            // inheritor forms; only its first element is used by the caller.
            relatedEntriesByFormId.values().forEach((entries) -> {
                if (entries != null) {
                    for (final EntryLocator entryLocator : entries) {
                        associatedEntryIds.add(new ValueImpl(entryLocator.getEntryId()));
                    }
                }
            });
        }
        return associatedEntryIds;
    }

    private String getAssociatedRecordDefinitionNameForInheritedDefinition(final List<Value> associatedEntryIds, final String associatedRecordDefinitionName) throws ARException {
        String inheritedRecordDefinitionName = null;
        if (associatedEntryIds != null && !associatedEntryIds.isEmpty()) {
            // Only the first linked id decides. It is searched under the associated root
            // definition with a null field list, and its locator's form name becomes the single
            // definition the page is queried against.
            final String entryId = associatedEntryIds.get(0).getStringValue();
            final WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
            final Entry entry = arEntryService.searchEntryByGUID(filterExecContext, RecordDefinition.buildAbsoluteName(associatedRecordDefinitionName), entryId, null);
            if (entry != null) {
                inheritedRecordDefinitionName = entry.getLocator().getFormLocator().getFormName();
            }
        }
        // Returns null for a null or empty id list or a null search result, and the caller then
        // returns an empty page.
        return inheritedRecordDefinitionName;

    }

    /**
     * Throws IllegalArgumentException unless associationDefinition, nodeToQuery and
     * associatedRecordInstanceId are present with non-null values. It then keeps three ways of
     * naming roles mutually exclusive: roleName, useDefaultRoleNames=true, and
     * nodeARoleName/nodeBRoleName.
     */
    private void validateQueryPredicates(final DataPageQueryParameters dataPageQueryParameters) {
        if (!dataPageQueryParameters.isQueryPredicateSpecified(ASSOCIATION_DEFINITION_PREDICATE, Boolean.FALSE)) {
            throw new IllegalArgumentException("associationDefinition is mandatory query parameter and must contain non null value to fetch associated instances.");
        }
        if (!dataPageQueryParameters.isQueryPredicateSpecified(NODE_TO_QUERY_PREDICATE, Boolean.FALSE)) {
            throw new IllegalArgumentException("nodeToQuery is mandatory query parameter and must contain non null value to fetch associated instances.");
        }
        if (!dataPageQueryParameters.isQueryPredicateSpecified(ASSOCIATED_RECORD_INSTANCE_ID_PREDICATE, Boolean.FALSE)) {
            throw new IllegalArgumentException("associatedRecordInstanceId is mandatory query parameter and must contain non null value to fetch associated instances.");
        }
        // Either roleName or useDefaultRoleNames can be passed. Both can't
        Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
        // useDefaultRoleNames with any value other than the exact string true is treated as
        // absent, so roleName together with useDefaultRoleNames=false passes.
        if (queryPredicatesByName.get(ROLE_NAME_PREDICATE) != null && queryPredicatesByName.get(USE_DEFAULT_ROLE_NAME) != null
                && "true".equals(queryPredicatesByName.get(USE_DEFAULT_ROLE_NAME).getRightOperand())) {
            throw new IllegalArgumentException("roleName parameter is not blank and useDefaultRoleNames parameter is also true");
        }

        /*
         * roleName cannot be combined with nodeARoleName or nodeBRoleName.
         */
        if (queryPredicatesByName.get(ROLE_NAME_PREDICATE) != null) {
            // Either new key alone is enough to conflict with roleName.
            if (queryPredicatesByName.get(NODE_A_ROLE_NAME) != null || queryPredicatesByName.get(NODE_B_ROLE_NAME) != null) {
                throw new IllegalArgumentException(
                        "New parameter nodeARoleName, nodeBRoleName and old parameter roleName cannot be used together either use old param or new.");
            }
        }

        /*
         * useDefaultRoleNames=true cannot be combined with nodeARoleName or nodeBRoleName.
         */
        if (queryPredicatesByName.get(USE_DEFAULT_ROLE_NAME) != null && "true".equals(queryPredicatesByName.get(USE_DEFAULT_ROLE_NAME).getRightOperand())) {
            if (queryPredicatesByName.get(NODE_A_ROLE_NAME) != null || queryPredicatesByName.get(NODE_B_ROLE_NAME) != null) {
                throw new IllegalArgumentException(
                        "New parameter nodeARoleName, nodeBRoleName and old parameter useDefaultRoleNames cannot be used together either use old param or new.");
            }
        }
    }

    /**
     * Resolves the definition from the associationDefinition predicate's right operand; an unknown
     * name raises an RxFrameworkException that carries the name.
     */
    private AssociationDefinition getAssociationDefinition(final DataPageQueryParameters dataPageQueryParameters) {
        Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
        final QueryPredicate associationDefinitionPredicate = queryPredicatesByName.get(ASSOCIATION_DEFINITION_PREDICATE);
        String associationDefinitionName = associationDefinitionPredicate.getRightOperand();
        AssociationDefinition associationDefinition = associationDefinitionRepository.get(associationDefinitionName);
        if (associationDefinition == null) {
            throw new RxFrameworkException(493, associationDefinitionName);
        }
        return associationDefinition;
    }

    /**
     * Builds a field-versus-literal comparison, with the field id on the left and the value on the
     * right.
     */
    private Qualification createRelationalQualification(final int fieldId, final Value value, final RelationalQualification.OPERATOR op) {
        FieldOperand leftOperand = new FieldOperand(fieldId);
        ValueOperand rightOperand = new ValueOperand(value);
        return new RelationalQualificationImpl(leftOperand, op, rightOperand);
    }

    /**
     * Stores a direct link on node B. Both records are fetched by GUID with their key fields, node
     * A's key values are copied into node B's key fields pairwise by position, and node B is saved
     * by record ID. The loop runs over node A's key count, so node B must define at least as many
     * keys. For example, node A keys [k1, k2] and node B keys [f1, f2] give entryB[f1] =
     * entryA[k1] and entryB[f2] = entryA[k2].
     */
    private void associateRecordInstanceForDirectAssociation(AssociationDefinition associationDefinition, AssociationInstance associationInstance) {
        try {
            WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
            List<Integer> nodeAKeys = associationDefinition.getNodeAKeys();
            List<Integer> nodeBKeys = associationDefinition.getNodeBKeys();
            List<Integer> nodeAFieldIds = new ArrayList<Integer>(nodeAKeys);
        	Form formA = arFormService.getFormWithoutArDisplayProperties(ContextUtils.getContext(),RecordDefinition.buildAbsoluteName(associationDefinition.getNodeAId()));
        	// For a data-shared form, the schema UUID field is fetched as well, so the record's
        	// actual form can be compared with the node's form below.
        	if (formA != null && formA.isDataShared()) {
        		nodeAFieldIds.add(ReservedFieldId.SCHEMA_UUID.id());
        	}
            List<Integer> nodeBFieldIds = new ArrayList<Integer>(nodeBKeys);
        	Form formB =  arFormService.getFormWithoutArDisplayProperties(ContextUtils.getContext(),RecordDefinition.buildAbsoluteName(associationDefinition.getNodeBId()));
        	if (formB != null && formB.isDataShared()) {
        		nodeBFieldIds.add(ReservedFieldId.SCHEMA_UUID.id());
        	}
            Entry entryA = arEntryService.searchEntryByGUID(filterExecContext, RecordDefinition.buildAbsoluteName(associationDefinition.getNodeAId()), associationInstance.getNodeAId(),
                    nodeAFieldIds);
            Entry entryB = arEntryService.searchEntryByGUID(filterExecContext, RecordDefinition.buildAbsoluteName(associationDefinition.getNodeBId()), associationInstance.getNodeBId(),
                    nodeBFieldIds);
            // SchemaId field value which is GUID of form is fetched for both nodeA and nodeB. Now check if nodeA and
            // nodeB records belong to inherited forms if share_data = true.
        	if (formA != null && formA.isDataShared()) {
	        	// A schema UUID that differs from the node form's GUID means the record sits in an
	        	// inheritor form, which must inherit this association; a matching UUID skips the
	        	// check.
	        	String entryASchemaUuid = entryA.getAsString(ReservedFieldId.SCHEMA_UUID.id());
	        	if (!entryASchemaUuid.equals(formA.getGuid())) {
	        		validateAssociationInheritance(associationDefinition, entryASchemaUuid, formA);
	        	}
        	}
        	if (formB != null && formB.isDataShared()) {
	        	String entryBSchemaUuid = entryB.getAsString(ReservedFieldId.SCHEMA_UUID.id());
	        	if (!entryBSchemaUuid.equals(formB.getGuid())) {
	        		validateAssociationInheritance(associationDefinition, entryBSchemaUuid, formB);
	        	}
        	}
        	
	        // Keys are paired by index; the values are copied from the fetched node A entry, not
	        // taken from the instance.
	        for (int i = 0; i < nodeAKeys.size(); i++) {
	        	entryB.put(nodeBKeys.get(i), entryA.get(nodeAKeys.get(i)));
	        }
        	String inheritedRecordDefinitionName = entryB.getLocator().getFormLocator().getFormName();
        	// The locator is rebuilt from the form the entry was found in, which may be an
        	// inheritor, together with node B's GUID.
        	EntryLocator entryLocator = new EntryLocatorImpl(RecordDefinition.buildAbsoluteName(inheritedRecordDefinitionName), associationInstance.getNodeBId());
			entryB.setEntryLocator(entryLocator);
            // Setting the record ID field lets setEntryByRecordID update exactly the fetched
            // record.
            entryB.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(associationInstance.getNodeBId()));
            
            arEntryService.setEntryByRecordID(filterExecContext, entryB, null, 0);

        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * When share_data=true, the association set after record creation requires that both nodeA and nodeB records should belong to inherited forms of same parent form.
     * @param associationDefinition
     * @param inheritedFormGuid
     * @param parentForm
     * @throws ARException
     */
    private void validateAssociationInheritance(AssociationDefinition associationDefinition, String inheritedFormGuid, Form parentForm) throws ARException {
        // Fills a set with the parent's inheritor forms that inherit associations, then resolves
        // the record's form from its schema GUID. Fails with an RxFrameworkException naming the
        // association, the inheritor and the parent when that form is not in the set.
        Set<String> formsInheritingAssociation = new HashSet<>();
        arFormService.getFieldInheritanceAllInheritorFormsInheritingAssociations(parentForm.getName(), formsInheritingAssociation);
        Form inheritedForm = getFormByGuid(inheritedFormGuid);
        if (!formsInheritingAssociation.contains(inheritedForm.getName())) {
            String errorMessage = String.format(" %s. Record definition %s does not inherit association from parent record definition %s", associationDefinition.getName(), inheritedForm.getName(),
                    parentForm.getName());
            throw new RxFrameworkException(937, errorMessage);
        }
    }

    /**
     * Two lookups: GUID to form name, then the full form by that name in the current context.
     */
    private Form getFormByGuid(final String guid) throws ARException {
        String formName = arFormService.getNameByGuid(guid);
        return arFormService.getForm(ContextUtils.getContext(), formName);
    }

    /**
     * Links a MANY_TO_MANY pair through associateEntries, passing the instance's node A and node B
     * role names on the traversal. An entry is fetched only when the node's first key is not the
     * record ID; when it is, a stub holding just the GUID as record ID is built, which avoids a
     * search. The duplicate check then skips the write if the middle form already holds the pair.
     */
    private void associateRecordInstanceForIndirectAssociation(AssociationDefinition associationDefinition, AssociationInstance associationInstance) {
        Set<String> associationNames = getAssociationQualifiedNames(associationDefinition);
        AssociationsToFollow associationsToFollow = new AssociationsToFollow(AssociationSelectionType.SPECIFIC_ONLY, associationNames, associationInstance.getNodeAName(),
                associationInstance.getNodeBName());

        try {
            WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
            List<Integer> nodeAKeys = associationDefinition.getNodeAKeys();
            List<Integer> nodeBKeys = associationDefinition.getNodeBKeys();
            Entry entryA = null, entryB = null;

            // look up the nodeA entry unless its key is the record ID
            Integer nodeAFieldId = nodeAKeys.get(0);
            // Only the first key decides. For example, keys [RECORD_ID] give a stub, while keys
            // starting with any other field trigger a search that fetches all of node A's keys.
            if (nodeAFieldId != ReservedFieldId.RECORD_ID.id()) {
                entryA = arEntryService.searchEntryByGUID(filterExecContext, RecordDefinition.buildAbsoluteName(associationDefinition.getNodeAId()), associationInstance.getNodeAId(),
                        nodeAKeys);
            } else {
                // The stub's locator uses the node's declared definition, not an inheritor, and
                // its RECORD_ID value is the GUID itself.
                entryA = new EntryImpl(new EntryLocatorImpl(RecordDefinition.buildAbsoluteName(associationDefinition.getNodeAId()), associationInstance.getNodeAId()));
                entryA.put(nodeAFieldId, new ValueImpl(associationInstance.getNodeAId()));
            }

            // look up the nodeB entry unless its key is the record ID
            Integer nodeBFieldId = nodeBKeys.get(0);
            if (nodeBFieldId != ReservedFieldId.RECORD_ID.id()) {
                entryB = arEntryService.searchEntryByGUID(filterExecContext, RecordDefinition.buildAbsoluteName(associationDefinition.getNodeBId()), associationInstance.getNodeBId(),
                        nodeBKeys);
            } else {
                entryB = new EntryImpl(new EntryLocatorImpl(RecordDefinition.buildAbsoluteName(associationDefinition.getNodeBId()), associationInstance.getNodeBId()));
                entryB.put(nodeBFieldId, new ValueImpl(associationInstance.getNodeBId()));
            }


            // check if association already exists

            if (!doesAssociationAlreadyExist(filterExecContext, associationDefinition, entryA, entryB)) {
                // perform the association
                arEntryService.associateEntries(filterExecContext, associationsToFollow, entryA, entryB);
            }

        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Breaks a direct link by fetching node B with its key fields, setting the first
     * nodeAKeys.size() of node B's keys to empty values, and saving node B by record ID in the
     * form it was found in. Node A is not fetched; the link is located through node B alone.
     */
    private void disassociateRecordInstanceForDirectAssociation(AssociationDefinition associationDefinition, String nodeAId, String nodeBId) {

        try {
            WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
            List<Integer> nodeAKeys = associationDefinition.getNodeAKeys();
            List<Integer> nodeBKeys = associationDefinition.getNodeBKeys();
            Entry entryB = arEntryService.searchEntryByGUID(filterExecContext, RecordDefinition.buildAbsoluteName(associationDefinition.getNodeBId()), nodeBId, nodeBKeys);
            for (int i = 0; i < nodeAKeys.size(); i++) {
                entryB.put(nodeBKeys.get(i), new ValueImpl());
            }
            // As in the associate path, the form comes from the fetched entry's locator, so a
            // record held in an inheritor form is updated there.
            String inheritedRecordDefinitionName = entryB.getLocator().getFormLocator().getFormName();
            EntryLocator entryLocator = new EntryLocatorImpl(RecordDefinition.buildAbsoluteName(inheritedRecordDefinitionName), nodeBId);
			entryB.setEntryLocator(entryLocator);
            entryB.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(nodeBId));
            
            arEntryService.setEntryByRecordID(filterExecContext, entryB, null, 0);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Counterpart of the indirect associate path, without role names and without an existence
     * check. Entries are fetched or stubbed the same way, then disassociateEntries removes the
     * link.
     */
    private void disassociateRecordInstanceForIndirectAssociation(AssociationDefinition associationDefinition, String nodeAId, String nodeBId) {
        Set<String> associationNames = getAssociationQualifiedNames(associationDefinition);
        AssociationsToFollow associationsToFollow = new AssociationsToFollow(AssociationSelectionType.SPECIFIC_ONLY, associationNames);

        try {
            WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
            List<Integer> nodeAKeys = associationDefinition.getNodeAKeys();
            List<Integer> nodeBKeys = associationDefinition.getNodeBKeys();
            Entry entryA = null, entryB = null;

            // look up the nodeA entry unless its key is the record ID
            Integer nodeAFieldId = nodeAKeys.get(0);
            if (nodeAFieldId != ReservedFieldId.RECORD_ID.id()) {
                entryA = arEntryService.searchEntryByGUID(filterExecContext, RecordDefinition.buildAbsoluteName(associationDefinition.getNodeAId()), nodeAId, nodeAKeys);
            } else {
                entryA = new EntryImpl(new EntryLocatorImpl(RecordDefinition.buildAbsoluteName(associationDefinition.getNodeAId()), nodeAId));
                entryA.put(nodeAFieldId, new ValueImpl(nodeAId));
            }

            // look up the nodeB entry unless its key is the record ID
            Integer nodeBFieldId = nodeBKeys.get(0);
            if (nodeBFieldId != ReservedFieldId.RECORD_ID.id()) {
                entryB = arEntryService.searchEntryByGUID(filterExecContext, RecordDefinition.buildAbsoluteName(associationDefinition.getNodeBId()), nodeBId, nodeBKeys);
            } else {
                entryB = new EntryImpl(new EntryLocatorImpl(RecordDefinition.buildAbsoluteName(associationDefinition.getNodeBId()), nodeBId));
                entryB.put(nodeBFieldId, new ValueImpl(nodeBId));
            }

            // Both entries are built before this call, so a failing lookup raises before anything
            // is disassociated.
            arEntryService.disassociateEntries(filterExecContext, associationsToFollow, entryA, entryB);

        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Same cardinality dispatch as associate(name, a, b), but the caller's instance is passed on,
     * so its role names reach the MANY_TO_MANY path.
     */
    @Override
    public void associate(final AssociationInstance associationInstance) {
        // Find the association definition
        AssociationDefinition associationDefinition = associationDefinitionRepository.get(associationInstance.getAssociationDefinitionName());

        // Check the association's cardinality, use it to determine the type of
        // association
        boolean isDirectAssociation = associationDefinition.getCardinality() != Cardinality.MANY_TO_MANY;

        if (isDirectAssociation) {
            associateRecordInstanceForDirectAssociation(associationDefinition, associationInstance);
        } else {
            associateRecordInstanceForIndirectAssociation(associationDefinition, associationInstance);
        }
    }


    /**
     * Associates the given record instance with the record identified by the association instance's nodeA id.
     */
    @Override
    public void associate(final AssociationInstance associationInstance, final RecordInstance currentRecordInstance) {
        // Find the association definition
        final AssociationDefinition associationDefinition = associationDefinitionRepository.get(associationInstance.getAssociationDefinitionName());
        // The stored record's GUID is read from the instance's nodeAId and looked up on whichever
        // node the current record does not occupy. The current record goes on node A only when
        // node A's id equals its absolute record definition name.
        final String otherRecordInstanceId = associationInstance.getNodeAId();
        final Set<String> associationNames = getAssociationQualifiedNames(associationDefinition);
        final AssociationsToFollow associationsToFollow = new AssociationsToFollow(AssociationSelectionType.SPECIFIC_ONLY, associationNames, associationInstance.getNodeAName(),
                associationInstance.getNodeBName());

        Entry entryA = null, entryB = null;
        final WorkflowExecutorContext filterExecContext = createFilterExecutorContext();
        final String currentRecordDefinitionName = RecordDefinition.buildAbsoluteName(currentRecordInstance.getRecordDefinitionName());
        try {
            if (associationDefinition.getNodeAId().equals(currentRecordDefinitionName)) {
                entryA = ObjectUtils.buildEntry(currentRecordInstance,
                        getFieldsForForm(currentRecordInstance.getRecordDefinitionName()));
                entryB = arEntryService.searchEntryByGUID(filterExecContext,
                        RecordDefinition.buildAbsoluteName(associationDefinition.getNodeBId()), otherRecordInstanceId, associationDefinition.getNodeBKeys());
            } else {
                entryA = arEntryService.searchEntryByGUID(filterExecContext,
                        RecordDefinition.buildAbsoluteName(associationDefinition.getNodeAId()), otherRecordInstanceId, associationDefinition.getNodeAKeys());
                entryB = ObjectUtils.buildEntry(currentRecordInstance,
                        getFieldsForForm(currentRecordInstance.getRecordDefinitionName()));
            }

            // check if association already exists

            if (!doesAssociationAlreadyExist(filterExecContext, associationDefinition, entryA, entryB)) {
                // perform the association
                arEntryService.associateEntries(filterExecContext, associationsToFollow, entryA, entryB);
            }
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Same flow as the three-argument overload, except that targetNodeName is passed to the
     * related-entry lookup.
     */
    @Override
    public void disassociateAllRecords(final String associationDefinitionName, final String nodeSideStr, final String recordId, final String targetNodeName) {
        // get the NodeSide Object for the given NodeSide String
        NodeSide nodeSide = getNodeSide(nodeSideStr);

        AssociationDefinition associationDefinition = associationDefinitionRepository.get(associationDefinitionName);
        final String inheritedRecordDefinitionName = getInheritedRecordDefinitionName(associationDefinition, nodeSide, recordId);

        Set<String> associationNames = new HashSet<>();
        associationNames.add(associationDefinition.getName());
        AssociationsToFollow assocsToFollow = new AssociationsToFollow(AssociationSelectionType.SPECIFIC_ONLY, associationNames);
        if (NodeSide.nodeA == nodeSide) {
            assocsToFollow.setFormAssociationDirection(FormAssociationDirection.FORWARD);
        } else if (NodeSide.nodeB == nodeSide) {
            assocsToFollow.setFormAssociationDirection(FormAssociationDirection.BACKWARD);
        }

        List<EntryLocator> relatedEntryLocators = getRelatedEntryLocators(inheritedRecordDefinitionName, recordId, assocsToFollow, targetNodeName);

        disassociateRelatedRecords(associationDefinitionName, nodeSide, recordId, relatedEntryLocators);
    }


    /**
     * Returns the related records' locators as one flat list. Entries under the indirect
     * association form's id are dropped, leaving only the records on the far side for
     * disassociation.
     */
    private List<EntryLocator> getRelatedEntryLocators(final String recordDefinitionName, final String recordID, final AssociationsToFollow assocsToFollow, final String targetNodeName) {
        Map<Integer, Set<EntryLocator>> relatedEntryLocatorsMap = null;
        try {
            relatedEntryLocatorsMap = arRelatedEntryService.getRelatedEntriesByGUID(ContextUtils.getContext(), recordDefinitionName, recordID, assocsToFollow, targetNodeName);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        List<EntryLocator> relatedEntryLocators = new ArrayList<>();
        // Related entry locators can be null for example: associationNamesToFollow having the association that not yet associated
        if (MapUtils.isEmpty(relatedEntryLocatorsMap)) {
            // An empty or null map returns an empty list before the middle form id is resolved, so
            // no form lookup happens when nothing is related.
            return relatedEntryLocators;
        }

        try {
            // The middle form id is resolved lazily on first need and kept for later calls.
            setIndirectAssociationFormId();
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        for (Integer formId : relatedEntryLocatorsMap.keySet()) {
            // skip entries of the indirect association (middle) form
            if (formId == indirectAssociationFormId) {
                continue;
            }
            Set<EntryLocator> relatedEntryLocatorsSet = relatedEntryLocatorsMap.get(formId);
            if (CollectionUtils.isNotEmpty(relatedEntryLocatorsSet)) {
                relatedEntryLocators.addAll(relatedEntryLocatorsSet);
            }
        }
        return relatedEntryLocators;
    }

    @Override
    public void validateConfidentialDataAccess(final DataPageQueryParameters dataPageQueryParameters) {
        // Checks confidential data access only for the record definition on the nodeToQuery side,
        // and only when both associationDefinition and nodeToQuery are present. If either is
        // missing, or nodeToQuery matches neither side, nothing is checked here; an unknown
        // association name still raises from getAssociationDefinition.
        if (dataPageQueryParameters != null) {
            if (dataPageQueryParameters.isQueryPredicateSpecified(ASSOCIATION_DEFINITION_PREDICATE, Boolean.FALSE)) {
                if (dataPageQueryParameters.isQueryPredicateSpecified(NODE_TO_QUERY_PREDICATE, Boolean.FALSE)) {
                    final AssociationDefinition associationDefinition = getAssociationDefinition(dataPageQueryParameters);
                    String recordDefinitionName = null;

                    Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
                    final QueryPredicate nodeToQueryPredicate = queryPredicatesByName.get(NODE_TO_QUERY_PREDICATE);
                    final String nodeToQuery = nodeToQueryPredicate.getRightOperand();

                    // Unlike the data-page query, the definition checked is the queried side
                    // itself, not the parent side the known record sits on.
                    if (nodeToQuery.equals(NodeSide.nodeA.toString())) {
                        recordDefinitionName = associationDefinition.getNodeAId();
                    } else if (nodeToQuery.equals(NodeSide.nodeB.toString())) {
                        recordDefinitionName = associationDefinition.getNodeBId();
                    }

                    if (StringUtils.isNotBlank(recordDefinitionName)) {
                        recordService.validateConfidentialDataAccess(recordDefinitionName);
                    }
                }
            }
        }
    }
}
