package medical.com.bj.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页访问地址栈
 */
public class UrlStack {
    private final List<String> urls = new ArrayList<String>();

    public void push(String url) {
        urls.add(url);
    }

    /**
     * 取出栈顶，栈空时返回null
     */
    public String pop() {
        return urls.isEmpty() ? null : urls.remove(urls.size() - 1);
    }

    /**
     * 栈顶位置，栈空时为-1
     */
    public int pos() {
        return urls.size() - 1;
    }
}
