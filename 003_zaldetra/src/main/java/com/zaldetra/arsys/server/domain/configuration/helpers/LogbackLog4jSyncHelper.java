package com.zaldetra.arsys.server.domain.configuration.helpers;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;

import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.logger.ARExceptionLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Helper class will synchronize the used slf4j logger framework logback
 * with the underlying classic use of log4j. Therefore only configured loggers
 * will be influenced.
 */
public class LogbackLog4jSyncHelper
{
	private LoggingConfiguration configuration;
	private ARExceptionLogger LOG;

	private static Logger logger = LoggerFactory.getLogger(LogbackLog4jSyncHelper.class);

	public LogbackLog4jSyncHelper(LoggingConfiguration configuration, ARExceptionLogger LOG)
	{
		this.configuration = configuration;
		this.LOG = LOG;
	}

	/**
	 * Will copy all configured levels and additivity flags to the slf4j/log4j
	 * loggers of the same name.
	 */
	public void syncAllLoggers()
	{
		// Only loggers with an explicit level or an appender are copied; loggers that merely
		// inherit are left untouched.
		List<ch.qos.logback.classic.Logger> configuredLoggers = getConfiguredLogbackLoggers();

		for (ch.qos.logback.classic.Logger logbackLogger : configuredLoggers)
		{
			// Looked up by the same name, so both sides refer to the same named logger.
			Logger log4jLogger = LoggerFactory.getLogger(logbackLogger.getName());
			syncLoggers(log4jLogger, logbackLogger);
		}
	}

	/**
	 * Returns a list of all configured logback loggers, which have a level(!=
	 * null) or/and a configured appender.
	 * 
	 * @return a list of all configured logback logger
	 */
	private List<ch.qos.logback.classic.Logger> getConfiguredLogbackLoggers()
	{
		// Requires logback as the slf4j binding; any other factory makes this cast throw
		// ClassCastException.
		LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
		List<ch.qos.logback.classic.Logger> configuredLoggers = new ArrayList<ch.qos.logback.classic.Logger>();

		for (ch.qos.logback.classic.Logger logger : loggerContext.getLoggerList())
		{
			if (logger.getLevel() != null || hasAppenders(logger))
			{
				configuredLoggers.add(logger);
			}
		}
		return configuredLoggers;
	}

	/**
	 * Returns true if the logger has more than 0 attached appender(s).
	 * 
	 * @param logger
	 *            the logger to check
	 * @return true if the logger has at least one appender
	 */
	@SuppressWarnings("unchecked")
	private boolean hasAppenders(ch.qos.logback.classic.Logger logger)
	{
		Iterator<Appender<ILoggingEvent>> iterAppenders = logger.iteratorForAppenders();
		return iterAppenders.hasNext();
	}

	/**
	 * Sets the level and additivity for the slf4j and log4j logger
	 * instance identified by the specified logger name.
	 * 
	 * The slf4j and log4j framework providing the LogManager.getLogger()
	 * method, will identify it's logger instance through the logger name, that
	 * can be shared/used accross classes with the given logger name at runtime.
	 * 
	 * The logback framework in contrast itself holds a list of instances that
	 * can be requested with the {@link LogbackLog4jSyncHelper#getConfiguredLogbackLoggers()} method.
	 * 
	 * @param log4jLogger
	 *            the log4j logger by name
	 * @param logbackLogger
	 *            the logback logger by name
	 */
	private void syncLoggers(Logger log4jLogger, ch.qos.logback.classic.Logger logbackLogger)
	{
		boolean changedAccessibility = false;
		Field fldSlf4jLogger = null;
	
		try
		{
			// Searches the class and then its superclasses. If no class declares the field, the
			// NoSuchFieldException is caught below and only logged.
			fldSlf4jLogger = getField(log4jLogger.getClass(), "slf4jLogger");
	
			if (null != fldSlf4jLogger)
			{
				// Remembered so the finally block restores access only when it was changed here.
				changedAccessibility = makeAccessible(fldSlf4jLogger, true);
	
				// get the slf4j logback logger...
				Object slf4jLogger = fldSlf4jLogger.get(log4jLogger);
	
				// The class is compared by name and Level is resolved through the object's own
				// class loader. This keeps working when that logger class comes from a different
				// loader than this helper.
				if (slf4jLogger.getClass().getName().equals("ch.qos.logback.classic.Logger"))
				{
					final Class<? extends Object> classSlf4jLogger = slf4jLogger.getClass();
					final ClassLoader classLoader = slf4jLogger.getClass().getClassLoader();
					final Class<?> classlevel = Class.forName("ch.qos.logback.classic.Level", true, classLoader);
					final Method methodToLevel = classlevel.getDeclaredMethod("toLevel", String.class);
					final Method methodSetLevel = classSlf4jLogger.getDeclaredMethod("setLevel", classlevel);
					// loggers configured only with appenders have no own level
					if (logbackLogger.getLevel() != null)
					{
						// The level is passed by name and rebuilt with toLevel, so the Level
						// instance belongs to the target logger's own class loader.
						methodSetLevel.invoke(slf4jLogger, methodToLevel.invoke(null, logbackLogger.getLevel().toString()));
					}
	
					final Method methodSetAdditive = classSlf4jLogger.getDeclaredMethod("setAdditive", boolean.class);
					// Additivity is copied even when no level was set.
					methodSetAdditive.invoke(slf4jLogger, logbackLogger.isAdditive());
				}
			}
		}
		catch (Throwable ex)
		{
			// Any failure, reflection errors included, is only logged, so syncAllLoggers moves on
			// to the next logger. The logged message may be null.
			LOG.warn(ex.getMessage());
		}
		finally
		{
			if (changedAccessibility && fldSlf4jLogger != null)
			{
				// Restores the previous state so the field is not left accessible.
				makeAccessible(fldSlf4jLogger, false);
			}
		}
	}

	/**
	 * An utility method to recursively find the a declared field in the super
	 * class hierarchie
	 * 
	 * @param cls
	 *            the class to consider
	 * @param fieldName
	 *            the field name to retrieve
	 * @return the field of the class or it's super classes
	 * @throws NoSuchFieldException
	 *             if a field with the specified name is not found.
	 */
	private static Field getField(final Class cls, final String fieldName) throws NoSuchFieldException
	{
		Field field = null;

		try
		{
			// find field in the current class
			field = cls.getDeclaredField(fieldName);
		}
		catch (NoSuchFieldException ex)
		{
			Class superClass = cls.getSuperclass();
			if (superClass == null)
			{
				// Reached at the top of the class hierarchy; the exception from that level
				// propagates.
				throw ex;
			}
			else
			{
				field = getField(superClass, fieldName);
			}
		}
		return field;
	}

	/**
	 * Make the field deep reflection accessible. This might be necessary if --
	 * for example -- the type of the field is private.
	 * 
	 * @param field
	 *            the {@link Field} object to make accessible
	 * @return if the accessibility has been changed
	 */
	private static boolean makeAccessible(final Field field, boolean isAccessible)
	{
		boolean changedAccessibility = false;

		// Access changes only when the field or its declaring class is not public. The return
		// value tells the caller whether it must be undone.
		if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers()))
		{

			field.setAccessible(isAccessible);
			changedAccessibility = true;
		}
		return changedAccessibility;
	}
}
