package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.L_2;
import androidx.viewpager.widget.ViewPager;

import br.com.f3.urbes.activities.PontoActivity;

import navigation.BaseActivity;
import navigation.Tab;
import navigation.TabBar;
import navigation.TabListener;

import pager.PageListener;

import java.util.ArrayList;

/**
 * Pager adapter that keeps the activity's tabs and the view pager in sync.
 */
public final class PontoPagerAdapter extends L_2 implements TabListener, PageListener {
	
	public final ArrayList<NavTarget> items = new ArrayList();
	public final TabBar fragmentManager;
	public final ViewPager pager;
	public final BaseActivity context;

    /**
     * Registers itself as the pager's adapter and page listener, so from here on the pager and the
     * tab bar drive each other.
     */
    public PontoPagerAdapter(PontoActivity activity, ViewPager pager) {
        super(activity.getSupportFragmentManager(), 0);
        this.context = activity;
        this.fragmentManager = activity.getTabBar();
        this.pager = pager;
    	
    	pager.setAdapter(this);
    	pager.setOnPageChangeListener(this);
    }

    @Override
    public Fragment l(int position) {
        NavTarget target = items.get(position);
        
		return Fragment.instantiate(context, target.type.getName(), target.args);
    }

    @Override
    public int h() {
        return items.size();
    }
    
	/**
	 * The tab's tag is the same NavTarget object stored in items. selectTab finds the page by
	 * identity with it, so the tag must not be replaced later.
	 */
	public void addTab(Tab tab, Class type, Bundle args) {
		tab.tag = new NavTarget(type, args);
		tab.callback = this;
		
		items.add((NavTarget)tab.tag);
		fragmentManager.addTab(tab);
		
		// Notifies the pager and the registered observers of the change
		synchronized (this) 
        {
            if (this.b != null) 
            {
                this.b.onChanged();
            }
        }
        a.notifyChanged();
	}

	@Override
	public void selectTab(Tab tab) {
		Object target = tab.tag;
		
		// Compares by reference, not equals. A tab whose tag is not in items selects no page.
		for (int i = 0; i < items.size(); i++)
		{
			if (items.get(i) == target)
			{
				pager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset) {

	}

	@Override
	public void onPageSelected(int position) {
		// The tab index equals the page index because tabs and items are always added together, in
		// the same order.
		fragmentManager.setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onReady() {
		
	}

}
