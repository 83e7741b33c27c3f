/*
 * Lists the names under which the tool stores and reads its shared command-reference entries. Each
 * constant's toString returns its lower-camel string, and that string is the key passed to
 * setCommandReference and getCommandReference.
 */
package com.zaldetra.arsys.artools.ccu;

public enum CCUCmdReferenceKey {

    CCUOUTPATH("ccuOutputPath"),
    CHANGEDSINCE("changedSince"),
    CONNECTION("connection"),
    //First Hash File
    HASHFILE("hashFile"),
    //First Hash File Path
    HASHFILEPATH("hashFilePath"),
    //Dir for Hash File
    HASHFILESDIR("hashFilesDir"),
    INCEXCLIST("incExcList"),
    INCFORMLIST("inclusionFormList"),
    JOINFORMLIST("joinFormList"),
    MODE("mode"),
    PREFIXLIST("prefixList"),
    PREFIXSUFFIXMODE("prefixSuffixMode"),
    REPORTFORMAT("reportFormat"),
    REPORTNAME("reportName"),
    REPORTOVERLAYOBJS("reportOverlayObjs"),
    //Second Hash File
    SECONDHASHFILE("secondHashFile"),
    SUFFIXLIST("suffixList"),
    IGNOREINVALID("ignoreInvalid"),
    GENERATE_DEFAULT_OOTB_VALUES("generateOOTBValue"),
    SERVER_VERSION("serverVersion"),
    SHOW_SKIPPED_DURING_CONVERSION("showSkippedDuringConversion"),
    VIEW_FIELDS_HASH_GENERATION_FLAG("viewFieldsHashGenerationFlag");

    /**
     * This string, not the constant name, is the map key, so two constants with the same string
     * would share one entry.
     */
    private String referencekey;

    CCUCmdReferenceKey(String referencekey) {
        this.referencekey = referencekey;
    }

    @Override
    public String toString() {
        return referencekey;
    }
}
