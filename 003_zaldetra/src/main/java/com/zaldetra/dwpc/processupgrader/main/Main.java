/*
 * Command-line entry point that configures logging, checks a leading command word, parses database
 * and batch options with commons-cli, and then runs that command against the database. The connect
 * command only runs a test select. The fix commands run the chosen upgrades inside DwpcService
 * schema-migration tracking, each through a fresh ProcessService, and log the aggregated
 * OperationStatusCounts as a table. The process exits with status 0 for help, 1 for a bad command
 * or option, and 2 when a fix reports a failure.
 */
package com.zaldetra.dwpc.processupgrader.main;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.util.StatusPrinter;

import com.zaldetra.dwpc.processupgrader.config.BatchConfig;
import com.zaldetra.dwpc.processupgrader.db.Database;
import com.zaldetra.dwpc.processupgrader.dwpc.DwpcService;
import com.zaldetra.dwpc.processupgrader.process.ProcessDao;
import com.zaldetra.dwpc.processupgrader.process.ProcessFilter;
import com.zaldetra.dwpc.processupgrader.process.ProcessService;
import com.zaldetra.dwpc.processupgrader.reporting.OperationStatusCounts;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger(Main.class);

    /**
     * One left-aligned 40-character title column followed by six right-aligned 8-character count
     * columns, shared by the header row and every data row so they line up.
     */
    private static final String COUNTS_FORMAT = "%-40s%8s%8s%8s%8s%8s%8s";

    private static final String COMMAND_HELP = "help";
    private static final String COMMAND_CONNECT = "connect";
    private static final String COMMAND_FIX_OVERLAY_GROUP = "fix-overlay-group";
    private static final String COMMAND_FIX_EXPRESSIONS = "fix-expressions";
    private static final String COMMAND_FIX_PERMISSIONS = "fix-permissions";
    private static final String COMMAND_FIX_ALL = "fix-all";
    /**
     * This order is the one shown in error messages and in the usage syntax line; membership in
     * this list decides whether the first argument is accepted as a command.
     */
    private static final List<String> ALL_COMMANDS = List.of(
        COMMAND_CONNECT,
        COMMAND_HELP,
        COMMAND_FIX_OVERLAY_GROUP,
        COMMAND_FIX_EXPRESSIONS,
        COMMAND_FIX_PERMISSIONS,
        COMMAND_FIX_ALL
    );

    private static final String DB_TYPE = "dbtype";
    private static final String DB_HOST = "dbhost";
    private static final String DB_PORT = "dbport";
    private static final String DB_NAME = "dbname";
    private static final String DB_USER = "dbuser";
    private static final String DB_PASSWORD = "dbpassword";
    private static final String ORACLE_NLS = "oraclenls";
    private static final String BATCH_SIZE = "batch";
    /**
     * Used when -batch is absent and handed to BatchConfig as is.
     */
    private static final int DEFAULT_BATCH_SIZE = 10_000;
    private static final String DRY_RUN = "dryrun";
    private static final String IGNORE_FILE = "ignorefile";
    private static final String PROCESS = "process";
    private static final String SAFE_MAPPINGS = "safemappings";

    public static void main(String[] args) throws IOException, SQLException {
        // Runs first so the usage output and every later log line already use the bundled logging
        // configuration.
        configureLogback();
        if (args.length == 0) {
            printUsage(initOptions());
            System.exit(0);
        }

        String arg0 = args[0];
        // A leading dash means the user started with an option and gave no command word, which is
        // rejected with status 1.
        if (arg0.startsWith("-")) {
            System.err.println("Please, specify one command among: " + String.join(", ", ALL_COMMANDS) + "\n");
            printUsage(initOptions());
            System.exit(1);
        }

        var command = arg0;
        if (!ALL_COMMANDS.contains(command)) {
            System.err.println("Unknown command: `" + command + "`\n");
            printUsage(initOptions());
            System.exit(1);
        }
        if (COMMAND_HELP.equals(command)) {
            printUsage(initOptions());
            System.exit(0);
        }

        // Drops the command word so commons-cli only sees options; for example "connect -dbtype
        // oracle ..." becomes "-dbtype oracle ...".
        args = Arrays.copyOfRange(args, 1, args.length);

        // Exits with status 1 on a parse error, so the database and batch parsing below can rely
        // on the required options being present.
        CommandLine commandLine = parseCommandLine(args);
        Database database = parseDatabaseOptions(commandLine);
        BatchConfig batchConfig = parseBatchConfig(commandLine);
        logBuildInfo();
        if (batchConfig.isSkipUpdates()) {
            LOGGER.warn("Running in read-only mode (-{}).", DRY_RUN);
        }
        if (batchConfig.isStableFunctionMappings()) {
            LOGGER.warn("Using safe (stable) keyword & function mappings (-{})", SAFE_MAPPINGS);
        }

        // The connection from getCachedConnection is held for the whole command and closed by
        // try-with-resources once runCommand returns or throws; the variable itself is never read.
        try (Connection ignored = database.getCachedConnection()) {
            runCommand(command, database, batchConfig);
        }
    }

    private static Database parseDatabaseOptions(CommandLine commandLine) {
        var dbType = commandLine.getOptionValue(DB_TYPE);
        var dbHost = commandLine.getOptionValue(DB_HOST);
        // The option is required, but a non-numeric port still fails here with
        // NumberFormatException.
        var dbPort = Integer.parseInt(commandLine.getOptionValue(DB_PORT));
        var dbName = commandLine.getOptionValue(DB_NAME);
        var dbUser = commandLine.getOptionValue(DB_USER);
        var dbPassword = commandLine.getOptionValue(DB_PASSWORD);
        var oracleNls = commandLine.hasOption(ORACLE_NLS);
        // The comparison is exact and case-sensitive, so -oraclenls with a dbtype of "Oracle" is
        // dropped with a warning.
        if (oracleNls && !"oracle".equals(dbType)) {
            LOGGER.warn("-{} option ignored because DB type is {}", ORACLE_NLS, dbType);
            oracleNls = false;
        }
        if (oracleNls) {
            LOGGER.info("running with Oracle NLS settings (-{})", ORACLE_NLS);
        }
        var database = new Database(dbType, dbHost, dbPort, dbName, dbUser, dbPassword);
        database.setApplyOracleNlsSettings(oracleNls);
        return database;
    }

    private static BatchConfig parseBatchConfig(CommandLine commandLine) throws IOException {
        // Falls back to the string form of DEFAULT_BATCH_SIZE, so an absent -batch yields 10000; a
        // non-numeric value throws NumberFormatException.
        int batchSize = Integer.parseInt(commandLine.getOptionValue(BATCH_SIZE, String.valueOf(DEFAULT_BATCH_SIZE)));
        boolean dryRun = commandLine.hasOption(DRY_RUN);
        String ignoreFilePath = (commandLine.getOptionValue(IGNORE_FILE));
        String processes = commandLine.getOptionValue(PROCESS);
        boolean safeMappings = commandLine.hasOption(SAFE_MAPPINGS);

        var batchConfig = new BatchConfig();
        batchConfig.setBatchSize(batchSize);
        batchConfig.setSkipUpdates(dryRun);
        batchConfig.setStableFunctionMappings(safeMappings);
        // Installs a process filter only when -process or -ignorefile was given; otherwise
        // BatchConfig keeps its own default.
        prepareProcessFilter(batchConfig, processes, ignoreFilePath);
        return batchConfig;
    }

    private static void runCommand(String command, Database database, BatchConfig batchConfig) {
        switch (command) {
            case COMMAND_CONNECT:
                testConnection(database);
                break;
            case COMMAND_FIX_OVERLAY_GROUP:
            case COMMAND_FIX_EXPRESSIONS:
            case COMMAND_FIX_PERMISSIONS:
            case COMMAND_FIX_ALL:
                // DwpcService receives the command name, and the fix lambda runs inside its
                // runWithSchemaMigrationTracking, so all selected fixes share one tracked run.
                DwpcService dwpcService = new DwpcService(database, batchConfig, command);
                dwpcService.runWithSchemaMigrationTracking(() -> fix(command, database, batchConfig));
                break;
            default:
                // Only reachable if ALL_COMMANDS gains a command with no case here; help is
                // handled in main before this point.
                throw new UnsupportedOperationException("The command " + command + " is not implemented.");
        }
    }

    private static void prepareProcessFilter(
        BatchConfig batchConfig, String processes, String ignoreFilePath
    ) throws IOException {
        Set<String> onlyAcceptedProcessNames = null;
        if (StringUtils.isNotBlank(processes)) {
            // Splits on commas with any surrounding whitespace: "a , b,c" gives {a, b, c}, and a
            // trailing comma adds nothing because split drops trailing empty strings. Set.of
            // rejects duplicates, so "a,a" throws IllegalArgumentException. Leading whitespace
            // before the first name is kept.
            onlyAcceptedProcessNames =
                Set.of(processes.split("\\s*,\\s*"));
        }
        File ignoreFile = null;
        if (ignoreFilePath != null) {
            ignoreFile = new File(ignoreFilePath);
            // A missing ignore file is accepted; only a path that exists and is not a regular
            // file, such as a directory, is rejected.
            if (ignoreFile.exists() && !ignoreFile.isFile()) {
                throw new IllegalArgumentException("Ignore file '" + ignoreFile.getAbsolutePath() + "' is not a file.");
            }
        }
        if (onlyAcceptedProcessNames != null ||
            ignoreFile != null) {
            ProcessFilter processFilter = new ProcessFilter(
                onlyAcceptedProcessNames,
                ignoreFile
            );
            batchConfig.setProcessFilter(processFilter);
            // Closes the filter when the JVM shuts down, which also covers the System.exit calls
            // made in fix.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    processFilter.close();
                } catch (IOException ignore) {
                    //nothing much to do
                }
            }));
        }
    }

    /**
     * Applies the selected fixes in a fixed order (overlay group, expressions, permissions), so
     * fix-all runs all three and each other fix command runs one. Each result is added to a
     * "Totals" entry, and the combined table is logged before the exit decision.
     */
    private static void fix(String command, Database database, BatchConfig batchConfig) {
        long start = System.currentTimeMillis();
        OperationStatusCounts counts = new OperationStatusCounts("Totals");
        if (COMMAND_FIX_OVERLAY_GROUP.equals(command) || COMMAND_FIX_ALL.equals(command)) {
            counts.add(fixVariables(database, batchConfig));
        }

        if (COMMAND_FIX_EXPRESSIONS.equals(command) || COMMAND_FIX_ALL.equals(command)) {
            counts.add(fixExpressions(database, batchConfig));
        }

        if (COMMAND_FIX_PERMISSIONS.equals(command) || COMMAND_FIX_ALL.equals(command)) {
            counts.add(fixPermissions(database, batchConfig));
        }
        //once everything done
        LOGGER.info("");
        logCountSummary(counts, true, "");
        LOGGER.info("");

        long duration = System.currentTimeMillis() - start;
        // A failed count ends the JVM with status 2 from inside the tracked run; a run without
        // failures returns normally so main can close the connection.
        if (counts.failed > 0) {
            LOGGER.error("There were errors ({}ms).", duration);
            System.exit(2);
        } else {
            LOGGER.info("Successful execution ({}ms).", duration);
        }
    }

    /**
     * Prints one row per OperationStatusCounts and recurses into subCounts, adding two spaces of
     * indent per level, with headers only on the top call. For example a child of Totals is
     * indented two spaces and its own children four.
     */
    private static void logCountSummary(OperationStatusCounts counts, boolean withHeaders, String titlePrefix) {
        if (withHeaders) {
            LOGGER.info(String.format(COUNTS_FORMAT, "", "total", "done", "pending", "n/a", "failed", "ignored"));
        }
        //format is meant to be monospaced to look like a table
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("{}", String.format(
                COUNTS_FORMAT, 
                titlePrefix+counts.title,
                counts.total,
                counts.done,
                counts.donePendingSave,
                counts.notApplicable,
                counts.failed,
                counts.ignored
            ));
        }
        for(OperationStatusCounts subCounts : counts.subCounts) {
            logCountSummary(subCounts, false, titlePrefix+"  ");
        }
    }

    private static OperationStatusCounts fixExpressions(Database database, BatchConfig batchConfig) {
        // Each fix builds its own ProcessService over a new ProcessDao, all sharing the same
        // Database.
        ProcessService processService = new ProcessService(new ProcessDao(database));
        return processService.upgradeExpressions(batchConfig);
    }

    private static OperationStatusCounts fixVariables(Database database, BatchConfig batchConfig) {
        ProcessService processService = new ProcessService(new ProcessDao(database));
        return processService.fixVariableSmObjPropOverlayGroup(batchConfig);
    }

    private static OperationStatusCounts fixPermissions(Database database, BatchConfig batchConfig) {
        ProcessService processService = new ProcessService(new ProcessDao(database));
        return processService.upgradePermissions(batchConfig);
    }

    private static void testConnection(Database database) {
        // Runs the dialect's test query; the reader callback only logs the host and port and
        // returns null because no result value is used.
        database.select("testing connectivity", database.getDialect().getTestSelect(), resultReader -> {
            LOGGER.info("connected to {}:{}", database.getHost(), database.getPort());
            return null;
        });
    }

    private static void configureLogback() {
        // The bundled file applies only when it is on the classpath and SLF4J is bound to logback;
        // otherwise the binding's own configuration stays in force.
        URL config = Main.class.getResource("/logback_config.xml");
        if (config == null || !(LoggerFactory.getILoggerFactory() instanceof LoggerContext)) {
            return;
        }
        // The cast holds because the check above confirmed the factory is a logback LoggerContext.
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        try {
            JoranConfigurator configurator = new JoranConfigurator();
            configurator.setContext(context);
            // Reset clears the current configuration so the bundled file replaces it instead of
            // adding to it.
            context.reset();
            configurator.doConfigure(config);
        } catch (JoranException ignored) {
            //logger may not work at this point
        }
        // Prints logback's status messages only if errors or warnings occurred, which is how a
        // swallowed JoranException still becomes visible.
        StatusPrinter.printInCaseOfErrorsOrWarnings(context);
    }

    private static void logBuildInfo() {
        // Missing manifest attributes show as "n/a" through ManifestInfo.
        ManifestInfo manifestInfo = ManifestUtils.getManifestInfo();
        LOGGER.info("build: {}, build time: {}", manifestInfo.getImplementationBuild(), manifestInfo.getImplementationBuildDate());
    }

    @SuppressWarnings("java:S2095")
    private static CommandLine parseCommandLine(String[] args) {
        Options options = initOptions();
        CommandLineParser parser = new DefaultParser();
        CommandLine cmd = null;
        try {
            // Missing required options, unknown options and options lacking a value raise
            // ParseException here; the handler exits with status 1, so the null initial value is
            // not returned to callers.
            cmd = parser.parse(options, args);
        } catch (ParseException e) {
            LOGGER.error(e.getMessage());
            printUsage(options);
            System.exit(1);
        }
        return cmd;
    }

    private static Options initOptions() {
        Options options = new Options();

        // Every database option except -oraclenls is required, so even the connect command fails
        // parsing without all six.
        Option dbType = new Option(DB_TYPE, null, true, "(Required) Specifies target database type.");
        dbType.setRequired(true);
        options.addOption(dbType);

        Option dbHost = new Option(DB_HOST, null, true, "(Required) Specifies target database URL.");
        dbHost.setRequired(true);
        options.addOption(dbHost);

        Option dbPort = new Option(DB_PORT, null, true, "(Required) Specifies target database port.");
        dbPort.setRequired(true);
        options.addOption(dbPort);

        Option dbName = new Option(DB_NAME, null, true, "(Required) Specifies the target database name or service name for Oracle.");
        dbName.setRequired(true);
        options.addOption(dbName);

        Option dbUser = new Option(DB_USER, null, true, "(Optional) Specifies target database user name.");
        dbUser.setRequired(true);
        options.addOption(dbUser);

        Option dbPassword = new Option(DB_PASSWORD, null, true, "(Required) Specifies target database user password.");
        dbPassword.setRequired(true);
        options.addOption(dbPassword);

        Option oracleNls = new Option(ORACLE_NLS, null, false, "to apply the NLS session settings");
        options.addOption(oracleNls);

        Option batchSize = new Option(BATCH_SIZE, null, true, "size of the batches during DB updates (default: 10000).");
        options.addOption(batchSize);

        Option dryRun = new Option(DRY_RUN, null, false, "to only simulate without modifying the DB.");
        options.addOption(dryRun);

        // Uses the three-argument constructor (name, hasArg, description), which matches the
        // four-argument form with a null long name used for the options above.
        Option ignoreFile = new Option(IGNORE_FILE, true, "path to ignore file");
        options.addOption(ignoreFile);

        Option process = new Option(
            PROCESS,
            true,
            "comma-separated list of processes to focus on "
            + "(other processes will be ignored; the ignore file still applies for the considered ones)"
        );
        options.addOption(process);

        Option safeMappings = new Option(
            SAFE_MAPPINGS,
            null,
            false,
            "to only use stable function mappings during upgrades (which should be enough in most cases)"
        );
        options.addOption(safeMappings);

        return options;
    }

    private static void printUsage(Options options) {
        HelpFormatter formatter = new HelpFormatter();
        // The help text goes to standard error, wrapped at 80 columns with no left pad and one
        // space before each description, followed by the build number and build time.
        try (PrintWriter printWriter = new PrintWriter(System.err)) {
            //noinspection deprecation
            formatter.printHelp(
                printWriter,
                80,
                "java -jar processupgrader-21.3.jar (" + String.join("|", ALL_COMMANDS) + ")",
                "\nCommands:"
                    + "\n  fix-all: successively runs all the fixes supported by this tool."
                    + "\n  fix-overlay-group: fixes the overlay group reference in the `smobjprop` field of process variables."
                    + "\n  fix-expressions: upgrades the expressions in assignments, conditions, etc."
                    + "\n  fix-permissions: enforces an execution permission open to 'Public' for all DWP-C processes."
                    + "\n  connect: validates the connection to the database. Does nothing otherwise."
                    + "\n  help: prints usage\n\n",
                options,
                0,
                1,
                ""
            );
            printWriter.flush();
            printWriter.println();
            ManifestInfo manifestInfo = ManifestUtils.getManifestInfo();
            printWriter.println("build:      " + manifestInfo.getImplementationBuild());
            printWriter.println("build time: " + manifestInfo.getImplementationBuildDate());
            printWriter.println();
        }
    }
}
