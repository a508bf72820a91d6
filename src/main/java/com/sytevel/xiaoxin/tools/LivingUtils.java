/*
 * Sends the app's API calls and reports each outcome to an Android Handler as one Message.
 * getInstance creates the singleton and the shared AsyncHttpClient that sendGet and sendPost rely
 * on, so those methods are reached through getInstance(). Both request methods first check
 * connectivity. They then request URL plus the given path, parse the reply as JSON and turn its
 * code field into Message.what. On code 0 the caller's what arrives with the JSON object; any
 * other outcome gives a negative constant with a Chinese message. Handlers such as MyHandler
 * switch on those constants. A separate method loads network images into an ImageView through
 * Volley.
 */
package com.sytevel.xiaoxin.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.UserCache;


import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数，返回值(数据格式Json)
 * 
 * @Response{"code":0,"data":null,"message":""} 错误代码 code 0,成功 1,系统错误 2,Token失效
 *                                          3,用户不存在 5,用户名或密码错误
 */

public class LivingUtils {
	/**
	 * Application context saved by each sendPost call. The POST success callback reads it to toast
	 * and clear UserCache on code 2, so it holds whatever the latest call stored.
	 */
	private Context mcontext;
	/**
	 * Volley queue created on the first image request and reused by later ones on this instance.
	 */
	private RequestQueue requestQueue;

	/** The API's base address: the api.url setting, or the address the app was built with. */
	public final static String URL = System.getProperty("api.url", "https://api.service.example/user/");
	public final static String VIDEO_URL = "http://video.service.example/";
	public final static String IMAGE_URL = "http://img2.service.example/";
	public final static String IMAGE_URL2 = "http://img2.mirror.example/";
	/**
	 * Values delivered in Message.what. Server codes 1, 2, 3, 5, 6, 7, 8 and 9 map to their own
	 * negative, so code 5 becomes USER_PASSWORD_ERROR (-5). SUCCESS is compared with the server
	 * code only, since a success delivers the caller's own what.
	 */
	public final static int SUCCESS = 0;
	public final static int SYSTEM_ERROR = -1;
	public final static int TOKEN_FAILURE = -2;
	public final static int USER_NOT_EXIST = -3;
	public final static int USER_PASSWORD_ERROR = -5;
	public final static int USER_WAS_DISABLED = -6;
	public final static int IS_REGISTERD = -7;
	public final static int CODE_FAILURE = -8;
	public final static int RE_LOGIN = -9;

	/**
	 * Used when there is no network, when the transport fails, when the JSON cannot be parsed, and
	 * for any server code without its own constant, such as 4.
	 */
	public final static int FAILURE = -10;
	/**
	 * Shared by all callers and built once in getInstance; it stays null if that setup throws.
	 */
	private static AsyncHttpClient httpClient = null;
	private static LivingUtils httpMain = null;

	private LivingUtils() {
	}

	public static LivingUtils getInstance() {
		if (httpMain == null)
			httpMain = new LivingUtils();
		// Registers plain sockets on port 80 for http and the default SSL factory on port 443 for
		// https. It uses HTTP/1.1 and a UTF-8 content charset, then sets a 20-second timeout.
		if (httpClient == null) {
			try {
				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "UTF-8");
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https", sf, 443));

				httpClient = new AsyncHttpClient(schemeRegistry);
				httpClient.setTimeout(1000 * 20); // 设置超时时间为20秒钟
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return httpMain;
	}

	/**
	 * Convenience overloads: a success is delivered with what 0.
	 */
	public void sendGet(Handler handler, Context context, String mothod) {
		sendGet(handler, context, mothod, 0,true);
	}
	
	public void sendGet(Handler handler, Context context, String mothod,boolean showDialog) {
		sendGet(handler, context, mothod, 0,showDialog);
	}

	/**
	 * Posts exactly one Message per call: at once when offline, otherwise later from the single
	 * response callback.
	 */
	public void sendGet(final Handler handler, final Context context,
			final String mothod, final int what,boolean showDialog) {
		// One Message per call, filled in by whichever branch runs and then sent once.
		final Message msg = new Message();
		if (!StrUtil.getInstance().isNetworkAvailable(context)) {
			msg.what = FAILURE;
			msg.obj = "当前网络不可用,请检查你的网络设置";
			handler.sendMessage(msg);
			return;
		}

		httpClient.get(context, URL + mothod, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				msg.what = FAILURE;
				msg.obj = "网络异常,请重试";
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					Log.e("请求结果：",
							"GET请求结果dddddddddddddddd：" + new String(responseBody));
					// The body is decoded with the platform default charset. getInt throws
					// JSONException when code is missing or not numeric, which leads to the catch
					// below.
					JSONObject json = new JSONObject(new String(responseBody));
					int code = json.getInt("code");
					if (code == LivingUtils.SUCCESS) {
						// Only on code 0 does the caller's what arrive, with the whole reply
						// object, data included, as obj.
						msg.what = what;
						msg.obj = json;
					} else if (code == 1) {
						msg.what = LivingUtils.SYSTEM_ERROR;
						msg.obj = "系统错误";
					} else if (code == 2) {
						msg.what = LivingUtils.TOKEN_FAILURE;
						msg.obj = "token失效，请重新登录";
					} else if (code == 3) {
						msg.what = LivingUtils.USER_NOT_EXIST;
						msg.obj = "用户不存在";
					} else if (code == 5) {
						msg.what = LivingUtils.USER_PASSWORD_ERROR;
						msg.obj = "用户名或密码错误";
					} else if (code == 6) {
						msg.what = LivingUtils.USER_WAS_DISABLED;
						msg.obj = "用户被禁用";
					} else if (code == 7) {
						msg.what = LivingUtils.IS_REGISTERD;
						msg.obj = "手机已经注册";
					} else if (code == 8) {
						msg.what = LivingUtils.CODE_FAILURE;
						msg.obj = "验证码失效或错误";
					} else if (code == 9) {
						msg.what = LivingUtils.RE_LOGIN;
						msg.obj = "登录超时，请重新登录";
					} else {
						msg.what = FAILURE;
						msg.obj = "请求异常";
					}
				} catch (JSONException e) {
					msg.what = FAILURE;
					msg.obj = "json解析异常";
				}
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * The shorter overloads fill in what 0 and showDialog true where they are not given, and all
	 * of them end in the seven-argument form.
	 */
	public void sendPost(Handler handler, Context context, String mothod,
			JSONObject jsonObject) {
		sendPost(handler, context, mothod, jsonObject, 0,true,0);
	}

	public void sendPost(Handler handler, Context context, String mothod,
			JSONObject jsonObject, int what) {
		sendPost(handler, context, mothod, jsonObject, what,true,0);
	}
	
	public void sendPost(Handler handler, Context context, String mothod,
			JSONObject jsonObject,boolean showDialog) {
		sendPost(handler, context, mothod, jsonObject, 0, showDialog,0);
	}

	public void sendPost(Handler handler, Context context, String mothod,
			JSONObject jsonObject, int what, boolean showDialog) {
		sendPost(handler, context, mothod, jsonObject, what, showDialog, 0);
	}

	/**
	 * @param handler
	 *            回调handler
	 * @param context
	 *            当前界面context
	 * @param mothod
	 *            请求参数
	 * @param jsonObject
	 *            json对象
	 * @param what
	 *            回调的int
	 * @param showDialog
	 *            是否显示dialog
	 */
	public void sendPost(Handler handler, Context context, String mothod,
			JSONObject jsonObject, int what, boolean showDialog,int type) {
		// The application context is kept so the later callback can show a toast and reach
		// UserCache without holding the calling screen.
		mcontext=context.getApplicationContext();
		final Message msg = new Message();
		if (!StrUtil.getInstance().isNetworkAvailable(context)) {
			msg.what = FAILURE;
			msg.obj = "当前网络不可用,请检查你的网络设置";
			handler.sendMessage(msg);
			return;
		}
		// A null body is sent as an empty JSON object.
		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		try {
			// The JSON text is sent as a UTF-8 entity with content type application/json.
			StringEntity stringEntity = new StringEntity(jsonObject.toString(),
					"UTF-8");
			String urlString = URL + mothod;
			httpClient.post(context, urlString, stringEntity,
					"application/json", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								String sucessStr = new String(responseBody);
								JSONObject json = new JSONObject(sucessStr);
								int code = json.getInt("code");
								if (code == LivingUtils.SUCCESS) {
									msg.what = what;
									msg.obj = json;
								} else if (code == 1) {
									msg.what = LivingUtils.SYSTEM_ERROR;
									msg.obj = "系统错误";
								} else if (code == 2) {
									msg.what = LivingUtils.TOKEN_FAILURE;
									msg.obj = "token失效，请重新登录";
									// Besides mapping to TOKEN_FAILURE, a POST also toasts at once
									// and blanks the cached phone, token, user id and name;
									// sendGet does none of this.
									Toast.makeText(mcontext, "该账号在其他客户端登录，请重新登录", Toast.LENGTH_SHORT).show();
									 UserCache.getInstance(mcontext).setPhone("");
									  UserCache.getInstance(mcontext).setToken(null);
									  UserCache.getInstance(mcontext).setUserId(0);
									  UserCache.getInstance(mcontext).setName("");
								} else if (code == 3) {
									msg.what = LivingUtils.USER_NOT_EXIST;
									msg.obj = "用户不存在";
								} else if (code == 5) {
									msg.what = LivingUtils.USER_PASSWORD_ERROR;
									msg.obj = "用户名或密码错误";
								} else if (code == 6) {
									msg.what = LivingUtils.USER_WAS_DISABLED;
									msg.obj = "用户被禁用";
								} else if (code == 7) {
									msg.what = LivingUtils.IS_REGISTERD;
									msg.obj = "手机已经注册";
								} else if (code == 8) {
									msg.what = LivingUtils.CODE_FAILURE;
									msg.obj = "验证码失效或错误";
								} else if (code == 9) {
									msg.what = LivingUtils.RE_LOGIN;
									msg.obj = "登录超时，请重新登录";
								} else {
									msg.what = FAILURE;
									msg.obj = "请求异常";
								}
							} catch (JSONException e) {
								msg.what = FAILURE;
								msg.obj = "json解析异常";
							}
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// responseBody may be null when no response arrived, so it is logged
							// only when present.
							if(responseBody!=null)
								Log.e("onFailure", "POST请求结果：" + new String(responseBody));
							msg.what = FAILURE;
							msg.obj = "网络异常,请重试。。。";
							handler.sendMessage(msg);
						}
					});
		} catch (Exception e) {
			msg.what = FAILURE;
			msg.obj = "网络异常,请重试";
			handler.sendMessage(msg);
		}
	}

	/**
	 * Loads String_url into image through Volley, decoded to at most width by height.
	 * R.drawable.transparent is shown both while loading and on error.
	 */
	@SuppressLint("NewApi")
	public void showImageByNetworkImageView(Context context,
			String String_url, ImageView image, int width, int height) {
		// One RequestQueue serves every call; each call builds its own 20-entry LruCache. Counted
		// per entry, that is up to 20 bitmaps, and nothing is cached between calls.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
		ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
			@Override
			public void putBitmap(String key, Bitmap value) {
				lruCache.put(key, value);
			}

			@Override
			public Bitmap getBitmap(String key) {
				return lruCache.get(key);
			}
		};
		ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(image,
				R.drawable.transparent, R.drawable.transparent);
		imageLoader.get(String_url, listener, width, height);
	}
}
