/*
 * Opens the comment-entry screen to reply on a stream update. The update id, actor text, actor id
 * and reply flag come from an args object supplied at construction rather than from the doExecute
 * arguments.
 */
package cn.telnolin.msn.modules.stream.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.stream.StreamCommentActionActivity;
import cn.telnolin.shared.actions.SharedActionBase;

public class ReplyStreamItemCommentAction extends SharedActionBase {
  /**
   * This interface supplies the reply target. Its getters are read again on every execution, so an
   * implementation can change what a later run opens.
   */
  public interface IReplyStreamArgs {
    String getActorId();
    String getActorText();
    Integer getUpdateId();
    boolean getReply();
  }

  private IReplyStreamArgs replyStreamArgs;
  
  public ReplyStreamItemCommentAction(IActivityExtender context, IReplyStreamArgs replyStreamArgs) {
    super(66609, null, 
        R.string.action_name_stream_item_comment_reply_msn, R.drawable.menu_comment_msn, context);
    
    this.replyStreamArgs = replyStreamArgs;
  }

  @Override
  protected boolean doExecute(Object sender, Object[] args) {

    // Only the stored args object is used here. The sender is used only for logging, and the args
    // array is ignored.
    StreamCommentActionActivity.launchMe(this.getOwnerActivity().getActivity(), 36101,
        this.replyStreamArgs.getUpdateId(), 
        this.replyStreamArgs.getActorText(), 
        this.replyStreamArgs.getActorId(), 
        this.replyStreamArgs.getReply());

    this.logAction(sender, null, null);

    return true;
  }

}
