package master.goopai.com.masters.main.mine.view.photoselect.model;

import java.io.Serializable;

/**
 * 媒体库中的一张图片或一段视频。
 * 同一个对象会同时放进“全部”、所在目录以及视频文件夹，选中状态也记在对象上，
 * 所以按对象本身比较（不重写 equals）。
 */
public class MediaItem implements Serializable {
    private static final long serialVersionUID = 1L;

    // 文件路径
    public String path;
    // 文件名
    public String name;
    // 添加时间
    public long date;
    // 媒体类型 MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE(1) / MEDIA_TYPE_VIDEO(3)
    public int mediaType;
    // 文件大小（字节）
    public long size;
    // 媒体库中的 id
    public int id;
    // 所在目录名
    public String folderName;
    // 视频时长的显示文字，图片为空
    public String duration;
    // 在图片列表中的位置（含拍照格）
    public int position;
    // 选中序号，从1开始
    public int selectPosition;

    public MediaItem(String path, String name, long date, int mediaType, long size, int id, String folderName) {
        this.path = path;
        this.name = name;
        this.date = date;
        this.mediaType = mediaType;
        this.size = size;
        this.id = id;
        this.folderName = folderName;
    }
}
