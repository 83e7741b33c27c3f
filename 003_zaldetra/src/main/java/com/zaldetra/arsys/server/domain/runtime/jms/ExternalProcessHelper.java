/*
 * Runs an external command synchronously in the server JVM's working directory, with its error
 * output merged into standard output. Each non-empty output line is logged at info while the
 * calling thread waits for the stream to end. A finally block then closes the streams and destroys
 * the process. Start and read errors are logged, not passed on.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;

/**
 * Helper class for executing external programs
 */
public final class ExternalProcessHelper {
    /**
     * Private constructor: the class only has static members.
     */
    private ExternalProcessHelper() {

    }

    protected static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ExternalProcessHelper.class);

    public static void runExternalProcess(final ExternalProcessData command) throws Throwable {
        /*
         * Build the command from the process data and then run it.
         */
        Process process = null;
        InputStream istr = null;
        BufferedReader br = null;
        try {

            final ProcessBuilder pb = new ProcessBuilder(command.buildRunCommand());
            // The child process starts in the JVM's current directory, not in the directory of the
            // program it runs.
            final File file = new File(System.getProperty("user.dir"));
            pb.directory(file);
            // Merging the streams lets the single reader below drain all output; a child writing
            // to an undrained pipe could block.
            pb.redirectErrorStream(true);

            LOGGER.info(new StringBuilder().append("Executing process: ").append(command.getExternalProcessName()).append(", directory: ").append(pb.directory()).toString());

            process = pb.start();
            istr = process.getInputStream();
            br = new BufferedReader(new InputStreamReader(istr));
            String line;
            // readLine returns null once the child closes its output, normally at exit, so the
            // caller is held until then.
            while ((line = br.readLine()) != null) {
                if (!line.isEmpty()) {
                    LOGGER.info(line);
                }
            }
        } catch (final Throwable t) {
            // Failures to start or read are logged here and the method returns normally.
            LOGGER.error(t.getMessage(), t);
        } finally {
            closeProcess(process, istr, br);
        }
    }

    /**
     * Closing the reader also closes the wrapped stream, so the second close only matters if the
     * reader was never built. IOExceptions from closing are ignored.
     */
    private static void closeProcess(final Process process, final InputStream inputStream, final BufferedReader bufReader) {
        try {
            if (bufReader != null) {
                bufReader.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (final IOException ex) {
        }
        if (process != null) {
            // Ends the child if it is still running, for example after a read failure; after
            // normal exit this has no further effect.
            process.destroy();
        }
    }
}
