/*
 * Tests a full-text search plugin end to end through its single filterAPICall entry point. Every
 * helper builds a positional list of Values whose first element selects the operation: 0 from
 * initFTS, 1 or 2 from indexFTS, 3 from deleteFTS, 4 from getFTS, 8 for the multi-schema search
 * and 9 for the document boost. beforeClass copies test files and configuration to fixed Windows
 * paths once. Each test then gets a new plugin that beforeTest initialises against those paths.
 * afterTest deletes every index and terminates the plugin, so no test sees documents left by
 * another.
 */
package com.zaldetra.arsys.plugins.ftsplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.BasicConfigurator;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FTSPluginTest {
	/**
	 * Replaced before every test and terminated after it, so plugin state lives for exactly one
	 * test method.
	 */
	private FTSPlugin plugin;

	/**
	 * Schema number used by the single-schema tests; the document-boost calls pass the literal 41,
	 * which must stay equal to this value.
	 */
	public final static int schemaid = 41;
	/**
	 * Field ids are passed to the plugin as strings, not ints, because the same helpers also send
	 * the non-numeric field name "title".
	 */
	public final static String char_field = "536870913";
	public final static String char_field2 = "536870914";
	public final static String attach_field = "536870915";
	public final static String diary_field = "536870916";
	/**
	 * Entry ids are zero-padded strings, and search results are compared against them with
	 * toString, so the padding must survive indexing unchanged.
	 */
	public final static String entryid = "011";
	public static final String entryid2 = "012";
	public static final String entryid3 = "013";
	public static final String entryid4 = "014";

	/**
	 * Extra fields indexed only when a multi-schema test asks for return fields; their stored
	 * values are built from the schema number, as in "100_returnField1".
	 */
	public static final String char_returnField1 = "536770001";
	public static final String char_returnField2 = "536770002";
	/**
	 * One-character string holding char code 1, which the multi-schema assertions expect on both
	 * sides of each returned field id and value.
	 */
	public static String delimStr = new String(new Character(((char)1)).toString());

	static {
		// Sets up a console appender on the root log4j logger before any test runs, so the
		// plugin's logging has somewhere to go.
		BasicConfigurator.configure();
	}

	@BeforeClass
	public static void beforeClass() throws Exception {
		System.out.println("FTS plugin tests started ");
		// Both paths are relative to the working directory, so the tests only find their data when
		// run from a directory two levels below the project root. c:\temp must already exist,
		// because copyDirectory creates only one directory level.
		copyDirectory(new File("..\\..\\tests\\data\\plugins\\ftsplugin"), new File("c:\\temp"));
		// initFTS later names c:\temp\config as the configuration directory, so this copy must
		// finish before any test initialises the plugin.
		copyDirectory(new File("..\\..\\src\\etc\\arfts\\conf"), new File("c:\\temp\\config"));
	}

	@AfterClass
	public static void afterClass() {
		System.out.println("Done with FTS plugin tests ");
	}

	@Before
	public void beforeTest() throws Exception {
		// init(null) runs before the initialisation call, because initFTS talks to the plugin
		// through filterAPICall.
		plugin = new FTSPlugin();
		plugin.init(null);
		initFTS();
	}

	@After
	public void afterTest() throws Exception {
		// Deletes before terminating, while the plugin can still serve the delete call; beforeTest
		// then rebuilds from an empty index.
		deleteAllIndices();
		plugin.terminate(null);
	}

	@Test
	public void testInitOperation() throws Exception {
		System.out.println("testInitOperation");
		// beforeTest has already initialised, so this checks that a second initialisation on the
		// same plugin does not throw.
		initFTS();
	}


	@Test
	public void testSetDocBoost() throws Exception {
		System.out.println("testSetDocBoostEffectOnRelevancy");
		test_setDocBoostEffectOnRelevancy();
	}

	@Test
	public void testIndexCharField() throws Exception {
		System.out.println("testIndexCharField");
		// Passes when indexing throws nothing; no search follows.
		indexFTS(schemaid, char_field, entryid, new Value("apple"), false, 1);
	}

	@Test
	public void testIndexCharFieldMultiple() throws Exception {
		System.out.println("testmultipleIndexCharField");
		indexFTS(schemaid, char_field, entryid, new Value("apple"), false, 1);
		indexFTS(schemaid, char_field, entryid2, new Value("sour"), false, 1);
		indexFTS(schemaid, char_field, entryid3, new Value("sour grape"), false, 1);

	}

	@Test
	public void testSearchIndex() throws Exception {
		System.out.println("testSearchIndex");
		indexFTS(schemaid, char_field, entryid, new Value("apple"), false, 1);
		// One matching entry produces a list of two values with the entry id first, the shape
		// every single-schema search assertion relies on.
		List<Value> fts = getFTS(schemaid, char_field, "%apple%");
		assertNotNull(fts);
		assertEquals(2, fts.size());
		assertEquals(entryid, fts.get(0).toString());
	}

	@Test
	public void testSearchMultipleIndex() throws Exception {
		System.out.println("testSearchMultipleIndex");
		indexFTS(schemaid, char_field, entryid, new Value("apple"), false, 1);
		indexFTS(schemaid, char_field, entryid2, new Value("sour"), false, 1);
		indexFTS(schemaid, char_field, entryid3, new Value("sour grape"), false, 1);
		List<Value> fts = getFTS(schemaid, char_field, "%sour%");

		assertNotNull(fts);
		// Two matching entries ("sour" and "sour grape") give four values, two per hit.
		assertEquals(4, fts.size());
		for (Value val : fts) {
			// Values whose data type code is 3 are skipped, so only the remaining values are
			// checked against the two entry ids expected to match.
			if (val.getDataType().toInt() == 3)
				continue;
			if (entryid3.equals(val.toString()))
				assertEquals(entryid3, val.toString());
			else
				assertEquals(entryid2, val.toString());
		}
	}

	@Test
	public void testIndexSearchAnotherCharField() throws Exception {
		System.out.println("testIndexSearchAnotherCharField");
		indexFTS(schemaid, char_field, entryid, new Value("apple"), false, 1);
		indexFTS(schemaid, char_field2, entryid, new Value("sweet orange"), false, 1);
		// Searching char_field2 must find entry 011 even though the same entry holds different
		// text in char_field.
		List<Value> fts = getFTS(schemaid, char_field2, "%orange%");
		assertNotNull(fts);
		assertEquals(2, fts.size());
		assertEquals(entryid, fts.get(0).toString());
	}

	@Test
	public void testUpdateIndexCharField() throws Exception {
		System.out.println("testUpdateIndexCharField");
		indexFTS(schemaid, char_field, entryid, new Value("banana"), false, 1);
		indexFTS(schemaid, char_field2, entryid, new Value("sweet orange"), false, 1);
		// Indexing the same schema, field and entry again replaces the earlier text, so the later
		// search for "banana" in char_field returns null.
		indexFTS(schemaid, char_field, entryid, new Value("An apple a day keeps the doctor away"), false, 1);
		List<Value> fts = getFTS(schemaid, char_field, "%doctor%");
		assertNotNull(fts);
		assertEquals(2, fts.size());
		assertEquals(entryid, fts.get(0).toString());
		// The re-index of char_field must leave char_field2 of the same entry untouched.
		List<Value> ftsOrange = getFTS(schemaid, char_field2, "%orange%");
		assertNotNull(ftsOrange);
		assertEquals(2, ftsOrange.size());
		assertEquals(entryid, ftsOrange.get(0).toString());
		// A search with no match yields null rather than an empty list, hence assertNull.
		List<Value> ftsBanana = getFTS(schemaid, char_field, "banana");
		assertNull(ftsBanana);

	}

	@Test
	public void testIndexSearchAttachFieldTextFile() throws Exception {
		// Every attachment test reads a file that beforeClass copied from the test data directory
		// into c:\temp.
		String filename = "c:\\temp\\fts.txt";
		System.out.println("testIndexSearchAttachFieldTextFile: " + filename);
		testIndexSearchAttachField(filename, "%text%");
	}

	@Test
	public void testIndexSearchAttachFieldLargeTextFile() throws Exception {
		String filename = "c:\\temp\\ftslarge.txt";
		System.out.println("testIndexSearchAttachFieldLargeTextFile: " + filename);
		testIndexSearchAttachField(filename, "%ANDROMEDE%");
	}

	@Test
	public void testIndexSearchAttachFieldDocFile() throws Exception {
		String filename = "c:\\temp\\fts.doc";
		System.out.println("testIndexSearchAttachFieldDocFile: " + filename);
		testIndexSearchAttachField(filename, "%word%");
	}

	@Test
	public void testIndexSearchAttachFieldLargeDocFile() throws Exception {
		String filename = "c:\\temp\\ftslarge.doc";
		System.out.println("testIndexSearchAttachFieldLargeDocFile: " + filename);
		testIndexSearchAttachField(filename, "%GENEMEDE%");
	}

	@Test
	public void testIndexSearchAttachFieldPDFFile() throws Exception {
		String filename = "c:\\temp\\fts.pdf";
		System.out.println("testIndexSearchAttachFieldPDFFile: " + filename);
		testIndexSearchAttachField(filename, "%Restart IIS%");
	}

	@Test
	public void testIndexSearchAttachFieldPPTFile() throws Exception {
		String filename = "c:\\temp\\fts.ppt";
		System.out.println("testIndexSearchAttachFieldPPTFile: " + filename);
		testIndexSearchAttachField(filename, "%powerpoint%");
	}

	@Test
	public void testIndexSearchAttachFieldXMLFile() throws Exception {
		String filename = "c:\\temp\\fts.xml";
		System.out.println("testIndexSearchAttachFieldXMLFile: " + filename);
		testIndexSearchAttachField(filename, "%clover%");
	}

	@Test
	public void testIndexSearchAttachFieldHTMLFile() throws Exception {
		String filename = "c:\\temp\\fts.html";
		System.out.println("testIndexSearchAttachFieldHTMLFile: " + filename);
		testIndexSearchAttachField(filename, "%webservice%");
	}

	@Test
	public void testIndexSearchAttachFieldRTFFile() throws Exception {
		String filename = "c:\\temp\\fts.rtf";
		System.out.println("testIndexSearchAttachFieldRTFFile: " + filename);
		testIndexSearchAttachField(filename, "%TikaDocHandler%");
	}

	@Test
	public void testIndexSearchAttachFieldACTFile() throws Exception {
		String filename = "c:\\temp\\fts.act";
		System.out.println("testIndexSearchAttachFieldACTFile: " + filename);
		testIndexSearchAttachField(filename, "%UserGroup%");
	}

	@Test
	public void testIndexSearchAttachFieldJPGFile() throws Exception {
		String filename = "c:\\temp\\fts.jpg";
		System.out.println("testIndexSearchAttachFieldJPGFile: " + filename);
		testIndexSearchAttachField(filename, "%jpg%");
	}

	@Test
	public void testIndexSearchAttachFieldMultiFile() throws Exception {
		String filename = "c:\\temp\\fts.doc";
		System.out.println("testIndexSearchAttachFieldMultiFile: " + filename);
		// Both files are indexed under the same field and entry 014, so the second call to the
		// helper replaces the first document before searching.
		testIndexSearchAttachField(filename, "%fts%");

		filename = "c:\\temp\\fts.bat";
		testIndexSearchAttachField(filename, "%build%");
	}

	@Test
	public void testIndexSearchAttachFieldZeroLenFile() throws Exception {
		// copyDirectory creates a zero-length target for an empty source, since the first read
		// returns -1 and the copy loop never runs.
		String filename = "c:\\temp\\zero.zip";
		System.out.println("testIndexSearchAttachFieldZeroLenFile: " + filename);
		testIndexSearchAttachField(filename, "%zip%");
	}

	/**
	 * Indexes the file as an attachment of entry 014, then searches for srch, then deletes it. It
	 * then indexes it again with location type 1 and the path set explicitly, and searches again.
	 * One file is thereby exercised under two location settings.
	 */
	private void testIndexSearchAttachField(String filename, String srch) throws Exception {
		AttachmentValue att = new AttachmentValue(filename, filename);
		// The constructor must have set location type 1 or 2; any other value fails early with a
		// clear message instead of a confusing search failure.
		if (att.getLocationType() != 1
			&& att.getLocationType() != 2) {
			fail("Bad Location type in Attachment, probably file does not exist");
		}

		indexFTS(schemaid, attach_field, entryid4, new Value(att), false, 1);
		List<Value> fts = getFTS(schemaid, attach_field, srch);
		assertNotNull(fts);
		assertEquals(2, fts.size());
		assertEquals(entryid4, fts.get(0).toString());

		// Removing the first document first makes the second search prove that re-indexing alone
		// produced the hit.
		deleteFTS(schemaid, attach_field, entryid4);
		att.setLocationType(1);
		att.setFilePath(filename);

		indexFTS(schemaid, attach_field, entryid4, new Value(att), false, 1);
		List<Value> fts2 = getFTS(schemaid, attach_field, srch);
		assertNotNull(fts2);
		assertEquals(2, fts2.size());
		assertEquals(entryid4, fts2.get(0).toString());
	}

	@Test
	public void testIndexSearchDiaryField() throws Exception {
		System.out.println("testIndexSearchDiaryField");
		// The flag makes the test fail if indexing the diary value throws nothing at all.
		boolean exceptionThrown = false;
		DiaryListValue diary = new DiaryListValue();
		diary.setAppendedText("added new entry");
		try {
			indexFTS(schemaid, diary_field, entryid4, new Value(diary), false, 1);
		} catch (ARException ex) {
			exceptionThrown = true;
			// Only the first status entry of the exception is checked, and its message number must
			// be 663.
			assertEquals(663, (int) ex.getLastStatus().get(0).getMessageNum());
		}
		assertEquals(true, exceptionThrown);
	}

	@Test
	public void testDeletingDocuments1() throws Exception {
		System.out.println("testDeletingDocuments1");
		indexFTS(schemaid, char_field, entryid, new Value("apple"), false, 1);
		// With schema 41 only, deleteFTS sends [3, 41], which must remove the entry indexed under
		// that schema.
		deleteFTS(schemaid, null, null);
		List<Value> fts = getFTS(schemaid, char_field, "apple");
		assertNull(fts);
	}

	@Test
	public void testDeletingDocuments2() throws Exception {
		System.out.println("testDeletingDocuments2");
		indexFTS(schemaid, char_field, entryid, new Value("apple"), false, 1);
		// A null field with an entry id sends [3, 41, null field, "011"], so deleting by entry
		// alone must also clear the document.
		deleteFTS(schemaid, null, entryid);
		List<Value> fts = getFTS(schemaid, char_field, "apple");
		assertNull(fts);
	}

	@Test
	public void testDeletingDocuments3() throws Exception {
		System.out.println("testDeletingDocuments3");
		indexFTS(schemaid, char_field, entryid, new Value("apple"), false, 1);
		// A field with no entry sends [3, 41, field], deleting that field's documents for every
		// entry.
		deleteFTS(schemaid, char_field, null);
		List<Value> fts = getFTS(schemaid, char_field, "apple");
		assertNull(fts);
	}

	@Test
	public void testDeletingDocuments4() throws Exception {
		System.out.println("testDeletingDocuments4");
		indexFTS(schemaid, char_field, entryid, new Value("apple"), false, 1);
		indexFTS(schemaid, char_field2, entryid, new Value("banana"), false, 1);
		// Deleting one field of entry 011 must keep the other field of the same entry searchable.
		deleteFTS(schemaid, char_field, entryid);
		List<Value> banana = getFTS(schemaid, char_field2, "banana");
		assertNotNull(banana);
		assertEquals(2, banana.size());
		assertEquals(entryid, banana.get(0).toString());
		List<Value> apple = getFTS(schemaid, char_field, "apple");
		assertNull(apple);
	}

	@Test
	public void testDeletingDocuments5() throws Exception {
		System.out.println("testDeletingDocuments5");
		indexFTS(schemaid, char_field, entryid, new Value("apple"), false, 1);
		// Schema 0 sends only the code 3, which removes all indices. A later search then throws
		// instead of returning null, unlike the schema-level deletes above.
		deleteFTS(0, null, null);
		List<Value> apple;
		try {
			apple = getFTS(schemaid, char_field, "apple");
			// Reached only if the search wrongly returns, which makes the test fail.
			assertTrue(false);
		} catch (ARException ex) {
			assertTrue(ex.getMessage().contains("Likely cause is index does not exist"));
		}
	}

	@Test
	public void testMultiGetOperation_noReturnFields_Opt_0() throws Exception {
		System.out.println("testMultiGetOperation_noReturnFields_Opt_0");
		int schema_1 = 100;
		int schema_2 = 102;
		int schema_3 = 103;
		// Schemas 100, 102 and 103 each get one entry matching exactly one of the query's terms,
		// apple, banana and grape.
		prepareIndexForMultiGetOperation(schema_1, schema_2, schema_3, false);

		List<Value> inputs = new ArrayList<Value>();
		inputs.add(new Value(8));
		StringBuffer schemaList = new StringBuffer();
		// This value is added to inputs before prepareComplexInputArguments runs, because that
		// method clears and reuses the same buffer.
		schemaList.append(schema_1 + ";");
		schemaList.append(schema_2 + ";");
		schemaList.append(schema_3);
		inputs.add(new Value(schemaList.toString()));
		prepareComplexInputArguments(inputs,
			schemaList, false, 0);

		// The null first argument is passed to every filterAPICall in these tests.
		List<Value> fts = plugin.filterAPICall(null, inputs);
		assertNotNull(fts);
		assertEquals(4, fts.size());
		// The first value is a count, 3 here, one per matching schema, and the following values
		// are one row per hit. For option 0 that is 1 + 3 = 4 values.
		assertEquals("3", fts.get(0).toString().trim());
		for (int i = 1; i < fts.size(); i++) {
			// Without return fields only a minimum row width of eight ';'-separated tokens is
			// checked.
			assertTrue(fts.get(i).toString().split(";").length >= 8);
		}
	}

	@Test
	public void testMultiGetOperation_withReturnFields_Opt_0() throws Exception {
		System.out.println("testMultiGetOperation_withReturnFields_Opt_0");
		int schema_1 = 100;
		int schema_2 = 102;
		int schema_3 = 103;
		prepareIndexForMultiGetOperation(schema_1, schema_2, schema_3, true);

		List<Value> inputs = new ArrayList<Value>();
		inputs.add(new Value(8));
		StringBuffer schemaList = new StringBuffer();
		schemaList.append(schema_1 + ";");
		schemaList.append(schema_2 + ";");
		schemaList.append(schema_3);
		inputs.add(new Value(schemaList.toString()));

		prepareComplexInputArguments(inputs,
			schemaList, true, 0);

		List<Value> fts = plugin.filterAPICall(null, inputs);
		assertNotNull(fts);
		assertEquals(4, fts.size());
		assertEquals("3", fts.get(0).toString().trim());
		for (int i = 1; i < fts.size(); i++) {
			String[] tokens = fts.get(i).toString().split(";");
			// Fourteen tokens are the eight leading ones plus three field-and-value pairs: 8 + 3 ×
			// 2 = 14.
			assertTrue(tokens.length == 14);	//returnfields + fulltext score
			assertTrue(tokens[7].equalsIgnoreCase("3"));	//field size
			// Token 0 is used as the prefix of the stored values, which
			// prepareIndexForMultiGetOperation built from the schema number. For schema 100, token
			// 9 must therefore read delimStr + "100_returnField1" + delimStr.
			String entryid = tokens[0];
			assertTrue(tokens[8].equalsIgnoreCase(delimStr + char_returnField1 + delimStr)); //field1
			assertTrue(tokens[9].equalsIgnoreCase(delimStr + entryid + "_returnField1" + delimStr)); //field1 value
			assertTrue(tokens[10].equalsIgnoreCase(delimStr + char_returnField2 + delimStr)); //field2
			assertTrue(tokens[11].equalsIgnoreCase(delimStr + entryid + "_returnField2" + delimStr));//field2 value
			// "title" is requested as a return field by name, matching the non-numeric field id
			// indexed for every schema.
			assertTrue(tokens[12].equalsIgnoreCase(delimStr + "title" + delimStr)); //field title
			assertTrue(tokens[13].equalsIgnoreCase(delimStr + entryid + "_title" + delimStr));//field title value
		}
	}

	@Test
	public void testMultiGetOperation_noReturnFields_Opt_1() throws Exception {
		System.out.println("testMultiGetOperation_noReturnFields_Opt_1");
		int schema_1 = 100;
		int schema_2 = 102;
		int schema_3 = 103;
		prepareIndexForMultiGetOperation(schema_1, schema_2, schema_3, false);

		List<Value> inputs = new ArrayList<Value>();
		inputs.add(new Value(8));
		StringBuffer schemaList = new StringBuffer();
		schemaList.append(schema_1 + ";");
		schemaList.append(schema_2 + ";");
		schemaList.append(schema_3);
		inputs.add(new Value(schemaList.toString()));


		prepareComplexInputArguments(inputs,
			schemaList, false, 1);

		// Same inputs as the option 0 test except the option value, and the expected result shape
		// is the same.
		List<Value> fts = plugin.filterAPICall(null, inputs);
		assertNotNull(fts);
		assertEquals(4, fts.size());
		assertEquals("3", fts.get(0).toString().trim());
		for (int i = 1; i < fts.size(); i++) {
			assertTrue(fts.get(i).toString().split(";").length >= 8);
		}
	}

	@Test
	public void testMultiGetOperation_withReturnFields_Opt_1() throws Exception {
		System.out.println("testMultiGetOperation_withReturnFields_Opt_1");
		int schema_1 = 100;
		int schema_2 = 102;
		int schema_3 = 103;
		prepareIndexForMultiGetOperation(schema_1, schema_2, schema_3, true);

		List<Value> inputs = new ArrayList<Value>();
		inputs.add(new Value(8));
		StringBuffer schemaList = new StringBuffer();
		schemaList.append(schema_1 + ";");
		schemaList.append(schema_2 + ";");
		schemaList.append(schema_3);
		inputs.add(new Value(schemaList.toString()));
		prepareComplexInputArguments(inputs,
			schemaList, true, 1);

		List<Value> fts = plugin.filterAPICall(null, inputs);
		assertNotNull(fts);
		assertEquals(4, fts.size());
		assertEquals("3", fts.get(0).toString().trim());
		for (int i = 1; i < fts.size(); i++) {
			String[] tokens = fts.get(i).toString().split(";");
			assertTrue(tokens.length == 14);//returnfields + fulltext score
			assertTrue(tokens[7].equalsIgnoreCase("3"));//field size
			String entryid = tokens[0];
			assertTrue(tokens[8].equalsIgnoreCase(delimStr + char_returnField1 + delimStr)); //field1
			assertTrue(tokens[9].equalsIgnoreCase(delimStr + entryid + "_returnField1" + delimStr)); //field1 value
			assertTrue(tokens[10].equalsIgnoreCase(delimStr + char_returnField2 + delimStr)); //field2
			assertTrue(tokens[11].equalsIgnoreCase(delimStr + entryid + "_returnField2" + delimStr));//field2 value
			assertTrue(tokens[12].equalsIgnoreCase(delimStr + "title" + delimStr)); //field title
			assertTrue(tokens[13].equalsIgnoreCase(delimStr + entryid + "_title" + delimStr));//field title value
		}
	}

	@Test
	public void testMultiGetOperation_noReturnFields_Opt_2() throws Exception {
		System.out.println("testMultiGetOperation_noReturnFields_Opt_2");
		int schema_1 = 100;
		int schema_2 = 102;
		int schema_3 = 103;
		prepareIndexForMultiGetOperation(schema_1, schema_2, schema_3, false);

		List<Value> inputs = new ArrayList<Value>();
		inputs.add(new Value(8));
		StringBuffer schemaList = new StringBuffer();
		schemaList.append(schema_1 + ";");
		schemaList.append(schema_2 + ";");
		schemaList.append(schema_3);
		inputs.add(new Value(schemaList.toString()));
		prepareComplexInputArguments(inputs,
			schemaList, false, 2);

		List<Value> fts = plugin.filterAPICall(null, inputs);
		assertNotNull(fts);
		assertEquals(4, fts.size());
		assertEquals("3", fts.get(0).toString().trim());
		for (int i = 1; i < fts.size(); i++) {
			assertTrue(fts.get(i).toString().split(";").length >= 8);
		}
	}

	@Test
	public void testMultiGetOperation_withReturnFields_Opt_2() throws Exception {
		System.out.println("testMultiGetOperation_withReturnFields_Opt_2");
		int schema_1 = 100;
		int schema_2 = 102;
		int schema_3 = 103;
		prepareIndexForMultiGetOperation(schema_1, schema_2, schema_3, true);

		List<Value> inputs = new ArrayList<Value>();
		inputs.add(new Value(8));
		StringBuffer schemaList = new StringBuffer();
		schemaList.append(schema_1 + ";");
		schemaList.append(schema_2 + ";");
		schemaList.append(schema_3);
		inputs.add(new Value(schemaList.toString()));
		prepareComplexInputArguments(inputs,
			schemaList, true, 2);

		List<Value> fts = plugin.filterAPICall(null, inputs);
		assertNotNull(fts);
		assertEquals(4, fts.size());
		assertEquals("3", fts.get(0).toString().trim());
		for (int i = 1; i < fts.size(); i++) {
			String[] tokens = fts.get(i).toString().split(";");
			assertTrue(tokens.length == 14);//returnfields + fulltext score
			assertTrue(tokens[7].equalsIgnoreCase("3"));//field size
			String entryid = tokens[0];
			assertTrue(tokens[8].equalsIgnoreCase(delimStr + char_returnField1 + delimStr)); //field1
			assertTrue(tokens[9].equalsIgnoreCase(delimStr + entryid + "_returnField1" + delimStr)); //field1 value
			assertTrue(tokens[10].equalsIgnoreCase(delimStr + char_returnField2 + delimStr)); //field2
			assertTrue(tokens[11].equalsIgnoreCase(delimStr + entryid + "_returnField2" + delimStr));//field2 value
			assertTrue(tokens[12].equalsIgnoreCase(delimStr + "title" + delimStr)); //field title
			assertTrue(tokens[13].equalsIgnoreCase(delimStr + entryid + "_title" + delimStr));//field title value
		}
	}

	@Test
	public void testMultiGetOperation_noReturnFields_Opt_3() throws Exception {
		System.out.println("testMultiGetOperation_noReturnFields_Opt_3");
		int schema_1 = 100;
		int schema_2 = 102;
		int schema_3 = 103;
		prepareIndexForMultiGetOperation(schema_1, schema_2, schema_3, false);

		List<Value> inputs = new ArrayList<Value>();
		inputs.add(new Value(8));
		StringBuffer schemaList = new StringBuffer();
		schemaList.append(schema_1 + ";");
		schemaList.append(schema_2 + ";");
		schemaList.append(schema_3);
		inputs.add(new Value(schemaList.toString()));
		prepareComplexInputArguments(inputs,
			schemaList, false, 3);

		List<Value> fts = plugin.filterAPICall(null, inputs);
		assertNotNull(fts);
		// With option 3 the result holds only the count value and no per-hit rows.
		assertEquals(1, fts.size());
		assertEquals("3", fts.get(0).toString().trim());
	}

	@Test
	public void testMultiGetOperation_withReturnFields_Opt_3() throws Exception {
		System.out.println("testMultiGetOperation_withReturnFields_Opt_3");
		int schema_1 = 100;
		int schema_2 = 102;
		int schema_3 = 103;
		prepareIndexForMultiGetOperation(schema_1, schema_2, schema_3, true);

		List<Value> inputs = new ArrayList<Value>();
		inputs.add(new Value(8));
		StringBuffer schemaList = new StringBuffer();
		schemaList.append(schema_1 + ";");
		schemaList.append(schema_2 + ";");
		schemaList.append(schema_3);
		inputs.add(new Value(schemaList.toString()));
		prepareComplexInputArguments(inputs,
			schemaList, true, 3);

		List<Value> fts = plugin.filterAPICall(null, inputs);
		assertNotNull(fts);
		assertEquals(1, fts.size());
		assertEquals("3", fts.get(0).toString().trim());
	}

	/**
	 * Appends the remaining multi-schema arguments in the fixed positional order that follows the
	 * opcode and schema list. That order is the field list, the option list, server, query, min
	 * field ids, aggregator fields, option, score ids, return fields, start index and the last
	 * field. Reordering any of these shifts every later argument.
	 */
	private void prepareComplexInputArguments(List<Value> inputs, StringBuffer schemaList,
		boolean returnAllFields, int option) {
		// The field list and option list must come before the fixed values, and both helpers
		// overwrite schemaList, which no longer holds schema numbers afterwards.
		prepareFieldListStr(inputs, schemaList);
		prepareFTOptionListStr(inputs, schemaList);

		inputs.add(new Value("")); //Server

		inputs.add(new Value("apple OR banana OR grape"));
		inputs.add(new Value("")); //Min Field Ids
		inputs.add(new Value("")); //Aggregator Fields
		inputs.add(new Value(option)); //Multi Schema Opt

		// Passed unchanged in every multi-schema test.
		inputs.add(new Value("1;2"));//score data Ids
		//select fields Ids
		if (returnAllFields) {
			StringBuffer returnFields = new StringBuffer();
			returnFields.append(char_returnField1 + ";");
			returnFields.append(char_returnField2 + ";");
			returnFields.append("title");
			inputs.add(new Value(returnFields.toString()));
		}
		else
			inputs.add(new Value(""));
		// A start index of 0 asks for results from the first hit onward.
		inputs.add(new Value(0)); //Start Index
		inputs.add(new Value(""));  //Virtual Field i
	}


	/**
	 * Indexes entry 011 in three schemas with distinct words, so the OR query matches each schema
	 * once. Schema 3 gets no char_field2 text, which matches the third segment of the field list
	 * holding char_field alone.
	 */
	private void prepareIndexForMultiGetOperation(int schema_1, int schema_2, int schema_3, boolean returnAllFields)
		throws Exception {
		//add some entries
		//SCHEMAID1
		indexFTS(schema_1, char_field, entryid, new Value("apple"), false, 1);
		indexFTS(schema_1, char_field2, entryid, new Value("apple1"), false, 1);
		// Title values are prefixed with the schema number, for example "100_title", and the
		// return-field assertions depend on that prefix.
		indexFTS(schema_1, "title", entryid, new Value(schema_1 + "_title"), false, 1);
		if (returnAllFields) {
			indexFTS(schema_1, char_returnField1, entryid, new Value(schema_1 + "_returnField1"), false, 1);
			indexFTS(schema_1, char_returnField2, entryid, new Value(schema_1 + "_returnField2"), false, 1);
		}

		//SCHEMAID2
		indexFTS(schema_2, char_field, entryid, new Value("banana"), false, 1);
		indexFTS(schema_2, char_field2, entryid, new Value("banana1"), false, 1);
		indexFTS(schema_2, "title", entryid, new Value(schema_2 + "_title"), false, 1);
		if (returnAllFields) {
			indexFTS(schema_2, char_returnField1, entryid, new Value(schema_2 + "_returnField1"), false, 1);
			indexFTS(schema_2, char_returnField2, entryid, new Value(schema_2 + "_returnField2"), false, 1);
		}

		//SCHEMAID3
		indexFTS(schema_3, char_field, entryid, new Value("grape"), false, 1);
		indexFTS(schema_3, "title", entryid, new Value(schema_3 + "_title"), false, 1);
		if (returnAllFields) {
			indexFTS(schema_3, char_returnField1, entryid, new Value(schema_3 + "_returnField1"), false, 1);
			indexFTS(schema_3, char_returnField2, entryid, new Value(schema_3 + "_returnField2"), false, 1);
		}
	}

	/**
	 * Builds "536870913;536870914#536870913;536870914#536870913", one '#'-separated segment per
	 * schema in the same order as the schema list, with ';' between field ids.
	 */
	private void prepareFieldListStr(List<Value> inputs, StringBuffer schemaList) {
		schemaList.delete(0, schemaList.length());
		schemaList.append(char_field + ";");
		schemaList.append(char_field2);
		schemaList.append("#"); //delimiter for schemas

		schemaList.append(char_field + ";");
		schemaList.append(char_field2);
		schemaList.append("#"); //delimiter for schemas

		schemaList.append(char_field);
		inputs.add(new Value(schemaList.toString()));
	}

	/**
	 * Builds "1;1#1;1#1", which mirrors the field list shape exactly with one value per field, so
	 * the two lists stay aligned segment by segment.
	 */
	private void prepareFTOptionListStr(List<Value> inputs, StringBuffer schemaList) {
		schemaList.delete(0, schemaList.length());
		schemaList.append(Integer.toString(1) + ";");
		schemaList.append(Integer.toString(1));
		schemaList.append("#"); //delimiter for schemas

		schemaList.append(Integer.toString(1) + ";");
		schemaList.append(Integer.toString(1));
		schemaList.append("#"); //delimiter for schemas

		schemaList.append(Integer.toString(1));
		inputs.add(new Value(schemaList.toString()));
	}

	private void deleteAllIndices() throws Exception {
		// Schema 0 makes deleteFTS send the code alone, which testDeletingDocuments5 shows removes
		// every index.
		deleteFTS(0, null, null);
	}

	private void initFTS() throws Exception {
		List<Value> inputValues = new ArrayList<Value>();
		// Sends code 0, the index directory, the configuration directory copied in beforeClass,
		// the value 1, a stop-word file path, the value 500 and the language "en".
		inputValues.add(new Value(0));
		inputValues.add(new Value("c:\\arfts\\index\\test"));
		inputValues.add(new Value("c:\\temp\\config"));
		inputValues.add(new Value(1));
		inputValues.add(new Value("c:\\arfts\\stop.txt"));
		inputValues.add(new Value(500));
		inputValues.add(new Value("en"));
		plugin.filterAPICall(null, inputValues);
	}

	/**
	 * Index
	 * @param schemaid
	 * @param fieldid
	 * @param entryId
	 * @throws Exception
	 */
	private void indexFTS(int schemaid, String fieldid, String entryId, Value val, boolean aggr,
		int opt) throws Exception {

		List<Value> invals = new ArrayList<Value>();
		// The first value becomes 2 when aggr is true, and 1 otherwise.
		if (aggr)
			invals.add(new Value(2));
		else
			invals.add(new Value(1));

		invals.add(new Value(schemaid));
		invals.add(new Value(fieldid));
		invals.add(new Value(entryId));
		invals.add(new Value(0));//inst id
		invals.add(new Value(0));//phy sche id
		// The value goes in as given, whether text, an attachment or a diary, so the plugin
		// dispatches on its type.
		invals.add(val);
		invals.add(new Value(1));//docboost
		// The resulting list has nine values, for example [1, 41, "536870913", "011", 0, 0,
		// "apple", 1, 1].
		invals.add(new Value(opt));

		plugin.filterAPICall(null, invals);
	}

	/**
	 * Builds the shortest argument list the inputs allow. Schema 0 sends [3]; a schema alone sends
	 * [3, schema]; a field or entry adds the field, even a null one; an entry adds the entry id
	 * last.
	 */
	private void deleteFTS(int schemaId, String fieldid, String eid) throws Exception {
		List<Value> invals = new ArrayList<Value>();
		invals.add(new Value(3));
		if (schemaId != 0) {
			invals.add(new Value(schemaId));
			// An empty field name with no entry counts as absent, so deleteFTS(41, "", null) sends
			// only [3, 41].
			if ((fieldid != null && fieldid.length() != 0)
				|| eid != null) {
				invals.add(new Value(fieldid));
				if (eid != null) {
					invals.add(new Value(eid));
				}
			}
		}
		plugin.filterAPICall(null, invals);
	}

	/**
	 * Sends code 4, the schema, field, search pattern and 1 to enable sorting. The result is the
	 * raw plugin list, which is null when nothing matches.
	 */
	private List<Value> getFTS(int schemaid, String fieldid, String urlpattern)
		throws Exception {

		List<Value> invals = new ArrayList<Value>();
		invals.add(new Value(4));
		invals.add(new Value(schemaid));
		invals.add(new Value(fieldid));
		invals.add(new Value(urlpattern));
		invals.add(new Value(1)); //enable sort
		return plugin.filterAPICall(null, invals);
	}

	private void test_setDocBoostEffectOnRelevancy() throws Exception {
		// Results come back as id and score pairs, so the four entries fill eight values with
		// scores at indices 1, 3, 5 and 7.
		List<Value> fts = null;
		float[] score = null;
		float[] score1 = new float[4];
		float[] score2 = new float[4];
		float[] score3 = new float[4];

		// All four entries share the same word and differ only in a second word, which gives them
		// equal base relevance before any boost.
		indexFTS(
			schemaid, char_field, entryid, new Value("toasteronthemaxsetting one"), false, 1);
		indexFTS(
			schemaid, char_field, entryid2, new Value("toasteronthemaxsetting two"), false, 1);
		indexFTS(
			schemaid, char_field, entryid3, new Value("toasteronthemaxsetting three"), false, 1);
		indexFTS(
			schemaid, char_field, entryid4, new Value("toasteronthemaxsetting four"), false, 1);


		// calculate base relevancy scores.
		for (int ii = 11; ii <= 14; ++ii) {
			List<Value> inputValues = new ArrayList<Value>();
			inputValues.add(new Value(9));
			inputValues.add(new Value(41));
			inputValues.add(new Value(Integer.toString(ii)));
			inputValues.add(new Value(1.0));
			plugin.filterAPICall(null, inputValues);
		}

		fts = getFTS(schemaid, char_field, "toasteronthemaxsetting");
		assertNotNull(fts);
		assertEquals(8, fts.size());
		score = new float[4];
		//compare only scores
		score[0] = (float) fts.get(1).getDoubleValue();
		score[1] = (float) fts.get(3).getDoubleValue();
		score[2] = (float) fts.get(5).getDoubleValue();
		score[3] = (float) fts.get(7).getDoubleValue();
		// With equal boosts every score is expected to read exactly 100.
		assertEquals(100f, score[0]);
		assertEquals(100f, score[1]);
		assertEquals(100f, score[2]);
		assertEquals(100f, score[3]);


		// calculate relevancy scores using a different docBoost for one entry.
		List<Value> inputValues = new ArrayList<Value>();
		inputValues.add(new Value(9));
		inputValues.add(new Value(41));
		inputValues.add(new Value(entryid2));
		// A boost of 1.5 for entry 012 must leave the second pair's score at the top value of 100
		// and drop the others below it.
		inputValues.add(new Value(1.5));
		plugin.filterAPICall(null, inputValues);

		fts = getFTS(schemaid, char_field, "toasteronthemaxsetting");
		assertNotNull(fts);
		assertEquals(8, fts.size());
		score1[0] = (float) fts.get(1).getDoubleValue();
		score1[1] = (float) fts.get(3).getDoubleValue();
		score1[2] = (float) fts.get(5).getDoubleValue();
		score1[3] = (float) fts.get(7).getDoubleValue();

		//verify score1[1] has highest relevance.
		assertTrue(score1[1] == 100f);
		assertTrue(score1[0] < score1[1]);
		assertTrue(score1[2] < score1[1]);
		assertTrue(score1[3] < score1[1]);


		List<Value> inputValues2 = new ArrayList<Value>();
		inputValues2.add(new Value(9));
		inputValues2.add(new Value(41));
		inputValues2.add(new Value(entryid3));
		// A boost of 0.5 for entry 013 comes on top of the earlier 1.5. The third pair must then
		// score below the fourth, while the second stays at 100.
		inputValues2.add(new Value(0.5));
		plugin.filterAPICall(null, inputValues2);

		fts = getFTS(schemaid, char_field, "toasteronthemaxsetting");
		assertNotNull(fts);
		assertEquals(8, fts.size());
		score2[0] = (float) fts.get(1).getDoubleValue();
		score2[1] = (float) fts.get(3).getDoubleValue();
		score2[2] = (float) fts.get(5).getDoubleValue();
		score2[3] = (float) fts.get(7).getDoubleValue();

		//verify that score2[1] has highest relevance.
		assertTrue(score2[1] == 100f);
		assertTrue(score2[0] < score2[1]);
		assertTrue(score2[3] < score2[1]);
		assertTrue(score2[2] < score2[3]);


		//calculate relevancy score again with same docBoost for all the entries.
		List<Value> inputValues4 = new ArrayList<Value>();
		inputValues4.add(new Value(9));
		inputValues4.add(new Value(41));
		inputValues4.add(new Value(entryid2));
		inputValues4.add(new Value(1.0));
		// Both earlier boosts are set back to 1.0, and the final search must return to four scores
		// of 100.
		plugin.filterAPICall(null, inputValues4);
		List<Value> inputValues6 = new ArrayList<Value>();
		inputValues6.add(new Value(9));
		inputValues6.add(new Value(41));
		inputValues6.add(new Value(entryid3));
		inputValues6.add(new Value(1.0));
		plugin.filterAPICall(null, inputValues6);


		fts = getFTS(schemaid, char_field, "toasteronthemaxsetting");
		assertNotNull(fts);
		assertEquals(8, fts.size());
		score3[0] = (float) fts.get(1).getDoubleValue();
		score3[1] = (float) fts.get(3).getDoubleValue();
		score3[2] = (float) fts.get(5).getDoubleValue();
		score3[3] = (float) fts.get(7).getDoubleValue();
//	 verify that scores are 100 for all entries.
		assertEquals(100f, score3[0]);
		assertEquals(100f, score3[1]);
		assertEquals(100f, score3[2]);
		assertEquals(100f, score3[3]);
	}

	/**
	 * Copies a file, or a directory tree recursively, keeping child names. mkdir creates only the
	 * target directory itself, so its parent must exist. Files are copied in 1024-byte chunks
	 * until read reports no more data.
	 */
	private static void copyDirectory(File sourceLocation, File targetLocation) throws IOException {
		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists()) {
				targetLocation.mkdir();
			}
			String[] children = sourceLocation.list();
			for (int i = 0; i < children.length; i++) {
				// Each child is copied into a new File under the target, so nested directories are
				// recreated one level at a time as the recursion descends.
				copyDirectory(new File(sourceLocation, children[i]), new File(targetLocation, children[i]));
			}
		} else {
			InputStream in = new FileInputStream(sourceLocation);
			OutputStream out = new FileOutputStream(targetLocation);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			// The streams are closed only after the loop completes.
			in.close();
			out.close();
		}
	}
}
