package com.zaldetra.arsys.server.domain.util;

import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import io.bit3.jsass.importer.Import;
import io.bit3.jsass.importer.Importer;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Importer class.
 * 
 * Handles the import of SCSS files:
 * - the file must be present in resources, otherwise an error is returned
 * - for imports without a path, provided content with a matching base name is used if present
 * - otherwise the resource content is used
 * 
 * Relative imports are resolved against the directory of the file that contains them.
 */
public class SassImporter implements Importer {

    private static final String STDIN = "stdin";
    private String pathToCurrentFile;
    private String pathToPrimaryFile;
    private Class<?> resourceClass;
    /**
     * Keyed by the name given to addImportContents and looked up by base name in getContent.
     */
    private Map<String,String> importContents = new HashMap<String,String>();

    /** 
     * Path matcher in order of us checking them
     */
    private static final String[] PATH_MATCHERS = {"%s%s%s", "%s%s%s.scss", "%s%s_%s", "%s%s_%s.scss"};
    
    /**
      * Constructor
      * @param path
      * @param resourceClass
      */
    public SassImporter(String path, Class<?> resourceClass) {
        this.pathToPrimaryFile = path;
        pathToCurrentFile = path;
        this.resourceClass = resourceClass;
    }
    
    /**
     * Process import statement found in the file.
     * @param url contains import 
     * @param prev file where import is present
     * @return importContent and resource Path, if file was resolved correctly
     */
    @Override
    public Collection<Import> apply(String url, Import prev) {
        // Returning null leaves the import to jsass's default handling.
        if (shouldSkipImporter(url))
        {
            return null;
        }
        
        // If URL is absolute, we need to have it handled correctly
        String pathToFile = getPathToFile(url);
        String fileName = getFileName(url);
        // A leading "/" resolves from the resource root instead of the importing file's directory.
        String currentDir = url.startsWith("/")
          ? ""
          : getCurrentDirectory(prev)
          ;
        URL matchingUrl;
        try {
            matchingUrl = matchPath(PATH_MATCHERS, pathToFile, fileName, currentDir);
            // return error if we didn't find matching url in resource
            if (matchingUrl == null) {
                String error = String
                        .format("Error during compiling scss file {%s} to css file. The file url {%s} was not found during process of import.",
                                pathToPrimaryFile, url);
                throw new RxFrameworkException(8790, error);
            }
            String importContent = null; 
            // use provided content only for imports without a path,
            // otherwise the actual file is used
            if(pathToFile.trim().isEmpty()){
                importContent = getContent(fileName);
            }
            // keep existing behavior of getting content
            if (importContent == null) {
                importContent = IOUtils.toString(matchingUrl, StandardCharsets.UTF_8);
            }
            // The import URI is the resource's file path. getCurrentDirectory later takes this
            // path to resolve nested relative imports.
            Import scssImport = new Import(new URI(matchingUrl.getFile()), matchingUrl.toURI(), importContent);
            return Collections.singletonList(scssImport);
        } catch (URISyntaxException | IOException ex) {
            String error = String
                    .format("Error during compiling scss file {%s} to css file. Could not process import",
                            pathToPrimaryFile);
            // IO and URI failures are reported against the primary file path.
            throw new RxFrameworkException(8790, error, ex);
        }

    }
    
    /**
     * Method for typed partials provided as content
     * @param filePath - name of the file to import
     * @param contents - scss content
     */
    public void addImportContents(String filePath, String contents) {
        // A second call with the same name replaces the earlier content.
        importContents.put(filePath, contents);
    }
    
    /**
     * Performs url matching
     * @param pathMatchers - array of path matcher patterns that needs to be used to try and match file url
     * @param pathToFile - path to file relevant part, i.e. "css_folder/" from "css_folder/file.scss" input
     * @param fileName - file name relevant part, i.e. "file.scss" from "css_folder/file.scss" input
     * @param currentDir - current file directory, i.e. "scss/apps/recordview/" from current file source and actual file name
     * @return URL of a matched file or null if there is no file that matches the term
     * @throws URISyntaxException 
     */
    private URL matchPath(String[] pathMatchers, String pathToFile, String fileName, String currentDir) throws URISyntaxException {
        // Candidates are tried in PATH_MATCHERS order and the first hit wins. For "colors" in
        // "scss/a/" that is "scss/a/colors", "scss/a/colors.scss", "scss/a/_colors", then
        // "scss/a/_colors.scss".
        for(String matcher : PATH_MATCHERS) {
            // format with two level path
            String pathToImport = String.format(matcher, currentDir, pathToFile, fileName);
            // Removes "." and ".." segments: "scss/a/../b/x.scss" becomes "scss/b/x.scss".
            String path = normalize(pathToImport);
            URL pathUrl = resourceClass.getResource(path);
            if(pathUrl != null) {
                return pathUrl;
            }
        }
        return null;
    }
    
    /**
     * Checks whether the import is left to the default importer.
     * @param url
     * @return true for http, url( and plain css imports
     */
    private boolean shouldSkipImporter(String url) {
        // let the default importer deal with URL or a normal css
        return (url.startsWith("http") || url.startsWith("url(") || url.endsWith(".css"));
    }
    
    /**
     * Extracts file name from URL.
     * @param url - to extract file name
     * @return - file name if url is correct, else URL as is
     */
    private String getFileName(String url) {
        // With no "/", lastIndexOf gives -1 and the whole url is returned. "a/b/c" gives "c".
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }
    
    /**
     * Extracts path to file from URL.
     * @param url - to extract path to file
     * @return - path to file, or an empty string if url has no path
     */
    private String getPathToFile(String url) {
        // "a/b/c" gives "a/b/". A url with no slash gives "".
        return url.substring(0, url.lastIndexOf("/") + 1);
    }
    
    /**
     * Get current directory path, storing name of current path to be used as subsequent import directory
     * @param prev import - import of a file that is currently being matched
     * @return path to file, stripped to non-relative part
     */
    private String getCurrentDirectory(Import prev) {
        // When the importing file's path is "stdin", the primary file's path is used instead.
        // pathToCurrentFile is overwritten on every call.
        URI absoluteUri = prev.getAbsoluteUri();
        String absolutePath = absoluteUri.getPath();
        if (absolutePath == null) {
            // Opaque URIs such as jar resources: take the entry path after "!".
            String part = absoluteUri.getSchemeSpecificPart();
            absolutePath = part.substring(part.lastIndexOf('!') + 1);
        }
        if (STDIN.equals(absolutePath)) {
            pathToCurrentFile = pathToPrimaryFile;
        } else {
            pathToCurrentFile = absolutePath;
        }
        // "scss/apps/x.scss" gives "scss/apps/".
        return pathToCurrentFile.substring(0, pathToCurrentFile.lastIndexOf("/") + 1);
    }

    /**
     * Removes relative parts from the path
     * @param path path to normalize
     * @return normalized path without relative parts
     * @throws URISyntaxException throws if URL cannot be built out of path provided
     */
    private String normalize(String path) throws URISyntaxException {
        // Throws URISyntaxException for characters a URI does not allow, such as spaces.
        URI uri = new URI (path).normalize();
        return uri.getPath();
    }
    
    /**
    *
    * @param targetFileName
    * @return scss content provided under the same base name, or null
    */
   private String getContent(String targetFileName) {
     if (targetFileName == null) {
       return null;
     }
     // A leading underscore and the extension are ignored on both sides, so "_colors.scss" matches
     // "colors". If several names share a base name, the first in HashMap order wins.
     String targetBaseName = StringUtils.removeStart(FilenameUtils.getBaseName(targetFileName), "_");
     for (Map.Entry<String, String> contentEntry : importContents.entrySet()) {
       String name = contentEntry.getKey();
       String baseName = StringUtils.removeStart(FilenameUtils.getBaseName(name), "_");
       if (targetBaseName.equals(baseName)) {
         return contentEntry.getValue();
       }
     }

     return null;
   }
}
