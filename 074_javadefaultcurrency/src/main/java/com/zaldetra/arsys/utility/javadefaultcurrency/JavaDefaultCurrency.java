package com.zaldetra.arsys.utility.javadefaultcurrency;

public class JavaDefaultCurrency 
{
	/**
	 * Each string already ends in a newline, and println adds another one, so the usage text is
	 * printed double-spaced.
	 */
	public static void PrintUsage()				 //Print command usage to the standard output
	{
		System.out.println("JavaDefaultCurrency usage\n\n");
		System.out.println("This utility is used to add currency codes to existing currency fields\n");
		System.out.println("Often when localizing AR System applications, additional locale-specific\n");
		System.out.println("currency support is needed.\n");
		System.out.println("The 2 things that need to be done are to:\n");
		System.out.println(" - add more currency/precision pairs to the list of allowable\n");
		System.out.println("   and functional currencies for currency fields\n");
		System.out.println(" - set the default value for currency fields\n");
		System.out.println("JavaDefaultCurrency operates on all of the currency fields of a set of\n");
		System.out.println("named forms, doing 1 or both of these 2 tasks.\n");
		System.out.println("\n");
		System.out.println("Command line options:\n");
		System.out.println("-c CODE/precision     e.g. USD/2\n");
		System.out.println("   names a currency code and precision to be added to the currency fields\n");
		System.out.println("   There can be any number of CODE/precision pairs given with -c\n");
		System.out.println("-d\n");
		System.out.println("   sets the default value for each currency field to 0 some_currency\n");
		System.out.println("   -d is optional; if given, only one -d is allowed\n");
		// The example shows that -d records the currency that is current when it is read, not the
		// last one on the line.
		System.out.println("   The currency used is the most recent currency named with -c; so\n");
		System.out.println("   -c USD/2 -c EUR/2 -d -c CNY/3\n");
		System.out.println("   will ensure that USD/2, EUR/2 and CNY/3 are available on all currency fields\n");
		System.out.println("   and will set the default value of all currency fields to 0 EUR\n");
		System.out.println("-f form_name\n");
		System.out.println("   names the form to find the currency fields on\n");
		System.out.println("   There can be any number of form names given with -f\n");
		System.out.println("   or put all the form names in a file and use -F\n");
		System.out.println("-F file_name\n");
		System.out.println("   names a file containing a list of the forms to change, one per line.\n");
		System.out.println("   The forms to be changed must be named with either -f or -F\n");
		System.out.println("-l log_dir\n");
		System.out.println("   will append all messages to a file named \"log_dir/arcurrencydefault.log\"\n");
		System.out.println("   log_dir must exist\n");
		System.out.println("\n");
		System.out.println("The usual AR system connection parameters are handled as well:\n");
		System.out.println("-x server\n");
		System.out.println("-u user name\n");
		System.out.println("-p user password\n");
		System.out.println("-t tcp port\n");
		System.out.println("-a authorization string\n");
	}

	public static void main(String[] args) 
	{
		SetCurrency app =  new SetCurrency();
		// A false result prints the usage and does nothing else.
		if(!app.ReadCommandLine(args))			// read command line parameters
		{
			PrintUsage();
		}else
		{
			// Only -1 stops the run; any other value, including other negatives, goes on to both
			// steps.
			if(app.Validate() != -1)
			{
				// This step runs before SetDefaultCurrency, and both run on the same SetCurrency
				// instance.
				app.filterInvalidCurrency();
				app.SetDefaultCurrency();
			}
		}
	}
}
