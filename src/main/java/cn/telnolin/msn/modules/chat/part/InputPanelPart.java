/*
 * Builds the input panel under the chat box: one frame holding an emoticon page and a photo page,
 * with tab buttons switching between them. When constructed with isInitialize true, it finds the
 * views in the host activity and inflates the emoticon grid plus one page dot per emoticon page.
 * It then wires the camera, gallery and tab clicks. A picked image source goes to the abstract
 * onPickupImage, an emoticon click to insertEmoticon, and a page move repaints the dots on the UI
 * thread. show, hide and isVisiable act only on the outer frame and do nothing until initialize
 * has found it.
 */
package cn.telnolin.msn.modules.chat.part;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.chat.widgets.EmoticonSelectionPanel;
import cn.telnolin.shared.features.images.pickup.PickupImageApproachKind;

/**
 * Panel 
 */
public abstract class InputPanelPart {
		
	private LinearLayout pnlPhotoLayout;
	private LinearLayout pnlEmoticonLayout;
	
	/**
	 * Kept between builds so a later build knows it must clear the old views from the emoticon
	 * layout before inflating a new panel.
	 */
	private EmoticonSelectionPanel pnlEmoticon;
	/**
	 * Row of ImageView dots where child i stands for emoticon page i.
	 */
	private LinearLayout pageIndexView;
	
	private FrameLayout pnlLayout;
	
	/**
	 * Host extender supplying the activity for view lookups and runOnUi.
	 */
	private IActivityExtender activity;
	
	/**
	 * Only true runs initialize; with false all views stay null, so show and hide do nothing and
	 * isVisiable returns false.
	 */
	public final void rebuild(boolean isInitialize){
		if(isInitialize){
			this.initialize();
		}
	}
	
	/**
	 * The constructor calls the overridable initialize through rebuild before any subclass
	 * constructor body has run, so a subclass override must not rely on its own fields.
	 */
	public InputPanelPart(IActivityExtender activity,boolean isInitialize){
		this.activity = activity;
		this.rebuild(isInitialize);
	}
	
	public boolean isVisiable(){
		return (this.pnlLayout != null && this.pnlLayout.getVisibility() == View.VISIBLE);
	}
	
	public void show(){
		if(this.pnlLayout != null){
			this.pnlLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void hide(){
		if(this.pnlLayout != null){
			// GONE rather than INVISIBLE, so the hidden panel also gives up its space in the
			// layout.
			this.pnlLayout.setVisibility(View.GONE);
		}
	}
	
	protected void initialize(){
		pnlLayout = (FrameLayout) this.findViewById(R.id.message_panel_layout);
        // The emoticon and photo layouts must be assigned before toggleTab, because its click
        // handlers use both fields.
        setEmoticonPanel();
        setPhotoPanel();
        toggleTab();
	}
	
	protected View findViewById(int layoutId){
		// The lookup searches the whole activity content, so every id used here must exist in the
		// activity's current layout.
		return this.activity.getActivity().findViewById(layoutId);
	}
	
	protected Activity getActivity(){
		return this.activity.getActivity();
	}
	
	private void setPhotoPanel() {
        pnlPhotoLayout = (LinearLayout) findViewById(R.id.message_photo_panel_layout);
        LinearLayout selecteImageFromCamera = (LinearLayout) findViewById(R.id.selecte_image_from_camera);
        selecteImageFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	InputPanelPart.this.onPickupImage(PickupImageApproachKind.CAMERA);
            }
        });

        LinearLayout selecteImageFromGallery = (LinearLayout) findViewById(R.id.selecte_image_from_gallery);
        selecteImageFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	InputPanelPart.this.onPickupImage(PickupImageApproachKind.GALLERY);
            }
        });
    }
	
	/**
	 * Called with CAMERA or GALLERY from the two buttons in the photo panel.
	 */
	protected abstract void onPickupImage(PickupImageApproachKind kind);

	private void toggleTab() {
        LinearLayout tabPhotoInEmoticon = (LinearLayout) findViewById(R.id.tab_photo_in_emoticon);
        tabPhotoInEmoticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing one page always hides the other, so only one of the two is visible
                // inside the frame after a tab click.
                pnlEmoticonLayout.setVisibility(View.GONE);
                pnlPhotoLayout.setVisibility(View.VISIBLE);
            }
        });

        LinearLayout tabEmoticonInPhoto = (LinearLayout) findViewById(R.id.tab_emoticon_in_photo);
        tabEmoticonInPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pnlPhotoLayout.setVisibility(View.GONE);
                pnlEmoticonLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setEmoticonPanel() {
        pnlEmoticonLayout = (LinearLayout) findViewById(R.id.message_emoticon_panel_layout);
        addPnlEmoticon(pnlEmoticonLayout);
    }

    private void addPnlEmoticon(LinearLayout pnlEmoticonLayout) {
        // The previous panel is passed in so that, on a repeat build, the layout is cleared before
        // the new grid is inflated.
        pnlEmoticon = getPnlEmoticon(pnlEmoticon, pnlEmoticonLayout);

        // The dot count comes from the new panel, so dots match pages; for example, 3 pages give 3
        // dots with the first marked current.
        pageIndexView = getPageIndexView(pageIndexView, pnlEmoticonLayout, pnlEmoticon.getPageCount());

        // The order of adding sets the vertical order: grid on top, dots beneath it, then the tab
        // bar.
        pnlEmoticonLayout.addView(pnlEmoticon);
        pnlEmoticonLayout.addView(pageIndexView);
        // Inflating with attachToRoot false returns the tab bar unattached, so it is added once by
        // addView while still taking layout params from the parent.
        pnlEmoticonLayout.addView(getActivity().getLayoutInflater().inflate(
        		R.layout.piece_chat_panel_tab_layout_msn, pnlEmoticonLayout, false));
    }

    private EmoticonSelectionPanel getPnlEmoticon(EmoticonSelectionPanel pnlEmoticon, LinearLayout pnlEmoticonLayout) {
        if (pnlEmoticon != null) {
            // Clearing all views removes the old grid, dots and tab bar together, since all three
            // are children of this layout.
            pnlEmoticonLayout.removeAllViews();
        }
        pnlEmoticon = (EmoticonSelectionPanel) getActivity().getLayoutInflater().inflate(
        		R.layout.piece_chat_emoticon_panel_page_layout_msn, pnlEmoticonLayout, false);
        // Only icon clicks and page moves have an effect; the recycle and last-page callbacks are
        // left empty.
        pnlEmoticon.setPanelAction(new HorizontalListView.IPanelAction() {
            @Override
            public void onRecycleAndAddImage(int previousPageIndex, int currentPageIndex) {
                
            }

            public void onIconClick(View v, String representation) {
            	InputPanelPart.this.insertEmoticon(representation);
            }
            
            public void onPageMove(int currentPosition, int pageCount) {
            	InputPanelPart.this.movePagePoint(currentPosition, pageCount);

			}

			public void onLastPageMove() {
                
            }
        });
        return pnlEmoticon;
    }
    
    /**
     * Empty here; a subclass overrides it to put the chosen emoticon's representation into the
     * text input.
     */
    protected void insertEmoticon(String representation){
    	
    }

    private void movePagePoint(final int currentPosition, final int pageCount) {
    	
        // Only positions 0 to pageCount-1 are handled; with 3 pages, 0, 1 and 2 are accepted while
        // -1 or 3 is ignored.
        if (currentPosition >= 0 && currentPosition <= pageCount - 1){
        	this.activity.runOnUi(new Runnable(){
        		public void run() {
        			 for (int i = 0; i < pageCount; i++) {
        	            // Every dot is reset on each move so exactly one shows the current image;
        	            // position 1 of 3 gives other, current, other. This requires pageIndexView
        	            // to hold at least pageCount children.
        	            if (i == currentPosition) {
        	                ((ImageView) (pageIndexView.getChildAt(currentPosition)))
        	                        .setImageResource(R.drawable.chat_emoticon_current_page_msn);
        	            } else {
        	                ((ImageView) (pageIndexView.getChildAt(i)))
        	                        .setImageResource(R.drawable.chat_emoticon_other_page_msn);
        	            }
        	        }
        		}
        	});
        	
        }
    }

    private LinearLayout getPageIndexView(LinearLayout pointLayout, LinearLayout pnlEmoticonLayout, int pageCount) {
        if (pointLayout != null) {
            pnlEmoticonLayout.removeView(pointLayout);
        }
        pointLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(
        		R.layout.piece_chat_emoticon_page_index_layout_msn, pnlEmoticonLayout, false);
        for (int i = 0; i < pageCount; i++) {
            ImageView view = (ImageView) getActivity().getLayoutInflater().inflate(
            		R.layout.piece_chat_emoticon_page_index_msn, pointLayout, false);
            // Only the first dot is marked current at build time; the rest keep the image defined
            // by the dot layout.
            if (i == 0) {
                view.setImageResource(R.drawable.chat_emoticon_current_page_msn);
            }
            pointLayout.addView(view);
        }
        return pointLayout;
    }
}
