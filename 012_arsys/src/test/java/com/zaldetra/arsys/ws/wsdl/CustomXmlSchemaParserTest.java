/*
 * Parses schemas with CustomXmlSchemaParser, writes them with writeSchemasToTempDir into a new
 * folder, then reads the file at the returned path and expects it to declare both Order and Item.
 * The first test parses a schema file that includes a second file of the same namespace,
 * urn:order. The second passes a types document's text holding two embedded schemas of that
 * namespace.
 */
package com.zaldetra.arsys.ws.wsdl;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Writing parsed schemas to temp files when a schema includes another of the same namespace. */
public class CustomXmlSchemaParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void includedSchemaIsWrittenWithItsIncluder() throws Exception {
        // Both files sit in the same folder, so the relative schemaLocation "item.xsd" resolves
        // next to order.xsd.
        File order = folder.newFile("order.xsd");
        File item = folder.newFile("item.xsd");
        Files.writeString(order.toPath(), "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:order\">"
                + "<xsd:include schemaLocation=\"item.xsd\"/>"
                + "<xsd:element name=\"Order\" type=\"xsd:string\"/></xsd:schema>");
        Files.writeString(item.toPath(), "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:order\">"
                + "<xsd:element name=\"Item\" type=\"xsd:int\"/></xsd:schema>");
        File out = folder.newFolder("out");

        // Starts from an empty StringBuffer.
        CustomXmlSchemaParser parser = new CustomXmlSchemaParser(new StringBuffer());
        parser.parseSchema(null, order.getPath());
        // The returned string is used as a file path; passing both trailing arguments as null.
        String first = parser.writeSchemasToTempDir(out.getPath(), null, null);

        String written = Files.readString(Path.of(first));
        assertTrue(written, written.contains("name=\"Order\"") && written.contains("name=\"Item\""));
    }

    @Test
    public void embeddedSchemasOfOneNamespaceAreWrittenTogether() throws Exception {
        // Here parseSchema receives XML text rather than a file path, in the same argument
        // position.
        String types = "<?xml version=\"1.0\"?><types>"
                + "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:order\">"
                + "<xsd:element name=\"Order\" type=\"xsd:string\"/></xsd:schema>"
                + "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:order\">"
                + "<xsd:element name=\"Item\" type=\"xsd:int\"/></xsd:schema></types>";
        File out = folder.newFolder("out");

        CustomXmlSchemaParser parser = new CustomXmlSchemaParser(new StringBuffer());
        parser.parseSchema(null, types);
        String first = parser.writeSchemasToTempDir(out.getPath(), null, null);

        String written = Files.readString(Path.of(first));
        assertTrue(written, written.contains("name=\"Order\"") && written.contains("name=\"Item\""));
    }
}
