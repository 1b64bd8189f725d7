/*
 * Supplies this application's fixed settings to the shared messaging configuration base: server
 * type, hosts, storage path, database name and version, group names and feature list, mostly as
 * constant returns. It also owns the emoticon and emoji tables used when drawing chat text.
 * initialize runs the base setup, then fills the emoticon map and lookup tree, then the emoji
 * arrays, so the table accessors only return data after it has run. Every emoji array after the
 * first is derived from the head-E array, which is built before them.
 */
package cn.telnolin.msn.core;

import android.net.Uri;
import android.text.TextUtils;

import cn.telnolin.framework.communication.api.ServerTypeKind;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.misc.LinkedEntry;
import cn.telnolin.messaging.core.MessagingConfigurationCenter;
import cn.telnolin.msn.MsnConfiguration;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.backend.tools.IKeyTreeEntry;
import cn.telnolin.msn.backend.tools.TreeBranchEntry;
import cn.telnolin.msn.modules.chat.tools.EmoticonSpriteDrawable;
import cn.telnolin.shared.helpers.LocaleHelper;
import cn.telnolin.shared.suites.misc.drawing.IDrawableCreator;

import java.util.LinkedHashMap;

public class MsnConfigurationCenter extends MessagingConfigurationCenter
{
	public MsnConfigurationCenter(MsnApplicationWithCenterHub application)
	{
		super(application);
	}

	@Override
	public void initialize()
	{
		super.initialize();
		this.buildEmoticons();
		// The head-E array is built before the rest because each later builder receives it as
		// input; moving this line down would hand them null.
		emojisHeadE = EmojiCodeManager.buildEmojisHeadE();
		emojisHead1F = EmojiCodeManager.buildEmojisHead1F(emojisHeadE);
		emojisHead2 = EmojiCodeManager.buildEmojisHead2(emojisHeadE);
		emojisHeadOther = EmojiCodeManager.buildEmojisHeadOther(emojisHeadE);
		emojisAboutBanner = EmojiCodeManager.buildEmojisAboutBanner(emojisHeadE);
		emojisAboutNumber = EmojiCodeManager.buildEmojisAboutNumber(emojisHeadE);
	}

	/**
	 * Only assigned here and returned unchanged by getLongConnectHost.
	 */
	private String longConnectHost = "gmail.com";

	@Override
	protected ServerTypeKind getDefaultServerType()
	{
		return MsnConfiguration.SERVER_TYPE_DEFAULT;
	}

	@Override
	protected boolean forceLogAsDebuggable()
	{
		return false;
	}

	@Override
	public String getLogCat()
	{
		return "msn4f";
	}

	@Override
	public String getPhysicalStorageRootRelativePath()
	{
		return "telnolin/msn";
	}

	@Override
	public Uri getImageCacheProviderContentUri()
	{
		return MsnConstants.Application.PROVIDER_IMAGE_CACHE_CONTENT_URI;
	}

	@Override
	public Uri getExceptionLogProviderContentUri()
	{
		return MsnConstants.Application.PROVIDER_EXCEPTION_LOG_CONTENT_URI;
	}

	@Override
	protected String getProductionHost()
	{
		return "api.msn.vendor.example/msn";
	}

	@Override
	public String getLongConnectHost()
	{
		return longConnectHost;
	}

	@Override
	protected String getQAHost()
	{
		return "api.beta.msn.vendor.example/msn";
	}

	@Override
	protected String getDevHost()
	{
		return "api.dev.msn.vendor.example/msn";
	}

	@Override
	public String getDatabaseName()
	{
		return "telnolin.msn.db";
	}

	@Override
	public int getRequiredDatabaseVersion()
	{
		return 3;
	}

	@Override
	public String getOfflineGroupName()
	{
		return getApplication().getString(R.string.group_name_offline_msn);
	}

	@Override
	public String getOtherGroupName()
	{
		return getApplication().getString(R.string.group_name_other_msn);
	}

	@Override
	public String getFavoriteGroupName()
	{
		return getApplication().getString(R.string.group_name_favorite_msn);
	}

	@Override
	public String[] getFavoriteGroupKeyArray()
	{
		return MsnConstants.Application.GROUP_KEY_FAVORITE_ARRAY;
	}

	public String getMessagingResourceId()
	{
		// Joins the applied locale and the device id into one resource string; for locale en_US
		// and device id abc the result is android{"locale":"en_US"}-abc.
		return StringUtil.formatInvariant("android{\"locale\":\"%s\"}-%s", LocaleHelper.getApplyLocale().toString(), getApplication().getConfigurationCenter().getDeviceId());
	}

	@Override
	public int getApiTimeout()
	{
		return 15000;
	}

	public String getInstallationSource()
	{
		return "others";
	}

	@Override
	protected String[] getSupportedFeatures()
	{
		return MsnConfiguration.SUPPORTED_FEATURES;
	}

	@Override
	public String getNPCName(String npcAccount)
	{
		// Only the one fixed system account gets a localized display name; every other value, null
		// included, is returned unchanged, since TextUtils.equals treats null as unequal to a
		// non-null string.
		if (TextUtils.equals(npcAccount, "friend@messaging.example"))
			return getApplication().getString(R.string.npc_request_display_name);
		else
			return npcAccount;
	}

	/**
	 * Emoticon text mapped to its drawable creator in registration order, so callers iterating it
	 * see the entries in the order buildEmoticons adds them.
	 */
	private LinkedHashMap<String, IDrawableCreator> emoticons;
	/**
	 * Lookup tree of the same emoticons with a null root key, filled by addToCache with the code
	 * point chain of each emoticon text.
	 */
	private TreeBranchEntry<Integer, IDrawableCreator> emoticonsCache;

	public final LinkedHashMap<String, IDrawableCreator> getEmoticons()
	{
		return emoticons;
	}

	/**
	 * Turns text into a linked chain of code points, one node per char index, by inserting after
	 * the current tail and then moving the tail forward; for ":)" this gives 58 then 41. An empty
	 * string yields null. The head is returned, so callers walk forward from the first character.
	 */
	private static LinkedEntry<Integer> parseStringToLinkable(String text)
	{
		LinkedEntry<Integer> ret = null;
		LinkedEntry<Integer> c = null;
		int N = text.length();
		for (int i = 0; i < N; i++)
		{
			if (c == null)
				c = ret = new LinkedEntry<Integer>(text.codePointAt(i));
			else
			{
				c.insertAfter(text.codePointAt(i));
				c = c.getNext();
			}
		}
		return ret;
	}

	/**
	 * Looks up one code point among the root's entries; emoticonsCache is null until initialize
	 * has run, so calling this earlier throws a NullPointerException.
	 */
	public final IKeyTreeEntry<Integer, IDrawableCreator> findEmotionCache(Integer key)
	{
		return emoticonsCache.find(key);
	}

	/**
	 * Recreates both tables from scratch, so a second call replaces earlier entries rather than
	 * adding to them. Each emoticon text is paired with a sprite creator; the second argument
	 * counts 0 to 9 and then the first one rises by one, ending at (5, 0).
	 */
	private void buildEmoticons()
	{
		emoticonsCache = new TreeBranchEntry<Integer, IDrawableCreator>(null);
		emoticons = new LinkedHashMap<String, IDrawableCreator>();

		this.addToCache(":)", EmoticonSpriteDrawable.buildDrawableCreator(0, 0));
		this.addToCache(";)", EmoticonSpriteDrawable.buildDrawableCreator(0, 1));
		this.addToCache(":-O", EmoticonSpriteDrawable.buildDrawableCreator(0, 2));
		this.addToCache(":P", EmoticonSpriteDrawable.buildDrawableCreator(0, 3));
		this.addToCache("(H)", EmoticonSpriteDrawable.buildDrawableCreator(0, 4));
		this.addToCache(":$", EmoticonSpriteDrawable.buildDrawableCreator(0, 5));
		this.addToCache(":S", EmoticonSpriteDrawable.buildDrawableCreator(0, 6));
		this.addToCache(":(", EmoticonSpriteDrawable.buildDrawableCreator(0, 7));
		this.addToCache(":'(", EmoticonSpriteDrawable.buildDrawableCreator(0, 8));
		this.addToCache(":|", EmoticonSpriteDrawable.buildDrawableCreator(0, 9));
		this.addToCache("(6)", EmoticonSpriteDrawable.buildDrawableCreator(1, 0));
		this.addToCache("(A)", EmoticonSpriteDrawable.buildDrawableCreator(1, 1));
		this.addToCache(":-#", EmoticonSpriteDrawable.buildDrawableCreator(1, 2));
		this.addToCache("8o|", EmoticonSpriteDrawable.buildDrawableCreator(1, 3));
		this.addToCache("8-|", EmoticonSpriteDrawable.buildDrawableCreator(1, 4));
		this.addToCache("*-)", EmoticonSpriteDrawable.buildDrawableCreator(1, 5));
		this.addToCache(":-*", EmoticonSpriteDrawable.buildDrawableCreator(1, 6));
		this.addToCache("+o(", EmoticonSpriteDrawable.buildDrawableCreator(1, 7));
		this.addToCache("(brb)", EmoticonSpriteDrawable.buildDrawableCreator(1, 8));
		this.addToCache(":^)", EmoticonSpriteDrawable.buildDrawableCreator(1, 9));
		this.addToCache("^o)", EmoticonSpriteDrawable.buildDrawableCreator(2, 0));
		this.addToCache("<:o)", EmoticonSpriteDrawable.buildDrawableCreator(2, 1));
		this.addToCache("8-)", EmoticonSpriteDrawable.buildDrawableCreator(2, 2));
		this.addToCache(":D", EmoticonSpriteDrawable.buildDrawableCreator(2, 3));
		this.addToCache("|-)", EmoticonSpriteDrawable.buildDrawableCreator(2, 4));
		this.addToCache(":@", EmoticonSpriteDrawable.buildDrawableCreator(2, 5));
		this.addToCache("(L)", EmoticonSpriteDrawable.buildDrawableCreator(2, 6));
		this.addToCache("(U)", EmoticonSpriteDrawable.buildDrawableCreator(2, 7));
		this.addToCache("(S)", EmoticonSpriteDrawable.buildDrawableCreator(2, 8));
		this.addToCache("(*)", EmoticonSpriteDrawable.buildDrawableCreator(2, 9));
		this.addToCache("(~)", EmoticonSpriteDrawable.buildDrawableCreator(3, 0));
		this.addToCache("(8)", EmoticonSpriteDrawable.buildDrawableCreator(3, 1));
		this.addToCache("(G)", EmoticonSpriteDrawable.buildDrawableCreator(3, 2));
		this.addToCache("(^)", EmoticonSpriteDrawable.buildDrawableCreator(3, 3));
		this.addToCache("(I)", EmoticonSpriteDrawable.buildDrawableCreator(3, 4));
		this.addToCache("(C)", EmoticonSpriteDrawable.buildDrawableCreator(3, 5));
		this.addToCache("(B)", EmoticonSpriteDrawable.buildDrawableCreator(3, 6));
		this.addToCache("(K)", EmoticonSpriteDrawable.buildDrawableCreator(3, 7));
		this.addToCache("(T)", EmoticonSpriteDrawable.buildDrawableCreator(3, 8));
		this.addToCache("(D)", EmoticonSpriteDrawable.buildDrawableCreator(3, 9));
		this.addToCache("(sn)", EmoticonSpriteDrawable.buildDrawableCreator(4, 0));
		this.addToCache("(||)", EmoticonSpriteDrawable.buildDrawableCreator(4, 1));
		this.addToCache("(pl)", EmoticonSpriteDrawable.buildDrawableCreator(4, 2));
		this.addToCache("(pi)", EmoticonSpriteDrawable.buildDrawableCreator(4, 3));
		this.addToCache("(so)", EmoticonSpriteDrawable.buildDrawableCreator(4, 4));
		this.addToCache("(au)", EmoticonSpriteDrawable.buildDrawableCreator(4, 5));
		this.addToCache("(ap)", EmoticonSpriteDrawable.buildDrawableCreator(4, 6));
		this.addToCache("(um)", EmoticonSpriteDrawable.buildDrawableCreator(4, 7));
		this.addToCache("(ip)", EmoticonSpriteDrawable.buildDrawableCreator(4, 8));
		this.addToCache("(co)", EmoticonSpriteDrawable.buildDrawableCreator(4, 9));
		this.addToCache("(mp)", EmoticonSpriteDrawable.buildDrawableCreator(5, 0));
	}

	/**
	 * Registers one emoticon in both the tree and the map so the two stay in step; a repeated text
	 * would replace the map value while keeping its first position in iteration.
	 */
	private void addToCache(String s, IDrawableCreator drawableCreator)
	{
		this.emoticonsCache.add(parseStringToLinkable(s), drawableCreator);
		this.emoticons.put(s, drawableCreator);
	}

	/**
	 * Emoji drawable creators by index, filled only by initialize; the getters below return null
	 * until then.
	 */
	private IDrawableCreator[] emojisHeadE;
	private IDrawableCreator[] emojisHead1F;
	private IDrawableCreator[] emojisHead2;
	private IDrawableCreator[] emojisHeadOther;

	private IDrawableCreator[] emojisAboutBanner;
	private IDrawableCreator[] emojisAboutNumber;

	/**
	 * Returns null rather than throwing for an unbuilt array, a negative index or one at or past
	 * the length; for a 10-element array, index 9 is the last that returns an entry and 10 gives
	 * null.
	 */
	public final IDrawableCreator getEmojiHeadE(int index)
	{
		return emojisHeadE != null && index >= 0 && emojisHeadE.length > index ? emojisHeadE[index] : null;
	}

	public final IDrawableCreator getEmojiHead1F(int index)
	{
		return emojisHead1F != null && index >= 0 && emojisHead1F.length > index ? emojisHead1F[index] : null;
	}

	public final IDrawableCreator getEmojiHead2(int index)
	{
		return emojisHead2 != null && index >= 0 && emojisHead2.length > index ? emojisHead2[index] : null;
	}

	public final IDrawableCreator getEmojiHeadOther(int index)
	{
		return emojisHeadOther != null && index >= 0 && emojisHeadOther.length > index ? emojisHeadOther[index] : null;
	}

	public final IDrawableCreator getEmojiAboutBanner(int index)
	{
		return emojisAboutBanner != null && index >= 0 && emojisAboutBanner.length > index ? emojisAboutBanner[index] : null;
	}

	public final IDrawableCreator getEmojiAboutNumber(int index)
	{
		return emojisAboutNumber != null && index >= 0 && emojisAboutNumber.length > index ? emojisAboutNumber[index] : null;
	}
}
