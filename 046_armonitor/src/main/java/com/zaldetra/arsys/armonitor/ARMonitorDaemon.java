/*
 * Runs a local process-monitor daemon and exposes it over Java RMI so callers can start, stop,
 * query and reconfigure the monitored processes. main parses the optional arguments, sets up
 * logging and properties, and exits if an instance already answers on the RMI port. Otherwise it
 * generates a random session password, binds this object in a registry and gives the encrypted
 * password to a ProcessController that does the process work. Most remote methods admit the caller
 * only when it runs on the same machine or supplies the plain session password, then delegate to
 * the shared static controller and log the outcome. Command edits rewrite the monitor config file
 * with the file monitor toggled around the write, and new commands are checked against a prefix
 * whitelist that is built after the controller is initialized.
 */
package com.zaldetra.arsys.armonitor;

import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.armonitor.exception.ARMonitorException;
import com.zaldetra.arsys.armonitor.util.ARMonitorProperties;
import com.zaldetra.arsys.armonitor.util.FileMonitor;
import com.zaldetra.arsys.armonitor.util.ProcessController;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.utils.CatalogReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

/**
 * Remote object exported on the port from ARMonitorProperties; main creates one instance and binds
 * it under the name ARMonitorService, while controller, RMI_PORT and validCmdSet are static and
 * shared by every call.
 */
public class ARMonitorDaemon extends UnicastRemoteObject implements ARMonitorService {
	private static ARLogger logger = ARLogger.getLogger("armonitor");
	/**
	 * Character pools for generateRandomPassword; lowercase fills whatever slots remain after the
	 * required capitals, digits and special characters are placed.
	 */
	private static final char[] CAPS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] DIGITS = "0123456789".toCharArray();
	private static final char[] SPL_CHARS = "!@#$%^&*_=+-/".toCharArray();

	/**
	 * Together these fix each session password at 8 characters: 2 capitals, 2 digits, 1 special
	 * and the remaining 3 lowercase. The three counts must sum to less than PASSWORD_LENGTH, or
	 * getNextIndex would keep looking for a free slot forever.
	 */
	private static final int PASSWORD_LENGTH = 8;
	private static final int NO_OF_CAPS_LETTER = 2;
	private static final int NO_OF_DIGITS = 2;
	private static final int NO_OF_SPL_CHARS = 1;
	/**
	 * Created and initialized in main after the RMI binding; all process operations delegate to
	 * this shared instance.
	 */
	private static ProcessController controller = null;
	/**
	 * Holds 0 until main reads it from the loaded properties, so isARMonitorRunning and the
	 * shutdown latch depend on main having run initProperties first.
	 */
	private static int RMI_PORT = 0;
	public String clientHost;
	/**
	 * Plain session password that a caller on another host must pass as the key. In main it comes
	 * from generateRandomPassword and is therefore non-null.
	 */
	private String password;
	private final FileSystem fileSystem = FileSystems.getDefault();
	/**
	 * Encrypted form of the password from encryptPassword; main hands this form, not the plain
	 * one, to the controller.
	 */
	private String encryptedPassword;
	/**
	 * Allowed command prefixes filled by initEnvVariable and read by validateCommand; it stays
	 * null until main has initialized the controller.
	 */
	private static Set<String> validCmdSet;

	/**
	 * Exports the object on the configured remote-object port before storing both passwords; a
	 * RemoteException here makes main exit with status -1.
	 */
	public ARMonitorDaemon(String password, String encryptedPassword) throws RemoteException, ARMonitorException {
		super(ARMonitorProperties.getRemoteObjectPort());
		this.password = password;
		this.encryptedPassword = encryptedPassword;
	}

	/**
	 * Checks whether remote method calls are coming from the same machine.
	 * 
	 * @return true if remote method call is coming from the same machine
	 */
	private boolean isSameMachine() {
		// Admits the caller when its address string equals the local host address, when its name
		// resolves to the same address as the local host, or when it resolves to a loopback
		// address. getClientHost throws outside an RMI call, and name resolution can fail; both
		// cases are logged and treated as not the same machine.
		try {
			logger.info("Client Host " + getClientHost());
			return getClientHost().equals(InetAddress.getLocalHost().getHostAddress()) || InetAddress.getLocalHost().equals(InetAddress.getByName(getClientHost()))
					|| InetAddress.getByName(getClientHost()).isLoopbackAddress();
		} catch (UnknownHostException | ServerNotActiveException e) {
			logger.error(String.format("Error occurred in isSameMachine, Error - [ %s ]", e.getMessage()), e);
			return false;
		} catch (Exception e) {
			logger.error(String.format("Error occurred in isSameMachine, Error - [ %s ]", e.getMessage()), e);
			return false;
		}
	}

	/**
	 * Sets the log directory system property before passing the config file path to ARLogger, so
	 * the property is already set when ARLogger initializes from that file.
	 */
	private static void loadLog4jConfiguration() {
		final String log4jFilePath = ARMonitorProperties.getLogPropertiesFilePath();
		final String log4jLogDir = ARMonitorProperties.getArmonitorLogDirectory();
		System.setProperty("armonitor.log.dir", log4jLogDir);
		ARLogger.initializeLoggerWithConfigFile(log4jFilePath);
	}

	/**
	 * Reads version.version from a properties resource on the classpath. A missing resource or a
	 * read error keeps the built-in default, but a file that loads without that key yields null.
	 */
	private static String getARMonitorVersion() {
		String armonitorVersion = "21.30.05";
		InputStreamReader isr = null;
		try {
			Properties props = new Properties();
			isr = new InputStreamReader(ARMonitorDaemon.class.getResourceAsStream("/META-INF/bmc/com.zaldetra.arsys/version.properties"));
			props.load(isr);
			armonitorVersion = (String) props.get("version.version");
		} catch (Throwable e) {
			// keep the default version
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (Exception e) {
					// ignore close failure
				}
			}
		}
		return armonitorVersion;
	}

	/**
	 * Startup order matters: properties are loaded before the RMI port is read, the port before
	 * the running check, the binding before the controller, and the controller before
	 * initEnvVariable.
	 */
	public static void main(String args[]) throws Exception {
		if (args.length >= 1) {
			validateParameters(args);
			if (args[0].trim().equalsIgnoreCase("ARMonitorAdmin")) {
				return;
			}
		}
		final String logbackLogDir = ARMonitorProperties.getArmonitorLogDirectory();
		System.setProperty("armonitor.log.dir", logbackLogDir);
		// Initialize log4j logging
		loadLog4jConfiguration();

		logger.info("******************************************************************************************");
		logger.info(String.format("Initializing ARMonitor Version %s", getARMonitorVersion()));
		logger.info("******************************************************************************************");
		// The RMI port is known only after initProperties; any failure here ends the process with
		// status -1.
		try {
			ARMonitorProperties.initProperties();
			RMI_PORT = ARMonitorProperties.getRMIPort();
		} catch (Throwable e) {
			logger.error(String.format("Error occurred while initializing properties, Error - [ %s ]", e.getMessage()), e);
			logger.error("ARMonitor will exit now.");
			System.exit(-1);
		}
		// If a daemon already answers isAlive on this port, this second start exits with status 0
		// instead of binding again.
		if (isARMonitorRunning()) {
			System.out.print("ARMonitor Already Initialized.");
			logger.info("******************************************************************************************");
			logger.info("Armonitor ARMonitor Already Initialized.");
			logger.info("******************************************************************************************\n\n\n");
			System.exit(0);
		}

		// Kills the process ids listed in the process properties file; a failure is only logged at
		// debug level and startup continues.
		try {
			ARMonitorProperties.killAllPreviousProcessIfRunning();
		} catch (Exception e1) {
			logger.debug("Unable to kill the processes ids available in the process properties file.", e1);
		}

		// A fresh password is made on every start. If encryption fails, encryptPassword returns
		// the plain text, so the controller then receives the unencrypted value.
		String password = generateRandomPassword();
		String encryptedPassword = encryptPassword(password);
		ARMonitorDaemon armonitor = null;
		try {
			armonitor = new ARMonitorDaemon(password, encryptedPassword);
		} catch (RemoteException e) {
			logger.error(String.format("Error creating ARMonitor-Daemon Object, Error - %s", e.getMessage()), e);
			logger.error("ARMonitor will exit now.");
			System.exit(-1);
		}
		setRMICodebase();

		// createRegistry fails when a registry is already exported on this port. The code then
		// falls back to getRegistry and continues, logging a warning only if that call also
		// throws.
		try {
			LocateRegistry.createRegistry(RMI_PORT);
		} catch (RemoteException re) {
			try {
				LocateRegistry.getRegistry(RMI_PORT);
				logger.info("Using Remote registry from localhost for binding,");
			} catch (RemoteException e) {
				logger.warn(String.format("Error occurred while creating RMI Registry, Error - [ %s ]", e.getMessage()), e);
			}
		}
		// isARMonitorRunning may already have installed the security manager; the null check keeps
		// an existing one in place.
		if (System.getSecurityManager() == null) {
			System.setSecurityManager(new ARSecurityManager());
		}
		System.setProperty("java.rmi.server.hostname", "localhost");

		StringBuffer name = new StringBuffer(50);
		name.append("rmi://localhost:").append(RMI_PORT).append("/ARMonitorService");

		try {
			Naming.rebind(name.toString(), armonitor);
		} catch (RemoteException e) {
			logger.error(String.format("Remote Exception occurred while Binding on port [ %d ], Error - [ %s ]", RMI_PORT, e.getMessage()), e);
			logger.error("ARMonitor will exit now.");
			System.exit(-1);
		} catch (MalformedURLException e) {
			logger.error(String.format("Malformed URL Exception occurred while Binding on port [ %s ], Error - [ %s ]", RMI_PORT, e.getMessage()), e);
			logger.error("ARMonitor will exit now.");
			System.exit(-1);
		}
		// Verifies the binding by looking the name up again and calling isAlive; a failure is only
		// logged and startup continues.
		if (isARMonitorRunning()) {
			logger.info(String.format("Binding of armonitor on port [ %d ] is successful.", RMI_PORT));
		} else {
			logger.error(String.format("Binding of armonitor on port [ %d ] is Failed.", RMI_PORT));
		}

		// The controller gets the encrypted password. Any Throwable from construction or
		// initialize ends the process with status -1.
		try {
			controller = new ProcessController();

			controller.setMonitorPassword(encryptedPassword);

			controller.initialize();
		} catch (Throwable t) {
			logger.error(String.format("Initialization of ARMonitor failed, error - %s", t.getMessage()), t);
			System.exit(-1);
		}
		// initEnvVariable reads the controller's environment map, so it must follow initialize;
		// the native monitor is notified only after controller.start().
		initEnvVariable();
		controller.start();
		notifyNativeArmonitor();
		logger.info("Initialization of ARMonitor completed.");
	}

	private static void initEnvVariable() {
		// Builds the whitelist of command prefixes from the two Java home placeholder forms,
		// several config keyword prefixes and every value in the controller's environment map. A
		// command that begins with an expanded environment value therefore also passes.
		validCmdSet = new HashSet<String>();
		validCmdSet.add("%BMC_JAVA_HOME%");
		validCmdSet.add("${BMC_JAVA_HOME}");
		validCmdSet.add("Environment-variable:");
		validCmdSet.add("Monitor-directory:");
		validCmdSet.add("SNMP-agent-enabled:");
		validCmdSet.add("Name:");
		validCmdSet.addAll(controller.getEnvironmentMap().values());
	}

	/**
	 * Encrypts with mode 1 of EncryptionHelper; on AREncryptionException the plain password is
	 * returned unchanged.
	 */
	private static String encryptPassword(String password) {
		String encryptedPassword;
		try {
			encryptedPassword = EncryptionHelper.encrypt(password, 1);
		} catch (AREncryptionException ex) {
			logger.warn("Unable to encrypt key" + ex.getMessage());
			encryptedPassword = password;
		}
		return encryptedPassword;
	}

	/**
	 * Both the admin check and the switch use args[0] trimmed. For "-c", exactly one path must
	 * follow and the file must exist; the path is then stored in ARMonitorProperties before main
	 * loads any properties. "-c" without a path, extra arguments or any other flag prints usage
	 * and throws.
	 */
	private static void validateParameters(String[] args) throws ARMonitorException {
		final String operation = args[0].trim();
		if ((args.length == 1 && args[0].trim().equalsIgnoreCase("ARMonitorAdmin"))) {
			ARMonitorAdmin.processRMICommands(args);
		} else {
			switch (operation) {
			case "-c":
				if (args.length == 2) {
					final String armonitorCustomConfigFilePath = args[1].trim();
					File armonitorCustomConfigFile = new File(armonitorCustomConfigFilePath);
					if (!armonitorCustomConfigFile.exists()) {
						throw new ARMonitorException(String.format("Armonitor custom configuration file [ %s ] does not exists.", armonitorCustomConfigFilePath));
					} else {
						ARMonitorProperties.setArMonitorConfigFilePath(armonitorCustomConfigFilePath);
						ARMonitorProperties.setArMonitorConfigFile(armonitorCustomConfigFile);
						System.out.println("\n\n******************************************************************************************");
						System.out.println("Running through custom config file");
						System.out.println("******************************************************************************************\n\n");
					}
				} else {
					printUsage();
					throw new ARMonitorException("Invalid parameters provided.");
				}
				break;
			default:
				printUsage();
				throw new ARMonitorException("Invalid parameters provided.");
			}
		}
	}

	/**
	 * Installs the security manager if none exists, looks up the bound service and calls its
	 * key-less isAlive. Any exception, such as no registry or nothing bound on RMI_PORT, counts as
	 * not running.
	 */
	private static boolean isARMonitorRunning() {
		if (System.getSecurityManager() == null) {
			System.setSecurityManager(new ARSecurityManager());
		}
		String server = "localhost";
		ARMonitorService admin = null;
		try {
			admin = (ARMonitorService) Naming.lookup("rmi://" + server + ":" + RMI_PORT + "/ARMonitorService");
			return admin.isAlive();
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Runs only when the ARMONITORPORT environment variable is set and not blank; its value is the
	 * TCP port of the native monitor on this host.
	 */
	private static void notifyNativeArmonitor() {
		final String portStr = System.getenv("ARMONITORPORT");
		if (portStr == null || portStr.trim().length() <= 0) {
			return;
		}
		Socket socket = null;
		BufferedWriter writer = null;
		try {
			InetAddress addr = getARMonitorSocketAddress();
			if (addr == null) {
				logger.error("AR Monitor Startup Notification Error, can not resolve/bind Native ARMonitor socket ");
				return;
			}
			int port = Integer.parseInt(portStr);
			socket = new Socket(addr, port);
			if (logger.isDebugEnabled()) {
				logger.debug("notifyNativeArmonitor will bind socket to " + socket.toString());
			}
			writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
			// Frames the 20-character text by overwriting its first two characters with version 1
			// and length 20. The payload left is "ArMonitor started.", so the length includes the
			// two header characters. The writer uses the platform default charset.
			byte version = 1;
			char message[] = "--ArMonitor started.".toCharArray();
			byte length = (byte) message.length;
			message[0] = (char) version;
			message[1] = (char) length;
			writer.write(message);
			writer.flush();
		} catch (IOException e) {
			logger.error(String.format("AR Monitor Startup Notification Error - %s", e.getMessage()));
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					logger.error(String.format("AR Monitor Startup Notification Error - %s", e.getMessage()));
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					logger.error(String.format("AR Monitor Startup Notification Error - %s", e.getMessage()));
				}
			}
		}
	}

	/**
	 * Uses the local host address but swaps an IPv6 result for the IPv4 loopback 127.0.0.1. An
	 * unresolvable host name gives null, which notifyNativeArmonitor logs before skipping the
	 * send.
	 */
	private static InetAddress getARMonitorSocketAddress() {
		InetAddress addr;
		try {
			addr = InetAddress.getLocalHost();
			if (addr instanceof Inet6Address) {
				addr = InetAddress.getByName("127.0.0.1");
			}
		} catch (UnknownHostException e) {
			addr = null;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("ARMonitor network address - [ %s ]", addr));
		}
		return addr;
	}

	/**
	 * Stops ARMonitor and all the processes from the armonitor configuration
	 * file.
	 */
	public static void stopAllProcesses(String[] args) {
		// Sets the controller's stop flag and interrupts it before calling stopController, then
		// starts a new ARMonitorShutdownLatch with the RMI port.
		logger.info("Stopping ARMonitor and Processes from armonitor configuration file.");
		controller.setStopController(true);
		controller.interrupt();
		controller.stopController();
		new ARMonitorShutdownLatch(RMI_PORT).start();
	}

	/**
	 * Stops all the ARServer Processes from the armonitor configuration file.
	 * 
	 */
	@Override
	public void stopARServerProcesses() throws RemoteException {
		// Same-machine callers only; there is no key path. Unlike stopAllProcesses, this leaves
		// the stop flag unset and the daemon bound.
		if (!isSameMachine()) {
			logger.warn("This method is not allowed to be called remotely");
			return;
		}
		logger.info("Stopping ARServer and Processes from armonitor configuration file.");
		controller.stopController();
		System.out.println("Successfully stopped AR Server and AR Server Processes");
	}

	/**
	 * Starts all the ARServer Processes from the armonitor configuration file.
	 * 
	 */
	@Override
	public void startARServerProcesses() throws RemoteException {
		// Clears the stop flag that stopAllProcesses sets before the controller starts its
		// processes again.
		if (!isSameMachine()) {
			logger.warn("This method is not allowed to be called remotely");
			return;
		}
		logger.info("Starting ARMonitor and Processes from armonitor configuration file.");
		controller.setStopController(false);
		controller.startController();
		System.out.println("Successfully started AR Server and AR Server Processes");
	}

	private static void setRMICodebase() {
		String codebase = System.getProperty("java.rmi.server.codebase");
		if (codebase == null) {
			String armonitorCodebase = ARMonitorProperties.getRMICodeBaseDir();
			if (armonitorCodebase == null || armonitorCodebase.isEmpty() || !new File(armonitorCodebase).exists()) {
				armonitorCodebase = System.getProperty("user.dir");
			}
			String fileSep = System.getProperty("file.separator");
			armonitorCodebase = armonitorCodebase + fileSep + "armonitor-" + "21.30.05-SNAPSHOT" + ".jar";
			if ("\\".equals(fileSep)) {
				armonitorCodebase = armonitorCodebase.replace('\\', '/');
			}
			if (new File(armonitorCodebase).exists()) {
				armonitorCodebase = armonitorCodebase.replaceAll(" ", "%20");
				armonitorCodebase = "file:///" + armonitorCodebase;
				System.setProperty("java.rmi.server.codebase", armonitorCodebase);
			} else {
				logger.warn(String.format("Armonitor code base (jar file) not found at location [ %s ].", armonitorCodebase));
			}
		}
	}

	/**
	 * Returns true for a same-machine caller or a matching key and false otherwise, without
	 * throwing. The no-arg isAlive used by isARMonitorRunning therefore succeeds only locally.
	 */
	@Override
	public boolean isAlive(String key) throws RemoteException {
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return false;
		}
		return true;
	}

	/**
	 * Same-machine only; a remote caller gets false whatever key it holds.
	 */
	@Override
	public boolean isServerStarting() throws RemoteException {
		if (!isSameMachine()) {
			logger.warn("IsServerStarting method can be called from same server only.");
			return false;
		}
		return controller.isServerStarting();
	}

	/**
	 * After the access check, stops everything through stopAllProcesses and then clears the stored
	 * process properties.
	 */
	@Override
	public boolean stopARMonitor(String key) throws RemoteException {
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return false;
		}
		stopAllProcesses(null);
		ARMonitorProperties.clearAllProcessProperties();
		return true;
	}

	/**
	 * The keyed operations from here on share one gate: the call goes ahead when the caller is on
	 * this machine or the key equals the plain session password. Otherwise the method logs a
	 * warning and returns false, null, an empty map or nothing.
	 */
	@Override
	public boolean stopProcess(String processName, String key) throws RemoteException {
		logger.info(String.format("Stop Process signal received for process [ %s ].", processName));
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return false;
		}
		boolean isProcessStopped = controller.stopProcess(processName);
		if (isProcessStopped) {
			logger.info(String.format("Process [ %s ] stopped successfully.", processName));
		} else {
			logger.warn(String.format("Process [ %s ] not stopped by Controller.", processName));
		}
		return isProcessStopped;
	}

	@Override
	public boolean startProcess(String processName, String key) throws RemoteException {
		logger.info(String.format("Start Process signal received for process [ %s ].", processName));
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return false;
		}
		boolean isProcessStarted = controller.startProcess(processName);
		if (isProcessStarted) {
			logger.info(String.format("Process [ %s ] Started successfully.", processName));
		} else {
			logger.error(CatalogReader.getInstance().getMessage(33));
			logger.error(String.format("Failed to start process [ %s ].", processName));
		}
		return isProcessStarted;
	}

	@Override
	public void restartProcess(String processName, String key) throws RemoteException {
		logger.info(String.format("Restart Process signal received for process [ %s ].", processName));
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return;
		}
		boolean isProcessStarted = controller.restartProcess(processName);
		if (isProcessStarted) {
			logger.info(String.format("Process [ %s ] restarted successfully.", processName));
		} else {
			logger.error(String.format("Failed to restart process [ %s ].", processName));
		}
	}

	/**
	 * A failed refresh is logged for every process except ARSERVER (compared ignoring case), whose
	 * failure produces no error line.
	 */
	@Override
	public void refreshProcess(String processName, String key) throws RemoteException {
		logger.info(String.format("Refresh Process signal received for process [ %s ].", processName));
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return;
		}
		boolean isProcessStarted = controller.refreshProcess(processName);
		if (isProcessStarted) {
			logger.info(String.format("Process [ %s ] refreshed successfully.", processName));
		} else {
			if (!processName.equalsIgnoreCase("ARSERVER"))
				logger.error(String.format("Failed to Refresh process [ %s ].", processName));
		}
	}

	@Override
	public boolean isFileMonitorEnabled(String key) throws RemoteException {
		logger.info("Signal received to return File Monitor state.");
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return false;
		}
		boolean isFileMonitorEnabled = controller.isFileMonitorEnabled();
		if (isFileMonitorEnabled) {
			logger.info("File monitor is currently ENABLED, returning TRUE.");
		} else {
			logger.info("File monitor is currently NOT ENABLED, returning FALSE.");
		}
		return isFileMonitorEnabled;
	}

	@Override
	public boolean enableFileMonitor(String key) throws RemoteException {
		logger.info("Signal received to Enable File Monitor.");
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return false;
		}
		boolean isFileMonitorEnabled = controller.enableFileMonitor();
		if (isFileMonitorEnabled) {
			logger.info("File Monitor Enabled successfully.");
		} else {
			logger.warn("Unable to start File Monitor.");
		}
		return isFileMonitorEnabled;
	}

	@Override
	public boolean disableFileMonitor(String key) throws RemoteException {
		logger.info("Signal received to Disable File Monitor.");
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return false;
		}
		boolean isFileMonitorDisabled = controller.disableFieMonitor();
		if (isFileMonitorDisabled) {
			logger.info("File Monitor Disabled successfully.");
		} else {
			logger.warn("Unable to disable File Monitor.");
		}
		return isFileMonitorDisabled;
	}

	@Override
	public String getStartedProcesses(String key) throws RemoteException {
		logger.info("Signal received to send started process.");
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return null;
		}
		String startedProcesses = controller.getStartedProcessesNamesList();
		logger.info(String.format("Returning list of started processes as %s.", startedProcesses));
		return startedProcesses;
	}

	@Override
	public String getAllProcessesStatus(String key) throws RemoteException {
		logger.info("Signal received to send all processes status.");
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return null;
		}
		String allProcessesStatus = controller.getAllProcessesStatus();
		logger.info(String.format("Returning list of all processes as %s.", allProcessesStatus));
		return allProcessesStatus;
	}

	@Override
	public String getProcessCommandByProcessName(String processName, String key) throws RemoteException {
		logger.info(String.format("Signal received to send Command of Execution for process %s.", processName));
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return null;
		}
		String processCommand = controller.getProcessCommand(processName);
		logger.info(String.format("Returning process Command [ %s ].", processCommand));
		return processCommand;
	}

	@Override
	public String getAllProcessNamesCommandMapping(String key) throws RemoteException {
		logger.info("Signal received to send Name-Commands mapping for all processes.");
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return null;
		}
		String allProcessesNamesCommandsMapping = controller.getAllProcessNamesCommandsMapping();
		logger.info(String.format("Returning list of all processes Name-Command mapping - \n%s", allProcessesNamesCommandsMapping));
		return allProcessesNamesCommandsMapping;
	}

	/**
	 * Reads the file monitor state first; that call also returns false for a caller who fails the
	 * gate. The new command is validated before the access check, so an invalid command throws
	 * ARMonitorException at this point.
	 */
	@Override
	public boolean updateProcessCommand(String processName, String origCommand, String newCommand, String key) throws ARMonitorException, IOException {
		boolean updated = false;
		boolean fileMonitorEnabled = isFileMonitorEnabled(key);
		logger.info(String.format("Signal received to update command:\n%s\nwith new command:\n%s.", origCommand, newCommand));
		validateCommand(newCommand);

		logger.info("New command verified.");
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return false;
		}
		try {
			// Pauses the file monitor while the config file is rewritten. The finally block
			// re-enables it only if it was enabled on entry, even when an exception escapes.
			if (fileMonitorEnabled) {
				disableFileMonitor(key);
			}

			logger.info("removing process:" + processName);
			// When the new command carries an alias, the controller entry is renamed to that
			// alias; otherwise the process keeps its current name.
			String alias = controller.getAlias(newCommand);

			if (alias == null) {
				controller.updateProcess(processName, processName, newCommand);
			} else {
				controller.updateProcess(processName, alias, newCommand);
			}
			logger.info("Loading content of monitor config file");
			List<String> configData = FileMonitor.readArmonitorConfigFile();
			logger.info("Loaded content of monitor config file");
			// Update command if java home is used in the command
			origCommand = updateJavaHome(origCommand);
			String orgCmdMod = origCommand;
			// With an alias present, both the original command and each file line are cut at
			// "-alias" before comparing, so a line matches even if its alias text differs.
			if (alias != null) {
				orgCmdMod = removeAliasToComapare(origCommand);
			}

			// Only the first matching line is replaced. If no line matches, updated stays false,
			// but the file is still backed up and rewritten with its lines unchanged.
			for (int i = 0; i < configData.size(); i++) {
				String monitorInfo = configData.get(i);
				if (alias != null) {
					monitorInfo = removeAliasToComapare(monitorInfo);
				}
				if (monitorInfo.equals(orgCmdMod)) {
					newCommand = updateJavaHome(newCommand);
					configData.set(i, newCommand);
					updated = true;
					logger.info(String.format("Replaced old command:\n%s\nwith new command:\n%s.", origCommand, newCommand));
					break;
				}
			}
			FileMonitor.backupArmonitorConfigFile();
			logger.info("Writing content to monitor config file");
			FileMonitor.writeArmonitorConfigFile(configData);
			logger.info("Saved content of monitor config file");
		} finally {
			if (fileMonitorEnabled) {
				enableFileMonitor(key);
			}
		}
		return updated;
	}

	/**
	 * Drops everything from the first "-alias" onward and trims the rest; for example, "java -jar
	 * a.jar -alias Foo" becomes "java -jar a.jar". Text without "-alias" is returned unchanged.
	 */
	private String removeAliasToComapare(String cmd) {
		int index = cmd.indexOf("-alias");
		if (index != -1) {
			cmd = cmd.substring(0, index).trim();
		}
		return cmd;
	}

	/**
	 * Replaces every occurrence of the controller's Java home path with a placeholder: the percent
	 * form on Windows and the ${...} form elsewhere. For example, with home /opt/java on Linux,
	 * "/opt/java/bin/java -jar x" turns into the placeholder followed by "/bin/java -jar x".
	 * Without that map entry, the command is unchanged.
	 */
	private String updateJavaHome(String command) {
		Map<String, String> envVariablesMap = controller.getEnvironmentMap();
		String javaHome = envVariablesMap.get("BMC_JAVA_HOME");
		if (javaHome != null && command.contains(javaHome)) {
			String replaceString = null;
			if (ARMonitorProperties.getOSType().equalsIgnoreCase("WINDOWS")) {
				replaceString = "%BMC_JAVA_HOME%";
			} else {
				replaceString = "${BMC_JAVA_HOME}";
			}
			command = command.replace(javaHome, replaceString);
		}
		return command;
	}

	/**
	 * Checks for duplicates against the normalized form, so a command written with the expanded
	 * Java home and the same command written with the placeholder count as one. A duplicate throws
	 * after the backup is made and before anything is written.
	 */
	@Override
	public void addProcessCommand(String newCommand, String key) throws ARMonitorException, IOException {
		boolean fileMonitorEnabled = isFileMonitorEnabled(key);
		logger.info(String.format("Signal received to add command:\n%s.", newCommand));
		validateCommand(newCommand);
		logger.info("New command verified.");
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return;
		}
		try {
			FileMonitor.backupArmonitorConfigFile();
			if (!fileMonitorEnabled) {
				disableFileMonitor(key);
			}
			logger.info("Loading content of monitor config file");
			List<String> configData = FileMonitor.readArmonitorConfigFile();
			logger.info("Loaded content of monitor config file");
			// Update command if java home is used in the command
			newCommand = updateJavaHome(newCommand);
			if (isDuplicateCommands(configData, newCommand)) {
				throw new ARMonitorException("Duplicate command.");
			}
			// The file monitor is enabled before the controller receives the command and before
			// the file is written.
			configData.add(newCommand);
			enableFileMonitor(key);
			controller.addNewCommand(newCommand);
			logger.info("Writing content to monitor config file");
			FileMonitor.writeArmonitorConfigFile(configData);
			logger.info("Saved content of monitor config file");
		} finally {
			// Polls once a second through the key-less check until the file monitor reports
			// disabled, then disables it. An interrupt is logged and the wait continues.
			while (isFileMonitorEnabled()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					logger.error("InterruptedException while adding process command. ", e);
				}
			}
			disableFileMonitor(key);
		}
	}

	/**
	 * The type "ARSServer" (in any case) is masked as **** in the log line; the controller's map
	 * is returned unchanged.
	 */
	@Override
	public Map<String, Boolean> stopProcesses(String processType, String key) throws RemoteException {
		logger.info("Stop Processes signal received for process type " + ("ARSServer".equalsIgnoreCase(processType) ? "****" : processType));
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return new HashMap<>(1);
		}
		Map<String, Boolean> processesByStatus = controller.stopProcesses(processType);
		logger.info("Status for stop processes is " + processesByStatus);
		return processesByStatus;
	}

	@Override
	public Map<String, Boolean> startProcesses(String processType, String key) throws RemoteException {
		logger.info("Start Processes signal received for process type " + ("ARSServer".equalsIgnoreCase(processType) ? "****" : processType));
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return new HashMap<>(1);
		}
		Map<String, Boolean> processesByStatus = controller.startProcesses(processType);
		logger.info("Status for start processes is " + processesByStatus);
		return processesByStatus;
	}

	@Override
	public Map<String, Boolean> areProcessesRunning(String processType, String key) throws RemoteException {
		logger.info("Processes Running check signal received for process type " + ("ARSServer".equalsIgnoreCase(processType) ? "****" : processType));
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return new HashMap<>(1);
		}
		Map<String, Boolean> processesByStatus = controller.areProcessesRunning(processType);
		logger.info("Status for matching processes is " + processesByStatus);
		return processesByStatus;
	}

	@Override
	public boolean isProcessRunning(String processName, String key) throws RemoteException {
		logger.info(String.format("Process Running check signal received for process [ %s ].", processName));
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return false;
		}
		boolean isRunning = controller.isProcessRunning(processName);
		if (isRunning) {
			logger.info(String.format("Process [ %s ] is running.", processName));
		} else {
			logger.warn(String.format("Process [ %s ] is not running.", processName));
		}
		return isRunning;
	}

	/**
	 * Generates the password containing 2 upper case characters, 2 digits, and 1
	 * special character.
	 * 
	 * @return generated random password for this session.
	 */

	private static String generateRandomPassword() {
		// A new char array is all zeros, and zero marks a free slot. The capitals, digits and
		// special character each take a distinct random free position, and the three slots still
		// at zero get lowercase letters. For example: capitals at 5 and 1, digits at 7 and 2, the
		// special character at 0, and lowercase at 3, 4 and 6.
		Random rnd = new SecureRandom();
		char[] pswd = new char[PASSWORD_LENGTH];
		int index = 0;

		for (int i = 0; i < NO_OF_CAPS_LETTER; i++) {
			index = getNextIndex(rnd, PASSWORD_LENGTH, pswd);
			pswd[index] = CAPS[rnd.nextInt(CAPS.length)];
		}

		for (int i = 0; i < NO_OF_DIGITS; i++) {
			index = getNextIndex(rnd, PASSWORD_LENGTH, pswd);
			pswd[index] = DIGITS[rnd.nextInt(DIGITS.length)];
		}

		for (int i = 0; i < NO_OF_SPL_CHARS; i++) {
			index = getNextIndex(rnd, PASSWORD_LENGTH, pswd);
			pswd[index] = SPL_CHARS[rnd.nextInt(SPL_CHARS.length)];
		}

		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			if (pswd[i] == 0) {
				pswd[i] = LOWER[rnd.nextInt(LOWER.length)];
			}
		}
		return new String(pswd);
	}

	/**
	 * Draws positions in 0..len-1 until one holds zero; the loop replaces the first draw. With at
	 * most five of eight slots filled, each draw hits a free slot with probability of at least
	 * 3/8.
	 */
	private static int getNextIndex(Random rnd, int len, char[] pswd) {
		int index = rnd.nextInt(len);
		// pick random positions until an unused one is found
		while (pswd[index = rnd.nextInt(len)] != 0)
			;
		return index;
	}

	/**
	 * The PAYLOAD_DEPLOYMENT_UTILITY signal is forwarded only for a same-machine caller and
	 * ignores the key. Every other signal goes through the usual same-machine-or-key gate.
	 */
	@Override
	public void signalFileDeployer(String key, String signal) throws RemoteException {
		if ("PAYLOAD_DEPLOYMENT_UTILITY".equals(signal)) {
			if (isSameMachine()) {
				controller.sendSignalToFileDeployer("PAYLOAD_DEPLOYMENT_UTILITY");
				logger.info("Sent " + signal + " signal to file deployer from deployment utility");
			} else {
				logger.info("Ignoring signal PAYLOAD_DEPLOYMENT_UTILITY from remote machine");
			}
			return;
		}
		if (!isSameMachine() && !password.equals(key)) {
			logger.warn("Connection has not been initialized. Unauthorized access to ARMonitor");
			return;
		}
		controller.sendSignalToFileDeployer(signal);
		logger.info("Sent " + signal + " signal to file deployer");

	}

	/**
	 * Compares the key directly with the session password and skips the machine check; a null key
	 * gives false.
	 */
	@Override
	public boolean verifyKey(String key) throws RemoteException {
		return password.equals(key);
	}

	/**
	 * The key-less overloads below pass a null key, which does not equal the non-null session
	 * password set in main, so they act only for callers on this machine.
	 */
	@Override
	public boolean isAlive() throws RemoteException {
		return isAlive(null);
	}

	@Override
	public boolean stopARMonitor() throws RemoteException {
		return stopARMonitor(null);
	}

	@Override
	public boolean stopProcess(String processName) throws RemoteException {
		return stopProcess(processName, null);
	}

	@Override
	public boolean startProcess(String processName) throws RemoteException {
		return startProcess(processName, null);
	}

	@Override
	public void restartProcess(String processName) throws RemoteException {
		restartProcess(processName, null);
	}

	@Override
	public void refreshProcess(String processName) throws RemoteException {
		refreshProcess(processName, null);
	}

	@Override
	public String getProcessCommandByProcessName(String processName) throws RemoteException {
		return getProcessCommandByProcessName(processName, null);
	}

	@Override
	public String getAllProcessNamesCommandMapping() throws RemoteException {
		return getAllProcessNamesCommandMapping(null);
	}

	@Override
	public boolean isFileMonitorEnabled() throws RemoteException {
		return isFileMonitorEnabled(null);
	}

	@Override
	public boolean enableFileMonitor() throws RemoteException {
		return enableFileMonitor(null);
	}

	@Override
	public boolean disableFileMonitor() throws RemoteException {
		return disableFileMonitor(null);
	}

	@Override
	public String getStartedProcesses() throws RemoteException {
		return getStartedProcesses(null);
	}

	@Override
	public String getAllProcessesStatus() throws RemoteException {
		return getAllProcessesStatus(null);
	}

	@Override
	public boolean updateProcessCommand(String processName, String origCommand, String newCommand) throws RemoteException, ARMonitorException, IOException {
		return updateProcessCommand(processName, origCommand, newCommand, null);
	}

	@Override
	public void addProcessCommand(String newCommand) throws ARMonitorException, IOException {
		addProcessCommand(newCommand, null);
	}

	@Override
	public Map<String, Boolean> stopProcesses(String processType) throws RemoteException {
		return stopProcesses(processType, null);
	}

	@Override
	public Map<String, Boolean> startProcesses(String processType) throws RemoteException {
		return startProcesses(processType, null);
	}

	@Override
	public Map<String, Boolean> areProcessesRunning(String processType) throws RemoteException {
		return areProcessesRunning(processType, null);
	}

	@Override
	public boolean isProcessRunning(String processName) throws RemoteException {
		return isProcessRunning(processName, null);
	}

	private static void printUsage() {
		System.out.println("");
		System.out.println("+-----------------------------------------------------------------------------------+");
		System.out.println("| Usage: [-c <Complete File Path>]");
		System.out.println("+-----------------------------------------------------------------------------------+");
	}

	/**
	 * Same-machine only, with no key path.
	 */
	@Override
	public boolean areProcessOnlyExternal(String processType) throws RemoteException {
		if (!isSameMachine()) {
			logger.warn("This method is not allowed to be called remotely");
			return false;
		}
		return controller.areProcessOnlyExternal(processType);
	}

	/**
	 * Leaves patch mode by writing the patch flag as false to the properties file, marking the
	 * controller normal and running initialize again. A properties write error is logged and the
	 * switch still goes ahead; an ARMonitorException from initialize is only printed.
	 */
	@Override
	public void startNormalMode() throws RemoteException {
		if (!isSameMachine()) {
			logger.warn("This method is not allowed to be called remotely");
			return;
		}
		try {
			try {
				ARMonitorProperties.updateARMonitorPropertiesForPatchMode(false);
			} catch (IOException e) {
				logger.error(String.format("Error occurred while updating ARMonitor.properties file, error [ %s ]", e.getMessage()), e);
			}
			controller.isNormalMode = true;
			controller.initialize();
		} catch (ARMonitorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes all double quotes and accepts the command if the rest starts with any prefix in
	 * validCmdSet; for example, "\"Name:\" svc" becomes "Name: svc" and passes. Matching is
	 * case-sensitive, and main must already have built validCmdSet.
	 */
	private void validateCommand(String cmd) throws ARMonitorException {
		boolean isValidCommand = false;
		String tmp = cmd.replaceAll("\"", "");
		for (String validCmd : validCmdSet) {
			if (tmp.startsWith(validCmd)) {
				isValidCommand = true;
				break;
			}
		}
		if (!isValidCommand) {
			logger.error("Invalid process command");
			throw new ARMonitorException("Invalid command [ " + cmd + " ]");
		}
	}

	/**
	 * Compares whole lines exactly and case-sensitively, so a command that differs only in
	 * whitespace or quoting counts as new.
	 */
	private boolean isDuplicateCommands(List<String> configData, String newCommand) {
		if (configData.contains(newCommand)) {
			return true;
		}
		return false;
	}
}
