/*
 * Each test drives the Lucene service through one job on a schema id of its own, because the
 * collection folder is shared by the whole class and indexes from earlier tests stay on disk.
 * configure writes a locale config and a two-word stop-word file once. Each test then opens the
 * writer, indexes four parallel fields per entry and commits. It then checks the entry ids that a
 * single-field query or a global query returns.
 */
package com.zaldetra.arsys.fts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.fts.FTSService.BoostedField;
import com.zaldetra.arsys.fts.FTSService.EntryData;
import com.zaldetra.arsys.fts.FTSService.FTSResultSet;
import com.zaldetra.arsys.fts.FTSService.GlobalEntryData;
import com.zaldetra.arsys.fts.FTSService.QuerySchemas;
import com.zaldetra.arsys.fts.FTSService.ReturnFilterFields;
import com.zaldetra.arsys.fts.domain.FtsIndexRequest;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.fts.impl.lucene.LuceneFTSService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The full-text job as the server drives it on the Lucene service: writer init, entries indexed
 * with the creation/modification times first, commitNow, queries by field, removal of a field by
 * query and of an entry; and the rules it rests on (stop words, field weight, cleanup).
 */
public class FTSServiceIndexJobTest {

    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    /**
     * Field ids the entries are indexed under. DESC carries the description words; TITLE is the
     * field that request() registers as the title.
     */
    private static final String DESC = "8";
    private static final String TITLE = "536870913";
    /**
     * The value, option and weight arrays of every index call follow this order: the two time
     * stamps first, then DESC, then TITLE.
     */
    private static final String[] FIELDS = { "createTime", "modifiedTime", DESC, TITLE };

    private static FTSConfiguration config;
    private final FTSService service = LuceneFTSService.getLuceneFTSService();

    @BeforeClass
    public static void configure() throws Exception {
        File configDir = TMP.newFolder("config");
        Files.write(new File(configDir, "FTSLocaleConfig.xml").toPath(), ("<FTSLocaleConfig><locale locale=\"en\">"
                + "<stemmer>English</stemmer><stopwordfile>stopwords.txt</stopwordfile></locale></FTSLocaleConfig>")
                .getBytes(StandardCharsets.UTF_8));
        // Stop words for the en locale; the stop-word test checks that "the" is among them.
        Files.write(new File(configDir, "stopwords.txt").toPath(), "the\nof\n".getBytes(StandardCharsets.UTF_8));
        config = new FTSConfiguration();
        config.setFullTextCaseInSensitive(false);
        config.setFullTextCollectionDir(TMP.newFolder("collection").getPath());
        config.setFullTextConfigurationDir(configDir.getPath());
        config.setFullTextLocale("en");
        config.setGetIndexSearcherRetry("1:0");
        config.setServerCharSet(StandardCharsets.UTF_8);
    }

    @Before
    public void initWriter() throws Exception {
        // Each test opens a fresh writer and closeWriter closes it, so the cleanup test's own
        // second init is closed by the same @After.
        service.init(config, true, false);
    }

    @After
    public void closeWriter() throws Exception {
        service.close();
    }

    /**
     * Builds an index request for schemaId. It uses doc boost 1, no option bits on any field,
     * weight 1 on every field but the title, which gets titleBoost, and TITLE registered as the
     * title boosted field.
     */
    private static FtsIndexRequest request(int schemaId, String entryId, String desc, String title, float titleBoost) {
        BitSet[] options = { new BitSet(), new BitSet(), new BitSet(), new BitSet() };
        return new FtsIndexRequest(0, schemaId, entryId, 1f, FIELDS,
                new String[] { "1700000000", "1700000100", desc, title }, options,
                new float[] { 1f, 1f, 1f, titleBoost }, 0,
                Collections.singleton(new BoostedField(TITLE, FTSConfiguration.BoostedFieldType.TITLE)));
    }

    /**
     * Queries one field with no option bits; the one-slot BoostedField array holds null.
     */
    private List<EntryData> search(String schemaId, String field, String value) throws FTSServiceException {
        return service.getEntryIdsByQuery(schemaId, new String[] { field }, new String[] { value },
                new BitSet[] { new BitSet() }, new BoostedField[1], 0);
    }

    /**
     * Keeps only the entry ids, in the order the service returns them.
     */
    private List<String> ids(String schemaId, String field, String value) throws FTSServiceException {
        List<String> ids = new ArrayList<String>();
        for (EntryData entry : search(schemaId, field, value)) {
            ids.add(entry.entryId);
        }
        return ids;
    }

    @Test
    public void indexesCommitsFindsAndForgetsRemovedFieldsAndEntries() throws Exception {
        // Two entries go in through the bulk path and the third singly with last argument 0; none
        // of them is searchable until commitNow.
        service.bulkIndexEntriesFieldsAll(Arrays.asList(
                request(100, "000000000000001", "firewall blocks access", "network outage", 1f),
                request(100, "000000000000002", "firewall will block access", "printer jam", 1f)), false);
        BitSet[] options = { new BitSet(), new BitSet(), new BitSet(), new BitSet() };
        service.indexEntryFieldsAll("100", "000000000000003", 1f, FIELDS,
                new String[] { "1700000000", "1700000100", "printer out of toner", "firewall rules" }, options,
                new float[] { 1f, 1f, 1f, 1f }, null, 0);
        service.commitNow("100");

        // Matches stay per field. Entry 3 has firewall only in its title and printer only in its
        // description, so it is absent from the DESC firewall and TITLE printer results.
        assertEquals(Arrays.asList("000000000000001", "000000000000002"), ids("100", DESC, "firewall"));
        assertEquals(Arrays.asList("000000000000003"), ids("100", TITLE, "firewall"));
        assertEquals(Arrays.asList("000000000000002"), ids("100", TITLE, "printer"));

        // The server drops a field from every document of the form, then one entry.
        service.removeFieldFromDocumentsByQuery("100", Collections.singletonList(DESC), null, null, 1);
        service.deleteEntryDocument("100", "000000000000002");
        service.commitNow("100");

        // DESC is gone from every remaining document, while the TITLE values of entries 1 and 3
        // survive. Printer no longer matches because entry 2, its only title holder, was deleted.
        assertEquals(Collections.emptyList(), ids("100", DESC, "firewall"));
        assertEquals(Collections.emptyList(), ids("100", TITLE, "printer"));
        assertEquals(Arrays.asList("000000000000003"), ids("100", TITLE, "firewall"));
        assertEquals(Arrays.asList("000000000000001"), ids("100", TITLE, "network"));
    }

    @Test
    public void stopWordsDoNotMatchAndWeightedFieldRanksFirst() throws Exception {
        // Both entries share the title "firewall rules", so only entry 12's title weight of 4
        // against 1 separates their scores.
        service.bulkIndexEntriesFieldsAll(Arrays.asList(
                request(200, "000000000000011", "the printer", "firewall rules", 1f),
                request(200, "000000000000012", "a scanner", "firewall rules", 4f)), false);
        service.commitNow("200");

        assertTrue(service.getStopWords().contains("the"));
        // "the" is a stop word, so even entry 11, whose description starts with it, is not found.
        assertEquals(Collections.emptyList(), ids("200", DESC, "the"));
        assertEquals(Arrays.asList("000000000000011"), ids("200", DESC, "printer"));

        List<EntryData> hits = search("200", TITLE, "firewall");
        assertEquals(2, hits.size());
        // The failure message prints the hits so their scores can be read.
        assertTrue(hits.toString(), hits.get(1).score > hits.get(0).score);
    }

    /**
     * An entry put back at once (commit now) right after a delete, while the delete's delayed
     * commit is still pending: the service looks the entry up in a near-real-time reader.
     */
    private void reindexAtOnce(String entryId, String desc) throws FTSServiceException {
        BitSet[] options = { new BitSet(), new BitSet(), new BitSet(), new BitSet() };
        service.deleteEntryDocument("300", entryId);
        service.indexEntryFieldsAll("300", entryId, 1f, FIELDS,
                new String[] { "1700000000", "1700000100", desc, "server alert" }, options,
                new float[] { 1f, 1f, 1f, 1f }, null, 1);
    }

    @Test
    public void cleanupDeletesTheIndexAndTheReindexStartsAnew() throws Exception {
        reindexAtOnce("000000000000021", "disk full");
        assertEquals(Arrays.asList("000000000000021"), ids("300", DESC, "disk"));

        // The server's full reindex: cleanup, writer init, then the entries again.
        service.cleanup();
        // cleanup removes the schema's whole index folder under the collection directory, not just
        // its documents.
        assertFalse(new File(config.getFullTextCollectionDir(), "300").exists());
        // The writer has to be opened again before indexing; the query before the reindex shows
        // that no entry survived cleanup.
        service.init(config, true, false);
        assertEquals(Collections.emptyList(), ids("300", DESC, "disk"));
        reindexAtOnce("000000000000021", "disk full");
        assertEquals(Arrays.asList("000000000000021"), ids("300", DESC, "disk"));
    }

    @Test
    public void boostingEveryEntryOfAFormKeepsEachEntryOnce() throws Exception {
        service.bulkIndexEntriesFieldsAll(Arrays.asList(
                request(600, "000000000000051", "disk full", "server alert", 1f),
                request(600, "000000000000052", "disk slow", "server alert", 1f)), false);
        service.commitNow("600");

        // A null entry id with boost 2 targets every entry of form 600; the check is that
        // rewriting them doubles neither entry.
        service.setDocBoost("600", null, 2f);
        service.commitNow("600");

        // Sorted because only membership and count are asserted, not rank.
        assertEquals(Arrays.asList("000000000000051", "000000000000052"), sorted(ids("600", DESC, "disk")));
    }

    @Test
    public void aValueWithOrFindsEitherWord() throws Exception {
        service.bulkIndexEntriesFieldsAll(Arrays.asList(
                request(400, "000000000000031", "ORDER pending", "network outage", 1f),
                request(400, "000000000000032", "invoice sent", "printer jam", 1f)), false);
        service.commitNow("400");

        // The uppercase OR between words acts as an operator. ORDER, which starts with the same
        // letters, stays a plain word and matches entry 31.
        assertEquals(Arrays.asList("000000000000031", "000000000000032"), sorted(ids("400", DESC, "ORDER OR invoice")));
    }

    @Test
    public void aPhraseWithAWildcardThatMatchesNoWordFindsNothing() throws Exception {
        service.bulkIndexEntriesFieldsAll(Arrays.asList(
                request(500, "000000000000041", "the printer", "firewall rules", 1f)), false);
        service.commitNow("500");

        // % works as a wildcard inside a phrase. fire% expands to firewall, while zzz% expands to
        // no word, so the whole phrase fails instead of matching on rules alone.
        assertEquals(Arrays.asList("000000000000041"), ids("500", TITLE, "fire% rules"));
        assertEquals(Collections.emptyList(), ids("500", TITLE, "zzz% rules"));
    }

    /**
     * Runs a global query over DESC of one schema with the given option bits, optionally returning
     * and sorting on one field; resultOption is passed through unchanged.
     */
    private FTSResultSet globalSearch(String schemaId, String value, BitSet descOption, String returnField,
            String sortOrder, int resultOption) throws FTSServiceException {
        QuerySchemas schema = new QuerySchemas(schemaId, Arrays.asList(DESC), Arrays.asList(descOption));
        List<ReturnFilterFields> returnFields = returnField == null ? null
                : Collections.singletonList(new ReturnFilterFields(returnField));
        return service.getEntryIdsByGlobalQuery(value, null, null, Collections.singletonList(schema), null,
                returnFields, sortOrder, resultOption, null, 0);
    }

    private static List<String> ids(FTSResultSet resultSet) {
        List<String> ids = new ArrayList<String>();
        for (EntryData entry : resultSet.resultList) {
            ids.add(entry.entryId);
        }
        return ids;
    }

    @Test
    public void theFirstPhaseSortedOnAReturnFieldComesInItsOrder() throws Exception {
        service.bulkIndexEntriesFieldsAll(Arrays.asList(
                request(700, "000000000000061", "disk full", "zebra", 1f),
                request(700, "000000000000062", "disk full", "apple", 1f)), false);
        service.commitNow("700");

        // The sort order is the quoted TITLE id followed by ";1". Entry 62 (title apple) must come
        // before entry 61 (title zebra), although both match disk equally.
        assertEquals(Arrays.asList("000000000000062", "000000000000061"),
                ids(globalSearch("700", "disk", new BitSet(), TITLE, "\"" + TITLE + "\";1", 4)));
    }

    @Test
    public void aWordFoundInALiteralFieldIsHighlighted() throws Exception {
        // Setting bit 1 of the DESC options marks that field literal; the same bits go to the
        // global query.
        BitSet literal = new BitSet();
        literal.set(1);
        service.indexEntryFieldsAll("800", "000000000000071", 1f, FIELDS,
                new String[] { "1700000000", "1700000100", "firewall", "server alert" },
                new BitSet[] { new BitSet(), new BitSet(), literal, new BitSet() },
                new float[] { 1f, 1f, 1f, 1f }, null, 0);
        service.commitNow("800");

        FTSResultSet hits = globalSearch("800", "firewall", literal, null, null, 2);
        assertEquals(1, hits.resultList.size());
        // The excerpt wraps the matched word in square brackets.
        assertEquals("[firewall]", ((GlobalEntryData) hits.resultList.get(0)).excerpt);
    }

    @Test
    public void aQuotedPhraseHoldingAndIsSearchedAsAPhrase() throws Exception {
        service.bulkIndexEntriesFieldsAll(Arrays.asList(
                request(900, "000000000000081", "salt and pepper", "kitchen", 1f),
                request(900, "000000000000082", "pepper and salt", "kitchen", 1f)), false);
        service.commitNow("900");

        // Inside quotes, AND stays a phrase word rather than an operator, so only the entry with
        // salt and pepper in that order matches. As an operator it would also match entry 82.
        assertEquals(Arrays.asList("000000000000081"),
                ids(globalSearch("900", "\"salt AND pepper\"", new BitSet(), null, null, 0)));
    }

    private static List<String> sorted(List<String> ids) {
        // Sorts in place and returns the same list.
        Collections.sort(ids);
        return ids;
    }
}
