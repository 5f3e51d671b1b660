/*
 * Holds four untyped fields whose contents depend on which constructor ran, and casts them back to
 * match. Built from a Context and a platform ActionMode.Callback, it implements
 * ActionModeCallback. It turns each BaseActionMode into a cached WrappedActionMode and each
 * MenuBuilder into a cached g0 menu, then forwards to the platform callback. Built from a Typeface
 * and a MetadataTable, it stores one code point per metadata item in a char array and adds each
 * item to a u_2 structure. Built from views, directly or through bind, it only holds a loading
 * layout's frame, cancel button and progress bar.
 */
package app.compat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.g0;
import androidx.appcompat.view.menu.y_2;
import androidx.emoji2.text.p_2;
import androidx.emoji2.text.u_2;

import app.cache.CacheEntry;
import app.collection.SimpleMap;
import app.buffer.BufferSlice;
import app.flatbuffer.MetadataTable;
import app.menu.ExtendedMenuItem;

import com.serenegiant.utils.a_2;
import com.lanvira.android.viewer.R;

import java.util.ArrayList;

public final class ActionModeCallbackWrapper implements ActionModeCallback {

    public final Object callback;
    public final Object context;
    public final Object wrappers;
    public Object menus;

    public ActionModeCallbackWrapper() {
        this.callback = new kotlinx.coroutines.internal.a_2(256, 0);
        this.context = new kotlinx.coroutines.internal.a_2(256, 0);
        this.wrappers = new kotlinx.coroutines.internal.a_2(256, 0);
        this.menus = new CacheEntry[32];
    }

    /**
     * Finds the wrapper for mode by identity with a linear scan, skipping null entries. On a miss
     * it creates one with the stored Context and appends it, so repeated calls for one mode return
     * the same object. It needs the (Context, ActionMode.Callback) constructor, because it casts
     * wrappers to ArrayList.
     */
    public final WrappedActionMode getActionMode(BaseActionMode mode) {
        ArrayList arrayList = (ArrayList) this.wrappers;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            WrappedActionMode wrapper = (WrappedActionMode) arrayList.get(i);
            if (wrapper != null && wrapper.wrapped == mode) {
                return wrapper;
            }
        }
        WrappedActionMode created = new WrappedActionMode((Context) this.context, mode);
        arrayList.add(created);
        return created;
    }

    /**
     * Caches one g0 per MenuBuilder in the SimpleMap, so every callback for the same menu sees the
     * same Menu object.
     */
    public final Menu getMenu(MenuBuilder menu) {
        Menu menu2 = (Menu) ((SimpleMap) this.menus).getOrDefault(menu, null);
        if (menu2 == null) {
            menu2 = new g0((Context) this.context, menu);
            ((SimpleMap) this.menus).put(menu, menu2);
        }
        return menu2;
    }

    public ActionModeCallbackWrapper(Context context, ActionMode.Callback callback) {
        this.context = context;
        this.callback = callback;
        this.wrappers = new ArrayList();
        this.menus = new SimpleMap();
    }

    public ActionModeCallbackWrapper(Typeface typeface, MetadataTable metadata) {
        this.menus = typeface;
        this.callback = metadata;
        this.wrappers = new u_2(1024);
        // length of the vector stored in field 6, or 0 when the field is absent
        int listOffset = metadata.readShort(6);
        int length;
        if (listOffset != 0) {
            // Offsets are relative: the int stored at start is added to start to reach the vector,
            // and the vector's first int is its length. For example, listOffset 8 and count 100
            // give start 108, and a stored 20 puts the length at 128.
            int start = listOffset + metadata.count;
            int vector = metadata.buffer.getInt(start) + start;
            length = metadata.buffer.getInt(vector);
        } else {
            length = 0;
        }
        // Two chars per item leave room for a surrogate pair, so item index writes at index*2.
        this.context = new char[length * 2];
        int listOffset2 = metadata.readShort(6);
        int itemCount;
        if (listOffset2 != 0) {
            int start = listOffset2 + metadata.count;
            int vector = metadata.buffer.getInt(start) + start;
            itemCount = metadata.buffer.getInt(vector);
        } else {
            itemCount = 0;
        }
        for (int index = 0; index < itemCount; index++) {
            p_2 item = new p_2(this, index);
            BufferSlice c = item.c();
            int fieldOffset = c.readShort(4);
            int codepointAt = fieldOffset != 0 ? c.buffer.getInt(fieldOffset + c.count) : 0;
            // Character.toChars writes one char for a code point below 0x10000, leaving the second
            // slot as zero, and two chars for higher code points. An absent field 4 writes code
            // point 0, and an invalid code point throws IllegalArgumentException.
            Character.toChars(codepointAt, (char[]) this.context, index * 2);
            a_2.m(item.b() > 0, "invalid metadata codepoint length");
            ((u_2) this.wrappers).a(item, 0, item.b() - 1);
        }
    }

    public ActionModeCallbackWrapper(FrameLayout fl, Button btn, FrameLayout fl2, ProgressBar bar) {
        this.callback = fl;
        this.context = btn;
        this.wrappers = fl2;
        this.menus = bar;
    }

    /**
     * Looks up the cancel button first, then the progress bar. id tracks the lookup in progress,
     * so the NullPointerException names the first missing view. The root is cast to FrameLayout
     * and stored in both the callback and wrappers fields.
     */
    public static ActionModeCallbackWrapper bind(View v) {
        int id = R.id.cancelLoadingButton;
        Button btn = (Button) a_2.M(R.id.cancelLoadingButton, v);
        if (btn != null) {
            FrameLayout fl = (FrameLayout) v;
            id = R.id.loading;
            ProgressBar bar = (ProgressBar) a_2.M(R.id.loading, v);
            if (bar != null) {
                return new ActionModeCallbackWrapper(fl, btn, fl, bar);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(id)));
    }

    @Override
    public final boolean onActionItemClicked2(BaseActionMode mode, MenuItem item) {
        ActionMode actionMode = getActionMode(mode);
        // The MenuItem is wrapped in a new y_2 on every click rather than cached, and it must be
        // an ExtendedMenuItem or the cast fails.
        return ((ActionMode.Callback) this.callback).onActionItemClicked(actionMode, new y_2((Context) this.context, (ExtendedMenuItem) item));
    }

    @Override
    public final boolean onPrepareActionMode2(BaseActionMode mode, MenuBuilder menu) {
        return ((ActionMode.Callback) this.callback).onPrepareActionMode(getActionMode(mode), getMenu(menu));
    }

    @Override
    public final void onDestroyActionMode2(BaseActionMode mode) {
        ((ActionMode.Callback) this.callback).onDestroyActionMode(getActionMode(mode));
    }

    @Override
    public final boolean onCreateActionMode2(BaseActionMode mode, MenuBuilder menu) {
        return ((ActionMode.Callback) this.callback).onCreateActionMode(getActionMode(mode), getMenu(menu));
    }
}
