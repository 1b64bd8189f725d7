/*
 * A screen that only shows the registration layout; comeToMe checks that the context is not null
 * and starts it with a plain intent.
 */
package cn.telnolin.msn.modules.home;

import android.content.Context;
import android.content.Intent;

import cn.telnolin.framework.activities.baseclasses.NormalActivityBase;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.msn.R;

public class RegisterActivity extends
        NormalActivityBase<IPatternLayoutInfo> {

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_register_msn;
    }


    public static void comeToMe(Context host) {
        ExceptionUtil.assertArgumentNotNull(host, "context");
        Intent intent = new Intent(host, RegisterActivity.class);
        host.startActivity(intent);
    }
}
