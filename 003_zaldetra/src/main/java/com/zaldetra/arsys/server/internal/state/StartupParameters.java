package com.zaldetra.arsys.server.internal.state;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This utility class contains the startup parameters supplied by the command
 * line arguments.
 */
public class StartupParameters {

	private static ARErrorLogger logger = new ARErrorLogger(StartupParameters.class);

	private String inetAddress;
	private int tcpPort;
	private String serverInstallPath;
	private String[] cmdLineArgs;

	/**
	 * Parses the String array of Command line arguments passed to AR Server.
	 * 
	 * @param args
	 *            String array of command line arguments passed to the server.
	 * @throws ARException
	 */
	public StartupParameters(String[] args) throws ARException {
		// Defaults come first so that any flag absent from args keeps its default value.
		initDefaults();
		// Replaces the default argument array with the raw args exactly as given; args must not be
		// null.
		this.cmdLineArgs = args;
		parseCommandLineArguments(args);

	}

	/**
	 * Initialize default parameters.
	 */
	private void initDefaults() {
		this.inetAddress = "";
		this.tcpPort = 10000;
		this.serverInstallPath = "";
		// Default array in "-x host -t port -i path" form, with empty host and path and port
		// "10000".
		this.cmdLineArgs = new String[] { "-x", inetAddress, "-t", Integer.toString(tcpPort), "-i", serverInstallPath };
	}

	/**
	 * Parses the Command line Arguments Passed to Server Main method. Command
	 * Line Arguments holds the information of Host Name,TCP PortNumber,Install
	 * Path of the Server.
	 * 
	 * @param args
	 *            This method parses the String Array elements passed
	 *            to Server main Method using -x,-t,-i flags.
	 * 
	 * @throws ARException
	 */
	public void parseCommandLineArguments(String[] args) throws ARException {
		// Flags may come in any order. Unknown tokens are skipped, and a repeated flag overrides
		// the earlier one. Each flag takes the next token as its value, or null if it is the last
		// token.
		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				// Get Host Name
				if (i < args.length && args[i].equals("-x")) {
					i++;
					String hostName = ((i < args.length) ? args[i] : null);
					if (hostName != null && hostName.length() > 0) {
						this.inetAddress = hostName;
					}
				} else if (i < args.length && args[i].equals("-t")) {
					// Get Host port
					i++;
					String port = ((i < args.length) ? args[i] : null);
					if (port != null && port.length() > 0) {
						try {
							// A port that is not a number is logged, and the previous value, 10000
							// by default, stays.
							this.tcpPort = Integer.parseInt(port);
						} catch (NumberFormatException ne) {
							logger.error(ThreadLocalStorage.getCallContext(), 8782, ne);
						}
					}
				} else if (i < args.length && args[i].equals("-i")) {
					// Get installation Path
					i++;
					String path = ((i < args.length) ? args[i] : null);
					if (path != null && path.length() > 0) {
						File file = new File(path);
						// A path that is not an existing directory is logged and leaves the
						// install path empty without failing.
						if (file.exists() && file.isDirectory()) {
							this.serverInstallPath = path;
							// Make sure the path ends with a separator
							if (!(serverInstallPath.endsWith("/")) && !(serverInstallPath.endsWith("\\"))) {
								// For example, "/opt/ar" becomes "/opt/ar/". A trailing backslash
								// is also accepted as a separator.
								this.serverInstallPath += "/";
							}
						} else {
							logger.error("Invalid path for install folder " + path);
							this.serverInstallPath = "";
						}
					}else{
						this.serverInstallPath = "";
						logger.error(ThreadLocalStorage.getCallContext(), 8781);
						throw new ARException(2, 8781);
					}
				}
			}
		}
		// With no usable "-x" host, the local host name is used. If that lookup fails, the name
		// stays empty.
		if (this.inetAddress == null || this.inetAddress.length() == 0) {
			try {
				this.inetAddress = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				logger.error(ThreadLocalStorage.getCallContext(), 8781);
			}
		}
		
		
	}

	/**
	 * Returns host name. This can be either IP address or DNS server name.
	 * 
	 * @return String
	 */
	public String getInetAddress() {
		return inetAddress;
	}

	/**
	 * Returns TCP port.
	 * 
	 * @return int
	 */
	public int getTcpPort() {
		return tcpPort;
	}

	/**
	 * Returns server install directory path.
	 * 
	 * @return String
	 */
	public String getServerInstallPath() {
		return serverInstallPath;
	}

	/**
	 * Returns the command line arguments.
	 * 
	 * @return String[]
	 */
	public String[] getCmdLineArgs() {
		return cmdLineArgs;
	}
}
