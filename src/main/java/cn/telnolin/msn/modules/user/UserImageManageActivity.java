/*
 * Manages a four-slot grid of the current user's images, where each slot can be uploaded to or
 * replaced. accquireAdapter loads the existing images into REPLACE slots, adds one UPLOAD slot
 * after them, and fills the rest with NOTHING. Tapping a slot records uploadPosition and starts
 * the image-pick wizard. On RESULT_OK, that slot's processor gets the picked URI and is uploaded
 * by a TaskBase. The task's success handler shows the new image, turns the slot into REPLACE, and
 * moves UPLOAD one slot forward. numPic tracks the image count and is handed back to the caller on
 * Back.
 */
package cn.telnolin.msn.modules.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.wizards.WizardBase;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.common.wizards.PickupImageWizard;
import cn.telnolin.msn.modules.user.data.api.UserImageServiceInvoker;
import cn.telnolin.msn.modules.user.data.contracts.UserImage;
import cn.telnolin.msn.modules.user.processors.UserImageProcessor;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;
import cn.telnolin.shared.suites.misc.widgets.ExtendedGridView;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

import java.util.ArrayList;
import java.util.List;

public class UserImageManageActivity
		extends
		AdapterViewActivityBase<DefaultNormalPatternLayoutInfo, ListAdapter, ItemsAdapterBase<UserImageProcessor>, ExtendedGridView> {
	/**
	 * Slot index shared by the click handler, the wizard callback and the upload success handler.
	 * The success handler reads it when the upload finishes, not when it starts.
	 */
	private int uploadPosition;
	/**
	 * Lock held while an upload task is started and while its success handler edits the adapter
	 * items.
	 */
	private Object obj = new Object();
	/**
	 * Number of images, set when the adapter was built and raised when the upload slot is filled.
	 * It is reported to the caller on Back.
	 */
	private int numPic = 0;

	@Override
	protected void onListItemClick(ExtendedGridView parent, View itemView, int position, long id) {
		super.onListItemClick(parent, itemView, position, id);
		// Recorded before the wizard starts, because the wizard callback and the success handler
		// both find the slot through this field.
		uploadPosition = position;
		PickupImageWizardWrapper wizard = new PickupImageWizardWrapper(this);
		wizard.start();
	}

	private class PickupImageWizardWrapper extends PickupImageWizard {

		/**
		 * Initialize the instance.
		 */
		public PickupImageWizardWrapper(Activity hostingActivity) {
			// The callback is attached with setCallback right after construction, instead of
			// through the constructor.
			super(hostingActivity, null);

			setCallback(new WizardBase.IWizardCallback() {
				@Override
				public void callback(final int result) {
					// Hops to the UI thread, because the adapter items are changed and later
					// redrawn from here.
					runOnUi(new Runnable() {
						@Override
						public void run() {
							if (result == Activity.RESULT_OK) {
								// start upload
								UserImageProcessor processor = getAdapter().getItem(uploadPosition);
								processor.setImageUri(getPickedImageUrl());
								processor.setPosition(uploadPosition);
								// The processor carries both the picked image URI and its slot
								// index into the upload.
								uploadImageForProcessor(processor);
							}
						}
					});

				}
			});
		}

	}

	private void uploadImageForProcessor(final UserImageProcessor processor) {
		synchronized (obj) {
			// execute(processor) makes the same processor getParameters()[0], so doExecute's
			// receiver and its argument are one object.
			new TaskBase<UserImageProcessor, UserImage>(this, new TaskPogressMultipleViewer(
					new TaskProgressViewByDialog(getString(R.string.text_activity_image_upload_message_shared)),
					new TaskProgressViewerInMessageArea())) {

				@Override
				protected UserImage doExecute() throws Exception {
					return getParameters()[0].uploadByProcessor(processor);
				}

				@Override
				protected void onExecuteOk(final UserImage userImage) {
					synchronized (obj) {
						int selectedPosition = uploadPosition;
						ItemsAdapterBase<UserImageProcessor> uima = getAdapter();
						// Show the uploaded image in the selected slot
						UserImageProcessor uip = uima.getItem(selectedPosition);
						// The grid shows the small URL after an upload, while accquireAdapter
						// fills slots with the large URL.
						uip.setResUrl(userImage.getUrls().getSmallUrl());
						if (UserImageProcessor.UserImageProcessorKind.UPLOAD.equals(uip.getKind())) {
							// Only filling the UPLOAD slot adds an image; replacing one leaves
							// numPic unchanged.
							numPic++;
						}
						// If the upload button's slot was filled, move the
						// upload button to the next slot
						if (selectedPosition < 3
								&& UserImageProcessor.UserImageProcessorKind.UPLOAD.equals(uip.getKind())) {
							// The test on selectedPosition < 3 keeps the next index inside the
							// four slots. For example, with images in slots 0 and 1, uploading to
							// slot 2 makes slot 3 the UPLOAD slot and raises numPic to 3. Filling
							// slot 3 creates no new UPLOAD slot.
							selectedPosition += 1;
							UserImageProcessor nextUip = uima.getItem(selectedPosition);
							nextUip.setKind(UserImageProcessor.UserImageProcessorKind.UPLOAD);
						}
						// Set only after the checks above, because they test the slot's old kind.
						uip.setKind(UserImageProcessor.UserImageProcessorKind.REPLACE);
						// Clears the picked URI once the server URL is stored, so the slot keeps
						// only the uploaded result.
						uip.setImageUri(null);
						// Triggers fillItemView again for the changed slots.
						uima.notifyDataSetChanged();
					}
				}

				// On failure the slot keeps its kind and picked URI, and numPic is unchanged.
				@Override
				protected void onExecuteFailed() {
				}
			}.execute(processor);
		}
	}

	@Override
	protected ItemsAdapterBase<UserImageProcessor> accquireAdapter() {
		// Capacity 4 matches the four grid slots.
		ArrayList<UserImageProcessor> list = new ArrayList<UserImageProcessor>(4);
		try {
			UserImageServiceInvoker uisi = new UserImageServiceInvoker(this);

			List<UserImage> userImages = ArrayUtil.convertToArrayList(uisi
					.retrieveUserImages());

			// Starts from the server's count; a failure before this line leaves numPic at its
			// previous value.
			numPic = userImages.size();
			// Slots for the existing images
			int i;
			for (i = 0; i < userImages.size(); i++) {
				UserImage ui = userImages.get(i);

				// Keeps each image's own position and large URL. Slots follow the order in which
				// the service returned the images.
				UserImageProcessor pup = new UserImageProcessor(
						MsnApplicationWithCenterHub.getInstance(), ui.getPosition(),
						ui.getUrls().getLatgeUrl());
				pup.setKind(UserImageProcessor.UserImageProcessorKind.REPLACE);

				list.add(pup);
			}
			// Pads the grid to four slots. With one image, i is 1, so slot 1 becomes UPLOAD and
			// slots 2 and 3 become NOTHING. With four or more images no padding slot, and so no
			// UPLOAD slot, is added.
			for (int j = 0; j < 4 - userImages.size(); j++) {
				// Padding positions continue from i, the count of existing images.
				UserImageProcessor upp = new UserImageProcessor(
						MsnApplicationWithCenterHub.getInstance(), i + j, "");
				if (j == 0) {
					upp.setKind(UserImageProcessor.UserImageProcessorKind.UPLOAD);
				} else {
					upp.setKind(UserImageProcessor.UserImageProcessorKind.NOTHING);
				}
				list.add(upp);
			}

		} catch (Exception ex) {
			// On an exception the items built so far are still used, so a failed retrieval yields
			// an empty grid.
			LogUtil.swallowThrowable(ex);
		}
		return new UserImageAdapterSelect(this, R.layout.item_user_image_manage_msn, list);
	}

	private class UserImageAdapterSelect
			extends ItemsAdapterBase<UserImageProcessor> {

		protected UserImageAdapterSelect(Context ctx, int itemLayoutResId,
				List<UserImageProcessor> items) {
			super(ctx, itemLayoutResId, items);
		}

		@Override
		protected void fillItemView(int position, View itemView, ViewGroup parent) {
			UserImageProcessor processor = getItem(position);

			ExtendedImageView imageView = (ExtendedImageView) itemView
					.findViewById(R.id.userphoto_item);
			TextView textView = (TextView) itemView.findViewById(R.id.user_image_label);
			// Reset on every fill, because item views are reused and a NOTHING slot sets it to
			// true below.
			imageView.setClickable(false);
			if (UserImageProcessor.UserImageProcessorKind.REPLACE.equals(processor.getKind())) {
				imageView.setImageRemoteUrl(processor.getResUrl(),
						MsnConstants.Application.USER_PHOTO_EDGE,
						UserImageManageActivity.this);
				textView.setText(R.string.text_activity_user_profile_replace_label_msn);
			} else if (UserImageProcessor.UserImageProcessorKind.UPLOAD.equals(processor.getKind())) {
				imageView.setImageRemoteUrl(null, null, null);
				textView.setText(R.string.text_activity_user_profile_replace_label_msn);
			} else if (UserImageProcessor.UserImageProcessorKind.NOTHING.equals(processor.getKind())) {
				imageView.setImageRemoteUrl(null, null, null);
				// NOTHING slots get a transparent label background, and their image view becomes
				// clickable.
				textView.setBackgroundColor(Color.TRANSPARENT);
				imageView.setClickable(true);
			}
		}

	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_user_image_manage_msn;
	}

	@Override
	protected int getAdapterViewId() {
		return R.id.apply_user_image_selections;
	}

	@Override
	public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
		return new DefaultNormalPatternLayoutInfo() {

			@Override
			public DefaultNormalNavigationInfo getLeftNavigation() {
				return new DefaultNormalNavigationInfo() {
					@Override
					public Integer getTextResId() {
						return R.string.text_common_back_shared;
					}

					@Override
					public View.OnClickListener getOnClickListener() {
						return new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent();
								Bundle b = new Bundle();
								// The count is passed as a string under the key "numPic", so the
								// receiver must parse it.
								b.putString("numPic", String.valueOf(numPic));
								i.putExtras(b);
								setResult(RESULT_OK, i);
								finish();
							}
						};
					}

				};
			}

			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo() {
					@Override
					public Integer getHeaderTextResId() {
						return R.string.text_activity_manager_image_msn;
					}
				};
			}

			@Override
			public DefaultNormalNavigationInfo getRightNavigation() {
				return null;
			}
		};
	}

}
