/*
 * Channel grid whose cells can be reordered by dragging: a long press lifts the cell (a copy of
 * it follows the finger), moving over another cell moves the channel to that place in the
 * adapter's list, and lifting the finger drops it. It sits in a scroll view, so it measures
 * tall enough for all its rows.
 */
package com.belvaren.adapter.editcolumn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class DragGridView extends GridView {

    private int dragPosition = INVALID_POSITION;
    private Bitmap dragImage;
    private float touchX, touchY;
    private float offsetX, offsetY;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(view, position);
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /** Moves the item at from to position to in the adapter's list. */
    protected void reorderItems(int from, int to) {
        ((DragAdapter) getAdapter()).reorderItems(from, to);
    }

    /** Tells the adapter which position is being dragged, -1 for none. */
    protected void setHideItem(int position) {
        ((DragAdapter) getAdapter()).setHideItem(position);
    }

    private void startDrag(View view, int position) {
        dragPosition = position;
        dragImage = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragImage));
        offsetX = touchX - view.getLeft();
        offsetY = touchY - view.getTop();
        getParent().requestDisallowInterceptTouchEvent(true);
        setHideItem(position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragImage == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int over = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (over != INVALID_POSITION && over != dragPosition) {
                    reorderItems(dragPosition, over);
                    dragPosition = over;
                    setHideItem(over);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragImage = null;
                dragPosition = INVALID_POSITION;
                getParent().requestDisallowInterceptTouchEvent(false);
                setHideItem(INVALID_POSITION);
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragImage != null) {
            canvas.drawBitmap(dragImage, touchX - offsetX, touchY - offsetY, null);
        }
    }
}
