package cn.telnolin.msn.modules.chat.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.suites.misc.drawing.IDrawableCreator;

import java.util.ArrayList;
import java.util.Map;

/**
 * Pages of emoticons, ROWS by COLUMNS cells each, in the order of
 * MsnConfigurationCenter.getEmoticons(). A tap reports the emoticon text through onIconClick.
 */
public class EmoticonSelectionPanel extends HorizontalListView {

	private static final int ROWS = 3;
	private static final int COLUMNS = 7;
	/**
	 * Emoticon edge and cell padding, in dp.
	 */
	private static final int ICON_EDGE_DIP = 32;
	private static final int CELL_PADDING_DIP = 6;

	private int pageCount;

	public EmoticonSelectionPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmoticonSelectionPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		buildPages(context);
	}

	public int getPageCount() {
		return pageCount;
	}

	private void buildPages(Context context) {
		ArrayList<Map.Entry<String, IDrawableCreator>> entries = new ArrayList<Map.Entry<String, IDrawableCreator>>(
				MsnApplicationWithCenterHub.getInstance().getConfigurationCenter().getEmoticons().entrySet());
		int perPage = ROWS * COLUMNS;
		pageCount = (entries.size() + perPage - 1) / perPage;

		float density = context.getResources().getDisplayMetrics().density;
		int iconEdge = (int) (ICON_EDGE_DIP * density + 0.5f);
		int padding = (int) (CELL_PADDING_DIP * density + 0.5f);

		for (int page = 0; page < pageCount; page++) {
			LinearLayout pageLayout = new LinearLayout(context);
			pageLayout.setOrientation(LinearLayout.VERTICAL);
			for (int row = 0; row < ROWS; row++) {
				LinearLayout rowLayout = new LinearLayout(context);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				for (int column = 0; column < COLUMNS; column++) {
					int index = page * perPage + row * COLUMNS + column;
					// Cells past the last emoticon stay empty but keep the grid aligned.
					FrameLayout cell = new FrameLayout(context);
					if (index < entries.size()) {
						setupCell(cell, entries.get(index), iconEdge);
					}
					rowLayout.addView(cell, new LinearLayout.LayoutParams(0, iconEdge + 2 * padding, 1f));
				}
				pageLayout.addView(rowLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			addView(pageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * The sprite drawables have no intrinsic size and fill their view, so the icon view gets a
	 * fixed square size, centred in the cell. The whole cell takes the tap.
	 */
	private void setupCell(FrameLayout cell, final Map.Entry<String, IDrawableCreator> entry, int iconEdge) {
		ImageView icon = new ImageView(cell.getContext());
		icon.setImageDrawable(entry.getValue().createDrawable());
		cell.addView(icon, new FrameLayout.LayoutParams(iconEdge, iconEdge, Gravity.CENTER));
		cell.setContentDescription(entry.getKey());
		cell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so the action may be set after the pages are built.
				if (getPanelAction() != null)
					getPanelAction().onIconClick(v, entry.getKey());
			}
		});
	}
}
