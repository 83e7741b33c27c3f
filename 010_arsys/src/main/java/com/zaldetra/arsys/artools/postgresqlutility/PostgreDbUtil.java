/*
 * Command-line tool that connects to a PostgreSQL database and builds ALTER statements for one
 * schema from JDBC metadata. With -c it turns text and varchar columns into citext, keeping each
 * varchar length as a check constraint, and turns numeric columns of size 10 with no decimals into
 * Integer. With -r it strips the "IX_<table>_" prefix from index names. main passes the arguments
 * to performOperation, which parses them, builds the connection pool and runs the chosen
 * operations, conversion first. Each operation reads metadata on one connection, closes it, then
 * hands its statements to executeCommands, which only prints them unless -x is given.
 */
package com.zaldetra.arsys.artools.postgresqlutility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.dbcp.BasicDataSourceFactory;

public class PostgreDbUtil {

    /**
     * These are the descriptions shown beside each option in the help text that parseCommandLine
     * prints; they are public and not final, so changing one changes that output.
     */
    public static String dbHostName = "DB Host Name";
    public static String dbName = "DB Name";
    public static String dbPort = "DB Port";
    public static String dbUser = "DB UserName";
    public static String dbPassword = "DB UserName Password";
    public static String dbSchemaName = "DB Schema Name";
    public static String convertDataType = "Convert Dataype: text/varchar to citext";
    public static String renameIndexes = "Rename Indexes";
    public static String executeSQL = "Execute Generated SQLs";

    /**
     * Pool built by initDatasource. Every method that reads or changes the database takes a fresh
     * connection from it, so initDatasource must run before either operation.
     */
    private DataSource dataSource;
    /**
     * Value of -s, used both as the schema pattern for metadata lookups and as the qualifier in
     * the generated SQL.
     */
    private String schemaName;
    /**
     * Stays true unless -x is present, so by default the statements are printed but never run.
     */
    private boolean isDryrun = true;

    public static void main(String args[]) throws Exception {
        PostgreDbUtil conversionUtil = new PostgreDbUtil();
        conversionUtil.performOperation(args);
    }

    /**
     * parseCommandLine ends the process on bad input, so cmd is a parsed command line here. With
     * both -c and -r, conversion finishes, including its execution, before the rename pass reads
     * index metadata.
     */
    public void performOperation(String[] args) throws Exception {
        CommandLine cmd = parseCommandLine(args);
        if (cmd.hasOption("c") || cmd.hasOption("r")) {
            initDatasource(cmd);
            if (cmd.hasOption("c")) {
                System.out.println("Performing operation: Convert Data Type");
                this.convertDataType();
            }
            if (cmd.hasOption("r")) {
                System.out.println("Performing operation: Rename Indexes");
                this.renameIndexes();
            }
        }
    }

    /**
     * Builds one rename statement for each index whose name starts with "IX_<table>_", dropping
     * that prefix. For example, IX_orders_status on table orders becomes status. Index
     * metadata has one row per indexed column, and the HashSet folds the repeats into one
     * statement. Because of the HashSet, the execution order is not fixed.
     */
    private void renameIndexes() throws SQLException {
        Set<String> oldQuries = new HashSet<>();
        Connection con = null;
        try {
            con = dataSource.getConnection();
            String catalog = con.getCatalog();
            // Only objects of type TABLE in the schema are scanned, so views are not included;
            // column 3 of this result is TABLE_NAME.
            ResultSet rs = con.getMetaData().getTables(catalog, this.schemaName, null, new String[]{"TABLE"});
            while (rs.next()) {
                String tablename = rs.getString(3);
                // unique=false asks for every index, not only unique ones, and approximate=false
                // asks for exact metadata.
                ResultSet indexes = con.getMetaData().getIndexInfo(catalog, this.schemaName, tablename, false, false);
                while (indexes.next()) {
                    String indexName = indexes.getString("INDEX_NAME");
                    // The prefix test is case-sensitive and uses this table's exact name: on table
                    // orders, IX_orders_status matches but ix_orders_status does not.
                    if (indexName.startsWith("IX_" + tablename + "_")) {
                        // strip the "IX_<table>_" prefix from the index name
                        String changedindexName = indexName.substring(("IX_" + tablename + "_").length());
                        // The old name is double-quoted so it is matched exactly as stored,
                        // including its case.
                        oldQuries.add("alter index " + this.schemaName + "." + "\"" + indexName + "\"" + " rename to " + changedindexName);
                    }
                }
            }
        } finally {
            // The metadata connection is returned before executeCommands takes its own, so the
            // statements run on a separate connection.
            if (con != null) {
                con.close();
            }
        }
        executeCommands(new ArrayList<String>(oldQuries));
    }

    /**
     * Collects, per table, the columns that shouldConvertColumn accepts, each as {name, JDBC type
     * code, type name, size}, and passes them to getCommandsForExecute. The LinkedHashMap keeps
     * tables in the order getTables returned them. A table with no matching columns still gets an
     * empty list, which produces no statements.
     */
    private void convertDataType() throws SQLException {
        Map<String, List<String[]>> tableToColumnList = new LinkedHashMap<>();
        Connection con = null;
        try {
            con = dataSource.getConnection();
            // Catalog is null here, so the search is not narrowed by catalog; renameIndexes passes
            // the connection's catalog instead.
            ResultSet rs = con.getMetaData().getTables(null, schemaName, null, new String[]{"TABLE"});
            while (rs.next()) {
                String tablename = rs.getString(3);
                ResultSet colrs = con.getMetaData().getColumns(null, schemaName, tablename, null);
                List<String[]> colNames = new ArrayList<>();
                while (colrs.next()) {
                    String columnName = colrs.getString("COLUMN_NAME");
                    int dataType = colrs.getInt("DATA_TYPE");
                    String typeName = colrs.getString("TYPE_NAME");
                    int colLength = colrs.getInt("COLUMN_SIZE");
                    int decimalPlaces = colrs.getInt("DECIMAL_DIGITS");
                    if (shouldConvertColumn(typeName, colLength, decimalPlaces)) {
                        colNames.add(new String[]{columnName, String.valueOf(dataType), String.valueOf(typeName), String.valueOf(colLength)});
                    }
                }
                tableToColumnList.put(tablename, colNames);
            }
        } finally {
            if (con != null) {
                con.close();
            }
        }
        executeCommands(getCommandsForExecute(tableToColumnList));
    }

    private void initDatasource(CommandLine cmd) throws Exception {
        Properties properties = new Properties();
        properties.setProperty("defaultTransactionIsolation", "2");
        properties.setProperty("driverClassName", "org.postgresql.Driver");
        properties.setProperty("username", cmd.getOptionValue("u"));
        properties.setProperty("password", cmd.getOptionValue("pwd"));
        properties.setProperty("url", "jdbc:postgresql://" + cmd.getOptionValue("h") + ":" + cmd.getOptionValue("p") + "/" + cmd.getOptionValue("d"));
        this.dataSource = BasicDataSourceFactory.createDataSource(properties);
        this.schemaName = cmd.getOptionValue("s");
        // -x is the only thing that turns dry-run off; it is read here, so it takes effect only
        // when an operation runs.
        if (cmd.hasOption("x")) {
            isDryrun = false;
        }
    }

    /**
     * All six connection options are required, so leaving one out raises ParseException. Both that
     * case and a run with neither -c nor -r print the help and end the process with status 1, so a
     * return always carries a parsed command line with at least one operation.
     */
    private CommandLine parseCommandLine(String[] args) {
        Options options = new Options();
        Option dbHost = new Option("h", null, true, dbHostName);
        dbHost.setRequired(true);
        options.addOption(dbHost);
        Option dbName = new Option("d", null, true, PostgreDbUtil.dbName);
        dbName.setRequired(true);
        options.addOption(dbName);
        Option dbUserName = new Option("u", null, true, dbUser);
        dbUserName.setRequired(true);
        options.addOption(dbUserName);
        // The password option has a three-letter short name and is given on the command line as
        // -pwd.
        Option dbPassword = new Option("pwd", null, true, PostgreDbUtil.dbPassword);
        dbPassword.setRequired(true);
        options.addOption(dbPassword);

        Option port = new Option("p", null, true, dbPort);
        port.setRequired(true);
        options.addOption(port);
        Option schemaName = new Option("s", null, true, dbSchemaName);
        schemaName.setRequired(true);
        options.addOption(schemaName);
        Option convert = new Option("c", null, false, PostgreDbUtil.convertDataType);
        convert.setRequired(false);
        options.addOption(convert);
        Option rename = new Option("r", null, false, PostgreDbUtil.renameIndexes);
        rename.setRequired(false);
        options.addOption(rename);
        Option execute = new Option("x", null, false, PostgreDbUtil.executeSQL);
        execute.setRequired(false);
        options.addOption(execute);
        CommandLineParser parser = new DefaultParser();
        HelpFormatter formatter = new HelpFormatter();
        CommandLine cmd = null;
        try {
            cmd = parser.parse(options, args);
            if (!cmd.hasOption("c") && !cmd.hasOption("r")) {
                System.out.println("Specify at least one operation: Convert Data Type or Rename Indexes");
                formatter.printHelp("DBUtil", options);
                System.exit(1);
            }
        } catch (ParseException ex) {
            System.out.println(ex.getMessage());
            formatter.printHelp("DBUtil", options);
            System.exit(1);
        }
        return cmd;
    }

    /**
     * Turns each selected column into SQL: a numeric column becomes Integer, any other becomes
     * citext, and every non-text column also gets a length check using its old size. For example,
     * a varchar(50) column email in table users of schema app gives "alter table app.users alter
     * column email type citext ; " and then a constraint len_email that checks
     * length(email::citext) <= 50.
     */
    private List<String> getCommandsForExecute(Map<String, List<String[]>> tableToColumnList) {
        String schema = "";
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, List<String[]>> entry : tableToColumnList.entrySet()) {
            String tableName = entry.getKey();
            List<String[]> colaumnList = entry.getValue();
            for (String[] col : colaumnList) {
                if ("numeric".equalsIgnoreCase(col[2])) {
                    // The schema prefix is left off when schemaName is null or empty, so the table
                    // name is then unqualified.
                    list.add("alter table " + (schemaName != null && !schemaName.isEmpty() ? schemaName + "." : "") + tableName + " alter column " + col[0] + " type Integer ; ");
                } else {
                    list.add("alter table " + (schemaName != null && !schemaName.isEmpty() ? schemaName + "." : "") + tableName + " alter column " + col[0] + " type citext ; ");
                    if (!"text".equalsIgnoreCase(col[2])) {
                        // keep the original varchar length limit as a check constraint
                        list.add("alter table " + (schemaName != null && !schemaName.isEmpty() ? schemaName + "." : "") + tableName + " add constraint len_" + col[0] + " check(length(" + col[0] + "::citext) <= " + col[3] + ") ; ");
                    }
                }
            }
        }
        return list;
    }

    /**
     * Runs every statement through one Statement on one connection and prints each one first. A
     * failing statement is printed with its error and counted, and the loop goes on. The total
     * printed is the list size, so it includes the failed statements. In dry-run mode the
     * statements are only printed.
     */
    private void executeCommands(List<String> queryList) throws SQLException {
        Connection con = null;
        Statement pst = null;
        int errors = 0;
        try {
            con = this.dataSource.getConnection();
            pst = con.createStatement();
            // The header is printed only when there is something to run and execution is enabled.
            if (queryList.size() > 0 && !isDryrun) {
                System.out.println("Execute following SQLs : ");
            }
            for (String query : queryList) {
                System.out.println(query);
                try {
                    if (!isDryrun) {
                        pst.executeUpdate(query);
                    }
                } catch (SQLException ex) {
                    ++errors;
                    System.out.println("failed executing " + query + ":" + ex);
                }
            }
            if (!isDryrun) {
                System.out.println("Total SQL executed: " + queryList.size());
                System.out.println("Total failed SQL : " + errors);
            }
        } finally {
            if (pst != null) {
                pst.close();
            }
            if (con != null) {
                con.close();
            }
        }
    }

    /**
     * Accepts varchar, character varying and text by type name alone, ignoring case. numeric is
     * accepted only when COLUMN_SIZE is 10 and DECIMAL_DIGITS is 0: numeric(10,0) passes, while
     * numeric(12,0) and numeric(10,2) do not.
     */
    private boolean shouldConvertColumn(String type, int length, int decimalPlaces) {
        if ("varchar".equalsIgnoreCase(type) || "character varying".equalsIgnoreCase(type) || "text".equalsIgnoreCase(type)) {
            return true;
        } else if ("numeric".equalsIgnoreCase(type) && decimalPlaces == 0 && length == 10) {
            return true;
        }
        return false;
    }
}
