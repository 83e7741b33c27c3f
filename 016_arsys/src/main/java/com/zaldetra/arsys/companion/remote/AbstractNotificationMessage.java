package com.zaldetra.arsys.companion.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines abstract version of the <code>NotificationMessage</code> interface.
 *
 */
public class AbstractNotificationMessage implements NotificationMessage {

    // Allow ActiveMQ to deserialize object messages from these packages
	static{
		 // Runs once when this class is loaded and replaces any value already set for this
		 // property in the whole JVM.
		 System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "com.zaldetra.arsys,java.lang,java.util");
	}
	

    private static final long serialVersionUID = 1L;
    Map<String, Object> data = new HashMap<>();

    /**
     * Constructs a new <code>AbstractNotificationMessage</code> with a data
     * <code>Map</code>.
     * 
     * @param data
     *        The data to include in the message.
     */
    public AbstractNotificationMessage(Map<String, Object> data) {
        // The map is kept by reference, not copied, so later changes by the caller show in the
        // message. A null map is accepted, and every getter then returns null or its default.
        this.data = data;
    }

    /**
     * Constructs a new empty <code>AbstractNotificationMessage</code>.
     */
    public AbstractNotificationMessage() {
        this.data = new HashMap<>();
    }

    /**
     * Retrieves a value from the message data corresponding to the given key. If
     * the value does not exist in the data, <code>null</code> will be returned.
     * 
     * @param key
     *        The value's key.
     * @return The value or <code>null</code> if it does not exist in the data.
     */
    public Object getValue(String key) {
        // data is null only when the map constructor was given null.
        if (null != data) {
            return data.get(key);
        }

        return null;
    }
}
