package com.zaldetra.arsys.apiext.data.csv;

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
 * This class implements CSV rules to parse lines. By default the separator is
 * set to commas, and the qualifier is set to double quote.
 *
 * @see Parser
 */
public class CSVParser extends Parser
{

    /**
     * Default separator: coma.
     */
    protected char separator = (char) 44;  // comma

    /**
     * To denote end of file.
     */
    private final int endOfInput = 0xffff;

    /**
     * Default delimiter: double quote.
     */
    protected char qualifier = (char) 34;  // double quote

    /**
     * Flag indicating whether the data file contains the field name as first
     * record.
     */
    protected boolean hasTitles = false;

    /**
     * Constructs a CSV parser.
     *
     * @param hasTitles
     *            flag indicating whether the data file contains the field name
     *            as first record.
     */
    public CSVParser(boolean hasTitles)
    {
        this.hasTitles = hasTitles;
    }

    /**
     * Splits a row into its fields, honouring the qualifier.
     */
    protected List<String> parseLine(String row, int lineNr)
    {
        // Qualified fields may hold separators and doubled qualifiers: "x,y",z gives the two
        // fields x,y and z, and "a""b" gives a"b. "a," gives [a, ""] and "" gives an empty list.
        List<String> tokens = new ArrayList<String>();

        StringBuffer ret = new StringBuffer();

        if (row == null)
        {
            row = "";
        }
        for(int j = 0; j <= row.length(); j++)
        {
            ret.setLength(0);
            // The opening qualifier is skipped. Each helper returns the separator's index, so the
            // loop's j++ steps past it.
            if(j < row.length() && row.charAt(j) == qualifier)
            {
                j++; // move to next character.
                j = appendQualifiedField(row, ret, j);
            }
            else
            {
                j = appendPlainField(row, ret, j);
            }
            // A return of row.length() + 1 means no field was found.
            if(j <= row.length())
            {
                tokens.add(ret.toString());
            }
        }
        return tokens;
    }

    /**
     * Appends a field from row: all field begins with this qualifier separator.
     *
     * @param row
     *            entire row
     * @param ret
     *            out string buffer bin
     * @param offset
     *            current offset
     * @return
     * 			: the end of the field (the next separator)
     */
    private int appendQualifiedField(String row, StringBuffer ret, int offset)
    {
        // append as long as not end
        int len = row.length();
        // Returns the index of the separator after the closing qualifier, or of a closing
        // qualifier at row end. Without a closing qualifier the field runs to the end of the row.
        int k;
        // scan through a qualified field
        for (k = offset; k < len; k++)
        {
            // when encountering a qualfier check the followin character.
            // if that is also a qualifier (as in "say ""hello"" twice" we
            //  need to append one " and advance by 1.
            if(row.charAt(k) == qualifier && (k + 1) < len )
            {
                // A doubled qualifier adds one qualifier to the field and skips the second one.
                if(row.charAt(k + 1) == qualifier )
                {
                    k = k +1;
                    // continue on.
                }
                else if(row.charAt(k +1) == separator)
                {
                    // we have a field containing a separator: end the field.
                    return k + 1;
                }
            }
            else if(row.charAt(k) == qualifier && k + 1 == len )
            {
                // this is the end of the line: return.
                return  k;
            }
            // A qualifier followed by anything other than a qualifier or a separator is kept as
            // text.
            ret.append(row.charAt(k));
        }
        return k;
    }



    /**
     * Appends a field from row.
     *
     * @param row
     *            entire row
     * @param ret
     *            out string buffer
     * @param offset
     *            current offset
     * @return next offset pos
     */
    private int appendPlainField(String row, StringBuffer ret, int offset)
    {
        // lookup the next separator : substring until.
        int off1 = row.indexOf(separator, offset);
        if(off1 == -1)
        {
            // The rest of the row is a field if a separator precedes it, or if the row has no
            // separator and is not empty.
            if ((offset > 0 && row.charAt(offset - 1) == separator)
                || (offset == 0 && (row.substring(offset).length() != 0)))
            {
                ret.append(row.substring(offset));
                return row.length();
            }else
            {
                // Tells parseLine there is no field left, as for an empty row.
                return row.length()+1;
            }
        }
        else
        {
            ret.append(row.substring(offset, off1));
            return off1;
        }
    }

    /**
     * Opens the file for reading.
     *
     * @param fileName name of the file to process.
     * @param charSet character set of the file; the platform default when empty.
     * @return {@link BufferedReader} to the opened file
     * @throws IOException error loading file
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
     * Reads one record; line breaks inside qualifiers belong to the record.
     *
     * @param fileReader
     *            the opened file
     * @param headerSize
     *            number of title columns; 0 reads plain lines.
     * @return the record, or null at end of file
     */
    private String readRecord(BufferedReader fileReader, int headerSize)  throws IOException
    {
        int columnCount = 1;
        StringBuffer sb = new StringBuffer();
        boolean inString = false;

        // Any title count above zero switches to reading by character, which keeps quoted line
        // breaks inside one record.
        if (0 == headerSize)
        {
            // csv with no header means we need to process each line as a record
            return fileReader.readLine();
        }
        char cc;
        // end of input (-1) becomes 0xffff once cast to char
        while ((cc = (char) fileReader.read()) != -1)
        {
            // A last record without a line break is still returned; null comes only when nothing
            // was read.
            if (endOfInput == cc)
            {
                // end of file:
                if (sb.length() == 0)
                {
                    //nothing read, return null
                    return null;
                }
                // some chars read, need to return them
                return sb.toString();
            }

            // A doubled quote toggles twice, so "" inside a quoted field leaves the reader inside
            // it.
            if (qualifier == cc)
            {
                inString = !inString;
            }

            // are we at the end of a record
            if (!inString && (cc == '\r' || cc == '\n'))
            {
                // The line break is not kept. \r and \n each end a record, so \r\n leaves an empty
                // record that parseLine turns into no fields.
                return sb.toString();
            }

            sb.append(cc);

            // field separators only need to be found when not in string
            if (!inString && ',' == cc)
            {
                columnCount++;
            }
        }
        return sb.toString();
    }


    /**
     * Fires the title line first when hasTitles, then one event per record, then an end event. The
     * reader is closed even if a handler throws.
     */
    public void parseFile(String fileName, String charSet) throws IOException, ARImportException, ARException
    {
        BufferedReader reader = null;
        try
        {
            reader = openFile(fileName, charSet);
            String line = null;
            // Incremented before each record, so the first record is number 2 whether or not
            // titles were read.
            int lineNumber = 1;
            int tokenCount = 0;

            if(this.isHasTitles())
            {
                // Titles are read with readLine, so a quoted line break in the title row splits
                // it.
                line = reader.readLine();

                // When already aborted or copying to the log, no title event fires and tokenCount
                // stays 0, so records are read line by line.
                if(line != null && !this.isAbort() && !this.isCopyToLog())
                {
                    List<String> tokens = parseLine(line, lineNumber);
                    ParseEvent pEvent = new ParseEvent(3, tokens, line);
                    fireEvent(pEvent);
                    tokenCount = tokens.size();
                }
            }

            line = readRecord(reader, tokenCount);
            // After an abort, records are still read only when copy-to-log is set.
            while ((line != null) && (!this.isAbort() || (this.isAbort() && this.isCopyToLog())))
            {
                lineNumber++;
                if(this.isAbort() && this.isCopyToLog())
                {
                    // The raw record goes on without tokens.
                    ParseEvent pEvent = new ParseEvent(1, null, line);
                    fireEvent(pEvent);
                }
                else
                {
                    List<String> tokens = parseLine(line, lineNumber);
                    // Empty records fire nothing.
                    if (tokens.size() > 0)
                    {
                        ParseEvent pEvent = new ParseEvent(1, tokens, line);
                        fireEvent(pEvent);
                    }
                }
                line = readRecord(reader, tokenCount);
            }
            // Fired even when the loop ended on an abort.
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
     * @return the qualifier
     */
    public char getQualifier()
    {
        return qualifier;
    }

    /**
     * @param qualifier the qualifier to set
     */
    public void setQualifier(char qualifier)
    {
        this.qualifier = qualifier;
    }

    /**
     * @return the separator
     */
    public char getSeparator()
    {
        return separator;
    }

    /**
     * @param separator the separator to set
     */
    public void setSeparator(char separator)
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
     * @param hasTitles the hasTitles to set
     */
    public void setHasTitles(boolean hasTitles)
    {
        this.hasTitles = hasTitles;
    }

    /**
     * Reads the first line of the file and splits it into fields.
     */
    public List<String> extractFirstLine(String fileName, String charSet) throws IOException, ARImportException
    {
        BufferedReader reader = null;
        try
        {
            reader = openFile(fileName, charSet);
            String line = reader.readLine();
            // An empty file gives a null line and so an empty list. A quoted line break in the
            // first row ends it.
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
