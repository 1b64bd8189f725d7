/*
 * Holds startup data fetched from the server (gender options, venue categories and version info)
 * plus this application's contact cache, all guarded by the object's own lock. getGenders and
 * getVenueCategories call ensureRomteDataConfigInitialize, which loads the data on first use;
 * getVersion and getGenderIconWithKey only read what is already loaded. clearResourceData resets
 * all three, so the next loading getter fetches them again.
 */
package cn.telnolin.msn.core;

import android.text.TextUtils;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.messaging.contacts.data.AccountItem;
import cn.telnolin.messaging.core.MessagingDataCenter;
import cn.telnolin.msn.backend.MsnContactCache;
import cn.telnolin.msn.modules.home.data.api.StartupDataServiceInvoker;
import cn.telnolin.msn.modules.home.data.contracts.StartupDataRequest;
import cn.telnolin.msn.modules.home.data.contracts.StartupDataResult;
import cn.telnolin.msn.modules.venue.data.contracts.VenueCategory;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.features.version.contracts.Version;
import cn.telnolin.shared.features.version.contracts.VersionRequest;
import cn.telnolin.shared.suites.misc.data.KeyTextPairWithIcon;

public class MsnDataCenter extends MessagingDataCenter
{
	public MsnDataCenter(ApplicationWithCenterHub application)
	{
		super(application);
	}

	private KeyTextPairWithIcon[] genders;

	/**
	 * Can throw whatever the remote load throws; taking the lock again inside
	 * ensureRomteDataConfigInitialize does not block because Java monitors are reentrant.
	 */
	public synchronized KeyTextPairWithIcon[] getGenders() throws Exception
	{
		ensureRomteDataConfigInitialize();
		return genders;
	}
	
	public synchronized void setGenders(KeyTextPairWithIcon[] genders)
	{
		this.genders = genders;
	}

	private VenueCategory[] venueCategories;

	public synchronized VenueCategory[] getVenueCategories() throws Exception
	{
		ensureRomteDataConfigInitialize();
		return venueCategories;
	}

	public synchronized void setVenueCategories(VenueCategory[] venueCategories)
	{
		this.venueCategories = venueCategories;
	}

	private Version version;

	public synchronized Version getVersion()
	{
		return version;
	}

	public synchronized void setVersion(Version version)
	{
		this.version = version;
	}

	/**
	 * Linear search returning the icon of the first entry whose key matches; returns null when
	 * genders is not loaded, empty or has no match.
	 */
	public synchronized String getGenderIconWithKey(String key)
	{
		if (genders != null && genders.length > 0)
		{
			for (int i = 0; i < genders.length; i++)
			{
				if (TextUtils.equals(key, genders[i].getKey()))
				{
					return genders[i].getIcon();
				}
			}
		}
		return null;
	}

	public void ensureRomteDataConfigInitialize() throws Exception
	{
		// Reloads while any of the three is still null, so a server reply missing one part leads
		// to a new request on the next call.
		if (genders == null || venueCategories == null || version == null)
		{
			synchronized (this)
			{
				if (genders == null || venueCategories == null || version == null)
				{
					loadRemoteDataConfig();
				}
			}
		}
	}

	private void loadRemoteDataConfig() throws Exception
	{
		// The request carries the app version name and the platform label; its other two parts are
		// left null.
		StartupDataRequest req = new StartupDataRequest(new VersionRequest(CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().getVersionName(), "Android"), null, null);
		StartupDataResult result = new StartupDataServiceInvoker(this).retriveStartupData(req);
		// Parts absent from the result leave the current values untouched.
		if (result != null)
		{
			if (result.getGendersResult() != null)
				setGenders(result.getGendersResult().getGenders());
			if (result.getVenueCategoriesResult() != null)
				setVenueCategories(result.getVenueCategoriesResult().getCategories());
			if (result.getVersion() != null)
				setVersion(result.getVersion());
		}
	}

	@Override
	public synchronized MsnContactCache getContacts()
	{
		return (MsnContactCache) super.getContacts();
	}

	@Override
	protected MsnContactCache createContacts(AccountItem account)
	{
		MsnContactCache ret = null;
		// No account means no cache: a null account returns null.
		if (account != null)
			ret = new MsnContactCache(this, this.getApplication(), account);
		return ret;
	}

	@Override
	public synchronized void clearResourceData()
	{
		super.clearResourceData();
		this.setGenders(null);
		this.setVenueCategories(null);
		this.setVersion(null);
	}
}
