/*
 * Writes a schema with a global Order element holding an int Quantity into a temporary folder,
 * then runs WsdlAdminInterface on it. The first test maps the schema alone and checks that the
 * mapping text names Order, Quantity and int. The second passes an existing mapping that ties
 * Order to form Orders and Quantity to field 536870913, and checks that both ties survive. Each
 * test asserts error code 0 first, using the error string as its message.
 */
package com.zaldetra.arsys.ws.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The admin interface's parseXMLSchema: a schema's first global element mapped through the schema parser. */
public class WsdlAdminInterfaceTest {

    /**
     * A fresh folder is created before each test and deleted after, so both tests can create a
     * file named order.xsd.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mapsASchemasFirstElement() throws Exception {
        File xsd = folder.newFile("order.xsd");
        Files.writeString(xsd.toPath(), "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:order\">"
                + "<xsd:element name=\"Order\"><xsd:complexType><xsd:sequence><xsd:element name=\"Quantity\" type=\"xsd:int\"/>"
                + "</xsd:sequence></xsd:complexType></xsd:element></xsd:schema>");
        WsdlAdminInterface admin = new WsdlAdminInterface();
        admin.parseXMLSchemaIntoMappingString(xsd.getPath());
        // Checked before reading the output, so a failure shows the error string rather than an
        // unrelated assertion.
        assertEquals(admin.getErrorString(), 0, admin.getErrorCode());
        String mapping = admin.getOutputAsXMLString();
        assertTrue(mapping, mapping.contains("<arDocMapping name=\"Order\"") && mapping.contains("dataType=\"int\"")
                && mapping.contains("name=\"Quantity\""));
    }

    @Test
    public void resolvingKeepsFormMappedFields() throws Exception {
        File xsd = folder.newFile("order.xsd");
        Files.writeString(xsd.toPath(), "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:order\">"
                + "<xsd:element name=\"Order\"><xsd:complexType><xsd:sequence><xsd:element name=\"Quantity\" type=\"xsd:int\"/>"
                + "</xsd:sequence></xsd:complexType></xsd:element></xsd:schema>");
        // The old Order and Quantity elements carry targetNamespace urn:order, as the schema does,
        // and Quantity keeps dataType int.
        String old = "<webservices><webservice name=\"OrderService\" targetNamespace=\"urn:svc\"><port name=\"P\">"
                + "<arDocMapping name=\"Order\"><element name=\"ROOT\" targetNamespace=\"urn:svc\"><formMapping>"
                + "<form formName=\"Orders\"/><element name=\"Order\" targetNamespace=\"urn:order\">"
                + "<element dataType=\"int\" name=\"Quantity\" targetNamespace=\"urn:order\"><fieldMapping arFieldId=\"536870913\"/>"
                + "</element></element></formMapping></element></arDocMapping></port></webservice></webservices>";
        WsdlAdminInterface admin = new WsdlAdminInterface();
        admin.parseXSDNResolveMappings(xsd.getPath(), old);
        assertEquals(admin.getErrorString(), 0, admin.getErrorCode());
        String mapping = admin.getOutputAsXMLString();
        // The mapping is compared as literal text, so both ties must appear in these exact
        // self-closing forms.
        assertTrue(mapping, mapping.contains("<form formName=\"Orders\"/>") && mapping.contains("<fieldMapping arFieldId=\"536870913\"/>"));
    }
}
