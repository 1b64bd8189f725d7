/*
 * Shows a web view that either loads a URL or renders supplied HTML, optionally under a pattern
 * layout with a header title. Callers start it through comeToMe or launchMe, which pack the
 * options into intent extras with createInputIntent. The constructor hooks a pre-apply-layout
 * listener that copies those extras back into fields through assignViews. createPatternLayoutInfo
 * reads usesPattern and the two title fields and render reads url and html, so both depend on that
 * copy having run.
 */
package cn.telnolin.shared.features.webbrowsers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.shared.activities.baseclasses.SharedWebActivityBase;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;

/**
 * @purpose common web viewer that loads a url or presents given html
 */
public class CommonWebViewerActivity 
	extends SharedWebActivityBase<DefaultNormalPatternLayoutInfo>
{
	//constants
	private static final String INTENT_EXTRA_USES_PATTERN = "uses_pattern";
	
	private static final String INTENT_EXTRA_URL = "url";
	protected String url;
	
	private static final String INTENT_EXTRA_HTML = "html";
	protected String html;
	
	private static final String INTENT_EXTRA_TITLE_RES = "title_res";
	/**
	 * Stays null when no title_res extra was sent, since createInputIntent only adds one for a
	 * non-null id.
	 */
	private Integer titleResId;
	
	private static final String INTENT_EXTRA_TITLE_TEXT = "title_text";
	private String titleText;
	
	//field
	private boolean usesPattern;
	
	//constructor
	public CommonWebViewerActivity()
	{
		//this
		this.addOnPreApplyLayoutListener(this,new ActivityBundleEventListenerBase()
		{
			@Override
			public void onEvent(
				IActivityExtender activity,
				StateEventArgs<Bundle> args)
			{
				// Extras are copied here, before the layout is applied, so code that reads the
				// fields afterwards sees the caller's values instead of defaults.
				CommonWebViewerActivity.this.assignViews();
			}
		});
	}

	//property
	@Override
	public Integer getLayoutResId()
	{
		return R.layout.activity_common_web_viewer_shared;
	}

	@Override
	public DefaultNormalPatternLayoutInfo createPatternLayoutInfo()
	{
		//define
		DefaultNormalPatternLayoutInfo ret = null;
		
		//choose
		if (this.usesPattern)
		{
			// Built only when usesPattern is true; otherwise the method returns null. Both side
			// navigations are null, and the header exposes both the title resource id and the
			// title text, either of which may be null.
			ret = new DefaultNormalPatternLayoutInfo()
			{
				
				@Override
				public DefaultNormalNavigationInfo getRightNavigation()
				{
					return null;
				}
				
				@Override
				public DefaultNormalNavigationInfo getLeftNavigation()
				{
					return null;
				}

				@Override
				public DefaultNormalHeaderInfo getHeaderInfo()
				{
					return new DefaultNormalHeaderInfo()
					{

						@Override
						public Integer getHeaderTextResId()
						{
							// Read at call time, so it reflects whatever assignViews stored.
							return CommonWebViewerActivity.this.titleResId;
						}

						@Override
						public String getHeaderTextString()
						{
							return CommonWebViewerActivity.this.titleText;
						}
						
					};
				}
				
			};
		}
		
		//return
		return ret;
	}

	@Override
	protected int getWebViewId()
	{
		return R.id.common_web;
	}

	//preapply layout handler
	private void assignViews()
	{
		//extra
		this.usesPattern = this.getIntent().getBooleanExtra(
			INTENT_EXTRA_USES_PATTERN,false);
		
		if (this.getIntent().hasExtra(INTENT_EXTRA_TITLE_RES))
		{
			// The default 0 is never used because hasExtra is checked first; a caller that passed
			// a null id leaves titleResId null.
			this.titleResId = this.getIntent().getIntExtra(
				INTENT_EXTRA_TITLE_RES,0);
		}
		
		this.titleText = this.getIntent().getStringExtra(
			INTENT_EXTRA_TITLE_TEXT);
		
		this.url = this.getIntent().getStringExtra(INTENT_EXTRA_URL);
		
		this.html = this.getIntent().getStringExtra(INTENT_EXTRA_HTML);
	}
	
	//render
	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(
		boolean isRefresh,
		IRenderTypeInfo renderTypeInfo)
	{
		//choose
		if (this.html == null)
		{
			// With no html extra, the page comes from url.
			this.getWebView().loadUrl(this.url);
		}
		else
		{
			// When html is present it is rendered with url as the base URL, so relative links in
			// the HTML resolve against it. No history URL is given.
			this.getWebView().loadDataWithBaseURL(
				url,
				this.html,
				"text/html",
				"UTF-8",
				null);
		}
		
		//return
		return null;
	}

	//method
	
	public static final void comeToMe(
		Context fromActivity,
		boolean usesPattern,
		Integer titleResId,
		String titleText,
		String url,
		String html)
	{
		// Public entry point that always targets this class; subclasses use the protected overload
		// with their own class.
		CommonWebViewerActivity.comeToMe(
			fromActivity,
			usesPattern,
			titleResId,
			titleText,
			url,
			html,
			CommonWebViewerActivity.class);
	}
	
	/**
	 * Starts the activity without expecting a result; context and cls are asserted non-null before
	 * the intent is built.
	 */
	protected static final void comeToMe(
		Context context,
		boolean usesPattern,
		Integer titleResId,
		String titleText,
		String url,
		String html,
		Class<? extends CommonWebViewerActivity> cls)
	{
		//assert
		ExceptionUtil.assertArgumentNotNull(context, "context");
		ExceptionUtil.assertArgumentNotNull(cls, "cls");
		
		//create intent
		Intent intent = createInputIntent(
			context,
			usesPattern,
			titleResId,
			titleText,
			url,
			html,
			cls);
		
		//begin
		context.startActivity(intent);
	}
	
	/**
	 * Builds the same intent as comeToMe but starts it for a result under requestCode, so it needs
	 * an Activity rather than a plain Context.
	 */
	protected static final void launchMe(
		int requestCode,
		Activity context,
		boolean usesPattern,
		Integer titleResId,
		String titleText,
		String url,
		String html,
		Class<? extends CommonWebViewerActivity> cls)
	{
		//assert
		ExceptionUtil.assertArgumentNotNull(context, "context");
		ExceptionUtil.assertArgumentNotNull(cls, "cls");
		
		//create intent
		Intent intent = createInputIntent(
			context,
			usesPattern,
			titleResId,
			titleText,
			url,
			html,
			cls);
		
		//begin
		context.startActivityForResult(intent,requestCode);
	}
	
	/**
	 * usesPattern, titleText and url are always put, even when null, while title_res and html are
	 * put only when non-null. Their absence therefore reads back as null in assignViews.
	 */
	private static final Intent createInputIntent(
		Context fromActivity,
		boolean usesPattern,
		Integer titleResId,
		String titleText,
		String url,
		String html,
		Class<? extends CommonWebViewerActivity> subActivityClass)
	{
		//create intent
		Intent ret = new Intent(fromActivity,subActivityClass);
		
		//put extra
		ret.putExtra(INTENT_EXTRA_USES_PATTERN, usesPattern);
		
		if (titleResId != null)
		{
			ret.putExtra(INTENT_EXTRA_TITLE_RES, titleResId.intValue());
		}
		
		ret.putExtra(INTENT_EXTRA_TITLE_TEXT, titleText);
		
		ret.putExtra(INTENT_EXTRA_URL, url);
		
		if (html != null)
		{
			ret.putExtra(INTENT_EXTRA_HTML, html);
		}
		
		//return
		return ret;
	}
}
