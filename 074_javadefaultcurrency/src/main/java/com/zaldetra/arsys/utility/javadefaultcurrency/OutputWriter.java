package com.zaldetra.arsys.utility.javadefaultcurrency;

import java.io.File;
import java.io.FileWriter;

/**
 * Writes timestamped lines to a main log and a separate error log; without a location, everything
 * goes to standard output.
 */
public class OutputWriter 
{
	private FileWriter outputFile;
	private String log_file_name = "arcurrencydefault.log";
	private File errorFile;
	private FileWriter outputErrorFile;
	private String log_file_name_error = "arcurrencydefault_error.log";
	private boolean errorFlag =false;
	
	OutputWriter(String log_file_location)
	{		
		InitFile(log_file_location);		
	}
     /**
      * Leaves both writers null, so every write falls back to System.out.
      */
     OutputWriter(){
		
	}
	public void InitFile(String log_file_location)
	{
		try
		{
			// Opened in append mode, so repeated runs add to the same log files rather than
			// replacing them.
			this.outputFile = new FileWriter(log_file_location + File.separator + this.log_file_name,true);
			errorFile = new File(log_file_location + File.separator + this.log_file_name_error);				
			outputErrorFile = new FileWriter(errorFile,true);
			if(outputFile==null||outputErrorFile==null)
			{
				System.out.println(DateUtils.now() + "couldn't open log files,please check the path" + "\"" + log_file_location + File.separator + this.log_file_name +"\n" 
								+ log_file_location + File.separator +  this.log_file_name_error);				
			}
		}
		catch (Exception e)
		{
			System.out.println(DateUtils.now() + "Exception occurred while opening log files for writing");
			e.printStackTrace();
			// A failure to open either file ends the process with a non-zero exit status.
			System.exit(1);
		}
	}
	
	/**
	 * Set only by driverPrintError; writeFormError does not set it.
	 */
	public boolean hasAnyError()
	{
		return this.errorFlag;		
	}
	
	public void writeFormError(String errMsg)
	{
		if(outputErrorFile==null)
		{
			System.out.println(DateUtils.now() +errMsg);
		}
		else
		{
			try 
			{
				outputErrorFile.write(DateUtils.now() +errMsg);
				// Lines end in CRLF on every platform.
				outputErrorFile.write("\r\n");
				// Each line is flushed at once, so the log is complete up to that point if the
				// process stops.
				outputErrorFile.flush();				
			}
			catch (Exception e) 
			{
				System.out.println(DateUtils.now() + "Error writing to file");
				e.printStackTrace();
				
			}
		}
	}
	
	private void write(String str)
	{
		if(outputFile==null)
		{
			System.out.println(DateUtils.now() +str);
		}
		else
		{
			try 
			{
				outputFile.write(DateUtils.now() +str);
				outputFile.write("\r\n");
				outputFile.flush();				
			}
			catch (Exception e) 
			{
				System.out.println(DateUtils.now() + "Error writing to file");
				e.printStackTrace();
				
			}
		}
	}

	public void printResult(String str)
	{
		write("Results: " + str);
	}
	
	public void driverPrintHeader(String str)
	{
		write("Header: " +str);
	}

	public void driverPrintPrompt(String prompt)
	{
		write("Prompt: " + prompt);
	}
	
	public void driverPrintNotSupportCommand(int command)
	{
		write("**** No support for this command **** : " +command);		
	}
	public void driverPrintMenu(String menuitem)
	{
		write("PrintMenu: " + menuitem);
	}
	public void driverPrintError(String errorMsg)
	{
		this.errorFlag = true;
		write("Error: " + errorMsg);
	}
	/**
	 * The stack trace goes to standard error, not to either log file.
	 */
	public void driverPrintException(Exception e)
	{
		e.printStackTrace();
	}
	public void driverPrintWarning(String warning)
	{
		write("Warning: " +warning);
	}
	public void driverPrintInfo(String warning)
	{
	    write("Info: " +warning);
	}
	public void close()
	{		
		try
		{		
			if(outputFile!=null)
			{
				outputFile.close();
			}
			if(outputErrorFile!=null)
			{								
				outputErrorFile.close();				
				// An error log left empty is removed, so its presence after a run means something
				// was written to it. errorFile is always set when outputErrorFile is, because it
				// is assigned first.
				if(errorFile.length()==0)
				{
					errorFile.delete();
				}
			}
		}
		catch (Exception e)
		{
			System.out.println(DateUtils.now() + "Exception occurred closing log file");
			e.printStackTrace();
		}		
	}
}
