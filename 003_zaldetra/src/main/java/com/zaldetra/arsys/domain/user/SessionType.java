package com.zaldetra.arsys.domain.user;

/**
 * How a session instance of a user was opened: by the user himself, or by an administrator
 * impersonating the user.
 */
public enum SessionType {

    REGULAR(0), IMPERSONATED(1);

    private int value;

    private SessionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the type of a session instance: IMPERSONATED when an administrator impersonates
     *         the user in it, else REGULAR
     */
    public static SessionType of(SessionInstance sessionInstance) {
        return sessionInstance != null && sessionInstance.getImpersonated() ? IMPERSONATED : REGULAR;
    }
}
