package com.zaldetra.arsys.plugins.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.util.Arrays;

import org.junit.Test;

/**
 * The query parser plugin turns a qualification into its encoded form on the AR server; without
 * a server only its argument check is reachable.
 */
public class QueryParserPluginTest {

    @Test
    public void anEmptyQualificationIsRefusedBeforeTheServerIsAsked() throws Exception {
        ARPluginContext context = new ARPluginContext("Demo", null, null) {
            @Override
            public String getARConfigEntry(String configKey) {
                return null;
            }
        };
        try {
            new QueryParserPlugin().filterAPICall(context,
                    Arrays.asList(new Value(""), new Value("HR:Case"), new Value("en_US"), new Value("parse")));
            fail("parsed");
        } catch (ARException e) {
            assertEquals("Input string is null", e.getLastStatus().get(0).getAppendedText());
        }
    }
}
