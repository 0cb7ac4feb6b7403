/*
 * One ranking row; each ranking type fills only its own fields and leaves the rest empty or zero.
 */
package dormerix.oilconsumption.ranking;

public class QueryResult{
	String company;
	String type;
	String username;
	long amount;
	double oilconsumption;
	
	QueryResult(String company, String type, String username, long amount, double oilconsumption){
		this.company = company;
		this.type = type;
		this.username = username;
		this.amount = amount;
		this.oilconsumption = oilconsumption;
	}
}
