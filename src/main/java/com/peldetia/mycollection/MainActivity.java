/*
 * Single React Native activity; its whole UI comes from the JS component named by
 * getMainComponentName.
 */
package com.peldetia.mycollection;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    /**
     * JS端用AppRegistry.registerComponent注册的主组件名，用来加载JS应用
     */
    @Override
    protected String getMainComponentName() {
        return "mycollection";
    }
}
