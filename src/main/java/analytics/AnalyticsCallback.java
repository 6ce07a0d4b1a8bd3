/*
 * A FragmentCallback whose handleFragment ignores the fragment it gets, so registering it has no
 * effect.
 */
package analytics;

import androidx.fragment.app.Fragment;

import push.FragmentCallback;

/**
 * The provider callback ProviderRegistry may hold instead of a ConnectionCallback.
 */
public class AnalyticsCallback implements FragmentCallback {
    @Override
    public void handleFragment(Fragment fragment) {
    }
}
