/*
 * Base for a full-screen search dialog with a text box that shows an autocomplete dropdown.
 * Subclasses supply the row layout, the view types, row creation and filling, and the background
 * query; the inner adapter forwards each of these to them. onStart inflates the search bar, wires
 * the cancel and clear buttons, builds the adapter, then opens the dropdown and the soft keyboard.
 * When the filter delivers results, changeResults replaces dropdownAdapterData, and the adapter's
 * item provider returns that field, so the dropdown shows the new list.
 */
package cn.telnolin.msn.modules.common;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.chat.tools.SearchFilter;
import cn.telnolin.msn.modules.chat.widgets.SearchAutoComplete;
import cn.telnolin.msn.modules.chat.widgets.SearchBar;

import java.util.List;

public abstract class SearchDialog<TItem> extends Dialog
        implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    /**
     * The given list is only the initial dropdown content; filter results replace it later.
     */
    public SearchDialog(Context context, List<TItem> dropdownAdapterData) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.dropdownAdapterData = dropdownAdapterData;
    }

    private List<TItem> dropdownAdapterData;
    private SearchAutoCompleteAdapter dropdownAdapter;
    private SearchAutoComplete autoCompleteView;
    private ImageView delIcon;

    /**
     * Posted rather than called directly, so the dropdown opens after onStart returns, when the
     * adapter set later in onStart is in place.
     */
    private Runnable showDropDownRunnable = new Runnable() {
        @Override
        public void run() {
            autoCompleteView.showDropDown();
        }
    };

    @Override
    public boolean onSearchRequested() {
        // Returning false declines the system search request while this dialog is open.
        return false;
    }

    /**
     * The content view is inflated again on every start, so the view fields always point at the
     * views currently shown.
     */
    @Override
    protected void onStart() {
        SearchBar view = (SearchBar) getLayoutInflater().
                inflate(R.layout.dialog_search_bar_msn, null);
        view.setSearchDialog(this);
        getWindow().setContentView(view);
        TextView cancelBtn = (TextView) findViewById(R.id.search_cancel_btn);
        cancelBtn.setOnClickListener(cancelBtnOnClickListener);
        delIcon = (ImageView) findViewById(R.id.search_delete_all_icon);
        delIcon.setOnClickListener(delIconOnClickListener);
        // The provider reads dropdownAdapterData each time obtainItems is called instead of
        // capturing the first list, so replacing the field in changeResults changes what the
        // adapter sees.
        dropdownAdapter =
                new SearchAutoCompleteAdapter(getContext(), getDropdownItemResId(),
                        new ItemsAdapterBase.IItemsProvider<TItem>() {
                            @Override
                            public List<TItem> obtainItems() {
                                return dropdownAdapterData;
                            }
                        });
        autoCompleteView = (SearchAutoComplete) view.findViewById(R.id.search_keyword);
        autoCompleteView.addTextChangedListener(textWatcher);
        autoCompleteView.setOnItemClickListener(this);
        autoCompleteView.setOnItemSelectedListener(this);
        // Although this is queued before setAdapter, it runs later, after the adapter has been
        // attached.
        autoCompleteView.post(showDropDownRunnable);
        autoCompleteView.setAdapter(dropdownAdapter);
        autoCompleteView.requestFocus();
        showSOftInputAfterLayout();
    }

    //toggles the soft keyboard on the UI thread after a short delay
    private void showSOftInputAfterLayout() {
        // The InputMethodManager is fetched on the calling thread and only used later on the UI
        // thread.
        final InputMethodManager inputManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 400 ms on a worker thread so the UI thread is not blocked. An
                    // interrupt only shortens the wait.
                    Thread.sleep(400);
                } catch (InterruptedException ignored) {
                }
                ThreadUtil.runOnUiThread(getContext(), new Runnable() {
                    @Override
                    public void run() {
                        // This toggles the keyboard rather than forcing it open, so the result
                        // depends on whether the keyboard is showing at this moment.
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
            }
        }).start();
    }

    //region Handlers of view components

    private View.OnClickListener cancelBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            InputMethodManager inputManager =
                    (InputMethodManager) getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden with the search field's window token before dismissing, so it
            // does not stay up after the dialog closes.
            inputManager.hideSoftInputFromWindow(autoCompleteView.getWindowToken(), 0);
            dismiss();
        }
    };

    private View.OnClickListener delIconOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the text fires the text watcher with an empty string, which also hides this
            // delete icon.
            autoCompleteView.setText(null);
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon shows only while the field has text. For example, typing "a" shows
            // it, and deleting back to "" hides it.
            if (TextUtils.equals(s, "")) {
                delIcon.setVisibility(View.GONE);
            } else {
                delIcon.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    //endregion

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }


    /**
     * The dialog registers itself as the autocomplete view's selection and click listener, so
     * subclasses handle dropdown choices here.
     */
    public abstract void onItemSelected(AdapterView<?> adapterView,
                                        View view,
                                        int i,
                                        long l);

    public abstract void onItemClick(AdapterView<?> adapterView,
                                     View view,
                                     int i,
                                     long l);


    /**
     * Adapter that forwards view creation, view types and binding to the enclosing dialog, and
     * acts as the client of SearchFilter.
     */
    public class SearchAutoCompleteAdapter extends ItemsAdapterBase<TItem>
            implements Filterable, SearchFilter.SearchFilterClient<TItem> {

        public SearchAutoCompleteAdapter(Context context,
                                         int tabViewResId,
                                         ItemsAdapterBase.IItemsProvider<TItem> itemsProvider) {
            super(context, tabViewResId, itemsProvider);
        }

        @Override
        protected View createNewView(int position, ViewGroup parent) {
            return SearchDialog.this.createNewView(position, parent);
        }

        @Override
        public int getItemViewType(int position) {
            return SearchDialog.this.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            // The count is fixed at two, so the subclass getItemViewType must return only 0 or 1
            // for every position.
            return 2;
        }

        @Override
        protected void fillItemView(int position, View itemView, ViewGroup parent) {
            SearchDialog.this.fillItemView(position, itemView, parent);
        }

        protected SearchFilter<TItem> searchFilter;

        @Override
        public Filter getFilter() {
            // The filter is created once on first request and reused afterwards.
            if (searchFilter == null) {
                searchFilter = new SearchFilter(this);
            }
            return searchFilter;
        }

        @Override
        public List<TItem> runQueryOnBackgroundThread(CharSequence constraint) {
            // Hands the typed constraint to the subclass query and returns its list as the
            // filter's results.
            return SearchDialog.this.runQueryOnBackgroundThread(constraint);
        }

        @Override
        public void changeResults(List results) {
            // Replaces the list the item provider returns, then notifies so the dropdown redraws
            // from the new results.
            SearchDialog.this.dropdownAdapterData = results;
            notifyDataSetChanged();
        }

    }

    public abstract void fillItemView(int position, View itemView, ViewGroup parent);

    /**
     * Must stay within 0..1 to match getViewTypeCount.
     */
    public abstract int getItemViewType(int position);

    /**
     * Layout resource id handed to the adapter when it is built in onStart.
     */
    public abstract int getDropdownItemResId();

    public abstract List<TItem> runQueryOnBackgroundThread(CharSequence constraint);

    public abstract View createNewView(int position, ViewGroup parent);


    public SearchAutoCompleteAdapter getDropdownAdapter() {
        return dropdownAdapter;
    }

    public void setDropdownAdapter(SearchAutoCompleteAdapter dropdownAdapter) {
        // Replaces the stored field only. onStart builds and attaches a new adapter each time the
        // dialog starts, which overrides a value set before then.
        this.dropdownAdapter = dropdownAdapter;
    }
}
