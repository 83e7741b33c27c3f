/*
 * Stores and reads document definitions and edits JSON document instances as Jackson trees. Create
 * and the single-argument update run DocumentDefinitionValidator unless the thread's context is an
 * import, and rename validates the new name. Repository failures are rethrown through
 * FrameworkExceptionUtil.throwNotFoundException with the definition name. The action methods parse
 * or build a tree, convert incoming Java or Value objects with the buildJsonNode overloads, and
 * write them at dot separated paths such as "a.b[1].c" through addJsonNode and handleArray, which
 * create missing objects and pad arrays. The array actions first check the definition's schema
 * with isArrayNode, then locate the target in the instance with getJsonNodebykey, and return the
 * edited tree.
 */
package com.zaldetra.arsys.server.rx.services.document;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.action.domain.DocumentDefinitionNameIdConverter;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.document.DocumentService;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;
import com.zaldetra.arsys.rx.services.document.repository.DocumentDefinitionRepository;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.internal.annotation.servergroup.DelegateWhenPassiveTwo;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.DocumentActionManager;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;
import com.zaldetra.arsys.server.rx.services.common.FrameworkExceptionUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.DoubleNode;
import com.fasterxml.jackson.databind.node.FloatNode;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.constraints.NotBlank;
import org.slf4j.Logger;

/**
 * Holds no per-request state beyond the injected collaborators and one shared ObjectMapper, so
 * each action works only on the trees it parses or builds itself.
 */
public class DocumentServiceImpl implements DocumentService, Service {
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DocumentServiceImpl.class);
    /**
     * Matches a whole path segment of the form name[index]; for example "items[2]" gives group 1
     * "items" and group 2 "2". The name must be word characters and the index decimal digits.
     */
    private static final Pattern ARRAY_PATTERN = Pattern.compile("(\\w+)\\[(\\d+)\\]");
    /**
     * Always used with matches(), so it accepts only a segment that is exactly one digit, such as
     * "3"; a segment like "12" is not read as an index.
     */
    private static final Pattern NUMBERS = Pattern.compile("\\d");
    private DocumentDefinitionRepository documentDefinitionRepository;
    private DocumentDefinitionValidator documentDefinitionValidator;
    private BundleService bundleService;
    /**
     * Single mapper shared by every parse in this class: document instances, schemas and string
     * values checked in validateJson.
     */
    private ObjectMapper objectMapper = new ObjectMapper();

    /**
     * The constructor sets nothing; the repository, validator and bundle service come only through
     * the setters and must be set before the methods that use them run.
     */
    public DocumentServiceImpl() {
    }

    public void setDocumentDefinitionRepository(DocumentDefinitionRepository documentDefinitionRepository) {
        this.documentDefinitionRepository = documentDefinitionRepository;
    }

    public void setDocumentDefinitionValidator(DocumentDefinitionValidator documentDefinitionValidator) {
        this.documentDefinitionValidator = documentDefinitionValidator;
    }

    public void setBundleService(BundleService bundleService) {
        this.bundleService = bundleService;
    }

    @Override
    @DelegateWhenPassiveTwo
    public void createDocumentDefinition(final DocumentDefinition documentDefinition) {
        // Validation is skipped when the thread's context marks an import, so imported definitions
        // reach the repository as given; importDocumentDefinition also creates new definitions
        // through this method.
        if (!ContextUtils.getContext().isImport()) {
            this.documentDefinitionValidator.validateDocumentDefinitionForCreate(documentDefinition);
        }

        this.documentDefinitionRepository.create(documentDefinition);

    }

    @DelegateWhenPassiveTwo
    public void updateDocumentDefinition(final DocumentDefinition documentDefinition) {
        // As in create, the set-validation runs only outside an import context.
        if (!ContextUtils.getContext().isImport()) {
            this.documentDefinitionValidator.validateDocumentDefinitionForSet(documentDefinition);
        }
        try {
            this.documentDefinitionRepository.update(documentDefinition);
        } catch (RxFrameworkException e) {
            // A repository failure is handed to throwNotFoundException with the definition name
            // and codes 1802 and 1800; how it is rethrown is decided there.
            FrameworkExceptionUtil.throwNotFoundException(documentDefinition.getName(), e, 1802, 1800);
        }
    }

    /**
     * Unlike the single-argument update, this overload runs no validation; the flag goes to the
     * repository to decide whether the optimistic lock check is overridden, and
     * importDocumentDefinition passes true.
     */
    @DelegateWhenPassiveTwo
    public void updateDocumentDefinition(final DocumentDefinition documentDefinition, boolean shouldOverrideOptimisticLock) {
        try {
            this.documentDefinitionRepository.update(documentDefinition, shouldOverrideOptimisticLock);
        } catch (RxFrameworkException e) {
            FrameworkExceptionUtil.throwNotFoundException(documentDefinition.getName(), e, 1802, 1800);
        }
    }

    @DelegateWhenPassiveTwo
    public void renameDocumentDefinition(String name, final String newName) {
        // Only the new name is validated; a validator ARException is wrapped in
        // RxFrameworkException and the repository is not reached when the name is rejected.
        try {
            this.documentDefinitionValidator.validateDocumentDefinitionName(newName);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        try {
            this.documentDefinitionRepository.rename(name, newName);
        } catch (RxFrameworkException e) {
            FrameworkExceptionUtil.throwNotFoundException(name, e, 1802, 1800);
        }
    }

    @Override
    @DelegateWhenPassiveTwo
    public DocumentDefinition getDocumentDefinition(String name) {
        try {
            return this.documentDefinitionRepository.get(name);
        } catch (RxFrameworkException e) {
            FrameworkExceptionUtil.throwNotFoundException(name, e, 1802, 1800);
            // Reached only if throwNotFoundException returns normally; it also gives the compiler
            // a return on this path.
            return null;
        }
    }

    public List<String> getDocumentDefinitionNames() {
        return this.documentDefinitionRepository.getDocumentDefinitionNames();
    }

    @Override
    @SuppressWarnings("unchecked")
    public DataPage getDocumentDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
        // The bundle scope comes from the current thread's context, not from the query parameters.
        // Boolean.valueOf yields true only for the text "true" in any letter case, so a missing
        // predicate (null) or any other text means false.
        String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
        String isRequireDependent = dataPageQueryParameters.getQueryPredicateValue("requireDependent");
        String recursive = dataPageQueryParameters.getQueryPredicateValue("recursive");

        List<String> bundleIds = this.bundleService.getBundles(defaultBundleScope, Boolean.valueOf(isRequireDependent).booleanValue(), Boolean.valueOf(recursive).booleanValue());
        Set<String> bundleIdsWithoutRequiredLicenseGrant = this.bundleService.getBundleIdsWithoutRequiredLicenseGrant();
        // Both the bundle ids and the set of ids lacking a required license grant are passed on;
        // the filtering by them happens inside the repository.
        return this.documentDefinitionRepository.getDocumentDefinitionDataPage(dataPageQueryParameters, bundleIds, bundleIdsWithoutRequiredLicenseGrant);
    }

    @Override
    @DelegateWhenPassiveTwo
    public void deleteDocumentDefinition(String name) {
        try {
            this.documentDefinitionRepository.delete(name);
        } catch (RxFrameworkException e) {
            FrameworkExceptionUtil.throwNotFoundException(name, e, 1802, 1800);
        }
    }

    @DelegateWhenPassiveTwo
    public void deleteDocumentDefinitions(final List<String> names) {
        // A null list is a no-op; otherwise names are deleted one at a time, so a failure on one
        // name stops the loop and this method does not undo the earlier deletions.
        if (null == names) {
            return;
        }
        for (String name : names) {
            this.deleteDocumentDefinition(name);
        }
    }

    @DelegateWhenPassiveTwo
    public void revertCustomization(String name) {
        try {
            // Uses the same not-found handling as delete.
            this.documentDefinitionRepository.revertCustomization(name);
        } catch (RxFrameworkException e) {
            FrameworkExceptionUtil.throwNotFoundException(name, e, 1802, 1800);
        }
    }

    @DelegateWhenPassiveTwo
    @Override
    public void importDocumentDefinition(DocumentDefinition documentDefinitionToImport) {
        // The guid is what matches an imported definition to a stored one, so an empty or null
        // guid is refused with code 12093 and the definition name.
        String documentGuidToImport = documentDefinitionToImport.getGuid();
        if (StringUtils.isEmpty(documentGuidToImport)) {
            throw new RxFrameworkException(12093, documentDefinitionToImport.getName());
        }

        String existingDocumentDefinitionId = null;
        try {
            existingDocumentDefinitionId = this.documentDefinitionRepository.getId(documentGuidToImport);
        } catch (RxFrameworkException rxException) {
            // An exception ignorable under code 1800 leaves existingDocumentDefinitionId null,
            // which sends the import down the create branch; any other exception propagates.
            if (rxException.isExceptionIgnorable(1800)) {
                // Intentionally ignored
            } else {
                throw rxException;
            }
        }

        // Example: the guid resolves to id "X" while the import carries id "Y": the stored
        // definition is renamed from "X" to "Y", then overwritten with the imported content past
        // the optimistic lock. When the ids match, only the update runs.
        if (StringUtils.isEmpty(existingDocumentDefinitionId)) {
            this.createDocumentDefinition(documentDefinitionToImport);
        } else {
            if (!existingDocumentDefinitionId.equals(documentDefinitionToImport.getId())) {
                this.renameDocumentDefinition(existingDocumentDefinitionId, documentDefinitionToImport.getId());
            }
            this.updateDocumentDefinition(documentDefinitionToImport, true);
        }
    }

    public String getDocumentDefinitionNameByGuid(String guid) {
        return this.documentDefinitionRepository.getDocumentDefinitionNameByGuid(guid);
    }

    public String getDocumentDefinitionGuidByName(String name) {
        return this.documentDefinitionRepository.getDocumentDefinitionGuidByName(name);
    }

    @Action(name = "createDocument", manager = DocumentActionManager.class)
    public JsonNode createDocument(
            @ActionParameter(name = "documentDefinitionName", persistenceConverter = DocumentDefinitionNameIdConverter.class) @NotBlank String documentDefinitionName,
            @ActionParameter(name = "values") Map<String, Object> values) {

        // Starts from an empty object, so the result holds only the given values.
        ObjectNode objectNode = JsonNodeFactory.instance.objectNode();

        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Object valueObj = entry.getValue();
            // The static type is Object, so this is the Object overload, which returns null for
            // List and Value arguments; those are retried below through the casts to the typed
            // overloads. A null or unsupported value still yields null and its key is left out of
            // the result.
            JsonNode valueNode = buildJsonNode(valueObj);
            if (valueNode == null) {
                if (valueObj instanceof List) {
                    valueNode = buildJsonNode((List) valueObj);
                } else if (valueObj instanceof Value) {
                    valueNode = buildJsonNode((Value) valueObj);
                }
            }
            if (valueNode != null) {
                // Example: key "a.b[1].c" with value 5 produces {"a":{"b":[{},{"c":5}]}}, the
                // missing object and array being created and index 0 padded with an empty object.
                addJsonNode(key, valueNode, objectNode);
            }
        }
        return objectNode;
    }

    @Action(name = "updateDocument", manager = DocumentActionManager.class)
    public JsonNode updateDocument(@ActionParameter(name = "documentDefinitionName", persistenceConverter = DocumentDefinitionNameIdConverter.class) @NotBlank String documentDefinitionName,
                                   @ActionParameter(name = "documentInstance") @NotBlank String documentInstance,
                                   @ActionParameter(name = "values") Map<String, Object> values) throws ARException {

        JsonNode objectNode = null;
        try {
            // The instance text is parsed into a tree; a parse failure becomes ARException with
            // codes 2 and 1804 and the parser message.
            objectNode = objectMapper.readTree(documentInstance);
        } catch (IOException e) {
            throw new ARException(2, 1804, e.getMessage());
        }

        // With no values the parsed instance is returned unchanged.
        if (null == values || values.isEmpty()) {
            return objectNode;
        }

        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Object valueObj = entry.getValue();
            JsonNode valueNode = buildJsonNode(valueObj);
            if (valueNode == null) {
                if (valueObj instanceof List) {
                    valueNode = buildJsonNode((List) valueObj);
                } else if (valueObj instanceof Value) {
                    valueNode = buildJsonNode((Value) valueObj);
                }
            }
            if (valueNode != null) {
                // Each key is written into the parsed tree in place; existing nodes on the path
                // are reused, so sibling fields stay and only the value at the path is replaced.
                addJsonNode(key, valueNode, objectNode);
            }
        }
        return objectNode;
    }


    @Action(name = "addArrayElementToDocument")
    public JsonNode addArrayElementToDocument(@ActionParameter(name = "documentDefinitionName", persistenceConverter = DocumentDefinitionNameIdConverter.class) @NotBlank String documentDefinitionName,
                                              @ActionParameter(name = "documentInstance") @NotBlank String documentInstance,
                                              @ActionParameter(name = "nodeName") @NotBlank String nodeName,
                                              @ActionParameter(name = "value") @NotBlank String value,
                                              @ActionParameter(name = "index") Integer index,
                                              @ActionParameter(name = "replace") Boolean replace) throws ARException {

        JsonNode objectNode = null;

        // The schema check comes first; if the schema has no array at nodeName the instance is
        // never parsed and code 1805 is thrown.
        boolean isArrayNode = isArrayNode(documentDefinitionName, nodeName);
        if (isArrayNode) {
            try {
                objectNode = objectMapper.readTree(documentInstance);
            } catch (IOException e) {
                throw new ARException(2, 1805, e.getMessage());
            }
            if (objectNode != null) {
                // Passing false keeps the real indexes from the path. A null result means the
                // final field is absent, because a missing intermediate node makes
                // getJsonNodebykey throw instead.
                JsonNode arrayJsonNode = getJsonNodebykey(nodeName, objectNode, false);
                if (arrayJsonNode == null || arrayJsonNode.isNull()) {
                    ArrayNode arrayNode = JsonNodeFactory.instance.arrayNode();
                    // value is a String, so this is the Object overload: JSON array text becomes
                    // the new array itself, while JSON object text or plain text becomes its
                    // single element. Example: "[1,2]" gives [1,2] and "abc" gives ["abc"].
                    JsonNode buildJsonNode = buildJsonNode(value);
                    if (buildJsonNode instanceof ArrayNode) {
                        arrayNode = (ArrayNode) buildJsonNode;
                    } else {
                        arrayNode.add(buildJsonNode);
                    }
                    // The path is walked again from the root down to the parent of the last
                    // segment, where the new array is stored under the last key, replacing an
                    // absent field or a JSON null.
                    List<String> nodeNames = Arrays.asList(nodeName.split("\\."));
                    String lastKey = nodeNames.get(nodeNames.size() - 1);
                    JsonNode jsonNode = objectNode;
                    for (String node : nodeNames) {
                        // Reference comparison against the last list element: only the final
                        // segment itself counts as last, even if an earlier segment has the same
                        // text.
                        if (node == lastKey) {
                            ((ObjectNode) jsonNode).replace(lastKey, arrayNode);
                            break;
                        } else {
                            // An intermediate segment of the form name[index] moves to that
                            // element of the named array; any missing step throws code 1805.
                            Matcher matcher = ARRAY_PATTERN.matcher(node);
                            if (matcher.matches()) {
                                String arrayName = matcher.group(1);
                                String arrayIndex = matcher.group(2);
                                ArrayNode tempArrayNode = (ArrayNode) jsonNode.get(arrayName);
                                jsonNode = tempArrayNode.get(Integer.valueOf(arrayIndex));
                            } else {
                                jsonNode = jsonNode.get(node);
                            }
                            if (jsonNode == null) {
                                throw new RxFrameworkException(1805,
                                        String.format("%s %s ", nodeName, "node path does not present in the document instance."));
                            }
                        }
                    }
                } else if (arrayJsonNode instanceof ArrayNode) {
                    ArrayNode jsonArrayNode = (ArrayNode) arrayJsonNode;
                    // A JSON array value is appended whole with addAll, and index and replace are
                    // not used.
                    JsonNode buildJsonNode = buildJsonNode(value);
                    if (buildJsonNode instanceof ArrayNode) {
                        jsonArrayNode.addAll((ArrayNode) buildJsonNode);
                    } else {
                        // index selects a position only when it lies in 0..size-1; null, negative
                        // or too large indexes append. Example on [a,b,c] adding x: index 1 gives
                        // [a,x,b,c], index 1 with replace gives [a,x,c], index 5 gives [a,b,c,x].
                        if (null != index && index >= 0 && index < jsonArrayNode.size()) {
                            if (null != replace && replace) {
                                // Replacement is a remove followed by an insert at the same index,
                                // so the array size stays the same.
                                jsonArrayNode.remove(index);
                                jsonArrayNode.insert(index, buildJsonNode);
                            } else {
                                jsonArrayNode.insert(index, buildJsonNode);
                            }
                        } else {
                            jsonArrayNode.add(buildJsonNode);
                        }
                    }
                } else {
                    // An existing value that is present, not JSON null and not an array is
                    // rejected with code 1805.
                    throw new RxFrameworkException(1805,
                            String.format("%s %s ", nodeName, " is not a valid array element."));
                }
            }
        } else {
            throw new RxFrameworkException(1805,
                    String.format("%s %s ", nodeName, " is not a valid array element."));
        }
        // The edited tree is returned to the caller; this method does not store it.
        return objectNode;
    }

    @Action(name = "removeArrayElementFromDocument")
    public JsonNode removeArrayElementFromDocument(@ActionParameter(name = "documentDefinitionName", persistenceConverter = DocumentDefinitionNameIdConverter.class) @NotBlank String documentDefinitionName,
                                              @ActionParameter(name = "documentInstance") @NotBlank String documentInstance,
                                              @ActionParameter(name = "nodeName") @NotBlank String nodeName,
                                              @ActionParameter(name = "index") Integer index) throws ARException {

        JsonNode objectNode = null;

        // As in addArrayElementToDocument, the schema must show an array at nodeName before the
        // instance is parsed.
        boolean isArrayNode = isArrayNode(documentDefinitionName, nodeName);
        if (isArrayNode) {
            try {
                objectNode = objectMapper.readTree(documentInstance);
            } catch (IOException e) {
                throw new ARException(2, 1805, e.getMessage());
            }
            JsonNode jsonNode = getJsonNodebykey(nodeName, objectNode, false);
            // The node must exist in the instance and be an array; a missing field or JSON null is
            // rejected with code 1805.
            if (jsonNode == null || jsonNode.isNull() || !(jsonNode instanceof ArrayNode)) {
                throw new RxFrameworkException(1805,
                        String.format("%s %s ", nodeName, " is not a valid array element."));
            } else {
                ArrayNode jsonArrayNode = (ArrayNode) jsonNode;
                // Only an existing position can be removed. Example: [a,b,c] with index 1 gives
                // [a,c]; index 3 or -1 throws 1805.
                if (index >= 0 && index < jsonArrayNode.size()) {
                    jsonArrayNode.remove(index);
                } else {
                    throw new RxFrameworkException(1805,
                            String.format("%s %s %s", "Index ", index, "invalid for remove operation."));
                }
            }
        } else {
            throw new RxFrameworkException(1805,
                    String.format("%s %s ", nodeName, " is not a valid array element."));
        }
        return objectNode;
    }

    /**
     * Checks in the schema of the given document definition whether the node at the given path is an array.
     */
    private boolean isArrayNode(String documentDefinitionName, String nodeName) throws ARException {
        boolean isArrayNode = false;
        // getDocumentDefinition applies the not-found handling, so an unknown definition name
        // fails there. The schema text is navigated with the same path as an instance, so the
        // result is true only when the schema JSON itself holds an array at that path.
        DocumentDefinition docDef = this.getDocumentDefinition(documentDefinitionName);
        String documentSchema = docDef.getDocumentSchema();
        JsonNode objectNode = null;
        try {
            objectNode = objectMapper.readTree(documentSchema);
        } catch (IOException e) {
            // A schema that does not parse fails with RxFrameworkException code 1804 rather than
            // giving false.
            throw new RxFrameworkException(1804, e.getMessage());
        }
        JsonNode jsonNode = getJsonNodebykey(nodeName, objectNode, true);
        if (jsonNode instanceof ArrayNode) isArrayNode = true;
        return isArrayNode;
    }

    /**
     * Resolves a dot separated path such as "a.b[1].c" against the given node. When the node comes from the
     * document schema, array indexes are read as 0.
     */
    private JsonNode getJsonNodebykey(String nodeNameKey, JsonNode objectNode, boolean hasObjectNodeFromDocumentSchema) {
        // A LinkedList copy is made because the first segment may be removed below, which the
        // fixed-size list from Arrays.asList does not allow.
        List<String> nodeNames = new LinkedList(Arrays.asList(nodeNameKey.split("\\.")));
        Matcher matcherNumber = NUMBERS.matcher(nodeNames.get(0).toString());
        JsonNode jsonNode = objectNode;
        // A leading single-digit segment indexes into the root; for example "0.items" on an array
        // root starts at element 0. If that element is missing the walk stays on the root, and the
        // segment is dropped either way.
        if(matcherNumber.matches()){
            jsonNode = jsonNode.get(Integer.valueOf(nodeNames.get(0).toString()));
            if(jsonNode == null){
                jsonNode = objectNode;
            }
            nodeNames.remove(0);
        }
        String lastKey = nodeNames.get(nodeNames.size() - 1);
        for (String node : nodeNames) {
            // The last segment is looked up as a plain field name, not matched against
            // name[index]. If the current node is an array it is returned as is, and a missing
            // last field returns null without the 1805 check below.
            if (node == lastKey) {
                if (!(jsonNode instanceof ArrayNode)) {
                    jsonNode = jsonNode.get(node);
                }
                break;
            }
            Matcher matcher = ARRAY_PATTERN.matcher(node);
            if (matcher.matches()) {
                String arrayName = matcher.group(1);
                String arrayIndex = matcher.group(2);
                if (hasObjectNodeFromDocumentSchema) {
                    arrayIndex = "0";
                }
                // With an array as the current node, every element is visited and the result comes
                // from the last element's named array, so earlier elements do not affect the
                // result.
                if (jsonNode instanceof ArrayNode) {
                    Iterator<JsonNode> i = jsonNode.elements();
                    while (i.hasNext()) {
                        JsonNode jn = i.next();
                        JsonNode arrayNodeNumber = jn.get(arrayName);
                        jsonNode = arrayNodeNumber.get(Integer.valueOf(arrayIndex));
                    }
                } else {
                    // Example: segment "items[2]" on {"items":[x,y,z]} moves to z.
                    ArrayNode tempArrayNode = (ArrayNode) jsonNode.get(arrayName);
                    jsonNode = tempArrayNode.get(Integer.valueOf(arrayIndex));
                }
            } else {
                jsonNode = jsonNode.get(node);
            }
            // A missing intermediate node stops the walk with code 1805 naming the whole path.
            if (jsonNode == null) {
                throw new RxFrameworkException(1805, String.format("%s %s ", nodeNameKey, "node path does not present in the document instance."));
            }
        }
        return jsonNode;
    }

    /**
     * Maps a Java value to a Jackson node by type, checked in this order; a null or any other
     * type, including List and Value, returns null so callers can try the typed overloads.
     */
    private JsonNode buildJsonNode(Object valueObj) {
        JsonNode valueNode = null;
        if (valueObj instanceof Double) {
            Double value = (Double) valueObj;
            valueNode = DoubleNode.valueOf(value);
        } else if (valueObj instanceof Float) {
            Float value = (Float) valueObj;
            valueNode = FloatNode.valueOf(value);
        } else if (valueObj instanceof Long) {
            Long value = (Long) valueObj;
            valueNode = LongNode.valueOf(value);
        } else if (valueObj instanceof Integer) {
            Integer value = (Integer) valueObj;
            valueNode = IntNode.valueOf(value);
        } else if (valueObj instanceof Boolean) {
            Boolean value = (Boolean) valueObj;
            valueNode = BooleanNode.valueOf(value);
        } else if (valueObj instanceof String) {
            String valueStr = (String) valueObj;
            // Text holding a JSON object or array is embedded as that structure; other text,
            // including "42" or "true", stays a string because validateJson returns only container
            // nodes.
            JsonNode jsonNode = validateJson(valueStr);
            valueNode = jsonNode == null ? TextNode.valueOf(valueStr) : jsonNode;
        } else if (valueObj instanceof Date) {
            Date value = (Date) valueObj;
            // A Date is stored as a number, the epoch time computed by DateTimeConversionUtil, not
            // as text.
            long epochTime = DateTimeConversionUtil.dateToUnixEpoch(value);
            valueNode = LongNode.valueOf(epochTime);
        } else if (valueObj instanceof DateInfo) {
            DateInfo value = (DateInfo) valueObj;
            valueNode = TextNode.valueOf(value.toString());
        } else if (valueObj instanceof Time) {
            Time value = (Time) valueObj;
            // The text depends on the JVM default locale, so the same Time can render differently
            // on servers with different locales.
            valueNode = TextNode.valueOf(value.toString(Locale.getDefault()));
        }
        return valueNode;
    }


    private JsonNode buildJsonNode(Value value) {
        // Unwraps the Value and converts its content with the Object overload, so content that is
        // itself a List or Value yields null.
        Object valueObj = value.getValue();
        return buildJsonNode(valueObj);
    }

    private JsonNode buildJsonNode(List<Value> list) {
        ArrayNode arrayNode = JsonNodeFactory.instance.arrayNode();
        for (Value value : list) {
            // A null from the conversion is stored as JSON null by Jackson's ArrayNode.add, so
            // list positions are kept. Example: values 1 and "a" give [1,"a"].
            JsonNode valueNode = buildJsonNode(value);
            arrayNode.add(valueNode);
        }
        return arrayNode;
    }

    /**
     * Sets the value at a dot separated key, creating the intermediate objects and arrays on the way.
     */
    private void addJsonNode(String key, JsonNode valueNode, JsonNode jsonNode) {
        // Each segment but the last moves jsonNode one step down: name[index] segments go through
        // handleArray, others through addNewObjectNode, which reuses an existing child or creates
        // an empty object. The comparison with lastKey is by reference, as in
        // addArrayElementToDocument.
        List<String> list = Arrays.asList(key.split("\\."));
        String lastKey = list.get(list.size() - 1);
        for (String k : list) {
            if (k != lastKey) {
                JsonNode arrNode = handleArray(k, null, jsonNode);
                if (arrNode == null) {
                    jsonNode = addNewObjectNode(jsonNode, k);
                } else {
                    jsonNode = arrNode;
                }
            } else {
                // For a last segment of the form name[index], handleArray itself stores the value
                // and returns the non-null element, so the plain set below is skipped.
                JsonNode arrNode = handleArray(k, valueNode, jsonNode);
                if (arrNode == null) {
                    // Under an array parent the last segment is read as an index, as in key "x.1"
                    // when x already holds an array; otherwise it is a field name and set replaces
                    // any existing value.
                    if (jsonNode instanceof ArrayNode) {
                        ((ArrayNode) jsonNode).set(Integer.valueOf(k), valueNode);
                    } else {
                        ((ObjectNode) jsonNode).set(k, valueNode);
                    }
                }
                break;
            }
        }
    }

    private JsonNode addNewObjectNode(JsonNode parentNode, String key) {
        JsonNode tempNode = null;
        // Only a one-digit key under an array parent is read as an index; any other key is a field
        // lookup. When nothing exists there, a new empty object is attached under the key and
        // returned, so later segments write into it.
        Matcher matcherNumber = NUMBERS.matcher(key);
        JsonNode jsonNode = parentNode;
        if (matcherNumber.matches() && jsonNode instanceof ArrayNode) {
            tempNode = jsonNode.get(Integer.valueOf(key));
        } else {
            tempNode = parentNode.get(key);
        }
        if (tempNode == null) {
            tempNode = JsonNodeFactory.instance.objectNode();
            ((ObjectNode) parentNode).set(key, tempNode);
        }
        return tempNode;
    }

    /**
     * For a key of the form "name[index]", returns the array element at that index, padding the array with
     * empty objects as needed and setting the value if one is given. Returns null for other keys.
     */
    JsonNode handleArray(String k, JsonNode valueNode, JsonNode parentNode) {
        // Example: "b[2]" on a parent whose b array is empty inserts empty objects at 0, 1 and 2
        // and returns the one at 2; an existing element at 2 is returned untouched unless a value
        // is given.
        Matcher matcher = ARRAY_PATTERN.matcher(k);
        ArrayNode tempArrayNode = null;
        if (matcher.matches()) {
            String arrayName = matcher.group(1);
            String arrayIndex = matcher.group(2);
            if (parentNode instanceof ArrayNode) {
                // With an array parent, the named array is read from each element in turn and the
                // last element's value is kept.
                Iterator<JsonNode> i = parentNode.elements();
                while (i.hasNext()) {
                    JsonNode jn = i.next();
                    tempArrayNode = (ArrayNode) jn.get(arrayName);
                }
            } else {
                tempArrayNode = (ArrayNode) parentNode.get(arrayName);
            }
            if (tempArrayNode == null) {
                tempArrayNode = JsonNodeFactory.instance.arrayNode();
                ((ObjectNode) parentNode).set(arrayName, tempArrayNode);
            }
            Integer arrIdx = Integer.valueOf(arrayIndex);
            // Padding runs only when the index is at or past the end, adding one empty object per
            // missing slot so that arrIdx becomes a valid position.
            if (tempArrayNode.get(arrIdx) == null && tempArrayNode.size() <= arrIdx) {
                for (int i = tempArrayNode.size(); i <= arrIdx; i++) {
                    tempArrayNode.insert(i, JsonNodeFactory.instance.objectNode());
                }
            }
            if (valueNode != null) {
                // The value replaces the element at arrIdx, including a padding object just added.
                tempArrayNode.set(arrIdx, valueNode);
            }
            return tempArrayNode.get(arrIdx);
        }
        return null;
    }


    @DelegateWhenPassiveTwo
    public void copyDocumentDefinition(final String srcDocumentDefinitionName, final String destDocumentDefinitionName) {
        // The source is read with the not-found handling and passed through
        // ClonedDocumentDefinitionTransformer before it takes the destination name; bundle access
        // is checked against the destination name, and createDocumentDefinition then runs creation
        // validation unless the context is an import.
        DocumentDefinition documentDefinition = getDocumentDefinition(srcDocumentDefinitionName);
        ClonedDocumentDefinitionTransformer transformer = new ClonedDocumentDefinitionTransformer();
        transformer.transform(documentDefinition);
        documentDefinition.setName(destDocumentDefinitionName);
        AccessControlUtil.validateBundleAccess(destDocumentDefinitionName);
        createDocumentDefinition(documentDefinition);
    }

    /**
     * Returns the parsed JSON if the string is a JSON object or array, otherwise null.
     */
    JsonNode validateJson(String json) {
        JsonNode jsonNode = null;
        try {
            // Any parse exception is swallowed and the string is treated as plain text; scalars
            // such as numbers or quoted strings also give null, since only objects and arrays are
            // returned.
            jsonNode = objectMapper.readTree(json);
        } catch (Exception e) {
            // not JSON, treated as plain text by the callers
        }
        return jsonNode == null || !jsonNode.isContainerNode()?null:jsonNode;
    }
}
