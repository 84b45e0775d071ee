package master.goopai.com.masters.main.mine.view.photoselect.util;

import master.goopai.com.masters.R;

/**
 * 选择图片的配置信息
 */

public class SelectConfig {
    /**
     * 最多选择数量，默认9张
     */
    public static int maxCount = 9;

    /**
     * 图标资源
     */
    public static int[] iconIds = new int[]{
            R.drawable.preview_check,
            R.drawable.preview_delete,
            R.drawable.preview_edit,
            R.drawable.preview_filter,
            R.drawable.preview_save_green,
            R.drawable.preview_save_green_dark,
            R.drawable.preview_save_red,
            R.drawable.preview_save_red_dark,
            R.drawable.preview_save_normal,
    };
}
