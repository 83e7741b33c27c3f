/*
 * Converts an integer field's string value into an INTEGER Value, rejecting numbers outside the
 * int range.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

public class IntegerFieldInstanceToArValueConverter extends
    FieldInstanceToArValueConverter {

  public IntegerFieldInstanceToArValueConverter(FieldInstance fieldInstance) {
    super(fieldInstance);
  }

  @Override
  public Value convert() {
    // Parsing as double allows the range check: "2147483648" raises 12094, "-2147483649" raises
    // 12096. A null value passes unchecked. Non-numeric text throws NumberFormatException.
    if (fieldInstance.getValue() != null && Double.parseDouble(fieldInstance.getValue()) > Integer.MAX_VALUE) {
      throw new RxFrameworkException(12094, fieldInstance.getId(), Integer.MAX_VALUE);
    }
    if (fieldInstance.getValue() != null && Double.parseDouble(fieldInstance.getValue()) < Integer.MIN_VALUE) {
      throw new RxFrameworkException(12096, fieldInstance.getId(), Integer.MIN_VALUE);
    }
    return new ValueImpl(fieldInstance.getValue(), DataType.INTEGER);
  }
}
