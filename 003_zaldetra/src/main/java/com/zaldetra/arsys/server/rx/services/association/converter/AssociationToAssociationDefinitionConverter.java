/*
 * Builds an AssociationDefinition from an AR-domain Association, reversing the other converter.
 * getAssociationType decides the cast: a DIRECT association supplies its cascade-delete
 * enforcement and its primary and foreign keys, and any other type is read as indirect, with its
 * form key fields and cascade delete fixed at false. Once the definition is constructed, convert()
 * copies the metadata, the overlay group and descriptor, the developer id, the scope, the overlay
 * permission and the internal flag.
 */
package com.zaldetra.arsys.server.rx.services.association.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationEnforcement;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinitionOverlayDescriptor;
import com.zaldetra.arsys.rx.services.association.domain.Cardinality;
import com.zaldetra.arsys.rx.services.association.domain.Modality;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.rx.services.common.ArConverter;

import org.slf4j.Logger;

/**
 * Association (AR Domain) to AssociationDefinition Converter.
 *
 */
public class AssociationToAssociationDefinitionConverter extends ArConverter implements Converter<AssociationDefinition>{

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AssociationToAssociationDefinitionConverter.class);
    /**
     * Source association; it is read by every method and never modified.
     */
    private final Association association;
    private FeatureService featureService;


    public AssociationToAssociationDefinitionConverter(Association association, Configurator configurator, FeatureService featureService) {
        super(configurator);
        this.association = association;
        this.featureService = featureService;
    }


    /**
     * Converts the AR Association to an AssociationDefinition.
     */
    @Override
    public AssociationDefinition convert()  {

        AssociationDefinition associationDefinition = null;

        // The form names are passed through unchanged as the node ids.
        String nodeAId = this.association.getPrimaryForm();
        String nodeBId = this.association.getSecondaryForm();

        // Association Type
        if (this.association.getAssociationType() == AssociationType.DIRECT) {
            DirectAssociation directAssociation = (DirectAssociation)this.association;
            // Cascade delete is true only for ASSOCIATION_ENFORCED_WITH_CASCADE_DELETE; any other
            // enforcement gives false.
            boolean isEnforcedCascadeDelete = (this.association.getEnfocement() == AssociationEnforcement.ASSOCIATION_ENFORCED_WITH_CASCADE_DELETE);
            associationDefinition = new AssociationDefinition(this.association.getGuid(),
                    this.association.getName(),
                    this.association.getDescription(),
                    nodeAId,
                    nodeBId,
                    isEnforcedCascadeDelete,
                    Cardinality.getEnum(this.association.getCardinality().getType()),
                    directAssociation.getPrimaryKeys(),
                    directAssociation.getForeignKeys(),
                    this.association.getPrimaryToSecondaryName(),
                    this.association.getSecondaryToPrimaryName());

        } else { // Indirect Association..
            // Every type other than DIRECT reaches this branch, so the cast requires such an
            // association to implement IndirectAssociation.
            IndirectAssociation indirectAssociation = (IndirectAssociation)this.association;
            associationDefinition = new AssociationDefinition(this.association.getGuid(),
                    this.association.getName(),
                    this.association.getDescription(),
                    nodeAId,
                    nodeBId,
                    false, // isEnforcedCascadeDelete = false Always.
                    Cardinality.getEnum(this.association.getCardinality().getType()),
                    indirectAssociation.getPrimaryFormKeyFields(),
                    indirectAssociation.getSecondaryFormKeyFields(),
                    this.association.getPrimaryToSecondaryName(),
                    this.association.getSecondaryToPrimaryName());
        }

        // The description passed to the constructor is set again here from the same source, so
        // both writes agree.
        setAssociationDefinitionMetadata (associationDefinition);
        setAssociationDefinitionOverlayDescriptor (associationDefinition);

        // Developer Id
        associationDefinition.setDeveloperId(this.association.getDeveloperIdProp());

        // Scope is mapped by ordinal, so the two Scope enums must keep the same constant order.
        associationDefinition.setScope(Scope.get(this.association.getScope().ordinal()));

        // Overlays are allowed exactly when the base converter reports that the association's
        // overlays are not restricted.
        associationDefinition.setAllowOverlay(!isOverlayRestricted(this.association));
        associationDefinition.setInternal(this.association.isInternal());


        LOGGER.debug("Association To AssociationDefinition Conversion done...");
        return associationDefinition;
    }

    /**
     * Set various MetaData such as Owner, lastUpdate Time, etc..
     */
    private void setAssociationDefinitionMetadata(AssociationDefinition associationDefinition){

        // The primary form modality is read without a null check, so the association must carry
        // one or this method fails.
        associationDefinition.setOwner(this.association.getOwner());
        associationDefinition.setLastChangedBy(this.association.getLastChangedBy());
        associationDefinition.setLastUpdateTime(this.association.getLastUpdateTime());

        associationDefinition.setDescription(this.association.getDescription());

        associationDefinition.setIsEnabled(this.association.isEnabled());

        // Modality
        associationDefinition.setNodeAModality(Modality.getEnumValue(this.association.getPrimaryFormModality().getType()));
    }

    /**
     * Set the overlay group id and the overlay descriptor.
     */
    private void setAssociationDefinitionOverlayDescriptor(AssociationDefinition associationDefinition) {

        // The numeric group id is stored as text, for example 0 becomes "0".
        associationDefinition.setOverlayGroupId(Integer.toString(this.association.getOverlayGroupId()));

        AssociationDefinitionOverlayDescriptor overlayDescriptor = null;
        ObjectPropertyMap associationObjectPropertyMap = this.association.getProperties();
        // A descriptor is built only when the association has a non-empty property map; otherwise
        // the definition's descriptor is set to null.
        if (associationObjectPropertyMap != null && associationObjectPropertyMap.size() != 0) {
            overlayDescriptor = new AssociationDefinitionOverlayDescriptor();

            String parentOverlayGroupIdStr = this.association.getParentOverlayGroupIdStr();
            overlayDescriptor.setParentOverlayGroupId(parentOverlayGroupIdStr);
        }

        associationDefinition.setOverlayDescriptor(overlayDescriptor);
    }
}
