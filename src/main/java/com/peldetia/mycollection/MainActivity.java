package com.peldetia.mycollection;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
}
