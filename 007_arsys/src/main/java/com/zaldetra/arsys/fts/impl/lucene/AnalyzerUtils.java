/*
 * Prints to standard output every token an analyzer produces for a text. displayTokens runs the
 * stream and hands each token's attribute iterator to displayAttributes, which writes one line per
 * token with each attribute's string form followed by "##".
 */
package com.zaldetra.arsys.fts.impl.lucene;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.apache.lucene.util.AttributeImpl;

public class AnalyzerUtils {

    /**
     * Display Tokens.
     * 
     * @param analyzer
     *        the analyzer
     * @param text
     *        the text
     * 
     * @throws IOException
     *         exception
     */
    public static void displayTokens(Analyzer analyzer, String text) throws IOException {
        // Get the stream from the specified analyzer
        TokenStream stream = analyzer.tokenStream("contents", new StringReader(text));
        try {
            // The TokenStream contract requires reset before the first incrementToken; end and
            // close sit in the finally block so they run even if reading fails.
            stream.reset();
            while (stream.incrementToken()) {
                Iterator<AttributeImpl> attributeIterator = stream.getAttributeImplsIterator();
                displayAttributes(attributeIterator);
            }
        }
        finally {
            stream.end();
            stream.close();
        }
    }

    /**
     * Display attributes.
     * 
     * @param attributeIterator
     *        the attributes
     */
    public static final void displayAttributes(Iterator<AttributeImpl> attributeIterator) {
        while (attributeIterator.hasNext()) {
            AttributeImpl attr = attributeIterator.next();
            System.out.print(attr.toString() + "##");
            // Position-increment attributes also get their raw increment printed, so a token
            // stacked at the previous position shows 0.
            if (attr instanceof PositionIncrementAttribute) {
                System.out.print(((PositionIncrementAttribute) attr).getPositionIncrement());
                System.out.print("##");
            }
        }
        System.out.println("");
    }
}
