/*
 * Sends one car's fuel totals and the account details to a ranking server as query parameters of
 * an HTTP GET, and turns the outcome into a status code. uploadKernel capitalizes the car's maker
 * and model in place first, so the caller's Car object is changed too. It then URL-encodes each
 * text field as UTF-8 and builds the query. The request runs synchronously and blocks the calling
 * thread; UploadThread calls it from its own worker thread.
 */
package dormerix.oilconsumption.ranking;

import android.content.Context;

import java.net.URLEncoder;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.SystemConstant;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadHelper {

	/**
	 * Returns SERVER_SUCC when the server answers 200 with a JSON body whose "status" is anything
	 * other than "Fail". Returns SERVER_ERROR for "Fail" or a non-200 status. Returns
	 * NETWORK_ERROR when any step throws, including a body that is not JSON or lacks "status".
	 */
	public int uploadKernel(Context context, String username, String email, String accounttype, Car car, 
							double startmileage, double latestmileage, double volume) {
		Util util = new Util();
		car.company = util.firstLetterCapital(car.company);
		car.type = util.firstLetterCapital(car.type);			
		
		/*
		 * Upload data to the ranking server
		 */	
		HttpGet req ;
		String url;
		String usernameen = "";
		try{
			// If encoding throws, the fallback only turns spaces into '+', so "John Doe" becomes
			// "John+Doe" and any other reserved characters stay as they are.
			usernameen = URLEncoder.encode(username, "utf-8");
		}catch(Exception e){
			char[] usernameArray = username.toCharArray();
			for(int i =0; i < usernameArray.length; i++){
				if(usernameArray[i] == ' ')
					usernameArray[i] = '+';
			}
			usernameen = new String(usernameArray);
		}
		String carcompanyen;
		try{
			carcompanyen = URLEncoder.encode(car.company, "utf-8");
		}catch(Exception e){
			char[] carcompanyArray = car.company.toCharArray();
			for(int i =0; i < carcompanyArray.length; i++){
				if(carcompanyArray[i] == ' ')
					carcompanyArray[i] = '+';
			}
			carcompanyen = new String(carcompanyArray);
		}
		
		String cartypeen;
		try{
			cartypeen = URLEncoder.encode(car.type, "utf-8");
		}catch(Exception e){
			char[] cartypeArray = car.type.toCharArray();
			for(int i =0; i < cartypeArray.length; i++){
				if(cartypeArray[i] == ' ')
					cartypeArray[i] = '+';
			}
			cartypeen = new String(cartypeArray);
		}
				
		String emailen;
		try{
			emailen = URLEncoder.encode(email, "utf-8");
		}catch(Exception e){
			emailen = String.valueOf(email).replace(' ', '+');
		}
		
		String accounttypeen;
		try{
			accounttypeen = URLEncoder.encode(accounttype, "utf-8");
		}catch(Exception e){
			accounttypeen = String.valueOf(accounttype).replace(' ', '+');
		}
				
		String unittype = car.unittype;
		// Only the km/L label is swapped for its upload form; any other unit text goes into the
		// query as it is, without encoding.
		if(unittype.equals(context.getString(R.string.unittype_kml)))
			unittype = context.getString(R.string.unittype_kml_upload);
		
		// The numbers use Java's double-to-text form, so 1200 becomes "1200.0" and values of ten
		// million or more switch to exponent form, such as "1.0E7".
		url = "username=" + usernameen + 
			  "&email=" + emailen +
			  "&accounttype=" + accounttypeen + 
			  "&carcompany=" + carcompanyen + 
			  "&cartype=" + cartypeen + 
			  "&action=create" + 
			  "&start=" + startmileage +
			  "&latest=" + latestmileage +
			  "&volume=" + volume + 
			  "&unittype=" + unittype;
		
		url = "https://ranking.example/useraccount?" + url; 
		
		// Starts as NETWORK_ERROR so that a failure before any response keeps that code.
		int errorcode = SystemConstant.NETWORK_ERROR;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try{
			req = new HttpGet(url);				
			HttpResponse response = httpClient.execute(req);
			int serverstatuscode = response.getStatusLine().getStatusCode();
			if(serverstatuscode == HttpStatus.SC_OK){
				String result = EntityUtils.toString(response.getEntity(), "UTF-8");
				JSONObject mainobject = new JSONObject(result);
				String status = mainobject.getString("status");
				if(status.equals("Fail"))
					errorcode = SystemConstant.SERVER_ERROR;
				else
					errorcode = SystemConstant.SERVER_SUCC;
			}else
				errorcode = SystemConstant.SERVER_ERROR;
			
		}catch(Exception e){
			errorcode = SystemConstant.NETWORK_ERROR;
		}finally{
			// Shutting down in finally releases the connection on success and on failure alike.
			httpClient.getConnectionManager().shutdown();
		}
		
		return errorcode;
	}

}
