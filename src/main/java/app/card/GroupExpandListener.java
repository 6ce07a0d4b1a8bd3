/*
 * Expand listener for an expandable list card that records the open group in the card's
 * selectedGroup field.
 */
package app.card;

import android.widget.ExpandableListView;

public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    public final ExpandableListCard card;

    public GroupExpandListener(ExpandableListCard expandableListCard) {
        this.card = expandableListCard;
    }

    // Keeps only one group expanded at a time.
    @Override
    public final void onGroupExpand(int groupPosition) {
        ExpandableListCard expandableListCard = this.card;
        int p = expandableListCard.selectedGroup;
        // -1 means no group has been recorded, and expanding the same group again collapses
        // nothing; for example, with group 2 open, expanding group 5 collapses 2 and records 5.
        if (p != -1 && groupPosition != p) {
            ExpandableListView v = (ExpandableListView) expandableListCard.view;
            if (v != null) {
                v.collapseGroup(p);
            }
        }
        expandableListCard.selectedGroup = groupPosition;
    }
}
