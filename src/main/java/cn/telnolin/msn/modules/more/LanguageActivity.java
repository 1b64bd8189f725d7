/*
 * Lets the user pick the app language from four list rows. After layout, initOriLocalePosition
 * finds the row matching the stored pending or applied locale, and initLanguageEntriesList fills a
 * single-choice list whose adapter marks that row until the user taps another. saveLanguageSetting
 * maps rows 0 to 3 to an empty string, Locale.CHINA, Locale.TRADITIONAL_CHINESE and Locale.US.
 * When the result differs from the applied locale it asks for confirmation, stores it as the
 * pending locale and runs RestartAction; otherwise it just closes the screen.
 */
package cn.telnolin.msn.modules.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnolin.framework.actions.ActionBase;
import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.action.RestartAction;
import cn.telnolin.msn.modules.common.widgets.CustomReminderDialog;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.misc.widgets.CheckableImageView;

import java.util.List;
import java.util.Locale;

public class LanguageActivity extends AdapterViewActivityBase<
	DefaultNormalPatternLayoutInfo,
	ListAdapter, 
	ItemsAdapterBase<String>, 
	ListView
	> {

	
    private ListView languageListView;
    /**
     * Row matching the stored locale when the screen opened, or null when that locale is none of
     * the four choices; the adapter uses it only until a row is checked.
     */
    private Integer oriPos;
    
    /**
     * initOriLocalePosition runs first because row rendering in the adapter reads oriPos.
     */
    public LanguageActivity() {
		addOnPostApplyLayoutListener(
				this, 
				new ActivityBundleEventListenerBase() {
					@Override
					public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
						initOriLocalePosition();
						initLanguageEntriesList();
					}
				});
	}
    
    @Override
    protected int getAdapterViewId() {
    	return R.id.language_entries_list;
    }
	
    /**
     * A pending locale takes precedence over the applied one. Example: with no pending locale and
     * "zh_TW" applied (Locale.TRADITIONAL_CHINESE.toString()), the result is row 2. A value
     * EmptyUtil counts as empty gives row 0, and "fr_FR" gives null, so no row is marked.
     */
    protected void initOriLocalePosition() {
    	String cfgLocale = MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getPendingLocale();
		if(cfgLocale==null) {
			cfgLocale = MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getApplyLocale();
		}
    	if(EmptyUtil.isEmpty(cfgLocale,true)) {
    		oriPos = 0;
    	} else if(cfgLocale.equals(Locale.CHINA.toString())) {
    		oriPos = 1;
    	} else if(cfgLocale.equals(Locale.TRADITIONAL_CHINESE.toString())) {
    		oriPos = 2;
    	} else if(cfgLocale.equals(Locale.US.toString())) {
    		oriPos = 3;
    	} else {
    		oriPos = null;
    	}
    }
    
    /**
     * The string array's order must match the row-to-locale mapping used here and in
     * saveLanguageSetting. Single-choice mode makes getCheckedItemPosition report the tapped row,
     * which both the adapter and saveLanguageSetting rely on.
     */
    protected void initLanguageEntriesList() {
    	languageListView = (ListView) findViewById(R.id.language_entries_list);
		if(languageListView!=null) {
	    	languageListView.setAdapter(
	    			new LanguageAdapter(
	    					ArrayUtil.convertToArrayList(
	    							MsnApplicationWithCenterHub.getInstance().getResources().getStringArray(R.array.more_language_entries)
	    							),
	    					languageListView
	    					)
    					);
	    	languageListView.setItemsCanFocus(false);
	    	languageListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		languageListView.setLongClickable(false);
	}
    
    @Override
    public Integer getLayoutResId() {
    	return R.layout.activity_more_language_msn;
    }
    
    @Override
    public Integer getNameResId() {
    	return R.string.action_activity_language_name_msn;
    }

    /**
     * Cancel on the left closes without saving; Save on the right runs saveLanguageSetting.
     */
    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
    	return new DefaultNormalPatternLayoutInfo() {
    		@Override
    		public DefaultNormalNavigationInfo getRightNavigation() {
    			return new DefaultNormalNavigationInfo() {
					@Override
					public View.OnClickListener getOnClickListener() {
						return new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								saveLanguageSetting();
							}
						};
					}
					
					@Override
					public Integer getTextResId() {
						return R.string.text_common_save_shared;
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
								finish();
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
					public Integer getHeaderTextResId() {
						return R.string.text_activity_language_title_msn;
					}
				};
			}
    	};
    }
    
    /**
     * The row preselected from oriPos is only drawn, not checked in the list, so saving without a
     * tap falls back to the pending locale. A null pending locale or a row past 3 leaves
     * localeToSet null, and the screen just closes. TextUtils.equals treats null and "" as
     * different, so row 0 with no applied locale still asks to restart, while row 3 with "en_US"
     * applied closes without a dialog.
     */
    protected void saveLanguageSetting() {
    	boolean needRestart = false;
    	
    	String localeToSet = null;
    	int position = languageListView.getCheckedItemPosition();
    	if(position != AdapterView.INVALID_POSITION) {
	    	switch(position) {
	    	case 0:
	    		localeToSet = "";
	    		break;
	    	case 1:
	    		localeToSet = Locale.CHINA.toString();
	    		break;
	    	case 2:
	    		localeToSet = Locale.TRADITIONAL_CHINESE.toString();
	    		break;
	    	case 3:
	    		localeToSet = Locale.US.toString();
	    		break;
			default:
				break;
	    	}
    	} else {
    		localeToSet = MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getPendingLocale();
    	}
    	
    	if(localeToSet!=null && !TextUtils.equals(localeToSet, MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getApplyLocale())) {
    		needRestart = true;
    	} else {
    		needRestart = false;
    	}
    	
    	if(needRestart) {
    		final String localeToSetF = localeToSet;
    		// The dialog is final so the restart callback can dismiss it once RestartAction calls
    		// back. The pending locale is stored before the restart runs, and the negative button
    		// only cancels the dialog.
    		final CustomReminderDialog dialog = new CustomReminderDialog(this);
        	dialog.setTitleRes(R.string.text_activity_language_restart_title_msn)
              .setContent(R.string.text_activity_language_restart_confirm_text_msn)
              .setPositiveButton(R.string.text_common_confirm_shared, 
            		  new View.OnClickListener() {
						@Override
						public void onClick(View v) {
			              	RestartAction action = new RestartAction(LanguageActivity.this);
			              	action.setCallback(new ActionBase.Callback() {
								@Override
								public void callback(ActionBase action) {
									dialog.dismiss();
								}
							});
			              	MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setPendingLocale(localeToSetF);
			            	action.executeAction(PredefinedActionSenderKind.BUTTON, true);
						}
					}
            		  )
              .setNegativeButton(R.string.text_common_cancel_shared, 
    		  new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		}
    		  )
              .show();
    	} else {
    		finish();
    	}
    }
    
    /**
     * Every close path, including Cancel and a save with no change, passes through here and plays
     * the bottom-out animation.
     */
    @Override
    public void finish() {
    	super.finish();
		overridePendingTransition(0, R.anim.animation_program_screen_bottom_out_msn);	
	}
    
    /**
     * Keeps the ListView so row binding can read the list's checked state.
     */
    private class LanguageAdapter extends ItemsAdapterBase<String> {
    	private ListView container;
    	
    	protected LanguageAdapter(List<String> items,ListView container) {
    		super(LanguageActivity.this, R.layout.item_more_radiobox_msn, items);
    		this.container=container;
    	}

		@Override
		protected void fillItemView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) convertView.findViewById(R.id.item_more_text);
			CheckableImageView checkableImageView = (CheckableImageView) convertView.findViewById(R.id.item_more_radiobox);
			String item = (String) getItem(position);
			if(item!=null) {
				textView.setText(item);
			}
			// Until any row is checked, the marker follows oriPos (for example, row 1 for a stored
			// "zh_CN"); after a tap it mirrors the list's own checked state.
			if(container.getCheckedItemPosition() != AdapterView.INVALID_POSITION) {
				checkableImageView.setChecked(container.isItemChecked(position));
			} else {
				checkableImageView.setChecked(oriPos!=null && oriPos==position);
			}
		}
    	
    }

    
    /**
     * Starts the screen and, when called from an activity, sets the bottom-in entry animation on
     * that activity's parent.
     */
    public static void comeToMe(Context context) {
    	Intent i = new Intent(context,LanguageActivity.class);
        context.startActivity(i);
        if(context instanceof Activity)
        	((Activity)context).getParent().overridePendingTransition(R.anim.animation_program_screen_bottom_in_msn, R.anim.animation_no_effect);
    }

}
