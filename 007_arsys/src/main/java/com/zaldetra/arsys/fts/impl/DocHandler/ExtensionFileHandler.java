package com.zaldetra.arsys.fts.impl.DocHandler;

import com.zaldetra.arsys.fts.DocumentHandler;
import com.zaldetra.arsys.fts.FileHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * This is an implementation of <code>FileHandler</code> that handles any file
 * by determining its underlying document type and delegating the handling to
 * document-specific DocumentHandler implementation.
 *
 * The determination of the document type is done based solely on the file
 * extension and therefore, each mapping must be configured in the
 * properties as key-value pair, for instance (file.extension=class_name)
 *
 * The default of all default is .txt, so make sure that whatever "txt" maps to
 * is benign i.e. does nothing.
 *
 */
public class ExtensionFileHandler implements FileHandler {
    private Properties m_props;

    public ExtensionFileHandler(Properties props) {
        m_props = props;
    }

    public String getText(File file) throws FileHandlerException {
        try {
            DocumentHandler docHandler = getDocumentHandler(file.getName());
            FileInputStream in = new FileInputStream(file);
            try {
                return docHandler.getText(in);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        } catch (FileNotFoundException e) {
            throw new FileHandlerException("File not found: " + file.getAbsolutePath(), e);
        } catch (DocumentHandlerException f) {
            throw new FileHandlerException("Document cannot be handled: " + file.getAbsolutePath(), f);
        }
    }

    /**
     * Unlike the File overload, failures come out as DocumentHandlerException and are not wrapped
     * in FileHandlerException.
     */
    public String getText(String fileName, byte[] fileContent) throws DocumentHandlerException {
        DocumentHandler docHandler = getDocumentHandler(fileName);
        return docHandler.getText(new ByteArrayInputStream(fileContent));
    }

    private DocumentHandler getDocumentHandler(String fileName) throws DocumentHandlerException {
        String docHandlerClassName = null;
        // Uses the first dot, so "a.tar.gz" looks up "tar.gz" and "file." looks up "". Names with
        // no dot, or starting with a dot (pos 0), fall back to "txt". pos is always below length
        // once found.
        int pos = fileName.indexOf(".");
        if (pos > 0 && pos < fileName.length()) {
            String extension = fileName.substring(pos + 1, fileName.length());
            docHandlerClassName = m_props.getProperty(extension);
        }
        // The "txt" mapping must exist. Otherwise docHandlerClassName stays null and Class.forName
        // fails with NullPointerException, which is not caught here.
        if (docHandlerClassName == null)
            docHandlerClassName = m_props.getProperty("txt");

        try {
            // A new handler is made on every call by reflection, so each mapped class needs a
            // public no-arg constructor. A class that is not a DocumentHandler throws
            // ClassCastException here.
            Class handlerClass = Class.forName(docHandlerClassName);
            return (DocumentHandler) handlerClass.newInstance();
        } catch (java.lang.ClassNotFoundException x) {
            throw new DocumentHandlerException("Cannot create instance of : " + docHandlerClassName, x);
        } catch (java.lang.InstantiationException y) {
            throw new DocumentHandlerException("Cannot create instance of : " + docHandlerClassName, y);
        } catch (java.lang.IllegalAccessException z) {
            throw new DocumentHandlerException("Cannot create instance of : " + docHandlerClassName, z);
        }
    }
}
