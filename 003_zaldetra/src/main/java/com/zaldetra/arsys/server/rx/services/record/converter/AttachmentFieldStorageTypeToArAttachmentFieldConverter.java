/*
 * Builds a core AttachmentFieldImpl from an AttachmentFieldStorageType. convert creates the field
 * and hands it to setArFieldPropertiesFromStorageType, which copies the common properties and
 * rejects a negative max size. It then copies the max size, folds the searchable flag and the
 * cognitive-search setting into the field's full-text option mask, and fixes the attachment type.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.AttachmentFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.rx.services.record.domain.AttachmentFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.SearchDefinition;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

public class AttachmentFieldStorageTypeToArAttachmentFieldConverter extends StorageTypeToArFieldConverter
{

    public AttachmentFieldStorageTypeToArAttachmentFieldConverter(AttachmentFieldStorageType storageType, Form form)
    {
        super(storageType, form);
    }

    @Override
    public AttachmentField convert()
    {
        AttachmentFieldImpl arAttachmentField = new AttachmentFieldImpl();
        setArFieldPropertiesFromStorageType(arAttachmentField);

        return arAttachmentField;
    }

    @Override
    public void setArFieldPropertiesFromStorageType(Field field)
    {
        // Common properties are copied before validation, so a rejected storage type can still
        // leave the passed field partly filled in.
        convertCommonProperties(field);

        AttachmentField arAttachmentField = (AttachmentField)field;
        AttachmentFieldStorageType attachmentFieldStorageType = (AttachmentFieldStorageType)storageType;

        validate(attachmentFieldStorageType);

        arAttachmentField.setMaxSize(attachmentFieldStorageType.getMaxSize());
        setSearchOptions(arAttachmentField, attachmentFieldStorageType.isSearchable());
        setCognitiveSearchOptions(arAttachmentField, attachmentFieldStorageType.getSearchDefinition());
        // Sets the attachment type of the field.
        arAttachmentField.setAttachType(AttachmentField.AttachmentType.getEnum(1));
    }

    private void validate(AttachmentFieldStorageType attachmentFieldStorageType)
    {
        int maxSize = attachmentFieldStorageType.getMaxSize();
        // Zero passes; only a negative size is rejected, with error 12011 carrying the storage
        // type's name.
        if (maxSize < 0)
        {
            String[] messageTemplateValues =
            {attachmentFieldStorageType.getName()};
            throw new RxFrameworkException(12011, messageTemplateValues);
        }
    }

    private void setSearchOptions(AttachmentField arAttachmentField, boolean isSearchable)
    {
        if (isSearchable)
        {
            // Bits are ORed into the current mask rather than assigned, so this step and the
            // cognitive-search step can both add theirs and existing bits stay. For example,
            // searchable plus cognitive search on an empty mask gives 1 | 0x40 = 0x41.
            arAttachmentField.setFullTextOption(arAttachmentField.getFullTextOptionAsMask() | 1);
        }
    }

    private void setCognitiveSearchOptions(AttachmentField arAttachmentField, SearchDefinition searchDefinition)
    {
        // A missing search definition is treated the same as cognitive search being disabled.
        if (searchDefinition != null && searchDefinition.isEnableCognitiveSearch())
        {
            arAttachmentField.setFullTextOption(arAttachmentField.getFullTextOptionAsMask() | 0x40);
        }
    }
}
