/*
 * Turns one stream item image into an inflated view at a chosen size. getItemProcessor maps the
 * image's type string to a concrete subclass. The constructor stores all three URLs and selects
 * imageUrl from them by size. createView then inflates the subclass's layout, finds the image view
 * by the subclass's id, starts the remote load and lets the subclass attach its click handler.
 * Subclasses supply only the three abstract hooks, so layout, view id and click behaviour vary by
 * type and size while the binding sequence stays the same.
 */
package cn.telnolin.msn.modules.stream.processors;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.msn.modules.stream.data.contracts.StreamItemImage;
import cn.telnolin.shared.SharedConstants;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

public abstract class StreamItemImageProcessorBase {
	/**
	 * Read by subclasses when choosing resources and when handling clicks. setSize does not pick
	 * imageUrl again; imageUrl keeps the value chosen in the constructor.
	 */
	private SizeKind size;

	public SizeKind getSize() {
		return size;
	}

	public void setSize(SizeKind size) {
		this.size = size;
	}

	/**
	 * Supplies the activity used for inflation, and is handed to the image loader and to the click
	 * actions.
	 */
	private IActivityExtender host;

	public IActivityExtender getHost() {
		return this.host;
	}

	public void setHost(IActivityExtender host) {
		this.host = host;
	}

	/**
	 * The URL createView actually loads, copied in the constructor from the URL that matches the
	 * size.
	 */
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	private String smallImageUrl;

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	private String mediumImageUrl;

	public String getMediumImageUrl() {
		return mediumImageUrl;
	}

	public void setMediumImageUrl(String mediumImageUrl) {
		this.mediumImageUrl = mediumImageUrl;
	}

	private String largeImageUrl;

	public String getLargeImageUrl() {
		return largeImageUrl;
	}

	public void setLargeImageUrl(String largeImageUrl) {
		this.largeImageUrl = largeImageUrl;
	}

	public StreamItemImageProcessorBase(String smallImageUrl,
			String mediumImageUrl, String largeImageUrl, IActivityExtender host,
			SizeKind size) {
		this.smallImageUrl = smallImageUrl;
		this.mediumImageUrl = mediumImageUrl;
		this.largeImageUrl = largeImageUrl;
		this.host = host;
		this.size = size;
		// A null size throws NullPointerException at this switch. Example: size MEDIUM copies
		// mediumImageUrl into imageUrl. The default branch gives an empty URL for any constant not
		// listed.
		switch (size) {
		case SMALL:
			this.imageUrl = this.smallImageUrl;
			break;
		case MEDIUM:
			this.imageUrl = this.mediumImageUrl;
			break;
		case LARGE:
			this.imageUrl = this.largeImageUrl;
			break;
		default:
			this.imageUrl = "";
			break;
		}
	}

	public enum SizeKind {
		SMALL, MEDIUM, LARGE,
	}

	/**
	 * Final, so every subclass shares one inflate-and-bind sequence and can only vary it through
	 * the abstract hooks.
	 */
	public final View createView(ViewGroup parent) {
		// Inflates without attaching to parent (false), so the caller must add the returned view
		// itself. Parent still supplies the layout parameters.
		View itemView = ApplicationWithCenterHub.getInstance()
				.getSystemServiceCenter().getLayoutInflater(
				this.host.getActivity()).inflate(
				this.getLayoutResId(), parent, false);
		View item = itemView.findViewById(this.getExtendedImageViewId());
		// If the layout has no view with that id, or the view is another type, the view is
		// returned without an image URL or click handler.
		if (item != null && item instanceof ExtendedImageView) {
			((ExtendedImageView) item).setImageRemoteUrl(this.imageUrl,
					SharedConstants.Application.IMAGE_MAX_EDGE, this.host);
			// The click handler is attached after the URL is set, and only to the image view that
			// was found.
			addEventHandler((ExtendedImageView) item);
		}
		return itemView;
	}

	protected abstract void addEventHandler(ExtendedImageView eiv);

	protected abstract int getLayoutResId();

	protected abstract int getExtendedImageViewId();

	/**
	 * Matches the type exactly and case-sensitively, and returns null for a null type or any type
	 * other than badge, profile or checkin, so callers must check the result. Example: type
	 * checkin with size MEDIUM gives a venue processor that loads the medium URL.
	 */
	public static StreamItemImageProcessorBase getItemProcessor(
			StreamItemImage image, IActivityExtender host,
			StreamItemImageProcessorBase.SizeKind size) {
		String type = image.getType();
		return TextUtils.equals(type, "badge") ? new StreamItemImageBadgeProcessor(
				image.getSmallUrl(), image.getMediumUrl(), image.getLargeUrl(),
				host, size, 0) : TextUtils.equals(type, "profile") ? new StreamItemImageUserProcessor(
				image.getSmallUrl(), image.getMediumUrl(), image.getLargeUrl(),
				host, size) : TextUtils.equals(type, "checkin") ? new StreamItemImageVenueProcessor(
				image.getSmallUrl(), image.getMediumUrl(), image.getLargeUrl(),
				host, size) : null;
	}
}
