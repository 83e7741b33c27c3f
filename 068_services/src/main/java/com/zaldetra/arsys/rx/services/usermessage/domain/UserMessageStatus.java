package com.zaldetra.arsys.rx.services.usermessage.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether a user message was read by its recipient.
 */
public enum UserMessageStatus {
    Unread(0),
    Dismissed(1);

    private static final Map<Integer, UserMessageStatus> STATUS_BY_VALUE = new HashMap<Integer, UserMessageStatus>();
    static {
        for (UserMessageStatus status : values()) {
            STATUS_BY_VALUE.put(status.value, status);
        }
    }

    private final int value;

    UserMessageStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the status of the given value, or null for an unknown one
     */
    public static UserMessageStatus get(int value) {
        return STATUS_BY_VALUE.get(value);
    }
}
