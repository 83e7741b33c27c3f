/*
 * Tests the Lucene full-text search service obtained from LuceneFTSService.getLuceneFTSService(),
 * using a fixed on-disk configuration. Before each test, beforeTest initializes the service,
 * deletes its index directory and closes it. Most tests then init again, index the sixteen strings
 * in values as entries "0" to "15" of field "00001" in schema "487", run queries and check the
 * returned entry ids with compareResults. The static option BitSets and the cached configuration
 * are shared by every test, so each query test clears and sets its own option bit before querying.
 */
package com.zaldetra.arsys.fts.impl.lucene;

import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSService.EntryData;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.BasicConfigurator;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The class <code>LuceneFTSServiceTest</code> contains tests for the class <code>{@link LuceneFTSService}</code>.
 */
public class LuceneFTSServiceTest {

    /**
     * Static initializers run in textual order, so this service is obtained before the static
     * block below configures log4j.
     */
    static FTSService service = LuceneFTSService.getLuceneFTSService();

    static {
        // Sets up a default log4j console configuration, so logging from the service during the
        // tests goes to the console.
        BasicConfigurator.configure();
    }

    /**
     * Passed as the schema to every index, query and delete call, and repeated as the
     * qualification value in testRemoveFieldFromDocumentsByQuery, so both must change together.
     */
    public static String schemaid = "487";
    /**
     * Used to build the field-id array for queries; it equals field[0], so queries look in the
     * field the entries were indexed under.
     */
    public static String fieldID = "00001";
    /**
     * One field id per indexed value: values[i] is passed alongside this array, so each row of
     * values must have as many elements as this array.
     */
    public static String[] field = new String[]{"00001"};
    /**
     * Row i is indexed as entry id String.valueOf(i), so the expected ids in the tests are indices
     * into this array; for example "firewall will block AcceSS" is entry "2" and "user retested"
     * is entry "14".
     */
    public static String[][] values = new String[][]{{"empty string"}, {"firewall blocks access"},
            {"firewall will block AcceSS"}, {"firewall blocking my access"},
            {"firewall blocked her access"}, {"firewall did not block access"},
            {"have the firewall block access"}, {"firewall is not working"},
            {"try blocking his access"}, {"super test"}, {"test left"},
            {"tested"}, {"tested left"}, {"retest"}, {"user retested"},
            {"testcase is"}};
    /**
     * The BitSet constructor argument is only an initial size, so this set starts with no bits
     * set. Tests set bit 0 or bit 1 in place, and the change carries over to later tests.
     */
    public static BitSet[] ftsOption = new BitSet[]{new BitSet(0)};
    /**
     * Also starts empty; testLiteralFTS clears it and sets bit 1 before querying with it.
     */
    public static BitSet[] literalFtsOption = new BitSet[]{new BitSet(1)};

    /**
     * Built once by getConfig and then reused by every test and by beforeTest.
     */
    private static FTSConfiguration config = null;

    /**
     * Runs once before all tests.
     *
     */
    @BeforeClass
    public static void beforeClass() {
        System.out.println("Lucene FTS Service tests started ");
    }

    /**
     * Runs once after all tests.
     *
     */
    @AfterClass
    public static void afterClass() {
        System.out.println("Done with Lucene FTS Service tests ");
    }

    /**
     * Perform pre-test initialization.
     *
     */
    @Before
    public void beforeTest() {
        // Each test rebuilds its index from scratch, so no test's results depend on entries left
        // on disk by an earlier test.
        FTSService luceneFTSService = LuceneFTSService.getLuceneFTSService();
        try {
            luceneFTSService.init(getConfig());
            luceneFTSService.deleteIndexDir();
            luceneFTSService.close();
        } catch (FTSServiceException e) {
        }
    }

    /**
     * Run the <code>LuceneFTSService getLuceneFTSService()</code> method test.
     */
    @Test
    public void testFTSServiceConstructor() {
        System.out.println("--Test creating a new FTS Service.");
        // Only checks that the factory returns a non-null service; it is closed without ever being
        // initialized.
        FTSService luceneFTSService = LuceneFTSService.getLuceneFTSService();
        Assert.assertNotNull(luceneFTSService);
        try {
            luceneFTSService.close();
        } catch (FTSServiceException e) {
        }
    }

    /**
     * Creates the configuration on first call and afterwards returns the same object. The field is
     * static, so one configuration serves all test instances, even though JUnit creates a new
     * instance for each test.
     */
    private FTSConfiguration getConfig() {
        if (null == config) {
            config = new FTSConfiguration();
            // Passing false here is what testLiteralFTS reads back through isCaseSensitive() to
            // choose its query spelling.
            config.setFullTextCaseInSensitive(false);
            // This directory is the one testDeleteIndexDir expects to be gone after
            // deleteIndexDir, so the two paths must stay equal.
            config.setFullTextCollectionDir("C://Temp//Lucene");
            config.setFullTextConfigurationDir("C://Temp//config");
            config.setFullTextLocale("en");
            config.setFullTextOptimizeThreshold(500);
        }
        return config;
    }

    /**
     * Run the <code>void init(FTSConfiguration)</code> method test.
     */
    @Test
    public void testInit() {
        // Passes if init and close complete. No state is checked afterwards.
        System.out.println("--Test FTS Service init().");
        FTSService luceneFTSService = LuceneFTSService.getLuceneFTSService();

        try {
            luceneFTSService.init(getConfig());
            luceneFTSService.close();
        } catch (FTSServiceException e) {
        }
    }

    /**
     * Run the <code>indexEntryFields()</code> method test.
     */
    @Test
    public void testIndexEntryFields() {
        System.out.println("--Test FTS Service indexEntryFields. ");
        // The four flag assignments that follow need the concrete LuceneFTSService type, so this
        // test depends on the factory returning that class.
        FTSService luceneFTSService = LuceneFTSService.getLuceneFTSService();
        ((LuceneFTSService) luceneFTSService).doLiteral = true;
        ((LuceneFTSService) luceneFTSService).doLiteralCase = true;
        ((LuceneFTSService) luceneFTSService).doNormal = true;
        ((LuceneFTSService) luceneFTSService).doNormalCase = true;
        try {
            luceneFTSService.init(getConfig());

            // Add 16 entries using field '00001'
            ftsOption[0].set(1); // init from Normal case
            // Indexing below uses ftsOption, not literalFtsOption; the literal set only gets its
            // bit here.
            literalFtsOption[0].set(1); // init from Literal case
            for (int i = 0; i < values.length; i++) {
                // Entry ids run from "0" to "15". Each call indexes one value under field "00001"
                // with weight 1f.
                luceneFTSService.indexEntryFields(LuceneFTSServiceTest.schemaid, i + "", 1f,
                        LuceneFTSServiceTest.field, LuceneFTSServiceTest.values[i], ftsOption, null, 1);
            }
            // Sixteen is values.length, so adding or removing a row in values requires changing
            // this expectation.
            int indexCount = ((LuceneFTSService) luceneFTSService).getIndexCount();
            Assert.assertEquals(16, indexCount);
            luceneFTSService.close();
        } catch (FTSServiceException e) {
        }
    }

    /**
     * Test getEntryIdsByQuery() method
     */
    @Test
    public void testLiteralFTS() {
        FTSService luceneFTSService = LuceneFTSService.getLuceneFTSService();

        String query;
        try {
            // The expected ids below assume the 16 entries indexed by indexAllEntries.
            luceneFTSService.init(getConfig());
            indexAllEntries(luceneFTSService);

            // Clearing first leaves bit 1 as the only bit set, whatever an earlier test or
            // indexAllEntries left in the shared set.
            literalFtsOption[0].clear();
            literalFtsOption[0].set(1);// init from Literal case
            System.out.println("\n************************     testLiteralFTS     ********************************");
            List<EntryData> result = null;
            String checkExpression = "";
            String[] fids = {new String(LuceneFTSServiceTest.fieldID),};
            // The expected result for a bare word in literal mode is no match: no value in values
            // consists of just "firewall".
            query = "firewall";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(schemaid, fids,
                    new String[]{query}, literalFtsOption);
            compareResults(result, new String[]{}, checkExpression);


            // The query is spelled to test the configured case mode. With case sensitivity on, the
            // query copies entry 2's exact casing. With it off, the casing differs on purpose.
            // Both branches expect only entry "2".
            if (((LuceneFTSService) luceneFTSService).isCaseSensitive()) {
                query = "firewall will block AcceSS";
            } else {
                query = "Firewall will BlocK access";
            }
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(schemaid, fids,
                    new String[]{query}, literalFtsOption);
            compareResults(result, new String[]{"2",}, checkExpression);

            // Surrounding % matches the text anywhere in a value. Entries 1 to 7 contain
            // "firewall"; entry 8, "try blocking his access", does not.
            query = "%firewall%";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(schemaid, fids,
                    new String[]{query}, literalFtsOption);
            compareResults(result, new String[]{"1", "2", "3", "4", "5", "6", "7",}, checkExpression);

            // A trailing % only matches values that begin with the text. Entry 6, "have the
            // firewall block access", has firewall in the middle, so it is the one entry left out
            // compared with the previous query.
            query = "firewall%";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(schemaid, fids,
                    new String[]{query}, literalFtsOption);
            compareResults(result, new String[]{"1", "2", "3", "4", "5", "7",}, checkExpression);

            // No value is exactly "blocks", so the expected result is empty; compare with the
            // wildcard form below.
            query = "blocks";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(schemaid, fids,
                    new String[]{query}, literalFtsOption);
            compareResults(result, new String[]{}, checkExpression);

            query = "%blocks%";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(schemaid, fids,
                    new String[]{query}, literalFtsOption);
            compareResults(result, new String[]{"1",}, checkExpression);

            // Expected matches are the values that contain the exact substring "firewall block":
            // entries 1, 3, 4 and 6. Entry 2 ("firewall will block") and entry 5 ("did not block")
            // have other words between the two terms.
            query = "%firewall block%"; // phrase query
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(schemaid, fids,
                    new String[]{query}, literalFtsOption);
            compareResults(result, new String[]{"1", "3", "4", "6",}, checkExpression);

            // The whole value of entry 14 is used as the query, so exactly that entry is expected.
            query = "user retested";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(schemaid, fids,
                    new String[]{query}, literalFtsOption);
            compareResults(result, new String[]{"14",}, checkExpression);

            luceneFTSService.close();
        } catch (FTSServiceException e) {
        }
    }

    /**
     * Test getEntryIdsByQuery() method
     */
    @Test
    public void testSimpleFTS() {
        System.out.println("\n************************     testSimpleFTS     ********************************");

        FTSService luceneFTSService = LuceneFTSService.getLuceneFTSService();
        try {
            luceneFTSService.init(getConfig());
            indexAllEntries(luceneFTSService);

            // Clears the bit set by indexAllEntries, so only bit 0 applies to the queries below.
            ftsOption[0].clear();
            ftsOption[0].set(0); // init from Normal case
            List<EntryData> result;
            String checkExpression;
            String query;
            String[] fids = {new String(LuceneFTSServiceTest.fieldID),};
            // A leading % matches words that end in "test": entries 9 and 10 ("test") and 13
            // ("retest"). Entries 11, 12, 14 and 15 are not expected because "tested", "retested"
            // and "testcase" continue past "test".
            query = "%test";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            compareResults(result, new String[]{"9", "10", "13",}, checkExpression);

            // Any word containing "test" counts, so entries 9 through 15 are expected and entry 0,
            // "empty string", is not.
            query = "%test%";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            compareResults(result, new String[]{"9", "10", "11", "12", "13", "14", "15",}, checkExpression);

            // Only words that start with "test" count: entries 9 and 10 ("test"), 11 and 12
            // ("tested") and 15 ("testcase"). Entries 13 and 14 are not expected because "retest"
            // and "retested" start with "re".
            query = "test%";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            compareResults(result, new String[]{"9", "10", "11", "12", "15",}, checkExpression);


            // The expectation treats block, blocks, blocking and blocked as the same word directly
            // after firewall. That gives entries 1, 3, 4 and 6. Entries 2 and 5 are not expected
            // because other words come between firewall and block.
            query = "firewall blocked";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            compareResults(result, new String[]{"1", "3", "4", "6",}, checkExpression);


            // The Java literal holds a single backslash. The expected set is every entry whose
            // value has some form of block, which is entries 1 to 6 and 8; entry 7, "firewall is
            // not working", has none.
            query = "blocks\\_xxx";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);

            compareResults(result, new String[]{"1", "2", "3", "4", "5", "6", "8",}, checkExpression);

            // Unlike the plain word above, the wildcard form is expected to match only the exact
            // spelling "blocks", so only entry 1 is expected.
            query = "%blocks%";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            compareResults(result, new String[]{"1"}, checkExpression);

            query = "blocks%";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            compareResults(result, new String[]{"1"}, checkExpression);

            // Only entry 4 has a word beginning with "blocked".
            query = "blocked%";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            compareResults(result, new String[]{"4"}, checkExpression);

            query = "%firewall blocks%"; // phrase query
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            compareResults(result, new String[]{"1"}, checkExpression);

            // A leading % with no trailing % requires the value to end with "firewall block".
            // Entry 6 ends "firewall block access" and is still the only expected match; entries
            // 1, 3 and 4 have blocks, blocking and blocked instead.
            query = "%firewall block"; // phrase query
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            compareResults(result, new String[]{"6"}, checkExpression);

            query = "%firewall block%"; // phrase query
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            compareResults(result, new String[]{"1", "3", "4", "6",}, checkExpression);

            // The expected set is the same as for "%firewall block%", so the leading % makes no
            // difference to this expectation.
            query = "firewall block%"; // phrase query
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            compareResults(result, new String[]{"1", "3", "4", "6",}, checkExpression);

            query = "firewall blocks%"; // phrase query
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            compareResults(result, new String[]{"1"}, checkExpression);

            // For the empty query the results are only printed; the test states no expected ids.
            query = ""; // Search for empty string
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            System.out.println("search for empty string");
            for (Iterator<EntryData> it = result.iterator(); it.hasNext(); ) {
                EntryData entry = it.next();
                System.out.println(entry.entryId);
            }
            luceneFTSService.close();
        } catch (FTSServiceException e) {
        }
    }

    /**
     * Test getEntryIdsByQuery() method
     */
    @Test
    public void testAccrueFTS() {
        System.out.println("\n************************     testAccrueFTS     ********************************");
        FTSService luceneFTSService = LuceneFTSService.getLuceneFTSService();
        try {
            luceneFTSService.init(getConfig());
            indexAllEntries(luceneFTSService);
            ftsOption[0].clear();
            ftsOption[0].set(0); // init from Normal case

            List<EntryData> result = null;
            String checkExpression;
            String query;

            String[] fids = {new String(LuceneFTSServiceTest.fieldID),};
            // The comma separates terms, and an entry matching any term is expected. "firewall"
            // gives entries 1 to 7, and "blocking" adds entry 8 through its word "blocking".
            query = "firewall,blocking";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            compareResults(result, new String[]{"1", "2", "3", "4", "5", "6", "7", "8",}, checkExpression);

            // "blocked%" only matches entry 4, which firewall already covers, so the expected set
            // stays 1 to 7 and entry 8 drops out.
            query = "firewall,blocked%";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            compareResults(result, new String[]{"1", "2", "3", "4", "5", "6", "7"}, checkExpression);
            luceneFTSService.close();
        } catch (FTSServiceException e) {
        }
    }

    /**
     * Run the <code>void deleteDocumentsContainingField()</code> method test.
     */
    @Test
    public void testdeleteDocumentsContainingField() {
        System.out.println("--Test FTS Service deleteDocumentsContainingField.");
        FTSService luceneFTSService = LuceneFTSService.getLuceneFTSService();
        try {
            luceneFTSService.init(getConfig());
            indexAllEntries(luceneFTSService);

            List<EntryData> result = null;
            String checkExpression = "";
            String[] fids = {new String("00001"),};
            // This is the whole value of entry 8, so exactly one result is expected before the
            // delete and none after.
            String query = "try blocking his access";
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            Assert.assertEquals(1, result.size());
            // Deletes by field "00001" and this value. The repeated query must then return
            // nothing.
            luceneFTSService.deleteDocumentsContainingField(LuceneFTSServiceTest.schemaid, "00001", "try blocking his access");

            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            Assert.assertEquals(0, result.size());
            luceneFTSService.close();
        } catch (FTSServiceException e) {
        }
    }

    /**
     * Run the <code>void deleteEntryDocument()</code> method test.
     */
    @Test
    public void testDeleteEntryDocument() {
        System.out.println("--Test FTS Service deleteEntryDocument.");
        FTSService luceneFTSService = LuceneFTSService.getLuceneFTSService();
        try {
            luceneFTSService.init(getConfig());
            indexAllEntries(luceneFTSService);

            List<EntryData> result = null;
            String checkExpression = "";
            // Querying field "entryid" with "1" looks the entry up by its id, so exactly entry "1"
            // is expected before deleteEntryDocument and nothing after.
            String[] fids = {new String("entryid"),};
            String query = "1";
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            Assert.assertEquals(1, result.size());
            luceneFTSService.deleteEntryDocument(LuceneFTSServiceTest.schemaid, "1");
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, fids, new String[]{query},
                    LuceneFTSServiceTest.ftsOption);
            Assert.assertEquals(0, result.size());
            luceneFTSService.close();
        } catch (FTSServiceException e) {
        }
    }

    /**
     * Run the <code>void removeFieldFromDocumentsByQuery()</code> method test.
     */
    @Test
    public void testRemoveFieldFromDocumentsByQuery() {
        System.out.println("--Test FTS Service removeFieldFromDocumentsByQuery.");
        FTSService luceneFTSService = LuceneFTSService.getLuceneFTSService();
        try {
            luceneFTSService.init(getConfig());
            indexAllEntries(luceneFTSService);
            ftsOption[0].clear();
            ftsOption[0].set(0); // init from Normal case

            String[] fids = {new String("schemaid"),};
            // Holds the same value as schemaid, so the removal below selects the documents of this
            // schema.
            String[] qualifications = {new String("487"),};
            List<EntryData> result = null;
            String checkExpression;
            String query;
            // % alone matches every entry with text in field 00001, so all 16 entries indexed
            // above are expected.
            query = "%";
            checkExpression = query;
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, new String[]{"00001"},
                    new String[]{query}, LuceneFTSServiceTest.ftsOption);
            compareResults(result, new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15",},
                    checkExpression);

            // Removes field "00001" from every document whose schema-id field is "487", which
            // covers all sixteen indexed entries. That is why the repeated "%" query is expected
            // to return nothing.
            luceneFTSService.removeFieldFromDocumentsByQuery(LuceneFTSServiceTest.schemaid, "00001",
                    new String[]{FTSService.SCHEMA_ID_FIELD}, qualifications);

            // Result should be empty now
            result = luceneFTSService.getEntryIdsByQuery(LuceneFTSServiceTest.schemaid, new String[]{"00001"},
                    new String[]{query}, LuceneFTSServiceTest.ftsOption);
            compareResults(result, new String[]{}, checkExpression);

            luceneFTSService.close();
        } catch (FTSServiceException e) {
        }
    }

    /**
     * Run the <code>void deleteIndexDir()</code> method test.
     */
    @Test
    public void testDeleteIndexDir() {
        System.out.println("--Test FTS Service deleteIndexDir.");
        FTSService luceneFTSService = LuceneFTSService.getLuceneFTSService();
        try {
            luceneFTSService.init(getConfig());
            luceneFTSService.deleteIndexDir();
            // Checks the literal path that getConfig sets as the collection directory.
            Assert.assertFalse(new File("C://Temp//Lucene").exists());
            luceneFTSService.close();
        } catch (FTSServiceException e) {
        }
    }

    /**
     * Indexes the 16 values as entries "0" through "15", as testIndexEntryFields does.
     */
    private void indexAllEntries(FTSService luceneFTSService) throws FTSServiceException {
        ((LuceneFTSService) luceneFTSService).doLiteral = true;
        ((LuceneFTSService) luceneFTSService).doLiteralCase = true;
        ((LuceneFTSService) luceneFTSService).doNormal = true;
        ((LuceneFTSService) luceneFTSService).doNormalCase = true;
        // Sets bit 1 on the shared ftsOption without clearing it first. The query tests therefore
        // clear the set and choose their own bit after calling this method.
        ftsOption[0].set(1); // init from Normal case
        for (int i = 0; i < values.length; i++) {
            // Uses the same arguments as the loop in testIndexEntryFields, so the expected ids in
            // every query test assume this exact set of sixteen entries.
            luceneFTSService.indexEntryFields(schemaid, i + "", 1f, field, values[i], ftsOption, null, 1);
        }
    }

    /**
     * Compares ids rather than EntryData objects. Both lists are printed and sorted first, so
     * result order does not matter. Duplicates are kept: an id returned twice fails the assertion.
     * For example, results 3, 1, 4 sort to 1, 3, 4 and equal the expected 1, 3, 4.
     */
    private void compareResults(List<EntryData> results, String[] expected, String checkExpression) {
        List<String> expectedResults = new ArrayList<String>();
        List<String> actualResults = new ArrayList<String>();
        System.out.println("search for \"" + checkExpression + "\"");
        for (Iterator<EntryData> it = results.iterator(); it.hasNext(); ) {
            EntryData entry = it.next();
            System.out.println(entry.entryId);
            actualResults.add(entry.entryId);
        }
        System.out.println();
        for (int j = 0; j < expected.length; j++) {
            expectedResults.add(expected[j]);
        }
        // Collections.sort orders the ids as strings, so "10" sorts before "2"; both lists are
        // ordered the same way, so the comparison still holds.
        Collections.sort(actualResults);
        Collections.sort(expectedResults);
        Assert.assertEquals(expectedResults, actualResults);
    }
}
