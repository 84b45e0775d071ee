/*
 * Holds one named group of media items for the picker, with a list the loader appends to. Equality
 * and hashing use only the name, so a freshly loaded folder equals an older one with the same name
 * whatever items each holds.
 */
package master.goopai.com.masters.main.mine.view.photoselect.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * 图片分类
 */

public class MediaFolder implements Serializable {
    public String name;
    //此目录下的媒体
    public ArrayList<MediaItem> medias = new ArrayList<>();
    //此目录图片数量
    public int count;
    //滑动到的位置
    public int position;

    public MediaFolder(String folderName) {
        this.name = folderName;
    }

    public void addMedias(MediaItem item) {
        medias.add(item);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MediaFolder folder = (MediaFolder) obj;
        // Two folders with equal names are equal even if their media lists differ; List.indexOf
        // relies on this to find the matching folder in a new list.
        return Objects.equals(name, folder.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }
}
