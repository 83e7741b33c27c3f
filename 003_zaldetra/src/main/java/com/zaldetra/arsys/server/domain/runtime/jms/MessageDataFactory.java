/*
 * Builds the message payloads and string messages for server group operations covering DSO
 * configuration, email and flashboard suspend or resume, Atrium Integrator resume, and application
 * configuration.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupOpMstr;
import com.zaldetra.arsys.messaging.ApplicationMessageData;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

public interface MessageDataFactory {

	DSOMessageData getDsoConfigChangeMessage(
			ServerGroupMessageData.CallType callType);

	DSOMessageData getDsoPendingMessage();

	DSOMessageData getDsoConfigDataMessage();

	String getEmailSuspendMessage();

	String getEmailResumeMessage();

	String getFlashboardSuspendMessage();

	String getFlashboardResumeMessage();

	String getAtriumIntegratorResumeMessage();

	/**
	 * The operation and call type parameterize the application configuration change payload.
	 */
	ApplicationMessageData getApplicationConfigChangeMessage(
			ServerGroupOpMstr operation,
			ServerGroupMessageData.CallType callType);

	ApplicationMessageData getApplicationPendingMessage();

	ApplicationMessageData getApplicationConfigDataMessage();
}
