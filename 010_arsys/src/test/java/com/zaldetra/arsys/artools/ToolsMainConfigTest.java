/*
 * These tests run the configuration commands in the test JVM through ARCommandFactory and
 * IARCommand.execute. Before each test the configuration def is imported and one setting row is
 * added with field 3200 "*" and value 300. The comparator test adds a backup of that setting
 * holding 120 and reads the CSV report, which it finds by name prefix in the temporary folder. The
 * recon test adds a localhost row and expects a "*" row with the same setting and value
 * afterwards.
 */
package com.zaldetra.arsys.artools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.Entry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The configuration tools with a main of their own against the configuration forms their samples
 * ship (070's central-config.def, samples/configcomparator.def and arccsrecon.def): the
 * configuration comparator reports a setting changed since the last backup, and the CCS recon
 * utility moves a server-local setting to the global component.
 */
public class ToolsMainConfigTest extends ToolsMainStandIn {

    private static final String TYPE = "com.zaldetra.arsys.server.shared";
    private static final String SETTING = "AR System Configuration Component Setting";

    @Before
    public void makeConfigurationForms() throws Exception {
        user.importDefFromFile(new File("../070_util/samples/central-config.def").getAbsolutePath());
        // entry takes the form name, then pairs of field id and value.
        entry(SETTING, 3200, "*", 3201, TYPE, 3204, "Max-Entries-Per-Query", 3205, "300", 3206, "GLOBALGUID", 3210, "k1");
    }

    private File csv(String prefix) {
        // The report's file name is found by its prefix, not built from it, and exactly one CSV
        // must match.
        File[] reports = folder.getRoot().listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".csv"));
        assertEquals(1, reports.length);
        return reports[0];
    }

    @Test
    public void comparatorReportsChangedSetting() throws Exception {
        user.importDefFromFile(new File("samples/configcomparator.def").getAbsolutePath());
        entry("AR System Configuration Backup Name", 3220, "B1");
        entry("AR System Configuration Component_Backup", 3200, "*", 3201, TYPE, 3220, "B1");
        entry("AR System Configuration Component Setting_Backup", 3200, "*", 3201, TYPE, 3204, "Max-Entries-Per-Query", 3205, "120", 3220, "B1");

        IARCommand command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_CONFIG_COMPARATOR);
        // -reportPath gives a base path in the temporary folder, and csv("cmp") then picks up the
        // file written from it.
        assertTrue(command.execute(login("-reportPath", new File(folder.getRoot(), "cmp").getPath())));
        List<String> lines = Files.readAllLines(csv("cmp").toPath(), StandardCharsets.UTF_8);
        assertEquals(TYPE + ",*,Max-Entries-Per-Query,120,300", lines.get(1));
    }

    @Test
    public void ccsReconMigratesLocalSettingToGlobal() throws Exception {
        user.importDefFromFile(new File("samples/arccsrecon.def").getAbsolutePath());
        entry("AR System Default Configuration Setting", 3201, TYPE, 3204, "Server-Name");
        entry("AR System Configuration Component", 179, "LOCALGUID", 3200, "localhost", 3201, TYPE);
        // This row's 3206 carries the same LOCALGUID as field 179 of the localhost component made
        // just above.
        entry(SETTING, 3200, "localhost", 3201, TYPE, 3204, "Server-Name", 3205, "host1", 3206, "LOCALGUID", 3210, "k2");

        IARCommand command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_ARCCSRECON);
        assertTrue(command.execute(login("-mode", "migrate", "-c", TYPE, "-reportPath", new File(folder.getRoot(), "ccs").getPath())));
        boolean global = false;
        // With |=, any one matching row passes the check, so other rows such as the
        // Max-Entries-Per-Query row from setup do not matter.
        for (Entry setting : entries(SETTING, 3200, 3204, 3205)) {
            global |= "*".equals(setting.get(3200).toString()) && "Server-Name".equals(setting.get(3204).toString())
                    && "host1".equals(setting.get(3205).toString());
        }
        assertTrue(global);
    }
}
