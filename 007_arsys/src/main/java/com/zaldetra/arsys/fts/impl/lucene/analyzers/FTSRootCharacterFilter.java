package com.zaldetra.arsys.fts.impl.lucene.analyzers;

import java.io.IOException;
import java.util.Hashtable;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.util.ArrayUtil;

/**
 * Filter that replaces non-ASCII characters by the root characters
 * mapped to them in the given table. Unmapped characters are kept.
 * The case will not be altered.
 */
public final class FTSRootCharacterFilter extends TokenFilter {

    private Hashtable<String, String> rootCharTable;

    public FTSRootCharacterFilter(TokenStream input, Hashtable<String, String> rootCharTable) {
        super(input);
        this.rootCharTable = rootCharTable;
        termAtt = addAttribute(CharTermAttribute.class);
    }

    /**
     * Scratch buffer reused for every token; it only ever grows.
     */
    private char[] output = new char[512];
    private int outputPos;
    private CharTermAttribute termAtt;

    @Override
    public final boolean incrementToken() throws IOException {
        if (input.incrementToken()) {
            final char[] buffer = termAtt.buffer();
            final int length = termAtt.length();

            // If no characters actually require folding then we short-circuit
            // and leave this token unchanged.
            boolean needToFold = false;
            for (int i = 0; i < length; ++i) {
                // Tokens made only of characters below U+0080 pass through without being copied.
                if (buffer[i] >= '\u0080') {
                    needToFold = true;
                    break;
                }
            }

            if (needToFold) {
                foldToASCII(buffer, length);
                termAtt.setEmpty();
                // The folded term may be longer than the original.
                termAtt.copyBuffer(output, 0, outputPos);
            }

            return true;
        }
        else {
            return false;
        }
    }

    public void foldToASCII(char input[], int length) {
        // Allows up to four output characters per input character, so each mapped value must be at
        // most four characters long. A 10-character token needs 40 slots.
        final int maxSizeNeeded = 4 * length;
        if (output.length < maxSizeNeeded) {
            output = new char[ArrayUtil.oversize(maxSizeNeeded, 2)];
        }

        outputPos = 0;

        for (int pos = 0; pos < length; ++pos) {
            final char c = input[pos];

            // Quick test: if it's not in range then just keep current character
            if (c < '\u0080') {
                output[outputPos++] = c;
            }
            else {
                String strCharString = Character.toString(c);
                // Keys are single-character strings; a value may expand to several characters.
                if (rootCharTable.containsKey(strCharString))
                {
                    /********map character **********/
                    char[] tempCharArray = rootCharTable.get(strCharString).toCharArray();
                    for (int x = 0; x < tempCharArray.length; x++)
                    {
                        output[outputPos++] = tempCharArray[x];
                    }
                }
                else
                {
                    /********** End map character */
                    output[outputPos++] = c;
                }
            }
        }
    }

}
