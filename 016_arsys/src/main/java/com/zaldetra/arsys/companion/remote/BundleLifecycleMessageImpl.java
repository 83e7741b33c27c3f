/*
 * Exposes bundle lifecycle data held in the inherited map, and turns absent or mistyped entries
 * into an empty array or null instead of failing.
 */
package com.zaldetra.arsys.companion.remote;

import java.util.Map;

/**
 * Implementation of <code>BundleLifecycleMessage</code> interface.
 */
public class BundleLifecycleMessageImpl extends AbstractNotificationMessage implements
        BundleLifecycleMessage {

	private static final long serialVersionUID = -9111188502101653026L;
	
	/**
     * BundleLifecycleMessageImpl constructor.
     */
	public BundleLifecycleMessageImpl() {
		super();
	}

	/**
     * BundleLifecycleMessageImpl constructor.
     *
     * @param data
     *        The data included in the message.
     */
    public BundleLifecycleMessageImpl(Map<String, Object> data) {
    	super(data);
    }
	
    /**
     * BundleLifecycleMessage
     */
	public String[] getServiceBundles() {
		Object value = getValue(BundleLifecycleMessage.SERVICE_BUNDLES);
		// instanceof is false for null, so a missing key and a list of names both fall through to
		// the empty array; callers of this method never get null.
		if (value instanceof String[]) {
			return (String[]) value;
		}
		return new String[0];
	}

    /**
     * BundleLifecycleMessage
     */
	public LifecycleEvent getLifecycleEvent() {
		Object value = getValue(BundleLifecycleMessage.LIFECYCLE_EVENT);
		if (value instanceof LifecycleEvent) {
			return (LifecycleEvent) value;
		}
		return null;
	}
}
