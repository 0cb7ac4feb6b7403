/*
 * Plain data holder for one car, where the no-argument constructor gives carid -1, which
 * CarDB.storeCar treats as a new car to insert, and toString builds the label shown for it.
 */
package dormerix.oilconsumption.db;

public class Car{
	public String company,type,nickname,photoPath,startDate, unittype;
	public int startMileage;
	public long carid;
	public double fueltank;

	public Car(){
		company="";
		type="";
		nickname="";
		photoPath="";
		startDate="";
		startMileage=0;
		carid=-1;
		unittype="";
		fueltank=0.0;
	}
	public Car(long carid,String company,String type,String nickname, String photoPath, String startDate, int startMileage, String unittype,double fueltank){
		this.company=company;
		this.type=type;
		this.nickname=nickname;
		this.photoPath=photoPath;
		this.startDate=startDate;
		this.startMileage=startMileage;
		this.carid=carid;
		this.unittype=unittype;
		this.fueltank=fueltank;
	}
	/**
	 * Returns "" if company, type or nickname is null; an empty nickname gives "company type",
	 * otherwise nickname "Red", company "Co", type "T" gives "Red (Co T)".
	 */
	@Override public String toString(){
		String r="";
		if (company==null) return r;
		if (type==null) return r;
		if (nickname==null) return r;
		if (nickname.length()==0){
			r=company+" "+type;
		} else {
			r=nickname+" ("+company+" "+type+")";
		}
		return r;
	}
}
