package com.zaldetra.arsys.rx.services.cognitive.domain;

/**
 * Defines the different providers of the tenant specific Machine Learning Service.
 * 
 *
 */
public enum MachineLearningProvider {

	WATSON("Watson Developer Cloud"),
	NATIVE("Native");
	
	private String name;
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Constructor.
	 * 
	 * @param name the name of the provider
	 */
	MachineLearningProvider(String name) {
		this.name = name;
	}
}
