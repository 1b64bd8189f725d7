/*
 * Draws a mask over one view's area with a highlight rectangle placed on it, and lets the user
 * drag or resize that rectangle within another view's area. The highlight is stored in
 * HighlightedAreaInfo relative to its container. ensureEnvironment runs from each draw; it looks
 * up both views, then either centers a new rectangle or rescales the old one to the current
 * container. onMeasure and resetStates clear that work so the next draw repeats it. Touch-down
 * picks a move or resize processor from the borders the touch area overlaps, each move passes the
 * highlight's screen rect through it, and touch-up finishes it.
 */
package cn.telnolin.shared.features.highlights;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.telnolin.R;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.widgets.ICustomWidget;
import cn.telnolin.shared.features.highlights.processors.HighlightInitSimulationProcessor;
import cn.telnolin.shared.features.highlights.processors.HighlightMotionMoveProcessor;
import cn.telnolin.shared.features.highlights.processors.HighlightMotionProcessorBase;
import cn.telnolin.shared.features.highlights.processors.HighlightMotionResizeProcessor;
import cn.telnolin.shared.helpers.DrawingHelper;
import cn.telnolin.shared.helpers.RectHelper;
import cn.telnolin.shared.helpers.ViewHelper;
import cn.telnolin.shared.helpers.misc.RectBorderKind;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * 高亮区域选择控件：<br/>
 * 1. 蒙层上面抠出一块高亮区域。<br/>
 * 2. 高亮区域可以被拖动，和拖动了四边或四角增大或缩小，控制在Insides View的范围内。<br/>
 * 3. 高亮区域可以设置的固定宽高比例。<br/>
 * 
 */
public class HighlightView extends View implements ICustomWidget {

	// 属性设置
	// ===============================

	
	/**
	 * 如果被调整大小，按此宽高比例进行调整。
	 * Null表示为不限制。
	 */
	private Float fixedProportionWidthToHeight;
	
	/**
	 * 如果未有高亮区域，高亮区域宽度初始值。
	 * null：用容器宽度代替。
	 */
	private Integer initialHighlightedWidth;

	/**
	 * 如果未有高亮区域，高亮区域高度初始值。
	 * null：用容器高度代替。
	 */
	private Integer initialHighlightedHeight;
	
	/**
	 * 高亮区域允许的最小宽度。
	 * 默认：30
	 */
	private int minimumHighlightedWidth;
	
	/**
	 * 高亮区域允许的最小高度。
	 * 默认：30
	 */
	private int minimumHighlightedHeight;
	
	/** 
	 * 高亮区域大小换算时是否忽略Insides View的计算算法。 
	 */
	private boolean highlightedSizeIgnoreScale;
	
	
	/**
	 * 蒙层的颜色。
	 */
	private int maskColor;
	
	/**
	 * 高亮区域的颜色。
	 */
	private int highlightColor;
	
	/**
	 * 高亮区域边框的颜色。
	 */
	private int highlightBorderColor;
	
	/**
	 * 高亮区域边框的宽度。
	 */
	private int highlightBorderWidth;
	
	/**
	 * Insides View的资源id。
	 */
	private int insidesViewId;
	
	/**
	 * Insides View，高亮区域只容许在此View范围内。
	 */
	private View insidesView;
	
	/**
	 * 计算Insides View范围的算法。
	 */
	private ViewHelper.IViewRectTransformer insidesViewRectCalculator;
	
	/**
	 * 蒙层的作用范围，把此View的范围给蒙上。
	 */
	private View maskInView;
	
	/**
	 * Mask View的资源id。
	 */
	private int maskInViewId;
	
	/**
	 * 计算Mask View范围的算法。
	 */
	private ViewHelper.IViewRectTransformer maskInViewRectCalculator;
	
	/**
	 * 是否显示触点区域，主要是为了方便开发。
	 */
	private boolean showTouchingArea;
	
	/**
	 * 触点区域的颜色。
	 */
	private int touchingAreaColor;
	
	
	
	
	// 字段
	// ===============================
	
	/**
	 * 
	 * 高亮区域相关信息。支持线程安全。
	 * 
	 */
	public static final class HighlightedAreaInfo {

		// 字段
		// ===============================
		
		/**
		 * 高亮区域。
		 * 此Rect是相对于{@link #container}的左上角。
		 */
		private Rect highlightedAreaToContainer;
		
		/**
		 * 容纳高亮区域的范围。
		 * 此Rect是相对于HighlightView。
		 */
		private Rect container;

		
		// 属性
		// ===============================
		
		/**
		 * 相对于容器的高亮区域。
		 */
		public final synchronized Rect getHighlightedAreaToContainer() {
			// Returns the stored instance itself, so a caller that mutates it changes the
			// highlight in place.
			return highlightedAreaToContainer;
		}
		
		/**
		 * 高亮范围的容器。
		 */
		public final synchronized Rect getContainer() {
			return container;
		}

		private final synchronized void setContainer(Rect container) {
			this.container = container;
		}
		
		
		// 公共方法
		// ===============================

		/**
		 * 计算出高亮区域相对于HighlightView的大小和坐标（按{@link #container}的位置偏移）。
		 */
		public final synchronized Rect computeHighlightedAreaToView() {
			
			// Copies first so the stored container-relative rect stays untouched; with the
			// container at (10,20) and a highlight of (5,5,50,40) the result is (15,25,60,60).
			Rect ret = new Rect(highlightedAreaToContainer);
			ret.offset(container.left, container.top);
			return ret;
		}
		
		/**
		 * 设置高亮区域的位置坐标和大小。
		 * 传入的Rect是相对于HighlightView。
		 */
		public final synchronized void updateHighlightedAreaToView(Rect rect) {
			
			// Overwrites the stored rect in place and shifts it by the negated container origin,
			// the inverse of computeHighlightedAreaToView, so (15,25,60,60) with the container at
			// (10,20) is stored as (5,5,50,40).
			highlightedAreaToContainer.set(rect);
			highlightedAreaToContainer.offset(-container.left, -container.top);
		}

		
		// 构造方法
		// ===============================
		
		private HighlightedAreaInfo(Rect highlightedArea, Rect container) {
			// Keeps the given rects as they are; recomputeHighlightRectToView passes freshly built
			// ones.
			this.highlightedAreaToContainer = highlightedArea;
			this.container = container;
		}
		
		
		@Override
		public String toString() {
			
			return StringUtil.formatInvariant("Highlighted area (%s) inside (%s).", highlightedAreaToContainer, container);
		}
	}
	
	
	
	
	
	/**
	 * 高亮区域相关信息。
	 */
	private HighlightedAreaInfo highlightInfo;
	
	/**
	 * 当前的Highlight移动/大小调整方式（或者无）。
	 */
	private HighlightMotionProcessorBase highlightMotionProcessor;
	
	/**
	 * 触点区域在屏幕上的位置（或者无）。
	 */
	private Rect touchingAreaOnScreen;
	
	
	/**
	 * 是否已经初始化所有控件和环境。
	 */
	private boolean environmentEnsured;

	/**
	 * Guards environmentEnsured, highlightInfo and the view lookups; Java monitors are reentrant,
	 * so drawOnLayer can call ensureEnvironment and getHighlightedRectToView while already holding
	 * it.
	 */
	private final Object lockEnsureEnvironment = new Object();
	
	
	// 构造方法
	// ===============================

	public HighlightView(Context context) {
		
		this(context, null);
	}

	public HighlightView(Context context, AttributeSet attrs) {
		
		// Passes the default style attribute so styling from the theme applies even when the XML
		// gives no style.
		this(context, attrs, R.attr._style_highlightview_default_shared);
	}

	public HighlightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		extractAttrs(context, attrs, defStyle);
		initialize();
	}

	private void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
		
		// Resolves the HighlightView styleable from the XML attributes, the default style
		// attribute and a fallback style resource; the positional indices below select entries of
		// that styleable.
		TypedArrayWrapper attrsTypedArray = new TypedArrayWrapper(context, attrs, R.styleable.Widget_HighlightView_Shared, defStyle, R.style.WidgetHilightViewDefault, "http://www.sifang.com/android/apk/res");
		try {
			// An id of -1 is kept when the attribute is absent; ensureEnvironment later looks both
			// ids up from the root view.
			insidesViewId = attrsTypedArray.getResourceId(0, -1);
			maskColor = attrsTypedArray.getColor(1, 0);
			maskInViewId = attrsTypedArray.getResourceId(2, -1);
			
			highlightColor = attrsTypedArray.getColor(3, 0);
			highlightBorderColor = attrsTypedArray.getColor(4, 0);
			// The border width is converted to whole pixels here, so drawing applies no further
			// density scaling.
			highlightBorderWidth = attrsTypedArray.getDimensionPixelSize(5, 0);
			highlightedSizeIgnoreScale = attrsTypedArray.getBoolean(6, false);
			
			showTouchingArea = attrsTypedArray.getBoolean(7, false);
			touchingAreaColor = attrsTypedArray.getColor(8, 0);
		}
		finally {
			// Recycling in finally releases the typed array even if one of the reads throws.
			attrsTypedArray.recycle();
		}
	}

	private void initialize() {
		
	}
	
	
	
	// 属性
	// ===============================

	/**
	 * 如果未有高亮区域，高亮区域宽度初始值。
	 * null：用容器宽度代替。
	 */
	public final Integer getInitialHighlightedWidth() {
		return initialHighlightedWidth;
	}

	public final void setInitialHighlightedWidth(Integer initialHighlightedWidth) {
		// Only read when a highlight is built from scratch, that is before the first draw or after
		// resetStates(true).
		this.initialHighlightedWidth = initialHighlightedWidth;
	}

	/**
	 * 如果未有高亮区域，高亮区域高度初始值。
	 * null：用容器高度代替。
	 */
	public final Integer getInitialHighlightedHeight() {
		return initialHighlightedHeight;
	}

	public final void setInitialHighlightedHeight(Integer initialHighlightedHeight) {
		this.initialHighlightedHeight = initialHighlightedHeight;
	}
	
	/**
	 * 固定的宽度/高度比例。
	 * Null表示为不限制。
	 */
	public final Float getFixedProportionWidthToHeight() {
		return fixedProportionWidthToHeight;
	}

	/**
	 * 如果被调整大小，按此比例进行调整。
	 * null表示为不限制。
	 */
	public final void setFixedProportionWidthToHeight(Float fixProportionWidthToHeight) {
		// Takes effect at the next initial placement or resize; a highlight already placed is not
		// adjusted here.
		this.fixedProportionWidthToHeight = fixProportionWidthToHeight;
	}

	/**
	 * 高亮区域和容纳区域的相关信息。
	 */
	public final HighlightedAreaInfo getHighlightInfo() {
		// Null until the first draw builds the highlight, and replaced by a new instance on every
		// environment refresh, so a held reference goes stale across layouts.
		return highlightInfo;
	}
	
	/**
	 * 蒙层的颜色。
	 */
	public final int getMaskColor() {
		return maskColor;
	}

	/**
	 * 蒙层的颜色。
	 */
	public final void setMaskColor(int maskColor) {
		this.maskColor = maskColor;
	}
	
	/**
	 * 高亮区域的颜色。
	 */
	public final int getHighlightColor() {
		return highlightColor;
	}

	/**
	 * 高亮区域的颜色。
	 */
	public final void setHighlightColor(int highlightColor) {
		this.highlightColor = highlightColor;
	}
	

	/**
	 * 高亮区域边框的颜色。
	 */
	public final int getHighlightBorderColor() {
		return highlightBorderColor;
	}

	/**
	 * 高亮区域边框的颜色。
	 */
	public final void setHighlightBorderColor(int highlightBorderColor) {
		this.highlightBorderColor = highlightBorderColor;
	}

	/**
	 * 高亮区域边框的宽度。
	 */
	public final int getHighlightBorderWidth() {
		return highlightBorderWidth;
	}

	/**
	 * 高亮区域边框的宽度。
	 */
	public final void setHighlightBorderWidth(int highlightBorderWidth) {
		this.highlightBorderWidth = highlightBorderWidth;
	}
	
	/**
	 * 获取自定义Insides View计算算法。
	 * 可为null。
	 */
	public final ViewHelper.IViewRectTransformer getInsidesViewRectCalculator() {
		return insidesViewRectCalculator;
	}

	/**
	 * 设置自定义Insides View计算算法。
	 * 可为null。
	 */
	public final void setInsidesViewRectCalculator(ViewHelper.IViewRectTransformer insidesViewRectCalculator) {
		// Used for every container computation, including at touch-down, but the stored highlight
		// is only rescaled to it at the next environment refresh.
		this.insidesViewRectCalculator = insidesViewRectCalculator;
	}
	
	/**
	 * 获取自定义Mask In View计算算法。
	 * 可为null。
	 */
	public final ViewHelper.IViewRectTransformer getMaskInViewRectCalculator() {
		return maskInViewRectCalculator;
	}

	/**
	 * 设置自定义Mask In View计算算法。
	 * 可为null。
	 */
	public final void setMaskInViewRectCalculator(ViewHelper.IViewRectTransformer maskInViewRectCalculator) {
		this.maskInViewRectCalculator = maskInViewRectCalculator;
	}
	
	/** 
	 * 高亮区域允许的最小宽度。
	 */
	public final int getMinimumHighlightedWidth() {
		
		// A non-positive stored value is replaced by 30 and written back, so setting 0 or a
		// negative width yields 30 on the next read.
		if (minimumHighlightedWidth <= 0) {
			minimumHighlightedWidth = 30;
		}
		
		return minimumHighlightedWidth;
	}

	/** 
	 * 高亮区域允许的最小宽度。
	 */
	public final void setMinimumHighlightedWidth(int minimumHighlightedWidth) {
		// Values of zero or below are accepted here and turned into 30 by the getter.
		this.minimumHighlightedWidth = minimumHighlightedWidth;
	}
	
	/** 
	 * 高亮区域允许的最小高度。
	 */
	public final int getMinimumHighlightedHeight() {

		// Same rule as the width: anything at or below zero becomes 30 and is stored.
		if (minimumHighlightedHeight <= 0) {
			minimumHighlightedHeight = 30;
		}
		
		return minimumHighlightedHeight;
	}

	/** 
	 * 高亮区域允许的最小高度。
	 */
	public final void setMinimumHighlightedHeight(int minimumHighlightedHeight) {
		this.minimumHighlightedHeight = minimumHighlightedHeight;
	}

	
	// 公共方法
	// ===============================

	/**
	 * 把所有的控件资源句柄初始化，转换坐标。
	 * 本方法必需在View完成载入后方可调用（需在onLayout之后）。
	 */
	private void ensureEnvironment() {
		
		// The lookups run at most once per reset; the flag set after the if stays true until
		// resetStates or onMeasure clears it.
		synchronized (lockEnsureEnvironment) {
			if (!environmentEnsured) {
				
				// Searching from the root view lets the ids refer to views anywhere in the
				// window's hierarchy, not only to children of this view.
				insidesView = getRootView().findViewById(insidesViewId);
				maskInView = getRootView().findViewById(maskInViewId);

				// With no previous highlight this centers an initial one; otherwise it rescales
				// the old one to the container as measured now.
				highlightInfo = recomputeHighlightRectToView(highlightInfo);
			}
			environmentEnsured = true;
		}
	}
	
	/**
	 * 重置所有状态，使环境相关参数在下次绘制时重新计算。
	 * 
	 * @param clearHilightedAlso 是否也清除高亮区域的状态。
	 */
	public final void resetStates(boolean clearHilightedAlso) {
		
		synchronized (lockEnsureEnvironment) {
			// Any drag in progress is finished and dropped before the environment is marked stale.
			checkFinishHighlightMotion();
			
			if (clearHilightedAlso) {
				// Dropping the highlight makes the next ensureEnvironment build a fresh centered
				// one instead of rescaling.
				highlightInfo = null;
			}
			environmentEnsured = false;
		}
	}
	
	
	/** 
	 * 本方法获取高亮区域最小值，已经考虑过缩放比例问题。
	 */
	private final ViewHelper.WidthHeightWrapper getTransformedMinimumHighlightedWidthAndHeight(Rect container) {
		// The minimum passes through the insides view's transform first, with no custom calculator
		// when highlightedSizeIgnoreScale is set.
		ViewHelper.WidthHeightWrapper ret = ViewHelper.transformWidthAndHeight(getMinimumHighlightedWidth(), getMinimumHighlightedHeight(), insidesView, highlightedSizeIgnoreScale ? null : insidesViewRectCalculator);
		if (container != null) {
			// Clamping to the container keeps the minimum reachable; only the container's width
			// and height are read, so a screen-space or view-space container gives the same
			// result.
			int w = Math.min(ret.getWidth(), container.width());
			int h = Math.min(ret.getHeight(), container.height());
			
			// 如果有固定比率
			Float proportion = getFixedProportionWidthToHeight();
			if (proportion != null) {
				// ratio is computed once from the clamped values and never updated, so at most one
				// branch runs. With w=40, h=30 and proportion 1, the ratio 1.33 trims w to 30.
				// With w=30, h=60 and proportion 2, the ratio 0.5 trims h to 15. Either way one
				// side only shrinks, so the result still fits the container. If h is 0 and w is
				// positive, ratio is infinite and w becomes 0.
				float ratio = (1f * w) / h;
				if (ratio > proportion) {
					w = Math.round(h * proportion);
				}
				if (ratio < proportion) {
					h = Math.round(w / proportion);
				}
			}			
			
			ret = new ViewHelper.WidthHeightWrapper(w, h);
		}
		return ret;
	}

	/**
	 * 本方法获取高亮区域初始值，已经考虑过缩放比例问题。
	 */
	private final ViewHelper.WidthHeightWrapper getTransformedInitialHighlightedWidthAndHeight(int defaultWidth, int defaultHeight) {
		
		// A null initial size falls back to the given defaults, which
		// computeInitialHighlightRectToView passes as the container's full width and height.
		Integer w = getInitialHighlightedWidth();
		Integer h = getInitialHighlightedHeight();
		return ViewHelper.transformWidthAndHeight(
				w == null ? defaultWidth : w, 
				h == null ? defaultHeight : h, 
				insidesView, 
				highlightedSizeIgnoreScale ? null : insidesViewRectCalculator);
	}
	
	/**
	 * 把当前的Highlight区域，按同比例调整到HighlightView相对当前容器里。
	 * 
	 * @param base 原有的高亮区域信息，为null时重新计算初始区域。
	 */
	private HighlightedAreaInfo recomputeHighlightRectToView(HighlightedAreaInfo base) {
		
		// The container comes from the insides view's current bounds, so it follows layout
		// changes.
		Rect container = getHighlightContainerRectToView();

		Rect highlighted;
		if (base == null) {
			// 默认
			highlighted = computeInitialHighlightRectToView(container);
		}
		// 按比例换算
		else {
			// Each edge is scaled by the ratio of new to old container size, multiplying before
			// the integer division to limit truncation. A highlight of (20,10,120,60) in a 200x100
			// container becomes (40,30,240,180) in a 400x300 one. The result stays relative to the
			// container's top-left.
			highlighted = new Rect(
				base.getHighlightedAreaToContainer().left * container.width() / base.getContainer().width(),
				base.getHighlightedAreaToContainer().top * container.height() / base.getContainer().height(),
				base.getHighlightedAreaToContainer().right * container.width() / base.getContainer().width(),
				base.getHighlightedAreaToContainer().bottom * container.height() / base.getContainer().height());
		}

		return new HighlightedAreaInfo(highlighted, container);
	}

	/**
	 * 计算初始的Highlighted区域的范围，不能超出容器区域，并居中。
	 */
	private Rect computeInitialHighlightRectToView(Rect container) {
		
		// 规范调整
		
		ViewHelper.WidthHeightWrapper sizeInitial = getTransformedInitialHighlightedWidthAndHeight(container.width(), container.height());
		// The minimum, already clamped to the container and the fixed proportion, serves as the
		// simulation's start size and its lower bounds.
		ViewHelper.WidthHeightWrapper sizeMinimum = getTransformedMinimumHighlightedWidthAndHeight(container);
		
		// 从小面积开始放大
		HighlightInitSimulationProcessor simulator = new HighlightInitSimulationProcessor(
			sizeMinimum.getWidth(),
			sizeMinimum.getHeight(),
			
			RectHelper.buildRectForWidthAndHeight(container.width(), container.height()),
			RectHelper.buildRectForWidthAndHeight(sizeMinimum.getWidth(), sizeMinimum.getHeight()),
			EnumSet.of(RectBorderKind.RIGHT, RectBorderKind.BOTTOM),
			sizeMinimum.getWidth(),
			sizeMinimum.getHeight(),
			fixedProportionWidthToHeight
		);
		
		// runMotion is asked to grow the rect toward the initial size. The simulator gets the
		// minimum sizes and the fixed proportion as limits, and only the right and bottom borders
		// are movable inside container-sized bounds at the origin.
		Rect ret = simulator.runMotion(sizeInitial.getWidth(), sizeInitial.getHeight(), null);
		
		// 居中
		Rect centered = new Rect(
			(container.width() - ret.width()) / 2,
			(container.height() - ret.height()) / 2,

			(container.width() + ret.width()) / 2,
			(container.height() + ret.height()) / 2);

		// Centering uses container-relative coordinates starting at 0, matching how
		// HighlightedAreaInfo stores the highlight; a 100x50 result in a 300x200 container gives
		// (100,75,200,125).
		return centered;
	}
	
	
	/**
	 * 容纳高亮区域的范围，此rect是相对于HighlightView。
	 */
	private Rect getHighlightContainerRectToView() {
		// The container is the insides view's rect as mapped into this view by ViewHelper, using
		// the optional custom calculator.
		return getInsidesRectToView();
	}
	
	/**
	 * 容纳高亮区域的范围，此rect是相对于屏幕左上角。
	 */
	private Rect getHighlightContainerRectOnScreen() {
		
		Rect ret = getHighlightContainerRectToView();
		// Motion processors work in screen coordinates, so the container is converted before being
		// handed to them.
		return ViewHelper.transformRectToViewOnScreen(ret, this, false);
	}

	/**
	 * 返回蒙层范围的Rect。
	 * 范围是相对于HighlightView。
	 * 
	 * @param needApplyOffset 是否应用View的偏移。
	 */
	private Rect getMaskRectToView(boolean needApplyOffset) {
		
		// drawMask passes true, the same setting it uses for the highlight rect it draws, so both
		// rects are offset alike.
		return ViewHelper.intersectViewToAnotherView(maskInView, maskInViewRectCalculator, this, needApplyOffset);
	}
	
	/**
	 * 返回允许容纳高亮区域的View的范围。
	 * 范围是相对于HighlightView。
	 */
	private Rect getInsidesRectToView() {
		
		return ViewHelper.intersectViewToAnotherView(insidesView, insidesViewRectCalculator, this, false);
	}
	
	/**
	 * 返回高亮区域的范围。
	 * 范围是相对于整个View的左上角。
	 * 
	 * @return can be null.
	 */
	private Rect getHighlightedRectToView(boolean needApplyOffset) {
		
		// Stays null until a draw has created the highlight, and again after resetStates(true).
		Rect ret = null;
		synchronized (lockEnsureEnvironment) {
			if (highlightInfo != null) {
				// A new Rect is built on every call, so applying the offset below leaves the
				// stored highlight unchanged.
				ret = highlightInfo.computeHighlightedAreaToView();
				if (needApplyOffset) {
					ViewHelper.applyOffset(ret, this);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * 返回高亮区域的范围。
	 * 范围是相对于屏幕的左上角。
	 */
	private Rect getHighlightedRectOnScreen() {
		
		synchronized (lockEnsureEnvironment) {
			// Holding the lock across both steps keeps the highlight from changing between reading
			// it and converting it.
			Rect ret = getHighlightedRectToView(false);
			if (ret != null) {
				ret = ViewHelper.transformRectToViewOnScreen(ret, this, false);
			}
			return ret;
		}
	}

	/**
	 * 设置高亮区域的范围。
	 * 范围是相对于屏幕的左上角。
	 */
	private void setHighlightedRectOnScreen(Rect rect) {
		
		synchronized (lockEnsureEnvironment) {
			if (highlightInfo != null) {
				// Does nothing when no highlight exists yet; the screen rect is mapped back to
				// view coordinates and then stored relative to the container.
				Rect viewRect = ViewHelper.transformRectOnScreenToView(rect, this, false);
				highlightInfo.updateHighlightedAreaToView(viewRect);
			}
		}
	}
	
	

	// 绘图
	// ===============================

	/**
	 * 画上蒙层。
	 */
	private void drawMask(Canvas canvas) {
		
		Paint paint = DrawingHelper.createDefaultPaint();
		
		// 画底色。
		paint.setColor(maskColor);
		// SRC mode writes the mask color, alpha included, straight into the layer instead of
		// blending with it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		
		Rect rect = getMaskRectToView(true);
		
		canvas.drawRect(rect, paint);
	}
	
	/**
	 * 用高亮颜色覆盖蒙层上的高亮区域。
	 */
	private void drawHighlight(Canvas canvas, Rect rect) {
		
		Paint paint = DrawingHelper.createDefaultPaint();
		paint.setColor(highlightColor);
		// With SRC the highlight color replaces the mask pixels in this rect, so a transparent
		// highlight color opens a see-through hole instead of tinting the mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		canvas.drawRect(rect, paint);
	}
	

	/**
	 * 画高亮区域的边框。
	 */
	private void drawHighlightBorder(Canvas canvas, Rect rect) {
		
		DrawingHelper.drawBorderByRect(canvas, rect, highlightBorderColor, highlightBorderWidth, null);
	}
	
	/**
	 * 画触点区域（如果存在）。
	 */
	private void drawTouchingArea(Canvas canvas) {
		
		if (touchingAreaOnScreen != null) {
			Paint paint = DrawingHelper.createDefaultPaint();
			paint.setColor(touchingAreaColor);
			// The touch rect is kept in screen coordinates and is mapped back into view
			// coordinates on every draw.
			canvas.drawRect(ViewHelper.transformRectOnScreenToView(touchingAreaOnScreen, this, true), paint);
		}
	}
	
	/**
	 * 在独立的图层上画蒙层、高亮区域及其边框。
	 */
	private void drawOnLayer(Canvas canvas) {
		
		synchronized (lockEnsureEnvironment) {
			// Ensuring the environment here means the first draw after a measure or reset redoes
			// the view lookups and the highlight placement.
			ensureEnvironment();
			
			// The offscreen layer takes the SRC writes of the mask and highlight; without it, SRC
			// would overwrite pixels already on the canvas.
			canvas.saveLayer(new RectF(canvas.getClipBounds()), null, Canvas.ALL_SAVE_FLAG);
			
			drawMask(canvas);
			Rect hr = getHighlightedRectToView(true);
			drawHighlight(canvas, hr);
			drawHighlightBorder(canvas, hr);
			
			
			// 画点击区域
			if (showTouchingArea) {
				drawTouchingArea(canvas);
			}
			
	        // Composites and pops the layer opened by saveLayer.
	        canvas.restore();        
		}
	}
	
	
	// 事件处理
	// ===============================

	/**
	 * 当高亮区域的位置或大小有变化时，更新高亮区域。
	 *
	 * @param rect 相对于屏幕的左上角。
	 */
	private void prepareHighlightedOnScreenForDrawing(Rect rect) {
		
		// Only stores the new rect; the redraw comes from invalidate in onTouchEvent.
		setHighlightedRectOnScreen(rect);
	}
	
	private void checkTouchDown(MotionEvent event) {
		
		// The touch area is a rect in screen coordinates around the touch point, and it is what
		// gets tested against the highlight's borders.
		touchingAreaOnScreen = RectHelper.calculateTouchingRectOnScreen(event, null);

		Rect r = getHighlightedRectOnScreen();
		if (r != null) {
			// Each highlight border that the touch area overlaps maps to a length; the set of keys
			// decides between moving and resizing.
			Map<RectBorderKind, Integer> bordersWithLength = RectHelper.getOverlayedBorders(touchingAreaOnScreen, r);
			Set<RectBorderKind> borders = bordersWithLength.keySet();
			
			// 移动
			if ((EmptyUtil.isEmpty(borders) && Rect.intersects(touchingAreaOnScreen, r))
					 || borders.equals(RectBorderKind.allValidBorders)
					 || borders.equals(RectBorderKind.verticalBorders)
					 || borders.equals(RectBorderKind.horizontalBorders)) {
				// A touch inside the highlight that meets no border, or one whose border set
				// equals allValidBorders, verticalBorders or horizontalBorders, starts a move
				// processor.
				highlightMotionProcessor = new HighlightMotionMoveProcessor(event, getHighlightContainerRectOnScreen(), getHighlightedRectOnScreen());
			}
			// 重设大小
			else if (!EmptyUtil.isEmpty(borders)) {
				
				// Any other non-empty border set starts a resize of those borders; a touch outside
				// the highlight that meets no border starts nothing, so later moves only shift the
				// touch area.
				Rect container = getHighlightContainerRectOnScreen();
				// 考虑缩放比例
				ViewHelper.WidthHeightWrapper size = getTransformedMinimumHighlightedWidthAndHeight(container);
				
				// The processor receives the overlapped borders with their lengths, the clamped
				// minimum and the fixed proportion, with the container and highlight in screen
				// coordinates.
				highlightMotionProcessor = new HighlightMotionResizeProcessor(event, container, getHighlightedRectOnScreen(), bordersWithLength, size.getWidth(), size.getHeight(), getFixedProportionWidthToHeight());
			}
		}
	}
	
	private void checkTouchMove(MotionEvent event) {
		
		// 触模区域跟着走
		if (touchingAreaOnScreen != null) {
			// The touch area keeps its size and is recentered on this event's pointer coordinates.
			touchingAreaOnScreen = RectHelper.buildRectWithCenterAndSize(Math.round(event.getX()), Math.round(event.getY()), touchingAreaOnScreen.width(), touchingAreaOnScreen.height());
		}
		
		// 高亮区域重新计算
		if (highlightMotionProcessor != null) {
			Rect r = getHighlightedRectOnScreen();
			if (r != null) {
				// The processor returns the highlight's next screen rect, or null, in which case
				// the stored highlight is left as it was.
				r = highlightMotionProcessor.runMotion(event, r);
				if (r != null) {
					prepareHighlightedOnScreenForDrawing(r);
				}
			}
		}
	}
	
	private void checkTouchUp(MotionEvent event) {
		
		// Finishing the processor ends the drag; clearing the touch area stops drawTouchingArea
		// from drawing it.
		checkFinishHighlightMotion();
		
		touchingAreaOnScreen = null;
	}
	
	/**
	 * 如果存在正在进行的Highlight区域调整，本方法会收拾好场面。
	 */
	private void checkFinishHighlightMotion() {
		
		// Does nothing when no drag is active, so both touch-up and resetStates can call it
		// unconditionally.
		if (highlightMotionProcessor != null) {
			highlightMotionProcessor.finish();
			highlightMotionProcessor = null;
		}
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);

		drawOnLayer(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// getAction is compared unmasked, so pointer-down and pointer-up events of extra fingers
		// carry an index and fall to the default branch, as does ACTION_CANCEL.
		int action = event.getAction();

		switch (action) {
		
			case MotionEvent.ACTION_DOWN:
				checkTouchDown(event);
				// Each handled event invalidates so the highlight and touch area are redrawn with
				// the new state.
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				checkTouchUp(event);
				invalidate();
				break;
				
			case MotionEvent.ACTION_MOVE:
				checkTouchMove(event);
				invalidate();
				break;

			default:
				break;
		}
		// Returning true for every event, including down, keeps the following move and up events
		// coming to this view.
		return true;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// 每次测量时重新计算环境
		resetStates(false);
		// Each measure marks the environment stale but keeps the highlight, so the next draw
		// rescales it to the newly measured container instead of recentering it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
