/*
 * Builds the event detail screen for the viewer. onCreateView inflates the layout and requires
 * every listed child id in a fixed order. It keeps the event fields, action icons, toolbar and
 * loading layout in an EventDetailsBinding stored in binding, and throws naming the first id whose
 * lookup yields null. onViewCreated then uses that binding to hide unused toolbar icons, set the
 * title and attach click handlers, and subscribes to two view model LiveData fields for the view's
 * lifetime. onDestroyView empties entries and drops the binding, so the wiring only works between
 * a successful onCreateView and onDestroyView.
 */
package com.lanvira.android.viewer.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvira.android.viewer.R;

import compat.LoadingViewBinding;

import app.ui.binding.EventDetailsBinding;
import app.ui.binding.SettingsBinding;

import app.viewer.ui.BaseViewerFragment;
import app.viewer.ui.EventDetailsClickHandler;
import app.viewer.ui.EventDetailsObserver;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

/**
 * The view model comes from getViewModel() in BaseViewerFragment, and clearPending overrides a
 * hook of that base class; here it is also called directly from onDestroyView.
 */
public final class ViewerEventDetailsFragment extends BaseViewerFragment {
    /**
     * Non-null only from a successful onCreateView until onDestroyView sets it back to null; any
     * read outside that window fails the checkNotNull guards in onViewCreated.
     */
    public EventDetailsBinding binding;

    /**
     * Runs after onCreateView has filled binding. Each step re-reads the field and passes it
     * through Intrinsics.checkNotNull, which throws NullPointerException when it is null, so a
     * call without a bound view fails at the first guard before any listener is attached.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Kotlin runtime check: a null view throws at once, reporting the parameter name "view".
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Observing with getViewLifecycleOwner() rather than the fragment ties the subscription to
        // the view, so it is removed when the view is destroyed and a recreated view does not
        // leave a second observer behind. This observer gets code DEFAULT_VALUE (0), and the
        // presetsError observer at the end of the method gets 1.
        this.getViewModel().connectedState.observe(this.getViewLifecycleOwner(), new EventDetailsObserver(this, ViewerEventDetailsFragment.DEFAULT_VALUE));
        EventDetailsBinding currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((Button) currentBinding.loadingLayout.button).setOnClickListener(new EventDetailsClickHandler(this, ViewerEventDetailsFragment.DEFAULT_VALUE));
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((ImageView) currentBinding.toolbar.iconReset).setVisibility(View.GONE);
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((ImageView) currentBinding.toolbar.iconSettings).setVisibility(View.GONE);
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((ImageView) currentBinding.toolbar.iconEncoderFilter).setVisibility(View.GONE);
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((ImageView) currentBinding.toolbar.logo).setVisibility(View.GONE);
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((TextView) currentBinding.toolbar.settingsText).setText(this.getString(R.string.event_details));
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((ImageView) currentBinding.toolbar.iconBack).setOnClickListener(new EventDetailsClickHandler(this, 1));
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        // Delete, download and play are reached directly on the binding rather than through the
        // toolbar. They get codes 4, 3 and 2.
        EventDetailsClickHandler deleteListener = new EventDetailsClickHandler(this, 4);
        currentBinding.ivDelete.setOnClickListener(deleteListener);
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        EventDetailsClickHandler downloadListener = new EventDetailsClickHandler(this, 3);
        currentBinding.ivDownload.setOnClickListener(downloadListener);
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        EventDetailsClickHandler playListener = new EventDetailsClickHandler(this, 2);
        currentBinding.ivPlay.setOnClickListener(playListener);
        // Subscribed last, after every listener is attached, with observer code 1. Like
        // connectedState, it is bound to the view lifecycle and ends with the view.
        this.getViewModel().presetsError.observe(this.getViewLifecycleOwner(), new EventDetailsObserver(this, 1));
    }

    /**
     * Inflates without attaching (third argument false) because the fragment manager adds the
     * returned view to container itself. Each required child is checked in a fixed order inside
     * nested ifs. Only when all pass is binding assigned and the root returned; otherwise control
     * drops out of the nesting to the throw after it.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View rootView = inflater.inflate(R.layout.fragment_viewer_event_details, container, false);
        // id is overwritten before every lookup, so when a lookup yields null it still holds the
        // id of the view that failed, and the error after the nesting can name it.
        int id = R.id.contentCam;
        // The eleven content* labels are only checked for presence; none of them is kept in
        // EventDetailsBinding. Example: if contentOnvif yields null, id stays R.id.contentOnvif,
        // every deeper check is skipped and the exception names that id.
        if ((TextView) com.serenegiant.utils.a_2.M(id, rootView) != null) {
            id = R.id.contentDST;
            if ((TextView) com.serenegiant.utils.a_2.M(id, rootView) != null) {
                id = R.id.contentData;
                if ((TextView) com.serenegiant.utils.a_2.M(id, rootView) != null) {
                    id = R.id.contentDuration;
                    if ((TextView) com.serenegiant.utils.a_2.M(id, rootView) != null) {
                        id = R.id.contentID;
                        if ((TextView) com.serenegiant.utils.a_2.M(id, rootView) != null) {
                            id = R.id.contentInput;
                            if ((TextView) com.serenegiant.utils.a_2.M(id, rootView) != null) {
                                id = R.id.contentOnvif;
                                if ((TextView) com.serenegiant.utils.a_2.M(id, rootView) != null) {
                                    id = R.id.contentPreAlarm;
                                    if ((TextView) com.serenegiant.utils.a_2.M(id, rootView) != null) {
                                        id = R.id.contentSource;
                                        if ((TextView) com.serenegiant.utils.a_2.M(id, rootView) != null) {
                                            id = R.id.contentStatus;
                                            if ((TextView) com.serenegiant.utils.a_2.M(id, rootView) != null) {
                                                id = R.id.contentThumb;
                                                if ((TextView) com.serenegiant.utils.a_2.M(id, rootView) != null) {
                                                    id = R.id.detailsToolbar;
                                                    // The toolbar is an included layout, so its root is
                                                    // wrapped in a SettingsBinding of its own.
                                                    // EventDetailsBinding then holds it as toolbar,
                                                    // which is how onViewCreated reaches iconBack and
                                                    // settingsText.
                                                    View toolbarView = com.serenegiant.utils.a_2.M(id, rootView);
                                                    if (toolbarView != null) {
                                                        SettingsBinding toolbar = SettingsBinding.bind(toolbarView);
                                                        id = R.id.eventCam;
                                                        TextView eventCam = (TextView) com.serenegiant.utils.a_2.M(id, rootView);
                                                        if (eventCam != null) {
                                                            id = R.id.eventContent;
                                                            // The eventContent scroll view, like the content*
                                                            // labels, must be present but is not stored.
                                                            if ((ScrollView) com.serenegiant.utils.a_2.M(id, rootView) != null) {
                                                                id = R.id.eventDST;
                                                                TextView eventDst = (TextView) com.serenegiant.utils.a_2.M(id, rootView);
                                                                if (eventDst != null) {
                                                                    id = R.id.eventData;
                                                                    TextView eventData = (TextView) com.serenegiant.utils.a_2.M(id, rootView);
                                                                    if (eventData != null) {
                                                                        id = R.id.eventDivider;
                                                                        // Checked without a cast because only its presence
                                                                        // matters; the divider is not stored in the binding.
                                                                        if (com.serenegiant.utils.a_2.M(id, rootView) != null) {
                                                                            id = R.id.eventDuration;
                                                                            TextView eventDuration = (TextView) com.serenegiant.utils.a_2.M(id, rootView);
                                                                            if (eventDuration != null) {
                                                                                id = R.id.eventID;
                                                                                TextView eventId = (TextView) com.serenegiant.utils.a_2.M(id, rootView);
                                                                                if (eventId != null) {
                                                                                    id = R.id.eventIcon;
                                                                                    ImageView eventIcon = (ImageView) com.serenegiant.utils.a_2.M(id, rootView);
                                                                                    if (eventIcon != null) {
                                                                                        id = R.id.eventInfo;
                                                                                        TextView eventInfo = (TextView) com.serenegiant.utils.a_2.M(id, rootView);
                                                                                        if (eventInfo != null) {
                                                                                            id = R.id.eventInput;
                                                                                            TextView eventInput = (TextView) com.serenegiant.utils.a_2.M(id, rootView);
                                                                                            if (eventInput != null) {
                                                                                                id = R.id.eventOnvif;
                                                                                                TextView eventOnvif = (TextView) com.serenegiant.utils.a_2.M(id, rootView);
                                                                                                if (eventOnvif != null) {
                                                                                                    id = R.id.eventPreAlarm;
                                                                                                    TextView eventPreAlarm = (TextView) com.serenegiant.utils.a_2.M(id, rootView);
                                                                                                    if (eventPreAlarm != null) {
                                                                                                        id = R.id.eventSource;
                                                                                                        TextView eventSource = (TextView) com.serenegiant.utils.a_2.M(id, rootView);
                                                                                                        if (eventSource != null) {
                                                                                                            id = R.id.eventStatus;
                                                                                                            TextView eventStatus = (TextView) com.serenegiant.utils.a_2.M(id, rootView);
                                                                                                            if (eventStatus != null) {
                                                                                                                id = R.id.eventThumb;
                                                                                                                TextView eventThumb = (TextView) com.serenegiant.utils.a_2.M(id, rootView);
                                                                                                                if (eventThumb != null) {
                                                                                                                    id = R.id.eventTime;
                                                                                                                    TextView eventTime = (TextView) com.serenegiant.utils.a_2.M(id, rootView);
                                                                                                                    if (eventTime != null) {
                                                                                                                        id = R.id.ivDelete;
                                                                                                                        ImageView ivDelete = (ImageView) com.serenegiant.utils.a_2.M(id, rootView);
                                                                                                                        if (ivDelete != null) {
                                                                                                                            id = R.id.ivDownload;
                                                                                                                            ImageView ivDownload = (ImageView) com.serenegiant.utils.a_2.M(id, rootView);
                                                                                                                            if (ivDownload != null) {
                                                                                                                                // The play icon's resource id is iv_play, while
                                                                                                                                // delete and download use camel-case ids; the
                                                                                                                                // binding still exposes it as ivPlay.
                                                                                                                                id = R.id.iv_play;
                                                                                                                                ImageView ivPlay = (ImageView) com.serenegiant.utils.a_2.M(id, rootView);
                                                                                                                                if (ivPlay != null) {
                                                                                                                                    // The inflated root itself must be a
                                                                                                                                    // ConstraintLayout. Otherwise this cast throws
                                                                                                                                    // ClassCastException before the loading view is
                                                                                                                                    // checked.
                                                                                                                                    ConstraintLayout layout = (ConstraintLayout) rootView;
                                                                                                                                    id = R.id.view_loading;
                                                                                                                                    View loadingView = com.serenegiant.utils.a_2.M(id, rootView);
                                                                                                                                    if (loadingView != null) {
                                                                                                                                        // The loading view is also an included layout and
                                                                                                                                        // gets its own LoadingViewBinding. onViewCreated
                                                                                                                                        // reaches its button through loadingLayout.
                                                                                                                                        LoadingViewBinding loading = LoadingViewBinding.bind(loadingView);
                                                                                                                                        // Argument order must match the EventDetailsBinding
                                                                                                                                        // constructor: root, toolbar, the fourteen event
                                                                                                                                        // views from eventCam to eventTime, the three action
                                                                                                                                        // icons, then the loading binding. Most of these are
                                                                                                                                        // TextViews, so swapping two of them would still
                                                                                                                                        // compile and would bind the wrong view to a field.
                                                                                                                                        this.binding = new EventDetailsBinding(layout, toolbar, eventCam, eventDst, eventData, eventDuration, eventId, eventIcon, eventInfo, eventInput, eventOnvif, eventPreAlarm, eventSource, eventStatus, eventThumb, eventTime, ivDelete, ivDownload, ivPlay, loading);
                                                                                                                                        // Guard from the Kotlin runtime on the value about
                                                                                                                                        // to be returned; layout comes from casting the
                                                                                                                                        // inflated view.
                                                                                                                                        Intrinsics.checkNotNullExpressionValue(layout, "binding.root");
                                                                                                                                        return layout;
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when some lookup yielded null. getResourceName turns the numeric id into
        // its package:type/entry name for the message, e.g. one ending in id/eventDivider when the
        // divider is absent.
        String resourceName = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException, so view creation fails outright instead of leaving
        // binding partly filled; binding is assigned only on the success path.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Order: super first, then clearPending empties entries, then binding is set to null so the
     * fragment no longer holds the destroyed view tree. Any later use of binding needs a fresh
     * onCreateView.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.clearPending();
        this.binding = null;
    }

    /**
     * Empties entries; onDestroyView calls it so the map's contents do not outlive the view.
     */
    @Override
    public final void clearPending() {
        entries.clear();
    }

    /**
     * Raw LinkedHashMap, so it keeps insertion order and enforces no key or value types. In this
     * class only clearPending touches it.
     */
    public final LinkedHashMap entries = new LinkedHashMap();

    /**
     * Code 0, passed to the connectedState observer and to the loading button's click handler.
     */
    public static final int DEFAULT_VALUE = 0;
}
