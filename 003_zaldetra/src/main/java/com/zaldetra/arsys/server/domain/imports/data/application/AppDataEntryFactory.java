/*
 * Builds import entries with the base EntryFactory, passing the parser, options, form names,
 * converter and expander unchanged to its constructor. It also holds a map from field names to
 * integer ids, which it only stores and returns; getFieldValue forwards its call unchanged to the
 * base class.
 */
package com.zaldetra.arsys.server.domain.imports.data.application;

import com.zaldetra.arsys.server.domain.imports.data.Converter;
import com.zaldetra.arsys.server.domain.imports.data.EntryFactory;
import com.zaldetra.arsys.server.domain.imports.data.FormInformation;
import com.zaldetra.arsys.server.domain.imports.data.IParser;
import com.zaldetra.arsys.server.domain.imports.data.ImportOptions;
import com.zaldetra.arsys.server.domain.imports.data.KeywordExpander;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;

import java.util.List;
import java.util.Map;

public class AppDataEntryFactory extends EntryFactory {

	/**
	 * Set by the constructor or the setter and returned as given; nothing in this class reads it.
	 */
	private Map<String,Integer> nameToIdMap;

    public AppDataEntryFactory(IParser parser, ImportOptions options, String sourceFormName, String targetFormName, Converter converter, KeywordExpander expander, Map<String,Integer> nameToIdMap) throws ARImportException {
        super(parser, options, sourceFormName, targetFormName, converter, expander);
        this.nameToIdMap = nameToIdMap;
    }
  
    @Override
    protected String getFieldValue(FormInformation sourceForm, String fieldName, List<String> tokens) {
        return super.getFieldValue(sourceForm, fieldName, tokens);
    }

	public void setNameToIdMap(Map<String,Integer> nameToIdMap) {
		this.nameToIdMap = nameToIdMap;
	}
	
	public Map<String,Integer> getNameToIdMap() {
		return this.nameToIdMap;
	}

}
