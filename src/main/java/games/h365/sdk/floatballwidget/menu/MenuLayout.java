/*
 * Lays out two copies of the menu panel, one for each screen edge, and slides the visible copy in
 * or out horizontally. The start degree set by setArc decides the side (isLeft), and so which
 * panel is shown and the drawing order. switchState flips the expanded flag, marks the layout as
 * moving and starts the ScrollRunner built with this view as its carrier. Its onMove callback
 * places the panel at each offset, and onDone ends the move and, after a collapse, asks the parent
 * FloatMenu to remove itself. Item setters change both panels alike, and the red-dot states are
 * saved through SPUtils and combined into the ball's red point.
 */
package games.h365.sdk.floatballwidget.menu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import games.h365.sdk.R;
import games.h365.sdk.floatballwidget.FloatBallManager;
import games.h365.sdk.floatballwidget.floatball.FloatBallConfig;
import games.h365.sdk.floatballwidget.runner.ICarrier;
import games.h365.sdk.floatballwidget.runner.ScrollRunner;
import games.h365.sdk.floatballwidget.utils.SPUtils;

public class MenuLayout extends ViewGroup implements ICarrier {
    /**
     * SPUtils keys that keep the notice and notification red-dot states, so they survive a new
     * layout.
     */
    public static final String SP_IS_SHOW_NOTICE_RED = "isShowNoticeRed";
    public static final String SP_IS_SHOW_NOTIFICATION_RED = "isShowNotificationRed";
    private View floatLeftView;
    private View floatRightView;
    private boolean mExpanded = false;
    /**
     * True from switchState until onDone; while it is set, requestLayout and onLayout do nothing,
     * so a layout pass cannot snap the panel away from its animated position.
     */
    private boolean isMoving = false;
    private int position = FloatMenu.LEFT_CENTER;
    private int centerX = 0;
    private int centerY = 0;
    /**
     * Slide distance, set in switchState from the measured width of the left panel.
     */
    private int mRadius;
    private int screenWidth;
    private int screenHeight;
    /**
     * The start degree decides the side through isLeft; its initial 0 counts as left.
     */
    private float mFromDegrees;
    private float mToDegrees;
    private ScrollRunner mRunner;
    private FloatBallManager mFloatBallManager;
    private FloatBallConfig floatBallConfig;

    public MenuLayout(Context context, FloatBallManager manager, FloatBallConfig config) {
        this(context, manager, config, null);
    }

    public MenuLayout(Context context, FloatBallManager manager, FloatBallConfig config, AttributeSet attrs) {
        super(context, attrs);
        mFloatBallManager = manager;
        floatBallConfig = config;
        screenWidth = mFloatBallManager.mScreenWidth;
        screenHeight = mFloatBallManager.mScreenHeight;
        mRunner = new ScrollRunner(this);
        // 自定义顺序
        setChildrenDrawingOrderEnabled(true);
        floatLeftView = LayoutInflater.from(context).inflate(R.layout.view_float_left, this, false);
        addView(floatLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        floatRightView = LayoutInflater.from(context).inflate(R.layout.view_float_right, this, false);
        addView(floatRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setItemClickAction();
    }

    private void bindMenuItem(int viewId, int action) {
        bindMenuItem(viewId, viewId, action);
    }

    /**
     * The same action is bound in both panels; the balance item has a different id on each side.
     */
    private void bindMenuItem(int leftViewId, int rightViewId, int action) {
        floatLeftView.findViewById(leftViewId).setOnClickListener(view -> {
            mFloatBallManager.onFloatItemClick(view, action);
        });
        floatRightView.findViewById(rightViewId).setOnClickListener(view -> {
            mFloatBallManager.onFloatItemClick(view, action);
        });
    }

    /**
     * On the left the frame's right edge sits at offset, so offset 0 is fully off-screen and
     * offset = width is fully shown. On the right the left edge is screenWidth-width+offset: with
     * width 300 and screen 1080, offset 0 gives 780..1080 (shown), and offset 300 gives 1080..1380
     * (hidden). It also switches which panel is visible.
     */
    private Rect computeChildFrame(int centerX, int centerY, int offset) {
        if (isLeft()) {
            floatRightView.setVisibility(VISIBLE);
            floatLeftView.setVisibility(GONE);

            int width = floatRightView.getMeasuredWidth();
            int height = floatRightView.getMeasuredHeight() / 2;
            return new Rect(offset - width, centerY - height, offset, centerY + height);
        } else {
            floatRightView.setVisibility(GONE);
            floatLeftView.setVisibility(VISIBLE);

            int width = floatLeftView.getMeasuredWidth();
            int height = floatLeftView.getMeasuredHeight() / 2;
            return new Rect(screenWidth - width + offset, centerY - height, screenWidth + offset, centerY + height);
        }
    }

    private boolean isLeft() {
        // Integer quadrant of the start degree: 270 gives 3 and 0 gives 0 (both left), while 90
        // gives 1 (right).
        int quadrant = (int) (mFromDegrees / 90);
        return quadrant == 0 || quadrant == 3;
    }

    /**
     * Every child gets the same frame; computeChildFrame has already set the unused panel to GONE.
     */
    private void layoutItem(int offset) {
        int n = getChildCount();
        for (int index = 0; index < n; index++) {
            int i = getChildDrawingOrder(n, index);
            Rect frame = computeChildFrame(centerX, centerY, offset);
            View child = getChildAt(i);
            child.layout(frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    private void setItemClickAction() {
        bindMenuItem(R.id.h_coins_balance_left, R.id.h_coins_balance_right, FloatMenu.MENU_SYNC_H_COINS_BALANCE);
        bindMenuItem(R.id.h_coins_item, FloatMenu.MENU_TOP_UP);
        bindMenuItem(R.id.transaction_record_item, FloatMenu.MENU_TRANSACTION_RECORD);
        bindMenuItem(R.id.account_item, FloatMenu.MENU_FORGOT_PASSWORD);
        bindMenuItem(R.id.faq_item, FloatMenu.MENU_FAQ);
        bindMenuItem(R.id.cs_item, FloatMenu.MENU_CS);
        // Restores the saved notice red dot before binding; the notification dot waits for
        // setNotificationItemRedDot.
        boolean isShowNoticeRed = (boolean) SPUtils.get(getContext(), SP_IS_SHOW_NOTICE_RED, false);
        setNoticeItemRedDot(isShowNoticeRed);
        bindMenuItem(R.id.notice_item, FloatMenu.MENU_NOTICE);
        bindMenuItem(R.id.notification_item, FloatMenu.MENU_NOTIFICATION);
        bindMenuItem(R.id.telegram_item, FloatMenu.MENU_TELEGRAM);
        bindMenuItem(R.id.discord_item, FloatMenu.MENU_DISCORD);
    }

    /**
     * Only centerY feeds the frames, which are centred vertically on half the screen height.
     */
    public void computeCenterXY(int position) {
        int width = screenWidth;
        int height = screenHeight;

        switch (position) {
            case FloatMenu.CENTER:
                centerX = width / 2;
                centerY = height / 2;
                break;
            case FloatMenu.LEFT_CENTER:
                centerX = 0;
                centerY = height / 2;
                break;
            case FloatMenu.RIGHT_CENTER:
                centerX = width;
                centerY = height / 2;
                break;
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Drawn in natural order on the left and in reverse on the right.
        return isLeft() ? i : childCount - i - 1;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * True if either saved red-dot flag is set; missing keys default to false.
     */
    public boolean isRedPointEnable() {
        return (boolean) SPUtils.get(getContext(), SP_IS_SHOW_NOTICE_RED, false) ||
                (boolean) SPUtils.get(getContext(), SP_IS_SHOW_NOTIFICATION_RED, false);
    }

    @Override
    public void onDone() {
        isMoving = false;
        // Reached only after a collapse, and it requires the parent to be a FloatMenu.
        if (!mExpanded) {
            ((FloatMenu) getParent()).remove();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (isMoving) return;
        computeCenterXY(position);
        // When collapsed, a right-side panel is placed a full screen width out. When expanded, the
        // left offset is the panel width and the right offset is 0, matching where switchState's
        // slide ends.
        int offset = isLeft() ? 0 : mFloatBallManager.mScreenWidth;
        layoutItem(isExpanded() ? (isLeft() ? floatLeftView.getMeasuredWidth() : 0) : offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A zero spec is UNSPECIFIED, so each panel takes its natural wrap-content size, which
            // computeChildFrame reads.
            child.measure(0, 0);
        }
        // The layout itself always claims the full screen size.
        setMeasuredDimension(screenWidth, screenHeight);
    }

    @Override
    public void onMove(int x, int y, int offsetX, int offsetY) {
        // Only the horizontal offset is used; switchState always passes a vertical offset of 0.
        layoutItem(offsetX);
    }

    @Override
    public void requestLayout() {
        if (!isMoving) {
            super.requestLayout();
        }
    }

    public void setAccountItemVisibility(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        floatLeftView.findViewById(R.id.account_item).setVisibility(visibility);
        floatRightView.findViewById(R.id.account_item).setVisibility(visibility);
    }

    public void setArc(float fromDegrees, float toDegrees, int position) {
        this.position = position;
        // The position is always stored, but a new layout is requested only when the degrees
        // change.
        if (mFromDegrees != fromDegrees || mToDegrees != toDegrees) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
            computeCenterXY(position);
            requestLayout();
        }
    }

    public void setCSItemVisibility(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        floatLeftView.findViewById(R.id.cs_item).setVisibility(visibility);
        floatRightView.findViewById(R.id.cs_item).setVisibility(visibility);
    }

    public void setExpand(boolean expanded) {
        mExpanded = expanded;
    }

    public void setFAQItemVisibility(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        floatLeftView.findViewById(R.id.faq_item).setVisibility(visibility);
        floatRightView.findViewById(R.id.faq_item).setVisibility(visibility);
    }

    public void setHCoinsBalanceText(String text) {
        ((TextView) floatLeftView.findViewById(R.id.h_coins_balance_text)).setText(text);
        ((TextView) floatRightView.findViewById(R.id.h_coins_balance_text)).setText(text);
    }

    public void setHCoinsItemVisibility(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        floatLeftView.findViewById(R.id.h_coins_item).setVisibility(visibility);
        floatRightView.findViewById(R.id.h_coins_item).setVisibility(visibility);
    }

    public void setNoticeItemRedDot(boolean isShow) {
        int visibility = isShow ? VISIBLE : GONE;
        floatLeftView.findViewById(R.id.notice_red_dot).setVisibility(visibility);
        floatRightView.findViewById(R.id.notice_red_dot).setVisibility(visibility);
        // The flag is saved before isRedPointEnable reads it back, so the ball's red point
        // reflects the new value.
        SPUtils.put(getContext(), SP_IS_SHOW_NOTICE_RED, isShow);
        mFloatBallManager.showRedPoint(isRedPointEnable());
    }

    public void setNoticeItemVisibility(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        floatLeftView.findViewById(R.id.notice_item).setVisibility(visibility);
        floatRightView.findViewById(R.id.notice_item).setVisibility(visibility);
    }

    public void setNotificationItemRedDot(int unread) {
        // Any count above zero shows the dot and saves true.
        int visibility = unread > 0 ? VISIBLE : GONE;
        floatLeftView.findViewById(R.id.notification_red_dot).setVisibility(visibility);
        floatRightView.findViewById(R.id.notification_red_dot).setVisibility(visibility);

        SPUtils.put(getContext(), SP_IS_SHOW_NOTIFICATION_RED, unread > 0);
        mFloatBallManager.showRedPoint(isRedPointEnable());

        // Counts below 99 are shown as the number (5 gives "5", and 0 gives "0"); 99 and above
        // show "99+".
        String text = unread < 99 ? String.valueOf(unread) : "99+";
        ((TextView) floatLeftView.findViewById(R.id.notification_unread_text)).setText(text);
        ((TextView) floatRightView.findViewById(R.id.notification_unread_text)).setText(text);
    }

    public void setNotificationItemVisibility(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        floatLeftView.findViewById(R.id.notification_item).setVisibility(visibility);
        floatRightView.findViewById(R.id.notification_item).setVisibility(visibility);
    }

    /**
     * The flag is flipped before the slide. On the left, expanding starts at offset 0 and moves
     * +mRadius, and collapsing starts at mRadius and moves -mRadius. The right side mirrors this,
     * so an expand always ends at the fully shown frame.
     */
    public void switchState(int position, int duration) {
        this.position = position;
        mExpanded = !mExpanded;
        isMoving = true;
        // The panel is measured here because it may not have been measured yet when the first
        // toggle runs.
        floatLeftView.measure(0, 0);
        mRadius = floatLeftView.getMeasuredWidth();
        int offsetX;
        int offsetY;
        int dx;
        int dy;
        if (isLeft()) {
            offsetX = mExpanded ? 0 : mRadius;
            offsetY = 0;
            dx = mExpanded ? mRadius : -mRadius;
            dy = 0;
        } else {
            offsetX = mExpanded ? mRadius : 0;
            offsetY = 0;
            dx = mExpanded ? -mRadius : mRadius;
            dy = 0;
        }
        mRunner.start(offsetX, offsetY, dx, dy, duration);
    }
}
