/*
 * Lays the content out at the top, the header just above it and the footer just below it, and
 * moves all three by one shared translation, the spinner. A drag is taken from the content only
 * when it starts at the content's top or bottom edge. Each move then sets the spinner to half the
 * finger travel and picks a pull state, which the header and footer hear through onStateChanged.
 * On release the layout either starts refreshing or loading and animates the spinner to the header
 * height or to minus the footer height, or it springs back to 0. finishRefresh and finishLoadMore
 * return the state to None and, after the delay the header or footer asks for, animate the spinner
 * home.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.api.RefreshFooter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.api.RefreshHeader;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.api.RefreshKernel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.api.RefreshLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.constant.RefreshState;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.listener.OnRefreshListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.listener.OnRefreshLoadMoreListener;

/**
 * Pull-to-refresh around one content view. Its children are the content, a RefreshHeader laid out
 * above it and optionally a RefreshFooter below it; pulling moves them together (the spinner, in
 * pixels, positive when pulled down). Pulling the header past its height refreshes; a list content
 * that reaches its end loads more by itself, and pulling the footer past footerTriggerRate of its
 * height loads more too.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    /**
     * Pulled distance per finger distance.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Milliseconds each spinner animation takes, whether it springs back or settles at the header
     * or footer height.
     */
    private static final int ANIMATION_DURATION = 250;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    /**
     * None is the only state in which a new pull or a load can begin; canRefresh and canLoadMore
     * both require it.
     */
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnRefreshLoadMoreListener loadMoreListener;

    /**
     * enableLoadMore gates every load, pulled or automatic; enableAutoLoadMore gates only loads
     * started by reaching the end of the list.
     */
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    /**
     * When false, a content that fits without scrolling cannot load more.
     */
    private boolean enableLoadMoreWhenContentNotFull = true;
    /**
     * Whether finishLoadMore scrolls the content on by the footer's pull.
     */
    private boolean enableScrollContentWhenLoaded = true;
    /**
     * At 1 the footer must be pulled its full height; at 0.5, half of it is enough.
     */
    private float footerTriggerRate = 1f;

    /**
     * Current shared translation in pixels: positive while the header is pulled into view,
     * negative for the footer.
     */
    private int spinner;
    /**
     * Y of the last down event, moved by the touch slop once a drag is taken over, so the pull
     * starts from near zero instead of jumping by the slop.
     */
    private float downY;
    private final int touchSlop;
    private ValueAnimator animator;
    /**
     * Gives a header or footer a way back to this layout; inside the lambda, this is the enclosing
     * SmartRefreshLayout.
     */
    private final RefreshKernel kernel = () -> this;

    /**
     * Attached to a RecyclerView content: a forward scroll (dy > 0) that leaves the list unable to
     * scroll further starts a load, and startLoadMore's own checks decide whether it may run.
     */
    private final RecyclerView.OnScrollListener autoLoadMoreListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && enableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The smallest move that counts as a drag; shorter moves stay with the content.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sorts each added child by its type; the last child that is neither a header nor a footer is
     * the one treated as the content.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RefreshHeader) {
            header = (RefreshHeader) child;
        } else if (child instanceof RefreshFooter) {
            footer = (RefreshFooter) child;
        } else {
            content = child;
            // Only a RecyclerView content gets the end-of-list listener, so automatic loading
            // needs that type.
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(autoLoadMoreListener);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (content != null) {
            // First pass: the content picks its size within the parent's limits, and that size
            // plus padding decides this layout's own size.
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        width = resolveSize(Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        // Header and footer get the full inner width and at most the layout's height.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        if (content != null) {
            // Second pass: the content is fixed to exactly the inner area, so it fills the layout
            // even when the parent gave more room than it asked for.
            content.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        if (header != null) {
            header.getView().measure(childWidthSpec, childHeightSpec);
        }
        if (footer != null) {
            footer.getView().measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (content != null) {
            // The content sits at the top-left of the padded area; the header and footer are laid
            // out outside it and appear only through translation.
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (header != null) {
            View view = header.getView();
            // The header's bottom edge meets the content's top, so a spinner equal to the header
            // height shows the header fully.
            view.layout(left, top - view.getMeasuredHeight(), left + view.getMeasuredWidth(), top);
            if (changed) {
                // Runs only when the layout's bounds changed, so the header hears its height again
                // after a resize but not on every layout pass.
                header.onInitialized(kernel, headerHeight(), getMeasuredHeight());
            }
        }
        if (footer != null) {
            View view = footer.getView();
            // The footer starts at the bottom of the padded area, just below the content, and is
            // pulled into view by a negative spinner.
            view.layout(left, bottom, left + view.getMeasuredWidth(), bottom + view.getMeasuredHeight());
            if (changed) {
                footer.onInitialized(kernel, footerHeight(), getMeasuredHeight());
            }
        }
    }

    private int headerHeight() {
        return header == null ? 0 : header.getView().getMeasuredHeight();
    }

    private int footerHeight() {
        return footer == null ? 0 : footer.getView().getMeasuredHeight();
    }

    private boolean canRefresh() {
        return header != null && state == RefreshState.None;
    }

    private boolean canLoadMore() {
        // No load during a refresh, a load or a pull, since state must be None, and none without a
        // content.
        if (!enableLoadMore || state != RefreshState.None || content == null) {
            return false;
        }
        // A content that fits on screen can scroll neither way.
        boolean contentFull = content.canScrollVertically(-1) || content.canScrollVertically(1);
        // A content that can scroll may always load; one that fits loads only when
        // enableLoadMoreWhenContentNotFull allows it.
        return contentFull || enableLoadMoreWhenContentNotFull;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is recorded here as the gesture starts, and onTouchEvent
                // measures from it once this layout takes the drag.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Takes the gesture only when the finger moved down past the slop while the
                // content is already at its top; otherwise the content scrolls itself.
                if (dy > touchSlop && canRefresh() && !content.canScrollVertically(-1)) {
                    // With slop 8 and dy 10, onTouchEvent sees 2 px of finger travel, which makes
                    // a spinner of 1.
                    downY += touchSlop;
                    return true;
                }
                // A pull up is taken only with a footer, when loading is allowed and the content
                // cannot scroll any further toward its end.
                if (dy < -touchSlop && footer != null && canLoadMore() && !content.canScrollVertically(1)) {
                    downY -= touchSlop;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Half the finger travel: 200 px of drag gives a spinner of 100.
                int offset = (int) ((event.getY() - downY) * DRAG_RATE);
                // Once a pull is under way, canRefresh fails because state is no longer None, so
                // isPullingDown keeps the pull going.
                if (offset > 0 && (canRefresh() || isPullingDown())) {
                    moveSpinner(offset, true);
                    // With a 150 px header, an offset of 160 gives ReleaseToRefresh and one of 140
                    // gives PullDownToRefresh.
                    setState(offset >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (offset < 0 && footer != null && (canLoadMore() || isPullingUp())) {
                    moveSpinner(offset, true);
                    // With a 120 px footer and a rate of 0.5, a pull of 60 px or more gives
                    // ReleaseToLoad.
                    setState(-offset >= footerHeight() * footerTriggerRate ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release goes by the last state: a pull past its threshold starts work, and a
                // shorter pull is undone and springs back to 0.
                if (state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (state == RefreshState.ReleaseToLoad) {
                    startLoadMore();
                } else if (isPullingDown() || isPullingUp()) {
                    setState(RefreshState.None);
                    animateSpinner(0);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isPullingDown() {
        return state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh;
    }

    private boolean isPullingUp() {
        return state == RefreshState.PullUpToLoad || state == RefreshState.ReleaseToLoad;
    }

    /**
     * Repeated states are ignored, so header and footer hear only real transitions; both of them
     * hear every one, whichever side is being pulled.
     */
    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
    }

    private void moveSpinner(int offset, boolean isDragging) {
        // Content, header and footer move by the same amount so they stay joined; the header moves
        // only for offsets of 0 or more, the footer only for 0 or less.
        spinner = offset;
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null && offset >= 0) {
            header.getView().setTranslationY(offset);
            int height = headerHeight();
            // percent is offset over height, with 0 used when the header has no height yet: 75 px
            // of a 150 px header gives 0.5.
            header.onMoving(isDragging, height == 0 ? 0 : offset / (float) height, offset, height, getMeasuredHeight());
        }
        if (footer != null && offset <= 0) {
            footer.getView().setTranslationY(offset);
            int height = footerHeight();
            // The footer gets the pull as a positive distance: a spinner of -60 with a 120 px
            // footer gives an offset of 60 and a percent of 0.5.
            footer.onMoving(isDragging, height == 0 ? 0 : -offset / (float) height, -offset, height, getMeasuredHeight());
        }
    }

    private void animateSpinner(int target) {
        // Only one spinner animation runs at a time; the earlier one stops where it is, and the
        // new one starts from the current spinner.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(ANIMATION_DURATION);
        // Animated moves report isDragging as false, so header and footer can tell a settle from a
        // finger pull.
        animator.addUpdateListener(animation -> moveSpinner((int) animation.getAnimatedValue(), false));
        animator.start();
    }

    private void startRefresh() {
        // The state changes first so that canRefresh blocks new pulls; the spinner then settles at
        // the header height, which keeps the header in view while refreshing.
        setState(RefreshState.Refreshing);
        animateSpinner(headerHeight());
        if (header != null) {
            header.onReleased(this, headerHeight(), getMeasuredHeight());
            header.onStartAnimator(this, headerHeight(), getMeasuredHeight());
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        // An automatic load arrives with state None and a release with ReleaseToLoad; during a
        // load already running, or a refresh, both checks fail and the call does nothing.
        if (!canLoadMore() && !isPullingUp()) {
            return;
        }
        setState(RefreshState.Loading);
        // Without a footer only the listener is called, and the spinner stays where it is.
        if (footer != null) {
            animateSpinner(-footerHeight());
            footer.onReleased(this, footerHeight(), getMeasuredHeight());
            footer.onStartAnimator(this, footerHeight(), getMeasuredHeight());
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            // The header's answer, in ms, is waited out before the spinner goes home; the state
            // returns to None at once, so new pulls are accepted right away.
            int delay = header == null ? 0 : header.onFinish(this, true);
            setState(RefreshState.None);
            postDelayed(() -> animateSpinner(0), delay);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            int delay = footer == null ? 0 : footer.onFinish(this, true);
            setState(RefreshState.None);
            // Only after a pull up, when the spinner is negative: a spinner of -120 scrolls the
            // content 120 px further along while the translation returns to 0.
            if (spinner < 0 && enableScrollContentWhenLoaded && content != null) {
                // The loaded items take the place the footer showed in.
                content.scrollBy(0, -spinner);
            }
            postDelayed(() -> animateSpinner(0), delay);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /**
     * Affects only loads started by reaching a RecyclerView's end; pulled loads still follow
     * enableLoadMore.
     */
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        enableScrollContentWhenLoaded = enabled;
        return this;
    }

    /**
     * Part of the footer's height the footer must be pulled to load more.
     */
    public RefreshLayout setFooterTriggerRate(float rate) {
        footerTriggerRate = rate;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /**
     * One object serves both: refreshing and loading go to the same listener, which replaces any
     * set by setOnRefreshListener.
     */
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }
}
