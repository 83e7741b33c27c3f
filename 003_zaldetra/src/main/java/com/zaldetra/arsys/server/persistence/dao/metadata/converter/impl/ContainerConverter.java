/*
 * Converts container definitions between the domain Container model and the ContainerEntity
 * persistence model, in both directions. domainToEntity copies the shared metadata through a
 * helper, then builds child rows for owner forms, permissions, subadmin groups and references, and
 * finally turns each reference's name value into a referenced object id using the repository for
 * that reference type. entityToDomain reverses the path: it creates the domain object for the
 * stored container type, keeps only the child rows whose overlay-extended flag fits the granular
 * overlay type, and decodes the reference values. It then replaces those values with object names
 * looked up per container and type, caching one id-to-name map per type for the length of the
 * call. Repositories given to the constructor are used directly; the others are fetched from the
 * Spring context on first use and kept in fields.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ContainerFactoryImpl;
import com.zaldetra.arsys.domain.container.impl.ContainerImpl;
import com.zaldetra.arsys.domain.container.impl.ReferenceImpl;
import com.zaldetra.arsys.domain.container.impl.WorkflowContainerImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.DocumentRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.EventRepository;
import com.zaldetra.arsys.server.domain.repository.EventStatisticsRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.domain.repository.WebApiRepository;
import com.zaldetra.arsys.server.domain.util.decode.Decoder;
import com.zaldetra.arsys.server.domain.util.encode.Encoder;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.ContainerEntity;
import com.zaldetra.arsys.server.persistence.ContainerPermissionEntity;
import com.zaldetra.arsys.server.persistence.CtrSubadminEntity;
import com.zaldetra.arsys.server.persistence.OwnerObjEntity;
import com.zaldetra.arsys.server.persistence.RefGroupIdEntity;
import com.zaldetra.arsys.server.persistence.ReferenceEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Holds no per-conversion state; the only mutable fields are the lazily fetched repositories, so
 * one instance can serve repeated conversions.
 */
public class ContainerConverter implements MetadataDefConverter<Container, ContainerEntity> {

    private static final Logger LOGGER = PlatformLogFactory
            .getLogger(ContainerConverter.class);

    /**
     * Copies the metadata fields that all definition types share, in both directions; each
     * direction calls it before setting any container-specific field.
     */
    private final MetadataDefConverterHelper metadataDefConverterHelper = new MetadataDefConverterHelper();
    private final FormRepository formRepository;
    private final ActiveLinkRepository activeLinkRepository;
    private final FilterRepository filterRepository;
    private final EscalationRepository escalationRepository;
    private MenuRepository menuRepository;
    private final ImageRepository imageRepository;
    /**
     * This field and the five below stay null until their getter runs, so read them only through
     * those getters.
     */
    private ContainerRepository containerRepository;
    private ViewRepository viewRepository;
    private ProcessRepository processRepository;
    private AssociationRepository associationRepository;
    private DocumentRepository documentRepository;
    private WebApiRepository webApiRepository;
    private EventRepository eventRepository;
    private EventStatisticsRepository eventStatisticsRepository;



    public ContainerConverter(ActiveLinkRepository activeLinkRepository, EscalationRepository escalationRepository,
                              FilterRepository filterRepository, FormRepository formRepository, MenuRepository menuRepository,
                              ImageRepository imageRepository) {
        this.activeLinkRepository = activeLinkRepository;
        this.escalationRepository = escalationRepository;
        this.filterRepository = filterRepository;
        this.formRepository = formRepository;
        this. menuRepository = menuRepository;
        this.imageRepository = imageRepository;
    }

    /**
     * Looks the bean up by its name "containerRepository", while the other lazy getters look up by
     * class; the result is cached in the field after the first call.
     */
    private ContainerRepository getContainerRepository() {
        if (containerRepository == null) {
            containerRepository = (ContainerRepository)ContextFactory.createSpringBean("containerRepository");
        }
        return containerRepository;
    }

    /**
     * The view, process and association getters follow the same unsynchronized lazy pattern as the
     * container getter.
     */
    private ViewRepository getViewRepository() {
        if (viewRepository == null) {
            viewRepository = (ViewRepository) ContextFactory.getBean(ViewRepository.class);
        }
        return viewRepository;
    }

    private ProcessRepository getProcessRepository() {
        if (processRepository == null) {
            processRepository = (ProcessRepository) ContextFactory.getBean(ProcessRepository.class);
        }
        return processRepository;
    }

    private AssociationRepository getAssociationRepository() {
        if (associationRepository == null) {
            associationRepository = (AssociationRepository) ContextFactory.getBean(AssociationRepository.class);
        }
        return associationRepository;
    }

    /**
     * Synchronized on this converter, so concurrent first calls take the instance lock while the
     * bean is fetched and stored.
     */
    private synchronized DocumentRepository getDocumentRepository() {
        if (documentRepository == null) {
            documentRepository = (DocumentRepository) ContextFactory.getBean(DocumentRepository.class);
        }
        return documentRepository;
    }

    private synchronized WebApiRepository getWebApiRepository() {
        if (webApiRepository == null) {
            webApiRepository = (WebApiRepository) ContextFactory.getBean(WebApiRepository.class);
        }
        return webApiRepository;
    }

    private synchronized EventRepository getEventRepository() {
        if (eventRepository == null) {
            eventRepository = (EventRepository) ContextFactory.getBean(EventRepository.class);
        }
        return eventRepository;
    }

    private synchronized EventStatisticsRepository getEventStatisticsRepository() {
        if (eventStatisticsRepository == null) {
            eventStatisticsRepository = (EventStatisticsRepository) ContextFactory.getBean(EventStatisticsRepository.class);
        }
        return eventStatisticsRepository;
    }

    /**
     * Steps run in a fixed order: shared metadata, scalar columns, owner forms (workflow
     * containers only), permissions, subadmins, references, and last the reference-id resolution,
     * which needs the finished reference list.
     */
    @Override
    public ContainerEntity domainToEntity(Container source) throws ARException {
        ContainerEntity dest = new ContainerEntity();
        metadataDefConverterHelper.domainToEntity(source, dest);
        // The container type is stored as the enum's value(), and entityToDomain turns it back
        // with ContainerType.getEnum.
        dest.setContainerType(source.getContainerType().value());
        dest.setId(source.getId());
        dest.setGuid(source.getName());
        // Scope is stored by its ordinal, so reordering the Scope constants would change what
        // stored numbers mean.
        dest.setScope(source.getScope().ordinal());

        ObjectPropertyMap props = source.getProperties();
        ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
        // A null property map is stored as a null column rather than as an empty string.
        String propStr = (props == null) ? null : objPropConverter.stringify(props);
        dest.setObjProp(propStr);

        String value = source.getLabel();
        // An empty label is stored as null, and the same holds for description below; reading it
        // back gives null, so "" does not survive a round trip.
        dest.setLabel((value == null || value.length() == 0) ? null : value);
        value = source.getDescription();
        dest.setDescription((value == null || value.length() == 0)
                ? null : value);

        // Only workflow containers carry a form list; the helper casts to WorkflowContainerImpl
        // and would throw a ClassCastException for any other WorkflowDef.
        if (source instanceof WorkflowDef) {
            addOwnerObjectEntities(source, dest);
        }

        addPermissionEntities(source, dest);

        addSubAdminEntities(source, dest);

        // The list is cleared and rebuilt, and each reference gets its position (0, 1, 2, …) as
        // both its reference id and its order.
        List<ReferenceEntity> referenceEntities = dest.getReference();
        referenceEntities.clear();
        int index = 0;
        Collection<Reference> references = source.getReferences();
        for (Reference reference : references) {
            // Each entity is linked to the container both inside the helper and again on the next
            // line.
            ReferenceEntity entity = domainToEntity(reference, dest, index);
            entity.setContainer(dest);
            referenceEntities.add(entity);
            ++index;
        }
        // The stored count is the size of the source collection, which matches the number of
        // entities just added.
        dest.setNumReferences(references.size());
        // Runs last because it pairs source references with the entities just built purely by
        // position, and uses the reference type already set on each entity.
        resolveReferenceIds(dest, source);
        return dest;
    }

    /**
     * Overlay property 2 turns on granular overlay. EXTENDED and INHERITED write the parent's full
     * form list with flag 0; any type but INHERITED writes the local list with flag 0 for
     * OVERWRITTEN and 1 otherwise. Without granular overlay, the full form list is written with
     * flag 0.
     */
    private void addOwnerObjectEntities(Container source, ContainerEntity dest) {
        final WorkflowContainerImpl sourceImpl = (WorkflowContainerImpl) source;
        // objIndex is passed by value, so each helper call starts counting at 0. Example: EXTENDED
        // with parent forms [A, B] and local form [C] gives A index 0 flag 0, B index 1 flag 0, C
        // index 0 flag 1.
        int objIndex = 0;
        if (source.isOverlayPropertySet(2)) {
            final GranularOverlayType formListGranularOverlayType = sourceImpl.getFormListGranularOverlayType();
            if (formListGranularOverlayType == GranularOverlayType.EXTENDED ||
                    formListGranularOverlayType == GranularOverlayType.INHERITED) {
                // The parent definition is cast to WorkflowContainerImpl and used with no null
                // check here, so an EXTENDED or INHERITED form list needs a parent to be set.
                final WorkflowContainerImpl parentContainer = (WorkflowContainerImpl) sourceImpl.getParentDef();
                addOwnerObjectEntities(dest, parentContainer.getFullFormList(), objIndex, 0);
            }
            if (formListGranularOverlayType != GranularOverlayType.INHERITED) {
                addOwnerObjectEntities(dest, sourceImpl.getFormList(), objIndex, (formListGranularOverlayType == GranularOverlayType.OVERWRITTEN) ? 0 : 1);
            }
        } else {
            addOwnerObjectEntities(dest, sourceImpl.getFullFormList(), objIndex, 0);
        }
    }

    /**
     * Appends to the entity's owner-object list without clearing it; a null list of names adds
     * nothing.
     */
    private void addOwnerObjectEntities(ContainerEntity dest, List<String> formNames, int objIndex, int overlayExtended) {
        if (formNames == null)
            return;
        List<OwnerObjEntity> ownerObjEntites = dest.getOwnerObj();
        for (String name : formNames) {
            try {
                // Turns the form name into an id through the form repository; a name that cannot
                // be resolved is logged and skipped instead of failing the whole conversion.
                OwnerObjEntity owner = fromDomain(dest.getId(), dest.getOverlayGroup(), name, objIndex, overlayExtended);
                owner.setContainer(dest);
                ownerObjEntites.add(owner);
            } catch (ARException e) {
                LOGGER.warn(String.format("Unresolved form reference (schema name=%s in container name=%s)", name, dest.getName()));
            }
            // The index advances even when a name fails, so gaps remain: [A, X, B] with X unknown
            // stores A at 0 and B at 2.
            ++objIndex;
        }
    }

    /**
     * Uses the same overlay scheme as the form list but reads the permission granular overlay
     * type; a null parent is skipped rather than failing.
     */
    private void addPermissionEntities(Container source, ContainerEntity dest) {
        List<ContainerPermissionEntity> permissions = dest.getPermission();
        permissions.clear();
        if (source.isOverlayPropertySet(2)) {
            final GranularOverlayType permissionGranularOverlayType = source.getPermissionGranularOverlayType();
            if (permissionGranularOverlayType == GranularOverlayType.EXTENDED || permissionGranularOverlayType == GranularOverlayType.INHERITED) {
                final ContainerImpl parentContainer = (ContainerImpl) ((ContainerImpl) source).getParentDef();
                if (parentContainer != null) {
                    for (PermissionItem<ContainerPermissionLevel> item : parentContainer.getFullPermissions()) {
                        permissions.add(fromDomainContainerPermission(source.getId(), source.getOverlayGroupId(), item, 0, dest));
                    }
                }
            }
            if (permissionGranularOverlayType != GranularOverlayType.INHERITED) {
                final Collection<PermissionItem<ContainerPermissionLevel>> localPerms = ((ContainerImpl) source).getPermissions();
                if (localPerms != null) {
                    for (PermissionItem<ContainerPermissionLevel> item : localPerms) {
                        // OVERWRITTEN local permissions get flag 0 and the other granular types
                        // get 1; entityToDomain relies on this flag to decide which rows come
                        // back.
                        permissions.add(fromDomainContainerPermission(source.getId(), source.getOverlayGroupId(), item, (permissionGranularOverlayType == GranularOverlayType.OVERWRITTEN) ? 0 : 1, dest));
                    }
                }
            }
        } else {
            // Without granular overlay only the local permissions are stored, all with flag 0, and
            // a null collection leaves the list empty.
            final Collection<PermissionItem<ContainerPermissionLevel>> localPerms = ((ContainerImpl) source).getPermissions();
            if (localPerms != null) {
                for (PermissionItem<ContainerPermissionLevel> item : localPerms) {
                    permissions.add(fromDomainContainerPermission(source.getId(), source.getOverlayGroupId(), item, 0, dest));
                }
            }
        }
    }

    /**
     * Subadmin rows follow the permission granular overlay type; there is no separate overlay type
     * for subadmins.
     */
    private void addSubAdminEntities(Container source, ContainerEntity dest) {
        final List<CtrSubadminEntity> ctrSubadmins = dest.getCtrSubadmin();
        ctrSubadmins.clear();
        if (source.isOverlayPropertySet(2)) {
            final GranularOverlayType permissionGranularOverlayType = source.getPermissionGranularOverlayType();
            if (permissionGranularOverlayType == GranularOverlayType.EXTENDED || permissionGranularOverlayType == GranularOverlayType.INHERITED) {
                final ContainerImpl parentContainer = (ContainerImpl) ((ContainerImpl) source).getParentDef();
                if (parentContainer != null) {
                    addSubAdminEntities(parentContainer.getFullSubAdminGroupIds(), dest, 0);
                }
            }
            if (permissionGranularOverlayType != GranularOverlayType.INHERITED) {
                final Set<Integer> localSubAdminGroupIds = ((ContainerImpl) source).getSubAdminGroupIds();
                if (localSubAdminGroupIds != null) {
                    addSubAdminEntities(localSubAdminGroupIds, dest, (permissionGranularOverlayType == GranularOverlayType.OVERWRITTEN) ? 0 : 1);
                }
            }
        } else {
            final Set<Integer> localSubAdminGroupIds = ((ContainerImpl) source).getSubAdminGroupIds();
            if (localSubAdminGroupIds != null) {
                addSubAdminEntities(localSubAdminGroupIds, dest, 0);
            }
        }
    }
    /**
     * Writes one row per group id with record id 0 and the given flag; a null set adds nothing.
     */
    private void addSubAdminEntities(Set<Integer> adminGroupIds, ContainerEntity dest, int overlayExtended) {
        if (adminGroupIds == null)
            return;
        List<CtrSubadminEntity> ctrSubadmins = dest.getCtrSubadmin();
        for(Integer adminGroupId : adminGroupIds) {
            CtrSubadminEntity ctrSubadminEntity = new CtrSubadminEntity();
            ctrSubadminEntity.setRecordId(0);
            ctrSubadminEntity.setContainer(dest);
            ctrSubadminEntity.setContainerId(dest.getId());
            ctrSubadminEntity.setOverlayGroup(dest.getOverlayGroup());
            ctrSubadminEntity.setGroupId(adminGroupId);
            ctrSubadminEntity.setOverlayExtended(overlayExtended);
            ctrSubadminEntity.setContainer(dest);
            ctrSubadmins.add(ctrSubadminEntity);
        }
    }


    /**
     * referenceId is the reference's position in the container. External references (data type 1)
     * store an encoded value and optional admin group rows; internal ones (data type 0) store
     * neither.
     */
    private ReferenceEntity domainToEntity(Reference reference, ContainerEntity containerEntity, int referenceId) {
        ReferenceEntity entity = new ReferenceEntity();
        entity.setRecordId(0);
        entity.setContainer(containerEntity);
        entity.setContainerId(containerEntity.getId());
        entity.setOverlayGroup(containerEntity.getOverlayGroup());

        if (reference.isExternalReference()) {
            entity.setDataType(1);
            Value value = reference.getValue();
            if (value != null) {
                Encoder encoder = new Encoder();
                String valStr = encoder.encodeValue(value);
                if(valStr != null) {
                    // The split is by encoded byte length, not by character count: 300 bytes goes
                    // to the long column, 254 bytes to the short one, and only one of the two
                    // columns is filled.
                    if (encoder.getStringByteLen(valStr) > 254) {
                        entity.setValueLong(valStr);
                    } else {
                        entity.setValueShort(valStr);
                    }
                }
            }

            // Each admin group row repeats the container id, overlay group and reference position
            // so it can be keyed without going back through the parent reference.
            if(reference.getAdminGroupIDs() != null){
                List<RefGroupIdEntity> refGroupEntity = new ArrayList<RefGroupIdEntity>();
                Collection<Integer> groupIdList = reference.getAdminGroupIDs();
                for(Integer groupId : groupIdList){
                    RefGroupIdEntity groupIdEntity = new RefGroupIdEntity();
                    groupIdEntity.setContainerId(containerEntity.getId());
                    groupIdEntity.setOverlayGroup(containerEntity.getOverlayGroup());
                    groupIdEntity.setReferenceId(referenceId);
                    groupIdEntity.setGroupId(groupId);
                    groupIdEntity.setReference(entity);
                    refGroupEntity.add(groupIdEntity);
                }
                entity.setRefGroupIdList(refGroupEntity);
            }
        } else {
            entity.setDataType(0);
        }
        entity.setDescription(reference.getDescription());
        entity.setLabel(reference.getLabel());
        entity.setReferenceId(referenceId);
        entity.setReferenceOrder(referenceId);
        entity.setReferenceType(reference.getReferenceType().intValue());
        // Copied from the domain reference for now; resolveReferenceId later overwrites it when
        // the reference's value names an object.
        entity.setReferenceObjId(reference.getReferencedObjId());
        return entity;
    }


    /**
     * Rebuilds the domain container from the stored type, copies the scalar fields, filters the
     * overlay-flagged child rows, rebuilds the references and then fills in their names.
     */
    @Override
    public Container entityToDomain(ContainerEntity source) throws ARException {
        ContainerType containerTypeEnum = ContainerType
                .getEnum(source.getContainerType());
        Container dest = ContainerFactoryImpl.createDomainObject(containerTypeEnum);
        // A container type the factory cannot build gives null here, so callers must handle a null
        // result.
        if (dest == null) {
            return null;
        }
        metadataDefConverterHelper.entityToDomain(source, dest);
        dest.setId(source.getId());
        dest.setGuid(source.getGuid());
        dest.setScope(Scope.get(source.getScope()));
        ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
        dest.setProperties(objPropConverter.destringify(source.getObjProp()));
        // The granular overlay type is read from dest at this point, after the helper has copied
        // the shared metadata, and it decides which permission rows are kept.
        dest.setPermissions(toDomainContainerPermission(source.getPermission(), dest.getPermissionGranularOverlayType()));
        dest.setLabel(source.getLabel());
        dest.setDescription(source.getDescription());

        // Only workflow containers get a form list, which matches the condition used when writing.
        if (dest instanceof WorkflowDef) {
            addFormList(source, dest);
        }

        addSubAdminGroupIds(source, dest);

        // References are built first and their names filled in afterwards, because the name pass
        // works on the domain references and matches them back to these rows.
        toDomain(dest, source.getReference());
        resolveReferenceNames(dest, source);
        return dest;
    }

    /**
     * Keeps rows with flag 1, and rows with flag 0 only when the type is NONE or OVERWRITTEN. For
     * EXTENDED the rows copied from the parent are dropped: stored A(0) and C(1) read back as [C].
     */
    private void addFormList(ContainerEntity source, Container dest) {
        final GranularOverlayType formGranularOverlayType = ( (WorkflowContainerImpl) dest).getFormListGranularOverlayType();
        List<String> formNames = new ArrayList<>();
        List<OwnerObjEntity> ownerObjEntites = source.getOwnerObj();
        for (OwnerObjEntity ownerObj : ownerObjEntites) {
            try {
                int overlayExtended = ownerObj.getOverlayExtended();
                // Forms keep the stored row order of the owner-object list; objIndex is not used
                // to sort them.
                if (overlayExtended == 1 || ((overlayExtended == 0) && (formGranularOverlayType == GranularOverlayType.NONE || formGranularOverlayType == GranularOverlayType.OVERWRITTEN))) {
                    formNames.add(toDomain(ownerObj));
                }
            } catch (ARException e) {
                LOGGER.warn(String.format("Unresolved form reference (schema id=%d in container name=%s)", ownerObj.getOwnerObjId(), source.getName()));
            }
        }
        ((WorkflowDef)dest).setFormList(formNames);
    }


    private ContainerPermissionEntity fromDomainContainerPermission(int containerId, int overlayGroupId, PermissionItem<ContainerPermissionLevel> p, int overlayExtended, ContainerEntity containerEntity) {
        ContainerPermissionEntity entity = new ContainerPermissionEntity();
        entity.setRecordId(0);
        entity.setContainerId(containerId);
        entity.setOverlayGroup(Integer.toString(overlayGroupId));
        entity.setGroupId(p.getGroupId());
        // The permission level is stored as its type value, and ContainerPermissionLevel.getEnum
        // reads it back.
        entity.setPermission(p.getPermissionLevel().getTypeValue());
        entity.setOverlayExtended(overlayExtended);
        entity.setContainer(containerEntity);
        return entity;
    }

    /**
     * Throws ARException when the form name cannot be turned into an id; addOwnerObjectEntities
     * catches it and skips that name.
     */
    private OwnerObjEntity fromDomain(int containerId, String overlayGroup, String formName, int index, int overlayExtended) throws ARException {
        int formId = formRepository.getIdByName(formName);

        OwnerObjEntity ownerObjEntity = new OwnerObjEntity();
        ownerObjEntity.setRecordId(0);
        ownerObjEntity.setOwnerObjId(formId);
        ownerObjEntity.setContainerId(containerId);
        ownerObjEntity.setOverlayGroup(overlayGroup);
        ownerObjEntity.setObjIndex(index);
        ownerObjEntity.setOwnerObjType(ReferenceType.FORM.intValue());
        ownerObjEntity.setOverlayExtended(overlayExtended);
        return ownerObjEntity;
    }

    /**
     * A null row list gives null rather than an empty collection. Otherwise rows are kept by the
     * same flag rule as the form list, so under EXTENDED or INHERITED only rows with flag 1 come
     * back.
     */
    private Collection<PermissionItem<ContainerPermissionLevel>> toDomainContainerPermission(List<ContainerPermissionEntity> perms, GranularOverlayType permissionGranularOverlayType) {
        Collection<PermissionItem<ContainerPermissionLevel>> listObj = new ArrayList<>();
        if (perms == null) {
            return null;
        }
        for (ContainerPermissionEntity p : perms) {
            int overlayExtended = p.getOverlayExtended();
            if (overlayExtended == 1 ||
                    ((overlayExtended == 0) && (permissionGranularOverlayType == GranularOverlayType.NONE || permissionGranularOverlayType == GranularOverlayType.OVERWRITTEN))) {
                PermissionItem<ContainerPermissionLevel> item = new PermissionItemImpl<>();
                item.setGroupId(p.getGroupId());
                int arPermLevel = p.getPermission();
                item.setPermissionLevel(ContainerPermissionLevel.getEnum(arPermLevel));
                listObj.add(item);
            }
        }
        return listObj;
    }

    /**
     * Collects kept group ids into a HashSet, so duplicate rows merge into one entry and the
     * stored order is not kept.
     */
    private void addSubAdminGroupIds(ContainerEntity source, Container dest) {
        Set<Integer> adminGroupIds = new HashSet<>();
        final List<CtrSubadminEntity> ctrSubadmins = source.getCtrSubadmin();
        final GranularOverlayType permissionGranularOverlayType = ((ContainerImpl) dest).getPermissionGranularOverlayType();
        for(CtrSubadminEntity ctrSubadminEntity : ctrSubadmins) {
            int overlayExtended = ctrSubadminEntity.getOverlayExtended();
            if (overlayExtended == 1 ||
                    ((overlayExtended == 0) && (permissionGranularOverlayType == GranularOverlayType.NONE || permissionGranularOverlayType == GranularOverlayType.OVERWRITTEN))) {
                adminGroupIds.add(ctrSubadminEntity.getGroupId());
            }
        }

        dest.setAdminGroupIds(adminGroupIds);
}



    /**
     * Parses the overlay group string; a value that is not a number throws NumberFormatException
     * before the repository is called.
     */
    private String toDomain(OwnerObjEntity entity) throws ARException {
        int overlayGroup = Integer.parseInt(entity.getOverlayGroup());
        return formRepository.getNameById(entity.getOwnerObjId(), overlayGroup);
    }


    /**
     * Data type 1 marks an external reference, whose admin group rows are restored; any other data
     * type is internal and gets its referenced object id back instead.
     */
    private void toDomain(Container dest, List<ReferenceEntity> source) throws ARException{
        for (ReferenceEntity referenceEntity : source) {
            boolean external = (referenceEntity.getDataType() == 1) ? true: false;
            // Both value columns go to the decoder, which uses whichever one was filled when
            // writing.
            Value value = toDomainValue(referenceEntity.getValueShort(), referenceEntity.getValueLong());
            Reference reference = new ReferenceImpl(referenceEntity.getReferenceId(),referenceEntity.getContainerId(),referenceEntity.getOverlayGroup(), ReferenceType.valueOf(referenceEntity.getReferenceType()), value, external);
            reference.setReferenceType(ReferenceType.valueOf(referenceEntity.getReferenceType()));
            reference.setDescription(referenceEntity.getDescription());
            reference.setLabel(referenceEntity.getLabel());
            reference.setValue(value);
            if(referenceEntity.getDataType() == 1){
                List<RefGroupIdEntity> refGroupIdEntities = referenceEntity.getRefGroupIdList();
                for (RefGroupIdEntity refGroupIdEntity : refGroupIdEntities){
                    reference.addAdminGroupID(refGroupIdEntity.getGroupId());
                }
            }
            else {
                reference.setReferencedObjId(referenceEntity.getReferenceObjId());
            }
            // References are added in the order the entity list returns them.
            dest.addReference(reference);
        }
    }

    /**
     * Prefers the short column and falls back to the long one only when the short one is null; if
     * both are null the result is null.
     */
    private Value toDomainValue(String valueShort, String valueLong) throws ARException{
        String val = (valueShort == null) ? valueLong : valueShort;
        Value value = null;
        if(val != null) {
            Decoder decoder = new Decoder(val);
            value = decoder.decodeValue();
        }
        return value;
    }

    /**
     * Only delegates; the name lookup happens in resolveReferenceNamesN.
     */
    private void resolveReferenceNames(Container container, ContainerEntity entity) {
        resolveReferenceNamesN(container, entity);
    }

    /**
     * Relies on the entity list having been built in the same iteration order as the source
     * references, as domainToEntity does just before this call.
     */
    private void resolveReferenceIds(ContainerEntity entity, Container container) throws ARException {
        List<ReferenceEntity> destRefList = entity.getReference();
        Collection<Reference> srcRefList = container.getReferences();
        int i=0;
        for(Reference cur : srcRefList) {
            ReferenceEntity curEntity = destRefList.get(i);
            resolveReferenceId(curEntity, cur);
            ++i;
        }
    }

    /**
     * A null value, or a value whose string form is empty, leaves the referenced id copied from
     * the domain reference. Any other value is treated as an object name and turned into an id.
     */
    private void resolveReferenceId(ReferenceEntity entity, Reference src) throws ARException {
        Object refValue = src.getValue();
        if (refValue == null) {
            return;
        }
        String name = refValue.toString();
        if (name == null || name.isEmpty()) {
            return;
        }
        ReferenceType arReferenceTypeEnum = ReferenceType.valueOf(entity.getReferenceType());
        try {
            int id = resolveReferenceObjectId(arReferenceTypeEnum, name);
            entity.setReferenceObjId(id);
        } catch (ARException e) {
            // During a bundle undeployment call a missing object is only logged and the earlier id
            // stays; in every other case the ARException goes up to the caller.
            if (ThreadLocalStorage.getCallContext() != null && ThreadLocalStorage.getCallContext().isBundleUndeploymentCall()) {
                LOGGER.info("Undeployment : Reference does not exist : ref type {}, ref name {}. This does not have impact as container will be deleted in undeployment.", arReferenceTypeEnum, name);
            } else {
                throw e;
            }
        }
    }

    /**
     * Picks the repository that owns the named object. A type not listed leaves the id at 0;
     * RX_RULE tries filters first and falls back to escalations.
     */
    private int resolveReferenceObjectId(ReferenceType type, String name) throws ARException {
        int id = 0;
        switch (type) {
            case FORM:
            case RX_RECORD:
                id = formRepository.getIdByName(name);
                break;
            case FILTER:
                id = filterRepository.getIdByName(name);
                break;
            case ESCALATION:
                id = escalationRepository.getIdByName(name);
                break;
            case ACTIVELINK:
                id = activeLinkRepository.getIdByName(name);
                break;
            case CONTAINER:
                id = (getContainerRepository()).getIdByName(name);
                break;
            case CHAR_MENU:
            case RX_NAMEDLIST:
                id = menuRepository.getIdByName(name);
                break;
            case IMAGE:
                id = imageRepository.getIdByName(name);
                break;
            case ASSOCIATION:
            case RX_ASSOCIATION:
                id = getAssociationRepository().getIdByName(name);
                break;
            case RX_PROCESS:
                id = getProcessRepository().getIdByName(name);
                break;
            case RX_RULE:
                // A name found as a filter gets the filter id even if an escalation with the same
                // name exists.
                if (filterRepository.isExist(name)) {
                    id = filterRepository.getIdByName(name);
                } else {
                    id = escalationRepository.getIdByName(name);
                }
                break;
            case RX_VIEW:
                id = getViewRepository().getIdByName(name);
                break;
            case RX_WEBAPI:
                id = getWebApiRepository().getIdByName(name);
                break;
            case RX_DOCUMENT:
                id = getDocumentRepository().getIdByName(name);
                break;
            case RX_EVENT:
                id = getEventRepository().getIdByName(name);
                break;
            case RX_EVENT_STATISTICS:
                id = getEventStatisticsRepository().getIdByName(name);
                break;
        }
        return id;
    }

    /**
     * Pairs each domain reference with the first entity row that has the same reference id,
     * container id and overlay group. It then resolves its name using one map per reference type,
     * shared across all references in this call.
     */
    private void resolveReferenceNamesN(Container container, ContainerEntity entity) {
        if(container == null || entity == null)
            return;

        List<ReferenceEntity> entityRefList = entity.getReference();
        Collection<Reference> containerRefList = container.getReferences();

        // Cache that lives for this call only, so each type's id-to-name map is fetched from its
        // repository once per container while it is not empty.
        Map<ReferenceType, Map<Integer, String>> mapIdVsNameByType = new HashMap<ReferenceType, Map<Integer, String>>();
        if (containerRefList != null) {
            for(Reference cur : containerRefList) {
                if(entityRefList != null) {
                    // A linear search per reference, so the cost grows with the square of the
                    // reference count; getOverlayGroup on the domain reference must not be null.
                    Optional<ReferenceEntity> matched = entityRefList.stream().filter( curEntity -> (cur.getReferenceId() == curEntity.getReferenceId()
                            && cur.getContainerId() == curEntity.getContainerId()
                            && cur.getOverlayGroup().equals(curEntity.getOverlayGroup()))).findFirst();
                    if(matched.isPresent()) {
                        resolveReferenceNameN(cur, matched.get(), mapIdVsNameByType);
                    }
                }
            }
        }
    }



    /**
     * Fills the reference's value with the name of the object its entity row points to, using the
     * cached per-type map or loading it from the matching repository on a cache miss.
     */
    private void resolveReferenceNameN(Reference ref, ReferenceEntity entity, Map<ReferenceType, Map<Integer, String>> mapIdVsNameByType) {
        Integer id = entity.getReferenceObjId();
        // fails fast on a non-numeric overlay group
        Integer.parseInt(entity.getOverlayGroup());
        ReferenceType arReferenceTypeEnum = ReferenceType.valueOf(entity.getReferenceType());
        String name = null;
        // A cached map that lacks this id leaves name null; the repository is not asked again for
        // that type.
        Map<Integer, String> mapIdVsName = mapIdVsNameByType.get(arReferenceTypeEnum);
        if (mapIdVsName != null) {
            name = mapIdVsName.get(id);
        } else {
            try {
                // Each case loads every object of that type referenced by this container. An empty
                // result is not cached, so a type with no objects is queried again for each of its
                // references.
                switch (arReferenceTypeEnum) {
                    case FORM:
                    case RX_RECORD:
                        mapIdVsName = formRepository.getAllReferencedObjectsForContainerSilent(entity.getContainerId(), arReferenceTypeEnum.intValue());
                        if (!mapIdVsName.isEmpty()) {
                            mapIdVsNameByType.put(arReferenceTypeEnum, mapIdVsName);
                            name = mapIdVsName.get(id);
                        }
                        break;
                    case FILTER:
                        mapIdVsName = filterRepository.getAllReferencedObjectsForContainerSilent(entity.getContainerId(), arReferenceTypeEnum.intValue());
                        if (!mapIdVsName.isEmpty()) {
                            mapIdVsNameByType.put(arReferenceTypeEnum, mapIdVsName);
                            name = mapIdVsName.get(id);
                        }
                        break;
                    case ESCALATION:
                        mapIdVsName = escalationRepository.getAllReferencedObjectsForContainerSilent(entity.getContainerId(), arReferenceTypeEnum.intValue());
                        if (!mapIdVsName.isEmpty()) {
                            mapIdVsNameByType.put(arReferenceTypeEnum, mapIdVsName);
                            name = mapIdVsName.get(id);
                        }
                        break;
                    case ACTIVELINK:
                        mapIdVsName = activeLinkRepository.getAllReferencedObjectsForContainerSilent(entity.getContainerId(), arReferenceTypeEnum.intValue());
                        if (!mapIdVsName.isEmpty()) {
                            mapIdVsNameByType.put(arReferenceTypeEnum, mapIdVsName);
                            name = mapIdVsName.get(id);
                        }
                        break;
                    case CONTAINER:
                        mapIdVsName = (getContainerRepository()).getAllReferencedObjectsForContainerSilent(entity.getContainerId(), arReferenceTypeEnum.intValue());
                        if (!mapIdVsName.isEmpty()) {
                            mapIdVsNameByType.put(arReferenceTypeEnum, mapIdVsName);
                            name = mapIdVsName.get(id);
                        }
                        break;
                    case CHAR_MENU:
                    case RX_NAMEDLIST:
                        mapIdVsName = menuRepository.getAllReferencedObjectsForContainerSilent(entity.getContainerId(), arReferenceTypeEnum.intValue());
                        if (!mapIdVsName.isEmpty()) {
                            mapIdVsNameByType.put(arReferenceTypeEnum, mapIdVsName);
                            name = mapIdVsName.get(id);
                        }
                        break;
                    case IMAGE:
                        mapIdVsName = imageRepository.getAllReferencedObjectsForContainerSilent(entity.getContainerId(), arReferenceTypeEnum.intValue());
                        if (!mapIdVsName.isEmpty()) {
                            mapIdVsNameByType.put(arReferenceTypeEnum, mapIdVsName);
                            name = mapIdVsName.get(id);
                        }
                        break;
                    case ASSOCIATION:
                    case RX_ASSOCIATION:
                        mapIdVsName = getAssociationRepository().getAllReferencedObjectsForContainerSilent(entity.getContainerId(), arReferenceTypeEnum.intValue());
                        if (!mapIdVsName.isEmpty()) {
                            mapIdVsNameByType.put(arReferenceTypeEnum, mapIdVsName);
                            name = mapIdVsName.get(id);
                        }
                        break;
                    case RX_PROCESS:
                        mapIdVsName = getProcessRepository().getAllReferencedObjectsForContainerSilent(entity.getContainerId(), arReferenceTypeEnum.intValue());
                        if (!mapIdVsName.isEmpty()) {
                            mapIdVsNameByType.put(arReferenceTypeEnum, mapIdVsName);
                            name = mapIdVsName.get(id);
                        }
                        break;
                    case RX_RULE:
                        int containerId = entity.getContainerId();
                        // The filter map is copied so that adding escalation entries does not
                        // change the map the repository returned; on an id present in both, the
                        // escalation name wins.
                        mapIdVsName = new HashMap<Integer, String>(getFilterReferenceObjects(containerId, arReferenceTypeEnum));
                        mapIdVsName.putAll(getEscalationReferenceObjects(containerId, arReferenceTypeEnum));
                        if (!mapIdVsName.isEmpty()) {
                            mapIdVsNameByType.put(arReferenceTypeEnum, mapIdVsName);
                            name = mapIdVsName.get(id);
                        }
                        break;
                    case RX_VIEW:
                        mapIdVsName = getViewRepository().getAllReferencedObjectsForContainerSilent(entity.getContainerId(), arReferenceTypeEnum.intValue());
                        if (!mapIdVsName.isEmpty()) {
                            mapIdVsNameByType.put(arReferenceTypeEnum, mapIdVsName);
                            name = mapIdVsName.get(id);
                        }
                        break;
                    case RX_WEBAPI:
                        mapIdVsName = getWebApiRepository().getAllReferencedObjectsForContainerSilent(entity.getContainerId(), arReferenceTypeEnum.intValue());
                        if (!mapIdVsName.isEmpty()) {
                            mapIdVsNameByType.put(arReferenceTypeEnum, mapIdVsName);
                            name = mapIdVsName.get(id);
                        }
                        break;
                    case RX_DOCUMENT:
                        mapIdVsName = getDocumentRepository().getAllReferencedObjectsForContainerSilent(entity.getContainerId(), arReferenceTypeEnum.intValue());
                        if (!mapIdVsName.isEmpty()) {
                            mapIdVsNameByType.put(arReferenceTypeEnum, mapIdVsName);
                            name = mapIdVsName.get(id);
                        }
                        break;
                    case RX_EVENT:
                        mapIdVsName = getEventRepository().getAllReferencedObjectsForContainerSilent(entity.getContainerId(), arReferenceTypeEnum.intValue());
                        if (!mapIdVsName.isEmpty()) {
                            mapIdVsNameByType.put(arReferenceTypeEnum, mapIdVsName);
                            name = mapIdVsName.get(id);
                        }
                        break;
                    case RX_EVENT_STATISTICS:
                        mapIdVsName = getEventStatisticsRepository().getAllReferencedObjectsForContainerSilent(entity.getContainerId(), arReferenceTypeEnum.intValue());
                        if (!mapIdVsName.isEmpty()) {
                            mapIdVsNameByType.put(arReferenceTypeEnum, mapIdVsName);
                            name = mapIdVsName.get(id);
                        }
                        break;
                }
            } catch (ARException e) {
                // Failures are logged with the container, reference and overlay group, and name
                // stays null, so one bad lookup does not stop the conversion.
                StringBuilder message = new StringBuilder("Error retrieving the reference object's name. ");
                message.append("[containerId = ");
                message.append(entity.getContainerId());
                message.append(", referenceId = ");
                message.append(entity.getReferenceId());
                message.append(", overlayGroup = ");
                message.append(entity.getOverlayGroup());
                message.append("]");
                LOGGER.warn(message.toString(), e);
            }
        }

        // A found name replaces the value; otherwise an existing value is kept and a missing one
        // becomes an empty ValueImpl, so every reference ends with a non-null value.
        if (name != null) {
            ref.setValue(new ValueImpl(name));
        } else if (ref.getValue() == null) {
            ref.setValue(new ValueImpl());
        }
    }

    /**
     * The empty map made first is replaced by the repository's result, which is returned
     * unchanged.
     */
    private Map<Integer, String> getEscalationReferenceObjects(int containerId,
                                                               ReferenceType arReferenceTypeEnum) throws ARException {
        Map<Integer, String> mapIdVsName = new HashMap<Integer, String>();
        mapIdVsName = escalationRepository.getAllReferencedObjectsForContainerSilent(containerId,
                arReferenceTypeEnum.intValue());
        return mapIdVsName;
    }

    /**
     * Same as the escalation lookup, but against the filter repository; resolveReferenceNameN
     * copies the result before merging.
     */
    private Map<Integer, String> getFilterReferenceObjects(int containerId, ReferenceType arReferenceTypeEnum) throws ARException {
        Map<Integer, String> mapIdVsName = new HashMap<Integer, String>();
        mapIdVsName = filterRepository.getAllReferencedObjectsForContainerSilent(containerId,
                arReferenceTypeEnum.intValue());
        return mapIdVsName;
    }
}
