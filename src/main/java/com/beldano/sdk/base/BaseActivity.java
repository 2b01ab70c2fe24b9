/*
 * Base activity that sets its content from a layout resource name and then calls initData, both
 * only when a subclass returns a name; with the default null, no content view is set and initData
 * never runs.
 */
package com.beldano.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.beldano.sdk.util.ResourceUtil;

/**
 * Description: Activity 基类。子类给出布局名时加载该布局，再调用 initData
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String layoutName = getLayoutName();
        if (layoutName != null) {
            setContentView(ResourceUtil.getLayoutId(this, layoutName));
            initData();
        }
    }

    /**
     * @return 布局资源名，null 表示不加载布局
     */
    public String getLayoutName() {
        return null;
    }

    /**
     * 布局加载后初始化界面与数据，子类按需重写
     */
    public void initData() {
    }
}
