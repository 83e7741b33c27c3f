/*
 * Builds and sends the request that creates a search index. It reads a JSON index definition from
 * the classpath and patches it in memory, then PUTs it to the index path. execute calls
 * buildIndexConfiguration, which sets the stemmer language from the locale and replaces the
 * stopwords and synonyms with arrays built from the configured strings. It can also append
 * asciifolding to analyzer filter lists, and it writes the configured boosts into named dynamic
 * templates. Every input is read from fields that the constructors set.
 */
package com.zaldetra.arsys.server.es.request;

import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.server.es.client.ElasticsearchException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;
import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;

public class CreateIndexWrapper extends EsRequest {
    private static final String FILTER = "filter";
    private static final String ASCIIFOLDING = "asciifolding";
    /**
     * Both delimiters are ';', and newlines in the input are rewritten to ';' before splitting, so
     * either one separates entries.
     */
    private static final String STOPWORD_DELIM = ";";
    private static final String DYNAMIC_TEMPLATES = "dynamic_templates";
    private static final String MAPPINGS = "mappings";
    private static final String BOOST = "boost";
    protected static final String STOPWORDS = "stopwords";
    private static final String LANGUAGE = "language";
    private static final String SYNONYM_STRING_DELIM = ";";
    protected static final String SYNONYMS = "synonyms";

    /**
     * Used to parse the index resource and to create the stopword and synonym arrays.
     */
    protected ObjectMapper mapper = new ObjectMapper();
    protected EsIndices esIndices = null;
    protected String stopWord;
    protected String synonym;
    /**
     * Left false by the seven-argument constructor. When true, updateAsciiFolding adds
     * asciifolding to analyzer filter lists.
     */
    protected boolean convertAccentCharsToAscii;
    /**
     * Decides whether stopwords are lowercased, and which of the plain or _cs analyzers receive
     * asciifolding.
     */
    protected boolean caseSensitive;

    private String fullTextLocale;
    /**
     * Classpath resource holding the base index JSON. Both constructors end up with
     * es-index-config.json.
     */
    private String indexConfigResource;
    private FTSConfiguration ftsConfiguration;


    public CreateIndexWrapper(RestClient client, final EsIndices esIndices,
                              FTSConfiguration ftsConfiguration, final String stopWord,
                              final String synonym, final boolean caseSensitive,
                              final String fullTextLocale) {
        super(client);
        this.ftsConfiguration = ftsConfiguration;
        this.esIndices = esIndices;
        this.stopWord = stopWord;
        this.synonym = synonym;
        this.caseSensitive = caseSensitive;
        this.fullTextLocale = fullTextLocale;
        this.indexConfigResource = "es-index-config.json";
    }

    public CreateIndexWrapper(RestClient client, final EsIndices esIndices,
                              FTSConfiguration ftsConfiguration, final String stopWord,
                              final String synonym, final boolean caseSensitive,
                              final String fullTextLocale,
                              final boolean convertAccentCharsToAscii) {
        // Delegates all shared setup, then sets the one extra flag.
        this(client, esIndices, ftsConfiguration, stopWord, synonym, caseSensitive, fullTextLocale);
        this.convertAccentCharsToAscii = convertAccentCharsToAscii;
    }

    @Override
    public Response execute() throws ElasticsearchException {
        String method = "PUT";
        // The target is the bare index name, so the PUT creates that index with the built body as
        // its settings and mappings.
        String url = esIndices.getIndex();
        Request request = new Request(method, url);
        HttpEntity entityCreate = null;
        String json = null;
        Response response = null;
        try {
            // Reading the resource and sending the request both throw IOException. The low-level
            // RestClient reports error statuses, such as an index that already exists, as
            // ResponseException, which is also an IOException. All of these become
            // ElasticsearchException.
            json = buildIndexConfiguration();
            entityCreate = new NStringEntity(json, ContentType.APPLICATION_JSON);
            request.setEntity(entityCreate);
            response = client.performRequest(request);

        } catch (IOException ex) {
            logger.error("Exception while create Index in elasticsearch -" + ex.getMessage());
            throw new ElasticsearchException("Exception while create Index in elasticsearch ", ex);
        }
        return response;
    }

    /**
     * Each step patches one parsed tree in place, and the tree is serialized once at the end. The
     * resource must contain mappings.dynamic_templates as an array, or the lookup and cast below
     * fail.
     */
    String buildIndexConfiguration() throws IOException {
        String retValue = null;
        try (InputStream result = this.getClass().getClassLoader().getResourceAsStream(indexConfigResource)) {
            JsonNode rootNode = mapper.readTree(result);
            // Only the nearest language field on each branch is replaced. For example, locale "fr"
            // sets it to "french".
            updateFirstValue(rootNode, LANGUAGE, new TextNode(getStemmerName(fullTextLocale)));
            updateFirstValue(rootNode, STOPWORDS, buildStopwordsArrayNode(stopWord));
            // For a null or empty synonym string, buildSynonymsArrayNode returns null, and that
            // null is what is passed as the new value.
            updateFirstValue(rootNode, SYNONYMS, buildSynonymsArrayNode(synonym));
            // update the ascii folding value
            updateAsciiFolding(rootNode);
            // update the boost values
            JsonNode templatesNode = rootNode.get(MAPPINGS).get(DYNAMIC_TEMPLATES);
            updateBoostValues((ArrayNode) templatesNode);
            retValue = mapper.writeValueAsString(rootNode);
        }
        return retValue;
    }

    /**
     * Fetches the three boosts once, then writes each into the boost field of a named template's
     * mapping. The title boost goes to the two title templates and their two _cs variants, the
     * keyword boost to the two keyword templates, and the environment boost to the two env
     * templates. A template that is missing from the resource is skipped.
     */
    private void updateBoostValues(ArrayNode templatesNode) {
        Float titleBoost = ftsConfiguration.getBoost(FTSConfiguration.BoostedFieldType.TITLE);
        Float keywordBoost = ftsConfiguration.getBoost(FTSConfiguration.BoostedFieldType.KEYWORD);
        Float envBoost = ftsConfiguration.getBoost(FTSConfiguration.BoostedFieldType.ENVIRONMENT);

        JsonNode mappingNode = getNode(templatesNode, "strings_title_literal");
        if (mappingNode != null)
            updateFirstValue(mappingNode, BOOST, JsonNodeFactory.instance.numberNode(titleBoost));

        mappingNode = getNode(templatesNode, "strings_title");
        if (mappingNode != null)
            updateFirstValue(mappingNode, BOOST, JsonNodeFactory.instance.numberNode(titleBoost));

        mappingNode = getNode(templatesNode, "strings_keyword_literal");
        if (mappingNode != null)
            updateFirstValue(mappingNode, BOOST, JsonNodeFactory.instance.numberNode(keywordBoost));

        mappingNode = getNode(templatesNode, "strings_keyword");
        if (mappingNode != null)
            updateFirstValue(mappingNode, BOOST, JsonNodeFactory.instance.numberNode(keywordBoost));

        mappingNode = getNode(templatesNode, "strings_env_literal");
        if (mappingNode != null)
            updateFirstValue(mappingNode, BOOST, JsonNodeFactory.instance.numberNode(envBoost));

        mappingNode = getNode(templatesNode, "strings_env");
        if (mappingNode != null)
            updateFirstValue(mappingNode, BOOST, JsonNodeFactory.instance.numberNode(envBoost));

        //Add case sensitive values for boosting
        mappingNode = getNode(templatesNode, "strings_title_literal_cs");
        if (mappingNode != null)
            updateFirstValue(mappingNode, BOOST, JsonNodeFactory.instance.numberNode(titleBoost));

        mappingNode = getNode(templatesNode, "strings_title_cs");
        if (mappingNode != null)
            updateFirstValue(mappingNode, BOOST, JsonNodeFactory.instance.numberNode(titleBoost));
    }

    /**
     * Replaces the given field by the given value at the nearest level where it occurs,
     * searching the children recursively when the node itself does not have the field.
     *
     * @param node this is the JsonNode which contains the specified field
     * @param fieldName this is the referenced field
     * @param newValue  this is the new value for that field
     */
    protected void updateFirstValue(final JsonNode node,
                                    final String fieldName,
                                    final JsonNode newValue) {
        // has(String) is true only on an object holding the key, which is why the cast holds.
        // Iterating a JsonNode yields array elements or object field values, and value nodes yield
        // nothing, which ends the recursion. Every branch is searched, so the nearest occurrence
        // on each branch is replaced, not only the first one in the tree.
        if (node.has(fieldName)) {
            ((ObjectNode) node).replace(fieldName, newValue);
        } else {
            for (JsonNode childNode : node) {
                updateFirstValue(childNode, fieldName, newValue);
            }
        }
    }

    private JsonNode getNode(ArrayNode templatesNode, String fieldName) {

        JsonNode mapping = null;
        // Each templates element is an object keyed by its template name, and the first element
        // holding fieldName wins. Its mapping object is returned, or null when no element has the
        // key or the template has no mapping.
        JsonNode template = StreamSupport.stream(templatesNode.spliterator(), false)
                .filter(n -> n.has(fieldName))
                .findFirst().orElse(null);

        if (template != null) {
            mapping = template.get(fieldName).get("mapping");
        }
        return mapping;
    }

    /**
     * Matches the whole locale string against two-letter codes, so null, "en", or a longer value
     * such as "fr_FR" all fall through to "english".
     */
    private String getStemmerName(final String locale) {
        if (locale != null) {
            switch (locale) {
                case "da":
                    return "danish";
                case "nl":
                    return "dutch";
                case "fi":
                    return "finnish";
                case "fr":
                    return "french";
                case "de":
                    return "german";
                case "hu":
                    return "hungarian";
                case "it":
                    return "italian";
                case "no":
                    return "norwegian";
                case "pt":
                    return "portuguese";
                case "ro":
                    return "romanian";
                case "ru":
                    return "russian";
                case "es":
                    return "spanish";
                case "sv":
                    return "swedish";
                case "tr":
                    return "turkish";
            }
        }

        return "english";
    }

    /**
     * Uses ';' and new lines as delimiters to create Json values list.
     *
     * @param words stopwords
     */
    protected JsonNode buildStopwordsArrayNode(final String words) {

        // Stopwords are turned off with the Elasticsearch value "_none_" when none are given, and
        // also whenever exact-match search is supported, whatever the input.
        if (StringUtils.isEmpty(words) || this.ftsConfiguration.doesFullTextSupportExactMatchSearch()) {
            return new TextNode("_none_");
        }

        final String wordsToUse;
        if (caseSensitive) {
            wordsToUse = words;
        } else {
            wordsToUse = words.toLowerCase();
        }

        final String nwords;
        if (wordsToUse.contains("\n")) {
            nwords = wordsToUse.replaceAll("\n", STOPWORD_DELIM);
        } else {
            nwords = wordsToUse;
        }

        // Example, not case sensitive: "The ; ;and\nOr" becomes "the ; ;and;or" and splits into
        // "the ", " ", "and", "or". The blank piece is dropped and strip gives the array "the",
        // "and", "or".
        String[] wordArray = nwords.split(STOPWORD_DELIM);
        List<String> stopwordList = Arrays.asList(wordArray)
                .stream()
                .filter(t -> !t.isBlank())
                .collect(Collectors.toList());

        ArrayNode arrayNode = mapper.createArrayNode();
        for (String word : stopwordList) {
            arrayNode.add(word.strip());
        }
        return arrayNode;
    }

    protected ArrayNode buildSynonymsArrayNode(final String synonymString) {

        // Returns null, not an empty array, for null or "". A string made only of separators, such
        // as " ;", still yields an empty array.
        if (StringUtils.isEmpty(synonymString)) {
            return null;
        }

        final String nwords;
        // New lines are treated as delimiters as well.
        if (synonymString.contains("\n")) {
            nwords = synonymString.replaceAll("\n", SYNONYM_STRING_DELIM);
        } else {
            nwords = synonymString;
        }

        String[] synonymsArray = nwords.split(SYNONYM_STRING_DELIM);

        List<String> synonymsList = Arrays.asList(synonymsArray)
                .stream()
                .filter(t -> !t.isBlank())
                .collect(Collectors.toList());

        ArrayNode arrayNode = mapper.createArrayNode();

        for (String synonyms : synonymsList) {
            // Each entry is split on whitespace and its words are rejoined with commas. For
            // example, "tv television\ncar  auto" gives the two strings "tv,television" and
            // "car,auto".
            String[] synonymWords = StringUtils.split(synonyms);
            boolean isFirst = true;
            StringBuilder synonymBuilder = new StringBuilder();
            for (String synonymWord : synonymWords) {
                if (!isFirst) {
                    synonymBuilder.append(",");
                } else {
                    isFirst = false;
                }
                synonymBuilder.append(synonymWord.trim());
            }
            arrayNode.add(synonymBuilder.toString());
        }
        return arrayNode;
    }

    /**
     * Does nothing unless convertAccentCharsToAscii is set. findValue returns the first matching
     * field anywhere in the tree, and asciifolding is appended at the end of each named analyzer's
     * filter array, after the filters it already lists. keyword_lowercase is always extended, and
     * caseSensitive then picks regular and regular_no_stem or their _cs forms. Each named node
     * must exist with a filter array, or the chained call fails.
     */
    protected void updateAsciiFolding(final JsonNode rootNode) {
        ArrayNode filterNodes;
        if (convertAccentCharsToAscii) {
            filterNodes = (ArrayNode) rootNode.findValue("keyword_lowercase").findValue(FILTER);
            filterNodes.add(ASCIIFOLDING);

            if (!caseSensitive) {
                filterNodes = (ArrayNode) rootNode.findValue("regular").findValue(FILTER);
                filterNodes.add(ASCIIFOLDING);

                filterNodes = (ArrayNode) rootNode.findValue("regular_no_stem").findValue(FILTER);
                filterNodes.add(ASCIIFOLDING);
            } else {
                filterNodes = (ArrayNode) rootNode.findValue("regular_cs").findValue(FILTER);
                filterNodes.add(ASCIIFOLDING);

                filterNodes = (ArrayNode) rootNode.findValue("regular_no_stem_cs").findValue(FILTER);
                filterNodes.add(ASCIIFOLDING);
            }
        }
    }
}
