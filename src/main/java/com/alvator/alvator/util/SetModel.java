/*
 * Plain holder for user settings with defaults: vibration on, concise home view, the keyword
 * filter BAir stored but disabled, and sorting by signal strength.
 */
package com.alvator.alvator.util;

public class SetModel {
    //1. 提示音
    public boolean beepBool = false;
    //2. 震动
    public boolean shockBool = true;
    //3. 过滤器
    public boolean keywordBool = false;
    //4. 主页显示："简洁/详细"两个取值
    public boolean conciseBool = true;
    //5. 过滤关键词
    public String keywordFilter = "BAir";
    //6. 排序方式
    public String sort = "signal_strength";

}
