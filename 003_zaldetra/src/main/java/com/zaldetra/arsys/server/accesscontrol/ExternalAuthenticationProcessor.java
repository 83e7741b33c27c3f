/*
 * Authenticates users through the registered AREA extensions and decides when user data should be
 * re-synced with them. authenticateUser tries each extension in order and stops at the first one
 * that reports a successful login. The private overload turns the property map an extension
 * returns into an AuthenticationResponse. On success it builds the user with LDAPUserBuilder and
 * may add that user to the user service cache. isSyncNeeded throttles sync requests by comparing
 * the last sync time in the session data cache with a configured timeout in seconds. The
 * collaborators are set through setters and must all be set before either public method is called.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.AuthenticationResponseImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.ebo.group.ComputedGroupService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.user.SessionDataCache;
import com.zaldetra.arsys.server.domain.user.builder.LDAPUserBuilder;
import com.zaldetra.arsys.server.logger.UserLogger;
import com.zaldetra.arsys.services.v1.extension.AREAExtension;
import com.zaldetra.arsys.services.v1.extension.Extension;

import java.util.Date;
import java.util.List;

public class ExternalAuthenticationProcessor extends AbstractAuthenticationProcessor {
	
	private Configurator                   configurator;
	private ComputedGroupService           computedGroupService;
	private GroupService                   groupService;
	private ExtensionFactory extensionFactory;
	private SessionDataCache sessionDataCache;
	private AccessControlService                               accessControlService;
	private AccessControlUtil                               accessControlUtil;
	/**
	 * Shared logger used for every authentication and sync error this class reports.
	 */
	private static final UserLogger USERLOG = new UserLogger(UserLogger.class);
	
	public void setExtensionFactory(ExtensionFactory extensionFactory)
	{
		this.extensionFactory = extensionFactory;
	}

	
	public void setConfigurator(Configurator configurator)
	{
		this.configurator = configurator;
	}
	
	public void setAccessControlService(AccessControlService accessControlService)
	{
		this.accessControlService = accessControlService;
	}
	
	public void setAccessControlUtil(AccessControlUtil accessControlUtil)
	{
		this.accessControlUtil = accessControlUtil;
	}
	
	public void setSessionDataCache(SessionDataCache sessionDataCache)
	{
		this.sessionDataCache = sessionDataCache;
	}

	/**
	 * Returns false without asking the extensions when the external auth socket is 0 or the sync
	 * timeout is 0.
	 */
	public boolean isSyncNeeded(CallContext context) throws ARException
	{
		AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
		if (authConfig.getExternalAuthSocket() == 0)
			return false;
		// The timeout is in seconds and is converted to milliseconds; for example, a timeout of
		// 300 gives 300000, so a sync last done at t is next due at t + 300000.
		int updateInterval = 1000 * authConfig.getExternalAuthSyncTimeout();
		if(updateInterval == 0) return false;
		Date lastSync = sessionDataCache.getLastExtAuthSyncTime();
		long currentTime = System.currentTimeMillis();
		long nextSync = lastSync.getTime() + updateInterval;
		if (currentTime >= nextSync)
		{
			try
			{
				// The new sync time is stored before the extensions are called, so a failing or
				// slow extension still delays the next attempt by a full interval.
				sessionDataCache.setLastExtAuthSyncTime(new Date(currentTime));
				List<Extension> extensions = extensionFactory.getAllExtension(AREAExtension.class);
				for (final Extension areaService : extensions)
				{
					final AREAExtension service = (AREAExtension) areaService;
					InternalCallContext internalCallContext = extensionFactory.getInternalCallContext(context);
					boolean status = service.syncNeeded(internalCallContext);
					// Messages the extension set on its internal context are copied back to the
					// caller's context after each call.
					context.setMessages(internalCallContext.getMessages());
					// The first extension that reports a sync is needed ends the loop; later
					// extensions are not asked.
					if(status) return true;
				}
			}
			catch (Exception e)
			{
				// Any exception is logged and turned into message 8922 on the context, and the
				// method then falls through to return false.
				String message = "Could not connect to external auth : 8922";
				USERLOG.error(context,message,e);
				context.addMessage(2, 8922);
			}
		}
		
		return false;
	}
	
	@Override
	public AuthenticationResponse authenticateUser(CallContext context, String user, String password) throws ARException
	{
		AuthenticationResponse response = null;
		AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
		List<Extension> extensions = extensionFactory.getAllExtension(AREAExtension.class);
		for (final Extension areaService : extensions)
		{
			// With the external auth socket set to 0, extensions that are PluginServiceRPCImpl
			// instances are skipped, so only the other extensions are tried.
			if(authConfig.getExternalAuthSocket() == 0 && areaService instanceof PluginServiceRPCImpl) continue;
			try
			{
				final AREAExtension service = (AREAExtension) areaService;
				response = authenticateUser(context,service, authConfig, user, password);
				// Only login status 0 ends the loop; any other response is kept and the next
				// extension is tried.
				if(response != null && response.getLoginStatus() == 0)
					return response;
			}
			catch (Exception e)
			{
				// A thrown exception is logged and the loop moves on, leaving response as it was
				// after the last extension that did return.
				String message = new StringBuilder("External Auth error: ").append(e.getMessage()).append(" User: ").append(user).toString();
				USERLOG.error(context,message,e);
			}
		}
		// The private overload never returns null, so response is null only when no extension was
		// tried or every one tried threw.
		if(response == null){
			response = new AuthenticationResponseImpl();
			response.setErrorOrWarningCode(8922);
			context.addMessage(2, 8922);
			String message = new StringBuilder("External Auth response null. Error: 8922 User: ").append(user).toString();
			USERLOG.error(context,message);
		}
		return response;
	}

	private AuthenticationResponse authenticateUser(CallContext context, final AREAExtension service, AuthConfiguration authConfig, String user, String password) throws ARException
	{
		AuthenticationResponse response = new AuthenticationResponseImpl();
		InternalCallContext internalCallContext =  extensionFactory.getInternalCallContext(context);
		// The password comes from the caller's context, not from the password argument, which is
		// used only when building the user.
		internalCallContext.setPassword(context.getPassword());
		ObjectPropertyMap objectPropertyMap = service.verifyLogin(internalCallContext);
		context.setMessages(internalCallContext.getMessages());
		// When the extension returns no property map, the fresh response is returned with no
		// status or code set by this method.
		if (objectPropertyMap != null)
		{
			Value extAuthReturnStatus = objectPropertyMap
					.get(new MiscPropertyName(8, DataType.INTEGER));

			// A missing integer property 8 counts as a failed login with code 8922 and an error
			// message on the context.
			if (extAuthReturnStatus == null)
			{
				response.setLoginStatus(2);
				response.setErrorOrWarningCode(8922);
				context.addMessage(2, 8922);
				String message = new StringBuilder("External Auth status null:  User: ")
						.append(user).append("Auth config: ").append(authConfig).toString();
				USERLOG.error(context,message);
				return response;
			}
			else if (extAuthReturnStatus.getIntValue() != 0)
			{
				response.setLoginStatus(2);
				// Status 1 maps to code 612; any other non-zero status maps to 623 or 329
				// depending on isDisplayGeneralAuthErr.
				if (extAuthReturnStatus.getIntValue() == 1){
					response.setErrorOrWarningCode(612);
				}
					
				else
					response.setErrorOrWarningCode(authConfig.isDisplayGeneralAuthErr() ? 623
							: 329);
				String message = new StringBuilder("External Auth error: ").append(response.getErrorOrWarningCode()).append(" User: ")
						.append(user).append("Auth config: ").append(authConfig).toString();
				USERLOG.error(context,message);
			}
			else
			{
				response.setLoginStatus(0);
				// The stored user and the returned property map are combined by LDAPUserBuilder;
				// buildUser tells whether the result goes into the user service cache.
				User dbUser = accessControlService.getUser(user);
				LDAPUserBuilder newUser = new LDAPUserBuilder(dbUser, configurator, objectPropertyMap,computedGroupService, groupService, accessControlUtil);
				boolean addToCache = newUser.buildUser(context, user, password, null);
				response.setUser(newUser.getUser());
				if (addToCache)
				{
					accessControlService.getUserService().addToInternalCache(newUser.getUser());
				}

				Value property12 = objectPropertyMap.get(new MiscPropertyName(12, DataType.CHAR));
				if (property12 != null) property12.getStringValue();
			}
			
			// An optional text in property 9 is passed on to the caller as a message whose kind
			// depends on the outcome.
			Value messageText = objectPropertyMap.get(new MiscPropertyName(9, DataType.CHAR));
			if (messageText != null){
				// Any non-zero code gives error 8927, except code 612 when guests are allowed. For
				// example, status 1 with guests allowed gives code 612, so the text is added as
				// message 8926 with severity 0. Success also goes to 8926, since its code stays 0.
				if ((response.getErrorOrWarningCode() != 0) && (response.getErrorOrWarningCode() != 612 || !authConfig.isAllowGuests())){
					String message = new StringBuilder("External Auth error: 8927 Message: ").append(messageText.getStringValue()).append(" User: ")
								.append(user).append(" Auth config: ").append(authConfig).toString();
						USERLOG.error(context,message);
						context.addMessage(2, 8927, messageText.getStringValue());
				
				}else
					context.addMessage(0, 8926, messageText.getStringValue());
			}	
		}
		return response;
	}

	
	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	public void setComputedGroupService(ComputedGroupService computedGroupService) {
		this.computedGroupService = computedGroupService;
	}
	
	private static class UserLog {
		static final UserLogger LOG = new UserLogger(UserLog.class);
	}
	
}
