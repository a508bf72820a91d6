/*
 * Sends one request to the app's server, either a POST with a JSON body or a GET, or downloads one
 * file, and reports the outcome to a subclass through onRequestFinish or onRequestFailure. Each
 * constructor starts its request at once, so a caller writes an anonymous subclass and reads
 * getResult, getCode or getResultjson inside the callbacks, after the success handler has filled
 * them. POST and GET handle replies the same way: parse the reply, catch an expired-token reply
 * and stop there, otherwise close the progress dialog and report finish. On a network failure, an
 * alert can offer a retry that reruns the same request on this instance.
 */
package com.sytevel.xiaoxin.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.ui.login.Activity_Lanch;
import com.sytevel.xiaoxin.ui.setting.SettingActivity;

import java.io.File;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpUtil {
    /**
     * The field is static, so each new instance replaces the one client that all instances send
     * through; every constructor sets it before sending.
     */
    private static HttpUtils http;
    /**
     * The success handler fills these three fields before onRequestFinish; until then result is
     * empty, code is 0 and resultjson is null.
     */
    private String result = "";
    private int code = 0;
    private JSONObject resultjson = null;
    private Context context;
    private MyViewDialog progress;
    /**
     * open shows the progress dialog and, on a network failure, the retry alert; reload lets that
     * alert's button resend the request.
     */
    private boolean open = false;
    private boolean reload = false;
    public abstract void onRequestFinish();
    public abstract void onRequestFailure();
    /**
     * This horizontal bar is used only by downloads and is created in onStart, so the other
     * download callbacks depend on onStart having run first.
     */
    ProgressDialog dialog = null ;
    /**
     * cannelable is passed to DialogHelper for the spinner. The spinner is built even when open is
     * false, because both reply handlers cancel it.
     */
    public HttpUtil(Context context,String Url,JSONObject json,boolean open,boolean cannelable,boolean reload){
        this.context = context;
        http = new HttpUtils();
        // Sets a cache expiry of 10000 milliseconds on the shared client.
        http.configCurrentHttpCacheExpiry(10000);
        progress = DialogHelper.getInstance().ProgressDialog(context,cannelable);
        this.open = open;
        this.reload = reload;
        if(open){ progress.show();}
        HttpNetPost(Url, json);
    }
    public HttpUtil(Context context,String Url,boolean open,boolean cannelable,boolean reload){
        this.context = context;
        http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(10000);
        progress = DialogHelper.getInstance().ProgressDialog(context,cannelable);
        this.open = open;
        this.reload = reload;
        if(open){ progress.show();}
        HttpNetGet(Url);
    }
    /**
     * url is a full address here, not prefixed like POST and GET. must makes the download bar
     * impossible to dismiss.
     */
    public  HttpUtil(Context context,String url,String cachepath,boolean must){
        this.context = context;
        http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(10000);
        HttpNetDownload(url,cachepath,must);
    }
    /*
    * 执行Post请求，以json作为请求体
    */
    public void HttpNetPost(final String Url, final JSONObject json){
        RequestParams params = new RequestParams();
        // If the entity cannot be built, or json is null, the error is only printed and the POST
        // is sent with no body.
        try { StringEntity stringEntity = new StringEntity(json.toString(),"UTF-8");
            params.setBodyEntity(stringEntity); } catch (Exception e) { e.printStackTrace(); }
        params.setContentType("application/json");
        // Url is a path relative to the API's base address, not a full URL.
        http.send(HttpRequest.HttpMethod.POST, LivingUtils.URL+Url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                result = responseInfo.result;
                try {
                    resultjson = new JSONObject(result);
                    // getInt throws if code is missing or not numeric, which sends the reply to
                    // the catch below.
                    code = resultjson.getInt("code");
                    // Example: {"code":2,"errorMsg":"token失效"} shows the re-login toast, calls
                    // SettingActivity.ClearUserInfo and returns, so neither progress.cancel nor
                    // onRequestFinish runs for that reply. Code 2 with any other message falls
                    // through to the normal finish. Code 2 with no errorMsg throws and ends with
                    // code -1.
                    if(code ==2){
                        if(resultjson.getString("errorMsg").equals("token失效")){
                            Toast.makeText(context,"该账号在其他客户端登录，请重新登录",Toast.LENGTH_SHORT).show();
                            SettingActivity.ClearUserInfo();
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without a readable code is no success.
                    code = -1;
                }
                // The dialog is cancelled even if it was never shown, and then the subclass reads
                // the fields set above.
                progress.cancel();
                onRequestFinish();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The alert appears only for requests made with open. Its button resends only when
                // reload is true, and shows the spinner again first.
                if(open) {
                    DialogHelper.getInstance().showAlert(context, "提示", "网络不给力，请稍后再试", new DialogHelper.OnSureClickListener() {
                        @Override
                        public void onSureClick(View v) {
                            if(reload){
                                if(open) {
                                    progress.show();
                                }
                                HttpNetPost(Url,json);
                            }
                        }
                    });
                }
                // These run at once, before the user answers the alert, so one instance can report
                // failure and later, after a successful retry, report finish.
                progress.cancel();
                onRequestFailure();
            }
        });
    }
    /*
    * 执行Get请求
    * 参数直接拼接在url中
    * */
    public void HttpNetGet(final String Url){
        // GET has no body, so any query must already be part of Url.
        http.send(HttpRequest.HttpMethod.GET, LivingUtils.URL+Url, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                result = responseInfo.result;
                try {
                    resultjson = new JSONObject(result);
                    code = resultjson.getInt("code");
                    // Unlike POST, any nonzero code with an errorMsg is checked. An expired-token
                    // reply logs the user out through UserCache and restarts Activity_Lanch with
                    // type "login" in a new, cleared task. Example: {"code":1,"errorMsg":"无更新"}
                    // skips this and finishes normally, and with code 0 the message is never read.
                    if(resultjson.has("errorMsg")&&code!=0){
                        if(!resultjson.getString("errorMsg").equals("无更新")){
                            if(resultjson.getString("errorMsg").equals("token失效")){
                                Toast.makeText(context,"该账号在其他客户端登录，请重新登录",Toast.LENGTH_SHORT).show();
                                UserCache.getInstance(BaseApplication.applicationContext).loginout();
                                Intent intent = new Intent(BaseApplication.applicationContext, Activity_Lanch.class);
                                intent.putExtra("type", "login");
                                // NEW_TASK is needed because the application context starts the
                                // activity, and CLEAR_TASK drops the existing back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                                BaseApplication.applicationContext.startActivity(intent);
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without a readable code is no success.
                    code = -1;
                }
                progress.cancel();
                onRequestFinish();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if(open) {
                    DialogHelper.getInstance().showAlert(context, "提示", "网络不给力，请稍后再试", new DialogHelper.OnSureClickListener() {
                        @Override
                        public void onSureClick(View v) {
                            if(reload){
                                if(open) {
                                    progress.show();
                                }
                                HttpNetGet(Url);
                            }
                        }
                    });
                }
                progress.cancel();
                onRequestFailure();
            }
        });
    }


    public void HttpNetDownload(String url ,final String cachepath,final boolean must){
        // The two true flags ask xUtils to resume a partial file and to rename it from the
        // server's file name; the callback receives the File.
        http.download(url, cachepath, true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                showDownloadDialog(context,must);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // total and current are byte counts. The bar's max is reset to total on every
                // update, so the bar counts bytes rather than the 100 set in showDownloadDialog.
                int max = (int) total;
                int progress = (int) current;
                dialog.setMax(max);
                dialog.setProgress(progress);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Only the download bar is closed here; downloads never use the spinner field.
                dialog.cancel();
                onRequestFinish();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.cancel();
                onRequestFailure();
            }
        });
    }

    private void showDownloadDialog(Context context,boolean must) {
        dialog = new ProgressDialog(context);
        // With must true the dialog cannot be cancelled, so a required download cannot be
        // dismissed with back.
        dialog.setCancelable(!must);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载请稍后");
        dialog.setMessage("下载中");
        dialog.setMax(100);
        dialog.setProgress(0);
        dialog.show();
    }

    /*
       获取网络的返回数据
     */
    public String getResult() {
        // Returns the raw response text, or an empty string before any reply has been handled.
        return result;
    }

    /**
     * A later response overwrites whatever these setters store.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public int getCode() {
        // -1 means the reply was not JSON with an integer code. 0 means either no reply has been
        // handled yet or the server returned 0.
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public JSONObject getResultjson() {
        return resultjson;
    }

    public void setResultjson(JSONObject resultjson) {
        this.resultjson = resultjson;
    }
}
