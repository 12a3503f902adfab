/*
 * Makes getParent answer with the activity's own mParent field under Robolectric, falling back to
 * the stock shadow only when that field is null.
 */
package com.lansara.shadows;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Stock ShadowActivity.getParent() returns a test-only field (null); return the real mParent. */
@Implements(Activity.class)
public class ShadowActivityRealParent extends ShadowActivity {
  @Implementation
  protected Activity getParent() {
    // Read by reflection because mParent is not public, and getParent itself is the method being
    // replaced.
    Activity p = ReflectionHelpers.getField(realActivity, "mParent");
    return p != null ? p : super.getParent();
  }
}
