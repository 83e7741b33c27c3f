package com.zaldetra.arsys.artools.importoptionsfilegenerator;

public class AltfidModeData {

    /**
     * These defaults are kept when the constructor gets a null or empty value; the output looks
     * like "altfid:179 ; mode:update".
     */
    private String altfid = "179";
    private String mode = "update";

    @Override
    public String toString() {
        return "altfid:" + altfid + " ; mode:" + mode;
    }

    /**Constructor
     * @param altfid the altfid, the default is kept when null or empty
     * @param mode the mode, the default is kept when null or empty
     */
    public AltfidModeData(String altfid, String mode) {
        if (altfid != null && !"".equals(altfid)) {
            this.altfid = altfid;
        }
        if (mode != null && !"".equals(mode)) {
            this.mode = mode;
        }
    }

    /**
     * @param altfid the altfid to set
     */
    public void setAltfid(String altfid) {
        // Unlike the constructor, this setter accepts null or empty values.
        this.altfid = altfid;
    }

    /**
     * @return the altfid
     */
    public String getAltfid() {
        return altfid;
    }

    /**
     * @param mode the mode to set
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * @return the mode
     */
    public String getMode() {
        return mode;
    }

}
