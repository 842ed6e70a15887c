/*
 * Empty support-library Fragment subclass with no views or behavior of its own.
 */
package com.pelreren.beauty.ui.programm;

import android.support.v4.app.Fragment;

public class MultiRank2Fragment extends Fragment {
}
