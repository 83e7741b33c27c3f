/*
 * Lists the service licences, each tying a name and description to the service types it grants and
 * to an int default status. The same service type can appear under more than one licence. CHAT
 * appears under both chatbot licences, and SUMMARIZATION and TONE_ANALYZER each appear under two
 * licences.
 */
package com.zaldetra.arsys.rx.services.license;

import java.util.Arrays;
import java.util.List;

public enum ServiceLicenseType {
	/**
	 * The first four entries use default status 0; the last two use 3.
	 */
	HelixCognitiveAutomation("HelixCognitiveAutomation", "This service license includes access to the classification, tone analyzer, and summarization services.", Arrays.asList(ServiceType.SUMMARIZATION,ServiceType.CLASSIFICATION,ServiceType.TONE_ANALYZER),0),
	HelixCognitiveChatbotPerUser("HelixCognitiveChatbotPerUser", "This service license includes access to the chat service based on the number of active users or named users for a time period.", Arrays.asList(ServiceType.CHAT),0),
	HelixCognitiveChatbotPerConversation("HelixCognitiveChatbotPerConversation", "This service includes access to the chat service based on the number of conversations for a time period.", Arrays.asList(ServiceType.CHAT),0),
	HelixCognitiveSearch("HelixCognitiveSearch", "This service license includes access to the cognitive insight search service.", Arrays.asList(ServiceType.SEARCH),0),
	HelixCognitiveRealtimeTranslation("HelixCognitiveRealtimeTranslation","This service license includes access to the real time translation service.",Arrays.asList(ServiceType.TRANSLATION),3),
	HelixCognitiveTextAnalysis("HelixCognitiveTextAnalysis", "This service license includes access to the summarization and tone analyzer services.", Arrays.asList(ServiceType.SUMMARIZATION,ServiceType.TONE_ANALYZER),3);
	
	/**
	 * In every entry this holds the same text as the constant's own name, so name() and getName()
	 * agree.
	 */
	private String name;
	private String description;
	private List<ServiceType> services;
	private int defaultStatus;
	
	private ServiceLicenseType(String name, String description, List<ServiceType> services, int defaultStatus){
		this.name = name;
		this.description = description;
		// The list from Arrays.asList is kept as is and has a fixed size: callers of getServices
		// can replace elements but cannot add or remove them.
		this.services = services;
		this.defaultStatus = defaultStatus;
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getDescription(){
		return this.description;
	}
	
	public List<ServiceType> getServices(){
		return this.services;
	}

	public int getDefaultStatus() {
		return defaultStatus;
	}
	

}
