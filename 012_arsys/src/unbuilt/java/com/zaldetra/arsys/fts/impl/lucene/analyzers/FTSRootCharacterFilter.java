/*
 * Lucene token filter that rewrites each term by replacing non-ASCII characters with strings
 * looked up in a caller-supplied table. incrementToken pulls the next token from the wrapped
 * stream and scans it for any char at or above U+0080. Only then does it call foldToASCII, which
 * fills the shared output buffer and sets outputPos. The term is then replaced with
 * output[0..outputPos). ASCII chars, and non-ASCII chars missing from the table, are copied
 * unchanged.
 */
package com.zaldetra.arsys.fts.impl.lucene.analyzers;

import java.io.IOException;
import java.util.Hashtable;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.TermAttribute;
import org.apache.lucene.util.ArrayUtil;

public final class FTSRootCharacterFilter extends TokenFilter {
    public FTSRootCharacterFilter(TokenStream input, Hashtable<String,String> rootCharTable) {
        super(input);
        this.rootCharTable = rootCharTable;
        termAtt = (TermAttribute) addAttribute(TermAttribute.class);
    }

    private Hashtable<String,String> rootCharTable;
    /**
     * Reused across tokens and grown by foldToASCII, so its contents are meaningful only up to
     * outputPos after a call.
     */
    private char[] output = new char[512];
    private int outputPos;
    private TermAttribute   termAtt;    

    @Override
    public boolean incrementToken() throws IOException {
        if (input.incrementToken()) {
        	char[] buffer = termAtt.termBuffer();
            int length = termAtt.termLength();
            // If no characters actually require rootcharacter change,
            // then we don't need to do anything at all.
            boolean doFoldting = false;
            for (int i = 0;  i < length;  i++) {
            	char c = buffer[i];  
                // Pure-ASCII tokens skip folding entirely and keep their original buffer.
                if (c >= '\u0080') {
                	doFoldting = true;
                	break;
                }
            }
            if (doFoldting)
            {
            	foldToASCII(buffer, length);
            	termAtt.setTermBuffer(output, 0, outputPos);
            }
            return true;
        } else {
            return false;
        }
    }


    public void foldToASCII(char input[], int length) {
        // Worst-case length required:
        final int maxSizeNeeded = 4 * length;
       	if (output.length < maxSizeNeeded) {
       	    output = new char[ArrayUtil.getNextSize(maxSizeNeeded)];
       	}

        // Reset on each call so output holds only the current token.
        outputPos = 0;
      
        for (int pos = 0; pos < length; pos++) {
          	char c = input[pos];

          	if (c < '\u0080') {
            	output[outputPos++] = c;
          	} 
          	else 
          	{
          		// Table keys are single-character strings, so each char is wrapped as a String
          		// before lookup.
          		String strCharString = Character.toString(c);
          		if (rootCharTable.containsKey(strCharString))
          		{
          			char[] tempCharArray = rootCharTable.get(strCharString).toCharArray();
          			for (int x=0; x< tempCharArray.length; x++)
          			{
                      	output[outputPos++] = tempCharArray[x];
          			}
          		}
          		else
          			output[outputPos++] = c;
          	}
        }
  }
}
