/*
 * Holds the settings for one data file: its name, the directory it sits in, a type code, a title
 * flag, a field separator and a character set. setDataFile also derives path from the file's
 * absolute location, and setSeparator turns backslash escapes into control characters. clone
 * builds a separate instance with the same field values.
 */
package com.zaldetra.arsys.apiext.data;

import java.io.File;

public class FileOptions
{
    /**
     * Type codes offered for the type field; setType takes any string and does not check it
     * against these.
     */
    public interface FileType
    {
        String ASCII = "ASC";
        String CSV = "CSV";
        String ARX = "ARX";
        String XML = "XML";
    }

    private String dataFile;
    private String path;
    private String type = null;
    private boolean hasTitles = true;
    private String separator;
    private String charSet = null;

    public
    FileOptions()
    {
    }

    public String
    getDataFile()
    {
        return dataFile;
    }

    public void
    setDataFile(String dataFile)
    {
        this.dataFile = dataFile;
        // Overwrites path on every call, so a path given earlier by setPath is lost, while a later
        // setPath wins.
        derivePathFromFile(dataFile);
    }

    public boolean
    isHasTitles()
    {
        return hasTitles;
    }

    public void
    setHasTitles(boolean hasTitles)
    {
        this.hasTitles = hasTitles;
    }

    public String
    getSeparator()
    {
        return separator;
    }

    /**
     * Rebuilds separator from value, turning backslash followed by b, t, n, f or r into that
     * control character; the characters backslash, t, semicolon become a tab then a semicolon, and
     * any other backslash pair keeps both characters.
     */
    public void
    setSeparator(String value)
    {
        separator = "";
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; ++i)
        {
            // Tested first so the escape checks below never read chars[i + 1] past the end; a lone
            // trailing backslash is kept as is.
            if (i + 1 == chars.length)
            {
                separator += chars[i];   // we're at the end!
            }
            else if (chars[i] == '\\' && chars[i + 1] == 'b')
            {
                separator += "\b";
                ++i;
            }
            else if (chars[i] == '\\' && chars[i + 1] == 't')
            {
                separator += "\t";
                ++i;
            }
            else if (chars[i] == '\\' && chars[i + 1] == 'n')
            {
                separator += "\n";
                ++i;
            }
            else if (chars[i] == '\\' && chars[i + 1] == 'f')
            {
                separator += "\f";
                ++i;
            }
            else if (chars[i] == '\\' && chars[i + 1] == 'r')
            {
                separator += "\r";
                ++i;
            }
            else
            {
                separator += chars[i];
            }
        }
    }

    public String
    getType()
    {
        return type;
    }

    public void
    setType(String type)
    {
        this.type = type;
    }

    public String
    getPath()
    {
        return path;
    }

    public void
    setPath(String path)
    {
        this.path = path;
    }

    private void
    derivePathFromFile(String dataFile)
    {
        File f = new File(dataFile);
        String fullPath = f.getAbsolutePath();
        // With working directory /srv/data and name in.csv, the absolute path /srv/data/in.csv has
        // in.csv at index 10, and the minus one drops the separator, leaving /srv/data.
        String path = fullPath.substring(0, fullPath.lastIndexOf(f.getName()) - 1);
        this.path = path;
    }

    public String 
    getCharSet()
    {
        return charSet;
    }

    public void 
    setCharSet(String charSet)
    {
        this.charSet = charSet;
    }

    @Override
    public FileOptions
    clone()
    {
        // Fields are copied directly instead of through setDataFile, so path is kept as it was
        // rather than derived again.
        FileOptions fileOptions = new FileOptions();
        fileOptions.dataFile = dataFile;
        fileOptions.path = path;
        fileOptions.type = type;
        fileOptions.hasTitles = hasTitles;
        fileOptions.separator = separator;
        fileOptions.charSet = charSet;
        return fileOptions;
    }
}
