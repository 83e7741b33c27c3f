package com.zaldetra.arsys.pluginsvr;

/**
 * Describes a configured plug-in. The configuration keeps descriptors in lists of
 * {@link ARPluginDefinition} and the loaders cast them back, so this is a definition with the same
 * name, file, class, code, type, version, class paths and active flag.
 */
public class PluginDescriptor extends ARPluginDefinition
{
	static final int CURRENT_FILTER_API_VERSION = 2;
	static final int CURRENT_ARDBC_VERSION = 4;
	static final int CURRENT_AREA_VERSION = 3;

	/**
	 * New descriptors start active. The class path lists stay null until set.
	 */
	public PluginDescriptor(String pluginName, String fileName, String className, String pluginCode, String pluginType, int version)
	{
		super(pluginName, fileName, className, pluginCode, pluginType, version);
	}

	/**
	 * Matches on name, file name, code and type like any definition, but only another descriptor.
	 */
	@Override
	public boolean equals(Object other)
	{
		return other instanceof PluginDescriptor && super.equals(other);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
