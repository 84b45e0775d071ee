/*
 * Plain string record of the app version data the server returns. VersionPresenter fills each
 * public field from the "data" JSON object one key at a time, then hands the bean to its
 * VersionView. Nothing is converted to numbers or dates, so is_update, is_new and status stay raw
 * strings.
 */
package master.goopai.com.masters.main.mine.model;

import java.io.Serializable;

public class VersionBean implements Serializable {
    public String create_time;
    public String update_time;
    public String is_new;
    public String status;
    public String platform;
    public String user_id;
    public String version;
    public String is_update;
    public String app_name;
    public String delete_time;
    public String id;
    public String v_id;
    public String intro;
    public String url;

    /**
     * Lists every field in a fixed order, for logging.
     */
    @Override
    public String toString() {
        return "VersionBean{" +
                "id='" + id + '\'' +
                ", v_id='" + v_id + '\'' +
                ", platform='" + platform + '\'' +
                ", intro='" + intro + '\'' +
                ", url='" + url + '\'' +
                ", app_name='" + app_name + '\'' +
                ", version='" + version + '\'' +
                ", is_update='" + is_update + '\'' +
                ", is_new='" + is_new + '\'' +
                ", status='" + status + '\'' +
                ", user_id='" + user_id + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", delete_time='" + delete_time + '\'' +
                '}';
    }
}
