/*
 * Pairs an item id with its text, and toString returns just the text for display.
 */
package dormerix.oilconsumption.db;

public class MItem{
	public long itemid;
	public String item;
	public MItem(long itemid,String item){
		this.itemid=itemid;
		this.item=item;
	}
	@Override public String toString(){
		return item;
	}
}
