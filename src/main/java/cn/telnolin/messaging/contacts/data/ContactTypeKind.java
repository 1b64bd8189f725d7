package cn.telnolin.messaging.contacts.data;

/**
 * Rows in contacts.type hold these names as text, so renaming or removing a constant makes
 * existing rows fail to parse.
 */
public enum ContactTypeKind
{
	/**
	 * Undefined
	 */
	unknown,
	/**
	 * Self
	 */
	self,
	/**
	 * Friend
	 */
	friend,
	/**
	 * Requested, you are a beginner to add this account as friend.
	 */
	request,
	/**
	 * Accepted, you received a request and agreed.
	 */
	accepted,
	/**
	 * Asked, asked you to add him/her as friend
	 */
	asked,
	/**
	 * Component, some of components' information, they are treated as friend-ish
	 */
	component,
	/**
	 * NPC, non-player character, for some of NPC/digital-staff service ??
	 */
	npc,
	/**
	 * Components or NPC is removing(deleting) ??
	 */
	removing,
}
