/*
 * Lists the kinds of server events, each with a numeric id and a name. A static map built at class
 * load resolves ids back to constants.
 */
package com.zaldetra.arsys.domain.serverevents;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum class representing the server event types.
 *
 */
public enum ServerEventType {
	/**
	 * Ids run from 1 to 21 and must stay unique, because the lookup map keeps only the last
	 * constant put under a given id.
	 */
	CHG_SCHEMA(1, "CHG_SCHEMA"),
    CHG_FIELD(2, "CHG_FIELD"),
    CHG_CHARMENU(3, "CHG_CHARMENU"),
    CHG_FILTER(4, "CHG_FILTER"),
    CHG_IMPORT(5, "CHG_IMPORT"),
    CHG_ACTLINK(6, "CHG_ACTLINK"),
    CHG_ESCAL(7, "CHG_ESCAL"),
    CHG_VUI(8, "CHG_VUI"),
    CHG_CONTAINER(9, "CHG_CONTAINER"),
    CHG_USERS(10, "CHG_USERS"),
    CHG_GROUPS(11, "CHG_GROUPS"),
    CHG_SVR_SETTINGS(12, "CHG_SVR_SETTINGS"),
    CHG_ALERT_USERS(13, "CHG_ALERT_USERS"),
    ARCHIVE_DONE(14, "ARCHIVE_DONE"),
    SERVGROUP_ACTION(15, "SERVGROUP_ACTION"),
    CHG_LICENSES(16, "CHG_LICENSES"),
    DYNAMIC_PERM(17, "DYNAMIC_PERM"),
    CHG_IMAGE(18, "CHG_IMAGE"),
    CLIENT_TIMEOUT(19, "CLIENT_TIMEOUT"),
    CHG_ASSOCIATION(20, "CHG_ASSOCIATION"),
    CHG_LOCALIZABLE_STRING(21, "CHG_LOCALIZABLE_STRING");

    private int id;
    private String name;
    /**
     * Keyed by the boxed id and filled once in the static block; it is read-only after that.
     */
    private static final Map<Integer, ServerEventType> lookup = new HashMap<Integer, ServerEventType>();

    static
    {
         for (ServerEventType serverEventTypes : EnumSet.allOf(ServerEventType.class))
        {
            lookup.put(serverEventTypes.id, serverEventTypes);
        }
    }

    private ServerEventType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }
    /**
     * Each name equals its constant identifier, so this matches name() for all the listed
     * constants.
     */
    public String getName() {
    	return name;
    }

    /**
     * Returns null for any id outside 1 to 21, for example 0 or 22, so callers must check the
     * result before use.
     */
    public static ServerEventType getServerEventType(int id) {
        return lookup.get(id);
    }
}
