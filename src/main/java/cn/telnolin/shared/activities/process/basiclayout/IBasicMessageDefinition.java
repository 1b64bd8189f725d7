package cn.telnolin.shared.activities.process.basiclayout;

/**
 * The message text view id may be null; the container id may not.
 */
public interface IBasicMessageDefinition {
    // containers used mainly
    int getMessageContainerId();

    // ids to be fetched and modified
    Integer getMessageTextViewId();
}
