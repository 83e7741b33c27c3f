package com.zaldetra.arsys.rx.services.record.domain;

public class CurrencyInfo {
    private String currencyCode;
    private int precision;

    public CurrencyInfo(){
        
    }
    
    public CurrencyInfo(String currencyCode, int precision){
        this.currencyCode = currencyCode;
        this.precision = precision;
    }
    /**
     * @return the currencyCode
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * @param currencyCode the currencyCode to set
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * @return the precision
     */
    public int getPrecision() {
        return precision;
    }

    /**
     * @param precision the precision to set
     */
    public void setPrecision(int precision) {
        this.precision = precision;
    }
}
