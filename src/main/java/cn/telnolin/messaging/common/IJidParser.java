/*
 * Contract only: implementations convert between display accounts and wire JIDs, classify a JID as
 * component or NPC, and parse one into a JidInfo for callers such as IPacketSender.
 */
package cn.telnolin.messaging.common;

/**
 * Maps between the accounts the application shows and the JIDs used on the wire.
 */
public interface IJidParser {

	/**
	 * Returns the JID of the user behind the first component.
	 */
	String getComponentUser(String user);

	String getComponentUser(String user, int serverIndex);

	/**
	 * Returns the account carried by a JID.
	 */
	String getAccountPart(String user);

	/**
	 * Returns the account in the form used as the XMPP user name.
	 */
	String getTransformedName(String user);

	boolean isComponent(String user);

	boolean isNPC(String user);

	String getCurrentAccount();

	JidInfo parseToInfo(String jid);
}
