/*
 * Lists the stickers by numeric id in two series: P1 to P8 use 101 to 108, and T1 to T10 use 201
 * to 210.
 */
package com.pelvovik.teno.chats;

import android.support.annotation.Nullable;

public enum Sticker {

    P1(101), P2(102), P3(103), P4(104), P5(105), P6(106), P7(107), P8(108),
    T1(201), T2(202), T3(203), T4(204), T5(205), T6(206), T7(207), T8(208), T9(209), T10(210);
    /**
     * Each constant has a unique id, and getSticker maps the id back to its constant.
     */
    private final int id;

    Sticker(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Nullable
    public static Sticker getSticker(int id) {
        switch (id) {
            case 101:
                return P1;
            case 102:
                return P2;
            case 103:
                return P3;
            case 104:
                return P4;
            case 105:
                return P5;
            case 106:
                return P6;
            case 107:
                return P7;
            case 108:
                return P8;
            case 201:
                return T1;
            case 202:
                return T2;
            case 203:
                return T3;
            case 204:
                return T4;
            case 205:
                return T5;
            case 206:
                return T6;
            case 207:
                return T7;
            case 208:
                return T8;
            case 209:
                return T9;
            case 210:
                return T10;
            default:
                return null;
        }
    }
}
