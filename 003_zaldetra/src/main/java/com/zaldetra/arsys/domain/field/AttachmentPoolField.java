package com.zaldetra.arsys.domain.field;

/**
 * Adds no members to Field; it is only a distinct type.
 */
public interface AttachmentPoolField extends Field
{
	// No additional methods
}
