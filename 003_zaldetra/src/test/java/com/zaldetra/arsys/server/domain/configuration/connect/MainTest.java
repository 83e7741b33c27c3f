/*
 * Runs the password tool's Main in a child JVM against a fresh home directory, then reads the
 * configuration file back with the server's own reader. The @Before method writes CONFIG to the
 * file name that the OS check chooses, so the tool and the test use the same file. Stored
 * passwords must differ from the plain text and must decrypt with the helper each reader uses. An
 * unknown option must give exit code 1 and leave the file byte for byte unchanged.
 */
package com.zaldetra.arsys.server.domain.configuration.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.common.config.ARPropertiesConfiguration;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.testsupport.ChildJvm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The password tool writes encrypted passwords into the native configuration file of the home
 * directory given by -i; the server must be able to decrypt what it wrote.
 */
public class MainTest {

	/**
	 * The Java literal is C:\ar\db. A later check confirms these backslashes survive the tool
	 * rewriting the file.
	 */
	private static final String CONFIG = "Server-Name: arhost\nServer-directory: C:\\ar\\db\nDb-password: old\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File home;
	private File arConf;

	@Before
	public void writeConfiguration() throws Exception {
		home = tmp.newFolder("arhome");
		// The mkdir result is not checked, because the home folder was just created and holds
		// nothing yet.
		File confDir = new File(home, ConfigurationFileFinder.AR_SERVER_CONFIG_DIR);
		confDir.mkdir();
		// Windows and other systems use different file names, so this choice has to match the one
		// the tool makes itself.
		arConf = new File(confDir, ConfigurationFileFinder.isWindows()
				? ConfigurationFileFinder.AR_SERVER_CONFIG_FILE_WIN : ConfigurationFileFinder.AR_SERVER_CONFIG_FILE_UX);
		Files.write(arConf.toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
	}

	private PropertiesConfiguration readConfiguration() throws Exception {
		return ARPropertiesConfiguration.getARConfiguration(arConf, null, false).getConfiguration();
	}

	@Test
	public void dbPasswordIsStoredSoTheServerDecryptsIt() throws Exception {
		// Running in its own JVM lets the test read the tool's exit code and its combined output.
		ChildJvm run = ChildJvm.run(Main.class, "-i", home.getPath(), "-encryptdbpw", "S3cret pw!");

		// run.output is the assertion message, so a nonzero exit shows what the tool printed.
		assertEquals(run.output, 0, run.exitCode);
		PropertiesConfiguration conf = readConfiguration();
		String stored = conf.getString(ServerConfigKey.DbPassword.getKey());
		// Checking that the stored value differs from the plain text proves the password was not
		// written in the clear.
		assertNotEquals("S3cret pw!", stored);
		// as SQLHelperImpl.decryptDbPassword reads it
		assertEquals("S3cret pw!", EncryptionHelper.decrypt(stored, StandardCharsets.UTF_8));
		// the file is written back whole
		assertEquals("arhost", conf.getString("Server-Name"));
		// Keys the tool did not touch keep their values, backslashes included.
		assertEquals("C:\\ar\\db", conf.getString("Server-directory"));
	}

	@Test
	public void servicePasswordTakesTheLegacyCipherTheConfigurationReaderDecrypts() throws Exception {
		// The mid-tier password is checked with decryptThrowException, so a value that cannot be
		// decrypted fails the test instead of passing quietly.
		ChildJvm run = ChildJvm.run(Main.class, "-i", home.getPath(), "-encryptmtpw", "mid tier");

		assertEquals(run.output, 0, run.exitCode);
		String stored = readConfiguration().getString(ServerConfigKey.MidTierPassword.getKey());
		assertNotEquals("mid tier", stored);
		// as ConfigurationHelper.decryptPassword reads it
		assertEquals("mid tier", EncryptionHelper.decryptThrowException(stored, StandardCharsets.UTF_8));
	}

	@Test
	public void unrecognizedOptionIsRefusedBeforeAnythingIsWritten() throws Exception {
		// The unknown option comes after a valid one. Nothing may be written, even for the
		// -encryptdbpw option that comes before it.
		ChildJvm run = ChildJvm.run(Main.class, "-i", home.getPath(), "-encryptdbpw", "x", "-encryptpw", "y");

		assertEquals(run.output, 1, run.exitCode);
		assertTrue(run.output, run.output.contains("Unrecognized command line option: -encryptpw"));
		// The file must equal CONFIG exactly, so even a partial rewrite would fail.
		assertEquals(CONFIG, new String(Files.readAllBytes(arConf.toPath()), StandardCharsets.UTF_8));
	}
}
