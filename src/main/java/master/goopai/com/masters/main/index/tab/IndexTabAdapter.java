/*
 * Supplies the four tabs in order, each with its own fragment type created through newInstance
 * with its title. TabManager uses these titles as fragment tags, so they must stay distinct.
 */
package master.goopai.com.masters.main.index.tab;

import android.support.v4.app.Fragment;

import master.goopai.com.masters.base.BaseFragment;
import master.goopai.com.masters.main.home.HomeFragment;
import master.goopai.com.masters.main.master.BaziFragment;
import master.goopai.com.masters.main.mine.MineFragment;
import master.goopai.com.masters.main.store.StoreFragment;

/**
 * 首页-测算-商城-个人中心
 */

public class IndexTabAdapter implements TabProvider {

    /**
     * Array order defines the tab positions, and its length is the tab count.
     */
    private static final String[] titles = new String[]{"首页", "测算", "商城", "个人中心"};

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getFragment(int position) {
        // Creates a new fragment on every call; TabManager calls this only when no fragment with
        // the tab's tag exists yet.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = HomeFragment.newInstance(titles[position]);
                break;
            case 1:
                fragment = BaziFragment.newInstance(titles[position]);
                break;
            case 2:
                fragment = StoreFragment.newInstance(titles[position]);
                break;
            case 3:
                fragment = MineFragment.newInstance(titles[position]);
                break;
            default:
                fragment = HomeFragment.newInstance(titles[position]);
                break;
        }
        return fragment;
    }

    @Override
    public String getTitle(int position) {
        return titles[position];
    }
}
