/*
 * One album: its display name, kept images and their count.
 */
package master.goopai.com.masters.main.mine.view.album;

import java.util.List;

/**
 * 一个相册对象
 */
class ImageBucket
{
    public int imageCount = 0;//图片个数
    public String name;//相册名称
    public List<ImageItem> images;//相册中的图片

}
