/*
 * One scanned image with its id, paths and the selection flag the grid adapter sets and clears.
 */
package master.goopai.com.masters.main.mine.view.album;

import java.io.Serializable;

/**
 * 一个图片对象
 */
class ImageItem implements Serializable
{

    public String imageId;
    public String thumbnailPath;//缩略图路径
    public String imagePath;//原图路径
    public boolean isSelected = false;//是否被选中
    public ImageItem(){}
}
