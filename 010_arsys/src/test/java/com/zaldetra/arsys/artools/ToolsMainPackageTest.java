/*
 * Before each test a HelpDesk form with one entry is made, the package forms are imported, and a
 * staging folder is filled with a master input, a CDF and its arx file. PackageBuilder.main then
 * creates package HDPack 1.0, and the test reads back its details row and its precheck row.
 * QualificationValidator.main is then run on the same package, and the log it writes into the
 * staging folder is compared.
 */
package com.zaldetra.arsys.artools;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.artools.ard2ppackagebuilder.PackageBuilder;
import com.zaldetra.arsys.artools.ard2ppackagebuilder.QualificationValidator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The D2P tools with a main of their own against the stand-in holding their forms
 * (samples/packagebuilder.def): the package builder makes a package from a staging folder and the
 * qualification validator checks its data qualifications.
 */
public class ToolsMainPackageTest extends ToolsMainStandIn {

    /**
     * The staging folder is made new for each test from the temporary folder.
     */
    private File staging;

    @Before
    public void makePackageForms() throws Exception {
        form("HelpDesk", new int[] {536870913}, new int[0]);
        entry("HelpDesk", 8, "x", 536870913, "printer jam");
        user.importDefFromFile(new File("samples/packagebuilder.def").getAbsolutePath());
        staging = folder.newFolder("staging");
        File cdfFolder = new File(staging, "en_US/modA/catB");
        cdfFolder.mkdirs();
        // The HelpDesk line should give the precheck row checked below. The content line's
        // qualification Summary = "printer jam" matches the one entry made above, which the
        // validator's log reports as correct.
        write(new File(staging, "en_US/masterinput.txt"), "Help desk package\nHelpDesk ['536870913'=\"printer jam\"],Help desk data is missing\n,\n"
                + "modA/catB/cdf_x.xml,'1' != $NULL$,'536870913'=\"printer jam\",Content A\n");
        write(new File(cdfFolder, "cdf_x.xml"), "<Component><Data_File_List><df mode=\"update\" altfid=\"179\">data.arx</df></Data_File_List></Component>");
        write(new File(cdfFolder, "data.arx"), "CHAR-SET UTF-8\nSCHEMA \"HelpDesk\"\nFIELDS \"Summary\"\nFLD-ID 536870913\nDTYPES CHAR\nDATA \"toner low\"\n");
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Both tools get login's arguments, with the one at index 2 replaced by -portnum.
     */
    private String[] builderLine(String... more) {
        String[] line = login(more);
        line[2] = "-portnum";
        return line;
    }

    @Test
    public void packageBuilderMakesPackageAndValidatorChecksItsQualification() throws Exception {
        PackageBuilder.main(builderLine("-m", "create", "-k", "HDPack", "-v", "1.0", "-f", staging.getPath(), "-lo", "en_US"));
        List<Entry> packages = entries("RDA:DeploymentPackageDetails", 179, 304401321);
        assertEquals("HDPack", packages.get(0).get(304401321).toString());
        List<Entry> prechecks = entries("RDA:DeploymentPackagePreCheck", 301504800, 304401351);
        assertEquals("HelpDesk", prechecks.get(0).get(301504800).toString());
        // The precheck keeps the qualification exactly as written in the master input, quotes
        // included.
        assertEquals("'536870913'=\"printer jam\"", prechecks.get(0).get(304401351).toString());

        QualificationValidator.main(builderLine("-k", "HDPack", "-v", "1.0", "-f", staging.getPath()));
        String log = new String(Files.readAllBytes(new File(staging, "ValidationOutput1.log").toPath()), StandardCharsets.UTF_8);
        // The whole log must equal this single line.
        assertEquals("Correct qualification found for content sequence: 1\n", log);
    }
}
