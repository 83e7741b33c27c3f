/*
 * Builds a real field storage type from a real process variable, copying the common properties and
 * the default as a double.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.rx.services.record.domain.RealFieldStorageType;

public class RealProcessVariableToRealFieldStorageTypeConverter extends ProcessVariableToStorageTypeConverter
{
  public RealProcessVariableToRealFieldStorageTypeConverter(ProcessVariable processVariable)
  {
    super(processVariable);
  }

  public RealFieldStorageType convert()
  {
    RealFieldStorageType realFieldStorageType = new RealFieldStorageType();
    convertCommonProperties(realFieldStorageType);

    // A null default leaves the storage type's default unset.
    if (this.processVariable.getDefaultValue() != null)
      realFieldStorageType.setDefaultValue(this.processVariable.getDefaultValue().getDoubleValue());
    return realFieldStorageType;
  }
}
