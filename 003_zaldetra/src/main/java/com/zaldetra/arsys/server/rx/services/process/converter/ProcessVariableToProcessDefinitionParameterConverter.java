/*
 * Turns a map of process variables into the list of field definitions that describe a process's
 * input and output parameters. For each variable, a storage type is built through
 * ProcessVariableToStorageTypeConverter.create. That storage type picks and reflectively
 * instantiates a FieldDefinition class. The composite type name, JSON metadata, parameter type and
 * document reference are then copied onto the result. Outside export, the record and document
 * GUIDs held in the metadata and document reference are swapped for names via the form and
 * document services; during export the GUID text is kept as it is. Both export checks read
 * ContextUtils.getContext(), so a context must be available whenever convert runs.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.process.CharProcessVariable;
import com.zaldetra.arsys.domain.process.DefinitionReference;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyName;
import com.zaldetra.arsys.rx.services.process.domain.record.ObjectFieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.service.DocumentService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ProcessVariableToProcessDefinitionParameterConverter
  implements Converter<List<FieldDefinition<? extends StorageType>>>
{
  /**
   * Keyed by variable id, but only the values are used. The output list follows this map's
   * iteration order.
   */
  private final Map<Integer, ProcessVariable> processVariablesById;
  private final BundleService bundleService;
  private final FormService arFormService;
  private final DocumentService arDocumentService;
  /**
   * Used only by replaceRecordGuidByName to parse the JSON metadata as a string array.
   */
  private ObjectMapper objectMapper;

  public ProcessVariableToProcessDefinitionParameterConverter(Map<Integer, ProcessVariable> processVariablesById, BundleService bundleService, FormService arFormService, DocumentService arDocumentService, ObjectMapper objectMapper)
  {
    this.processVariablesById = processVariablesById;
    this.bundleService = bundleService;
    this.arFormService = arFormService;
    this.arDocumentService = arDocumentService;
    this.objectMapper = objectMapper;
  }

  public List<FieldDefinition<? extends StorageType>> convert()
  {
    return convertToProcessInputOutputParams();
  }

  private List<FieldDefinition<? extends StorageType>> convertToProcessInputOutputParams()
  {
    // A null or empty map yields an empty list, never null.
    List<FieldDefinition<? extends StorageType>> processParameters = new ArrayList();

    if ((this.processVariablesById == null) || (this.processVariablesById.isEmpty())) {
      return processParameters;
    }
    // Raw entry type, so the value is cast back to ProcessVariable; the key is ignored.
    for (Map.Entry processVariableEntry : this.processVariablesById.entrySet()) {
      ProcessVariable processVariable = (ProcessVariable)processVariableEntry.getValue();
      FieldDefinition fieldDefinition = buildProcessParameter(processVariable);
      processParameters.add(fieldDefinition);
    }

    return processParameters;
  }

  private FieldDefinition<? extends StorageType> buildProcessParameter(ProcessVariable processVariable)
  {
    // create throws RxFrameworkException when no converter is registered for the variable's data
    // type, so one unsupported variable aborts the whole conversion.
    ProcessVariableToStorageTypeConverter converter = ProcessVariableToStorageTypeConverter.create(processVariable);
    StorageType storageType = converter.convert();
    FieldDefinition fieldDefinition = buildFieldDefinition(storageType);
    // getFieldTypeName returns null unless a CHAR composite type name is present, so the type name
    // may be set to null.
    fieldDefinition.setFieldTypeName(getFieldTypeName(processVariable));

    SMObjectPropertyMap smObjectPropertyMap = processVariable.getServerManagedProperties();
    // The metadata is copied as text. The only change is the first array entry, when it resolves
    // to a record name and the context is not export.
    Value properties = smObjectPropertyMap.get(ObjectPropertyName.SMOPROP_FIELD_JSON_METADATA);

    if (properties != null) {
      String updatedProperties = properties.toString();

      if ((!ContextUtils.getContext().isExport()) && (StringUtils.isNotBlank(updatedProperties))) {
        updatedProperties = replaceRecordGuidByName(updatedProperties);
      }

      fieldDefinition.setCustomPropertiesFromString(updatedProperties);
    }

    // A parameter type of 0 leaves no definition property map set. Any other value is stored under
    // PROCESS_PARAMETER_TYPE in a fresh map.
    if (processVariable.getParameterType() != 0) {
      DefinitionPropertyMap definitionPropertyMap = new DefinitionPropertyMap();
      definitionPropertyMap.put(DefinitionPropertyName.PROCESS_PARAMETER_TYPE, Integer.valueOf(processVariable.getParameterType()));
      fieldDefinition.setDefinitionPropertyMap(definitionPropertyMap);
    }

    // Only object field definitions built from char variables receive a document definition name.
    if (((fieldDefinition instanceof ObjectFieldDefinition)) && ((processVariable instanceof CharProcessVariable))) {
      DefinitionReference definitionReference = ((CharProcessVariable)processVariable).getDefinitionReference();

      if (definitionReference != null) {
        String documentDefinitionReference = definitionReference.getDefinitionReferenceGuid();

        // If the lookup returns a blank name, the GUID is kept as the document reference. A lookup
        // ARException is rethrown wrapped, unlike the record lookup, which swallows failures.
        if (!ContextUtils.getContext().isExport()) {
          try {
            String documentDefinitionName = this.arDocumentService.getNameByGuid(documentDefinitionReference);
            if (StringUtils.isNotBlank(documentDefinitionName))
              documentDefinitionReference = documentDefinitionName;
          }
          catch (ARException e) {
            throw new RxFrameworkException(e);
          }
        }

        ((ObjectFieldDefinition)fieldDefinition).setDocumentDefinitionName(documentDefinitionReference);
      }
    }

    return fieldDefinition;
  }

  /**
   * Parses the property as a JSON string array and resolves its first element as a record GUID. If
   * a non-blank name comes back, the first occurrence of the GUID in the text is replaced by that
   * name. For example, ["G1","x"] with G1 named Orders becomes ["Orders","x"]. Parse failures,
   * lookup failures, empty arrays and blank names all return the input unchanged.
   */
  private String replaceRecordGuidByName(String property) {
    try {
      String[] properties = (String[])this.objectMapper.readValue(property, TypeFactory.defaultInstance().constructArrayType(String.class));

      if ((properties != null) && (properties.length > 0)) {
        String recordGuid = properties[0];
        String recordDefinitionName = this.arFormService.getNameByGuid(recordGuid);

        if (StringUtils.isNotBlank(recordDefinitionName)) {
          String updatedProperty = property.replaceFirst(recordGuid, recordDefinitionName);
          return updatedProperty;
        }
      }
    } catch (IOException e) {
      return property;
    } catch (ARException e) {
      return property;
    }

    return property;
  }

  /**
   * Resolves the class in three steps: the framework class for the storage type's class name, then
   * that name searched across the bundle ids plus "standardlib", then the default class for the
   * storage type's own Java class. If none is found, it throws with code 8790.
   */
  private FieldDefinition<? extends StorageType> buildFieldDefinition(StorageType storageType)
  {
    Class fieldDefinitionClass = null;
    String fieldDefinitionClassName = storageType.getFieldDefinitionClassName();
    if (fieldDefinitionClassName != null) {
      fieldDefinitionClass = FieldDefinition.getFrameworkFieldDefinitionClass(fieldDefinitionClassName);
      if (fieldDefinitionClass == null) {
        Set bundlesToCheck = this.bundleService.getBundleIds();
        bundlesToCheck.add("standardlib");
        fieldDefinitionClass = this.bundleService.getClass(fieldDefinitionClassName, bundlesToCheck);
      }
    }

    if (fieldDefinitionClass == null) {
      fieldDefinitionClass = RxBundle.getDefaultFieldDefinitionClass(storageType.getClass().getName());
    }

    if (fieldDefinitionClass == null) {
      throw new RxFrameworkException(8790, String.format("Unable to determine FieldDefinition implementation class for storage type:  Storage type ID=%s, field definition class name=%s", new Object[] { Integer.valueOf(storageType.getId()), storageType.getFieldDefinitionClassName() }));
    }

    Constructor fieldDefinitionConstructor = null;
    try {
      // getDeclaredConstructor matches exact parameter types, so the class must declare a
      // constructor taking precisely the storage type's runtime class, not a supertype.
      fieldDefinitionConstructor = fieldDefinitionClass.getDeclaredConstructor(new Class[] { storageType.getClass() });
    } catch (NoSuchMethodException|SecurityException e) {
      throw new RxFrameworkException(8790, String.format("Unable to get constructor for class %s with parameter %s", new Object[] { fieldDefinitionClass.getName(), storageType.getFieldDefinitionClassName() }), e);
    }

    FieldDefinition fieldDefinition = null;
    try {
      // Exceptions thrown inside the constructor arrive as InvocationTargetException and are
      // rethrown with code 8790.
      fieldDefinition = (FieldDefinition)fieldDefinitionConstructor.newInstance(new Object[] { storageType });
    } catch (InstantiationException|IllegalAccessException|IllegalArgumentException|InvocationTargetException e) {
      throw new RxFrameworkException(8790, String.format("Unable to get create FieldDefinition class %s", new Object[] { storageType.getFieldDefinitionClassName() }), e);
    }

    return fieldDefinition;
  }

  private String getFieldTypeName(ProcessVariable processVariable)
  {
    // Returns the composite type name only when the property exists with CHAR data type; any other
    // type or an absent property gives null.
    Value value = processVariable.getServerManagedProperties().get(ObjectPropertyName.SMOPROP_RX_COMPOSITE_TYPE_NAME);

    if ((value != null) && (value.getDataType() == DataType.CHAR)) {
      return value.toString();
    }
    return null;
  }
}
