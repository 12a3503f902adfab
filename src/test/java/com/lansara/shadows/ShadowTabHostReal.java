package com.lansara.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces stock ShadowTabHost (which only records specs, never launches content) with real code. */
@Implements(TabHost.class)
public class ShadowTabHostReal extends ShadowViewGroup {}
