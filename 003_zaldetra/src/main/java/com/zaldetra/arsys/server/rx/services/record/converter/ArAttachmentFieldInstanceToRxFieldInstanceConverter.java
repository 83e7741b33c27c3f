/*
 * Turns an attachment value into a field instance whose value is only the attachment's file name,
 * then copies the shared properties. A null value gives a null instance value, and a null from
 * buildFieldInstance is returned unchanged.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;

public class ArAttachmentFieldInstanceToRxFieldInstanceConverter extends ArValueToFieldInstanceConverter {
	private static final String MEDIA_TYPE = "MediaType:";

	public ArAttachmentFieldInstanceToRxFieldInstanceConverter(Field field, Object fieldValue) {
		super(field, fieldValue);
	}

	@Override
	public FieldInstance convert() {
		FieldInstance fieldInstance = buildFieldInstance();

		if (fieldInstance != null) {
			if (fieldValue == null) {
				fieldInstance.setValue(null);
			} else {
				String attachmentNameWithMediaType = ((AttachmentValue) fieldValue).getName();
				// split on commas that are not escaped with a backslash
				String[] attachmentNameSegments = attachmentNameWithMediaType.split("(?<!\\\\),");
				String fileName = null;

				// Only one or two segments yield a name: "a.txt,x" gives "a.txt", "a\,b.txt" stays
				// one segment with its backslash kept, and three segments leave the value null.
				if (attachmentNameSegments.length == 2) {
					fileName = attachmentNameSegments[0];
				} else if (attachmentNameSegments.length == 1) {
					fileName = attachmentNameSegments[0];
				}

				fieldInstance.setValue(fileName);
			}
			convertCommonProperties(fieldInstance);
		}
		return fieldInstance;
	}
}
