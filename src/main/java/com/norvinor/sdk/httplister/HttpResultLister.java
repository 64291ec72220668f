/*
 * Callback receiving a status code with a result string, or an exception.
 */
package com.norvinor.sdk.httplister;

public interface HttpResultLister {
    void Success(int statusCode,String result);
    void Error(Exception e);
}
