/*
 * Pairs each setting's key in the configuration file with its default, held as a string; Config
 * parses the defaults into its fields with Boolean.parseBoolean or Integer.parseInt, then looks
 * each key up and falls back on the current value when the key is absent.
 */
package com.zaldetra.arsys.api;

enum ConfigKey {
	
	//Key                                                    Default Value
	CatalogFileName                         ("catalogFile",   "arcatalog"),
	JrpcMode                                ("jrpcMode",   "true"),
	JniLoadMode                             ("jniLoadMode",   "1"),
	MinimumSupportedServerRpcVersion        ("minimumSupportedServerRpcVersion",   "12"),
	/**
	 * A configured value of zero or less is ignored, so "0" keeps 10.
	 */
	MaxProxiesPerServer                     ("maxProxiesPerServer",   "10"),
	ConnectionMaxRetries                    ("connectionMaxRetries",   "0"),
	TimeLagBetweenRetriesMillSec            ("timeLagBetweenRetriesMillSec",   "1000"),
	ApiRecordingMode                        ("apiRecording",   "0"),
	/**
	 * Config splits this at the last dot: the text before it names the class, the rest names a
	 * static ToStringStyle field.
	 */
	ToStringStyle                           ("toStringStyle",   "com.zaldetra.arsys.api.NoPrefixToStringStyle.NO_PREFIX_STYLE"),
	
	StringizeFieldAssignments               ("stringizeFieldAssignments",   "false"),
	StringizeSetIfQualification             ("stringizeSetIfQualification",   "false"),

	QualificationParserMode                 ("useLegacyQualParser",   "false"),
	AssignmentParserMode                    ("useLegacyAssignParser",   "false"),
	QualificationFormatterMode              ("useLegacyQualFormatter",   "false"),
	AssignmentFormatterMode                 ("useLegacyAssignFormatter",   "false");

	private String key;
	private String defaultValue;

	ConfigKey(String key,String defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}
	
	protected String getKey() {
		return this.key;
	}

	protected String getDefaultValue() {
		return this.defaultValue;
	}
}
