package com.zaldetra.rx.test.framework.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the files that the framework ships on its classpath, e.g. scripts run in the browser.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Reads a classpath resource as UTF-8 text.
     * @param fileName name of the resource, e.g. "drag_and_drop.js"
     * @return content of the file
     */
    public static String readFile(String fileName) {
        try (InputStream in = FileUtils.class.getClassLoader().getResourceAsStream(fileName)) {
            if (in == null) {
                throw new IllegalArgumentException("File not found on the classpath: " + fileName);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to read file " + fileName, e);
        }
    }
}
