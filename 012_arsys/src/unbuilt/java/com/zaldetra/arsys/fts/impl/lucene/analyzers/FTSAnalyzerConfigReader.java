/*
 * Reads FTSLocaleConfig.xml from a directory and returns, as an FTSAnalyzerConfig, the file and
 * class names listed under the locale element that matches the requested locale. readConfig parses
 * with a fresh handler. Its SAX callbacks track whether parsing is inside the matching locale
 * element and which child element is current, and store text values in static fields that
 * readConfig then copies out. If the locale is not found and is longer than two characters,
 * parsing is repeated with its first two characters.
 */
package com.zaldetra.arsys.fts.impl.lucene.analyzers;

import java.io.File;
import java.io.FileReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * SAX handler whose results land in static fields. readConfig resets them before each parse; only
 * the locale persists across calls and instances.
 */
public class FTSAnalyzerConfigReader extends DefaultHandler {

	/**
	 * True only between the start and end tags of the matching locale element.
	 */
	private boolean isLocale = false;
	private static String locale = "en";
	private static String regex = "";
	private static String stopword = "";
	private static String rootword = "";
	private static String thesaurus = "";
	private static String stemmer = "";
	private static String indexAnalyzer = "";
	private static String searchAnalyzer = "";
	private static boolean foundLocale = false;
	private String whichItem = "";
	String lastWhich = "xxx";
	String lastValue = "";

	public FTSAnalyzerConfig readConfig(String configDir, String langLocale)
			throws Exception {

		// Locale you want to have config about
		if (langLocale != null && !langLocale.equals("")) {
			// Static, so it stays set after return; later calls with a null or empty langLocale
			// reuse it, including a two-letter fallback value.
			locale = langLocale;
		}

		regex = "";
		stopword = "";
		rootword = "";
		thesaurus = "";
		stemmer = "";
		indexAnalyzer = "";
		searchAnalyzer = "";
		foundLocale = false;

		XMLReader xr = XMLReaderFactory.createXMLReader();
		// External entities are not loaded while parsing.
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		FTSAnalyzerConfigReader handler = new FTSAnalyzerConfigReader();
		xr.setContentHandler(handler);
		xr.setErrorHandler(handler);
		String configpath = configDir + File.separator + "FTSLocaleConfig.xml";
		
		// Parse the config file
		FileReader r = new FileReader(configpath);
		xr.parse(new InputSource(r));

		FTSAnalyzerConfig config = new FTSAnalyzerConfig();
		config.indexAnalyzer = FTSAnalyzerConfigReader.indexAnalyzer;
		
		// File entries become paths under configDir and stay null when absent. Stemmer and
		// analyzer names are copied as given and are empty when absent, which FTSAnalyzer treats
		// as not configured.
		if (regex != null && !regex.equals("")) {
			config.regexfile = configDir + File.separator + regex;
		}
		
		if (rootword != null && !rootword.equals("")) {
			config.rootwordfile = configDir + File.separator + rootword;
		}
		config.searchAnalyzer = FTSAnalyzerConfigReader.searchAnalyzer;
		config.stemmer = FTSAnalyzerConfigReader.stemmer;
		
		if (stopword != null && !stopword.equals("")) {
			config.stopwordfile = configDir + File.separator + stopword;
		}
		
		if (thesaurus!= null && !thesaurus.equals("")) {
			config.thesaurusfile = configDir + File.separator + thesaurus;
		}
		r.close();
		// fall back to the language part of the locale
		if (!foundLocale && locale.length() > 2) {
			return readConfig(configDir, locale.substring(0,2));
		}
		return config;
	}

	public FTSAnalyzerConfigReader(String configDir) {
	}

	public FTSAnalyzerConfigReader() {
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void startElement(String uri, String name, String qName,
			Attributes atts) {
		if (qName.equals("locale")) {
			// Compared case-sensitively with the current locale.
			if (atts.getValue("locale").equals(locale)) {
				isLocale = true;
				foundLocale = true;
			}
		}

		// Inside the matching locale, every start tag, nested or not, becomes the current item.
		if (isLocale)
			whichItem = qName;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		if (qName.equals("locale")) {
			isLocale = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (isLocale) {
			StringBuffer val = new StringBuffer("");
			for (int i = start; i < start + length; i++) {
				val.append(ch[i]);
			}
			String thisVal = val.toString().trim();
			// SAX may deliver one element's text in several chunks. Each chunk is trimmed, and
			// chunks for the same item are joined, so "stop" then "words.txt" gives
			// "stopwords.txt".
			if (!this.lastWhich.equals(this.whichItem)) {
				lastValue = "";
			}
			thisVal = lastValue + thisVal;
			// Whitespace-only text between tags is ignored and leaves lastWhich unchanged.
			if (!thisVal.equals("")) {

				if (this.whichItem.equals("stopwordfile")) {
					stopword = thisVal;
				} else if (this.whichItem.equals("rootwordfile")) {
					rootword = thisVal;
				} else if (this.whichItem.equals("thesaurusfile")) {
					thesaurus = thisVal;
				} else if (this.whichItem.equals("stemmer")) {
					stemmer = thisVal;
				} else if (this.whichItem.equals("regexfile")) {
					regex = thisVal;
				} else if (this.whichItem.equals("indexAnalyzer")) {
					indexAnalyzer = thisVal;
				} else if (this.whichItem.equals("searchAnalyzer")) {
					searchAnalyzer = thisVal;
				}
				lastValue = thisVal;
				this.lastWhich = this.whichItem;
			}
		}
	}

	/**
	 * Non-static inner class, so it needs an outer instance; FTSAnalyzer reads its public fields
	 * directly.
	 */
	public class FTSAnalyzerConfig {
		public String stopwordfile = null;
		public String rootwordfile = null;
		public String thesaurusfile = null;
		public String stemmer = null;
		public String regexfile = null;
		public String indexAnalyzer = null;
		public String searchAnalyzer = null;
	}
}
