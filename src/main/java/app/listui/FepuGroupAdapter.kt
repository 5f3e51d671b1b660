/*
 * Shows FEPU groups, each a header with a title, an online icon and an arrow above a nested
 * RecyclerView that a FepuAdapter drives for the group's FEPUs. onBindViewHolder reuses or creates
 * that FepuAdapter by position and submits the group's list to it. If groupFilters is non-empty,
 * it then restores per-FEPU expanded flags from those filters. The group's online state comes from
 * its FEPUs and is combined with the ViewerViewModel's deviceTitle value to choose visibility.
 * groups, expanded and groupFilters are filled from outside this class.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CameraType
import app.viewer.ui.StreamsFragmentCallback
import app.viewer.ui.ViewerViewModel
import com.serenegiant.utils.a_2
import com.lanvira.android.viewer.R
import com.lanvira.android.viewer.model.FepuGroup
import text.regex.StringUtils

internal class FepuGroupAdapter(@JvmField val listener: StreamsFragmentCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Groups to show; getItemCount returns their count. onBindViewHolder indexes groups and
     * expanded with the same position.
     */
    @JvmField
    val groups: ArrayList<FepuGroup> = ArrayList()
    /**
     * Holds one flag per group. Nothing in this class adds to it, so it needs an entry for each
     * bound position or the bind throws IndexOutOfBoundsException.
     */
    @JvmField
    val expanded: ArrayList<Boolean>
    /**
     * Nested FepuAdapters reused by position across binds; each keeps its own expanded flags only
     * until its next submitList.
     */
    @JvmField
    val fepuAdapters: ArrayList<FepuAdapter> = ArrayList()
    /**
     * Pairs of a group id and an expanded flag. They are read in list order and matched against
     * each group's groupid during binding.
     */
    @JvmField
    val groupFilters: ArrayList<Pair<Int, Boolean>> = ArrayList()

    init {
        expanded = ArrayList()
    }

    /**
     * Set once in onAttachedToRecyclerView. While it is null, the visibility filter in
     * onBindViewHolder is skipped.
     */
    var viewModel: ViewerViewModel? = null
    /**
     * Inflates the group cell and checks each required child in turn. missingId names the first
     * absent child in the thrown exception.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.stream_list_group_cell, parent, false)
        // id of the first required child view that could not be found
        var missingId = R.id.fepu_recyclerview
        val fepuRecyclerview = a_2.M(R.id.fepu_recyclerview, view) as RecyclerView?
        if (fepuRecyclerview != null) {
            missingId = R.id.group_tv
            val groupTv = a_2.M(R.id.group_tv, view) as TextView?
            if (groupTv != null) {
                missingId = R.id.ic_more
                val icMore = a_2.M(R.id.ic_more, view) as ImageView?
                if (icMore != null) {
                    missingId = R.id.icon_online
                    val iconOnline = a_2.M(R.id.icon_online, view) as ImageView?
                    if (iconOnline != null) {
                        val viewBinding = CameraType(
                            view as ConstraintLayout, fepuRecyclerview, groupTv, icMore, iconOnline
                        )
                        viewBinding.recycler.layoutManager = LinearLayoutManager(parent.context)
                        return GroupItemHolder(viewBinding)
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
            viewModel = ViewModelProvider(recyclerView.context as ViewModelStoreOwner).get(
                ViewerViewModel::class.java
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as GroupItemHolder
        // adapters for each group's recyclerView.
        val fepu_adapter: FepuAdapter
        if (fepuAdapters.size <= position) {
            // GroupSelectionAction ties the nested adapter's callback to this adapter and this
            // position.
            fepu_adapter = FepuAdapter(GroupSelectionAction(this, position))
            fepuAdapters.add(fepu_adapter)
        } else {
            fepu_adapter = fepuAdapters[position]
        }
        holder.binding.recycler.adapter = fepu_adapter
        // submitList runs on every bind, so it resets all nested expanded flags to false before
        // the filter step below.
        fepu_adapter.submitList(groups[position].fepus)
        // With filters present, the nested flags become the entries whose id equals this group's
        // groupid, in list order, after submitList has collapsed every row; only while they give
        // one flag per FEPU, so a group that has since grown keeps its collapsed rows.
        if (groupFilters.isNotEmpty()) {
            // For a group with groupid 7 and three FEPUs, the filters (7,true), (3,false),
            // (7,false), (7,true) give [true, false, true], which replaces the nested flags. With
            // four FEPUs the size check fails and every flag stays false.
            val filterExpanded = mutableListOf<Boolean>()
            groupFilters.forEach {
                if (it.first.toInt() == groups[position].groupid) filterExpanded.add(it.second)
            }
            if (filterExpanded.size == groups[position].fepus.size) {
                fepu_adapter.expanded.clear()
                fepu_adapter.expanded.addAll(filterExpanded)
            }
        }
        // A null or empty group name falls back to the gateways string resource.
        if (StringUtils.isNullOrEmpty(groups[position].groupname)) holder.binding.title.setText(R.string.gateways)
        else holder.binding.title.text = groups[position].groupname
        // An expanded group turns its arrow to +180 degrees, whereas FepuAdapter uses -180.
        holder.binding.icMore.rotation = if (expanded[position]) {
            holder.binding.recycler.visibility = View.VISIBLE
            180f
        } else {
            holder.binding.recycler.visibility = View.GONE
            0f
        }
        // A group counts as online when at least one FEPU has connected exactly 1. For example,
        // values [0, 2] leave it offline, and an empty group is offline.
        val isOnline = groups[position].fepus.any { fepuItem -> fepuItem.connected == 1 }
        val selectedGroup = viewModel?.deviceTitle?.value
        // 0 shows every group, 1 and 2 filter the groups by whether any gateway is connected
        if (selectedGroup != null && selectedGroup == 0) {
            holder.itemView.visibility = View.VISIBLE
            holder.itemView.layoutParams =
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        } else if (selectedGroup != null && selectedGroup == 1) {
            if (!isOnline) {
                holder.itemView.visibility = View.GONE
                holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
            } else {
                holder.itemView.visibility = View.VISIBLE
                holder.itemView.layoutParams =
                    RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        } else if (selectedGroup != null && selectedGroup == 2 && !isOnline) {
            holder.itemView.visibility = View.VISIBLE
            holder.itemView.layoutParams =
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // The icon follows isOnline. A group whose only FEPU has connected 2 therefore shows
        // offline here, while FepuAdapter shows that FEPU as online.
        val icon =
            if (isOnline) R.drawable.ic_stream_online else R.drawable.ic_stream_offline
        holder.binding.iconOnline.setImageResource(icon)
        // ExpandToggleListener gets this adapter, the position and the holder, with 1 as its last
        // argument.
        holder.binding.root.setOnClickListener(ExpandToggleListener(this, position, holder, 1))
    }

    override fun getItemCount(): Int {
        return groups.size
    }


}
