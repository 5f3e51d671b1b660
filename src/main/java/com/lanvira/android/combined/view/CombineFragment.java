/*
 * Inflates the combine layout and gives each of its two buttons an OpenActivityOnClick listener
 * built from this fragment and a selector: 0 for the encoder button, 1 for the viewer button.
 */
package com.lanvira.android.combined.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanvira.android.viewer.R;

import app.main.OpenActivityOnClick;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

public final class CombineFragment extends Fragment {
    public static final int ZERO_OFFSET = 0;

    public final LinkedHashMap<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching here would add it twice.
        return inflater.inflate(R.layout.fragment_combine, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // findViewById returns null if the layout lacks this id, and setting the listener would
        // then throw.
        view.findViewById(R.id.button_encoder).setOnClickListener(new OpenActivityOnClick(this, 0));
        view.findViewById(R.id.button_viewer).setOnClickListener(new OpenActivityOnClick(this, 1));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing on view teardown keeps cached View references from outliving the destroyed
        // hierarchy.
        viewCache.clear();
    }
}
