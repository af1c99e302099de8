package medical.com.bj.entity;

/**
 * 接口返回结果
 */
public class ApiResult {
    private boolean results;

    public ApiResult(boolean results) {
        this.results = results;
    }

    public boolean isResults() {
        return results;
    }
}
