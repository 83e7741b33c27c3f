/*
 * Turns the FieldInstance of an attachment field into a core Value. A non-null instance value
 * gives null, while a null one gives a default-constructed ValueImpl, which the inline comment
 * marks as a NULL Value.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;

public class AttachmentFieldInstanceToArValueConverter extends FieldInstanceToArValueConverter
{
    public AttachmentFieldInstanceToArValueConverter(FieldInstance fieldInstance)
    {
        super(fieldInstance);
    }

    @Override
    public Value convert()
    {
        // TODO support attachments
        if (fieldInstance.getValue() != null)
        {
            return null;
        }

        return new ValueImpl(); // NULL Value
    }
}
