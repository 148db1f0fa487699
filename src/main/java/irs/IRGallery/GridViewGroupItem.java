/*
 * Models one section of the grid: a title, a section number, its children kept in ascending date
 * order, and a weak link to the header holder showing it. addChild merges local and cloud entries
 * that share a file name (ignoring case), so a file present in both places appears once and is
 * marked synced. Select mode and select-all are pushed down to every child, and each child
 * refreshes its own cell.
 */
package irs.IRGallery;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GridViewGroupItem {
    private String title;
    private int section;
    public List<GridViewItem> childItems = new ArrayList<>();
    /**
     * Weak so the group does not keep a recycled header view alive. It is set from the adapter's
     * getHeaderView.
     */
    private WeakReference<GridViewHeaderHolder> viewHolder;
    public boolean select_mode_enabled;

    public GridViewGroupItem(String title,int section) {
        this.title = title;
        this.section = section;
    }

    public String getTitle() {
        return title;
    }

    public int getSection() {
        return section;
    }

    public void setHolder(GridViewHeaderHolder holder) {
        viewHolder = new WeakReference<>(holder);
    }

    /**
     * Also returns true for a group with no children, so an empty group shows a checked box.
     */
    public boolean getIsAllSelected() {
        for(int i=0;i<childItems.size();i++) {
            GridViewItem item = childItems.get(i);
            if(!item.isSelected) {
                return false;
            }
        }
        return true;
    }

    public void setAllSelected(boolean isSelected) {
        for(int i=0;i<childItems.size();i++) {
            GridViewItem item = childItems.get(i);
            item.setSelected(isSelected);
        }
    }

    /**
     * Redraws the header first, then each child posts its own refresh. Turning select mode off
     * also clears each child's selection.
     */
    public void setSelectModeEnabled(boolean isSelectModeEnabled) {
        this.select_mode_enabled = isSelectModeEnabled;
        if(viewHolder != null && viewHolder.get() != null) {
            viewHolder.get().refresh(this);
        }

        for(int i=0;i<childItems.size();i++) {
            GridViewItem item = childItems.get(i);
            item.setSelectEnabled(this.select_mode_enabled);
        }
    }

    /**
     * Needs non-null names, date times and cloud_uuid values. A new item lands in an empty group
     * without any checks.
     */
    public void addChild(GridViewItem item) {
        if (childItems.size() == 0) {
            childItems.add(item);
        } else {
            boolean isNeedAdd = true;
            // A cloud item whose name matches an existing entry is not added. The existing entry
            // takes its uuid and CloudFile and is marked synced. The thumbnail is copied only when
            // the existing entry's id is below 0.
            if (item.is_cloud_file) {
                for (int i = 0; i < childItems.size(); i++) {
                    GridViewItem old_item = childItems.get(i);
                    if (old_item.name.equalsIgnoreCase(item.name)) {
                        item.isNeedSyn = false;
                        old_item.setIsSyn(true);
                        old_item.cloud_uuid = item.cloud_uuid;
                        old_item.cloudFile = item.cloudFile;
                        if (old_item.getId() < 0) {
                            old_item.set_thumbnail_path(item.get_thumbnail_path());
                        }
                        return;
                    }
                }
                isNeedAdd = true;
            } else {
                // A local item with an id other than -1 and a non-empty cloud_uuid replaces a
                // same-named entry in place. Any other local item, even one with a duplicate name,
                // goes on to the date insertion below.
                if (item.getId() != -1 && !item.cloud_uuid.equalsIgnoreCase("")) {
                    for (int i = 0; i < childItems.size(); i++) {
                        GridViewItem old_item = childItems.get(i);
                        if (old_item.name.equalsIgnoreCase(item.name)) {
                            item.is_syn = true;
                            childItems.set(i, item);
                            item.isNeedSyn = false;
                            return;
                        }
                    }
                }
            }

            // keep children ordered by ascending date/time
            if (isNeedAdd) {
                // Example with existing times [10, 20, 30]: 25 is later than 10 but earlier than
                // 30, so the loop stops at 30 and gives [10, 20, 25, 30]. A time of 5, or exactly
                // 10, is placed at the front. A time of 30 or later is appended.
                if (item.getDateTime().getTime() > childItems.get(0).getDateTime().getTime())
                {
                    if (item.getDateTime().getTime() >= childItems.get(childItems.size() - 1).getDateTime().getTime())
                    {
                        childItems.add(item);
                    } else {
                        for (int i = 1; i < childItems.size(); i++) {
                            GridViewItem _old_item = childItems.get(i);      //索引
                            if (item.getDateTime().getTime() <= _old_item.getDateTime().getTime()) {
                                childItems.add(i, item);
                                break;
                            }
                        }
                    }
                } else {
                    childItems.add(0, item);
                }
            }
        }
    }

    /**
     * Removes by reference, because GridViewItem does not override equals.
     */
    public void delete(GridViewItem item) {
        childItems.remove(item);
    }
}
