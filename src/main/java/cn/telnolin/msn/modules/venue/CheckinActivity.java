/*
 * Screen for writing a check-in from text, an optional photo and an optional venue, and sending it
 * to a network service, after which it returns RESULT_OK to the caller. Intent extras are read
 * before the layout is applied and set the venue, header title, send-button text and a show-result
 * flag. After the layout is applied, views are bound and click handlers wired, and location
 * updates run from start to stop. A photo comes from a pickup-image wizard whose state travels
 * through the instance bundle. The chosen image Uri is shared by setPhoto, the send task,
 * saveToAlbum and finish, and canSend enables sending only when there is text or a photo.
 */
package cn.telnolin.msn.modules.venue;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.NormalActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityResultHandlerListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.communication.api.ServiceInvokContext;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.tasks.TaskWithNetworkBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.FileSystemUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.framework.wizards.WizardBase;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.ReminderDialog;
import cn.telnolin.msn.modules.common.data.TextCharLengthKind;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.common.widgets.CustomEditBehaviorWidget;
import cn.telnolin.msn.modules.common.widgets.TipDialog;
import cn.telnolin.msn.modules.common.wizards.PickupImageWizard;
import cn.telnolin.msn.modules.home.DashBoardActivity;
import cn.telnolin.msn.modules.venue.data.api.CheckinServiceInvoker;
import cn.telnolin.shared.actions.BackAction;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.basiclayout.ActivityBasicLayoutFiller;
import cn.telnolin.shared.activities.process.basiclayout.IBasicNavigationDefinition;
import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.features.images.pickup.SelectApproachExtention;
import cn.telnolin.shared.helpers.ImageHelper;
import cn.telnolin.shared.suites.imagecaching.CacheType;
import cn.telnolin.shared.suites.imagecaching.ImageCacheItem;
import cn.telnolin.shared.suites.misc.data.KeyTextPair;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;
import cn.telnolin.shared.suites.misc.widgets.ExtendedTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity on the normal-layout base: the body comes from activity_checkin_msn, and the header,
 * the left cancel navigation and the right send navigation come from createPatternLayoutInfo.
 */
public class CheckinActivity
    extends NormalActivityBase<DefaultNormalPatternLayoutInfo> {
    public static final String RESULT_DATA_KEY_CHECK_IN_VENUE = "checkin_venue";
    public static final String RESULT_DATA_KEY_CHECK_IN_STREAM = "checkin_stream";
    /**
     * Extra keys written by launchMe and read by onPreApplyLayoutListener; launchMe writes the
     * venue id only when non-zero and the strings only when non-empty, but always writes the
     * show-result flag.
     */
    public static final String INTENT_EXTRA_VENUE_ID = "venue_id";
    public static final String INTENT_EXTRA_VENUE_NAME = "venue_name";
    public static final String INTENT_EXTRA_TITLE = "title";
    public static final String INTENT_EXTRA_BUTTON_TEXT = "button_text";
    public static final String INTENT_EXTRA_SHOW_RESULT_FLAG = "show_result_flag";
    /**
     * Key of the extra wizard choice offered by getExtendSelections, which exists only while a
     * photo is set.
     */
    private static final String EXTEND_SELECTION_KEY_CLEAR_IMAGE = "CLEAR";

    /**
     * Bundle key under which the wizard's own state is nested inside the activity's saved instance
     * state.
     */
    private static final String INSTANCE_STATE_KEY_PICKUP_IMAGE = "PickupImage";
    private LinearLayout selectedVenueLayout;

    private Button cancelSubmission;

    private CustomEditBehaviorWidget behaviorWidget;
    private TextView selectedVenueText;
    private TextView selectVenueText;
    private TextView uploadPhotoText;
    private String vname;
    /**
     * Null means no venue: post-apply then shows the select prompt. It is set from the intent or
     * from the venue-selection result and passed as is to the check-in call.
     */
    private Integer vid;
    private ImageView selectedVenueImg;
    /**
     * Uri of the current picked image in the image cache store; setPhoto deletes a replaced one
     * and finish deletes the current one.
     */
    private Uri imageUri;
    /**
     * Effect reported by the wizard for the last picked image; saveToAlbum does nothing unless
     * this and imageUri are both set.
     */
    private String imageEffect;
    /**
     * Latest pickup wizard; each launch replaces it, and its state is saved only once one has been
     * started.
     */
    private PickupImageWizardWrapper wizard;
    private ExtendedImageView imageView;

    private ExtendedTextView sendButton;
    private String title;
    private String buttonText;
    /**
     * When true, the venue-selection button is hidden, the progress dialog uses check-in wording,
     * and the result screen opens after a successful submission.
     */
    private boolean isShowResult;

    /**
     * Used both to launch venue selection and to match the result in
     * onChooseVenueCompletedListener.
     */
    private static final int REQUEST_CODE_SELECT_VENUE = 36215;

    /**
     * All listeners are registered here, so they exist before any lifecycle or layout event fires.
     * Pre-apply reads the extras, post-apply binds views, checkRestore may resume a wizard, and
     * the save listener stores wizard state.
     */
    public CheckinActivity() {
        super();

        // init pre apply listener.
        addOnPreApplyLayoutListener(this, onPreApplyLayoutListener);
        // init the post apply listener.
        addOnPostApplyLayoutListener(this, onPostApplyLayoutListener);
        addOnPostApplyLayoutListener(this, checkRestore);
        addOnSaveInstanceStateListener(this, saveWizardInstanceState);

        // On start, location updates begin so that the send task can query a current location, and
        // the keyboard is shown for the text field.
        addOnStartListener(this, new ActivityCommonEventListenerBase() {
            @Override
            public void onEvent(IActivityExtender sender, EventArgs args) {
                MsnApplicationWithCenterHub
                    .getInstance()
                    .getLocationCenter(CheckinActivity.this)
                    .getLocationRetriever()
                    .startLocationUpdate();
                popSoftKeyBoard();
            }
        });
        // On stop, the location updates started in onStart end and the keyboard is hidden.
        addOnStopListener(this, new ActivityCommonEventListenerBase() {
            @Override
            public void onEvent(IActivityExtender activity, EventArgs args) {
                MsnApplicationWithCenterHub
                    .getInstance()
                    .getLocationCenter(CheckinActivity.this)
                    .getLocationRetriever()
                    .stopLocationUpdate();
                hideSoftKeyBoard();
            }
        });
    }

    /**
     * Copies the optional extras into fields; any absent extra leaves its field at the default
     * (vid, vname, title and buttonText null, isShowResult false).
     */
    private final ActivityBundleEventListenerBase onPreApplyLayoutListener = new ActivityBundleEventListenerBase() {
        @Override
        public void onEvent(IActivityExtender activity,
                StateEventArgs<Bundle> args) {
            // The hasExtra check matters because getInt yields 0 for a missing key, which would
            // otherwise become a venue id.
            if (getIntent().hasExtra(INTENT_EXTRA_VENUE_ID)) {
                vid = getIntent().getExtras().getInt(INTENT_EXTRA_VENUE_ID);
            }

            if (getIntent().hasExtra(INTENT_EXTRA_VENUE_NAME)) {
                vname = getIntent().getExtras().getString(INTENT_EXTRA_VENUE_NAME);
            }

            if (getIntent().hasExtra(INTENT_EXTRA_TITLE)) {
                title = getIntent().getExtras().getString(INTENT_EXTRA_TITLE);
            }

            if (getIntent().hasExtra(INTENT_EXTRA_BUTTON_TEXT)) {
                buttonText = getIntent()
                    .getExtras()
                    .getString(INTENT_EXTRA_BUTTON_TEXT);
            }

            if (getIntent().hasExtra(INTENT_EXTRA_SHOW_RESULT_FLAG)) {
                isShowResult = getIntent()
                    .getExtras()
                    .getBoolean(INTENT_EXTRA_SHOW_RESULT_FLAG);
            }
        }
    };

    /**
     * Binds the views and wires their handlers; this relies on the pre-apply listener having
     * already set vid, vname and isShowResult.
     */
    private final ActivityBundleEventListenerBase onPostApplyLayoutListener = new ActivityBundleEventListenerBase() {
        @Override
        public void onEvent(IActivityExtender activity,
                StateEventArgs<Bundle> args) {

            LinearLayout uploadPhoto = (LinearLayout) findViewById(R.id.upload_photo_button);
            uploadPhoto.setOnClickListener(selectPhoto);

            LinearLayout selectVenue = (LinearLayout) findViewById(R.id.select_venue_button);
            selectVenue.setOnClickListener(chooseVenue);
            // With the show-result flag set, the venue cannot be changed from this screen.
            selectVenue.setVisibility(isShowResult ? View.GONE : View.VISIBLE);

            uploadPhotoText = (TextView) findViewById(R.id.upload_photo_text);
            // Both action labels are drawn with a fake-bold paint instead of a bold typeface.
            TextPaint pPhoto = uploadPhotoText.getPaint();
            pPhoto.setFakeBoldText(true);
            selectVenueText = (TextView) findViewById(R.id.select_venue_text);
            TextPaint pVenue = selectVenueText.getPaint();
            pVenue.setFakeBoldText(true);

            // The progress-dialog layout is inflated here only to reach its cancel button and is
            // not attached to this screen.
            FrameLayout dialogLayout = (FrameLayout) getLayoutInflater().inflate(
                R.layout.view_progress_dialog_msn,
                null);

            cancelSubmission = (Button) dialogLayout.findViewById(R.id.progress_dialog_cancel_msn);

            // set click listener of cancel the submission.
            if (cancelSubmission != null) {
                cancelSubmission.setOnClickListener(onCancelSubmission);
            }

            behaviorWidget = (CustomEditBehaviorWidget) findViewById(R.id.edit_behavior);
            // The widget reports through this action, and each report re-evaluates whether the
            // send button is enabled.
            behaviorWidget.setAction(new CustomEditBehaviorWidget.IEditBehaviorAction() {
                @Override
                public void canSend() {
                    CheckinActivity.this.canSend();
                }
            });
            selectedVenueLayout = (LinearLayout) behaviorWidget.findViewById(R.id.selected_venue_layout);

            selectedVenueText = (TextView) behaviorWidget.findViewById(R.id.selected_venue_text);
            selectedVenueImg = (ImageView) behaviorWidget.findViewById(R.id.selected_venue_img);

            // Focus goes to the text field so that popSoftKeyBoard in onStart opens the keyboard
            // for it.
            behaviorWidget.getEditText().setFocusable(true);
            behaviorWidget.getEditText().requestFocus();

            imageView = (ExtendedImageView) findViewById(R.id.checkin_image);
            imageView.setOnClickListener(selectPhoto);

            // With a venue passed in, its name and the selected icon are shown; otherwise the
            // label prompts for a venue.
            if (vid != null) {
                selectedVenueText.setText(vname);
                selectedVenueImg.setBackgroundResource(R.drawable.select_venue_msn);
            } else {
                selectVenueText.setText(R.string.text_activity_checkin_select_venue_msn);
            }

        }
    };

    /**
     * Hides the keyboard and registers the result handler before launching selection, so the
     * returning result reaches onChooseVenueCompletedListener. setVenueName later attaches this
     * listener to the selected-venue area as well.
     */
    private View.OnClickListener chooseVenue = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideSoftKeyBoard();
            registerResultHandler(
                CheckinActivity.this,
                onChooseVenueCompletedListener);
            VenuesSelectionActivity.launchMe(
                CheckinActivity.this,
                REQUEST_CODE_SELECT_VENUE);
        }
    };

    /**
     * Both the upload button and the image view start a fresh wizard with no saved state.
     */
    private View.OnClickListener selectPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            launchPickupImage(null);
        }
    };

    private View.OnClickListener onCancelSubmission = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_checkin_msn;
    }

    /**
     * After recreation, if the saved state holds a nested wizard bundle, a new wizard is started
     * from it so the pick in progress resumes; with no saved state nothing happens.
     */
    private final ActivityBundleEventListenerBase checkRestore = new ActivityBundleEventListenerBase() {
        @Override
        public void onEvent(IActivityExtender sender,
                StateEventArgs<Bundle> args) {
            Bundle bundle = null;
            if (args != null && args.getState() != null) {
                bundle = args.getState().getBundle(
                    INSTANCE_STATE_KEY_PICKUP_IMAGE);
            }
            if (bundle != null) {
                launchPickupImage(bundle);
            }
        }
    };

    /**
     * Stores the wizard's state under INSTANCE_STATE_KEY_PICKUP_IMAGE; nothing is stored if no
     * wizard was ever started.
     */
    private final ActivityBundleEventListenerBase saveWizardInstanceState = new ActivityBundleEventListenerBase() {
        @Override
        public void onEvent(IActivityExtender sender,
                StateEventArgs<Bundle> args) {
            if (wizard != null) {
                args.getState().putBundle(
                    INSTANCE_STATE_KEY_PICKUP_IMAGE,
                    wizard.buildInstanceState());
            }
        }
    };

    /**
     * Every call builds and starts a new wizard and drops the reference to the previous one.
     */
    private void launchPickupImage(Bundle savedInstanceState) {
        // update the photo.
        wizard = new PickupImageWizardWrapper(this, savedInstanceState);
        wizard.start();
    }

    /**
     * Used after a venue is picked: shows its name, switches the prompt to the update wording, and
     * makes the selected-venue area reopen selection.
     */
    private void setVenueName(String venueName) {
        selectedVenueText.setText(venueName);
        selectVenueText.setText(R.string.text_activity_checkin_update_venue_msn);
        selectedVenueImg.setBackgroundResource(R.drawable.select_venue_msn);
        selectedVenueLayout.setOnClickListener(chooseVenue);
    }

    /**
     * Example: with current A and new B, A is deleted from the cache and B is shown; with new A
     * again, nothing is deleted; with new null, A is deleted and the default photo returns. The
     * send button is then re-checked.
     */
    private void setPhoto(Uri uri) {
        if (imageUri != null && !imageUri.equals(uri)) {
            MsnApplicationWithCenterHub
                .getInstance()
                .getStorageCenter(this)
                .getImageCacheStore()
                .deleteImage(imageUri);
        }
        imageUri = uri;
        if (uri != null) {
            // The bitmap is decoded from the Uri by the image helper, with
            // MsnConstants.Application.IMAGE_CHECKIN_EDGE passed as its size argument.
            imageView.setImageBitmap(ImageHelper.extractBitmapFromUri(
                getActivity(),
                uri,
                MsnConstants.Application.IMAGE_CHECKIN_EDGE).getBitmap());
            uploadPhotoText.setText(R.string.text_activity_chackin_update_photo_msn);
        } else {
            imageView.setImageResource(R.drawable.default_venue_photo_msn);
            uploadPhotoText.setText(R.string.text_activity_chackin_upload_photo_msn);
        }
        canSend();
    }

    /**
     * Disables sending only when the text kind is NULL and there is no photo (a null Uri or one
     * with an empty string form). Example: empty text with a photo enables it, and over-limit text
     * with no photo also enables it, because the limit is checked at click time.
     */
    private void canSend() {
        if (behaviorWidget.getTextCharEnum() == TextCharLengthKind.NULL
            && (imageUri == null || TextUtils.isEmpty(imageUri.toString()))) {
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }
    }

    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
        return new DefaultNormalPatternLayoutInfo() {
            @Override
            public DefaultNormalNavigationInfo getRightNavigation() {
                return new DefaultNormalNavigationInfo() {
                    @Override
                    public void fillNavigation(ActivityBasicLayoutFiller filler,
                            ViewGroup container,
                            View view,
                            IBasicPatternLayoutInfo info,
                            IBasicNavigationDefinition def) {
                        // The send button is assigned only here, while the right navigation is
                        // filled, and its label is the button-text extra.
                        sendButton = (ExtendedTextView) view.findViewById(R.id.pattern_navigation_text);
                        sendButton.setText(buttonText);
                        sendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Over-limit text shows a reminder and submits nothing; any other
                                // state starts the network task.
                                if (behaviorWidget.getTextCharEnum() == TextCharLengthKind.OVER_LIMIT) {
                                    new ReminderDialog(
                                        CheckinActivity.this,
                                        CheckinActivity.this.getString(R.string.action_activity_chars_over_msn))
                                        .show();
                                } else {
                                    // isShowResult chooses the progress message, check-in
                                    // wording or stream-submission wording, and whether the
                                    // result page opens.
                                    new LauchCheckinTask(isShowResult).execute(new Void[0]);
                                }
                            }
                        });
                        // Starts disabled; canSend turns it on once there is text or a photo.
                        sendButton.setEnabled(false);
                    }

                    @Override
                    public int getNavigationPartLayoutResId() {
                        return R.layout.pattern_part_navigation_default_shared;
                    }
                };
            }

            @Override
            public DefaultNormalNavigationInfo getLeftNavigation() {
                return new DefaultNormalNavigationInfo() {
                    @Override
                    public View.OnClickListener getOnClickListener() {
                        return new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Leaving with typed text shows a confirmation dialog instead of
                                // going back; dispatchKeyEvent applies the same rule to the back
                                // key.
                                if (behaviorWidget.getEditText().getText().toString().length() > 0) {
                                    hideSoftKeyBoard();
                                    new TipDialog(CheckinActivity.this).show();
                                } else {
                                    BackAction action = new BackAction(CheckinActivity.this);
                                    action.executeAction(PredefinedActionSenderKind.NAVIGATION);
                                }
                            }
                        };
                    }

                    @Override
                    public Integer getTextResId() {
                        return R.string.text_common_cancel_shared;
                    }
                };
            }

            @Override
            public DefaultNormalHeaderInfo getHeaderInfo() {
                return new DefaultNormalHeaderInfo() {
                    @Override
                    public String getHeaderTextString() {
                        // The header shows the title extra, which stays null when launchMe was
                        // given no title.
                        return title;
                    }
                };
            }
        };
    }

    /**
     * Constructed with the venue-selection request code and RESULT_OK, which tie this handler to
     * the launch in chooseVenue.
     */
    private final ActivityResultHandlerListenerBase onChooseVenueCompletedListener = new ActivityResultHandlerListenerBase(
        REQUEST_CODE_SELECT_VENUE,
        Activity.RESULT_OK) {
        @Override
        public void
            handleActivityResult(IActivityExtender activity,
                    int requestCode,
                    int resultCode,
                    Intent data) {

            // result code OK.
            if (resultCode == Activity.RESULT_OK) {
                // retrieve the venue id returned by intent.
                Integer venueId = data.getExtras()
                    .getInt("venue_id");
                // The returned id replaces vid, so the next submission uses the newly chosen
                // venue.
                if (venueId != null) {
                    vid = venueId;
                }
                // retrieve the venue name returned by intent.
                String venueName = data.getExtras()
                    .getString("vanue_name");
                // The labels are updated through setVenueName only when a name comes back in the
                // result.
                if (venueName != null) {
                    setVenueName(venueName);
                }
            }
        }
    };

    /**
     * Launches the check-in screen for a result.
     * 
     * @param fromActivity
     * @param requestCode
     * @param venueId
     * @param venueName
     * @param title
     * @param buttonText
     * @param isShowResult
     */
    public static void launchMe(Activity fromActivity,
            int requestCode,
            int venueId,
            String venueName,
            String title,
            String buttonText,
            boolean isShowResult) {
        // Example: launchMe(a, 5, 0, "", null, "Send", true) puts only button_text and
        // show_result_flag on the intent, since an id of 0 and empty strings count as absent.
        ExceptionUtil.assertArgumentNotNull(
            fromActivity,
            "fromActivity");
        Intent intent = new Intent(fromActivity, CheckinActivity.class);
        if (venueId != 0) {
            intent.putExtra(
                CheckinActivity.INTENT_EXTRA_VENUE_ID,
                venueId);
        }
        if (venueName != null && venueName.length() > 0) {
            intent.putExtra(
                CheckinActivity.INTENT_EXTRA_VENUE_NAME,
                venueName);
        }
        if (title != null && title.length() > 0) {
            intent.putExtra(CheckinActivity.INTENT_EXTRA_TITLE, title);
        }
        if (buttonText != null && buttonText.length() > 0) {
            intent.putExtra(
                CheckinActivity.INTENT_EXTRA_BUTTON_TEXT,
                buttonText);
        }
        intent.putExtra(
            CheckinActivity.INTENT_EXTRA_SHOW_RESULT_FLAG,
            isShowResult);
        fromActivity.startActivityForResult(intent, requestCode);
        // When the caller sits inside a DashBoardActivity, the slide-in transition is set on that
        // parent rather than on the caller.
        if (fromActivity.getParent() instanceof DashBoardActivity) {
            fromActivity.getParent().overridePendingTransition(
                R.anim.animation_program_screen_bottom_in_msn,
                R.anim.animation_no_effect);
        } else {
            fromActivity.overridePendingTransition(
                R.anim.animation_program_screen_bottom_in_msn,
                R.anim.animation_no_effect);
        }
    }

    /**
     * Background submission of the check-in; progress is shown at the same time in a dialog and in
     * the message area.
     */
    private class LauchCheckinTask
        extends
        TaskWithNetworkBase<Void, ServiceInvokContext<String>> {

        public LauchCheckinTask(boolean showResult) {
            // The dialog text is check-in wording when showResult is true and stream-submission
            // wording otherwise.
            super(
                CheckinActivity.this,
                new TaskPogressMultipleViewer(
                    new TaskProgressViewByDialog(
                        CheckinActivity.this
                            .getString(showResult
                                ? R.string.text_activity_checkin_venue_wait_checkin_msn
                                : R.string.text_activity_checkin_stream_wait_submission_msn),
                        true),
                    new TaskProgressViewerInMessageArea(

                    )));
        }

        @Override
        protected ServiceInvokContext<String> doExecuteWithNetwork()
            throws Exception {
            // The text is trimmed, and then every match of the two application patterns is removed
            // before it is sent.
            String content = behaviorWidget.getEditText().getText().toString().trim();
            content = MsnConstants.Application.EMPTY_LINE_PATTERN.matcher(
                content)
                .replaceAll("");
            content = MsnConstants.Application.WHITE_SPACE_END_PATTERN.matcher(
                content)
                .replaceAll("");

            // Reads the location from the retriever that onStart set updating.
            Location loc = MsnApplicationWithCenterHub
                .getInstance()
                .getLocationCenter(CheckinActivity.this)
                .getLocationRetriever()
                .queryCurrentLocation(3);

            // Sends the text, the venue id (possibly null) and the file taken from imageUri,
            // together with the location, in one call; the result's string goes to the result
            // screen.
            return new CheckinServiceInvoker(CheckinActivity.this).checkin(
                content,
                vid,
                FileSystemUtil.extractFileFromUri(
                    CheckinActivity.this,
                    imageUri),
                loc);
        }

        /**
         * On success, sets RESULT_OK with an empty intent, copies the photo to the album, opens
         * the result screen when the flag is set, and then finishes.
         */
        @Override
        protected void onExecuteOk(ServiceInvokContext<String> result) {
            Intent intent = new Intent();
            CheckinActivity.this.setResult(Activity.RESULT_OK, intent);
            // Runs before finish, because finish deletes the cached image for imageUri.
            CheckinActivity.this.saveToAlbum();
            if (isShowResult) {
                CheckinResultActivity.launchMe(36216, CheckinActivity.this, null, result.getResult());
            }
            CheckinActivity.this.finish();
        }
    }

    /**
     * Moves the cached file into an album folder under the storage root and registers it with the
     * media store. If the move fails, it registers the original path instead and writes the cache
     * item back as STATIC. Any exception is swallowed, so a failed save never stops the activity
     * from finishing.
     */
    private void saveToAlbum() {
        if (imageUri != null && imageEffect != null) {
            try {
                ImageCacheItem item = MsnApplicationWithCenterHub
                    .getInstance()
                    .getStorageCenter(this)
                    .getImageCacheStore()
                    .fetchItemByUri(imageUri);
                if (item != null) {
                    File f = new File(item.getData());
                    File album = new File(
                        FileSystemUtil.getStorageRoot(),
                        "MSN Sifang");
                    // The album folder is created on first use.
                    if (!album.exists()) {
                        album.mkdir();
                    }
                    File dest = new File(album, f.getName());
                    // File.renameTo returns false when the move cannot be made, which sends
                    // control to the fallback branch.
                    if (f.renameTo(dest)) {
                        ImageHelper.saveImageToMediaStore(
                            this,
                            dest.getPath(),
                            dest.getName(),
                            null);
                    } else {
                        ImageHelper.saveImageToMediaStore(
                            this,
                            f.getPath(),
                            f.getName(),
                            null);
                        // Only in the fallback branch is the cache item re-typed and saved back to
                        // the image cache store.
                        item.setType(CacheType.STATIC);
                        MsnApplicationWithCenterHub
                            .getInstance()
                            .getStorageCenter(this)
                            .getImageCacheStore()
                            .updateItem(item);
                    }
                }
            } catch (Exception e) {
                LogUtil.swallowThrowable(e);
            }
        }
    }

    /**
     * Hides the keyboard for the window of whichever view currently has focus.
     */
    private void hideSoftKeyBoard() {
        ApplicationWithCenterHub
            .getInstance()
            .getSystemServiceCenter()
            .getInputMethodManager()
            .hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Opens the keyboard for the text field, with no flags, when the widget has one.
     */
    private void popSoftKeyBoard() {
        if (behaviorWidget.getEditText() != null) {
            ApplicationWithCenterHub
                .getInstance()
                .getSystemServiceCenter()
                .getInputMethodManager()
                .showSoftInput(behaviorWidget.getEditText(), 0);
        }
    }

    /**
     * Used by every exit path (success, cancel and back): hides the keyboard, deletes the cached
     * image for the current Uri, and then finishes with the slide-out transition.
     */
    @Override
    public void finish() {
        if (behaviorWidget.getEditText() != null) {
            ApplicationWithCenterHub
                .getInstance()
                .getSystemServiceCenter()
                .getInputMethodManager()
                .hideSoftInputFromWindow(
                    behaviorWidget.getEditText().getWindowToken(),
                    0);
        }
        if (imageUri != null) {
            MsnApplicationWithCenterHub
                .getInstance()
                .getStorageCenter(this)
                .getImageCacheStore()
                .deleteImage(imageUri);
        }
        super.finish();
        // Setting the transition right after super.finish gives this exit animation to the closing
        // screen.
        overridePendingTransition(
            0,
            R.anim.animation_program_screen_bottom_out_msn);
    }

    /**
     * A back press with typed text shows the confirmation dialog and consumes the event; any other
     * key event takes the default path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
            && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (behaviorWidget.getEditText().getText().toString().length() > 0) {
                hideSoftKeyBoard();
                new TipDialog(this).show();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Ties the generic pickup wizard to this screen: the result callback updates the photo, and an
     * extra clear choice is added while a photo exists.
     */
    private class PickupImageWizardWrapper
        extends PickupImageWizard {

        public PickupImageWizardWrapper(Activity hostingActivity,
                Bundle savedInstanceState) {
            super(hostingActivity, savedInstanceState);
            setCallback(new WizardBase.IWizardCallback() {
                @Override
                public void callback(final int result) {
                    // The result is applied on the UI thread, since setPhoto touches views; only
                    // RESULT_OK is applied, and the effect is stored before the photo so that
                    // saveToAlbum sees both.
                    CheckinActivity.this.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (result == Activity.RESULT_OK) {
                                imageEffect = PickupImageWizardWrapper.this
                                    .getPickedImageEffect();
                                // A null picked Uri takes setPhoto's null branch: the old image is
                                // deleted and the default photo is restored.
                                CheckinActivity.this.setPhoto(PickupImageWizardWrapper.this
                                    .getPickedImageUrl());
                            }

                        }
                    });
                }
            });
        }

        /**
         * Returns null when no photo is set. Otherwise it returns one extra choice keyed CLEAR
         * that carries no image Uri and asks for neither effect nor crop.
         */
        @Override
        protected java.util.List<SelectApproachExtention> getExtendSelections() {
            List<SelectApproachExtention> ret = null;
            if (imageUri != null) {
                ret = new ArrayList<SelectApproachExtention>();
                ret.add(new SelectApproachExtention() {
                    private KeyTextPair name = new KeyTextPair(
                        EXTEND_SELECTION_KEY_CLEAR_IMAGE,
                        CheckinActivity.this.getString(R.string.text_dialog_checkin_clear_image_title_msn));

                    @Override
                    public Uri getImageUri() {
                        return null;
                    }

                    @Override
                    public boolean needEffect() {
                        return false;
                    }

                    @Override
                    public boolean needCrop() {
                        return false;
                    }

                    @Override
                    public KeyTextPair getName() {
                        return this.name;
                    }
                });
            }
            return ret;
        }
    }

}
