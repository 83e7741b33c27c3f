package com.zaldetra.arsys.pluginsvr;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.common.encrypt.PasswordEncryption;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

/**
 * The application service password as the server's password tool (connect.Main -encryptraspw)
 * writes it into ar.conf is read back by the plugin server, which logs in with the combined form
 * the AR server checks it against (ARUtilEgcp.mangleRA of the clear password).
 */
public class ARPluginServerAppServicePasswordTest {

    @Test
    public void passwordWrittenByThePasswordToolIsReadByThePluginServer() throws Exception {
        // As connect.Main's setServicePw encrypts it.
        byte[] enc = new PasswordEncryption(0, false).encryptPasswordEx("s3cret".getBytes(StandardCharsets.UTF_8));
        ConcurrentHashMap<String, Object> arConf = new ConcurrentHashMap<String, Object>();
        arConf.put("Server-Name", "localhost");
        arConf.put("Remedy-App-Service-Password", new String(enc, StandardCharsets.UTF_8));

        // The plugin server's ar.conf entries, read for its login.
        ARPluginServerConfiguration config = new ARPluginServerConfiguration();
        Method read = ARPluginServerConfiguration.class.getDeclaredMethod("readARConfigInfoForLogin", ConcurrentHashMap.class);
        read.setAccessible(true);
        read.invoke(config, arConf);

        Field password = ARPluginServerConfiguration.class.getDeclaredField("decryptedPassword");
        password.setAccessible(true);
        assertEquals(new ARUtilEgcp().mangleRA("s3cret"), password.get(config));
    }
}
