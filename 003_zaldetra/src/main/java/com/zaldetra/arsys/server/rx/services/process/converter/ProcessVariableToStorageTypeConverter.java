/*
 * Abstract base and factory for converters that turn a process variable into a record storage
 * type. A static table maps each DataType to a concrete subclass. create looks up the variable's
 * data type and reflectively calls that subclass's ProcessVariable constructor. Subclasses build
 * their storage type in convert and call convertCommonProperties to copy identity, audit, option,
 * description and class-name settings. A data type absent from the table makes create throw
 * RxFrameworkException with code 8790.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.record.domain.FieldOption;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public abstract class ProcessVariableToStorageTypeConverter
  implements Converter<StorageType>
{
  /**
   * Filled once by the static block below, which runs after this initializer because it appears
   * later in the class. In the shown code it is only read afterwards, by create.
   */
  private static Map<DataType, Class<? extends ProcessVariableToStorageTypeConverter>> processVariableToStorageTypeConverters = new HashMap();

  /**
   * Source variable for convert; subclasses read it directly.
   */
  protected final ProcessVariable processVariable;

  public ProcessVariableToStorageTypeConverter(ProcessVariable processVariable)
  {
    this.processVariable = processVariable;
  }

  public abstract StorageType convert();

  /**
   * Help text becomes the storage type's description. The field option is carried across through
   * its numeric value into the record FieldOption enum.
   */
  protected void convertCommonProperties(StorageType storageType)
  {
    storageType.setId(this.processVariable.getId());
    storageType.setName(this.processVariable.getName());
    storageType.setLastChangedBy(this.processVariable.getLastChangedBy());
    storageType.setLastUpdateTime(this.processVariable.getLastUpdateTime());
    storageType.setOwner(this.processVariable.getOwner());
    storageType.setFieldOption(FieldOption.getEnum(this.processVariable.getFieldOption().value()));
    storageType.setDescription(this.processVariable.getHelpText());

    // The field definition class name is copied only when the variable carries the RX type class
    // name property. Otherwise the storage type keeps its own value, which buildFieldDefinition
    // treats as absent when null.
    if (this.processVariable.getServerManagedProperties().containsKey(ObjectPropertyName.SMOPROP_RX_TYPE_CLASSNAME))
      storageType.setFieldDefinitionClassName(this.processVariable.getServerManagedProperties().getProperty(ObjectPropertyName.SMOPROP_RX_TYPE_CLASSNAME).getStringValue());
  }

  public static final ProcessVariableToStorageTypeConverter create(ProcessVariable processVariable)
  {
    ProcessVariableToStorageTypeConverter processVariableToStorageTypeConverter = null;

    // For example, a variable of DataType.REAL resolves to
    // RealProcessVariableToRealFieldStorageTypeConverter.
    Class processVariableToStorageTypeConverterClass = (Class)processVariableToStorageTypeConverters.get(processVariable.getDataType());
    if (processVariableToStorageTypeConverterClass == null) {
      throw new RxFrameworkException(8790, String.format("Missing Process Variable to storage type converter for data type %s", new Object[] { processVariable.getDataType() }));
    }

    Constructor processVariableToStorageTypeConverterConstructor = null;
    try {
      // Every registered subclass must declare a constructor whose single parameter type is
      // exactly ProcessVariable. A narrower parameter type would fail here with
      // NoSuchMethodException.
      processVariableToStorageTypeConverterConstructor = processVariableToStorageTypeConverterClass.getDeclaredConstructor(new Class[] { ProcessVariable.class });
    } catch (NoSuchMethodException|SecurityException e) {
      throw new RxFrameworkException(8790, String.format("Unable to get constructor for class %s with parameter %s", new Object[] { processVariableToStorageTypeConverterClass.getName(), ProcessVariable.class.getName() }), e);
    }

    try
    {
      processVariableToStorageTypeConverter = (ProcessVariableToStorageTypeConverter)processVariableToStorageTypeConverterConstructor.newInstance(new Object[] { processVariable });
    } catch (IllegalArgumentException|InvocationTargetException|InstantiationException|IllegalAccessException e) {
      throw new RxFrameworkException(8790, String.format("Failed to create field converter for data type %s", new Object[] { processVariable.getDataType() }), e);
    }

    return processVariableToStorageTypeConverter;
  }

  /**
   * Registers one converter for each of ten data types. Note the pairings: DATE maps to date-only,
   * TIME to date-time and TIME_OF_DAY to time-only storage. ENUM and VALUELIST use the selection
   * and list converters.
   */
  static
  {
    processVariableToStorageTypeConverters.put(DataType.CHAR, CharProcessVariableToCharacterFieldStorageTypeConverter.class);
    processVariableToStorageTypeConverters.put(DataType.INTEGER, IntProcessVariableToIntegerFieldStorageTypeConverter.class);
    processVariableToStorageTypeConverters.put(DataType.DECIMAL, DecimalProcessVariableToDecimalFieldStorageTypeConverter.class);
    processVariableToStorageTypeConverters.put(DataType.REAL, RealProcessVariableToRealFieldStorageTypeConverter.class);
    processVariableToStorageTypeConverters.put(DataType.DATE, DateProcessVariableToDateOnlyFieldStorageTypeConverter.class);
    processVariableToStorageTypeConverters.put(DataType.TIME, TimeProcessVariableToDateTimeFieldStorageTypeConverter.class);
    processVariableToStorageTypeConverters.put(DataType.TIME_OF_DAY, TimeofdayProcessVariableToTimeOnlyFieldStorageTypeConverter.class);
    processVariableToStorageTypeConverters.put(DataType.ENUM, SelectionProcessVariableToSelectionFieldStorageTypeConverter.class);
    processVariableToStorageTypeConverters.put(DataType.ATTACHMENT, AttachmentProcessVariableToAttachmentFieldStorageTypeConverter.class);
    processVariableToStorageTypeConverters.put(DataType.VALUELIST, ListProcessVariableToListFieldStorageTypeConverter.class);
  }
}
