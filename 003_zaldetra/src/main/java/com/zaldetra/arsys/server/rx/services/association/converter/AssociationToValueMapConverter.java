/*
 * Turns a list of Associations into full AssociationDefinitions, or into one map per association
 * holding only the selected properties. Every association is first converted by
 * AssociationToAssociationDefinitionConverter. When properties are selected, each one is read from
 * that definition by bean property lookup, except "customizationPerspective", which
 * ArDefinitionRepository fills from the association itself. A failure on any property aborts the
 * conversion with RxFrameworkException 935 naming that property.
 */
package com.zaldetra.arsys.server.rx.services.association.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArConverter;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;

/**
 * Converts Associations to AssociationDefinitions or to value maps of the selected properties.
 */
public class AssociationToValueMapConverter  extends ArConverter implements Converter<List<? extends Object>> {
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AssociationToValueMapConverter.class);
    /**
     * Iterated directly, so it must be non-null; an empty list gives an empty result.
     */
    private final List<Association> associations;
    /**
     * Null or empty means full definitions are returned; otherwise only these property names are
     * extracted.
     */
    private final List<String> selectedProperties;

    private FeatureService featureService;


    public AssociationToValueMapConverter(List<Association> associations, List<String> selectedProperties, Configurator configurator, FeatureService featureService) {
        super(configurator);
        this.associations = associations;
        this.selectedProperties = selectedProperties;
        this.featureService = featureService;
    }

    @Override
    public List<? extends Object> convert() {

        List<? extends Object> result = null;
        // Example: ["name", "guid"] yields a list of two-entry maps, while null or [] yields a
        // list of AssociationDefinitions.
        boolean addSelectedProperties = selectedProperties != null && selectedProperties.size() > 0 ;
        List<Map<String, Object>> associationPartialDefinitions = null;
        List<AssociationDefinition> associationDefinitions = null;

        if (addSelectedProperties) {
            associationPartialDefinitions = new ArrayList<>();
            // result aliases whichever list the loop fills, so the element type depends on
            // addSelectedProperties.
            result=associationPartialDefinitions;
        }
        else{
            associationDefinitions = new ArrayList<>();
            result=associationDefinitions;
        }



        for(Association association : associations){
            AssociationToAssociationDefinitionConverter associationToDefinitionConverter =
                    new AssociationToAssociationDefinitionConverter(association,configurator, featureService);
            // The full definition is always built, even when only some of its properties are kept.
            AssociationDefinition associationDefinition = associationToDefinitionConverter.convert();
            if (addSelectedProperties) {
               associationPartialDefinitions.add(getSelectedPropertiesFromAssociation(associationDefinition, association));
            }
            else {
                associationDefinitions.add(associationDefinition);
            }
        }

        return result;
    }


    /**
     * Get the converted value map for only the requested properties.
     */
    private Map<String, Object> getSelectedPropertiesFromAssociation (AssociationDefinition associationDefinition, Association association) {

        Map<String, Object> fieldValueMap = new HashMap<>();
        // Each selected name becomes a map key; for example "name" maps to the value PropertyUtils
        // reads from the definition's getName().
        for (String property : selectedProperties) {
            try {
                if ("customizationPerspective".equals(property)){
                    // This property comes from the association, not the definition, and
                    // ArDefinitionRepository decides what it writes into the map.
                    ArDefinitionRepository.processCustomizationPerspectiveProperty(fieldValueMap,association);
                }
                else {
                    fieldValueMap.put(property, PropertyUtils.getProperty(associationDefinition, property));
                }
            }
            catch (Exception ex) {
                // The first failing property is logged and rethrown, so later properties and
                // associations are not processed.
                LOGGER.warn(property, ex);
                throw new RxFrameworkException(935, property, ex);
            }
        }
        return fieldValueMap;
    }

}
