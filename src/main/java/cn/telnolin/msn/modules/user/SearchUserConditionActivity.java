/*
 * Lets the user choose a gender filter from a grid of three fixed options and returns the choice
 * to the caller. Tapping a cell stores that option's key in genderKey and refreshes the grid. The
 * adapter marks the cell whose key equals genderKey. The complete button puts the current key into
 * the result under "gender" with RESULT_OK and closes the screen.
 */
package cn.telnolin.msn.modules.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.msn.R;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.misc.data.KeyTextPair;
import cn.telnolin.shared.suites.misc.widgets.ExtendedGridView;

import java.util.ArrayList;
import java.util.List;

public class SearchUserConditionActivity
        extends AdapterViewActivityBase<DefaultNormalPatternLayoutInfo, ListAdapter, ItemsAdapterBase<KeyTextPair>, ExtendedGridView> {

    /**
     * The key of the chosen option. The adapter reads it on every redraw to place the mark, and
     * the complete button returns it.
     */
    private String genderKey = "";

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_users_condition_msn;
    }

    @Override
    public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
        return new DefaultNormalPatternLayoutInfo() {

            @Override
            public DefaultNormalNavigationInfo getRightNavigation() {
                return new DefaultNormalNavigationInfo() {

                    @Override
                    public View.OnClickListener getOnClickListener() {
                        return new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The key goes into the extras under "gender", so a caller that
                                // started this screen for a result reads it in onActivityResult.
                                Intent i = new Intent();
                                Bundle b = new Bundle();
                                b.putString("gender", genderKey);
                                i.putExtras(b);
                                setResult(RESULT_OK, i);
                                finish();
                            }
                        };
                    }

                    @Override
                    public Integer getTextResId() {
                        return R.string.text_common_complete_shared;
                    }

                };
            }

            @Override
            public DefaultNormalNavigationInfo getLeftNavigation() {
                // Returning null supplies no left navigation, so the header has no back or cancel
                // action.
                return null;
            }

            @Override
            public DefaultNormalHeaderInfo getHeaderInfo() {
                return new DefaultNormalHeaderInfo() {

                    @Override
                    public Integer getHeaderTextResId() {
                        return R.string.text_activity_users_title_msn;
                    }

                };
            }

        };
    }

    @Override
    protected ItemsAdapterBase<KeyTextPair> accquireAdapter() {
        // The option list is fixed and is rebuilt on each call, in this order: show-all, "M", then
        // "F". Grid positions follow this order, and onListItemClick relies on that when it looks
        // up an item by position.
        List<KeyTextPair> list = new ArrayList<KeyTextPair>();
        KeyTextPair ktp = new KeyTextPair();
        ktp.setKey("");
        ktp.setText("显示全部");
        list.add(ktp);
        KeyTextPair ktp1 = new KeyTextPair();
        ktp1.setKey("M");
        ktp1.setText("帅哥");
        list.add(ktp1);
        KeyTextPair ktp2 = new KeyTextPair();
        ktp2.setKey("F");
        ktp2.setText("美女");
        list.add(ktp2);
        return new UserConditionAdapter(this, R.layout.item_users_condition__msn, list);
    }

    @Override
    protected int getAdapterViewId() {
        return R.id.users_condition_grid;
    }

    @Override
    protected void onListItemClick(ExtendedGridView parent, View itemView,
                                   int position, long id) {
        // For example, tapping position 2 sets genderKey to "F". notifyDataSetChanged then makes
        // every visible cell redraw, so the mark moves to that cell and leaves the others.
        KeyTextPair ktp = getAdapter().getItem(position);
        genderKey = ktp.getKey();
        getAdapter().notifyDataSetChanged();

    }

    private class UserConditionAdapter extends ItemsAdapterBase<KeyTextPair> {

        protected UserConditionAdapter(Context ctx, int itemLayoutResId, List<KeyTextPair> items) {
            super(ctx, itemLayoutResId, items);

        }

        @Override
        protected void fillItemView(int position, View itemView, ViewGroup parent) {
            KeyTextPair gender = getItem(position);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.displayed_gender_item);
            TextView textView = (TextView) itemView.findViewById(R.id.selection_gender_item);
            // TextUtils.equals accepts null on either side. A match shows the selection drawable.
            // Otherwise resource 0 clears any image, which matters when a recycled cell still
            // holds the previous cell's mark.
            if (TextUtils.equals(genderKey, gender.getKey())) {
                imageView.setImageResource(R.drawable.users_has_selection_gender_condition_msn);
            } else {
                imageView.setImageResource(0);
            }

            textView.setText(gender.getText());
        }

    }

}
