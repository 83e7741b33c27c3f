/*
 * Reads typed fields, one at a time, from a string whose fields are separated by backslashes;
 * subclasses use it to decode values held in that form. The constructor looks up the server
 * character set through the user and builds a scanner over the text. Each next method then pulls
 * one field and turns a missing or mistyped field into an ARException. readFixedPrefix cuts a
 * fixed-width piece off the front and restarts scanning on the rest.
 */
package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;

import java.util.Scanner;

abstract public class DelimitedTextReader {   
    static String errorMessage = "UnExpected Error while formatting";
    /**
     * This regex matches one literal backslash: the Java literal escapes it twice.
     */
    static final String DELIMITER = "\\\\";
    final static int NO_VALUE = -1;
    protected ARServerUser user;
    protected String text ;
    protected Scanner scanner;
    private String charSet;
    
    public DelimitedTextReader(ARServerUser inUser, String inText) throws ARException{
        user = inUser;
        text = inText;
        initScanner();
    }
    
    private void initScanner() throws ARException{
        charSet = user.getServerCharSet();
        if(text != null && text.length() != 0){
            // Empty or null text leaves the scanner null, so the next methods need non-empty text.
            scanner = new Scanner(text).useDelimiter(DELIMITER);    
        }
        else{
            scanner = null;
        }
    }
    
    protected int nextInt() throws ARException{
        if(!scanner.hasNextInt()){
            throwDecodeError();
        }
        return scanner.nextInt();
    }
    
    protected String nextString() throws ARException{
        if(!scanner.hasNext()){
            throwDecodeError();
        }
        return scanner.next();
    }
    
    protected long nextLong() throws ARException{
        if(!scanner.hasNextLong()){
            throwDecodeError();
        }
        return scanner.nextLong();
    }
    
    protected double nextDouble() throws ARException{
        String temp = scanner.hasNext() ? scanner.next() : null;
        if(temp == null){
            throwDecodeError();
        }
        double result = 0;
        try{
            result = Double.parseDouble(temp);
        }
        catch(NumberFormatException e){
            // an unparsable value is read as 0
        }
        return result;
    }
    protected String nextLine() throws ARException{
        if(!scanner.hasNextLine()){
            throwDecodeError();
        }
        return scanner.nextLine();
    }

    protected void throwDecodeError() throws ARException
	{
    	throw new ARException(2, 0, "Error while decoding.");
	}
    
    /**
     * Reads the rest of the current line and returns its characters 1 to len, skipping the first.
     * It then rescans what follows with the backslash delimiter. For "Xabc\7" and len 3 it returns
     * "abc", and the next int read is 7.
     */
    protected String readFixedPrefix(int len) throws ARException{
    	scanner.useDelimiter("\\Z");
    	String tmp = nextLine();
    	String dom = null;
    	dom = tmp.substring(1, len+1);
    	if(tmp != null){
        	scanner = new Scanner(tmp.substring(len+1)).useDelimiter(DELIMITER);
    	}
    	return dom;
    }
    protected String getCharSet() {
    	return charSet;
    }
}
