/*
 * Holds only the constant names of a photo element: its tag, its namespace, and its hash and url
 * attributes.
 */
package cn.telnolin.messaging.contacts.packet;

public class PhotoExtention {

	public static String ATTR_HASH_NAME = "hash";
	public static String ATTR_URL_NAME = "url";
	public static String TAG_NAME = "x";
	public static String NAMESPACE = "http://sifang.com/msn/photo";

}
