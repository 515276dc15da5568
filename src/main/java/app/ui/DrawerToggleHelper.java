package app.ui;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.f3.urbes.R;
import br.com.f3.urbes.activities.LinhaActivity;

// Drawer toggle for the navigation drawer of LinhaActivity.
public final class DrawerToggleHelper extends ActionBarDrawerToggle {

    /**
     * The toggle works through the second argument's action bar, which is also a LinhaActivity.
     */
    public DrawerToggleHelper(LinhaActivity activity, LinhaActivity toolbar, DrawerLayout drawerLayout) {
        super(toolbar, drawerLayout, R.string.drawer_open, 2131755075);
    }
}
