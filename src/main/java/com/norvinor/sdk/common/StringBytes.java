package com.norvinor.sdk.common;

import java.io.UnsupportedEncodingException;

public final class StringBytes {
    public static byte[] encode(String s, String charset){
        Preconditions.checkNotNull(s, "Input");
        Preconditions.checkNotEmpty(charset, "Charset");
        try {
            return s.getBytes(charset);
        } catch (UnsupportedEncodingException ignored) {
        }
        return s.getBytes();
    }

}
