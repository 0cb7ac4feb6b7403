/*
 * Holds one priced line of a maintenance record: the record it belongs to, the item-name entry it
 * uses, and its cost, amount, discount, unit and name. It implements Parcelable so a line can be
 * written into and rebuilt from an Android Parcel.
 */
package dormerix.oilconsumption.db;

import android.os.Parcel;
import android.os.Parcelable;

public class MaintenanceItems implements Parcelable{
	public long recordid;
	public long itemid;
	public double cost;
	public double amount;
	public double discount;
	public String unit;
	public String itemname;
	
	/**
	 * Starts a line with an amount of 1, zero cost and discount, and an empty unit.
	 */
	public MaintenanceItems(long recordid, long itemid, String itemname) {
		this.recordid = recordid;
		this.itemid = itemid;
		this.cost = 0;
		this.amount = 1;
		this.discount = 0;
		this.unit = "";
		this.itemname = itemname;
	}
	
	public MaintenanceItems(Parcel in){
		readFromParcel(in);
	}

	/**
	 * Package-private, so only the db package can set every field at once, as it does when reading
	 * rows.
	 */
	MaintenanceItems(long recordid, long itemid, double cost, double amount,
			double discount, String unit, String itemname) {
		this.recordid = recordid;
		this.itemid = itemid;
		this.cost = cost;
		this.amount = amount;
		this.discount = discount;
		this.unit = unit;
		this.itemname = itemname;
	}

	/**
	 * Must read the fields in exactly the order writeToParcel writes them. Otherwise the values
	 * shift into the wrong fields.
	 */
	private void readFromParcel(Parcel in) {  
        recordid = in.readLong();
        itemid = in.readLong();
        cost = in.readDouble();
        amount = in.readDouble();
        discount = in.readDouble();
        unit = in.readString();
        itemname = in.readString();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
        out.writeLong(recordid);
        out.writeLong(itemid);
        out.writeDouble(cost);
        out.writeDouble(amount);
        out.writeDouble(discount);
        out.writeString(unit);
        out.writeString(itemname);
	}

	 /**
	  * Android requires this CREATOR to rebuild MaintenanceItems objects and arrays from a Parcel.
	  */
	 public static final Parcelable.Creator<MaintenanceItems> CREATOR = new Parcelable.Creator<MaintenanceItems>() { 
        public MaintenanceItems createFromParcel(Parcel in) { 
        	return new MaintenanceItems(in); 
        }
        
        public MaintenanceItems[] newArray(int size) { 
        	return new MaintenanceItems[size]; 
        } 
    }; 
}
