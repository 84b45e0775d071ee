/*
 * Serializable pair of a goods id and a count, both kept as strings.
 */
package master.goopai.com.masters.main.master.beans;

import java.io.Serializable;

public class GoodsCount implements Serializable {

    /**
     * 物品数量
     */
    private String goods_count;

    /**
     * 物品id
     */
    private String goods_id;

    public GoodsCount() {
    }

    /**
     * Takes the id first and the count second, the reverse of the field order, so swapped
     * arguments still compile.
     */
    public GoodsCount(String goods_id, String goods_count) {
        this.goods_id = goods_id;
        this.goods_count = goods_count;
    }

    public String getGoods_count() {
        return goods_count;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_count(String goods_count) {
        this.goods_count = goods_count;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

}
