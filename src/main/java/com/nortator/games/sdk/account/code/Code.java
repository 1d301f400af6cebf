/*
 * Maps each button constant to an int id read through getId. ID_1 to ID_9 give 81001 to 81009,
 * while ID_10 onward give 810010 to 810015.
 */
package com.nortator.games.sdk.account.code;

/**
 * @function: 按钮ID
 */
public enum Code {
    ID_1(81001),
    ID_2(81002),
    ID_3(81003),
    ID_4(81004),
    ID_5(81005),
    ID_6(81006),
    ID_7(81007),
    ID_8(81008),
    ID_9(81009),
    ID_10(810010),
    ID_11(810011),
    ID_12(810012),
    ID_13(810013),
    ID_14(810014),
    ID_15(810015),
    ;

    private int buttonId;

    Code(int buttonId) {
        this.buttonId = buttonId;
    }

    public int getId() {
        return buttonId;
    }
}
