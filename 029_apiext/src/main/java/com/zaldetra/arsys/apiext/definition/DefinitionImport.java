/*
 * Imports AR System definitions from the file named in the options into a server, then writes the
 * data visualization and flashboard blocks found in that file to a form as entries. main parses
 * and checks the command line, requires an administrator or sub administrator, optionally loads a
 * command set file, and then calls importObjects. For a plain .def file, importObjects may first
 * write a copy with a char-set header, then scans the file into flashboardBlocks, imports either
 * the whole file or the selected items through the server context, and finally merges or updates
 * one entry per stored block. Each listener gets a CompletionEvent carrying the collected
 * statuses, and the default listener logs them. flashboardBlocks is instance state filled by
 * readDefinitionBlocks and read later by importFromItemList and importFlashboards, so the scan
 * must run before either of them.
 */
package com.zaldetra.arsys.apiext.definition;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListInfo;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artranscode.ARCharSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The options, command line parsing and validation, version and usage printing all come from
 * inherited methods (getOptions, setOptions, parseCommandLine, validateCommandLine, printVersion,
 * printUsage), so every step below works on the options that setOptions installed.
 */
public class DefinitionImport extends CommandLineBase
{
	/**
	 * Ends the char-set header line that updateDefFileWithCharSet writes, so the header uses the
	 * platform's own line ending.
	 */
	private static final String					LINE_SEPARATOR		= System.getProperty ("line.separator");
	/**
	 * Marks a continuation line of object data. It is itself prefixed by the plain "objectdata :"
	 * label, so the parsers test this longer prefix first; if the plain label were tested first,
	 * the "+" would stay in the decoded text.
	 */
	private static final String					OBJECT_DATA_PREFIX	= "   objectdata     :+";
	private static Logger						LOGGER				= Logger.getLogger ("com.zaldetra.arsys.api.definition");

	/**
	 * Set by the default listener when any status has message type 2. It is never reset, so on a
	 * reused instance errors from an earlier import keep the later summaries at "completed with
	 * errors".
	 */
	private boolean								hadErrors			= false;

	/**
	 * Set by the default listener when any status has message type 1. Like hadErrors it is never
	 * reset and carries over between imports on one instance.
	 */
	private boolean								hadWarnings			= false;

	private static final int					unusedFive			= 5;
	private final int							unusedZeroA			= 0;
	/** The listeners. */
	private final List<IDefinitionListener>		listeners			= new ArrayList<IDefinitionListener> ();
	private final int							unusedZeroB			= 0;
	private final int							unusedZeroC			= 0;
	/**
	 * Null until readDefinitionBlocks replaces it with a new list. Each element holds the lines of
	 * one visualization or flashboard block, from its begin line up to but not including its end
	 * line. XML imports skip the scan, so on a fresh instance the list stays null and no
	 * flashboards are imported.
	 */
	private List<List<String>>					flashboardBlocks	= null;
	/**
	 * Starts true and is cleared when the scanned file holds any other kind of definition, or when
	 * the import is XML.
	 */
	private boolean								fullFileMode		= true;

	/**
	 * Starts with no listeners; main adds the logging listener itself, so an embedding caller that
	 * wants output must register its own listener.
	 */
	public DefinitionImport()
	{
		
	}

	/**
	 * Main.
	 * 
	 * @param args
	 *            the arguments
	 */
	public static void main(String[] args)
	{
		// The default listener goes in first, so every later completion or initialization event
		// from this run is logged.
		DefinitionImport definitionImport = new DefinitionImport ();
		definitionImport.addDefaultListener ();

		// Only a single argument of exactly "--version" prints the version; "--version" combined
		// with other arguments is treated as a normal command line.
		if ((args.length == 1) && (args[0].equals ("--version")))
		{
			definitionImport.printVersion ();
		}
		else if (args.length > 5)
		{
			// Reached only with six or more arguments; any shorter command line, for example four
			// arguments, falls through to printUsage instead.
			DefinitionOptions options = null;
			try
			{
				options = definitionImport.parseCommandLine (args);
				definitionImport.validateCommandLine (options, false);
			}
			catch (Exception e)
			{
				System.err.println ("Unable to parse command line parameters. Please verify your parameters.");
			}

			if (options != null)
			{
				try
				{
					// The options must be installed before validation and connection, because
					// importObjects reads everything through getOptions rather than taking a
					// parameter.
					definitionImport.setOptions (options);
					options.validate ();
					options.connect ();
					// A user in neither group gets only a logged error and nothing is imported;
					// both checks come from the connected context, so connect must already have
					// succeeded.
					if (!options.getContext ().isAdministrator () && !options.getContext ().isSubAdministrator ())
					{
						if (LOGGER.isEnabledFor (Level.ERROR))
						{
							LOGGER.error ("Only users that belong to the Administrator or Sub Administrator groups can export definitions.");
						}
					}
					else
					{
						// Entries from a command set file are loaded into the same options object
						// before the import, so the item list that importObjects later sees can
						// come from that file.
						if (options.getCommandSetFile () != null)
						{
							File commandSetFile = new File (options.getCommandSetFile ());
							ExportCommandParser parser = new ExportCommandParser (options);
							parser.populateFromFile (commandSetFile, false);
						}
						definitionImport.importObjects ();
					}
				}
				catch (UnsatisfiedLinkError e)
				{
					if (LOGGER.isEnabledFor (Level.ERROR))
					{
						LOGGER.error ("Import failed: Unable to load the AR System JNI interface. Please make sure your environment includes the location of the AR System native libraries");
					}
				}
				catch (Error e)
				{
					if (LOGGER.isEnabledFor (Level.ERROR))
					{
						LOGGER.error (java.text.MessageFormat.format("Import failed: {0}", e.getMessage ()));
					}
				}
				catch (Exception e)
				{
					// ARException is not logged here because importObjects has already passed its
					// statuses to the listeners in a CompletionEvent, and the default listener
					// logs them; any other exception is logged with its message on a new line.
					if (!(e instanceof ARException))
					{
						if (LOGGER.isEnabledFor (Level.ERROR))
						{
							LOGGER.error (java.text.MessageFormat.format("Import failed: {0}{1}", System.getProperty ("line.separator"),
								e.getMessage ()));
						}
					}
				}
			}
		}
		else
		{
			// Any argument count from one to five, other than a lone "--version", and also an
			// empty argument list, lands here.
			definitionImport.printUsage (false);
		}
	}

	/**
	 * Adds the listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addListener(IDefinitionListener listener)
	{
		// Listeners are called in the order added; the list keeps duplicates, so a listener added
		// twice receives each event twice.
		listeners.add (listener);
	}

	/**
	 * Imports the objects from the file name given in the options into AR System.
	 * 
	 * @return the list
	 * @throws ARException
	 *             the AR exception
	 * @throws IOException
	 *             the IO exception
	 * @throws DefinitionException
	 */
	public List<StatusInfo> importObjects() throws DefinitionException, ARException, IOException
	{
		List<StatusInfo> returnList = null;
		File updatedFile = null;
		// XML mode bypasses both the charset fix-up and the block scan below.
		boolean useXML = getOptions ().isXML ();

		if (LOGGER.isEnabledFor (Level.INFO))
		{
			LOGGER.info (java.text.MessageFormat.format("Importing objects from {0} to {1}", getOptions ().getFileName (), getOptions ().getServer ()));
		}

		try
		{
			if (!useXML)
			{

				String fileName = getOptions ().getFileName ();
				// The charset fix-up only applies to a name ending in ".def" that exists on disk;
				// any other name is passed to the server unchanged.
				if ((fileName != null) && (fileName.endsWith (".def")) && (new File (fileName).exists ()))
				{
					String charSetToBeUsed = null;

					// An explicit charset option wins; otherwise the JVM's file.encoding is mapped
					// to a name the server knows.
					if (getOptions ().getCharset () != null)
					{
						charSetToBeUsed = getOptions ().getCharset ();
					}
					else
					{
						charSetToBeUsed = ARCharSet.getServerKnownCodeSet (System.getProperty ("file.encoding"));
					}

					// Shift_JIS based encodings are imported as EUC_JP.
					if (charSetToBeUsed.equalsIgnoreCase ("shift_jis"))
					{
						charSetToBeUsed = "EUC_JP";
					}

					// This runs after the option has been chosen, so it overrides even an explicit
					// charset: with file.encoding MS932 and a charset option of UTF-8, the header
					// still says EUC_JP.
					if (System.getProperty ("file.encoding").equalsIgnoreCase ("MS932"))
					{
						charSetToBeUsed = "EUC_JP";
					}

					// Returns a new copy only when the file has no char-set first line; in that
					// case it also switches the options' file name to the copy, so the scan and
					// the import below both read the copy.
					updatedFile = updateDefFileWithCharSet (getOptions (), charSetToBeUsed, true);

					if (updatedFile != null)
					{
						LOGGER.info ("Charset is missing in the definition file, using charset : " + charSetToBeUsed);
					}
				}
			}

			if (!useXML)
			{  
				// Reads whatever getOptions().getFileName() now names, which is the header-bearing
				// copy when one was made.
				readDefinitionBlocks ();
			}
			else
			{
				fullFileMode = false;
			}

			getOptions ().connect ();
			checkDSOLicense ();

			boolean importAllFlashboards = false;
			// The second test reduces to getItems().isEmpty(), so a null or empty item map imports
			// the entire file, and only a non-empty selection goes through importFromItemList.
			if ((getOptions ().getItems () == null)
					|| ((getOptions ().getItems () != null) && (!getOptions ().getItems ().isEmpty ()) == false))
			{  
				importAllFlashboards = true;
			}

			if (importAllFlashboards)
			{  
				returnList = importFromFile (useXML);
			}

			else
			{  
				returnList = importFromItemList (useXML);
			}

			// Go import the VDs if we have any in the import file
			if (flashboardBlocks != null && !flashboardBlocks.isEmpty ())
			{
				List<StatusInfo> flashboardStatus = importFlashboards (importAllFlashboards);

				if (flashboardStatus != null && !flashboardStatus.isEmpty ())
				{
					if (returnList == null)
					{
						returnList = flashboardStatus;
					}
					else
					{
						returnList.addAll (flashboardStatus);
					}
				}

			}

		}
		catch (ARException e)
		{
			for (IDefinitionListener iDefinitionListener : listeners)
			{
				iDefinitionListener.event (new CompletionEvent (0, 0, 0, e.getLastStatus ()));
			}
			throw e;
		}
		catch (IOException ioe)
		{
			throw ioe;
		}
		finally
		{
			// The temporary copy is deleted on every path, including after a thrown exception.
			if (updatedFile != null)
			{
				updatedFile.delete ();
			}
		}
		// This completion event is sent only on success; the failure path sends its own event
		// above.
		for (IDefinitionListener iDefinitionListener : listeners)
		{
			iDefinitionListener.event (new CompletionEvent (0, 0, 0, returnList));
		}

		return returnList;
	}

	/**
	 * Update the Def file with character set, if there is no charset is found in the inputFile.
	 * 
	 * @throws DefinitionException
	 */

	public static File updateDefFileWithCharSet(DefinitionOptions options, String charSet, boolean forward) throws DefinitionException
	{
		// With forward true, a copy is made only when the first line lacks a char-set header, and
		// null is returned when one is present. With forward false the check is skipped and a copy
		// is always written.
		String defFileCharSet = null;
		String fileNamePrefix = "Fixed_DS_";
		FileOutputStream out = null;
		File inputFile = new File (options.getFileName ());
		File outputFile = null;

		if (forward)
		{
			// The header is checked only when the file exists; a missing file leaves the charset
			// null and then fails in getBytesFromFile, which ends in a DefinitionException.
			if (inputFile.exists ())
				defFileCharSet = getDefFileCharSet (options);
		}

		if (defFileCharSet != null)
		{
			return null;
		}

		byte[] existingDataFromFile = null;
		try
		{
			try
			{
				existingDataFromFile = getBytesFromFile (new File (options.getFileName ()));
			}
			catch (FileNotFoundException e)
			{
				throw new DefinitionException ("Unable to open export file", e);
			}
			catch (IOException e)
			{
				throw new DefinitionException ("Unable to open export file", e);
			}

			File inputF = new File (options.getFileName ());
			// The copy goes beside the input file: its folder ends at the last backslash or, on systems
			// whose separator is "/", at the last "/".
			int index = Math.max (options.getFileName ().lastIndexOf ("\\"), options.getFileName ().lastIndexOf (File.separatorChar));
			// For example, "C:\defs\app.def" gives index 7, a folder of "C:\defs\" and a copy
			// named "C:\defs\Fixed_DS_app.def". A bare "app.def" gives index -1, an empty folder
			// and the relative name "Fixed_DS_app.def".
			String filePath = options.getFileName ().substring (0, index + 1);
			String fixedDSPath = filePath + fileNamePrefix + inputF.getName ();
			File file = new File (fixedDSPath);
			// The second argument is the append flag: with forward true, the bytes go after the
			// end of any file that already has this name; with false, any such file is truncated
			// first.
			out = new FileOutputStream (file, forward);
			String cs1 = "char-set";
			cs1 = cs1 + ": ";
			// The header is encoded with the platform default charset, and the original bytes
			// follow it unchanged, so only the new first line is added.
			out.write ((cs1 + charSet + LINE_SEPARATOR).getBytes ());
			out.write (existingDataFromFile);
			// From here on the options point at the copy. The caller owns the returned file and
			// must delete it; importObjects does this in its finally block.
			options.setFileName (file.getAbsolutePath ());
			outputFile = file;
		}
		catch (UnsupportedEncodingException e)
		{
			throw new DefinitionException ("Unable to open export file", e);
		}
		catch (FileNotFoundException e)
		{
			throw new DefinitionException ("Unable to open export file", e);
		}
		catch (IOException e)
		{
			throw new DefinitionException ("Unable to write to export file", e);
		}
		finally
		{
			try
			{
				if (out != null)
				{
					// If close fails, its DefinitionException replaces any exception already
					// leaving the try block.
					out.close ();
				}
			}
			catch (IOException e)
			{
				throw new DefinitionException ("Unable to close export file", e);
			}
		}

		return outputFile;
	}

	/**
	 * Gets the bytes from file.
	 * 
	 * @param file
	 *            the file
	 * @return the bytes from file
	 * @throws FileNotFoundException
	 *             the file not found exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static byte[] getBytesFromFile(File file) throws IOException
	{
		// Reads the whole file into one array sized from file.length(), so the file must fit in an
		// int-indexed array.
		FileInputStream is = new FileInputStream (file);

		long length = file.length ();

		byte[] bytes = new byte[(int) length];

		int offset = 0;
		int numRead = 0;
		// read may return fewer bytes than requested, so offset moves forward by each count. A
		// 10-byte file might arrive as 6 and then 4 bytes, ending at offset 10. The loop stops
		// early if read returns -1.
		while (offset < bytes.length && (numRead = is.read (bytes, offset, bytes.length - offset)) >= 0)
		{
			offset += numRead;
		}

		// A shortfall means the file ended before its reported length was reached, for example
		// because it shrank while being read.
		if (offset < bytes.length)
		{
			throw new IOException ("Could not completely read file " + file.getName ());
		}

		is.close ();
		return bytes;
	}

	/**
	 * Reads only the first line, using the platform default charset. It returns the text after
	 * "char-set: " or null: "char-set: UTF-8" gives "UTF-8", while "char-set:UTF-8" without the
	 * space gives null, so a header would be added.
	 */
	public static String getDefFileCharSet(DefinitionOptions options) throws DefinitionException
	{
		FileInputStream fstream;
		String defFileCharSet = null;
		BufferedReader br = null;
		try
		{
			fstream = new FileInputStream (options.getFileName ());
			InputStreamReader inputStreamReader = new InputStreamReader (fstream);
			br = new BufferedReader (inputStreamReader);
			String strLine;

			// Read the first line
			if ((strLine = br.readLine ()) != null)
			{
				String charSetLine = "char-set";
				charSetLine = charSetLine + ": ";
				if (null != strLine && strLine.startsWith (charSetLine))
				{
					defFileCharSet = strLine.substring (charSetLine.length ());
					// Closing here and again in the finally block is harmless, because closing an
					// already closed BufferedReader has no effect.
					br.close ();
				}

			}
		}
		catch (FileNotFoundException e)
		{
			throw new DefinitionException ("Unable to open export file", e);
		}
		catch (IOException e)
		{
			throw new DefinitionException ("Unable to open export file", e);
		}
		finally
		{
			try
			{
				if (null != br)
				{
					br.close ();
				}
			}
			catch (IOException e)
			{
				throw new DefinitionException ("Unable to close export file", e);
			}
		}
		return defFileCharSet;
	}

	/**
	 * Removes the listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void removeListener(IDefinitionListener listener)
	{
		// Removes only the first occurrence that is equal to the argument; other copies of a
		// listener added twice stay registered.
		listeners.remove (listener);
	}

	/**
	 * Turns completion and initialization events into log lines and records whether any status was
	 * an error or a warning; expansion and process events are accepted and ignored.
	 */
	private void addDefaultListener()
	{
		listeners.add (new IDefinitionListener()
		{
			public void event(DefinitionEvent event)
			{
				if (event instanceof CompletionEvent)
				{
					List<StatusInfo> statusList = ((CompletionEvent) event).getStatusList ();
					if (statusList != null)
					{
						for (StatusInfo statusInfo : statusList)
						{
							// message type 2 is an error, 1 a warning
							if (statusInfo.getMessageType () == 2)
								hadErrors = true;
							if (statusInfo.getMessageType () == 1)
								hadWarnings = true;
						}
					}

					// These fields belong to the enclosing DefinitionImport, so the summary
					// reflects every CompletionEvent seen so far on this instance, not just this
					// one.
					if (hadErrors)
					{
						if (LOGGER.isEnabledFor (Level.ERROR))
						{
							LOGGER.error ("Import completed with errors");
						}
					}
					else if (hadWarnings)
					{
						if (LOGGER.isEnabledFor (Level.INFO))
						{
							LOGGER.info ("Import completed with warnings");
						}
					}
					else
					{
						if (LOGGER.isEnabledFor (Level.INFO))
						{
							LOGGER.info ("Import completed");
						}
					}
					// Every status is listed only when an error or warning has been seen; type 2
					// statuses go out at error level and all others at info level.
					if ((hadErrors || hadWarnings) && (statusList != null))
					{
						for (StatusInfo statusInfo : statusList)
						{
							if (statusInfo.getMessageType () == 2)
							{
								if (LOGGER.isEnabledFor (Level.ERROR))
								{
									LOGGER.error (statusInfo);
								}
							}
							else
							{
								if (LOGGER.isEnabledFor (Level.INFO))
								{
									LOGGER.info (statusInfo);
								}
							}
						}
					}
				}
				else if (event instanceof InitializationEvent)
				{
					InitializationEvent iEvent = (InitializationEvent) event;
					// Code 1 logs the connection step and code 3 logs the item count; any other
					// code falls out of the switch with no output.
					switch (iEvent.getEvent ())
					{
						case 1:
						{
							if (LOGGER.isEnabledFor (Level.INFO))
							{
								LOGGER.info ("Connecting to server");
							}
							break;
						}
						case 3:
						{
							if (LOGGER.isEnabledFor (Level.INFO))
							{
								LOGGER.info (java.text.MessageFormat.format("Importing {0} objects to {1}", iEvent.getNumItems (), getOptions ()
									.getFileName ()));
							}
							break;
						}
					}
				}
				else if (event instanceof ExpansionEvent)
				{}
				else if (event instanceof ProcessEvent)
				{}
			}
		});
	}

	/**
	 * Returns the text after the padded name label, or null when the line does not start with it.
	 * For example, "   name           : Sample Form" gives "Sample Form". replace removes every
	 * occurrence of the label, not just the leading one.
	 */
	private String parseNameLine(String line)
	{
		String name = null;
		if (line.startsWith ("   name           : "))
		{
			// new name line
			name = line.replace ("   name           : ", "");
		}
		return name;
	}

	/**
	 * The prefixes are tested in order and the first match wins. "begin group", "begin lock block"
	 * and any unrecognised header all give null.
	 */
	private DefinitionItemType getItemTypeFromHeader(String headerLine)
	{
		DefinitionItemType itemType = null;

		if (headerLine.startsWith ("begin active link"))
		{
			itemType = DefinitionItemType.ACTIVE_LINK;
		}
		else if (headerLine.startsWith ("begin admin ext"))
		{
			itemType = DefinitionItemType.ADMIN_EXT;
		}
		else if (headerLine.startsWith ("begin char menu"))
		{
			itemType = DefinitionItemType.MENU;
		}
		else if (headerLine.startsWith ("begin container"))
		{
			itemType = DefinitionItemType.CONTAINER;
		}
		else if (headerLine.startsWith ("begin distributed mapping"))
		{
			itemType = DefinitionItemType.DISTRIBUTED_MAPPING;
		}
		else if (headerLine.startsWith ("begin filter"))
		{
			itemType = DefinitionItemType.FILTER;
		}
		else if (headerLine.startsWith ("begin escalation"))
		{
			itemType = DefinitionItemType.ESCALATION;
		}
		else if (headerLine.startsWith ("begin group"))
		{
			itemType = null;
		}
		else if (headerLine.startsWith ("begin schema"))
		{
			itemType = DefinitionItemType.FORM;
		}
		else if (headerLine.startsWith ("begin schema data"))
		{
			itemType = DefinitionItemType.FORM_DATA;
		}
		else if (headerLine.startsWith ("begin distributed pool"))
		{
			itemType = DefinitionItemType.DISTRIBUTED_POOL;
		}
		else if (headerLine.startsWith ("begin vui"))
		{
			itemType = DefinitionItemType.VIEW;
		}
		else if (headerLine.startsWith ("begin lock block"))
		{
			itemType = null;
		}
		else if (headerLine.startsWith ("begin application"))
		{
			itemType = DefinitionItemType.APPLICATION;
		}
		else if (headerLine.startsWith ("begin image"))
		{
			itemType = DefinitionItemType.IMAGE;
		}

		return itemType;
	}

	/**
	 * The import flags are built only when overwriting; without overwrite they stay 0. For
	 * example, overwrite with every other option false gives 0x1 | 0x40 | 0x1000 = 0x1041, and
	 * then the conflict-handling value is ORed in.
	 */
	private List<StatusInfo> importFromFile(boolean useXML) throws ARException, IOException
	{
		List<StatusInfo> result = new ArrayList<StatusInfo> ();
		
		//
		// Set up the import flags if we're overwriting
		//
		int flags = 0;

		if (getOptions ().isOverwrite ())
		{
			// These flag settings are repeated in importFromItemList, so a change in one place
			// must be made in both.
			flags |= 0x1;
			if (!getOptions ().isDeleteExcessFields ())
			{
				flags |= 0x40;
			}
			if (!getOptions ().isDeleteExcessViews ())
			{
				flags |= 0x1000;
			}
			if (getOptions ().isPreserveIndex ())
			{
				flags |= 0x20000;
			}
			if (getOptions ().isPreserveVUINamespace ())
			{
				flags |= 0x40000;
			}
			if (getOptions ().isPreserveAppForms ())
			{
				flags |= 0x80000;
			}
			if (getOptions ().isImportWithAppOwner ())
			{
				flags |= 0x100000;
			}
			flags |= getOptions ().getConflictHandling ();
		}

		// A null item list asks the server to import the whole file; the result is whatever
		// statuses the context recorded for that call.
		getOptions ().getContext ().importDefFromFile (getOptions ().getFileName (), flags, null,getOptions ().getLabelName ());
		result = getOptions ().getContext ().getLastStatus ();
		return result;
	}

	/**
	 * @param useXML
	 * @return
	 * @throws IOException
	 * @throws ARException
	 */
	private List<StatusInfo> importFromItemList(boolean useXML) throws ARException, IOException
	{
		List<StatusInfo> result = new ArrayList<StatusInfo> ();
		
		// The selected items are turned into the list passed to the server before logging in, so
		// any failure during that conversion happens before the login.
		List itemsToImport =  convertToItemList(useXML);

		getOptions ().getContext ().login ();
		
		
		//
		// Set up the import flags if we're overwriting
		//
		int flags = 0;
		if (getOptions ().isOverwrite ())
		{
			flags |= 0x1;
			if (!getOptions ().isDeleteExcessFields ())
			{
				flags |= 0x40;
			}
			if (!getOptions ().isDeleteExcessViews ())
			{
				flags |= 0x1000;
			}
			if (getOptions ().isPreserveIndex ())
			{
				flags |= 0x20000;
			}
			if (getOptions ().isPreserveVUINamespace ())
			{
				flags |= 0x40000;
			}
			if (getOptions ().isPreserveAppForms ())
			{
				flags |= 0x80000;
			}
			if (getOptions ().isImportWithAppOwner ())
			{
				flags |= 0x100000;
			}
			flags |= getOptions ().getConflictHandling ();
		}

		if (itemsToImport != null && !itemsToImport.isEmpty ())
		{
			// The import runs only when the selection yields items; otherwise, and only when there
			// are also no flashboard blocks, an abort message is logged.
			getOptions ().getContext ().importDefFromFile (getOptions ().getFileName (), flags, itemsToImport, getOptions ().getLabelName ());
		}
		else
		{
			if(flashboardBlocks == null || flashboardBlocks.isEmpty())
			{
				if (LOGGER.isEnabledFor (Level.INFO))
				{
					LOGGER.info ("Import Aborted. There are no objects to import");
					hadErrors = true;
				}
			}
		}
		// The statuses are read from the context even when no import call was made above.
		result = getOptions ().getContext ().getLastStatus ();
		return result;
	}

	private List<StatusInfo> importFlashboards(boolean importAllFlashboards) throws IOException, DefinitionException, ARException
	{
		List<StatusInfo> result = new ArrayList<StatusInfo> ();
		
		// found is reset to true for each block, so when all items are imported every block is
		// written.
		boolean found = true;
		if (flashboardBlocks != null && !flashboardBlocks.isEmpty ())
		{
			for (List<String> block : flashboardBlocks)
			{
				Entry vdEntry = null;
				String name = null;
				String defType = null;
				String defSubType = null;
				boolean isFlashboard = false;
				found = true;
				
				// Flashboard blocks get their type, subtype and name from parseFlashboardEntry's
				// fixed values and field 8. Other visualization blocks read them from fields
				// 41000, 41052 and 41050 of the parsed entry.
				if(block.get(0).startsWith("begin Flashboards"))
				{
					// flashboard tag, field 8 holds the name
					vdEntry = parseFlashboardEntry (block);
					name = (String)vdEntry.get(8).getValue();
					isFlashboard = true;
					defType = "Flashboard";
					defSubType = "FLASHBOARD";
				}
				else
				{
					vdEntry = parseEntry (block);
					defType = (String) vdEntry.get (41000).getValue ();
					defSubType = (String) vdEntry.get (41052).getValue ();
					name = (String) vdEntry.get (41050).getValue ();
				}
				// With a selection, a block whose type and subtype map to no item type keeps found
				// true and is still imported. For example, type "Flashboard" with an unmapped
				// subtype is imported even if it was not selected.
				if (!importAllFlashboards)
				{
					DefinitionItemType dit = null;
					if(!isFlashboard)
					{
						dit = getFlashboardItemType (defType, defSubType);
					}
					else
					{
						dit = DefinitionItemType.FLASHBOARD;
					}
					if (dit != null)
					{
						// The selection is keyed by item type, and names are compared by exact,
						// case-sensitive equality; a block of a selected type that is not in the
						// list is skipped.
						List<BaseItemData> dsoItems = getOptions ().getItems ().get (dit);
						found = false;
						if (dsoItems != null && !dsoItems.isEmpty ())
						{
							for (BaseItemData item : dsoItems)
							{
								if (name.equals (item.getName ()))
								{
									found = true;
									break;
								}
							}
						}
					}
				}
				if (found)
				{
					Entry existing=null;
					//check if VD exisits on the server, if not insert it
					QualifierInfo q = getDataVisualizationQualifier (defType, defSubType, name);
					// Looks for an existing entry with the same type, subtype and name; only the
					// first listed match is read.
					List<EntryListInfo> list = getOptions ().getContext ().getListEntry (getDataVisualizationForm (), q, 0, 1, null, null,
										false, null);
					if (list != null && !list.isEmpty ())
					{
						try
						{
							existing = getOptions ().getContext ().getEntry (getDataVisualizationForm (), list.get (0).getEntryID (),
											null);
						}
						catch (ARException arex)
						{
							List<StatusInfo> err = arex.getLastStatus ();
							if (err != null && !err.isEmpty ())
							{
								boolean other = false;
								for (StatusInfo statusInfo : err)
								{
									if (statusInfo.getMessageNum () == 302)
									{
										other = true;
										break;
									}
								}
								if (!other)
								{
									throw arex;
								}
							}
							else
							{
								throw arex;
							}
						}
					}
					if (existing != null)
					{
						// Every field parsed from the block replaces the server's value, while
						// fields the block lacks keep their server values.
						for (Integer fieldId : vdEntry.keySet ())
						{
							existing.put (fieldId, vdEntry.get (fieldId));
						}
						String entryID = existing.getEntryId ();
						
						// Strip the core fields before saving
						existing.remove (1);
						existing.remove (2);
						existing.remove (3);
						existing.remove (5);
						existing.remove (6);
						existing.remove (15);
						// The core field ids are stripped after the entry id is saved, so the
						// update still targets the right entry.
						getOptions ().getContext ().setEntry (getDataVisualizationForm (), entryID, existing, null, 0);
						result.addAll (getOptions ().getContext ().getLastStatus ());
					}
					else
					{
						// The same six field ids are removed as on the update path above; both
						// lists must stay in step.
						vdEntry.remove (1);
						vdEntry.remove (2);
						vdEntry.remove (3);
						vdEntry.remove (5);
						vdEntry.remove (6);
						vdEntry.remove (15);
						getOptions ().getContext ().mergeEntry (getDataVisualizationForm (), vdEntry, 0);
						// Statuses from each block's save are added one after another, so the
						// result has statuses from every block written.
						result.addAll (getOptions ().getContext ().getLastStatus ());
					}
				}
			}
		}
		return result;
	}

	/**
	 * Gets the item type.
	 * 
	 * @param def
	 *            the def
	 * @param defSub
	 *            the def sub
	 * @return the item type
	 */
	private DefinitionItemType getFlashboardItemType(String def, String defSub)
	{
		// Matches are exact and case-sensitive. ("Flashboard", "ALARM") gives FLASHBOARD_ALARM;
		// any other type, or an unlisted subtype, gives null.
		DefinitionItemType retval = null;

		if ("Flashboard".equals (def))
		{
			if ("FLASHBOARD".equals (defSub))
			{
				retval = DefinitionItemType.FLASHBOARD;
			}
			else if ("ALARM".equals (defSub))
			{
				retval = DefinitionItemType.FLASHBOARD_ALARM;
			}
			else if ("VARIABLE".equals (defSub))
			{
				retval = DefinitionItemType.FLASHBOARD_VARIABLE;
			}
		}

		return retval;
	}

	/**
	 * Works as a small state machine: a visualization or flashboard begin line opens a block, and
	 * the next line starting with "end" closes and stores it. For example, "begin Flashboards",
	 * one objectdata line and "end" produce a single block of two lines.
	 */
	private void readDefinitionBlocks() throws IOException, DefinitionException
	{
		String fileName = getOptions ().getFileName ();
		BufferedReader br = null;
		String line;
		int lineNumber = 0;
		boolean addLine = false;
		List<String> currentBlock = null;
		flashboardBlocks = new ArrayList<List<String>> ();
		br = Util.openFile (fileName, null);
		try
		{
			while ((line = br.readLine ()) != null)
			{
				lineNumber++;

				if (line.startsWith ("begin Data Visualization Definition")
								|| line.startsWith ("begin Data Visulaization Definition")
								||line.startsWith ("begin Flashboards")
								|| line.startsWith ("begin Flashboards"))
				{
					// A new begin line discards any block still open, so only the innermost block
					// is stored.
					currentBlock = new ArrayList<String> ();
					addLine = true;
				}
				else if (line.startsWith ("end"))
				{
					addLine = false;
					if(currentBlock != null)
					{
						// Save the block.
						flashboardBlocks.add (currentBlock);
					}
					currentBlock = null;
				}
				else if (line.startsWith ("begin "))
				{
					// The file contains other definitions.
					fullFileMode = false;
				}
				
				// The begin line is added too, because importFlashboards checks the first line of
				// a block to choose the parser.
				if (currentBlock != null && addLine)
				{
					currentBlock.add (line);
				}
				
			}
		}
		catch (Exception e)
		{
			br.close ();
			throw new DefinitionException ("Error encountered while parsing definition file for content", e.getCause ());
		}
		finally
		{
			// Closing twice on the error path is harmless, because closing an already closed
			// BufferedReader has no effect.
			br.close ();
		}

	}

	/**
	 * @param currentBlock
	 * @throws ARException
	 */
	private Entry parseEntry(List<String> currentBlock) throws ARException
	{
		// Joins all objectdata text in block order, then decodes each field as a space, field id,
		// a one-digit type code, and a quoted value ending in a semicolon. Returns null when the
		// block holds no object data.
		Entry result = null;
		if (currentBlock != null)
		{
			StringBuilder toDecode = new StringBuilder ();
			for (String line : currentBlock)
			{
				// The continuation prefix is tested first, because it also begins with the plain
				// label.
				if (line.startsWith (OBJECT_DATA_PREFIX))
				{
					String temp = line.substring (OBJECT_DATA_PREFIX.length ());
					temp = temp.replaceAll ("[\r\n]", "");
					toDecode.append (temp);
				}
				else if (line.startsWith ("   objectdata     :"))
				{
					String temp = line.substring ("   objectdata     :".length ());
					temp = temp.replaceAll ("[\r\n]", "");
					toDecode.append (temp);
				}
			}
			if (toDecode.length () > 0)
			{
				result = new Entry ();
				// The type code must be a single digit, so any entry whose code has two digits
				// does not match and is skipped. The lazy group ends a value at its first quote
				// followed by a semicolon.
				String match = "( \\d+,\\d,\\\"(.*?)\\\";)";
				Pattern re = Pattern.compile (match);
				Matcher matcher = re.matcher (toDecode.toString ());
				while (matcher.find ())
				{
					String sub = matcher.group ();
					int index = sub.indexOf (',');
					int secondIndex = sub.indexOf (',', index + 1);

					// For ` 41050,4,"Sample";` the first comma is at 6 and the second at 8, giving
					// field 41050, type 4 and the value taken from index 10 up to length minus 2,
					// which is "Sample".
					int fieldId = Integer.parseInt (sub.substring (1, index));
					int dataType = Integer.parseInt (sub.substring (index + 1, secondIndex));
					String textValue = sub.substring (secondIndex + 2, sub.length () - 2);
					switch (dataType)
					{
						// diary
						case 5:
						{
							// A diary value that fails to decode throws its ARException out of
							// this method; parseFlashboardEntry stores an empty string instead.
							DiaryListValue dlv = DiaryListValue.decode (textValue);
							Value v = new Value (dlv);
							result.put (fieldId, v);
							break;
						}
						// enum
						case 6:
						{
							// A value that is not a number throws NumberFormatException out of
							// this method.
							long lval = Long.parseLong (textValue);
							// Field 41051 is remapped: a stored 1 becomes an ENUM of 0, and any
							// other value becomes an empty Value.
							if (fieldId == 41051)
							{
								if (lval == 1)
								{
									Value enumval = new Value (0l, DataType.ENUM);
									result.put (fieldId, enumval);
								}
								else
								{
									result.put (fieldId, new Value ());
								}
							}
							else
							{
								Value val = new Value (lval, DataType.ENUM);
								result.put (fieldId, val);
							}
							break;
						}
						default:
						{
							Value stringval = new Value (textValue, DataType.toDataType (dataType));
							result.put (fieldId, stringval);
							break;
						}

					}
				}
			}
		}
		return result;
	}

	/**
	 * @param currentBlock
	 * @throws ARException
	 */
	private Entry parseFlashboardEntry(List<String> currentBlock) throws ARException
	{
		// Decodes object data the same way as parseEntry, but keeps the flashboard settings in
		// local variables instead of the entry. It then adds fixed type fields and an XML
		// description built from those settings. Returns null when the block has no object data.
		Entry result = null;
		if (currentBlock != null)
		{
			StringBuilder toDecode = new StringBuilder ();
			for (String line : currentBlock)
			{
				if (line.startsWith (OBJECT_DATA_PREFIX))
				{
					String temp = line.substring (OBJECT_DATA_PREFIX.length ());
					temp = temp.replaceAll ("[\r\n]", "");
					toDecode.append (temp);
				}
				else if (line.startsWith ("   objectdata     :"))
				{
					String temp = line.substring ("   objectdata     :".length ());
					temp = temp.replaceAll ("[\r\n]", "");
					toDecode.append (temp);
				}
			}
			if (toDecode.length () > 0)
			{
				result = new Entry ();
				String match = "( \\d+,\\d,\\\"(.*?)\\\";)";
				Pattern pattern = Pattern.compile (match);
				Matcher matcher = pattern.matcher (toDecode.toString ());
				
				String flashboardGuid = null;
				String variableGuid = null;
				
				// These defaults remain in the XML for any setting the block does not supply.
				String flashboardTitle = "";
				String flashboardLegendTitle = "";
				String flashboardChartType = "2";
				String flashboardColor = null;
				String flashboardLegendPlacement = "3";
				String flashboardTimeFrameType = "0";
				String flashboardVariableColor = "";
				String flashboardVariableLabel = "";
				String flashboardXLabel = "";
				String flashboardYLabel = "";
				String flashboardXShowGrid = "1";
				String flashboardYShowGrid = "1";
				String flashboardYMin = "0";
				String flashboardYMax = "10";
				String flashboardYAuto = "1";
				String flashboardTimeFrameShow = "0";
				String flashboardOptionsDrillDown = "0";
				String flashboardOptionsCustomize = "0";
				String flashboardOptionsDisplayType = "0";
				String flashboardLegendShow = "1";
				String flashboardTimeFrameStartDate = "0";
				String flashboardTimeFrameEndDate = "0";
				String flashboardVariableStyle = "0";
				String flashboardVariableEnable = "1";
				String flashboardType = "0";
				String flashboardAxisOrientation = "0";
				
				while (matcher.find ())
				{
					String sub = matcher.group ();
					int index = sub.indexOf (',');
					int secondIndex = sub.indexOf (',', index + 1);

					int fieldId = Integer.parseInt (sub.substring (1, index));
					int dataType = Integer.parseInt (sub.substring (index + 1, secondIndex));
					String textValue = sub.substring (secondIndex + 2, sub.length () - 2);
					
					boolean flashboardTagValue = true;
					// Both ends of the range are included, so ids 40000 to 41000 never reach the
					// entry; for example, 40157 sets only the chart type. Ids in this range that
					// the switch does not name are dropped completely.
					if((fieldId >= 40000 && fieldId <= 41000))
					{
						flashboardTagValue = false;
					}
					
					switch(fieldId)
					{
						// Flashboard Variable Guid
						case 40000:
							variableGuid = textValue;
							break;
							
						// Flashboard Y Label
						case 40151:
							flashboardYLabel = textValue;
							break;
							
						// Flashboard Y Min
						case 40152:
							flashboardYMin = textValue;
							break;
							
						// Flashboard Y Max
						case 40153:
							flashboardYMax = textValue;
							break;
							
						// Flashboard X Show Grid
						case 40155:
							flashboardXShowGrid = textValue;
							break;
							
						// Flashboard Time Frame Show
						case 40156:
							flashboardTimeFrameShow = textValue;
							break;
							
						// Flashboard Chart Type
						case 40157:
							flashboardChartType = textValue;
							break;
							
						// Flashboard Legend Show
						case 40158:
							flashboardLegendShow = textValue;
							break;
							
						// Flashboard Legend Placement
						case 40159:
							flashboardLegendPlacement = textValue;
							break;
							
						// Flashboard Y Show Grid
						case 40160:
							flashboardYShowGrid = textValue;
							break;
							
						// Flashboard Y Auto
						case 40161:
							flashboardYAuto = textValue;
							break;
							
						// Flashboard X Label
						case 40162:
							flashboardXLabel = textValue;
							break;
							
						// Flashboard Axis Orientation
						case 40163:
							flashboardAxisOrientation = textValue;
							break;
							
						// Flashboard Type
						case 40164:
							flashboardType = textValue;
							break;
							
						// Flashboard Timeframe Start Date
						case 40166:
							flashboardTimeFrameStartDate = textValue;
							break;
							
						// Flashboard Timeframe End Date
						case 40167:
							flashboardTimeFrameEndDate = textValue;
							break;
							
						// Flashboard Color
						case 40173:
							flashboardColor = textValue;
							break;
							
						// Flashboard Options DrillDown
						case 40174:
							flashboardOptionsDrillDown = textValue;
							break;
						
						// Flashboard Options Customize
						case 40175:
							flashboardOptionsCustomize = textValue;
							break;
							
						// Flashboard Title
						case 40176:
							flashboardTitle = textValue;
							break;
							
						// Flashboard Legend Title
						case 40177:
							flashboardLegendTitle = textValue;
							break;
							
						// Flashboard Options Display Type
						case 40178:
							flashboardOptionsDisplayType = textValue;
							break;
							
						// Flashboard Guid
						case 40200:
							flashboardGuid = textValue;
							break;
							
						// Flashboard Variable Enable
						case 40201:
							flashboardVariableEnable = textValue;
							break;
							
						// Flashboard Variable Style
						case 40202:
							flashboardVariableStyle = textValue;
							break;
							
						// Flashboard Variable Color
						case 40203:
							flashboardVariableColor = textValue;
							break;
							
						// Flashboard Variable Label
						case 40204:
							flashboardVariableLabel = textValue;
							break;
					}
					if(flashboardTagValue)
					{
						switch (dataType)
						{
							// diary
							case 5:
							{
								try
								{
									DiaryListValue dlv = DiaryListValue.decode (textValue);
									Value v = new Value (dlv);
									result.put (fieldId, v);
								}
								catch (ARException e)
								{
									// A diary value that fails to decode is stored as an empty
									// string, so one bad field does not stop the flashboard
									// import.
									result.put (fieldId, new Value (""));
								}
								break;
							}
							// enum
							case 6:
							{
								long lval = Long.parseLong (textValue);
								if (fieldId == 41051)
								{
									if (lval == 1)
									{
										Value enumval = new Value (0l, DataType.ENUM);
										result.put (fieldId, enumval);
									}
									else
									{
										result.put (fieldId, new Value ());
									}
								}
								else
								{
									Value val = new Value (lval, DataType.ENUM);
									result.put (fieldId, val);
								}
								break;
							}
							default:
							{
								Value stringval = new Value (textValue, DataType.toDataType (dataType));
								result.put (fieldId, stringval);
								break;
							}
						}
					}
				}
				
				// Add certain mandatory fields 
				result.put (41000, new Value("Flashboard", DataType.CHAR));
				// The name field is copied from field 8 so that importFlashboards' lookup
				// qualifier matches. The three fixed fields are set after the loop, so they
				// override any parsed values with the same ids.
				result.put (41050, result.get (8));
				result.put (41052, new Value("FLASHBOARD", DataType.CHAR));
				
				//Rebuild the Flashboard Xml
				StringBuilder fbXmlString = new StringBuilder();
				fbXmlString.append("<?xml version=\"1.0\" ?>");
				fbXmlString.append("<flashboard ");
				// Names, titles and labels are XML-escaped; other field values are inserted as read.
				fbXmlString.append("name=\"" + StringEscapeUtils.escapeXml (String.valueOf (result.get (8))) + "\" ");
				// The guid and color start as null, so when their fields are absent, string
				// concatenation writes the text "null" into the attribute.
				fbXmlString.append("guid=\"" + flashboardGuid + "\" ");
				fbXmlString.append("title=\"" + StringEscapeUtils.escapeXml (flashboardTitle) + "\" ");
				fbXmlString.append("fbtype=\"" + flashboardType + "\" ");
				fbXmlString.append("charttype=\"" + flashboardChartType + "\" ");
				fbXmlString.append("color=\"" + flashboardColor + "\"");
				fbXmlString.append(">");
				
				// Options Tag, add the options attribute fields
				fbXmlString.append("<options ");
				fbXmlString.append("drilldown=\"" + flashboardOptionsDrillDown + "\" ");
				fbXmlString.append("customize=\"" + flashboardOptionsCustomize + "\" ");
				fbXmlString.append("displaytype=\"" + flashboardOptionsDisplayType + "\"");
				fbXmlString.append("/>");
				
				
				// Legend Tag, add the legend attribute fields
				fbXmlString.append("<legend ");
				fbXmlString.append("show=\"" + flashboardLegendShow + "\" ");
				fbXmlString.append("title=\"" + StringEscapeUtils.escapeXml (flashboardLegendTitle) + "\" ");
				fbXmlString.append("placement=\"" + flashboardLegendPlacement + "\"");
				fbXmlString.append("/>");
				
				// Axis Tag, add the axis attribute fields
				fbXmlString.append("<axis ");
				fbXmlString.append("orientation=\"" + flashboardAxisOrientation + "\"");
				fbXmlString.append("/>");
				
				// X-Axis Tag, add the x axis attribute fields
				fbXmlString.append("<x ");
				fbXmlString.append("label=\"" + StringEscapeUtils.escapeXml (flashboardXLabel) + "\" ");
				fbXmlString.append("showgrid=\"" + flashboardXShowGrid + "\"");
				fbXmlString.append("/>");
				
				// Y-Axis Tag, add the y axis attribute fields
				fbXmlString.append("<y ");
				fbXmlString.append("label=\"" + StringEscapeUtils.escapeXml (flashboardYLabel) + "\" ");
				fbXmlString.append("showgrid=\"" + flashboardYShowGrid + "\" ");
				fbXmlString.append("auto=\"" + flashboardYAuto + "\" ");
				fbXmlString.append("min=\"" + flashboardYMin + "\" ");
				fbXmlString.append("max=\"" + flashboardYMax + "\"");
				fbXmlString.append("/>");
				
				// Timeframe Tag, add the timeframe attribute fields
				fbXmlString.append("<timeframe ");
				fbXmlString.append("show=\"" + flashboardTimeFrameShow + "\" ");
				fbXmlString.append("type=\"" + flashboardTimeFrameType + "\" ");
				fbXmlString.append("startdate=\"" + flashboardTimeFrameStartDate + "\" ");
				fbXmlString.append("enddate=\"" + flashboardTimeFrameEndDate + "\"");
				fbXmlString.append("/>");
				
				// Variable Tag, add the variable attribute fields
				fbXmlString.append("<variable ");
				// The variable element reuses the flashboard name from field 8.
				fbXmlString.append("name=\"" + StringEscapeUtils.escapeXml (String.valueOf (result.get (8))) + "\" ");
				fbXmlString.append("guid=\"" + variableGuid + "\" ");
				fbXmlString.append("enable=\"" + flashboardVariableEnable + "\" ");
				fbXmlString.append("label=\"" + StringEscapeUtils.escapeXml (flashboardVariableLabel) + "\" ");
				fbXmlString.append("color=\"" + flashboardVariableColor + "\" ");
				fbXmlString.append("style=\"" + flashboardVariableStyle + "\"");
				fbXmlString.append("/>");
							
				// Finally add the Xml to the entry
				fbXmlString.append("</flashboard>");
				// The elements are joined with no whitespace, and the finished XML replaces any
				// parsed value of field 41053.
				result.put (41053, new Value(fbXmlString.toString(), DataType.CHAR));
			}
		}
		return result;
	}

	/**
	 * Inner, non-static holder for one item's name, type, content, sub-item names and locked-block
	 * flag. subItems starts as an empty list, and setSubItems stores the given list itself rather
	 * than a copy.
	 */
	class ImportItem
	{
		private String				content				= null;
		private boolean				inLockedBlock		= false;
		private String				name				= null;
		private List<String>		subItems			= new ArrayList<String> ();
		private DefinitionItemType	type				= null;

		public String getContent()
		{
			return content;
		}

		public String getName()
		{
			return name;
		}

		public List<String> getSubItems()
		{
			return subItems;
		}

		public DefinitionItemType getType()
		{
			return type;
		}

		public boolean isInLockedBlock()
		{
			return inLockedBlock;
		}

		public void setContent(String content)
		{
			this.content = content;
		}

		public void setInLockedBlock(boolean inLockedBlock)
		{
			this.inLockedBlock = inLockedBlock;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public void setSubItems(List<String> subItems)
		{
			this.subItems = subItems;
		}

		public void setType(DefinitionItemType type)
		{
			this.type = type;
		}
	}

}
