package com.zaldetra.arsys.arreporting;

/**
 * Enumerates different types of reports acceptable by 
 * the Aggregated Reporting tool. 
 *
 */
public enum ReportType {

    /**
     * Lookup matches these display names, not the constant names, so fromName("BIRT") returns null
     * and fromName("Web") returns BIRT.
     */
    ARSYSTEM("AR System"), CRYSTAL("Crystal"), BIRT("Web");
    
    private String name = null;

	ReportType(String name) {
		this.name = name;
	}

	/**
     * Finds report type by its name.
     * 
     * @param name name of the report type
     * @return report type or null
     */
    public static ReportType fromName(String name) {
        // The match is exact and case-sensitive. A null name matches nothing and falls through to
        // null.
        for (ReportType type : ReportType.values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }

	public String getName() {
		return this.name;
	}
}
