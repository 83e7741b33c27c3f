/*
 * Finds the distinct schema names declared in an ARX file, or runs a caller-supplied regex over
 * it. parseFor dispatches on its type code to the schema parser or to the generic line parser it
 * inherits, so setFile must be called first.
 */
package com.zaldetra.arsys.artools.importoptionsfilegenerator;

import com.zaldetra.arsys.logger.ARLogger;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ARXFileHandler extends AbstractFileHandler {

    /**
     * Logger for logging.
     */
    private static ARLogger logger = ARLogger.getLogger(ARXFileHandler.class);
    static final public int SCHEMA_NAME = 1;
    @Deprecated
    static final public int FIELD_NAME = 2;
    static final public int GENERIC = -1;
    /**
     * Group 3 keeps the quotes, so the line SCHEMA "HPD:Help" yields "HPD:Help" with its quotes.
     */
    private String regx = "(SCHEMA)(\\s+)(\".*\")";

    private List<String> parseForSchemaName() throws IOException {
        logger.debug("Parsing file " + file + " for schema names");
        List<String> schemaNames = parse(regx, new int[] { 3 });
        // The HashSet drops duplicate names but also loses the file order.
        Set<String> hs = new HashSet<String>();
        hs.addAll(schemaNames);
        schemaNames.clear();
        schemaNames.addAll(hs);

        if (schemaNames.size() == 0) {
            logger.error("Invalid ARX file format as No schemas found in ARX file.");
            // A single empty name is returned so callers always get at least one element.
            schemaNames.add("");
        }
        return schemaNames;
    }

    @Override
    public List<String> parseFor(int b, String regx, int[] groupNo) throws IOException {
        List<String> names = null;
        switch (b) {
        case SCHEMA_NAME:
            names = parseForSchemaName();
            break;
        case GENERIC:
            names = parse(regx, groupNo);
            break;
        // Any other type code, FIELD_NAME included, returns null.
        default:
            break;
        }
        return names;
    }
}
