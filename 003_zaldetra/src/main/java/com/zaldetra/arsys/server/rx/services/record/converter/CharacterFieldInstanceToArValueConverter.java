/*
 * Wraps the value of a character FieldInstance into a core Value tagged DataType.CHAR, passing the
 * value object through as it is, without converting it.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;

public class CharacterFieldInstanceToArValueConverter extends FieldInstanceToArValueConverter
{
    public CharacterFieldInstanceToArValueConverter(FieldInstance fieldInstance)
    {
        super(fieldInstance);
    }

    @Override
    public Value convert()
    {
        return new ValueImpl(this.fieldInstance.getValue(), DataType.CHAR);
    }


}
