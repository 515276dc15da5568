package app.ui;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import base.ActivityDelegate;
import base.DecorActionBar;
import base.ToggleDelegate;

import br.com.f3.urbes.activities.LinhaActivity;

import drawer.ToggleListener;

import graphics.ArrowDrawable;

import widget.ToolbarWrapper;

// Drawer toggle for the navigation drawer of LinhaActivity.
public final class DrawerToggleHelper implements ToggleListener {

    public final LinhaActivity activity;
    public final ToggleDelegate toggle;
    public final DrawerLayout drawer;
    public final ArrowDrawable drawable;
    public final int openDescRes;
    public final int closeDescRes;
    public boolean warned;

    /**
     * The toggle delegate comes from the second argument, which is also a LinhaActivity.
     */
    public DrawerToggleHelper(LinhaActivity activity, LinhaActivity toolbar, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.warned = false;
        this.toggle = new ToggleDelegate((ActivityDelegate) toolbar.getActivityDelegate(), 2);
        this.drawer = drawerLayout;
        this.openDescRes = 2131623961;
        this.closeDescRes = 2131755075;
        this.drawable = new ArrowDrawable(toggle.delegate.getThemedContext());
        toggle.loadUpIndicator();
    }

    /**
     * flipped changes only at the ends: it becomes true at 1 and false at 0, and keeps its value
     * for anything between. Invalidation happens only on a change, so an unchanged value redraws
     * nothing.
     */
    public final void setIndicatorProgress(float progress) {
        ArrowDrawable drawable = this.drawable;
        if (progress == 1.0f) {
            if (!drawable.flipped) {
                drawable.flipped = true;
                drawable.invalidateSelf();
            }
        } else if (progress == 0.0f && drawable.flipped) {
            drawable.flipped = false;
            drawable.invalidateSelf();
        }
        if (drawable.progress != progress) {
            drawable.progress = progress;
            drawable.invalidateSelf();
        }
    }

    public final void syncState() {
        DrawerLayout drawer = this.drawer;
        // 8388611 is Gravity.START. The indicator goes to 1 or 0 from DrawerLayout.n on that
        // child, and a missing child counts as 0.
        View menuView = drawer.e(8388611);
        boolean closed = false;
        boolean menuOpen = menuView != null ? DrawerLayout.n(menuView) : false;
        if (menuOpen) {
            setIndicatorProgress(1.0f);
        } else {
            setIndicatorProgress(0.0f);
        }
        View menuView2 = drawer.e(8388611);
        boolean menuOpen2 = menuView2 != null ? DrawerLayout.n(menuView2) : closed;
        // When n reports true the close description is used, otherwise the open one.
        int desc = menuOpen2 ? this.closeDescRes : this.openDescRes;
        // The warning is logged at most once, because warned becomes true only when it is logged.
        if (!this.warned) {
            ToggleDelegate toggle = this.toggle;
            ActivityDelegate delegate = toggle.delegate;
            delegate.initActionBar();
            DecorActionBar actionBar = delegate.actionBar;
            // 4 is ActionBar.DISPLAY_HOME_AS_UP. Without it, the navigation icon is cleared below.
            int homeAsUp = 4;
            if (actionBar == null || (((ToolbarWrapper) actionBar.decorToolbar).displayOptions & homeAsUp) == 0) {
                Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                this.warned = true;
            }
        }
        ToggleDelegate toggle = this.toggle;
        Drawable drawable = this.drawable;
        ActivityDelegate delegate = toggle.delegate;
        delegate.initActionBar();
        DecorActionBar actionBar = delegate.actionBar;
        if (actionBar != null) {
            ToolbarWrapper wrapper = (ToolbarWrapper) actionBar.decorToolbar;
            // navIcon is stored whether or not home-as-up is set.
            wrapper.navIcon = drawable;
            int homeAsUp = 4;
            String description = null;
            if ((wrapper.displayOptions & homeAsUp) != 0) {
                Toolbar nav = wrapper.toolbar;
                Drawable navIcon = drawable != null ? drawable : wrapper.defaultNavIcon;
                nav.setNavigationIcon(navIcon);
            } else {
                Toolbar nav = wrapper.toolbar;
                nav.setNavigationIcon(null);
            }
            wrapper = (ToolbarWrapper) actionBar.decorToolbar;
            // A description id of 0 leaves the description null.
            if (desc != 0) {
                description = wrapper.toolbar.getContext().getString(desc);
            }
            wrapper.navDescription = description;
            wrapper.applyNavDescription();
        }
    }
}
