/*
 * Keeps one static Bundle shared process-wide.
 */
package com.welrimex.daomobile.util;

import android.os.Bundle;

/**
 * 静态共享的参数Bundle
 *
 */
public class ViewParams
{

    /**
     * Final fixes only the reference; its contents stay mutable.
     */
    public static final Bundle bundle = new Bundle();
}
