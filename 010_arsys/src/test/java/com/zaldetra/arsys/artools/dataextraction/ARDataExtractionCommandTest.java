package com.zaldetra.arsys.artools.dataextraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zaldetra.arsys.artools.ARCommandHelper;

/**
 * On linux a runmacro command, as the extraction builds it, reaches runmacro as the same
 * arguments bash splits it into, and a value in it runs nothing.
 */
public class ARDataExtractionCommandTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void runmacroGetsTheQuotedArgumentsAndAValueRunsNothing() throws Exception {
        File home = tmp.getRoot();
        File runmacro = new File(home, "runmacro");
        Files.write(runmacro.toPath(), "#!/bin/sh\nprintf '%s\\n' \"$@\" > \"$(dirname \"$0\")/args\"\n".getBytes("UTF-8"));
        String cmd = runmacro + " -U Demo -x host -P \"\" -t arx -s \"Form\" -T 0 -V 1 -q \"'301600300'=\\\"a`touch "
                + home + "/ran`b\\\" AND '160'=\\\"en_US\\\" OR '160'=$NULL$\" -a 0 -o \"" + home + "/out\"";

        ARCommandHelper.getPropertyValue("AR_OS");
        Field field = ARCommandHelper.class.getDeclaredField("properties");
        field.setAccessible(true);
        Properties properties = (Properties) field.get(null);
        String os = properties.getProperty("AR_OS"), arHome = properties.getProperty("AR_HOME");
        properties.setProperty("AR_OS", "linux");
        properties.setProperty("AR_HOME", home.getPath());
        try {
            Method execute = ARDataExtraction.class.getDeclaredMethod("executeCommand", String.class);
            execute.setAccessible(true);
            execute.invoke(new ARDataExtraction(), cmd);
        } finally {
            properties.setProperty("AR_OS", os);
            properties.setProperty("AR_HOME", arHome);
        }

        assertEquals(Arrays.asList("-U", "Demo", "-x", "host", "-P", "", "-t", "arx", "-s", "Form", "-T", "0", "-V", "1", "-q",
                "'301600300'=\"a`touch " + home + "/ran`b\" AND '160'=\"en_US\" OR '160'=$NULL$", "-a", "0", "-o", home + "/out"),
                Files.readAllLines(new File(home, "args").toPath()));
        assertFalse(new File(home, "ran").exists());
    }
}
