/*
 * Builds a selection field storage type from a selection process variable. Each named item is
 * copied into the option map keyed by its number, and the variable's default is stored as text
 * when it matches an item number.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.SelectionProcessVariable;
import com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType;

public class SelectionProcessVariableToSelectionFieldStorageTypeConverter extends ProcessVariableToStorageTypeConverter
{
  public SelectionProcessVariableToSelectionFieldStorageTypeConverter(ProcessVariable processVariable)
  {
    super(processVariable);
  }

  public SelectionFieldStorageType convert()
  {
    SelectionProcessVariable selectionProcessVariable = (SelectionProcessVariable)this.processVariable;

    SelectionFieldStorageType selectionFieldStorageType = new SelectionFieldStorageType();
    convertCommonProperties(selectionFieldStorageType);
    boolean defaultValueSet = false;
    // Items with a null name are left out of the option map and cannot become the default. If two
    // items share a number, the later name overwrites the earlier one. A default int of 2 with
    // item (2, "Medium") gives the default "2"; a default matching no named item leaves the
    // storage default unset.
    for (EnumItem item : selectionProcessVariable.getUnmodifiableValues()) {
      if (item.getEnumItemName() != null) {
        selectionFieldStorageType.getOptionNamesById().put(Integer.valueOf(item.getEnumItemNumber()), item.getEnumItemName());
        if ((!defaultValueSet) && (selectionProcessVariable.getDefaultValue() != null) && 
          (item.getEnumItemNumber() == selectionProcessVariable.getDefaultValue().getIntValue())) {
          selectionFieldStorageType.setDefaultValue(String.valueOf(item.getEnumItemNumber()));
          defaultValueSet = true;
        }
      }
    }

    return selectionFieldStorageType;
  }
}
