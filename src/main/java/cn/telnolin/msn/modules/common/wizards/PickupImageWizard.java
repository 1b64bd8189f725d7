/*
 * Runs the image-picking steps in order: choosing an approach (optional), picking the raw image,
 * cropping (optional) and applying an effect. postStepExecution copies each step's output into
 * fields, and preStepExecution feeds those fields into the next step as input, so the fields carry
 * data between steps. buildInstanceState saves the approach and, while the pickup step runs, that
 * step's own state. On restore, initialize reads the approach back and defineSteps skips the
 * selection step. The final image URI and effect key are exposed through getters.
 */
package cn.telnolin.msn.modules.common.wizards;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.thread.ThreadPerTaskExecutor;
import cn.telnolin.framework.wizards.SequentialWizardBase;
import cn.telnolin.framework.wizards.WizardStepBase;
import cn.telnolin.msn.modules.images.effects.ApplyImageEffectStep;
import cn.telnolin.shared.features.images.cropping.CropImageStep;
import cn.telnolin.shared.features.images.pickup.PickupImageApproachKind;
import cn.telnolin.shared.features.images.pickup.PickupRawImageStep;
import cn.telnolin.shared.features.images.pickup.SelectApproachExtention;
import cn.telnolin.shared.features.images.pickup.SelectPickupImageApproachStep;

import java.util.List;

public class PickupImageWizard extends SequentialWizardBase{
	public PickupImageWizard(Activity activity, Bundle savedInstanceState) {
		super(new ThreadPerTaskExecutor(),activity, savedInstanceState);
	}

	protected void initialize(Bundle incomingInstanceState) {
		if ((incomingInstanceState != null) &&
				incomingInstanceState.containsKey(INSTANCE_STATE_KEY_APPROACH)) {
			// The approach is stored by enum ordinal, so it restores correctly only if the order
			// of PickupImageApproachKind stays the same between save and restore.
			this.approach = PickupImageApproachKind.values()[incomingInstanceState.getInt(INSTANCE_STATE_KEY_APPROACH)];
		}

		super.initialize(incomingInstanceState);
	}

	/**
	 * Overridable defaults: selection is allowed, no fixed approach, no cropping, no target size
	 * and no title.
	 */
	protected List<SelectApproachExtention> getExtendSelections(){
		return null;
	}
	protected boolean canSelect(){
		return true;
	}
	protected PickupImageApproachKind getPickupImageApproachKind(){
		return null;
	}
	protected boolean canCrop(){
		return false;
	}
	protected Integer getTargetImageWidth() {
		return null;
	}

	protected Integer getTargetImageHeight() {
		return null;
	}

	protected Integer getTitleRes() {
		return null;
	}

	protected void defineSteps(List<WizardStepBase> steps,
			Bundle incomingInstanceState) {
		Bundle incomingInstanceStateForPickupRawStep =
			(incomingInstanceState == null)
				? null
				: incomingInstanceState.getBundle(INSTANCE_STATE_KEY_PICKUP_IMAGE);

		// When the pickup step resumes from saved state, the approach was already chosen, so the
		// selection step is skipped.
		if ((incomingInstanceStateForPickupRawStep == null) && canSelect()) {
			steps.add(selectApproachStep = new SelectPickupImageApproachStep(
					getHostingActivity(),
					getExtendSelections(),
					getTitleRes()));
		}

		steps.add(pickupRawStep = new PickupRawImageStep(
				getHostingActivity(), incomingInstanceStateForPickupRawStep));

		if (canCrop()){
			steps.add(cropImageStep = new CropImageStep(
					getHostingActivity(), getTargetImageWidth(), getTargetImageHeight()));
		}

		// Told whether cropping ran, since its input then comes from the cropped URI instead of
		// the raw one.
		steps.add(applyImageEffectStep = new ApplyImageEffectStep(getHostingActivity(), canCrop()));
	}


	public Bundle buildInstanceState() {
		Bundle ret = new Bundle();

		if (approach != null) {
			ret.putInt(INSTANCE_STATE_KEY_APPROACH, approach.ordinal());
		}
		// The pickup step's state is saved only while it is RUNNING; a finished or pending step is
		// rebuilt fresh.
		if ((pickupRawStep != null) &&
				(pickupRawStep.getStatus() == WizardStepBase.StepStatusKind.RUNNING)) {
			ret.putBundle(INSTANCE_STATE_KEY_PICKUP_IMAGE, pickupRawStep.buildInstanceState());
		}

		return ret;
	}

	public final Uri getPickedImageUrl(){
		return pickedImageUrl;
	}
	public final String getPickedImageEffect(){
		return pickedImageEffect;
	}
	protected void preStepExecution(WizardStepBase step) {
		super.preStepExecution(step);

		if (step == pickupRawStep) {
			// With selection allowed, the approach comes from the selection step or from restored
			// state. Otherwise a fixed kind is used, and if there is none, no approach is put and
			// only a log entry is written.
			if (canSelect())
				pickupRawStep.putSelectedApproachToInput(approach);
			else if(getPickupImageApproachKind() != null)
				pickupRawStep.putSelectedApproachToInput(getPickupImageApproachKind());
			else{
				LogUtil.d(this, "pickupImageApproachKind is null");
			}
			// selectApproach is null unless the chosen approach was EXTENTION.
			pickupRawStep.setSelectApproach(selectApproach);
		} else if ( step == cropImageStep) {
			cropImageStep.putRawImageUriToInput(rawImageUri);
			cropImageStep.setSelectApproach(selectApproach);
		} else if ( step == applyImageEffectStep) {
			// Example: with canCrop() false, no crop step exists, so the effect step receives
			// rawImageUri.
			applyImageEffectStep.putImageUriBeforEffectToInput(canCrop()?cropImageUri:rawImageUri);
			applyImageEffectStep.setSelectApproach(selectApproach);
		}
	}

	protected void postStepExecution(WizardStepBase step) {
		super.postStepExecution(step);

		if (step == selectApproachStep) {
			this.approach = selectApproachStep.getSelectedApproachFromOutput();
			// The extension choice is read only for EXTENTION; any other approach leaves
			// selectApproach unchanged.
			if(this.approach == PickupImageApproachKind.EXTENTION){
				this.selectApproach = selectApproachStep.getSelectApproachExtention();
			}
		} else if (step == pickupRawStep) {
			this.rawImageUri = pickupRawStep.getRawImageUriFromOutput();
		} else if (step == cropImageStep) {
			this.cropImageUri = cropImageStep.getCroppedImageUriFromOutput();
		} else if (step == applyImageEffectStep ) {
			// These two outputs of the final step are the wizard's results.
			this.pickedImageUrl = applyImageEffectStep.getImageAfterEffectFromOutput();
			this.pickedImageEffect = applyImageEffectStep.getEffectKeyAfterEffectFromOutput();
		}
	}

	private SelectPickupImageApproachStep selectApproachStep;
	private PickupRawImageStep pickupRawStep;

	private CropImageStep cropImageStep;
	private ApplyImageEffectStep applyImageEffectStep;

	/**
	 * Bundle keys; the prefix keeps them from clashing with other entries in the same saved state.
	 */
	private static final String INSTANCE_STATE_KEY_APPROACH =
		"PickupImageWizard_Approach";
	private static final String INSTANCE_STATE_KEY_PICKUP_IMAGE =
		"PickupImageWizard_PickupRawImageStep";
	private PickupImageApproachKind approach;
	private Uri rawImageUri;
	private Uri pickedImageUrl;
	private Uri cropImageUri;
	private String pickedImageEffect;
	private SelectApproachExtention selectApproach ;
}
