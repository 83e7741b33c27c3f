package com.zaldetra.arsys.server.domain.user.impl;

import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.user.SessionInfo;
import com.zaldetra.arsys.domain.user.SessionInstance;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.logger.UserLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Contains a data of {@link SessionInfo} and {@link SessionInstance}s
 * corresponding to the {@link SessionInfo}.
 */
public class SessionData {

    private static final UserLogger LOGGER = new UserLogger(SessionData.class);

    /**
     * Session info
     */
    private final SessionInfo sessionInfo;

    /**
     * Access control service
     */
    private final AccessControlService accessControlService;

    /**
     * Map which contains data of {@link SessionInstance}s corresponding to the
     * {@link SessionInfo}. The key is the session id.
     */
    private final ConcurrentMap<Integer, SessionInstance> sessionInstanceMap;

    /**
     * Creates a new instance of the {@link SessionData}.
     *
     * @param info
     *            {@link SessionInfo}
     * @param accessControlService
     *            access control service
     */
    public SessionData(final SessionInfo info, final AccessControlService accessControlService) {
        sessionInfo = info;
        this.accessControlService = accessControlService;
        sessionInstanceMap = new ConcurrentHashMap<>();
    }

    /**
     * Gets the session info.
     *
     * @return session info
     */
    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    /**
     * Gets the map which contains data of {@link SessionInstance}s
     * corresponding to the {@link SessionInfo}.
     *
     * @return map which contains data of {@link SessionInstance}s
     */
    public ConcurrentMap<Integer, SessionInstance> getSessionInstanceMap() {
        // Returns the live map. Changes made through it skip the usage counts, token invalidation
        // and active flag handled by the methods below.
        return sessionInstanceMap;
    }

    /**
     * Adds the specified session instance to the map.
     *
     * @param instance
     *            specified session instance
     */
    public void addSessionInstance(final SessionInstance instance) {
        // If an instance with the same session id already exists, it is kept and this one is
        // dropped. The session info is still marked active either way.
        sessionInstanceMap.putIfAbsent(instance.getSessionId(), instance);
        final LogContext context = ThreadLocalStorage.getLogContext();
        LOGGER.debug(context, String.format(
                "Adding new session instance (user=%s, sessionId=%s, clientType=%s, clientGuid=%s) is removed",
                sessionInfo.getUser(), instance.getSessionId(), sessionInfo.getClientType(),
                instance.getClientGuid()));
        sessionInfo.setActive(true);
    }

    /**
     * Gets the session instance from the map by session id.
     *
     * @param sessionId
     *            session id
     * @return session instance
     */
    public SessionInstance getSessionInstance(final int sessionId) {
        return sessionInstanceMap.get(sessionId);
    }

    /**
     * Deletes the session instance from the map by session id.
     *
     * @param sessionId
     *            session id
     * @param isApiCall
     *            flag if delete from api call, so that it can end the guid if
     *            the session is used only by the api call.
     * @param shouldInvalidateAuthToken
     *            auth token will be invalidated if the flag is true.
     * @return deleted session count
     */
    public int deleteSessionInstance(final int sessionId, final boolean isApiCall,
            final boolean shouldInvalidateAuthToken) {
        int deletedSessionCount = 0;
        final LogContext context = ThreadLocalStorage.getLogContext();
        // An unknown id removes nothing, but the empty-map check below still runs and can
        // deactivate the session info.
        final SessionInstance sessionInstance = sessionInstanceMap.get(sessionId);
        if (sessionInstance != null) {
            // An instance busy in another call is left in place and counts as not deleted.
            if (isDeleteAllowed(sessionInstance, isApiCall)) {
                // increase usage count while the session instance is being removed
                sessionInstance.setSessionInstanceInUse();

                // The token is invalidated only when the instance was validated with one and the
                // caller asks for it.
                if (sessionInstance.isValidatedWithAuthToken() && shouldInvalidateAuthToken) {
                    accessControlService.invalidateAuthToken(sessionInstance.getAuthToken());
                }
                sessionInstanceMap.remove(sessionId);
                deletedSessionCount++;

                // decrease usage count
                sessionInstance.setSessionInstanceNotInUse();

                final ClientType clientType = sessionInstance.getClientType();
                // Clears the GUID only for this instance's client type; the others stay set.
                sessionInfo.setClientGuid(clientType, null);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(context, String.format("Session instance (user=%s, sessionId=%d, clientType=%s, clientGuid=%s) is removed",
                            sessionInfo.getUser(), sessionId, sessionInfo.getClientType().getName(), sessionInstance.getClientGuid()));
                }
            } else if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(context, String.format("Cannot delete the session instance for sessionId %d. Reason: isApiCall=%c, SessionInstanceUsageCount=%d, user=%s, clientType=%s, clientGuid=%s"
                        , sessionId, isApiCall?'T':'F', sessionInstance.getSessionInstanceUsageCount(), sessionInfo.getUser(), sessionInfo.getClientType().getName(), sessionInstance.getClientGuid()));
            }
        }
        // Runs whenever the map is empty, even if this call deleted nothing. It clears assigned
        // licenses, marks the info inactive and clears all client GUIDs.
        if (sessionInstanceMap.isEmpty()) {
            LOGGER.debug(context, "There is no session instance for the session info, so deactivate this session info.");
            sessionInfo.clearAssignedLicenses();
            sessionInfo.setActive(false);
            sessionInfo.setClientGuid(null, null);
        }
        return deletedSessionCount;
    }

    /**
     * Deletes the session instance from the map by the specified client GUID.
     *
     * @param clientGuid
     *            client GUID
     * @return deleted session count
     */
    public int deleteSessionInstanceByGuid(final String clientGuid) {
        int deletedSessions = 0;
        final LogContext context = ThreadLocalStorage.getLogContext();
        final Iterator<SessionInstance> itr = sessionInstanceMap.values().iterator();
        while (itr.hasNext()) {
            final SessionInstance instance = itr.next();
            // A null GUID matches nothing, and instances without a GUID are never removed here.
            if (clientGuid != null && instance != null && instance.getClientGuid() != null
                    && clientGuid.equals(instance.getClientGuid())) {
                // Passes isApiCall as false, so only instances with a usage count of 0 are
                // removed.
                if (isDeleteAllowed(instance, false)) {
                    //increase usage count while the session instance is being removed
                    instance.setSessionInstanceInUse();

                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(context, String.format("Session instance (user=%s, clientGUID =%s) is removed",
                                sessionInfo.getUser(), clientGuid));
                    }
                    // Unlike the other delete methods, removal by GUID always invalidates the
                    // token when one was used.
                    if (instance.isValidatedWithAuthToken()) {
                        accessControlService.invalidateAuthToken(instance.getAuthToken());
                    }
                    // Removing through the values iterator also removes the map entry;
                    // ConcurrentHashMap iterators support this.
                    itr.remove();
                    deletedSessions++;

                    //decrease usage count
                    instance.setSessionInstanceNotInUse();
                }
            }
        }

        if (sessionInstanceMap.isEmpty()) {
            LOGGER.debug(context, "There is no session instance for the session info, so deactivate this session info.");
            sessionInfo.clearAssignedLicenses();
            sessionInfo.setActive(false);
            sessionInfo.setClientGuid(null, null);
        }
        return deletedSessions;
    }

    /**
     * Delete all session instances from the map by the specified
     * sessionInfo.getUser().
     *
     * @param isApiCall
     *            flag if delete from api call, so that it can end the guid if
     *            the session is used only by the api call.
     * @param shouldInvalidateAuthToken
     *            auth token will be invalidated on server if the flag is true.
     *
     * @return deleted session count
     */
    public int deleteAllSessionInstances(final boolean isApiCall, final boolean shouldInvalidateAuthToken) {
        int deletedSessions = 0;
        final LogContext context = ThreadLocalStorage.getLogContext();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(context, String.format("Delete all session Instances for user %s", sessionInfo.getUser()));
        }

        // The ConcurrentHashMap iterator is weakly consistent: instances added during the loop may
        // or may not be visited.
        for (final Iterator<SessionInstance> itr = sessionInstanceMap.values().iterator(); itr.hasNext();) {
            final SessionInstance instance = itr.next();
            // Busy instances are skipped, so the map can stay non-empty and the session info stay
            // active.
            if (isDeleteAllowed(instance, isApiCall)) {
                //increase usage count while the session instance is being removed
                instance.setSessionInstanceInUse();
                if (instance.isValidatedWithAuthToken() && shouldInvalidateAuthToken) {
                    accessControlService.invalidateAuthToken(instance.getAuthToken());
                }
                itr.remove();
                deletedSessions++;

                //decrease usage count
                instance.setSessionInstanceNotInUse();
            }
        }

        // Deactivates only when every instance was removed.
        if (sessionInstanceMap.isEmpty()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(context, "There is no session instance for the session info, so deactivate this session info.");
            }
            sessionInfo.clearAssignedLicenses();
            sessionInfo.setActive(false);
            sessionInfo.setClientGuid(null, null);
        }
        return deletedSessions;
    }

    /**
     * Checks if deleting the specified session instance is allowed.
     *
     * @param sessionInstance
     *            session instance
     * @return true if session instance is allowed to be deleted
     */
    private boolean isDeleteAllowed(final SessionInstance sessionInstance, final boolean isApiCall) {
        // for api call allow deletion if session is used only by the same api call
        if (sessionInstance.getSessionInstanceUsageCount() == 0
                || (isApiCall && sessionInstance.getSessionInstanceUsageCount() == 1)) {
            return true;
        } else {
            return false;
        }
    }
}
