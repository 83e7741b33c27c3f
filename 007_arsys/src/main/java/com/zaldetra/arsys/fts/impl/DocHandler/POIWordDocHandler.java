package com.zaldetra.arsys.fts.impl.DocHandler;

import com.zaldetra.arsys.fts.DocumentHandler;

import java.io.InputStream;

import org.apache.poi.hwpf.extractor.WordExtractor;

/**
 * This is a basic Word document handler whiche handles only the text in the
 * document. No metadata is extracted.
 *
 */
public class POIWordDocHandler implements DocumentHandler {

    /**
     * Get the text from the given input stream of a word document.
     * @param is Word stream to be parsed.
     *
     * @return String the textual content
     *
     * @throws DocumentHandlerException if the file cannot be parsed
     */
    public String getText(InputStream is) throws DocumentHandlerException {
        String text = null;
        try {
            // HWPF reads only the binary .doc format. Any failure is wrapped below.
            WordExtractor wordExtractor = new WordExtractor( is );
            text = wordExtractor.getText();
            if ((text != null) && (text.trim().length() > 0)) { return text; }
        } catch (Exception e) {
            String errMesg = "Cannot extract text from a Word document";
            throw new DocumentHandlerException(errMesg, e);
        }
        // Returns null when the document holds no non-blank text.
        return null;
    }
}
