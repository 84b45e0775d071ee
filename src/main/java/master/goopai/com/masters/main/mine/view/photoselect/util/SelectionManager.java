/*
 * Holds one shared pair of lists for the picker: the media shown in the grid and the media the
 * user has picked. The getters hand out the live lists, so callers change shared state directly,
 * then call notifyChange so registered Observers receive changeToken.
 */
package master.goopai.com.masters.main.mine.view.photoselect.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;

import master.goopai.com.masters.main.mine.view.photoselect.model.MediaItem;

/**
 * 选中的图片管理的单例
 */

public class SelectionManager extends Observable {
    private static SelectionManager instance;
    //通知观察者时传递的参数
    public static Object changeToken = new Object();
    private List<MediaItem> displayedMedias;
    private List<MediaItem> selectedMedias;

    private SelectionManager() {
        displayedMedias = new ArrayList<>();
        selectedMedias = new ArrayList<>();
    }

    public static SelectionManager getInstance() {
        if (instance == null) {
            synchronized (SelectionManager.class) {
                if (instance == null) {
                    instance = new SelectionManager();
                }
            }
        }
        return instance;
    }

    public void setDisplayedMedias(Collection<? extends MediaItem> medias) {
        // The list is refilled in place rather than replaced, so an adapter holding this list
        // reference sees the new items.
        displayedMedias.clear();
        if (medias != null) {
            displayedMedias.addAll(medias);
        }
    }

    public List<MediaItem> getDisplayedMedias() {
        return displayedMedias;
    }

    public List<MediaItem> getSelectedMedias() {
        return selectedMedias;
    }

    public void notifyChange() {
        // Observable.notifyObservers does nothing unless the changed flag is set first; the flag
        // is cleared once observers are notified.
        setChanged();
        notifyObservers(changeToken);
    }

    public void clearDisplayedMedias() {
        displayedMedias.clear();
    }

    public void clearSelectedMedias() {
        selectedMedias.clear();
    }

}
