/*
 * Runs an interactive driver thread that reads short command codes from its current input, calls
 * ARServerUser on the thread's session and prints headers, statuses and results through one shared
 * OutputWriter. Each thread keeps its state in a ThreadControlBlock that run creates and stores in
 * a ThreadLocal, so the static getThreadControlBlockPtr, used by InputReader and every command
 * method, finds the calling thread's block. run reads the options, opens the output file, pushes
 * the input, loops in processCommands, and always tears the block down in its finally step. The lt
 * command starts further drivers, and wt joins them.
 */
package com.zaldetra.arsys.demo.javadriver;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The interactive Java API driver. It reads commands, one short code per line followed by the
 * answers to its prompts, from standard input or from files (the same layout the API recorder
 * writes, so a recorded session can be replayed), runs them against a server through
 * ARServerUser and prints the results. Commands can launch further driver threads, each with its
 * own session, input and output, to put load on a server; PerfJavaDriver adds timing logs.
 */
public class JavaDriver extends Thread {
    /** The largest random number plus one; numbers run from 0 to RAND_MAX - 1. */
    public static final int RAND_MAX = 32768;

    /** True for the plain driver; PerfJavaDriver clears it so transactions reach its perf log. */
    static boolean javaDriverOnly = true;

    /**
     * Static, so every driver thread prints through this same writer.
     */
    static OutputWriter outputWriter = new OutputWriter();

    /** The block of the thread that is running; set when each driver thread starts. */
    private static final ThreadLocal<ThreadControlBlock> currentBlock = new ThreadLocal<ThreadControlBlock>();

    /**
     * Static, so the last -r option parsed by any thread sets it for all threads.
     */
    private static String resultDirectory;

    /**
     * Null until the first getRandomNumber call creates it under the class lock.
     */
    private static RandomNumberThread randomNumberThread;

    /**
     * Next thread number to hand out. run increments it under the class lock, so numbers follow
     * the order in which threads reach run (0, 1, 2 ...), not the order of the lt commands.
     */
    private static int threadCount = 0;

    /**
     * Drivers started by lt and not yet collected by wt. Every access synchronizes on the list
     * itself, because lt and wt can run on different driver threads.
     */
    private static final List<JavaDriver> launchedThreads = new ArrayList<JavaDriver>();

    /** The storage this driver's thread takes its block from. */
    protected ThreadControlLocalStorage localStorage;

    /**
     * Never null: setCommandLineArgs turns null into an empty array, so parseCommandLine's loop
     * runs zero times.
     */
    private String[] commandLineArgs = new String[0];

    /**
     * Only the primary thread prints the banner in initCommandProcessing.
     */
    private boolean primaryThread;

    private String inputFileName;

    private String outputFileName;

    /**
     * When nonzero, endCall prints the elapsed time after each successful API call.
     */
    private long outputSettingValue;

    private int outputCount;

    /**
     * Wall-clock start of run, used for the elapsed time printed when the thread ends.
     */
    private long sessionStart;

    /**
     * Set by beginAPICall; endAPICall subtracts it from the time at which the call ended to get
     * apiElapsed.
     */
    private long apiStart;

    private long apiElapsed;

    /**
     * Set by q, x or e. processCommands checks it only before reading the next command, so the
     * current command always completes.
     */
    private boolean exitRequested;

    /**
     * Becomes true once usage has been printed, so run does not print it again and
     * destroyThreadControlBlockPtr prints no elapsed-time line.
     */
    private boolean usageOnly;

    public static void main(String[] args) {
        // start, not run, so main returns at once and all of the driver's work, including its
        // ThreadLocal block, belongs to the new thread.
        JavaDriver driver = new JavaDriver();
        driver.setCommandLineArgs(args);
        driver.setPrimaryThread(true);
        driver.start();
    }

    public void setCommandLineArgs(String[] args) {
        this.commandLineArgs = args != null ? args : new String[0];
    }

    public void setPrimaryThread(boolean primaryThread) {
        this.primaryThread = primaryThread;
    }

    public boolean isPrimaryThread() {
        return primaryThread;
    }

    public void setInputFileName(String inputFileName) {
        this.inputFileName = inputFileName;
    }

    public void setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
    }

    public static ThreadControlBlock getThreadControlBlockPtr() {
        // Null on any thread that is not inside a driver's run, because run sets the ThreadLocal
        // only at its start and removes it at its end.
        return currentBlock.get();
    }

    public static String getResultDirectory() {
        return resultDirectory;
    }

    static void setResultDirectory(String dir) {
        resultDirectory = dir;
    }

    /** Returns the next number from the shared generator thread, started on first use. */
    static int getRandomNumber() {
        RandomNumberThread generator;
        // The class lock covers only creating or fetching the generator. The number itself is
        // requested outside the lock, so threads do not hold the lock while a number is produced.
        synchronized (JavaDriver.class) {
            if (randomNumberThread == null) {
                // The seed is the low 32 bits of the current time, because the cast drops the high
                // bits.
                randomNumberThread = new RandomNumberThread((int) System.currentTimeMillis());
                randomNumberThread.setDaemon(true);
                randomNumberThread.start();
            }
            generator = randomNumberThread;
        }
        return generator.getRandomNumber();
    }

    /** Creates this thread's block; subclasses hand out their own kind. */
    protected ThreadControlBlock initThreadControlBlockPtr() {
        localStorage = new ThreadControlLocalStorage();
        // Each driver instance gets fresh storage. The value returned by get() is cast, so the
        // storage of a subclass must return a ThreadControlBlock, or a ClassCastException ends the
        // thread.
        return (ThreadControlBlock) localStorage.get();
    }

    /** A new driver of the same kind, for the "launch thread" command. */
    protected JavaDriver instantiateJavaDriver() {
        return new JavaDriver();
    }

    public void run() {
        ThreadControlBlock block = initThreadControlBlockPtr();
        // Stored before any other work, because processCommands and InputReader look the block up
        // through getThreadControlBlockPtr.
        currentBlock.set(block);
        synchronized (JavaDriver.class) {
            block.setThreadNumber(threadCount++);
        }
        sessionStart = System.currentTimeMillis();
        try {
            // parseCommandLine returns false both for help, where usageOnly is already set and
            // usage already printed, and for a bad option. In the second case the error is printed
            // first and the usage follows here. Example: "-x 1" prints the unknown-option error
            // and then the usage.
            if (!parseCommandLine(commandLineArgs)) {
                if (!usageOnly) {
                    printUsage();
                    usageOnly = true;
                }
                return;
            }
            if (outputFileName != null) {
                block.openOutputFile(outputFileName);
            }
            if (inputFileName != null) {
                block.pushInputFile(new InputFile(inputFileName));
            } else {
                // Without -i the thread reads its commands from standard input.
                block.pushInputFile(new InputFile(System.in, true));
            }
            initCommandProcessing();
            processCommands();
        } catch (FileNotFoundException e) {
            outputWriter.driverPrintError(" **** cannot open " + e.getMessage() + "\n");
        } catch (Exception e) {
            outputWriter.driverPrintError(" **** " + e + "\n");
        } finally {
            try {
                // Cleanup runs even after a failure or a usage-only exit. The ThreadLocal is
                // removed only afterwards, because destroyThreadControlBlockPtr finds the block
                // through it.
                destroyThreadControlBlockPtr(true);
            } catch (IOException e) {
                System.err.println("Error closing the driver thread: " + e);
            }
            currentBlock.remove();
        }
    }

    /**
     * Reads the options: -i input file, -o output file, -s output setting, -c first output
     * count, -r result directory, -h usage. Returns false when the driver should not run.
     */
    boolean parseCommandLine(String[] args) {
        // Options are pairs: each flag is exactly two characters and takes the next argument as
        // its value, so i moves forward by two for each option. Example: "-i cmds.txt -o out.txt"
        // sets both file names.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            // Help is checked before the pair rule, so -h needs no value and stops parsing at
            // once.
            if (arg.equals("-h") || arg.equals("-?") || arg.equals("--help")) {
                printUsage();
                usageOnly = true;
                return false;
            }
            // Examples that fail here: "-input x", because the flag is longer than two characters,
            // and a trailing "-o" with no value.
            if (!arg.startsWith("-") || arg.length() != 2 || i + 1 >= args.length) {
                outputWriter.driverPrintError(" **** unknown or incomplete option: " + arg + "\n");
                return false;
            }
            String value = args[++i];
            // If an option appears twice, its later value overwrites the earlier one.
            switch (arg.charAt(1)) {
            case 'i':
                inputFileName = value;
                break;
            case 'o':
                outputFileName = value;
                break;
            case 's':
                try {
                    setOutputSetting(value);
                } catch (NumberFormatException e) {
                    outputWriter.driverPrintError(" **** output setting is not a number: " + value + "\n");
                    return false;
                }
                break;
            case 'c':
                try {
                    setOutputCount(value);
                } catch (NumberFormatException e) {
                    outputWriter.driverPrintError(" **** output count is not a number: " + value + "\n");
                    return false;
                }
                break;
            case 'r':
                setResultDirectory(value);
                break;
            default:
                outputWriter.driverPrintError(" **** unknown option: " + arg + "\n");
                return false;
            }
        }
        return true;
    }

    void printUsage() {
        outputWriter.printResult("Usage: " + getClass().getSimpleName()
                + " [-i inputFile] [-o outputFile] [-s outputSetting] [-c outputCount] [-r resultDirectory] [-h]\n"
                + "  Without -i, commands are read from standard input; type h for the commands.\n");
    }

    /** Called once the options are read, before the first command. */
    public void initCommandProcessing() {
        if (primaryThread) {
            outputWriter.printResult("Java API Driver\n");
        }
    }

    protected void setOutputSetting(String setting) {
        // Surrounding spaces are trimmed. A value that is not a number throws
        // NumberFormatException, which parseCommandLine catches and reports.
        outputSettingValue = Long.parseLong(setting.trim());
    }

    protected void setOutputCount(String outputCount) {
        this.outputCount = Integer.parseInt(outputCount.trim());
    }

    protected int getOutputCount() {
        return outputCount;
    }

    long getDriverOutputSetting() {
        return outputSettingValue;
    }

    void processCommands() throws IOException {
        ThreadControlBlock block = getThreadControlBlockPtr();
        // The loop ends when exit is requested or when readLine returns null, which it does once
        // the last input has been used up. Blank lines are skipped and never become the current
        // command.
        while (!exitRequested) {
            String command = InputReader.readLine("\nCommand: ");
            if (command == null) {
                break;
            }
            command = command.trim();
            if (command.length() == 0) {
                continue;
            }
            block.setCurrentCommand(command);
            executeCommand(command);
        }
    }

    /** Runs one command; returns false for an unknown command. */
    boolean executeCommand(String command) throws IOException {
        // A new CommandProcessor is created for every command.
        CommandProcessor processor = new CommandProcessor();
        ThreadControlBlock block = getThreadControlBlockPtr();
        // Matching ignores case, so "GE" runs get entry. The original text is still used in the
        // unknown-command message.
        String cmd = command.toLowerCase();
        switch (cmd) {
        case "h":
        case "?":
            printHelp();
            return true;
        case "q":
        case "x":
        case "e":
            exitRequested = true;
            return true;
        case "log":
        case "init":
            login();
            return true;
        case "term":
            terminate();
            return true;
        case "ver":
            verifyUser();
            return true;
        case "ge":
            getEntry();
            return true;
        case "ce":
            createEntry();
            return true;
        case "se":
            setEntry();
            return true;
        case "de":
            deleteEntry();
            return true;
        case "gle":
            getListEntry();
            return true;
        case "gls":
            getListForm();
            return true;
        case "sl":
            processor.sleepTimer();
            return true;
        case "msl":
            processor.millisecondSleepTimer();
            return true;
        case "rsl":
            processor.randomSleepTimer();
            return true;
        case "rwt":
            processor.releaseWaitingThreads();
            return true;
        case "wfr":
            outputWriter.driverPrintHeader("WAIT FOR RELEASE");
            // No further commands are read on this thread until waitForFlag returns.
            block.getReleaseObject().waitForFlag();
            return true;
        case "lt":
            launchThread();
            return true;
        case "wt":
            waitForThreads();
            return true;
        case "ex":
            executeFile();
            return true;
        case "bt":
            // An empty answer names the transaction "T".
            block.beginTransaction(InputReader.getString("Transaction name: ", "T"));
            return true;
        case "et":
            // endTransaction returns false when no transaction is open. That is reported as an
            // error, but the command still counts as known.
            if (!block.endTransaction()) {
                outputWriter.driverPrintError(" **** no transaction is open\n");
            }
            return true;
        case "os":
            // The answer is turned back into text so the same parsing as for -s and -c applies,
            // and an empty answer gives 0. For oc, a value outside the int range makes
            // Integer.parseInt throw; nothing catches that here, so it reaches run's catch and
            // ends the thread.
            setOutputSetting(String.valueOf(InputReader.getLong("Output setting (0): ", 0)));
            return true;
        case "oc":
            setOutputCount(String.valueOf(InputReader.getLong("Output count (0): ", 0)));
            return true;
        default:
            // processCommands ignores this false result and goes on to read the next command.
            outputWriter.driverPrintError(" **** unknown command: " + command + " (h for help)\n");
            return false;
        }
    }

    void printHelp() {
        outputWriter.printResult("\n Commands:\n"
                + "   log  login (user, password, locale, server, port)   term  logout   ver  verify user\n"
                + "   ge   get entry      ce  create entry     se  set entry     de  delete entry\n"
                + "   gle  get list entry (qualification)      gls get list of forms\n"
                + "   sl   sleep seconds  msl sleep milliseconds   rsl random sleep\n"
                + "   wfr  wait for release   rwt release waiting threads\n"
                + "   lt   launch thread (input file, output file)   wt  wait for launched threads\n"
                + "   ex   execute commands from a file   bt/et begin/end transaction\n"
                + "   os   output setting     oc  output count     q   quit\n");
    }

    private boolean requireContext() {
        // Every API command except log and term passes through this session check.
        if (getThreadControlBlockPtr().getContext() == null) {
            outputWriter.driverPrintError(" **** not logged in (use log)\n");
            return false;
        }
        return true;
    }

    void login() throws IOException {
        outputWriter.driverPrintHeader("LOGIN");
        String user = InputReader.getString("User name: ", "Demo");
        String password = InputReader.getString("Password: ", "");
        String locale = InputReader.getString("Locale: ", "");
        String server = InputReader.getString("Server: ", "localhost");
        int port = InputReader.getInt("Port (0): ", 0);
        ThreadControlBlock block = getThreadControlBlockPtr();
        // Logging in again first logs out the previous session. The new context is stored before
        // login is tried, so it stays the thread's context even if login fails.
        if (block.getContext() != null) {
            block.getContext().logout();
        }
        ARServerUser context = new ARServerUser(user, password, locale, server, port);
        block.setContext(context);
        // The timed bracket covers only the login call, not the prompts.
        beginAPICall();
        try {
            context.login();
            endCall(context);
        } catch (ARException e) {
            failCall(e);
        }
    }

    void terminate() {
        outputWriter.driverPrintHeader("TERMINATE");
        ThreadControlBlock block = getThreadControlBlockPtr();
        // Without a session, term prints only its header. The logout is logged with an empty
        // status list, because no status is read from the context here.
        if (block.getContext() != null) {
            beginAPICall();
            block.getContext().logout();
            endAPICall(new ArrayList<StatusInfo>());
            block.setContext(null);
        }
    }

    void verifyUser() {
        outputWriter.driverPrintHeader("VERIFY USER");
        if (!requireContext()) {
            return;
        }
        ARServerUser context = getThreadControlBlockPtr().getContext();
        beginAPICall();
        try {
            context.verifyUser();
            endCall(context);
        } catch (ARException e) {
            failCall(e);
        }
    }

    void getEntry() throws IOException {
        outputWriter.driverPrintHeader("GET ENTRY");
        String schema = InputReader.getString("Form name: ", "");
        String entryId = readEntryId();
        int[] fields = readIntArray("Number of fields to return (all): ");
        // All prompts are answered before the session check, so a command that fails for lack of a
        // session still uses up its answers. Without this, the next command would read leftover
        // answers as command codes. The other entry commands follow the same order.
        if (!requireContext()) {
            return;
        }
        ARServerUser context = getThreadControlBlockPtr().getContext();
        beginAPICall();
        try {
            Entry entry = context.getEntry(schema, entryId, fields);
            endCall(context);
            // The entry is printed only when the call succeeds.
            outputWriter.printEntry("", "Entry:", entry);
        } catch (ARException e) {
            failCall(e);
        }
    }

    void createEntry() throws IOException {
        outputWriter.driverPrintHeader("CREATE ENTRY");
        String schema = InputReader.getString("Form name: ", "");
        Entry entry = readEntry();
        if (!requireContext()) {
            return;
        }
        ARServerUser context = getThreadControlBlockPtr().getContext();
        beginAPICall();
        try {
            String id = context.createEntry(schema, entry);
            endCall(context);
            outputWriter.printResult("   Entry id: " + id + "\n");
        } catch (ARException e) {
            failCall(e);
        }
    }

    void setEntry() throws IOException {
        outputWriter.driverPrintHeader("SET ENTRY");
        String schema = InputReader.getString("Form name: ", "");
        String entryId = readEntryId();
        Entry entry = readEntry();
        long time = InputReader.getLong("Get time (0): ", 0);
        int option = InputReader.getInt("Set option (0): ", 0);
        if (!requireContext()) {
            return;
        }
        ARServerUser context = getThreadControlBlockPtr().getContext();
        beginAPICall();
        try {
            // A get time of 0 is passed as null; any other number becomes a Timestamp.
            context.setEntry(schema, entryId, entry, time != 0 ? new Timestamp(time) : null, option);
            endCall(context);
        } catch (ARException e) {
            failCall(e);
        }
    }

    void deleteEntry() throws IOException {
        outputWriter.driverPrintHeader("DELETE ENTRY");
        String schema = InputReader.getString("Form name: ", "");
        String entryId = readEntryId();
        int option = InputReader.getInt("Delete option (0): ", 0);
        if (!requireContext()) {
            return;
        }
        ARServerUser context = getThreadControlBlockPtr().getContext();
        beginAPICall();
        try {
            context.deleteEntry(schema, entryId, option);
            endCall(context);
        } catch (ARException e) {
            failCall(e);
        }
    }

    void getListEntry() throws IOException {
        outputWriter.driverPrintHeader("GET LIST ENTRY WITH FIELDS");
        String schema = InputReader.getString("Form name: ", "");
        String qual = InputReader.getString("Qualification: ", "");
        int first = InputReader.getInt("First retrieve (0): ", 0);
        int max = InputReader.getInt("Maximum retrieve (0): ", 0);
        int[] fields = readIntArray("Number of fields to return (all): ");
        if (!requireContext()) {
            return;
        }
        ARServerUser context = getThreadControlBlockPtr().getContext();
        beginAPICall();
        try {
            // An empty qualification passes null. Parsing happens inside the timed bracket, so a
            // parse error goes through failCall like a failed call.
            QualifierInfo q = qual.length() > 0 ? context.parseQualification(schema, qual) : null;
            OutputInteger matches = new OutputInteger();
            List<Entry> entries = context.getListEntryObjects(schema, q, first, max, null, fields, true, matches);
            endCall(context);
            // The match count comes from the OutputInteger that getListEntryObjects fills.
            outputWriter.printResult("   Number of matches: " + matches.intValue() + "\n");
            for (Entry entry : entries) {
                outputWriter.printEntry("   ", "Entry:", entry);
            }
        } catch (ARException e) {
            failCall(e);
        }
    }

    void getListForm() {
        outputWriter.driverPrintHeader("GET LIST FORM");
        if (!requireContext()) {
            return;
        }
        ARServerUser context = getThreadControlBlockPtr().getContext();
        beginAPICall();
        try {
            List<String> forms = context.getListForm();
            endCall(context);
            outputWriter.printResult("   Number of forms: " + forms.size() + "\n");
            for (String form : forms) {
                outputWriter.printResult("      " + form + "\n");
            }
        } catch (ARException e) {
            failCall(e);
        }
    }

    /** Reads an entry id the way the recorder writes it: a count, then one id part per line. */
    String readEntryId() throws IOException {
        // Parts are joined with '|'. Example: a count of 2 with answers "A" and "B" gives "A|B",
        // and a count of 0 gives an empty id.
        int count = InputReader.getInt("Number of entry id parts (1): ", 1);
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                id.append('|');
            }
            id.append(InputReader.getString("Entry id: ", ""));
        }
        return id.toString();
    }

    /** Reads a count and that many numbers; an empty count means none given (null). */
    int[] readIntArray(String prompt) throws IOException {
        // An empty or negative count gives null, which getEntry and getListEntry pass on as the
        // field list. A count of 0 gives an empty array. Example: answers "2", "1", "8" give {1,
        // 8}.
        long count = InputReader.getLong(prompt, -1);
        if (count < 0) {
            return null;
        }
        int[] values = new int[(int) count];
        for (int i = 0; i < count; i++) {
            values[i] = InputReader.getInt("   Field id: ", 0);
        }
        return values;
    }

    /** Reads field/value pairs: a count, then a field id line and a value line for each. */
    Entry readEntry() throws IOException {
        int count = InputReader.getInt("Number of fields (0): ", 0);
        Map<Integer, Value> values = new LinkedHashMap<Integer, Value>();
        for (int i = 0; i < count; i++) {
            int fieldId = InputReader.getInt("   Field id: ", 0);
            String text = InputReader.getString("   Value: ", "");
            // The literal answer "null" gives an empty Value; any other answer, even an empty one,
            // becomes a text value. If a field id repeats, the map keeps the field's first
            // position but stores the later value.
            values.put(fieldId, "null".equals(text) ? new Value() : new Value(text));
        }
        Entry entry = new Entry();
        entry.putAll(values);
        return entry;
    }

    void launchThread() throws IOException {
        outputWriter.driverPrintHeader("LAUNCH THREAD");
        // An empty answer gives null. For the output file, null means the launched thread opens no
        // output file. A missing input file stops the command, but only after both prompts have
        // been answered.
        String input = InputReader.getString("Input file: ", null);
        String output = InputReader.getString("Output file (standard out): ", null);
        if (input == null) {
            outputWriter.driverPrintError(" **** a launched thread needs an input file\n");
            return;
        }
        // instantiateJavaDriver lets a subclass launch drivers of its own kind.
        JavaDriver driver = instantiateJavaDriver();
        driver.setInputFileName(input);
        driver.setOutputFileName(output);
        driver.setPrimaryThread(false);
        synchronized (launchedThreads) {
            // The driver is listed before it starts, so a wt that comes later always finds it.
            launchedThreads.add(driver);
        }
        driver.start();
    }

    void waitForThreads() {
        outputWriter.driverPrintHeader("WAIT FOR LAUNCHED THREADS");
        List<JavaDriver> threads;
        synchronized (launchedThreads) {
            // The list is copied and cleared under the lock, and the joins happen outside it, so
            // lt on other threads is never blocked while this thread waits. Drivers launched
            // during the wait are left for a later wt.
            threads = new ArrayList<JavaDriver>(launchedThreads);
            launchedThreads.clear();
        }
        for (JavaDriver driver : threads) {
            if (driver == this) {
                continue;
            }
            try {
                driver.join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored. The drivers not yet joined are dropped from the
                // list without being waited for.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    void executeFile() throws IOException {
        String name = InputReader.getString("Filename: ", null);
        if (name == null) {
            return;
        }
        try {
            // The file becomes the current input. When it runs out, InputReader pops it and
            // reading goes on from the input that ran ex.
            getThreadControlBlockPtr().pushInputFile(new InputFile(name));
        } catch (FileNotFoundException e) {
            outputWriter.driverPrintError(" **** cannot open " + name + "\n");
        }
    }

    public void beginAPICall() {
        apiStart = System.currentTimeMillis();
    }

    public void endAPICall(List<StatusInfo> statusList) {
        // apiElapsed is computed before the status is logged, so the logging time is not included
        // in it.
        apiElapsed = System.currentTimeMillis() - apiStart;
        try {
            logResult(statusList, apiStart);
        } catch (IOException e) {
            outputWriter.driverPrintError(" **** " + e + "\n");
        }
    }

    private void endCall(ARServerUser context) {
        // After a success, the statuses come from the context's last status; failCall takes them
        // from the exception instead.
        endAPICall(context.getLastStatus());
        if (getDriverOutputSetting() != 0) {
            printAuxillaryStatus();
        }
    }

    private void failCall(ARException e) {
        endAPICall(e.getLastStatus());
        outputWriter.printARException(e);
    }

    /** Prints the status of the call that started at startTime. */
    protected void logResult(List<StatusInfo> statusList, long startTime) throws IOException {
        // startTime is not used here; it is passed in so an override can use it.
        outputWriter.printStatusInfoList("   ", "Status List:", statusList);
    }

    /** Prints the time the last API call took. */
    void printAuxillaryStatus() {
        outputWriter.printResult("Elapsed milliseconds: " + apiElapsed + "\n");
    }

    /**
     * Ends this thread's work: closes an open transaction, its input and output files and its
     * session; with logESTime it prints how long the thread ran.
     */
    protected void destroyThreadControlBlockPtr(boolean logESTime) throws IOException {
        ThreadControlBlock block = getThreadControlBlockPtr();
        // Null when called on a thread whose block was never set.
        if (block == null) {
            return;
        }
        try {
            // Any open transaction is closed first. If closing it or the elapsed-time print
            // throws, the finally step still closes the input files, the session and the output
            // file, in that order.
            block.endTransaction();
            if (logESTime && !usageOnly) {
                outputWriter.printResult("\nThread " + block.getThreadNumber() + " elapsed time: "
                        + (System.currentTimeMillis() - sessionStart) + " ms\n");
            }
        } finally {
            block.closeInputFiles();
            if (block.getContext() != null) {
                block.getContext().logout();
                block.setContext(null);
            }
            block.closeOutputFile();
        }
    }
}
