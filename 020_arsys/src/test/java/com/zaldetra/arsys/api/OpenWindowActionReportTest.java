package com.zaldetra.arsys.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * An open window action's report information written to its report string and read back.
 */
public class OpenWindowActionReportTest {

    @Test
    public void reportWithQualificationAndNoOverrideReadsBackUnchanged() {
        OpenWindowAction.ReportInfo info = new OpenWindowAction.ReportInfo();
        info.setQuery("'Status' = \"New\"");

        OpenWindowAction.ReportInfo back = OpenWindowAction.parseReportString(
                OpenWindowAction.buildReportString(info), 0);

        assertEquals("'Status' = \"New\"", back.getQuery());
        assertNull(back.getQueryOverride());
    }
}
