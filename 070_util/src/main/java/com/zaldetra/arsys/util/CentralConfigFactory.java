package com.zaldetra.arsys.util;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.FormType;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Resolves the component and setting form names once, when the instance is created. The resolved
 * names are then passed to each ArrayCentralConfig it creates.
 */
public class CentralConfigFactory {

    private static final Logger LOG = Logger.getLogger(CentralConfigFactory.class);

    private static final String COMPONENT_FORM_NAME = "AR System Configuration Component";
    private static final String SETTING_FORM_NAME = "AR System Configuration Component Setting";
    private static final int[] COMPONENT_FIELD_IDS =
    		new int[] {179, 3200, 3201, 3209, 3202, 3208};
    private static final int[] SETTING_FIELD_IDS =
    		new int[] {3200, 3201, 3202, 3204, 3205, 3206, 3207};

    private final ARServerUser user;
    private final String componentFormName;
    private final String joinFormName;
    
    public static CentralConfigFactory newInstance(final ARServerUser user) {
        return new CentralConfigFactory(user);
    }

    /**
     * As {@link #newInstance(ARServerUser)}, and what the factory and the ArrayCentralConfigs it
     * makes log (from INFO up) also goes, appended, to the file <code>logFileName</code> in
     * <code>logDir</code> (a record of a tool's changes to the central configuration). The file
     * is added once per path, however many instances name it; a file that can't be opened is
     * warned about and the factory works without it.
     *
     * @param user the connection to the AR server
     * @param logDir the folder of the log file (created if missing); null for the working folder
     * @param logFileName the name of the log file; null or empty for no log file
     */
    public static CentralConfigFactory newInstance(final ARServerUser user, final String logDir,
            final String logFileName) {
        if (logFileName != null && !logFileName.trim().isEmpty()) {
            final File logFile = (logDir == null || logDir.trim().isEmpty())
                    ? new File(logFileName) : new File(logDir, logFileName);
            addFileLog(logFile, Logger.getLogger(CentralConfigFactory.class));
            addFileLog(logFile, Logger.getLogger(ArrayCentralConfig.class));
        }
        return new CentralConfigFactory(user);
    }

    /**
     * Adds to the logger a file appender for the file, named by the file's path so that it is added
     * only once, and lets the logger pass INFO when its level is higher.
     */
    private static synchronized void addFileLog(final File logFile, final Logger logger) {
        final String name = logFile.getAbsolutePath();
        if (logger.getAppender(name) != null) {
            return;
        }
        try {
            final File dir = logFile.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            final Appender appender = new FileAppender(new PatternLayout("%d{ISO8601} %-5p [%c{1}] %m%n"), name, true);
            appender.setName(name);
            logger.addAppender(appender);
            if (!logger.isInfoEnabled()) {
                logger.setLevel(Level.INFO);
            }
        } catch (final IOException e) {
            LOG.warn("Could not open the log file " + name + ", logging without it", e);
        }
    }

    /**
     * Two server lookups run here, so construction costs two round trips. A failing lookup falls
     * back to the default name instead of throwing.
     */
    private CentralConfigFactory(final ARServerUser user) {
    	this.user = user;
        componentFormName = findFormName(FormType.REGULAR, COMPONENT_FIELD_IDS, COMPONENT_FORM_NAME);
        joinFormName = findFormName(FormType.JOIN, SETTING_FIELD_IDS, SETTING_FORM_NAME);
        
    }

    /**
     * Lists forms of the given type, filtered by the given field IDs, and takes the first name
     * returned. The default name is used when the list is empty or the call fails.
     */
    private String findFormName(final FormType type, final int[] fields, final String defaultName) {
    	String overlayGroup = this.user.getOverlayGroup();
    	String result = defaultName;
    	try {
            // The overlay group is switched for the lookup only. The finally block restores the
            // previous group, so the shared connection is left as it was even after an
            // ARException.
            this.user.setOverlayGroup("-1");
        	final List<String> list = this.user.getListForm(0L, type.toInt(), null, fields);
        	if(list != null && !list.isEmpty()) {
    	    	result = list.get(0);
                LOG.debug("Searching for the name of a system form succeeded, using: " + result);
    		} else {
                LOG.debug("Searching for the name of a system form returned no results, defaulting to: " + defaultName);
    		}
    	} catch (final ARException e) {
            LOG.warn("Error while trying to get the name of a system form, defaulting to: " + defaultName, e);
        } finally {
            this.user.setOverlayGroup(overlayGroup);
        }
		return result;
    }
	
	public String getComponentFormName() {
		return this.componentFormName;
	}

	public String getJoinFormName() {
		return this.joinFormName;
	}
	
    public ArrayCentralConfig newArrayCentralConfig() {
        return new ArrayCentralConfig(user, componentFormName, joinFormName);
    }
}
