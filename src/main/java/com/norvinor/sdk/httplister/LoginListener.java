/*
 * Login callback with three outcomes: success with type and json, failure message, or exception.
 */
package com.norvinor.sdk.httplister;

public interface LoginListener {
	void Success(int type,String json);
	void Failure(String msg);
    void Error(Exception e);
}
