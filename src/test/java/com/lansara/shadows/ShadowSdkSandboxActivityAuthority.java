package com.lansara.shadows;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * SDK 34+: ActivityThread.performLaunchActivity asks this class with ActivityThread.mSystemContext,
 * which is null under Robolectric -> NPE for every LocalActivityManager.startActivity. Answer
 * without the context (only the explicit sandbox action counts).
 */
@Implements(
    className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
    isInAndroidSdk = false,
    minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {
  @Implementation
  protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
    return intent != null
        && "android.app.sdksandbox.action.START_SANDBOXED_ACTIVITY".equals(intent.getAction());
  }
}
