// Stand-in for zhy's flowlayout TagFlowLayout, written for this project from the app's calls: a
// FlowLayout showing a TagAdapter's views as tags that a tap selects (one at a time, as the
// app's option tags need) or clears.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        /** Called after a tap has changed the selection. */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private final Set<Integer> selected = new TreeSet<>();
    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.attach(null);
        }
        this.adapter = adapter;
        adapter.attach(this);
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTag(adapter, i);
        }
        selectOnly(adapter.getPreselected());
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /** The selected positions, in ascending order; a copy. */
    public Set<Integer> getSelectedList() {
        return new TreeSet<>(selected);
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        // A tag's selected state shows whether it is picked, so selecting this layout itself is
        // not passed down to the tags.
    }

    void selectOnly(Set<Integer> positions) {
        selected.clear();
        for (Integer position : positions) {
            if (position < getChildCount()) {
                // One tag at a time: the app's tags each stand for one option to pick.
                selected.clear();
                selected.add(position);
            }
        }
        showSelection();
    }

    private <T> void addTag(TagAdapter<T> adapter, final int position) {
        final View tag = adapter.getView(this, position, adapter.getItem(position));
        if (tag.getLayoutParams() == null) {
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                    getResources().getDisplayMetrics());
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            tag.setLayoutParams(lp);
        }
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(position);
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                }
            }
        });
        addView(tag);
    }

    private void toggle(int position) {
        if (selected.contains(position)) {
            selected.remove(position);
        } else {
            selected.clear();
            selected.add(position);
        }
        showSelection();
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(selected.contains(i));
        }
    }
}
