package com.peldetia.mycollection;

import com.facebook.react.ReactInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start example: starts MyApplication and MainActivity and prints what the app hands RN. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Asserts nothing: it passes if start-up throws nothing, and the output is there to read.
     */
    @Test
    public void start() {
        ReactInstanceManager rn = RunningApp.start();
        System.out.println("Started " + MyApplication.getInstance().getClass().getSimpleName()
                + " and " + MyApplication.getCurrentActivity().getClass().getSimpleName());
        System.out.println("Native modules: " + rn.getNativeModuleNames());
        System.out.println("Components:     " + rn.getViewManagerNames());
    }
}
