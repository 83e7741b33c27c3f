/*
 * Runs against a real PostgreSQL server reached through system properties, with a new database and
 * a temporary home directory for each test. Before creates the database through the postgres
 * database, writes conf/ar.conf pointing at it and points ConfigurationFileFinder at the temporary
 * home; After undoes those steps and drops the database. The test wires NativeFileConfiguration,
 * PostgreSQLSQLHelper and ConfigurationRepositoryImpl over a dbcp2 pool and calls
 * initializeDbConnection three times: on the empty database, again on the created schema, and
 * after lowering the stored version.
 */
package com.zaldetra.arsys.server.persistence.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.NativeFileConfiguration;
import com.zaldetra.arsys.server.domain.repository.impl.ConfigurationRepositoryImpl;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.testsupport.ServerBeans;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.apache.commons.dbcp2.BasicDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server's first start on a fresh PostgreSQL database (the local one that .ci/run starts, as
 * aradmin): its database connection step creates the tables and the control row, the version
 * check then passes, and refuses the database once its control row names an older version.
 */
public class DatabaseSchemaCreatorTest {

	/**
	 * Read once when the class loads; any -Dar.test.db.* setting replaces the default.
	 */
	private static final String HOST = System.getProperty("ar.test.db.host", "localhost");
	private static final String PORT = System.getProperty("ar.test.db.port", "5432");
	private static final String USER = System.getProperty("ar.test.db.user", "aradmin");
	private static final String PASSWORD = System.getProperty("ar.test.db.password", "aradmin");

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	/**
	 * nanoTime gives each test instance its own database name, so a database left behind by an
	 * earlier run does not clash with this one.
	 */
	private final String dbName = "ar_schema_test_" + System.nanoTime();

	private BasicDataSource dataSource;

	@Before
	public void freshDatabaseAndHome() throws Exception {
		// PostgreSQL does not accept a database name as a bound parameter, so the name is
		// concatenated; it holds only a fixed prefix and digits.
		execute("postgres", "CREATE DATABASE " + dbName);
		File conf = home.newFolder("conf");
		// ar.conf names the same host, port, database and user as the pool below, so the
		// configuration and dataSource point at the same database; no password line is written.
		Files.write(new File(conf, "ar.conf").toPath(), Arrays.asList("Db-Type: postgresql", "Db-Host-Name: " + HOST,
				"Db-Server-Port: " + PORT, "Db-name: " + dbName, "Db-user: " + USER), StandardCharsets.UTF_8);
		// Must happen before the test constructs NativeFileConfiguration, which it does after this
		// method returns.
		ConfigurationFileFinder.setHomeDirectory(home.getRoot());
		dataSource = new BasicDataSource();
		dataSource.setUrl(url(dbName));
		dataSource.setUsername(USER);
		dataSource.setPassword(PASSWORD);
	}

	@After
	public void dropDatabase() throws Exception {
		// Removes the bean the test installed and resets the home directory so later tests start
		// without this configuration.
		ServerBeans.clear();
		ConfigurationFileFinder.setHomeDirectory(null);
		// The pool is closed before the drop, since PostgreSQL refuses to drop a database that
		// still has open connections.
		dataSource.close();
		// IF EXISTS lets the drop succeed even when the database is already gone.
		execute("postgres", "DROP DATABASE IF EXISTS " + dbName);
	}

	@Test
	public void firstStartCreatesTheTablesThatTheVersionCheckAccepts() throws Exception {
		NativeFileConfiguration configuration = new NativeFileConfiguration();
		// Made available under the bean name platformConfigurationService for the duration of the
		// test.
		ServerBeans.install("platformConfigurationService", configuration);
		PostgreSQLSQLHelper sqlHelper = new PostgreSQLSQLHelper(dataSource, configuration);
		ConfigurationRepositoryImpl repository = new ConfigurationRepositoryImpl(dataSource, sqlHelper, null,
				configuration, null);
		// The version the server expects, taken from a default ImmutableConfiguration; the control
		// row must end up holding exactly this value.
		long version = new ImmutableConfiguration().getARdbVersionId();

		repository.initializeDbConnection();

		assertEquals(version, sqlHelper.queryForInt("select currDbVersion from control"));
		// arschema exists after the first start but holds no rows.
		assertEquals(0, sqlHelper.queryForInt("select count(*) from arschema"));
		// The first start must also have installed the citext extension in the new database.
		assertEquals(1, sqlHelper.queryForInt("select count(*) from pg_extension where extname = 'citext'"));

		// a second start finds the tables and keeps them
		repository.initializeDbConnection();
		// Exactly one row shows the repeat call did not insert a second control row.
		assertEquals(1, sqlHelper.queryForInt("select count(*) from control"));

		// a database older than the server is refused
		execute(dbName, "UPDATE control SET currDbVersion = currDbVersion - 1");
		// With the stored version one below the server's, initializeDbConnection must throw
		// instead of returning.
		try {
			repository.initializeDbConnection();
			fail("an older database passed the check");
		} catch (ARException e) {
			// The refusal is recognised by message number 36 on the first entry of getLastStatus.
			assertEquals(36, e.getLastStatus().first().getMessageNum());
		}
	}

	/**
	 * Builds a PostgreSQL JDBC URL for the given database on the configured host and port.
	 */
	private static String url(String database) {
		return "jdbc:postgresql://" + HOST + ":" + PORT + "/" + database;
	}

	/**
	 * Runs one statement on its own connection outside the pool, closing both through
	 * try-with-resources; used for the create and drop through the postgres database and for
	 * direct edits of the test database.
	 */
	private static void execute(String database, String sql) throws Exception {
		try (Connection connection = DriverManager.getConnection(url(database), USER, PASSWORD);
				Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}
}
