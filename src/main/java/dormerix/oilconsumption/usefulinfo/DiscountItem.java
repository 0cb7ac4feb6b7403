/*
 * Holds one discount entry as package-visible fields that are set only by the constructor. The
 * class also defines DISCOUNT_FUEL and DISCOUNT_MAINTENANCE as kind codes.
 */
package dormerix.oilconsumption.usefulinfo;

public class DiscountItem {
	static final int DISCOUNT_FUEL=1,DISCOUNT_MAINTENANCE=2;
	int kind;
	String company,title,date,content,url,phone;
	
	DiscountItem(int kind,String company,String title,String date,String content,String url,String phone){
		this.kind=kind;
		this.company=company;
		this.title=title;
		this.date=date;
		this.content=content;
		this.url=url;
		this.phone=phone;
	}
}
