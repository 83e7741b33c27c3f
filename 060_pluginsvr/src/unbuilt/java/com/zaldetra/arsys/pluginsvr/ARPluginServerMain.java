/*
 * Starts the plugin server: prints the version, initializes shared configuration from the
 * command-line arguments, builds the RPC server from its host ID, port and port-mapper flag, loads
 * native plugins and then Java plugins, and blocks in the server's run loop. A failure loading
 * native plugins is only logged and printed, while any other exception during startup or running
 * is logged and printed and main returns without the shutdown message. stopServer works through
 * the static server field that main sets.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.g;
import com.zaldetra.arsys.utils.CatalogReader;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

public class ARPluginServerMain
{

  /**
   * Set once by main and null until then, so calling stopServer before main has built it throws a
   * NullPointerException.
   */
  private static a_2 server = null;
  private static Logger log = Logger.getLogger(ARPluginServerMain.class);

  /**
   * Creates a AR Plugin Server Object by creating an RPC server. Initializes a
   * f instance, so that we can store
   * common configuration data.
   */

  public static void main(String[] args)
  {
    try
    {
      System.out.println("AR System Plugin Server Version " + Version.clientVersion);
      f info = f.getInstance();
      info.initialize(args);

      server = new a_2(info.getHostID(), info
        .getPort(), f.getInstance().isRegisteredWithPortMapper());

      //Native Plugin loading happens after server is instantiated
      try
      {
        // Runs only after the server object exists; any exception here is caught locally, so Java
        // plugin loading and the run loop still go ahead.
        PluginProxy.initializePluginProxy(info.getNativePlugins(), args);
      }
      catch (Exception e)
      {
        log.error(CatalogReader.getInstance().getMessage(8792), e);
        System.out.println(CatalogReader.getInstance().getMessage(8792) + e.getLocalizedMessage());
      }

      //Java Plugin loading happens last, after server is instantiated
      g.initializeJavaPlugins();

      log.info("AR System Plugin Server Version " + Version.clientVersion);

      // Run, receiving and processing RPC calls.
      server.run();
    }
    catch (OncRpcException e)
    {
      log.error(CatalogReader.getInstance().getMessage(8793) + " " + e.getMessage(), e);
      System.out.println(CatalogReader.getInstance().getMessage(8793) + e.getLocalizedMessage());
      return;
    }
    catch (IOException e)
    {
      System.out.println(CatalogReader.getInstance().getMessage(8793) + " " + e.getLocalizedMessage());
      log.error(CatalogReader.getInstance().getMessage(8793), e);
      return;
    }
    catch (ARException e)
    {
      log.error(CatalogReader.getInstance().getMessage(8793), e);
      System.out.println(CatalogReader.getInstance().getMessage(8793) + " " + e.getLocalizedMessage());
      return;
    }
    catch (Exception e)
    {
      log.error(CatalogReader.getInstance().getMessage(8793), e);
      System.out.println(CatalogReader.getInstance().getMessage(8793) + e.getLocalizedMessage());
      return;
    }

    log.info("AR Plugin Server going down.");
    System.out.println("AR Plugin Server going down.");
  }

  public static void stopServer()
  {
    System.out.println("Shutting down the AR Plugin server.");
    server.close(server.transports);      
    server.stopRpcProcessing();
  }

}
