/*
 * Profile-image variant of the stream image processor, created for images of type profile. It uses
 * the default small and medium layouts, the same ones the venue processor uses, and the plain
 * layout for LARGE. Its click handler steps up by size: SMALL opens the plus-image action with the
 * medium URL, MEDIUM opens the image viewer with the large URL, and LARGE ignores clicks.
 */
package cn.telnolin.msn.modules.stream.processors;

import android.view.View;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.common.action.ViewImageAction;
import cn.telnolin.msn.modules.stream.action.ShowStreamItemPlusImageAction;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

public class StreamItemImageUserProcessor extends StreamItemImageProcessorBase {

	public StreamItemImageUserProcessor(String smallImageUrl,
			String mediumImageUrl, String largeImageUrl,
			IActivityExtender host, SizeKind size) {
		super(smallImageUrl, mediumImageUrl, largeImageUrl, host, size);
	}

	@Override
	protected int getLayoutResId() {
		// Returns the same resources as StreamItemImageVenueProcessor. SMALL and MEDIUM use the
		// default layouts rather than the badge ones.
		return getSize() == SizeKind.SMALL ? R.layout.piece_stream_image_small_default_msn
				: (getSize() == SizeKind.MEDIUM ? R.layout.piece_stream_image_medium_default_msn
						: R.layout.piece_stream_image_msn);
	}

	@Override
	protected int getExtendedImageViewId() {
		// Each id must exist inside the layout chosen for the same size, or createView leaves the
		// image unbound.
		return getSize() == SizeKind.SMALL ? R.id.stream_image_small_msn
				: (getSize() == SizeKind.MEDIUM ? R.id.stream_image_medium_msn
						: R.id.stream_image_msn);
	}

	@Override
	protected void addEventHandler(ExtendedImageView eiv) {
		eiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Size is checked when the view is clicked, not when the handler was attached.
				if (StreamItemImageUserProcessor.this.getSize() == SizeKind.SMALL) {
					ShowStreamItemPlusImageAction action = new ShowStreamItemPlusImageAction(
							StreamItemImageUserProcessor.this.getHost());
					action.executeAction(PredefinedActionSenderKind.IMAGEVIEW,
							StreamItemImageUserProcessor.this
									.getMediumImageUrl());
				} else if (StreamItemImageUserProcessor.this.getSize() == SizeKind.MEDIUM) {
					// MEDIUM opens the full image viewer with the large URL, one step above the
					// size that was shown.
					ViewImageAction action = new ViewImageAction(
							StreamItemImageUserProcessor.this.getHost());
					action.executeAction(PredefinedActionSenderKind.IMAGEVIEW,
							StreamItemImageUserProcessor.this.getLargeImageUrl());
				}
			}
		});
	}
}
