/*
 * Serializable message whose contents are read by string key through getValue.
 */
package com.zaldetra.arsys.companion.remote;

import java.io.Serializable;

public interface NotificationMessage extends Serializable {

    Object getValue(String key);
}
