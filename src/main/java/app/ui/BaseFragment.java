/*
 * Abstract androidx Fragment whose subclasses each report their layout resource id.
 */
package app.ui;

import androidx.fragment.app.Fragment;

abstract public class BaseFragment extends Fragment {
    abstract public int getLayoutId();
}
