package com.zaldetra.arsys.server.domain.configuration.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

import org.apache.commons.dbcp2.BasicDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A restarted server reads back the shared settings it stored in its database (the local
 * PostgreSQL that .ci/run starts, as aradmin), e.g. its telemetry registration status; a key of
 * ar.conf keeps the file's value.
 */
public class NativeFileConfigurationTest {

	private static final String URL = "jdbc:postgresql://localhost:5432/";

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private final String dbName = "ar_shared_settings_test_" + System.nanoTime();

	private BasicDataSource dataSource;

	@Before
	public void homeAndStoredSettings() throws Exception {
		execute("postgres", "CREATE DATABASE " + dbName);
		// the settings form as the server's first start makes it: its name, and its table's columns
		// component name and type, setting name and value
		execute(dbName, "CREATE TABLE arschema (schemaid integer, name varchar(254));"
				+ "INSERT INTO arschema VALUES (38, 'AR System Configuration Component Setting');"
				+ "CREATE TABLE t38 (c3200 varchar(254), c3201 varchar(254), c3204 varchar(254), c3205 text);"
				+ "INSERT INTO t38 VALUES ('*', 'com.zaldetra.arsys.server.shared', 'Telemetry-Registration-Status', 'SUCCESS'),"
				+ "('*', 'com.zaldetra.arsys.server.shared', 'Telemetry-App-Name', 'stored'),"
				+ "('localhost', 'com.zaldetra.arsys.other', 'Telemetry-User', 'other')");
		File conf = home.newFolder("conf");
		Files.write(new File(conf, "ar.conf").toPath(), Arrays.asList("Telemetry-App-Name: telemetry"), StandardCharsets.UTF_8);
		ConfigurationFileFinder.setHomeDirectory(home.getRoot());
		dataSource = new BasicDataSource();
		dataSource.setUrl(URL + dbName);
		dataSource.setUsername("aradmin");
		dataSource.setPassword("aradmin");
	}

	@After
	public void dropDatabase() throws Exception {
		ConfigurationFileFinder.setHomeDirectory(null);
		dataSource.close();
		execute("postgres", "DROP DATABASE IF EXISTS " + dbName);
	}

	@Test
	public void sharedSettingsStoredInTheDatabaseAreReadWhereTheFileHasNone() {
		NativeFileConfiguration configuration = new NativeFileConfiguration();
		configuration.setDataSource(dataSource);

		assertEquals("SUCCESS", configuration.getString(SharedServerConfigKey.TelemetryRegistrationStatus));
		assertEquals("telemetry", configuration.getString(SharedServerConfigKey.TelemetryAppName));
		assertEquals("", configuration.getString(SharedServerConfigKey.TelemetryUser));

		// told to read the file instead of the database
		configuration.setReadFromFileInsteadOfDB(true);
		configuration.forceReloadConfiguration();
		assertEquals("", configuration.getString(SharedServerConfigKey.TelemetryRegistrationStatus));
	}

	private static void execute(String database, String sql) throws Exception {
		try (Connection connection = DriverManager.getConnection(URL + database, "aradmin", "aradmin");
				Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}
}
