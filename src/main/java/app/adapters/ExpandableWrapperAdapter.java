/*
 * An expandable list adapter over the groups list and group-to-children map it is given; it uses
 * them as passed. Group and child rows recycle convertView: the wrapper is inflated once and its
 * holder kept in the view's tag. Each time, the item's prepared View is moved into that wrapper.
 * Ids are plain positions and are declared unstable.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import app.list.ViewItem;

import com.galsavik.poslite.R;

import java.util.HashMap;
import java.util.List;

// BaseExpandableListAdapter counterpart to [WrapperAdapter]: it takes the
// already-built groups/children maps and wraps each item's view itself.
public class ExpandableWrapperAdapter extends BaseExpandableListAdapter {
    public final List<ViewItem> groups;
    /**
     * Every group must map to a non-null list, because the lookups below dereference the result
     * directly.
     */
    public HashMap<ViewItem, List<ViewItem>> children;
    public LayoutInflater inflater;

    public ExpandableWrapperAdapter(Context context,
                                    List<ViewItem> groups, HashMap<ViewItem, List<ViewItem>> children) {
        this.groups = groups;
        this.children = children;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With groups [A, B] and children {A: [x, y], B: []}, this returns 2 for position 0 and 0
        // for position 1.
        return children.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Passes the child position to onGroupExpanded as if it were a group position. The base
        // class method does nothing, so this has an effect only through an override.
        onGroupExpanded(childPosition);

        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids equal positions. Since hasStableIds is false, the list does not rely on them
        // surviving data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        WrapperViewHolder w;
        ViewItem group = groups.get(groupPosition);
        // The first use inflates the wrapper and stores its holder in the tag, and recycled rows
        // read it back. Any convertView passed in must therefore come from this adapter.
        if (convertView == null) {
            view = inflater.inflate(R.layout.wrapper_view, null, false);
            w = new WrapperViewHolder(view);
            view.setTag(w);
        } else {
            view = convertView;
            w = (WrapperViewHolder) convertView.getTag();
        }
        LinearLayout llroot = (LinearLayout) w.itemView;
        View childView = group.itemView;

        // The prepared view may still sit in another row's wrapper; a view can have only one
        // parent, so it is detached first.
        if (childView.getParent() != null) {
            ((ViewGroup) childView.getParent()).removeAllViews();
        }
        llroot.removeAllViews();
        llroot.addView(childView);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        WrapperViewHolder w;
        if (convertView == null) {
            // With a null root, the inflated view is unattached whether or not attachToRoot is
            // given.
            view = inflater.inflate(R.layout.wrapper_view, null);
            w = new WrapperViewHolder(view);
            view.setTag(w);
        } else {
            view = convertView;
            w = (WrapperViewHolder) convertView.getTag();
        }
        // Going through getChild means onGroupExpanded also fires for every child row drawn.
        ViewItem viewItem = (ViewItem) getChild(groupPosition, childPosition);
        LinearLayout llroot = (LinearLayout) w.itemView;
        View childView = viewItem.itemView;

        if (childView.getParent() != null) {
            ((ViewGroup) childView.getParent()).removeAllViews();
        }
        llroot.removeAllViews();
        llroot.addView(childView);

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable.
        return true;
    }
}
