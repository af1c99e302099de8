package medical.com.bj.tools;

public class Validator {
    /**
     * 11位大陆手机号，以1开头
     */
    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 身份证号：15位数字，或17位数字加数字或X
     */
    public static boolean isIDCard(String idcard) {
        return idcard != null && idcard.matches("\\d{15}|\\d{17}[\\dXx]");
    }
}
