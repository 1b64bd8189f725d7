/*
 * Venue-image variant of the stream image processor, created for images of type checkin. Its
 * layouts, view ids and click handling match the profile processor. SMALL opens the plus-image
 * action with the medium URL, MEDIUM opens the image viewer with the large URL, and LARGE ignores
 * clicks. The base class's createView drives these hooks.
 */
package cn.telnolin.msn.modules.stream.processors;

import android.view.View;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.common.action.ViewImageAction;
import cn.telnolin.msn.modules.stream.action.ShowStreamItemPlusImageAction;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

public class StreamItemImageVenueProcessor extends StreamItemImageProcessorBase {

	public StreamItemImageVenueProcessor(String smallImageUrl,
			String mediumImageUrl, String largeImageUrl,
			IActivityExtender host, SizeKind size) {
		super(smallImageUrl, mediumImageUrl, largeImageUrl, host, size);
	}

	@Override
	protected int getLayoutResId() {
		// Uses the default small and medium layouts shared with the profile processor, and the
		// plain layout for LARGE.
		return getSize() == SizeKind.SMALL ? R.layout.piece_stream_image_small_default_msn
				: (getSize() == SizeKind.MEDIUM ? R.layout.piece_stream_image_medium_default_msn
						: R.layout.piece_stream_image_msn);
	}

	@Override
	protected int getExtendedImageViewId() {
		// Must name a view inside the layout getLayoutResId picks for the same size, since
		// createView looks it up there.
		return getSize() == SizeKind.SMALL ? R.id.stream_image_small_msn
				: (getSize() == SizeKind.MEDIUM ? R.id.stream_image_medium_msn
						: R.id.stream_image_msn);
	}

	@Override
	protected void addEventHandler(ExtendedImageView eiv) {
		eiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the size at click time. SMALL shows the plus-image action with the medium
				// URL.
				if (StreamItemImageVenueProcessor.this.getSize() == SizeKind.SMALL) {
					ShowStreamItemPlusImageAction action = new ShowStreamItemPlusImageAction(
							StreamItemImageVenueProcessor.this.getHost());
					action.executeAction(PredefinedActionSenderKind.IMAGEVIEW,
							StreamItemImageVenueProcessor.this
									.getMediumImageUrl());
				} else if (StreamItemImageVenueProcessor.this.getSize() == SizeKind.MEDIUM) {
					// MEDIUM passes the large URL to the image viewer, so the user sees a bigger
					// image than the one on screen.
					ViewImageAction action = new ViewImageAction(
							StreamItemImageVenueProcessor.this.getHost());
					action.executeAction(PredefinedActionSenderKind.IMAGEVIEW,
							StreamItemImageVenueProcessor.this.getLargeImageUrl());
				}
			}
		});
	}
}
