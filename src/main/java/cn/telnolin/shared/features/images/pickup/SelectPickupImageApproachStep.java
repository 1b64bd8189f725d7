/*
 * Shows a single-choice dialog step listing gallery, camera and any extension sources, then maps
 * the chosen key back to an approach kind or to the matching extension. Built-in items use the
 * enum constant names as keys, while extensions supply their own KeyTextPair, so a key that isn't
 * a constant name reads back as EXTENTION and is looked up in the stored list.
 */
package cn.telnolin.shared.features.images.pickup;

import android.app.Activity;

import cn.telnolin.R;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.features.filters.CommonSelectionDialogStep;
import cn.telnolin.shared.features.filters.FilterTypeKind;
import cn.telnolin.shared.suites.misc.data.KeyTextPair;

import java.util.ArrayList;
import java.util.List;

public class SelectPickupImageApproachStep extends CommonSelectionDialogStep {

	private List<SelectApproachExtention> selectApproachExtentions;
	
	/**
	 * Gallery and camera come first, extensions follow in list order; extension keys must differ
	 * from GALLERY and CAMERA or they read back as those kinds.
	 */
	private static ArrayList<KeyTextPair> buildApproachItems(List<SelectApproachExtention> selectApproachExtentions) {
		ArrayList<KeyTextPair> ret = new ArrayList<>();

		ret.add(new KeyTextPair(PickupImageApproachKind.GALLERY.name(), CommonApplicationWithCenterHub.getInstance().getString(R.string.text_dialog_selecting_image_item_from_gallery_shared)));
		ret.add(new KeyTextPair(PickupImageApproachKind.CAMERA.name(), CommonApplicationWithCenterHub.getInstance().getString(R.string.text_dialog_selecting_image_item_from_camera_shared)));
		
		if(selectApproachExtentions != null){
			//放入扩展
			for(SelectApproachExtention extention: selectApproachExtentions){
				ret.add(extention.getName());
			}
		}

		return ret;
	}

	public SelectPickupImageApproachStep(Activity hostingActivity) {
		this(hostingActivity, null);
	}
	
	public SelectPickupImageApproachStep(Activity hostingActivity, List<SelectApproachExtention> selectApproachExtentions) {
		this(hostingActivity, selectApproachExtentions, null);
	}

	public SelectPickupImageApproachStep(Activity hostingActivity, List<SelectApproachExtention> selectApproachExtentions, Integer titleRes) {
		// A null titleRes falls back to the default image-selection title.
		super(hostingActivity, buildApproachItems(selectApproachExtentions), FilterTypeKind.RADIO, null, null, titleRes == null ? R.string.text_dialog_selecting_image_title_shared : titleRes);
		this.selectApproachExtentions = selectApproachExtentions;
	}

	public final PickupImageApproachKind getSelectedApproachFromOutput() {
		PickupImageApproachKind ret = null;

		ArrayList<String> names = getSelectedKeysFromOutput();
		if (!EmptyUtil.isEmpty(names)) {
			try {
				// Only the first selected key counts; valueOf throws on unknown names, which is
				// caught so an extension key becomes EXTENTION. No selection returns null.
				ret = PickupImageApproachKind.valueOf(names.get(0));
			} catch (Exception ex) {
				// do nothing
			}
			
			if(ret == null){
				ret = PickupImageApproachKind.EXTENTION;
			}
		}

		return ret;
	}

	/**
	 * Returns the first extension whose key equals the first selected key; null when no extensions
	 * were given, nothing was selected, or a built-in item was chosen.
	 */
	public final SelectApproachExtention getSelectApproachExtention() {
		SelectApproachExtention ret = null;
		
		if (selectApproachExtentions != null){
			ArrayList<String> names = getSelectedKeysFromOutput();
			if (!EmptyUtil.isEmpty(names)) {
				for(SelectApproachExtention extention: selectApproachExtentions){
					if(names.get(0).equals(extention.getName().getKey())){
						ret = extention;
						break;
					}
				}
			}
		}
		
		return ret;
	}
}
