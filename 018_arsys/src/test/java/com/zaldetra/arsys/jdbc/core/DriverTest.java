package com.zaldetra.arsys.jdbc.core;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.Properties;

import org.junit.Test;

import com.zaldetra.arsys.stubs.arserver.ARServerStub;

/** The connection options a reader sees while a connection is being opened. */
public class DriverTest {

    @Test
    public void aReaderDuringConnectSeesTheOptionsOnlyOnceTheyAreSet() throws Exception {
        final String[] seen = new String[1];
        final Thread[] reader = new Thread[1];
        // The driver reads timeZone after the properties and before the URL options; a reader
        // thread asks for the mode at that moment.
        Properties info = new Properties() {
            @Override
            public String getProperty(String key) {
                if (key.equals("timeZone") && reader[0] == null) {
                    reader[0] = new Thread(() -> seen[0] = Driver.getMode());
                    reader[0].start();
                    try {
                        reader[0].join(500);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return super.getProperty(key);
            }
        };
        info.setProperty("user", "Demo");
        info.setProperty("password", "");
        try (ARServerStub server = new ARServerStub(0, null);
             Connection connection = new Driver().connect("jdbc:arserver://localhost:" + server.getPort() + ";mode=classic", info)) {
            reader[0].join();
            assertEquals("classic", seen[0]);
        }
    }
}
