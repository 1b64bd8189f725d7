/*
 * Opens the stream comment screen for one update. The update can be given as a StreamItem or as an
 * integer update id. doExecute picks one of two execute overloads by the runtime type of the first
 * argument, and each overload opens the screen and then logs.
 */
package cn.telnolin.msn.modules.stream.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.stream.StreamCommentActivity;
import cn.telnolin.msn.modules.stream.data.contracts.StreamItem;
import cn.telnolin.shared.actions.SharedActionBase;

public class CommentStreamItemAction extends SharedActionBase {

  public CommentStreamItemAction(IActivityExtender context) {
    super(66301, null,
        R.string.action_name_stream_item_comment_msn, null, context);
  }

  @Override
  protected boolean doExecute(Object sender, Object[] args) {

    // An empty array throws here. A null first argument, or one of any other type, fails both
    // instanceof checks and throws below.
    if (args.length <= 0) {
      throw new UnsupportedOperationException();
    }

    if (args[0] instanceof StreamItem) {
      this.execute(sender, (StreamItem) args[0]);
    } else if (args[0] instanceof Integer) {
      this.execute(sender, (int) ((Integer) args[0]));
    } else {
      throw new UnsupportedOperationException();
    }

    return true;
  }

  protected void execute(Object sender, StreamItem item) {
    StreamCommentActivity.comeToMe(this.getOwnerActivity().getActivity(), item);

    this.logAction(sender, null, null);
  }

  protected void execute(Object sender, int updateId) {
    StreamCommentActivity.comeToMe(this.getOwnerActivity().getActivity(), updateId);

    this.logAction(sender, null, null);
  }

}
