/*
 * Holds one article as parsed from JSON by HomePresenter.loadArticles, which sets every string
 * field through the setters and adds a Cover only when one is present. Counts and the like state
 * are kept as the server's raw strings and are not parsed here. The fields are private, so the
 * getters and setters are the only way in. Both the article and its Cover are Serializable. Cover
 * has a toString for logging, but the article itself does not override it.
 */
package master.goopai.com.masters.main.home.model;

import java.io.Serializable;

public class ArticleBean implements Serializable {
    private String id;
    private String article_id;
    private String share_title;
    private String introduction;
    private String title;
    private String content;
    private String cover_file_id;
    private String url;
    private String create_time;
    /**
     * Like count as a string; a like result from HomePresenter.like reaches subscribers as a
     * HomeEvent and does not update this field by itself.
     */
    private String fabulous_num;
    private String share_num;
    /**
     * Raw server value for the current user's like state; no boolean conversion is done here.
     */
    private String is_fabulous;

    /**
     * Cover image read from the article's cover object; it is built only when that object has an
     * id, otherwise getCover returns null.
     */
    public static class Cover implements Serializable {

        private String id;
        private String file_id;
        private String name;
        private String url;

        public String getFile_id() {
            return file_id;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setFile_id(String file_id) {
            this.file_id = file_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "Cover{" +
                    "id='" + id + '\'' +
                    ", file_id='" + file_id + '\'' +
                    ", name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }


    /**
     * Null whenever the JSON had no cover key or its cover object had no id, so callers must check
     * it before reading the URL.
     */
    private Cover cover;

    public String getArticle_id() {
        return article_id;
    }

    public String getContent() {
        return content;
    }

    public Cover getCover() {
        return cover;
    }

    public String getCover_file_id() {
        return cover_file_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFabulous_num() {
        return fabulous_num;
    }

    public String getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * Returns the raw string, so callers compare it to whatever value the server uses rather than
     * testing it as a boolean.
     */
    public String getIs_fabulous() {
        return is_fabulous;
    }

    public String getShare_num() {
        return share_num;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(Cover cover) {
        this.cover = cover;
    }

    public void setCover_file_id(String cover_file_id) {
        this.cover_file_id = cover_file_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFabulous_num(String fabulous_num) {
        this.fabulous_num = fabulous_num;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIs_fabulous(String is_fabulous) {
        this.is_fabulous = is_fabulous;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
