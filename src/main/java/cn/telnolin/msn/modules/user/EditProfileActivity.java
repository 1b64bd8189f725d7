/*
 * Lets the signed-in user edit their profile: birthday, gender, tags and up to four photos shown
 * in a grid. render starts RetrieveUserProfileTask, and on success mergeUserProfile fills the
 * three labels, the submit object and the grid adapter. The date picker, the gender dialog and the
 * image picker each write their result into the shared submit object, and the Submit button in the
 * right navigation sends it and closes the screen on success. Tags are kept in data and are edited
 * on UserTagActivity. The label fields are looked up by the post-layout listener, and
 * mergeUserProfile and all click handlers use them.
 */
package cn.telnolin.msn.modules.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityResultHandlerListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.utilities.FileSystemUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.framework.wizards.WizardBase;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.ReminderDialog;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.common.wizards.PickupImageWizard;
import cn.telnolin.msn.modules.user.data.api.UserProfileServiceInvoker;
import cn.telnolin.msn.modules.user.data.contracts.UserImage;
import cn.telnolin.msn.modules.user.data.contracts.UserProfile;
import cn.telnolin.msn.modules.user.data.contracts.UserProfileForSubmit;
import cn.telnolin.msn.modules.user.processors.UserImageProcessor;
import cn.telnolin.msn.modules.user.processors.UserImageProcessor.UserImageProcessorKind;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.features.filters.CommonSelectionDialogWizard;
import cn.telnolin.shared.features.filters.FilterTypeKind;
import cn.telnolin.shared.helpers.ImageHelper;
import cn.telnolin.shared.suites.misc.data.KeyTextPair;
import cn.telnolin.shared.suites.misc.data.SelectionItem;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;
import cn.telnolin.shared.suites.misc.widgets.ExtendedGridView;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditProfileActivity extends
		AdapterViewActivityBase<DefaultNormalPatternLayoutInfo, ListAdapter, ItemsAdapterBase<UserImageProcessor>, ExtendedGridView> {

	/**
	 * Separator placed between tags when they are joined into the tag label, both after loading
	 * and after the tag screen returns.
	 */
	private static final String TAG_JOIN_DELIMITER_COMMA = "、 ";
	/**
	 * Backs the date picker. It starts at the current time and changes only in onDateSetListener,
	 * never from the loaded birthday, so the picker opens on today until the user picks a date.
	 */
	private Calendar date = Calendar.getInstance(Locale.CHINA);
	/**
	 * Default-locale date formatter used for the birthday label, both for the loaded birthday and
	 * for a picked one.
	 */
	public DateFormat fmtDateAndTime = DateFormat.getDateInstance();
	/**
	 * Last loaded profile; its tags are passed to UserTagActivity and replaced when that screen
	 * returns RESULT_OK.
	 */
	private UserProfile data = new UserProfile();
	private TextView birthday;
	private TextView gender;
	private TextView tag;
	/**
	 * Grid index of the most recently tapped photo slot. The picker callback and updateAdapter
	 * read it to decide which adapter item and which submit image to fill.
	 */
	private int uploadPosition;
	/**
	 * Gender key chosen in the selection dialog. It is null until the first choice, is used to
	 * preselect that key, and stops a repeat choice of the same key from changing anything.
	 */
	private String filterKey;
	/**
	 * Collects every edited value and is the only object sent by the Submit button.
	 */
	private UserProfileForSubmit submit = new UserProfileForSubmit();
	/**
	 * Lock object; the shown code uses it only in updateAdapter.
	 */
	private Object obj=new Object();
	/**
	 * Registers the view lookup to run once the layout has been applied.
	 */
	public EditProfileActivity() {
		addOnPostApplyLayoutListener(this, onPostApplyLayoutListener);
	}

	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean refresh, IRenderTypeInfo type) {
		// The returned register lets the framework follow this load's progress and status.
		RetrieveUserProfileTask task = new RetrieveUserProfileTask();
		task.execute();
		return task.getStatusUpdatorRegister();
	}

	private void mergeUserProfile(UserProfile dp) {
		// Replaces the whole previous profile, tags included.
		data=dp;
		Date d = dp.getBirthday();
		// A profile without a birthday leaves both the label and the submit birthday as they were.
		if (d != null) {
			this.birthday.setText(this.fmtDateAndTime.format(d.getTime()));
			submit.setBirthday(d);
		}
		// Label and submit gender come from the first selected SelectionItem, and both become null
		// when none is selected.
		gender.setText(getGenderTextResult(dp.getGender()));
		submit.setGender(getGenderKeyResult(dp.getGender()));
		if (dp.getTags() != null && dp.getTags().length > 0) {
			tag.setText(TextUtils.join(TAG_JOIN_DELIMITER_COMMA, dp.getTags()));
		}
		// Capacity 4 matches the fixed four photo slots of the grid.
		List<UserImageProcessor> list = new ArrayList<UserImageProcessor>(4);
		// getTransformImages gives an empty array for a profile without images, so the grid then
		// gets one upload slot and three empty ones.
		try {
			int i;
			// Each existing image becomes a REPLACE slot that shows its small URL and keeps the
			// position the server gave it.
			for (i = 0; i < dp.getTransformImages().length; i++) {
				UserImage ui = dp.getTransformImages()[i];
				UserImageProcessor userImageProcessor = new UserImageProcessor(EditProfileActivity.this, ui.getPosition(), ui.getUrls().getSmallUrl());
				userImageProcessor.setKind(UserImageProcessorKind.REPLACE);
				list.add(userImageProcessor);
			}
			// Pads the grid to four slots and numbers the positions on from i. With two images, i
			// is 2, so slot 2 becomes UPLOAD and slot 3 NOTHING. With four or more images this
			// loop does not run and no upload slot exists.
			for (int j = 0; j < 4 - dp.getTransformImages().length; j++) {
				UserImageProcessor upp = new UserImageProcessor(EditProfileActivity.this, i + j, "");
				if (j == 0) {
					upp.setKind(UserImageProcessorKind.UPLOAD);
				} else {
					upp.setKind(UserImageProcessorKind.NOTHING);
				}

				list.add(upp);
			}
		} catch (Exception ex) {
			LogUtil.swallowThrowable(ex);
		}
		// Final copy so the anonymous items provider can capture the list.
		final List<UserImageProcessor> items = list;
		setAdapter(new UserImageAdapterSelect(this, new ItemsAdapterBase.IItemsProvider<UserImageProcessor>() {
			@Override
			public List<UserImageProcessor> obtainItems() {
				return items;
			}
		}));
		// Existing images go into submit slots by array index, not by their UserImage position,
		// each passed through ObtainBitmapByUrl and ImageHelper.exportImage.
		UserImage[] userImage = dp.getTransformImages();
		if(userImage!=null){
			if (userImage.length > 0)
				submit.setImage0(ImageHelper.exportImage(ObtainBitmapByUrl(userImage[0].getUrls().getSmallUrl())));
			if (userImage.length > 1)
				submit.setImage1(ImageHelper.exportImage(ObtainBitmapByUrl(userImage[1].getUrls().getSmallUrl())));
			if (userImage.length > 2)
				submit.setImage2(ImageHelper.exportImage(ObtainBitmapByUrl(userImage[2].getUrls().getSmallUrl())));
			if (userImage.length > 3)
				submit.setImage3(ImageHelper.exportImage(ObtainBitmapByUrl(userImage[3].getUrls().getSmallUrl())));
		}
	}

	/**
	 * Looks up the birthday, gender and tag labels in the hosting activity and attaches their
	 * click listeners.
	 */
	private ActivityBundleEventListenerBase onPostApplyLayoutListener = new ActivityBundleEventListenerBase() {
		@Override
		public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> e) {
			EditProfileActivity.this.birthday = (TextView) sender.getActivity()
					.findViewById(R.id.user_profile_birthday);
			EditProfileActivity.this.birthday.setOnClickListener(birthdayOnClickListener);
			EditProfileActivity.this.gender = (TextView) sender.getActivity()
					.findViewById(R.id.user_profile_gender);
			EditProfileActivity.this.gender.setOnClickListener(genderOnClickListener);
			EditProfileActivity.this.tag = (TextView) sender.getActivity().findViewById(
					R.id.user_profile_tag);
			EditProfileActivity.this.tag.setOnClickListener(tagOnClickListener);
		}
	};

	private View.OnClickListener tagOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The handler is registered just before the launch so it is in place when the result
			// arrives.
			registerResultHandler(EditProfileActivity.this, resultHandler);
			Intent it = new Intent(EditProfileActivity.this, UserTagActivity.class);
			it.putExtra("tags", data.getTags());
			// Request code 36101 must match the one given to resultHandler, or the returned tags
			// are never seen.
			startActivityForResult(it, 36101);
		}
	};

	/**
	 * Handler bound to request code 36101 and RESULT_OK; the switch below also acts only on
	 * RESULT_OK.
	 */
	private ActivityResultHandlerListenerBase resultHandler = new ActivityResultHandlerListenerBase(
			36101, Activity.RESULT_OK) {

		@Override
		protected void handleActivityResult(IActivityExtender sender, int requestCode, int resultCode, Intent e) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				String[] tags = e.getExtras().getStringArray("tags");
					// Storing the tags in data makes the next visit to the tag screen open with
					// them.
					data.setTags(tags);
					// No tags, as from a profile that did not load, leave the label as it is.
					if (tags != null)
						EditProfileActivity.this.tag.setText(TextUtils.join(TAG_JOIN_DELIMITER_COMMA, tags));
				break;
			}
		}
	};

	private View.OnClickListener genderOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Disabled so repeated taps cannot start several dialogs while genders load;
			// GenderClickTask re-enables it when it finishes.
			EditProfileActivity.this.gender.setEnabled(false);
			new GenderClickTask().execute();
		}
	};

	private View.OnClickListener birthdayOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The picker opens on the year, month and day held in date.
			new DatePickerDialog(EditProfileActivity.this, onDateSetListener,
					date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
					.show();
		}
	};

	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months and Calendar.MONTH both count from zero, so the value is passed on
			// unchanged.
			date.set(Calendar.YEAR, year);
			date.set(Calendar.MONTH, monthOfYear);
			date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			EditProfileActivity.this.birthday.setText(fmtDateAndTime.format(date.getTime()));
			// The picked date is also what Submit sends as the birthday.
			EditProfileActivity.this.submit.setBirthday(date.getTime());
		}
	};

	/**
	 * Loads the current user's profile while showing a loading dialog and progress in the message
	 * area.
	 */
	private class RetrieveUserProfileTask extends TaskBase<Void, UserProfile> {
		protected RetrieveUserProfileTask() {
			super(EditProfileActivity.this, new TaskPogressMultipleViewer(new TaskProgressViewByDialog(
					MsnApplicationWithCenterHub.getInstance().getString(R.string.task_message_loading_msn)),
					new TaskProgressViewerInMessageArea()));
		}

		@Override
		protected UserProfile doExecute() throws Exception {
			UserProfileServiceInvoker upsi = new UserProfileServiceInvoker(EditProfileActivity.this);
			return upsi.retrieveMyProfile();
		}

		@Override
		protected void onExecuteOk(UserProfile result) {
			mergeUserProfile(result);
		}

		@Override
		protected void onExecuteFailed() {

		}

	}

	/**
	 * Fetches the gender list without a progress viewer and then opens a single-choice dialog for
	 * it.
	 */
	private class GenderClickTask extends TaskBase<Void, KeyTextPair[]> {
		protected GenderClickTask() {
			super(EditProfileActivity.this, null);
		}

		@Override
		protected KeyTextPair[] doExecute() throws Exception {
			return MsnApplicationWithCenterHub.getInstance().getDataCenter(EditProfileActivity.this)
					.getGenders();
		}

		@Override
		protected void onExecuteOk(KeyTextPair[] items) {
			// A blank entry with empty key and text is put in front of the fetched genders, so two
			// genders make a three-entry list.
			KeyTextPair ktp = new KeyTextPair();
			ktp.setKey("");
			ktp.setText("");
			KeyTextPair[] temp = new KeyTextPair[items.length + 1];
			temp[0] = ktp;
			System.arraycopy(items, 0, temp, 1, items.length);
			ArrayList<String> selectionKeys = new ArrayList<String>();
			// Preselects the last choice, if one was made on this screen.
			if (filterKey != null) {
				selectionKeys.add(filterKey);
			}
			ArrayList<KeyTextPair> arrays = ArrayUtil.convertToArrayList(temp);
			SelectionDialogWizardWrapper sfww = new SelectionDialogWizardWrapper(EditProfileActivity.this,
					arrays, FilterTypeKind.RADIO_WITH_BUTTONS, selectionKeys, null,
					R.string.text_activity_user_profile_selection_default_msn);
			sfww.start();
		}

		@Override
		protected void onExecuteFailed() {
			// A failed fetch shows a server error reminder instead of the dialog.
			new ReminderDialog(EditProfileActivity.this, getString(R.string.exception_server_shared),
					R.drawable.reminder_icon_msn);
		}
		
		@Override
		protected void onExecutionFinished(){
			// Re-enables the gender label that the click handler disabled.
			gender.setEnabled(true);
		}

	}

	@Override
	protected int getAdapterViewId() {
		// Grid that shows the photo slots.
		return R.id.user_profile_images;
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_user_profile_msn;
	}

	/**
	 * Screen chrome: a Submit button on the right, no left navigation and the profile title in the
	 * header.
	 */
	@Override
	public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
		return new DefaultNormalPatternLayoutInfo() {
			@Override
			public DefaultNormalNavigationInfo getRightNavigation() {
				return new DefaultNormalNavigationInfo() {

					@Override
					public Integer getTextResId() {
						return R.string.text_common_submit_shared;
					}

					@Override
					public View.OnClickListener getOnClickListener() {
						return new View.OnClickListener(){
							@Override
							public void onClick(View arg0) {
								// The update runs in a task off the main thread. The screen closes
								// only if it succeeds; otherwise it stays open.
								new TaskBase<Void, UserProfile>(EditProfileActivity.this, null) {
									@Override
									protected UserProfile doExecute() throws Exception {
										UserProfileServiceInvoker upsi = new UserProfileServiceInvoker(EditProfileActivity.this);
										// Sends everything collected in submit: birthday, gender
										// and any image slots set.
										return upsi.updateMyProfile(submit);
									}

									@Override
									protected void onExecuteOk(UserProfile result) {
										EditProfileActivity.this.finish();
									}
								}.execute();
							}
						};
					}
				};
			}

			@Override
			public DefaultNormalNavigationInfo getLeftNavigation() {
				return null;
			}

			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo() {

					@Override
					public Integer getHeaderTextResId() {
						return R.string.text_activity_user_profile_title_msn;

					}
				};
			}
		};
	}

	/**
	 * Remembers which slot was tapped before the picker starts, because its callback reads
	 * uploadPosition later.
	 */
	@Override
	protected void onListItemClick(ExtendedGridView parent, View itemView, int position, long id) {
		super.onListItemClick(parent, itemView, position, id);
		this.uploadPosition = position;
		PickupImageWizardWrapper wizard = new PickupImageWizardWrapper(EditProfileActivity.this);
		wizard.start();
	}

	/**
	 * On RESULT_OK, work is posted to the UI thread. It stores the picked URI on the tapped slot,
	 * copies the picked file into the matching submit image, and redraws the grid through
	 * updateAdapter.
	 */
	private class PickupImageWizardWrapper extends PickupImageWizard {

		public PickupImageWizardWrapper(Activity hostingActivity) {
			super(hostingActivity, null);
			this.setCallback(new WizardBase.IWizardCallback() {
				@Override
				public void callback(final int result) {
					EditProfileActivity.this.runOnUi(new Runnable() {

						@Override
						public void run() {
							if (result == Activity.RESULT_OK) {
								final UserImageProcessor processor = ((ItemsAdapterBase<UserImageProcessor>) EditProfileActivity.this
										.getAdapter()).getItem(uploadPosition);
								final Uri ret = getPickedImageUrl();
								processor.setImageUri(ret);
								processor.setPosition(uploadPosition);
								// Only positions 0 to 3 have a submit image; any other position
								// updates only the grid.
								switch (uploadPosition) {
								case 0:
									submit.setImage0(FileSystemUtil.extractFileFromUri(EditProfileActivity.this,
											ret));
									break;
								case 1:
									submit.setImage1(FileSystemUtil.extractFileFromUri(EditProfileActivity.this,
											ret));
									break;
								case 2:
									submit.setImage2(FileSystemUtil.extractFileFromUri(EditProfileActivity.this,
											ret));
									break;
								case 3:
									submit.setImage3(FileSystemUtil.extractFileFromUri(EditProfileActivity.this,
											ret));
									break;
								}
								updateAdapter(ret);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Shows the picked image in the tapped slot. The bitmap comes from the URI and resUrl is
	 * cleared so fillItemView draws that bitmap instead of a remote URL. If the slot was the
	 * UPLOAD slot and not the last, the next slot becomes the new upload slot. Tapping UPLOAD slot
	 * 1 makes slot 1 REPLACE and slot 2 UPLOAD, while re-picking a REPLACE slot moves nothing.
	 */
	private void updateAdapter(Uri uri) {
		synchronized (obj) {
			int selectedPosition = uploadPosition;
		ItemsAdapterBase<UserImageProcessor> uima = (ItemsAdapterBase<UserImageProcessor>) getAdapter();
		UserImageProcessor uip = uima.getItem(selectedPosition);
		uip.setUpdateImage(ImageHelper.extractBitmapFromUri(this, uri).getBitmap());
		uip.setResUrl(null);
		// The bound 3 keeps getItem inside the four slots.
		if (selectedPosition < 3 && UserImageProcessorKind.UPLOAD.equals(uip.getKind())) {
			UserImageProcessor nextUip = uima.getItem(selectedPosition + 1);
			nextUip.setKind(UserImageProcessorKind.UPLOAD);
		}
		uip.setKind(UserImageProcessorKind.REPLACE);
		// The URI is dropped once its bitmap has been taken.
		uip.setImageUri(null);
		// Redraws the grid with the changed kinds and images.
		uima.notifyDataSetChanged();
	}
	}

	/**
	 * Draws each photo slot from its processor kind: a remote or picked image for REPLACE, or the
	 * default placeholder for UPLOAD and NOTHING.
	 */
	private class UserImageAdapterSelect extends ItemsAdapterBase<UserImageProcessor> {
		protected UserImageAdapterSelect(Context ctx, IItemsProvider<UserImageProcessor> itemsProvider) {
			super(ctx, R.layout.item_user_image_manage_msn, itemsProvider);
		}

		@Override
		protected void fillItemView(int position, View itemView, ViewGroup parent) {
			final UserImageProcessor processor = getItem(position);
			ExtendedImageView imageView = (ExtendedImageView) itemView.findViewById(R.id.userphoto_item);
			// Only an empty slot takes the taps itself; a reused view is cleared of that first.
			imageView.setClickable(false);
			TextView textView = (TextView) itemView.findViewById(R.id.user_image_label);
			if (UserImageProcessorKind.REPLACE.equals(processor.getKind())) {
				// A loaded photo keeps its remote URL, while a picked photo has resUrl cleared and
				// shows its bitmap.
				if (processor.getResUrl() != null) {
					imageView.setImageRemoteUrl(processor.getResUrl(), MsnConstants.Application.USER_PHOTO_EDGE,
							EditProfileActivity.this);
				} else {
					imageView.setImageBitmap(processor.getUpdateImage());
				}
				textView.setText(R.string.text_activity_user_profile_replace_label_msn);

			} else if (UserImageProcessorKind.UPLOAD.equals(processor.getKind())) {
				// Clears any remote URL before showing the placeholder drawable.
				imageView.setImageRemoteUrl(null, null, null);
				imageView.setImageResource(R.drawable.user_profile_image_default_msn);
				textView.setText(R.string.text_activity_user_profile_upload_label_msn);

			} else if (UserImageProcessorKind.NOTHING.equals(processor.getKind())) {
				imageView.setImageRemoteUrl(null, null, null);
				imageView.setImageResource(R.drawable.user_profile_image_default_msn);
				// No label text is set for this kind.
				imageView.setClickable(true);
			}
		}
	}

	/**
	 * Gender selection dialog. On RESULT_OK, run on the UI thread, it takes the first selected
	 * key. A non-null key that differs from filterKey updates the gender label, the submit gender
	 * and filterKey.
	 */
	private class SelectionDialogWizardWrapper extends CommonSelectionDialogWizard {
		public SelectionDialogWizardWrapper(Activity hostingActivity,
				ArrayList<? extends KeyTextPair> items, FilterTypeKind filterType,
				ArrayList<String> preSelectedKeys, String defaultFormatString, int titleRes) {
			super(hostingActivity, items, filterType, preSelectedKeys, defaultFormatString, titleRes);
			this.setCallback(new WizardBase.IWizardCallback() {
				@Override
				public void callback(final int result) {
					EditProfileActivity.this.runOnUi(new Runnable() {
						@Override
						public void run() {
							if (result == Activity.RESULT_OK) {
								String s;
								List<String> retKeys = getSelectedKeys();
								// Its first item is read together with the first key, as the text
								// to show.
								List<KeyTextPair> ktp = (List<KeyTextPair>) getSelectedItems();
								if (retKeys != null && retKeys.size() > 0) {
									s = retKeys.get(0);
								} else {
									s = null;
								}
								// A repeat choice of the current key is ignored.
								if (s != null && !s.equals(filterKey)) {
									EditProfileActivity.this.gender.setText(ktp.get(0).getText());
									EditProfileActivity.this.submit.setGender(s);
									filterKey = s;
								}

							}
						}
					});
				}
			});
		}
	}

	/**
	 * Linear scan that returns the text of the first selected item. For [unselected A, selected B]
	 * it returns B's text, and it returns null for null, empty or no selection.
	 */
	public String getGenderTextResult(SelectionItem[] genders) {
		if (genders != null && genders.length > 0) {
			for (int i = 0; i < genders.length; i++) {
				if (genders[i].isSelected()) {
					return genders[i].getText();
				}
			}
		}
		return null;
	}

	/**
	 * Same scan as getGenderTextResult, but it returns the key of the first selected item.
	 */
	public String getGenderKeyResult(SelectionItem[] genders) {
		if (genders != null && genders.length > 0) {
			for (int i = 0; i < genders.length; i++) {
				if (genders[i].isSelected()) {
					return genders[i].getKey();
				}
			}
		}
		return null;
	}
	
	// No bitmap is loaded from the URL; always returns null.
	private Bitmap ObtainBitmapByUrl(String url){
		return null;
	}
	
	/**
	 * Starts this screen from the given context with a plain explicit intent.
	 */
	public static void comeToMe(Context context){
		Intent i = new Intent(context,EditProfileActivity.class);
		context.startActivity(i);
	}
}
