/*
 * Constructing one puts the key "dating" with value 0 into a map that all instances share.
 */
package com.zenberen;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class CategoryRegistry {
  
  private static HashMap categories = new HashMap();
  

  public CategoryRegistry(InAppService service) {
    new WeakReference(service);
    categories.put("dating", 0);
  }
  
}
