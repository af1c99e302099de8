package medical.com.bj.api;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import medical.com.bj.entity.ApiResult;
import medical.com.bj.entity.SMSResult;

/**
 * 单点登录服务器接口；地址由系统属性 medical.sso.url 设置
 */
public class SSOApi {
    private static final SSOApi instance = new SSOApi();

    public static SSOApi getInstance() {
        return instance;
    }

    private String baseUrl() {
        return System.getProperty("medical.sso.url", "http://sso.example");
    }

    public ApiResult login(String loginName, String password) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("loginName", loginName);
        fields.put("password", password);
        return new ApiResult(HttpClient.isOk(HttpClient.post(baseUrl() + "/api/login", fields, null)));
    }

    public ApiResult register(String loginName, String password, String tryPassword, String name,
                              String phone, String idcard, String sms) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("loginName", loginName);
        fields.put("password", password);
        fields.put("tryPassword", tryPassword);
        fields.put("name", name);
        fields.put("phone", phone);
        fields.put("idcard", idcard);
        fields.put("sms", sms);
        return new ApiResult(HttpClient.isOk(HttpClient.post(baseUrl() + "/api/register", fields, null)));
    }

    public SMSResult sendSms(String phone) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("phone", phone);
        JSONObject reply = HttpClient.post(baseUrl() + "/api/sendSms", fields, null);
        return new SMSResult(HttpClient.isOk(reply), reply == null ? null : reply.optString("code", null));
    }
}
