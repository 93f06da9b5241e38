/*
 * Shows a flat list of LocationResponse entries as the groups of an ExpandableListView. Every
 * group reports zero children, so only group rows are drawn. Each row inflates the same layout and
 * shows the name, the address from formattedAddress and a blank state icon, with the name black
 * when active and gray otherwise. getChild also indexes the same list, by childPosition.
 */
package com.dranonia.dealerapp.login

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.network.epi.LocationResponse

class GroupSelectionListAdapter(
    val context: Context,
    private val ownerGroups: List<LocationResponse>
) :
    BaseExpandableListAdapter() {

    /**
     * Built from the context passed in, which GroupSelectionActivity supplies as its baseContext.
     */
    var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    /**
     * groupPosition is ignored; for example, childPosition 2 returns ownerGroups[2] whatever the
     * group.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): LocationResponse {
        return ownerGroups[childPosition]
    }

    /**
     * Ids are plain positions, so the stable ids declared below hold only while the list keeps its
     * order.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val child = getChild(groupPosition, childPosition)

        // A new view is inflated on every call, without reusing convertView; with a null root, the
        // layout root's layout_ attributes are not applied.
        val childView = inflater.inflate(R.layout.group_select_child, null)
        childView.findViewById<TextView>(R.id.text_group_location_name_child).text = child.companyName
        childView.findViewById<TextView>(R.id.text_group_location_address_child).text = child.formattedAddress()
        childView.findViewById<ImageView>(R.id.state_icon_child).setImageResource(R.drawable.blank)
        val textView = childView.findViewById<TextView>(R.id.text_group_location_name_child)
        textView.setTextColor(if (child.active) Color.BLACK else Color.GRAY)
        return childView
    }

    /**
     * With zero children, ExpandableListView never asks for child views and expanding a group
     * shows nothing.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return 0
    }

    override fun getGroup(groupPosition: Int): LocationResponse {
        return ownerGroups[groupPosition]
    }

    override fun getGroupCount(): Int {
        return ownerGroups.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val group = getGroup(groupPosition)

        val groupView = inflater.inflate(R.layout.group_select_child, null)
        groupView.findViewById<TextView>(R.id.text_group_location_name_child).text = group.companyName
        groupView.findViewById<TextView>(R.id.text_group_location_address_child).text = group.formattedAddress()
        groupView.findViewById<ImageView>(R.id.state_icon_child).setImageResource(R.drawable.blank)
        val textView = groupView.findViewById<TextView>(R.id.text_group_location_name_child)
        textView.setTextColor(if (group.active) Color.BLACK else Color.GRAY)
        return groupView
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}

/**
 * Joins four fields with commas, for example "1 Main St", "Springfield", "IL", "62701" gives "1
 * Main St, Springfield, IL, 62701"; a null field would appear as the text null.
 */
fun LocationResponse.formattedAddress(): String =
    "$streetAddress, $city, $state, $zip"
