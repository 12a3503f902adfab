package com.lansara.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Replaces stock ShadowTabHost.ShadowTabSpec with the real TabSpec code. */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpecReal {}
