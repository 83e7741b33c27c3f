/*
 * Carries a collection of service bundles and a flag telling whether they were enabled, tagged
 * SERVICE_BUNDLE_LIFECYCLE_MESSAGE by the public constructor.
 * BundleLifecycleTopicLocalMessageHandler turns the flag into a START or STOP event and the
 * bundles into their symbolic names for external subscribers. It also rebroadcasts this object to
 * other group servers.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.bundle.ServiceBundle;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

import java.io.Serializable;
import java.util.Collection;

public class BundleLifecycleMessageData extends ServerGroupMessageData implements Serializable {

    private static final long	serialVersionUID = -7970846621281119349L;
	
	/**
	 * Stored as passed in; the topic handler streams over it, so it must be non-null when that
	 * handler sends it.
	 */
	private Collection<ServiceBundle> 	serviceBundles;
	private boolean 				 	enabled;

    private BundleLifecycleMessageData() {
		this.serviceBundles	= null;
		this.enabled 		= false;
	}

	public BundleLifecycleMessageData(
			final Collection<ServiceBundle> serviceBundles, 
			final boolean 					enabled) {
		
		super(ServerGroupMessageType.SERVICE_BUNDLE_LIFECYCLE_MESSAGE);
		this.serviceBundles	= serviceBundles;
		this.enabled 		= enabled;
	}
	

	public Collection<ServiceBundle> getServiceBundles() {
		return serviceBundles;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public ServerGroupMessageType getMessageType() {
		return this.messageType;
	}

	public void setMessageType(final ServerGroupMessageType messageType) {
		this.messageType = messageType;
	}

	@Override
	public String toString() {
		return "BundleLifecycleMessageData [serviceBundles=" + serviceBundles
				+ ", enabled=" + enabled + ", super.toString()="
				+ super.toString() + "]";
	}
	
}
