/*
 * Turns a process's parameter field definitions into process variables keyed by Id and hands that
 * map to the process. convert sorts the definitions by descending Id and reads the allowed Id
 * range from common configuration. Then, for each definition, it builds a variable through a
 * storage-type converter, assigns its Id, parameter type and server-managed properties, and
 * records record or document definition references. During import, Ids come from numeric names
 * where possible; otherwise they come from the storage type or are allocated by the process within
 * the configured range, and new variables outside that range get a warning message. Outside
 * import, record and document definition names are swapped for GUIDs looked up through the form
 * and document services.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.process.DefinitionReference;
import com.zaldetra.arsys.domain.process.DefinitionReferenceProcessVariable;
import com.zaldetra.arsys.domain.process.Process;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.impl.DefinitionReferenceImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyName;
import com.zaldetra.arsys.rx.services.process.domain.record.ObjectFieldDefinition;
import com.zaldetra.arsys.rx.services.process.domain.record.RecordInstanceFieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.DefaultFieldType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.service.DocumentService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectReferenceManager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;

/**
 *
 * <b>ProcessDefinitionParamsToProcessVariableConverter</b> class helps
 * to convert ProcessDefinition parameters into ProcessVariables.
 *
 */
public class ProcessDefinitionParamsToProcessVariableConverter implements Converter<Map<Integer, ProcessVariable>>
{

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ProcessDefinitionParamsToProcessVariableConverter.class);

    /**
     * Parameter definitions to convert; convert sorts this same list in place, so the caller also
     * sees the new order.
     */
    private final List<FieldDefinition<? extends StorageType>> processParamsFieldDefinitions;

    private final Process process;

    /**
     * Earlier version of the process, or null; its variables let setId skip range warnings for Ids
     * that already exist.
     */
    private Process existingProcess;

    /**
     * Source of the CommonConfiguration that is read once per convert call.
     */
    private final Configurator configurator;

    /**
     * Lower bound for allocated Ids; stays zero until getConfiguredIdRange fills it from
     * configuration or from the fallback range.
     */
    private int minProcessIdRange;

    private int maxProcessIdRange;

    private FormService arFormService;

    /**
     * May be null, in which case no definition references are recorded at all.
     */
    private ObjectReferenceManager objectReferenceManager;

    private final DocumentService arDocumentService;

    /**
     * Keeps every argument as given; nothing is looked up or validated until convert runs.
     */
    public ProcessDefinitionParamsToProcessVariableConverter(final List<FieldDefinition<? extends StorageType>> processParamsFieldDefinitions, final Process process,
                                                             final Configurator configurator, final FormService arFormService, final ObjectReferenceManager objectReferenceManager,
                                                             final Process existingProcess, final DocumentService arDocumentService)
    {
        this.processParamsFieldDefinitions = processParamsFieldDefinitions;
        this.process = process;
        this.configurator = configurator;
        this.arFormService = arFormService;
        this.objectReferenceManager = objectReferenceManager;
        this.existingProcess = existingProcess;
        this.arDocumentService = arDocumentService;
    }

    @Override
    public Map<Integer, ProcessVariable> convert()
    {
        Map<Integer, ProcessVariable> processVariablesByIds = new HashMap<>();
        // The map is handed to the process before the loop and then filled; with a null or empty
        // definition list it stays empty and is returned as is.
        process.setProcessVariables(processVariablesByIds);

        if (processParamsFieldDefinitions != null && !processParamsFieldDefinitions.isEmpty())
        {
            sortFieldDefinitionsById(processParamsFieldDefinitions);            //to find available IDs in a deterministic way
            // Must run before the loop, because setId reads both range fields for allocation and
            // for the out-of-range warnings.
            getConfiguredIdRange();
            // Null when there is no earlier process, which setId treats as having no existing Ids.
            Map<Integer, ProcessVariable> existingProcessVariables = existingProcess == null ? null : existingProcess.getProcessVariables();

            for (FieldDefinition<? extends StorageType> fieldDefinition : processParamsFieldDefinitions)
            {
                ProcessVariable processVariable = createProcessVariable(fieldDefinition,processVariablesByIds, existingProcessVariables);
                // A null variable is left out of the map, but the definition's references are
                // still recorded below.
                if (processVariable != null)
                {
                    processVariablesByIds.put(processVariable.getId(), processVariable);
                }
                addReferencesOfFieldDefinition(fieldDefinition);
            }
            return processVariablesByIds;
        }

        return processVariablesByIds;
    }

    /**
     * Helper method to add reference of field definition.
     *
     * @param fieldDefinition
     */
    private void addReferencesOfFieldDefinition(FieldDefinition<? extends StorageType> fieldDefinition)
    {
        // Record instance fields always add a record definition reference; object fields add a
        // document definition reference only when the document name is non-blank; other field
        // kinds add nothing.
        if (objectReferenceManager != null)
        {
            if (fieldDefinition instanceof RecordInstanceFieldDefinition)
            {
                RecordInstanceFieldDefinition recordInsanceFieldDefinition = (RecordInstanceFieldDefinition) fieldDefinition;
                objectReferenceManager.addRecordDefinitionReference(recordInsanceFieldDefinition.getRecordDefinitionName(), true);
            }
            else if (fieldDefinition instanceof ObjectFieldDefinition)
            {
                ObjectFieldDefinition objectFieldDefinition = (ObjectFieldDefinition) fieldDefinition;
                if (!StringUtils.isBlank(objectFieldDefinition.getDocumentDefinitionName()))
                {
                    objectReferenceManager.addDocumentDefinitionReference(objectFieldDefinition.getDocumentDefinitionName());
                }
            }
        }
    }

    /**
     * Helper method to create process variables.
     *
     * @param fieldDefinition
     * @param processVariablesByIds
     * @param existingProcessVariables
     * @return processVariable
     */
    private  ProcessVariable createProcessVariable(final FieldDefinition<? extends StorageType> fieldDefinition, final Map<Integer, ProcessVariable> processVariablesByIds,
                                                   final Map<Integer, ProcessVariable> existingProcessVariables)
    {
        // The storage type drives both the converter choice and the Id that setId starts from.
        StorageType storageType = fieldDefinition.buildStorageType();
        StorageTypeToProcessVariableConverter converter = StorageTypeToProcessVariableConverter.create(process, storageType);
        ProcessVariable processVariable = null;
        // StorageTypeToProcessVariableConverter.create may return null for this process and
        // storage type, in which case no variable is built and null is returned.
        if (converter != null)
        {
            processVariable = converter.convert();
            // The Id is assigned right after conversion because convert keys the map by getId() of
            // the returned variable.
            setId(processVariable, storageType, processVariablesByIds, existingProcessVariables);
            setProcessVariableType(processVariable, fieldDefinition);
            setProcessVariableCustomPropertiesFromFieldDefinition(processVariable, fieldDefinition);
        }

        return processVariable;
    }

    /**
     * This method is responsible for getting min and max range of process variable Ids.
     * According to these range Ids of process variables get set.
     */
    private void getConfiguredIdRange()
    {
        CommonConfiguration commonConfig = null;
        try
        {
            // A failed lookup is only logged; the range fields then keep their current values,
            // which on a first call are zero and so trigger the fallback below.
            commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        }
        catch (ARException e)
        {
            LOGGER.error("CommonConfiguration object is null.", e);
        }

        if (commonConfig != null)
        {
            minProcessIdRange = commonConfig.getMinFieldId();
            maxProcessIdRange = commonConfig.getMaxFieldId();
        }

        // No configured range: fall back to the default range
        if (minProcessIdRange <= 0 && maxProcessIdRange <= 0)
        {
            // The fallback applies only when both bounds are non-positive; for example min 0 and
            // max 5000 from configuration are kept as they are, so a single unset bound is not
            // replaced.
            minProcessIdRange = 536870912;
            maxProcessIdRange = Integer.MAX_VALUE;
        }

    }

    /**
     * Helper method to set Id for each process variables. During import a numeric name not used yet is taken as the Id.
     * Otherwise the Id of the input storage type is used, or the next available process variable Id if it is not persisted yet.
     *
     * @param processVariable
     * @param storageType
     * @param processVariablesByIds
     * @param existingProcessVariables
     */
    private void setId(final ProcessVariable processVariable, final StorageType storageType,  final Map<Integer, ProcessVariable> processVariablesByIds,
                       final Map<Integer, ProcessVariable> existingProcessVariables)
    {
        //During import we purposely try to preserve the Ids
        if (ContextUtils.getContext().isImport() && NumberUtils.isDigits(processVariable.getName()) && !processVariablesByIds.containsKey(Integer.parseInt(processVariable.getName())))
        {
            // Example: during import a variable named "600000" whose Id is not yet in the map gets
            // Id 600000 and skips the range checks, while a name like "Status" or an Id already
            // taken falls through to the normal path.
            processVariable.setId(NumberUtils.createInteger(processVariable.getName()));
            return;
        }

        //new fields get IDs from provided range if possible
        int newFieldId = storageType.getId();
        // Only unpersisted storage types get a newly allocated Id; any other stored Id is kept
        // even when it lies outside the range.
        if (newFieldId == Identifiable.UNPERSISTED_ID)
        {
            newFieldId = process.getNextUniqueProcessVariableId(minProcessIdRange, maxProcessIdRange);
        }

        //during import we don't automatically provide any warnings either.
        //if this Id corresponds to an existing process variable do not bother user about the manually configured range,
        //it's the same process variable
        if (!ContextUtils.getContext().isImport() && (existingProcessVariables == null || existingProcessVariables.get(newFieldId) == null))
        {
            //if the Id is out of the (manually) configured range just give a WARNING
            if (newFieldId > maxProcessIdRange)
            {
                // Out-of-range Ids are still accepted; the same message is added for either bound
                // and the Id is set below regardless.
                ContextUtils.getContext().addMessage(1,9177,"Process Variable: " + processVariable.getName());
            }
            if (newFieldId < minProcessIdRange)
            {
                ContextUtils.getContext().addMessage(1,9177,"Process Variable: " + processVariable.getName());
            }
        }

        processVariable.setId(newFieldId);
    }

    /**
     * Helper method responsible for setting custom properties for process variables.
     *
     * @param processVariable
     * @param fieldDefinition
     */
    private void setProcessVariableCustomPropertiesFromFieldDefinition(final ProcessVariable processVariable, final FieldDefinition<? extends StorageType> fieldDefinition)
    {
        // Properties are written into the variable's own server-managed map; nothing here is set
        // when the field type name is blank.
        SMObjectPropertyMap smPropertyMap = processVariable.getServerManagedProperties();
        String fieldTypeName = fieldDefinition.getFieldTypeName();
        if (StringUtils.isNotBlank(fieldTypeName))
        {
            smPropertyMap.put(ObjectPropertyName.SMOPROP_RX_COMPOSITE_TYPE_NAME, new ValueImpl(fieldDefinition.getFieldTypeName()));
            String customProperties = fieldDefinition.getCustomPropertiesAsString();
            if (customProperties != null)
            {
                // Outside import the first record definition name inside the JSON is replaced by
                // its GUID; during import the text is stored unchanged.
                if (!ContextUtils.getContext().isImport())
                {
                    smPropertyMap.put(ObjectPropertyName.SMOPROP_FIELD_JSON_METADATA, new ValueImpl(replaceRecordDefinitionNameByGuid(customProperties)));
                }
                else
                {
                    smPropertyMap.put(ObjectPropertyName.SMOPROP_FIELD_JSON_METADATA, new ValueImpl(customProperties));
                }
            }
            else if (!fieldTypeName.equals(DefaultFieldType.class.getName()))
            {
                // With no custom properties, an empty metadata value is stored for every
                // non-default field type, while DefaultFieldType leaves the property unset.
                smPropertyMap.put(ObjectPropertyName.SMOPROP_FIELD_JSON_METADATA, new ValueImpl(""));
            }
        }

        // A definition reference is attached only when both the field and the variable are of
        // these kinds; a null or empty document name attaches nothing.
        if (fieldDefinition instanceof ObjectFieldDefinition && processVariable instanceof DefinitionReferenceProcessVariable)
        {
            String documentDefinitionReference = ((ObjectFieldDefinition)fieldDefinition).getDocumentDefinitionName();

            if (null != documentDefinitionReference && !documentDefinitionReference.isEmpty())
            {
                if (!ContextUtils.getContext().isImport())
                {
                    try
                    {
                        documentDefinitionReference = arDocumentService.getGuidByName(documentDefinitionReference);
                    }
                    catch (ARException e)
                    {
                        // Service errors become an unchecked RxFrameworkException and stop the
                        // whole conversion.
                        throw new RxFrameworkException(e);
                    }
                }

                DefinitionReference definitionReference = new DefinitionReferenceImpl();
                // During import this holds the document name unchanged rather than a looked-up
                // GUID.
                definitionReference.setDefinitionReferenceGuid(documentDefinitionReference);
                definitionReference.setDefinitionReferenceType(28);
                ((DefinitionReferenceProcessVariable)processVariable).setDefinitionReference(definitionReference);
            }
        }
    }

    /**
     * Helper method which basically convert Record Definition Name Into GUID
     *
     * @param customProperties
     * @return String
     */
    private String replaceRecordDefinitionNameByGuid(String customProperties)
    {
        try
        {
            ObjectMapper objectMapper = new ObjectMapper();
            // The properties must be a JSON array of strings whose first element is the record
            // definition name.
            String[] properties = objectMapper.readValue(customProperties, TypeFactory.defaultInstance().constructArrayType(String.class));
            if (properties == null || properties.length <= 0)
            {
                // A null result or an empty array leaves the text unchanged.
                return customProperties;
            }
            String recordDefinitionName = properties[0];
            String guid = arFormService.getGuidByName(recordDefinitionName);
            // A name with no known GUID also leaves the text unchanged.
            if (guid == null)
            {
                return customProperties;
            }
            // Quoting makes the name match literally and keeps characters such as $ in the GUID
            // from being read as group references; for example ["Orders","x"] with GUID G1 becomes
            // ["G1","x"].
            customProperties = customProperties.replaceFirst(Pattern.quote(recordDefinitionName), Matcher.quoteReplacement(guid));  // replace only the FIRST occurrence of recordDefinitionName

        }
        catch (IOException e)
        {
            // Jackson cannot parse the custom properties as an array, keep them unchanged
            return customProperties;
        }
        catch (ARException e)
        {
            // Unlike parse errors, service failures are rethrown unchecked and abort the
            // conversion.
            throw new RxFrameworkException(e);
        }

        return customProperties;
    }

    /**
     * Helper method which is responsible for setting type of process variables.
     * Purpose of this method is to put parameter type on process variable.
     *
     * @param processVariable
     * @param fieldDefinition
     */
    private void setProcessVariableType(final ProcessVariable processVariable, final FieldDefinition<? extends StorageType> fieldDefinition)
    {
        DefinitionPropertyMap definitionPropertyMap = fieldDefinition.getDefinitionPropertyMap();
        // Without this property the variable's parameter type is left untouched.
        if (definitionPropertyMap != null && definitionPropertyMap.containsKey(DefinitionPropertyName.PROCESS_PARAMETER_TYPE))
        {
            // The stored value must be an Integer for this cast to succeed.
            Integer parameterType = (Integer) definitionPropertyMap.get(DefinitionPropertyName.PROCESS_PARAMETER_TYPE);
            processVariable.setParameterType(parameterType);
        }
    }

    /**
     * Helper method to sort all field definitions by Id in descending order.
     * The order is deterministic, used to find new ids when needed.
     *
     * @param fieldDefinitions
     */
    private void sortFieldDefinitionsById(List<FieldDefinition<? extends StorageType>> fieldDefinitions)
    {
        // Sorts the caller's list in place; Collections.sort is stable, so definitions with equal
        // Ids keep their relative order.
        Collections.sort(fieldDefinitions, new Comparator<FieldDefinition<? extends StorageType>>()
        {
            @Override
            public int compare(final FieldDefinition<? extends StorageType> fieldDefinition1, final FieldDefinition<? extends StorageType> fieldDefinition2)
            {
                // Larger Id comes first: Ids 5, 9 and 0 are ordered 9, 5, 0.
                return fieldDefinition2.getId() - fieldDefinition1.getId();
            }
        });
    }
}
