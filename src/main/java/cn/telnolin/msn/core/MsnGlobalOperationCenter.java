/*
 * Extends the shared operation center with this application's services: a sound tool, an
 * upgrade-point event, per-activity process registers, an optional start/stop action hook, a
 * holder for the unread-message view and a lazily built list of image effects. initialize runs the
 * base setup first and then creates the sound tool and the event handler, so the upgrade event
 * methods must not be used before it. The effect names are read from string resources on first
 * request and kept from then on.
 */
package cn.telnolin.msn.core;

import android.widget.ImageView;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.EventHandler;
import cn.telnolin.framework.utilities.event.EventListenerBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.common.action.ExitFromMenuRegister;
import cn.telnolin.msn.modules.common.register.NetworkReminderRegister;
import cn.telnolin.msn.modules.common.register.NotifictionChangedRegister;
import cn.telnolin.msn.modules.common.register.StatusChangedRegister;
import cn.telnolin.msn.modules.common.register.UpgradeReminderRegister;
import cn.telnolin.msn.modules.common.register.VolumeColtrolRegister;
import cn.telnolin.msn.modules.common.tools.SoundTool;
import cn.telnolin.shared.core.CommonGlobalOperationCenter;
import cn.telnolin.shared.suites.imagecaching.RemoteImageCache;
import cn.telnolin.shared.suites.imagecaching.RemoteImageOpener;
import cn.telnolin.shared.suites.imagecaching.RemoteImageRetrieverByUrl;

import java.util.LinkedHashMap;

public class MsnGlobalOperationCenter extends CommonGlobalOperationCenter
{
	public MsnGlobalOperationCenter(MsnApplicationWithCenterHub application)
	{
		super(application);
	}

	private SoundTool sound;

	@Override
	public void initialize()
	{
		super.initialize();
		this.sound = new SoundTool(MsnApplicationWithCenterHub.getInstance());
		// The handler is created with this center as owner and null for its other two arguments;
		// adding or removing upgrade listeners before this line runs throws a
		// NullPointerException.
		this.onUpgradePointEvent = new EventHandler<Object, EventArgs, EventListenerBase<Object, EventArgs>>(this, null, null);
	}

	@Override
	protected RemoteImageCache createRemoteImageCache()
	{
		return new RemoteImageCache(this, new RemoteImageOpener(this), new RemoteImageRetrieverByUrl());
	}

	@Override
	protected void initializePredefinedProcessRegisters()
	{
		// The base registers are added first, then these six in the listed order.
		super.initializePredefinedProcessRegisters();
		addActivityPredefinedProcessRegister(new StatusChangedRegister());
		addActivityPredefinedProcessRegister(new NotifictionChangedRegister());
		addActivityPredefinedProcessRegister(new VolumeColtrolRegister());
		addActivityPredefinedProcessRegister(new UpgradeReminderRegister());
		addActivityPredefinedProcessRegister(new ExitFromMenuRegister());
		addActivityPredefinedProcessRegister(new NetworkReminderRegister());
	}

	/**
	 * Optional hook set from outside; while it is null, startWithSign and shopWithSign do nothing.
	 */
	private IWithSignAction withSignAction;

	public IWithSignAction getWithSignAction()
	{
		return withSignAction;
	}

	public void setWithSignAction(IWithSignAction withSign)
	{
		this.withSignAction = withSign;
	}

	public void startWithSign()
	{
		if (withSignAction != null)
		{
			withSignAction.start();
		}
	}

	/**
	 * Counterpart of startWithSign: calls stop on the hook if one is set.
	 */
	public void shopWithSign()
	{
		if (withSignAction != null)
		{
			withSignAction.stop();
		}
	}

	public interface IWithSignAction
	{
		void start();
		void stop();
	}

	/**
	 * Keeps a reference to a view set by a caller so other code can reach it through this center;
	 * it is null until set.
	 */
	private ImageView unreadMessageSignImage;

	public ImageView getUnreadMessageSignImage()
	{
		return unreadMessageSignImage;
	}

	public void setUnreadMessageSignImage(ImageView unreadMessageSignImage)
	{
		this.unreadMessageSignImage = unreadMessageSignImage;
	}

	public SoundTool getSound()
	{
		return sound;
	}

	private EventHandler<Object, EventArgs, EventListenerBase<Object, EventArgs>> onUpgradePointEvent;

	public EventHandler<Object, EventArgs, EventListenerBase<Object, EventArgs>> getOnUpgradePointEvent()
	{
		return onUpgradePointEvent;
	}

	/**
	 * The host is passed on to the event handler together with the listener.
	 */
	public void addOnUpgradePointEvent(IDisposableHost host, EventListenerBase listener)
	{
		onUpgradePointEvent.addListener(host, listener);
	}

	public void removeOnUpgradePointEvent(IDisposableHost host, EventListenerBase listener)
	{
		onUpgradePointEvent.removeListener(listener);
	}

	private LinkedHashMap<String, String> effects;

	/**
	 * Keys are effect parameter strings and values are display names; the null key stands for the
	 * unmodified image, and LinkedHashMap both accepts it and keeps it first in iteration.
	 */
	private LinkedHashMap<String, String> buildImageEffects()
	{
		LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();
		ret.put(null, ApplicationWithCenterHub.getInstance().getString(R.string.text_image_effect_original));
		ret.put("effect=sifang_jp_sweet", ApplicationWithCenterHub.getInstance().getString(R.string.text_image_effect_jp_sweet));
		ret.put("effect=sifang_jp_cool", ApplicationWithCenterHub.getInstance().getString(R.string.text_image_effect_jp_cool));
		ret.put("effect=sifang_jp_sun", ApplicationWithCenterHub.getInstance().getString(R.string.text_image_effect_jp_sun));
		ret.put("effect=sifang_lomo_greenish", ApplicationWithCenterHub.getInstance().getString(R.string.text_image_effect_lomo_greenish));
		ret.put("effect=sifang_lomo_recall", ApplicationWithCenterHub.getInstance().getString(R.string.text_image_effect_lomo_recall));
		ret.put("effect=sifang_lomo_Leaf", ApplicationWithCenterHub.getInstance().getString(R.string.text_image_effect_lomo_Leaf));
		ret.put("effect=sifang_retro_recall", ApplicationWithCenterHub.getInstance().getString(R.string.text_image_effect_retro_recall));
		ret.put("effect=sifang_retro_yellow", ApplicationWithCenterHub.getInstance().getString(R.string.text_image_effect_retro_yellow));
		ret.put("effect=sifang_retro_forest", ApplicationWithCenterHub.getInstance().getString(R.string.text_image_effect_retro_forest));
		ret.put("effect=sifang_hdr", ApplicationWithCenterHub.getInstance().getString(R.string.text_image_effect_hdr));
		ret.put("effect=sifang_hdrpro", ApplicationWithCenterHub.getInstance().getString(R.string.text_image_effect_hdrpro));
		ret.put("effect=sifang_stormbw", ApplicationWithCenterHub.getInstance().getString(R.string.text_image_effect_stormbw));
		return ret;
	}

	/**
	 * Built once under this object's lock and then reused, so the names reflect the string
	 * resources as they were at the first call.
	 */
	public final synchronized LinkedHashMap<String, String> getImageEffects()
	{
		if (effects == null)
		{
			effects = buildImageEffects();
		}
		return effects;
	}
}
