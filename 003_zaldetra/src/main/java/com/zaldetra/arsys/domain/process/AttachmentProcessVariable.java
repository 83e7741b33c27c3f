/*
 * Combines the attachment field and process variable contracts, adding no members.
 */
package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.field.AttachmentField;

public interface AttachmentProcessVariable extends AttachmentField, ProcessVariable {

}
