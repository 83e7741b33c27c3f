/*
 * Typed cache of JDBCFunction objects that adds no behaviour of its own: the constructor hands the
 * main Ehcache, the id-to-name Ehcache and the namespace string unchanged to EBOCacheImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.jdbc.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.jdbc.JDBCFunction;

import net.sf.ehcache.Ehcache;

/**
 * EHCache-backed cache of JDBC functions.
 *
 */
public class JDBCFunctionCacheImpl extends EBOCacheImpl<JDBCFunction> {

    public JDBCFunctionCacheImpl(Ehcache cache, Ehcache id2nameCache, String namespaceFQN) {
        super(cache, id2nameCache, namespaceFQN);
    }

}
