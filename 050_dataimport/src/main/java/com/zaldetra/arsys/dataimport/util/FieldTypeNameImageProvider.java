package com.zaldetra.arsys.dataimport.util;

import org.eclipse.swt.graphics.Image;

/**
 * Converts an AR System field type (integer) to an image or a string
 */
public class FieldTypeNameImageProvider {
    /**
     * Get an image for a field data type, null if no image is available
     * 
     * @param fieldType
     *            an AR System data type value
     * @return an SWT image for the field type, null if no image exists for the
     *         field type
     */
    public static Image imageFromType(int fieldType) {
    	// This returns null for every type, so callers must cope with a missing image.
    	return null;
    }

    /**
     * Return localized String for the field data type
     * 
     * @param fieldType
     *            an AR System data type value
     * @return Field type string for UI, empty for unknown types
     */
    public static String stringFromType(int fieldType) {
        // The case values are AR System data type codes, grouped by kind rather than in numeric
        // order. Each English label goes through Fmt.str for translation.
        switch (fieldType) {
            case 4:
                return Fmt.str("Character");
            case 2:
                return Fmt.str("Integer");
            case 3:
                return Fmt.str("Real");
            case 10:
                return Fmt.str("Decimal");
            case 12:
                return Fmt.str("Currency");    
                
            case 6:
                return Fmt.str("Selection");

            case 7:
                return Fmt.str("Date/Time");
            case 13:
                return Fmt.str("Date");
            case 14:
                return Fmt.str("Time");
            case 5:
                return Fmt.str("Diary");
            case 11:
                return Fmt.str("Attachment");

            case 31:
                return Fmt.str("Trim");
            case 32:
                return Fmt.str("Control");
            case 33:
                return Fmt.str("Table");
            case 34:
                return Fmt.str("Column");
            case 36:
                return Fmt.str("Panel Holder");
            case 35:  
                return Fmt.str("Panel");
            case 37:
                return Fmt.str("Attachment Pool");

            case 42:
                return Fmt.str("View");
            case 43:
                return Fmt.str("Display");
        }
        // Any code not listed, such as 0 or 8, yields an empty string, never null.
        return "";
    }

}
