/*
 * Base class for commands that take a multipart form. It turns each form field except the command
 * instance part into Attachment values and puts them in the caller's input map.
 * addAttachmentsInInputValues walks the fields, buildAttachmentFromFilePart makes one Attachment
 * from a part's file name and bytes, and getAttachmentBytes reads the part's stream fully into
 * memory. The caller's map is filled in place, so any existing key with the same field name is
 * overwritten.
 */
package com.zaldetra.arsys.rx.application.process.command;

import com.zaldetra.arsys.rx.application.common.RequestResponseUtil;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.glassfish.jersey.media.multipart.ContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public abstract class ProcessInstanceCommand extends Command {

	/**
	 * Method to obtain all fields from multipart which have attachments and adds them to
	 * the input values
	 * 
	 * @param formDataMultiPart
	 * @param inputValues
	 */
	protected void addAttachmentsInInputValues(FormDataMultiPart formDataMultiPart,
			Map<String, Object> inputValues) {
		Map<String, List<FormDataBodyPart>> formDataBodyPartById = formDataMultiPart.getFields();
		for (Map.Entry<String, List<FormDataBodyPart>> attachmentEntry : formDataBodyPartById.entrySet()) {
			// skip the command instance part from adding in input data
			if (attachmentEntry.getKey().equals("commandInstance")) {
				continue;
			}
			List<FormDataBodyPart> parts = attachmentEntry.getValue();
			String paramName = attachmentEntry.getKey();

			// A field sent with several parts, for example two files under "docs", is stored as a
			// List of Attachment, while a field with one part is stored as a bare Attachment, so
			// consumers of the input values must handle both shapes.
			if (parts.size() > 1) {
				List<Attachment> attachments = new ArrayList<>();
				for (final FormDataBodyPart part : parts) {
					Attachment attachment = buildAttachmentFromFilePart(part);
					attachments.add(attachment);
				}
				inputValues.put(paramName, attachments);
			} else {
				Attachment attachment = buildAttachmentFromFilePart(parts.get(0));
				inputValues.put(paramName, attachment);
			}
		}
	}

	Attachment buildAttachmentFromFilePart(FormDataBodyPart filePart) {

		// Only the file name and content come from the part. The record definition and instance
		// ids stay null and the field id is 0, so the Attachment built here is not tied to any
		// record field.
		int attachmentFieldId = 0;
		String recordInstanceId = null;
		String recordDefinitionToFollow = null;

		ContentDisposition headerOfFilePart = filePart.getContentDisposition();
		String fileName = RequestResponseUtil
				.getFileNameFromContentDispositionHeader(headerOfFilePart);
		byte[] attachmentBytes = getAttachmentBytes(filePart);
		Attachment attachment = new Attachment(recordDefinitionToFollow, recordInstanceId, fileName,
				attachmentFieldId, attachmentBytes);
		return attachment;
	}

	private byte[] getAttachmentBytes(final FormDataBodyPart filePart) {
		InputStream fileInputStream = filePart.getValueAs(InputStream.class);
		try {
			// The whole file is buffered as a byte array, so memory use grows with the upload
			// size.
			return IOUtils.toByteArray(fileInputStream);
		} catch (IOException ex) {
			// A read failure surfaces as an application error with code 8790, and the finally
			// block closes the stream whether reading succeeded or failed.
			throw new RxApplicationException(8790, ex);
		} finally {
			IOUtils.closeQuietly(fileInputStream);
		}
	}

}
