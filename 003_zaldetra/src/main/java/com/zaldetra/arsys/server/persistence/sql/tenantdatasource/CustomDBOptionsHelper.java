package com.zaldetra.arsys.server.persistence.sql.tenantdatasource;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.persistence.sql.tenantdatasource.impl.DefaultCustomDBOptionsHelper;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.List;

import javax.sql.DataSource;

import net.sf.log4jdbc.Log4jdbcProxyDataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.slf4j.Logger;

/**
 * provides the ability for implementors to specify custom database settings for a data source, such as custom
 * options, session parameters and connection init SQLs, together with the connection pool settings taken from the
 * database configuration.
 */
public abstract class CustomDBOptionsHelper {
    
    /**
     * Logger, shared with DefaultCustomDBOptionsHelper.
     * 
     * @see PlatformLogFactory.getLogger(Class)
     */
    private static final Logger  LOGGER = PlatformLogFactory.getLogger(DefaultCustomDBOptionsHelper.class);
    protected final Configuration configuration;
    /**
     * This must be set through setConfigurator before setCustomDbOptions or setMaxDbConnPoolSize
     * is called, because both read from it.
     */
    private Configurator configurator;
    
    /**
     * Constructs a CustomDBOptionsHelper object for the given configuration.
     */
    public CustomDBOptionsHelper(Configuration configuration) {
        this.configuration = configuration;
    }
    
    /**
     * Method the implementors override for applying their custom options to the data source.
     * 
     * @param dataSource
     */
    protected abstract void applyCustomDBOptions(DataSource dataSource);
    
    /**
     * Sets the database session level parameters for the given data source and database.
     */
    protected abstract void setDBSessionParameters(DataSource dataSource, String databaseName);
    
    public void setCustomDbOptions(DataSource dataSource, String databaseName) throws ARException {
        // Custom options and session parameters are applied first, then the pool size, then the
        // idle and eviction settings.
        this.setCustomDbConnectionSettings(dataSource, databaseName);
        setMaxDbConnPoolSize(dataSource);
        // This runs after pool sizing, so its configured max idle replaces the max idle that pool
        // sizing set equal to max total.
        this.setDBParameters(dataSource);
    }
    
    private void setDBParameters(DataSource dataSource) throws ARException {
        
        DBConfiguration dbConfig = configurator.getConfiguration(DBConfiguration.class);
        // max idle is the max set to keep in the pool
        int maxIdle = dbConfig.getMaxIdle();
        int timeBetweenEvictionRunsMillis = dbConfig.getTimeBetweenEvictionRunsMillis();
        int minEvictableIdleTimeMillis = dbConfig.getMinEvictableIdleTimeMillis();
        int numTestsPerEvictionRun = dbConfig.getNumTestsPerEvictionRun();
        
        DataSource currentDataSource = null;
        
        // The log4jdbc proxy is unwrapped so the settings reach the pooled data source underneath
        // it.
        if (dataSource instanceof Log4jdbcProxyDataSource) {
            Log4jdbcProxyDataSource log4jdbcDataSource = (Log4jdbcProxyDataSource) dataSource;
            DataSource dataSourceLog4jdbc = Log4jdbcProxyDataSources.getRealDataSource(log4jdbcDataSource);
            currentDataSource = dataSourceLog4jdbc;
        } else {
            currentDataSource = dataSource;
        }
        // Only a dbcp2 BasicDataSource receives these settings. Any other type only logs an error
        // and setup continues.
        if (currentDataSource instanceof BasicDataSource) {
            ((BasicDataSource) currentDataSource).setMaxIdle(maxIdle);
            ((BasicDataSource) currentDataSource).setTimeBetweenEvictionRunsMillis(timeBetweenEvictionRunsMillis);
            ((BasicDataSource) currentDataSource).setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
            ((BasicDataSource) currentDataSource).setNumTestsPerEvictionRun(numTestsPerEvictionRun);
        } else {
            // The class name logged is that of the outer data source, so a proxied source is
            // reported under the proxy's class name.
            LOGGER.error(String.format(
                    "Unable to set the MaxIdle and eviction related properties for the datasource %s. ",
                    dataSource.getClass().getSimpleName()));
        }
    }
    
    /**
     * Applies the custom options and the session parameters to the data source.
     */
    
    public void setCustomDbConnectionSettings(DataSource dataSource, String databaseName) {
        applyCustomDBOptions(dataSource);
        setDBSessionParameters(dataSource, databaseName);
    }
    
    /**
     * Sets the maximum number of connections for the data source from the configured maximum number of database
     * connections.
     * 
     * @param dataSource
     */
    
    public void setMaxDbConnPoolSize(DataSource dataSource) throws ARException {
        try {
            DBConfiguration dbConfig = configurator.getConfiguration(DBConfiguration.class);
            int maxActiveConnections = dbConfig.getMaxDBConnections();
            LOGGER.info("The database connection pool size is configured to " + maxActiveConnections);
            DataSource currentDataSource = null;
            
            if (dataSource instanceof Log4jdbcProxyDataSource) {
                Log4jdbcProxyDataSource log4jdbcDataSource = (Log4jdbcProxyDataSource) dataSource;
                DataSource dataSourceLog4jdbc = Log4jdbcProxyDataSources.getRealDataSource(log4jdbcDataSource);
                currentDataSource = dataSourceLog4jdbc;
            } else {
                currentDataSource = dataSource;
            }
            // Only a dbcp2 BasicDataSource is resized. Other types keep their own pool size and
            // only log.
            if (currentDataSource instanceof BasicDataSource) {
                setMaxDbConnPoolSizeForDataSource((BasicDataSource) currentDataSource, maxActiveConnections);
            } else {
                LOGGER.error(String.format("please calculate the max Db connection pool size for %s. ",
                        dataSource.getClass().getSimpleName()));
            }
        } catch (ARException e) {
            LOGGER.error(String.format(
                    "Excpetion %s while setting the DB Connection Pool Size for Data Source %s.", e.getMessage(),
                    dataSource.getClass().getSimpleName()));
            // The failure is logged and rethrown, so the caller still stops on it.
            throw e;
        }
    }
    
    /**
     * Raises the max total of the datasource to the given pool size if it is lower, and sets max idle to the max
     * total.
     * 
     * @param dataSource
     * @param maxDbConnPoolSizeForDataSource
     */
    private void setMaxDbConnPoolSizeForDataSource(BasicDataSource dataSource, int maxDbConnPoolSizeForDataSource) {
        BasicDataSource dbcpDataSource = dataSource;
        // The pool only grows. With max total 50, a configured 30 leaves 50, while a configured 80
        // raises it to 80.
        if (dbcpDataSource.getMaxTotal() < maxDbConnPoolSizeForDataSource) {
            dbcpDataSource.setMaxTotal(maxDbConnPoolSizeForDataSource);
        }
        // Max idle tracks max total here, but setDBParameters runs later and overrides it.
        dbcpDataSource.setMaxIdle(dbcpDataSource.getMaxTotal());
    }
    
    /**
     * Method to set configurator object
     * 
     * @param configurator
     */
    public void setConfigurator(Configurator configurator) {
        this.configurator = configurator;
    }

    /**
     * Gets the current configuration object.
     *
     * @return Configuration configuration object.
     */
    public Configuration getConfiguration() {
        return configuration;
    }
    
    /**
     * Get a List of SQLs to execute when a connection is initialized from the DB session pool.
     * 
     * @param databaseName
     * @return
     */
    
    public abstract List<String> getListConnectionInitSQLs(String databaseName);
    
    /**
     * Get a String of SQLs to execute when a connection is initialized from the DB session pool separated by semicolon.
     */
    
    public String getConnectionInitSQLs(String databaseName) {
        List<String> customSQLs = getListConnectionInitSQLs(databaseName);
        // A null list yields null, so no init SQL is set.
        if (customSQLs == null) {
            return null;
        }
        
        // otherwise, return them in a single string
        StringBuilder builder = new StringBuilder();
        for (String sql : customSQLs) {
            // Every statement gets a trailing semicolon, including the last, e.g. ["A", "B"] gives
            // "A;B;".
            builder.append(sql).append(";");
        }
        String customSqls = builder.toString();
        // Only an empty list reaches this point with an empty string, and it returns null as the
        // null list does. A list holding one empty string still gives ";".
        if (customSqls.length() == 0) {
            customSqls = null;
        }
        
        return customSqls;
        
    }
    
}
