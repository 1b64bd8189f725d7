/*
 * Builds the venue header view from a venue detail result: bindData inflates the header layout and
 * passes it to fillView, which sets the icon, name, address and phone text. Each widget is looked
 * up by id and filled only if it exists and has the expected type, and the address and phone rows
 * are hidden when they have nothing to show.
 */
package cn.telnolin.msn.modules.venue;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.adapters.DataBinderBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.venue.data.contracts.RetrieveVenueDetailResult;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

public class VenueDetailBinder extends DataBinderBase<RetrieveVenueDetailResult> {
    public VenueDetailBinder(IActivityExtender activity) {
        super(activity);
    }

    @Override
    public View bindData(RetrieveVenueDetailResult data, ViewGroup parent, boolean createViewIfDataNull) {
        View ret = null;
        // With null data and createViewIfDataNull true, the layout is still inflated but fillView
        // leaves it untouched, so it keeps its layout defaults; otherwise null is returned.
        if(data != null || createViewIfDataNull){
            ret = getLayoutInflater().inflate(R.layout.item_venue_detail_head_msn, parent, false);
            fillView(ret, data, parent);
        }
        return ret;
    }

    @Override
    public void fillView(View view, RetrieveVenueDetailResult data, ViewGroup parent) {
        if(view != null && data != null){
            View vIcon = view.findViewById(R.id.venue_info_icon);
            if(vIcon != null && vIcon instanceof ExtendedImageView){
                ((ExtendedImageView)vIcon).setImageRemoteUrl(data.getIcon(), null, getHostingActivity());
            }
            View vName = view.findViewById(R.id.venue_info_name);
            if(vName != null && vName instanceof TextView){
                ((TextView)vName).setText(data.getName());
            }
            View vAddress = view.findViewById(R.id.venue_info_address);
            if(vAddress != null && vAddress instanceof TextView){
                ((TextView)vAddress).setText(data.getAddress());
                // An empty or null address hides the row rather than leaving a blank line.
                vAddress.setVisibility(TextUtils.isEmpty(data.getAddress()) ? View.GONE : View.VISIBLE);
            }
            View vPhones = view.findViewById(R.id.venue_info_telephone);
            if(vPhones != null && vPhones instanceof TextView){
                String text = "";
                if(data.getPhones() != null && data.getPhones().length > 0){
                    for (int i = 0; i < data.getPhones().length; i++) {
                        if(!TextUtils.isEmpty(text)){
                            // Odd indexes get " , " and even ones a line break, so phones appear
                            // two per line; for example, a, b, c gives "a , b\nc".
                            text += (i % 2 == 0) ? "\n": " , " ;
                        }
                        text += data.getPhones()[i];
                    }
                    ((TextView)vPhones).setText(text);
                    vPhones.setVisibility(View.VISIBLE);
                }else{
                    // Without phones, the call action is hidden along with the phone row.
                    view.findViewById(R.id.venue_action_call_venue).setVisibility(View.GONE);
                    vPhones.setVisibility(View.GONE);
                }
            }
        }
    }
}
