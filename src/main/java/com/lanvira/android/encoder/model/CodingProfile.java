/*
 * Mutable settings record holding a number, name, title, res string, kbps and fps. It is built
 * empty and filled through setters. Each string starts as "" and its setter throws on null, so no
 * getter ever returns null. The ints start at 0 and accept any value.
 */
package com.lanvira.android.encoder.model;

import kotlin.jvm.internal.Intrinsics;

public final class CodingProfile {

    private int number = 0;
    private String name = "";
    private String title = "";
    private String res = "";
    private int kbps = 0;
    private int fps = 0;

    public final int getFps() {
        return this.fps;
    }

    public final int getKbps() {
        return this.kbps;
    }

    public final String getName() {
        return this.name;
    }

    public final int getNumber() {
        return this.number;
    }

    public final String getRes() {
        return this.res;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setFps(int fps) {
        this.fps = fps;
    }

    public final void setKbps(int kbps) {
        this.kbps = kbps;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name,  "<set-?>");
        this.name = name;
    }

    public final void setNumber(int number) {
        this.number = number;
    }

    public final void setRes(String res) {
        Intrinsics.checkNotNullParameter(res,  "<set-?>");
        this.res = res;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title,  "<set-?>");
        this.title = title;
    }
}
