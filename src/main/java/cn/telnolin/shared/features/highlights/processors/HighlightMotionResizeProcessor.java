package cn.telnolin.shared.features.highlights.processors;

import android.graphics.Rect;
import android.util.Pair;
import android.view.MotionEvent;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.shared.helpers.misc.RectBorderKind;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Resizes the highlight by dragging borders. It stays inside the container, at least minWidth by
 * minHeight, and at the width-to-height ratio when one is set.
 */
public class HighlightMotionResizeProcessor extends HighlightMotionProcessorBase {

	protected Map<RectBorderKind, Integer> borders;
	protected int minWidth;
	protected int minHeight;
	protected Float fixedProportionWidthToHeight;

	public HighlightMotionResizeProcessor(MotionEvent e, Rect highlightContainerRectToScreen, Rect highlightedToScreen,
			Map<RectBorderKind, Integer> borders, int minWidth, int minHeight, Float fixedProportionWidthToHeight) {
		super(e, highlightContainerRectToScreen, highlightedToScreen);
		initialize(borders, minWidth, minHeight, fixedProportionWidthToHeight);
	}
	
	public HighlightMotionResizeProcessor(int oiginTouchedCenterX, int oiginTouchedCenterY,
			Rect highlightContainerRectToScreen, Rect highlightedToScreen,
			Map<RectBorderKind, Integer> borders, int minWidth, int minHeight, Float fixedProportionWidthToHeight) {
		super(oiginTouchedCenterX, oiginTouchedCenterY, highlightContainerRectToScreen, highlightedToScreen);
		initialize(borders, minWidth, minHeight, fixedProportionWidthToHeight);
	}

	private void initialize(Map<RectBorderKind, Integer> borders, int minWidth, int minHeight,
			Float fixedProportionWidthToHeight) {
		this.borders = borders;
		this.minWidth = minWidth;
		this.minHeight = minHeight;
		this.fixedProportionWidthToHeight = fixedProportionWidthToHeight;
	}
	
    @Override
    protected Rect executeMotion() {
        Rect ret = null;
        Set<RectBorderKind> bds = getResizingBorders();

        // Returns null when there are no borders to resize.
        if(!EmptyUtil.isEmpty(bds)) {
            ret = new Rect(currentHighlightedRectToScreen);
            boolean keepGoing = true;

            // Left
            if(keepGoing && bds.contains(RectBorderKind.LEFT)) {
                // Borders are tried in the order left, top, right, bottom. When a ratio is set,
                // the first driving border also sets the cross axis and stops the rest.
                Pair<Integer, Pair<Integer,Integer>> result = this.calculateDrivenByOneBorder(
                        currentHighlightedRectToScreen.left, currentHighlightedRectToScreen.right,
                        currentHighlightedRectToScreen.top, currentHighlightedRectToScreen.bottom,
                        originHighlightedRectToScreen.left, originTouchedCenterX, newTouchedCenterX,
                        highlightContainerRectToScreen.left, highlightContainerRectToScreen.top,
                        highlightContainerRectToScreen.bottom, minWidth, minHeight, bds, RectBorderKind.LEFT, true, true);

                ret.left = result.first;
                if(result.second != null) {
                    ret.top = result.second.first;
                    ret.bottom = result.second.second;
                    keepGoing = false;
                }
            }

            // Top
            if(keepGoing && bds.contains(RectBorderKind.TOP)) {
                Pair<Integer, Pair<Integer,Integer>> result = this.calculateDrivenByOneBorder(
                        currentHighlightedRectToScreen.top, currentHighlightedRectToScreen.bottom,
                        currentHighlightedRectToScreen.left, currentHighlightedRectToScreen.right,
                        originHighlightedRectToScreen.top, originTouchedCenterY, newTouchedCenterY,
                        highlightContainerRectToScreen.top, highlightContainerRectToScreen.left,
                        highlightContainerRectToScreen.right, minHeight, minWidth, bds, RectBorderKind.TOP, true, false);

                ret.top = result.first;
                if(result.second != null) {
                    ret.left = result.second.first;
                    ret.right = result.second.second;
                    keepGoing = false;
                }
            }

            // Right
            if(keepGoing && bds.contains(RectBorderKind.RIGHT)) {
                Pair<Integer, Pair<Integer,Integer>> result = this.calculateDrivenByOneBorder(
                        currentHighlightedRectToScreen.right, currentHighlightedRectToScreen.left,
                        currentHighlightedRectToScreen.top, currentHighlightedRectToScreen.bottom,
                        originHighlightedRectToScreen.right, originTouchedCenterX, newTouchedCenterX,
                        highlightContainerRectToScreen.right, highlightContainerRectToScreen.top,
                        highlightContainerRectToScreen.bottom, minWidth, minHeight, bds, RectBorderKind.RIGHT, false, true);

                ret.right = result.first;
                if(result.second != null) {
                    ret.top = result.second.first;
                    ret.bottom = result.second.second;
                    keepGoing = false;
                }
            }

            // Bottom
            if(keepGoing && bds.contains(RectBorderKind.BOTTOM)) {
                Pair<Integer, Pair<Integer,Integer>> result = this.calculateDrivenByOneBorder(
                        currentHighlightedRectToScreen.bottom, currentHighlightedRectToScreen.top,
                        currentHighlightedRectToScreen.left, currentHighlightedRectToScreen.right,
                        originHighlightedRectToScreen.bottom, originTouchedCenterY, newTouchedCenterY,
                        highlightContainerRectToScreen.bottom, highlightContainerRectToScreen.left,
                        highlightContainerRectToScreen.right, minHeight, minWidth, bds, RectBorderKind.BOTTOM, false, false);

                ret.bottom = result.first;
                if(result.second != null) {
                    ret.left = result.second.first;
                    ret.right = result.second.second;
                }
            }
        }

        return ret;
    }

    /** Calculate self and two vertical coordinates according to single altered coordinate and current rect.
     * @param currentSelf
     * self is just the border which was changed in last motion raw process.
     * @param currentOpposite
     * opposite means current side which is the opposite of self.
     * @param currentAnotherSmall
     * as self, another coordinate has first and second parts.
     * For vertical rect, the smaller one is another small, then another big.
     * For horizontal rect, the smarller one is another small, too, then another big.
     * @param currentAnotherBig
     * similiar with currentAnotherSmall.
     * @param originSelf
     * origin self value.
     * @param originTouched
     * origin touched motion event center point coordinate, use this event and originSelf can get
     * drag length, then apply it to determine driven side propotion to the other side.
     * @param newTouched
     * latest touched new coordinate, use this to calculate raw self raws.
     * @param containerSelf
     * container self is the parent rect border.
     * @param containerAnotherSmall
     * container another small.
     * @param containerAnotherBig
     * container another big.
     * @param minGap
     * minimum gap from self to opposite.
     * @param minGapAnother
     * another gap is from another small to big.
     * @param borders
     * rested borders container parameter, will determine with small side or big side pro-cure.
     * @param border
     * exclude one border helper parameter for rested borders.
     * @param isSmallSide
     * self as small side or big side.
     * @param isVertical
     * raw is vertical or horizontal.
     * @return
     * the new self coordinate, and the new another small and another big coordinates.
     * the latter pair is null if no fixed proportion is set.
     */
    private Pair<Integer, Pair<Integer,Integer>> calculateDrivenByOneBorder(int currentSelf, int currentOpposite,
                                                           int currentAnotherSmall, int currentAnotherBig,
                                                           int originSelf, int originTouched, int newTouched,
                                                           int containerSelf, int containerAnotherSmall, int containerAnotherBig,
                                                           int minGap, int minGapAnother,
                                                             Set<RectBorderKind> borders, RectBorderKind border,
                                                             boolean isSmallSide, boolean isVertical) {
        // Calculate raw values.
        int raw = this.quotePosition(newTouched - originTouched, originSelf, minGap, currentOpposite, containerSelf, isSmallSide);
        // raw is originSelf plus the whole drag, already clamped to minGap and the container, so
        // it does not build on the current rect.
        Pair<Integer,Integer> p = null;

        if(this.fixedProportionWidthToHeight != null) {
        	// Left and right borders pass isVertical true, so the width change is divided by the
        	// ratio to get the height change. Top and bottom multiply instead.
        	float propotionBaseOnSelf = isVertical ? (1f / this.fixedProportionWidthToHeight): this.fixedProportionWidthToHeight;
            
            // Calculate raw propotion values and quote another values.
            int diff = raw - currentSelf;
            int factor = isSmallSide ? -1 : 1;
            // Growth of this axis comes out positive on either side. E.g. ratio 2, left moving
            // from 100 to 80: diff -20, factor -1, diffTarget round(20 * 0.5) = 10.
            int diffTarget = Math.round((float)(diff * factor)* propotionBaseOnSelf);
            
            Pair<Pair<Integer, Integer>, Pair<Integer, Integer>> raws = this.quotePositionByFixPropotion(
                    diffTarget, currentAnotherSmall, currentAnotherBig, minGapAnother, containerAnotherSmall, containerAnotherBig,
                    this.determineSmallOrBigSideCoordination(borders, border));
            
            // If another values difference is not the same, then this side should also pro.
            int absDiff = raws.first.second + raws.second.second;
            // The cross axis could not change by the full diffTarget, so this border is pulled
            // back to match the cross size reached. E.g. ratio 2 and cross size 50: newGap
            // round(50 / 0.5) = 100.
            if(absDiff < Math.abs(diffTarget)) {
                // Calculate and set pro raw values.
                int newGap = Math.round((float)(raws.second.first - raws.first.first) / propotionBaseOnSelf);
                if(isSmallSide) {
                    raw = currentOpposite - newGap;
                }
                else {
                    raw = currentOpposite + newGap;
                }
            }
            
            // At last set other side values be into p.
            p = new Pair<Integer, Integer>(raws.first.first, raws.second.first);
        }
        
        return new Pair<Integer, Pair<Integer,Integer>>(raw, p);
    }

    /**
     * Quote position, according to self, and a gap to opposite side, and a minimum value,
     * cut off out-limited value if crossover boundary.
     *
     * @param moved Moved position.
     * @param origin Origin position of start side.
     * @param minGap Minimum value between start side and end side.
     * @param oppiste Opposite of end side position.
     * @param container Start side can reach the container boundary, not more than it.
     * @param isSmallSide Whether the start side is the smaller coordinate of the two.
     * @return The limited position of the start side.
     */
    private int quotePosition(int moved, int origin, int minGap, int oppiste, int container, boolean isSmallSide) {
        int ret = origin + moved;

        // The minimum gap is applied before the container, so the container wins when both cannot
        // hold. E.g. small side, opposite 100, minGap 30, origin 50 moved by +40: 90 is pulled
        // back to 70.
        if(isSmallSide) {
            // Cut off gap and container
            if(oppiste - ret < minGap) {
                ret = oppiste - minGap;
            }

            if(ret < container) {
                ret = container;
            }
        }
        else {
            // Cut off gap and container
            if(ret - oppiste < minGap) {
                ret = oppiste + minGap;
            }

            if(ret > container) {
                ret = container;
            }
        }

        return ret;
    }

    /**
     * Quote a propotion driven side coordinate to two coordinates.
     * Can identify which one side, or both sides should be pro-cure, by the last parameter.
     *
     * @param diff Difference between end value and start value
     * @param currentSmall Small coordinate side of start
     * @param currentBig Big coordinate side of start
     * @param minGap
     *      Minimum gap between two sides.
     *      Note: adjusted pro coordinate value should left this with current value.
     * @param containerSmall Boundary value of small side
     * @param containerBig Boundary value of big side
     * @param smallOnly
     * “null” for both side, “true” for small side, and “false” for big side.
     * @return Result value of two sides.
     */
    private Pair<Pair<Integer, Integer>, Pair<Integer, Integer>> quotePositionByFixPropotion(
            int diff,
            int currentSmall, int currentBig,
            int minGap, int containerSmall, int containerBig,
            Boolean smallOnly) {
        int rawSmall = currentSmall;
        int absDiffSmall = 0;

        int rawBig = currentBig;
        int absDiffBig = 0;

        // it will be a different value if diff is not an even number
        int diffHalfSmall = -(diff / 2);
        // Integer division truncates toward zero, so the big side takes the odd pixel. Diff 7
        // gives small -3 and big +4; diff -7 gives small 3 and big -4.
        int diffHalfBig = diff + diffHalfSmall;

        if(diffHalfSmall != 0) {
            boolean adjusted = false;

            // With one side only, that side takes the whole diff. The negation makes small-side
            // growth a decrease in coordinate.
            if(smallOnly == null || smallOnly) {
                if(smallOnly != null) {
                    diffHalfSmall = -diff;
                }
                rawSmall = this.quotePosition(diffHalfSmall, currentSmall, minGap, currentBig, containerSmall, true);
                absDiffSmall = Math.abs(rawSmall - currentSmall);
            }

            // If it is on both side condition, then quote pro value of big side by difference small side absolute value.
            if(smallOnly == null && absDiffSmall < Math.abs(diffHalfSmall)) {
            	// When the small side is clamped, its shortfall moves to the big side. E.g. diff
            	// 20 with small allowed only 4 of its 10: big moves 10 + 10 - 4 = 16.
            	diffHalfBig = Integer.signum(diffHalfBig) * (Math.abs(diffHalfSmall) + Math.abs(diffHalfBig) - absDiffSmall);
                adjusted = true;
            }

            if(smallOnly == null || !smallOnly) {
                if(smallOnly != null) {
                    diffHalfBig = diff;
                }
                rawBig = this.quotePosition(diffHalfBig, currentBig, minGap, currentSmall, containerBig, false);
                absDiffBig = Math.abs(rawBig - currentBig);
            }

            // If it is on both side condition, then quote pro value of small side by difference big side absolute value.
            if(smallOnly == null && !adjusted) {
                // Only when the small side was not already given extra. The big shortfall then
                // moves to the small side, which is recomputed from currentSmall.
                if(absDiffBig < Math.abs(diffHalfBig)) {
                	int signum = Integer.signum(diffHalfSmall);
                    diffHalfSmall = signum * (Math.abs(diffHalfSmall) + Math.abs(diffHalfBig) - absDiffBig);
                }
                rawSmall = this.quotePosition(diffHalfSmall, currentSmall, minGap, currentBig, containerSmall, true);
                absDiffSmall = Math.abs(rawSmall - currentSmall);
            }
        }

        // Each pair is the new coordinate and the distance it actually moved. The caller compares
        // the summed distances with the requested diff.
        return new Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>(
                new Pair<Integer, Integer>(rawSmall, absDiffSmall),
                new Pair<Integer, Integer>(rawBig, absDiffBig));
    }

    /**
	 * Get small or big side coordination side by rested borders set. Only can be
	 * applied on one dimension situation.
	 *
	 * @param borders
	 *            Full set of rest border collection.
	 * @param drive
	 *            Drived side, whether it is left or right, <b>maybe</b> top or
	 *            bottom.
	 * @return If null then be both side, if true then small side, or big side
	 *         otherwise.
	 */
	private Boolean determineSmallOrBigSideCoordination(Set<RectBorderKind> borders, RectBorderKind drive) {
		// With no other border held, both cross sides move (null). True moves the small side when
		// left or top is also held, e.g. a top-left drag driven by top moves the left edge. False
		// moves the big side.
		Boolean ret = null;
		// A copy, so removing the driving border leaves the caller's set intact. Callers pass a
		// non-empty set, which EnumSet.copyOf needs.
		EnumSet<RectBorderKind> bds = EnumSet.copyOf(borders);

		bds.remove(drive);
		if (bds.size() > 0) {
			ret = bds.contains(RectBorderKind.LEFT) || bds.contains(RectBorderKind.TOP);
		}

		return ret;
	}

	/**
	 * Overridable source of the dragged borders, null when there is no border map. Both borders of
	 * one pair held at once are dropped together.
	 */
	protected Set<RectBorderKind> getResizingBorders() {
		Set<RectBorderKind> ret = null;

		if (borders != null) {
			// keySet is a view, so removing keys here also removes those entries from borders, and
			// later calls see the reduced map.
			ret = borders.keySet();

			// If all horizontal borders are contained then remove them
			if (ret.containsAll(RectBorderKind.horizontalBorders)) {
				ret.removeAll(RectBorderKind.horizontalBorders);
			}

			// If all vertical borders are contained then remove them
			if (ret.containsAll(RectBorderKind.verticalBorders)) {
				ret.removeAll(RectBorderKind.verticalBorders);
			}
		}

		return ret;
	}
}
