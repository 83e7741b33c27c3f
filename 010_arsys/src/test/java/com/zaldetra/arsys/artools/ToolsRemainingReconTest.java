/*
 * Runs the recon client's phase 1 against two ARServerStub instances built the same way, except
 * for the filter's execution order. The client is run as a child JVM from the temporary folder,
 * and its exit status and combined output are collected. The encrypted base comparison workbook it
 * writes under etc/recon is then decrypted with Apache POI and searched for the filter's name. A
 * second test calls FormProperties directly, with archive info set on only the source side.
 */
package com.zaldetra.arsys.artools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArchiveInfo;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.EscalationTime;
import com.zaldetra.arsys.api.FieldAssignInfo;
import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.SetFieldsFromCurrentTransaction;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.recon.FormProperties;
import com.zaldetra.arsys.artools.recon.ReconClient;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The recon client's phase 1 between two stand-in servers whose filter of one name differs in its
 * execution order: it reports differences (exit status 1) and lists the filter in its base
 * comparison workbook. It runs in a JVM of its own, as it ends its process and writes under the
 * folder it starts in.
 */
public class ToolsRemainingReconTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Logs a Demo user in to one server and builds the same form and the same filter on it. The
     * execution order passed in is the only thing that differs between the two servers.
     */
    private static void makeWorkflow(ARServerStub server, int order) throws Exception {
        ARServerUser user = new ARServerUser("Demo", "", "en_US", "127.0.0.1", server.getPort());
        user.login();
        ToolsEntryStandIn.form(user, "W20_Base", null, "536870913:char:Note");
        Filter filter = new Filter();
        filter.setName("W20 Filter");
        filter.setOrder(order);
        filter.setFormList(new ArrayList<String>(List.of("W20_Base")));
        filter.setOpSet(2);
        filter.setEnable(true);
        // The filter's one action sets field 536870913 to the fixed value "filtered" on the
        // current transaction.
        AssignInfo assign = new AssignInfo();
        assign.setAssignType(AssignInfo.AR_ASSIGN_TYPE_VALUE);
        assign.setValue(new Value("filtered"));
        filter.setActionList(new ArrayList<>(List.of(new SetFieldsFromCurrentTransaction(
                new ArrayList<FieldAssignInfo>(List.of(new FieldAssignInfo(536870913, assign)))))));
        user.createFilter(filter);
        user.logout();
    }

    @Test
    public void phaseOneReportsChangedFilter() throws Exception {
        // Both stubs are closed when the try ends, after the assertions, so the child can reach
        // them until it exits.
        try (ARServerStub source = new ARServerStub(0, null); ARServerStub destination = new ARServerStub(0, null)) {
            // Orders 500 and 700 make the filter the one object that differs between source and
            // destination.
            makeWorkflow(source, 500);
            makeWorkflow(destination, 700);
            // the folder its workbooks go to, as an installation has it
            new File(folder.getRoot(), "etc/recon").mkdirs();

            // -s options name the source and -d options the destination, each by the port its stub
            // actually uses. The working directory is the temporary folder, so etc/recon resolves
            // inside it.
            Process recon = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                    System.getProperty("java.class.path"), ReconClient.class.getName(), "-sx", "127.0.0.1", "-st",
                    String.valueOf(source.getPort()), "-su", "Demo", "-sp", "", "-dx", "127.0.0.1", "-dt",
                    String.valueOf(destination.getPort()), "-du", "Demo", "-dp", "", "-phase", "1")
                    .directory(folder.getRoot()).redirectErrorStream(true).start();
            ByteArrayOutputStream console = new ByteArrayOutputStream();
            // The output is drained on a separate thread so the child cannot block on a full pipe
            // while the test waits.
            Thread reader = new Thread(() -> {
                try {
                    recon.getInputStream().transferTo(console);
                } catch (Exception e) {
                    // the process is gone
                }
            });
            reader.start();
            // A child still running after 120 seconds is killed, and exitValue then no longer
            // gives 1.
            if (!recon.waitFor(120, TimeUnit.SECONDS)) {
                recon.destroyForcibly().waitFor();
            }
            reader.join();
            String output = console.toString(StandardCharsets.UTF_8.name());

            // Exit status 1 is how the client reports that differences were found. The output is
            // shown if the status differs.
            assertEquals(output, 1, recon.exitValue());
            StringBuilder cells = new StringBuilder();
            // the workbook is written encrypted, with the password the tool's code names
            POIFSFileSystem encrypted = new POIFSFileSystem(new File(folder.getRoot(), "etc/recon/BaseComparision.xlsx"));
            // The workbook is an encrypted OLE2 container, and POI's Decryptor reads its
            // EncryptionInfo. verifyPassword must succeed before getDataStream returns the
            // decrypted workbook.
            Decryptor decryptor = Decryptor.getInstance(new EncryptionInfo(encrypted));
            assertTrue(decryptor.verifyPassword("solvent"));
            try (XSSFWorkbook workbook = new XSSFWorkbook(decryptor.getDataStream(encrypted))) {
                // Each row is flattened to "sheet:cell|cell|", so a failed assertion shows every
                // cell of every sheet.
                for (Sheet sheet : workbook) {
                    for (Row row : sheet) {
                        cells.append(sheet.getSheetName()).append(':');
                        row.forEach(cell -> cells.append(cell).append('|'));
                        cells.append('\n');
                    }
                }
            }
            assertTrue(cells.toString(), cells.toString().contains("W20 Filter"));
        }
    }

    @Test
    public void formArchivedOnOneSideListsItsArchive() {
        FormProperties form = new FormProperties();
        // Only the source side gets archive info, and the destination is left unset.
        form.setSourceArchiveInfo(new ArchiveInfo(true, 2, "W20_Archive", new EscalationTime(0, 0, 2, 30), null));

        form.compareArchiveInfo();

        // The properties map must list ArchiveInfo, even though nothing exists on the other side
        // to compare it with.
        assertTrue(form.getListPropertiesMap().toString(), form.getListPropertiesMap().containsKey("ArchiveInfo"));
    }
}
