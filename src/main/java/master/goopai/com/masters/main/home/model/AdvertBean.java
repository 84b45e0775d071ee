/*
 * Holds one advert entry as parsed from JSON by HomePresenter.loadAdverts, which fills every
 * string field through the setters and attaches an Img built from the advert's img object. All
 * values, including counts and times, are kept as the raw strings the server sent, with no parsing
 * or checks. The bean is Serializable, and the nested Img is too, so a bean with an image attached
 * can be serialized whole. toString nests Img's own toString, which makes a whole advert readable
 * in logs.
 */
package master.goopai.com.masters.main.home.model;

import java.io.Serializable;

public class AdvertBean implements Serializable {
    public String id;
    public String ad_id;
    public String name;
    public String file_id;
    public String url;
    public String position;
    public String type;
    public String source_type;
    public String status;
    /**
     * Stored as the server's string; nothing here converts it to a number, so a non-numeric value
     * is accepted as is.
     */
    public String clicks;
    /**
     * The three time fields are opaque strings; no date parsing or format check happens in this
     * class.
     */
    public String create_time;
    public String update_time;
    public String delete_time;

    /**
     * Image record read from the advert's img key; HomePresenter fills all four fields, and it
     * lists an advert only when that object has an id.
     */
    public static class Img implements Serializable {
        public String id;
        public String file_id;
        public String name;
        public String path;

        public String getPath() {
            return path;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Named setFileId, not setFile_id as in the outer class, so code that fills both must use
         * the two different names.
         */
        public void setFileId(String file_id) {
            this.file_id = file_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return "Img{" +
                    "id='" + id + '\'' +
                    ", file_id='" + file_id + '\'' +
                    ", name='" + name + '\'' +
                    ", path='" + path + '\'' +
                    '}';
        }
    }

    /**
     * Set on every advert that loadAdverts passes to the callback; on a bean built elsewhere it
     * stays null until setImg is called.
     */
    public Img img;

    public String getId() {
        return id;
    }

    public String getAd_id() {
        return ad_id;
    }

    public String getName() {
        return name;
    }

    public String getFile_id() {
        return file_id;
    }

    public String getUrl() {
        return url;
    }

    public String getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    public String getSource_type() {
        return source_type;
    }

    public String getStatus() {
        return status;
    }

    public String getClicks() {
        return clicks;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getDelete_time() {
        return delete_time;
    }

    public Img getImg() {
        return img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setClicks(String clicks) {
        this.clicks = clicks;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setDelete_time(String delete_time) {
        this.delete_time = delete_time;
    }

    public void setImg(Img img) {
        this.img = img;
    }

    @Override
    public String toString() {
        // Prints img through Img.toString, or the word null when no image is attached.
        return "AdvertBean{" +
                "id='" + id + '\'' +
                ", ad_id='" + ad_id + '\'' +
                ", name='" + name + '\'' +
                ", file_id='" + file_id + '\'' +
                ", url='" + url + '\'' +
                ", position='" + position + '\'' +
                ", type='" + type + '\'' +
                ", source_type='" + source_type + '\'' +
                ", status='" + status + '\'' +
                ", clicks='" + clicks + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", delete_time='" + delete_time + '\'' +
                ", img=" + img +
                '}';
    }
}
