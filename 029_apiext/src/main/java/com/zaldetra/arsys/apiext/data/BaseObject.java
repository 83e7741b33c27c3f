package com.zaldetra.arsys.apiext.data;

/**
 * Base object for this library. This is an abstract superclass that other Objects can extend
 */
public abstract class BaseObject {

}
