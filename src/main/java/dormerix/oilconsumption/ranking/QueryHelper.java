/*
 * Fetches ranking lists and a per-car summary from remote HTTP services, parses the JSON replies
 * into containers the caller supplies, and reports one of three status codes. For rankings,
 * querykernel first asks checkCache for an SD-card copy and, on a miss, builds the address with
 * getRequestURL, downloads the body and hands it to parseJSONResult, which fills the list and
 * stores the raw body as the new cache file. checkCache and parseJSONResult build the cache file
 * name the same way, and the two must keep agreeing or the cache is never found. querymycar is a
 * separate, uncached request.
 */
package dormerix.oilconsumption.ranking;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import dormerix.oilconsumption.SystemConstant;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryHelper {
	/**
	 * SERVER_SUCC means the caller's container was filled; SERVER_ERROR means the server answered
	 * with a non-200 status, a "Fail" status or a reply that could not be parsed; NETWORK_ERROR
	 * means the request itself threw.
	 */
	public static final int SERVER_SUCC = 0;
	public static final int SERVER_ERROR = 1;
	public static final int NETWORK_ERROR = 2;
	private Context context;
	
	QueryHelper(Context context){
		this.context = context;
	}
	
	//回傳使用者所選到之車款，以及該車款其他車主之平均油耗
	public int querymycar(String company, String type, String email, MyCarResult result){
		int returncode = NETWORK_ERROR;
		//將URL參數編碼
		String encodecompany;
		String encodetype;
		try{
			
			// Only the fallback in the catch skips percent-encoding; it turns "Mazda 3" into
			// "Mazda+3" and leaves every other character as it is.
			encodecompany = URLEncoder.encode(company,"utf-8");
		}catch(Exception e){
			//無法編碼時以+取代空白
			encodecompany = company.replace(' ','+');
		}
		try{
			encodetype = URLEncoder.encode(type,"utf-8");
		}catch(Exception e){
			//無法編碼時以+取代空白
			encodetype = type.replace(' ','+');
		}
		String encodeemail;
		try{
			// URLEncoder percent-encodes '@', so an address is sent with %40 in its place.
			encodeemail = URLEncoder.encode(email,"utf-8");
		}catch(Exception e){
			encodeemail = email.replace(' ','+');
		}
		String url = "https://api-a.example/carranking?rankingtype=mycar&company="+encodecompany+"&type="+encodetype+"&email="+encodeemail;
		DefaultHttpClient client = new DefaultHttpClient();
		try{
			HttpGet request = new HttpGet(url);  
			HttpResponse response = client.execute(request);
		    // Only a 200 reply is read; every other status becomes SERVER_ERROR without touching
		    // result.
		    if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
		    	String res = EntityUtils.toString(response.getEntity(), "UTF-8");
				//parse the JSON results
		    	JSONObject jo = new JSONObject(res);
		    	// A missing key or malformed body throws JSONException, which the outer catch
		    	// reports as NETWORK_ERROR rather than SERVER_ERROR.
		    	String status = jo.getString("status");
		    	if(status.equals("Fail")){
		    		returncode = SERVER_ERROR;
		    	}else{
		    		//取得查詢結果
			    	result.count = jo.getLong("carcount");
			    	result.caroc = jo.getDouble("caroc");
			    	result.useroc = jo.getDouble("useroc");
			    	returncode = SERVER_SUCC;
		    	}
		    }else{
		    	returncode = SERVER_ERROR;
		    }
		}catch(Exception e){
			returncode = NETWORK_ERROR;
		}finally{
			// The connection manager is shut down on every path, including after an exception,
			// because each call creates its own client.
			client.getConnectionManager().shutdown();
		}
		return returncode;
	}
	
	//回傳統計排名查詢之URL
	private String getRequestURL(int rankingtype, Car car){
		String url = "";
		if(rankingtype == RankingResult.RANKINGTYPE_AMOUNT){
			url = "http://api-b.example/rankingamount";
		}else if(rankingtype == RankingResult.RANKINGTYPE_OILCONSUMPTION){
			url = "http://api-c.example/ocbycar";
		}else if(rankingtype == RankingResult.RANKINGTYPE_USER){
			url = "http://api-d.example/ocbyuser";
		}else if(rankingtype == RankingResult.RANKINGTYPE_SAMETYPE){
			// Company and type go through Util.firstLetterCapital before encoding, while the cache
			// file names use the raw car fields.
			Util util = new Util();
			String company = util.firstLetterCapital(car.company);
			String type = util.firstLetterCapital(car.type);
			//將URL參數編碼
			String encodecompany;
			String encodetype;
			try{
				
				encodecompany = URLEncoder.encode(company,"utf-8");
			}catch(Exception e){
				//無法編碼時以+取代空白
				encodecompany = company.replace(' ','+');
			}
			try{
				encodetype = URLEncoder.encode(type,"utf-8");
			}catch(Exception e){
				//無法編碼時以+取代空白
				encodetype = type.replace(' ','+');
			}
			url = "http://api-e.example/sametype?company=" + encodecompany + "&type=" + encodetype;
		}
		return url;
	}
	
	//搜尋SD中的快取，若快取存在且時間夠短則回傳
	String checkCache(File sdcardRoot, int rankingtype, Car car){
		// The name is the ranking type number, plus "_company_type" for the same-type ranking:
		// with type value 4 and car Toyota/Camry it ends in cache2/4_Toyota_Camry, matching what
		// parseJSONResult writes.
		String filefullpath = sdcardRoot.getPath()+"/"+"GasGogoLook"+"/cache2/"+rankingtype;
		if(rankingtype == RankingResult.RANKINGTYPE_SAMETYPE){
			filefullpath += "_" + car.company + "_" + car.type;
		}
		File cachef = new File(filefullpath);
		// File.lastModified returns 0 for a missing file; if the age test still passed, opening
		// the file fails and the catch falls through to the empty return.
		long lastmodified = cachef.lastModified();
		Calendar c = Calendar.getInstance();
		long current = c.getTimeInMillis();
		//上傳後1分鐘內不使用快取
		SharedPreferences preferences = context.getSharedPreferences("PREF_GASCONSUMPTION",Context.MODE_PRIVATE);
		// Both limits are compared with millisecond differences, so the cache is used only while
		// the file is younger than CACHE_LIFETIME and the last recorded upload is older than
		// CACHE_AFTER_UPLOAD.
		long uploadtime = preferences.getLong("PREF_UPLOADTIME", 0);
		if( (current-lastmodified < SystemConstant.CACHE_LIFETIME) && (current-uploadtime>SystemConstant.CACHE_AFTER_UPLOAD) ){
			//檔案時間離現在夠短 快取有效
			try {
				//開啟檔案
				FileInputStream fileIS = new FileInputStream(cachef);
	        	BufferedReader buf = new BufferedReader(new InputStreamReader(fileIS));
				// Only the first line of the file is read back and parsed.
				String cacheresult = buf.readLine();
				buf.close();
				return cacheresult;
			}catch (Exception e) {
			}
		}
		// An empty string is the single miss signal for a stale, missing or unreadable file, and
		// for a recent upload; querykernel tests its length.
		return "";
	}
	
	//parse json result
	private JSONResult parseJSONResult(String resultstr, int rankingtype, ArrayList<QueryResult> resultlist, Car car, boolean fromcache){
		// returncode starts at -1, and every return path below overwrites it with one of the three
		// constants.
		JSONResult jsonresult = new JSONResult();
		try{
			JSONObject jo = new JSONObject(resultstr);
	    	//取得資料上次更新時間
			try{
		    	// updatetime is optional; without it time stays 0.
		    	jsonresult.time = jo.getLong("updatetime");
			}catch(Exception e){
				
			}
	    	//檢查server狀態
	    	try{
	    		// A "Fail" status or a missing status tag returns before any row is added or the
	    		// cache is written.
	    		jsonresult.status = jo.getString("status");
	    		if(jsonresult.status.equals("Fail")){
	    			jsonresult.returncode = SERVER_ERROR;
	    			return jsonresult;
	    		}
	    	}catch(Exception e){
	    		//status tag不存在，表示發生錯誤
	    		jsonresult.returncode = SERVER_ERROR;
	    		return jsonresult;
	    	}
	    	//服務器查詢結果
			JSONArray results = jo.getJSONArray("results");
			for (int i =0; i < results.length(); i++) {
	    		JSONObject o = results.getJSONObject(i);
	    		// Each ranking type reads only its own fields and fills the rest of QueryResult
	    		// with "", 0 or 0.0; an unknown type adds nothing.
	    		if(rankingtype == RankingResult.RANKINGTYPE_AMOUNT){
	    			String company = o.getString("company");
		    		String type = o.getString("type");
		    		long amount = o.getLong("count");
		    		QueryResult qr = new QueryResult(company, type, "", amount, 0.0);
		    		resultlist.add(qr);
	    		}else if(rankingtype == RankingResult.RANKINGTYPE_OILCONSUMPTION){
	    			String company = o.getString("company");
		    		String type = o.getString("type");
		    		double oilconsumption = o.getDouble("oilconsumption");
		    		QueryResult qr = new QueryResult(company, type, "", 0, oilconsumption);
		    		resultlist.add(qr);
	    		}else if(rankingtype == RankingResult.RANKINGTYPE_USER){
	    			String company = o.getString("company");
		    		String type = o.getString("type");
		    		double oilconsumption = o.getDouble("oilconsumption");
		    		String username = o.getString("username");
		    		QueryResult qr = new QueryResult(company, type, username, 0, oilconsumption);
		    		resultlist.add(qr);
	    		}else if(rankingtype == RankingResult.RANKINGTYPE_SAMETYPE){
		    		double oilconsumption = o.getDouble("oilconsumption");
		    		String username = o.getString("username");
		    		QueryResult qr = new QueryResult("", "", username, 0, oilconsumption);
		    		resultlist.add(qr);
	    		}
	    	}
			//儲存至cache; a result read from the cache is not written back, so its age stays
	    	File sdcardRoot = Util.checkSDCard();
			if(sdcardRoot != null && !fromcache){
				try {
					FileWriter wFile;
					String dirStr = sdcardRoot.getPath()+"/"+"GasGogoLook"+"/cache2";
					File dir = new File(dirStr);
					if( dir.exists() == false ){
						// If the directory cannot be created the parsed list is still reported as
						// SERVER_SUCC, just not cached.
						if( dir.mkdirs() == false ){
							//無法建立cache資料庫，直接回傳
							jsonresult.returncode = SERVER_SUCC;
							return jsonresult;
						}
					}
					String filename = rankingtype + "";
					if(rankingtype == RankingResult.RANKINGTYPE_SAMETYPE){
						filename += "_" + car.company + "_" + car.type;
					}
					// FileWriter replaces any older file with the same name, which refreshes its
					// modification time for checkCache.
					wFile = new FileWriter(dirStr+"/"+filename);
					try{
						wFile.write(resultstr);
					}finally{
						wFile.close();
					}
				} catch (Exception e2) {
					
				}
			}
		}catch(JSONException e){
			jsonresult.returncode = SERVER_ERROR;
			return jsonresult;
		}
		jsonresult.returncode = SERVER_SUCC;
		return jsonresult;
	}
	
	//回傳排行榜
	public JSONResult querykernel(ArrayList<QueryResult> resultlist, int rankingtype, Car car){
		JSONResult jsonresult;
		//檢查SDCard的cache資料庫看是否存在此排名的資料，若存在則撈出，若不存在則向server請求，並存入cache中
		File sdcardRoot = Util.checkSDCard();
		if(sdcardRoot!=null){
			String cacheresult = checkCache(sdcardRoot,rankingtype,car);
			if(cacheresult != null && cacheresult.length()>0){
				return parseJSONResult(cacheresult,rankingtype,resultlist,car,true);
			}
		}
		String url = getRequestURL(rankingtype, car);
		//Server查詢
		DefaultHttpClient client = new DefaultHttpClient();
		try{
			HttpGet request = new HttpGet(url);  
			HttpResponse response = client.execute(request);
		    // A non-200 reply returns SERVER_ERROR with nothing added to the list.
		    if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
		    	String res = EntityUtils.toString(response.getEntity(), "UTF-8");
				//parse the JSON results
		    	return parseJSONResult(res,rankingtype,resultlist,car,false);
		    }else{
		    	jsonresult = new JSONResult();
		    	jsonresult.returncode = SERVER_ERROR;
				return jsonresult;
		    }
		}catch(Exception e){
			jsonresult = new JSONResult();
			jsonresult.returncode = NETWORK_ERROR;
			return jsonresult;
		}finally{
			// The finally block also runs after parseJSONResult returns, so the client is shut
			// down only after parsing and the cache write.
			client.getConnectionManager().shutdown();
		}
	}
}
