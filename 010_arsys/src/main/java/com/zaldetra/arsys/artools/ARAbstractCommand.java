/*
 * Base for the command-line tool commands: it turns a command-line string or argument array into a
 * ParameterMap by parsing it against the command's option schema, then passes that map to the
 * subclass's execute. Both processCommand variants store the parsed Args and ParameterMap in
 * fields, register option "p" plus any configured sensitive options on the map, and log the map;
 * parse errors become ARToolsException. The schema, and any extra sensitive options, must be set
 * before processing. Subclasses supply execution, support checks, parameter acceptance and usage
 * text, and may call initCommand to send INFO-and-above output of the shared tools logger to the
 * file named by option L.
 */
package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.logger.ARLogger;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.filter.ThresholdFilter;
import org.apache.logging.log4j.core.layout.PatternLayout;

public abstract class ARAbstractCommand implements IARCommand {

	/**
	 * Shared by every instance of every subclass, so the appender that initCommand adds or
	 * replaces affects everything logged through this logger.
	 */
	private static ARLogger logger = ARLogger.getLogger(ARCommandConstants.AR_TOOLS_LOGGER);
	/**
	 * Appender name used to find, stop and replace an earlier file appender before a new one is
	 * added.
	 */
	public static final String FILE_APPENDER_NAME = "artools";
	/*
	 * Output Writer for the output of this command
	 */
	protected OutputWriter outputWriter = new OutputWriter();
	/**
	 * Set through setName; a string command line that begins with this name has it stripped in
	 * processCommand.
	 */
	protected String commandName = null;
	protected static final SimpleDateFormat simpleDateFormater = new SimpleDateFormat("EEE MMM dd HH:mm:ss.SSS"); 

	protected String arCommandSchema = null;
	
	/**
	 * Extra option names registered as sensitive alongside the always-included "p"; null or empty
	 * means only "p" is registered.
	 */
	private Set<String> sensitiveOptions = null;
	
	/**
	 * Both args and parameterMap are overwritten by each successful processCommand call; a null
	 * input returns the stored map instead, which is still null if nothing has been processed yet.
	 */
	protected Args args = null;
	
	protected ParameterMap parameterMap = null;
	/**
	 * Singleton fetched once, when the instance is constructed.
	 */
	private ARCommandReference reference = ARCommandReference.getInstance();
	/* (non-Javadoc)
	 * @see IARCommand#getName()
	 */
	@Override
	public String getName() {
		return commandName;
	}

	/* (non-Javadoc)
	 * @see IARCommand#setName(java.lang.String)
	 */
	@Override
	public void setName(String commandName) {
		this.commandName = commandName;
	}
	
	/* (non-Javadoc)
	 * @see IARCommand#getSchema()
	 */
	@Override
	public String getSchema() {
		return arCommandSchema;
	}
	
	/**
	 * @return the sensitiveOptions
	 */
	public Set<String> getSensitiveOptions() {
		return sensitiveOptions;
	}

	/**
	 * @param sensitiveOptions the sensitiveOptions to set
	 */
	public void setSensitiveOptions(Set<String> sensitiveOptions) {
		this.sensitiveOptions = sensitiveOptions;
	}

	
	
	/**
	 * Set the schema for this command
	 * @param arCommandSchema - A string containing all the options for this command
	 */
	public void setSchema(String arCommandSchema) {
		this.arCommandSchema = arCommandSchema;
	}
		
	/**
	 * Get the parameter map (which is processed during processing arguments) for this command
	 * @return the parameterMap
	 */
	@Override
	public ParameterMap getParameterMap() {
		return parameterMap;
	}

	/* (non-Javadoc)
	 * @see IARCommand#execute(com.zaldetra.arsys.artools.ParameterMap)
	 */
	@Override
	public abstract boolean execute(ParameterMap parameterMap) throws ARToolsException;

	/* (non-Javadoc)
	 * @see IARCommand#execute(java.lang.String)
	 */
	@Override
	public boolean execute(String commandLine) throws ARToolsException {
		// For a null command line this passes the map stored by an earlier call, possibly null,
		// straight to execute.
		ParameterMap map = processCommand(commandLine);
		return execute(map);
	}

	/* (non-Javadoc)
	 * @see IARCommand#execute(java.lang.String[])
	 */
	@Override
	public boolean execute(String[] arguments) throws ARToolsException {
		ParameterMap map = processCommand(arguments);
		return execute(map);
	}

	/* (non-Javadoc)
	 * @see IARCommand#isSupported(com.zaldetra.arsys.api.ARServerUser)
	 */
	@Override
	public abstract boolean isSupported(ARServerUser user) throws ARToolsException;


	/* (non-Javadoc)
	 * @see IARCommand#acceptParameters()
	 */
	@Override
	public abstract ParameterMap acceptParameters() throws ARToolsException;

	
	@Override
	public abstract String printUsage();
	
	
 	/* (non-Javadoc)
	 * @see IARCommand#processCommand(java.lang.String)
	 */
	@Override
	public ParameterMap processCommand(String commandLine) throws ARToolsException {
    	if(commandLine == null){
    		return parameterMap;
    	}
		
    	// The name is removed only when the line starts with it; replaceFirst reads it as a
    	// regular expression, which matches literally for plain letter names. Example: name
    	// "archgid" and line "archgid -u x" give " -u x", then "-u x" after trimming.
    	if(commandLine.startsWith(commandName)){
    		commandLine = commandLine.replaceFirst(commandName, "");
    	}
		
        // trim any leading or trailing whitespace characters
        commandLine = commandLine.trim();

        try {
        	// Parses against the schema set through setSchema; an ArgsException from the
        	// constructor or from getParameterMap is wrapped below.
        	args = new Args(getSchema(), commandLine);
        	parameterMap = args.getParameterMap();
        	// Configured options are merged into a new set, so the sensitiveOptions field is not
        	// changed, and they are registered on the map before the map is logged.
        	Set<String> defaultSensitiveOptions = new HashSet<String>(Arrays.asList("p"));
        	if(getSensitiveOptions() != null && !getSensitiveOptions().isEmpty()){
        		defaultSensitiveOptions.addAll(getSensitiveOptions());
        	}
        	parameterMap.addSensitiveOptions(defaultSensitiveOptions);
        	logger.info("Processing command arguments : "+ parameterMap.toString());
           
		} catch (ArgsException e) {
			// The cause is logged here, and callers receive only the wrapping ARToolsException.
			logger.error("Failed to process arguments : ", e);
			throw new ARToolsException(e);
		} 
        
        logger.info("Processing of command arguments completed");
		return parameterMap;
	}

	/* (non-Javadoc)
	 * @see IARCommand#processCommand(java.lang.String[])
	 */
	@Override
	public ParameterMap processCommand(String[] arguments) throws ARToolsException {
    	// Same flow as the string variant, except that no command name is stripped, because the
    	// array goes to Args unchanged.
    	if(arguments == null){
    		return parameterMap;
    	}
    	
        try {
        	args = new Args(getSchema(), arguments);
        	parameterMap = args.getParameterMap();
        	Set<String> defaultSensitiveOptions = new HashSet<String>(Arrays.asList("p"));
        	if(getSensitiveOptions() != null && !getSensitiveOptions().isEmpty()){
        		defaultSensitiveOptions.addAll(getSensitiveOptions());
        	}
        	parameterMap.addSensitiveOptions(defaultSensitiveOptions);
           logger.info("Processing command arguments : "+ parameterMap.toString());
		} catch (ArgsException e) {
			logger.error("Failed to process arguments : ", e);
			throw new ARToolsException(e);
		} 
        
        logger.info("Processing of command arguments completed");
		return parameterMap;	
	}
	
	/* (non-Javadoc)
	 * @see IARCommand#getReference()
	 */
	@Override
	public ARCommandReference getReference() {
		return reference;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.artools.IARCommand#getOutputWriter()
	 */
	@Override
	public OutputWriter getOutputWriter() {
		return outputWriter;
	}
	
	/**
	 * Does nothing unless option L is present, so logging stays as configured when no log file is
	 * requested.
	 */
	protected void initCommand(ParameterMap cmdParams){
		/**
		 * If we have a "-L" option then setup a file appender for the output
		 */
		if(cmdParams.containsParameter('L')){			

			String logFile = cmdParams.getParameterStringValue('L');
			ARCommandHelper.getInstance();
			// Removes double quotes so that a path given in quotes is used as a file name without
			// them.
			logFile = ARCommandHelper.removeDoubleQuote(logFile);
			// Sets the shared logger to INFO so INFO messages reach the new appender.
			logger.setLevel(Level.INFO);
			FileAppender appender = (FileAppender) logger.getAppender(FILE_APPENDER_NAME);		
			// Stops and removes the appender left by an earlier call, so repeated initCommand
			// calls keep a single file appender under this name.
			if(appender != null){
				appender.stop();
				logger.removeAppender(FILE_APPENDER_NAME);
			}
									
			PatternLayout layout = PatternLayout.newBuilder()
                   .withPattern("%d{EEE MMM dd yyyy HH:mm:ss.SSS} %-5p [%t] - %m%n")
                   .build();
			
			// Accepts INFO and more severe events and denies lower ones; the filter is started
			// before the appender uses it.
			ThresholdFilter tf = ThresholdFilter.createFilter(Level.INFO, Filter.Result.ACCEPT, Filter.Result.DENY);			
			tf.start();
			
			FileAppender.Builder builder = FileAppender.newBuilder(); 
			builder.setName(FILE_APPENDER_NAME);  
			builder.withFileName(logFile);
			// Appends to an existing file, with no buffering and an immediate flush, so each line
			// is written as soon as it is logged.
			builder.withAppend(true);
			builder.withLocking(false);
			builder.withImmediateFlush(true);
			builder.withBufferedIo(false);
			builder.withBufferSize(0);
			builder.withAdvertise(false);
			builder.setFilter(tf);
			// Write failures propagate to the code that logged the event rather than being
			// ignored.
			builder.setIgnoreExceptions(false);
			builder.setLayout(layout);
			FileAppender fa = builder.build();
			// Started before it is attached, so it is ready for the first event.
			fa.start();
			logger.addAppender(fa);
		}

	}
}
