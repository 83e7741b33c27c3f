/*
 * Wraps a field instance's raw string in a Value of type DECIMAL. Unlike the date converters, it
 * does no special handling for null or empty strings.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;

public class DecimalFieldInstanceToArValueConverter extends FieldInstanceToArValueConverter {
    
    
    public DecimalFieldInstanceToArValueConverter(FieldInstance fieldInstance) {
        super(fieldInstance);
    }

    @Override
    public Value convert() {
        return new ValueImpl(fieldInstance.getValue(), DataType.DECIMAL);
    } 
}
