/*
 * Wraps a log4j2 Logger so callers get level checks, per-level logging calls and runtime changes
 * to appenders, levels and configuration through one class. Each static getLogger overload asks
 * LogManager for a logger and wraps it in a new ARLogger, so two calls with the same name give two
 * wrappers over the same underlying logger. Logging calls funnel into two private logMessage
 * overloads: strings are logged through a per-wrapper reusable message under a lock, and other
 * objects go straight to the matching log4j level method. Methods that touch configuration or
 * appenders cast to the log4j core Logger, so they need the log4j core implementation to be in
 * use.
 */
package com.zaldetra.arsys.logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.net.Priority;
import org.apache.logging.log4j.core.net.Severity;
import org.apache.logging.log4j.message.MessageFactory;
import org.apache.logging.log4j.message.ReusableSimpleMessage;

public class ARLogger {

	// Passed to log4j so caller location is resolved past this wrapper class
	private static final String FQCN = ARLogger.class.getName();

	private final Logger log4j2Logger;
	
	/**
	 * Created on first enabled string log and then refilled for every later one; it is shared by
	 * all threads using this wrapper, which is why the String logMessage is synchronized.
	 */
	private ReusableSimpleMessage reusableMessage;
	
	protected ARLogger(Logger log4jLogger){
		
		log4j2Logger = log4jLogger;
	
	}

	public static ARLogger getLogger(){
		
		return new ARLogger(LogManager.getLogger());
	
	}
	
	public static ARLogger getLogger(final Class<?> clazz) {
		
		return new ARLogger(LogManager.getLogger(clazz));
	
	}
	
	public static ARLogger getLogger(final String name) {
        
		return new ARLogger(LogManager.getLogger(name));
	
	}
	
	public static ARLogger getLogger(final Object value) {
	        
		return new ARLogger(LogManager.getLogger(value));
	
	}
	
	public static ARLogger getLogger(final MessageFactory messageFactory) {
	        
		return new ARLogger(LogManager.getLogger(messageFactory));
	
	}
	
	public static ARLogger getLogger(final Class<?> clazz, final MessageFactory messageFactory) {
	        
		return new ARLogger(LogManager.getLogger(clazz, messageFactory));
	
	}
	
	public static ARLogger getLogger(final String name, final MessageFactory messageFactory) {
	        
		return new ARLogger(LogManager.getLogger(name, messageFactory));
	
	}
	
	public static ARLogger getLogger(final Object value, final MessageFactory messageFactory) {
	        
		return new ARLogger(LogManager.getLogger(value, messageFactory));
	
	}
	
	/**
	 * File.toURI makes the path absolute, so a relative path is resolved against the working
	 * directory before log4j reloads from it.
	 */
	public static void initializeLoggerWithConfigFile(String configFilePath){
		
		Configurator.reconfigure(new File(configFilePath).toURI());

	}
	
	public ARLogger getParent() {
		
		// The cast throws ClassCastException if the logger does not come from the log4j core
		// implementation; the same holds for each later cast of this kind.
		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger)log4j2Logger;
		return new ARLogger(coreLogger.getParent());
	
	}
	
	public static ARLogger getRootLogger() {
	
		return new ARLogger(LogManager.getRootLogger());
	
	}
	
	public boolean isEnabledFor(final Level level){
	
		return log4j2Logger.isEnabled(level);
	
	}

	public boolean isTraceEnabled(){
	
		return log4j2Logger.isTraceEnabled();
	
	}

	public boolean isDebugEnabled() {
	
		return log4j2Logger.isDebugEnabled();
	
	}
	
	public boolean isInfoEnabled() {
	
		return log4j2Logger.isInfoEnabled();
	
	}

	public boolean isWarnEnabled() {
		
		return log4j2Logger.isWarnEnabled();
	
	}

	public boolean isErrorEnabled() {
	
		return log4j2Logger.isErrorEnabled();
	
	}

	public boolean isFatalEnabled() {
	
		return log4j2Logger.isFatalEnabled();
	
	}

	public Configuration getConfiguration() {
	
		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger)log4j2Logger;
		LoggerContext context = coreLogger.getContext();
		Configuration configuration = context.getConfiguration();
					
		return configuration;
	
	}
	
	public LoggerContext getLoggerContext() {
		
		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger)log4j2Logger;
		LoggerContext context = coreLogger.getContext();
					
		return context;
	
	}
	
	/**
	 * Installs the given configuration and then has the context update its loggers, in that order.
	 */
	public void setConfiguration(Configuration loggingConfiguration) {
	
		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger)log4j2Logger;
		LoggerContext context = coreLogger.getContext();
		context.setConfiguration(loggingConfiguration);
		context.updateLoggers();
	
	}
	
	/**
	 * Copies the appender values into a new list first, so the returned enumeration is a snapshot
	 * and does not change if appenders are added or removed afterwards.
	 */
	public Enumeration<Appender> getAllAppenders() {
	
		List<Appender> appenders = new ArrayList<Appender>();
		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger)log4j2Logger;
		
		for (Map.Entry<String, Appender> entry : coreLogger.getAppenders().entrySet()){
			
			appenders.add(entry.getValue());
		
		}
	
		return Collections.enumeration(appenders);
	
	}
	
	public Appender getAppender(String name) {

		// A null or empty name returns null without scanning, the same result as a name with no
		// match.
		if ((name == null) || (name.isEmpty())){
			
			return null;
		
		}

		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger)log4j2Logger;
		for (Map.Entry<String, Appender> entry : coreLogger.getAppenders().entrySet()) {
			
			// Matches the appender map key exactly (case-sensitive) and returns the first hit.
			if (entry.getKey().equals(name)) {
				
				return entry.getValue();
			
			}
		
		}

		return null;
	
	}


	public void addAppender(Appender newAppender) {
	
		// The appender is started before it is attached, so it can accept events as soon as the
		// logger routes to it.
		newAppender.start();
		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger)log4j2Logger;
		coreLogger.addAppender(newAppender);
		// Loggers are refreshed so the new appender is used by events logged after this call.
		getLoggerContext().updateLoggers();
	
	}

	public void removeAllAppenders() {
	
		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger)log4j2Logger;
		// Each appender is passed to removeAppender(Appender), which also refreshes loggers; the
		// final refresh below runs once more after the loop.
		coreLogger.getAppenders().forEach((appenderName, appender) -> removeAppender(appender));
		getLoggerContext().updateLoggers();
	
	}

	public void removeAppender(Appender appender) {
	
		if (appender != null) {

			// getLoggerConfig returns the config for this exact name, or the nearest ancestor's
			// config when none is defined for it, so removal applies to whichever config log4j
			// returns.
			LoggerConfig loggerConfig = getConfiguration().getLoggerConfig(log4j2Logger.getName());
			loggerConfig.removeAppender(appender.getName());
			getLoggerContext().updateLoggers();
				
		}
	
	}

	public void removeAppender(String name) {

		// An unknown, null or empty name gives a null appender, which removeAppender ignores.
		Appender appender = getAppender(name);
		removeAppender(appender);
	
	}

	
	public static Enumeration<ARLogger> getAllLoggers() {

		List<ARLogger> loggers = new ArrayList<ARLogger>();		
		LoggerContext logContext = (LoggerContext)LogManager.getContext(false);
		// Builds one wrapper per LoggerConfig in the current configuration, so loggers that have
		// no config entry of their own are not listed.
		logContext.getConfiguration().getLoggers().forEach((loggerName, loggerConfig) -> loggers.add(getLogger(loggerConfig.getName())));
		
		return Collections.enumeration(loggers);
	
	}

	public void setLoggerAdditive(boolean additive) {

		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger)log4j2Logger;
		// Changes the additivity on the configuration of the current context, looked up through
		// this logger.
		this.getConfiguration().setLoggerAdditive(coreLogger, additive);
	
	}

	public Level getLevel() {
	
		return log4j2Logger.getLevel();
	
	}

	public void setLevel(final Level level) {

		// Sets the level by logger name through Configurator, which updates the configuration
		// rather than only this wrapper's logger.
		Configurator.setLevel(log4j2Logger.getName(), level);
	
	}

	public void reconfigure() {

		// Reconfigures the current logger context as a whole; the result does not depend on which
		// wrapper makes the call.
		Configurator.reconfigure();
	
	}

	public String getName() {
	
		return log4j2Logger.getName();
	
	}


	public void trace(final String message) {
	
		logMessage(Level.TRACE, message, null);
	
	}

	public void trace(final Object message) {
	
		logMessage(Level.TRACE, message, null);
	
	}

	public void trace(final Object message, final Throwable t) {
	
		logMessage(Level.TRACE, message, t);
	
	}

	public void trace(final String message, final Throwable t) {
	
		logMessage(Level.TRACE, message, t);
	
	}

	public void debug(final String message) {
		
		logMessage(Level.DEBUG, message, null);
	
	}

	public void debug(final Object message) {
		
		logMessage(Level.DEBUG, message, null);
	
	}

	public void debug(final Object message, final Throwable t) {
	
		logMessage(Level.DEBUG, message, t);
	
	}
	
	public void debug(final String message, final Throwable t) {
		
		logMessage(Level.DEBUG, message, t);
	
	}

	public void error(final String message) {
		
		logMessage(Level.ERROR, message, null);
	
	}

	public void error(final Object message) {
		
		logMessage(Level.ERROR, message, null);
	
	}

	public void error(final Object message, final Throwable t) {
		
		logMessage(Level.ERROR, message, t);
	
	}

	public void error(final String message, final Throwable t) {
		
		logMessage(Level.ERROR, message, t);
	
	}

	public void fatal(final String message) {
		
		logMessage(Level.FATAL, message, null);
	
	}

	public void fatal(final Object message) {
		
		logMessage(Level.FATAL, message, null);
	
	}

	public void fatal(final Object message, final Throwable t) {
		
		logMessage(Level.FATAL, message, t);
	
	}
	
	public void fatal(final String message, final Throwable t) {
		
		logMessage(Level.FATAL, message, t);
	
	}

	public void info(final String message) {
		
		logMessage(Level.INFO, message, null);
	
	}

	public void info(final Object message) {
		
		logMessage(Level.INFO, message, null);
	
	}

	public void info(final Object message, final Throwable t) {
		
		logMessage(Level.INFO, message, t);
	
	}
	
	public void info(final String message, final Throwable t) {
		
		logMessage(Level.INFO, message, t);
	
	}

	public void warn(final String message) {
		
		logMessage(Level.WARN, message, null);
	
	}
	
	public void warn(final Object message) {
		
		logMessage(Level.WARN, message, null);
	
	}

	public void warn(final Object message, final Throwable t) {
		
		logMessage(Level.WARN, message, t);
	
	}
	
	public void warn(final String message, final Throwable t) {
		
		logMessage(Level.WARN, message, t);
	
	}

	public void log(final Level level, final String message) {
		
		logMessage(level, message, null);
	
	}

	public void log(final Level level, final String message, final Throwable t) {
		
		logMessage(level, message, t);
	
	}

	/**
	 * Passes a null throwable to the three-argument overload below.
	 */
	public void log(final Priority priority, final String message) {
		
		log(priority, message, null);
	
	}

	/**
	 * The log4j level is looked up by the name of the priority's severity, so severity names
	 * that match a registered Level name map to that level. Other severities map to the nearest
	 * standard level.
	 */
	public void log(final Priority priority, final String message, final Throwable t) {

		logMessage(toLevel(priority.getSeverity()), message, t);
		
	}

	private static Level toLevel(final Severity severity) {

		// Example: severity DEBUG finds Level.DEBUG by name and returns it; severity WARNING finds
		// no level named WARNING unless a custom one was registered, so it falls through to the
		// switch and becomes WARN.
		Level level = Level.getLevel(severity.name());
		if (level != null) {
			return level;
		}
		switch (severity) {
			case EMERG:
			case ALERT:
			case CRITICAL:
				return Level.FATAL;
			case WARNING:
				return Level.WARN;
			case NOTICE:
				return Level.INFO;
			// Any severity not named above and not matched by name ends up as ERROR.
			default:
				return Level.ERROR;
		}

	}

	/**
	 * The enabled check comes first, so a disabled level neither creates nor touches the reusable
	 * message.
	 */
	private synchronized void logMessage(Level level, String message, Throwable t) {

		if (isEnabledFor(level)){
			
			if (reusableMessage == null){
				
				reusableMessage = new ReusableSimpleMessage();
			
			}
				
			// Setting the text and handing it to log4j must happen under the same lock; without
			// synchronized, another thread could overwrite the text before this event reads it.
			reusableMessage.set(message);
			// FQCN is passed so log4j reports the caller of ARLogger, not this class, as the
			// location.
			log4j2Logger.logMessage(level, null, FQCN, null, reusableMessage, t);
		
		}

	}

	private void logMessage(Level level, Object message, Throwable t) {
	
		// A String object goes down the synchronized reusable-message path; a null message fails
		// instanceof and takes the branch below.
		if (message instanceof String){
			
			logMessage(level, (String)message, t);
		
		}else{
			
			// Non-string objects go to the log4j method for their standard level, which lets the
			// logger's message factory build the message; a custom level falls through to
			// log(level, ...).
			if (level.equals(Level.TRACE)){
				
				log4j2Logger.trace(message, t);
			
			}else if (level.equals(Level.DEBUG)){
				
				log4j2Logger.debug(message, t);
			
			}else if (level.equals(Level.INFO)){
				
				log4j2Logger.info(message, t);
			
			}else if (level.equals(Level.WARN)){
				
				log4j2Logger.warn(message, t);
			
			}else if (level.equals(Level.ERROR)){
				
				log4j2Logger.error(message, t);
			
			}else if (level.equals(Level.FATAL)){
				
				log4j2Logger.fatal(message, t);
			
			}else{
				
				log4j2Logger.log(level, message, t);
			
			}
		
		}
		
	}
	
	@Override
	public String toString(){
	
		// Joins name and level with a colon, for example a logger named com.zaldetra.Foo at INFO
		// gives "com.zaldetra.Foo:INFO".
		String nameLevel = "" + getName() + ':' + getLevel();
		return nameLevel;
	
	}
}
