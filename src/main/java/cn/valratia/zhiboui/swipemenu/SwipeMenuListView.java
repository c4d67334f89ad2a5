/*
 * Turns a leftward swipe on a row into a popup of buttons over the right end of that row. On down,
 * onTouchEvent records the row under the finger and closes any open popup. On up, a mostly
 * horizontal leftward move cancels the list's own gesture and opens the menu. openMenu asks the
 * creator for a fresh SwipeMenu, builds one TextView per item and shows them in a focusable
 * PopupWindow.
 */
package cn.valratia.zhiboui.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A list whose rows open a menu when swiped to the left: the creator fills the menu, the buttons
 * show at the row's right end, and a tap reports the row position and the button index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private PopupWindow openMenu;
    private float downX;
    private float downY;
    /**
     * Holds the adapter position under the last down event, or INVALID_POSITION when the touch
     * landed outside every row.
     */
    private int downPosition = INVALID_POSITION;
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                closeMenu();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // With an 8 px slop, the finger must move more than 24 px left, and farther
                // sideways than up or down.
                if (-dx > touchSlop * 3 && Math.abs(ev.getY() - downY) < Math.abs(dx) && downPosition != INVALID_POSITION) {
                    // A cancel copy ends the list's own press and click handling, so the swipe
                    // does not also count as a row click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    openMenu(downPosition);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Opens the menu of the row at the given adapter position. */
    public void openMenu(final int position) {
        if (menuCreator == null) {
            return;
        }
        // getChildAt takes a visible child index, so the adapter position is shifted by the first
        // visible position; a row scrolled off screen yields null and no menu.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        final SwipeMenu menu = new SwipeMenu(getContext());
        menuCreator.create(menu);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int totalWidth = 0;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                button.setTextSize(item.getTitleSize());
            }
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the listener returns true, the popup stays open; with no listener it
                    // always closes.
                    boolean keepOpen = onMenuItemClickListener != null && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        closeMenu();
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            totalWidth += item.getWidth();
        }
        openMenu = new PopupWindow(buttons, totalWidth, row.getHeight(), true);
        // showAsDropDown places the popup below the row, so the minus-row-height offset lays it
        // over the row. The x offset aligns it with the right edge: a 1080 px row with 300 px of
        // buttons starts at x 780.
        openMenu.showAsDropDown(row, row.getWidth() - totalWidth, -row.getHeight());
    }

    public void closeMenu() {
        if (openMenu != null) {
            openMenu.dismiss();
            openMenu = null;
        }
    }
}
