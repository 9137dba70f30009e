// Stand-in for the Didi ride SDK: the web-page command target (offers no commands).
package com.sdu.didi.openapi;

public class Methods {
    private static final Methods instance = new Methods();

    private Methods() {
    }

    public static Methods ˊ() {
        return instance;
    }
}
