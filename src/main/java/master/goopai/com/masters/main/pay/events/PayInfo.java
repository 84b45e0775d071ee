/*
 * Four payment amount fields, each held as a plain string with no parsing.
 */
package master.goopai.com.masters.main.pay.events;

import java.io.Serializable;

public class PayInfo implements Serializable{

    public String amount;
    public String amount_payable;//应付的
    public String total_price;
    public String pay_price;
}
