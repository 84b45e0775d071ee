package master.goopai.com.masters.main.index.tab;

import android.support.v4.app.Fragment;

/**
 * Abstraction for the data source of tab
 */
public interface TabProvider {

    /**
     * number of tabs
     *
     * @return an int
     */
    int getCount();

    /**
     * get the fragment in corresponding position
     *
     * @param position tab position
     * @return Fragment
     */
    Fragment getFragment(int position);

    /**
     * title of the position
     *
     * @param position tab position
     * @return String
     */
    String getTitle(int position);
}
