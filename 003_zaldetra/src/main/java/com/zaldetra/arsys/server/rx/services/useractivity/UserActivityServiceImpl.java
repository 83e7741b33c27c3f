/*
 * Publishes user activity attributes as a telemetry event without blocking the caller. The public
 * send method clones the calling thread's CallContext and queues a task on a single worker thread.
 * That task adds the user's license type, replaces any session id with its digest, and posts the
 * event through InternalEventTrackService under the bundle scope derived from the event name. Both
 * services are injected through setters and must be set before a queued task runs, and publish
 * failures inside the task are logged rather than reaching the caller.
 */
package com.zaldetra.arsys.server.rx.services.useractivity;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.HashGenerator;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.useractivity.UserActivityService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.event.InternalEventTrackService;

import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Implementation of User Activity service.
 * 
 */
public class UserActivityServiceImpl implements UserActivityService, Service {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(UserActivityServiceImpl.class);
	/**
	 * run derives the bundle scope from this name and splits it on "_" for the two action
	 * parameters, so it needs at least one underscore; only the first two parts are ever used.
	 */
	private static final String EVENT_NAME_USER_ACTIVITY_TRACKING = "com.zaldetra.dsm.innovationsuite.activity_useractivitytracking";
	private static final String EVENT_ATTRIBUTE_APPLICATION = "Application";
	private static final String EVENT_ATTRIBUTE_USER_LICENSE_TYPE = "UserLicenseType";
	private static final String EVENT_ATTRIBUTE_SESSION_ID = "SessionId";
	
	private InternalEventTrackService internalEventTrackService;
	private LicenseService licenseService;
	
	/**
	 * One worker thread, so tasks run one at a time in submission order, and any
	 * ThreadLocalContext value a task leaves behind is seen by the next task on that thread.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	
	/**
	 * This method publishes user activity details to telemetry.
	 * @param userActivityEventAttributes the user activity event attributes to publish
	 */
	@Override
	public void sendUserActivityDetailsToTelemetry(Map<String, String> userActivityEventAttributes) {
		// Read from the calling thread's context; if nothing is stored, the clone call below fails
		// with a NullPointerException before anything is queued.
		CallContext callContext = getCallContext();
		CallContext clonedContext = null;
		try {
			// The task runs later on the executor thread, so it is handed a clone taken here on
			// the calling thread rather than looking the context up itself.
			clonedContext = (CallContext) callContext.clone();
		} catch (CloneNotSupportedException e) {
			// A clone failure is reported to the caller straight away and nothing is queued.
			throw new RxFrameworkException(2, Integer.valueOf(8410), "Error while publishing user activity details to telemetry. Unable to create CallContext clone : "+e.getMessage());
		}
		// The attribute map is passed as is, so the puts made later in run change the caller's own
		// map, and that map must accept put.
		UserActivityPublishTask userActivityPublishTask = new UserActivityPublishTask(clonedContext, userActivityEventAttributes);
		// The returned Future is discarded, so the call returns at once and anything the task
		// throws outside its own catch is never seen by the caller.
		executor.submit(userActivityPublishTask);
	}

	/********************* Getters Setters *************************/
	
	public InternalEventTrackService getInternalEventTrackService() {
		return internalEventTrackService;
	}

	public void setInternalEventTrackService(InternalEventTrackService internalEventTrackService) {
		this.internalEventTrackService = internalEventTrackService;
	}

	/**
	 * @return the licenseService
	 */
	public LicenseService getLicenseService() {
		return licenseService;
	}

	/**
	 * @param licenseService the licenseService to set
	 */
	public void setLicenseService(LicenseService licenseService) {
		this.licenseService = licenseService;
	}
	
	// Private methods
	
	private CallContext getCallContext() {
		// Looked up with the InternalCallContext class name as the key and cast to CallContext; it
		// may be null when nothing was stored under that key.
		return (CallContext) ThreadLocalContext.getContext(InternalCallContext.class.getName());
	}
	
	/**
	 * User activity publish task to telemetry service
	 */
	private class UserActivityPublishTask implements Runnable {

        /** The CallContext object. */
        private CallContext callContext;
        
        /**
         * Changed in place by run: the license type is added and any session id is replaced with
         * its digest before posting.
         */
        private Map<String, String> userActivityEventAttributes;

        /**
         * Instantiates a new event publish task.
         * @param callContext the call context
         * @param userActivityEventAttributes the user activity event attributes to publish
         */
        public UserActivityPublishTask(CallContext callContext, Map<String, String> userActivityEventAttributes) {
            this.callContext = callContext;
            this.userActivityEventAttributes = userActivityEventAttributes;
        }

        /**
         * Overridden method to publish an event to telemetry service.
         */
        @Override
        public void run() {
            
        	// A null or empty map publishes nothing, and the license type is not added either.
        	if(MapUtils.isEmpty(userActivityEventAttributes)) {
        		return;
        	}
        	
            // Resolved from the cloned context, so it is the license of the user whose call queued
            // this task.
            String licenseType = getUserLicenseType(callContext);
            userActivityEventAttributes.put(EVENT_ATTRIBUTE_USER_LICENSE_TYPE, licenseType);
            
            // Hash sessionId
            String sessionId = userActivityEventAttributes.get(EVENT_ATTRIBUTE_SESSION_ID);
            // An absent or blank session id is left untouched and the event is posted without one
            // being hashed.
            if (StringUtils.isNotBlank(sessionId)) {
            	try {
            		sessionId = HashGenerator.createDigestForString(sessionId);
            	} catch (NoSuchAlgorithmException e) {
            		// A hashing failure drops the whole event instead of posting the raw session
            		// id.
            		LOGGER.debug("Error during publishing of user activity task. Unable to hash the session id.");
            		return;
            	}
            	userActivityEventAttributes.put(EVENT_ATTRIBUTE_SESSION_ID, sessionId);
            }
            
            // Saved so the finally block can put it back; the worker thread is reused, and later
            // tasks would otherwise inherit this task's scope.
            String originalDefaultBundleScope = (String)ThreadLocalContext.getValue("default-bundle-scope"); //Cache original value
            String bundlScope = Definition.getBundleIdFromDefinitionName(EVENT_NAME_USER_ACTIVITY_TRACKING);
            // Null when the caller sent no Application attribute; it is passed to postEvent
            // unchanged.
            String appId = userActivityEventAttributes.get(EVENT_ATTRIBUTE_APPLICATION);
            // Splitting on the underscore gives "com.zaldetra.dsm.innovationsuite.activity" and
            // "useractivitytracking", which become the two action parameters.
            String[] actionParameters = EVENT_NAME_USER_ACTIVITY_TRACKING.split("_");
            try {
            	// Set inside the try so the finally block restores the previous scope whether or
            	// not postEvent throws.
            	ThreadLocalContext.putValue("default-bundle-scope", bundlScope);
                internalEventTrackService.postEvent(appId, actionParameters[0], actionParameters[1], userActivityEventAttributes);
            } catch (Exception e) {
            	// Any exception from postEvent is logged at warn level and swallowed, so the
            	// worker thread moves on to the next task.
            	LOGGER.warn("Publishing of user activity tracking details to Telemetry Service Failed. Error Details: {}", e.getLocalizedMessage());
            } finally{
            	// Puts back exactly what was cached, including null if no scope was set before.
            	ThreadLocalContext.putValue("default-bundle-scope", originalDefaultBundleScope);
            }
        }
        
        /**
         * Resolves the license type name of the calling user.
         * @param callContext the call context
         * @return the license type name, or an empty string if none was found
         */
		private String getUserLicenseType(CallContext callContext) {
			
			String licenseType = null;
			User user = callContext.getUserObject();            
			// With no User object on the context, the license type is looked up by user name
			// through licenseService, and that result may be null.
			if (user == null) {
				licenseType = licenseService.getUserLicenseType(callContext.getUser());
            } else {
                Value value = user.get(ReservedFieldId.LICENSE_TYPE.id());
                // A missing license field counts as 0 and goes through the same lookup as any
                // stored number.
                int licType = Optional.ofNullable(value).map(Value::getIntValue).orElse(0);
                UserLicense.LicenseType licenseTypeEnum = UserLicense.LicenseType.get(licType);
                // If the number matches no LicenseType constant, RESTRICTED_READ's name is used
                // instead.
                licenseType = Optional.ofNullable(licenseTypeEnum).map(Enum::name).orElse(UserLicense.LicenseType.RESTRICTED_READ.name());
            }
			
			// A null result from licenseService becomes "", so the UserLicenseType attribute is
			// never null.
			return StringUtils.defaultString(licenseType);
		}
    }
}
