/*
 * Starts one plugin server with six Filter API plugin entries before any test runs. Each test then
 * sends one plugin a list of string inputs through FilterApiCall, on a client opened as Demo, and
 * checks the strings it returns. The server is held in a static field, so all tests share it, and
 * it is closed once after the last test.
 */
package com.zaldetra.arsys.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.pluginsvr.PluginServerRun;
import com.zaldetra.arsys.stubs.arserver.FilterApiCall;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Filter API plugins of 007, each loaded by the running plugin server from its
 * {@code <plugin>} entry and called as the server calls them when a filter's Set Fields names
 * them (FilterApiCall, procedure 13 of the plugin server's RPC), with the inputs their code reads.
 */
public class FilterApiPluginsTest {

    private static PluginServerRun run;

    @BeforeClass
    public static void start() throws Exception {
        run = new PluginServerRun(entry("SAMPLE.FILTERAPI", "com.zaldetra.arsys.plugin.sample.FilterAPISample")
                + entry("ARSYS.ARF.JAVASCRIPT", "com.zaldetra.arsys.plugins.javascript.JavaScriptPlugin")
                + entry("ARSYS.ARF.JYTHON", "com.zaldetra.arsys.plugins.jython.JythonPlugin")
                + entry("ARSYS.ARF.BEANSHELL", "com.zaldetra.arsys.plugins.beanshell.BeanShellPlugin")
                + entry("ARSYS.ARF.JAVAREFLECTION", "com.zaldetra.arsys.plugins.jreflect.JavaReflectionPlugin")
                + entry("ARSYS.ARF.RSAKEYPAIR", "com.zaldetra.arsys.plugins.rsa.RSAKeyPairGenerator"));
    }

    /**
     * Every entry gets the same FilterAPI type and Java code; only the name and class differ, and
     * the entries are joined into one string for the server.
     */
    private static String entry(String name, String className) {
        return "<plugin><name>" + name + "</name><type>FilterAPI</type><code>Java</code><classname>" + className
                + "</classname></plugin>";
    }

    @AfterClass
    public static void stop() throws Exception {
        if (run != null) {
            run.close();
        }
    }

    private static List<String> call(String plugin, String... inputs) throws Exception {
        return FilterApiCall.call(run.client("Demo"), plugin, Arrays.asList(inputs));
    }

    @Test(timeout = 60000)
    public void sampleGreetsTheFiltersUser() throws Exception {
        List<String> out = call("SAMPLE.FILTERAPI", "hello");
        // Only the third returned value is checked. It must be the user name followed by the input
        // in upper case.
        assertEquals("Demo: HELLO", out.get(2));
    }

    @Test(timeout = 60000)
    public void javaScriptRunsTheScriptOnTheValues() throws Exception {
        // Inputs are the script, the language, then the values. Six times seven comes back as 42.0
        // here, while the Jython and BeanShell cases expect 42.
        assertEquals(Arrays.asList("42.0"), call("ARSYS.ARF.JAVASCRIPT", "result = values[0] * values[1];", "JavaScript", "6", "7"));
    }

    @Test(timeout = 60000)
    public void jythonRunsTheScriptOnTheValues() throws Exception {
        // The sum 20 plus 22 comes back as 42 rather than 2022, which shows the values reach the
        // script as numbers, not strings.
        assertEquals(Arrays.asList("42"), call("ARSYS.ARF.JYTHON", "result = values[0] + values[1]", "jython", "20", "22"));
    }

    @Test(timeout = 60000)
    public void beanShellRunsTheScriptOnTheValues() throws Exception {
        assertEquals(Arrays.asList("42"), call("ARSYS.ARF.BEANSHELL", "result = values[0] + values[1];", "bsh", "20", "22"));
    }

    @Test(timeout = 60000)
    public void javaReflectionCallsTheNamedMethod() throws Exception {
        // Math.max(3, 9) returns 9, so the text inputs after the method name and language are
        // turned into the method's numeric parameters.
        assertEquals(Arrays.asList("9"), call("ARSYS.ARF.JAVAREFLECTION", "java.lang.Math.max", "Java", "3", "9"));
    }

    @Test(timeout = 60000)
    public void javaReflectionPassesAnEmptyValueAsNull() throws Exception {
        // Objects.toString(null, "none") returns its default. The expected none therefore holds
        // only if the empty first value arrives as null; an empty string would come back empty.
        assertEquals(Arrays.asList("none"), call("ARSYS.ARF.JAVAREFLECTION", "java.util.Objects.toString", "Java", "", "none"));
    }

    @Test(timeout = 60000)
    public void rsaKeyPairGivesAPublicAndAnEncryptedPrivateKey() throws Exception {
        List<String> out = call("ARSYS.ARF.RSAKEYPAIR");
        assertEquals(2, out.size());
        // The first value must be two decimal numbers separated by one newline. The value itself
        // is the failure message, so a failure shows what came back.
        assertTrue(out.get(0), out.get(0).matches("\\d+\n\\d+"));
        assertTrue(out.get(1).length() > 0);
    }
}
