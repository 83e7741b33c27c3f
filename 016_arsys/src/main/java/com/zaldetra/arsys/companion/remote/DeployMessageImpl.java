package com.zaldetra.arsys.companion.remote;

import java.util.Map;

/**
 * Class that defines the deploy notification message.
 *
 */
public class DeployMessageImpl extends AbstractNotificationMessage implements DeployMessage {

    private static final long serialVersionUID = -7163768325298637331L;

    /**
     * DeployMessageImpl constructor.
     */
    public DeployMessageImpl() {
        super();
    }

    /**
     * DeployMessageImpl constructor.
     *
     * @param data
     *        The data included in the message.
     */
    public DeployMessageImpl(Map<String, Object> data) {
        super(data);
    }

    /**
     * DeployMessage
     */
    public String getMessage() {
        // Null when the key is missing or the value is not a String.
        return getStringValue(DEPLOY_MESSAGE);
    }

    /**
     * Gets string value from the data.
     *
     * @param key
     *        The data key for the string.
     * @return The string value or <code>null</code> if the key does not exist
     *         or the value is not a string value.
     */
    private String getStringValue(String key) {
        if (null != data) {
            Object obj = getValue(key);
            // A value of another type, such as a StringBuilder, counts as absent rather than being
            // converted.
            if (null != obj && obj instanceof String)
                return (String) obj;
        }
        return null;
    }

    /**
     * Gets the boolean value from the data.
     *
     * @param key
     *            The data key for the boolean value.
     * @return The boolean value or <code>false</code> if the key does not exist
     *         or the value is not a boolean value.
     */
    private boolean getBooleanValue(String key) {
        // Only Boolean is accepted. A String such as "true" reads as false, as does a missing key.
        if (null != data) {
            Object obj = getValue(key);
            if (null != obj && obj instanceof Boolean)
                return (Boolean) obj;
        }
        return false;
    }

    /**
     * Gets the int value from the data.
     *
     * @param key
     *            The data key for the int value.
     * @return The int value or 0 if the key does not exist or the value is not
     *         an int value.
     */
    private int getIntValue(String key) {
        // Only Integer is accepted. Long or numeric String values read as 0, the same as a missing
        // key.
        if (null != data) {
            Object obj = getValue(key);
            if (null != obj && obj instanceof Integer)
                return (Integer) obj;
        }
        return 0;
    }

}
