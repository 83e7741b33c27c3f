/*
 * Initializes the AtriumSSOUserMapping singleton with a context whose only config item,
 * atriumSSOProperties, names a properties file, then expects "john.doe" to map to "john_doe".
 */
package com.zaldetra.arsys.plugins.sso;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import org.junit.After;
import org.junit.Test;

/** The mapping of a name that single sign-on gives to the user name of the server. */
public class AtriumSSOUserMappingTest {

    private String settings = "atrium-sso-replace.properties";

    /**
     * Every other key yields null, and the current value of settings is read on each call, so
     * changing the field changes what the next init sees.
     */
    private final ARPluginContext context = new ARPluginContext("Demo", null, null) {
        @Override
        public String getConfigItem(String configKey) {
            return "atriumSSOProperties".equals(configKey) ? settings : null;
        }
    };

    /**
     * Re-inits the shared singleton with no settings file so the mapping does not carry into other
     * tests.
     */
    @After
    public void noMapping() {
        settings = null;
        AtriumSSOUserMapping.getInstance().init(context);
    }

    @Test
    public void theReplaceSettingReplacesTheMatchWithTheReplacement() throws Exception {
        AtriumSSOUserMapping mapping = AtriumSSOUserMapping.getInstance();
        mapping.init(context);

        assertEquals("john_doe", mapping.getSSOUserName("john.doe", context, true));
    }
}
