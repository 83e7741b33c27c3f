/*
 * Builds a selection process variable from a selection field storage type. A non-empty option map
 * replaces the variable's items. The storage default, given either as an option number or an
 * option name, is then matched to an item. The match is stored as an ENUM value holding that
 * item's number. An unmatched default throws RxFrameworkException with code 8790, and ARException
 * from the item calls is rethrown wrapped.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.SelectionProcessVariable;
import com.zaldetra.arsys.domain.process.impl.SelectionProcessVariableImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class SelectionFieldStorageTypeToSelectionProcessVariableConverter extends StorageTypeToProcessVariableConverter
{
  public SelectionFieldStorageTypeToSelectionProcessVariableConverter(SelectionFieldStorageType storageType, com.zaldetra.arsys.domain.process.Process process)
  {
    super(storageType, process);
  }

  public SelectionProcessVariable convert()
  {
    SelectionProcessVariable selectionProcessVariable = new SelectionProcessVariableImpl();
    setProcessVariablePropertiesFromStorageType(selectionProcessVariable);
    return selectionProcessVariable;
  }

  public void setProcessVariablePropertiesFromStorageType(ProcessVariable processVariable)
  {
    convertCommonProperties(processVariable);
    SelectionProcessVariable selectionProcessVariable = (SelectionProcessVariable)processVariable;
    SelectionFieldStorageType selectionFieldStorageType = (SelectionFieldStorageType)this.storageType;
    try
    {
      // A null or empty option map keeps whatever items the variable already had instead of
      // clearing them.
      if ((selectionFieldStorageType.getOptionNamesById() != null) && (!selectionFieldStorageType.getOptionNamesById().isEmpty())) {
        selectionProcessVariable.removeAll();
        List enumItems = prepareEnumItems(selectionFieldStorageType.getOptionNamesById());
        selectionProcessVariable.addValues(enumItems);
      }

      if (selectionFieldStorageType.getDefaultValue() != null) {
        // A numeric default is compared with item numbers, any other text with item names. For
        // example, with options {0:"Low", 1:"High"}, both "1" and "High" produce the ENUM value
        // "1".
        boolean isDefaultValueInteger = NumberUtils.isNumber(selectionFieldStorageType.getDefaultValue());
        boolean defaultValueSet = false;
        // The default value may be given either as the option number or as the option name
        for (EnumItem item : selectionProcessVariable.getUnmodifiableValues())
        {
          // Items with a null name never match, in either the number or the name test.
          if ((item.getEnumItemName() != null) && 
            (isDefaultValueInteger) && 
            (item.getEnumItemNumber() == Integer.parseInt(selectionFieldStorageType.getDefaultValue())))
          {
            defaultValueSet = true;
          }
          if ((item.getEnumItemName() != null) && 
            (!isDefaultValueInteger) && 
            (item.getEnumItemName().equals(selectionFieldStorageType.getDefaultValue()))) {
            defaultValueSet = true;
          }

          if (defaultValueSet) {
            Value defaultValue = new ValueImpl(String.valueOf(item.getEnumItemNumber()), DataType.ENUM);
            selectionProcessVariable.setDefaultValue(defaultValue);
            break;
          }
        }

        // Also thrown when the default is set but the variable has no items to match against.
        if (!defaultValueSet)
          throw new RxFrameworkException(8790, new StringBuilder().append("Invalid default value specified for the field: ").append(selectionFieldStorageType.getName()).toString());
      }
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * Creates one EnumItem per map entry, using the entry value as name and the key as number, in
   * the map's iteration order.
   */
  private List<EnumItem> prepareEnumItems(Map<Integer, String> optionNamesById)
  {
    List enums = new ArrayList();
    for (Map.Entry entry : optionNamesById.entrySet()) {
      EnumItem enumItem = new EnumItem((String)entry.getValue(), ((Integer)entry.getKey()).intValue());
      enums.add(enumItem);
    }

    return enums;
  }
}
