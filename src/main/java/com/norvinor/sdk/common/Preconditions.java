package com.norvinor.sdk.common;

import java.util.Collection;

public class Preconditions {
    public static <T> T checkNotNull(T arg,
                                     String name) {
        if (arg == null) {
            throw new IllegalArgumentException(name+" may not be null");
        }

        return arg;
    }

    public static <E, T extends Collection<E>> String checkNotEmpty(String arg,
                                                                    String name) {
        if (arg == null) {
            throw new IllegalArgumentException(name+" may not be null");
        }
        if (arg.isEmpty()) {
            throw new IllegalArgumentException(name+" may not be empty");
        }
        return arg;
    }

}
