package cn.telnolin.msn.modules.images.effects;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.telnolin.framework.activities.extenders.ActivityResultHandlerListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.exceptions.WizardException;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.wizards.NewThreadWizardStepBase;
import cn.telnolin.shared.features.images.pickup.SelectApproachExtention;

/**
 * Wizard step to apply an image effect.
 *
 */
public class ApplyImageEffectStep extends NewThreadWizardStepBase {
	/** The input key for the uri.*/
	public final static String INPUT_KEY_IMAGE_URI_BEFORE_EFFECT = "image_uri_before_effect";
	/** 
	 * The output key for the uri.
	 */
	public final static String OUTPUT_KEY_IMAGE_URI_AFTER_EFFECT = "image_uri_after_effect";
	/** The output key for the effect key.*/
	public final static String OUTPUT_KEY_EFFECT_KEY_AFTER_EFFECT = "effect_key_after_effect";
	
	//private
	private ActivityResultHandlerListenerBase applyImageEffectResultHandler = new ActivityResultHandlerListenerBase(33004, null) {

		// Runs when the effect activity returns. The request code 33004 given to this handler must
		// match the one passed to launchMe.
		@Override
		public void handleActivityResult(IActivityExtender activity, int requestCode, int resultCode, Intent data) {
			//delegate
			handleApplyImageEffectResult(resultCode, data);
		}
	};
	/**
	 * When null, the effect activity is always launched.
	 */
	private SelectApproachExtention selectApproach;
	//shall we provide crop function to the user
	private boolean canCrop;
	
	public ApplyImageEffectStep(Activity hostingActivity, boolean canCrop){
		super(hostingActivity, null);
		this.canCrop = canCrop;
	}
	
	public final void setSelectApproach(SelectApproachExtention selectApproach){
		this.selectApproach = selectApproach;
	}
	
	//helper method
	protected final Uri getImageUriBeforEffectFromInput(){
		return (Uri)getInputParameters().getParcelable(INPUT_KEY_IMAGE_URI_BEFORE_EFFECT);
	}
	
	public final void putImageUriBeforEffectToInput(Uri imageUri){
		getInputParameters().putParcelable(INPUT_KEY_IMAGE_URI_BEFORE_EFFECT, imageUri);
	}
	
	/**
	 * Get the uri of the image after effect.
	 * @return the new uri for the caller to clean up
	 */
	public final Uri getImageAfterEffectFromOutput(){
		return (Uri)getOutputParameters().getParcelable(OUTPUT_KEY_IMAGE_URI_AFTER_EFFECT);
	}
	
	protected final void putImageAfterEffectToOutput(Uri imageUri){
		getOutputParameters().putParcelable(OUTPUT_KEY_IMAGE_URI_AFTER_EFFECT, imageUri);
	}
	
	public final String getEffectKeyAfterEffectFromOutput(){
		return getOutputParameters().getString(OUTPUT_KEY_EFFECT_KEY_AFTER_EFFECT);
	}
	
	protected final void putEffectKeyAfterEffectToOutput(String effectKey){
		getOutputParameters().putString(OUTPUT_KEY_EFFECT_KEY_AFTER_EFFECT, effectKey);
	}

	/**
	 * @see cn.telnolin.framework.wizards.NewThreadWizardStepBase#executeStepInExecutionThread()
	 */
	@Override
	protected Integer executeStepInExecutionThread()
		throws WizardException {
		// Stays null when the activity is launched. The outcome then comes from setResult in the
		// result handler: -1 when applied, -2 otherwise. -1 is returned directly when no effect is
		// needed, and the input uri passes through unchanged.
		Integer ret = null;
		//see if we even need effect
		if(selectApproach!=null && selectApproach.needEffect()==false){
			//no need effect, directly put it to output
			putImageAfterEffectToOutput(getImageUriBeforEffectFromInput());
			//as return value
			ret = -1;
		}else{
			// Registered before launching, so a result that arrives right away still finds its
			// handler.
			getHostingActivityAsIActivityExtender().registerResultHandler(this, applyImageEffectResultHandler);
			//start apply image effect activity
			ApplyImageEffectActivity.launchMe(33004, getHostingActivity(), getImageUriBeforEffectFromInput(), canCrop);
			LogUtil.d(this, "Launching apply image effect activity....");
			//wait until we are okay
			ThreadUtil.waitObject(getWaitLock());
		}
		return ret;
	}

	private void handleApplyImageEffectResult(int resultCode, Intent data){
		// Outputs and result are written under the wait lock, so the execution thread blocked in
		// executeStepInExecutionThread sees them once notified.
		synchronized(getWaitLock()){
			switch(resultCode){
			case Activity.RESULT_OK:
				// The effected image uri comes back as the intent data, and the caller owns
				// cleaning it up.
				putImageAfterEffectToOutput(data.getData());
				putEffectKeyAfterEffectToOutput(ApplyImageEffectActivity.getEffectOutput(data));
				//set result
				setResult(-1);
				LogUtil.d(this, "Image get effected.");
				break;
			// Any code other than RESULT_OK, cancel included, leaves the outputs unset and yields
			// -2.
			default:
				setResult(-2);
				LogUtil.d(this, "Apply image effect canceled.");
				break;
			}
			//release the waiting thread
			ThreadUtil.notifyObject(getWaitLock());
		}
	}
}
