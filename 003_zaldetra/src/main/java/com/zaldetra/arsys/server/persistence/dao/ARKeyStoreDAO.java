/*
 * Contract for reading a key value by its integer key type.
 */
package com.zaldetra.arsys.server.persistence.dao;

import com.zaldetra.arsys.domain.etc.ARException;

public interface ARKeyStoreDAO
{
    int getKeyType();
    
    String getKeyValue(int lkeytype) throws ARException;

}
