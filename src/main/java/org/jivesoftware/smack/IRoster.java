/*
 * Declares roster operations: an initialization check, cleanup and reload.
 */
package org.jivesoftware.smack;

public interface IRoster {

    boolean isInitialized();
    void cleanup();
    void reload();
}
