/*
 * Callback contract that returns a pay-result string for an id and serial.
 */
package com.norvinor.sdk.httplister;

public interface PayResultCheckLister {
    String GetPayResult(int currentId, String paySn);
}
