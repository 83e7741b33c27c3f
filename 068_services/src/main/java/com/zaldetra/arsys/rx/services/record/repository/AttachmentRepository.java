/*
 * Declares storage for attachments: generic CRUD keyed by String, plus fetching or deleting one
 * attachment addressed by record definition name, instance id and attachment field id.
 */
package com.zaldetra.arsys.rx.services.record.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;

public interface AttachmentRepository extends CrudRepository<Attachment, String> {
	void deleteAttachment(String recordDefinitionName, String instanceId, String attachmentFieldId);

	Attachment getAttachment(String recordDefinitionName, String instanceId, String attachmentFieldId);

}
