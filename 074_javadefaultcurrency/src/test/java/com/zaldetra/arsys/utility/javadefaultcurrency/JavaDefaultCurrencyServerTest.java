/*
 * Imports the sample prices form into an ARServerStub and runs JavaDefaultCurrency's main in a
 * separate java process against it. It then reads the currency field back through the test's own
 * connection. The process must exit with 0, and the field's allowable currencies, default value
 * and display property show the command line's effect.
 */
package com.zaldetra.arsys.utility.javadefaultcurrency;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CurrencyDetail;
import com.zaldetra.arsys.api.CurrencyFieldLimit;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

/**
 * JavaDefaultCurrency as its main runs it, in a child JVM (it ends with System.exit), against a
 * stand-in server holding the sample form: EUR and CNY join the currency field's lists, and its
 * default becomes 0.00 EUR, the currency named before -d, shown first in its view.
 */
public class JavaDefaultCurrencyServerTest {

    /**
     * Two minutes cover starting the child JVM; a hang fails the test instead of blocking the
     * build.
     */
    @Test(timeout = 120000)
    public void currenciesAreAddedToTheFormsCurrencyField() throws Exception {
        try (ARServerStub server = new ARServerStub(0, null)) {
            ARServerUser user = new ARServerUser("Demo", "", "", "localhost", server.getPort());
            user.importDefFromFile(new File("samples/prices.def").getAbsolutePath());

            // The child uses this JVM's java binary and class path, so it runs the same compiled
            // classes as the test.
            ProcessBuilder builder = new ProcessBuilder(
                    System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "-cp", System.getProperty("java.class.path"), JavaDefaultCurrency.class.getName(),
                    "-x", "localhost", "-t", String.valueOf(server.getPort()), "-u", "Demo",
                    "-c", "USD/2", "-c", "EUR/2", "-d", "-c", "CNY/3", "-f", "Sample:Prices");
            // Merging stderr into stdout lets one read drain both, and reading to the end before
            // waitFor keeps a full pipe from blocking the child.
            builder.redirectErrorStream(true);
            Process process = builder.start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The child's output is the failure message, so any error it printed appears in the
            // test report.
            assertEquals(output, 0, process.waitFor());

            Field price = user.getField("Sample:Prices", 536870913);
            List<String> codes = new ArrayList<String>();
            for (CurrencyDetail detail : ((CurrencyFieldLimit) price.getFieldLimit()).getAllowable()) {
                codes.add(detail.getCurrencyCode() + "/" + detail.getPrecision());
            }
            // The allowable list keeps the order of the -c options, each with its precision.
            assertEquals("[USD/2, EUR/2, CNY/3]", codes.toString());
            CurrencyValue initial = (CurrencyValue) price.getDefaultValue().getValue();
            assertEquals("0.00 EUR", initial.getValueString() + " " + initial.getCurrencyCode());
            assertEquals("EUR", price.getDisplayInstance().getProperty(536870912, 245).toString());
        }
    }
}
