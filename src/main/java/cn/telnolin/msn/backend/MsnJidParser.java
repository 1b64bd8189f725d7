package cn.telnolin.msn.backend;

import android.text.TextUtils;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.messaging.common.IJidParser;
import cn.telnolin.messaging.common.JidInfo;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;

/**
 * Jid rules: the '@' of an account is transformed to '%', and a component
 * server is appended as the domain.
 */
public class MsnJidParser implements IJidParser {

    public static final String RESOURCE_DELIMITER = "/";
    public static final String DOMAIN_SYMBOL = "@";
    public static final String DOMAIN_TRANSFORMED_SYMBOL = "%";
    /**
     * 正则表达式，用于采用前缀匹配删除不想要的后半部分URI： [@] 这个国际标准的符号 .*：任意多字符
     */
    private static final String COMPONENT_REPLACE_PATTERN = "[@].*";

    private String[] servers;
    private String[] npcs;

    public MsnJidParser(String... componentNames) {
	ExceptionUtil.assertArgumentNotNull(componentNames, "component names");
	this.servers = componentNames;
    }

    public void setNPCs(String... npcNames) {
	this.npcs = npcNames;
    }

    @Override
    public String getComponentUser(String user) {
	// A user that already holds '%' after its first character is returned unchanged, so it is not
	// transformed twice.
	return EmptyUtil.isEmpty(user) || user.indexOf(DOMAIN_TRANSFORMED_SYMBOL) > 0 ? user
		: getComponentUser(user, 0);
    }

    @Override
    public String getComponentUser(String user, int serverIndex) {
	String ret = user;
	// Only when '@' appears after the first character. Every '@' becomes '%', and an index at or
	// past the array length falls back to the first server.
	if (!EmptyUtil.isEmpty(ret) && ret.indexOf(DOMAIN_SYMBOL) > 0) {
	    ret = user.replace(DOMAIN_SYMBOL, DOMAIN_TRANSFORMED_SYMBOL) + DOMAIN_SYMBOL
		    + servers[serverIndex >= servers.length ? 0 : serverIndex];
	}
	return ret;
    }

    @Override
    public String getAccountPart(String user) {
	String ret = user;
	if (!EmptyUtil.isEmpty(ret)) {
	    ret = ret.replaceAll(COMPONENT_REPLACE_PATTERN, "").replace(DOMAIN_TRANSFORMED_SYMBOL,
		    DOMAIN_SYMBOL);
	}
	return ret;
    }

    @Override
    public String getTransformedName(String user) {
	String ret = user;
	if (!EmptyUtil.isEmpty(ret)) {
	    ret = ret.replace(DOMAIN_SYMBOL, DOMAIN_TRANSFORMED_SYMBOL);
	}
	return ret;
    }

    @Override
    public boolean isComponent(String user) {
	boolean ret = false;
	// Null or anything holding '@' is never a component. Otherwise the name must exactly equal one
	// of the server names.
	if (user == null || user.indexOf(DOMAIN_SYMBOL) >= 0) {
	    return ret;
	}
	for (String server : servers) {
	    if (TextUtils.equals(user, server)) {
		ret = true;
		break;
	    }
	}
	return ret;
    }

    @Override
    public boolean isNPC(String user) {
	boolean ret = false;
	// Returns false when the user is empty or no NPC names are set.
	if (EmptyUtil.isEmpty(user) || EmptyUtil.isEmpty(npcs)) {
	    return ret;
	}
	for (String npc : npcs) {
	    if (TextUtils.equals(user, npc)) {
		ret = true;
		break;
	    }
	}
	return ret;
    }

    @Override
    public String getCurrentAccount() {
	return CommonApplicationWithCenterHub.getInstance().getPreferenceCenter().getMyAccount();
    }

    public static String concat(String a, String b) {
	// Treats null as absent: concat(null, "x") gives "x", and both null gives null.
	return a == null ? b : (b == null ? a : a + b);
    }

    @Override
    public JidInfo parseToInfo(String jid) {
	String res = null;
	String account = null;
	int type = 0;

	if (!EmptyUtil.isEmpty(jid)) {
	    int posRes = jid.indexOf("/");
	    String domain = null;

	    if (posRes > 0) {
		res = jid.substring(posRes + 1);
		jid = jid.substring(0, posRes);
	    }
	    int posDomain = jid.indexOf("@");
	    
	    if (posDomain > 0) {
		account = jid.substring(0, posDomain).replace(DOMAIN_TRANSFORMED_SYMBOL,
			DOMAIN_SYMBOL);
		domain = jid.substring(posDomain + 1);
	    } else {
		account = jid;
	    }

	    // 2: system admin, 1: ordinary contact
	    if (TextUtils.equals("admin.chat.example", domain)) {
		type = 2;
	    } else {
		type = 1;
	    }
	}

	return new JidInfo(account, res, type);
    }

}
