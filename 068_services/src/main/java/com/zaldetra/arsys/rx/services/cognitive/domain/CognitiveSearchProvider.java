package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.util.HashMap;
import java.util.Map;

public enum CognitiveSearchProvider {
	WATSON("WATSON");

	private String name;
	private static Map<String, CognitiveSearchProvider> searchProviderByName = new HashMap<>();

	static {
		for (CognitiveSearchProvider searchProvider : CognitiveSearchProvider.values()) {
			searchProviderByName.put(searchProvider.name, searchProvider);
		}
	}
	
	CognitiveSearchProvider(String name) {
		this.name = name;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Find {@code CognitiveSearchProvider} from its name
	 * 
	 * @param name The provider name
	 * @return searchProviderName of cognitive
	 */
	public static CognitiveSearchProvider get(String name) {
		return searchProviderByName.get(name);
	}

}
