/*
 * A HorizontalListView subclass that adds no behaviour. The two-argument constructor, which layout
 * inflation uses, passes a default style of 0.
 */
package cn.telnolin.msn.modules.home.wizards;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalListView;

public class GuidePanel extends HorizontalListView
{
    public GuidePanel(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GuidePanel(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
