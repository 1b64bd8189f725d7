/*
 * Static predicates over an Integer bit mask: hasFlag does the null check and the bit test, and
 * each public method asks for one named bit. A mask may carry several flags at once, each read
 * independently.
 */
package cn.telnolin.messaging.common;

/**
 * Decodes the behavior flag bits passed along connect, disconnect and send requests. A null value
 * counts as 0, so every check is false for it.
 */
public final class BehaviorFlags {

	/**
	 * Set by every synchronous connect: errors end the connect and reach the caller instead of
	 * being retried silently.
	 */
	private static final int FLAG_OUTPUT_ERROR = 0x1;
	/**
	 * The request does not come from the user (drops, network changes, server pushes).
	 */
	private static final int FLAG_PASSIVE = 0x4;
	/**
	 * The disconnect drops the cached connection config, so the next connect obtains a new one.
	 */
	private static final int FLAG_INVALIDATE_CONFIG = 0x8;
	/**
	 * Going online must not resend the user's status presence.
	 */
	private static final int FLAG_SUPPRESS_PRESENCE = 0x10;
	/**
	 * The packet must be sent, so an offline connection is brought up first.
	 */
	private static final int FLAG_FORCE_PREPARE = 0x100;

	private BehaviorFlags() {
	}

	private static boolean hasFlag(Integer behaviorFlags, int flag) {
		// All bits of flag must be set: for 0x5, needOutputError (0x1) and isPassive (0x4) are
		// true and needInvalidateConfig (0x8) is false. Bits no method names are ignored.
		return behaviorFlags != null && (behaviorFlags.intValue() & flag) == flag;
	}

	public static boolean needOutputError(Integer behaviorFlags) {
		return hasFlag(behaviorFlags, FLAG_OUTPUT_ERROR);
	}

	public static boolean isPassive(Integer behaviorFlags) {
		return hasFlag(behaviorFlags, FLAG_PASSIVE);
	}

	public static boolean needInvalidateConfig(Integer behaviorFlags) {
		return hasFlag(behaviorFlags, FLAG_INVALIDATE_CONFIG);
	}

	public static boolean needSuppressPresence(Integer behaviorFlags) {
		return hasFlag(behaviorFlags, FLAG_SUPPRESS_PRESENCE);
	}

	public static boolean isForcePrepare(Integer behaviorFlags) {
		return hasFlag(behaviorFlags, FLAG_FORCE_PREPARE);
	}
}
