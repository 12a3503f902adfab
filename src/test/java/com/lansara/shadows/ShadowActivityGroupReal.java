package com.lansara.shadows;

import android.app.ActivityGroup;
import org.robolectric.annotation.Implements;

/** Replaces stock ShadowActivityGroup (fake getCurrentActivity) with the real code. */
@Implements(ActivityGroup.class)
public class ShadowActivityGroupReal extends ShadowActivityRealParent {}
