package medical.com.bj.entity;

/**
 * 发送验证码结果
 */
public class SMSResult extends ApiResult {
    private final String code;

    public SMSResult(boolean results, String code) {
        super(results);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
