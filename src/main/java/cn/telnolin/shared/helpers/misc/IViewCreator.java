/*
 * Builds a View for the given context and parent ViewGroup.
 */
package cn.telnolin.shared.helpers.misc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IViewCreator
{
    View createView(Context context, ViewGroup parent);
}
