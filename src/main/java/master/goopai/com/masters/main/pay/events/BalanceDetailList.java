/*
 * Balance history payload: a list of entries plus a total, with each entry's time, type code and
 * amounts held as plain strings.
 */
package master.goopai.com.masters.main.pay.events;

import java.io.Serializable;
import java.util.List;

public class BalanceDetailList implements Serializable{

    public List<BalanceDetailItem> list;
    public String total;


    public static class BalanceDetailItem {
        public String time;
        public String amount;
        public String type;
        public String amountText;
    }
}
