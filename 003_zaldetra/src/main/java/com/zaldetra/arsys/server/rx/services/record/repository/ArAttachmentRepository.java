/*
 * Stores, reads and clears file attachments held in attachment fields of record instances, using
 * arEntryService and arFormService from ArRepository. Every operation first turns the record
 * definition name into its absolute form, then loads the entry by record instance id. Create and
 * delete change the attachment field on that entry and write it back with setEntry, while
 * getAttachment reads the value through a separate attachment lookup by entry id and decompresses
 * it. ARExceptions are rethrown as RxFrameworkException. Update, delete by path and get by path
 * always throw UnsupportedOperationException.
 */
package com.zaldetra.arsys.server.rx.services.record.repository;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.repository.AttachmentRepository;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ArAttachmentRepository extends ArRepository implements AttachmentRepository {

    @Override
    public void create(Attachment attachment) {
        String recordDefinitionName = attachment.getRecordDefinitionName();
        String absoluteRecordDefinitionName = RecordDefinition.buildAbsoluteName(recordDefinitionName);
        String recordInstanceId = attachment.getRecordInstanceId();

        // Only the core entry id is fetched; setAttachmentValue then adds the attachment field to
        // the entry before it is written back.
        List<Integer> fieldIdsToBeFetched = new ArrayList<>(Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id()));
        Entry entry = getEntry(absoluteRecordDefinitionName, recordInstanceId, fieldIdsToBeFetched);
        // When no entry is found, create returns without storing anything or throwing, and the
        // field type is never checked.
        if (entry != null) {
            validateAttachmentFieldId(absoluteRecordDefinitionName, attachment.getAttachmentFieldId());
            setAttachmentValue(entry, attachment);
        }
    }

    /**
     * Attachments can only be changed through create and deleteAttachment; this method and delete
     * and get by path always throw.
     */
    @Override
    public void update(Attachment identifiable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void delete(String path) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Attachment get(String path) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Attachment getAttachment(String recordDefinitionName, String recordInstanceId, String attachmentFieldId) {
        String absoluteRecordDefinitionName = RecordDefinition.buildAbsoluteName(recordDefinitionName);
        // A non-numeric field id throws NumberFormatException here before any lookup; unlike
        // create, the field type is checked before the entry is fetched.
        int fieldId = Integer.parseInt(attachmentFieldId);
        validateAttachmentFieldId(absoluteRecordDefinitionName, fieldId);

        List<Integer> fieldIdsToBeFetched = new ArrayList<>(Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id()));
        Entry entry = getEntry(absoluteRecordDefinitionName, recordInstanceId, fieldIdsToBeFetched);
        // Yields null when the attachment lookup returns no value for the field.
        Attachment attachment = convertEntryFieldValueToAttachment(entry, absoluteRecordDefinitionName, recordInstanceId, attachmentFieldId);
        return attachment;
    }

    @Override
    public void deleteAttachment(String recordDefinitionName, String recordInstanceId, String attachmentFieldId) {
        String absoluteRecordDefinitionName = RecordDefinition.buildAbsoluteName(recordDefinitionName);

        // The attachment field is fetched as well so its current value can be checked before
        // clearing it.
        List<Integer> fieldIdsToBeFetched = new ArrayList<>(Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id(), Integer.parseInt(attachmentFieldId)));
        Entry entry = getEntry(absoluteRecordDefinitionName, recordInstanceId, fieldIdsToBeFetched);
        // A missing entry and an empty attachment both raise 12036 with a path such as
        // "name/instanceId/fieldId".
        if (entry == null) {
            throw new RxFrameworkException(12036, StringUtils.join(new String[] { absoluteRecordDefinitionName, "/", recordInstanceId, "/", attachmentFieldId }));
        }
        Value attachmentValue = entry.get(Integer.parseInt(attachmentFieldId));
        if (attachmentValue.getValue() != null) {
            deleteAttachmentValue(entry, attachmentFieldId);
        } else {
            throw new RxFrameworkException(12036, StringUtils.join(new String[] { absoluteRecordDefinitionName, "/", recordInstanceId, "/", attachmentFieldId }));
        }
    }

    /**
     * Convert AttachmentValue to domain POJO - Attachment.
     */
    private Attachment convertEntryFieldValueToAttachment(Entry entry, String recordDefinitionName, String recordInstanceId, String fieldId) {

        int attachmentFieldId = Integer.parseInt(fieldId);
        // The bytes come from a separate attachment lookup by entry id, not from the entry just
        // fetched.
        AttachmentValue attachmentValue = getAttachmentValueForEntryId(entry.getEntryId(), recordDefinitionName, attachmentFieldId);
        Attachment attachment = null;
        if (attachmentValue != null) {
            byte[] decompressedBytes = null;
            try {
                // Stored content is compressed; a decompression failure becomes error 12086 with
                // no arguments, and the original cause is not kept.
                decompressedBytes = CompressionUtils.decompressBytes(attachmentValue.getValue());
            } catch (ARException e) {
                throw new RxFrameworkException(12086, new Object[0]);
            }
            attachment = new Attachment(recordDefinitionName, recordInstanceId, attachmentValue.getName(), attachmentFieldId, decompressedBytes);
        }
        return attachment;
    }

    /**
     * Get AttachmentValue from record-definition and entry id.
     */
    private AttachmentValue getAttachmentValueForEntryId(String entryId, String recordDefinitionName, int fieldId) {
        try {
            AttachmentValue attachment = arEntryService.getAttachment(ContextUtils.getContext(), new EntryLocatorImpl(recordDefinitionName, entryId), fieldId);
            return attachment;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

    }

    /**
     * Create AttachmentValue from Attachment and set into the entry object
     */
    private void setAttachmentValue(Entry entry, Attachment attachment) {
        try {
            // The binary data is handed over as given, and the original size is taken from the
            // attachment's own size value.
            AttachmentValue attachmentValue = new AttachmentValueImpl(attachment.getFileName(), attachment.getBinaryData());
            attachmentValue.setOriginalSize(attachment.getSize());
            // The entry is then saved with the new value through setEntry, running under a filter
            // executor context.
            entry.put(attachment.getAttachmentFieldId(), new ValueImpl(attachmentValue));

            // update the entry with latest attachment
            arEntryService.setEntry(createFilterExecutorContext(), entry, null, 0);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Set an empty value for the attachment field of the entry
     */
    private void deleteAttachmentValue(Entry entry, String attachmentFieldId) {
        try {
            // An empty ValueImpl in the field clears the attachment when the entry is saved.
            entry.put(Integer.parseInt(attachmentFieldId), new ValueImpl());
            // update the entry with the cleared attachment
            arEntryService.setEntry(createFilterExecutorContext(), entry, null, 0);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Get entry from id.
     */
    private Entry getEntry(String recordDefinitionName, String recordInstanceId, List<Integer> fieldIdsToBeFetched) {
        try {
            // Entry reads use a filter executor context, while the attachment lookup and field
            // validation use the plain context.
            Entry entry = arEntryService.getEntryByRecordID(createFilterExecutorContext(), recordDefinitionName, recordInstanceId, fieldIdsToBeFetched);
            return entry;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Validate that the attachment field is of attachment type
     */
    private void validateAttachmentFieldId(String recordDefinitionName, int attachmentFieldId) {
        try {
            Field field = arFormService.getFieldWithoutArDisplayProperties(ContextUtils.getContext(), recordDefinitionName, attachmentFieldId);
            // A field of any other data type is rejected with 12037 and the text "name.fieldId".
            if (field.getDataType() != DataType.ATTACHMENT) {
                throw new RxFrameworkException(12037,
                        StringUtils.join(new String[] { recordDefinitionName, ".", String.valueOf(attachmentFieldId) }));
            }
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    protected WorkflowExecutorContext createFilterExecutorContext() {

        // Built by the factory singleton from the current thread's context each time it is called.
        return WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ContextUtils.getContext());
    }

}
