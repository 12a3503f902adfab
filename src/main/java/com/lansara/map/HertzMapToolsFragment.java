/*
 * An empty support-library Fragment subclass with no behavior of its own.
 */
package com.lansara.map;

import android.support.v4.app.Fragment;

public class HertzMapToolsFragment extends Fragment {
}
