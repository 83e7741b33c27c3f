/*
 * Converts the outgoing email profile parameter of a user-message action into the form that gets
 * persisted. A literal profile name inside an AssignmentExpression has its quotes stripped. During
 * an import the bare name is kept. Otherwise the name is looked up as an EMAIL alias mapping in
 * the expression context's default bundle and replaced by that mapping's GUID. An absent
 * parameter, a value that is not an AssignmentExpression, or a dynamic expression yields an empty
 * map.
 */
package com.zaldetra.arsys.server.rx.services.action;

import com.zaldetra.arsys.domain.constants.AliasMappingType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class UserMessageActionManager extends CustomActionManager {

	private static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(UserMessageActionManager.class);
	
	public static final String EMAIL_PROFILE_PROP_NAME = "outgoingEmailProfile";

	/**
	 * Injected through the setter; it must be set before any non-import conversion, because the
	 * lookup below dereferences it.
	 */
	private AliasMappingService aliasMappingService;
	
	public void setAliasMappingService(AliasMappingService aliasMappingService) {
		this.aliasMappingService = aliasMappingService;
	}

	@Override
	public Map<String, Object> convertInputParametersToPersistence(
			ExpressionContext expressionContext,
			Map<String, Object> parameters) {
		// Only the email profile key can ever be written here, so every other input parameter is
		// dropped from the result.
		Map<String, Object> returnParameters = new HashMap<String, Object>();
		if(parameters.get(EMAIL_PROFILE_PROP_NAME) != null) {
			Object profileNameObject = parameters.get(EMAIL_PROFILE_PROP_NAME);
			if (profileNameObject instanceof AssignmentExpression) {
				AssignmentExpression assignmentExpression = (AssignmentExpression) profileNameObject;
				// A quoted literal such as "Ops" arrives with its quotes, which the replace below
				// turns into Ops.
				String profileName =  assignmentExpression.getExpression();
				// remove all quotes
				profileName = profileName.replaceAll("\"", "");
				if(isDynamicExpression(profileName)) {
					// We have an expression; cannot resolve at this time.
					return returnParameters;
				}
				// Import mode skips the lookup, so no alias mapping has to exist yet for the name.
				boolean isImport = ContextUtils.getContext().isImport();
				String defaultBundleId = expressionContext.getDefaultBundleId();
				if(isImport) {
					// At this point, just put the profile name as the value
					returnParameters.put(EMAIL_PROFILE_PROP_NAME, profileName);
				} else {
					try {
						// The lookup is keyed by EMAIL mapping type, default bundle id and
						// unquoted profile name within the current call context.
						AliasMapping aliasMapping = aliasMappingService.getAliasMapping(ContextUtils.getContext(), AliasMappingType.EMAIL.getAliasMappingType(), defaultBundleId, profileName);
						if(aliasMapping == null) {
							// A missing mapping raises error 9807 with the profile name rather
							// than persisting a name that cannot be resolved.
							throw new RxFrameworkException(9807, profileName);
						}
						String profileNameGuid = aliasMapping.getGUID();
						returnParameters.put(EMAIL_PROFILE_PROP_NAME, profileNameGuid);
					} catch (ARException e) {
						// The ARException is logged and then rethrown wrapped, so callers only see
						// RxFrameworkException.
						PROCESS_LOGGER.error(ContextUtils.getContext(), e);
						throw new RxFrameworkException(e);
					}
									
				}
			}
		}
		return returnParameters;
	}
	
    /**
     * Uses find(), so a match anywhere in the name counts as dynamic, not only a match of the
     * whole string.
     */
    private boolean isDynamicExpression(String elementName) {
        return ProcessServiceImpl.UNARY_EXPRESSION_REGEX.matcher(elementName).find();
    }

}
