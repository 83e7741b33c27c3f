/*
 * Builds an ObjectModificationLogDescriptor from one modification-log entry by reading its
 * reserved fields. The operation type and object name are set only when their values exist, while
 * object type, last modifier, modified date, submitter and create date are read directly. The form
 * and group services go only to the ArEntryConverter superclass, and convert uses just the stored
 * entry.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.ObjectModificationLogDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.ObjectModificationType;
import com.zaldetra.arsys.rx.services.common.domain.ObjectType;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.common.ArEntryConverter;

import java.util.Date;

public class EntryToObjectModificationLogDescriptorConverter extends ArEntryConverter implements Converter<ObjectModificationLogDescriptor> {
    /**
     * Read by convert on each call; convert creates a new descriptor every time and only reads
     * from the entry.
     */
    private Entry objectModificationLogEntry;
    
    public EntryToObjectModificationLogDescriptorConverter(FormService arFormService, GroupService arGroupService, Entry objectModificationLogEntry) {
        super(arFormService, arGroupService);
        this.objectModificationLogEntry = objectModificationLogEntry;
    }

    @Override
    public ObjectModificationLogDescriptor convert(){
        ObjectModificationLogDescriptor objectModificationLogDescriptor = new ObjectModificationLogDescriptor();
        Value value = objectModificationLogEntry.get(ReservedFieldId.VERSION_CONTROL_OBJMODLOG_OPERATION.id());
        // A missing operation value leaves the descriptor's operation type unset instead of
        // failing.
        if(value != null) {
            objectModificationLogDescriptor.setOperationType(ObjectModificationType.getObjectModificationType(value.getIntValue()));
        }
        value = objectModificationLogEntry.get(ReservedFieldId.VERSION_CONTROL_OBJMODLOG_OBJ_NAME.id());
        if(value != null) {
            objectModificationLogDescriptor.setObjectName(value.getStringValue());
        }
        ObjectType objectType = null;
        // From here on values are read without a null check, so the entry must carry the object
        // type, last modified by, modified date, submitter and create date fields.
        int objectTypeIntValue = objectModificationLogEntry.get(ReservedFieldId.VERSION_CONTROL_OBJMODLOG_OBJ_TYPE.id()).getIntValue();
        // The stored int is mapped to an ObjectType through ObjectType.getTypeById.
        objectType = ObjectType.getTypeById(objectTypeIntValue);
        objectModificationLogDescriptor.setObjectType(objectType);
        String lastModifiedBy = objectModificationLogEntry.get(ReservedFieldId.CORE_LAST_MODIFIED_BY.id()).getStringValue();
        objectModificationLogDescriptor.setLastModifiedBy(lastModifiedBy);
        // The stored value object must be a java.util.Date or the cast fails; the create date
        // below has the same requirement.
        Object lastModifiedDateEpochValue = objectModificationLogEntry.get(ReservedFieldId.CORE_MODIFIED_DATE.id()).getValue();
        Date lastModifiedDate = (Date)lastModifiedDateEpochValue;
        objectModificationLogDescriptor.setLastModifiedDate(lastModifiedDate);
        // The creator is taken from the core submitter field.
        String createdBy = objectModificationLogEntry.get(ReservedFieldId.CORE_SUBMITTER.id()).getStringValue();
        objectModificationLogDescriptor.setCreatedBy(createdBy);
        Object createDateEpochValue = objectModificationLogEntry.get(ReservedFieldId.CORE_CREATE_DATE.id()).getValue();
        Date createDate = (Date)createDateEpochValue;
        objectModificationLogDescriptor.setCreateDate(createDate);
        return objectModificationLogDescriptor;
    }
}
