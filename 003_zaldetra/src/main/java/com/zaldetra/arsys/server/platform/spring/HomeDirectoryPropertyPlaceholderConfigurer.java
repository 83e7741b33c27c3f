/*
 * Placeholder configurer that makes sure a com.zaldetra.arsys.homedir property holds the absolute
 * home directory path from ConfigurationFileFinder before the inherited chainable processing
 * merges and resolves properties.
 */
package com.zaldetra.arsys.server.platform.spring;

import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;

import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

public class HomeDirectoryPropertyPlaceholderConfigurer extends
		ChainablePropertyPlaceholderConfigurer {

	@Override
	public void postProcessBeanFactory(
			ConfigurableListableBeanFactory beanFactory) throws BeansException {
		// With no local properties configured, one empty set is created so the key can still be
		// added.
		if(this.localProperties == null){
			Properties properties = new Properties();
			this.localProperties = new Properties[]{properties};
		}
			
		for(Properties localProp : this.localProperties){
			// A configured home directory value is kept; only a missing key is filled, in each
			// local Properties object.
			if(!localProp.containsKey("com.zaldetra.arsys.homedir")){
				localProp.put("com.zaldetra.arsys.homedir", ConfigurationFileFinder.getHomeDirectory().getAbsolutePath());
			}
		}
		
		super.postProcessBeanFactory(beanFactory);
	}
}
