/*
 * Generic interface whose next method returns an identifier of type T.
 */
package com.normero.android.devlib.utils;

public interface IdGenerator<T> {  
    public T next();  
}
