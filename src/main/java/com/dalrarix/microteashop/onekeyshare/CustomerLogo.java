/*
 * Plain data holder for a label, a bitmap logo and a click listener.
 */
package com.dalrarix.microteashop.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 定制一个自定义Logo
 */
public class CustomerLogo {
    public String label;
    public Bitmap logo;
    public View.OnClickListener listener;
}
