package com.zaldetra.arsys.companion.client.configuration;

/**
 * The notice handed to a {@link ConfigurationListener} when a watched configuration has changed:
 * the component type and the component name whose settings changed ("*" names every component of
 * the type). The listener decides what to reload.
 */
public class ConfigurationChange {
	private final String componentType;
	private final String componentName;

	public ConfigurationChange(final String componentType, final String componentName) {
		this.componentType = componentType;
		this.componentName = componentName;
	}

	/**
	 * @return the type of the component whose configuration changed
	 */
	public String getComponentType() {
		return componentType;
	}

	/**
	 * @return the name of the component whose configuration changed, or "*" for all of the type
	 */
	public String getComponentName() {
		return componentName;
	}

	@Override
	public String toString() {
		return componentType + ":" + componentName;
	}
}
