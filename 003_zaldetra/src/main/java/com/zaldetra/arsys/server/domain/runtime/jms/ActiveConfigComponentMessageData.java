/*
 * Message payload with no fields of its own beyond what its superclass holds.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.messaging.AbstractMessageData;

public class ActiveConfigComponentMessageData extends AbstractMessageData {

	private static final long serialVersionUID = -8487042775041588431L;

}
