/*
 * Builds an AR-domain Association from an AssociationDefinition, optionally merging in state from
 * an association that already exists and is being updated. convert() picks a direct or indirect
 * implementation from the cardinality, fills the key mappings and enforcement, then the names,
 * nodes, cardinality, modality, properties and metadata. Last, it runs the base converter's
 * bundle-scope validation. When an existing association is supplied, it provides the overlay
 * property, the old name for a rename, the form qualification of an indirect association, and the
 * trigger for zeroed overlay masks. Both node record names go to addRecordDefinitionReference
 * before validateReferencedBundleScopeObjects runs, so the order of steps in convert() matters.
 */
package com.zaldetra.arsys.server.rx.services.association.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationCardinality;
import com.zaldetra.arsys.domain.association.AssociationEnforcement;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.Modality;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.association.impl.DirectAssociationImpl;
import com.zaldetra.arsys.domain.association.impl.IndirectAssociationImpl;
import com.zaldetra.arsys.domain.association.impl.PKFKMappingImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.association.domain.Cardinality;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.common.DefinitionToMetaDefConverter;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;

/**
 * AssociationDefinition to Association (AR Domain) Converter.
 *
 */
public class AssociationDefinitionToAssociationConverter extends DefinitionToMetaDefConverter implements Converter<Association>{

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AssociationDefinitionToAssociationConverter.class);
    /**
     * Source definition; every step of convert() reads from it.
     */
    private final AssociationDefinition associationDefinition;
    /**
     * Null when creating; when set, convert() treats the call as an update and copies or compares
     * values from it.
     */
    private Association existingAssociation;
    private FeatureService featureService;


    /**
     * Constructor for a new association: existingAssociation stays null, so there is no rename, no
     * overlay property copy and no mask reset.
     */
    public AssociationDefinitionToAssociationConverter(AssociationDefinition associationDef, FormService arFormService, Configurator configurator, FeatureService featureService) {
        super(associationDef, configurator);
        this.associationDefinition = associationDef;
        this.featureService = featureService;
        
        this.setFormService(arFormService);
    }

    /**
     * Constructor for an update; note that configurator and form service come in the opposite
     * order to the other constructor.
     */
    public AssociationDefinitionToAssociationConverter(AssociationDefinition associationDef,
                                                       Association existingAssociation, Configurator configurator, FormService arFormService, FeatureService featureService) {
        super(associationDef, configurator);
        this.associationDefinition = associationDef;
        this.existingAssociation = existingAssociation;
        this.arFormService = arFormService;
        this.featureService = featureService;
    }


    /**
     * Converts the AssociationDefinition to an AR Association.
     */
    @Override
    public Association convert()  {

        Association association = null;

        // Association Type
        boolean isDirectAssociation = (associationDefinition.getCardinality() != Cardinality.MANY_TO_MANY);
        // Only MANY_TO_MANY yields an indirect association; every other cardinality produces a
        // direct one.
        if (isDirectAssociation) {
            association = new DirectAssociationImpl();

            // PKFK Fields
            if(associationDefinition.getNodeAKeys() != null && associationDefinition.getNodeBKeys() != null &&
                    associationDefinition.getNodeAKeys().size() == associationDefinition.getNodeBKeys().size()) {
                // Keys are paired by index only when both lists are non-null and equally long;
                // otherwise no mapping is set. Example: node A keys [1, 2] and node B keys [10,
                // 20] give the mappings (1,10) and (2,20).
                Set<PKFKMapping> pkfkMappings = new HashSet<>();
                for (int i = 0; i < associationDefinition.getNodeAKeys().size(); ++i) {
                    PKFKMapping pkfkMapping = new PKFKMappingImpl(associationDefinition.getNodeAKeys().get(i),
                            associationDefinition.getNodeBKeys().get(i));
                    pkfkMappings.add(pkfkMapping);
                }
                ((DirectAssociation)association).setPKFKMapping(pkfkMappings);
            }

            // Enforcement
            if (associationDefinition.getShouldCascadeDelete()) {
                // The cascade flag on the definition alone chooses between the two enforcement
                // modes of a direct association.
                association.setEnfocement(AssociationEnforcement.ASSOCIATION_ENFORCED_WITH_CASCADE_DELETE);
            } else {
                association.setEnfocement(AssociationEnforcement.ASSOCIATION_ENFORCED_WITHOUT_CASCADE_DELETE);
            }

        } else {
            // Indirect associations are always enforced without cascade delete, whatever the
            // definition's cascade flag says.
            association = new IndirectAssociationImpl();
            // Enforcement
            association.setEnfocement(AssociationEnforcement.ASSOCIATION_ENFORCED_WITHOUT_CASCADE_DELETE);

            // The qualification is carried over only when the existing association's form is that
            // exact literal name; the cast requires the existing association to be indirect.
            if (null != existingAssociation && ( (IndirectAssociation)existingAssociation).getAssociationForm().
                    equals("IndirectAssociationRecordDefinition")) {
                ((IndirectAssociation)association).
                        setAssociationFormQualification(((IndirectAssociation)existingAssociation).getAssociationFormQualification());
            }
        }
        /*Adding the SMOProps*/
        setAssociationServerManagedProperties(association);
        //  Name
        association.setName(AssociationDefinition.buildAbsoluteName(associationDefinition.getName()));
        // The guid is taken from the definition, even on a rename.
        association.setGuid(associationDefinition.getGuid());

		/* for rename */
        if (null != existingAssociation && 
        		!existingAssociation.getName().equals(associationDefinition.getName())) {
            // On a rename, name keeps the existing association's name and newName carries the
            // definition's name, both in absolute form.
            association.setName(AssociationDefinition.buildAbsoluteName(existingAssociation.getName()));
            association.setNewName(AssociationDefinition.buildAbsoluteName(associationDefinition.getName()));
        }

        //  Description
        association.setDescription(associationDefinition.getDescription());
        //  Nodes

        String primaryRecordDefinitionName = RecordDefinition.buildAbsoluteName(associationDefinition.getNodeAId());
        // Node A becomes the primary form and node B the secondary form, each built as an absolute
        // record definition name.
        association.setPrimaryForm(primaryRecordDefinitionName);
        this.addRecordDefinitionReference(primaryRecordDefinitionName);

        String secondaryRecordDefinitionName = RecordDefinition.buildAbsoluteName(associationDefinition.getNodeBId());
        association.setSecondaryForm(secondaryRecordDefinitionName);
        this.addRecordDefinitionReference(secondaryRecordDefinitionName);

        // Enabled
        association.setEnabled(associationDefinition.getIsEnabled());
        //  Cardinality
        association.setCardinality(AssociationCardinality.getEnumValue(associationDefinition.getCardinality().value()));
        //  Names
        association.setPrimaryToSecondaryName(associationDefinition.getNodeAName());
        association.setSecondaryToPrimaryName(associationDefinition.getNodeBName());
        // Modality
        if(associationDefinition.getNodeAModality() != null ) {
            // When node A has no modality, the association keeps whatever modality the
            // implementation defaults to.
            association.setPrimaryFormModality(Modality.getEnumValue(associationDefinition.getNodeAModality().getType()));
        }
        // Properties
        setAssociationProperties(association);

        // Remaining MetaData
        association.setLastUpdateTime(associationDefinition.getLastUpdateTime());
        association.setLastChangedBy(associationDefinition.getLastChangedBy());
        association.setDeveloperIdProp(associationDefinition.getDeveloperId());
        // Scope is mapped by ordinal, so the definition's Scope enum and the domain Scope enum
        // must list their constants in the same order.
        association.setScope(Scope.get(associationDefinition.getScope().ordinal()));
        association.setInternalProp(associationDefinition.isInternal());
        // Bundle scope validation of referenced objects
        this.validateReferencedBundleScopeObjects(association);
        LOGGER.debug("AssociationDefinition To Association Conversion done...");
        return association;
    }

    /**
     * Bundle scope is derived from the definition's own name, not the absolute name set later, and
     * the definition type is always ASSOCIATION; an update also inherits the existing overlay
     * property.
     */
    private void setAssociationServerManagedProperties(Association association) {
        String bundleScope = Definition.getValidBundleIdFromDefnitionName(associationDefinition.getName());
        association.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(bundleScope));
        association.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE,
                new ValueImpl(MetadataType.ASSOCIATION.getValue()));
        if (this.existingAssociation != null)
            association.setOverlayProperty(existingAssociation.getOverlayProperty());
    }

    /**
     * Set various properties of Association from AssociationDefinition.
     */
    private void setAssociationProperties(Association association) {
        // Reuses the association's property map if it has one and creates one if it is null;
        // setProperties at the end stores whichever map was used.
        ObjectPropertyMap objectPropertMap = association.getProperties();
        if (objectPropertMap == null) {
            objectPropertMap = new ObjectPropertyMap();
        }
        //  Restrictions
        this.setOverlayRestrictions(objectPropertMap);

        // Customization Perspective (overlay property 2)
        if (null != this.existingAssociation && 
        		existingAssociation.isOverlayPropertySet(2)) {
            /*
             * By default extend and inherit masks are zero
             */
            long extendMask = 0, inheritMask = 0;
            // Both overlay masks are reset to zero only on an update where the existing
            // association has overlay property 2 set.
            objectPropertMap.put(ObjectPropertyName.OVERLAY_EXTEND_MASK, new ValueImpl(extendMask));
            objectPropertMap.put(ObjectPropertyName.OVERLAY_INHERIT_MASK, new ValueImpl(inheritMask));
        }
        association.setProperties(objectPropertMap);
    }

    /**
     * Set if the property overlays are restricted for this association.
     */
    private void setOverlayRestrictions(ObjectPropertyMap objectPropertyMap) {
        // The overlay restriction is added only when the definition disallows overlays; otherwise
        // the map is left untouched.
        if (!this.associationDefinition.getAllowOverlay()) {
            OverlayUtil.restrictOverlay(objectPropertyMap);
        }
    }
}
