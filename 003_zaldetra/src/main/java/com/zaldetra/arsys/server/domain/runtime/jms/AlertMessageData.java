/*
 * Message payload bundling an alert registration, its alert data and the caller's context, which
 * the alert handler unpacks to send the alert.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.messaging.AbstractMessageData;
import com.zaldetra.arsys.server.domain.alert.impl.AlertDataInfo;

public class AlertMessageData extends AbstractMessageData {

	private static final long serialVersionUID = 1100794072640216432L;

	private AlertRegistration  alertRegInfo;

	private AlertDataInfo alertDataInfo;

	private CallContext context;

	/**
	 * Leaves all three fields null, so each getter returns null on an instance built this way.
	 */
	public AlertMessageData(){}

	public AlertMessageData(AlertRegistration alertRegInfo, AlertDataInfo alertDataInfo, CallContext context){
		super();
		this.alertDataInfo = alertDataInfo;
		this.alertRegInfo = alertRegInfo;
		this.context = context;
	}

	/**
	 * @return the alertRegistrationInfo
	 */
	public AlertRegistration getAlertRegistration() {
		return alertRegInfo;
	}

	/**
	 * @return the alertDataInfo
	 */
	public AlertDataInfo getAlertDataInfo() {
		return alertDataInfo;
	}

	/**
	 * @return the context
	 */
	public CallContext getContext() {
		return context;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The call context is left out of this text; only the registration, the alert data and the
		// superclass string appear.
		return new StringBuilder()
		.append("AlertMessageData [alertRegInfo=")
		.append(alertRegInfo)
		.append(", alertDataInfo=")
		.append(alertDataInfo)
		.append(", super.toString()=")
		.append(super.toString())
		.append("]")
		.toString();
	}

}
