package com.zaldetra.arsys.rx.application.common;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.media.multipart.ContentDisposition;

public class RequestResponseUtil {
    /**
     * Extended filename parameter: charset UTF-8, an empty language tag, then the percent-encoded
     * name.
     */
    private static final String CONTENT_DISPOSITION_FORMAT = "attachment; filename*=UTF-8''";

    protected RequestResponseUtil() {
        // not instantiable
    }

    public static String getFileNameFromContentDispositionHeader(ContentDisposition contentDispositionHeader) {

        String fileName = contentDispositionHeader.getFileName();
        // Null or blank names come back unchanged without re-decoding.
        if (StringUtils.isNotBlank(fileName)) {
            // Jersey converts header value to ISO_8859_1,
            // we need to convert it to UTF_8 in order to translate non latin characters
            fileName = new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }

        return fileName;
    }

    public static String generateContentDispositionHeader(String fileName) {

        String attachementFileName = fileName;
        if (fileName != null) {
            // filename* values are percent-decoded only, so spaces must be %20 rather than '+'
            attachementFileName = URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
        }

        // For example, "report é.pdf" gives attachment; filename*=UTF-8''report%20%C3%A9.pdf.
        return CONTENT_DISPOSITION_FORMAT + attachementFileName;
    }

}
