/*
 * Finds the machine's network hardware addresses by running a platform-specific command and
 * scanning its text output. The operating system is picked from the "os.name" property or from
 * which command file exists, and that choice selects how parse reads each output line. Each line
 * then goes through parse and getHexCharsOnly, and only 12-character, non-zero results are kept,
 * in first-seen order and without duplicates. getHostId uses the same first-line command helper
 * and filter on a hostid command. Both getters release the child process and its streams through
 * the two close helpers.
 */
package com.zaldetra.arsys.common.utils;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;

public class MacAddressUtil {
    private static Logger LOGGER = PlatformLogFactory.getCommonLogger(MacAddressUtil.class);

    /**
     * Prints each address found on its own line, then ends the JVM with status 0.
     */
    public static void main(String[] args) {

        Set<String> macAddressList = getMacAddressSetByOS();
        Iterator<String> it = macAddressList.iterator();
        while (it.hasNext()) {
            System.out.println(it.next());
        }
        System.exit(0);
    }

    /**
     * Returns the first element of the ordered set, which is the first qualifying address in the
     * command output, or null when the set is empty.
     */
    public static String getMacAddressByOS() {
        Set<String> addressList = getMacAddressSetByOS();
        Iterator<String> it = addressList.iterator();
        if (it.hasNext()) {
            return it.next();
        } else {
            return null;
        }
    }

    public static Set<String> getMacAddressSetByOS() {

        // run an OS specific command whose output can be scanned to get the
        // MAC addresses
        Process process = null;
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        InputStream inputStream = null;
        // A LinkedHashSet keeps command-output order, so the first element is the first address
        // found, and it drops an address reported twice.
        Set<String> macAddressList = new LinkedHashSet<String>();
        // Stays null when no branch matches; process then stays null too, so parse is never called
        // with a null os and an empty set is returned.
        String os = null;
        try {
            String osname = System.getProperty("os.name", "");
            if (osname.startsWith("Windows")) {
                os = "windows";
                process = Runtime.getRuntime().exec(new String[] { "ipconfig", "/all" }, null);
                // it's a UNIX system
            } else if (osname.startsWith("Solaris") || osname.startsWith("SunOS")) {
                os = "solaris";
                // The Solaris branch needs the host name for arp; if uname prints nothing, no
                // process is started and the result is empty.
                final String hostName = getFirstLineOfCommand("uname", "-n");
                if (hostName != null) {
                    process = Runtime.getRuntime().exec(new String[] { "/usr/sbin/arp", hostName }, null);
                }
            } else if (new File("/usr/sbin/lanscan").exists()) {
                os = "hp";
                process = Runtime.getRuntime().exec(new String[] { "/usr/sbin/lanscan" }, null);
            } else if (new File("/sbin/ifconfig").exists()) {
                os = "linux";
                process = Runtime.getRuntime().exec(new String[] { "/sbin/ifconfig", "-a" }, null);
            } else if (new File("/usr/bin/netstat").exists()) {
                os = "aix";
                process = Runtime.getRuntime().exec(new String[] { "/usr/bin/netstat", "-in" }, null);
            }

            if (process != null) {
                inputStream = process.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(inputStreamReader, 128);
                String lineReturnFromCommand = null;
                while ((lineReturnFromCommand = bufferedReader.readLine()) != null) {
                    String macId = getHexCharsOnly(parse(lineReturnFromCommand, os));
                    // Twelve characters is six octets of two hex digits each; the all-zero address
                    // is skipped, e.g. "00:00:00:00:00:00" becomes "000000000000" and is dropped.
                    if (macId != null && macId.length() == 12 && !macId.equals("000000000000")) {
                        macAddressList.add(macId);
                    }
                }
            }
        } catch (IOException ex) {
            // An IOException only logs a warning; any addresses added before it are still
            // returned.
            LOGGER.warn("Failed to read Mac address from OS");
        } finally {
            closeInputStream(inputStream);
            closeProccess(process, bufferedReader, inputStreamReader);
        }
        return macAddressList;
    }

    /**
     * Returns null on Windows, when none of the three hostid paths exists, when the command prints
     * nothing, or on an IOException.
     */
    public static String getHostId() {
        String hostId = null;
        String cmd = null;
        // use the hostid command available on UNIX systems
        try {
            String osname = System.getProperty("os.name", "");
            if (osname.startsWith("Windows")) {
                // TODO: get something unique on Windows?
                return null;
            } else if (new File("/bin/hostid").exists()) {
                cmd = "/bin/hostid";
            } else if (new File("/usr/local/bin/hostid").exists()) {
                cmd = "/usr/local/bin/hostid";
            } else if (new File("/usr/ucb/hostid").exists()) {
                cmd = "/usr/ucb/hostid";
            }
            if (cmd != null) {
                // Only the first output line is used, filtered to letters and digits by
                // getHexCharsOnly.
                final String results = getFirstLineOfCommand(cmd);
                if (results != null) {
                    hostId = getHexCharsOnly(results);
                }
            }
        } catch (IOException ex) {
            LOGGER.warn("Failed to get hostId from OS");
        }
        return hostId;
    }

    /**
     * Reads only one line and releases the process in the finally block; an IOException from exec
     * or readLine goes to the caller, and null comes back if the command prints nothing.
     */
    private static String getFirstLineOfCommand(String... commands) throws IOException {
        Process process = null;
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        InputStream inputStream = null;

        try {
            process = Runtime.getRuntime().exec(commands);
            inputStream = process.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader, 128);
            return bufferedReader.readLine();
        } finally {
            closeInputStream(inputStream);
            closeProccess(process, bufferedReader, inputStreamReader);
        }
    }

    /**
     * Returns the address as bare hex digits, or null when the line holds none; the windows branch
     * keeps only "Physical Address" lines and then falls through to the shared regex below.
     */
    static String parse(String lineReturnFromCommand, String os) {
        String line = lineReturnFromCommand;
        String result = null;

        if (os.equals("windows")) {
            if (line.indexOf("Physical Address") == -1) {
                return result;
            }
        } else if (os.equals("hp")) {
            // 0 0x0060B0CC65FD ETHER Ext:0 ...
            if (line.indexOf("0x") != -1 && line.indexOf("ETHER") != -1) {
                // Takes the text between "0x" and the next space; if no space follows, indexOf
                // gives -1, the length check fails and null is returned.
                int hexStart = line.indexOf("0x");
                int hexEnd = line.indexOf(' ', hexStart);
                if (hexEnd > hexStart + 2) {
                    result = line.substring(hexStart + 2, hexEnd);
                }
            }
            return result;
        } else if (os.equals("aix")) {
            // netstat separates the octets with '.'
            if (line.indexOf('.') > -1) {
                // Turns dot-separated octets into the colon form that ethernetPattern expects.
                line = line.replace('.', ':');
            }
        }

        // normalize the octet separator to ':'
        if (line.indexOf('-') > -1) {
            // Dash-separated output, as on the Windows lines, is changed to colons, e.g.
            // "00-1B-21-0A-05-FF" becomes "00:1B:21:0A:05:FF".
            line = line.replace('-', ':');
        }

        final Matcher addressMatcher = ethernetPattern.matcher(line);
        if (addressMatcher.find()) {
            // The regex has a single capturing group, so groupCount() is 1 and this returns the
            // whole matched address.
            final String address = addressMatcher.group(addressMatcher.groupCount());
            final String[] octets = address.split(":");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < octets.length; i++) {
                // Pads one-digit octets to two digits so the result is always 12 characters, e.g.
                // "0:1b:21:a:5:ff" gives "001b210a05ff".
                sb.append((octets[i].length() == 1 ? "0" : "") + octets[i]);
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Matches six groups of one or two hex digits joined by colons; find() takes the first such
     * run in the line.
     */
    private static String ethernetRegex = "((?:\\p{XDigit}{1,2}:){5}\\p{XDigit}{1,2})";

    private static Pattern ethernetPattern = Pattern.compile(ethernetRegex);

    /**
     * Despite its name, keeps every letter and digit, not only hex ones; returns null for null,
     * empty input, or input with no letters or digits.
     */
    public static String getHexCharsOnly(final String string) {
        String retVal = null;
        StringBuilder builder;

        if (string != null && string.length() != 0) {
            builder = new StringBuilder();
            for (int i = 0; i < string.length(); i++) {
                final char c = string.charAt(i);

                if (Character.isDigit(c) || Character.isLetter(c)) {
                    builder.append(c);
                }
            }
            if (builder.length() == 0) {
                retVal = null;
            } else {
                retVal = builder.toString();
            }
        }

        return retVal;
    }

    private static void closeInputStream(InputStream inputStream) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException ex) {
            LOGGER.warn("Fail to close process InputStream()", ex);
        }
    }

    /**
     * Does nothing when process is null; otherwise closes the readers, then the error, output and
     * input streams, each failure only logged, and finally destroys the process.
     */
    private static void closeProccess(Process process, BufferedReader bufferedReader,
            InputStreamReader inputStreamReader) {
        if (process != null) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    LOGGER.warn("Fail to close BufferedReader", ex);
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException ex) {
                    LOGGER.warn("Fail to close InputStreamReader", ex);
                }
            }
            try {
                process.getErrorStream().close();
            } catch (IOException ex) {
                LOGGER.warn("Fail to close process ErrorStream", ex);
            }
            try {
                process.getOutputStream().close();
            } catch (IOException ex) {
                LOGGER.warn("Fail to close process OutputStream()", ex);
            }

            try {
                process.getInputStream().close();
            } catch (IOException ex) {
                LOGGER.warn("Fail to close process InputStream()", ex);
            }
            process.destroy();
        }
    }
}
