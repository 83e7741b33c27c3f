/*
 * Launches the Flashboards agent as a separate java process for each update message it receives.
 * The constructor reads the server group Flashboard admin port once and caches it, and
 * handleMessage builds the command line from the install home directory, that port and the message
 * text. The port stays 0 when the lookup fails, so later launches still run, just without a port
 * argument. Any failure while launching is routed to ExceptionUtil and does not leave
 * handleMessage.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.exception.ExceptionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.jms.Message;

import org.slf4j.Logger;

public class FlashboardMessageHandler extends AbstractMessageHandler
{
    /**
     * Logger instance.
     */
    private static Logger logger = PlatformLogFactory.getCommonLogger(FlashboardMessageHandler.class);

    /**
     * Cached port number
     */
    private int portNumber;

    /**
     * Constructor that caches the port number.
     * @param serverGroupConfig Instance of server group configurator.
     */
    public FlashboardMessageHandler(Configurator serverGroupConfig)
    {
        try
        {
            ServerGroupConfiguration sgConf = serverGroupConfig.getConfiguration(ServerGroupConfiguration.class);
            this.portNumber = sgConf.getServerGroupFlashboardAdminPort();
        }
        catch(final ARException e)
        {
            // With debug enabled the stack trace is logged at debug level; otherwise only a
            // one-line error is logged without the exception.
            if(logger.isDebugEnabled())
            {
                logger.debug("Unable to get configured server group administration port for the Flashboards Server",
                        e);
            }
            else
            {
                logger.error("Unable to get configured server group administration port for the Flashboards Server");
            }
        }
    }

    /**
     * Handles the AR server Flashboards update message.
     */
    @Override
    public void handleMessage(Message message) throws MessagingException
    {
        // The converted payload is cast straight to String and becomes the agent's last
        // command-line argument.
        String messageStr = (String) convertMessage(message);

        ExternalProcessData command;

        if(message != null)
        {
            try
            {
                try
                {
                    File flashboardAgentJar;
                    File directory;

                    directory = ConfigurationFileFinder.getHomeDirectory();

                    // On Windows the jar sits directly in the home directory; elsewhere it is
                    // looked up in its bin subdirectory.
                    if ( !ConfigurationFileFinder.isWindows() )
                    {
                        directory = new File(directory, "bin");
                    }
                    flashboardAgentJar = new File (directory, "FlashboardAgent.jar");

                    List<String> args = new ArrayList<String>();
                    
                    args.add("-jar");
                    args.add(flashboardAgentJar.getAbsolutePath());

                    // Zero means no port was cached, so -port is left out. With a cached port of
                    // 1234 on a non-Windows host, the arguments become -jar
                    // <home>/bin/FlashboardAgent.jar -port 1234 <message>.
                    if(portNumber != 0)
                    {
                        args.add("-port");
                        args.add(Integer.toString(portNumber));
                    }

                    args.add(messageStr);

                    command = new ExternalProcessData("java", args);

                    ExternalProcessHelper.runExternalProcess(command);
                }
                catch(Throwable e)
                {
                    // Reports at ERROR level with code 0 and the throwable's own message; the
                    // ARException this call declares is caught and dropped by the outer catch.
                    ExceptionUtil.handleException(e, 0, e.getMessage(), LogLevel.ERROR, null, null);
                }
            }
            catch(ARException e)
            {
                // Already reported by ExceptionUtil.
            }
        }
    }
}
