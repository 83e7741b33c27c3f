/*
 * Immutable-from-outside value holding one D2P package notice: its type, entry id, package name,
 * version and integer status, all set through a constructor and read through getters.
 */
package com.zaldetra.arsys.companion.client.d2ppackage;

public class D2PPackage  {
    private String entryId;
    private String packageName;
    private String packageVersion;
    private int status;

    private final String type;

    public D2PPackage(String type,String entryId,String packageName,String packageVersion,int status) {
        this.type = type;
        this.entryId = entryId;
        this.packageName = packageName;
        this.packageVersion = packageVersion;
        this.status = status;
    }

    /**
     * Only the type is set here; entryId, packageName and packageVersion stay null and status
     * stays 0.
     */
    public D2PPackage(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getEntryId() {
        return entryId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public int getStatus() {
        return status;
    }
}
