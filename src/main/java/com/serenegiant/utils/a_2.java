package com.serenegiant.utils;

import android.os.Bundle;
import android.view.View;

import androidx.core.os.BundleKt;

import java.io.Closeable;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;

/**
 * Static helpers the app calls from Java the way Kotlin's compiler calls them: view lookup for
 * bindings, and a few collection, thread and stream helpers.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * The child of root with the given id, or null: bindings throw with the id's name when a required
     * view is missing.
     */
    public static View M(int id, View root) {
        return root.findViewById(id);
    }

    /**
     * Kotlin's String.trim(): the text without its leading and trailing whitespace.
     */
    public static String u(String text) {
        return text.trim();
    }

    /**
     * Kotlin's thread(start, ..., block) with its default mask: bit 0 set means start takes its
     * default, true.
     */
    public static Thread O0(boolean start, Function0 block, int defaultMask) {
        return ThreadsKt.thread((defaultMask & 1) != 0 || start, false, null, null, -1, block);
    }

    /**
     * First step of a coroutine body: rethrows the failure a resumed result carries.
     */
    public static void P0(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static Bundle i(Pair[] pairs) {
        return BundleKt.bundleOf(pairs);
    }

    public static <T> ArrayList<T> f(T[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static String t0(Reader reader) {
        return TextStreamsKt.readText(reader);
    }

    /**
     * Closes the resource at the end of a use block; a close failure is added to cause.
     */
    public static void x(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /**
     * Index of the last element.
     */
    public static int S(List list) {
        return list.size() - 1;
    }
}
