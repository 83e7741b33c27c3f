/*
 * Identifies one piece of form data by form name and data tag, with an optional locale, a
 * replacement form name and a request id set after construction. toString and toStringForNewName
 * render the dotted name under the old or the new form, and equality covers all five fields.
 */
package com.zaldetra.arsys.server.domain.objectversion;

public class DataItemInfo {
    private String formName;
    private String dataTag;
    private String locale;
    private String newFormName;
    private String requestId;
    
    /**
     * Only the form name and tag are required; locale, newFormName and requestId stay null until
     * their setters are called.
     */
    public DataItemInfo(final String formName, final String dataTag) {
        this.formName = formName;
        this.dataTag = dataTag;
    }
    
    public String getFormName() {
        return formName;
    }
    
    public String getDataTag() {
        return dataTag;
    }
    
    public String getLocale() {
        return locale;
    }
    
    public void setLocale(String locale) {
        this.locale = locale;
    }
    
    public void setNewFormName(String newFormName) {
        this.newFormName = newFormName;
    }
    
    public String getNewFormName() {
        return newFormName;
    }
    
    public void setRequestId(String requestId){
        this.requestId = requestId;
    }
    
    public String getRequestId(){
        return requestId;
    }
    
    @Override
    public String toString() {
        final StringBuilder dataName = new StringBuilder();
        dataName.append(formName).append(".").append(dataTag)
        .append((locale != null) ? (new StringBuilder(".").append(locale).toString()) : "");
        return dataName.toString();
    }
    
    /**
     * Same dotted form as toString, but under newFormName; if setNewFormName was never called, the
     * first part prints as null, as in null.seed.
     */
    public String toStringForNewName() {
        final StringBuilder dataName = new StringBuilder();
        dataName.append(newFormName).append(".").append(dataTag)
        .append((locale != null) ? (new StringBuilder(".").append(locale).toString()) : "");
        return dataName.toString();
    }
    
    /**
     * Hashes the same five fields that equals compares, so equal objects hash alike. Calling a
     * setter on an instance already used as a HashMap key or HashSet member changes its hash and
     * strands it there.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((formName == null) ? 0 : formName.hashCode());
        result = prime * result + ((dataTag == null) ? 0 : dataTag.hashCode());
        result = prime * result + ((locale == null) ? 0 : locale.hashCode());
        result = prime * result + ((newFormName == null) ? 0 : newFormName.hashCode());
        result = prime * result + ((requestId == null) ? 0 : requestId.hashCode());
        return result;
    }
    
    /**
     * Requires the exact same class, so a subclass instance is never equal to this one. Each of
     * the five fields is compared null-safely: two nulls match, and a null against a value does
     * not.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final DataItemInfo other = (DataItemInfo) obj;
        if (formName == null) {
            if (other.formName != null) return false;
        } else if (!formName.equals(other.formName)) return false;
        if (dataTag == null) {
            if (other.dataTag != null) return false;
        } else if (!dataTag.equals(other.dataTag)) return false;
        if (locale == null) {
            if (other.locale != null) return false;
        } else if (!locale.equals(other.locale)) return false;
        if (newFormName == null) {
            if (other.newFormName != null) return false;
        } else if (!newFormName.equals(other.getNewFormName())) return false;
        if (requestId == null) {
            if (other.requestId != null) return false;
        } else if (!requestId.equals(other.getRequestId())) return false;
        
        return true;
    }
}
