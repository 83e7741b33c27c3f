package com.zaldetra.arsys.server.dbutils;

import com.zaldetra.arsys.server.dbutils.platform.mssql.ARMSSqlPlatform;
import com.zaldetra.arsys.server.dbutils.platform.mssql.ARMSSqlUnicodePlatform;
import com.zaldetra.arsys.server.dbutils.platform.oracle.AROracle10Platform;

import javax.sql.DataSource;

import org.apache.ddlutils.DdlUtilsException;
import org.apache.ddlutils.Platform;
import org.apache.ddlutils.PlatformFactory;
import org.apache.ddlutils.PlatformUtils;
import org.apache.ddlutils.platform.postgresql.PostgreSqlPlatform;

/**
 * This class provides some methods for creating platform info objects and
 * creating {@link Platform} instances.
 */
public class ARPlatformFactory extends PlatformFactory
{

	/**
	 * Register all platforms
	 * 
	 * @param mssql2005Unicode
	 *            enable the unicode support for MS SQL Server
	 */
	public static void registerPlatforms(boolean mssql2005Unicode)
	{

		// Both branches register under the same "MsSql" name, so the flag only chooses which class
		// that name builds. Oracle10 and PostgreSql are registered either way.
		if (mssql2005Unicode)
		{
			// MS SQL Server with Unicode Support
			registerPlatform("MsSql", ARMSSqlUnicodePlatform.class);
		}
		else
		{
			// MS SQL Server
			registerPlatform("MsSql", ARMSSqlPlatform.class);
		}
		// Oracle 10
		registerPlatform("Oracle10", AROracle10Platform.class);
		// Postgres
		registerPlatform("PostgreSql", PostgreSqlPlatform.class);

	}

	/**
	 * Creates a new platform instance for the platform that is specified by the
	 * jdbc data source.
	 * 
	 * @param dataSource
	 *            The data source for the database
	 * @return The platform instance
	 * @exception DdlUtilsException
	 *                If there is an error accessing the database
	 */
	public static Platform createNewPlatformInstance(DataSource dataSource) throws DdlUtilsException
	{
		PlatformUtils platformUtil = new PlatformUtils();
		// A database type with no registered platform yields null here. That null is returned as
		// is, and no data source is attached to it.
		Platform platform = createNewPlatformInstance(platformUtil.determineDatabaseType(dataSource));
		if (platform != null)
		{
			platform.setDataSource(dataSource);
		}
		return platform;
	}

}
