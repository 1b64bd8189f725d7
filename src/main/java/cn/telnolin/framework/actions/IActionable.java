/*
 * Supplies a list of actions built for a given context and argument.
 */
package cn.telnolin.framework.actions;

import android.content.Context;

import java.util.List;

public interface IActionable {
	public abstract List<ActionBase> createActions(Context context, Object args);
}
