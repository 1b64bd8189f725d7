/*
 * Shows a stream item's image in a dialog. doExecute checks that the first argument is a URL
 * string and passes it to execute. execute inflates a layout that holds an image view and a
 * progress bar, starts a remote load into the image view, and shows that layout in a dialog that
 * closes on touch. The nested viewer makes the progress bar visible when the load starts and hides
 * it when the load completes.
 */
package cn.telnolin.msn.modules.stream.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.dialog.DialogBase;
import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.tasks.ProgressResultType;
import cn.telnolin.msn.R;
import cn.telnolin.shared.SharedConstants;
import cn.telnolin.shared.actions.SharedActionBase;
import cn.telnolin.shared.suites.imagecaching.CacheType;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

public class ShowStreamItemPlusImageAction extends SharedActionBase {

  public ShowStreamItemPlusImageAction(IActivityExtender context) {
    super(66303, null, R.string.action_name_stream_item_image_view_msn, null, context);
  }

  @Override
  protected boolean doExecute(Object sender, Object[] args) {

    // A missing first argument, a null one or one that is not a String throws
    // UnsupportedOperationException instead of returning false.
    if (args.length <= 0 
        || ! (args[0] instanceof String)) {
      throw new UnsupportedOperationException();
    }

    String imageUrl = (String)args[0];
    this.execute(sender, imageUrl);
    return true;
  }
  
  protected void execute(Object sender, String imageUrl) {

    // Here and when building the dialog, the owner activity is cast to Context. The extender
    // passed to the constructor must therefore also be a Context, or these casts throw
    // ClassCastException.
    LayoutInflater layoutInflater = ApplicationWithCenterHub.getInstance().getSystemServiceCenter().getLayoutInflater((Context) this.getOwnerActivity());
    View vMediumImage = layoutInflater.inflate(R.layout.view_stream_image_medium_msn, null);
    
    ExtendedImageView vImageContent = (ExtendedImageView)vMediumImage.findViewById(R.id.stream_image_medium_content);
    
    ProgressBar previewProgress = (ProgressBar)vMediumImage.findViewById(R.id.stream_image_medium_preview_progress_indicator);

    // If the layout has no image view, no load starts but the dialog still shows, and the viewer
    // never toggles the progress bar.
    if (vImageContent != null) {
      vImageContent.setImageRemoteUrl(imageUrl, 
          SharedConstants.Application.IMAGE_MAX_EDGE, 
          this.getOwnerActivity(), 
          CacheType.CACHE, 
          new WaitingLoadImageProgressView(previewProgress), true);
    }
    
    DialogBase dialog = new DialogBase((Context) this.getOwnerActivity(), R.style.StreamItemImageDialogStyle);
    dialog.setContentView(vMediumImage);
    // With both flags set, a touch inside or outside the dialog dismisses it.
    dialog.setCanceledOnTouchInside(true);
    dialog.setCanceledOnTouchOutside(true);
    
    dialog.show();

    this.logAction(sender, null, null);
  }
  
  /**
   * Only the bar's visibility is driven: progress amounts are discarded and the cancel callback is
   * ignored.
   */
  private class WaitingLoadImageProgressView implements IProgressViewer {
    private ProgressBar progessBar;
    
    public WaitingLoadImageProgressView(ProgressBar progessBar) {
      this.progessBar = progessBar;
    }

    public void startingExecution(Context context) {
      this.progessBar.setVisibility(View.VISIBLE);
    }

    public void setProgress(Long currentProgress, Long totalProgress) {}
    
    public void executionCompleted(Context context, ProgressResultType type, IProgressResultExtraInfo exceptions) {
      // Hiding the bar on completion does not depend on the result type, so it disappears on
      // failure as well as on success.
      this.progessBar.setVisibility(View.GONE);
    }
    
    public void setCancelCallback(ICancelCallback callback) {
    }
    
  }
  

}
