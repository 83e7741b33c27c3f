package com.zaldetra.arsys.fts.impl.DocHandler;

import com.zaldetra.arsys.fts.DocumentHandler;

import java.io.InputStream;


/**
 * This is a basic PPT-file document handler whiche handles only the text in the
 * document. No metadata is extracted.
 *
 */
public class POIPowerPointDocHandler implements DocumentHandler {

    /**
     * Get the text from the given input stream of a power point document.
     * @param is ppt stream to be parsed.
     *
     * @return String the textual content
     *
     * @throws DocumentHandlerException if the file cannot be parsed
     */
    public String getText(InputStream is) throws DocumentHandlerException {
        String text = null;
        try {
           // HSLF reads only the binary .ppt format. Any failure is wrapped below.
           org.apache.poi.sl.extractor.SlideShowExtractor<?, ?> pptExt = new org.apache.poi.sl.extractor.SlideShowExtractor<>(new org.apache.poi.hslf.usermodel.HSLFSlideShow(is));
           text = pptExt.getText();
            if ((text != null) && (text.trim().length() > 0)) { return text; }
        } catch (Exception e) {
            String errMesg = "Cannot extract text from a PowerPoint document";
            throw new DocumentHandlerException(errMesg, e);
        }
        // Returns null when the slides hold no non-blank text.
        return null;
    }
}
