/*
 * Plain holder for one coupon's text fields, and toString returns only the header.
 */
package com.lansara;

public class ClsCouponListItem{

	public String CouponHeader;
	public String CouponBody;
	public String Terms;
	public String PcCode;
	public String CDPCode;
	
	@Override
	public String toString() {
		return this.CouponHeader;
	}	
	
	
	
}
