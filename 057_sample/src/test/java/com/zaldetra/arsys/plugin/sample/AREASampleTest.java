/*
 * Calls AREASample.areaVerifyLogin directly with a plain context. The test expects only the user
 * name "Good User" to succeed, whatever the password, with a write licence value of 2. Any other
 * name is expected to throw ARException whose first status has message 1000 and carries the user
 * name as appended text.
 */
package com.zaldetra.arsys.plugin.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.plugins.AREAResponse;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import org.junit.Test;

/** The sample AREA plugin's documented job: only "Good User" may log in. */
public class AREASampleTest {

    /**
     * The sample needs no config items, so a bare context is enough.
     */
    private final ARPluginContext context = new ARPluginContext("Demo", null, null);

    @Test
    public void goodUserIsLoggedInWithAWriteLicence() throws Exception {
        AREAResponse response = new AREASample().areaVerifyLogin(context, "Good User", "any", null, null);

        assertEquals(AREAResponse.AREA_LOGIN_SUCCESS, response.getLoginStatus());
        assertEquals(2, response.getLicenseWrite());
    }

    @Test
    public void anyOtherUserIsRefusedWithMessage1000() throws Exception {
        try {
            new AREASample().areaVerifyLogin(context, "Bad User", "any", null, null);
            fail("login accepted");
        } catch (ARException e) {
            assertEquals(1000L, e.getLastStatus().get(0).getMessageNum());
            // The refused user's name comes back in the status, which lets a caller tell which
            // login failed.
            assertEquals("Bad User", e.getLastStatus().get(0).getAppendedText());
        }
    }
}
