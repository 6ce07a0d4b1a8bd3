package viewpager;

import androidx.viewpager.widget.ViewPager;

/**
 * Page listener that is also handed the ViewPager it observes.
 */
public interface ViewPagerPageListener extends ViewPager.j_2 {
    public void setViewPager(ViewPager viewPager);
}
