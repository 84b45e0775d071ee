/*
 * Cleans Html.fromHtml output in one pass: it strips object-replacement characters, turns no-break
 * spaces into plain spaces and removes carriage returns. It then rebuilds the text line by line,
 * dropping blank lines.
 */
package master.goopai.com.masters.util;

/**
 * Desc: 把 Html.fromHtml 得到的文章正文整理成列表里显示的简介文字
 */
public class ValueFormatter {

    private ValueFormatter() {
    }

    /**
     * 去掉图片占位符（U+FFFC），不换行空格变普通空格，每行去掉首尾空白并丢掉空行，
     * 例如 "\uFFFC\n\n 第一段 \n\n\n第二段\n\n" 得 "第一段\n第二段"；null 得 ""
     */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        String cleaned = text.replace("\uFFFC", "").replace('\u00A0', ' ').replace("\r", "");
        StringBuilder builder = new StringBuilder(cleaned.length());
        // split drops trailing empty strings and the isEmpty check below drops the rest, so
        // leading, repeated or trailing newlines leave no blank lines.
        for (String line : cleaned.split("\n")) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty()) {
                // A separator goes in only before the second and later kept lines, so the result
                // never starts or ends with a newline.
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(trimmed);
            }
        }
        return builder.toString();
    }
}
