package com.zaldetra.arsys.utility.javadefaultcurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * JavaDefaultCurrency's command line: -d takes the currency named last before it, and an
 * unknown option is refused (main then prints the usage and changes nothing).
 */
public class SetCurrencyCommandLineTest {

    @Test
    public void defaultCurrencyIsTheOneNamedBeforeDAndBadOptionsAreRefused() {
        SetCurrency app = new SetCurrency();
        assertTrue(app.ReadCommandLine(new String[] { "-x", "arserver", "-u", "Demo", "-p", "pw",
                "-c", "USD/2", "-c", "EUR/2", "-d", "-c", "CNY/3", "-f", "Sample:Form" }));
        assertEquals("EUR", app.default_currency_code);
        assertEquals(2, app.default_currency_precision);
        assertEquals(1, app.set_default_value);
        assertEquals("arserver", app.ar_server);

        assertFalse(new SetCurrency().ReadCommandLine(new String[] { "-z", "x" }));
        assertFalse(new SetCurrency().ReadCommandLine(new String[] { "-c" }));
    }
}
