/*
 * Single-method callback that hands a Fragment to the implementer.
 */
package push;

import androidx.fragment.app.Fragment;

public interface FragmentCallback{
    void handleFragment(Fragment fragment);
}
