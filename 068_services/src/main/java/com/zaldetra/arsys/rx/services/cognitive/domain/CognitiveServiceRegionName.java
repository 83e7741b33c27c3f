package com.zaldetra.arsys.rx.services.cognitive.domain;

/**
 * Defines the cognitive service regions whose URL are stored/persisted in tenant specific cognitive service.
 * 
 *
 */
public enum CognitiveServiceRegionName {
	US_EAST("US East", "https://api.us-east.bluemix.net", "https://gateway-wdc.watsonplatform.net"),
	US_SOUTH("US South", "https://api.ng.bluemix.net", "https://gateway.watsonplatform.net"),
	EU_GB("United Kindom", "https://api.eu-gb.bluemix.net", "https://gateway-lon.watsonplatform.net"),
	AU_SYD("Sydney", "https://api.au-syd.bluemix.net", "https://gateway-syd.watsonplatform.net"),
	EU_DE("Germany", "https://api.eu-de.bluemix.net", "https://gateway-fra.watsonplatform.net");

	private static final String DISCOVERY_API_PATH = "/discovery/api";
	private static final String ASSISTANT_API_PATH = "/assistant/api";
	private static final String TONE_ANALYZER_API_PATH = "/tone-analyzer/api";

	private String name;
	private String endpointUrl;
	private String baseServiceUrl;

	CognitiveServiceRegionName(String name, String endpointUrl, String baseServiceUrl) {
		this.name = name;
		this.endpointUrl = endpointUrl;
		this.baseServiceUrl = baseServiceUrl;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the url
	 */
	public String getEndpointUrl() {
		return endpointUrl;
	}
	
	/**
	 * @return the regional conversation endpoint URL
	 */
	public String getConversationEndpointUrl() {
		return baseServiceUrl.concat(ASSISTANT_API_PATH);
	}
	
	/**
	 * @return the regional discovery endpoint URL
	 */
	public String getDiscoveryEndpointUrl() {
		return baseServiceUrl.concat(DISCOVERY_API_PATH);
	}

	/**
	 * @return the regional tone analyzer endpoint URL
	 */
	public String getToneAnalyzerEndpointUrl() {
		return baseServiceUrl.concat(TONE_ANALYZER_API_PATH);
	}

	/**
	 * @return the baseServiceUrl
	 */
	public String getBaseServiceUrl() {
		return baseServiceUrl;
	}
	
	/**
	 * @return the region id of this region name
	 */
	public String getRegionId() {
		return name().toLowerCase().replace("_", "-");
	}
}
