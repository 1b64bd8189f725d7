/*
 * Shows one venue's details as a header above a list of its stream items and offers check-in,
 * route, call, share and map actions. The venue id comes from the launching intent and is read in
 * initVars before the layout is applied; render then starts RetrieveVenueDetailsTask, which stores
 * the fetched result in mVenueDetailResult and feeds items into mStream. mStream's hooks bind the
 * header view once, switch between the empty-stream message and the list, and create the
 * StreamAdapter on demand. The action handlers do nothing until a result has arrived, and a
 * completed check-in triggers a refresh.
 */
package cn.telnolin.msn.modules.venue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityResultHandlerListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.framework.wizards.WizardBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerByLoading;
import cn.telnolin.msn.modules.stream.action.CommentStreamItemAction;
import cn.telnolin.msn.modules.stream.adapters.StreamAdapter;
import cn.telnolin.msn.modules.stream.data.contracts.StreamItem;
import cn.telnolin.msn.modules.venue.action.SendEmailAction;
import cn.telnolin.msn.modules.venue.action.SendSmsAction;
import cn.telnolin.msn.modules.venue.data.api.VenueDetailServiceInvoker;
import cn.telnolin.msn.modules.venue.data.contracts.RetrieveVenueDetailResult;
import cn.telnolin.shared.actions.DialAction;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.actions.ViewUriAction;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.features.filters.CommonSelectionDialogWizard;
import cn.telnolin.shared.features.filters.FilterTypeKind;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsInvokerInfo;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsInvokerTaskBase;
import cn.telnolin.shared.suites.itemsbehaviors.MergableItemsWrapper;
import cn.telnolin.shared.suites.itemsbehaviors.MergableItemsWrapperBase;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;
import cn.telnolin.shared.suites.misc.data.KeyTextPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VenueDetailActivity extends
		AdapterViewActivityBase<DefaultNormalPatternLayoutInfo, ListAdapter, ItemsAdapterBase<StreamItem>, ListView> {
	/**
	 * Map query template used for shared content when the venue has no address; both placeholders
	 * receive the latitude and longitude.
	 */
	private static final String ADDRESS_MAP_URL = "http://maps.google.com/maps?q=%s+%s";
	private static final String COLON_SPACE = ": ";
	private static final String REQUEST_FORMAT = "http://maps.google.com/maps/api/staticmap?center=%s&zoom=18&maptype=roadmap&markers=color:red|%s&mobile=true&sensor=true";
	/**
	 * Keys of the two share choices; the selection dialog returns one of these strings and
	 * sendVenue branches on it.
	 */
	private static final String SEND_VENUE_BY_SMS_KEY_ID = "sms";
	private static final String SEND_VENUE_BY_EMAIL_KEY_ID = "email";
	/**
	 * Intent extra holding the venue id as an int, written by comeToMe and read by initVars.
	 */
	public static final String INTENT_EXTRA_KEY_VENUE_ID = "vid";

	/**
	 * Venue id used for every service call and log message; if the extras lack this key, getInt
	 * yields 0.
	 */
	private int vid;
	private VenueDetailBinder mDetailBinder;
	// replace this by loader adapter if you need.
	private MergableItemsWrapper<StreamItem, RetrieveVenueDetailResult> mStream;
	/**
	 * Header view bound from the first result; it stays null until loadHeader succeeds, and
	 * onPreImportData relies on that to bind it only once.
	 */
	private View mvVenueDetail;
	/**
	 * Latest venue result, set in onExecuteOk; null until the first fetch succeeds, which every
	 * action handler checks first.
	 */
	private RetrieveVenueDetailResult mVenueDetailResult;
	/**
	 * Set after a completed check-in so the refresh it triggers does not try to bind the header
	 * again.
	 */
	private boolean mReload = false;

	public VenueDetailActivity() {
		// initVars must run before the layout is applied, since render and the task constructor
		// use mStream and vid.
		addOnPreApplyLayoutListener(this, new ActivityBundleEventListenerBase() {

			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> e) {
				initVars();
			}
		});
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_venue_detail_msn;
	}

	@Override
	public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
		return new DefaultNormalPatternLayoutInfo() {

			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo() {

					@Override
					public Integer getHeaderTextResId() {
						return R.string.text_activity_venues_detail_title_msn;
					}

					@Override
					public View.OnClickListener getHeaderOnClickListener() {
						return new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Tapping the title scrolls back to the top of the list, where the
								// venue header sits; before an adapter exists there is nothing to
								// scroll.
								if (getAdapter() != null) {
									((ListView) getAdapterView()).setSelection(0);
								}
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
								VenueDetailActivity.this.finish();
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
			public DefaultNormalNavigationInfo getRightNavigation() {
				return new DefaultNormalNavigationInfo() {

					@Override
					public Integer getTextResId() {
						return R.string.text_activity_venues_detail_map_msn;
					}

					@Override
					public View.OnClickListener getOnClickListener() {
						return new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								loadMap();
							}
						};
					}
				};
			}
		};
	}

	@Override
	protected int getAdapterViewId() {
		return R.id.venue_detail_list;
	}

	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean loadpaging,
			IRenderTypeInfo renderTypeInfo) {
		// Each render, including refreshes and paging requests, starts a new task; the returned
		// register lets the base class follow its status.
		RetrieveVenueDetailsTask task = new RetrieveVenueDetailsTask(renderTypeInfo);
		task.execute();
		return task.getStatusUpdatorRegister();
	}

	private void initVars() {
		vid = getIntent().getExtras().getInt(INTENT_EXTRA_KEY_VENUE_ID);
		mDetailBinder = new VenueDetailBinder(this);
		// The wrapper holds the merged stream items and the last result; the two hooks below
		// connect it to this activity's views.
		mStream = new MergableItemsWrapper<StreamItem, RetrieveVenueDetailResult>(StreamItem.class) {

			@Override
			protected ItemsAdapterBase<StreamItem> getCorrespondingAdapter() {
				// Reuses the adapter already set on the list; only the first call creates a
				// StreamAdapter, with refresh turned off, and installs it.
				ItemsAdapterBase<StreamItem> ret = (ItemsAdapterBase<StreamItem>) VenueDetailActivity.this.getAdapter();
				if (ret == null) {
					ret = new StreamAdapter(VenueDetailActivity.this, getItemsProvider());
					((StreamAdapter) ret).setSupportsRefresh(false);
					VenueDetailActivity.this.setAdapter(ret);
				}
				RetrieveVenueDetailResult data = getData();
				// Paging stays on only while the latest result reports more items, so the list
				// stops asking for pages once getHasMore is false.
				if (data != null) {
					((StreamAdapter) ret).setSupportsPaging(data.getHasMore());
				}
				return ret;
			}

			@Override
			protected void onPreImportData(RetrieveVenueDetailResult newData,
					MergableItemsWrapperBase.ImportKind type) {
				// The header is bound only on the first load: after a check-in mReload blocks it,
				// and once mvVenueDetail exists it is not added a second time. The empty-stream
				// check runs on every import.
				if (!mReload && mvVenueDetail == null)

					loadHeader();
				isLoadNoStreamLayout();
			};

		};

	}

	/**
	 * Binds mVenueDetailResult into a header view, adds it as the list header, then wires each
	 * action view; a view missing from the layout or of an unexpected type simply gets no
	 * listener.
	 */
	private void loadHeader() {
		// inflate header info
		mvVenueDetail = mDetailBinder.bindData(mVenueDetailResult, null, false);
		// If binding yields no view, nothing is attached and onPreImportData will try again on the
		// next import unless mReload is set.
		if (mvVenueDetail != null) {
			getAdapterView().addHeaderView(mvVenueDetail);
		} else {
			return;
		}
		// check in
		View vCheckin = mvVenueDetail.findViewById(R.id.venue_info_checkin);
		if ((vCheckin != null) && (vCheckin instanceof Button)) {
			((Button) vCheckin).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkIn();
				}
			});
		}
		// check route
		View vCheckRoute = mvVenueDetail.findViewById(R.id.venue_action_check_route);
		if ((vCheckRoute != null) && (vCheckRoute instanceof LinearLayout)) {
			vCheckRoute.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkRoute();
				}
			});
		}

		// call
		View vCallVenue = mvVenueDetail.findViewById(R.id.venue_action_call_venue);
		if ((vCallVenue != null) && (vCallVenue instanceof LinearLayout)) {
			vCallVenue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callVenue();
				}
			});
		}
		// send Venue
		View vSendVenue = mvVenueDetail.findViewById(R.id.venue_action_send_venue);
		if ((vSendVenue != null) && (vSendVenue instanceof LinearLayout)) {
			vSendVenue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendVenue();
				}
			});
		}
	}

	/**
	 * Shows a randomly chosen empty-stream message when the fetched venue has no stream items,
	 * otherwise hides that panel and lets the list fill its parent with a white background. With
	 * no result yet it takes the second branch.
	 */
	private void isLoadNoStreamLayout() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.venue_detail_stream_empty_layout);
		if (mVenueDetailResult != null
				&& (mVenueDetailResult.getStream() == null || mVenueDetailResult.getStream().length <= 0)) {
			// Random no stream info into ui.
			Map<Integer, String[]> noStreamTexts = new HashMap<Integer, String[]>();
			noStreamTexts.put(0, getResources().getStringArray(R.array.venue_detail_no_stream_text1));
			noStreamTexts.put(1, getResources().getStringArray(R.array.venue_detail_no_stream_text2));
			noStreamTexts.put(2, getResources().getStringArray(R.array.venue_detail_no_stream_text3));
			noStreamTexts.put(3, getResources().getStringArray(R.array.venue_detail_no_stream_text4));

			layout.setVisibility(View.VISIBLE);
			// Math.random() is in [0, 1), so with four entries the index runs 0 to 3; for example
			// 0.6 * 4 = 2.4 truncates to 2, picking the third array.
			int random = (int) (Math.random() * noStreamTexts.size());
			String[] displayText = noStreamTexts.get(random);

			TextView text1 = (TextView) findViewById(R.id.venue_detail_empty_text1);
			// Each chosen array must hold at least two strings; a third one is shown only when
			// present.
			text1.setText(displayText[0]);
			TextView text2 = (TextView) findViewById(R.id.venue_detail_empty_text2);
			text2.setText(displayText[1]);
			if (displayText.length > 2) {
				TextView text3 = (TextView) findViewById(R.id.venue_detail_empty_text3);
				text3.setText(displayText[2]);
			}
		} else {
			layout.setVisibility(View.GONE);

			// Reset list view.
			ViewGroup.LayoutParams params = getAdapterView().getLayoutParams();
			params.height = ViewGroup.LayoutParams.FILL_PARENT;
			getAdapterView().setLayoutParams(params);
			getAdapterView().setBackgroundColor(Color.WHITE);
		}

	}

	// 36205 is the request code used for the check-in screen
	private ActivityResultHandlerListenerBase onCheckinCompleted = new ActivityResultHandlerListenerBase(
			36205, Activity.RESULT_OK) {

		@Override
		public void handleActivityResult(IActivityExtender activity, int requestCode, int resultCode, Intent data) {
			// Only a successful check-in reloads; mReload is set first so the refresh keeps the
			// existing header.
			if (resultCode == Activity.RESULT_OK) {
				mReload = true;
				refresh(ItemsInvokerInfo.createInfoForRefresh(null));
			}
		}
	};

	private void checkIn() {
		if (mVenueDetailResult != null) {
			try {
				// The handler is registered before launching so the check-in result reaches
				// onCheckinCompleted.
				registerResultHandler(this, onCheckinCompleted);
				CheckinActivity.launchMe(this, 36205,
						mVenueDetailResult.getId(), mVenueDetailResult.getName(), getResources().getString(R.string.text_activity_checkin_venue_title_msn),
						getResources().getString(R.string.text_activity_checkin_venue_update_msn), true);
			} catch (Exception e) {
				LogUtil.e(this, e, "check in venue to [%s] failed", vid);
			}
		}
	}

	private void checkRoute() {
		if (mVenueDetailResult != null) {
			// Opens directions to the venue; %g prints each coordinate with six significant
			// digits, so 121.473701 becomes 121.474.
			Uri uri = Uri.parse(StringUtil.formatInvariant("http://maps.google.com/maps?f=d&daddr=%g,%g", mVenueDetailResult.getLatitude(), mVenueDetailResult.getLongitude()));
			ViewUriAction action = new ViewUriAction(this);
			action.executeAction(R.string.text_activity_venues_detail_check_route_msn, uri,
					R.string.text_activity_venues_detail_check_route_msn);
		}
	}

	private void callVenue() {
		if (mVenueDetailResult != null) {
			try {
				// A single number is dialed directly; two or more open a selection dialog whose
				// first selected key is dialed. A null or empty phone list ends in an exception
				// that the catch below only logs.
				String[] phones = mVenueDetailResult.getPhones();
				KeyTextPair[] phoneArray = new KeyTextPair[phones.length];
				for (int i = 0; i < phones.length; i++) {
					// Each number serves as both key and display text, so the key returned by the
					// dialog is the number to dial.
					phoneArray[i] = new KeyTextPair(phones[i], phones[i]);
				}
				final ArrayList<KeyTextPair> arrays = ArrayUtil.convertToArrayList(phoneArray);
				if (arrays.size() > 1) {
					final CommonSelectionDialogWizard sfww = new CommonSelectionDialogWizard(this, arrays,
							FilterTypeKind.NONE, null, null,
							R.string.text_activity_venues_detail_phones_selection_title_msn);
					sfww.setCallback(new WizardBase.IWizardCallback() {
						@Override
						public void callback(int result) {
							if (result == Activity.RESULT_OK) {
								List<String> retKeys = sfww.getSelectedKeys();
								String ret = null;
								// Only the first selected key is used; an empty selection dials
								// nothing.
								if (retKeys.size() > 0) {
									ret = retKeys.get(0);
								}
								if (ret != null) {
									call(ret);
								}
							}
						}
					});
					sfww.start();
				} else {
					call(arrays.get(0).getKey());
				}
			} catch (Exception e) {
				LogUtil.e(this, e, "call venue to [%s] failed", vid);
			}
		}
	}

	/**
	 * Hands the number to DialAction; both resource ids passed are the phone selection title
	 * string.
	 */
	private void call(String tel) {
		DialAction action = new DialAction(this);
		action.executeAction(R.string.text_activity_venues_detail_phones_selection_title_msn, tel,
				R.string.text_activity_venues_detail_phones_selection_title_msn);
	}

	private void sendVenue() {
		if (mVenueDetailResult != null) {
			try {
				// The dialog shows the two localized labels and returns the matching key constant.
				KeyTextPair[] choices = { new KeyTextPair(SEND_VENUE_BY_SMS_KEY_ID, getResources().getString(
						R.string.text_activity_venues_detail_send_venue_sms_msn)), new KeyTextPair(
						SEND_VENUE_BY_EMAIL_KEY_ID, getResources().getString(
						R.string.text_activity_venues_detail_send_venue_email_msn)) };
				final ArrayList<KeyTextPair> arrays = ArrayUtil.convertToArrayList(choices);
				final CommonSelectionDialogWizard sfww = new CommonSelectionDialogWizard(this, arrays,
						FilterTypeKind.NONE, null, null, R.string.text_activity_venues_detail_send_venue_msn);
				sfww.setCallback(new WizardBase.IWizardCallback() {
					@Override
					public void callback(int result) {
						if (result == Activity.RESULT_OK) {
							List<String> retKeys = sfww.getSelectedKeys();
							String ret = null;
							if (retKeys.size() > 0) {
								ret = retKeys.get(0);
							}
							if (ret != null) {
								// Branches to the SMS or email sender by the selected key; any
								// other key does nothing.
								if (ret == SEND_VENUE_BY_SMS_KEY_ID) {
									sendVenuebySms();
								} else if (ret == SEND_VENUE_BY_EMAIL_KEY_ID) {
									sendVenueByEmail();
								}
							}
						}
					}
				});
				sfww.start();
			} catch (Exception e) {
				LogUtil.e(this, e, "send venue to [%s] failed", vid);
			}
		}
	}

	private void loadMap() {
		if (mVenueDetailResult != null) {
			// Builds a map query pinned at the venue coordinates, with the venue name in
			// parentheses as the label; like checkRoute it does nothing before the first result
			// arrives.
			String url = StringUtil.formatInvariant("http://maps.google.com/maps?q=%g,%g+(%s)&iwloc=A", mVenueDetailResult.getLatitude(), mVenueDetailResult.getLongitude(), mVenueDetailResult.getName());
			Uri uri = Uri.parse(url);
			ViewUriAction action = new ViewUriAction(this);
			action.executeAction(R.string.text_activity_venues_detail_map_msn, uri,
					R.string.text_activity_venues_detail_map_msn);
		}
	}

	/**
	 * Only reached from sendVenue's dialog, which runs after mVenueDetailResult was checked, so
	 * setContent can read it.
	 */
	private void sendVenuebySms() {
		SendSmsAction action = new SendSmsAction(this);
		action.executeAction(PredefinedActionSenderKind.BUTTON, setContent());
	}

	private void sendVenueByEmail() {
		SendEmailAction action = new SendEmailAction(this);
		action.executeAction(PredefinedActionSenderKind.BUTTON, setSubject(), setContent());
	}

	private String setSubject() {
		return mVenueDetailResult.getName();
	}

	/**
	 * Builds the shared text: the name, an address line, and a phone line only when phones exist.
	 * Without an address, the address line falls back to ADDRESS_MAP_URL filled with the
	 * coordinates via %s, e.g. 31.2 and 121.4 give q=31.2+121.4. Two phones appear joined as "a;
	 * b".
	 */
	private String setContent() {
		StringBuilder sb = new StringBuilder();
		sb.append(mVenueDetailResult.getName()).append("\n");
		if (!TextUtils.isEmpty(mVenueDetailResult.getAddress())) {
			sb.append(getResources().getString(R.string.text_activity_venues_detail_send_venue_content_address_msn)).append(COLON_SPACE).append(mVenueDetailResult.getAddress()).append("\n");
		} else {
			sb.append(getResources().getString(R.string.text_activity_venues_detail_send_venue_content_address_msn)).append(COLON_SPACE).append(StringUtil.formatInvariant(ADDRESS_MAP_URL, mVenueDetailResult.getLatitude(), mVenueDetailResult.getLongitude())).append("\n");
		}
		if (mVenueDetailResult.getPhones() != null && mVenueDetailResult.getPhones().length > 0) {
			String phones = ArrayUtil.convertToString(mVenueDetailResult.getPhones(), "; ");
			sb.append(getResources().getString(R.string.text_activity_venues_detail_send_venue_content_phone_msn)).append(COLON_SPACE).append(phones).append("\n");
		}
		return sb.toString();
	}

	@Override
	protected void onListItemClick(ListView parent, View itemView, int position, long id) {
		// Position 0 is treated as the venue header and ignored; other positions are shifted by
		// one, so list position 3 comments on adapter item 2.
		if (position != 0) {
			super.onListItemClick(parent, itemView, position, id);
			CommentStreamItemAction action = new CommentStreamItemAction(this);
			action.executeAction(PredefinedActionSenderKind.LISTVIEW, ((ItemsAdapterBase<StreamItem>) getAdapter())
					.getItem(position - 1));
		}
	}

	private class RetrieveVenueDetailsTask extends
			ItemsInvokerTaskBase<StreamItem, RetrieveVenueDetailResult, StreamItem> {

		protected RetrieveVenueDetailsTask(IRenderTypeInfo renderTypeInfo) {
			// Progress is shown through a loading view, and fetched items are merged into mStream.
			super(VenueDetailActivity.this, new TaskProgressViewerByLoading(false), mStream, renderTypeInfo);
		}

		@Override
		protected RetrieveVenueDetailResult doExecuteWithPaging(PagingInfo pg) throws Exception {
			VenueDetailServiceInvoker invoker = new VenueDetailServiceInvoker(VenueDetailActivity.this);
			// Fetches the venue details and the requested page of its stream for vid.
			return invoker.searchVenueDetail(vid, pg);
		}

		@Override
		protected void onExecuteOk(RetrieveVenueDetailResult result) {
			// Stored before super.onExecuteOk so that anything it runs, such as the header and
			// empty-stream hooks, reads this result.
			mVenueDetailResult = result;
			super.onExecuteOk(result);
		}

	}

	/**
	 * Starts the detail screen for venue id fromId; a null context fails the argument check before
	 * any intent is built.
	 */
	public static void comeToMe(Context context, int fromId) {
		ExceptionUtil.assertArgumentNotNull(context, "context");
		Intent intent = new Intent(context, VenueDetailActivity.class);
		intent.putExtra(INTENT_EXTRA_KEY_VENUE_ID, fromId);
		context.startActivity(intent);
	}

}
