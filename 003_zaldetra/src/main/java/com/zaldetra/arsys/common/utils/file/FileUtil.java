package com.zaldetra.arsys.common.utils.file;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * File helpers. Most methods are static; the two resource lookups are instance methods because
 * they resolve names through this class and its class loader.
 */
public class FileUtil {

    private static final Logger      logger = PlatformLogFactory.getCommonLogger(FileUtil.class);

    public InputStream getFileAsStream(String fileName) {
        logger.info("Finding Resouce : " + fileName);

        // Lookup order is the context class loader first, then this class's loader, each tried
        // with the bare name and then with a leading slash. Returns null rather than throwing when
        // nothing matches, and the caller owns closing the stream.
        InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);

        if (is == null) {
            is = Thread.currentThread().getContextClassLoader().getResourceAsStream("/" + fileName);
        }

        if (is == null) {
            is = getClass().getClassLoader().getResourceAsStream(fileName);
        }

        if (is == null) {
            is = getClass().getClassLoader().getResourceAsStream("/" + fileName);
        }

        if (is == null) {
            logger.info("Not found : " + fileName);
        }

        return is;
    }

    public URL getFileAsURL(String fileName) {
        // Class.getResource resolves a name without a leading slash against this class's package
        // and one with a slash from the classpath root. The context loader fallbacks below always
        // treat the name as rooted. Returns null when all three fail, logged only at debug.
        URL url = getClass().getResource(fileName);

        if (url == null) {
            url = Thread.currentThread().getContextClassLoader().getResource(fileName);
        }

        if (url == null) {
            // Builds a package-relative path for the context loader. For example, "a.xml" becomes
            // "com/zaldetra/arsys/common/utils/file/a.xml".
            String tmp = getClass().getPackage().getName();
            tmp = tmp.replace('.', '/');
            tmp = tmp + "/" + fileName;
            url = Thread.currentThread().getContextClassLoader().getResource(tmp);
        }

        if (url == null) {
            logger.debug("failed to find the file: " + fileName);
        }
        return url;
    }

    /**
     * @param file1
     * @param file2
     * @param file3
     * @throws IOException
     */
    public static void concatenateFiles(String file1, String file2, String file3) throws IOException {
        SequenceInputStream f3 = null;
        FileInputStream f1 = null;
        FileInputStream f2 = null;
        BufferedInputStream inStream = null;
        BufferedOutputStream outStream = null;

        try {
            f1 = new FileInputStream(file1);
            f2 = new FileInputStream(file2);
            // Bytes of file1 come out first, then those of file2.
            f3 = new SequenceInputStream(f1, f2);

            inStream = new BufferedInputStream(f3);
            outStream = new BufferedOutputStream(System.out);

            // now read the bytes, and display results
            boolean eof = false;
            int byteCount = 0;

            while (!eof) {
                int c = inStream.read();
                if (c == -1) {
                    eof = true;
                } else {
                    outStream.write((char) c);
                    byteCount++;
                }
            }

            // use a String object to display the results
            String bytesRead = String.valueOf(byteCount);
            bytesRead += " bytes were read\n";

            outStream.write(bytesRead.getBytes(), 0, bytesRead.length());
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ie) {
                    logger.error("close instream failed", ie);
                }
            }
            if (outStream != null) {
                try {
                    outStream.flush();
                } catch (IOException ie) {
                    logger.error("flush outstream failed", ie);
                }
            }
            // SequenceInputStream.close also closes any streams it still holds, so the later
            // closes of f1 and f2 may act on closed streams.
            if (f3 != null) {
                try {
                    f3.close();
                } catch (IOException ie) {
                    logger.error("close sequence stream failed", ie);
                }
            }
            if (f1 != null) {
                try {
                    f1.close();
                } catch (IOException ie) {
                    logger.error("close file: " + file1 + " failed", ie);
                }
            }
            if (f2 != null) {
                try {
                    f2.close();
                } catch (IOException ie) {
                    logger.error("close file: " + file2 + " failed", ie);
                }
            }
        }
    }

    /**
     * Read the bytes of the file into the bytes array
     *
     * @param filePathName
     * @return Bytearray of the file
     */
    public static byte[] readBytesFromFile(String filePathName) throws IOException {
        File file = new File(filePathName);
        return readBytesFromFile(file);
    }

    /**
     * Read the bytes of the file into the bytes array
     *
     * @param file
     * @return Bytearray of the file
     */
    public static byte[] readBytesFromFile(File file) throws IOException {
        return readBytesFromFile(file, 0, -1);
    }

    /**
     * Read the bytes of the file starting with the offset for the specified number of bytes
     *
     * @param file
     * @param offset
     * @param length
     *            number of bytestoread,if set to -1 then read the whole file
     * @return Bytearray of the file
     */
    public static byte[] readBytesFromFile(File file, int offset, int length) throws IOException {

        // A null file and a zero length both give null, not an empty array, so callers must check
        // for null. A negative offset is treated as 0.
        if (file == null) {
            return null;
        }

        if (length == 0) {
            return null;
        }
        if (offset < 0) {
            offset = 0;
        }

        // A directory or a missing path fails here with the canonical path in the message.
        if (!file.isFile()) {
            throw new FileNotFoundException("Cannot find the file specified "
                + file.getCanonicalPath());
        }

        int numBytesToRead = length;

        // A negative length means the whole file, sized from File.length() at this moment.
        if (length < 0) {
            long fileSize = file.length();

            if (fileSize > Integer.MAX_VALUE) {
                logger.error("Cannot read the whole file " + file.getCanonicalFile()
                    + ". Can only read " + Integer.MAX_VALUE + " bytes a time");
            }

            numBytesToRead = (int) Math.max(0, fileSize - offset);
        }

        // The stream is opened before the try, so if opening fails there is nothing to close.
        InputStream fStream = new FileInputStream(file);
        final BufferedInputStream inputStream = new BufferedInputStream(fStream);

        byte[] bytes = null;
        try {

            // The array holds exactly the bytes requested. Only whole-file reads are checked for a
            // short read. With an explicit length, a short read leaves the tail of the array as
            // zero bytes.
            bytes = new byte[numBytesToRead];

            inputStream.skip(offset);

            // Read in the bytes
            int numBytesRead = inputStream.read(bytes, 0, numBytesToRead);

            // Ensure that we read the whole file.
            if (length < 0 && numBytesRead < numBytesToRead) {
                final String msg = "Could not read the whole file " + file.getCanonicalFile();
                logger.error(msg);
                throw new IOException(msg);
            }

        } finally {
            // Close the input stream and return bytes
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ie) {// We don't want to fail for some reason
                    logger.error("Encountered error while closing file "
                        + file.getCanonicalFile());
                }
            }
            // Closing the buffered stream has already closed fStream. Closing a FileInputStream a
            // second time does nothing.
            if (fStream != null) {
                try {
                    fStream.close();
                } catch (IOException ie) {// We don't want to fail for some reason
                    logger.error("Encountered error while closing file "
                        + file.getCanonicalFile());
                }
            }
        }

        return bytes;
    }

    public static byte[] readBytesFromURL(URL url) throws IOException {
        byte[] b = null;

        InputStream stream = null;
        try {
            // The URL must not be null. Unlike the file readers, a failure while closing is not
            // caught here and reaches the caller.
            stream = url.openStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buf = new byte[4096];
            int numBytesRead;
            while ((numBytesRead = stream.read(buf)) != -1) {
                out.write(buf, 0, numBytesRead);
            }
            b = out.toByteArray();
        } finally {
            if (stream != null) {
                stream.close();
            }
        }

        return b;
    }

    /**
     * Writes the bytes into the file specified
     *
     * @param buffer
     *            Bytes to be written
     * @param filePathName
     *            Filename of the file
     * @return boolean if successful then true of false
     */
    public static boolean writeBytesIntoFile(byte[] buffer, String filePathName) throws IOException {
        return writeBytesIntoFile(buffer, filePathName, false);
    }

    /**
     * Writes the bytes into the file specified
     *
     * @param buffer
     *            Bytes to be written
     * @param filePathName
     *            Filename of the file
     * @param changePermissions
     *            True if the file has to be made readable, writable and executable for all
     * @return boolean if successful then true of false
     */
    public static boolean writeBytesIntoFile(byte[] buffer,
                                             String filePathName,
                                             boolean changePermissions) throws IOException {
        // A null buffer writes nothing, and the method still returns true. This method only ever
        // returns true; failures surface as IOException.
        if (buffer != null) {

            // Without the append flag an existing file is truncated, and a missing one is created.
            final FileOutputStream outputStream = new FileOutputStream(filePathName);

            // Write the bytes into file

            try {
                outputStream.write(buffer);
                outputStream.flush();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable ie) {
                        // Ignore it
                    }
                }
            }

            if (changePermissions) {
                // Run chmod with 777 permissions
                try {
                    final File file = new File(filePathName);
                    if (file.exists()) {
                        // ownerOnly=false grants each right to all users. On non-Windows systems a
                        // chmod 777 process is also started.
                        file.setExecutable(true, false);
                        file.setWritable(true, false);
                        file.setReadable(true, false);

                        final String os = System.getProperty("os.name");
                        if (!os.startsWith("Win")) {
                            final Runtime run = Runtime.getRuntime();
                            // exec does not wait for chmod to finish, and its exit status is not
                            // checked.
                            run.exec(new String[] {"chmod", "777", filePathName});
                        }
                        logger.debug("Set the permissions of the file to rwx for " + filePathName);
                    } else {
                        logger.debug("File does not exist " + filePathName);
                    }

                } catch (Throwable ie) {
                    // Any failure while changing permissions is only logged. The bytes are already
                    // written and the method still returns true.
                    logger.error("Error while setting the permissions of the file to rwx for "
                        + filePathName);
                }
            }
        }

        return true;
    }

    /**
     * Writes the bytes into the file specified. If the file already exists, the bytes will be
     * overwritten.
     *
     * @param buffer
     *            Bytes to be written
     * @param file
     *            File to which bytes have to be written
     * @return boolean if successful then true of false
     * @see #appendBytesIntoFile(byte[],String)
     */
    public static boolean writeBytesIntoFile(byte[] buffer, File file) throws IOException {

        // The file is truncated when the stream opens, so a null buffer leaves it empty and then
        // fails with NullPointerException.
        final FileOutputStream outputStream = new FileOutputStream(file);

        // Write the bytes into file
        try {
            outputStream.write(buffer);
            outputStream.flush();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable ie) {
                    // Ignore it
                }
            }
        }

        return true;
    }

    /**
     * Appends the bytes to the file specified. If the file does not exist, the file
     * will be created.
     *
     * @param buffer
     *            Bytes to be appended to file
     * @param filePathName
     *            Filename of the file to which the bytes have to be appended
     * @return boolean if successful then true of false
     * @see #writeBytesIntoFile(byte[],String)
     */
    public static boolean appendBytesIntoFile(byte[] buffer, String filePathName) throws IOException {

        // Append mode creates the file if it is missing and otherwise writes after the existing
        // bytes.
        final FileOutputStream outputStream = new FileOutputStream(filePathName, true);

        // Write the bytes into file
        try {
            outputStream.write(buffer);
            outputStream.flush();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable ie) {
                    // Ignore it
                }
            }
        }

        return true;
    }

    /**
     * Appends the bytes to the file specified. If the file does not exist, the file
     * will be created.
     *
     * @param buffer
     *            Bytes to be appended to file
     * @param file
     *            File to which the bytes have to be appended
     * @return boolean if successful then true of false
     * @see #writeBytesIntoFile(byte[],File)
     */
    public static boolean appendBytesIntoFile(byte[] buffer, File file) throws IOException {

        final FileOutputStream outputStream = new FileOutputStream(file, true);

        // Write the bytes into file
        try {
            outputStream.write(buffer);
            outputStream.flush();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable ie) {
                    // Ignore it
                }
            }
        }

        return true;
    }

    /**
     * Reads a file and returns the string content of file
     *
     * @param filePath
     *            Full path of the file to be read
     * @return String content of file
     */
    public static String readFromFile(String filePath) {
        // A missing file prints a stack trace and returns null. A read error inside the reader
        // overload also yields null.
        String content = null;
        BufferedReader in = null;

        try {
            in = new BufferedReader(new FileReader(filePath));
            // The reader overload closes in itself. The close in finally repeats it, and
            // BufferedReader ignores a second close.
            content = readFromFile(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return content;
    }

    /**
     * Read from BufferedReader as many lines as possible, consistent with line.separator property
     * of the OS
     *
     * @param br
     *            - InputStream to be read -ve : If br == null
     * @return String read from buffered reader
     */
    public static String readFromFile(BufferedReader br) {
        final StringBuffer strBuff = new StringBuffer();
        String str;
        // readLine strips "\n", "\r\n" or "\r", and each line is rejoined with the platform
        // separator. For example, "a\r\nb\r\n" read on Unix gives "a\nb\n" before trimming.
        final String lineSeparator = System.getProperty("line.separator");
        // FileNotFoundException must be caught before its superclass IOException. Both return
        // null. The reader is closed only when reading succeeds; after an error it stays open for
        // the caller.
        try {
            while ((str = br.readLine()) != null) {
                strBuff.append(str).append(lineSeparator);
            }
            br.close();
        } catch (FileNotFoundException e) {
            logger.error("File Not Found while trying to read ", e);
            return null;
        } catch (IOException e1) {
            logger.error("IOException  while trying to read file", e1);
            return null;
        }

        // trim drops the final separator, but also leading and trailing whitespace of the whole
        // content. An empty input gives "".
        return strBuff.toString().trim();
    }

    /**
     * Reads the lines from the file, skipping comment lines and blank lines.
     *
     * @param filePath
     *            Absolute path of the file to read
     * @return All the lines in the file
     * @see #readLinesFromFile(BufferedReader,boolean,boolean)
     */
    public static List<String> readLinesFromFile(String filePath) {
        List<String> lines = null;
        BufferedReader in = null;

        try {
            in = new BufferedReader(new FileReader(filePath));
            // This overload always drops comment lines and blank lines.
            final boolean ignoreCommentLines = true;
            final boolean ignoreBlankLines = true;
            lines = readLinesFromFile(in, ignoreCommentLines, ignoreBlankLines);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return lines;
    }

    /**
     * @param br
     *            - InputStream to be read -ve : If br == null
     * @param skipCommentLines
     *            True if comment lines have to be ignored
     * @param ignoreBlankLines
     *            True if the blank lines have to be excluded from the list
     * @return Lines read from buffered reader
     */
    public static List<String>
        readLinesFromFile(BufferedReader br, boolean skipCommentLines, boolean ignoreBlankLines) {
        List<String> lines;
        String str;
        final String lineSeparator = System.getProperty("line.separator");
        lines = new ArrayList<String>();
        try {
            while ((str = br.readLine()) != null) {

                // skip comment lines if it is set so
                if (skipCommentLines) {
                    // Only with comment skipping are stored lines trimmed; otherwise they are kept
                    // exactly as read. A comment is a line whose first non-blank character is "#".
                    str = str.trim();
                    if (str.startsWith("#")) {
                        continue;
                    }
                }
                // ignore blank lines if it is set so
                if (ignoreBlankLines && str.trim().length() == 0) {
                    continue;
                }

                lines.add(str);
            }
            br.close();
        } catch (FileNotFoundException e) {
            logger.error("File Not Found while trying to read ", e);
            return null;
        } catch (IOException e1) {
            logger.error("IOException  while trying to read file", e1);
            return null;
        }

        return lines;
    }

    /**
     * Writes string to Text file
     *
     * @param fileToWrite
     *            File to wite
     * @param stringToWrite
     *            String to be written to file
     * @return boolean if successful true of false
     */
    public static boolean writeToFile(File fileToWrite, String stringToWrite) {
        boolean success = false;
        BufferedWriter out = null;

        try {
            // FileWriter uses the platform default charset and truncates an existing file.
            // Failures return false instead of throwing.
            out = new BufferedWriter(new FileWriter(fileToWrite));
            out.write(stringToWrite);
            success = true;
        } catch (IOException e) {
            logger.error("Write to file failed ", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return success;
    }

    /**
     * Append string to Text file
     *
     * @param fileToWrite
     *            File to append to
     * @param stringToWrite
     *            String to be appended to file
     * @return boolean if successful true of false
     * @see #writeToFile(File,String)
     */
    public static boolean appendToFile(File fileToWrite, String stringToWrite) {
        boolean success = false;
        BufferedWriter out = null;

        try {
            // Append mode creates the file if it is missing.
            out = new BufferedWriter(new FileWriter(fileToWrite, true));
            out.write(stringToWrite);
            success = true;
        } catch (IOException e) {
            logger.error("Write to file failed ", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return success;
    }

    /**
     * Gets the file as a string object
     *
     * @param filePath
     *            Path of the file that has to be read
     * @return String content of file
     * @throws FileNotFoundException
     *             -ve: the path is not a file.
     * @throws IOException
     *             -ve: could not read the file
     */
    public static String getContentAsString(String filePath) throws FileNotFoundException,
        IOException {
        String content = null;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            final int x = fis.available();
            final byte b[] = new byte[x];
            fis.read(b);

            // Bytes are decoded with the platform default charset.
            content = new String(b);
        } finally {

            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        return content;
    }

    /**
     * Read the contents of a file based on the abstract file URL and return it as a string
     *
     */
    public static String getContentAsString(URL resourceUrl) throws IOException,
        FileNotFoundException {
        // getFile keeps percent escapes, so decoding turns "%20" into a space to match the name on
        // disk. URLDecoder also turns "+" into a space. The result is opened as a local path, so
        // only URLs that name a local file can be read.
        final String filename = URLDecoder.decode(resourceUrl.getFile(), "UTF-8");
        return getContentAsString(filename);
    }

    /**
     * Method to get the content from a resource in the classpath. Note that it does not support the
     * content as a directory in the classpath - only the file is supported
     *
     * @param classLoader
     *            for retrieving the resource from the class path
     * @param classpathResource
     *            path of the resource in the classpath
     *
     * @return the content of the resource as a string
     *
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static String getContentFromClassPathResource(ClassLoader classLoader, String classpathResource)
        throws IOException, FileNotFoundException {
        String content = null;

        BufferedReader br = null;
        InputStream rs = null;
        Reader is = null;
        try {
            // A missing resource gives a null stream, and wrapping it in InputStreamReader then
            // fails with NullPointerException, not FileNotFoundException.
            rs = classLoader.getResourceAsStream(classpathResource);
            is = new InputStreamReader(rs);
            br = new BufferedReader(is);
            // readFromFile closes br itself, so the closes below may act on closed readers.
            content = readFromFile(br);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioEx) {
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioEx) {
                }
            }

            if (rs != null) {
                try {
                    rs.close();
                } catch (IOException ioEx) {
                }
            }
        }

        return content;
    }

    /**
     * gets a resource from the classpath. the classloader used is the
     * thread context classloader
     */
    public static String getContentFromClassPathResource(String classpathResource) throws IOException,
        FileNotFoundException {
        return getContentFromClassPathResource(Thread.currentThread().getContextClassLoader(), classpathResource);
    }

    /**
     * Writes to File
     *
     * @param filePath
     *            Absolute path of file
     * @param stringToWrite
     *            String to be written to file
     * @return boolean if successful then true else false
     */
    public static boolean writeToFile(String filePath, String stringToWrite) {
        return writeToFile(new File(filePath), stringToWrite);
    }

    /**
     * check if the path specified is a valid working path with write permission
     *
     * @param absolutePath
     * @return boolean
     */
    public static boolean isValidPathWithWritePermission(String absolutePath) {
        boolean valid = false;
        File file = new File(absolutePath);
        // An existing path, file or directory, is valid only if it is writable. A missing path is
        // created as a directory along with its parents, so a path meant as a file name becomes a
        // directory.
        if (file.exists()) {
            if (file.canWrite()) {
                valid = true;
            }
        } else {

            try {
                // mkdirs returns false when any part cannot be created.
                valid = file.mkdirs();
            } catch (SecurityException e) {
                valid = false;
            }
        }
        return valid;
    }
}
