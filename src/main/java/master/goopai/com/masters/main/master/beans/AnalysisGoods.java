/*
 * Serializable data holder that pairs one Goods record with a list of strings, an integer and a
 * list of titled Content groups. All of these are set and read through plain accessors, with no
 * checks or copying. Goods and Content are static nested classes that also implement Serializable,
 * so an AnalysisGoods graph can be serialized as a whole as long as the List instances stored in
 * it are serializable too. Each class overrides toString to print all of its fields.
 */
package master.goopai.com.masters.main.master.beans;

import java.io.Serializable;
import java.util.List;

public class AnalysisGoods implements Serializable {
    /**
     * Stays null until setGoods is called, and toString prints it last even though it is declared
     * first.
     */
    private Goods goods;
    /**
     * The setter stores the caller's list reference, so later changes to that list show up here
     * and in any later serialization.
     */
    private List<String> fantaisuiList;
    /**
     * Primitive, so it reads as 0 when it was never set rather than null.
     */
    private int num;
    private List<Content> contentList;

    public List<Content> getContentList() {
        return contentList;
    }

    public List<String> getFantaisuiList() {
        return fantaisuiList;
    }

    public Goods getGoods() {
        return goods;
    }

    public int getNum() {
        return num;
    }

    public void setContentList(List<Content> contentList) {
        this.contentList = contentList;
    }

    public void setFantaisuiList(List<String> fantaisuiList) {
        this.fantaisuiList = fantaisuiList;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, and a null list prints as null rather than as an
        // empty list.
        return "AnalysisGoods{" +
                "fantaisuiList=" + fantaisuiList +
                ", num=" + num +
                ", contentList=" + contentList +
                ", goods=" + goods +
                '}';
    }

    /**
     * Being static, Content holds no hidden reference to an enclosing AnalysisGoods, so it can be
     * serialized on its own; it groups one title with a list of strings.
     */
    public static class Content implements Serializable {
        private String title;
        private List<String> content;

        public List<String> getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(List<String> content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "Content{" +
                    "title='" + title + '\'' +
                    ", content=" + content +
                    '}';
        }
    }

    /**
     * Every field, including the price, stock and coin values, is kept as a String, so a caller
     * doing arithmetic must parse it and handle empty or non-numeric text itself.
     */
    public static class Goods implements Serializable {
        private String goods_id;
        private String name;
        private String image_file_id;
        private String price;
        private String vip_price;
        private String market_price;
        private String coin;
        private String max_coin;
        private String postage;
        private String stock;
        private String summary;
        private String is_show;
        private String img;

        public String getCoin() {
            return coin;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getImage_file_id() {
            return image_file_id;
        }

        public String getImg() {
            return img;
        }

        public String getIs_show() {
            return is_show;
        }

        public String getMarket_price() {
            return market_price;
        }

        public String getMax_coin() {
            return max_coin;
        }

        public String getName() {
            return name;
        }

        public String getPostage() {
            return postage;
        }

        public String getPrice() {
            return price;
        }

        public String getStock() {
            return stock;
        }

        public String getSummary() {
            return summary;
        }

        public String getVip_price() {
            return vip_price;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setImage_file_id(String image_file_id) {
            this.image_file_id = image_file_id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public void setMax_coin(String max_coin) {
            this.max_coin = max_coin;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPostage(String postage) {
            this.postage = postage;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setVip_price(String vip_price) {
            this.vip_price = vip_price;
        }

        /**
         * Each value is wrapped in single quotes, so an empty string shows as '' while a null
         * field shows as 'null', which looks the same as the literal text null.
         */
        @Override
        public String toString() {
            return "Goods{" +
                    "goods_id='" + goods_id + '\'' +
                    ", name='" + name + '\'' +
                    ", image_file_id='" + image_file_id + '\'' +
                    ", price='" + price + '\'' +
                    ", vip_price='" + vip_price + '\'' +
                    ", market_price='" + market_price + '\'' +
                    ", coin='" + coin + '\'' +
                    ", max_coin='" + max_coin + '\'' +
                    ", postage='" + postage + '\'' +
                    ", stock='" + stock + '\'' +
                    ", summary='" + summary + '\'' +
                    ", is_show='" + is_show + '\'' +
                    ", img='" + img + '\'' +
                    '}';
        }
    }
}
