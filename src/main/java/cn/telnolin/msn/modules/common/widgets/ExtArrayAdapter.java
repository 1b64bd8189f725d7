/*
 * Supplies drop-down suggestions for a login-name field. When the typed text contains '@', it
 * offers email domains from a resource array that match the text after the last '@'. Otherwise, in
 * search mode only, it offers stored accounts that match the text. ArrayFilter builds the list off
 * the UI thread and swaps in a new item provider when it publishes. fillItemView then widens the
 * drop-down to the widest rendered entry. namePart is recorded during filtering and is reused both
 * to offset the drop-down and, by the click listener, to rebuild the full address.
 */
package cn.telnolin.msn.modules.common.widgets;

import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.utilities.routine.RoutinUtil;
import cn.telnolin.messaging.contacts.data.AccountItem;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

import java.util.ArrayList;
import java.util.List;

public class ExtArrayAdapter extends ItemsAdapterBase<String> implements
		Filterable {
	/**
	 * Domain list loaded from resources the first time filtering runs, then reused for every later
	 * query.
	 */
	private ArrayList<String> mOriginalValues;
	private ArrayFilter mFilter;
	private final Object mLock = new Object();
	/**
	 * Widest item measured since the last published result set; publishResults resets it to 0 so
	 * each new set is measured fresh.
	 */
	private int dropDownWidth = 0;
	/**
	 * Width saved just before that reset, so setDropDownWidth is called only when a newly measured
	 * maximum differs from it.
	 */
	private int oldDropDownWidth = 0;
	private AutoCompleteTextView nameView;
	private EditText passwordView;
	/**
	 * When true, text without '@' is matched against stored accounts; when false, such text yields
	 * no suggestions.
	 */
	private boolean search;
	/**
	 * Text up to and including the last '@', set by the filter on each query that contains '@'.
	 */
	private String namePart;

	public ExtArrayAdapter(AutoCompleteTextView name,
			final EditText passwordView) {
		this(name, passwordView, false);
	}

	public ExtArrayAdapter(AutoCompleteTextView name,
			final EditText passwordView, boolean search) {
		// The initial provider returns null, so the adapter has no real items until the first
		// filter results are published.
		super(
				name.getContext(),
				R.layout.item_login_name_dropdown_name_msn,
				new IItemsProvider<String>() {
					@Override
					public List<String> obtainItems() {
						return null;
					}
				});
		this.nameView = name;
		if (passwordView != null) {
			this.passwordView = passwordView;
		}
		this.nameView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (nameView.getText().toString().indexOf("@") < 0) {
					nameView.setText(namePart + nameView.getText().toString());
				}
				if (ExtArrayAdapter.this.passwordView != null) {
					ExtArrayAdapter.this.passwordView.setText(null);
				}
				// Moves the cursor to the end of the completed text.
				nameView.setSelection(nameView.getText().toString().length());
			}
		});
		this.search = search;
	}

	@Override
	protected void fillItemView(int position, View itemView, ViewGroup parent) {
		TextView orgTitle = (TextView) itemView
				.findViewById(R.id.auto_name);
		String orgTitleContent = getItem(position);
		if (orgTitleContent != null) {
			orgTitle.setText(orgTitleContent);
		}
		// Rendered text width plus horizontal padding, for example 120 + 8 + 8 = 136. The
		// drop-down only grows within one result set.
		int width = (int) Layout.getDesiredWidth(orgTitleContent,
				orgTitle.getPaint())
				+ orgTitle.getPaddingLeft()
				+ orgTitle.getPaddingRight();
		if (width > dropDownWidth) {
			dropDownWidth = width;
			if (oldDropDownWidth != dropDownWidth) {
				nameView.setDropDownWidth(dropDownWidth);
				oldDropDownWidth = 0;
			}
		}
	}

	@Override
	public Filter getFilter() {
		// A single filter is created lazily and reused for every query.
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			if (mOriginalValues == null) {
				synchronized (mLock) {
					String[] domains = MsnApplicationWithCenterHub.getInstance()
							.getResources()
							.getStringArray(R.array.account_email_domain_msn);
					mOriginalValues = new ArrayList<String>(
							ArrayUtil.convertToArrayList(domains));
				}
			}

			if (prefix != null && prefix.length() != 0) {
				// Uses lastIndexOf, so for "a@b@c" the domain fragment is "c" and namePart is
				// "a@b@".
				int pos = prefix.toString().lastIndexOf("@");
				if (pos < 0) {
					synchronized (mLock) {
						List<String> emails;
						if (search) {
							// Account suggestions replace the whole text, so they are not shifted
							// right.
							nameView.setDropDownHorizontalOffset(0);
							List<AccountItem> accounts = MsnApplicationWithCenterHub
									.getInstance()
									.getStorageCenter(
											RoutinUtil.getRoutine(getContext()))
									.getAccountStore()
									.searchAccounts(prefix.toString());
							emails = new ArrayList<String>(accounts.size());
							for (AccountItem item : accounts) {
								emails.add(item.getAccount());
							}
						} else {
							emails = new ArrayList<String>(0);
						}
						results.values = emails;
						results.count = emails.size();
					}
				} else {
					// Lowercased text after the '@'; for "Bob@Ex" pos is 3, prefixString is "ex"
					// and namePart is "Bob@".
					final String prefixString = prefix.toString().toLowerCase()
							.substring(pos + 1);
					namePart = prefix.toString().substring(0, pos + 1);
					// Shifts the drop-down by the pixel width of namePart so domains line up under
					// the text after '@'.
					nameView.setDropDownHorizontalOffset((int) Layout
							.getDesiredWidth(namePart, nameView.getPaint()));

					// An empty or blank domain fragment leaves the results at count 0, so
					// publishResults invalidates instead of showing anything.
					if (prefixString == null
							|| prefixString.trim().length() == 0) {
					} else {
						ArrayList<String> values = mOriginalValues;
						int count = values.size();

						final ArrayList<String> newValues = new ArrayList<String>(
								count);

						for (int i = 0; i < count; i++) {
							final String value = values.get(i);
							final String valueText = value.toString()
									.toLowerCase();
							// A domain that has already been typed exactly is not offered again.
							if (prefixString.equals(valueText)) {
								continue;
							} else if (valueText.startsWith(prefixString)) {
								newValues.add(value);
							} else {
								// Falls back to matching the start of any space-separated word in
								// the entry.
								final String[] words = valueText.split(" ");
								final int wordCount = words.length;

								for (int k = 0; k < wordCount; k++) {
									if (words[k].startsWith(prefixString)) {
										newValues.add(value);
										break;
									}
								}
							}
						}

						results.values = newValues;
						results.count = newValues.size();
					}
				}
			} else {
				// Empty input gives an empty list rather than every domain.
				synchronized (mLock) {
					results.values = new ArrayList<String>(0);
					results.count = 0;
				}
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				final FilterResults results) {
			// The adapter reads its items through the provider, so replacing the provider replaces
			// the whole list.
			setItemsProvider(new IItemsProvider<String>() {
				@Override
				public List<String> obtainItems() {
					return (List<String>) results.values;
				}
			});
			if (results.count > 0) {
				// Saves the current width and restarts measurement for the new items before
				// observers redraw.
				oldDropDownWidth = dropDownWidth;
				dropDownWidth = 0;
				notifyDataSetChanged();
			} else {
				// With no matches, observers are told the data is no longer valid instead of being
				// given an empty refresh.
				notifyDataSetInvalidated();
			}
		}
	}
}
