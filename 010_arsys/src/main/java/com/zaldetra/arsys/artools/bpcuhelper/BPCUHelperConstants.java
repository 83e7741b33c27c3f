package com.zaldetra.arsys.artools.bpcuhelper;

import java.io.File;

/**
 * Used to hold various Constants used by BPCUHelper class
 */
public interface BPCUHelperConstants
{

    /**
     * Package given to JAXBHandler when loading the diff report.
     */
    String contextPath = "com.zaldetra.arsys.artools.ccu.jaxb"; // JAXB context path

    /**
     * Fallback used by performOperation when -O is missing or empty; the directory is created if
     * absent.
     */
    String outDirectory = "c:" + File.separator + "output"; // Default output
    // directory

    String outFileName = "PropertyValueDiffs"; // Output file name

    String outFileExtension = ".csv"; // Output file extension

    String propSeperator = ";"; // Seperator to use while joining

    // properties

    String valueSeperator = "|"; // Seperator to use while joining values

    // of single property

    String OPEN_BRACE = "[";

    String CLOSE_BRACE = "]";

}
