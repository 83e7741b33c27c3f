/*
 * Static helpers for validation code: deciding whether a server name refers to this server,
 * matching host names against configured names with a first-label fallback, resolving the "@"
 * alias to the configured server name, and regex checks. The server-name helpers read
 * ImmutableConfiguration and CommonConfiguration through the "configurator" Spring bean on every
 * call, but only after cheap checks on the name and the caller's list have not decided the answer.
 * Comparisons against configured names ignore case in isCurrentServerName but are case-sensitive
 * in validateHostName.
 */
package com.zaldetra.arsys.server.domain.validation.util;

import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ValidationUtils {

    /**
     * Regex for a literal dot, since String.split treats its argument as a regular expression.
     */
    private static final String SEPARATOR = "\\.";

    private static final Logger LOGGER = LoggerFactory.getLogger(ValidationUtils.class);

    private ValidationUtils() {
    }

    public static void validateARName(String name) throws ARException {

    }

    /***
     * This method is used to check if server name is same as current server name
     * @param name
     * @param nameList
     * @return
     * @throws ARException
     */
    public static boolean isCurrentServerName (String name, List<String> nameList) throws ARException{
        // Null or empty is never this server; the name is trimmed before every later check, so " @
        // " counts as "@".
        if (name == null || name.length() == 0) {
            return false;
        }
        name = name.trim();

        // These special forms are settled before any lookup: "@" and "localhost" in any case mean
        // this server, while "*" and any "$"-prefixed keyword never do.
        if ("@".equals(name)) {
            return true;
        }
        if ("*".equals(name)) {
            return false;
        }
        if (name.startsWith("$")) {   //Keyword
            return false;
        }
        if (name.equalsIgnoreCase("localhost")) {
            return true;
        }
        // The caller's list is matched exactly and case-sensitively, unlike the configured names
        // below. Example: list ["Srv1"] with name "srv1" fails here but still returns true if the
        // configured server name is "SRV1".
        if (nameList != null
                && nameList.size() > 0
                && nameList.contains(name)) {
            return true;
        }
        // Configuration is loaded only when the checks above do not decide. Each comparison below
        // skips empty configured values, so a name that trimmed to "" cannot match one of them.
        Configurator configurator = (Configurator) ContextFactory.createSpringBean("configurator");
        ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        String hostName = immutableConfig.getServerNameWithDomain();
        if (hostName.length() != 0
                && hostName.equalsIgnoreCase(name)) {
            return true;
        }
        String serverConnectName = immutableConfig.getServerConnectName();
        hostName = commonConfig.getServerName();
        // With no common server name, the connect name is logged as the substitute; it is compared
        // at the end in either case.
        if (hostName == null) {
            hostName = serverConnectName;
            LOGGER.error("server-name is missing...so using server-connect-name as server name ");
        } else if (hostName.length() != 0
                && hostName.equalsIgnoreCase(name)) {
            return true;
        }
        hostName = immutableConfig.getServerIdent();
        if (hostName.length() != 0
                && hostName.equalsIgnoreCase(name)) {
            return true;
        }
        List<String> ipNameList = commonConfig.getIpNameList();
        for (String ipName : ipNameList) {
            if (ipName.length() != 0
                    && ipName.equalsIgnoreCase(name)) {
                return true;
            }
        }
        if (serverConnectName.length() != 0
                && serverConnectName.equalsIgnoreCase(name)) {
            return true;
        }
        return false;
    }

    /***
     * This method is used to validate host name.
     * It gets host names from config and validate with provided name
     * @param name
     * @param nameList
     * @return
     * @throws ARException
     */
    static public boolean validateHostName (String name, List<String> nameList) throws ARException {

        // Unlike isCurrentServerName, "@", "localhost" and "$" keywords get no special handling
        // here.
        if (name == null || name.length() == 0){
            return false;
        }
        name = name.trim();
        if (nameList != null
                && nameList.size() > 0
                && nameList.contains(name)) {

            return true;
        }

        Configurator configurator = (Configurator) ContextFactory.createSpringBean("configurator");
        ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);

        // Works on a copy so the caller's list is left unchanged, then adds the connect name, the
        // connect name with domain, the server name with domain and the common server name before
        // delegating.
        List<String> modifiableNameList = new ArrayList<String>();
        if (nameList != null) {
            modifiableNameList.addAll(nameList);
        }
        String serverName = immutableConfig.getServerConnectName();
        modifiableNameList.add(serverName);
        serverName = immutableConfig.getServerConnectNameWithDomain();
        modifiableNameList.add(serverName);
        modifiableNameList.add(immutableConfig.getServerNameWithDomain());
        modifiableNameList.add(commonConfig.getServerName());

        return validateShortHostName(name, modifiableNameList);
    }

    /***
     * This method tries to check with and without fully qualified name
     * @param hostName
     * @param nameList
     * @return
     */
    private static boolean validateShortHostName (String hostName, List<String> nameList) {

        boolean isValidName = false;
        // False for null or empty input and for a null or empty list.
        if (hostName == null || hostName.isEmpty() || nameList == null || nameList.size() == 0) {
            return isValidName;
        }
        if (nameList.contains(hostName)) {
            isValidName = true;
        } else {
            // Only the first label is compared, exactly: for "app1.corp.example" any list
            // entry whose first label is "app1" is a match.
            String[] nameParts = hostName.split(SEPARATOR);
            // A name that starts with a dot has an empty first label and gets no fallback match.
            if (nameParts != null && nameParts.length > 0 && !nameParts[0].isEmpty()) {
                for (String name : nameList) {
                    // Split with limit 2 keeps only the entry's first label, and an entry with no
                    // dot is compared whole; null entries are skipped. The comparison is
                    // case-sensitive: "app1" in the list matches "app1.corp.example", but "App1"
                    // does not.
                    if (name != null && nameParts[0].equals(name.split(SEPARATOR, 2)[0])) {
                        isValidName = true;
                        break;
                    }
                }
            }
        }
        return isValidName;
    }

    public static String getCurrentServerName(String serverName){
        // Only the exact string "@" is resolved; the caller must pass a non-null name. If loading
        // the configuration throws ARException, "@" is returned unchanged.
        if (serverName.equals("@")) {
            try {
                Configurator configurator = (Configurator) ContextFactory.createSpringBean("configurator");
                CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
                String hostName = commonConfig.getServerName();
                return hostName;
            } catch (ARException e) {
                return serverName;
            }
        }
        return serverName;
    }

    /**
     * True only when the whole string matches the keyword-or-field-id pattern.
     */
    public static  boolean isKeywordOrFieldId(String in){
        Matcher matcher = ARRegexPattern.arKeywordOrFieldIdPattern.matcher(in);
        return matcher.matches();
    }

    /**
     * Uses find, so it succeeds when the pattern occurs anywhere inside longer text.
     */
    public static  boolean hasKeywordOrFieldId(String in){
        Matcher matcher = ARRegexPattern.arKeywordOrFieldIdPattern.matcher(in);
        return matcher.find();
    }

    /**
     * The whole urlStr must match, and the pattern is compiled on every call. A regex that does
     * not compile makes this return true, so the input is accepted.
     */
    public static boolean validateWithRegexPattern(String urlStr, String regexToValidate){
        Pattern urlPattern = null;
        try{
            urlPattern = Pattern.compile(regexToValidate);
            Matcher m = urlPattern.matcher(urlStr);
            return m.matches();
        } catch (PatternSyntaxException e){
            return true;
        }
    }
}
