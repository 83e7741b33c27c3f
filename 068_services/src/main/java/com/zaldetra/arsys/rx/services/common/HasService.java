package com.zaldetra.arsys.rx.services.common;

public interface HasService extends Type
{
    /** 
     * Gets the {@link Service} implementation instance.
     * 
     * @return the {@link Service} instance.
     */
    public Service getService();
}
