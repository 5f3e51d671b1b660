/*
 * An action mode displayed in an ActionBarContextView. Title, subtitle, the title-optional flag
 * and the custom view are read from and written to that view, while menu events go to an
 * ActionModeCallback. The mode owns one MenuBuilder, whose selections return through
 * onMenuItemSelected and are forwarded as onActionItemClicked2. invalidate re-runs
 * onPrepareActionMode2 on that same menu, and finish reports onDestroyActionMode2.
 */
package app.compat;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class StandaloneActionMode extends BaseActionMode implements MenuBuilder.Callback {

    public final ActionBarContextView actionBarView;
    public final ActionModeCallback callback;
    public final Context context;
    public final MenuBuilder menu;
    /**
     * Set by the first finish call so the destroy callback fires at most once; no shown code
     * clears it.
     */
    public boolean finished;
    /**
     * Held weakly, so getCustomView returns null either when no view was set or once the view has
     * been collected.
     */
    public WeakReference customViewRef;

    @Override
    public final void setTitleOptionalHint(boolean titleOptional) {
        this.titleOptionalHint = titleOptional;
        this.actionBarView.setTitleOptional(titleOptional);
    }

    public StandaloneActionMode(Context context, ActionBarContextView actionBarContextView, ActionModeCallback callback) {
        this.context = context;
        this.actionBarView = actionBarContextView;
        this.callback = callback;
        // The menu is built from the bar view's context and registers this mode as its callback,
        // which routes item selections and mode changes back here.
        MenuBuilder menu = new MenuBuilder(actionBarContextView.getContext()).setDefaultShowAsAction(1);
        menu.setCallback(this);
        this.menu = menu;
    }

    @Override
    public final void finish() {
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.callback.onDestroyActionMode2(this);
    }

    @Override
    public final View getCustomView() {
        WeakReference weakReference = this.customViewRef;
        if (weakReference != null) {
            return (View) weakReference.get();
        }
        return null;
    }

    @Override
    public final MenuBuilder getMenu() {
        return this.menu;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // Returns a new inflater on each call, bound to the bar view's context.
        return new CompatMenuInflater(this.actionBarView.getContext());
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.actionBarView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle() {
        return this.actionBarView.getTitle();
    }

    @Override
    public final void invalidate() {
        this.callback.onPrepareActionMode2(this, this.menu);
    }

    @Override
    public final boolean isTitleOptional() {
        return this.actionBarView.isTitleOptional();
    }

    @Override
    public final void setCustomView(View view) {
        this.actionBarView.setCustomView(view);
        this.customViewRef = view != null ? new WeakReference(view) : null;
    }

    @Override
    public final void setSubtitle(int resId) {
        // Resolves the string with the mode's own context, not the bar view's context.
        setSubtitle(this.context.getString(resId));
    }

    @Override
    public final void setSubtitle(CharSequence subtitle) {
        this.actionBarView.setSubtitle(subtitle);
    }

    @Override
    public final void setTitle(int resId) {
        setTitle(this.context.getString(resId));
    }

    @Override
    public final void setTitle(CharSequence title) {
        this.actionBarView.setTitle(title);
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        return this.callback.onActionItemClicked2(this, menuItem);
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menuBuilder) {
        // Re-runs the prepare step before showing the overflow, so the items shown reflect the
        // callback's latest prepare.
        invalidate();
        this.actionBarView.showOverflowMenu();
    }
}
