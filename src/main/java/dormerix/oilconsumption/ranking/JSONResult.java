/*
 * Carries one ranking query's server status text, data update time and return code.
 */
package dormerix.oilconsumption.ranking;

public class JSONResult{
	String status = "";
	long time = 0;
	int returncode = -1;
	
	JSONResult(){
	}
}
