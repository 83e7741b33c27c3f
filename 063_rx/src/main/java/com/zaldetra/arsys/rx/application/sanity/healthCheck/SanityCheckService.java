/*
 * Gathers health-check results from several sources into one list. sanityResults finds every
 * SanityCheck class registered in any bundle, builds each through its public no-argument
 * constructor and appends what it returns. It then appends results from the OAuth service, the
 * live agent chat manager and a per-locale check of chatbot configurations. The chatbot check
 * reads every configuration's guid, name and bundle id, then tries each locale's workspace and
 * records SUCCESS or FAILED. No state is kept between calls.
 */
package com.zaldetra.arsys.rx.application.sanity.healthCheck;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.sanity.domain.ChatbotConfigSanityCheckResult;
import com.zaldetra.arsys.rx.services.chat.SanityCheck;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;
import com.zaldetra.arsys.rx.services.common.SanityResult;
import com.zaldetra.arsys.rx.services.common.SanityResultStatus;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceRegionName;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Logger;
import com.zaldetra.arsys.rx.services.common.RxBundle;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SanityCheckService {

    private static final Logger LOGGER = ServiceLocator.getLogger();

	private static final String CHATBOT_CONFIGURATION_GUID="guid";
	private static final String CHATBOT_CONFIGURATION_NAME="chatbotName";
	private static final String CHATBOT_BUNDLE_ID="rxBundleId";

	/**
	 * Locales whose workspace id equals this exact text produce no result at all, neither success
	 * nor failure.
	 */
	private static final String CHATBOT_APPLICATION_EXPORT_VALUE="<Please enter valid configuration>";

	public List<SanityResult> sanityResults() {
		// Get all the bundle ids
		Set<String> bundleIds = RxBundle.getAllBundleIds();

		// create the list of health status monitor component
		List<Class<? extends SanityCheck>> healthStatusMonitorList = new ArrayList();

		// Iterate through all the bundle
		for (String bundleId : bundleIds) {
			RxBundle rxBundle = RxBundle.getBundle(bundleId);

			// Classes from all bundles go into one ArrayList, so a class registered in two bundles
			// is built and run twice.
			healthStatusMonitorList.addAll(rxBundle.getRegisteredClasses(SanityCheck.class));
		}

		List<SanityResult> healthStatusResults = new ArrayList();

		// A class whose constructor is missing, inaccessible or throws is logged and skipped, so
		// the other checks still run; exceptions thrown by check() itself are not caught here and
		// end the whole call.
		for (Class<? extends SanityCheck> c: healthStatusMonitorList) {
			try {
				// Create the sanity check instance
                SanityCheck obj = c.getConstructor().newInstance();

                // Check the status
				healthStatusResults.addAll(obj.check());
			} catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
			    LOGGER.error("Error while checking health status: ", e);
			}
		}

		// Registered checks come first in the result, followed by live chat, OAuth and chatbot
		// workspace results in that order.
		healthStatusResults.addAll(liveChatSanityCheck());
		healthStatusResults.addAll(rssoSanityCheck());
		healthStatusResults.addAll(chatbotWorkspaceSanityCheck());
		return healthStatusResults;
	}

    private List<SanityResult> rssoSanityCheck() {
        return ServiceLocator.getOAuthService().check();
	}

	private List<SanityResult> liveChatSanityCheck() {
		return ServiceLocator.getLiveAgentChatManager().check();
	}

	private List<SanityResult> chatbotWorkspaceSanityCheck() {
		List<SanityResult> sanityCheckResults=checkConfigurationSanity();
		return sanityCheckResults;
	}

	private List<SanityResult> checkConfigurationSanity() {


		List<String> propertySelections=new ArrayList<String>();
		propertySelections.add(CHATBOT_CONFIGURATION_GUID);
		propertySelections.add(CHATBOT_CONFIGURATION_NAME);
		propertySelections.add(CHATBOT_BUNDLE_ID);


		// Only the three properties read back below are selected from each configuration row.
		DataPageQueryParameters dataPageQueryParameters=new DataPageQueryParameters(-1,0, propertySelections, Collections.emptyList(), Collections.emptyMap());

		DataPage dataPage=ServiceLocator.getChatService().getChatbotConfigurationDataPage(dataPageQueryParameters);

		List<SanityResult> chatbotConfigCheckResults=new ArrayList<SanityResult>();

		// Keyed by guid in page order; a repeated guid overwrites the earlier name and bundle id
		// but keeps the earlier position, so that configuration is checked once.
		Map<String, List<String>> configGuidMap=new LinkedHashMap<String, List<String>>();

		if(dataPage !=null && dataPage.getData() != null) {
			List configDataList=dataPage.getData();

			for(Object object:configDataList) {
				// Name sits at index 0 and bundle id at index 1; the result constructor below
				// reads them back by these positions.
				List<String> configList=new ArrayList<String>();
				Map<String, Object> configMap=(Map)object;
				String guid=(String) configMap.get(CHATBOT_CONFIGURATION_GUID);
				String configName=(String) configMap.get(CHATBOT_CONFIGURATION_NAME);
				String rxBundleId=(String) configMap.get(CHATBOT_BUNDLE_ID);

				configList.add(configName);
				configList.add(rxBundleId);

				configGuidMap.put(guid, configList);
			}
		}

		configGuidMap.forEach((configurationId,configList)->{
			List<ChatbotLocale> chatbotLocales=ServiceLocator.getChatService().getChatbotLocaleByChatbotConfigurationId(configurationId);
			// A null locale list adds nothing for that configuration, so it is silently absent
			// from the results.
			if(chatbotLocales != null){
				chatbotLocales.forEach((chatbotLocale) ->{
					if(!CHATBOT_APPLICATION_EXPORT_VALUE.equals(chatbotLocale.getWorkspaceId())) {

						String errorMessage=null;
						String regionName=null;

						// Any exception becomes the error message: if the region lookup throws,
						// regionName stays null; if only the workspace lookup throws, the region
						// name is already set and is reported with the error.
						try {
							CognitiveServiceRegionName cognitiveServiceRegionName=ServiceLocator.getCognitiveService().getChatbotWorkspaceRegion(CognitiveServiceType.CHAT);
							regionName=cognitiveServiceRegionName.getName();
							ServiceLocator.getChatService().getLocaleFromWorkspace(chatbotLocale);
						}
						catch(Exception e) {
							errorMessage=e.toString();
						}

						ChatbotConfigSanityCheckResult chatbotConfigSanityCheckResult=new ChatbotConfigSanityCheckResult(configurationId,configList.get(0),configList.get(1),chatbotLocale.getChatLocale(),errorMessage,chatbotLocale.getWorkspaceId(),regionName);

						// Status depends only on whether an exception was caught, so a result with
						// a null region but no exception would still count as SUCCESS.
						if(errorMessage == null) {
							chatbotConfigSanityCheckResult.setStatus(SanityResultStatus.SUCCESS);
						}else {
							chatbotConfigSanityCheckResult.setStatus(SanityResultStatus.FAILED);
						}
						chatbotConfigCheckResults.add(chatbotConfigSanityCheckResult);
					}
				});

			}


		});

		return chatbotConfigCheckResults;
	}

}
