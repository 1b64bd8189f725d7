/*
 * Shows a user's profile page: a header with the last check-in, presence, name, signature, avatar
 * and an action button, above a list of stream items. The target account comes from the launching
 * intent; initVars reads it and builds the header view and the items wrapper, whose import hook
 * fills and attaches the header when a result with presence arrives. render starts a HomePageTask
 * that fetches the page, using the cached coarse location, and feeds the result into that wrapper,
 * which creates the stream adapter lazily. Listeners registered in the constructor start and stop
 * location updates with the activity, and save and restore the avatar-picking wizard across
 * instance-state changes.
 */
package cn.telnolin.msn.modules.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.exceptions.TelnolinException;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.tasks.TaskWithNetworkBase;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.messaging.common.event.ContactChangedListenerBase;
import cn.telnolin.messaging.common.event.ContactWrapper;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.chat.ChatActivity;
import cn.telnolin.msn.modules.chat.widgets.SpannableTextWrapperViewer;
import cn.telnolin.msn.modules.common.ReminderDialog;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerByLoading;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerDismissDelay;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;
import cn.telnolin.msn.modules.common.widgets.MsnIconView;
import cn.telnolin.msn.modules.common.widgets.MsnStatusIndicator;
import cn.telnolin.msn.modules.common.wizards.PickupImageWizard;
import cn.telnolin.msn.modules.stream.action.CommentStreamItemAction;
import cn.telnolin.msn.modules.stream.adapters.StreamAdapter;
import cn.telnolin.msn.modules.stream.adapters.StreamItemBinder;
import cn.telnolin.msn.modules.stream.data.contracts.StreamItem;
import cn.telnolin.msn.modules.stream.processors.StreamItemTitleProcessor;
import cn.telnolin.msn.modules.user.data.api.HomePageServiceInvoker;
import cn.telnolin.msn.modules.user.data.api.InviteFriendsServiceInvoker;
import cn.telnolin.msn.modules.user.data.contracts.HomePage;
import cn.telnolin.msn.modules.user.data.contracts.RetrieveHomePageResult;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.helpers.TracebackHelper;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsInvokerTaskBase;
import cn.telnolin.shared.suites.itemsbehaviors.MergableItemsWrapper;
import cn.telnolin.shared.suites.itemsbehaviors.MergableItemsWrapperBase;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;

/**
 * List-based activity whose adapter view is the stream list, with the profile header added as list
 * position 0 once data arrives.
 */
public class HomePageActivity extends
        AdapterViewActivityBase<DefaultNormalPatternLayoutInfo, ListAdapter, ItemsAdapterBase<StreamItem>, ListView> {
    /**
     * Intent extra keys written by comeToMe and read back in initVars; both sides must use the
     * same strings.
     */
    private static final String INTENT_EXTRA_EMAIL = "email";
    private static final String INTENT_EXTRA_IS_INVITE_FRIENDS = "is_invite_friends";
    /**
     * Key under which the wizard's own bundle is nested inside the activity's saved state.
     */
    private static final String INSTANCE_STATE_KEY_PICKUP_IMAGE = "pickup_image";
    /**
     * Runs before the layout is applied, so email, the header view and the items wrapper exist
     * before anything uses them; the constructor also runs initVars after the layout is applied,
     * which replaces those fields with fresh instances.
     */
    private final ActivityBundleEventListenerBase onPreApplyLayoutListener = new ActivityBundleEventListenerBase() {

        @Override
        public void onEvent(cn.telnolin.framework.activities.extenders.IActivityExtender activity,
                cn.telnolin.framework.utilities.event.StateEventArgs<Bundle> args) {
            initVars();
        }
    };
    /**
     * Inflated with no parent in initVars; fillHeaderView looks up its child views, and the import
     * hook adds it to the list as a header.
     */
    private View headerView;
    /**
     * Holds the fetched stream items and the last RetrieveHomePageResult; HomePageTask imports
     * into it and it supplies the adapter.
     */
    private MergableItemsWrapper<StreamItem, RetrieveHomePageResult> homePages;
    /**
     * Account whose page is shown; an empty string is treated by isMySelf as the signed-in user.
     */
    private String email;
    /**
     * Decides between invite and chat on the action button when the viewed user is not a sifang
     * user.
     */
    private boolean isInviteFriends;
    private TextView emailView;
    private SpannableTextWrapperViewer nameView;
    private SpannableTextWrapperViewer signature;
    private LinearLayout signatureLayout;
    /**
     * Attached to the header avatar only when the page belongs to the signed-in user.
     */
    private View.OnClickListener changeAvatar = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            launchPickupImage(null);
        }
    };
    /**
     * Cached result of getLocation; it stays null until a query succeeds, and null is then passed
     * to the home page service.
     */
    private Location loc;
    /**
     * Non-null only after the avatar picker has been started; its state is saved with the activity
     * and rebuilt by checkRestore.
     */
    private PickupImageWizardWrapper wizard;
    /**
     * After the layout is applied, relaunches the avatar wizard from its nested bundle when the
     * saved state holds one, so a pick that was under way survives recreation.
     */
    private ActivityBundleEventListenerBase checkRestore = new ActivityBundleEventListenerBase() {

        @Override
        public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
            Bundle bundle = null;
            // Both the event args and their state can be null on a fresh start, in which case
            // nothing is restored.
            if (args != null && args.getState() != null) {
                bundle = args.getState().getBundle(INSTANCE_STATE_KEY_PICKUP_IMAGE);
            }
            if (bundle != null) {
                launchPickupImage(bundle);
            }
        }
    };
    private ActivityBundleEventListenerBase saveWizardInstanceState = new ActivityBundleEventListenerBase() {

        @Override
        public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
            // Saves the wizard's state only when a wizard was started; otherwise no key is written
            // and checkRestore later finds no bundle.
            if (wizard != null) {
                args.getState().putBundle(INSTANCE_STATE_KEY_PICKUP_IMAGE, wizard.buildInstanceState());
            }
        }
    };

    /**
     * Registers every lifecycle listener up front; the location center is shared through the
     * application instance, so updates must be stopped in onStop to match the start in onStart.
     */
    public HomePageActivity() {
        this.addOnStartListener(this, new ActivityCommonEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender, EventArgs args) {
                // Begins location updates so a later queryCurrentLocation in getLocation has a fix
                // to return.
                MsnApplicationWithCenterHub.getInstance().getLocationCenter(HomePageActivity.this)
                        .getLocationRetriever().startLocationUpdate();
            }
        });
        this.addOnStopListener(this, new ActivityCommonEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender activity, EventArgs args) {
                MsnApplicationWithCenterHub.getInstance().getLocationCenter(HomePageActivity.this)
                        .getLocationRetriever().stopLocationUpdate();
            }
        });
        // Runs initVars again after the layout is applied, in addition to the pre-layout listener
        // below.
        this.addOnPostApplyLayoutListener(this, new ActivityBundleEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
                initVars();
            }
        });

        this.addOnPreApplyLayoutListener(this, this.onPreApplyLayoutListener);
        // Added after the initVars listener above, so the wizard is restored once the fields have
        // been set up.
        this.addOnPostApplyLayoutListener(this, this.checkRestore);
        this.addOnSaveInstanceStateListener(this, this.saveWizardInstanceState);
    }

    /**
     * Reads the target account from the intent and builds the header view and the items wrapper;
     * every later step depends on these fields.
     */
    private void initVars() {
        Intent i = getIntent();
        // getExtras is dereferenced directly, so the activity must be started with extras as
        // comeToMe does; a missing email yields null, and a missing flag reads as false.
        this.email = i.getExtras().getString(INTENT_EXTRA_EMAIL);
        this.isInviteFriends = i.getExtras().getBoolean(INTENT_EXTRA_IS_INVITE_FRIENDS);
        this.headerView = getLayoutInflater().inflate(R.layout.view_home_page_header_msn, null);
        // The anonymous wrapper ties imports to the UI: each import may fill the header, and the
        // adapter is created on first request and then reused.
        this.homePages = new MergableItemsWrapper<StreamItem, RetrieveHomePageResult>(StreamItem.class) {

            @Override
            protected void onPreImportData(RetrieveHomePageResult newData, MergableItemsWrapperBase.ImportKind type) {
                // The header is filled and attached only when the result carries presence; a
                // result without presence leaves the list without a header.
                if (newData != null && newData.getPresence() != null) {
                    fillHeaderView(newData.getHomePage());
                    getAdapterView().addHeaderView(headerView);
                }
            }

            @Override
            public ItemsAdapterBase<StreamItem> getCorrespondingAdapter() {
                // Reuses the activity's current adapter if one is set, so repeated calls keep one
                // StreamAdapter.
                ItemsAdapterBase<StreamItem> ret = (ItemsAdapterBase<StreamItem>) getAdapter();
                if (ret == null) {
                    // Flags combine by bitwise OR: for the signed-in user's own page both
                    // FLAG_LISTEN_SELF_PHOTO_CHANGE and FLAG_USER_SELF are set, for anyone else
                    // only the first.
                    ret = new StreamAdapter(HomePageActivity.this, R.layout.item_home_page_stream_msn,
                            this.getItemsProvider(),
                            StreamItemBinder.FLAG_LISTEN_SELF_PHOTO_CHANGE
                                    | (isMySelf() ? StreamItemBinder.FLAG_USER_SELF : 0));
                    ((StreamAdapter) ret).setSupportsRefresh(false);
                    setAdapter(ret);
                }

                if (getData() != null) {
                    ((StreamAdapter) ret).setSupportsPaging(getData().getHasMore());
                    if (getData().getItems() != null && getData().getItems().length > 0) {
                        // The list gets a white background only once at least one stream item is
                        // present; an empty or null item array leaves it unchanged.
                        getAdapterView().setBackgroundColor(Color.WHITE);
                    }
                }

                return ret;
            }
        };
    }

    @Override
    protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh,
            IRenderTypeInfo renderTypeInfo) {
        // Each render starts a new task; its status register is returned so the framework can
        // follow its progress.
        HomePageTask task = new HomePageTask(renderTypeInfo);
        task.execute();
        return task.getStatusUpdatorRegister();
    }

    private void getLocation() {
        // Queries at most once per activity instance; after a success later fetches reuse the same
        // location.
        if (this.loc == null) {
            try {
                this.loc = MsnApplicationWithCenterHub.getInstance().getLocationCenter(this).getLocationRetriever()
                        .queryCurrentLocation(Criteria.ACCURACY_COARSE);
            } catch (TelnolinException e) {
                // On failure loc stays null, the next call tries again, and the fetch goes ahead
                // without a location.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills every header widget from the fetched page, picks the contact record used to decide the
     * avatar and action, and switches between the empty-stream panel and the full-height list.
     */
    private void fillHeaderView(final HomePage homePage) {
        final TextView checkin = (TextView) this.headerView.findViewById(R.id.home_page_checkin_text);
        TextView distance = (TextView) this.headerView.findViewById(R.id.home_page_last_checkin_distance_text);
        TextView time = (TextView) this.headerView.findViewById(R.id.home_page_last_checkin_time_text);
        // getLastCheckin is dereferenced without a check, so the page must always carry a last
        // check-in object.
        checkin.setText(StreamItemTitleProcessor.getTitle(this, checkin, homePage.getLastCheckin().getTitle(), true));
        // LinkMovementMethod makes clickable spans in the processed title respond to taps.
        checkin.setMovementMethod(LinkMovementMethod.getInstance());
        // Distance and time keep their layout text when the service sends an empty value.
        if (!TextUtils.isEmpty(homePage.getLastCheckin().getDistance())) {
            distance.setText(homePage.getLastCheckin().getDistance());
        }

        if (!TextUtils.isEmpty(homePage.getLastCheckin().getTime())) {
            time.setText(homePage.getLastCheckin().getTime());
        }
        final MsnStatusIndicator presence = (MsnStatusIndicator) this.headerView.findViewById(R.id.home_page_msn_status);
        presence.setUserAccount(homePage.getEmail(), homePage.getPresence(), this);
        this.nameView = (SpannableTextWrapperViewer) this.headerView.findViewById(R.id.home_page_name_text);
        this.emailView = (TextView) this.headerView.findViewById(R.id.home_page_email_text);
        // nameView and emailView must be assigned before showName, which writes to both.
        showName(homePage.getNick(), homePage.getEmail());
        this.signature = (SpannableTextWrapperViewer) this.headerView.findViewById(R.id.home_page_signature);
        this.signatureLayout = (LinearLayout) this.headerView.findViewById(R.id.home_page_signature_layout);
        showLabelLayout(homePage.getPersonalStatus());

        ContactItem user = null;
        // For other accounts only a known contact marked as friend is kept; otherwise user stays
        // null, which later selects the add-friend or not-friend paths.
        if (!isMySelf()) {
            user = MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getContactsHolder()
                    .getContactByAccount(homePage.getEmail());
            if (user != null && !user.isFriend()) {
                user = null;
            }
        } else {
            // For the signed-in user the current user's own record is used instead of a contact
            // lookup.
            user = MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getContactsHolder()
                    .getCurrentUserInfo();
        }

        MsnIconView headerImage = (MsnIconView) this.headerView.findViewById(R.id.home_page_image_header);
        headerImage.setListenningMsnStatusChanged(false);
        // Since non-friend contacts were nulled above, this branch is reached only with the
        // current user's record; the avatar then listens for photo changes and the name and
        // signature follow contact updates.
        if (user != null && !user.isFriend()) {
            MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getContactsHolder()
            .addOnContactChangedListener(this, new PersonChangedListener(user));
            headerImage.setListenningMsnPhotoChanged(true);
            headerImage.setUserAccount(user, this);

                // The remote avatar is used only when the local record has no photo; the other
                // branch always loads the remote avatar.
                if (EmptyUtil.isEmpty(user.getPhoto()) ) {
                headerImage.setImageRemoteUrl(homePage.getAvatar(), MsnConstants.Application.USER_PHOTO_EDGE, this);
                }
            } else {
                headerImage.setImageRemoteUrl(homePage.getAvatar(), MsnConstants.Application.USER_PHOTO_EDGE, this);
            }

        // A null or empty stream hides the stream header and shows the empty panel, which is
        // looked up in the activity layout, not the header.
        if (homePage.getStream() == null || homePage.getStream().length == 0) {
            LinearLayout streamHeader = (LinearLayout) this.headerView.findViewById(R.id.home_page_stream_header_layout);
            LinearLayout streamEmpty = (LinearLayout) this.findViewById(R.id.home_page_stream_empty_layout);
            TextView emptyText = (TextView) streamEmpty.findViewById(R.id.home_page_empty_text);
            streamHeader.setVisibility(View.GONE);
            streamEmpty.setVisibility(View.VISIBLE);
            // With a contact record the panel shows the plain no-stream text; without one it hides
            // the icon and shows the nick with the not-friend texts.
            if (user != null) {
                emptyText.setText(R.string.text_activity_home_page_no_stream_msn);
            } else {
                ImageView emptyIcon = (ImageView) streamEmpty.findViewById(R.id.home_page_empty_icon);
                emptyIcon.setVisibility(View.GONE);
                TextView emptyNameText = (TextView) streamEmpty.findViewById(R.id.home_page_empty_name_text);
                emptyNameText.setText(homePage.getNick());
                TextView emptyNameInfoText = (TextView) streamEmpty.findViewById(R.id.home_page_empty_name_info_text);
                emptyNameInfoText.setText(R.string.text_activity_home_page_not_friend_name_msn);
                emptyText.setText(R.string.text_activity_home_page_not_friend_msn);
            }

        } else {
            // When there are stream items the list is stretched to fill its parent height.
            ViewGroup.LayoutParams params = getAdapterView().getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getAdapterView().setLayoutParams(params);
        }

        Button action = (Button) this.headerView.findViewById(R.id.home_page_action);
        // The action button has three outcomes: hidden for a non-friend record, add or chat for
        // sifang users, and invite or chat for others.
        if (user != null && !user.isFriend()) {
            action.setVisibility(View.GONE);
        } else if (homePage.isSifangUser()) {
            // A sifang user with no usable contact record gets an add-friend button that runs
            // AddFriendTask with the page's email.
            if (user == null) {
                action.setText(R.string.text_activity_home_page_action_addition_msn);
                action.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            AddFriendTask task = new AddFriendTask();
                            task.execute(homePage.getEmail());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                action.setText(R.string.text_activity_home_page_action_chat_msn);
                action.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ChatActivity.comeToMe(HomePageActivity.this, homePage.getEmail());
                    }
                });
            }
        } else {
            // For users who are not sifang users the invite-friend text in the activity layout is
            // made visible before the button is set.
            TextView inviteFriend = (TextView) findViewById(R.id.home_page_invite_friend);
            inviteFriend.setVisibility(View.VISIBLE);
            if (this.isInviteFriends) {
                action.setText(R.string.text_activity_home_page_action_invite_msn);
                action.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new InviteFriendTask().execute(homePage.getEmail());
                    }
                });
            } else {
                action.setText(R.string.text_activity_home_page_action_chat_msn);
                action.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ChatActivity.comeToMe(HomePageActivity.this, homePage.getEmail());
                    }
                });
            }

        }
        // Only one's own avatar is clickable, opening the picker wizard to change it.
        if (isMySelf()) {
            headerImage.setOnClickListener(changeAvatar);
        }
    }

    protected void showName(String displayName, String email) {
        this.nameView.setPreParsedSpannableText(null, displayName,
                SpannableTextTool.parseToSpannableConfig(displayName, false, null), 1.F, false,
                0);

        // A null display name also hides the email line.
        if (displayName == null || displayName.equals(email)) {
            emailView.setVisibility(View.GONE);
        } else {
            emailView.setVisibility(View.VISIBLE);
            emailView.setText(email);
        }
    }

    private void showLabelLayout(String label) {
        // A null, empty or whitespace-only signature hides the whole signature row.
        if (label == null || TextUtils.isEmpty(label.trim())) {
            signatureLayout.setVisibility(View.GONE);
        } else {
            signatureLayout.setVisibility(View.VISIBLE);
            signature.setPreParsedSpannableText(null, label,
                    SpannableTextTool.parseToSpannableConfig(label, false, null), 1.F, false,
                    0);
        }

    }

    /**
     * A null bundle starts a new pick; a saved bundle resumes the one that was under way, and the
     * field keeps it for instance-state saving.
     */
    private void launchPickupImage(Bundle savedInstanceState) {

        this.wizard = new PickupImageWizardWrapper(this, savedInstanceState);
        this.wizard.start();
    }

    /**
     * Fetches one page of the home page through the shared wrapper, so the wrapper's import hook
     * and adapter logic run on each result.
     */
    private class HomePageTask extends
            ItemsInvokerTaskBase<StreamItem, RetrieveHomePageResult, StreamItem> {

        public HomePageTask(IRenderTypeInfo renderTypeInfo) {
            super(HomePageActivity.this, new TaskProgressViewerByLoading(false), homePages, renderTypeInfo);
        }

        @Override
        protected RetrieveHomePageResult doExecuteWithPaging(PagingInfo pg) throws Exception {
            HomePageServiceInvoker rsi = new HomePageServiceInvoker(HomePageActivity.this);
            // The location is looked up on the task's execution path before the service call, and
            // a failed lookup passes null.
            getLocation();
            return rsi.retrieveHomePage(loc, email, pg);

        }

    }

    /**
     * The header occupies list position 0, so stream item n sits at position n + 1 and is read
     * back with position - 1.
     */
    @Override
    protected void onListItemClick(ListView parent, View itemView, int position, long id) {
        // position 0 is the header view
        if (position != 0) {
            super.onListItemClick(parent, itemView, position, id);
            CommentStreamItemAction action = new CommentStreamItemAction(this);
            // Opens the comment action for the tapped stream item, with the list view as the
            // sender kind.
            action.executeAction(PredefinedActionSenderKind.LISTVIEW,
                    ((ItemsAdapterBase<StreamItem>) getAdapter()).getItem(position - 1));
        }
    }

    /**
     * Sends an invitation by email, showing a dialog and the message area while it runs.
     */
    private class InviteFriendTask extends TaskWithNetworkBase<String, HomePage> {

        public InviteFriendTask() {
            super(HomePageActivity.this, new TaskPogressMultipleViewer(new TaskProgressViewByDialog(
                    HomePageActivity.this.getString(R.string.text_activity_home_page_inviting_msn)),
                    new TaskProgressViewerInMessageArea()));

        }

        @Override
        protected HomePage doExecuteWithNetwork() throws Exception {
            InviteFriendsServiceInvoker invoker = new InviteFriendsServiceInvoker(HomePageActivity.this);
            // With a null email no request is made and the result is null.
            return getParameters()[0] != null ? invoker.inviteFriends(this.getParameters()[0]) : null;

        }

        @Override
        protected void onExecuteOk(HomePage result) {
            // On success a reminder dialog confirms that the invitation was sent.
            ReminderDialog rd = new ReminderDialog(R.layout.dialog_reminder_by_invite_friends_msn,
                    R.string.text_activity_home_page_invited_msn, R.drawable.invite_friends_ok_msn, HomePageActivity.this);
            rd.show();
        }
    }

    /**
     * Adds the given account as a contact; the first progress viewer must be the
     * TaskProgressViewerDismissDelay, since both result handlers cast viewer 0 to it.
     */
    private class AddFriendTask extends TaskWithNetworkBase<String, Void> {

        public AddFriendTask() {
            // Progress texts come from the application's resources, not from the activity.
            super(HomePageActivity.this,
                    new TaskPogressMultipleViewer(new TaskProgressViewerDismissDelay(HomePageActivity.this,
                            MsnApplicationWithCenterHub.getInstance().getString(
                                    R.string.text_activity_chat_add_friend_now_msn),
                            MsnApplicationWithCenterHub.getInstance().getString(
                                    R.string.text_activity_chat_add_friend_success_title_msn), false, false),
                            new TaskProgressViewerInMessageArea()));
        }

        @Override
        protected Void doExecuteWithNetwork() throws Exception {
            // Only the account is passed; the two other arguments are null.
            MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(HomePageActivity.this)
                    .getContactsHolder().addOrUpdateContract(this.getParameters()[0], null, null);
            return null;
        }

        /**
         * Success shows the viewer's success toast.
         */
        @Override
        protected void onExecuteOk(Void result) {
            ((TaskProgressViewerDismissDelay) ((TaskPogressMultipleViewer) this.getProgressViewer()).getViewers()[0])
                    .successToast();
        }

        /**
         * Failure dismisses the progress dialog with no success message.
         */
        @Override
        protected void onExecuteFailed() {
            ((TaskProgressViewerDismissDelay) ((TaskPogressMultipleViewer) this.getProgressViewer()).getViewers()[0])
                    .dismissDialog();
        }
    }

    /**
     * Follows changes to the current user's contact record and redraws the header name and
     * signature.
     */
    private class PersonChangedListener extends ContactChangedListenerBase {

        PersonChangedListener(ContactItem user) {
            // Binds the listener to the given contact record, with false as the base class's
            // second setting.
            super(user, false);
        }

        @Override
        protected Boolean processChange(ContactWrapper contactWrapper, final ContactItem contact) {
                // Changes can arrive off the main thread, so the header update is posted to the UI
                // thread.
                runOnUi(new Runnable() {

                    @Override
                    public void run() {
                        // The signed-in account is used as the email, so the email line is hidden
                        // when the new display name equals it.
                        String account = MsnApplicationWithCenterHub.getInstance()
                                .getDataCenter(HomePageActivity.this).getAccount().getAccount();
                        showName(contact.getDisplayName(), account);
                        showLabelLayout(contact.getLabel());
                    }
                });
            return false;
        }
    }

    /**
     * Builds the title bar: a back button, a profile title that scrolls to the top, and an edit
     * button on one's own page only.
     */
    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
        return new DefaultNormalPatternLayoutInfo() {

            @Override
            public DefaultNormalNavigationInfo getRightNavigation() {
                // Returns no right-hand button when viewing another user; for oneself it opens
                // EditHomePageActivity.
                return !HomePageActivity.this.isMySelf() ? null : new DefaultNormalNavigationInfo() {

                    @Override
                    public Integer getTextResId() {
                        return R.string.text_activity_edit_msn;
                    }

                    @Override
                    public View.OnClickListener getOnClickListener() {
                        return new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                EditHomePageActivity.comeToMe(HomePageActivity.this);
                            }
                        };
                    }
                };
            }

            @Override
            public DefaultNormalNavigationInfo getLeftNavigation() {
                return new DefaultNormalNavigationInfo() {

                    @Override
                    public int getNavigationPartLayoutResId() {
                        return R.layout.pattern_part_navigation_back_shared;
                    }

                    @Override
                    public View.OnClickListener getOnClickListener() {
                        return new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Back simply finishes this activity.
                                finish();
                            }
                        };
                    }

                    @Override
                    public Integer getTextResId() {
                        return R.string.text_common_back_shared;
                    }
                };
            }

            @Override
            public DefaultNormalHeaderInfo getHeaderInfo() {
                return new DefaultNormalHeaderInfo() {

                    @Override
                    public Integer getHeaderTextResId() {
                        return R.string.text_activity_user_profile_msn;
                    }

                    @Override
                    public View.OnClickListener getHeaderOnClickListener() {
                        return new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Scrolling to position 0 brings the header into view; nothing
                                // happens before an adapter exists.
                                if (getAdapter() != null) {
                                    getAdapterView().setSelection(0);
                                }
                            }
                        };
                    }
                };
            }
        };
    }

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_home_page_msn;
    }

    /**
     * Exceptions while reading the account are traced and swallowed, so any failure counts as not
     * the signed-in user.
     */
    private boolean isMySelf() {
        boolean ret = false;

        try {
            // An empty email means one's own page; a null email never matches, since the account
            // string is compared with equals.
            if ("".equals(this.email)
                    || MsnApplicationWithCenterHub.getInstance().getDataCenter(this).getAccount().getAccount()
                            .equals(this.email)) {
                ret = true;
            }
        } catch (Exception e) {
            TracebackHelper.swallowButTraceback(this, e);
        }

        return ret;
    }

    /**
     * Configures the avatar picker to allow cropping, with the dialog title for updating the
     * avatar.
     */
    private class PickupImageWizardWrapper extends PickupImageWizard {

        public PickupImageWizardWrapper(Activity hostingActivity, Bundle savedInstanceState) {
            super(hostingActivity, savedInstanceState);
        }

        @Override
        protected boolean canCrop() {
            return true;
        }

        @Override
        protected Integer getTargetImageWidth() {
            // The picked avatar targets 96 by 96.
            return 96;
        }

        @Override
        protected Integer getTargetImageHeight() {
            return 96;
        }

        @Override
        protected Integer getTitleRes() {
            return R.string.text_dialog_update_avatar_shared;
        }
    }

    /**
     * Starts the page for the given account; an empty email opens one's own page, and
     * isInviteFriends only matters for users who are not sifang users.
     */
    public static void comeToMe(Context context, String email, boolean isInviteFriends) {
        Intent i = new Intent(context, HomePageActivity.class);
        i.putExtra(INTENT_EXTRA_EMAIL, email);
        i.putExtra(INTENT_EXTRA_IS_INVITE_FRIENDS, isInviteFriends);
        context.startActivity(i);
    }

    @Override
    protected int getAdapterViewId() {
        // Id of the ListView that the base class uses as the adapter view and that receives the
        // header.
        return R.id.stream_list;
    }
}
