/*
 * Serves fixed JAAS login configurations from a singleton. The private constructor fills a
 * name-to-chain map once, and getAppConfigurationEntry looks chains up by name, returning null for
 * a name it doesn't know. Each chain is an ordered list of login modules, all marked SUFFICIENT.
 * Under JAAS rules the first module that succeeds ends the login, and a module that fails passes
 * control to the next one.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.server.accesscontrol.loginmodules.DefaultLoginModule;
import com.zaldetra.arsys.server.accesscontrol.loginmodules.ExternalAuthLoginModule;
import com.zaldetra.arsys.server.accesscontrol.loginmodules.UnixLoginModule;
import com.zaldetra.arsys.server.accesscontrol.loginmodules.WindowsLoginModule;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

public final class AuthenticationConfiguration extends Configuration
{
    private final Map<String, AppConfigurationEntry[]> nameToEntries = new HashMap<String, AppConfigurationEntry[]>();
    
    /**
     * Built during class initialization, so the OS check and every chain are fixed for the life of
     * the class.
     */
    private static AuthenticationConfiguration instance = new AuthenticationConfiguration();
    
    public static AuthenticationConfiguration getInstance()
    {
        return instance;
    }

    private AuthenticationConfiguration()
    {
        // A single options map is shared by every entry of every chain built below.
        Map<String, String> options = new HashMap<String, String>();
        options.put("returnNames", "true");
        options.put("debug", "false");
        
        //DEFAULT
        AppConfigurationEntry[] defaultConfiguration = createChain(options, DefaultLoginModule.class);
        nameToEntries.put("DEFAULT", defaultConfiguration);
        
        //DEFAULT_OS
        Class<?> osModuleClass = isWindows() ? WindowsLoginModule.class : UnixLoginModule.class;
        AppConfigurationEntry[] defaultOSConfiguration = createChain(options, DefaultLoginModule.class, osModuleClass);
        nameToEntries.put("DEFAULT_OS", defaultOSConfiguration);

        //ARS_OS_AREA
        AppConfigurationEntry[] arsOSAREAConfiguration = createChain(options, DefaultLoginModule.class, osModuleClass, ExternalAuthLoginModule.class);
        nameToEntries.put("ARS_OS_AREA", arsOSAREAConfiguration);

        //ARS_AREA_OS
        AppConfigurationEntry[] arsAreaOSConfiguration = createChain(options, DefaultLoginModule.class, ExternalAuthLoginModule.class, osModuleClass);
        nameToEntries.put("ARS_AREA_OS", arsAreaOSConfiguration);

        //AREA_ARS_OS
        AppConfigurationEntry[] areaArsOSConfiguration = createChain(options, ExternalAuthLoginModule.class, DefaultLoginModule.class, osModuleClass);
        nameToEntries.put("AREA_ARS_OS", areaArsOSConfiguration);

        //ARS_AREA
        AppConfigurationEntry[] arsAREAConfiguration = createChain(options, DefaultLoginModule.class, ExternalAuthLoginModule.class);
        nameToEntries.put("ARS_AREA", arsAREAConfiguration);

        //AREA_OS_ARS
        AppConfigurationEntry[] areaOSArsConfiguration = createChain(options, ExternalAuthLoginModule.class, osModuleClass, DefaultLoginModule.class);
        nameToEntries.put("AREA_OS_ARS", areaOSArsConfiguration);

        //AREA_ARS
        AppConfigurationEntry[] areaArsConfiguration = createChain(options, ExternalAuthLoginModule.class, DefaultLoginModule.class);
        nameToEntries.put("AREA_ARS", areaArsConfiguration);
        
        //OS_AREA
        AppConfigurationEntry[] osAreaConfiguration = createChain(options, osModuleClass, ExternalAuthLoginModule.class);
        nameToEntries.put("OS_AREA", osAreaConfiguration);
        
        //AREA_OS
        AppConfigurationEntry[] areaOSConfiguration = createChain(options, ExternalAuthLoginModule.class, osModuleClass);
        nameToEntries.put("AREA_OS", areaOSConfiguration);
        
        //AREA
        AppConfigurationEntry[] areaConfiguration = createChain(options, ExternalAuthLoginModule.class);
        nameToEntries.put("AREA", areaConfiguration);
        
        //OS_ARS
        AppConfigurationEntry[] osARSConfiguration = createChain(options, osModuleClass, DefaultLoginModule.class);
        nameToEntries.put("OS_ARS", osARSConfiguration);
    }

    /**
     * Builds one entry per class, in argument order, using the class's fully qualified name as the
     * module name; the array order is the order in which JAAS tries the modules.
     */
    private AppConfigurationEntry[] createChain(Map<String, String> options, Class<?> ... loginModuleClasses)
    {
        AppConfigurationEntry [] entries = new AppConfigurationEntry[loginModuleClasses.length];
        for (int i = 0; i < entries.length; i++)
        {
            String loginModuleName = loginModuleClasses[i].getName();
            entries[i] = new AppConfigurationEntry(loginModuleName,
                    AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT, options);
        }
        return entries;
    }

    @Override
    public AppConfigurationEntry[] getAppConfigurationEntry(String name)
    {
        return nameToEntries.get(name);
    }

    private boolean isWindows()
    {
        // Case-insensitive prefix match on os.name; if the property is absent, the empty default
        // fails the match and the Unix module is chosen.
        return System.getProperty("os.name", "")
                .toLowerCase()
                .startsWith("windows");
    }
}
