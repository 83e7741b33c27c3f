/*
 * Builds the outgoing relationships of a web-service container from its stored XML. First, each
 * operation XML is parsed into one map from mapping name to operation name. Then each mapping XML
 * is parsed into an element tree, and its root schema name selects the operation.
 * processMappingRelationships walks that tree depth-first, carrying down the form name of the
 * nearest enclosing form mapping. It emits a WEB_SERVICE_FORM relationship per resolvable form
 * mapping and a WEB_SERVICE_FIELD relationship per field mapping whose field exists on that form,
 * each tagged with the operation name.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.container;

import com.zaldetra.arsys.domain.container.WebServiceContainer;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.RelationshipType;
import com.zaldetra.arsys.domain.relationship.impl.MetadataRelationshipImpl;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactory;
import com.zaldetra.arsys.server.domain.relationship.RelationshipContext;
import com.zaldetra.arsys.server.domain.relationship.util.MetadataRelationshipUtils;
import com.zaldetra.arsys.server.domain.xml.MappingXMLParserImpl;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ElementTag;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FieldMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FormMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.RootElement;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebServiceRelationshipHandler extends AbstractContainerRelationshipHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(WebServiceRelationshipHandler.class);

    public WebServiceRelationshipHandler(MetadataRelationshipHandlerFactory handlerFactory,
                                         MetadataRelationshipDAOManager daoManager,
                                         RelationshipContext relationshipContext) {
        super(handlerFactory, daoManager, relationshipContext);
    }

    @Override
    public List<MetadataType> getSupportedTypes() {
        // Only web-service containers are handled here.
        return Collections.singletonList(MetadataType.WEB_SERVICE);
    }

    /**
     * Returns null when metadataDef is not a WebServiceContainer, otherwise a set that may be
     * empty. Operations must be parsed before mappings, because a mapping contributes nothing
     * unless its schema name is already a key in the operation map.
     */
    @Override
    protected Set<MetadataRelationship> getFromRelationships(MetadataDef metadataDef) throws ARException {
        Set<MetadataRelationship> result = null;
        if (metadataDef instanceof WebServiceContainer) {
            final WebServiceContainer webServiceContainer = (WebServiceContainer) metadataDef;
            result = new HashSet<>();
            final Map<String, String> mappingNameToOperationNameMap = new HashMap<>();
            final List<String> operationXMLs = webServiceContainer.getOperations();
            for (String operationXML : operationXMLs) {
                try {
                    // putAll merges all operations into one map. If two operations claim the same
                    // mapping name, the one later in getOperations order wins.
                    mappingNameToOperationNameMap.putAll(MetadataRelationshipUtils.parseWebServiceMappingToOperationMap(operationXML));
                } catch (ARException e) {
                    // With debug on, the full XML and stack trace are logged; otherwise only
                    // validation mode gets a short message. Either way, that operation's mappings
                    // are missing from the map.
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.warn(new StringBuilder("failed parsing web-service operation XML: ").append(operationXML).toString(), e);
                    } else if (relationshipContext.isValidating()) {
                        LOGGER.warn(new StringBuilder("failed parsing web-service operation XML: ").append(e.getMessage()).toString());
                    }
                }
            }
            final List<String> mappings = webServiceContainer.getMappings();
            // One parser instance is reused for every mapping in the loop.
            final MappingXMLParserImpl parser = new MappingXMLParserImpl();
            for (String mapping : mappings) {
                try {
                    final RootElement rootElement = (RootElement) parser.parse(mapping);
                    if (rootElement != null) {
                        // Example: if an operation XML maps mapping "M1" to operation "op1", a
                        // mapping whose root schema name is "M1" is walked with "op1". A root
                        // whose schema name is not in the map is skipped without any log.
                        final String operationName = mappingNameToOperationNameMap.get(rootElement.getSchemaName());
                        if (operationName != null) {
                            // The walk starts with a null form name, so field mappings above the
                            // first form mapping are only descended into, never turned into
                            // relationships.
                            result.addAll(processMappingRelationships(webServiceContainer, rootElement, operationName, null));
                        }
                    } else if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                        LOGGER.warn("failed parsing web-service mapping XML: parsed element returned null!");
                    }
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.warn(new StringBuilder("failed parsing web-service mapping XML: ").append(mapping).toString(), e);
                    } else if (relationshipContext.isValidating()) {
                        LOGGER.warn(new StringBuilder("failed parsing web-service mapping XML: ").append(e.getMessage()).toString());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns relationships for the descendants of elementTag, not for elementTag itself. formName
     * is the form of the nearest enclosing form mapping, or null above any. Form lookups use the
     * container's overlay group, and every ARException is caught in place, so none escapes.
     */
    private Collection<MetadataRelationship> processMappingRelationships(MetadataDef metadataDef, ElementTag elementTag, String operationName,
                                                                         String formName) {
        final int objectOverlayGroupId = metadataDef.getOverlayGroupId();
        // The LinkedList keeps depth-first order; the caller folds the result into its set.
        final Collection<MetadataRelationship> result = new LinkedList<>();
        for (ElementTag childElement : elementTag.getElements()) {
            if (childElement instanceof FormMapping) {
                FormMapping formMapping = (FormMapping) childElement;
                final String childFormName = formMapping.getFormName();
                try {
                    final MetadataInfo info = relationshipContext.getFormRepository().getInfo(childFormName, objectOverlayGroupId);
                    final int formId = info.getId();
                    final int relatedObjOverlayGroupId = info.getOverlayGroupId();
                    MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext.getNextID(), RelationshipType.WEB_SERVICE_FORM,
                            metadataDef.getId(), metadataDef.getName(), metadataDef.getType(), objectOverlayGroupId, metadataDef.getOverlayProperty(),
                            null, formId, childFormName, MetadataType.FORM, relatedObjOverlayGroupId, null, null, null, operationName);
                    result.add(rel);
                } catch (ARException e) {
                    // skip...
                }
                // The recursion runs even when the lookup failed, with childFormName as the new
                // context. A nested field mapping can still yield a relationship if
                // get(childFormName) finds the form.
                result.addAll(processMappingRelationships(metadataDef, childElement, operationName, childFormName));
            } else if ((childElement instanceof FieldMapping) && (formName != null)) {
                FieldMapping fieldMapping = (FieldMapping) childElement;
                try {
                    // The field's form is fetched by name alone, without the overlay group used
                    // for form lookups above. A missing form or field id adds nothing, but the
                    // children are still walked.
                    Form form = relationshipContext.getFormRepository().get(formName);
                    if (form != null) {
                        Field field = form.getField(fieldMapping.getFieldId());
                        if (field != null) {
                            // Besides the field, this records the owning form's id, name and
                            // overlay group plus the operation name.
                            result.add(new MetadataRelationshipImpl(relationshipContext.getNextID(), RelationshipType.WEB_SERVICE_FIELD,
                                    metadataDef.getId(), metadataDef.getName(), metadataDef.getType(), objectOverlayGroupId, metadataDef.getOverlayProperty(),
                                    null, field.getId(), field.getName(), MetadataType.FIELD, field.getOverlayGroupId(), form.getId(),
                                    formName, form.getOverlayGroupId(), operationName));
                        }
                    }
                    // This recursion sits inside the try, so an ARException from the form or field
                    // lookup also skips everything beneath this field mapping.
                    result.addAll(processMappingRelationships(metadataDef, childElement, operationName, formName));
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
                        LOGGER.warn(String.format("invalid relationship between web-service [%s] and field [%d] on form [%s]: %s",
                                metadataDef.getName(), fieldMapping.getFieldId(), formName, e.getMessage()));
                    }
                }
            } else {
                // Any other element, or a field mapping with no enclosing form, only passes the
                // current form name and operation down to its children.
                result.addAll(processMappingRelationships(metadataDef, childElement, operationName, formName));
            }
        }
        return result;
    }
}
