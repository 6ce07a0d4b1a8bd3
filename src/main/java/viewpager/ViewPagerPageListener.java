/*
 * Page change listener that can also be given the ViewPager to follow.
 */
package viewpager;

import androidx.viewpager.widget.ViewPager;

public interface ViewPagerPageListener extends ViewPager.OnPageChangeListener {
    public void setViewPager(ViewPager viewPager);
}
