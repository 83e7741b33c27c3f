/*
 * Reads values one at a time from a text whose fields are separated by single backslashes, for
 * subclasses that decode stored qualifier data. The constructor wraps the text in a Scanner, and
 * the protected read methods take successive tokens from it, throwing an ARException with code 2
 * when the next token is missing or of the wrong type.
 */
package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;

import java.util.Scanner;

public abstract class DelimitedQualifierReader {

    static String formatErrorMessage = "UnExpected Error while formatting";
    /**
     * Regex for one literal backslash character.
     */
    static final String DELIMITER = "\\\\";
    static final int NONE = -1;

    protected ARServerUser user;
    protected Scanner scanner;
    protected String text = null;

    public DelimitedQualifierReader(ARServerUser user, String text) {
        this.user = user;
        this.text = text;
        initScanner();
    }
    
    private void initScanner() {
    	// Null or empty text leaves no scanner at all.
    	if(text==null || text.length()==0) {
    		scanner = null;
    	}
    	else {
    		scanner = new Scanner(text).useDelimiter(DELIMITER);
    	}
    }

    protected int readInt() throws ARException {
        if (!scanner.hasNextInt()) {
            throwDecodeError();
        }
        return scanner.nextInt();
    }

    protected String readString() throws ARException {
        if (!scanner.hasNext()) {
            throwDecodeError();
        }
        return scanner.next();
    }

    protected long readLong() throws ARException {
        if (!scanner.hasNextLong()) {
            throwDecodeError();
        }
        return scanner.nextLong();
    }

    protected double readDouble() throws ARException {
        if (!scanner.hasNextDouble()) {
            throwDecodeError();
        }
        return scanner.nextDouble();
    }

    protected String readLine() throws ARException {
        if (!scanner.hasNextLine()) {
            throwDecodeError();
        }
        return scanner.nextLine();
    }

    protected void throwDecodeError() throws ARException {
        throw new ARException(2, 0, "Error while decoding.");
    }
    
    // Reads the rest of the input, returns the len characters following its first
    // character and continues scanning the text behind them.
    protected String readSubstring(int len) throws ARException {
    	String substr = null, line = null; 
    	// Switching to the end-of-input delimiter makes the next token the whole remaining text,
    	// including the backslash left in front of it. For remaining text "\hello\7" and len 5,
    	// the result is "hello" and scanning resumes on "\7".
    	scanner.useDelimiter("\\z");
    	line = readString();
    	substr = line.substring(1, len+1);
    	if(line != null) {
    		scanner = new Scanner(line.substring(len+1)).useDelimiter(DELIMITER);
        }
    	return substr;
    }
    	

}
