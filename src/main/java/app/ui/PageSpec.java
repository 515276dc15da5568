/*
 * Records the fragment class for one pager page; TabsPagerAdapter also uses the instance as the
 * tab tag.
 */
package app.ui;

public final class PageSpec
{
    public final Class fragmentClass;

    public PageSpec(Class fragmentClass) {
        this.fragmentClass = fragmentClass;
    }
}
