/*
 * Holds the server's database settings (connection, pool, timeout, fetch-size and vendor options)
 * as fields with getters and setters, most of which store values unchanged. A few setters do more:
 * the two bulk-fetch-count setters cap at 100 and ignore out-of-range input, and the
 * case-sensitivity setters map an int or boolean onto the nested CaseSensitive enum. Per-vendor
 * CustomARDBConfiguration objects live in a map keyed by database type, and dbType picks the entry
 * used by the lookup and by the three appendDBConfigSQL methods. Both setDbType and the map must
 * be filled before those methods add anything; otherwise they leave the SQL list untouched.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBConfiguration extends ARConfiguration{


    private static final long serialVersionUID = 6199324783858696226L;
    
    private int cancelQuery;                          /* query timeout value */
    private boolean clusteredIndex;                    /* identifies the order of column in clustered index */
    private String  dbCharSet;                        /* the character used for the database */
    private int  dbConnectionRetries;                /* The number of times a db connection attempt to be retried */
    private String dbHomeDir;                         /* The home (installation) directory of DB  */
    private int dbMaxAttachSize;                      /* the maximum length (in bytes) of binary attachments */
    private int dbMaxTextSize;                        /* The maximum length of a char field */
    private String dbPassword = "";                    /* The DB (sys) user password */
    /**
     * Starts from the ServerConfigKey default rather than Java's 0, so an unset limit still has a
     * usable value.
     */
    private int maxRecursiveQueryLimit = ServerConfigKey.MaxRecursiveQueryLevel.getIntDefaultValue();                /* Max levels that are transversed while running recursive queries */
    private int nextIDBlockSize;                /* default block size */
    private boolean nextIdCommit;
    private int dbDeadlockRetries;                    /* How many times to retry DB transactions that fail with deadlock */
    private int dbDeadlockRetryDelay;                /* The delay in seconds to retrying to a deadlocked transaction */
    private String dbType;                          /* hold the type of database this server relates to for example oracle */
        
    /* custom configurations keyed by database type */
    private Map<String, CustomARDBConfiguration> customARDBConfiguration; 
    private boolean arEncryptALSQL;                            
    private List<String> postgresCaseSensitiveFieldIds;
    /**
     * Only setPostgresDbBulkFetchCount changes this, keeping it in 0..100; it stays 0 until set.
     */
    private int postgresDbBulkFetchCount;
    private int maxDBConnections; 
    private int timeBetweenEvictionRunsMillis;
    private int minEvictableIdleTimeMillis;
    private int numTestsPerEvictionRun;
    private int maxIdle;
    private int  maxDbConnectionInPool;
    private int jdbcReadTimeout;
    private int jdbcWriteTimeout;
    /**
     * Initialised to AR_CASE_SENSITIVE_UNKNOWN by the constructor and replaced only through the
     * int or boolean setters.
     */
    private CaseSensitive dbCaseSensitivity; 
    /**
     * Stays 0 until setDbBulkFetchCount receives a value from 1 upward, after which it always lies
     * in 1..100.
     */
    private int  dbBulkFetchCount;
    private String cursorSharing;
    private boolean oracleQueryOnCLOB;
    /**
     * Like maxRecursiveQueryLimit, seeded from a ServerConfigKey default instead of false.
     */
    private boolean oracleClobStorageInRow = ServerConfigKey.ClobStoreInRow.getBoolDefaultValue();
    private String oracleTwoTask;
    private String  oracleService;
    private int oracleMultFactor;
    private boolean sqlSecureCon;
    private boolean sqlServerAlwaysOn;
    private boolean setANSIDefaults;
    private String queryHint;
    private boolean dbFunctionalIndex;
    private int sqlDoP;  
    private boolean oracleSortNullFirst;	
    private boolean postgresSortNullFirst;
    /**
     * Seeded from the ServerConfigKey default, so it is non-zero before any setter runs if that
     * default is.
     */
    private int maxVendorTempTables = ServerConfigKey.MaxVendorTempTables.getIntDefaultValue();
    private boolean timeoutQueryForGetCallsOnly;
   

    /**
     * Wraps the integer codes -1, 0 and 1 so that callers can move between int, boolean and enum
     * forms.
     */
    public static enum CaseSensitive {
        
        AR_CASE_SENSITIVE_UNKNOWN(-1), AR_CASE_SENSITIVE_YES(0), AR_CASE_SENSITIVE_NO(1);

        private int value;

        private CaseSensitive(int val) {
            value = val;
        }

        /**
         * Only 0 and 1 map to YES and NO; every other code, for example 5 or -1, yields
         * AR_CASE_SENSITIVE_UNKNOWN.
         */
        public static CaseSensitive getValue(int in) {
            CaseSensitive retVal;
            if (in == 0) {
                retVal = CaseSensitive.AR_CASE_SENSITIVE_YES;
            } else if (in == 1) {
                retVal = CaseSensitive.AR_CASE_SENSITIVE_NO;
            } else {
                retVal = CaseSensitive.AR_CASE_SENSITIVE_UNKNOWN;
            }
            return retVal;
        }
        /**
         * A boolean never produces AR_CASE_SENSITIVE_UNKNOWN: true gives YES(0) and false gives
         * NO(1).
         */
        public static CaseSensitive getValue(boolean in) {
           CaseSensitive retVal;
           if (in == true)
               retVal = CaseSensitive.AR_CASE_SENSITIVE_YES;
           else
               retVal = CaseSensitive.AR_CASE_SENSITIVE_NO;
           return retVal;
       }         
        /* unknown sensitivity is treated as case sensitive */
        public boolean getValueAsBoolean() {
            boolean boolValue;
            // Code -1 or 0 gives true, so AR_CASE_SENSITIVE_NO (code 1) is the only constant that
            // reads as false.
            boolValue = (value == 0 || value == -1) ? true : false;
            return boolValue;
        }    
        
        /**
         * Returns the stored code, so getValue(c.getValue()) gives back c for each of the three
         * constants.
         */
        public int getValue() {
            return value;
        }
       
     }
    
        
    public DBConfiguration()
    {
        // A null dbType makes the no-argument getCustomARDBConfiguration return null until
        // setDbType is called.
        dbType = null;        
        dbCaseSensitivity = CaseSensitive.AR_CASE_SENSITIVE_UNKNOWN;
    }
    
    public int getCancelQuery() {
        return cancelQuery;
    }
    public boolean isClusteredIndex() {
        return clusteredIndex;
    }
    public String getDbCharSet() {
        return dbCharSet;
    }
    public int getDbConnectionRetries() {
        return dbConnectionRetries;
    }
    public String getDbHomeDir() {
        return dbHomeDir;
    }
    public int getDbMaxAttachSize() {
        return dbMaxAttachSize;
    }
    public int getDbMaxTextSize() {
        return dbMaxTextSize;
    }
    /**
     * Returns "" rather than null while the setter has not run, but setDbPassword(null) is stored
     * as given.
     */
    public String getDbPassword() {
        return dbPassword;
    }
    public int getMaxRecursiveQueryLimit() {
        return maxRecursiveQueryLimit;
    }
    /**
     * Reads nextIDBlockSize, whose setter is setDefaultNextIDBlockSize.
     */
    public int getDefaultNextIDBlockSize() {
        return nextIDBlockSize;
    }
    public boolean getNextIdCommit() {
        return nextIdCommit;
    }    
    public int getDbDeadlockRetries() {
        return dbDeadlockRetries;
    }
    public int getDbDeadlockRetryDelay() {
        return dbDeadlockRetryDelay;
    }    
    public CaseSensitive getDbCaseSensitivity() {
        return dbCaseSensitivity;
    }
    public boolean isArEncryptALSQL() {
        return arEncryptALSQL;
    }
    public int getDbBulkFetchCount() {
        return dbBulkFetchCount;
    }
    public String getCursorSharing() {
        return cursorSharing;
    }
    public boolean isOracleQueryOnCLOB() {
        return oracleQueryOnCLOB;
    }
    public boolean isOracleClobStorageInRow() {
        return oracleClobStorageInRow;
    }
    public String getOracleTwoTask() {
        return oracleTwoTask;
    }
    public String getOracleService() {
        return oracleService;
    }
    
    public void setOracleService(String oracleService) {
        this.oracleService = oracleService;
    } 
        
    public int getOracleMultFactor() {
        return oracleMultFactor;
    }
    public boolean isSqlSecureCon() {
        return sqlSecureCon;
    }
    public boolean isSqlServerAlwaysOn() {
        return sqlServerAlwaysOn;
    }
    public boolean isSetANSIDefaults() {
        return setANSIDefaults;
    }
    
    public String getQueryHint() {
        return queryHint;
    }
    public int getMaxVendorTempTables() {
        return maxVendorTempTables;
    }
    public String getDbType() {
        return this.dbType;        
    }
    
    /**
     * Returns null when the map is null or empty, when dbType is null, or when no entry has that
     * key. For example, with dbType "oracle" and entries only for other types, HashMap.get yields
     * null.
     */
    public CustomARDBConfiguration getCustomARDBConfiguration() {
        CustomARDBConfiguration customDBConfig = null;
         if((this.customARDBConfiguration != null)
            && (this.customARDBConfiguration.size() != 0)
            && (this.dbType != null))
        {
            customDBConfig = this.customARDBConfiguration.get(this.dbType);
        }
        return customDBConfig;
    }
    
    
    /**
     * A non-empty argument is looked up directly; a null or "" argument falls back to the current
     * dbType, so getCustomARDBConfiguration("") with dbType "oracle" returns the "oracle" entry.
     */
    public CustomARDBConfiguration getCustomARDBConfiguration(String dbType) {
        CustomARDBConfiguration customDBConfig = null;
                 
        if((this.customARDBConfiguration != null)
           && (this.customARDBConfiguration.size() != 0))
        {
            if((dbType != null)
                && (!dbType.isEmpty())){
            customDBConfig = this.customARDBConfiguration
                             .get(dbType);
            }else{
                customDBConfig = getCustomARDBConfiguration();
            }
        }
        return customDBConfig;
    }
    
    /**
     * Hands out the field itself, so changes the caller makes to the map alter later lookups and
     * appends.
     */
    public Map<String,CustomARDBConfiguration> getCustomARDBConfigurationMap() {
        return this.customARDBConfiguration;
    }
    
    /**
     * Concatenates each entry's convertToString() with no separator, in the map's iteration order,
     * which the HashMap created by addCustomARDBConfiguration does not fix. Returns null rather
     * than "" when the map is null or empty.
     */
    public String convertCustomARDBConfigToString() {
        if((this.customARDBConfiguration != null)
            && (this.customARDBConfiguration.size() != 0))
         {
             StringBuilder customConfigAll = new StringBuilder();
             Collection<CustomARDBConfiguration> customConfCollection = 
                                                 this.customARDBConfiguration
                                                     .values();
             for(CustomARDBConfiguration customConfigObj : customConfCollection){
                 customConfigAll.append(customConfigObj.convertToString());
             }            
             return customConfigAll.toString();
         }          
         return null;
     }     
    
    public void setCancelQuery( int cancelQuery ) {
        this.cancelQuery = cancelQuery;
    }
    public void setClusteredIndex( boolean clusteredIndex ) {
        this.clusteredIndex = clusteredIndex;
    }
    public void setDbCharSet( String dbCharSet ) {
        this.dbCharSet = dbCharSet;
    }
    
    public void setDbConnectionRetries( int dbConnectionRetries ) {
        this.dbConnectionRetries = dbConnectionRetries;
    }
    public void setDbHomeDir( String dbHomeDir ) {
        this.dbHomeDir = dbHomeDir;
    }
    
    public void setDbMaxAttachSize( int dbMaxAttachSize ) {
        this.dbMaxAttachSize = dbMaxAttachSize;
    }
    public void setDbMaxTextSize( int dbMaxTextSize ) {
        this.dbMaxTextSize = dbMaxTextSize;
    }
    
    public void setDbPassword( String dbPassword ) {
        this.dbPassword = dbPassword;
    }
    
    public void setMaxRecursiveQueryLimit( int maxRecursiveQueryLimit ) {
        this.maxRecursiveQueryLimit = maxRecursiveQueryLimit;
    }
    
    
    public void setDefaultNextIDBlockSize( int nextIDBlockSize ) {
        this.nextIDBlockSize = nextIDBlockSize;
    }
    
    /**
     * The flag arrives under the parameter name useDiffTransaction but is stored in nextIdCommit
     * and read back by getNextIdCommit.
     */
    public void setNextIdCommit( boolean useDiffTransaction ) {
        this.nextIdCommit = useDiffTransaction;
    }
        
    public void setArEncryptALSQL( boolean arEncryptALSQL ) {
        this.arEncryptALSQL = arEncryptALSQL;
    }
    
    /**
     * Independent of maxDbConnectionInPool; setting one leaves the other unchanged.
     */
    public void setMaxDBConnections( int maxDBConnections ) {
        this.maxDBConnections = maxDBConnections;
    }
    
    
    public void setDbDeadlockRetries( int dbDeadlockRetries ) {
        this.dbDeadlockRetries = dbDeadlockRetries;
    }
    
    public void setDbDeadlockRetryDelay( int dbDeadlockRetryDelay ) {
        this.dbDeadlockRetryDelay = dbDeadlockRetryDelay;
    }
    
    public void setDbCaseSensitivity(int dbCaseSensitivity) {
        // Any code other than 0 or 1 stores AR_CASE_SENSITIVE_UNKNOWN, which getValueAsBoolean
        // then reports as true.
        this.dbCaseSensitivity = CaseSensitive.getValue(dbCaseSensitivity);
    }
    
    public void setDbCaseSensitivity(boolean dbCaseSensitivity) {
        // Unlike the int overload, this can only store YES or NO.
        this.dbCaseSensitivity = CaseSensitive.getValue(dbCaseSensitivity);
    }
    
    /* capped at 100; non-positive values leave the current count unchanged */
    public void setDbBulkFetchCount( int dbBulkFetchCount ) {
        // Traced: 250 stores 100, 40 stores 40, and 0 or -5 fall through both branches and keep
        // the previous count.
        if (dbBulkFetchCount > 100)
        {
            this.dbBulkFetchCount = 100;
        }
        else if (dbBulkFetchCount > 0)
        {
            this.dbBulkFetchCount = dbBulkFetchCount;
        }
    }
    
    public void setCursorSharing( String cursorSharing ) {
        this.cursorSharing = cursorSharing;
    }
    
    public void setOracleQueryOnCLOB( boolean oracleQueryOnCLOB ) {
        this.oracleQueryOnCLOB = oracleQueryOnCLOB;
    }
    
    public void setOracleClobStorageInRow( boolean oracleClobStorageInRow ) {
        this.oracleClobStorageInRow = oracleClobStorageInRow;
    }
    
    public void setOracleTwoTask( String oracleTwoTask ) {
        this.oracleTwoTask = oracleTwoTask;
    }
    
    
    public void setOracleMultFactor( int oracleMultFactor ) {
        this.oracleMultFactor = oracleMultFactor;
    }
    
    
    public void setSqlSecureCon(boolean sqlSecureCon) {
        this.sqlSecureCon = sqlSecureCon;
    }   
    
    public void setSqlServerAlwaysOn(boolean sqlServerAlwaysOn) {
        this.sqlServerAlwaysOn = sqlServerAlwaysOn;
    }   
    
    
    public void setSetANSIDefaults(boolean setANSIDefaults) {
        this.setANSIDefaults = setANSIDefaults;
    }   
    
    public void setQueryHint( String queryHint ) {
        this.queryHint = queryHint;
    }
    
    public void setMaxVendorTempTables( int maxVendorTempTables ) {
        this.maxVendorTempTables = maxVendorTempTables;
    }

    public void setDbType(String dbType) {
         this.dbType = dbType;
        
    }
    
    public void setCustomARDBConfigurationMap( Map<String,CustomARDBConfiguration> customARDBConfiguration ) {
        // Keeps the caller's map instance; later addCustomARDBConfiguration calls put into that
        // same map rather than into a new one.
        this.customARDBConfiguration =  customARDBConfiguration;
    } 
    
    public void addCustomARDBConfiguration(CustomARDBConfiguration customDbConfig) {
        // A null argument is ignored instead of being stored under a null key.
        if(customDbConfig == null) return;
        
        if(this.customARDBConfiguration == null){
            // Created lazily, so the map stays null until the first non-null add if
            // setCustomARDBConfigurationMap was never called.
            this.customARDBConfiguration  = new HashMap<String, CustomARDBConfiguration>();
        }
        // A second configuration with the same getDbType() replaces the first, since the map keeps
        // one entry per key.
        this.customARDBConfiguration.put(customDbConfig.getDbType(), customDbConfig);
    }
    
    public void appendDBConfigSQLForForm(Form form, List<String> createSQLs)
    {
        // Uses the entry for the current dbType only, and returns without touching createSQLs when
        // there is none.
        CustomARDBConfiguration customDbConfig = getCustomARDBConfiguration();
        if(customDbConfig == null) return;
        
        customDbConfig.appendDBConfigSQLForForm(form, createSQLs);
    }
    
    public void appendDBConfigSQLForIndex(Form form, List<String> createSQLs)
    {
        // Same lookup and no-op rule as appendDBConfigSQLForForm, but delegates the index variant.
        CustomARDBConfiguration customDbConfig = getCustomARDBConfiguration();
        if(customDbConfig == null) return;
        
        customDbConfig.appendDBConfigSQLForIndex(form, createSQLs);
    }
    
    public void appendDBConfigSQLForField (Form form, List<String> createSQLs)
    {
        // Same lookup and no-op rule as appendDBConfigSQLForForm, delegating the field variant.
        CustomARDBConfiguration customDbConfig = getCustomARDBConfiguration();
        if(customDbConfig == null) return;
        
        customDbConfig.appendDBConfigSQLForField (form, createSQLs);
    }

    public boolean getDbFunctionalIndex() {
        return dbFunctionalIndex;
    }    

    public void setDbFunctionalIndex(boolean dbFunctionalIndex) {
        this.dbFunctionalIndex = dbFunctionalIndex;
    }
    
    public int getSqlDoP() {
        return sqlDoP;
    }

    public void setSqlDoP(int sqlDoP) {
        this.sqlDoP = sqlDoP;
    }
    
    public boolean isOracleSortNullFirst() {
        return oracleSortNullFirst;
    }

    public void setOracleSortNullFirst(boolean oracleSortNullFirst) {
        this.oracleSortNullFirst = oracleSortNullFirst;
    }
    
    public boolean isPostgresSortNullFirst() {
        return postgresSortNullFirst;
    }

    public void setPostgresSortNullFirst(boolean postgresSortNullFirst) {
        this.postgresSortNullFirst = postgresSortNullFirst;
    }    
    
    public int getPostgresDbBulkFetchCount() {
        return postgresDbBulkFetchCount;
    }

    /* capped at 100; negative values leave the current count unchanged */
    public void setPostgresDbBulkFetchCount(int postgresDbBulkFetchCount) {
        // Unlike setDbBulkFetchCount, 0 is accepted here; 150 stores 100, 0 stores 0, and -1 keeps
        // the previous count.
        if (postgresDbBulkFetchCount > 100)
        {
            this.postgresDbBulkFetchCount = 100;
        }
        else if (postgresDbBulkFetchCount >= 0)
        {
            this.postgresDbBulkFetchCount = postgresDbBulkFetchCount;
        }
    }
    
    public List<String> getPostgresCaseSensitiveFieldIds() {
        return postgresCaseSensitiveFieldIds;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through the getter.
     */
    public void setPostgresCaseSensitiveFieldIds(List<String> postgresCaseSensitiveFieldIds) {
        this.postgresCaseSensitiveFieldIds = postgresCaseSensitiveFieldIds;
    }
    
    public int getMaxDBConnections() {
        return maxDBConnections;
    }
    public int getTimeBetweenEvictionRunsMillis() {
        return timeBetweenEvictionRunsMillis;
    }

    public void setTimeBetweenEvictionRunsMillis(
            int timeBetweenEvictionRunsMillis) {
        this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
    }

    public int getMinEvictableIdleTimeMillis() {
        return minEvictableIdleTimeMillis;
    }

    public void setMinEvictableIdleTimeMillis(int minEvictableIdleTimeMillis) {
        this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
    }

    public int getNumTestsPerEvictionRun() {
        return numTestsPerEvictionRun;
    }

    public void setNumTestsPerEvictionRun(int numTestsPerEvictionRun) {
        this.numTestsPerEvictionRun = numTestsPerEvictionRun;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }
    
    public void setTimeoutQueryForGetCallsOnly(boolean timeoutQueryForGetCallsOnly) {
        this.timeoutQueryForGetCallsOnly = timeoutQueryForGetCallsOnly;
    }
    
    public boolean isTimeoutQueryForGetCallsOnly() {
        return timeoutQueryForGetCallsOnly;
    }    
    /**
     * Kept apart from maxDBConnections; neither setter reads or adjusts the other field.
     */
    public void setMaxDbConnectionInPool(int maxDbConnectionInPool) {
        this.maxDbConnectionInPool = maxDbConnectionInPool;
    }

    public int getMaxDbConnectionInPool() {
        return maxDbConnectionInPool;
    }

    public int getJdbcReadTimeout() {
        return jdbcReadTimeout;
    }

    public void setJdbcReadTimeout(int jdbcReadTimeout) {
        this.jdbcReadTimeout = jdbcReadTimeout;
    }

    public int getJdbcWriteTimeout() {
        return jdbcWriteTimeout;
    }

    public void setJdbcWriteTimeout(int jdbcWriteTimeout) {
        this.jdbcWriteTimeout = jdbcWriteTimeout;
    }
}
