package com.zaldetra.arsys.server.domain.util;

import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import io.bit3.jsass.CompilationException;
import io.bit3.jsass.Options;
import io.bit3.jsass.Output;
import io.bit3.jsass.OutputStyle;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Converts SASS content to CSS. It uses JSASS library.
 * 
 * Prevents null parameters during creation. Please check constructors
 * definition.
 */
public class SassToCssConverter {

    private io.bit3.jsass.Compiler compiler;
    private Options options;
    private String sourceFilePath;
    private String importContent;
    private String importFileName;
    private Class<?> resourceClass;

    /**
     * Creates ScssToCssConverter with import content
     * 
     * @param sourceFilePath
     * @param importContent
     * @param importFileName
     * @param resourceClass
     */
    public SassToCssConverter(String sourceFilePath, String importContent, String importFileName, Class<?> resourceClass) {
        this(null, null, sourceFilePath, importContent, importFileName, resourceClass);
    }
    
    /**
     * Creates SassToCssConverter with import content
     * 
     * @param compiler
     * @param options
     * @param sourceFilePath
     * @param importContent
     * @param importFileName
     * @param resourceClass
     */
    public SassToCssConverter(io.bit3.jsass.Compiler compiler, Options options, String sourceFilePath, String importContent, String importFileName, Class<?> resourceClass){
        this.compiler = ObjectUtils.defaultIfNull(compiler, new io.bit3.jsass.Compiler());
        // Without options, output uses COMPACT style.
        if (options == null) {
            this.options = createDefaultOptions();
        } else {
            this.options = options;
        }
        // Only the source path is required. Import content and file name may be null.
        if (StringUtils.isEmpty(sourceFilePath))
	{
	    throw new RxFrameworkException(8790, "Sass source content can't be null or empty.");
	}
        this.sourceFilePath = sourceFilePath;
        this.importContent = importContent;
        this.importFileName = importFileName;
        this.resourceClass = resourceClass;
        // Runs only here. The later setters for options, import content and file name do not add
        // or update an importer.
        configureSassImporter(this.options, this.importContent, this.importFileName, this.resourceClass);
    }

    /**
     * Creates a default option
     * @return options
     */
    private Options createDefaultOptions() {
        Options defaultOptions = new Options();
        // Compact output style
    	defaultOptions.setOutputStyle(OutputStyle.COMPACT); 
    	return defaultOptions;
    }
    
    /**
     * Configures a custom sass importer
     * @param options
     * @param importContent
     * @param importFileName
     * @param resourceClass
     */
    private void configureSassImporter(Options options, String importContent, String importFileName, Class<?> resourceClass) {
        // Both name and content must be non-blank, otherwise no custom importer is registered.
        if (StringUtils.isBlank(importFileName) || StringUtils.isBlank(importContent)) {
            return;
        }
        SassImporter sassImporter = new SassImporter(sourceFilePath, resourceClass);
        sassImporter.addImportContents(importFileName, importContent);
        // Added to the options object's importer list, so caller-supplied options are changed too.
        options.getImporters().add(sassImporter);
    }

    /**
     * Compiles SASS to CSS.
     * @return compiled content, or null if the compiler returns no output
     */
    public String compileSass() {
        String css = null;
	try {
	    // The source is read from resources through resourceClass, not from the file system.
	    String sourceContents = readFileContent(resourceClass, sourceFilePath);
	    Output cssOutput = compiler.compileString(sourceContents, options);
	    // A null output gives null css rather than an exception.
	    css = cssOutput == null ? null : cssOutput.getCss();
	} catch (CompilationException e) {
	    // Only CompilationException is wrapped here. RxFrameworkException from readFileContent
	    // passes through unchanged.
	    throw new RxFrameworkException(8790, e,
		    new Object[] { "Error during compilation of sass content." });
	}
        return css;
    }

    /**
     * Sets JSASS compiler.
     * @param compiler
     */
    public void setCompiler(io.bit3.jsass.Compiler compiler) {
	this.compiler = compiler;
    }

    /**
     * Sets custom options.
     * @param options
     */
    public void setOptions(Options options) {
	this.options = options;
    }

    /**
     * Sets source scss file path
     * @param source scss url
     */
    public void setSource(String source) {
	this.sourceFilePath = source;
    }

    /**
     * Sets scss import content.
     * @param importContent
     */
    public void setImportContent(String importContent) {
	this.importContent = importContent;
    }

    /**
     * Sets import file name.
     * @param importFileName
     */
    public void setImportFileName(String importFileName) {
	this.importFileName = importFileName;
    }

    /**
     * Reads content of some file from resource, resolved through the given class.
     * 
     * @param filePath
     *            path to file, located in resources
     * @param resourceClass class used to look up the resource
     * @return content of the file
     */
    protected String readFileContent(Class<?> resourceClass, String filePath) {
	URL fileUrl = resourceClass.getResource(filePath);
	try {
	    // Thrown inside the try, but it is not an IOException, so it propagates unwrapped.
	    if (fileUrl == null) {
		throw new RxFrameworkException(8790,
			new StringBuilder().append("Error reading the file {").append(filePath)
				.append("} as the file was not found.").toString());
	    }
	    return IOUtils.toString(fileUrl, StandardCharsets.UTF_8);
	} catch (IOException e) {
	    throw new RxFrameworkException(8790, e,
		    new Object[] { new StringBuilder().append("Error reading the file contents from file {")
			    .append(filePath).append("}").toString() });
	}
    }
}
