/*
 * Shows a full-screen four-page guide and then hands off to the dashboard. After layout, it binds
 * the four page images, preloads the first two and attaches a panel action to the GuidePanel. Page
 * moves update the dot indicator, a move past the last page opens the dashboard, and page changes
 * load and recycle images so that up to three pages around the current one stay loaded. Before
 * create, it sets the fullscreen window flag and resets the guide-created preference to false. The
 * back key also leaves for the dashboard.
 */
package cn.telnolin.msn.modules.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.telnolin.framework.activities.baseclasses.NormalActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.register.IWorkingAppActivity;
import cn.telnolin.msn.modules.home.data.GuideImageInfo;
import cn.telnolin.msn.modules.home.wizards.GuidePanel;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

public class GuideActivity extends NormalActivityBase<DefaultNormalPatternLayoutInfo> implements IWorkingAppActivity
{
	/**
	 * Holds exactly four entries whose indexes match page positions 0 to 3; the bounds 1, 2 and 3
	 * in recycleAndAddImage rely on this size.
	 */
	private GuideImageInfo[] imageInfos = new GuideImageInfo[4];
	public GuideActivity()
	{
		addOnPostApplyLayoutListener(this, new ActivityBundleEventListenerBase()
		{
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args)
			{

				// Looked up before initView and captured as final so that the page-move callback
				// can reach the dots.
				final LinearLayout pageIndexView = (LinearLayout) GuideActivity.this.findViewById(R.id.guide_page_index_layout);

				initView();

				GuidePanel guidePanel = (GuidePanel) GuideActivity.this.findViewById(R.id.guide_panel);
				guidePanel.setPanelAction(new HorizontalListView.IPanelAction()
				{

					// Icon clicks are ignored on the guide.
					@Override
					public void onIconClick(View v, String viewType)
					{

					}

					@Override
					public void onPageMove(final int currentPosition, final int pageCount)
					{
                        GuideActivity.this.movePagePoint(pageIndexView, currentPosition, pageCount);
					}

					@Override
					public void onLastPageMove()
					{
                        toDashBoardActivity();
					}

					@Override
					public void onRecycleAndAddImage(int oldPosition, int newPosition) {
                        GuideActivity.this.recycleAndAddImage(oldPosition, newPosition);
                    }
				});
			}
		});
		
		addOnPreCreateListener(this, new ActivityBundleEventListenerBase(){
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args)
			{
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN
				);
				
				MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setGuideCreated(false);
			}
		});
	}

	/**
	 * Only pages 0 and 1 are loaded up front; the other two are loaded by recycleAndAddImage as
	 * the user pages forward.
	 */
	private void initView(){
		// 聊天界面
		imageInfos[0] = new GuideImageInfo(this, (ExtendedImageView) findViewById(R.id.chat_image), R.drawable.guide_chat_msn);
		// 互动相册
		imageInfos[1] = new GuideImageInfo(this, (ExtendedImageView) findViewById(R.id.photo_effect_image), R.drawable.guide_photo_effect_msn);
		// 场所
		imageInfos[2] = new GuideImageInfo(this, (ExtendedImageView) findViewById(R.id.venue_image), R.drawable.guide_venue_msn);
		// 语言
		imageInfos[3] = new GuideImageInfo(this, (ExtendedImageView) findViewById(R.id.language_image), R.drawable.guide_language_msn);

		 // 加载前两页的图片
		 imageInfos[0].pendingLoad();
		 imageInfos[1].pendingLoad();
	}

	@Override
	public Integer getLayoutResId()
	{
		return R.layout.activity_guide_msn;
	}
	
	public static void comeToMe(Activity context)
	{
		ExceptionUtil.assertArgumentNotNull(context, "context");

		Intent intent = new Intent(context, GuideActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Back opens the dashboard and finishes this activity, yet the key is still passed to super
	 * and super's result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			toDashBoardActivity();
		}

		return super.onKeyDown(keyCode, event);
	}

    /**
     * Calling finish after starting the dashboard drops the guide from the back stack. Because the
     * caller is a GuideActivity, the dashboard opens with the fade animation.
     */
    private void toDashBoardActivity()
    {
        DashBoardActivity.comeToMe(GuideActivity.this);
        finish();
    }

    private void movePagePoint(final LinearLayout pageIndexView, final int currentPosition, final int pageCount)
    {
        // currentPosition may equal pageCount. Since the loop stops at pageCount - 1, that case
        // marks every dot as "other" and none as current. The code assumes the first pageCount
        // children are ImageViews.
        if(currentPosition >= 0 && currentPosition <= pageCount)
        {
            runOnUi(new Runnable()
            {
                @Override
                public void run(){
                    for(int i = 0; i < pageCount; i++)
                    {
                        if(i == currentPosition)
                            ((ImageView) pageIndexView.getChildAt(currentPosition)).setImageResource(R.drawable.guide_point_current_msn);
                        else
                            ((ImageView) pageIndexView.getChildAt(i)).setImageResource(R.drawable.guide_point_other_msn);
                    }
                }
            });

        }
    }

    /**
     * Moving forward from 1 to 2 loads 2, recycles 0 and loads 3. Moving back from 2 to 1 loads 1,
     * recycles 3 and loads 0. The guards skip indexes outside 0 to 3: moving forward to 1 recycles
     * nothing, and moving to 3 loads no further page. Equal positions only reload newPosition.
     */
    private void recycleAndAddImage(final int oldPosition, final int newPosition){
        runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                imageInfos[newPosition].pendingLoad();
                if (oldPosition < newPosition) {
                    // 回收Position - 2的图片
                    if (newPosition > 1)
                        imageInfos[newPosition - 2].pendingRecycle();

                    // 加载Position + 1的图片
                    if (newPosition < 3)
                        imageInfos[newPosition + 1].pendingLoad();

                } else if (oldPosition > newPosition) {
                    // 回收Position + 2的图片
                    if (newPosition < 2)
                        imageInfos[newPosition + 2].pendingRecycle();

                    // 加载Position - 1的图片
                    if (newPosition > 0)
                        imageInfos[newPosition - 1].pendingLoad();
                }
            }
        });
    }
}
