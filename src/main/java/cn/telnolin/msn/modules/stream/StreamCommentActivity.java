/*
 * Shows the comments of one stream item in a list: the stream item and a delimiter are list
 * headers, the comments are rows, and a footer sits at the end. The screen is opened either with a
 * StreamItem parcel or with only an update id. Before layout, onPreApplyLayoutListener builds the
 * comments wrapper and reads those intent extras. After layout, onPostApplyLayoutListener adds the
 * header and footer views. render runs RetrieveStreamCommentTask, which fetches a page of
 * comments, and the wrapper's onPreImportData updates the delimiter count and footer text, and
 * builds the header when the result carries the stream item. A reply can start from the action-bar
 * menu, the right navigation button or a tap on a comment, and a successful reply result refreshes
 * the list.
 */
package cn.telnolin.msn.modules.stream;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.activities.extenders.ActionMenuItemBuilderListener;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityResultHandlerListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.chat.widgets.SpannableTextWrapperViewer;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerByLoading;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.common.widgets.MsnStatusIndicator;
import cn.telnolin.msn.modules.stream.action.ReplyStreamItemCommentAction;
import cn.telnolin.msn.modules.stream.adapters.StreamItemBinder;
import cn.telnolin.msn.modules.stream.data.api.StreamCommentServiceInvoker;
import cn.telnolin.msn.modules.stream.data.contracts.RetrieveStreamCommentResult;
import cn.telnolin.msn.modules.stream.data.contracts.StreamCommentItem;
import cn.telnolin.msn.modules.stream.data.contracts.StreamItem;
import cn.telnolin.msn.modules.stream.data.contracts.StreamItemLink;
import cn.telnolin.msn.modules.stream.layout.StreamCommentPatternLayoutInfo;
import cn.telnolin.msn.modules.stream.processors.StreamItemTitleProcessor;
import cn.telnolin.msn.modules.user.action.ViewUserDetailAction;
import cn.telnolin.shared.actions.BackAction;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.IRefreshable;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsAdapterWithBehaviorsBase;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsInvokerInfo;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsInvokerTaskBase;
import cn.telnolin.shared.suites.itemsbehaviors.MergableItemsWrapper;
import cn.telnolin.shared.suites.itemsbehaviors.MergableItemsWrapperBase;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

/**
 * The implement of comment item in stream.
 * <p/>
 * <pre>
 *   Please place register method in ActivityBundleEventListenerBase
 * </pre>
 *
 */
public class StreamCommentActivity
        extends
        AdapterViewActivityBase<StreamCommentPatternLayoutInfo, ListAdapter, ItemsAdapterBase<StreamCommentItem>, ListView>
        implements
        IRefreshable {
    /**
     * Intent key for a StreamItem parcel; when present, onPreApplyLayoutListener stores it in
     * item, and comments are then fetched by the item's comment arg.
     */
    public final static String INTENT_EXTRA_STREAM_ITEM = "streamItem";
    /**
     * Intent key for the update id used when no StreamItem is passed; a missing extra is read as
     * 0.
     */
    public final static String INTENT_EXTRA_STREAM_UPDATE_ID = "updateId";

    /**
     * Holds the loaded comment pages; built in initVars and filled by RetrieveStreamCommentTask,
     * while its onPreImportData hook keeps the delimiter, footer and header in step with each
     * result.
     */
    private MergableItemsWrapper<StreamCommentItem, RetrieveStreamCommentResult> comments;

    /**
     * Header and footer views and the text views found inside them; vDelimiter exists only after
     * loadHeader ran with a non-null item, and vFooter only after loadFooter.
     */
    private View vDelimiter;
    private View vDelimiterText;
    private View vFooter;
    private View vFooterText;

    /* message item info */
    private StreamItem item;
    /**
     * Read from the intent before layout; it is used in place of item until a fetched result
     * supplies the stream item.
     */
    private int updateId;

    /**
     * Opens the comment screen for an item already in hand, so its header can be shown before any
     * fetch.
     */
    public static void comeToMe(Context context, StreamItem fromTItem) {
        ExceptionUtil.assertArgumentNotNull(context, "context");

        Intent intent = new Intent(context, StreamCommentActivity.class);
        intent.putExtra(INTENT_EXTRA_STREAM_ITEM, (Parcelable) fromTItem);
        context.startActivity(intent);
    }

    /**
     * Opens the comment screen knowing only the update id; the stream item and its header come
     * from the first fetched result.
     */
    public static void comeToMe(Context context, int updateId) {
        ExceptionUtil.assertArgumentNotNull(context, "context");
        Intent intent = new Intent(context, StreamCommentActivity.class);
        intent.putExtra(INTENT_EXTRA_STREAM_UPDATE_ID, updateId);
        context.startActivity(intent);
    }

    /**
     * The pre-layout listener builds comments and reads the intent, and both the post-layout
     * listener and later render calls depend on that.
     */
    public StreamCommentActivity() {
        this.addOnPreApplyLayoutListener(this, onPreApplyLayoutListener);
        this.addOnPostApplyLayoutListener(this, onPostApplyLayoutListener);
    }

    /**
     * Register of the menu in actionbar
     *
     * @param activity the reference of current activity
     */
    private void registerMenu(IActivityExtender activity) {
        // Reply complete successfully
        this.registerResultHandler(this, onReplyCompleted);

        // Reply to the stream
        activity.registerOptionMenuItemBuilder(activity,
                new ActionMenuItemBuilderListener(new ReplyStreamItemCommentAction(activity, replyStreamArgs)));
    }

    /**
     * Reply to the stream item itself.
     */
    private ReplyStreamItemCommentAction.IReplyStreamArgs replyStreamArgs = new ReplyStreamItemCommentAction.IReplyStreamArgs() {
        @Override
        public Integer getUpdateId() {
            // Throws NumberFormatException if the comment arg is not a decimal integer, and uses
            // the intent's updateId while item is still null.
            return item != null ? Integer.parseInt(item.getComment().getArg()) : updateId;
        }

        // false together with a null actor marks a reply to the stream item itself;
        // onListItemClick instead passes true and the tapped comment's actor.
        @Override
        public boolean getReply() {
            return false;
        }

        @Override
        public String getActorText() {
            return null;
        }

        @Override
        public String getActorId() {
            return null;
        }
    };

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_stream_comment_msn;
    }

    @Override
    public Integer getNameResId() {
        return R.string.action_activity_stream_name_msn;
    }

    /**
     * Builds the screen's header and navigation: the right button starts a reply to the stream
     * item and the left one goes back.
     */
    @Override
    public StreamCommentPatternLayoutInfo createPatternLayoutInfo() {
        return new StreamCommentPatternLayoutInfo() {
            @Override
            public DefaultNormalNavigationInfo getRightNavigation() {
                return new DefaultNormalNavigationInfo() {
                    @Override
                    public View.OnClickListener getOnClickListener() {
                        return new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The result handler is registered before each reply so that a
                                // successful reply refreshes the list.
                                StreamCommentActivity.this.registerResultHandler(StreamCommentActivity.this,
                                        onReplyCompleted);
                                new ReplyStreamItemCommentAction(StreamCommentActivity.this, replyStreamArgs)
                                        .executeAction(PredefinedActionSenderKind.NAVIGATION);
                            }
                        };
                    }

                    @Override
                    public Integer getTextResId() {
                        return R.string.text_activity_streamcomment_reply_msn;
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
                                BackAction action = new BackAction(StreamCommentActivity.this);
                                action.executeAction(PredefinedActionSenderKind.NAVIGATION);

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
                        return R.string.text_activity_streamcomment_title_msn;
                    }
                };
            }
        };
    }

    @Override
    protected int getAdapterViewId() {
        return R.id.stream_comment_list;
    }

    /**
     * Creates the comments wrapper; this must happen before render or the post-layout listener use
     * comments.
     */
    private void initVars() {
        this.comments = new MergableItemsWrapper<StreamCommentItem, RetrieveStreamCommentResult>(StreamCommentItem.class) {
            @Override
            protected void onPreImportData(RetrieveStreamCommentResult newData, MergableItemsWrapperBase.ImportKind type) {
                // Looked up again on each import because the delimiter and footer views are
                // created outside this wrapper and may not exist yet; a null view leaves the
                // previous reference in place.
                if (vDelimiter != null)
                    vDelimiterText = vDelimiter.findViewById(R.id.stream_comment_delimiter_text);
                if (vFooter != null)
                    vFooterText = vFooter.findViewById(R.id.stream_comment_footer_text);

                String delimiterText = getString(R.string.text_streamcomment_delimiter_msn);
                String footerText = getString(R.string.text_streamcomment_foot_msn);
                // With at least one comment, the delimiter gets the total count and the footer
                // text is cleared. For example, a result with 3 comments and count 12 gives the
                // delimiter text plus " (12)" and hides the footer text. Null or empty data keeps
                // the footer text visible.
                if (newData != null && newData.getComments() != null && newData.getComments().length > 0) {
                    delimiterText += " (" + newData.getCount() + ")";
                    footerText = "";
                }

                if (vDelimiterText != null && vDelimiterText instanceof TextView)
                    ((TextView) vDelimiterText).setText(delimiterText);
                if (vFooterText != null && vFooterText instanceof TextView) {
                    ((TextView) vFooterText).setText(footerText);
                    ((TextView) vFooterText).setVisibility(TextUtils.isEmpty(footerText) ? View.GONE : View.VISIBLE);
                }

                // A result carrying the stream item replaces item, so later pages and replies use
                // its comment arg instead of updateId, and the header is built from it.
                if (newData != null && newData.getStream() != null) {
                    item = newData.getStream();
                    loadHeader();
                }
            }

            @Override
            public ItemsAdapterBase<StreamCommentItem> getCorrespondingAdapter() {
                // The adapter is created on first use and reused afterwards; the paging flag is
                // copied from the latest data's hasMore on every call.
                ItemsAdapterBase<StreamCommentItem> ret = (ItemsAdapterBase<StreamCommentItem>) getAdapter();
                if (ret == null) {
                    ret = new StreamCommentAdapter(StreamCommentActivity.this, getItemsProvider());
                    setAdapter(ret);
                }

                if (this.getData() != null)
                    ((StreamCommentAdapter) ret).setSupportsPaging(getData().getHasMore());
                return ret;
            }
        };
    }

    /**
     * Each render starts a new fetch task and returns its status register so the base class can
     * follow progress; isRefresh is not used here.
     */
    @Override
    protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh, IRenderTypeInfo renderTypeInfo) {
        RetrieveStreamCommentTask task = new RetrieveStreamCommentTask(renderTypeInfo);
        task.execute();
        return task.getStatusUpdatorRegister();
    }

    /**
     * Adapter for the comments of a stream item.
     *
     */
    private class StreamCommentAdapter extends ItemsAdapterWithBehaviorsBase<StreamCommentItem> {
        /**
         * Mirrors hasMore of the last imported result, set through getCorrespondingAdapter.
         */
        private boolean supportsPaging;

        protected StreamCommentAdapter(IActivityExtender activity,
                                       ItemsAdapterBase.IItemsProvider<StreamCommentItem> itemsProvider) {
            super(activity, R.layout.item_stream_comments_msn, itemsProvider);
        }

        @Override
        public boolean supportsPaging() {
            return supportsPaging;
        }

        public void setSupportsPaging(boolean supportsPaging) {
            this.supportsPaging = supportsPaging;
        }

        /**
         * Fills one comment row; a null item leaves the view as it was.
         */
        @Override
        protected void fillNormalItemView(int position, View itemView, ViewGroup parent) {
            StreamCommentItem item = (StreamCommentItem) this.getItem(position);
            if (item == null)
                return;

            View vIcon = itemView.findViewById(R.id.stream_comment_user_icon);
            if (vIcon != null && vIcon instanceof ExtendedImageView) {
                // The icon's click opens the user detail through the view's tag; without an icon,
                // the listener and tag are cleared so a reused row doesn't open the previous
                // comment's user.
                if (item.getIcon() != null) {
                    ((ExtendedImageView) vIcon).setImageRemoteUrl(item.getIcon().getData(),
                            MsnConstants.Application.USER_PHOTO_EDGE, StreamCommentActivity.this);
                    ((ExtendedImageView) vIcon).setOnClickListener(viewUserDetail);
                    vIcon.setTag(item);
                } else {
                    ((ExtendedImageView) vIcon).setImageRemoteUrl(null, null, null);
                    ((ExtendedImageView) vIcon).setOnClickListener(null);
                    vIcon.setTag(null);
                }
            }

            View vPresence = itemView.findViewById(R.id.stream_comment_item_user_msn_status);
            // The actor's arg serves as the account shown by the presence indicator.
            if (vPresence != null && vPresence instanceof MsnStatusIndicator)
                ((MsnStatusIndicator) vPresence).setUserAccount(item.getActor().getArg(), item.getMsnStatus(),
                        StreamCommentActivity.this);

            View vTitle = itemView.findViewById(R.id.stream_comment_item_title);
            if (vTitle != null && vTitle instanceof TextView) {
                StreamItemLink[] titleItems = item.getTitle();
                // A null title leaves the row's earlier title text; LinkMovementMethod makes the
                // links in the processed title clickable.
                if (titleItems != null) {
                    ((TextView) vTitle).setText(StreamItemTitleProcessor.getTitle(StreamCommentActivity.this,
                            (TextView) vTitle, titleItems, false));
                    ((TextView) vTitle).setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            View vContent = itemView.findViewById(R.id.stream_comment_item_content);
            if (vContent != null && vContent instanceof SpannableTextWrapperViewer) {
                ((SpannableTextWrapperViewer) vContent).setPreParsedSpannableText(null, item.getContent(),
                        item.getContentSpannable(), 1.0f, false, 0);
            }

            View vTime = itemView.findViewById(R.id.stream_comment_item_datetime);
            if (vTime != null && vTime instanceof TextView)
                ((TextView) vTime).setText(item.getTime());

            View vReply = itemView.findViewById(R.id.stream_comment_item_reply);
            // The reply image only receives the comment as its tag; no click listener is set on it
            // here.
            if (vReply != null && vReply instanceof ImageView) {
                vReply = (ImageView) vReply;
                ((ImageView) vReply).setTag(item);
            }
        }
    }

    /**
     * Loads the comments of the stream item
     *
     */
    private class RetrieveStreamCommentTask
            extends
            ItemsInvokerTaskBase<StreamCommentItem, RetrieveStreamCommentResult, StreamCommentItem> {
        /**
         * Progress is shown both by a loading indicator and in the message area, and fetched
         * results go into comments.
         */
        protected RetrieveStreamCommentTask(IRenderTypeInfo renderTypeInfo) {
            super(StreamCommentActivity.this, new TaskPogressMultipleViewer(new TaskProgressViewerByLoading(false),
                    new TaskProgressViewerInMessageArea()), comments, renderTypeInfo);
        }

        /**
         * Fetches one page by the item's comment arg when the item is known, and by updateId
         * otherwise; the final argument is true only on the updateId path. Once a result supplies
         * the stream item, later pages use the first form.
         */
        @Override
        protected RetrieveStreamCommentResult doExecuteWithPaging(PagingInfo pg) throws Exception {
            StreamCommentServiceInvoker scsi = new StreamCommentServiceInvoker(StreamCommentActivity.this);

            return item != null ? scsi.retrieveStreamComment(Integer.parseInt(item.getComment().getArg()), pg, false)
                    : scsi.retrieveStreamComment(updateId, pg, true);
        }
    }

    /**
     * Positions 0 and 1 are the stream-item header and the delimiter, so position - 2 is the
     * comment index; for example, position 4 is comment 2. Positions past the last comment, such
     * as the footer, fail the check and do nothing.
     */
    @Override
    protected void onListItemClick(ListView parent, View itemView, int position, long id) {
        if ((position - 2 <= this.getAdapter().getCount() - 1)) {
            super.onListItemClick(parent, itemView, position, id);
            final StreamCommentItem comment = this.getAdapter().getItem(position - 2);

            StreamCommentActivity.this.registerResultHandler(StreamCommentActivity.this, onReplyCompleted);
            // Replies to the tapped comment using that comment's own update id, with reply set to
            // true and the actor's text and id.
            new ReplyStreamItemCommentAction(StreamCommentActivity.this,
                    new ReplyStreamItemCommentAction.IReplyStreamArgs() {
                        @Override
                        public Integer getUpdateId() {
                            return comment.getUpdateId();
                        }

                        @Override
                        public boolean getReply() {
                            return true;
                        }

                        @Override
                        public String getActorText() {
                            return comment.getActor().getData();
                        }

                        @Override
                        public String getActorId() {
                            return comment.getActor().getArg();
                        }
                    }).executeAction(PredefinedActionSenderKind.LISTVIEW);
        }
    }

    /**
     * Adds the stream item view and the delimiter as non-selectable headers. While item is null it
     * does nothing, and it runs again from onPreImportData once a result carries the stream.
     */
    private void loadHeader() {
        if (item != null) {
            View vStreamItem = new StreamItemBinder(this, null).bindData(item, this.getAdapterView(), false);
            if (vStreamItem != null)
                this.getAdapterView().addHeaderView(vStreamItem, item, false);

            vDelimiter = this.getLayoutInflater().inflate(R.layout.item_stream_comments_delimiter_msn, null);
            if (vDelimiter != null) {
                this.getAdapterView().addHeaderView(vDelimiter, null, false);
            }
        }
    }

    /**
     * The footer is added as selectable, but onListItemClick ignores its position.
     */
    private void loadFooter() {
        vFooter = this.getLayoutInflater().inflate(R.layout.item_stream_comments_footer_msn, null);
        if (vFooter != null) {
            this.getAdapterView().addFooterView(vFooter, null, true);
        }
    }

    /**
     * Reply complete successfully
     */
    private ActivityResultHandlerListenerBase onReplyCompleted = new ActivityResultHandlerListenerBase(
            36101, RESULT_OK) {

        // A RESULT_OK result reaching this handler triggers a refresh of the comment list.
        @Override
        public void handleActivityResult(IActivityExtender activity, int requestCode, int resultCode, Intent data) {
            if (resultCode == RESULT_OK)
                StreamCommentActivity.this.refresh(ItemsInvokerInfo.createInfoForRefresh(null));
        }
    };

    /**
     * Load process info before load layout
     */
    private final ActivityBundleEventListenerBase onPreApplyLayoutListener = new ActivityBundleEventListenerBase() {
        // Runs before the layout is applied: it builds comments, registers the menu and result
        // handler, and then reads item and updateId from the intent.
        @Override
        public void onEvent(IActivityExtender activity, StateEventArgs<Bundle> args) {
            StreamCommentActivity.this.initVars();

            StreamCommentActivity.this.registerMenu(activity);

            if (StreamCommentActivity.this.getIntent().getParcelableExtra(INTENT_EXTRA_STREAM_ITEM) != null)
                item = (StreamItem) StreamCommentActivity.this.getIntent().getParcelableExtra(INTENT_EXTRA_STREAM_ITEM);
            updateId = StreamCommentActivity.this.getIntent().getIntExtra(INTENT_EXTRA_STREAM_UPDATE_ID, 0);
        }
    };

    /**
     * Load process info after load layout
     */
    private final ActivityBundleEventListenerBase onPostApplyLayoutListener = new ActivityBundleEventListenerBase() {
        @Override
        public void onEvent(IActivityExtender activity, StateEventArgs<Bundle> args) {
            // Header and footer can only be added once the list view exists; the header part
            // appears here only when the intent carried the item.
            StreamCommentActivity.this.loadHeader();

            StreamCommentActivity.this.loadFooter();

            // With an item from the intent, an OVERWRITE import of null data gives onPreImportData
            // no comments. The delimiter then shows its text without a count, and the footer text
            // is visible before the first fetch.
            if (item != null) {
                StreamCommentActivity.this.comments.importData(null, MergableItemsWrapperBase.ImportKind.OVERWRITE, true);
            }
        }
    };

    /**
     * View user detail
     */
    private View.OnClickListener viewUserDetail = new View.OnClickListener() {
        // The tag is the comment set by fillNormalItemView, which attaches this listener only when
        // the comment has an icon; the icon's arg is passed to the user-detail action.
        @Override
        public void onClick(View v) {
            String actionSender = getString(R.string.action_sender_stream_item_comment_view_user_detail_icon_msn);
            final StreamCommentItem item = (StreamCommentItem) v.getTag();
            ViewUserDetailAction action = new ViewUserDetailAction(StreamCommentActivity.this);
            action.executeAction(actionSender, item.getIcon().getArg());
        }
    };
}
