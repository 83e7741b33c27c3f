package com.zaldetra.arsys.apiext.data.ascii;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.apiext.data.ARImportException;
import com.zaldetra.arsys.apiext.data.ParseEvent;
import com.zaldetra.arsys.apiext.data.Parser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * This class implements simple delimited lines, where each
 * field is separated by a predetermined character. It implements
 * the base abstract methods.
 *
 * @see Parser
 */
public class ASCIIParser extends Parser
{
    /**
     * Separator between each field.
     */
    protected String separator = ",";
    /**
     * Flag indicating whether the data file contains the field name as first record.
     */
    protected boolean hasTitles = false;

    /**
     *  Constructs an ASCII parser.
     *
     * @param delimiter
     *            field separator: a delimiter between 2 field values.
     * @param hasTitles
     *            flag indicating whether the data file contains the field name
     *            as first record.
     */
    public ASCIIParser(String delimiter, boolean hasTitles)
    {
        this.hasTitles = hasTitles;
        this.separator = delimiter;
    }


    /**
     * This is the actual parser for the ascii format. It returns a {@link List}
     * of strings containing the fields contained in the row parameter.
     * @param row
     *            the String with the row in the format with delimited fields.
     * @return List of strings containing the fields contained in the row
     *         parameter.
     */
    protected List<String> parseLine(String row, int lineNr)
    {
        // With "," as separator: "a,,b" gives [a, "", b], "a," gives [a, ""], "," gives ["", ""]
        // and "" gives an empty list.
        List<String> result = new ArrayList<String>();
        int start = 0;
        StringBuffer ret = new StringBuffer();
        // A null row, as from an empty file, parses like an empty one.
        if (row == null)
        {
            row = "";
        }
        // Runs up to and including row.length(), so a field starting right after a trailing
        // separator is still read.
        while (start <= row.length())
        {
            ret.setLength(0);
            start = appendField(row, ret, start);
            // a position past the end of the row means there was no further field.
            if (start <= row.length())
            {
                result.add(ret.toString());
            }
            // appendField returns the separator's index, so this steps over the separator.
            start += separator.length();
        }
        return result;
    }

    /**
     * Append a field in row into result.
     *
     * @param row
     *            the entire line
     * @param result
     *            The built field so far.
     * @param start
     *            Current start position.
     * @return next start position
     */
    private int appendField(String row, StringBuffer result, int start)
    {
        // Returns the separator's index, row.length() after the last field, or row.length() + 1
        // when no field is left.
        int end = row.indexOf(separator, start);
        if (end == -1)
        {
            // The rest of the row is a field if a separator precedes it, or if the row has no
            // separator and is not empty.
            if ((start > 0 && row.charAt(start - 1) == separator.charAt(separator.length() - 1))
                    || (start == 0 && (row.substring(start).length() != 0)))
            {
                result.append(row.substring(start));
                return row.length();
            }else
            {
                return row.length() + 1;
            }

        }
        result.append(row.substring(start, end));
        return end;
    }

    /**
     * Opens the file for reading.
     *
     * @param fileName
     *            the name of the file to process.
     * @param charSet
     *            character set of the file; the platform default when empty.
     * @return {@link BufferedReader} to the opened file
     * @throws IOException
     *            error loading file
     */
    public BufferedReader openFile(String fileName, String charSet) throws IOException
    {
        FileInputStream dataFileStream;

        dataFileStream = new FileInputStream(fileName);

        InputStreamReader reader = null;
        // A null or empty charSet uses the platform default charset. The caller closes the
        // returned reader.
        if(charSet != null && charSet.length() > 0)
        {
            reader = new InputStreamReader(dataFileStream, charSet);
        }
        else
        {
            reader = new InputStreamReader(dataFileStream);
        }
        return new BufferedReader(reader);
    }

    /**
     * Parses a data file line by line and fires an event for each line.
     *
     * @param fileName
     *            Name of the file to process.
     * @throws IOException
     *            error loading file
     * @throws ARImportException
     *            when error generating event object
     * @throws ARException
     *            error caught from calling code
     */
    public void parseFile(String fileName) throws IOException, ARImportException, ARException
    {
        BufferedReader reader = null;
        try
        {
            // Opened with the platform default charset, unlike extractFirstLine, which takes one.
            reader = openFile(fileName, null);
            int lineNumber = 0;
            // Reading stops as soon as abort is set, unless copy-to-log is also set; then the
            // remaining lines are passed on unparsed.
            for (String line = reader.readLine(); line != null && (!this.isAbort() || this.isCopyToLog()); line = reader.readLine())
            {
                lineNumber++;
                if(this.isAbort() && this.isCopyToLog())
                {
                    ParseEvent pEvent = new ParseEvent(1, null, line);
                    fireEvent(pEvent);
                }
                else
                {
                    List<String> tokens = parseLine(line, lineNumber);
                    // With hasTitles the first line is always fired as titles, even when it has no
                    // fields.
                    if (lineNumber == 1 && isHasTitles())
                    {
                        ParseEvent pEvent = new ParseEvent(3, tokens, line);
                        fireEvent(pEvent);
                    }
                    else if (tokens.size() > 0)
                    {
                        // Only lines with at least one field get here; an empty line fires
                        // nothing.
                        ParseEvent pEvent = new ParseEvent(1, tokens, line);
                        fireEvent(pEvent);
                    }
                }
            }
            // Fired even when reading stopped early or the file was empty.
            ParseEvent pEvent = new ParseEvent(2);
            fireEvent(pEvent);
        }
        finally
        {
            if (reader != null)
            {
                reader.close();
            }
        }
    }

    /**
     * @return the separator
     */
    public String getSeparator()
    {
        return separator;
    }

    /**
     * @param separator
     *            the separator to set
     */
    public void setSeparator(String separator)
    {
        this.separator = separator;
    }

    /**
     * @return the hasTitles
     */
    public boolean isHasTitles()
    {
        return hasTitles;
    }

    /**
     * @param hasTitles
     *            the hasTitles to set
     */
    public void setHasTitles(boolean hasTitles)
    {
        this.hasTitles = hasTitles;
    }

    /**
     * Reads the first line of the file and splits it with the given delimiter,
     * which becomes the separator of this parser.
     */
    public List<String> extractFirstLine(String fileName, String delimiter, String charSet) throws IOException, ARImportException
    {
        // Replaces this parser's separator for all later parsing, not just for this call.
        this.separator = delimiter;
        BufferedReader reader = null;
        try
        {
            reader = openFile(fileName, charSet);
            String line = reader.readLine();
            // An empty file gives a null line and so an empty list.
            return parseLine(line, 0);
        }finally
        {
            if(reader != null)
            {
                reader.close();
            }
        }
    }
}
