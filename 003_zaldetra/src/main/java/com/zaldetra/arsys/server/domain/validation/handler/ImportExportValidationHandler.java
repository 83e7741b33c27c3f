/*
 * Passes import and export definition checks to an ImportExportValidatorImpl that the constructor
 * builds from the form repository, keyword evaluator and overlay group service. Each method
 * forwards its arguments unchanged, including the import buffer and option, and a failed check
 * surfaces as ARException.
 */
package com.zaldetra.arsys.server.domain.validation.handler;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.validation.ImportExportValidator;
import com.zaldetra.arsys.server.domain.validation.ImportExportValidatorImpl;

import java.util.List;

public class ImportExportValidationHandler {

	private ImportExportValidator importExportValidator; 

	public ImportExportValidationHandler(FormRepository formRepository, KeywordEvaluator keywordEvaluator, OverlayGroupService overlayGroupService) {
		// The validator is created once and then shared by the export, import and export-file
		// checks.
		this.importExportValidator = new ImportExportValidatorImpl(formRepository, keywordEvaluator, overlayGroupService);
	}
	
	public void validateExportDef(CallContext context, List<StructItemInfo> exportItems) throws ARException {
		importExportValidator.validateExportDef(context, exportItems);
	}

	/**
	 * The item list and import buffer are handed over as given, with no checks of their own here.
	 */
	public void validateImportDef(CallContext context,
			List<StructItemInfo> exportItems, byte[] importBuffer, int importOption) throws ARException {
		importExportValidator.validateImportDef(context, exportItems, importBuffer, importOption);
	}

	public void validateExportFile(CallContext context, String exportFile) throws ARException {
		importExportValidator.validateExportFile(context, exportFile);
	}
}
