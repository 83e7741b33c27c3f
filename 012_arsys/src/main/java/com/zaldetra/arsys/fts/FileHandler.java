/*
 * Contract mapping a File to a String; failures raise FileHandlerException.
 */
package com.zaldetra.arsys.fts;

import com.zaldetra.arsys.fts.impl.DocHandler.FileHandlerException;

import java.io.File;

public interface FileHandler {
	public String getText(File file) throws FileHandlerException;
}
