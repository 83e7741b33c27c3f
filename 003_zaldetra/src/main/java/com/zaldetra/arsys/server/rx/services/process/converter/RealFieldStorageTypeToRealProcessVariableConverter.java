/*
 * Builds a real-number process variable from a real field storage type. convert creates a fresh
 * RealProcessVariableImpl and fills it through setProcessVariablePropertiesFromStorageType, which
 * can also be applied to an existing variable that must be a RealProcessVariable.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.RealProcessVariable;
import com.zaldetra.arsys.domain.process.impl.RealProcessVariableImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.RealFieldStorageType;

public class RealFieldStorageTypeToRealProcessVariableConverter extends StorageTypeToProcessVariableConverter
{
  public RealFieldStorageTypeToRealProcessVariableConverter(RealFieldStorageType storageType, com.zaldetra.arsys.domain.process.Process process)
  {
    super(storageType, process);
  }

  public RealProcessVariable convert()
  {
    RealProcessVariable realProcessVariable = new RealProcessVariableImpl();
    setProcessVariablePropertiesFromStorageType(realProcessVariable);

    return realProcessVariable;
  }

  public void setProcessVariablePropertiesFromStorageType(ProcessVariable processVariable)
  {
    convertCommonProperties(processVariable);
    RealProcessVariable realProcessVariable = (RealProcessVariable)processVariable;
    RealFieldStorageType realFieldStorageType = (RealFieldStorageType)this.storageType;

    // The default is wrapped in a Value built with data type code 3 and text "0", then replaced by
    // the storage default as a Double. For example, 2.5 becomes a Value holding 2.5. A null
    // default leaves the variable's default untouched.
    if (realFieldStorageType.getDefaultValue() != null) {
      Value value = new ValueImpl("0", DataType.toDataType(3));
      value.setValue(new Double(realFieldStorageType.getDefaultValue().doubleValue()));
      realProcessVariable.setDefaultValue(value);
    }

    // A precision of 0 leaves the variable's existing precision unchanged.
    if (realFieldStorageType.getPrecision() != 0)
      realProcessVariable.setPrecision(realFieldStorageType.getPrecision());
  }
}
