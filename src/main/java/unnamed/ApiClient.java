/*
 * Sends HTTP calls through HttpClient and builds the JSON parameter sets used for event reporting.
 * request joins the base URL and path, then either posts the JSON text of its parameters or turns
 * them into an encoded query string via buildQuery for any other method. reportEvent and
 * buildParams both fill three fixed keys and then copy every entry of ExamApp.config, so a config
 * entry with one of those key names is written after the fixed value. reportEvent sends its data
 * at once through request, while buildParams only returns the object.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import org.json.me.JSONException;
import org.json.me.JSONObject;

import com.twk.edu.ExamApp;

public final class ApiClient {
    private boolean initialized = false;
    private String lastName = null;
	
	/**
	 * Only the exact string "POST" selects the body path; any other value, including "post", is
	 * sent as a GET. The base URL is stored in the field before use, and the raw response text is
	 * printed to standard output and then returned.
	 */
	public final String request(String baseUrl, String request, JSONObject params, String method) {
        this.baseUrl = baseUrl;
        String completeUrl;
        String responseString;

        if (method.equals("POST")) {
            String entity = params.toString();
            completeUrl = this.baseUrl + request;

            responseString = HttpClient.postRequest(completeUrl, entity);
        } else {
            String query = buildQuery(params);
            completeUrl = this.baseUrl + request + "?" + query;
            responseString = HttpClient.getRequest(completeUrl);

        }
        System.out.println("##" + "responseString:" + responseString);

		return responseString;
    }

    /**
     * Joins pairs as key=value with '&' between them, encoding only the value after turning it
     * into a string, so {a:1} gives "a=1". Any exception throws away the pairs built so far and
     * returns an empty string.
     */
    private static String buildQuery(JSONObject params) {
        StringBuffer query = new StringBuffer();
        int count = 0;
        String key = null;
        Enumeration enumerator = params.a();
        try {
            while (enumerator.hasMoreElements()) {
                key = (String) enumerator.nextElement();
                if (count > 0) {
                    query.append('&');
                }
                query.append(key + "=" + HttpClient.urlEncode(params.a(key) + ""));

                ++count;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return query.toString();
    }
    private String baseUrl = "";
	
    public static String restUrl = "http://chapter.edu.example/rest/";
	
	public final void reportEvent(int eventId) {
        JSONObject postData = new JSONObject();
        try {
			Hashtable params = ExamApp.config;

            // 设置公共参数（事件号固定为11002）
            postData.a("$eid", 11002);
            postData.a("$tm", "3500");
            postData.a("$pid", "3001");

            if (params.size() > 0) {
                for (Enumeration enumerator = params.keys(); enumerator
                        .hasMoreElements();) {
                    Object key = enumerator.nextElement();

                    Object value = params.get(key);

                    postData.a((String) key, value);
                }
            }
			request("http://api.edu.example/DataGather/", "send", postData,
                        "GET");
		} catch (Exception e) {
			
		}
	}
	public final JSONObject buildParams(int eventId) {
        JSONObject postData = new JSONObject();
        try {
			Hashtable params = ExamApp.config;

            // 设置公共参数
            postData.a("$eid", eventId);
            postData.a("$tm", "3500");
            postData.a("$pid", "3001");
			if (eventId == 11001) {
				postData.a("$un",
                                                ExamApp.username);
			}
            if (params.size() > 0) {
                for (Enumeration enumerator = params.keys(); enumerator
                        .hasMoreElements();) {
                    Object key = enumerator.nextElement();

                    Object value = params.get(key);

                    postData.a((String) key, value);
                }
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return postData;
	}
}
