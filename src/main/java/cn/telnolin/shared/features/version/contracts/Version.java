/*
 * Holds a version-check reply: whether the app is current, update text and title, a mandatory
 * flag, a download URL, a reminder count, a version name and a verify code. @JsonSetter maps the
 * snake_case JSON keys onto the setters, while unannotated setters bind under their bean names.
 * Setting text also parses it into a link-aware spannable kept in textSpannable.
 */
package cn.telnolin.shared.features.version.contracts;

import cn.telnolin.msn.modules.common.tools.MsnLinkSpannable;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonSetter;

public class Version
	implements Serializable
{
	//serial UID
	private static final long serialVersionUID = 2599834102674527042L;
	
	//field
	//verify code
	private String verifyCode;
	private boolean upToDate;
	private String text;
	private String title;
	private boolean mandatory;
	private String updateUrl;
	private int reminderCount;
	private String name;
	private MsnLinkSpannable textSpannable;
	
	/**
	 * JSON binding needs this empty constructor, because it creates a blank instance and then
	 * calls the setters.
	 */
	public Version(){}

	//construcor
	public Version(
			boolean upToDate,
			String text,
			String title,
			boolean mandatory,
			String updateUrl,
			int reminderCount,
			String name,
			String verifyCode
			)
	{
		//field
		this.upToDate = upToDate;
		// The constructor assigns text directly, so textSpannable stays null unless setText is
		// called later.
		this.text = text;
		this.title = title;
		this.mandatory = mandatory;
		this.updateUrl = updateUrl;
		this.reminderCount = reminderCount;
		this.name = name;
		this.verifyCode = verifyCode;
	}
	
	//property
	public final boolean isUpToDate()
	{
		return this.upToDate;
	}
	
	@JsonSetter("up_to_date")
	public final void setUpToDate(boolean upToDate)
	{
		this.upToDate = upToDate;
	}
	
	public final String getText()
	{
		return this.text;
	}
	
	public final void setText(String text)
	{
		this.text = text;
		// Text is re-parsed on every setText, so textSpannable matches the latest text set through
		// this method.
		this.textSpannable = SpannableTextTool.parseToSpannableConfig(getText(),false,null);
	}
	
	public MsnLinkSpannable getTextSpannable()
	{
		return this.textSpannable;
	}
	
	public final String getTitle()
	{
		return this.title;
	}
	
	public final void setTitle(String title)
	{
		this.title = title;
	}
	
	public final boolean isMandatory()
	{
		return this.mandatory;
	}
	
	public final void setMandatory(boolean mandatory)
	{
		this.mandatory = mandatory;
	}
	
	public final String getUpdateUrl()
	{
		return this.updateUrl;
	}
	
	@JsonSetter("update_url")
	public final void setUpdateUrl(String updateUrl)
	{
		this.updateUrl = updateUrl;
	}
	
	public final int getReminderCount()
	{
		return this.reminderCount;
	}
	
	/**
	 * The JSON key is remind_count, which differs from the field name.
	 */
	@JsonSetter("remind_count")
	public final void setReminderCount(int reminderCount)
	{
		this.reminderCount = reminderCount;
	}
	
	public final String getName()
	{
		return this.name;
	}
	
	@JsonSetter("version")
	public final void setName(String name)
	{
		this.name = name;
	}
	public String getVerifyCode() {
		return verifyCode;
	}

	@JsonSetter("verify_code")
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	
	
}
