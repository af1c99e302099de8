package medical.com.bj.api;

import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import medical.com.bj.entity.ApiResult;
import medical.com.bj.entity.VerityVersionResult;

/**
 * 门户服务器接口；地址由系统属性 medical.portal.url 设置
 */
public class AppApi {
    private static final AppApi instance = new AppApi();

    public static AppApi getInstance() {
        return instance;
    }

    private String baseUrl() {
        return System.getProperty("medical.portal.url", "http://portal.example");
    }

    public ApiResult uploadHeadpic(int id, File file) {
        return upload("/api/uploadHeadpic", id, singleFile(file));
    }

    public ApiResult uploadCertpic(int id, File file) {
        return upload("/api/uploadCertpic", id, singleFile(file));
    }

    public ApiResult reportImgsAndVideos(int id, File[] photos, File[] videos) {
        Map<String, File[]> parts = new LinkedHashMap<String, File[]>();
        parts.put("photo", photos);
        parts.put("video", videos);
        return upload("/api/report", id, parts);
    }

    public VerityVersionResult getVersion() {
        JSONObject reply = HttpClient.post(baseUrl() + "/api/version", new LinkedHashMap<String, String>(), null);
        if (!HttpClient.isOk(reply)) {
            return new VerityVersionResult(false, 0, null);
        }
        return new VerityVersionResult(true, reply.optInt("version"), reply.optString("url"));
    }

    private static Map<String, File[]> singleFile(File file) {
        Map<String, File[]> parts = new LinkedHashMap<String, File[]>();
        parts.put("file", new File[]{file});
        return parts;
    }

    private ApiResult upload(String path, int id, Map<String, File[]> parts) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("id", String.valueOf(id));
        return new ApiResult(HttpClient.isOk(HttpClient.post(baseUrl() + path, fields, parts)));
    }
}
