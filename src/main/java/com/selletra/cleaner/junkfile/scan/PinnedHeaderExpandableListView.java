/*
 * Extends ExpandableListView with a group header pinned at the top. setOnHeaderUpdateListener
 * inflates the header, onMeasure and onLayout size it, dispatchDraw paints it over the rows, and
 * onScroll moves it and refills it through MireRiaActivity.updateGroupHeader. The list registers
 * itself as its own scroll listener and forwards events to any listener set from outside. Touches
 * on the header go to its clickable LinearLayout or toggle the group under the point.
 */
package com.selletra.cleaner.junkfile.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selletra.file.cleaner.R;

import mireria.OnHeaderUpdateListener;

import listeners.HeaderCheckListener;

public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    public OnHeaderUpdateListener headerUpdateListener;
    /**
     * Set by ACTION_DOWN inside the header; an ACTION_UP clicks or toggles only while it is set.
     */
    public boolean touchDown = false;
    public final boolean collapsible = true;
    /**
     * -1 when no group resolves at the touch point.
     */
    public int pressedGroup = -1;
    public AbsListView.OnScrollListener scrollListener;
    public View pressedView;
    public View pinnedHeader;
    /**
     * Measured header size from onMeasure, used by onLayout and onScroll; both are 0 when there is
     * no header.
     */
    public int headerWidth;
    public int headerHeight;

    /**
     * Searches one level of rawView's children, last to first so the child drawn on top wins, for
     * a clickable child whose bounds contain (x, y). Returns rawView itself when it is not a
     * ViewGroup, and the parent when no child matches.
     */
    public final View findTouchedChild(View rawView, int x, int y) {
        if (!(rawView instanceof ViewGroup)) {
            return rawView;
        }
        View touchedChild = null;
        ViewGroup parent = (ViewGroup) rawView;
        int childCount = parent.getChildCount();
        boolean customOrder = isChildrenDrawingOrderEnabled();
        for (int i = childCount - 1; i >= 0; i--) {
            int childIndex;
            if (customOrder) {
                childIndex = getChildDrawingOrder(childCount, i);
            } else {
                childIndex = i;
            }
            View child = parent.getChildAt(childIndex);
            if (child.isClickable() && y >= child.getTop() && y <= child.getBottom() && x >= child.getLeft() && x <= child.getRight()) {
                touchedChild = child;
                break;
            }
        }
        if (touchedChild == null) {
            return parent;
        }
        return touchedChild;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The header is drawn after the list rows, so it covers the rows beneath it.
        super.dispatchDraw(canvas);
        if (this.pinnedHeader != null) {
            drawChild(canvas, this.pinnedHeader, getDrawingTime());
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // position is the list row under the touch, which lies beneath the header; its group is the
        // one clicked or toggled.
        int position = pointToPosition(x, y);
        if (this.pinnedHeader != null && y >= this.pinnedHeader.getTop() && y <= this.pinnedHeader.getBottom()) {
            // A down on a LinearLayout in the header is consumed here, so the row below does not react.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View targetView = findTouchedChild(this.pinnedHeader, x, y);
                this.pressedView = targetView;
                this.touchDown = true;
                if (targetView instanceof LinearLayout) {
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                View touchedView = findTouchedChild(this.pinnedHeader, x, y);
                // A press and release on the same LinearLayout clicks it, and the up event is
                // consumed.
                if (touchedView == this.pressedView && (this.pressedView instanceof LinearLayout)) {
                    this.pressedGroup = getPackedPositionGroup(getExpandableListPosition(position));
                    if (this.pressedGroup != -1 && this.touchDown) {
                        this.pressedView.performClick();
                    }
                    this.touchDown = false;
                    return true;
                }
                // Any other release inside the header toggles the group under the point.
                if (collapsible) {
                    int groupPosition = getPackedPositionGroup(getExpandableListPosition(position));
                    if (groupPosition != -1 && this.touchDown) {
                        if (isGroupExpanded(groupPosition)) {
                            collapseGroup(groupPosition);
                        } else {
                            expandGroup(groupPosition);
                        }
                    }
                }
                this.touchDown = false;
            }
        }
        // Events not consumed above go to the list; any exception it throws is printed and false
        // is returned.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.pinnedHeader != null) {
            // Keeps the header's current top, which onScroll may have made negative, and reapplies
            // only the measured size.
            int delta = this.pinnedHeader.getTop();
            this.pinnedHeader.layout(0, delta, this.headerWidth, this.headerHeight + delta);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.pinnedHeader != null) {
            // The header is measured with the list's own specs, so with a match_parent width it
            // spans the list.
            measureChild(this.pinnedHeader, widthMeasureSpec, heightMeasureSpec);
            this.headerWidth = this.pinnedHeader.getMeasuredWidth();
            this.headerHeight = this.pinnedHeader.getMeasuredHeight();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader:
        if (totalItemCount > 0 && this.pinnedHeader != null) {
            int firstPos = getFirstVisiblePosition();
            int group = getPackedPositionGroup(getExpandableListPosition(firstPos));
            // When the next row starts the following group, the pinned header is pushed up as that
            // row nears the top. For example, headerHeight 60 and a next top of 45 give delta 15,
            // so the header is laid out from -15 to 45 and its bottom meets the next header.
            if (getPackedPositionGroup(getExpandableListPosition(firstPos + 1)) == group + 1) {
                View headerView = getChildAt(1);
                // If the second child is not present yet, the header is neither moved nor
                // refilled.
                if (headerView == null) {
                    break updateHeader;
                }
                if (headerView.getTop() <= this.headerHeight) {
                    int delta = this.headerHeight - headerView.getTop();
                    this.pinnedHeader.layout(0, -delta, this.headerWidth, this.headerHeight - delta);
                } else {
                    this.pinnedHeader.layout(0, 0, this.headerWidth, this.headerHeight);
                }
            } else {
                this.pinnedHeader.layout(0, 0, this.headerWidth, this.headerHeight);
            }
            // The listener must be the MireRiaActivity; updateGroupHeader refills the header for
            // the first visible group.
            if (this.headerUpdateListener != null) {
                ((MireRiaActivity) this.headerUpdateListener).updateGroupHeader(group, this.pinnedHeader);
            }
        }
        // Forwarding happens even when the header is not updated.
        if (this.scrollListener != null) {
            this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.scrollListener != null) {
            this.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Null removes the header and zeroes its size. Otherwise the listener must be a
     * MireRiaActivity, because it is cast, and it supplies the inflater and the header content.
     */
    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        this.headerUpdateListener = listener;
        if (listener == null) {
            this.pinnedHeader = null;
            this.headerHeight = 0;
            this.headerWidth = 0;
            return;
        }
        MireRiaActivity activity = (MireRiaActivity) listener;
        this.pinnedHeader = activity.getLayoutInflater().inflate(R.layout.junk_file_expandable_group, null);
        this.pinnedHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int firstPos = getFirstVisiblePosition();
        activity.updateGroupHeader(getPackedPositionGroup(getExpandableListPosition(firstPos)), this.pinnedHeader);
        // A new layout pass and redraw make onMeasure, onLayout and dispatchDraw pick up the new
        // header.
        requestLayout();
        postInvalidate();
        LinearLayout checkBoxLayout = this.pinnedHeader.findViewById(R.id.check_box_layout);
        ImageView checkBox = this.pinnedHeader.findViewById(R.id.check_box);
        // The header's checkbox area gets its own HeaderCheckListener; setting it makes the layout
        // clickable, so findTouchedChild returns it as the pressed LinearLayout.
        checkBoxLayout.setOnClickListener(new HeaderCheckListener(2, checkBox, this));
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // The list must stay its own scroll listener so onScroll runs. An outside listener is
        // stored for forwarding, and passing this stores null so events are not forwarded back to
        // itself.
        if (listener != this) {
            this.scrollListener = listener;
        } else {
            this.scrollListener = null;
        }
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
        // Registers the list as its own scroll listener, which leaves scrollListener null.
        setOnScrollListener(this);
    }
}
