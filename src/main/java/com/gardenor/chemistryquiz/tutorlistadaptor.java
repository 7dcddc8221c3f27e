/*
 * Feeds an ExpandableListView from a SparseArray of listgroup entries. Each group row shows the
 * group's string, and each child row shows one child's text, both in a framework row that holds a
 * single TextView. The list position is used directly as the SparseArray key, so the keys must run
 * from 0 to size−1; a missing key makes get return null, and the row calls then fail. Rows are
 * recycled through row, which inflates a view only when the list passes no convertView.
 */
package com.gardenor.chemistryquiz;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * Adapter for the Tutor's expandable list: a group row shows listgroup.string, each child row one
 * of its children, the whole text.
 */
public class tutorlistadaptor extends BaseExpandableListAdapter {
    private final Activity activity;
    private final SparseArray<listgroup> groups;

    public tutorlistadaptor(Activity activity, SparseArray<listgroup> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and are unique only within one group, which is why hasStableIds
        // answers false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, groups.get(groupPosition).string, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The cast requires every child to be a String; any other object throws
        // ClassCastException.
        return row(android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition), convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows only show text, so taps on them are not treated as selections.
        return false;
    }

    // Framework row layouts hold one TextView, text1.
    private View row(int layout, String text, View convertView, ViewGroup parent) {
        // A recycled row already holds text1, so only a new row is inflated. attachToRoot false
        // leaves adding the row to the list itself.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }
}
