/*
 * Static helpers that convert between XMPP presence stanzas and the app's conversation status
 * kinds. They also split and rebuild photo strings of the form queryKey/imageKey, swap empty and
 * single-space values on their way to and from the server, and URI-decode roster group names into
 * group objects. The favorite group keys are read once from the application's configuration center
 * when the class initializes, so that instance must be available before first use.
 */
package cn.telnolin.messaging.tools;

import android.net.Uri;
import android.text.TextUtils;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.messaging.contacts.data.GroupInfo;
import cn.telnolin.messaging.contacts.data.SimpleGroupInfo;
import cn.telnolin.messaging.contacts.data.SysGroupInfo;
import cn.telnolin.messaging.contacts.data.SysGroupKind;
import cn.telnolin.messaging.contacts.packet.LoginPresence;
import cn.telnolin.messaging.core.MessagingApplicationWithCenterHub;

import java.util.ArrayList;
import java.util.Collection;

import org.jivesoftware.smack.packet.Presence;

public class ContactTools {

	public static String PHOTO_SPLITER = "/";
	protected final static String[] GROUP_KEY_FAVORITE_ARRAY = MessagingApplicationWithCenterHub.getInstance()
		.getConfigurationCenter().getFavoriteGroupKeyArray();
	
	public static ConversationStatusKind parseStaus(Presence paramPresence) {
		
		// Any type other than unavailable starts as ONLINE and is refined by mode; a null mode,
		// chat or available stays ONLINE.
		ConversationStatusKind ret = ConversationStatusKind.ONLINE;
			
		switch (paramPresence.getType()) {
		case unavailable:
			ret = ConversationStatusKind.OFFLINE;
			break;
		default:
			Presence.Mode mode = paramPresence.getMode();
			if (mode == null) {
				break;
			}
			
			switch (mode) {
			case dnd:
				ret = ConversationStatusKind.BUSY;
				break;
			case away:
			// Both away and extended away collapse into one AWAY status.
			case xa:
				ret = ConversationStatusKind.AWAY;
				break;
			case invisible:
				ret = ConversationStatusKind.INVISIBLE;
				break;
			default:
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * The presence type is always available, even for OFFLINE, which only sets the offline mode; a
	 * null status leaves the mode unset.
	 */
	public static LoginPresence generateLoginPresence(ConversationStatusKind status, boolean requiresActor, boolean carryVersion) {
		
		LoginPresence presence = new LoginPresence(Presence.Type.available, requiresActor, carryVersion);
		
		if (status != null) {
			
			switch (status) {
			case ONLINE:
				presence.setMode(Presence.Mode.chat);
				break;
			case BUSY:
				presence.setMode(Presence.Mode.dnd);
				break;
			case AWAY:
				presence.setMode(Presence.Mode.away);
				break;
			case INVISIBLE:
				presence.setMode(Presence.Mode.invisible);
				break;
			case OFFLINE:
				presence.setMode(Presence.Mode.offline);
				break;
			default:
				break;
			}
		}
		
		return presence;
	}
	
	/**
	 * Returns the text after the first slash, so "abc/def.png" gives "def.png"; without a slash
	 * the whole string is returned, and an empty or null input gives null.
	 */
	public static final String getPhotoImageKey(String photo) {
		
		String ret = null;
		
    	if (!EmptyUtil.isEmpty(photo)) {
	    		
    		int pos = photo.indexOf(PHOTO_SPLITER);
    		if (pos >= 0) {
    			ret = photo.substring(pos+1);
    		}else {
    			ret = photo;
    		}
    	}
    	
    	return ret;
	}

	/**
	 * Returns the text before the first slash, so "abc/def.png" gives "abc"; a leading slash at
	 * position 0 returns the whole string, such as "/x".
	 */
	public static final String getPhotoQueryKey(String photo) {
		
		String ret = null;
		
    	if (!EmptyUtil.isEmpty(photo)) {
	    		
    		int pos = photo.indexOf(PHOTO_SPLITER);
    		
    		if (pos > 0) {
    			ret = photo.substring(0, pos);
    		}else {
    			ret = photo;
    		}
    	}
    	
    	return ret;
	}
	
	public static final String getPhotoResourceIndicator(String queryKey, String imageKey) {
		
		String ret = null;
		
    	if (!EmptyUtil.isEmpty(imageKey)) {
    		
    		if (imageKey.startsWith("http://")) {
    			ret = imageKey;
    		}
    		else if (!EmptyUtil.isEmpty(queryKey)) {
    			ret = StringUtil.formatInvariant("%s%s%s", queryKey, PHOTO_SPLITER, imageKey);
    		}
    	}
    	
    	return ret;
	}
	
	/**
	 * A single space from the server becomes an empty string, while empty or null input becomes
	 * null.
	 */
	public static final String transValueFromServer(String value) {
		
		String ret = null;
		
		if (EmptyUtil.isEmpty(value)) {
			ret = null;
		}
		else if (value.equals(" ")) {
			ret = "";
		}
		else {
			ret = value;
		}
		
		return ret;
	}
	
	/**
	 * Inverse of transValueFromServer: null becomes "" and "" becomes a single space.
	 */
	public static final String transValueToServer(String value) {
		
		String ret = null;
		
		if (value == null) {
			ret = "";
		}
		else if (value.equals("")) {
			ret = " ";
		}
		else {
			ret = value;
		}
		
		return ret;
	}
	
	public static final GroupInfo decodeGroup(String gname) {
		
		GroupInfo ret = null;
		
		if (!EmptyUtil.isEmpty(gname)) {
			
			// The name is decoded before comparing, so favorite keys must match decoded text.
			String s = Uri.decode(gname);
			
			for (String favoriteKey : GROUP_KEY_FAVORITE_ARRAY) {
				
				if (TextUtils.equals(s, favoriteKey)) {
					ret = new SysGroupInfo(SysGroupKind.FAVORITE);
					break;
				}
			}
			
			if (ret == null) {
				ret = new SimpleGroupInfo(s);
			}
		}
		
		return ret;
	}
	
	/**
	 * Keeps input order; an empty or null collection returns null rather than an empty list, and
	 * empty names become null entries.
	 */
	public static Collection<GroupInfo> parseGroups(Collection<String> groups) {
		
		Collection<GroupInfo> ret = null;

		if (!EmptyUtil.isEmpty(groups)) {

			ret = new ArrayList<GroupInfo>(groups.size());

			for (String string : groups) {
				ret.add(ContactTools.decodeGroup(string));
			}
		}

		return ret;
	}

	public static String encodeGroup(GroupInfo ginfo) {
		return ginfo == null ? null : Uri.encode(ginfo.getName());
	}
}
