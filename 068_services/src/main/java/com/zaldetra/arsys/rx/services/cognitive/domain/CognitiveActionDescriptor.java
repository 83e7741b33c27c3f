/*
 * Catalogues the licensed cognitive actions, each pairing a domain and action name with the
 * license type that grants it. Each constant's constructor derives, once, the display names of the
 * services its license type covers by mapping them through the nested CognitiveServiceDescriptor
 * table and dropping service types that table lacks. Static lookups find a constant by license
 * type, by license type name, or by domain and action, or collect every constant whose license
 * name appears in a list of license descriptors.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

import com.zaldetra.arsys.rx.services.license.ServiceLicenseType;
import com.zaldetra.arsys.rx.services.license.ServiceType;
import com.zaldetra.arsys.rx.services.license.domain.ServiceLicenseDescriptor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public enum CognitiveActionDescriptor {
	
	//for cognitive automation
	CognitiveAutomation(Constants.COGNITIVE_DOMAIN, "classify", ServiceLicenseType.HelixCognitiveAutomation),
	
	//for chatbot
	ChatbotPerUser(Constants.COGNITIVE_DOMAIN, "chatbyuser", ServiceLicenseType.HelixCognitiveChatbotPerUser),//used for PerUser model
	ChatbotPerConversation(Constants.COGNITIVE_DOMAIN, "chat", ServiceLicenseType.HelixCognitiveChatbotPerConversation),
	
	//for search
	CognitiveSearch(Constants.COGNITIVE_DOMAIN, "search", ServiceLicenseType.HelixCognitiveSearch), 
	//for translation
	RealtimeTranslation(Constants.COGNITIVE_DOMAIN, "translation", ServiceLicenseType.HelixCognitiveRealtimeTranslation),
	//for text analysis
	TextAnalysis(Constants.COGNITIVE_DOMAIN, "textanalysis", ServiceLicenseType.HelixCognitiveTextAnalysis);
	
	
	
	/**
	 * The constant arguments above refer to this holder class because a static field of the enum
	 * itself, declared after the constants, could not be named there by simple name.
	 */
	private static class Constants {
		private static final String COGNITIVE_DOMAIN = "com.zaldetra.dsm.innovationsuite.cognitive";
	}	
	/**
	 * Same text as the action of ChatbotPerUser.
	 */
	public static final String ACTION_CHAT_BYUSER = "chatbyuser";
	private String domain;
	private String action;
	private ServiceLicenseType serviceLicenseType;
	/**
	 * Filled in the constructor from the license type; an empty list when that type lists no
	 * services.
	 */
	private List<String> cognitiveServices;
	/**
	 * Maps each service type that has a display name to that name; service types absent here are
	 * left out of cognitiveServices.
	 */
	public  enum CognitiveServiceDescriptor {
		CHAT(ServiceType.CHAT, "chat"),
		CLASSIFICATION(ServiceType.CLASSIFICATION, "Classification"),
		TONE_ANALYZER(ServiceType.TONE_ANALYZER, "Tone Analyzer"),
		SUMMARIZATION(ServiceType.SUMMARIZATION, "Summarization");
		
		private ServiceType serviceType;
		private String cognitiveService;
		
		private CognitiveServiceDescriptor(ServiceType serviceType, String cognitiveService)
		{
			this.serviceType = serviceType;
			this.cognitiveService = cognitiveService;
		}
		
		public ServiceType getServiceType() {
			return this.serviceType;
		}
		
		public String getCognitiveService() {
			return this.cognitiveService;
		}
		
		/**
		 * Returns the first constant with the given service type, or null when none matches,
		 * including for a null argument.
		 */
		public static CognitiveServiceDescriptor getEnum(ServiceType serviceType) {
			
			CognitiveServiceDescriptor serviceDescriptor = Arrays.stream(values())
					.filter(csd -> csd.getServiceType() == serviceType).findFirst().orElse(null);

			return serviceDescriptor;
		}
		
		public static String getCognitiveService(ServiceType serviceType) {
			
			CognitiveServiceDescriptor serviceDescriptor = getEnum(serviceType);
			
			return serviceDescriptor == null ? null : serviceDescriptor.getCognitiveService();
		}

	}

	private CognitiveActionDescriptor(String domain, String action, ServiceLicenseType serviceLicenseType) {
		this.domain = domain;
		this.action = action;
		this.serviceLicenseType = serviceLicenseType;
		this.cognitiveServices = getCognitiveServices(serviceLicenseType);
	}

	public String getDomain() {
		return domain;
	}
	
	public String getAction() {
		return action;
	}
	
	public ServiceLicenseType getServiceLicenseType() {
		return serviceLicenseType;
	}
	
	public List<String> getCognitiveServices(){
		return cognitiveServices;
	}
	
	public static CognitiveActionDescriptor getEnum(String serviceLicenseTypeString) {
		// Enum.valueOf throws IllegalArgumentException for a name that is not a ServiceLicenseType
		// constant and NullPointerException for null, rather than returning null.
		ServiceLicenseType serviceLicenseType = ServiceLicenseType.valueOf(serviceLicenseTypeString);
		return getEnum(serviceLicenseType);
	}
	
	/**
	 * Returns the first constant, in declaration order, whose license type is the given one, or
	 * null when there is none.
	 */
	public static CognitiveActionDescriptor getEnum (ServiceLicenseType serviceLicenseType) {
		CognitiveActionDescriptor[] types = CognitiveActionDescriptor.values();
		if(types != null){
			for (CognitiveActionDescriptor type : types) {
				if(type.getServiceLicenseType() == serviceLicenseType) {
					return type;
				}
			}
		}
		return null;
	}
	public static CognitiveActionDescriptor getEnum(String domain, String action) {
		
		// Both domain and action must match; within the cognitive domain, "chat" finds
		// ChatbotPerConversation and "chatbyuser" finds ChatbotPerUser, while an unknown or null
		// pair gives null.
		CognitiveActionDescriptor actionDescriptor = Arrays.stream(values())
		.filter(cad -> cad.getDomain().equals(domain))
		.filter(cad -> cad.getAction().equals(action))
		.findFirst().orElse(null);

		return actionDescriptor;
		
	}	
	
	/**
	 * The constants whose license type is named by one of the given service license descriptors,
	 * in declaration order. Descriptors naming no cognitive license type are skipped.
	 */
	public static List<CognitiveActionDescriptor> getCognitiveActionDescriptors(List<ServiceLicenseDescriptor> serviceLicenseDescriptors) {
		// Matching is by license name, so a name repeated in the input still yields its constant
		// once, and the output follows enum order, not input order.
		List<String> licenseNames = serviceLicenseDescriptors.stream()
				.map(ServiceLicenseDescriptor::getName)
				.collect(Collectors.toList());
		return Arrays.stream(values())
				.filter(cad -> licenseNames.contains(cad.getServiceLicenseType().getName()))
				.collect(Collectors.toList());
	}

	private List<String> getCognitiveServices(ServiceLicenseType licenseType) {
		
		// Example: services [CLASSIFICATION, TONE_ANALYZER] become ["Classification", "Tone
		// Analyzer"]; a null services list gives the immutable empty list.
		List<ServiceType> serviceTypes = licenseType.getServices();
        if(serviceTypes == null)
        	return Collections.emptyList();
		
		List<String> serviceNames = serviceTypes.stream()
				.map(st -> CognitiveServiceDescriptor.getCognitiveService(st))
				.filter(Objects::nonNull)
				.collect(Collectors.toList());
		
		return serviceNames;
	}
	

}
