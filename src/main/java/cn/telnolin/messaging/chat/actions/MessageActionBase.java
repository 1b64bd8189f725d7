/*
 * Abstract base for actions that work on a single chat message. It forwards the id, group, title
 * and icon resources and the activity to the shared action base, and it keeps the target message,
 * which subclasses read through the final getter.
 */
package cn.telnolin.messaging.chat.actions;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.messaging.chat.data.MessageItem;
import cn.telnolin.shared.actions.SharedActionBase;

public abstract class MessageActionBase extends SharedActionBase
{
    private MessageItem targetItem;

    public MessageActionBase(
        int id, Integer groupId, int titleResId, Integer iconResId, IActivityExtender activity, MessageItem targetItem)
    {
        super(
            id,
            groupId,
            titleResId,
            iconResId,
            activity
        );

        this.targetItem = targetItem;
    }

    public final MessageItem getTargetItem()
    {
        return targetItem;
    }
}
