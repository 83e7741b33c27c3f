/*
 * Declares the Atrium configuration operations: reading configs per application, with an overload
 * that also takes a URL, reading the user model, federation plugins and components, and saving
 * settings, which reports back an int.
 */
package com.zaldetra.arsys.rx.services.atrium;

import com.zaldetra.arsys.rx.services.atrium.domain.AtriumConfigModel;
import com.zaldetra.arsys.rx.services.atrium.domain.ComponentModel;
import com.zaldetra.arsys.rx.services.atrium.domain.FederationPluginModel;
import com.zaldetra.arsys.rx.services.atrium.domain.UserInfoModel;

public interface AtriumConfigService {

	AtriumConfigModel getConfigsForApplication(String application);
	
	UserInfoModel getUserModel();
	
	FederationPluginModel getFederationPlugins();
	
	int updateSettings(AtriumConfigModel model);
	
	AtriumConfigModel getConfigsForApplication(String application, String url);
	
	ComponentModel getComponentsForApplication(String application);
}
