/*
 * Empty abstract base that only extends the AndroidX Fragment.
 */
package cn.valratia.zhibofragment;

import androidx.fragment.app.Fragment;

public abstract class ZhiboAbsFragment extends Fragment {
}
