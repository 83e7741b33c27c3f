package com.zaldetra.arsys.utils;

import com.zaldetra.arsys.artranscode.ARCharSet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

/**
 * Class to read/write to local file system
 */
public class ARFileHandler {

    /**
     * Logger for ARFileHandler
     */
    private static Logger logger = Logger.getLogger(ARFileHandler.class);

    /**
     * Private empty constructor to prevent instances creation
     */
    private ARFileHandler() {
    }

    /**
     * read in text file and return the string of it
     *
     * @param path        - file path
     * @param builderOut  - to return the charset
     * @return string content of the file
     * @throws IOException
     */
    public static String readTextFile(String path, StringBuilder builderOut) throws IOException {
        // The file is read twice: first only its first line, to find a "char-set:" header, then
        // the whole file decoded in that charset. The charset used is appended to builderOut, or
        // "utf-8" when the first line has none.
        String charset = null;
        String line = null;
        String readInString = "";

        BufferedReader bufReader = null;
        try {
            // FileReader decodes with the platform default charset, so the header is found only
            // where its text reads the same in that charset.
            bufReader = new BufferedReader(new FileReader(path));
            while ((line = bufReader.readLine()) != null) {
                if (line != null) {
                    int index = 0;
                    // looking for the "char-set:" header
                    if (line.contains("char-set:")) {
                        // The charset is everything after the line's first colon, trimmed, so
                        // "char-set: utf-8" gives "utf-8".
                        if ((index = line.indexOf(":")) < line.length()) {
                            charset = line.substring(index + 1).trim();
                            builderOut.append(charset);
                        }
                    }
                }
                // Only the first line is examined; a header on any later line is ignored.
                break; // charset info must be in 1st line
            }
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    logger.error("close file: " + path + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
        //can not find charset information using default utf-8
        if(charset == null){
            charset = "utf-8";
            builderOut.append(charset);
        }

        // read in the string
        StringBuilder sb = new StringBuilder();
        FileInputStream finStream = null;
        InputStreamReader inReader = null;
        Reader r = null;

        try {
            finStream = new FileInputStream(path);
            // An unknown charset name fails here with UnsupportedEncodingException. That is an
            // IOException, so it is logged below and passed on to the caller.
            inReader = new InputStreamReader(finStream, charset);
            r = new BufferedReader(inReader);


            int ch;
            while ((ch = r.read()) > -1) {
                sb.append((char) ch);
            }
            readInString = sb.toString();
        } catch (IOException ioe) {
            // Read failures are logged and passed on, so callers can tell a failed read from an
            // empty file.
            logger.error("open file: " + path + " failed", ioe); //$NON-NLS-1$ //$NON-NLS-2$
            throw ioe;
        } finally {
            // release the resources;
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    logger.error("close file: " + path + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            if (inReader != null) {
                try {
                    inReader.close();
                } catch (IOException e) {
                    logger.error("close file: " + path + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            if (finStream != null) {
                try {
                    finStream.close();
                } catch (IOException e) {
                    logger.error("close file: " + path + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
        return readInString;
    }

    /**
     * Method to read a text file using the charset named in its first line,
     * or UTF-8 if there is none
     *
     * @param path The absolute file path
     * @return String representation of file's content
     * @throws IOException
     */

    public static String readTextFile(String path) throws IOException {
        return readTextFile(path, new StringBuilder());
    }

    /**
     * Method to read and convert customer's data
     *
     * @param path        path to the customer's file
     * @param charsetName name of the file character set
     * @return
     * @throws IOException
     */
    public static byte[] readAndConvertTextFile(String path, String charsetName) throws IOException {
        // Text is decoded with the file's own header charset (see readTextFile) and re-encoded in
        // charsetName; a null charsetName means UTF-8.
        if (charsetName == null) {
            charsetName = "utf-8";
        }
        return readTextFile(path).getBytes(charsetName);
    }

    /**
     * Method to replace charset information in imported file
     *
     * @param fileContent
     * @param charset
     * @return
     * @throws UnsupportedEncodingException
     */
    public static byte[] replaceCharsetAndConvertByteBuffer(String fileContent, String charset) throws UnsupportedEncodingException {
        // Null or empty content gives null, not an empty array.
        if (fileContent == null || fileContent.length() < 1) {
            return null;
        }

        byte[] returnBytes = null;
        // The header is looked for only up to the first "\n"; a trailing "\r" is removed by the
        // trim below.
        int newlineIndex = fileContent.indexOf("\n");
        String firstLine = (newlineIndex >= 0) ? fileContent.substring(0, newlineIndex) : fileContent;
        String fileCharset = null;

        //------ get charset info from file's first line
        int index = 0;
        // looking for the "char-set:" header
        if (firstLine.contains("char-set:")) {
            if ((index = firstLine.indexOf(":")) < firstLine.length()) {
                fileCharset = firstLine.substring(index + 1).trim();
            }
        }

        //------ read in charset and convert the string to the ServerCharset based on the selected ServerCharset if needed
        if (needsCharsetConversion(firstLine, fileCharset, charset)) {
            if (fileCharset != null) {
                // String.replace substitutes every occurrence of the header charset name in the
                // content, not only the one in the header, with the server's name for the target
                // charset.
                fileContent = fileContent.replace(fileCharset, ARCharSet.getServerKnownCharSetString(charset));
            }
            //------ force to convert to utf-8 byte stream
            String initialCharset = (fileCharset != null) ? fileCharset : "utf-8";

            returnBytes = fileContent.getBytes(charset);

            logger.debug("read in file in " + initialCharset + ", converted to " + ARCharSet.getServerKnownCharSetString(charset));
        }

        if (returnBytes == null) {
            if (fileCharset != null) {
                // When no conversion is needed, the text is encoded back in the charset its header
                // names.
                returnBytes = fileContent.getBytes(fileCharset);
            } else {
                // Without a header, the platform default charset is used.
                returnBytes = fileContent.getBytes();
            }
        }

        return returnBytes;
    }


    /**
     * With a header and a target charset, conversion is needed unless the server charset name for
     * the header contains the target name; the test is a case-sensitive substring match. Without a
     * header it is needed only when the target is exactly "utf-8". A header with no target never
     * converts.
     */
    private static boolean needsCharsetConversion(String firstLine, String charset, String selectedCharset) {
        boolean convertCharset = false;
        int index = 0;

        if (charset != null && selectedCharset != null && firstLine.contains("char-set:")) {
            if ((index = firstLine.indexOf(":")) < firstLine.length()) {
                // The passed charset is only tested for null; the name is parsed again from the
                // first line, giving the same value the caller found.
                charset = firstLine.substring(index + 1).trim();

                // Names of three characters or fewer never trigger a conversion.
                if (charset != null && charset.length() > 3) {
                    String impotedFileServerCharSetName = ARCharSet.getServerCharSetName(charset);
                    convertCharset = !(impotedFileServerCharSetName.contains(selectedCharset));
                }
            }
        } else if (charset == null) {
            //------ force to convert to utf-8 byte stream
            if ("utf-8".equals(selectedCharset)) {
                convertCharset = true;
            }
        }

        return convertCharset;

    }

    /**
     * Method to concatenate two files. Uses SequenceInputStream to read the
     * files in sequence and writes them, without the first 500 bytes, to
     * standard output.
     *
     * @param inputFile1
     * @param inputFile2
     * @param targetFile
     * @throws IOException
     */
    public static void concatenateFiles(String inputFile1, String inputFile2,
                                        String targetFile) throws IOException {
        FileInputStream fistream1 = null;
        FileInputStream fistream2 = null;
        SequenceInputStream sistream = null;
        BufferedInputStream ibstream = null;
        BufferedOutputStream obstream = null;
        try {
            fistream1 = new FileInputStream(inputFile1);
            fistream2 = new FileInputStream(inputFile2);
            sistream = new SequenceInputStream(fistream1, fistream2);
            ibstream = new BufferedInputStream(sistream);

            obstream = new BufferedOutputStream(System.out);

            // read and write to the input stream
            boolean eof = false;
            int ch;
            int chctr = 0;
            // skip the first 500 bytes
            ibstream.skip(500);
            while (!eof) {
                if ((ch = ibstream.read()) != -1) {
                    // write(int) keeps only the low eight bits, so the char cast leaves each byte
                    // unchanged.
                    obstream.write((char) ch);
                    chctr++;
                } else {
                    eof = true;
                }
            }
            String chCnt = String.valueOf(chctr);
            String outStr = chCnt + " bytes were read" + "\n";
            // The message is ASCII, so its byte count equals outStr.length().
            obstream.write(outStr.getBytes(), 0, outStr.length());
        } finally {
            // release resources
            if (ibstream != null) {
                try {
                    ibstream.close();
                } catch (IOException e) {
                    logger.error("close instream failed", e); //$NON-NLS-1$
                }
            }
            // The buffered stream is only flushed, since closing it would close System.out.
            if (obstream != null) {
                try {
                    obstream.flush();
                } catch (IOException e) {
                    logger.error("flush outstream failed", e); //$NON-NLS-1$
                }
            }
            if (fistream1 != null) {
                try {
                    fistream1.close();
                } catch (IOException e) {
                    logger.error("close file: " + inputFile1 + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            if (fistream2 != null) {
                try {
                    fistream2.close();
                } catch (IOException e) {
                    logger.error("close file: " + inputFile2 + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }

        }
    }

    /**
     * Read the file into a byte array.
     *
     * @param path path to the file
     * @return <code>byte[]</code>
     * @throws IOException
     */
    public static byte[] readBytesFromFile(String path) throws IOException {
        return readBytesFromFile(new File(path));
    }

    /**
     * Read the file into a byte array.
     *
     * @param file <code>File</code>
     * @return <code>byte[]</code>
     * @throws IOException
     */
    public static byte[] readBytesFromFile(File file) throws IOException {
        // -1 and -1 read the whole file into an array of its size.
        return readBytesFromFile(file, -1, -1);
    }

    /**
     * Read the file into a byte array.
     *
     * @param file    the {@link File} to read
     * @param toffset   start reading at
     * @param length  how much to read
     * @return <code>byte[]</code>
     * @throws IOException
     */
    public static byte[] readBytesFromFile(File file, int toffset, long length) throws IOException {
        // Offset and length refer to the returned array, not the file. The file is always read
        // from its start into bytes[toffset..length-1], and slots before toffset stay zero:
        // toffset 4 with length 10 reads the first 6 bytes of the file. A negative length means
        // the whole file, and a negative offset means 0.
        FileInputStream stream = null;
        // The stream is opened before the try, so an open failure leaves nothing to close.
        stream = new FileInputStream(file);
        byte[] bytes = null;
        try {

            // Get the size of the file
            if (length < 0) {
                length = file.length();
            } else if (length > Integer.MAX_VALUE) {
                String msg = "file " + file.getCanonicalFile() + " with size of : " + length + ", is too large."; //$NON-NLS-1$
                logger.error(msg);
            }

            // Create the byte array to hold the data
            bytes = new byte[(int) length];

            if(toffset < 0) toffset = 0;
            // Read in the bytes
            int numRead = 0;

            // read may return fewer bytes than asked, so the loop continues until the array is
            // full or read returns -1 at end of file.
            while (toffset < bytes.length && (numRead = stream.read(bytes, toffset, bytes.length - toffset)) >= 0) {
                toffset += numRead;
            }

            // Ensure all the bytes have been read in
            if (toffset < bytes.length) {
                String msg = "Could not completely read file " + file.getCanonicalFile(); //$NON-NLS-1$
                logger.error(msg);
                throw new IOException(msg);
            }
        } finally {
            stream.close();
        }
        return bytes;
    }

    /**
     * Method to write into disk.
     *
     * @param bytes
     * @param path used to write
     * @return true if operation was successful
     * @throws IOException
     */
    public static boolean writeBytesIntoFile(byte[] bytes, String path) throws IOException {
        // Null bytes write nothing and leave any existing file untouched, but the result is still
        // true. Every writer here returns true and reports failure only by exception.
        if (bytes != null) {
            FileOutputStream fostream = null;
            try {
                // Opening without the append flag truncates an existing file.
                fostream = new FileOutputStream(path);
                fostream.write(bytes);
                fostream.flush();
            } finally {
                if (fostream != null)
                    fostream.close();
            }
        }
        return true;
    }

    /**
     * @param buffer
     * @param file
     * @return
     * @throws IOException
     */
    public static boolean writeBytesIntoFile(ARByteArrayBuffer buffer, File file) throws IOException {
        FileOutputStream fostream = null;
        try {
            fostream = new FileOutputStream(file);
            fostream.write(buffer.getBuffer());
            fostream.flush();
        } finally {
            if (fostream != null)
                fostream.close();
        }
        return true;
    }

    /**
     * @param bytes
     * @param file
     * @return
     * @throws IOException
     */
    public static boolean writeBytesIntoFile(byte[] bytes, File file) throws IOException {
        FileOutputStream fostream = null;
        try {
            fostream = new FileOutputStream(file);
            fostream.write(bytes);
            fostream.flush();
        } finally {
            if (fostream != null)
                fostream.close();
        }
        return true;
    }

    /**
     * Method to append  bytes into a file.
     *
     * @param bytes
     * @param path used to write
     * @return true if operation was successful
     * @throws IOException
     */
    public static boolean appendBytesIntoFile(byte[] bytes, String path) throws IOException {
        FileOutputStream fostream = null;
        try {
            // Bytes are appended to the end, and the file is created if it does not exist.
            fostream = new FileOutputStream(path, true);
            fostream.write(bytes);
            fostream.flush();
        } finally {
            if (fostream != null)
                fostream.close();
        }
        return true;
    }

    /**
     * Method to append  bytes into a file.
     *
     * @param bytes
     * @param file used to write
     * @return true if operation was successful
     * @throws IOException
     */
    public static boolean appendBytesIntoFile(byte[] bytes, File file) throws IOException {
        FileOutputStream fostream = null;
        try {
            fostream = new FileOutputStream(file, true);
            fostream.write(bytes);
            fostream.flush();
        } finally {
            if (fostream != null)
                fostream.close();
        }
        return true;
    }
    
    /**
     * Method to write an object into file using {@link java.io.ObjectOutputStream}
     *
     * @param path      path of serilaized fill
     * @param objToSave object needs to be serialized
     * @throws IOException
     */
    public static void serializeObject(String path, Object objToSave) throws IOException {
        // Close failures are swallowed, so only errors from opening or writing propagate.
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(path);
            // The ObjectOutputStream constructor already writes the stream header, so it can throw
            // after fos is open; the fos close below covers that case.
            oos = new ObjectOutputStream(fos);
            oos.writeObject(objToSave);
            oos.flush();
        } finally {
            if (oos != null) {
                try {
                    // Closing oos also closes fos.
                    oos.close();
                } catch (Throwable t) {
                } finally {
                    oos = null;
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable t) {
                } finally {
                    fos = null;
                }
            }
        }
    }

    /**
     * Method to read a serialized object from disk
     *
     * @param path
     * @return Instance of serilaized object
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object deSerializeObject(String path) throws IOException, ClassNotFoundException {
        // Close failures are swallowed. Errors from opening, from reading the header or from
        // reading the object propagate, including ClassNotFoundException when the object's class
        // cannot be loaded.
        Object tempTag;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(path);
            // The constructor reads the stream header, so an empty file or one not written by
            // serialization fails here.
            ois = new ObjectInputStream(fis);
            tempTag = ois.readObject();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Throwable t) {
                } finally {
                    ois = null;
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable t) {
                } finally {
                    fis = null;
                }
            }
        }
        return tempTag;
    }
}
