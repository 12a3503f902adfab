package com.lansara.shadows;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;

/** Replaces stock ShadowTabActivity (detached fake TabHost) with the real code. */
@SuppressWarnings("deprecation")
@Implements(TabActivity.class)
public class ShadowTabActivityReal extends ShadowActivityGroupReal {}
