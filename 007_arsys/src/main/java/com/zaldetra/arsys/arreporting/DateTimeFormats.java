package com.zaldetra.arsys.arreporting;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * used to find the allowed date/time formats for a specific locale.
 * It reads them from an external XML file.
 */
public class DateTimeFormats
{
    private final static String FORMATS_FILE    = "Cultures.xml";

    private HashMap mDateTimeFormats;

    /**
     * the last instance of the class that was loaded
     */
    private static DateTimeFormats mInstance;

    /**
     * loads and parses the culture definitions file found in the locale
     * directory of the BIRT install path.
     */
    private DateTimeFormats(ARPluginContext pluginContext)
    {
        FileInputStream fis = null;

        try
        {
            String birtInstallDir = pluginContext.getConfigItem(pluginContext
                    .getPluginInfo(), "birtinstallpath");
            // Resolves to <birtinstallpath>/locale/Cultures.xml, joined with the platform
            // separator, so the file must sit in the locale folder under that configured
            // directory.
            String locale_file = birtInstallDir + File.separator + "locale"
                                 + File.separator + FORMATS_FILE;

            SAXParserFactory spf = SAXParserFactory.newInstance();
            // external entities are never resolved
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // This keeps the parser from fetching a DTD named in the DOCTYPE. If a parser rejects
            // any of these features, setFeature throws ParserConfigurationException, which is
            // logged below, and then no formats are loaded.
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser parser = spf.newSAXParser();
            LocaleContentHandler handler = new LocaleContentHandler();
            fis = new FileInputStream(locale_file);
            parser.parse(fis, handler);

            // now just get the map
            mDateTimeFormats = handler.getCultures();
        }
        catch (ParserConfigurationException pce)
        {
            // Failures are only logged, never rethrown, so the object is still built with
            // mDateTimeFormats left null and get() returns null.
            pluginContext.logMessage(2, getExceptionStack(pce));
        }
        catch (IOException ioe)
        {
            pluginContext.logMessage(2, getExceptionStack(ioe));
        }
        catch (SAXException se)
        {
            pluginContext.logMessage(2, getExceptionStack(se));
        }
        finally
        {
            try
            {
                if (fis != null)
                {
                    fis.close();
                }
            }
            catch (IOException ignore)
            {
                // A failed close is only logged; a map that was already parsed is kept.
                pluginContext.logMessage(2, getExceptionStack(ignore));
            }
        }
    }

    /**
     * returns the allowed date/time formats for a specific locale
     */
    public static LocaleContentHandler.CultureInfo get(ARPluginContext pluginContext, String locale)
    {
        LocaleContentHandler.CultureInfo ret = null;

        // A null context returns null and leaves mInstance as it was. Otherwise every call builds
        // a new instance, so Cultures.xml is read and parsed again on each lookup and mInstance
        // holds only the latest result.
        if (pluginContext != null)
        {
            // get a new instance based on the plugincontext.
            //
            mInstance = new DateTimeFormats(pluginContext);

            // now look for the CultureInfo for the passed in locale
            if (mInstance.mDateTimeFormats != null)
            {
                // The lookup is an exact match on the locale string; a locale not present in the
                // file gives null.
                ret = (LocaleContentHandler.CultureInfo) mInstance.mDateTimeFormats.get(locale);
            }
        }

        return ret;
    }

    /**
     * Utility method used to build a string holding the message and the
     * stack trace of a throwable
     * 
     * @param th The Throwable class that is handed back
     */
    public static String getExceptionStack(Throwable th)
    {
        StringBuffer statusMessage = new StringBuffer();
        // A throwable with no message puts the text "null" on the first line.
        statusMessage.append(th.getMessage() + "\n");

        StackTraceElement[] traceList = th.getStackTrace();
        for (StackTraceElement trace : traceList)
        {
            statusMessage.append(trace.toString() + "\n");
        }

        return statusMessage.toString();
    }
}
