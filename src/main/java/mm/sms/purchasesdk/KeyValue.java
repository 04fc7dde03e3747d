/*
 * Holds one name and value pair of strings, both public and set at construction.
 */
package mm.sms.purchasesdk;

public final class KeyValue {
	public String name;
	public String value;
	public KeyValue(final String pName, final String pValue){
		this.name = pName;
		this.value = pValue;
	}

}
