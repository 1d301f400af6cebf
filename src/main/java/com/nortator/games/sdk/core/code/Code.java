/*
 * Enum of four constants, each holding a fixed id from 80001 to 80004, read through getId().
 */
package com.nortator.games.sdk.core.code;

/**
 * 核心接口防重复调用的标识
 */
public enum Code {
    ID_1(80001),
    ID_2(80002),
    ID_3(80003),
    ID_4(80004);

    private int id;

    Code(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
