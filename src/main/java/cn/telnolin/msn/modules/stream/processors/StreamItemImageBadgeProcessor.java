/*
 * Badge-image variant of the stream image processor, created for images of type badge. It picks
 * badge-specific layouts and view ids for SMALL and MEDIUM and falls back to the plain shared
 * layout for LARGE. Its click handler acts only at SMALL size. The base class's createView calls
 * these hooks to inflate the view and bind the image.
 */
package cn.telnolin.msn.modules.stream.processors;

import android.view.View;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.stream.action.ShowStreamItemPlusImageAction;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

public class StreamItemImageBadgeProcessor extends
		StreamItemImageProcessorBase {

	public StreamItemImageBadgeProcessor(String smallImageUrl,
			String mediumImageUrl, String largeImageUrl,
			IActivityExtender host, SizeKind size, int badgeId) {
		super(smallImageUrl, mediumImageUrl, largeImageUrl, host, size);
	}

	@Override
	protected int getLayoutResId() {
		// SMALL and MEDIUM get badge layouts. LARGE uses piece_stream_image_msn, the same layout
		// the user and venue processors use.
		return getSize() == SizeKind.SMALL ? R.layout.piece_stream_image_small_badge_msn
				: (getSize() == SizeKind.MEDIUM ? R.layout.piece_stream_image_medium_badge_msn
						: R.layout.piece_stream_image_msn);
	}

	@Override
	protected int getExtendedImageViewId() {
		// Must stay paired with getLayoutResId, because createView looks this id up inside the
		// layout chosen there. For example, SMALL pairs piece_stream_image_small_badge_msn with
		// stream_image_badge_small_msn.
		return getSize() == SizeKind.SMALL ? R.id.stream_image_badge_small_msn
				: (getSize() == SizeKind.MEDIUM ? R.id.stream_image_badge_medium_msn
						: R.id.stream_image_msn);
	}

	@Override
	protected void addEventHandler(ExtendedImageView eiv) {
		eiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Size is read when the click happens. Only SMALL opens the plus-image action, and
				// it passes the medium URL; clicks at MEDIUM or LARGE do nothing.
				if (StreamItemImageBadgeProcessor.this.getSize() == SizeKind.SMALL) {
					ShowStreamItemPlusImageAction action = new ShowStreamItemPlusImageAction(
							StreamItemImageBadgeProcessor.this.getHost());
					action.executeAction(PredefinedActionSenderKind.IMAGEVIEW,
							StreamItemImageBadgeProcessor.this
									.getMediumImageUrl());
				}
			}
		});
	}

}
