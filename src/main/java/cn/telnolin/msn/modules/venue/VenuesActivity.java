/*
 * Shows a list of venues around the device's current location, with keyword search, a radius
 * picker and a filter button. Each render cancels the previous SearchVenueTask and starts a new
 * one. The task queries the location, calls the venue search service, and feeds the result into
 * mVenues, which lazily builds the VenuesAdapter. The adapter's search row wires the search box.
 * Pressing search snapshots the category and distance; back or the delete button later either
 * restores the cached unsearched result or refreshes. State such as isSearch, runningTask and
 * initVenues is shared between the listeners, the task and the back handler.
 */
package cn.telnolin.msn.modules.venue;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.messaging.contacts.ConversationDistanceKind;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.misc.IActivityBackHandle;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;
import cn.telnolin.msn.modules.common.widgets.CustomTypefaceSpan;
import cn.telnolin.msn.modules.home.DashBoardActivity;
import cn.telnolin.msn.modules.venue.data.api.SearchVenueServiceInvoker;
import cn.telnolin.msn.modules.venue.data.contracts.SearchVenueResult;
import cn.telnolin.msn.modules.venue.data.contracts.VenueInfoHeader;
import cn.telnolin.msn.modules.venue.data.contracts.VenueVisitor;
import cn.telnolin.msn.modules.venue.widgets.SwitchDistanceDialog;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsAdapterWithBehaviorsBase;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsInvokerTaskBase;
import cn.telnolin.shared.suites.itemsbehaviors.MergableItemsWrapper;
import cn.telnolin.shared.suites.itemsbehaviors.MergableItemsWrapperBase;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

/**
 * Venue list screen hosted inside a DashBoardActivity; inherited members such as selectedKeyword,
 * selectedCategory, selectedDistance, onSearch, onSelectRadius and refresh are used here as shared
 * search state.
 */
public class VenuesActivity extends VenuesActivityBase implements IActivityBackHandle {
    //region private field
    private View mvSearchFrame;
    /**
     * Set only by OnSearchItemViewCreatedComplete, so callers other than isRefresh check it for
     * null first.
     */
    private EditText mSearchContentEditText;
    private ImageView mSearchContentDelete;
    private TextView mvLocationContent;
    private ImageView distanceIcon;
    private TextView  distanceName;
    /**
     * The only task whose completion may update the header; render replaces it and isRefresh
     * clears it.
     */
    private SearchVenueTask runningTask;
    /**
     * Holds the loaded venue pages; created in initVars and passed to every SearchVenueTask.
     */
    private MergableItemsWrapper<VenueInfoHeader, SearchVenueResult> mVenues;
    //endregion


    //region implements of activity base



    @Override
    protected void assignViews() {
        // Header label that shows the location string returned with each successful search.
        mvLocationContent = (TextView)this.findViewById(R.id.venues_header_location_content);

        // Tapping the radius block opens the distance dialog, preselected at the last chosen
        // position (0 until a choice is made).
        LinearLayout mvLocationRadius = (LinearLayout)this.findViewById(R.id.venues_header_location_radius);
        mvLocationRadius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SwitchDistanceDialog dialog = new SwitchDistanceDialog(VenuesActivity.this,new SwitchDistanceDialog.IDialogSwitchDistanceAction() {
                    @Override
                    public void callback(ConversationDistanceKind d,int selP) {

                        // A null kind means nothing was picked, so the current radius and
                        // selection position stay as they are.
                        if(d!=null){
                            VenuesActivity.this.onSelectRadius(""+d.getDistance());
                            // Kept so the task can draw the chosen kind's icon and name, and so
                            // the dialog reopens on the same row.
                            currentDistance = d;selectionPosition = selP;
                        }

                    }
                },selectionPosition);
                dialog.show();
            }
        });

        // Icon and text updated in SearchVenueTask.onPostExecuteOk from currentDistance.
        distanceIcon = (ImageView) this.findViewById(R.id.venues_header_location_radius_selection_image);
        distanceName = (TextView)this.findViewById(R.id.venues_header_location_radius_selection_content);

    }

    @Override
    protected Integer getEmptyViewId() {
        return R.id.empty_venue;
    }

    @Override
    public Integer getNameResId() {
        return R.string.action_activity_venue_name_msn;
    }

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_venues_msn;
    }

    /**
     * The ListView that the base activity binds the VenuesAdapter to.
     */
    @Override
    protected int getAdapterViewId() {
        return R.id.venues_list;
    }


    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
        // Header layout with no right button, a left Filter button that calls onFilter, and a
        // title that scrolls the list back to the search row when tapped.
        return new DefaultNormalPatternLayoutInfo() {
            @Override
            public DefaultNormalNavigationInfo getRightNavigation() {
                return null;
            }

            @Override
            public DefaultNormalNavigationInfo getLeftNavigation() {
                return new DefaultNormalNavigationInfo() {
                    @Override
                    public View.OnClickListener getOnClickListener() {
                        return new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onFilter();
                            }
                        };
                    }

                    @Override
                    public Integer getTextResId() {
                        return R.string.text_common_filter_shared;
                    }
                };
            }

            @Override
            public DefaultNormalHeaderInfo getHeaderInfo() {
                return new DefaultNormalHeaderInfo() {
                    @Override
                    public Integer getHeaderTextResId() {
                        return R.string.app_name_msn;
                    }

                    @Override
                    public View.OnClickListener getHeaderOnClickListener() {
                        return new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(getAdapter()!=null){
                                    // When the adapter supports refresh the search row is taken to
                                    // sit at index 1, otherwise at index 0; the list jumps there.
                                    int searchItemPostion = ((VenuesAdapter)getAdapter()).supportsRefresh() ? 1 : 0;
                                    ((ListView)getAdapterView()).setSelection(searchItemPostion);
                                }

                            }
                        };
                    }
                };
            }
        };
    }

    @Override
    protected void initVars() {
        // Wrapper typed on VenueInfoHeader whose hooks cache the unsearched result and create the
        // adapter on first use.
        mVenues = new MergableItemsWrapper<VenueInfoHeader, SearchVenueResult>(VenueInfoHeader.class)
        {

            @Override
            protected boolean loadData(SearchVenueResult newData, MergableItemsWrapperBase.ImportKind type) {
                boolean ret = super.loadData(newData, type);
                // Only non-search loads are cached, so isRefresh can show the plain list again
                // without a network call.
                if (!isSearch) {
                    initVenues = getData();
                }
                return ret;
            }

            @Override
            public ItemsAdapterBase<VenueInfoHeader> getCorrespondingAdapter() {
                // Reuses the activity's adapter once it exists, so the refresh and search flags
                // below are decided a single time.
                ItemsAdapterBase<VenueInfoHeader> ret = (ItemsAdapterBase) VenuesActivity.this.getAdapter();
                if (ret == null) {
                    ret = new VenuesAdapter(getItemsProvider());
                    // If the first load has no items, both the refresh row and the search row are
                    // turned off; they are not re-enabled by later loads.
                    if(EmptyUtil.isEmpty(getItemsProvider().obtainItems())){
                        ((VenuesAdapter)ret).setSupportsRefresh(false);
                        ((VenuesAdapter)ret).setSupportsSearch(false);
                    }else{
                        ((VenuesAdapter)ret).setSupportsRefresh(true);
                        ((VenuesAdapter)ret).setSupportsSearch(true);
                    }
                    VenuesActivity.this.setAdapter(ret);
                }
                return ret;
            }
        };
    }

    @Override
    public boolean allowRenderWhenRendering() {
        // Allows a new render while one is running; render cancels the older task itself.
        return true;
    }

    @Override
    protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean forRefresh,IRenderTypeInfo renderTypeInfo) {
        // Cancel before replacing, so at most one search task is left running and the header only
        // reflects the newest request.
        if (runningTask != null) {
            runningTask.cancel();
        }
        runningTask = new SearchVenueTask(renderTypeInfo);
        runningTask.execute();
        return runningTask.getStatusUpdatorRegister();
    }
    @Override
    protected void onListItemClick(ListView parent, View itemView, int position, long id) {

        super.onListItemClick(parent, itemView, position, id);
        // Opens the detail screen for the venue at the tapped adapter position, using its id.
        VenueDetailActivity.comeToMe(VenuesActivity.this,getAdapter().getItem(position).getId());

    }
    @Override
    protected boolean onListItemLongClick(ListView parent, View itemView, int position, long id) {
      // Long clicks are not consumed and have no action here.
      return false;
    }

    //endregion

    //region private method
    private void OnSearchItemViewCreatedComplete(){
        if(mvSearchFrame!=null){
            mSearchContentDelete = (ImageView)mvSearchFrame.findViewById(R.id.venues_search_delete);
            if(mSearchContentDelete!=null){
                mSearchContentDelete.setOnClickListener(onSearchDelete);
            }

            ImageView searchButton = (ImageView)mvSearchFrame.findViewById(R.id.venues_search_button);
            // The search button is not null-checked, so the search row layout must contain it.
            searchButton.setOnClickListener(searchButtonOnClick);
            mSearchContentEditText = (EditText)mvSearchFrame.findViewById(R.id.venus_search_content);
            if(mSearchContentEditText!=null){
                // The watcher shows the delete icon while the box has text and hides it when the
                // box is empty.
                mSearchContentEditText.addTextChangedListener(new VenueSearchTextWatcher(mSearchContentDelete));
                mSearchContentEditText.setOnTouchListener(onSearchTouch);
                mSearchContentEditText.setOnClickListener(onSearchClick);
            }
        }
    }

    /**
     * If a search was active, isRefresh clears the box and restores the list; otherwise only the
     * text is cleared.
     */
    private View.OnClickListener onSearchDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mSearchContentEditText!=null){
                boolean ret = isRefresh();
                if(!ret){
                  mSearchContentEditText.setText(null);
                }
            }
        }
    };
    /**
     * Selects the whole query on finger release; returning false leaves normal EditText touch
     * handling (cursor, keyboard) in place.
     */
    private View.OnTouchListener onSearchTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_UP){
                ((EditText)v).selectAll();
            }
            return false;
        }
    };
    private View.OnClickListener onSearchClick  =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((EditText)v).findFocus();
            ((EditText)v).selectAll();
        }
    };
    /**
     * Marks search mode and snapshots the category and distance so isRefresh can later tell
     * whether the cached list is still valid.
     */
    private View.OnClickListener searchButtonOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isSearch = true;
            beforeSerachSelecteCategory = selectedCategory;
            beforeSerachSelectedDistance = selectedDistance;
            String keyword = null;
            // Blank or whitespace-only input becomes a null keyword; otherwise the keyword is
            // trimmed.
            if(!EmptyUtil.isEmpty(mSearchContentEditText.getText().toString(),true)){
                keyword = mSearchContentEditText.getText().toString().trim();
            }
            // Searches only when the keyword changed, e.g. previous "cafe" and input " cafe " trim
            // to equal values, so no request is made but the keyboard still hides.
            if(!compareTo(selectedKeyword,keyword,false)){
                onSearch(keyword);
            }
            hideSoftKeyBoard();
        }
    };

    /**
     * Uses the focused view's window token; with nothing focused there is no keyboard to hide and
     * it returns.
     */
    private void hideSoftKeyBoard(){
        View focused = getCurrentFocus();
        if(focused == null){
            return;
        }
        ApplicationWithCenterHub.getInstance().getSystemServiceCenter().getInputMethodManager().hideSoftInputFromWindow(focused.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Null-aware equality: (null,null) is true, (null,"all") is true only when allFlag is set,
     * ("a","a") is true, and ("all",null) is false, so "all" only matches when it is the second
     * argument.
     */
    private boolean compareTo(String key1,String key2,boolean allFlag){
        boolean ret = false;
        if(key1 == null){
            if(key2 == null){
                ret = true;
            }else if(allFlag && "all".equals(key2)){
                ret = true;
            }
        }else if(key1.equals(key2)){
            ret = true;
        }
        return ret;
    }
    /**
     * Launches this screen from any context after asserting the context is not null.
     */
    public static void comeToMe(Context context){
        ExceptionUtil.assertArgumentNotNull(context, "context");
        Intent intent = new Intent(context, VenuesActivity.class);
        context.startActivity(intent);
    }
    //endregion


    //region public method
    public View getSearchFrame(){
        return mvSearchFrame;
    }
    //endregion

    //region private members
    private int selectionPosition;
    /**
     * Null until a radius is picked, in which case the header falls back to the walking icon and
     * the five-hundred-meter string.
     */
    private ConversationDistanceKind currentDistance;
    /**
     * True from a search button press until isRefresh resets it; also decides whether loads are
     * cached into initVenues.
     */
    private boolean isSearch;
    /**
     * Most recent result loaded outside search mode; restored with OVERWRITE when a search is
     * dismissed.
     */
    private SearchVenueResult initVenues;
    /**
     * Category and distance as they were when the search began; compared in isRefresh with the
     * current values.
     */
    private String beforeSerachSelecteCategory;
    private String beforeSerachSelectedDistance;
    //endregion

    //region private class

    private class VenueSearchTextWatcher implements TextWatcher{
        private android.widget.ImageView clearButton ;
        public VenueSearchTextWatcher(ImageView clearButton){
            this.clearButton = clearButton;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any character, even a space, counts as content and shows the button.
            if(s.toString().length()>0){
                clearButton.setVisibility(View.VISIBLE);
            }else{
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * List adapter whose search and refresh rows are enabled at creation, and whose paging follows
     * the current result.
     */
    private class VenuesAdapter extends ItemsAdapterWithBehaviorsBase<VenueInfoHeader> {

        private boolean mSupportsRefresh ;
        private boolean mSupportsSearch;
        protected VenuesAdapter(ItemsAdapterBase.IItemsProvider<VenueInfoHeader> itemsProvider) {
            super(VenuesActivity.this, R.layout.item_venue_msn, itemsProvider);
        }

        @Override
        public boolean supportsPaging() {
            // Paging continues only while the latest SearchVenueResult reports more items.
            return ((SearchVenueResult)mVenues.getData()).getHasMore();
        }

        @Override
        public boolean supportsRefresh() {
            return mSupportsRefresh;
        }
        public final void setSupportsRefresh(boolean supportsRefresh){
            this.mSupportsRefresh = supportsRefresh;
        }

        @Override
        public boolean supportsSearch() {
            return mSupportsSearch;
        }
        public final void setSupportsSearch(boolean supportsSearch){
            this.mSupportsSearch = supportsSearch;
        }

        /**
         * Stores the new search row and immediately wires its listeners, so the widget fields
         * always point at the latest inflated row.
         */
        @Override
        protected View createNewSearchItemView(ViewGroup parent) {
            mvSearchFrame = getLayoutInflater().inflate(R.layout.item_venue_search_msn,parent,false);
            OnSearchItemViewCreatedComplete();
            return mvSearchFrame;
        }

        @Override
        protected View createNormalNewView(int position, ViewGroup parent) {
            return getLayoutInflater().inflate(R.layout.item_venue_msn, parent, false);
        }

        @Override
        protected void fillNormalItemView(int position, View itemView, ViewGroup parent) {

            // Fills one recycled venue row; every view is looked up and type-checked before use.
            VenueInfoHeader item = (VenueInfoHeader) getItem(position);

            if (item != null) {
                // A venue has visitor info if any of its visitor title, visitors, last poster or
                // last content is non-null; this decides whether the info block or the address and
                // phone are shown.
                boolean hasVisitor = item.getVisitorsTitle() == null &&
                        item.getVisitors() == null &&
                        item.getLastPoster() == null &&
                        item.getLastContent() == null ? false : true;

                // venue icon
                View vIcon = itemView.findViewById(R.id.venue_item_icon);
                if (vIcon != null && vIcon instanceof ExtendedImageView) {
                    ((ExtendedImageView)vIcon).setImageRemoteUrl(item.getIcon(), null, VenuesActivity.this);
                }

                //venue name
                View vName = itemView.findViewById(R.id.venue_item_name);
                if (vName != null && vName instanceof TextView) {
                    ((TextView) vName).setText(item.getName());
                }

                // distance value
                View vDistance = itemView.findViewById(R.id.venue_item_distance);
                if (vDistance != null && vDistance instanceof TextView) {
                    ((TextView) vDistance).setText(item.getDistance());
                }

                //content info container
                View vContent = itemView.findViewById(R.id.venue_item_info_content);
                if (vContent != null && vContent instanceof LinearLayout) {
                    ((LinearLayout)vContent).setVisibility(hasVisitor ? View.VISIBLE : View.GONE);
                }
                //last post
                View vPost = itemView.findViewById(R.id.venue_item_info_post);
                if (vPost != null && vPost instanceof TextView) {
                    // Null poster or content become empty strings so the spannable conversion and
                    // the emptiness checks below work on text.
                    String lastPoster = item.getLastPoster() == null ? "" : item.getLastPoster();
                    String lastContent = item.getLastContent() == null ? "" : item.getLastContent();
                    SpannableStringBuilder ssb = new SpannableStringBuilder();

                    // Inline spans are sized at 90% of the TextView line height, e.g. a 40px line
                    // gives 36.
                    SpannableStringBuilder poster = SpannableTextTool.transToSpannable(
                            VenuesActivity.this, null, lastPoster, item.getLastPosterSpannable(),
                            (int) (0.9f * ((TextView) vPost).getLineHeight()), false, 1);
                    SpannableStringBuilder content = SpannableTextTool.transToSpannable(
                            VenuesActivity.this, null, lastContent, item.getLastContentSpannable(),
                            (int) (0.9f * ((TextView) vPost).getLineHeight()), false, 1);

                    //init poster item
                    if (!TextUtils.isEmpty(lastPoster)) {
                        // The poster is coloured as a link only when there is poster text.
                        poster.setSpan(new CustomTypefaceSpan(null, R.color.streamTextLink), 0, poster.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    ssb.append(poster);

                    //init content item
                    if (!TextUtils.isEmpty(content)) {
                        ssb.append(" ").append(content);
                    }


                    ((TextView)vPost).setText(ssb);
                    ((TextView)vPost).setVisibility((TextUtils.isEmpty(lastPoster) && TextUtils.isEmpty(lastContent))? View.GONE : View.VISIBLE);
                }

                //visitors title
                View vVistorTitle = itemView.findViewById(R.id.venue_item_info_visitor_title);
                if (vVistorTitle != null && vVistorTitle instanceof TextView) {
                    ((TextView) vVistorTitle).setText(item.getVisitorsTitle());
                }

              //visitors photo
                LinearLayout vVisitors = (LinearLayout) itemView.findViewById(R.id.venue_item_info_visitors);
                if (vVisitors != null && vVisitors instanceof LinearLayout) {
                    LinearLayout llVisitors = (LinearLayout)vVisitors;
                    // Rows are recycled, so old avatars must be removed or they would pile up
                    // across bindings.
                    llVisitors.removeAllViews();
                    VenueVisitor[] visitors = item.getVisitors();
                    if (visitors != null) {
                        // One inflated avatar view per visitor, in array order, added to the row.
                        for (VenueVisitor visitor : visitors) {
                            View vVisitor = getLayoutInflater().inflate(
                                    R.layout.view_visitor_venue_info_msn, vVisitors, false);
                            View vPhoto = vVisitor.findViewById(R.id.venue_item_visitor_content_photo);
                            if (vPhoto != null && vPhoto instanceof ExtendedImageView) {
                                ((ExtendedImageView)vPhoto).setImageRemoteUrl(visitor.getAvatar(),
                                        MsnConstants.Application.IMAGE_VENUES_VISITOR_EDGE, VenuesActivity.this);
                            }
                            llVisitors.addView(vVisitor);
                        }
                    }
                }

                //address
                View vAddress = itemView.findViewById(R.id.venue_item_address);
                if (vAddress != null && vAddress instanceof TextView) {
                    ((TextView) vAddress).setText(item.getAddress());
                    //if there is no visitor, address will display.
                    ((TextView) vAddress).setVisibility(!hasVisitor && !TextUtils.isEmpty(item.getAddress()) ?
                            View.VISIBLE : View.GONE);
                }

                //phones
                View vPhone = itemView.findViewById(R.id.venue_item_phone);
                if (vPhone != null && vPhone instanceof TextView) {

                    ((TextView) vPhone).setText(
                            item.getPhone() != null ?
                                item.getPhone().length == 0 ? null : item.getPhone()[0] :
                            null);
                    ((TextView) vPhone).setVisibility(item.getPhone() != null ?
                            (!hasVisitor && item.getPhone().length != 0) ?
                              View.VISIBLE :
                              View.GONE
                            :
                            View.GONE);
                }
            }
        }
    }

    /**
     * Background search bound to mVenues; results are merged by the base task and the header is
     * updated on success.
     */
    private class SearchVenueTask extends ItemsInvokerTaskBase<VenueInfoHeader,SearchVenueResult,VenueInfoHeader>{

        public SearchVenueTask(IRenderTypeInfo renderTypeInfo) {
            // Hands the base the progress viewer, the shared wrapper and the render info for this
            // run.
            super(VenuesActivity.this,loadingProgressViewer, mVenues, renderTypeInfo);
        }

        @Override
        protected SearchVenueResult doExecuteWithPaging(PagingInfo pg) throws Exception {
            // Current location as given by the location center's retriever.
            Location loc = MsnApplicationWithCenterHub.getInstance().getLocationCenter(VenuesActivity.this).getLocationRetriever().queryCurrentLocation(0);

            SearchVenueServiceInvoker svc  = new SearchVenueServiceInvoker(VenuesActivity.this);
            // selectedDistance must parse as a double.
            return svc.searchVenues(loc,selectedKeyword,getSelectedCategoryId(),Double.parseDouble(selectedDistance),pg);
        }
        @Override
        protected void onPostExecuteOk(SearchVenueResult result) {
           // Results of a task that was replaced or cleared leave the header untouched.
           if(this==runningTask){
               if(mvLocationContent!=null){
                   mvLocationContent.setText(result.getLocation());
               }

               //set distance
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                SpannableString distance = null;
                // A picked radius supplies its own icon and name; otherwise the default walking
                // icon and label are used.
                if(currentDistance!=null){
                   //distance text
                   distanceIcon.setBackgroundResource(currentDistance.getIconId());
                   distance = new SpannableString(currentDistance.getDisplayName());
               }else{

                   distanceIcon.setBackgroundResource(R.drawable.distance_by_foot);
                   distance = new SpannableString(MsnApplicationWithCenterHub.getInstance().getString(R.string.venue_diatance_five_hundred_meter));
               }
                final SpannableString range = new SpannableString(MsnApplicationWithCenterHub.getInstance().getString(R.string.venue_diatance_less));
                // The distance part gets a 12f typeface span and is followed by the unstyled
                // venue_diatance_less text.
                distance.setSpan(new CustomTypefaceSpan(null,0,12f), 0, distance.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssb.append(distance).append(range);
                distanceName.setText(ssb);
           }
        }
    }

    //endregion

    @Override
    public boolean backHandle() {
        boolean ret = isRefresh();
        if(!ret){


            // Whitespace-only text counts as empty and goes to the parent instead.
            if(mSearchContentEditText!=null && mSearchContentEditText.getText().toString().trim().length()>0){
                mSearchContentEditText.setText(null);
                mSearchContentEditText.clearFocus();
                hideSoftKeyBoard();
            }else{
                ((DashBoardActivity)this.getParent()).backToHomeIfReminder();
            }
        }
        return true;
    }

    /**
     * Leaves search mode if active, returning true only in that case. It clears the box, keyboard,
     * keyword and running task, then reloads data.
     */
    private boolean isRefresh(){
        boolean ret = false;
        if(isSearch){
            isSearch = false;
            ret = true;
            mSearchContentEditText.setText(null);
            mSearchContentEditText.clearFocus();
            hideSoftKeyBoard();
            selectedKeyword = null;
            if (runningTask != null) {
                // Nulling the task makes any later onPostExecuteOk from it fail the runningTask
                // check.
                runningTask.cancel();
                runningTask = null;
            }
           // Category counts as unchanged when both match, or when the snapshot was null and the
           // current value is "all"; distance needs an exact match.
           if(compareTo(beforeSerachSelecteCategory,selectedCategory,true)
                   && compareTo(beforeSerachSelectedDistance,selectedDistance,false)
                   ){
               // Unchanged filters restore the cached plain list; changed ones need a new request
               // through refresh.
               mVenues.importData(initVenues, MergableItemsWrapperBase.ImportKind.OVERWRITE);
           }else{
              refresh(null);
           }
        }
        return ret;
    }
}
