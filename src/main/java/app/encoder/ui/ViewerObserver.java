/*
 * Pushes LiveData updates into several encoder and viewer screens through a single Observer. The
 * mode given at construction fixes which fragment the target is cast to and what each update
 * holds. Mode 0 shows the selected RTSP camera, 1 the recording folder, 2 the stream group list, 3
 * the main screen's loading overlay and 4 the map markers. Any other mode shows the viewer
 * settings summary. Each branch reads the fragment's binding or adapter at the moment of the
 * update and throws if it is null or not yet set, so updates are expected only while the
 * fragment's view exists.
 */
package app.encoder.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;

import app.main.PermissionFragment;
import app.reflect.CoroutineLauncher;
import app.ui.binding.ViewerMainBinding;
import app.ui.binding.NeighborTableHelper;
import app.ui.binding.RecordingBinding;
import app.ui.binding.ViewerSettingsBinding;
import compat.LoadingViewBinding;
import app.listui.FepuAdapter;
import app.listui.FepuGroupAdapter;
import app.listui.ListDiffCallback;
import app.viewer.ui.MainLoadingHider;
import app.viewer.ui.MapFragment;
import app.viewer.ui.MarkerPairFilter;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanvira.android.encoder.model.RTSPServer;
import com.lanvira.android.encoder.view.EncoderSettingsCamerasFragment;
import com.lanvira.android.encoder.view.EncoderSettingsRecordingFragment;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.FepuGroup;
import com.lanvira.android.viewer.model.FepuItem;
import com.lanvira.android.viewer.view.ViewerAllStreamsFragment;
import com.lanvira.android.viewer.view.ViewerMainFragment;
import com.lanvira.android.viewer.view.ViewerSettingsFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Pair;

import text.regex.StringUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class ViewerObserver implements Observer {
	public final int mode;
	public final PermissionFragment target;

	public ViewerObserver(PermissionFragment permissionFragment, int i) {
		this.mode = i;
		this.target = permissionFragment;
	}

	@Override
	public final void onChanged(Object obj) {
		switch (mode) {
			case 0: {
				EncoderSettingsCamerasFragment encoderSettingsCamerasFragment = (EncoderSettingsCamerasFragment) target;
				List list3 = (List) obj;
				int i = EncoderSettingsCamerasFragment.DEFAULT_INDEX;
				Intrinsics.checkNotNullParameter(encoderSettingsCamerasFragment, "this$0");
				androidx.appcompat.app.e_2 cameraBinding = encoderSettingsCamerasFragment.binding;
				Intrinsics.checkNotNull(cameraBinding);
				TextView autoCompleteTextView = (AutoCompleteTextView) ((NeighborTableHelper) cameraBinding.c).bufReader;
				String str;
				// rtspNumber counts from 1, so camera 1 reads list entry 0. It must lie between 1
				// and the list size, or the lookup throws.
				if (!StringUtils.isBlank(((RTSPServer) list3.get(encoderSettingsCamerasFragment.rtspNumber - 1)).getAddress())) {
					str = ((RTSPServer) list3.get(encoderSettingsCamerasFragment.rtspNumber - 1)).getAddress();
				} else {
					// A blank address falls back to the rtsp_base string resource.
					str = encoderSettingsCamerasFragment.getString(R.string.rtsp_base);
					Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.rtsp_base)");
				}
				autoCompleteTextView.setText(str);
				ArrayAdapter arrayAdapter = encoderSettingsCamerasFragment.dropdownAdapter;
				if (arrayAdapter != null) {
					Filter filter = arrayAdapter.getFilter();
					if (filter != null) {
						// Filtering with null after setText lets the dropdown offer its full list
						// again, rather than only entries matching the new text.
						filter.filter(null);
					}
				}
				androidx.appcompat.app.e_2 cameraBinding2 = encoderSettingsCamerasFragment.binding;
				// The camera's transport number indexes ConnectionTypes.connectionTypes to get the
				// label shown.
				Intrinsics.checkNotNull(cameraBinding2);
				((AutoCompleteTextView) ((NeighborTableHelper) cameraBinding2.c).etTransport)
						.setText((CharSequence) ConnectionTypes.connectionTypes.get(((RTSPServer) list3.get(encoderSettingsCamerasFragment.rtspNumber - 1)).getTransport()));
				ArrayAdapter arrayAdapter2 = encoderSettingsCamerasFragment.dropdownAdapter;
				if (arrayAdapter2 != null) {
					Filter filter = arrayAdapter2.getFilter();
					if (filter != null) {
						filter.filter(null);
					}
				}
				androidx.appcompat.app.e_2 cameraBinding3 = encoderSettingsCamerasFragment.binding;
				Intrinsics.checkNotNull(cameraBinding3);
				((SwitchCompat) ((NeighborTableHelper) cameraBinding3.c).neighborCommand).setChecked(((RTSPServer) list3.get(encoderSettingsCamerasFragment.rtspNumber - 1)).getIsmohoc());
				return;
			}
			case 1: {
				EncoderSettingsRecordingFragment encoderSettingsRecordingFragment = (EncoderSettingsRecordingFragment) target;
				String str2 = (String) obj;
				int i2 = EncoderSettingsRecordingFragment.DEFAULT_INDEX;
				Intrinsics.checkNotNullParameter(encoderSettingsRecordingFragment, "this$0");
				RecordingBinding recordingBinding = encoderSettingsRecordingFragment.binding;
				Intrinsics.checkNotNull(recordingBinding);
				// The update is the folder path string, shown as it arrives.
				recordingBinding.recordingDirField.setText(str2);
				return;
			}
			case 2: {
				ViewerAllStreamsFragment viewerAllStreamsFragment = (ViewerAllStreamsFragment) target;
				List list4 = (List) obj;
				int i3 = ViewerAllStreamsFragment.defaultValue;
				Intrinsics.checkNotNullParameter(viewerAllStreamsFragment, "this$0");
				Intrinsics.checkNotNullExpressionValue(list4, "it");
				// An empty list skips all adapter updates but still reaches notifyDataSetChanged
				// below.
				if (!list4.isEmpty()) {
					androidx.appcompat.app.e_2 streamsBinding = viewerAllStreamsFragment.binding;
					Intrinsics.checkNotNull(streamsBinding);
					((ProgressBar) streamsBinding.d).setVisibility(8);
					// Saved groups and streams are restored into the adapter only when both are
					// pending. Both are cleared after this update, so the restore happens once.
					if (!viewerAllStreamsFragment.getViewModel().pendingGroups.isEmpty() && !viewerAllStreamsFragment.getViewModel().pendingStreams.isEmpty()) {
						FepuGroupAdapter fepuGroupAdapter = viewerAllStreamsFragment.groupsAdapter;
						if (fepuGroupAdapter == null) {
							Intrinsics.throwUninitializedPropertyAccessException("groupsAdapter");
							throw null;
						}
						ArrayList list5 = viewerAllStreamsFragment.getViewModel().pendingGroups;
						ArrayList list6 = viewerAllStreamsFragment.getViewModel().pendingStreams;
						Intrinsics.checkNotNullParameter(list5, "group");
						Intrinsics.checkNotNullParameter(list6, "stream");
						ArrayList expanded = fepuGroupAdapter.expanded;
						expanded.clear();
						expanded.addAll(list5);
						ArrayList groupFilters = fepuGroupAdapter.groupFilters;
						groupFilters.clear();
						groupFilters.addAll(list6);
					}
					FepuGroupAdapter fepuGroupAdapter2 = viewerAllStreamsFragment.groupsAdapter;
					if (fepuGroupAdapter2 == null) {
						Intrinsics.throwUninitializedPropertyAccessException("groupsAdapter");
						throw null;
					}
					ArrayList groups = fepuGroupAdapter2.groups;
					// The diff is worked out against the old groups before they are replaced, so
					// its changes describe the step from old to new.
					DiffUtil.calculateDiff(new ListDiffCallback(groups, list4, 1)).dispatchUpdatesTo(fepuGroupAdapter2);
					groups.clear();
					groups.addAll(list4);
					ArrayList expanded = fepuGroupAdapter2.expanded;
					// Expansion flags are kept when their count matches the new groups and are
					// otherwise reset to all collapsed; for example, 3 saved flags and 4 groups
					// give four FALSE entries.
					if (expanded.size() != list4.size()) {
						expanded.clear();
						int size = list4.size();
						for (int i4 = 0; i4 < size; i4++) {
							expanded.add(Boolean.FALSE);
						}
					}
					int size2 = groups.size();
					ArrayList fepuAdapters = fepuGroupAdapter2.fepuAdapters;
					// Child adapters beyond the group count are dropped from the end. With 5
					// adapters and 3 groups, indexes 0 to 2 get their group's items, and the
					// passes at 3 and 4 each remove the last adapter, leaving 3. When there are
					// fewer adapters than groups, the extra groups get no adapter here.
					if (!fepuAdapters.isEmpty()) {
						int size3 = fepuAdapters.size();
						for (int i5 = 0; i5 < size3; i5++) {
							if (i5 < size2) {
								((FepuAdapter) fepuAdapters.get(i5)).submitList(((FepuGroup) groups.get(i5)).getFepus());
							} else {
								if (fepuAdapters.isEmpty()) {
									throw new NoSuchElementException("List is empty.");
								}
								fepuAdapters.remove(CollectionsKt.getLastIndex(fepuAdapters));
							}
						}
					}
					viewerAllStreamsFragment.getViewModel().pendingGroups.clear();
					viewerAllStreamsFragment.getViewModel().pendingStreams.clear();
					new Handler(Looper.getMainLooper()).postDelayed(new androidx.appcompat.widget.e_2(6, viewerAllStreamsFragment), 100L);
				}
				FepuGroupAdapter streamsAdapter = viewerAllStreamsFragment.groupsAdapter;
				if (streamsAdapter == null) {
					Intrinsics.throwUninitializedPropertyAccessException("groupsAdapter");
					throw null;
				}
				// The whole list is redrawn on every update, in addition to the diff dispatch
				// above.
				streamsAdapter.notifyDataSetChanged();
				return;
			}
			case 3: {
				ViewerMainFragment viewerMainFragment = (ViewerMainFragment) target;
				Boolean bool = (Boolean) obj;
				int i6 = ViewerMainFragment.DEFAULT_VALUE;
				Intrinsics.checkNotNullParameter(viewerMainFragment, "this$0");
				Intrinsics.checkNotNullExpressionValue(bool, "it");
				// True launches MainLoadingHider in the view's lifecycle scope, so it is cancelled
				// if the view is destroyed; false shows the loading overlay.
				if (bool.booleanValue()) {
					LifecycleOwner viewLifecycleOwner = viewerMainFragment.getViewLifecycleOwner();
					Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
					CoroutineLauncher.launch(LifecycleOwnerKt.getLifecycleScope(viewLifecycleOwner), null, new MainLoadingHider(viewerMainFragment), 3);
				} else {
					// The overlay is made clickable so touches stop there, tinted semi-transparent
					// black, and its progress bar and button are shown.
					ViewerMainBinding encoderSettingsAudioBinding = viewerMainFragment.binding;
					Intrinsics.checkNotNull(encoderSettingsAudioBinding);
					((FrameLayout) ((LoadingViewBinding) encoderSettingsAudioBinding.loadingLayout).overlay).setClickable(true);
					ViewerMainBinding encoderSettingsAudioBinding2 = viewerMainFragment.binding;
					Intrinsics.checkNotNull(encoderSettingsAudioBinding2);
					((FrameLayout) ((LoadingViewBinding) encoderSettingsAudioBinding2.loadingLayout).overlay).setBackgroundColor(Color.parseColor("#80000000"));
					ViewerMainBinding encoderSettingsAudioBinding3 = viewerMainFragment.binding;
					Intrinsics.checkNotNull(encoderSettingsAudioBinding3);
					((ProgressBar) ((LoadingViewBinding) encoderSettingsAudioBinding3.loadingLayout).progressBar).setVisibility(0);
					ViewerMainBinding encoderSettingsAudioBinding4 = viewerMainFragment.binding;
					Intrinsics.checkNotNull(encoderSettingsAudioBinding4);
					((Button) ((LoadingViewBinding) encoderSettingsAudioBinding4.loadingLayout).button).setVisibility(0);
				}
				return;
			}
			case 4: {
				MapFragment mapFragment = (MapFragment) target;
				List list8 = (List) obj;
				int i7 = MapFragment.DEFAULT_SELECTION;
				Intrinsics.checkNotNullParameter(mapFragment, "this$0");
				// Holding the lock on the markers LiveData keeps this pass from interleaving with
				// other code that locks the same object.
				synchronized (mapFragment.getViewModel().mapMarkersLive) {
					Intrinsics.checkNotNullExpressionValue(list8, "list");
					// Each update item pairs an id with a LatLng, and points holds pairs of an id
					// with the Marker already on the map.
					for (Pair markerPair : (List<Pair>) list8) {
						Iterator iterator = mapFragment.points.iterator();
						while (true) {
							boolean needsMarker;
							// Each update item falls into one of three cases. A point with the
							// same id and position needs nothing. The same id at a new position
							// loses its old marker and gets a new one. No point with that id gets
							// a new one. For example, item (7, P) against point (7, Q) removes the
							// Q marker and adds one at P.
							if (iterator.hasNext()) {
								Pair markerPair2 = (Pair) iterator.next();
								if (((Number) markerPair.getFirst()).intValue() == ((Number) markerPair2.getFirst()).intValue()
										&& Intrinsics.areEqual(markerPair.getSecond(), ((Marker) markerPair2.getSecond()).getPosition())) {
									needsMarker = false;
								} else {
									if (((Number) markerPair.getFirst()).intValue() != ((Number) markerPair2.getFirst()).intValue()
											|| Intrinsics.areEqual(markerPair.getSecond(), ((Marker) markerPair2.getSecond()).getPosition())) {
										// A point for another id is skipped; the same id at the
										// same position was handled above.
										continue;
									}
									// the point moved: drop the marker shown for this id
									int intValue = ((Number) markerPair.getFirst()).intValue();
									Iterator iterator2 = mapFragment.points.iterator();
									Object found;
									do {
										if (!iterator2.hasNext()) {
											found = null;
											break;
										}
										found = iterator2.next();
									} while (((Number) ((Pair) found).getFirst()).intValue() != intValue);
									Pair foundPair = (Pair) found;
									Marker oldMarker;
									if (foundPair != null) {
										oldMarker = (Marker) foundPair.getSecond();
									} else {
										oldMarker = null;
									}
									if (oldMarker != null) {
										oldMarker.remove();
										// Every path taken after points changes leaves this while
										// loop, so the iterator over points is never advanced
										// again.
										mapFragment.points.removeIf(new MarkerPairFilter(oldMarker));
									}
									needsMarker = true;
								}
							} else {
								needsMarker = true;
							}
							if (needsMarker) {
								String str3 = "";
								// The label is the name of the item whose id matches; a match in a
								// later group replaces an earlier one, and no match leaves it
								// empty.
								Iterator groupIterator = mapFragment.getViewModel().fepuGroups.iterator();
								while (groupIterator.hasNext()) {
									for (FepuItem fepuItem : ((FepuGroup) groupIterator.next()).getFepus()) {
										if (fepuItem.getId() == ((Number) markerPair.getFirst()).intValue()) {
											str3 = fepuItem.getName();
											break;
										}
									}
								}
								GoogleMap googleMap = mapFragment.googleMap;
								if (googleMap == null) {
									Intrinsics.throwUninitializedPropertyAccessException("googleMap");
									throw null;
								}
								MarkerOptions options = new MarkerOptions().position((LatLng) markerPair.getSecond()).draggable(false)
										.flat(false);
								Bitmap bitmap = mapFragment.createMarkerBitmap(str3);
								Intrinsics.checkNotNull(bitmap);
								// addMarker may return null, in which case the marker is neither
								// tagged nor recorded in points.
								Marker addMarker = googleMap.addMarker(options.icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
								if (addMarker != null) {
									addMarker.setTag(markerPair.getFirst());
								}
								if (addMarker != null) {
									mapFragment.points.add(new Pair(markerPair.getFirst(), addMarker));
								}
								NeighborTableHelper mapBinding = mapFragment.binding;
								Intrinsics.checkNotNull(mapBinding);
								View textView = (TextView) mapBinding.flushCommand;
								Intrinsics.checkNotNullExpressionValue(textView, "binding.showAll");
								// The show-all text is hidden only when the update holds exactly
								// one item.
								textView.setVisibility(list8.size() != 1 ? 0 : 8);
								if (addMarker != null) {
									addMarker.setDraggable(false);
								}
								// With info shown and markers visible, only the selected id moves
								// the camera, to zoom 13 on its position. With info shown and
								// markers hidden, the view zooms to fit all markers instead.
								if (mapFragment.infoVisible) {
									if (mapFragment.markersVisible) {
										if (((Number) markerPair.getFirst()).intValue() == mapFragment.selectedIndex) {
											NeighborTableHelper mapBinding2 = mapFragment.binding;
											Intrinsics.checkNotNull(mapBinding2);
											((TextView) mapBinding2.neighborCommand).setText(mapFragment.selectedName);
											CameraPosition build = CameraPosition.builder().target((LatLng) markerPair.getSecond())
													.zoom(13.0F).build();
											Intrinsics.checkNotNullExpressionValue(build, "builder().target(item.se\u2026                 .build()");
											// When cameraFollow is set the camera jumps once and
											// the flag is cleared, so later updates for the
											// selected id animate over 50 ms instead.
											if (mapFragment.cameraFollow) {
												GoogleMap googleMap2 = mapFragment.googleMap;
												if (googleMap2 == null) {
													Intrinsics.throwUninitializedPropertyAccessException("googleMap");
													throw null;
												}
												googleMap2.moveCamera(CameraUpdateFactory.newCameraPosition(build));
												mapFragment.cameraFollow = false;
												break;
											}
											GoogleMap googleMap2 = mapFragment.googleMap;
											if (googleMap2 == null) {
												Intrinsics.throwUninitializedPropertyAccessException("googleMap");
												throw null;
											}
											googleMap2.animateCamera(CameraUpdateFactory.newCameraPosition(build), 50, null);
										}
										break;
									}
									mapFragment.zoomToFitMarkers();
								}
							}
							break;
						}
					}
				}
				return;
			}
			default: {
				ViewerSettingsFragment viewerSettingsFragment = (ViewerSettingsFragment) target;
				String str4 = (String) obj;
				int i8 = ViewerSettingsFragment.DEFAULT_VALUE;
				Intrinsics.checkNotNullParameter(viewerSettingsFragment, "this$0");
				ViewerSettingsBinding viewerSettingsBinding = viewerSettingsFragment.binding;
				Intrinsics.checkNotNull(viewerSettingsBinding);
				// Any mode other than 0 to 4 lands here, showing the string as the viewer settings
				// summary.
				viewerSettingsBinding.summaryView.setText(str4);
				return;
			}
		}
	}
}
