// Stand-in for the web UI plugin container's DefaultDefinition (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A definition that holds its content as bytes: read whole from a stream, taken from a string
 * (UTF-8), or from the first file entry of a zip.
 */
public class DefaultDefinition implements Definition {
    private final byte[] content;

    public DefaultDefinition(InputStream is) {
        this.content = is == null ? null : readAll(is);
    }

    public DefaultDefinition(String s) {
        this.content = s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    public DefaultDefinition(ZipFile zf) {
        byte[] c = null;
        if (zf != null) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                if (!e.isDirectory()) {
                    try (InputStream in = zf.getInputStream(e)) {
                        c = readAll(in);
                    } catch (IOException ex) {
                        throw new UncheckedIOException(ex);
                    }
                    break;
                }
            }
        }
        this.content = c;
    }

    private static byte[] readAll(InputStream is) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new stream over the content, or null if there is none. */
    public InputStream getAsStream() {
        return content == null ? null : new ByteArrayInputStream(content);
    }

    /** The content as UTF-8 text, or null if there is none. */
    public String getAsString() {
        return content == null ? null : new String(content, StandardCharsets.UTF_8);
    }
}
