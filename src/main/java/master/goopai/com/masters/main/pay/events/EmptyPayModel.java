/*
 * A Serializable type with no fields, so an instance carries no data.
 */
package master.goopai.com.masters.main.pay.events;

import java.io.Serializable;

public class EmptyPayModel implements Serializable{
}
