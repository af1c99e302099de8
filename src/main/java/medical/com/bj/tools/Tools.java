package medical.com.bj.tools;

public class Tools {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * 数组没有任何一项被设置时为空（空位为null）
     */
    public static boolean isEmpty(Object[] items) {
        if (items != null) {
            for (Object item : items) {
                if (item != null) {
                    return false;
                }
            }
        }
        return true;
    }

    public static int stringToInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
