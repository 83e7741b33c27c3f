/*
 * Holds one row of a licence usage report: the user, application, licence type and role, when the
 * licence was acquired and released, and the total use time. Items sort by total use time and can
 * be written as a CSV line.
 */
package com.zaldetra.arsys.rx.services.license.domain;

import java.util.Date;

public class ReportItem implements Comparable < ReportItem > {

    private String user;
    private String application;
    private String licenseType;
    private String functionalRole;
    private Date licenseAcquiredTime;
    private Date licenseReleasedTime;
    private long totalUseTime;

    public ReportItem(){
    }

    public ReportItem(String user, String application, String licenseType, String functionalRole,
            Date licenseAcquiredTime, Date licenseReleasedTime, int totalUseTime) {
        this.user = user;
        this.application = application;
        this.licenseType = licenseType;
        this.functionalRole = functionalRole;
        this.licenseAcquiredTime = licenseAcquiredTime;
        this.licenseReleasedTime = licenseReleasedTime;
        this.totalUseTime = totalUseTime;
    }

    public String getUser() 
    { 
    return user; 
    } 

    public void setUser(String user) 
    { 
    this.user = user; 
    } 
    public String getApplication() 
    { 
    return application; 
    } 

    public void setApplication(String application) 
    { 
    this.application = application; 
    } 
    public String getLicenseType() 
    { 
    return licenseType; 
    } 

    public void setLicenseType(String licenseType) 
    { 
    this.licenseType = licenseType; 
    } 
    public String getFunctionalRole() 
    { 
    return functionalRole; 
    } 

    public void setFunctionalRole(String functionalRole) 
    { 
    this.functionalRole = functionalRole; 
    } 
    public Date getLicenseAcquiredTime() 
    { 
    return licenseAcquiredTime; 
    } 

    public void setLicenseAcquiredTime(Date licenseAcquiredTime) 
    { 
    this.licenseAcquiredTime = licenseAcquiredTime; 
    } 
    public Date getLicenseReleasedTime() 
    { 
    return licenseReleasedTime; 
    } 

    public void setLicenseReleasedTime(Date licenseReleasedTime) 
    { 
    this.licenseReleasedTime = licenseReleasedTime; 
    } 
    public long getTotalUseTime() 
    { 
    return totalUseTime; 
    } 

    public void setTotalUseTime(long totalUseTime) 
    { 
    this.totalUseTime = totalUseTime; 
    }


    /**
     * Writes user, application, licence type and total use time, in that order, joined by commas.
     * Role and both times are left out, and a null value appears as the text null. For example,
     * u1, app, T and 90 give u1,app,T,90.
     */
    public String toCSV(){
        return new StringBuilder(String.valueOf(this.getUser())).append(",")
            .append(this.getApplication()).append(",").append(this.getLicenseType())
            .append(",").append(this.getTotalUseTime()).toString();
    }

    @Override
    public int compareTo(ReportItem other){
        if (this.getTotalUseTime() == other.getTotalUseTime())
            return 0;

        if (this.getTotalUseTime() > other.getTotalUseTime())
            return 1;

        return -1;
    }
}
