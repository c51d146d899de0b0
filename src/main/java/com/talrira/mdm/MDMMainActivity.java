/*
 * Demo screen for a device-management client. It reads the server base address from a properties
 * asset and wires every button to one click handler. Each click becomes either a direct MDMService
 * call (token, password check, launch, uninstall) or a Volley GET request added to the queue
 * returned by Common.getRequestQueue(). The anonymous listeners later parse the text or JSON
 * response and update toasts, text views or the static download URL array. The app list request
 * must succeed before the install buttons do anything, because installApp reads the URLs that
 * request stores.
 */
package com.talrira.mdm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talrira.im.R;
import com.mobile.deivce.manage.Common;
import com.mobile.device.manage.core.MDMService;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MDMMainActivity extends Activity implements View.OnClickListener
{

    TextView tokenResult, appListResult;
    Button loginButton, appUpdateButton, pwdCheckButton, appListButton, testButton;
    Button appFirstButton, appSecondButton, firstAppLaunchButton,
            firstUninstallButton, secondAppLaunchButton,
            secondUninstallButton;
    /**
     * Kept so the anonymous Volley listeners can use this activity as the Context for toasts and
     * installs.
     */
    private Activity currentContext;

    /**
     * Static, so it is shared by every instance. onCreate fills it with two fixed package names,
     * and launchApp and uninstallApp index it with 0 or 1.
     */
    private static String[] appPackagenames = new String[2];

    /**
     * Null until the first app list response is parsed, and installApp treats null as "list not
     * fetched yet". Its order follows the server's JSON array, not appPackagenames, and nothing
     * here ties the two together.
     */
    private static String[] appDownloadUrls;

    /**
     * Every request path is appended to this by plain concatenation, so it must end with a
     * separator. It stays null if the properties file cannot be read.
     */
    public static String serverIp = null;

    // 登陆URL
    public final String LOGIN_URL = "MDM-Server/LoginAction.do";

    // 应用自动更新URL
    public final String APP_UPDATE_URL = "MDM-Server/AppUpdateAction.do";

    // 应用列表URL
    public final String APP_LIST_URL = "MDM-Server/GetAppListAction.do";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdm_activity_main);

        currentContext = this;
        Logger logger = LoggerFactory.getLogger("logger");
        logger.info("Demo Page Created.");

        InputStream inputStream = null;
        try
        {
            // The asset is read first and the system property after it, so a non-empty
            // portal.server wins over the file's Server entry.
            inputStream = this.getAssets().open("config.properties");
            Properties properties = new Properties();
            properties.load(inputStream);
            serverIp = properties.getProperty("Server");
            // 系统属性 portal.server 指定时，MDM 服务器为其下的 mdm/
            String server = System.getProperty("portal.server");
            // For example, a portal.server value of base/ gives base/mdm/, and the login URL then
            // becomes base/mdm/MDM-Server/LoginAction.do.
            if (!TextUtils.isEmpty(server)) { serverIp = server + "mdm/"; }
        } catch (Exception e)
        {
            Log.e("resolve config error", e.getMessage(), e);
        } finally
        {
            // inputStream is still null when open() itself threw, so the close is guarded.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (Exception e)
                {
                    Log.e("close config error", e.getMessage(), e);
                }
            }
        }

        // Every button shares this activity as its listener, and onClick dispatches by view id.
        Button getToken = (Button)findViewById(R.id.bt_get_token);
        getToken.setOnClickListener(this);
        tokenResult = (TextView)findViewById(R.id.tv_token_result);

        loginButton = (Button)findViewById(R.id.bt_login);
        loginButton.setOnClickListener(this);
        appUpdateButton = (Button)findViewById(R.id.bt_app_update);
        appUpdateButton.setOnClickListener(this);
        pwdCheckButton = (Button)findViewById(R.id.bt_password_check);
        pwdCheckButton.setOnClickListener(this);
        appListButton = (Button)findViewById(R.id.bt_app_list);
        appListButton.setOnClickListener(this);
        appListResult = (TextView)findViewById(R.id.tv_applist_result);
        appFirstButton = (Button)findViewById(R.id.bt_app_first);
        appFirstButton.setOnClickListener(this);
        appSecondButton = (Button)findViewById(R.id.bt_app_second);
        appSecondButton.setOnClickListener(this);
        firstAppLaunchButton = (Button)findViewById(R.id.bt_launch_first);
        firstAppLaunchButton.setOnClickListener(this);

        firstUninstallButton = (Button)findViewById(R.id.bt_uninstall_first);
        firstUninstallButton.setOnClickListener(this);

        secondAppLaunchButton = (Button)findViewById(R.id.bt_launch_second);
        secondAppLaunchButton.setOnClickListener(this);

        secondUninstallButton = (Button)findViewById(R.id.bt_uninstall_second);
        secondUninstallButton.setOnClickListener(this);

        // Slot 0 drives the first launch and uninstall buttons, and slot 1 drives the second ones.
        appPackagenames[0] = "com.mobile.deivce.manage.app.office";
        appPackagenames[1] = "com.mobile.deivce.manage.app.work";

        testButton = (Button)findViewById(R.id.test);
        testButton.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This runs on every resume, so if admin activation is declined it is requested again each
        // time the activity returns to the foreground. Failures are only printed.
        if (!MDMService.getInstance().isAdminActive())
        {
            try
            {
                MDMService.getInstance().activeAdmin(this);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // Each branch maps one view id to one action. The first and second buttons pass index 0 or
        // 1 to the shared install, launch and uninstall helpers.
        int id = view.getId();

        if (id == R.id.bt_get_token)
        {// Token
            String token = MDMService.getInstance().getDeviceToken(getApplicationContext());
            Log.v("MainActivity", "token:" + token);
            tokenResult.setText("token:\n" + token);
        }
        else if (id == R.id.bt_login)
        {// 登陆
            login();
        }
        else if (id == R.id.bt_app_update)
        {// App自动更新
            appUpdate();
        }
        else if (id == R.id.bt_password_check)
        {// 密码检查
            checkPassword();
        }
        else if (id == R.id.bt_app_list)
        {// 应用列表
            appList();
        }
        else if (id == R.id.bt_app_first)
        {
            installApp(0);
        }
        else if (id == R.id.bt_app_second)
        {
            installApp(1);
        }
        else if (id == R.id.bt_launch_first)
        {
            launchApp(0);
        }
        else if (id == R.id.bt_launch_second)
        {
            launchApp(1);
        }
        else if (id == R.id.bt_uninstall_first)
        {
            uninstallApp(0);
        }
        else if (id == R.id.bt_uninstall_second)
        {
            uninstallApp(1);
        }
        else if (id == R.id.test)
        {
            test(getApplicationContext());
        }
    }

    /**
     * 登录
     */
    private void login()
    {
        // The fields are read at click time and captured as final locals, so getHeaders, which
        // Volley calls later, sees exactly these values.
        final String account = ((EditText)findViewById(R.id.et_account)).getText().toString();
        final String password = ((EditText)findViewById(R.id.et_password)).getText().toString();
        final String token = MDMService.getInstance().getDeviceToken(getApplicationContext());

        String url = serverIp + LOGIN_URL;

        // Request a string response from the provided URL.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Logger logger = LoggerFactory.getLogger("logger");
                        logger.info("User Login Success: " + account);

                        loginSuccess(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("login fail", error.getMessage(), error);

                        Toast.makeText(currentContext, "登陆失败：" + error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                })
        {

            // Credentials and the device token travel as request headers on a GET with no body.
            // Overriding getHeaders is what makes Volley attach them when the request is sent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Charset", "UTF-8");
                headers.put("account", account);
                headers.put("password", password);
                headers.put("token", token);
                return headers;
            }
        };

        // add only queues the request. This method returns before any response arrives, and
        // loginSuccess runs later from the listener.
        Common.getRequestQueue().add(strReq);

    }

    /**
     * 登陆成功
     *
     * @param loginResponse
     *            登陆响应内容
     */
    private void loginSuccess(String loginResponse)
    {
        // Are we logged in?
        String result = loginResponse.substring(loginResponse.indexOf("<body>") + 6,
                loginResponse.indexOf("</body>")).trim();

        // The shown result is the trimmed text between <body> and </body>, with the +6 skipping
        // the six characters of <body>. For a body of " success " the toast shows success. If
        // either tag is absent, indexOf returns -1 and substring throws.
        Toast.makeText(currentContext, result, Toast.LENGTH_LONG).show();

        // Only the exact string success disables the button. Any other body leaves it enabled so
        // login can be retried.
        if ("success".equals(result))
        {
            loginButton.setText("已登陆");
            loginButton.setEnabled(false);
        }
    }

    /**
     * 应用更新
     */
    private void appUpdate()
    {
        Toast.makeText(currentContext, "检查最新版本中...", Toast.LENGTH_SHORT).show();

        String url = serverIp + APP_UPDATE_URL;

        // Request a string response from the provided URL.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The body is expected to be a JSON-encoded string. Dropping the first and
                        // last characters removes the outer quotes, and deleting backslashes
                        // unescapes the inner quotes. For example, "{\"version\":\"1.1\"}" with
                        // its outer quotes becomes {"version":"1.1"}. Backslashes inside values
                        // are removed as well.
                        String result = response.substring(1, response.length() - 1).replace("\\",
                                "");
                        try
                        {
                            JSONObject resultObject = new JSONObject(result);

                            String version = resultObject.getString("version");

                            // 提示自动更新最新版本
                            Toast.makeText(currentContext,
                                    "自动更新最新版本：" + version,
                                    Toast.LENGTH_SHORT).show();

                            // The running version is fixed at 1.0 rather than read from the
                            // package. compareTo compares the strings character by character, so
                            // 1.0 against 1.1 gives a negative value and installs from the url
                            // field, while a server version of 1.0 gives zero and skips the
                            // install.
                            String currentVersion = "1.0";
                            // 如果为更新版
                            if (currentVersion.compareTo(version) < 0)
                            {
                                String url = resultObject.getString("url");
                                MDMService.getInstance().installApp(currentContext, url);
                            }
                        } catch (Exception e)
                        {
                            // Any parse error, including a missing version or url key, ends here
                            // with only a log entry and no toast for the user.
                            Log.e("APP UPDATE resolve fail", e.getMessage(), e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("APP UPDATE fail", error.getMessage(), error);

                    }
                })
        {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Charset", "UTF-8");
                return headers;
            }
        };

        Common.getRequestQueue().add(strReq);
    }

    /**
     * 密码检查
     */
    private void checkPassword()
    {
        // The compliance rule itself lives in MDMService. This method only maps its boolean to one
        // of two toasts.
        boolean result = MDMService.getInstance().checkPassword(currentContext);
        if (result)
        {
            Toast.makeText(currentContext, "密码合规", Toast.LENGTH_SHORT).show();
        } else
        {
            Toast.makeText(currentContext, "密码不合规，请重置密码!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 应用列表
     */
    private void appList()
    {
        String url = serverIp + APP_LIST_URL;

        // Request a string response from the provided URL.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // This uses the same unwrapping as appUpdate, but the payload is a JSON
                        // array of app objects.
                        String result = response.substring(1, response.length() - 1).replace("\\",
                                "");
                        try
                        {
                            String showResult = "应用列表：\n";
                            JSONArray resultArray = new JSONArray(result);
                            int len = resultArray.length();
                            // The array is replaced on every response that parses as an array, and
                            // it is sized to the server list. A two-item list makes both install
                            // buttons usable. A one-item list leaves the second install button
                            // reporting that the app does not exist.
                            appDownloadUrls = new String[len];
                            for (int i = 0; i < len; i++)
                            {
                                JSONObject item = resultArray.getJSONObject(i);

                                String name = item.getString("name");
                                String packagename = item.getString("packagename");
                                String version = item.getString("version");
                                String url = item.getString("url");
                                showResult += " -应用名称:" + name;
                                showResult += " -应用版本:" + version;
                                showResult += " -应用包名:" + packagename + "\n";
                                // If a later item lacks a key, the exception leaves this new array
                                // in place with the remaining slots null, and installApp treats
                                // those slots as missing.
                                appDownloadUrls[i] = url;
                            }

                            appListResult.setText(showResult);
                        } catch (Exception e)
                        {
                            Log.e("APP LIST resolve fail", e.getMessage(), e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("APP LIST fail", error.getMessage(), error);

                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Charset", "UTF-8");
                return headers;
            }
        };

        Common.getRequestQueue().add(strReq);
    }

    /**
     * 安装App
     *
     * @param appIndex
     *            应用序号
     */
    private void installApp(int appIndex)
    {
        // Null means no app list response has been parsed yet.
        if (appDownloadUrls == null)
        {
            Toast.makeText(currentContext, "请先获取应用列表", Toast.LENGTH_SHORT).show();
        } else
        {
            String url = null;
            try
            {
                // An index past the array length throws, and the empty catch leaves url null. That
                // case then falls through to the same "app does not exist" toast as an empty or
                // null url.
                url = appDownloadUrls[appIndex];
            } catch (Exception e)
            {
            }
            if (url != null && url.length() > 0)
            {
                try
                {
                    MDMService.getInstance().installApp(currentContext, url);
                } catch (Exception e)
                {
                    Log.e("download app error", e.getMessage(), e);
                }
            } else
            {
                Toast.makeText(currentContext, "应用不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 启动App
     *
     * @param appIndex
     *            应用序号
     */
    private void launchApp(int appIndex)
    {

        // onClick only passes 0 or 1, matching the two slots. Launch failures are logged, not
        // shown to the user.
        String packageName = appPackagenames[appIndex];
        try
        {
            MDMService.getInstance().launchApp(this, packageName);

        } catch (Exception e)
        {
            Log.e("launchApp", e.getMessage(), e);
        }

    }

    /**
     * 卸载App
     *
     * @param appIndex
     *            应用序号
     */
    private void uninstallApp(int appIndex)
    {
        try
        {
            String packageName = appPackagenames[appIndex]; // 卸载包名
            MDMService.getInstance().uninstallApp(this, packageName);
        } catch (Exception e)
        {
            Log.e("uninstall app error", e.getMessage(), e);
        }
    }


    private void test(Context context)
    {
        // The toast is queued, and then the integer division by zero throws ArithmeticException.
        // Nothing here catches it, so the click ends in an uncaught exception.
        Toast.makeText(context,"很抱歉,程序出现异常.",Toast.LENGTH_SHORT).show();
        int i = 5 / 0;
    }


}
