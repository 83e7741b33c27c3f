/*
 * Token filter that replaces each token with its root form and then emits the original token at
 * the same position. The root comes from rootTable when it holds the token, otherwise from a
 * Snowball stemmer; when the root equals the token, only that one token is emitted. The pending
 * original is kept across incrementToken calls in addStemmedTerm and stemmedTerm, and reset clears
 * it.
 */
package com.zaldetra.arsys.fts.impl.lucene.analyzers;

import java.io.IOException;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.tartarus.snowball.SnowballProgram;

/**
 * <p>
 * Transforms the token stream as per the Snowball stemmer algorithm.
 */
public class FTSStemmingFilter extends TokenFilter {

    private static final Logger LOGGER = Logger.getLogger(FTSStemmingFilter.class);

    private SnowballProgram stemmer;
    private Hashtable<String, String> rootTable;

    private final CharTermAttribute termAtt = addAttribute(CharTermAttribute.class);
    private final PositionIncrementAttribute posIncAtt = addAttribute(PositionIncrementAttribute.class);


    public FTSStemmingFilter(TokenStream input, SnowballProgram stemmer, Hashtable<String, String> rootTable) {
        super(input);
        this.stemmer = stemmer;
        this.rootTable = rootTable;
    }

    /**
     * Creates the stem filter.
     *
     * @param in
     *        token stream of extracted tokens
     * @param name
     *        stemmer name
     */
    public FTSStemmingFilter(TokenStream in, String name) {
        super(in);
        try {
            // The class name is built from the stemmer name, e.g. "English" gives
            // org.tartarus.snowball.ext.EnglishStemmer; on failure the error is logged and stemmer
            // stays null. This constructor leaves rootTable null, so every token goes to the
            // stemmer.
            Class stemClass
                    = Class.forName("org.tartarus.snowball.ext." + name + "Stemmer");
            stemmer = (SnowballProgram) stemClass.newInstance();
        }
        catch (Exception e) {
            LOGGER.error(getClass().getName() + " rewrite: Failed to get the " + name + " stemmer", e);
        }
    }
    
    // track whether we need to add the raw term to the stream
    private boolean addStemmedTerm = false;
    private String stemmedTerm  = "";

    @Override
    public final boolean incrementToken() throws IOException {
        try {
            // Emits the queued original token without advancing the input: only the term text and
            // increment change, so other attributes such as offsets remain those of the token that
            // produced it.
            if (addStemmedTerm) {
                addStemmedTerm = false;
                termAtt.setEmpty();
                termAtt.append(stemmedTerm);
                posIncAtt.setPositionIncrement(0);
                return true;
            }
            
            if (!input.incrementToken()) {
                return false;
            }
            String nextToken = termAtt.toString();
            if (nextToken == null) {
                return false;
            }
            String finalTerm = null;
            if (rootTable != null && rootTable.containsKey(nextToken)) {
                finalTerm = rootTable.get(nextToken);
            }
            else
            {
                stemmer.setCurrent(nextToken);
                stemmer.stem();
                finalTerm = stemmer.getCurrent();
            }
            // For example "running" stemmed to "run" emits "run" now and "running" on the next
            // call with increment 0.
            if (!nextToken.equals(finalTerm)) {
                // The term was changed: emit the root form now
                // and queue the original term for the next call,
                // at the same position.
                termAtt.setEmpty();
                termAtt.append(finalTerm);
                addStemmedTerm = true;
                stemmedTerm  = nextToken;
            }
            return true;
        }
        catch (Exception e) {
            // Any failure, including one from the stemmer, is logged and rethrown wrapped in an
            // IOException, the only checked exception incrementToken declares.
            LOGGER.error(getClass().getName() + " FTSStemmingFilter: failed to get next term ", e);
            throw new IOException(e);
        }
    }
    
    @Override
    public void reset() throws IOException {
        super.reset();
        // Dropping the pending flag keeps an original queued from a previous stream out of the
        // next one.
        addStemmedTerm = false;
    }
}
