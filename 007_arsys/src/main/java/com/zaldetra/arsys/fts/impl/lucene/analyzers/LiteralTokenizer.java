package com.zaldetra.arsys.fts.impl.lucene.analyzers;

import java.io.Reader;

import org.apache.lucene.analysis.util.CharTokenizer;
import org.apache.lucene.util.Version;

/** LiteralTokenizer.
 *  
 *  Treat everything as a single phrase, except certain characters.
 *  
 */
public class LiteralTokenizer extends CharTokenizer {

    /**
     * Construct a new LiteralTokenizer. * @param
     * in Reader
     */
    public LiteralTokenizer(Reader in) {
        super(Version.LUCENE_4_9, in);
    }

    /** isTokenChar.
     *  check if char is a token char or not.
     *  
     */
    @Override
    protected boolean isTokenChar(int c) {

        // Only code point 21 separates tokens; whitespace and every other character stay inside
        // the token.
        if (c == 21) {
            return false;
        }
        else {
            return true;
        }
    }
}
