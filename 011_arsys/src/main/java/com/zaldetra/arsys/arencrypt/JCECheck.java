package com.zaldetra.arsys.arencrypt;

import java.security.Provider;
import java.security.Security;

import org.apache.log4j.Logger;

/**
 *         Title: JCECheck
 *         Description: Lists the installed JCE providers and their services
 *         
 */
public final class JCECheck {
    private static Logger logger = Logger.getLogger(JCECheck.class);

    private static boolean jceChecked = false;

    /**
     * Prints JCE information to the Log4J DEBUG stream
     *
     * @param printConsole     will also print the logging information to the System.out stream
     * @param forceLog         will run the listing even if it was already done and Log4J debug level is not enabled
     */
    public static void printJCE(boolean printConsole, boolean forceLog) {
        if (printConsole || logger.isDebugEnabled() || forceLog || !jceChecked) {
            StringBuilder sb = new StringBuilder();
            sb.append("JCE Provider: ");
            logger.debug(sb.toString());
            if (printConsole) {
                System.out.println(sb.toString());
            }
            Provider[] providers = Security.getProviders();
            for (Provider provider : providers) {
                sb = new StringBuilder();
                sb.append("<><><>").append(provider).append("<><><>");
                logger.debug(sb.toString());
                if (printConsole) {
                    System.out.println(sb.toString());
                }
                Provider.Service[] serviceArray = provider.getServices().toArray(new Provider.Service[0]);
                for (Provider.Service service : serviceArray) {
                    String svcString = service.toString();
                    logger.debug(svcString.trim());
                    if (printConsole) {
                        System.out.println(svcString);
                    }
                }
            }
        }
        jceChecked = true;
    }

    public static void main(String[] args) {
        printJCE(true, true);
    }
}
