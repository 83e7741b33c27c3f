/*
 * Writes the JVM vendor and each installed security provider, with each of its services, to the
 * debug log and on request to standard output, so the available cryptography can be inspected;
 * main runs it with both options on.
 */
package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.security.Provider;
import java.security.Security;

import org.slf4j.Logger;

public final class JCECheck {
  private static Logger logger = PlatformLogFactory.getCommonLogger(JCECheck.class);
  private static boolean printedOnce;
  
  public static void printJCE(boolean consolePrint, boolean repeatePrint) {
    // It returns early only when nothing new would be printed: no console output, debug off, no
    // repeat asked for, and one full print already done.
    if (!consolePrint && !logger.isDebugEnabled() && !repeatePrint && printedOnce) {
      return;
    }
    StringBuilder msg = new StringBuilder();
    
      msg.append("java.vendor : " + System.getProperty("java.vendor")).append("\n");
      
      msg.append("JCE Provider: ");
      logger.debug(msg.toString());
      if (consolePrint) {
        System.out.println(msg.toString());
      }

      Provider[] providers = Security.getProviders();

      for (Provider provider : providers) {

        msg = new StringBuilder();
        msg.append("<><><>").append(provider).append("<><><>");
        logger.debug(msg.toString());
        if (consolePrint) {
          System.out.println(msg.toString());
        }

        for (Provider.Service service : provider.getServices()) {
          String msg1 = service.toString();
          logger.debug(msg1.trim());
          if (consolePrint) {
            System.out.println(msg1);
          }          

        }
      }
      
      // This is set after a full pass, so later calls without console, debug or repeat can skip
      // the work.
      printedOnce = true;
    
  }
  
  public static void main(String[] args) {
    printJCE(true, true);
  }
}
