package com.zaldetra.arsys.artools.arindexvendortable;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Command that rebuilds one index on each B<id> table whose id is a SCHEMAID returned by
 * getVendorSchemaIdsQuery(). It changes the database only when the server's database type contains
 * "oracle".
 */
public class ARVendorTableIndexGenerator extends ARAbstractCommand {

    private static ARLogger logger = ARLogger.getLogger("artools");

    private ARCommandReference reference = null;

    public ARVendorTableIndexGenerator() {
        this.reference = getReference();
        commandName = "arindexvendortable";
        super.setSchema("u*,p*,x*,a*,t#,L*");
    }

    /**
     * The main execution method of ARVendorTableIndexGenerator Command
     *
     * @param parameterMap An input map containing all parameters for operation
     * @return boolean value
     * @throws ARToolsException if the command cannot be executed properly
     */
    @Override
    public boolean execute(ParameterMap parameterMap) throws ARToolsException {
        this.parameterMap = parameterMap;

        try {
            boolean result = false;
            // -1 = unknown, 0 = Oracle, 1 = any other database
            int dbType = -1;

            //initialize the command
            initCommand(parameterMap);

            //get AR connection
            ARServerUser serverUser = getConnection(parameterMap);
            // Stored here so performOperation can fetch the same logged-in session without it
            // being passed as a parameter.
            reference.setCommandReference("serverUser", serverUser);
            // server info 1 is the database type
            ServerInfoMap serverInfo = serverUser.getServerInfo(new int[]{1});

            if (serverInfo != null) {
                Value dbTypeVal = serverInfo.get(1);
                if (dbTypeVal != null) {
                    // Case-insensitive substring test, so any database type string containing
                    // "oracle" selects the Oracle path.
                    if (dbTypeVal.toString().toLowerCase().indexOf("oracle") > -1) {
                        dbType = 0;
                    } else {
                        dbType = 1;
                    }
                }
            }

            // Non-Oracle counts as success without touching the database. An unknown type (null
            // map or null value) returns false.
            if (dbType == 1) {
                logger.info("Database for current AR Server is not Oracle, utility can be skipped safely.");
                result = true;
            } else if (dbType == 0) {
                result = performOperation(parameterMap);
            } else {
                logger.error("Unable to retrieve Database Type of current AR Server. Utility cannot proceed further.");
            }
            return result;

        } catch (Exception ex) {
            throw new ARToolsException(ex);
        }
    }

    /**
     * Regenerates indexes on Vendor tables used in the Join Forms
     *
     * @param parameterMap
     * @return true unless an exception occurred or an index could not be created
     */
    private boolean performOperation(ParameterMap parameterMap) {
        // retrieve the SrcServerUser
        ARServerUser serverUser = (ARServerUser) this.reference.getCommandReference("serverUser");
        // False when an exception occurs or when regenerateIndexes reports a failed CREATE INDEX.
        boolean operationStatus = false;
        try {
            SQLResult listSQL = serverUser.getListSQL(getVendorSchemaIdsQuery(), 0, false);

            List<Integer> vendorFormSchemaId = new ArrayList();
            // Every value of every row is taken as a schema id. Only ids whose B<id> table answers
            // a query are kept, and a repeated id would be kept twice.
            for (List listOfValue : listSQL.getContents()) {
                for (Iterator iterator = listOfValue.iterator(); iterator.hasNext();) {
                    Value schemaIds = (Value) iterator.next();
                    if (dbTableExists(serverUser, schemaIds.getIntValue())) {
                        vendorFormSchemaId.add(schemaIds.getIntValue());
                    }
                }
            }
            logger.info("Vendor forms found which are used in the Join forms, Vendor form IDs are - " + vendorFormSchemaId);
            operationStatus = regenerateIndexes(serverUser, vendorFormSchemaId);
        } catch (Exception e) {
            logger.error("Exception Occurred while execution. Error - " + e.getMessage(), e);
        }

        return operationStatus;
    }

    /**
     * Checks if there is a DB table correspondent to given schema Id
     *
     * @param serverUser
     * @param i
     * @return boolean
     */
    private boolean dbTableExists(ARServerUser serverUser, int i) {
        // "Where 1=2" matches no rows, so the query only shows that B<id> can be queried. For id
        // 1234 it reads "Select * From B1234 Where 1=2".
        String selectQuery = new StringBuilder().append("Select * From ")
                .append("B").append(i).append(" Where 1=2")
                .toString();
        boolean flag = false;
        try {
            logger.info("Check if DB Table Exists using select query - " + selectQuery);
            serverUser.getListSQL(selectQuery, 0, false);
            flag = true;
        } catch (ARException e) {
            logger.debug("Exception occurred while executing select query, Error - " + e.getMessage(), e);
        }

        return flag;
    }

    /**
     * @param serverUser
     * @param vendorFormSchemaId
     * @return true if the index was created on every table
     */
    private boolean regenerateIndexes(ARServerUser serverUser, List<Integer> vendorFormSchemaId) throws ARException {
        // Stays true only if every table's index was created.
        boolean returnStatus = true;
        for (Integer id : vendorFormSchemaId) {
            String tableName = "B" + id;
            // For id 57 this gives table B57 and index INDEX_E_B57.
            String indexName = "INDEX_E_" + "B" + id;

            String infoMsg = new StringBuilder().append("Processing table ").append(tableName)
                    .append(", Dropping Index if exists on table")
                    .toString();

            logger.info(infoMsg);
            // The old index is dropped first so CREATE INDEX does not fail on a name that already
            // exists.
            dropIndexIfExists(serverUser, indexName, tableName);

            logger.info("Creating Index on table - " + tableName);
            // The create call is on the left so that && never skips it after an earlier table has
            // failed.
            returnStatus = createIndexOnTable(serverUser, indexName, tableName) && returnStatus;
        }

        return returnStatus;
    }

    /**
     * Create Database indexes on tables
     *
     * @param serverUser
     * @param idx1Name
     * @param tableName
     * @return boolean based on error status
     */
    private boolean createIndexOnTable(ARServerUser serverUser, String idx1Name, String tableName) {
        // The names of the matching columns are used in the index. The regex is unanchored,
        // so any column name containing E followed by digits counts. The Java "\\d" reaches SQL as
        // \d.
        String query = "select COLUMN_NAME from ALL_TAB_COLUMNS where TABLE_NAME='" + tableName + "' And REGEXP_LIKE(COLUMN_NAME, 'E\\d+')";

        SQLResult listSQL = null;
        boolean status;
        StringBuilder indexField = new StringBuilder();
        int i = 0;
        int j = 0;
        try {
            logger.info("Retrieving Column Names for table " + tableName + ", using query - " + query);
            listSQL = serverUser.getListSQL(query, 0, true);
            // an index covers at most 32 columns
            if (listSQL.getTotalNumberOfMatches() < 32) {
                j = listSQL.getTotalNumberOfMatches();
            } else {
                j = 32;
            }
        } catch (ARException e) {
            status = false;
            logger.error("Exception occurred while retrieving columnNames for table " + tableName + ", Error - " + e.getMessage(), e);
            return status;
        }
        // Columns are listed by the names returned. For columns E2, E7 and E9 this builds
        // ", E2, E7, E9".
        for (; i < j; i++) {
            indexField.append(",").append(" ").append(((List) listSQL.getContents().get(i)).get(0));
        }

        if (indexField.length() == 0) {
            logger.info("No matching columns found for table " + tableName + ", no index created.");
            return true;
        }

        StringBuilder indexQuery = new StringBuilder();
        indexQuery.append("CREATE INDEX ").append(idx1Name).append(" ON ").append(tableName).append(" ( ");
        // substring(2) drops the leading ", ". The builder is not empty here, since a table with
        // no matching columns has already returned above.
        indexQuery.append(indexField.substring(2));
        indexQuery.append(")");

        try {
            logger.info("Creating Indexes on table " + tableName + ", using query - " + indexQuery);
            serverUser.getListSQL(indexQuery.toString(), 0, true);
        } catch (ARException e) {
            status = false;
            logger.error("Exception occurred while creating Index on table " + tableName + ", Error - " + e.getMessage(), e);
            return status;
        }

        return true;
    }

    /**
     * Method to drop index if exists
     *
     * @param serverUser
     * @param indexName
     * @param tableName
     */
    private void dropIndexIfExists(ARServerUser serverUser, String indexName, String tableName) {
        // The statement names only the index. tableName is used just for the log message.
        String dropIndexQuery = new StringBuilder().append("DROP INDEX ").append(indexName).toString();

        try {
            serverUser.getListSQL(dropIndexQuery, 0, false);
            logger.info(String.format("Index [ %s ] on table %s is dropped.", indexName, tableName));
        } catch (ARException e) {
            //Safe to ignore
        }
    }

    /**
     * Get the query for Get All Vendor Form Schemas
     *
     * @return String query
     */
    private String getVendorSchemaIdsQuery() {
        // Builds "Select SCHEMAID From ARSCHEMA where SCHEMATYPE = 5".
        return new StringBuilder().append("Select SCHEMAID From ").append("ARSCHEMA")
                .append(" where SCHEMATYPE = ").append(5).toString();
    }

    @Override
    public boolean isSupported(ARServerUser serverUser) throws ARToolsException {
        boolean flag = false;
        try {
            // only applicable for admin users
            if (serverUser.isAdministrator()) {
                flag = true;
            }
        } catch (ARException arex) {
            throw new ARToolsException(arex);
        }
        return flag;
    }

    @Override
    public String printUsage() {
        StringBuilder usage = new StringBuilder();

        usage.append("Usage: ").append("AR Database Index Generator for Vendor Forms for Oracle Database").append("\n")
                .append("--------------------------------------------------------------------------------------------------------")
                .append("\n\t[-u user] [-p password] [-a authString] [-x server] [-t tcpPort] [-L logFileName]")
                .append("\n------------------------------------------------------------------------------------------------------");

        return usage.toString();
    }

    /**
     * This is the main method of vendor table index generator
     *
     * @param args command line arguments
     */
    public static void main(String args[]) {
        logger.info("Initializing Vendor Form Database Index Generator Utility.");
        // Create the command
        IARCommand iarCommand = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_VENDORFORM_DBINDEX_GENERATOR);

        //Set the command into context
        ARCommandContext context = ARCommandContext.getInstance();
        iarCommand.getParameterMap();
        context.setCommandInContext(iarCommand);

        OutputWriter oputWriter = iarCommand.getOutputWriter();
        try {
            ParameterMap parameterMap = null;

            // With no arguments, usage is shown and the arguments are read from the console
            // instead.
            if (args.length == 0) {
                oputWriter.driverPrintPrompt(iarCommand.printUsage());
                parameterMap = iarCommand.acceptParameters();
            } else {
                parameterMap = iarCommand.processCommand(args);
            }
            if (iarCommand.execute(parameterMap)) {
                logger.info("Utility execution completed successfully...");
            } else {
                logger.info("Utility execution completed with errors...");
            }
        } catch (ARToolsException arex) {
            logger.error("Excecption occurred while execution, Error - " + arex.getMessage(), arex);
        }
    }

    /**
     * Returns an active AR connection
     *
     * @param parameterMap
     * @return ARServerUser
     * @throws com.zaldetra.arsys.artools.ARToolsException
     */
    private ARServerUser getConnection(ParameterMap parameterMap) throws ARToolsException {
        ARServerUser serverUser = null;

        try {
            // Locale and overlay groups are set on the session before login().
            serverUser = ARCommandHelper.getInstance().getARConnection(parameterMap, 0).getServerUser();
            serverUser.setLocale("en_US.UTF8");
            serverUser.setDesignOverlayGroup("1");
            serverUser.setOverlayGroup("1");
            serverUser.login();

        } catch (Exception exception) {
            // Every failure here, login included, is reported as a connection failure.
            throw new ARToolsException("Unable to connect to source server", exception);
        }
        return serverUser;
    }

    @Override
    public ParameterMap acceptParameters() throws ARToolsException {
        try {
            String arguments = InputReader.getString("\nArguments : ", null);
            parameterMap = processCommand(arguments);
            return parameterMap;
        } catch (Exception ex) {
            throw new ARToolsException(ex);
        }
    }
}
