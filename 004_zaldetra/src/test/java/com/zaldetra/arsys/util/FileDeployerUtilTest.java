/*
 * Writes arfileDeployer.properties under a temporary folder and reads it back through
 * FileDeployerUtil.getARProperties. write stores host, port, user and password with Properties and
 * returns the folder root, which is the path getARProperties takes. One test stores a password
 * encrypted with PasswordEncryption and expects the plain text back. The other expects null for a
 * folder with no file, and no password key when the stored password is empty.
 */
package com.zaldetra.arsys.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zaldetra.arsys.arencrypt.PasswordEncryption;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file deployer's AR server settings, read back from installDir/filedeployer/arfileDeployer.properties
 * with the stored password decrypted. (Writing them needs the native arutiljni library and a server.)
 */
public class FileDeployerUtilTest {

    /**
     * TemporaryFolder deletes the folder after each test, so each test starts without a properties
     * file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String password) throws Exception {
        File dir = new File(tmp.getRoot(), "filedeployer");
        dir.mkdirs();
        Properties p = new Properties();
        p.setProperty(FileDeployerUtil.HOSTNAME, "arhost");
        p.setProperty(FileDeployerUtil.PORT, "46262");
        p.setProperty(FileDeployerUtil.USERNAME, "Demo");
        p.setProperty(FileDeployerUtil.PASSWORD, password);
        try (FileWriter w = new FileWriter(new File(dir, "arfileDeployer.properties"))) {
            p.store(w, null);
        }
        return tmp.getRoot();
    }

    @Test
    public void readsTheServerSettingsWithThePasswordDecrypted() throws Exception {
        // The encrypted bytes are stored as a string, and the reader must turn them back into
        // s3cret.
        String stored = new String(new PasswordEncryption(1, false).encryptPasswordEx("s3cret".getBytes()));
        Map<String, String> props = FileDeployerUtil.getARProperties(write(stored).getPath());
        assertEquals("arhost", props.get(FileDeployerUtil.HOSTNAME));
        assertEquals("46262", props.get(FileDeployerUtil.PORT));
        assertEquals("Demo", props.get(FileDeployerUtil.USERNAME));
        assertEquals("s3cret", props.get(FileDeployerUtil.PASSWORD));
    }

    @Test
    public void noFileGivesNullAndAnEmptyPasswordIsLeftOut() throws Exception {
        assertNull(FileDeployerUtil.getARProperties(tmp.newFolder("fresh").getPath()));
        Map<String, String> props = FileDeployerUtil.getARProperties(write("").getPath());
        assertFalse(props.containsKey(FileDeployerUtil.PASSWORD));
        assertEquals("Demo", props.get(FileDeployerUtil.USERNAME));
    }
}
