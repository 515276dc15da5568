/*
 * Links the corridor screen's action-bar tabs to a ViewPager in both directions. Each tab added
 * through addTab gets a PageSpec tag naming its fragment class. Selecting a tab moves the pager to
 * the matching page, and swiping to a page selects the matching tab. Leaving a tab rebinds its
 * corridor list with a fresh ScheduleAdapter, or, for the third tab, reloads stops and shows the
 * first options-menu item, which stays hidden while that tab is selected. currentPosition carries
 * the last selected tab index between these callbacks.
 */
package app.ui;

import adapters.ScheduleAdapter;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import br.com.f3.urbes.R;
import br.com.f3.urbes.activities.CorredorActivity;

import java.util.ArrayList;

public final class TabsPagerAdapter extends FragmentPagerAdapter implements ActionBar.TabListener,
        ViewPager.OnPageChangeListener
{

    public final CorredorActivity activity;
    public final AppCompatActivity tabHolder;
    public final ActionBar actionBar;
    public final ViewPager viewPager;
    public final ArrayList pages = new ArrayList();
    public int currentPosition;

    public TabsPagerAdapter(CorredorActivity activity, CorredorActivity tabHolder, ViewPager viewPager) {
        // Behaviour 0 is BEHAVIOR_SET_USER_VISIBLE_HINT. The adapter registers itself as the
        // pager's adapter and page listener here.
        super(tabHolder.getSupportFragmentManager(), 0);
        this.activity = activity;
        this.tabHolder = tabHolder;

        this.actionBar = tabHolder.getSupportActionBar();
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public final void onPageSelected(int position) {
        // Selecting the tab fires the tab listener callbacks, which then set the pager to the page
        // it already shows.
        this.actionBar.setSelectedNavigationItem(position);
    }

    @Override
    public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // currentPosition still holds the outgoing tab, because the tab bar calls onTabUnselected
        // before onTabSelected updates it.
        int currentPosition = this.currentPosition;
        CorredorActivity corredor = this.activity;
        if (currentPosition == 0) {
            ListView listView = (ListView) corredor.findViewById(R.id.CorredorListaTodos);
            listView.setAdapter(new ScheduleAdapter(corredor,
                    0, corredor.allCorredores, 1));
        } else if (currentPosition == 1) {
            ListView listView = (ListView) corredor.findViewById(R.id.CorredorListaFavoritos);
            listView.setAdapter(new ScheduleAdapter(corredor, 0, corredor.favoriteCorredores, 1));
        } else if (currentPosition == 2) {
            // No params are passed, so mode 1 skips the favourite update and only reloads the stop
            // list.
            CorredorLoadTask ptask = new CorredorLoadTask(corredor, 1);

            ptask.execute();
            this.activity.optionsMenu.getItem(0).setVisible(true);
        }

    }

    @Override
    public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tabs are matched by identity against the PageSpec stored as their tag. A tab not added
        // through addTab matches nothing and leaves the pager and currentPosition unchanged.
        Object tag = tab.getTag();
        int i = 0;
        while (true) {
            if (i < pages.size()) {
                if (pages.get(i) == tag) {
                    this.viewPager.setCurrentItem(i);
                    this.currentPosition = i;
                }
            } else {
                break;
            }
            i++;
        }
        // The first options-menu item is hidden while the third tab is shown; onTabUnselected
        // shows it again.
        if (this.currentPosition == 2) {
            this.activity.optionsMenu.getItem(0).setVisible(false);
        }
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final Fragment getItem(int position) {
        PageSpec spec = (PageSpec) pages.get(position);
        String str = spec.fragmentClass.getName();
        // Creates a fresh fragment by class name with no arguments. FragmentPagerAdapter calls
        // this only when it holds no fragment for that position yet.
        return Fragment.instantiate(tabHolder, str, null);
    }

    public final void addTab(ActionBar.Tab tab, Class fragmentClass, Bundle arguments) {
        PageSpec info = new PageSpec(fragmentClass);
        // The tag and listener must be set before the tab bar receives the tab, because
        // onTabSelected reads the tag.
        tab.setTag(info);
        tab.setTabListener(this);
        this.pages.add(info);

        this.actionBar.addTab(tab);
        // Tells the pager and its observers that the page count changed.
        notifyDataSetChanged();
    }

    @Override
    public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageScrollStateChanged(int position) {}

}
