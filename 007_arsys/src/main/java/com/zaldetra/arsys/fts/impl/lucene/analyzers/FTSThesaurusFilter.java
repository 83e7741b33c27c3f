package com.zaldetra.arsys.fts.impl.lucene.analyzers;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.apache.lucene.analysis.tokenattributes.TypeAttribute;

/**
 * Filter to check for synonyms in the
 * thesaurus and add them to the stack.
 */
public class FTSThesaurusFilter extends TokenFilter {

    private static final Logger LOGGER = Logger.getLogger(FTSThesaurusFilter.class);

    /** Token type for synonyms added from the thesaurus */
    public static final String TOKEN_TYPE_SYNONYM = "SYNONYM";

    /**
     * Synonyms still to be emitted for the last input token.
     */
    private Stack<String> synonymStack;
    private Hashtable<String, String[]> thesTable;

    private final CharTermAttribute termAtt = addAttribute(CharTermAttribute.class);
    private final TypeAttribute typeAtt = addAttribute(TypeAttribute.class);
    private final PositionIncrementAttribute posIncAtt = addAttribute(PositionIncrementAttribute.class);

    /**
     * Construct a token stream filtering the given input and adding
     * the synonyms found in the given thesaurus.
     *
     * @param in
     *        Input TokenStream.
     * @param thesTable
     *        the thesaurus mapping terms to their synonyms
     */
    public FTSThesaurusFilter(TokenStream in, Hashtable<String, String[]> thesTable) {
        super(in);
        synonymStack = new Stack<String>();
        this.thesTable = thesTable;
    }

    /**
     * Look up term in the thesaurus. If found, push
     * all of the aliases onto the stack.
     *
     * @param term
     *        the term to check
     * @throws IOException
     */
    private void addAliasesToStack(String term) throws IOException {
        String[] synonyms = thesTable.get(term);

        if (synonyms == null) {
            return;
        }

        for (int i = 0; i < synonyms.length; i++) {
            // The stack pops in reverse order: synonyms {"car", "auto"} come out as "auto" then
            // "car".
            synonymStack.push(synonyms[i]);
        }
    }

    @Override
    public final boolean incrementToken() throws IOException {
        // All synonyms are emitted before the next input token is read. Attributes not set here,
        // such as offsets, keep the original token's values.
        if (synonymStack.size() > 0) {
            String term = synonymStack.pop();
            // Emit the queued synonym.
            // Set the type to "synonym"
            // and the position increment to 0
            // position increment of 0 means it is
            // in the same location as the original
            // word.
            termAtt.setEmpty();
            termAtt.append(term);
            typeAtt.setType(TOKEN_TYPE_SYNONYM);
            posIncAtt.setPositionIncrement(0);
            return true;
        }

        // Read the next word from the input
        // and queue its synonyms
        if (input.incrementToken()) {
            // The original token is emitted first and unchanged; the lookup uses its exact text.
            addAliasesToStack(termAtt.toString());
            return true;
        }
        return false;
    }

    @Override
    public void reset() throws IOException {
        super.reset();
        // Clears synonyms left over from the previous stream.
        synonymStack.clear();

    }

}
