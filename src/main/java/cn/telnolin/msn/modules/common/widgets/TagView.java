/*
 * Implements a tag chip that shows at most six characters of a tag name, with a "more" indicator
 * when the name was cut. Clicking a cut name expands it: the view is measured at full text, and a
 * TagAnimation widens it frame by frame, because onMeasure substitutes the animation's current
 * width. After seven seconds a posted task drops the animation and truncates the name again.
 * Clicking while the full name is shown passes it to the ITagOperation instead. initView resolves
 * the child views from ids read in extractAttrs, or from default ids when none are given.
 */
package cn.telnolin.msn.modules.common.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import cn.telnolin.R;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.widgets.ICustomWidget;
import cn.telnolin.shared.helpers.misc.DimensionWrapper;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;
import cn.telnolin.shared.suites.misc.widgets.FlowLayout;
import cn.telnolin.shared.suites.misc.widgets.LaterBoundContentViewBase;

public class TagView extends LaterBoundContentViewBase
        implements ICustomWidget {

    /**
     * Callback run on click with the stored full name, never the truncated text.
     */
    public interface ITagOperation{
        void execute(String tagContent);
    }

    /**
     * Width animation: each frame stores an interpolated width and requests layout, so the outer
     * onMeasure picks the width up through getCurrentWidth.
     */
    private class TagAnimation extends Animation {
        public TagAnimation(int startWidth, int stopWidth) {
            this.startWidth = startWidth;
            this.stopWidth = stopWidth;

            initialize();
        }
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Example: start 100, stop 300, interpolatedTime 0.5 gives 100 + round(200 * 0.5) =
            // 200; the min keeps the width from passing stopWidth.
            currentWidth = Math.min(stopWidth,
                    startWidth + Math.round((stopWidth - startWidth) * interpolatedTime)
            );

            TagView.this.requestLayout();
        }
        public final int getCurrentWidth() {
            return currentWidth;
        }
        private void initialize() {
            int viewWidthChangedPixel = stopWidth - startWidth;
            // The speed is 60 dip per second, converted to pixels. At density 2 that is 120 px, so
            // widening by 240 px lasts 240 * 1000 / 120 = 2000 ms; any duration is capped at 3500
            // ms.
            int speed = DimensionWrapper.parseDimension(getContext().getResources().getDisplayMetrics()
                    , StringUtil.formatInvariant("%d%s", 60, "dip"))
                    .calculateDimentionPixelSizeAsInt(0);
            if ( speed > 0 ) {
                setDuration(
                        Math.min(viewWidthChangedPixel * 1000 / speed
                                , 3500 ) );
            }
            // Starting at startWidth means a measure pass before the first frame still uses the
            // collapsed width.
            currentWidth = startWidth;
        }
        private int startWidth;
        private int stopWidth;
        private int currentWidth;
    }

    public TagView(Context context) {
        super(context);
    }
    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public TagView(Context context, AttributeSet attrs,
                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public final String getTagFullName() {
        return tagFullName;
    }
    /**
     * While a truncated name is shown, the new name is stored but the view is not refreshed. The
     * displayed text changes at the next refreshView, such as the postponed collapse.
     */
    public final void setTagFullName(String tagFullName) {
        synchronized (this) {
            this.tagFullName = tagFullName;

            if ( !isShowingPartialName() ) {
                refreshView();
            }
        }
    }
    /**
     * A null colour leaves the current background unchanged; a colour is applied only when a
     * content view exists.
     */
    public final void setTagBackgroudColor(Integer tagBackgroudColor) {
        if ( tagBackgroudColor != null ) {
            View v = getContentView();
            if (v != null) {
                v.setBackgroundColor(tagBackgroudColor);
            }
        }
    }

    public final ITagOperation getTagOperation() {
        return tagOperation;
    }
    public final void setTagOperation(ITagOperation tagOperation) {
        synchronized (this) {
            this.tagOperation = tagOperation;
        }
    }

    private void refreshView() {
        // Clears the flow-layout keep-position flag that triggerExpanding sets, so the collapsed
        // tag is laid out normally again.
        setKeepPositionForFlowLayout(false);

        boolean showingPartialName = false;
        String tag = tagFullName;
        // Example: "Telnolin123" has 11 characters, so "Telnol" is shown and the indicator becomes
        // visible. A null name or one of six characters or fewer is shown as is.
        int maxChars = 6;
        if ((tagFullName != null)
                && (tagFullName.length() > maxChars)) {
            tag = tagFullName.substring(0, maxChars);
            showingPartialName = true;
        }
        setText(tag);
        setShowingPartialName(showingPartialName);
    }
    private final boolean isShowingPartialName() {
        return isShowingPartialName;
    }
    private final void setShowingPartialName(boolean showingPartialName) {
        this.isShowingPartialName = showingPartialName;

        // INVISIBLE rather than GONE, so the indicator keeps its space whether or not it is shown.
        setMoreIndicatorVisiblility(this.isShowingPartialName);
    }
    private void setKeepPositionForFlowLayout(boolean keepPosition) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof FlowLayout.LayoutParams) {
            ((FlowLayout.LayoutParams) lp).setKeepPosition(keepPosition);
        }
    }
    private void setText(String text) {
        if (txtTagName != null) {
            txtTagName.setText(text);
        }
    }
    private void setMoreIndicatorVisiblility(boolean isShowingPartialName) {
        if ( vMoreIndicator != null ) {
            vMoreIndicator.setVisibility(isShowingPartialName ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * A cut name expands on the first click; only a fully shown name runs the tag operation.
     */
    private void onTagNameClicked() {
        synchronized (this) {
            if ( isShowingPartialName() ) {
                triggerExpanding();
            } else {
                triggerTagOperation();
            }
        }
    }
    private void triggerTagOperation() {
        synchronized (this) {
            if (tagOperation != null) {
                tagOperation.execute(tagFullName);
            }
        }
    }
    private void triggerExpanding() {
        if (txtTagName != null) {
            // Asks a FlowLayout parent to keep this tag's position while its width grows.
            setKeepPositionForFlowLayout(true);

            txtTagName.setText(tagFullName);
            if (txtTagName != null) {
                // The width before the full text is set becomes the animation's start.
                int startWidth = getMeasuredWidth();

                setText(tagFullName);

                Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                // Re-measures with the full text, up to the visible window width and at the
                // current height, so the measured width becomes the animation's target.
                measure(
                        MeasureSpec.makeMeasureSpec(r.width(), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                int stopWidth = getMeasuredWidth();

                // Once set, this animation makes onMeasure use its current width instead of the
                // parent's size.
                setAnimation(new TagAnimation(startWidth, stopWidth));
            }

            // Trigger the postponed collapsing.
            new Handler().postDelayed(new Runnable() {
                // Clearing the animation first stops onMeasure from overriding the width;
                // refreshView then truncates the name, restores the indicator and releases the
                // kept position.
                public void run() {
                    setAnimation(null);
                    refreshView();
                }
            }, 7000L);

            // Marks the name as fully shown, so a click before the collapse runs the tag
            // operation.
            setShowingPartialName(false);
        }
    }

    /**
     * Keeps the parent's measure mode but replaces the width size with the animation's current
     * width during an expansion.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        synchronized (this) {
            Animation animation = getAnimation();

            int measureSpecForWidth = widthMeasureSpec;
            if (animation instanceof TagAnimation) {
                TagAnimation tagAnimation = (TagAnimation) animation;

                measureSpecForWidth = MeasureSpec
                        .makeMeasureSpec(
                                tagAnimation.getCurrentWidth(),
                                MeasureSpec.getMode(widthMeasureSpec));
            }

            super.onMeasure(measureSpecForWidth, heightMeasureSpec);
        }
    }

    /**
     * Reads custom child-view ids from attribute indexes 0 and 1; 0 means "use the default id" in
     * initView. The array is recycled even if reading fails.
     */
    protected void extractAttrs(Context context,
                                AttributeSet attrs, int defStyle) {
        final String RES_NAMESPACE_URI = "http://www.sifang.com/android/apk/res";

        super.extractAttrs(context, attrs, defStyle);

        TypedArrayWrapper a = new TypedArrayWrapper(context, attrs,
                R.styleable.Widget_TagView_Msn, defStyle, 0, RES_NAMESPACE_URI);
        try {
            textViewId = a.getInteger(0, 0);
            moreIndicatorViewId = a.getInteger(1, 0);
        } finally {
            a.recycle();
        }
    }
    protected int getContentViewId() {
        int ret = super.getContentViewId();
        // A content view id of 0 from the base class falls back to the default tag layout.
        return ret == 0 ? cn.telnolin.msn.R.id.view_tag_default_content : ret;
    }

    protected void initView() {
        super.initView();

        int textViewRealId = (textViewId == 0) ? cn.telnolin.msn.R.id.view_tag_default_text : textViewId;
        txtTagName = (TextView) findViewById(textViewRealId);
        int moreViewRealId = (moreIndicatorViewId == 0) ? cn.telnolin.msn.R.id.view_tag_default_more : moreIndicatorViewId;
        vMoreIndicator = (View) findViewById(moreViewRealId);

        if (txtTagName != null) {
            // Single-line text keeps the measured expansion width a single row of text.
            txtTagName.setSingleLine();
            txtTagName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTagNameClicked();
                }
            });
        }
    }

    /**
     * Inflates without attaching so the name, colour and operation are set before the view is
     * added to a non-null parent. A null context fails the assertion.
     */
    public final static TagView inflatTagView(Context context,
            int viewRes, ViewGroup parent,
            String tagFullName, Integer tagBackgroudColor,
            ITagOperation tagOperation) {
        ExceptionUtil.assertArgumentNotNull(context, "context");

        TagView ret = null;
        ret = (TagView) ApplicationWithCenterHub.getInstance().getSystemServiceCenter().getLayoutInflater(context)
            .inflate(viewRes, parent, false);
        if ( ret != null ) {
            ret.setTagFullName(tagFullName);
            ret.setTagBackgroudColor(tagBackgroudColor);
            ret.setTagOperation(tagOperation);
            if (parent != null) {
                parent.addView(ret);
            }
        }

        return ret;
    }

    /**
     * Child-view ids from XML attributes; 0 selects the default ids.
     */
    private int textViewId;
    private int moreIndicatorViewId;

    private TextView txtTagName;
    private View vMoreIndicator;

    /**
     * Full name as set by the caller; the text view may show only its first six characters.
     */
    private String tagFullName;
    private boolean isShowingPartialName;

    private ITagOperation tagOperation;
}
