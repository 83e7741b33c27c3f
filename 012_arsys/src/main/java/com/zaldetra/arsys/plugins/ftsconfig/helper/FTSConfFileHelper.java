/*
 * Static helpers that read JVM system properties, check strings and do small text-file reads and
 * writes. getConfExtension picks a config file suffix by passing the running OS name to
 * isMemberWindows. Both write methods call createFile first, so missing parent folders are made
 * before a FileOutputStream opens and truncates the file. readLines is the matching reader and
 * returns one list entry per line. The class holds no state other than the UTF_8 charset name.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public final class FTSConfFileHelper {
    public static boolean isMemberWindows(String osDotName) {
        boolean toReturn = false;

        // Only names that begin with "Windows" plus a space match, so "Windows 10" gives true,
        // "Linux" gives false and null gives false.
        if (osDotName != null && osDotName.startsWith("Windows ")) //$NON-NLS-1$

        {
            toReturn = true;
        }

        return toReturn;
    }

    public static boolean is64bitWindows(String osDotArch) {
        Boolean toReturn = false;

        // Any "64" in the text counts, so "amd64" and "x86_64" give true while "x86" and null give
        // false.
        if (osDotArch != null && osDotArch.indexOf("64") >= 0) //$NON-NLS-1$
        {
            toReturn = true;
        }

        return toReturn;
    }

    public static String getConfExtension() {
        String toReturn = ".conf"; //$NON-NLS-1$

        // This depends on the os.name of the running JVM, so the same call gives ".cfg" on Windows
        // and ".conf" everywhere else.
        if (isMemberWindows(getOsName())) {
            toReturn = ".cfg"; //$NON-NLS-1$
        }

        return toReturn;
    }

    public static String getFileSeparator() {
        return System.getProperty("file.separator");
    }

    public static String getOsName() {
        return System.getProperty("os.name");
    }

    public static String getOsArchitecture() {
        return System.getProperty("os.arch");
    }

    public static String getOsVersion() {
        return System.getProperty("os.version");
    }

    public static boolean digitsOnly(String s) {

        boolean toReturn = true;

        // Null, empty and whitespace-only input all return false, so an empty string is never
        // reported as digits-only.
        if (isNullOrEmpty(s, true)) {
            toReturn = false;
        } else {
            char[] c = s.toCharArray();
            for (int i = 0; toReturn && i < c.length; ++i) {
                // Character.isDigit also accepts non-ASCII digits, and the length is not limited,
                // so a true result does not mean the value fits in an int.
                if (!Character.isDigit(c[i])) {
                    toReturn = false;
                }
            }
        }

        return toReturn;
    }

    public static boolean isNullOrEmpty(String s, boolean trim) {

        boolean toReturn = true;

        if (s != null) {
            String temp = s;

            // With trim true, "  " counts as empty. With trim false, the same string does not.
            if (trim == true) {
                temp = temp.trim();
            }

            if (temp.length() > 0) {
                toReturn = false;
            }
        }
        return toReturn;
    }

    public static String getUserDir() {
        return System.getProperty("user.dir");
    }

    public static String getJavaIOTmpdir() {
        return System.getProperty("java.io.tmpdir");
    }

    public static String getUserHome() {
        return System.getProperty("user.home");
    }

    public static String getLineSeparator() {
        return System.getProperty("line.separator");
    }

    public static final String UTF_8 = "UTF-8";

    public static void writeLines(List<String> lines, File file) throws IOException {
        FileOutputStream fos = null;
        OutputStreamWriter outputstreamwriter = null;
        BufferedWriter bufferedwriter = null;

        try {
            // The boolean result is ignored. The FileOutputStream below still creates or truncates
            // the file on its own.
            createFile(file);

            fos = new FileOutputStream(file);
            outputstreamwriter = new OutputStreamWriter(fos, UTF_8);
            bufferedwriter = new BufferedWriter(outputstreamwriter);

            for (String line : lines) {
                bufferedwriter.write(line);
                // newLine writes the platform separator after every entry, including the last. An
                // empty list leaves an empty file.
                bufferedwriter.newLine();
            }
            bufferedwriter.flush();
        } catch (IOException ex) {
            throw ex;
        } finally {
            // Errors on close are swallowed, so an exception thrown inside the try reaches the
            // caller unchanged.
            if (bufferedwriter != null) {
                try {
                    bufferedwriter.close();
                } catch (Throwable t) {
                }
            }
            if (outputstreamwriter != null) {
                try {
                    outputstreamwriter.close();
                } catch (Throwable t) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    public static boolean createFile(File file) throws IOException {
        boolean retValue = false;

        if (file != null) {
            retValue = true;
            // An existing file is left as it is and the method returns true.
            if (!file.exists()) {
                File parentDirectory = file.getParentFile();
                if (parentDirectory != null) {
                    if (!parentDirectory.exists()) {
                        // If mkdirs fails, retValue stays false and no file is created.
                        retValue = parentDirectory.mkdirs();
                    }
                }
                if (retValue) {
                    try {
                        // This returns false if the file appeared after the exists check above.
                        retValue = file.createNewFile();

                    } catch (IOException ex) {
                        // Retry once after a short pause
                        try {
                            // There is one retry after about a second. A second IOException goes
                            // to the caller.
                            Thread.sleep(1000);
                        } catch (Throwable t) {
                        }
                        retValue = file.createNewFile();
                    }
                }
            }
        }
        return retValue;
    }

    public static List<String> readLines(File file, String enc) throws IOException {
        List<String> lines = new ArrayList<String>();
        FileInputStream fis = null;
        InputStreamReader rd = null;
        BufferedReader br = null;
        String linetext = null;

        try {
            fis = new FileInputStream(file);
            // A null enc means the platform default charset, so the same bytes can decode
            // differently on different machines.
            if (enc == null) {
                rd = new InputStreamReader(fis);
            } else {
                rd = new InputStreamReader(fis, enc);
            }
            br = new BufferedReader(rd);
            // readLine removes the line terminators, so the text joined by writeLines comes back
            // as the same entries.
            while ((linetext = br.readLine()) != null) {
                lines.add(linetext);
            }
        } catch (IOException ex) {
            throw ex;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable t) {
                }
            }
            if (rd != null) {
                try {
                    rd.close();
                } catch (Throwable t) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable t) {
                }
            }
        }

        return lines;
    }

    public static void writeStringToFile(String data, File file) throws IOException {
        // This overload always writes UTF-8.
        writeStringToFile(data, file, UTF_8);
    }

    public static void writeStringToFile(String data, File file, String characterSetName)
            throws IOException {
        createFile(file);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        OutputStreamWriter osw = null;

        try {
            // The file is truncated here, so an unsupported charsetName that fails at the next
            // step still leaves the file empty.
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            osw = new OutputStreamWriter(bos, characterSetName);
            // The text is written exactly as given, with no line separator added.
            osw.write(data);
            osw.flush();
        } finally {
            if (osw != null) {
                try {
                    osw.close();
                } catch (Throwable t) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Throwable t) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    public static boolean nullableEquals(Object o1, Object o2) {
        boolean toReturn = true;

        // Two nulls count as equal, and one null against a non-null is unequal. Otherwise
        // o1.equals decides.
        if (o1 == null) {
            if (o2 == null) {
                toReturn = true;
            } else {
                toReturn = false;
            }
        } else {
            if (o2 == null) {
                toReturn = false;
            } else {
                toReturn = o1.equals(o2);
            }
        }

        return toReturn;
    }
}
