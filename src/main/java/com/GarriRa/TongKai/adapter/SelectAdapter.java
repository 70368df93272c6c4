package com.GarriRa.TongKai.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the download screens whose rows can be selected for deletion in edit mode: the video
 * and courseware folders and the finished videos of a folder.
 */
public abstract class SelectAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> list;
    protected List<T> deleteList = new ArrayList<>();
    protected boolean isOpen;

    protected SelectAdapter(List<T> list) {
        this.list = list;
    }

    /**
     * Whether a selected item and a listed one are the same row, so a selection survives a reload
     * of the list.
     */
    protected abstract boolean isSameItem(T selected, T item);

    private int indexOf(T item) {
        for (int i = 0; i < deleteList.size(); i++) {
            if (isSameItem(deleteList.get(i), item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows the row's checkbox in edit mode, checked when the row is selected.
     */
    protected void bindCheckBox(T item, CheckBox checkBox) {
        checkBox.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        checkBox.setChecked(indexOf(item) != -1);
    }

    /**
     * In edit mode a tap selects or unselects the row and returns true; otherwise it returns false
     * and the tap is the row's own.
     */
    protected boolean toggle(T item, CheckBox checkBox) {
        if (!isOpen) {
            return false;
        }
        int index = indexOf(item);
        if (index == -1) {
            deleteList.add(item);
        } else {
            deleteList.remove(index);
        }
        checkBox.setChecked(index == -1);
        return true;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void refresh(List<T> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getDeleteList() {
        return deleteList;
    }

    public void clearDeleteList() {
        deleteList.clear();
        notifyDataSetChanged();
    }

    public void selectAll(boolean isSelect) {
        deleteList.clear();
        if (isSelect) {
            deleteList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void openEdit(boolean isOpen) {
        this.isOpen = isOpen;
        notifyDataSetChanged();
    }
}
