/*
 * Three tests follow a typed command from text to parsed options: the line is split into an
 * argument array, the array is read against an option schema, and the options end up in a
 * ParameterMap, which a tool's own processCommand also returns.
 */
package com.zaldetra.arsys.artools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The tool driver's path for a typed command: ARCommands splits the line into the tool's
 * arguments, and the tool's option schema (here arcurrency's) reads them, refusing a number
 * option given text.
 */
public class ARToolDriverArgumentsTest {
    /**
     * The mark after each name sets how the option is read: x and u, marked *, come back through
     * getString, t, marked #, through getInt, and a bare name such as y in the flag test is a
     * flag.
     */
    private static final String ARCURRENCY_SCHEMA = "x*,u*,p*,a*,t#,r#,timeout*";

    @Test
    public void commandLineIsSplitAndReadByTheToolSchemaAndBadNumbersAreRefused() throws Exception {
        // The leading tool name is dropped; only the six option tokens remain.
        String[] args = ARCommands.getCommandArguments("arcurrency -x arserver -u Demo -t 46262");
        assertArrayEquals(new String[] { "-x", "arserver", "-u", "Demo", "-t", "46262" }, args);

        Args parsed = new Args(ARCURRENCY_SCHEMA, args);
        assertEquals("arserver", parsed.getString("x"));
        assertEquals("Demo", parsed.getString("u"));
        assertEquals(46262, parsed.getInt("t"));

        try {
            // Same schema, but -t is given "port", so Args must throw ArgsException before fail is
            // reached.
            new Args(ARCURRENCY_SCHEMA, ARCommands.getCommandArguments("arcurrency -x arserver -t port"));
            fail("a text value for the number option -t must be refused");
        } catch (ArgsException expected) {
            // refused
        }
    }

    @Test
    public void aGivenFlagOptionReadsTrueFromTheParameterMap() throws Exception {
        ParameterMap map = new Args("x*,y", new String[] { "-x", "arserver", "-y" }).getParameterMap();
        assertTrue(map.getParameterBooleanValue("y"));
    }

    @Test
    public void thePasswordIsMaskedWhenTheToolReadsAnArgumentArray() throws Exception {
        // The password must not show up in the ParameterMap's text.
        IARCommand command = ARCommandFactory.createCommand(ARCommandType.getCmdType("arcurrency"));
        ParameterMap map = command.processCommand(new String[] { "-x", "arserver", "-u", "Demo", "-p", "secret" });
        assertFalse(map.toString(), map.toString().contains("secret"));
    }
}
