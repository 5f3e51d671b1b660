/*
 * Serves four kinds of list from one RecyclerView adapter, chosen by a viewType fixed at
 * construction. Kind 0 shows Pair rows with two texts, 1 shows CodingProfile rows, 2 shows plain
 * text rows, and any other value shows MobileRecord rows. setItems and addItem fill the shared
 * items list and notify the view. onCreateViewHolder inflates the layout for the kind, and
 * onBindViewHolder fills it and attaches a click listener carrying the kind and row position.
 * Kinds 0 to 2 report clicks through ItemClickListener to a SelectListener, while recordings use
 * RecordClickListener on the icon.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.e_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.SelectListener;
import app.listui.GroupViewHolder;
import app.listui.RecordClickListener;
import app.listui.RecordHolder;
import app.media.MediaPlayerBinding;
import app.ui.binding.IconLabelBinding;
import app.viewer.ui.RecordingNameCallback;

import com.serenegiant.utils.a_2;
import com.lanvira.android.combined.model.MobileRecord;
import com.lanvira.android.encoder.model.CodingProfile;
import com.lanvira.android.viewer.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Function;
import kotlin.Pair;

import text.regex.StringUtils;
import kotlin.jvm.internal.Intrinsics;

public final class RecordAdapter extends RecyclerView.Adapter {

    /**
     * Typed as Function so it can hold either a SelectListener from the first constructor or a
     * RecordingNameCallback from the second.
     */
    public final Function listener;
    /**
     * Element type depends on viewType: Pair for 0, CodingProfile for 1, CharSequence for 2 and
     * MobileRecord otherwise. The bind code casts to these types.
     */
    public final ArrayList items;

    /**
     * Any viewType outside 0 to 2 falls through to the recording branches.
     */
    public RecordAdapter(int i, SelectListener selectListener) {
        this.viewType = i;
        this.listener = selectListener;
        this.items = new ArrayList();
    }

    /**
     * Selects the branch in every switch below; the view-type argument RecyclerView passes to
     * onCreateViewHolder is ignored.
     */
    public final int viewType;

    /**
     * Builds the recordings kind, viewType 3, which reports to a RecordingNameCallback.
     */
    public RecordAdapter(RecordingNameCallback recordingNameCallback) {
        this.viewType = 3;
        this.listener = recordingNameCallback;
        this.items = new ArrayList();
    }

    /**
     * Replaces the whole contents with list and redraws every row. Each branch behaves the same
     * and differs only in the name reported by the null check.
     */
    public final void setItems(List list) {
        switch (this.viewType) {
            case 0:
                // checkNotNullParameter throws when list is null, before the old contents are
                // cleared.
                Intrinsics.checkNotNullParameter(list, "list");
                ArrayList arrayList = this.items;
                arrayList.clear();
                arrayList.addAll(list);
                notifyDataSetChanged();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(list, "viewer");
                ArrayList arrayList2 = this.items;
                arrayList2.clear();
                arrayList2.addAll(list);
                notifyDataSetChanged();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(list, "list");
                ArrayList arrayList3 = this.items;
                arrayList3.clear();
                arrayList3.addAll(list);
                notifyDataSetChanged();
                return;
            default:
                Intrinsics.checkNotNullParameter(list, "list");
                ArrayList arrayList4 = this.items;
                arrayList4.clear();
                arrayList4.addAll(list);
                notifyDataSetChanged();
                return;
        }
    }

    /**
     * Skips a record whose filename equals one already listed, comparing with areEqual so two null
     * filenames also match. On a duplicate it returns without notifying, and the scan is linear in
     * the list size.
     */
    public final void addItem(MobileRecord mobileRecord) {
        Intrinsics.checkNotNullParameter(mobileRecord, "item");
        ArrayList arrayList = this.items;
        for (MobileRecord mobileRecord2 : (ArrayList<MobileRecord>) arrayList) {
            if (Intrinsics.areEqual(mobileRecord.getFilename(), mobileRecord2.getFilename())) {
                return;
            }
        }
        arrayList.add(mobileRecord);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        ArrayList arrayList = this.items;
        // Each branch returns the size of the same list.
        switch (this.viewType) {
            case 0:
                return arrayList.size();
            case 1:
                return arrayList.size();
            case 2:
                return arrayList.size();
            default:
                return arrayList.size();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (this.viewType) {
            case 0:
                Intrinsics.checkNotNullParameter(viewGroup, "parent");
                // Views are inflated with attachToRoot false, because RecyclerView attaches them
                // itself.
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_device_list, viewGroup, false);
                // i2 holds the id being looked up, so when a lookup returns null the
                // NullPointerException names the first missing child. The same pattern repeats in
                // the other branches.
                int i2 = R.id.tvIp;
                TextView textView = (TextView) a_2.M(R.id.tvIp, inflate);
                if (textView != null) {
                    i2 = R.id.tvMac;
                    TextView textView2 = (TextView) a_2.M(R.id.tvMac, inflate);
                    if (textView2 != null) {
                        return new DeviceViewHolder(new e_2((ConstraintLayout) inflate, textView, textView2, 8));
                    }
                }
                String resourceName = inflate.getResources().getResourceName(i2);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            case 1:
                Intrinsics.checkNotNullParameter(viewGroup, "parent");
                View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_encoder_profile, viewGroup, false);
                int i3 = R.id.profile;
                ImageView imageView = (ImageView) a_2.M(R.id.profile, inflate2);
                if (imageView != null) {
                    i3 = R.id.profile_name;
                    TextView textView3 = (TextView) a_2.M(R.id.profile_name, inflate2);
                    if (textView3 != null) {
                        return new ProfileViewHolder(new IconLabelBinding((ConstraintLayout) inflate2, imageView, textView3, 0));
                    }
                }
                String resourceName2 = inflate2.getResources().getResourceName(i3);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName2));
            case 2:
                Intrinsics.checkNotNullParameter(viewGroup, "parent");
                View inflate3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewer_item_server_cell, viewGroup, false);
                TextView textView4 = (TextView) a_2.M(R.id.server_name, inflate3);
                if (textView4 != null) {
                    // Only one child is needed here, so the error can only name server_name.
                    return new GroupViewHolder(new MediaPlayerBinding((LinearLayout) inflate3, textView4, 0));
                }
                String resourceName3 = inflate3.getResources().getResourceName(R.id.server_name);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName3));
            default:
                Intrinsics.checkNotNullParameter(viewGroup, "parent");
                View inflate4 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_recordings_cell, viewGroup, false);
                int i4 = R.id.fileTv;
                TextView textView5 = (TextView) a_2.M(R.id.fileTv, inflate4);
                if (textView5 != null) {
                    i4 = R.id.ivFile;
                    ImageView imageView2 = (ImageView) a_2.M(R.id.ivFile, inflate4);
                    if (imageView2 != null) {
                        // This three-argument IconLabelBinding constructor takes the text view
                        // before the image view, the reverse of the four-argument one above.
                        return new RecordHolder(new IconLabelBinding((ConstraintLayout) inflate4, textView5, imageView2));
                    }
                }
                String resourceName4 = inflate4.getResources().getResourceName(i4);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName4));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (this.viewType) {
            case 0:
                DeviceViewHolder deviceViewHolder = (DeviceViewHolder) viewHolder;
                Intrinsics.checkNotNullParameter(deviceViewHolder, "holder");
                // The Pair's first value goes to the view at binding.c and its second to
                // binding.d; both must be CharSequence.
                e_2 binding = deviceViewHolder.binding;
                ((TextView) binding.c).setText((CharSequence) ((Pair) this.items.get(i)).getFirst());
                ((TextView) binding.d).setText((CharSequence) ((Pair) this.items.get(i)).getSecond());
                // A new listener is set on each bind, replacing the previous one, so the captured
                // position matches the row just bound.
                deviceViewHolder.itemView.setOnClickListener(new ItemClickListener(this, i, 0));
                return;
            case 1:
                ProfileViewHolder ProfileViewHolder = (ProfileViewHolder) viewHolder;
                Intrinsics.checkNotNullParameter(ProfileViewHolder, "holder");
                ArrayList arrayList = this.items;
                CodingProfile codingProfile = (CodingProfile) arrayList.get(i);
                // An empty title is replaced with a generated one and written back into the
                // profile, so later binds take the else branch. For example, getRes() 720,
                // getFps() 30 and getKbps() 2000 give "720 30fps 2000kbps". A null title is not
                // equal to "" and also takes the else branch.
                if (Intrinsics.areEqual(codingProfile.getTitle(), "")) {
                    codingProfile.setTitle(codingProfile.getRes() + " " + codingProfile.getFps() + "fps " + codingProfile.getKbps() + "kbps");
                    TextView textView = ProfileViewHolder.binding.label;
                    StringBuilder sb = new StringBuilder();
                    sb.append(codingProfile.getRes());
                    sb.append(" ");
                    sb.append(codingProfile.getFps());
                    sb.append("fps ");
                    sb.append(codingProfile.getKbps());
                    sb.append("kbps");
                    textView.setText(sb.toString());
                } else {
                    ProfileViewHolder.binding.label.setText(codingProfile.getTitle());
                }
                ProfileViewHolder.itemView.setOnClickListener(new ItemClickListener(this, i, 1));
                return;
            case 2:
                // Items for this kind must be CharSequence values, and each row shows its value as
                // is.
                GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
                Intrinsics.checkNotNullParameter(groupViewHolder, "holder");
                ((TextView) groupViewHolder.binding.textView).setText((CharSequence) this.items.get(i));
                groupViewHolder.itemView.setOnClickListener(new ItemClickListener(this, i, 2));
                return;
            default:
                RecordHolder recordHolder = (RecordHolder) viewHolder;
                Intrinsics.checkNotNullParameter(recordHolder, "holder");
                recordHolder.binding.label.setText(((MobileRecord) this.items.get(i)).getFilename());
                String path = ((MobileRecord) this.items.get(i)).getPath();
                // A blank path gets the download icon and RecordClickListener kind 0; any other
                // path gets the play icon and kind 1. The listener goes on the icon, not on the
                // whole row.
                if (StringUtils.isBlank(path)) {
                    IconLabelBinding IconLabelBinding = recordHolder.binding;
                    IconLabelBinding.icon.setImageResource(R.drawable.ic_download_file);
                    ImageView imageView = IconLabelBinding.icon;
                    RecordClickListener recordClickListener = new RecordClickListener(this, i, 0);
                    imageView.setOnClickListener(recordClickListener);
                } else {
                    IconLabelBinding IconLabelBinding2 = recordHolder.binding;
                    IconLabelBinding2.icon.setImageResource(R.drawable.ic_play_arrow);
                    ImageView imageView2 = IconLabelBinding2.icon;
                    RecordClickListener recordClickListener2 = new RecordClickListener(this, i, 1);
                    imageView2.setOnClickListener(recordClickListener2);
                }
                return;
        }
    }
}
