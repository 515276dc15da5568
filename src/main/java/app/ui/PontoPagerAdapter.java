/*
 * Keeps action-bar tabs and a view pager on the same page. Each tab added carries a NavTarget tag
 * naming a fragment class and its arguments, and the pager builds fragments from that list by
 * position. Selecting a tab moves the pager, and swiping the pager selects the matching tab. The
 * constructor registers this object as the pager's adapter and page listener, so pages appear only
 * once addTab has been called after construction.
 */
package app.ui;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import br.com.f3.urbes.activities.PontoActivity;

import java.util.ArrayList;

/**
 * Pager adapter that keeps the activity's tabs and the view pager in sync.
 */
public final class PontoPagerAdapter extends FragmentPagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
	
	public final ArrayList<NavTarget> items = new ArrayList();
	public final ActionBar actionBar;
	public final ViewPager pager;
	public final AppCompatActivity context;

    public PontoPagerAdapter(PontoActivity activity, ViewPager pager) {
        super(activity.getSupportFragmentManager(), 0);
        this.context = activity;
        this.actionBar = activity.getSupportActionBar();
        this.pager = pager;
    	
    	pager.setAdapter(this);
    	pager.setOnPageChangeListener(this);
    }

    @Override
    public Fragment getItem(int position) {
        NavTarget target = items.get(position);
        
		return Fragment.instantiate(context, target.type.getName(), target.args);
    }

    @Override
    public int getCount() {
        return items.size();
    }
    
	public void addTab(ActionBar.Tab tab, Class type, Bundle args) {
		tab.setTag(new NavTarget(type, args));
		tab.setTabListener(this);
		
		// The same NavTarget object stored in the tag goes into the list, so onTabSelected can
		// find its index by reference comparison.
		items.add((NavTarget)tab.getTag());
		actionBar.addTab(tab);
		
		// Notifies the pager and the registered observers of the change
		notifyDataSetChanged();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Object target = tab.getTag();
		
		// Loops over all targets without stopping at a match; a tab whose tag was not set by
		// addTab matches nothing and leaves the pager where it is.
		for (int i = 0; i < items.size(); i++)
		{
			if (items.get(i) == target)
			{
				pager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

}
