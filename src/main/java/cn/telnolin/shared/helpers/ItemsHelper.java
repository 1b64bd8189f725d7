/*
 * Keeps the items whose key appears in the selected keys, in the items' order; a null item list
 * gives null, and null keys give an empty list.
 */
package cn.telnolin.shared.helpers;

import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.shared.suites.misc.data.KeyTextPair;

import java.util.ArrayList;

public class ItemsHelper {
  public static final <TKeyTextPair extends KeyTextPair> ArrayList<TKeyTextPair> parseSelectedItems(
    ArrayList<TKeyTextPair> items, ArrayList<String> selectedKeys) {
    ArrayList<TKeyTextPair> ret = null;
    if (items != null) {
      ret = new ArrayList<TKeyTextPair>();
      if (selectedKeys != null) {
        for (TKeyTextPair item : items) {
          if (ArrayUtil.IndexOf(selectedKeys, item.getKey()) >= 0) {
            ret.add(item);
          }
        }
      }
    }
    return ret;
  }
  private ItemsHelper() {
  }
}
