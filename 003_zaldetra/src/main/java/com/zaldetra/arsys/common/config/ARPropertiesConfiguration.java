/*
 * Builds Apache Commons Configuration builders for properties files that put ': ' between key and
 * value and don't split values at commas. A reader and writer are plugged in through a custom IO
 * factory. The reader escapes raw values and drops comments, while the writer writes booleans as T
 * or F and escapes separator and whitespace characters in keys. A separate helper copies selected
 * configuration values into a java.util.Properties under new names.
 */
package com.zaldetra.arsys.common.config;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.PropertiesConfigurationLayout;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.builder.ReloadingFileBasedConfigurationBuilder;
import org.apache.commons.configuration2.builder.fluent.Parameters;
import org.apache.commons.configuration2.builder.fluent.PropertiesBuilderParameters;
import org.apache.commons.configuration2.convert.LegacyListDelimiterHandler;
import org.apache.commons.configuration2.convert.ListDelimiterHandler;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.slf4j.Logger;

public final class ARPropertiesConfiguration {
	/**
	 * Global separator written between each key and value when the layout saves.
	 */
	static final String SEPARATOR = ": ";
	private ARPropertiesConfiguration(){
		
	}
	
	public static FileBasedConfigurationBuilder<PropertiesConfiguration> getARConfiguration(File file, Logger log){
		return getARConfiguration(file, log, true);
	}
	
	/**
	 * The two-argument overload picks the reloading variant by default.
	 */
	public static FileBasedConfigurationBuilder<PropertiesConfiguration> getARConfiguration(File file, Logger log, boolean useReloadingStrategy){
		FileBasedConfigurationBuilder<PropertiesConfiguration> builder = null;
		
		if (useReloadingStrategy) {
			builder = new ReloadingFileBasedConfigurationBuilder<>(
					PropertiesConfiguration.class);
		} else {
			builder = new FileBasedConfigurationBuilder<>(
					PropertiesConfiguration.class);
		}
		
		// When the file is missing, the builder is returned without file parameters; the missing
		// file is logged only if a logger was given.
		if (file.exists()) {
			PropertiesConfigurationLayout configurationLayout = new PropertiesConfigurationLayout();
			configurationLayout.setGlobalSeparator(SEPARATOR);
			PropertiesBuilderParameters propertyParameters = new Parameters().properties();
			// A NUL delimiter replaces the default comma, so values are split only at NUL
			// characters.
			LegacyListDelimiterHandler delimiterHandler = new LegacyListDelimiterHandler('\0');
			CustomIOFactory ioFactory=new CustomIOFactory();
			propertyParameters.setFile(file).setIOFactory(ioFactory).setListDelimiterHandler(delimiterHandler).setLayout(configurationLayout);
			builder.configure(propertyParameters);
		} else if(log != null){
			log.warn("Configuration file not found: {}", file.getAbsolutePath());
		}
		return builder;
	}	
	
    /**
     * Copies each configured value to the property name its key maps to, and skips keys absent
     * from the configuration. For example, mapping db.user to user with db.user set to admin
     * yields user=admin. When two keys map to the same name, the value of whichever is iterated
     * last is kept.
     */
    public static Properties getConnectProperties(Configuration configuration, Map<String, String> configToPropKeys) {
        Properties props = new Properties();
        for(Map.Entry<String, String> mapEntry : configToPropKeys.entrySet()){
        	  String configKey = mapEntry.getKey();
              String value = configuration.getString(configKey);
              
              if (value != null) {
                  String propKey = mapEntry.getValue();
                  props.setProperty(propKey, value);
              }
        }
        return props;
    }
    
	/**
	 * Supplies the custom reader and writer to each load and save of the configuration.
	 */
	private static class CustomIOFactory implements PropertiesConfiguration.IOFactory {
		@Override
		public PropertiesConfiguration.PropertiesReader createPropertiesReader(Reader in) {
			return new CustomPropertiesReader(in);
		}
		@Override
		public PropertiesConfiguration.PropertiesWriter createPropertiesWriter(Writer out, ListDelimiterHandler handler) {
			return new CustomPropertiesWriter(out,handler);
		}
	}
		
	private static class CustomPropertiesReader extends PropertiesConfiguration.PropertiesReader{
		public CustomPropertiesReader(Reader reader) {
			super(reader);
		}

		/**
		 * escapeJava runs before the base reader's own value handling and turns backslashes,
		 * quotes and control characters into escape sequences; null passes through unchanged.
		 */
		@Override
		protected void initPropertyValue(String value) {
			if(value != null){
				value = StringEscapeUtils.escapeJava(value);
			}
			super.initPropertyValue(value);
		}
		
	    /**
	     * Reports no comment lines, so comments in the file are not carried into the layout.
	     */
	    @Override
		public List<String> getCommentLines(){
	    	return new ArrayList<>();
	    }
	}
	
	private static class CustomPropertiesWriter extends PropertiesConfiguration.PropertiesWriter{
		private static final char[] SEPARATORS = { '=', ':' }; 
		private static final char[] WHITE_SPACE = { ' ', '\t', '\f' };
		
		public CustomPropertiesWriter(Writer writer,
				ListDelimiterHandler handler) {
			super(writer, handler);
		}

		/**
		 * Lists go to the base writer's list handling; other values are written on one line as
		 * key, separator and value, and the value is not escaped. Booleans become T or F, so with
		 * the ': ' separator true is saved as key: T.
		 */
		@Override
		public void writeProperty(String key, Object value,
				boolean forceSingleLine) throws IOException {
			String v = null;
			
			if (value instanceof List)
	        {
				writeProperty(key, (List) value);
				return;
	        }
			
			if (value instanceof Boolean) {
                v = BooleanUtils.toString(((Boolean) value).booleanValue(),
                        "T", "F");
            } else {
                v = String.valueOf(value);
            }
			
			write(escapeKey(key));
            write(fetchSeparator(key, value));
            write(v);
            writeln(null);
		}

		/**
		 * Prefixes '=', ':', space, tab and form feed with a backslash and leaves every other
		 * character as it is; a b=c becomes a\ b\=c.
		 */
		@Override
		protected String escapeKey(String key) {
	        StringBuilder newkey = new StringBuilder();

	        for (int i = 0; i < key.length(); i++)
	        {
	            char c = key.charAt(i);
	            if (ArrayUtils.contains(SEPARATORS, c) || ArrayUtils.contains(WHITE_SPACE, c))
	            {
	                newkey.append('\\');
	                newkey.append(c);
	            }
	            else{
	                newkey.append(c);
	            }
	        }

	        return newkey.toString();
	    }
	}
}
