package com.norvinor.sdk.httplister;

public interface HttpResultLister {
    void Success(int id,String result);
    void Error(Exception e);
}
