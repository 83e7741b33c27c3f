/*
 * Reads the analyzer settings for one locale from FTSLocaleConfig.xml in a configuration directory
 * and returns them as an FTSAnalyzerConfig. readConfig parses the file with a fresh handler whose
 * SAX callbacks copy the text of each child element of the matching locale element into static
 * fields. Because those fields are static, the parsing handler and the calling instance share
 * them, and readConfig reads them back after the parse. File-name settings become paths under the
 * directory, and if no matching locale element exists the lookup is repeated with the two-letter
 * prefix.
 */
package com.zaldetra.arsys.fts.impl.lucene.analyzers;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.Charset;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * <code>FTSAnalyzerConfigReader</code> will take a configuration directory and a locale,
 * read FTSLocaleConfig.xml from that directory and
 * populate a configuration object with the locale's data.
 * 
 */
public class FTSAnalyzerConfigReader extends DefaultHandler {

    public FTSAnalyzerConfig readConfig(String configDir, String locale)
            throws Exception {

        // A null or empty locale keeps the static locale from the previous call, which starts as
        // "en".
        if ((locale != null) && (!locale.equals("")))
        {
            FTSAnalyzerConfigReader.locale = locale;
        }

        XMLReader xr = XMLReaderFactory.createXMLReader();
        // External general and parameter entities are switched off, so the parser does not load
        // entity content from outside the file.
        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        FTSAnalyzerConfigReader handler = new FTSAnalyzerConfigReader();
        foundLocale = false;
        // The static results are cleared before each parse so values from an earlier read, or from
        // the longer locale before a fallback, do not carry into this one.
        regex = stopword = nonstemmedstopword = rootword = rootcharacter = thesaurus = stemmer = indexAnalyzer = searchAnalyzer = "";
        xr.setContentHandler(handler);
        xr.setErrorHandler(handler);

        String configFile = configDir + File.separator
                + "FTSLocaleConfig.xml";

        FileReader r = new FileReader(configFile);

        xr.parse(new InputSource(r));

        FTSAnalyzerConfig config = new FTSAnalyzerConfig();
        config.indexAnalyzer = indexAnalyzer;

        // An empty file name leaves the matching path null; a set one is joined to the directory,
        // e.g. "stop.txt" becomes configDir/stop.txt.
        if (regex != null && !regex.equals(""))
        {
            config.regexfile = configDir + File.separator + regex;
        }
        if (rootword != null && !rootword.equals(""))
        {
            config.rootwordfile = configDir + File.separator + rootword;
        }
        if (rootcharacter != null && !rootcharacter.equals(""))
        {
            config.rootcharacterfile = configDir + File.separator + rootcharacter;
        }

        config.searchAnalyzer = searchAnalyzer;
        config.stemmer = stemmer;

        if (stopword != null && !stopword.equals(""))
        {
            config.stopwordfile = configDir + File.separator + stopword;
        }
        if (nonstemmedstopword != null && !nonstemmedstopword.equals(""))
        {
            config.nonstemmedstopwordsfile = configDir + File.separator + nonstemmedstopword;
        }
        if (thesaurus != null && !thesaurus.equals(""))
        {
            config.thesaurusfile = configDir + File.separator + thesaurus;
        }

        r.close();

        // Fall back to generic language/locale if
        // no locale specific configuration was found
        if (!foundLocale && locale.length() > 2) {
            return readConfig(configDir, locale.substring(0, 2));
        }
        else {
            return config;
        }

    }

    public FTSAnalyzerConfigReader() {
        super();
    }

    public FTSAnalyzerConfigReader(String configDir)
    {
        super();
    }

    public class FTSAnalyzerConfig {
        public String stopwordfile = null; // the stopwordfile
        public String nonstemmedstopwordsfile = null; // the nonstemmedstopwordsfile
        public String rootwordfile = null; // the rootwordfile
        public String rootcharacterfile = null;
        public String thesaurusfile = null; // the thesaurus file
        public String stemmer = null; // the stemmer

        public String regexfile = null; // the regex
        public String indexAnalyzer = null; // the index analyzer
        public String searchAnalyzer = null; // the search analyzer

        public Charset serverCharSet = null;
    }

    private boolean isLocale = false;
    private static String locale = "en";
    private static String regex = "";

    // locale specific configuration
    private static String stopword = "";
    private static String nonstemmedstopword = "";
    private static String rootword = "";
    private static String rootcharacter = "";
    private static String thesaurus = "";
    private static String stemmer = "";
    private static String indexAnalyzer = "";
    private static String searchAnalyzer = "";

    /**
     * Set when a locale element with the requested locale attribute is seen; readConfig uses it to
     * decide on the fallback.
     */
    private static boolean foundLocale = false;

    private String whichItem = "";

    /***************************************************************************
     * XML-parse related functions
     **************************************************************************/

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void startElement(String uri, String name, String qName, Attributes atts) {
        // isLocale stays true from the matching locale start tag until the next locale end tag,
        // and while it holds, every start tag's name becomes whichItem, the setting that the
        // following text belongs to.
        if (qName.equals("locale")
                && atts.getValue("locale").equals(locale)) {
            isLocale = true;
            foundLocale = true;
        }

        if (isLocale) {
            whichItem = qName;
        }

    }

    @Override
    public void endElement(String uri, String name, String qName) {
        if (qName.equals("locale")) {
            isLocale = false;
        }

    }

    /**
     * lastWhich and lastValue join text that a SAX parser delivers in several characters calls for
     * one element.
     */
    String lastWhich = "xxx";
    String lastValue = "";

    @Override
    public void characters(char[] ch, int start, int length) {

        if (isLocale) {
            StringBuffer stringBuffer = new StringBuffer("");
            for (int i = start; i < start + length; i++)
                stringBuffer.append(ch[i]);

            // Text for a different element starts a new value; text for the same element is
            // appended to what was gathered, e.g. chunks "stop" and "words.txt" give
            // "stopwords.txt".
            if (!lastWhich.equals(whichItem)) {
                lastValue = "";
            }

            String theValue = lastValue + stringBuffer.toString().trim();
            // Whitespace-only text, such as indentation between elements, trims to nothing and
            // changes no setting unless earlier text for the same element exists, in which case
            // that value is stored again.
            if (!theValue.equals("")) {

                if (whichItem.equals("stopwordfile")) {
                    stopword = theValue;
                }
                else if (whichItem.equals("nonstemmedstopwordsfile")) {
                    nonstemmedstopword = theValue;
                }
                else if (whichItem.equals("rootwordfile")) {
                    rootword = theValue;
                }
                else if (whichItem.equals("rootcharacterfile")) {
                    rootcharacter = theValue;
                }
                else if (whichItem.equals("thesaurusfile")) {
                    thesaurus = theValue;
                }
                else if (whichItem.equals("stemmer")) {
                    stemmer = theValue;
                }
                else if (whichItem.equals("regexfile")) {
                    regex = theValue;
                }
                else if (whichItem.equals("indexAnalyzer")) {
                    indexAnalyzer = theValue;
                }
                else if (whichItem.equals("searchAnalyzer")) {
                    searchAnalyzer = theValue;
                }

                lastValue = theValue;
                lastWhich = whichItem;

            }

        }
    }
}
