/*
 * Runs a workflow-supplied command string through the operating system shell and returns its
 * output as a Value. The constructor reads timeout and common configuration, registers one inner
 * evaluator and publishes itself as the static instance until destroy clears it. The evaluator
 * passes the first argument to runCommand, which either schedules a delayed server restart or
 * rebuilds the command token by token and hands it to cmd.exe or /bin/sh. In synchronous mode a
 * timer kills overlong processes, output is collected and trimmed, and a nonzero exit code raises
 * ExternalProcessExecutionException; in asynchronous mode output is discarded and nothing is
 * awaited.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ExternalProcessExecutionException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.TimeoutConfiguration;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ExternalProcessEvaluatorFactory extends AbstractProcEvaluatorFactory
{
	private final TimeoutConfiguration commandTimeout;
	private final CommonConfiguration commonConfiguration;

	/**
	 * Both configuration fields are read before the evaluator is registered, because the inner
	 * evaluator reads them through the enclosing instance when it runs.
	 */
	private ExternalProcessEvaluatorFactory( final QualAssignEvaluationService evalSvc,
	                                         final Configurator configurator ) throws ARException
	{
		this.evalService = evalSvc;
		this.commandTimeout = configurator.getConfiguration( TimeoutConfiguration.class );
		this.commonConfiguration = configurator.getConfiguration( CommonConfiguration.class );

		registerEvaluator( new ExternalProcessEvaluator() );

		// Published only after registration, so getInstance returns null before construction and
		// again after destroy.
		instance = this;
	}

	@Override
	public void destroy()
	{
		super.destroy();
		instance = null;
	}

	private static ExternalProcessEvaluatorFactory instance;

	public static ExternalProcessEvaluatorFactory getInstance()
	{
		return instance;
	}

	/**
	 * A non-static inner class, so it can read the enclosing factory's commandTimeout and
	 * commonConfiguration.
	 */
	private class ExternalProcessEvaluator implements SyncAsyncProcessEvaluator
	{
		private static final String ARSYSTEM_RESTART_WIN_CMD = "restartServer.bat";
		private static final String ARSYSTEM_RESTART_UNIX_CMD = "/bin/arsystem restart";

		/**
		 * Defaults to false. It is a field on the single registered evaluator, so a value set here
		 * holds for every later call until it is set again.
		 */
		private boolean runProcessAsync;

		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.None;
		}

		@Override
		public Value execute( final WorkflowExecutorContext context, final List<String> arguments )
		throws ExternalProcessExecutionException,
		       ARException
		{
			Value value = new ValueImpl();

			// Null or empty arguments return an empty Value without starting a process; arguments
			// after the first are ignored.
			if ( ( arguments == null ) || ( arguments.size() == 0 ) )
			{
				return value;
			}
			String procCommandString = arguments.get( 0 );

			String returnStr = runCommand( ( null != context ) ? context.getCallContext() : null, procCommandString );
			// Empty output, as from the restart path or an asynchronous run, leaves the empty
			// Value rather than wrapping an empty string.
			if ( ( returnStr != null ) && !returnStr.equals( "" ) )
			{
				value = new ValueImpl( returnStr );
			}
			return value;
		}

		@Override
		public void setRunProcessAsync( final boolean runProcessAsync )
		{
			this.runProcessAsync = runProcessAsync;
		}

		private String runCommand( final LogContext logContext,
		                           final String cmd ) throws ARException
		{
			StringBuilder returnBuffer = new StringBuilder();
			// Stays 0 on the restart and asynchronous paths, so those paths never raise
			// ExternalProcessExecutionException.
			int processReturnCode = 0;
			BufferedReader br = null;
			InputStream inputStream = null;
			Timer timer = null;
			try
			{
				/*
				 * If the user is calling OS specific ARS restart command,
				 * start a new thread, sleep it for 5 secs and then restart server
				 */
				if ( cmd.contains( ARSYSTEM_RESTART_UNIX_CMD ) || cmd.contains( ARSYSTEM_RESTART_WIN_CMD ) )
				{
					// The rewritten command runs on a separate thread after a 5 second sleep, and
					// this method returns at once; failures of the delayed exec are only logged.
					final String restartCmd = getEquivalentRestartCmd( cmd );
					final LogContext logContextFinal = logContext;
					final Thread daemonThread = new Thread( new Runnable() {
						@Override
						public void run()
						{
							try
							{
								Thread.sleep( 5000 );
								Runtime.getRuntime().exec( restartCmd );
							}
							catch ( final IOException e )
							{
								LOGGER.error( logContextFinal, new StringBuilder( "Error while executing command " ).append( restartCmd ).toString(), e );
							}
							catch ( final InterruptedException e )
							{
								LOGGER.error( logContextFinal, new StringBuilder( "Error while executing command " ).append( restartCmd ).toString(), e );
							}
						}
					} );
					// Daemon, so the pending restart thread does not keep the JVM alive.
					daemonThread.setDaemon( true );
					daemonThread.start();
					return "";
				}
				// split the command into tokens
				final Matcher regexMatcher = ARRegexPattern.arProcessPattern.matcher( cmd );
				String command = null;
				final List<String> cmdArray = new ArrayList<String>();
				final String os = System.getProperty( "os.name" );
				// The whole rebuilt command becomes the single argument after /c or -c, so the
				// shell, not ProcessBuilder, splits it.
				if ( os.startsWith( "Win" ) )
				{
					cmdArray.add( "cmd.exe" ); // $NON-NLS-1$
					cmdArray.add( "/c" ); // $NON-NLS-1$
				}
				else
				{
					cmdArray.add( "/bin/sh" ); // $NON-NLS-1$
					cmdArray.add( "-c" ); // $NON-NLS-1$
				}
				final StringBuilder newCommand = new StringBuilder();
				// Each token is appended followed by one space; for example, legacy-flow tokens
				// echo and "a b" yield echo "a b" with a trailing space.
				while ( regexMatcher.find() )
				{
					boolean startEndWithQuotes = false;
					command = regexMatcher.group();
					if ( !commonConfiguration.isExternalCommandReplaceNewFlow() )
					{
						// strip surrounding quotes; they are restored below
						if ( command.startsWith( "\"" ) && command.endsWith( "\"" ) )
						{
							command = command.substring( 1, command.length() - 1 );
							startEndWithQuotes = true;
						}
						// Finds " without a preceding \
						command = command.replaceAll( "((?<![\\\\])[\"])", "\"" );  // $NON-NLS-1$//$NON-NLS-2$
						// Quotes are restored only when the token both started and ended with one.
						if ( startEndWithQuotes )
						{
							command = new StringBuilder( "\"" ).append( command ).append( "\"" ).toString();
						}
					}
					else
					{

						// New flow: a leading and/or trailing quote is removed, shell
						// metacharacters are escaped, and the token is always re-wrapped in
						// quotes. For example, "a$b" becomes a$b, then a\$b, then "a\$b".
						if ( command.startsWith( "\"" ) && command.endsWith( "\"" ) )
						{
							command = command.substring( 1, command.length() - 1 );
							startEndWithQuotes = true;
						}
						else if ( command.startsWith( "\"" ) && !( command.endsWith( "\"" ) ) )
						{
							command = command.substring( 1, command.length() );
							startEndWithQuotes = true;
						}
						else if ( !( command.startsWith( "\"" ) ) && command.endsWith( "\"" ) )
						{
							command = command.substring( 0, command.length() - 1 );
							startEndWithQuotes = true;
						}

						command = replaceMetacharacters( command );

						// adding the quotes back to make the command meet its requirements before processing
						command = new StringBuilder( "\"" ).append( command ).append( "\"" ).toString();
					}

					newCommand.append( command );
					newCommand.append( " " ); // $NON-NLS-1$
				}

				// cmdArray now holds exactly three elements: the shell, its flag and the joined
				// command.
				cmdArray.add( newCommand.toString() );
				// Run a command from this passed string.
				final ProcessBuilder processBuilder = new ProcessBuilder( cmdArray );
				// Merging stderr into stdout lets the single read loop capture both, so an unread
				// error pipe cannot stall the process.
				processBuilder.redirectErrorStream( true );
				// Asynchronous runs send output to the platform null device and skip the timer,
				// the read loop and waitFor.
				if ( runProcessAsync )
				{
					if ( os.startsWith( "Win" ) )
					{
						processBuilder.redirectOutput( new File( "nul" ) );
					}
					else
					{
						processBuilder.redirectOutput( new File( "/dev/null" ) );
					}
				}
				final Process p = processBuilder.start();
				if ( !runProcessAsync )
				{
					/*
					 * Set a timer of filterProcessTimeout.
					 * If the process doesn't finish by then, it should be killed
					 */
					timer = new Timer( "External Process Timer", true );
					final DestroyProcessTask destroyProcTask = new DestroyProcessTask( p );
					// The configured timeout is in seconds; for example, 60 schedules the kill
					// after 60000 ms. The timer thread is a daemon.
					timer.schedule( destroyProcTask, commandTimeout.getFilterProcessTimeout() * 1000 );

					// Read the ouput from the command.
					String str;
					inputStream = p.getInputStream();
					br = new BufferedReader( new InputStreamReader( inputStream ) );
					// Reads until end of stream, which also arrives when the timer destroys the
					// process; every line is re-terminated with the platform separator.
					while ( ( str = br.readLine() ) != null )
					{
						returnBuffer.append( new StringBuilder( String.valueOf( str ) ).append( System.getProperty( "line.separator" ) ).toString() );
					}

					// once process is read, get its exit code
					if ( destroyProcTask.isProcessDestroyed() )
					{
						LOGGER.error( logContext, new StringBuilder( String.valueOf( cmd ) ).append( " didn't finish in time." ).toString() );
						throw new ARException( 2, 39, cmd );
					}

					try
					{
						// short pause on non-Windows platforms before reading the exit value
						if ( !os.startsWith( "Win" ) )
						{
							Thread.sleep( 500 );
						}

						// On non-Windows platforms the exit code is read after a 500 ms sleep; an
						// IllegalThreadStateException is treated as exit code 0.
						processReturnCode = p.waitFor();
					}
					catch ( final IllegalThreadStateException x )
					{
						processReturnCode = 0;
					}
					catch ( final Exception ex )
					{
						if ( ex instanceof InterruptedException )
						{
							// Restores the interrupt status before any failure is converted to
							// ARException 2, 33.
							Thread.currentThread().interrupt();
						}
						LOGGER.error( logContext, ex );
						throw new ARException( 2, 33, cmd );
					}
				}
			}
			catch ( final IOException e )
			{
				LOGGER.error( logContext, e );
				throw new ARException( 2, 33, cmd );
			}
			finally
			{
				// Ensure resources are closed and the timer is canceled
				if ( timer != null )
				{
					// Cancelling stops the timer thread and keeps a late firing from destroying a
					// process that has already finished; this runs on every exit path.
					timer.cancel();
				}
				if ( br != null )
				{
					try
					{
						br.close();
					}
					catch ( final IOException e )
					{
						LOGGER.error( null, "Exception encountered trying to close BufferedReader", e );
					}
				}

				if ( inputStream != null )
				{
					try
					{
						inputStream.close();
					}
					catch ( final IOException e )
					{
						LOGGER.error( null, "Exception encountered trying to close input stream", e );
					}
				}
			}
			// Remove trailing \n and \r
			if ( returnBuffer.length() > 0 )
			{
				// Trims only one trailing line ending: "ok\r\n" becomes "ok", while "a\n\n"
				// becomes "a\n".
				if ( returnBuffer.charAt( returnBuffer.length() - 1 ) == '\n' )
				{
					returnBuffer.deleteCharAt( returnBuffer.length() - 1 );
					// Following check is done for windows where line ends with \r\n
					if ( returnBuffer.length() > 0 )
					{
						if ( returnBuffer.charAt( returnBuffer.length() - 1 ) == '\r' )
						{
							returnBuffer.deleteCharAt( returnBuffer.length() - 1 );
						}
					}
				}
			}
			// A nonzero exit throws after the resources are closed and carries the trimmed output.
			if ( processReturnCode != 0 )
			{
				throw new ExternalProcessExecutionException( processReturnCode, returnBuffer.toString() );
			}

			return returnBuffer.toString();
		}

		private String getEquivalentRestartCmd( final String cmd )
		{
			String restartCmd = cmd;
			if ( cmd.contains( ARSYSTEM_RESTART_UNIX_CMD ) )
			{
				restartCmd = cmd.replace( ARSYSTEM_RESTART_UNIX_CMD, "/bin/arserverstopd -a stop" );
			}
			else if ( cmd.contains( ARSYSTEM_RESTART_WIN_CMD ) )
			{
				restartCmd = new StringBuilder( "cmd /c \"@echo off & \"" ).append( restartCmd ).append( "\"" ).append( "\"" ).toString();
			}
			return restartCmd;
		}

	}

	/**
	 * The replacement strings below go through Matcher.quoteReplacement, so their backslashes are
	 * inserted literally.
	 */
	public static final Pattern doubleQuotePattern = Pattern.compile( "\"" );
	public static final String doubleQuoteReplace = "\\\"";

	public static final Pattern dollarPattern = Pattern.compile( "\\$" );
	public static final String dollarReplace = "\\$";

	public static final Pattern backtickPattern = Pattern.compile( "`" );
	public static final String backtickReplace = "\\`";

	public static final Pattern escapeSeqPattern = Pattern.compile( "\\\\" );
	public static final String escapeSeqReplace = "\\\\";

	/**
	 * Backslashes must be doubled first; otherwise the backslashes added before quote, dollar and
	 * backtick would be doubled too. For example, a"$b becomes a\"\$b, and \ becomes \\.
	 */
	public static String replaceMetacharacters( String command )
	{
		command = escapeSeqPattern.matcher( command ).replaceAll( Matcher.quoteReplacement( escapeSeqReplace ) );
		command = doubleQuotePattern.matcher( command ).replaceAll( Matcher.quoteReplacement( doubleQuoteReplace ) );
		command = dollarPattern.matcher( command ).replaceAll( Matcher.quoteReplacement( dollarReplace ) );
		command = backtickPattern.matcher( command ).replaceAll( Matcher.quoteReplacement( backtickReplace ) );

		return command;
	}

	/**
	 * A TimerTask that kills its process at most once and records that it did.
	 */
	protected static class DestroyProcessTask extends TimerTask
	{
		/**
		 * Written on the timer thread and read on the thread running runCommand.
		 */
		private volatile boolean destroyFlag;
		private final Process p;

		public DestroyProcessTask( final Process p )
		{
			// destroyFlag initialized to false
			this.p = p;
		}

		@Override
		public void run()
		{
			destroyProcess();
		}

		protected boolean isProcessDestroyed()
		{
			return destroyFlag;
		}

		protected void destroyProcess()
		{
			// Guards against a second destroy; with a null process nothing happens and the flag
			// stays false.
			if ( ( destroyFlag == false ) && ( p != null ) )
			{
				destroyFlag = true;
				p.destroy();
			}
		}
	}
}
