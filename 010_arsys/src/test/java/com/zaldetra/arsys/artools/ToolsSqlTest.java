package com.zaldetra.arsys.artools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The tools that send SQL (procedure 59), each run from ARToolDriver's command line against the
 * stand-in server, on the tables it keeps.
 */
public class ToolsSqlTest extends ToolsStandInBase {

    /**
     * Passes only if exactly one file in dir starts with prefix. listFiles gives null when dir is
     * not a directory, and the same assertion catches that.
     */
    private static String report(File dir, String prefix) throws Exception {
        File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
        assertTrue("no report " + prefix + " in " + dir, files != null && files.length == 1);
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void uivrCountsDuplicateValuesOfAFieldMeantToBeUnique() throws Exception {
        // Each line of the input names a form and a field as form#id; here that is the Summary
        // field of W19_Tickets.
        File in = folder.newFile("unique.txt");
        Files.write(in.toPath(), "W19_Tickets#536870920\n".getBytes(StandardCharsets.UTF_8));
        File dir = folder.newFolder();
        drive("uivr " + login() + " -F " + in + " -R " + dir);
        // Summary holds "one" in entries A and B, so the row shows the form, its table
        // T<schemaId>, the field, the count 2 and the value.
        assertTrue(report(dir, "UVReport").contains("W19_Tickets," + tickets() + ",536870920,2,one,"));
    }

    @Test
    public void arsrenameFindsThenReplacesAToken() throws Exception {
        File scan = new File(folder.newFolder(), "scan.csv");
        // Both runs name the same scan file: -o 1 writes it and -o 2 follows it, so the finding
        // run goes first.
        drive("arsrename " + login() + " -o 1 -tokens one -f " + scan,
                "arsrename " + login() + " -o 2 -tokens one=uno -f " + scan);
        assertTrue(new String(Files.readAllBytes(scan.toPath()), StandardCharsets.UTF_8).contains("W19_Tickets,536870920,N,Y,N"));
        // Ordering by C1, the entry id, puts A and B first; both held "one".
        assertEquals(List.of("uno", "uno", "two"), column("SELECT C536870920 FROM " + tickets() + " ORDER BY C1"));
    }

    @Test
    public void arsrenameWritesANewValueHoldingADollarSignAsItIs() throws Exception {
        File scan = new File(folder.newFolder(), "scan.csv");
        // In a regex replacement string, $2 would name a capture group; the expected row shows the
        // value stored literally.
        drive("arsrename " + login() + " -o 1 -tokens two -f " + scan, "arsrename " + login() + " -o 2 -tokens two=US$2 -f " + scan);
        assertEquals(List.of("one", "one", "US$2"), column("SELECT C536870920 FROM " + tickets() + " ORDER BY C1"));
    }

    @Test
    public void fixdb2inoperableviewsRecreatesTheInoperableViews() throws Exception {
        // a view left inoperable, made before the view it reads
        sql("CREATE FORCE VIEW W19_OPEN AS SELECT C1 FROM W19_ALL");
        // FORCE lets W19_OPEN exist before W19_ALL does. W19_ALL is then made over the ticket
        // table, so W19_OPEN can be rebuilt to work.
        sql("CREATE VIEW W19_ALL AS SELECT C1 FROM " + tickets());
        File out = new File(folder.newFolder(), "views.txt");
        drive("fixdb2inoperableviews " + login() + " -o " + out);
        assertEquals(List.of("W19_OPEN"), Files.readAllLines(out.toPath()));
        // The count of 3 matches the three fixture entries, read through both views.
        assertEquals(List.of("3"), column("SELECT COUNT(*) FROM W19_OPEN"));
    }
}
