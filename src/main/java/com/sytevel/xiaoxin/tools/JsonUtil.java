/*
 * Static helpers that convert between JSON text and Java objects with Gson or org.json, and that
 * store JSON strings as files under BaseFinalNumber.LOCAL_DATA. Most parsers return null rather
 * than throw: parseMapToJson and parseJsonToMap ignore their errors, and parseJsonToBean logs its
 * error through MyLog. parseJsonToList lets Gson's exceptions reach the caller. saveJson and
 * getJson both use the platform default charset, so a file written by one reads back the same with
 * the other.
 */
package com.sytevel.xiaoxin.tools;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sytevel.xiaoxin.base.BaseFinalNumber;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static String parseMapToJson (Map<?, ?> map) {
		String json = null;
		try {
			Gson gson = new Gson();
			// On any failure the result stays null, with nothing logged.
			json = gson.toJson(map);
		} catch (Exception e) {}
		
		return json;
	}

	public static <T extends Object> T parseJsonToBean(String json, Class<T> clazz) {
		T t = null;
		Gson gson = new Gson();
		try {
			t = gson.fromJson(json, clazz);
		} catch (Exception e) {
			MyLog.e(e);
		}
		return t;
	}

	/**
	 * json解析成hashmap
	 */
	@SuppressWarnings("unchecked")
		public static HashMap<String, Object> parseJsonToMap(String json) {
			HashMap<String, Object> map = null;

			if (json == null) {
				return null;
			}

			Gson gson = new Gson();
			java.lang.reflect.Type type = new TypeToken<HashMap<String, Object>>() {
			}.getType();
			try {
				// With HashMap<String, Object>, Gson turns untyped numbers into Double, so a value
				// of 3 comes back as 3.0. Malformed input leaves the map null.
				map = gson.fromJson(json, type);
			} catch (Exception e) {
			}

			return map;
		}

	/**
	 * json解析成list<Integer>，或者键值对的list
	 * 
	 * @param type
	 *            java.lang.reflect.Type type =
	 *            TypeToken<List<Integer>>{}.getType();
	 *            或java.lang.reflect.Type type =new
	 *            TypeToken<List<HashMap<String,Object>>>(){}.getType();
	 */
	public static List<?> parseJsonToList(String json, java.lang.reflect.Type type) {
		List<?> list = null;

		Gson gson = new Gson();
		if (json == null) {
			return null;
		}
		// Nothing is caught here, so malformed JSON throws to the caller.
		list = (List<?>) gson.fromJson(json, type);
		return list;
	}

    //根据key取value
    public static String getFieldValue(String jsonString, String field) {
        String value = null;
        // Empty or null input returns null. A field absent from the text returns an empty string.
        if (TextUtils.isEmpty(jsonString)) {
        } else if (!jsonString.contains(field)) {
            value = "";
        } else {
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                value = jsonObj.getString(field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 保存json
     */
    public static void saveJson(String json,String filename){
        try {
            File fd = new File(BaseFinalNumber.LOCAL_DATA);
            if(!fd.exists()){
                fd.mkdirs();
            }
            File f = new File(BaseFinalNumber.LOCAL_DATA+"/"+filename);
            // Any old file is deleted first, so the new text replaces it rather than being
            // appended.
            if(f.exists()){
                f.delete();
            }
            f.createNewFile();
            InputStream is = new ByteArrayInputStream(json.getBytes());
            FileOutputStream fos = new FileOutputStream(f);
            byte[] buf = new byte[1024];
            int numread;
            while ((numread = is.read(buf)) != -1) {
                fos.write(buf, 0, numread);
            }
            fos.flush();
            fos.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取Json
     */
    public static String getJson(String filename){
        String result = "";
        try {
            File f = new File(BaseFinalNumber.LOCAL_DATA+"/"+filename);
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f));
            int len;
            byte[] bys = new byte[1024];
            // 先收集全部字节再解码，避免多字节字符被分块截断
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = bis.read(bys)) != -1) {
                bos.write(bys, 0, len);
            }
            bis.close();
            // A missing file raises FileNotFoundException, which is an IOException, so the method
            // returns an empty string.
            result = bos.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
