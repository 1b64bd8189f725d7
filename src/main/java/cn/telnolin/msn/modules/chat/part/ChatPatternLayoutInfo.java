/*
 * Supplies the chat screen's layout parts: a left back navigation that closes the host activity, a
 * right navigation that opens the chat partner's homepage, and a header showing the partner's name
 * and status. Subclasses provide the activity extender, the contact being chatted with and whether
 * that contact is an npc. When the header is filled, name and status are set once from the
 * contact. A contact-changed listener is then registered that refreshes both views on the UI
 * thread whenever that contact changes.
 */
package cn.telnolin.msn.modules.chat.part;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.messaging.common.event.ContactChangedListenerBase;
import cn.telnolin.messaging.common.event.ContactWrapper;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.chat.action.GoUserHomepageAction;
import cn.telnolin.msn.modules.chat.widgets.SpannableTextWrapperViewer;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;
import cn.telnolin.msn.modules.common.widgets.ImageViewWithMsnStatusBase;
import cn.telnolin.msn.modules.common.widgets.MsnStatusIndicator;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.basiclayout.ActivityBasicLayoutFiller;
import cn.telnolin.shared.activities.process.basiclayout.IBasicHeaderDefinition;
import cn.telnolin.shared.activities.process.basiclayout.IBasicNavigationDefinition;
import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;

/**
 *  Chat pattern layout
 */
public abstract class ChatPatternLayoutInfo extends DefaultNormalPatternLayoutInfo {
	
	@Override
	public DefaultNormalNavigationInfo getRightNavigation() {
		//no right navigation if it is npc
		if(this.isNpc()){
			// Returning null means no right navigation part is supplied for an npc, so the
			// homepage action below is never wired for it.
			return null;
		}
		
		return new DefaultNormalNavigationInfo(){
       		@Override
            public int getNavigationPartLayoutResId() {
                return R.layout.pattern_part_navigation_icon_shared;
            }
            // getChatTo() is read inside the click handler, not here, so the homepage opened is
            // for whatever contact the subclass returns at click time.
            public void fillNavigation(ActivityBasicLayoutFiller filler,
                    ViewGroup containerLayout, View partView,
                    IBasicPatternLayoutInfo patternLayout, IBasicNavigationDefinition navigation) {
                // on click listener of navigation
            	LinearLayout homepageLayout = (LinearLayout) partView.findViewById(R.id.pattern_navigation_layout);
            	
            	homepageLayout.setOnClickListener(new View.OnClickListener(){
            		@Override
            		public void onClick(View v) {
            			// The action is given the current chat partner's account and is reported
            			// as sent from an image view.
            			new GoUserHomepageAction(ChatPatternLayoutInfo.this.getActivity(),ChatPatternLayoutInfo.this.getChatTo().getAccount()).executeAction(PredefinedActionSenderKind.IMAGEVIEW);
            		}
            		
            	});
            }
		};
	}
	
	@Override
	public DefaultNormalNavigationInfo getLeftNavigation() {
		return new DefaultNormalNavigationInfo() {
			@Override
			public Integer getTextResId() {
				return R.string.text_common_back_shared;
			}

			@Override
			public int getNavigationPartLayoutResId() {
				return R.layout.pattern_part_navigation_back_shared;
			}

			@Override
			public View.OnClickListener getOnClickListener() {
				return new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getActivity() returns the extender, whose own getActivity() yields the
						// Android activity; finishing it closes the chat screen.
						ChatPatternLayoutInfo.this.getActivity().getActivity().finish();
					}
				};
			}
		};
	}
	
	@Override
	public DefaultNormalHeaderInfo getHeaderInfo() {
		return new DefaultNormalHeaderInfo() {
			@Override
			public int getHeaderPartLayoutResId() {
				return R.layout.pattern_part_header_chat_msn;
			}
			
			public void fillHeader(ActivityBasicLayoutFiller filler,
					ViewGroup containerLayout, View partView,
					IBasicPatternLayoutInfo patternLayout,
					IBasicHeaderDefinition header) {
				// The default header filling runs first, so the chat-specific values set next are
				// applied on top of it in the same part view.
				super.fillHeader(filler, containerLayout, partView, patternLayout, header);
				// The outer-class qualifier is needed because this anonymous method has the same
				// signature; an unqualified call would recurse into itself.
				ChatPatternLayoutInfo.this.fillHeader(filler, containerLayout, partView, patternLayout, header);
			}
		};
	}
	
	/**
	 * fill header
	 * @param filler
	 * @param containerLayout
	 * @param partView
	 * @param patternLayout
	 * @param header
	 */
	protected void fillHeader(ActivityBasicLayoutFiller filler,
			ViewGroup containerLayout, View partView,
			IBasicPatternLayoutInfo patternLayout,
			IBasicHeaderDefinition header) {
		// The header layout must hold these ids with these widget types, or the casts throw.
		final SpannableTextWrapperViewer nameView = (SpannableTextWrapperViewer) partView.findViewById(R.id.pattern_header_text);
		final MsnStatusIndicator statusView = (MsnStatusIndicator) partView.findViewById(R.id.pattern_header_status);
		
		//setup default view info
		nameView.setPreParsedSpannableText(null,getChatTo().getDisplayName(),
				SpannableTextTool.parseToSpannableConfig(getChatTo().getDisplayName(), false, null), 1.0f,false, 1);
		// These are values at fill time; later changes to the contact reach the views only through
		// the listener registered next.
		statusView.setMsnStatus(getChatTo().getStatus());
		
		//setup contact changed listener
		MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this.getActivity()).getContactsHolder().addOnContactChangedListener(
				this.getActivity(), this.buildContactChangedListener(nameView,statusView));
	}
	
	/**
	 * The listener is bound to the current chat partner through its constructor and keeps
	 * references to both views so it can update them directly.
	 */
	private ContactChangedListenerBase buildContactChangedListener(final SpannableTextWrapperViewer nameView,final ImageViewWithMsnStatusBase statusView){
		return new ContactChangedListenerBase(this.getChatTo(),false){
			protected Boolean processChange(ContactWrapper event,
					final ContactItem contact) {
				// A null contact is ignored and the views keep their previous name and status.
				if(contact!=null){
					// The view updates are posted through runOnUi so they run on the UI thread,
					// whichever thread delivers the change.
					ChatPatternLayoutInfo.this.getActivity().runOnUi(new Runnable(){
						public void run() {
							nameView.setPreParsedSpannableText(null, contact.getDisplayName(),
									SpannableTextTool.parseToSpannableConfig(contact.getDisplayName(), false, null), 
									1.0f, false, 1);
							statusView.setMsnStatus(contact.getStatus());
						}
					});
				}
				// null is returned whether or not the views were updated.
				return null;
			}
		};
	}
	
	/**
	 * Host extender used to finish the activity, run work on the UI thread and register the
	 * contact listener.
	 */
	protected abstract IActivityExtender getActivity();
	
	/**
	 * Read at every header fill, listener build and homepage click, so it must return a contact by
	 * then.
	 */
	protected abstract ContactItem getChatTo();
	
	/**
	 * When true, getRightNavigation returns null.
	 */
	protected abstract boolean isNpc();
}
