/*
 * Pretty-prints a JSON string in one pass over its characters. It inserts newlines and tab
 * indentation around braces, brackets and commas, and puts a space after each colon. Nothing is
 * parsed or validated, and every other character, including existing whitespace, is copied through
 * unchanged.
 */
package com.ixbeza.xframe.infras.util;

public class JsonUtil {

    /**
     * 返回格式化JSON字符串。
     *
     * @param json 未格式化的JSON字符串。
     * @return 格式化的JSON字符串。
     */
    public static String format(String json)
    {
        if (json == null)
            return null;

        StringBuffer result = new StringBuffer();
        int length = json.length();
        // number is the current nesting depth in tabs; key holds the previous character so an
        // empty [] stays on one line.
        int number = 0;
        char key = 0;
        // 遍历输入字符串。
        for (int i = 0; i < length; i++) {
            // 1、获取当前字符。
            char current = json.charAt(i);

            if (current == '{') {
                // 2、如果当前字符是前括号，做如下处理：
                result.append(current + "\n");
                number++;
                result.append(getSpaceOrTab(number));
            } else if (current == '}') {
                //3. 如果当前字符是后括号，则做如下处理：
                result.append("\n");
                number--;
                result.append(getSpaceOrTab(number));
                result.append(current);
            } else if (current == ',') {
                //4. 如果当前字符是逗号。逗号后面换行，并缩进，不改变缩进次数。
                result.append(current + "\n");
                result.append(getSpaceOrTab(number));
            } else if (current == ':') {
                // 5. 如果当前字符是冒号，则在冒号后添加空格。
                result.append(current + " ");
            } else if (current == '[') {
                number++;

                // The look-ahead keeps an empty array as []; the ']' branch then sees '[' as the
                // previous character and appends it inline. For example {"a":[1]} becomes {, then
                // tab "a": [, then two tabs and 1, then tab ], then }, each on its own line.
                if(json.charAt(i + 1) == ']') {
                    result.append(current);
                }else {
                    result.append(current + "\n");
                    result.append(getSpaceOrTab(number));
                }
            } else if (current == ']') {
                number--;

                if(key == '['){
                    result.append(current);
                }else {
                    result.append("\n" + getSpaceOrTab(number) + current);
                }
            } else {
                result.append(current);
            }

            key = current;
        }

        return result.toString();
    }

    /**
     * Returns number tabs; zero or a negative depth gives an empty string.
     */
    private static String getSpaceOrTab(int number) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < number; i++) {
            result.append('\t');
        }

        return result.toString();
    }
}
