package com.zaldetra.arsys.server.domain.runtime.init;

/**
 * <p>
 * Initializer wrapper that provides the wrapped class of the Initializer.
 * 
 */
public interface InitializerWrapper extends Initializer
{
    /**
     * Retrieve the wrapped Class of the Initializer
     * 
     * @return
     */
    public Class<?> getWrappedClass();
}
