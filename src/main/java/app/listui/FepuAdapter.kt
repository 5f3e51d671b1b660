/*
 * Shows a list of FEPU rows, each a header with a title, an online icon and an arrow above a
 * nested RecyclerView of that FEPU's video streams, which its own StreamListAdapter drives.
 * submitList diffs the new items against fepus, stores them and resets every expanded flag to
 * false, so fepus and expanded keep equal length. onAttachedToRecyclerView fetches the shared
 * ViewerViewModel from the hosting context. onBindViewHolder reads that model's deviceTitle value
 * to hide or show rows by connection state. Nested adapters are built lazily into streamAdapters
 * and reused for later binds.
 */
package app.listui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.TriFunction
import app.ui.binding.StreamListCellBinding
import app.viewer.ui.ViewerViewModel
import com.serenegiant.utils.a_2
import com.lanvira.android.viewer.R
import com.lanvira.android.viewer.model.FepuItem

internal class FepuAdapter(@JvmField val listener: TriFunction) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Items shown by this adapter; submitList replaces them as a whole, and getItemCount returns
     * their count.
     */
    @JvmField
    val fepus: ArrayList<FepuItem> = ArrayList()
    /**
     * Holds one flag per entry in fepus, which onBindViewHolder reads to show or hide the nested
     * stream list. submitList refills it with false, and FepuGroupAdapter may overwrite it right
     * after that call.
     */
    @JvmField
    val expanded: ArrayList<Boolean>
    /**
     * Nested adapters are kept across binds, so a rebound row reuses the adapter for its position
     * instead of building a new one. This list is never cleared, even when submitList changes the
     * items.
     */
    val streamAdapters: ArrayList<StreamListAdapter> = ArrayList()

    init {
        expanded = ArrayList()
    }

    /**
     * Copies the input into a new ArrayList, which then replaces the contents of fepus, so later
     * changes to the caller's list do not reach fepus.
     */
    fun submitList(list: List<FepuItem>) {
        val source: MutableList<FepuItem> = ArrayList()
        for (leafVideoStream in list) {
            source.add(leafVideoStream)
        }
        // The diff is computed and dispatched while fepus still holds the old items; fepus is
        // swapped only afterwards.
        val diffCallback = ListDiffCallback(fepus, source, 0)
        val result = DiffUtil.calculateDiff(diffCallback)
        result.dispatchUpdatesTo(this)
        fepus.clear()
        fepus.addAll(source)
        // Every row starts collapsed after a submit; for example, submitting 3 items leaves
        // expanded as [false, false, false].
        expanded.clear()
        for (i in list.indices) {
            expanded.add(false)
        }
    }


    /**
     * Set once in onAttachedToRecyclerView. While it is null, the connection filter in
     * onBindViewHolder is skipped and rows keep their current visibility.
     */
    var viewModel: ViewerViewModel? = null
    /**
     * Inflates the FEPU cell and checks each required child in turn. missingId always holds the id
     * last tried, so the exception names the first child that is absent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.stream_list_fepu_cell, parent, false)
        // id of the first required child view that could not be found
        var missingId = R.id.fepu_tv
        val fepuTv = a_2.M(R.id.fepu_tv, view) as TextView?
        if (fepuTv != null) {
            missingId = R.id.ic_more
            val icMore = a_2.M(R.id.ic_more, view) as ImageView?
            if (icMore != null) {
                missingId = R.id.icon_online
                val iconOnline = a_2.M(R.id.icon_online, view) as ImageView?
                if (iconOnline != null) {
                    missingId = R.id.stream_recycler
                    val streamRecycler = a_2.M(R.id.stream_recycler, view) as RecyclerView?
                    if (streamRecycler != null) {
                        val viewBinding = StreamListCellBinding(
                            view as ConstraintLayout, fepuTv, icMore, iconOnline, streamRecycler
                        )
                        // The nested list needs a layout manager before it can lay out the
                        // StreamListAdapter set in onBindViewHolder.
                        viewBinding.recycler.layoutManager = LinearLayoutManager(parent.context)
                        return GroupHeaderHolder(viewBinding)
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (viewModel == null) {
            // The cast requires the RecyclerView's context to be a ViewModelStoreOwner, such as an
            // activity; any other context throws ClassCastException.
            viewModel = ViewModelProvider(recyclerView.context as ViewModelStoreOwner).get(
                ViewerViewModel::class.java
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as GroupHeaderHolder
        val fepu_adapter: StreamListAdapter
        // When no adapter exists for this position yet, one is created with a
        // ProfileSelectionAction bound to this adapter and position, and then appended.
        if (streamAdapters.size <= position) {
            fepu_adapter = StreamListAdapter(ProfileSelectionAction(this, position))
            streamAdapters.add(fepu_adapter)
        } else {
            fepu_adapter = streamAdapters[position]
        }
        holder.binding.recycler.adapter = fepu_adapter
        // The nested adapter is updated only when the FEPU reports video streams; otherwise it
        // keeps whatever streams and status it already held.
        val profiles = fepus[position].capabilities?.videostreams
        if (profiles != null) {
            val oldStatus = fepus[position].connected
            // The diff compares the nested adapter's stored status with this FEPU's connected
            // value. It is dispatched before the streams and the status are replaced.
            val diff = SingleItemDiffCallback(fepu_adapter.status, oldStatus)
            DiffUtil.calculateDiff(diff).dispatchUpdatesTo(fepu_adapter)
            fepu_adapter.streams.apply {
                clear()
                addAll(profiles)
            }
            fepu_adapter.status = oldStatus
        }
        // Any connected value other than 0 shows the online icon.
        val online = if (fepus[position].connected == 0) R.drawable.ic_stream_offline
        else R.drawable.ic_stream_online
        holder.binding.iconOnline.setImageResource(online)
        // The arrow is shown only when a software version is known. INVISIBLE keeps the arrow's
        // space in the layout.
        fepus[position].capabilities?.sw_version?.let {
            holder.binding.icMore.visibility = View.VISIBLE
        } ?: run {
            holder.binding.icMore.visibility = View.INVISIBLE
        }
        // An expanded row shows its stream list and turns the arrow to -180 degrees. A collapsed
        // row uses GONE, so the list takes no space, and leaves the arrow at 0.
        holder.binding.icMore.rotation = if (expanded[position]) {
            holder.binding.recycler.visibility = View.VISIBLE
            -180f
        } else {
            holder.binding.recycler.visibility = View.GONE
            0f
        }
        holder.binding.title.text = fepus[position].name
        // ExpandToggleListener gets this adapter, the position and the holder; its last argument
        // is 0 here and 1 in FepuGroupAdapter.
        holder.binding.root.setOnClickListener(ExpandToggleListener(this, position, holder, 0))
        // Without a software version the row cannot be clicked. This must come after
        // setOnClickListener, which makes the view clickable again on every bind.
        if (fepus[position].capabilities?.sw_version == null) {
            holder.binding.root.isClickable = false
        }
        val selectedGroup = viewModel?.deviceTitle?.value

        // 0 shows every row, 1 and 2 filter the rows by their connection state
        if (selectedGroup != null && selectedGroup == 0) {
            holder.itemView.visibility = View.VISIBLE
            holder.itemView.layoutParams =
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        } else if (selectedGroup != null && selectedGroup == 1) {
            // Filter 1 keeps rows whose connected value is nonzero, and the return ends the bind
            // early.
            if (fepus[position].connected != 0) {
                holder.itemView.visibility = View.VISIBLE
                holder.itemView.layoutParams =
                    RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                return
            }
            // Hidden rows get both GONE and 0 by 0 layout params. Visible rows get MATCH_PARENT by
            // WRAP_CONTENT back, because holders are reused across positions.
            holder.itemView.visibility = View.GONE
            holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)

        } else if (selectedGroup != null && selectedGroup == 2) {
            // Filter 2 hides only rows whose connected value is exactly 1. A value such as 2
            // therefore stays visible here and is also shown under filter 1.
            if (fepus[position].connected == 1) {
                holder.itemView.visibility = View.GONE
                holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
            } else {
                holder.itemView.visibility = View.VISIBLE
                holder.itemView.layoutParams =
                    RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
            }

        }
    }

    override fun getItemCount(): Int {
        return fepus.size
    }


}
